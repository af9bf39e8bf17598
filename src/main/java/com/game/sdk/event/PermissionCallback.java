/*
 * Called only once a permission is held; there is no denied path.
 */
package com.game.sdk.event;

public interface PermissionCallback {
    void hasPermission();
}
