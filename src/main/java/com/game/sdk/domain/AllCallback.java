package com.game.sdk.domain;

/**
 * Tells a login sub-screen's host how a request ended: null on success, a message otherwise.
 */
public interface AllCallback {
    void onAllResult(String result);
}
