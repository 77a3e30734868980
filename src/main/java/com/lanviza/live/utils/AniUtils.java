package com.lanviza.live.utils;

import android.view.View;

/**
 * View animation helpers.
 */
public class AniUtils {
    /**
     * Offsets the view by x, y pixels from its laid-out position.
     */
    public static void translate(View view, float x, float y) {
        // Sets, not adds: two calls with x of 10 leave the offset at 10.
        view.setTranslationX(x);
        view.setTranslationY(y);
    }
}
