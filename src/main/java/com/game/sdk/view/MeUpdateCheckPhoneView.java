/*
 * Confirms that the user controls the phone number already bound to the account before letting
 * them change it. The constructor inflates the layout, binds widgets in inItView and fills them in
 * inItData, which reads the number from the hosting activity's intent and shows it masked. Tapping
 * the send button requests an SMS code and starts a countdown on that button. Tapping the update
 * button checks the code with the server and, on success, opens MeUpdatePhoneActivity and finishes
 * this activity. A progress dialog is shown before each request and dismissed from its callbacks.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTSDKManager;
import com.game.sdk.cmsnet.UserCmsApi;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.ui.MeUpdatePhoneActivity;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;

public class MeUpdateCheckPhoneView extends BaseView {
    private Activity activity;
    private RelativeLayout titleBarLayout, titleLeftLayout, titleRightLayout;
    private TextView titleNameView;
    private TextView bindPhoneView;
    private EditText codeEditText;
    private EditText passwordEditText;
    private Button updateButton;
    private Button sendCodeButton;
    private String phone;

    public MeUpdateCheckPhoneView(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "new_updatecheckphone_portrait"),
                null);

        // A getScreenView() value of 1 passes true as the first setViewHeight flag, and any other
        // value passes false; the second flag is true either way.
        if (YTSDKManager.getInstance(activity).getScreenView() == 1) {
            setViewHeight(this.activity, true, true);
        } else {
            setViewHeight(this.activity, false, true);
        }
        setTitlebackground(this.activity);
        // inItView must run before inItData, because inItData writes to bindPhoneView and
        // titleNameView, which stay null until inItView looks them up.
        inItView();
        inItData();
    }

    // 使用CountDownTimer构造一个100s倒计时
    private void startCountdown(final Button button){
        // Runs for 100000 ms with a tick every 1000 ms. The button stays unclickable while it runs
        // and is re-enabled with the text 重新获取 in onFinish. Each call starts a new timer, and
        // nothing here cancels an earlier one.
        new CountDownTimer(100000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (button != null) {
                    button.setClickable(false);
                    // Integer division truncates the remaining milliseconds, so 45300 ms left
                    // shows 45秒.
                    button.setText(millisUntilFinished / 1000 + "秒");
                }
            }

            @Override
            public void onFinish() {
                if (button != null) {
                    button.setClickable(true);
                    button.setText("重新获取");
                }
            }
        }.start();
    }

    /**
     * Returns true only when ToolsUtil.isNotNull accepts the code text. Otherwise it shows a
     * prompt and returns false, so onClick skips both the dialog and the request.
     */
    private boolean validateCodeInput() {
        boolean valid = false;
        if (!ToolsUtil.isNotNull(codeEditText.getText().toString())) {
            Toast.makeText(activity, "请填写验证码", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    public void checkPhone(Context context, String phone, String code, String password) {
        // Only phone and code go to checkSmsCode; the callback decides whether the user moves on
        // or stays to retry.
        UserCmsApi.checkSmsCode(context, phone, code, new InitResultListener() {
            @Override
            public void onInitSuccess(ResultCode result) {
                // Only a non-null result dismisses the dialog and moves on. The current activity
                // is then finished, so pressing back does not return to this check.
                if (result != null) {
                    DialogUtil.dismissDialogOnly();
                    Intent intent = new Intent(activity, MeUpdatePhoneActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from", "phone");
                    activity.startActivity(intent);
                    activity.finish();
                }
            }

            @Override
            public void onInitFail(ResultCode result) {
                // On failure the dialog is closed and a toast built from 检验不通过 and the result is
                // shown; the screen stays open for another attempt.
                DialogUtil.dismissDialogOnly();
                Util.showNetFailToast(context, "检验不通过", result);
            }
        });
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    /**
     * Asks the server to send a code to mobile with the given type. On a non-null success it
     * dismisses the dialog, starts the countdown on the passed button and shows the server's
     * message.
     */
    public void get_MSG_Code(final Context context, String type, String mobile, final Button button) {
        UserCmsApi.sendSmsCode(context, mobile, type, new InitResultListener() {
            @Override
            public void onInitSuccess(ResultCode result) {
                if (result != null) {
                    DialogUtil.dismissDialogOnly();
                    startCountdown(button);
                    Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onInitFail(ResultCode result) {
                DialogUtil.dismissDialogOnly();
                Util.showNetFailToast(context, "发送失败", result);
            }
        });
    }

    public void inItData() {
        // The number arrives under the "phone" extra, the key MeView puts when the account already
        // has a mobile.
        phone = activity.getIntent().getStringExtra("phone");
        if (ToolsUtil.isNotNull(phone)) {
            // Expects at least 11 characters and keeps the first three and those at index 7 to 10,
            // so 12345678901 becomes 123****8901.
            String masked = phone.substring(0, 3) + "****" + phone.substring(7, 11);
            bindPhoneView.setText(masked);
        }
        titleNameView.setText("验证原手机号码");

    }

    public void inItView() {
        titleLeftLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "title_left_linear"));
        titleRightLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "title_right"));
        titleNameView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "title_name"));
        bindPhoneView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "bind_phone"));
        codeEditText = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "code_edit"));
        passwordEditText = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "password"));
        sendCodeButton = (Button) rootView.findViewById(MResource.getIdByName(activity, "id", "send_code"));
        updateButton = (Button) rootView.findViewById(MResource.getIdByName(activity, "id", "update"));

        titleLeftLayout.setOnClickListener(this);
        titleRightLayout.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The left title removes the tracked MeUpdateCheckPhoneActivity entry and returns to the
        // user center through the float window; the right title only finishes the activity.
        if (v.getId() == titleLeftLayout.getId()) {
            ActivityTaskManager.getInstance().removeActivity("MeUpdateCheckPhoneActivity");
            FloatWindowManager.getInstance(activity).backToUserCenter(activity);
        } else if (v.getId() == titleRightLayout.getId()) {
            activity.finish();
        } else if (v.getId() == updateButton.getId()) {
            if (validateCodeInput()) {
                DialogUtil.showDialog(activity, "验证中...");
                // Runs only after validateCodeInput passes, so the dialog is never left open for
                // an empty code.
                checkPhone(activity, phone, codeEditText.getText().toString(), passwordEditText.getText().toString());
            }
        } else if (v.getId() == sendCodeButton.getId()) {
            DialogUtil.showDialog(activity, "发送中...");
            // Sends to the phone read in inItData rather than to a typed number, with type "3"
            // passed through as given.
            get_MSG_Code(activity, "3", phone, sendCodeButton);
        }
    }

}
