/*
 * Stand-in for the SwiftPass payment SDK, a billing service that is not rebuilt.
 */
package com.switfpass.pay;

public class MainApplication {
    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
