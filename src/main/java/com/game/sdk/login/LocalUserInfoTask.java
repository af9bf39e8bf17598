/*
 * Loads the last stored user through UserLoginManager on a background thread and hands it to the
 * UserInfoCallback on the main thread.
 */
package com.game.sdk.login;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.game.sdk.db.impl.UserLoginManager;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.util.Logger;

public class LocalUserInfoTask extends AsyncTask<Void, Void, UserInfo> {

    private Context context;
    private UserInfoCallback listener;

    public LocalUserInfoTask(Context context, UserInfoCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected UserInfo doInBackground(Void... params) {
        UserInfo user = null;
        try {
            UserLoginManager usermanager = UserLoginManager.getInstance(context);
            user = usermanager.getLastUser(context);

        } catch (Exception e) {
            Logger.msg(e.getMessage() + "");
            Log.e("catch", "err: ", e);
        }
        return user;
    }

    @Override
    protected void onPostExecute(UserInfo user) {
        super.onPostExecute(user);
        if (listener != null) {
            listener.onSucce(user);
        }
    }
}
