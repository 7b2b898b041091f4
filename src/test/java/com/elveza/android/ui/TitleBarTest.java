package com.elveza.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import com.elveza.android.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The title bar of a screen: its back and search buttons, and a stock's code with its tags. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    @Test
    public void boundBarOpensSearchAndGoesBack() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        TitleBar bar = new TitleBar(screen);
        bar.setActivity(screen);
        bar.getRightButton().performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.elveza.android.module.launcher.internal.search.SearchActivity",
                next.getComponent().getClassName());
        bar.findViewById(R.id.leftButton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void stockCodeShowsItsTagsAndKeepsItOnABlankCode() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        TitleBar bar = new TitleBar(screen);
        TextView code = (TextView) bar.findViewById(R.id.titleCode);
        bar.setCodeTags("600000", new CharSequence[]{"R", "HK"});
        assertEquals("600000  R   HK ", code.getText().toString());
        Spanned text = (Spanned) code.getText();
        Object[] spans = text.getSpans(0, text.length(), Object.class);
        assertEquals(2, spans.length);
        assertEquals(" R ", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals(" HK ", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());

        // A reply without a code ("null") leaves the shown code alone; a new code replaces the tags.
        bar.setCodeText("null");
        assertEquals("600000  R   HK ", code.getText().toString());
        bar.setCodeText("000001");
        assertEquals("000001", code.getText().toString());
    }
}
