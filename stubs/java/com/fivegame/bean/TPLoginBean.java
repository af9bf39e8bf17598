/*
 * Stand-in for the platform library (com.fivegame.*), which can't be had.
 */
package com.fivegame.bean;

/**
 * Third-party login data handed to FGMainActivity.onThirdPartyLogin; this app gives none.
 */
public class TPLoginBean {
}
