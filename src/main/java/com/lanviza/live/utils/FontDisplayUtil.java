/*
 * Converts density-independent pixels to device pixels using the display density.
 */
package com.lanviza.live.utils;

import android.content.Context;

/**
 * Unit conversion.
 */
public class FontDisplayUtil {
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds half up for positive values: 3dp at density 1.5 is
        // 4.5, plus 0.5 gives 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
