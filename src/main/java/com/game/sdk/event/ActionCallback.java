/*
 * A bare notice with no arguments and no result.
 */
package com.game.sdk.event;

public interface ActionCallback {
    void callback();
}
