/*
 * Two-outcome callback for CmsRequests calls, each outcome given a ResultCode.
 */
package com.game.sdk.init;

import com.game.sdk.domain.ResultCode;

public interface InitResultCallback {
    void onInitSuccess(ResultCode result);
    void onInitFail(ResultCode result);
}
