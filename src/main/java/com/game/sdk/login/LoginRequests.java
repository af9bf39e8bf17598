/*
 * Builds JSON request bodies for account calls and sends them to the login endpoints. Each private
 * build method fills a ParamJson with the fields for its call, CommonParamFiller then adds the
 * shared fields under an action name, and buildParams yields an object whose toString() is sent.
 * Each public send method checks connectivity first. It then runs a CommResponseTask on
 * YTAppService.threadPool with the matching LoginUrls endpoint and returns at once, and results
 * reach the InitResultListener through that task. Offline, it closes the current dialog and shows
 * a toast instead.
 */
package com.game.sdk.login;

import android.content.Context;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.cmsnet.CommonParamFiller;
import com.game.sdk.cmsnet.task.CommResponseTask;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.NetworkImpl;

/**
 * 登录请求集合参数
 */
public class LoginRequests {

    /**
     * 注册默认账号参数
     */
    private static Object buildRegisterOneParams() {
        ParamJson builder = new ParamJson();
        // In every builder this runs after the call-specific setters, with an action name that
        // matches the endpoint the body is sent to.
        CommonParamFiller.fillCommonParams(builder, "registerOne");
        return builder.buildParams();
    }

    /**
     * 登录参数
     *
     * @param username 用户名
     * @param pwd      密码
     */
    private static Object buildLoginParams(String username, String pwd) {
        ParamJson builder = new ParamJson();

        builder.setUsername(username);
        builder.setPassword(pwd);

        CommonParamFiller.fillCommonParams(builder, "login");
        return builder.buildParams();
    }

    /**
     * 登出参数
     */
    private static Object buildLogoutParams(String userId, String token) {
        ParamJson builder = new ParamJson();
        builder.setUserid(userId);
        builder.setUser_token(token);
        CommonParamFiller.fillCommonParams(builder, "logout");
        return builder.buildParams();
    }


    /**
     * 新注册账号
     *
     * @param username 用户名
     * @param pwd      密码
     * @param channel  渠道名
     */
    private static Object buildRegisterNewParams(String username, String pwd, int channel) {
        ParamJson builder = new ParamJson();

        builder.setUsername(username);
        builder.setPassword(pwd);
        // The int channel travels in the productname field as its decimal text, for example 3
        // becomes "3".
        builder.setProductname(String.valueOf(channel));
        CommonParamFiller.fillCommonParams(builder, "registerNew");
        return builder.buildParams();
    }

    /**
     * 短信验证登录
     *
     * @param isSendCode 是否发送验证码 1:是 0:否
     */
    private static Object buildLoginMobileParams(String username, String code, String isSendCode) {
        ParamJson builder = new ParamJson();
        builder.setUsername(username);
        builder.setIssend(isSendCode);
        // With isSendCode "1" the code is included; with any other value, such as "0", the body
        // carries only the phone number and the flag.
        if ("1".equals(isSendCode)) {
            builder.setSendcode(code);
        }
        // The same username value fills both the username and the phone field.
        builder.setUserphone(username);
        CommonParamFiller.fillCommonParams(builder, "loginMobile");
        return builder.buildParams();
    }

    /**
     * 短信验证注册
     *
     * @param username 手机号注册
     * @param psw      密码
     * @param code     验证码
     * @param isSend   是否发送验证码 1：是 0：否
     */
    private static Object buildRegisterMobileParams(String username, String psw, String code, String isSend) {
        ParamJson builder = new ParamJson();
        builder.setUsername(username);
        builder.setIssend(isSend);
        // Password and code go out only when isSend is "1"; otherwise the request holds just the
        // phone number and the flag.
        if ("1".equals(isSend)) {
            builder.setPassword(psw);
            builder.setSendcode(code);
        }
        builder.setUserphone(username);
        CommonParamFiller.fillCommonParams(builder, "registerMobile");
        return builder.buildParams();
    }

    /**
     * 上报角色
     */
    private static Object buildAddUserRoleParams(String productname, String server_id, String server, String role_id, String role_name) {
        ParamJson builder = new ParamJson();
        builder.setProductname(productname);
        // Fields are reused under other names: server_id goes into server, the server name into
        // productdesc, role_id into role and role_name into attach.
        builder.setServer(server_id);
        builder.setProductdesc(server);
        builder.setRole(role_id);
        builder.setAttach(role_name);
        // The user id is added only when a user object is set on YTAppService; otherwise the role
        // report goes out without it.
        if (null != YTAppService.userInfo) {
            builder.setUserid(YTAppService.userInfo.mem_id);
        }

        CommonParamFiller.fillCommonParams(builder, "addUserRole");
        return builder.buildParams();
    }


    /**
     * 发送登录请求
     *
     * @param username 用户名
     * @param pwd      密码
     */
    public static void sendLogin(final String username, final String pwd, final Context context, InitResultListener listener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            // buildParams returns an Object, so toString() produces the string body passed to the
            // task.
            String jsonString = buildLoginParams(username, pwd).toString();

            // The second constructor argument is a tag that differs between calls
            // ("LoginActivity", an empty string, "addUserRole"); every send method here passes the
            // same four trailing true flags.
            new CommResponseTask(context, "LoginActivity", true, listener).
                    executeOnExecutor(YTAppService.threadPool, context, LoginUrls.loginUrl,
                            jsonString, true, true, true, true);

        } else {
            // Offline, the listener is not called here, so a caller waiting on it gets no result;
            // only sendAddUserRole reports this case.
            DialogUtil.dismissDialogOnly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 执行登出
     */
    public static void sendLogout(final String userId, final String user_token, final Context context, InitResultListener listener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            String jsonString = buildLogoutParams(userId, user_token).toString();
            new CommResponseTask(context, "", true, listener).
                    executeOnExecutor(YTAppService.threadPool, context, LoginUrls.logoutUrl,
                            jsonString, true, true, true, true);

        } else {
            DialogUtil.dismissDialogOnly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 短信验证登录
     */
    public static void sendLoginMobile(final String username, final String code, final String isSend, final Context context, InitResultListener listener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            String jsonString = buildLoginMobileParams(username, code, isSend).toString();

            new CommResponseTask(context, "", true, listener).
                    executeOnExecutor(YTAppService.threadPool, context, LoginUrls.loginMobileUrl,
                            jsonString, true, true, true, true);


        } else {
            DialogUtil.dismissDialogOnly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 短信验证注册
     */
    public static void sendRegisterMobile(final String username, final String psw, final String code, final String isSend, final Context context, InitResultListener listener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            String jsonString = buildRegisterMobileParams(username, psw, code, isSend).toString();

            new CommResponseTask(context, "LoginActivity", true, listener).
                    executeOnExecutor(YTAppService.threadPool, context, LoginUrls.registerMobileUrl,
                            jsonString, true, true, true, true);

        } else {
            DialogUtil.dismissDialogOnly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 注册默认用户
     */
    public static void sendRegisterOne(final Context context, InitResultListener listener) {
        // Needs no user input; the body holds only the common fields.
        if (NetworkImpl.isNetWorkConneted(context)) {
            String jsonString = buildRegisterOneParams().toString();
            new CommResponseTask(context, "LoginActivity", true, listener).
                    executeOnExecutor(YTAppService.threadPool, context, LoginUrls.registerOneUrl,
                            jsonString, true, true, true, true);
        } else {
            DialogUtil.dismissDialogOnly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 注册新账号
     *
     * @param username 用户名
     * @param pwd      密码
     * @param channel  渠道名
     */
    public static void sendRegisterNew(final Context context, String username, String pwd, int channel, InitResultListener listener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            String jsonString = buildRegisterNewParams(username, pwd, channel).toString();

            new CommResponseTask(context, "LoginActivity", true, listener).
                    executeOnExecutor(YTAppService.threadPool, context, LoginUrls.registerNewUrl,
                            jsonString, true, true, true, true);

        } else {
            DialogUtil.dismissDialogOnly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上报角色上传角色
     */
    public static void sendAddUserRole(final Context context, String productname, String server_id, String server, String role_id, String role_name, InitResultListener listener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            String jsonString = buildAddUserRoleParams(productname, server_id, server, role_id, role_name).toString();
            new CommResponseTask(context, "addUserRole", true, listener)
                    .executeOnExecutor(YTAppService.threadPool, context, LoginUrls.addUserRoleUrl,
                            jsonString, true, true, true, true);

        } else {
            // Unlike the other send methods, this one tells the listener about the offline case,
            // with a null argument, before the dialog closes and the toast appears; listener must
            // therefore be non-null here.
            listener.onInitFail(null);
            DialogUtil.dismissDialogOnly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
}
