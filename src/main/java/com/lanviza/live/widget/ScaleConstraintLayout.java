/*
 * A ConstraintLayout that makes itself focusable and clickable and zooms while focused. On each
 * focus change it asks the helper to animate its scale up on gain and back to 1 on loss.
 */
package com.lanviza.live.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.FocusHighlight;

/**
 * Focusable, clickable ConstraintLayout that zooms while focused.
 */
public class ScaleConstraintLayout extends ConstraintLayout {
    /**
     * ZOOM_FACTOR_XSMALL is not ZOOM_FACTOR_NONE, so the helper picks its 1.1 scale; the dimmer
     * flag has no effect on plain views.
     */
    private final MyFocusHighlightHelper.BrowseItemFocusHighlight focusHighlight =
            new MyFocusHighlightHelper.BrowseItemFocusHighlight(FocusHighlight.ZOOM_FACTOR_XSMALL, false);

    public ScaleConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in code so the layout takes D-pad focus even when its XML does not ask for it.
        setFocusable(true);
        setClickable(true);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The super call runs first so the view's focus state is updated before the zoom starts.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusHighlight.onItemFocused(this, gainFocus);
    }
}
