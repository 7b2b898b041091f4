package com.elveza.android.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The chart tabs of the stock screens: a tap selects the tab under the finger. */
@RunWith(RobolectricTestRunner.class)
public class IndexBarTest {

    @Test
    public void aTapJustPastTheLastTabSelectsTheLastTab() {
        IndexBar bar = new IndexBar(Robolectric.buildActivity(Activity.class).setup().get());
        bar.setButtons("分时", "日K", "周K");
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 300, 40);
        final List<Integer> clicked = new ArrayList<>();
        bar.setOnIndexClickListener(new IndexBar.IndexClickListener() {
            @Override
            public void onIndexClicked(int index) {
                clicked.add(index);
            }

            @Override
            public void onIndexClickedAgain(int index) {
            }
        });
        // The release lands a few pixels right of the bar, still inside the touch slop.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 305, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 305, 20, 0));
        bar.onClick(bar);
        assertEquals("[2]", clicked.toString());
        assertEquals(2, bar.getPressedIndex());
    }
}
