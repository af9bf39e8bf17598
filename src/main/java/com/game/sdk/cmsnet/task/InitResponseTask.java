/*
 * Turns the init request's response text into one listener callback. Empty text, or text that is
 * not a JSON object, yields onInitFail(null). Otherwise an optional data.announce string is copied
 * into YTAppService.announceUrl. A ResultCode parsed from the whole object then decides between
 * onInitSuccess and onInitFail.
 */
package com.game.sdk.cmsnet.task;

import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.util.NetTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化接口回调处理
 */
public class InitResponseTask extends NetTask {

    private InitResultListener listener;

    public InitResponseTask(InitResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }

    /**
     * 处理公告返回信息
     */
    protected void handleResponse(String result) {
        super.onPostExecute(result);
        if (TextUtils.isEmpty(result)) {
            listener.onInitFail(null);
            return;
        }
        try {
            JSONObject obj = new JSONObject(result);
            // Announcement parsing has its own try, so a malformed data section only clears
            // announceUrl and init handling goes on. When data or announce is absent, the previous
            // announceUrl stays unchanged.
            try {
                if (obj.has("data")) {
                    JSONObject data = obj.getJSONObject("data");
                    if (data.has("announce")) {
                        YTAppService.announceUrl = data.getString("announce");
                    }
                }
            } catch (Exception e) {
                YTAppService.announceUrl = "";
            }
            ResultCode param = new ResultCode();
            param.parseCommJson(obj);
            // Only code 1 counts as success; for example, code 0 passes the parsed ResultCode to
            // onInitFail so the listener can still read it.
            if (param.code == 1) {
                listener.onInitSuccess(param);
            } else {
                listener.onInitFail(param);
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
            listener.onInitFail(null);
        }
    }
}
