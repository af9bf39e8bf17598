/*
 * Single-method callback used by the login tasks to deliver a user, which may be null.
 */
package com.game.sdk.login;

import com.game.sdk.domain.UserInfo;

public interface UserInfoCallback {
    public void onSucce(UserInfo user);
}
