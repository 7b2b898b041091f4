package com.elveza.android.gubainfo.dougu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import com.elveza.android.content.R;
import com.elveza.config.DouGuConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The stock-opinion (dougu) post editor: it loads the dougu publish page, and its toolbar switches
 * between the emoji panel, the "more" panel and the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class DouGuPostEditorScreenTest {

    @Test
    public void editorLoadsThePublishPageAndSwitchesItsPanels() {
        DouGuConfig.douGuArticleH5Host.update("http://127.0.0.1:9/dg");
        DouGuActivity screen = Robolectric.buildActivity(DouGuActivity.class).setup().get();
        assertEquals("http://127.0.0.1:9/dg/publish/index.html",
                Shadows.shadowOf((WebView) screen.findViewById(R.id.h5view)).getLastLoadedUrl());

        View more = screen.findViewById(R.id.ui_more);
        View faces = screen.findViewById(R.id.face_view_layout);
        View smile = screen.findViewById(R.id.image_smile);

        screen.findViewById(R.id.image_more).performClick();
        assertEquals(View.VISIBLE, more.getVisibility());

        // The emoji panel replaces the "more" panel.
        smile.performClick();
        assertTrue(smile.isSelected());
        assertEquals(View.VISIBLE, faces.getVisibility());
        assertEquals(View.GONE, more.getVisibility());

        // The keyboard button closes both.
        screen.findViewById(R.id.btn_input_board).performClick();
        assertEquals(View.GONE, faces.getVisibility());
        assertEquals(View.GONE, more.getVisibility());
        assertFalse(screen.isFinishing());
    }
}
