/*
 * Same two-method shape, used by InitResponseTask for the init request.
 */
package com.game.sdk.init;

import com.game.sdk.domain.ResultCode;

public interface InitResultListener {
    void onInitSuccess(ResultCode result);
    void onInitFail(ResultCode result);
}
