/*
 * Holds the fixed endpoint addresses that LoginRequests sends its bodies to, one per account call,
 * plus announcement and role-report addresses.
 */
package com.game.sdk.login;

/**
 * 登录接口url的合集
 */
public class LoginUrls {

    public final static String registerNewUrl="https://api.platform.example/sdk/registerNew.php"; //注册url
    public final static String registerOneUrl = "https://api.platform.example/sdk/registerOne.php";//默认注册url
    /**
     * Holds the same address as registerOneUrl.
     */
    public final static String registerOneAltUrl= "https://api.platform.example/sdk/registerOne.php";//默认注册备用url

    public final static String registerMobileUrl = "https://api.platform.example/sdk/registerMobile.php"; // 短信验证注册
    public final static String loginMobileUrl = "https://api.platform.example/sdk/loginMobile.php";//短信验证登录
    public final static String loginUrl = "https://api.platform.example/sdk/login.php";// 登录账号
    public final static String logoutUrl = "https://api.platform.example/sdk/logout.php";// 退出接口

    /**
     * Only this address carries a query string; nothing here appends parameters to the others.
     */
    public final static String announcementUrl = "https://api.platform.example/sdk/game/announcement.php?noencrypt=1";
    public final static String addUserRoleUrl = "https://api.platform.example/sdk/user/addUserRole.php";


}
