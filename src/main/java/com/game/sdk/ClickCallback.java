package com.game.sdk;

/**
 * Confirm and cancel of the SDK's two-button dialogs (exit, update).
 */
public interface ClickCallback {
    void confirm();

    void cancel();
}
