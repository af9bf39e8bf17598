/*
 * Builds the floating menu panel: it fills a header with the saved user's name, balance and
 * avatar, and shows an unread marker when the server reports unread system messages. The
 * constructor inflates the layout and sizes it from the SDK's screen setting. It then calls
 * inItView to bind the widgets and click listeners, and inItData to fill them; the order matters
 * because inItData writes into the widgets that inItView looks up. onClick sends each tapped entry
 * to an activity or an in-app web page. After every tap it drops the FloatActivity reference and
 * removes that activity from ActivityTaskManager.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.cmsnet.CmsRequests;
import com.game.sdk.domain.ImageLoadCallback;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.init.InitResultCallback;
import com.game.sdk.ui.FloatActivity;
import com.game.sdk.ui.GiftActivity;
import com.game.sdk.ui.MeActivity;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.BitmapUtil;
import com.game.sdk.util.ImageTask;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;
import com.game.sdk.util.PreferencesUtil;
import com.game.sdk.util.ToolsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatView extends BaseView {
    /**
     * Serves as the context for inflating the layout and looking up resources, and as the launcher
     * for every page opened from the menu.
     */
    private Activity activity;
    private RelativeLayout quickMeLayout;

    private ImageView avatarView;
    /**
     * Stays null when YTSDKManager.preferencesUtil is unset or nothing is saved under
     * "userInfobean"; the header then keeps whatever the layout shows.
     */
    private UserInfoBean userInfo;
    private TextView balanceView;
    private TextView usernameView;

    private RelativeLayout meLayout;
    private RelativeLayout extraLayout;
    private RelativeLayout customerLayout;
    private RelativeLayout strategyLayout;
    private RelativeLayout messageLayout;
    private RelativeLayout giftLayout;
    /**
     * Only ever made visible here, never hidden again, so once shown it stays for the life of this
     * view.
     */
    private ImageView unreadIcon;

    public FloatView(Activity activity) {
        this.activity=activity;
        inflater=(LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView=inflater.inflate(
                MResource.getIdByName(activity, "layout", "float_dj_layout_portrait"), null);
        // The two branches differ only in the first flag passed to setViewHeight, chosen by
        // whether getScreenView() returns 1.
        if (YTSDKManager.getInstance(this.activity).getScreenView() == 1) {
            setViewHeight(this.activity, true,
                    true);
        } else {
            setViewHeight(this.activity, false,
                    true);
        }

        // Must run before inItData, which sets text on the name and balance views and shows
        // unreadIcon; reversing the calls would leave those fields null.
        inItView();
        inItData();
    }
    @Override
    public View getContentView() {
        return rootView;
    }

    /**
     * Asks the server for unread counts and expects the result data to be a JSON array of objects.
     * The icon is shown if any object has type "system" with total above zero; for example,
     * [{"type":"system","total":3},{"type":"gift","total":0}] shows it.
     */
    public void getUneadtidings(){
        CmsRequests.getUnreadTidings(activity, new InitResultCallback(){

            @Override
            public void onInitFail(ResultCode code) {
                // A failed request is only logged, so the icon keeps its current visibility.
                if(code != null){
                    Logger.msg(code.msg);
                }
            }

            @Override
            public void onInitSuccess(ResultCode code) {
                Logger.msg(code.data);
                if(code != null){
                    try {
                        JSONArray array = new JSONArray(code.data);
                        for(int i=0; i<array.length(); i++){
                            JSONObject jsonObject = array.getJSONObject(i);
                            // The has("type") check skips entries without a type. A system entry
                            // without an integer "total" throws instead, which jumps to the catch
                            // and ends the loop for the remaining entries.
                            if(jsonObject.has("type") && jsonObject.getString("type").equals("system")){
                                if (jsonObject.getInt("total") > 0){
                                    if (unreadIcon != null){
                                        unreadIcon.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Unparseable data is logged and leaves the icon unchanged.
                        Log.e("catch", "err: ", e);
                    }

                }
            }

        });
    }

    public void inItData(){
        getUneadtidings();
        if (YTSDKManager.preferencesUtil != null){
            userInfo = (UserInfoBean) PreferencesUtil.readsharedPreferencesBean(activity, "userInfobean");
        }
        if(userInfo != null){
            // The nickname is shown when ToolsUtil.isNotNull accepts it; otherwise the username is
            // used.
            if (ToolsUtil.isNotNull(userInfo.getNickname())) {
                usernameView.setText(userInfo.getNickname());

            } else {
                usernameView.setText(userInfo.getUsername());
            }
            if (ToolsUtil.isNotNull(userInfo.getRemain())) {

                // The text is rendered as HTML so that only the amount is drawn in orange; a
                // missing remain value is shown as 0.
                balanceView.setText(Html.fromHtml("余额：" + "<font color='#FF8400'>"
                        + userInfo.getRemain() + "</font>"+" 平台币"));
            }else {
                balanceView.setText(Html.fromHtml("余额："+"<font color='#FF8400'>"+0+ "</font>"+" 平台币"));
            }

            // loadStart first puts the default picture in place, and loadFinish replaces it with a
            // rounded copy of the download. If the download yields no bitmap, the default picture
            // stays.
            ImageTask.loadImage(activity, userInfo.getAvatar(), new ImageLoadCallback() {

                @Override
                public void loadStart() {
                    if (avatarView != null && activity != null){
                            avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
                        BitmapUtil.setViewDrawable(activity,avatarView,MResource.getIdByName(activity, "drawable", "float_user_pic"));
                    }
                }

                @Override
                public void loadFinish(Bitmap bitmap) {
                    if (activity != null) {
                        if(bitmap != null) {
                            // Each conversion step may return null; a null at any step leaves the
                            // default picture in place instead of clearing it.
                            Bitmap circleBitmap = BitmapUtil.toRoundBitmap(bitmap);
                            if(circleBitmap != null) {
                                BitmapDrawable bitmap1 = BitmapUtil.bitmapTOdrawab(activity.getApplicationContext(), circleBitmap);
                                if (avatarView !=null && bitmap1!= null) {
                                    //下载成功替换新的图片
                                    avatarView.setImageDrawable(bitmap1);
                                }
                            }
                        }

                    }
                }

            });
        }
    }

    public void inItView(){
        quickMeLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "ll_quick_me"));
        // An alpha of 200 out of 255 makes the header background partly see-through.
        quickMeLayout.getBackground().setAlpha(200);
        quickMeLayout.setClickable(false);

        avatarView = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "me_pic"));
        balanceView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "me_balance"));
        usernameView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "me_username"));

        meLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "me_relative"));
        messageLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "message_rel"));
        giftLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "gift_rel"));
        strategyLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "strategy_rel"));
        customerLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "customer_rel"));
        // The view is looked up here so that the getUneadtidings callback can reveal it when the
        // unread count arrives.
        unreadIcon = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "message_unreadtidings"));

        // All five entries report to this view's onClick, which tells them apart by view id.
        messageLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        strategyLayout.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        meLayout.setOnClickListener(this);
    }

    /**
     * Compares the tapped view's id with each entry. The cleanup after the chain runs for every
     * tap, including one that matches no branch.
     */
    @Override
    public void onClick(View v) {

        if(meLayout != null && v.getId() == meLayout.getId()){
            Intent intent = new Intent(activity, MeActivity.class);
            activity.startActivity(intent);
        }else if(giftLayout != null && v.getId() == giftLayout.getId()){
            Intent intent = new Intent(activity, GiftActivity.class);
            activity.startActivity(intent);
        }else if (messageLayout != null
                && v.getId() == messageLayout.getId()) {
            // The message page is passed YTAppService.cmsGameId under the gameid parameter, and the
            // customer page below is passed YTAppService.sdkAppId.
            FloatWindowManager.getInstance(activity).openWebPage(activity, "https://sdk.platform.example/rewrite/sdkclient/app-message-list.html?gameid="+ YTAppService.cmsGameId, "消息");
        } else if (strategyLayout != null
                && v.getId() == strategyLayout.getId()) {

            // The strategy page receives YTAppService.cmsGameId under the appid parameter.
            FloatWindowManager.getInstance(activity).openWebPage(activity, "https://sdk.platform.example/rewrite/sdkclient/app-strategy-list.html?appid=" + YTAppService.cmsGameId, "攻略");
        } else if (customerLayout != null
                && v.getId() == customerLayout.getId()) {

            FloatWindowManager.getInstance(activity).openWebPage(activity, "https://sdk.platform.example/public/html/kefu/kefu.html?app_id="+ YTAppService.sdkAppId, "客服");
        } else if (extraLayout != null && v.getId() == extraLayout.getId()) {

        }
        // The three cleanup steps run after whichever page was opened, so the floating menu's
        // activity is released once the user leaves it.
        FloatActivity.instance = null;
        ActivityTaskManager.destroy = false;
        ActivityTaskManager.getInstance().removeActivity("FloatActivity");
    }
}
