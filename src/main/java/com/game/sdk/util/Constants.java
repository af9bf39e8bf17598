/*
 * Holds the host names, path prefixes and full endpoint URLs the SDK calls, plus resource type
 * names in a nested class. Every field is a static final String built only from literals, so each
 * is a compile-time constant that the compiler copies into any class reading it; changing a value
 * means recompiling those classes too. Most endpoints fall into three groups: PHP scripts under
 * URL_BASE, pages and API routes under the rewrite prefix, and routes under index.php/Web/Api.
 */
package com.game.sdk.util;

public class Constants {
    /**
     * Holds the host alone, without the scheme that the other URLs carry.
     */
    public static final String WEBBASEHOST = "app.gamebox.example";
    public static final String HTTP = "https://";
    /**
     * The sdkclient page URLs below spell this same prefix out in full rather than reusing this
     * constant, so a change of prefix has to be made in each of them as well.
     */
    public static final String BASEHOST = "https://sdk.gamebox.example/rewrite/";
    public static final String APP_NAME = "游戏盒";
    public static final String User_File_Path = "gamebox";
    public static final String ISFIRST_INSTALL = "isfirst_install_config";
    public static final String CONFIG = "config";
    public static final String URL_BASE = HTTP + "sdk.gamebox.example/";

    public static final String URL_INIT = URL_BASE + "sdk/init.php";
    public static final String HEARTBEAT = URL_BASE + "sdk/heartbeat.php";
    public static final String URL_USER_EXPLAIN = URL_BASE + "sdk/pay_des.php";
    public static final String URL_ORDER_SEARCH =  URL_BASE + "sdk/payRecord.php";

    public static final String URL_USER_AGREMENT = URL_BASE + "sdk/xieyi.html";
    public static final String QUERY_STATUS =  URL_BASE + "sdk/order/query_status.php";
    /**
     * Stops at sdk with no trailing slash, so a path joined to it needs its own leading slash.
     */
    public static final String URL_SER_SDKPRE = URL_BASE + "sdk";

    public static final String URL_BBS = HTTP + "sdk.gamebox.example/rewrite/" + "sdkclient/app-bbs.html";
    public static final String URL_SERVICE =  HTTP  + "sdk.gamebox.example/rewrite/" + "sdkclient/app-service.html";
    /**
     * This URL and URL_CATALOG and URL_MESSAGE end in a query key with an empty value; the id is
     * appended directly, e.g. URL_SERVICE_PUB + 123 gives ...kefu.html?app_id=123.
     */
    public static final String URL_SERVICE_PUB = URL_BASE + "public/html/kefu/kefu.html?app_id=";
    public static final String URL_SERVICE_CZSG = URL_BASE + "public/html/kefu/czsg.html";
    public static final String URL_CATALOG = HTTP  + "sdk.gamebox.example/rewrite/" + "sdkclient/app-strategy-list.html?appid=";
    public static final String URL_MESSAGE = HTTP  + "sdk.gamebox.example/rewrite/" + "sdkclient/app-message-list.html?gameid=";
    public static final String URL_USER_INFO = HTTP + "sdk.gamebox.example/rewrite/api/app/common_info";
    public static final String URL_USER_INFO_SDK = HTTP + "sdk.gamebox.example/index.php/Web/Api/getUserInfo";

    /**
     * noencrypt=1 is already part of the query string here and on several URLs below, so any
     * further parameters must be joined with & rather than ?.
     */
    public static final String URL_INFO_CARD_ME = URL_BASE + "sdk/coupon/get_coupon_mem.php?noencrypt=1";
    public static final String VIP_SERVICE = HTTP  + "sdk.gamebox.example/rewrite/" +  "sdkclient/app-vip-kf.html";
    public static final String VIP_MANAGER = HTTP  + "sdk.gamebox.example/rewrite/" +  "sdkclient/app-vip-jl.html";

    /**
     * The code, password and binding routes share the index.php/Web/Api prefix, which is written
     * out on every line.
     */
    public static final String GET_MSG = HTTP + "sdk.gamebox.example/index.php/Web/Api/sendSmsCode";
    public static final String CHECKIMAGECODE = HTTP + "sdk.gamebox.example/index.php/Web/Api/checkVerify";
    public static final String IMAGECODE = HTTP + "sdk.gamebox.example/index.php/Web/Register/verify";
    public static final String ME_CHECK_PHONE = HTTP + "sdk.gamebox.example/index.php/Web/Api/checkSmsCode";
    public static final String ME_UPDATEPASSWORD = HTTP + "sdk.gamebox.example/index.php/Web/Api/updatePwd";
    public static final String ME_BIND_PHONE = HTTP + "sdk.gamebox.example/index.php/Web/Api/bindMobile";
    public static final String ME_BIND_REALID = HTTP + "sdk.gamebox.example//sdk/user/identity.php?noencrypt=1";

    public static final String FORGET_PASSWORD = HTTP + "sdk.gamebox.example/index.php/Web/Api/resetPwdByMobile";

    public static final String GET_ME_MESSAGE = HTTP + "sdk.gamebox.example/rewrite/api/member/tidings_data";
    public static final String GET_ME_UNREADTIDINGS =  HTTP + "sdk.gamebox.example/rewrite/api/app/unreadtidings";
    public static final String GET_MY_GIFT = HTTP + "sdk.gamebox.example/rewrite/api/appgift/received_data";
    public static final String ADDCLIENTLOG = HTTP + "sdk.gamebox.example/sdk/addclientlog.php?noencrypt=1";
    public static final String GET_ORDER = HTTP + "sdk.gamebox.example/sdk/order/rechargeptb/create.php";
    public static final String GET_ORDER_CHARGE =  HTTP + "sdk.gamebox.example/sdk/order/game/create.php";
    public static final String ORDER_CHARGE_PAY =  HTTP + "sdk.gamebox.example/sdk/order/game/pay.php";
    public static final String GET_RECORD =  HTTP + "sdk.gamebox.example/sdk/ptb/get_ptb_inout_record.php";
    public static final String GET_GIFT_CODE = HTTP + "sdk.gamebox.example/rewrite/api/appgift/receive";
    public static final String SUBMIT_ORDER_PAY = HTTP + "sdk.gamebox.example/sdk/order/rechargeptb/pay.php";
    public static final String GET_GAME_ID =  HTTP + "sdk.gamebox.example/rewrite/api/app/sdkappid2gameid";
    /**
     * The ad position code is fixed in the query string, so this URL always asks for the same
     * position.
     */
    public static final String GET_ADAVERT =  HTTP + "sdk.gamebox.example/rewrite/api/adv/data?positioncode=app_adtest";
    public static final String GET_PTB_YXB_HB =  HTTP + "sdk.gamebox.example/sdk/info.php";
    public static final String GET_GIFT =  HTTP + "sdk.gamebox.example/rewrite/api/appgift/received_dataList";
    public static final String UPDATEAVATAR =  HTTP + "sdk.gamebox.example/index.php/Web/Api/updateAvatar";
    public static final String GEE_INIT = HTTP + "sdk.gamebox.example/sdk/api/geetest/initCaptcha.php";
    public static final String GEE_VERIFYGEETESTCAPTCHA =  HTTP + "sdk.gamebox.example/sdk/api/geetest/verifyCaptcha.php";

    /**
     * Values are the Android resource type names, such as the type argument that
     * Resources.getIdentifier takes.
     */
    public final class Resouce {
        public static final String STRING = "string";
        public static final String COLOR = "color";
        public static final String STYLE = "style";
        public static final String DRAWABLE = "drawable";
        public static final String ID = "id";
        public static final String LAYOUT = "layout";
    }
}
