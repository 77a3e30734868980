package com.lanviza.live.widget;

import android.view.View;

import androidx.leanback.widget.FocusHighlight;

/**
 * Focus zoom for plain views, usable outside an ItemBridgeAdapter.
 */
public class MyFocusHighlightHelper {

    /**
     * Scales a view up when it gains focus and back when it loses it. Each view keeps its own
     * animation (View.animate()), so one instance can serve many views. zoomIndex 0 means no
     * zoom; the dimmer only applies to leanback shadow containers, so plain views ignore it.
     */
    public static class BrowseItemFocusHighlight {
        private static final int DURATION = 150;
        private final float scale;

        public BrowseItemFocusHighlight(int zoomIndex, boolean useDimmer) {
            // Any zoom index other than none gets the same 1.1 scale.
            scale = zoomIndex == FocusHighlight.ZOOM_FACTOR_NONE ? 1f : 1.1f;
        }

        public void onItemFocused(View view, boolean hasFocus) {
            float s = hasFocus ? scale : 1f;
            // A new animate() call on the same view replaces its running scale animation, so quick
            // focus changes don't stack.
            view.animate().scaleX(s).scaleY(s).setDuration(DURATION).start();
        }
    }
}
