/*
 * Runs a quick sign-up screen. On creation it asks the server for a pre-assigned account and
 * random password and fills them into the two fields. When the register button is pressed, a
 * captcha check runs first if the vendor setting is 0; otherwise the form goes straight to
 * submitRegister, which disables the inputs, validates them and sends the registration. Success
 * passes the account, password and server result to the OnRegisterListener. Failures re-enable the
 * inputs and report "失败" to the AllCallback. The inputEnabled flag is flipped by toggleInputs, so
 * every disable must be matched by exactly one re-enable.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.TouTiaoUtil;
import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.AllCallback;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.login.LoginRequests;
import com.game.sdk.shareprefreneces.SdkPrefs;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GeeCodeUtils;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FastRegisterView extends BaseView {
    private TextView descText;
    private LinearLayout backLayout;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button registerButton;

    /**
     * 输入是否可用
     */
    private boolean inputEnabled = true;
    /**
     * Passed in by the creator. When the captcha vendor is 0 and this is empty, the register
     * button does nothing.
     */
    private String verifyParam; //验证码参数

    private Activity activity;
    private AllCallback callback;
    /**
     * Receives the account, password and server result once registration succeeds.
     */
    private LoginActivity.OnRegisterListener loginListener;

    public FastRegisterView(Activity activity, String verifyParam, AllCallback callback, LoginActivity.OnRegisterListener listener) {
        this.loginListener = listener;
        this.activity = activity;
        this.callback = callback;
        this.verifyParam = verifyParam;

        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(MResource.getIdByName(this.activity,
                "layout", "sdk_fast_register"), null);
        if (YTSDKManager.getInstance(this.activity).getScreenView() == 1) {
            setViewHeight(this.activity, true, true);
        } else {
            setViewHeight(this.activity, false, true);
        }

        // fetchAccount runs last because its reply writes into the edit fields bound by initViews.
        initViews();
        showHint();
        fetchAccount();
    }



    /**
     * findViewById
     */
    private void initViews() {
        descText = (TextView) rootView.findViewById(MResource.getIdByName(
                activity, "id", "tv_desc"));
        backLayout = (LinearLayout) rootView.findViewById(MResource
                .getIdByName(activity, "id", "ll_back_user_login"));
        usernameEdit = (EditText) rootView.findViewById(MResource.getIdByName(
                activity, "id", "et_username"));
        passwordEdit = (EditText) rootView.findViewById(MResource.getIdByName(
                activity, "id", "et_password"));
        registerButton = (Button) rootView.findViewById(MResource.getIdByName(
                activity, "id", "btn_fast_register"));
        // Only the register button gets its listener here; the back row gets one later through
        // setOnClick.
        registerButton.setOnClickListener(this);
    }

    /**
     * 请求注册
     */
    private void register(final String account, final String password) {
        DialogUtil.showDialog(activity, "");
        LoginRequests.sendRegisterNew(activity, account, password, 1,
                new InitResultListener() {

                    @Override
                    public void onInitSuccess(ResultCode code) {
                        // Success counts only with a non-empty data field and a listener. In that
                        // case the inputs stay disabled while the listener takes over. Every other
                        // outcome, an empty reply included, is reported as a failed registration.
                        if (null != code && !TextUtils.isEmpty(code.data) && loginListener != null) {
                            //第三方投放 注册成功回调
                            TouTiaoUtil.reportRegister("mobile", true);
                            loginListener.onRegisterSuccess(account, password, code);
                        } else {
                            TouTiaoUtil.reportRegister("mobile", false);
                            Util.showNetFailToast(activity, "服务器没有数据给我们", null);
                            //重新启用输入
                            toggleInputs();
                            if (callback != null) {
                                callback.onAllResult("失败");
                            }
                        }
                    }

                    @Override
                    public void onInitFail(ResultCode code) {
                        //第三方投放 注册失败回调
                        TouTiaoUtil.reportRegister("mobile", false);
                        //重新启用输入
                        toggleInputs();
                        // The server message is shown only when a result object came back.
                        if (null != code) {
                            Toast.makeText(activity, code.msg, Toast.LENGTH_LONG).show();
                        }
                        if (callback != null) {
                            callback.onAllResult("失败");
                        }
                    }

                });
    }

    /**
     * 检查密码
     */
    private boolean checkPassword(String password) {
        // The literal text "null" is rejected like an empty field. Lengths of 6 to 16 inclusive
        // pass, so "abc12" fails and "abc123" passes.
        if (TextUtils.isEmpty(password) || "null".equals(password)) {
            Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (password.length() < 6) {
            Toast.makeText(activity, "密码太短，至少6位", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (password.length() > 16) {
            Toast.makeText(activity, "密码太长，最多16位", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 显示文案
     */
    private void showHint() {
        // Html.fromHtml renders the font tag, so the second sentence shows in red.
        String desc = "已帮您预分配了账号,并随机生成了密码,您可以重新修改.<font color='#FF0000'>注册成功后,账号不可修改.</font>";
        descText.setText(Html.fromHtml(desc));
    }

    /**
     * 检查名称
     */
    private boolean checkUsername(String account) {
        // The length must be 6 to 16 characters, counted after the trim in submitRegister.
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (account.length() < 6) {
            Toast.makeText(activity, "账号太短，至少6位", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (account.length() > 16) {
            Toast.makeText(activity, "账号太长，最多16位", Toast.LENGTH_SHORT).show();
            return false;
        }
        String reg = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(reg);

        // matches() tests the whole account, so it needs a letter and a digit and must end in a
        // letter or digit. "abc123" and "a1bcde" pass, while "abcdef" and "abc12_" fail.
        String patternStr = ".*[a-zA-Z].*[0-9]|.*[0-9].*[a-zA-Z]";
        Matcher matcher = Pattern.compile(patternStr).matcher(account);
        boolean isFullnum = matcher.matches();
        if (!isFullnum) {
            Toast.makeText(activity, "账号必须包含英文跟数字", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 获取分配的账号
     */
    private void fetchAccount() {
        DialogUtil.showDialog(activity, "");
        LoginRequests.sendRegisterOne(activity, new InitResultListener() {

            @Override
            public void onInitSuccess(ResultCode code) {
                // Only code 1 counts as success. Any other code shows a server-error toast and
                // leaves the fields as they are.
                if (null != code && code.code == 1) {
                    try {
                        // A null data field, a missing "a" or "b" key (getString throws
                        // JSONException) or a parse error all land in the catch below, which shows
                        // an unknown-error toast.
                        if (null == code.data) {
                            throw new Exception();
                        }
                        JSONObject jsonObject = new JSONObject(code.data);
                        String account = jsonObject.getString("a");
                        String password = jsonObject.getString("b");

                        if (null == account || null == password) {
                            throw new Exception();
                        }
                        usernameEdit.setText(account);
                        passwordEdit.setText(password);
                    } catch (Exception e) {
                        Log.e("catch", "err: ", e);
                        Toast.makeText(activity, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "服务器错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onInitFail(ResultCode code) {
                Util.showNetFailToast(activity, "服务器错误", code);
            }

        });
    }

    /**
     * 验证码验证
     */
    private void verifyCaptcha() {
        // The captcha check runs with verifyParam. Only code 1 goes on to submitRegister, which
        // then does its own validation.
        DialogUtil.showDialog(activity, "请稍后...");
        GeeCodeUtils.getInstance(activity)
                .api2(verifyParam, new InitResultListener() {

                    @Override
                    public void onInitSuccess(ResultCode code) {
                        DialogUtil.dismissDialogOnly();
                        if (null != code) {
                            if (code.code == 1) {//验证成功，注册
                                submitRegister();
                            } else {
                                callback.onAllResult("失败");
                                if (!TextUtils.isEmpty(code.msg)) {
                                    Toast.makeText(activity, code.msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            callback.onAllResult("失败");
                            Toast.makeText(activity, "验证失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onInitFail(ResultCode code) {
                        // The dialog is dismissed first on both outcomes, so it never stays up
                        // over the toasts.
                        DialogUtil.dismissDialogOnly();
                        if (callback != null) {
                            callback.onAllResult("失败");
                        }
                        if (null != code && !TextUtils.isEmpty(code.msg)) {
                            Toast.makeText(activity, code.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    /**
     * 提交注册
     */
    private void submitRegister() {
        //禁用输入
        toggleInputs();
        // The values are read after the inputs are disabled and are trimmed, so surrounding spaces
        // don't count toward the length limits.
        String account = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        // checkPassword is skipped when the account already fails, so at most one toast shows.
        if (!checkUsername(account) || !checkPassword(password)) {
            //重新启用输入
            toggleInputs();
            return;
        }
        // The inputs stay disabled while the request is in flight; register's callbacks re-enable
        // them on failure.
        register(account, password);
    }


    /**
     * 改变其他输入的可用性
     */
    private void toggleInputs() {
        // This flips the state rather than setting it, so calls must alternate: an extra call
        // would leave the fields in the opposite state. It also covers backLayout, so the player
        // cannot return to login in the middle of a request.
        inputEnabled = !inputEnabled;
        backLayout.setEnabled(inputEnabled);
        usernameEdit.setEnabled(inputEnabled);
        passwordEdit.setEnabled(inputEnabled);
        registerButton.setEnabled(inputEnabled);
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched against the id looked up by name, the same id initViews
        // bound the button to.
        if (v.getId() == MResource.getIdByName(activity, "id", "btn_fast_register")) {
            if (null == usernameEdit || null == passwordEdit) {
                return;
            }
            //0 为极验，其他值直接提交注册
            int yidunvendor = SdkPrefs.getYidunVendor(activity);
            // Vendor 0 routes through the captcha first; any other value registers straight away.
            if (yidunvendor == 0) {//极验验证
                if (!TextUtils.isEmpty(verifyParam)) {
                    verifyCaptcha();
                }
            } else {
                submitRegister();
            }
        }
    }

    /**
     * 返回登录的点击事件
     */
    public void setOnClick(View.OnClickListener onClickBack) {
        // backLayout is bound in the constructor, so this works any time after it. toggleInputs
        // disables the row while a request runs.
        backLayout.setOnClickListener(onClickBack);
    }

}
