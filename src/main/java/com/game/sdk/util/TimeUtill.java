package com.game.sdk.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the gift screens. The server sends times as epoch seconds.
 */
public class TimeUtill {
    private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Now, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String gettedaydetial() {
        return new SimpleDateFormat(DATETIME, Locale.CHINA).format(new Date());
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" text as epoch seconds; "0" when it does not parse.
     */
    public static String getStringToDate(String dateTime) {
        try {
            return String.valueOf(new SimpleDateFormat(DATETIME, Locale.CHINA).parse(dateTime).getTime() / 1000);
        } catch (ParseException e) {
            Log.e("catch", "err: ", e);
            return "0";
        }
    }

    /**
     * Epoch seconds as "yyyy-MM-dd"; the text itself when it is not a number.
     */
    public static String getDAYforDATETIME(String seconds) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }
}
