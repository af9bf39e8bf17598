/*
 * Stand-in for the Geetest captcha SDK (com.geetest.sdk.*), a sign-in service that is not
 * rebuilt.
 */
package com.geetest.sdk;

public class GT3ErrorBean {
    private final String errorCode;
    private final String errorDesc;

    GT3ErrorBean(String errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    @Override
    public String toString() {
        return "GT3ErrorBean{errorCode=" + errorCode + ", errorDesc=" + errorDesc + "}";
    }
}
