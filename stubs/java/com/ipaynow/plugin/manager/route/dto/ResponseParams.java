/*
 * Stand-in for the iPaynow payment SDK, a billing service that is not rebuilt.
 */
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
