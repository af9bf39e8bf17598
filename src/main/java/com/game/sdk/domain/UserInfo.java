package com.game.sdk.domain;

/**
 * The logged-in user (YTAppService.userInfo) or a remembered account.
 */
public class UserInfo {
    public String mem_id;
    public String user_token;
    public String username;
    public String password;
}
