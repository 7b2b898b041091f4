package com.elveza.android.kline.intervalstatistics;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The interval statistics view's test page: its button sets a 200-bar axis and the bars 20 to 80. */
@RunWith(RobolectricTestRunner.class)
public class IntervalStatisticsViewScreenTest {

    @Test
    public void buttonSelectsBarsTwentyToEighty() {
        TestKLineIntervalStatisticsViewActivity screen =
                Robolectric.buildActivity(TestKLineIntervalStatisticsViewActivity.class).setup().get();
        View statistics = screen.findViewById(R.id.statistics_view);
        screen.findViewById(R.id.button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, statistics.getVisibility());
        // the region's edges, set as bar centres, read back as the bar indices
        assertEquals("startIndex:20\nendIndex:80", ((TextView) screen.findViewById(R.id.text)).getText().toString());
    }
}
