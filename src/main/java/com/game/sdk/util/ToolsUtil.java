/*
 * ToolsUtil holds small stateless helpers: truncating a number's text to two decimals, a plain
 * substring search, a test for null-like strings and the pixel width of the default display.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ToolsUtil {

    /**
     * First formats to four decimals with rounding, using US symbols so the separator is always
     * '.'. It then cuts, without rounding again, to two decimals. For example, 0.123456 becomes
     * ".1235", then "0.1235", then "0.12", and 1.99996 becomes "2.0000", then "2.00".
     */
    public static String calculateProfit(double value) {
        DecimalFormat df = new DecimalFormat("#.0000", DecimalFormatSymbols.getInstance(Locale.US));
        String strs = df.format(value);
        // The pattern "#.0000" prints no integer digit for values below one, so the "0" is
        // prefixed here.
        if (".".equals(strs.substring(0, 1))) {
            strs = "0" + strs;
        }
        int index = firstIndexOf(strs, ".");
        return strs.substring(0, index + 3);
    }

    /**
     * Brute-force search that returns the first start index of subStr in str, or -1. An empty
     * subStr matches at 0, because the inner loop never runs and j equals the length.
     */
    public static int firstIndexOf(String str, String subStr) {
        int i, j;
        for (i = 0; i <= str.length() - subStr.length(); i++) {
            for (j = 0; j < subStr.length(); j++) {
                if (str.charAt(i + j) != subStr.charAt(j)) {
                    break;
                }
            }
            if (j == subStr.length()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Also rejects the literal text "null", matched case-sensitively, so "NULL" counts as not
     * null.
     */
    public static boolean isNotNull(String str) {
        if (str == null || "".equals(str) || "null".equals(str)) {
            return false;
        } else {
            return true;
        }
    }


    @SuppressWarnings("deprecation")
    public final static int getWindowsWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


}
