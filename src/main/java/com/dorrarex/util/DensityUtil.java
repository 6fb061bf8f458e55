/*
 * Converts dp to whole pixels for the context's screen density, rounding to nearest by adding 0.5
 * before truncating: 3dp at density 1.5 gives 4.5, then 5.
 */
package com.dorrarex.util;

import android.content.Context;

public class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
