/*
 * Runs the password-reset screen. The user enters a phone number and asks for an SMS code, which
 * starts a 45-second countdown on the send button. The user then submits a new password twice,
 * together with the code. onClick trims the field values and passes them to forgetPassword, which
 * validates them and, while a progress dialog is shown, calls UserCmsApi.resetPwdByMobile. On
 * success the AllCallback registered through setOnClick is notified. initViews must bind the
 * buttons before the constructor attaches its listeners.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.game.sdk.YTSDKManager;
import com.game.sdk.cmsnet.UserCmsApi;
import com.game.sdk.domain.AllCallback;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;

public class ForGotPwView extends BaseView {
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private EditText confirmPasswordEdit;
    private Button confirmButton;
    /**
     * Set only by setOnClick; until then a successful reset shows just the toast.
     */
    private AllCallback allCallback;
    private Button sendCodeButton;
    private LinearLayout backLayout;

    /**
     * Counts down 45000 ms with a tick every 1000 ms. One instance serves the whole view, and each
     * successful code request starts it again from the full duration.
     */
    private TimeCount timeCount = new TimeCount(45000, 1000);
    public Activity acontext;
    private RelativeLayout rootLayout;

    public ForGotPwView(Activity context) {
        acontext = context;
        inflater = (LayoutInflater) acontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(MResource.getIdByName(acontext, "layout", "sdk_forgot_pw"), null);
        // Same sizing choice as the other SDK views: the first setViewHeight flag is true only
        // when getScreenView() returns 1.
        if(YTSDKManager.getInstance(acontext).getScreenView()==1){
            setViewHeight(acontext, true, true);
        }else{
            setViewHeight(acontext, false, true);
        }

        initViews();
        confirmButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    private void initViews() {
        rootLayout = (RelativeLayout)rootView.findViewById(MResource.getIdByName(acontext, "id", "root_relative"));
        // Tapping the background hides the soft keyboard, using the root layout's window token.
        rootLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) acontext.getSystemService(Context.INPUT_METHOD_SERVICE);//关闭输入法
                imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
            }
        });
        codeEdit = (EditText) rootView.findViewById(MResource.getIdByName(acontext, "id", "et_code"));
        usernameEdit = (EditText) rootView.findViewById(MResource.getIdByName(acontext, "id", "et_username"));
        passwordEdit = (EditText) rootView.findViewById(MResource.getIdByName(acontext, "id", "et_pwd"));
        confirmPasswordEdit = (EditText) rootView.findViewById(MResource.getIdByName(acontext, "id", "et_pwd2"));
        confirmButton = (Button) rootView.findViewById(MResource.getIdByName(acontext, "id", "btn_game_in"));
        sendCodeButton = (Button) rootView.findViewById(MResource.getIdByName(acontext, "id", "btn_send_code"));
        backLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(acontext, "id", "ll_back_user_login"));
    }

    /**
     * Presence and equality are checked on the field text; the length on the trimmed password
     * that the request sends.
     */
    public void forgetPassword(final Context context, String username, String code, String password){

        // The checks run in order and only the first failing one shows a toast; no request is sent
        // in that case. The password bounds are inclusive: 6 characters pass and 5 are rejected,
        // 16 pass and 17 are rejected.
        if (!ToolsUtil.isNotNull(usernameEdit.getText().toString())) {
            Toast.makeText(acontext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        }else if (!ToolsUtil.isNotNull(codeEdit.getText().toString())) {
            Toast.makeText(acontext, "验证码不能为空", Toast.LENGTH_SHORT).show();
        }else if (!ToolsUtil.isNotNull(passwordEdit.getText().toString())) {
            Toast.makeText(acontext, "密码不能为空", Toast.LENGTH_SHORT).show();
        }
        else if (!ToolsUtil.isNotNull(confirmPasswordEdit.getText().toString())) {
            Toast.makeText(acontext, "确认密码不能为空", Toast.LENGTH_SHORT).show();
        }
        else if (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            Toast.makeText(acontext, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
        }else if (!TextUtils.isEmpty(password) && password.length() < 6) {
            Toast.makeText(acontext, "密码太短，至少6位", Toast.LENGTH_SHORT).show();

        }else if (!TextUtils.isEmpty(password) && password.length() > 16) {
            Toast.makeText(acontext, "密码太长，最多16位", Toast.LENGTH_SHORT).show();
        }else {
            // The dialog opens before the request; each callback closes it only when it receives a
            // non-null result.
            DialogUtil.showDialog(acontext, "正在找回密码...");
            UserCmsApi.resetPwdByMobile(context, username, password, code, new InitResultListener(){

                @Override
                public void onInitFail(ResultCode code) {
                    if (code != null) {
                        DialogUtil.dismissDialogOnly();
                        Util.showNetFailToast(context, "修改失败", code);
                    }
                }

                @Override
                public void onInitSuccess(ResultCode code) {
                    if (code != null) {
                        DialogUtil.dismissDialogOnly();
                        // The result callback runs before the success toast. Util.showNetFailToast
                        // is used here for the success message as well.
                        if (allCallback != null) {
                            allCallback.onAllResult(null);
                        }
                        Util.showNetFailToast(context, "修改成功", code);
                    }
                }
            });
        }
    }

    @Override
    public View getContentView() {
        return rootView;
    }


    /**
     * The type code is passed through unchanged; this screen always sends "2" from onClick.
     */
    public void get_MSG_Code(final Context context,String type,String phone){
        UserCmsApi.sendSmsCode(context, phone, type, new InitResultListener(){

            @Override
            public void onInitFail(ResultCode code) {
                DialogUtil.dismissDialogOnly();
                Util.showNetFailToast(context, "发送失败", code);
            }

            @Override
            public void onInitSuccess(ResultCode code) {
                // The countdown starts only when the success result is non-null, while the dialog
                // and toast are handled either way.
                if(code != null){
                    timeCount.start();
                }
                DialogUtil.dismissDialogOnly();
                Util.showNetFailToast(context, "发送成功，请耐心等待短信", code);
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Button ids are resolved by resource name on each click, because the layout is found by
        // name through MResource rather than through generated constants.
        if (v.getId()==MResource.getIdByName(acontext, "id", "btn_game_in")) {
            String username = usernameEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            String code = codeEdit.getText().toString().trim();
            forgetPassword(acontext, username, code, password);
        }else if (v.getId() == MResource.getIdByName(acontext, "id", "btn_send_code")) {
            String username = usernameEdit.getText().toString().trim();
            // The emptiness check reads the untrimmed field, but the request uses the trimmed
            // username from the line above.
            if (!ToolsUtil.isNotNull(usernameEdit.getText().toString())) {
                Toast.makeText(acontext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            }else {
                get_MSG_Code(acontext, "2", username);
            }
        }
    }

    /**
     * Call after construction: it wires the back row to the caller's listener and stores the
     * callback that forgetPassword notifies on success.
     */
    public void setOnClick(View.OnClickListener listener, AllCallback callback) {
        backLayout.setOnClickListener(listener);
        allCallback = callback;
    }

    // 倒计时
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            sendCodeButton.setText("重新发送");
            sendCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick disables the button and shows the whole seconds left. For example, 31500
            // ms left shows "31秒". onFinish makes the button clickable again with the resend text.
            sendCodeButton.setClickable(false);
            sendCodeButton.setText(millisUntilFinished / 1000 + "秒");// 为Button复制定时的间隔数
        }
    }
}
