/*
 * Stand-in for the platform library (com.fivegame.*), which can't be had.
 */
package com.fivegame.fgsdk.module.e;

/**
 * Login channels of the platform; the value is the channel name the server knows.
 */
public enum eLogin {
    DUOJIAO("duojiao");

    public final String channel;

    eLogin(String channel) {
        this.channel = channel;
    }
}
