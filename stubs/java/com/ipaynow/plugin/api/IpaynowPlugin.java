/*
 * Stand-in for the iPaynow payment SDK, a billing service that is not rebuilt: every payment
 * ends unpaid (respCode 02, cancelled by the user).
 */
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
    private static final IpaynowPlugin instance = new IpaynowPlugin();
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return instance;
    }

    public IpaynowPlugin init(Activity activity) {
        return this;
    }

    public void unCkeckEnvironment() {
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * Answers the receiver on the main thread.
     */
    public void pay(String payData) {
        final ReceivePayResult target = receiver;
        new Handler(Looper.getMainLooper()).post(() -> {
            ResponseParams params = new ResponseParams();
            params.respCode = "02";
            params.errorCode = "";
            params.respMsg = "用户取消";
            target.onIpaynowTransResult(params);
        });
    }
}
