/*
 * Contract for starting a login flow, given a login listener, a login callback and a user info
 * string.
 */
package com.game.sdk.login;

import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;

/**
 * 登录stater接口
 */
public interface LoginStarter {

    public void startLogin(OnLoginListener loginListener, LogincallBack logincallBack, String userinfo);
}
