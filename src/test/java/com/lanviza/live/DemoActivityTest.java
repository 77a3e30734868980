/*
 * Robolectric test of the demo activity's linout container. It checks that the container holds
 * exactly two focusable text tiles, labelled 1 and 2, that the second sits 200 px to the right of
 * the first, and that the second can take focus.
 */
package com.lanviza.live;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The demo screen's two tiles. */
public class DemoActivityTest extends LiveTestBase {

    @Test
    public void twoFocusableTilesTheSecondBesideTheFirst() {
        // setup() runs create, start, resume and visible, so views are laid out before their
        // positions are read.
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        ViewGroup linout = activity.findViewById(R.id.linout);
        assertEquals(2, linout.getChildCount());
        TextView first = (TextView) linout.getChildAt(0);
        TextView second = (TextView) linout.getChildAt(1);
        assertEquals("1", first.getText().toString());
        assertEquals("2", second.getText().toString());
        assertTrue(first.isFocusable() && second.isFocusable());
        // Delta 0 demands an exact match, so any change to the first tile's width or spacing
        // breaks this check.
        assertEquals(first.getX() + 200, second.getX(), 0);
        assertTrue(second.requestFocus());
        assertTrue(second.isFocused());
    }
}
