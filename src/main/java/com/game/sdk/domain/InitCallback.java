package com.game.sdk.domain;

/**
 * Outcome of the SDK init, with the text to show.
 */
public interface InitCallback {
    void onInitSuccess(String msg);

    void onInitFail(String msg);
}
