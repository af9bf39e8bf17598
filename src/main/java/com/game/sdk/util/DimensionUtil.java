/*
 * Converts dp to pixels, rounding: 10 dp at density 1.5 gives 15.5, truncated to 15.
 */
package com.game.sdk.util;

import android.content.Context;

public class DimensionUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
