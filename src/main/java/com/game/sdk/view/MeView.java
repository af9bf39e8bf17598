/*
 * Builds the user-center "me" screen: it shows the stored account's name, balance, avatar,
 * real-name state, phone label and version, and routes each tapped row to another SDK screen. The
 * constructor inflates the layout, then inItView binds widgets and registers this view as their
 * click listener before inItData fills them, and that order must hold. inItData also starts two
 * async requests: getMyCard loads coupons into cardList for the gift row, and getUneadtidings
 * toggles the unread-message badge. A new avatar enters through setPic, which posts the URL via
 * updateAvatar and stores the returned avatar in the cached UserInfoBean.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.cmsnet.CmsRequests;
import com.game.sdk.cmsnet.UserCmsApi;
import com.game.sdk.domain.ImageLoadCallback;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.init.InitResultCallback;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.pay.CouponRequester;
import com.game.sdk.ui.CardActivity;
import com.game.sdk.ui.MeRealNameIDActivity;
import com.game.sdk.ui.MeRealNameShowActivity;
import com.game.sdk.ui.MeUpdateCheckPhoneActivity;
import com.game.sdk.ui.MeUpdatePasswordActivity;
import com.game.sdk.ui.MeUpdatePhoneActivity;
import com.game.sdk.ui.RechargeActivity;
import com.game.sdk.ui.RechargeRecordActivity;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.BitmapUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.ImageTask;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeView extends BaseView {
    private Activity activity;
    /**
     * Account loaded by inItData from LoginView. When it is null, the real-name, VIP and phone
     * taps in onClick do nothing.
     */
    private UserInfoBean userInfo;
    /**
     * Filled by getMyCard's success callback and handed to CardActivity; stays null until a
     * non-empty response arrives.
     */
    private ArrayList<CardBean> cardList;
    private RelativeLayout titleBarLayout, titleLeftLayout, titleRightLayout, updatePhoneLayout,
            updatePasswordLayout, vipLayout, messageLayout, rechargeRecordLayout, giftLayout;
    private ImageView unreadImage;
    private TextView userNameView, balanceView;
    private TextView bindPhoneTextView;
    private EditText userNameEditText;
    private ImageView userPicView;
    private ImageView realNameIcon;
    private Button rechargeButton;
    private TextView titleNameView;
    private TextView userUpdateView;
    private TextView isRealNameView;
    private TextView versionInfoView;
    /**
     * Shared by several onClick branches to build the next screen's intent; some branches declare
     * a local intent instead.
     */
    private Intent intent;

    public MeView(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(MResource.getIdByName(this.activity, "layout", "new_me_portrait"),
                null);

        if (YTSDKManager.getInstance(activity).getScreenView() == 1) {
            setViewHeight(this.activity, true, true);
        } else {
            setViewHeight(this.activity, false, true);
        }
        // inItView must precede inItData, because inItData writes to the views that inItView looks
        // up.
        inItView();
        inItData();
        setTitlebackground(this.activity);

    }

    private void updateAvatar(String url) {
        // Posts the new avatar URL, and a failure is ignored. On success it reads the "avatar"
        // field from result.data and writes it into userInfo and through
        // LoginView.saveUserInfoBean, so a later inItData loads the new picture.
        UserCmsApi.updateAvatar(activity, url, new InitResultListener() {
            @Override
            public void onInitFail(ResultCode result) {
                // do nothing
            }

            @Override
            public void onInitSuccess(ResultCode result) {
                if (result != null) {
                    try {
                        JSONObject jsonResult = new JSONObject(result.data);
                        if (jsonResult.has("avatar")) {
                            String avatar = jsonResult.getString("avatar");
                            if (userInfo != null) {
                                userInfo.setAvatar(avatar);
                                LoginView.saveUserInfoBean(activity, userInfo);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("catch", "err: ", e);
                    }
                    // The server message is shown even when result.data is not valid JSON, because
                    // the toast sits after the try block.
                    Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    /**
     * Requests coupons only when YTAppService.userInfo is set; a null userInfo does nothing at
     * all. An empty mem_id instead closes the dialog and asks the user to log in again. The fixed
     * "0", "0", "1" and "" arguments are passed through as given.
     */
    public void getMyCard(final Context context) {
        if (YTAppService.userInfo != null) {
            if (ToolsUtil.isNotNull(YTAppService.userInfo.mem_id)) {
                CouponRequester.requestCoupon(YTAppService.userInfo.mem_id,
                        YTAppService.userInfo.user_token, YTAppService.sdkAppId,
                        context, "获取用户代金券", "0",
                        "0", "1", "", new InitResultListener() {
                            @Override
                            public void onInitFail(ResultCode result) {
                                // On failure it shows a network toast with an empty prefix, then
                                // closes the dialog and logs any exception thrown by that close.
                                Util.showNetFailToast(context, "",
                                        result);
                                try {
                                    DialogUtil.dismissDialogOnly();
                                } catch (Exception e) {
                                    Logger.msg("关闭dialog失败");
                                }
                            }

                            @Override
                            public void onInitSuccess(ResultCode result) {
                                String listString = result.data;
                                Logger.msg("可用的代金券");
                                if (ToolsUtil.isNotNull(listString)) {
                                    try {
                                        // Each non-empty response replaces cardList with a new
                                        // list; if listString is not a JSON array, that new list
                                        // stays empty. An empty response leaves the earlier
                                        // cardList as it was.
                                        cardList = new ArrayList<>();
                                        JSONArray jsonArray = new JSONArray(listString);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // optJSONObject yields null for an entry that is not
                                            // an object instead of throwing, and that value goes
                                            // straight to CardBean.
                                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                                            CardBean cardBean = new CardBean(jsonObject);
                                            cardList.add(cardBean);
                                        }
                                    } catch (JSONException e) {
                                        Log.e("catch", "err: ", e);
                                    }
                                }
                                DialogUtil.dismissDialogOnly();
                            }
                        });
            } else {
                DialogUtil.dismissDialogOnly();
                Toast.makeText(context, "请您重新登录", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取未读消息
     */
    public void getUneadtidings() {
        // Walks the returned array and looks only at entries whose type is "system". A total above
        // 0 shows the badge, and 0 or less hides it, so [{"type":"system","total":3}] shows it.
        // With several system entries the last one decides. A failed request or a parse error
        // leaves the badge as it was.
        CmsRequests.getUnreadTidings(activity, new InitResultCallback() {

            @Override
            public void onInitSuccess(ResultCode result) {
                if (result != null) {
                    try {
                        JSONArray array = new JSONArray(result.data);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonobject = array.getJSONObject(i);
                            if (jsonobject.has("type")) {
                                if (jsonobject.getString("type")
                                        .equals("system")) {
                                    int unreadtidings = jsonobject
                                            .getInt("total");
                                    if (unreadtidings > 0) {
                                        unreadImage
                                                .setVisibility(View.VISIBLE);
                                    } else {
                                        unreadImage.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("catch", "err: ", e);
                    }

                }
            }

            @Override
            public void onInitFail(ResultCode result) {

            }
        });
    }

    /**
     * 做填充数据的工作
     */
    public void inItData() {
        // Coupon loading starts before userInfo is read because getMyCard uses
        // YTAppService.userInfo, not the bean from LoginView.
        getMyCard(activity);
        userInfo = LoginView.getUserInfoBean(activity);
        if (userInfo != null) {
            // An empty mobile labels the phone row 绑定手机, otherwise 更改手机. onClick uses the same
            // test to pick which activity the row opens.
            if (!ToolsUtil.isNotNull(userInfo.getMobile())) {
                bindPhoneTextView.setText("绑定手机");
            } else {
                bindPhoneTextView.setText("更改手机");
            }

        }

        // A stored real ID hides isRealNameView and shows realNameIcon; onClick handles taps on
        // either one the same way.
        if (userInfo != null
                && ToolsUtil.isNotNull(userInfo.getRealID())) {
            isRealNameView.setVisibility(View.GONE);
            realNameIcon.setVisibility(View.VISIBLE);
        }

        getUneadtidings();
        if (userInfo != null) {
            // The nickname wins when it is set; the username is the fallback.
            if (ToolsUtil.isNotNull(userInfo.getNickname())) {
                userNameView.setText(userInfo.getNickname());
            } else {
                userNameView.setText(userInfo.getUsername());
            }
            // The balance is built as HTML so that the amount gets the orange font colour. A
            // remain of "12.5" reads 余额：12.5 平台币, and a missing remain shows 0.
            if (ToolsUtil.isNotNull(userInfo.getRemain())) {
                balanceView.setText(Html.fromHtml("余额："
                        + "<font color='#FF8400'>" + userInfo.getRemain()
                        + "</font> 平台币"));

            } else {
                balanceView.setText(Html.fromHtml("余额："
                        + "<font color='#FF8400'>" + 0 + "</font> 平台币"));

            }
            if (ToolsUtil.isNotNull(userInfo.getAvatar())) {
                // Loads the avatar asynchronously. loadStart puts the float_user_pic drawable in
                // the view, and loadFinish crops the bitmap round and replaces it. A null bitmap
                // or a failed conversion keeps that drawable.
                ImageTask.loadImage(activity, userInfo.getAvatar(),
                        new ImageLoadCallback() {
                            @Override
                            public void loadStart() {
                                if (userPicView != null && activity != null) {
                                    userPicView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    BitmapUtil.setViewDrawable(activity,
                                            userPicView, MResource
                                                    .getIdByName(activity,
                                                            "drawable",
                                                            "float_user_pic"));
                                }
                            }

                            @Override
                            public void loadFinish(Bitmap bitmap) {

                                if (activity != null) {
                                    if (bitmap != null) {
                                        Bitmap roundBitmap = BitmapUtil
                                                .toRoundBitmap(bitmap);
                                        if (roundBitmap != null) {
                                            BitmapDrawable drawable = BitmapUtil.bitmapTOdrawab(activity
                                                            .getApplicationContext(),
                                                    roundBitmap);
                                            if (userPicView != null && drawable != null) {
                                                userPicView
                                                        .setImageDrawable(drawable);
                                            }
                                        }
                                    }
                                }

                            }
                        });
            }

        }
        // Shows the game and SDK versions together, so game 1.2 and SDK 3.0 read v1.2(3.0).
        versionInfoView.setText("v" + YTAppService.gameVersionName + "(" + YTAppService.sdkVersionName + ")");
    }

    /**
     * 初始化控件
     */
    public void inItView() {
        titleLeftLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "title_left_linear"));
        titleRightLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "title_right"));
        titleNameView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "title_name"));
        // The title text comes from a string resource looked up by name through MResource, as
        // every id in this method is.
        titleNameView.setText(activity.getResources().getString(MResource.getIdByName(activity, "string", "user_me")));
        rechargeButton = (Button) rootView.findViewById(MResource.getIdByName(activity, "id", "me_Recharge"));
        updatePhoneLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "updatephone_rel"));
        updatePasswordLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "updatepassword_rel"));
        vipLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "vip_rel"));
        messageLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "message_rel"));
        rechargeRecordLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "rechargerecord_rel"));
        giftLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "gift_rel"));
        unreadImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "message_unreadtidings"));
        userNameView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "user_name"));
        balanceView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "yuwan"));
        userPicView = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "user_pic"));
        userUpdateView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "user_update"));
        userNameEditText = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "user_name_edit"));
        bindPhoneTextView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "bind_phone_text"));
        isRealNameView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "is_realname"));
        realNameIcon = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "iv_realname"));
        versionInfoView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "version_info"));
        // Every registered view reports to this view's onClick, which tells them apart by
        // comparing ids.
        titleLeftLayout.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        titleRightLayout.setOnClickListener(this);
        updatePhoneLayout.setOnClickListener(this);
        updatePasswordLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        rechargeRecordLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        userPicView.setOnClickListener(this);
        userUpdateView.setOnClickListener(this);
        isRealNameView.setOnClickListener(this);
        realNameIcon.setOnClickListener(this);

        // userUpdateView is hidden right after it gets its listener, so it cannot be tapped while
        // hidden.
        userUpdateView.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // Branches that open another SDK activity add FLAG_ACTIVITY_NEW_TASK and then finish this
        // activity, so back does not return here.
        if (v.getId() == titleLeftLayout.getId()) {
            Log.i("title_left_linear", "MEVIEW返回了");
            // Removes the tracked MeActivity entry and returns to the float-window menu.
            ActivityTaskManager.getInstance().removeActivity("MeActivity");
            FloatWindowManager.getInstance(activity).backToMenu(activity);
        } else if (v.getId() == rechargeButton.getId()) {
            intent = new Intent(activity, RechargeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
        } else if (v.getId() == titleRightLayout.getId()) {
            activity.finish();
        } else if (v.getId() == isRealNameView.getId()) // 实名认证
        {
            // With a real ID on file it opens MeRealNameShowActivity with phone, name and id
            // extras; without one it opens MeRealNameIDActivity. The realNameIcon and vipLayout
            // branches repeat this exact logic, so any change must go into all three.
            if (userInfo != null) {
                if (ToolsUtil
                        .isNotNull(userInfo.getRealID())) { // 已经认证了
                    intent = new Intent(activity,
                            MeRealNameShowActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("phone", userInfo.getMobile());
                        intent.putExtra("name",
                            userInfo.getRealName());
                    intent.putExtra("id",
                            userInfo.getRealID());
                    activity.startActivity(intent);
                    activity.finish();
                } else { // 还没有认证

                    // This local intent shadows the field, and setFlags replaces all existing
                    // flags instead of adding one.
                    Intent intent = new Intent(activity,
                            MeRealNameIDActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        } else if (v.getId() == realNameIcon.getId()) // 实名认证的icon
        {
            if (userInfo != null) {
                if (ToolsUtil
                        .isNotNull(userInfo.getRealID())) { // 已经认证了
                    intent = new Intent(activity,
                            MeRealNameShowActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("phone", userInfo.getMobile());
                        intent.putExtra("name",
                            userInfo.getRealName());
                    intent.putExtra("id",
                            userInfo.getRealID());
                    activity.startActivity(intent);
                    activity.finish();
                } else { // 还没有认证

                    Intent intent = new Intent(activity,
                            MeRealNameIDActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        } else if (v.getId() == rechargeRecordLayout.getId()) {
            intent = new Intent(activity,
                    RechargeRecordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();

        } else if (v.getId() == giftLayout.getId()) {
            intent = new Intent(activity,
                    CardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("MY_CARD_ACTIVITY", true);
            // Passes cardList as it stands at tap time, which is null until getMyCard's success
            // callback has parsed a non-empty response.
            intent.putExtra("list", cardList);
            activity.startActivity(intent);
            activity.finish();
        } else if (v.getId() == messageLayout.getId()) // 我的消息
        {
            // gameid is taken from YTAppService.agentGame, not YTAppService.sdkAppId.
            String url = "https://sdk.example/rewrite/sdkclient/app-message-list.html?gameid=" + YTAppService.agentGame;
            // Opens the message list in the float window's web page rather than a new activity,
            // and this activity is not finished.
            FloatWindowManager.getInstance(activity)
                    .openWebPage(activity, url, "我的消息");
        } else if (v.getId() == vipLayout.getId()) {
            if (userInfo != null) {
                if (ToolsUtil
                        .isNotNull(userInfo.getRealID())) { // 已经认证了
                    intent = new Intent(activity,
                            MeRealNameShowActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("phone", userInfo.getMobile());
                        intent.putExtra("name",
                            userInfo.getRealName());
                    intent.putExtra("id",
                            userInfo.getRealID());
                    activity.startActivity(intent);
                    activity.finish();
                } else { // 还没有认证

                    Intent intent = new Intent(activity,
                            MeRealNameIDActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        } else if (v.getId() == updatePasswordLayout.getId()) {
            intent = new Intent(activity, MeUpdatePasswordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
        } else if (v.getId() == updatePhoneLayout.getId()) // 更改手机号码
        {
            if (userInfo != null) {
                // A bound number goes to MeUpdateCheckPhoneActivity under the "phone" key, which
                // MeUpdateCheckPhoneView.inItData reads from its activity's intent. Without a
                // number, the user goes straight to MeUpdatePhoneActivity.
                if (ToolsUtil.isNotNull(userInfo.getMobile())) { // 现在绑定的手机号码
                    intent = new Intent(activity, MeUpdateCheckPhoneActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("phone", userInfo.getMobile());
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    intent = new Intent(activity, MeUpdatePhoneActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }

        } else if (v.getId() == userPicView.getId()) {
            if (userInfo == null) {
                // An empty bean is created so that updateAvatar's callback has an object to store
                // the new avatar in.
                userInfo = new UserInfoBean();
            }
            BitmapUtil.showAvatarPicker(activity);
        }

    }

    /**
     * Shows the given drawable at once when it is not null, and always posts imageUrl through
     * updateAvatar, even when avatar is null.
     */
    public void setPic(BitmapDrawable avatar, String imageUrl) {
        if (avatar != null) {
            userPicView.setImageDrawable(avatar);
        }
        updateAvatar(imageUrl);
    }

}
