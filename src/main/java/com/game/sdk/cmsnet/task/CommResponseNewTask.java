/*
 * Hands a finished network response to Util.netResponseCommHandlerN, together with the context,
 * tag, flag and listener fixed at construction and a constant 1, once the base NetTask
 * post-execute step has run.
 */
package com.game.sdk.cmsnet.task;

import android.content.Context;

import com.game.sdk.init.InitResultListener;
import com.game.sdk.util.NetTask;
import com.game.sdk.util.Util;

public class CommResponseNewTask extends NetTask {

    private Context context;

    private String tag = "sdk";

    private boolean flag = false;

    private InitResultListener listener;

    public CommResponseNewTask(Context context, String tag, boolean flag, InitResultListener listener) {
        this.context = context;
        this.tag = tag;
        this.flag = flag;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String result) {
        // Delegates to the overridable handleResponse, which runs the base post-execute step
        // before dispatching.
        handleResponse(result);
    }

    protected void handleResponse(String result) {
        super.onPostExecute(result);
        Util.netResponseCommHandlerN(context, tag, 1, result, flag, listener);
    }

}
