/*
 * Stand-in for the platform library (com.fivegame.*), which can't be had.
 */
package com.fivegame.fgsdk.module.e;

/**
 * Payment channels of the platform; the value is the channel name the server knows.
 */
public enum ePay {
    DUOJIAOPAY("duojiaopay");

    public final String channel;

    ePay(String channel) {
        this.channel = channel;
    }
}
