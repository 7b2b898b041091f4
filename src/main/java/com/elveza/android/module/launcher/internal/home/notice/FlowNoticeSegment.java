/*
 * Shows up to five notice items in a scrolling marquee that is inflated from a ViewStub only when
 * the first non-empty list arrives. setItems trims and stores the list and inflates the view on
 * demand, while onResume and onPause start and stop the marquee only if it exists and has items.
 * Tapping the view reports a tracking event for the item the marquee currently shows and opens
 * that item's jump URL.
 */
package com.elveza.android.module.launcher.internal.home.notice;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.view.BaseListAdapter;
import com.elveza.android.berlin.ui.view.MarqueeLayout;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近5条公告的的片段
 */
public class FlowNoticeSegment extends Segment {
    /**
     * Inflated once by ensureViewInflated; until then no view has been set and marqueeLayout and
     * adapter stay null.
     */
    private ViewStub viewStub;
    private boolean inflated;
    private MarqueeLayout marqueeLayout;
    private NoticeAdapter adapter;
    /**
     * setItems clears and refills this same list rather than replacing it, because the adapter and
     * the click handler were both given this list object.
     */
    private List<AdItem> items = new ArrayList<>();

    public FlowNoticeSegment(Fragment fragment, ViewStub viewStub) {
        super(fragment, null);
        this.viewStub = viewStub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 视图只有在有数据时才会初始化, 因此 marqueeLayout 可能为空, 这里一定要判空
        if (marqueeLayout != null && !CollectionUtils.isEmpty(items)) {
            marqueeLayout.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (marqueeLayout != null && !CollectionUtils.isEmpty(items)) {
            marqueeLayout.stop();
        }
    }

    public void setItems(List<AdItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            this.items.clear();
            if (inflated) {
                getView2().setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (marqueeLayout != null) {
                marqueeLayout.reset();
            }
        } else {
            // Only the first five are kept, e.g. seven items become items 0 to 4; content equal to
            // what is already shown is then skipped, so identical data does not restart the
            // marquee.
            if (items.size() > 5) {
                items = items.subList(0, 5);
            }
            if (!items.equals(this.items)) {
                // 先调用ensureViewInflated, 再设置可见性, 保证执行顺序.
                ensureViewInflated();
                getView2().setVisibility(View.VISIBLE);
                this.items.clear();
                this.items.addAll(items);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (marqueeLayout != null) {
                    marqueeLayout.reset();
                    marqueeLayout.start();
                }
            }
        }
    }

    private void ensureViewInflated() {
        if (!inflated) {
            // The flag set below keeps the stub from being inflated twice; the view set here is
            // what getView2 returns from then on.
            setView(viewStub.inflate());
            marqueeLayout = findViewById2(R.id.marquee_layout);
            adapter = new NoticeAdapter(items);
            marqueeLayout.setAdapter(adapter);
            getView2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index comes from the marquee and can outrun the list after it was
                    // cleared, e.g. position 0 with an empty list, so it is checked before
                    // reading.
                    int currentPosition = marqueeLayout.getCurrentPosition();
                    if (currentPosition >= items.size()) {
                        return;
                    }
                    AdItem item = items.get(currentPosition);

                    Tracking.newEvent(" jgg.pmd", (View) null)
                            .addParam("infoCode", item.getTitle())
                            .report();

                    ActivityLauncher.openUrl(v.getContext(), item.getJumpurl());
                }
            });
            inflated = true;
        }
    }

    private static class NoticeAdapter extends BaseListAdapter<AdItem> {

        public NoticeAdapter(List<AdItem> items) {
            super(items);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_notice_board;
        }

        @Override
        protected void bindView(View convertView, int position, AdItem item) {
            TextView title = convertView.findViewById(R.id.title);
            title.setText(item.getTitle());
        }
    }
}
