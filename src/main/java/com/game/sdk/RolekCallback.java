package com.game.sdk;

/**
 * Result of YTSDKManager.addUserRole: the server's ResultCode, or null when offline.
 */
public interface RolekCallback {
    void onSuccess(Object result);

    void onFailure(Object result);
}
