package com.game.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.game.sdk.ui.FloatActivity;
import com.game.sdk.ui.MeActivity;
import com.game.sdk.ui.PubWebActivity;
import com.game.sdk.util.ActivityTaskManager;

/**
 * Moves between the float menu's screens: web pages, the menu and the user centre. The caller
 * has closed its own screen already.
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;

    public static synchronized FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public void openWebPage(Context context, String url, String title) {
        Intent intent = new Intent(context, PubWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void backToMenu(Activity activity) {
        activity.startActivity(new Intent(activity, FloatActivity.class));
    }

    /**
     * A user centre that is still open under the caller is shown again as it is.
     */
    public void backToUserCenter(Activity activity) {
        Activity open = ActivityTaskManager.getInstance().getActivity("MeActivity");
        if (open == null || open.isFinishing()) {
            activity.startActivity(new Intent(activity, MeActivity.class));
        }
    }
}
