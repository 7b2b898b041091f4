package com.elveza.android.logevent.ui.scroll;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.config.ScrollLogEventConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Exposure timing of a list row: a row that no longer takes any room on screen stops being timed.
 */
@RunWith(RobolectricTestRunner.class)
public class LogEventScrollDelegateTest {

    @Test
    public void aRowCollapsedToNoHeightEndsItsExposure() {
        Boolean enabled = ScrollLogEventConfig.isEnable.get();
        ScrollLogEventConfig.isEnable.update(true);
        try {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            final View row = new View(page) {
                @Override
                public int getWindowVisibility() {
                    return VISIBLE; // the test window is never shown, a device's is
                }
            };
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
            RecyclerView list = new RecyclerView(page);
            list.setLayoutManager(new LinearLayoutManager(page));
            list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                    return new RecyclerView.ViewHolder(row) { };
                }
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
                public int getItemCount() { return 1; }
            });
            page.setContentView(list);
            ShadowLooper.idleMainLooper();
            LogEventScrollDelegate delegate = new LogEventScrollDelegate(row);
            delegate.setId("collapsed-row");
            delegate.onAttachedToWindow();
            Rect screen = new Rect();
            list.getGlobalVisibleRect(screen);
            delegate.setVisibleRect(screen);
            LogEventScrollDelegate.ExposureRecord record = LogEventScrollManager.getInstance().getRecord("collapsed-row");
            assertNull(record.endTime);

            row.getLayoutParams().height = 0;
            row.requestLayout();
            ShadowLooper.idleMainLooper();
            delegate.setVisibleRect(screen);
            assertNotNull(record.endTime);
        } finally {
            ScrollLogEventConfig.isEnable.update(enabled);
        }
    }
}
