package com.elveza.android.lib.player.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A content view laid over an anchor view at given bounds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatingOverlayTest {

    @Test
    public void overlayMovedAgainOverAFrameShowsAtTheNewBounds() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout anchor = new FrameLayout(app);
        View content = new View(app);
        FloatingOverlay overlay = FloatingOverlay.create(anchor, content);

        overlay.setBounds(new Rect(0, 0, 100, 50));
        overlay.setBounds(new Rect(20, 30, 220, 130));
        anchor.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        anchor.layout(0, 0, 400, 400);

        assertEquals(new Rect(20, 30, 220, 130),
                new Rect(content.getLeft(), content.getTop(), content.getRight(), content.getBottom()));
    }
}
