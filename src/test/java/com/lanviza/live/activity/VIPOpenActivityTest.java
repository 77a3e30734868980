/*
 * Builds the VIP open activity through its full Robolectric setup and checks what it puts in the
 * content frame: a FrameLayout whose background is a solid colour equal to the app's black colour
 * resource.
 */
package com.lanviza.live.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanviza.live.LiveTestBase;
import com.lanviza.live.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The VIP open screen shows its layout. */
public class VIPOpenActivityTest extends LiveTestBase {

    @Test
    public void showsItsLayout() {
        VIPOpenActivity activity = Robolectric.buildActivity(VIPOpenActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        // The cast assumes a ColorDrawable background; any other drawable fails with a
        // ClassCastException rather than an assertion message.
        assertEquals(activity.getColor(R.color.black), ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
    }
}
