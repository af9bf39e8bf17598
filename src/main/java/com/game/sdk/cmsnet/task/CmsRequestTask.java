package com.game.sdk.cmsnet.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitResultCallback;
import com.game.sdk.util.NetTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A CMS form request. Code 1 is success; any other code, -240 (CMS session expired) among them,
 * is a failure with the reply; no reply or one that is not JSON is a failure with null.
 */
public class CmsRequestTask extends NetTask {
    private final InitResultCallback callback;

    public CmsRequestTask(Context context, InitResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (callback == null) {
            return;
        }
        ResultCode resultCode = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                resultCode = new ResultCode();
                resultCode.parseCommJson(new JSONObject(result));
            } catch (JSONException e) {
                Log.e("catch", "err: ", e);
                resultCode = null;
            }
        }
        if (resultCode != null && resultCode.code == 1) {
            callback.onInitSuccess(resultCode);
        } else {
            callback.onInitFail(resultCode);
        }
    }
}
