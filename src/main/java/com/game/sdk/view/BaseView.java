package com.game.sdk.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;

/**
 * An SDK screen: a layout inflated into rootView, shown by a BaseActivity through
 * getContentView.
 */
public abstract class BaseView implements View.OnClickListener {
    protected LayoutInflater inflater;
    protected View rootView;

    public abstract View getContentView();

    /**
     * Sizes the host's dialog-style window: narrower in landscape (screen status 1), and either
     * a fixed share of the screen height or the full height.
     */
    public void setViewHeight(Activity activity, boolean landscape, boolean fixedHeight) {
        Window window = activity.getWindow();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (dm.widthPixels * (landscape ? 0.6 : 0.92));
        params.height = fixedHeight ? (int) (dm.heightPixels * (landscape ? 0.9 : 0.7))
                : WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * Gives the title bar (title_relat) the SDK's title colour.
     */
    public void setTitlebackground(Activity activity) {
        View title = rootView.findViewById(MResource.getIdByName(activity, "id", "title_relat"));
        if (title != null) {
            title.setBackgroundColor(activity.getResources().getColor(MResource.getIdByName(activity, "color", "title")));
        }
    }

    public void showProgess(Activity activity) {
        DialogUtil.showDialog(activity, "加载中...");
    }

    public void dissmisProgess(Activity activity) {
        DialogUtil.dismissDialogOnly();
    }
}
