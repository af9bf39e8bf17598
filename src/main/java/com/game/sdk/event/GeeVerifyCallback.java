/*
 * Geetest steps: success result goes with registration; a failure's message is shown.
 */
package com.game.sdk.event;

public interface GeeVerifyCallback {
    void onDialogReady(String duration);

    void onVerifySuccess(String result);

    void onVerifyFail(String msg);
}
