/*
 * Waits 2.5 seconds off the main thread, then calls the UserInfoCallback on the main thread with a
 * null user, giving a fixed pause before the next step.
 */
package com.game.sdk.login;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class SplashDelayTask extends AsyncTask<Object, Object, Object> {

    private Context context;
    private UserInfoCallback listener;

    public SplashDelayTask(Context context, UserInfoCallback listener) {
        this.context = context;
        this.listener = listener;
    }


    @Override
    protected Object doInBackground(Object[] params) {
        try {
            Thread.sleep(2500);
        } catch (InterruptedException e) {
            Log.e("catch", "doInBackground: ", e);
            // If the sleep is interrupted it ends early, and the interrupt flag is restored so the
            // worker thread still sees it.
            Thread.currentThread().interrupt();

        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if(listener != null){
            listener.onSucce(null);
        }
    }
}
