/*
 * Stand-in for the platform library (com.fivegame.*), which can't be had: the members this app
 * uses, talking to the platform server stand-in (stubs/server).
 */
package com.fivegame.bean;

/**
 * Who logs in to the platform: the SDK account (mem_id) as the open id.
 */
public class LoginBean {
    private String openid;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOpenid() {
        return openid;
    }
}
