/*
 * Batches chat items into a DanmuAdapter on a repeating 500 ms tick. addData only queues an item.
 * The tick, started by initAdataper, moves everything queued into the adapter, scrolls to the last
 * entry and reposts itself. The loop stops when the view is detached and restarts on attach once
 * an adapter exists.
 */
package com.elveza.emlive.million.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

import com.elveza.emlive.million.view.adapter.DanmuAdapter;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.live.ui.LiveMessageLayout;
import com.elribex.android.util.DelayedTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MillionMessageLayout extends LiveMessageLayout {

    /**
     * Copy-on-write lets addData add items while a tick is copying the list.
     */
    private List<ChatMessageItem> mQueue = new CopyOnWriteArrayList<>();

    private DanmuAdapter mDanmuAdapter;
    private DelayedTask mHandler = new DelayedTask();

    private final int mDelayTime = 500;

    public MillionMessageLayout(Context context) {
        super(context);
    }

    public MillionMessageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MillionMessageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before any item can be shown; it also posts the first tick.
     */
    public void initAdataper(FragmentManager fragmentManager) {
        mDanmuAdapter = new DanmuAdapter(fragmentManager);
        mRecyclerView.setAdapter(mDanmuAdapter);
        mHandler.postDelayed(mUpdateRunnable, mDelayTime);
    }

    public void addData(ChatMessageItem item) {
        mQueue.add(item);
    }

    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            updateData();
            // Reposting from inside run keeps a single self-renewing tick rather than a fixed-rate
            // timer.
            mHandler.postDelayed(mUpdateRunnable, mDelayTime);
        }
    };

    private void updateData() {
        if (mQueue.size() > 0) {
            // The snapshot goes to the adapter and is then removed from the queue, so items added
            // after the copy wait for the next tick.
            List<ChatMessageItem> batch = new ArrayList<>(mQueue);
            mDanmuAdapter.addData(batch);
            mQueue.removeAll(batch);
            if (mDanmuAdapter.getItemCount() >= 1) {
                smoothScrollToPosition(mDanmuAdapter.getItemCount() - 1);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tick only restarts once initAdataper has set the adapter. Removing pending callbacks
        // first keeps two copies of the runnable from running.
        if (mHandler != null && mDanmuAdapter != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(mUpdateRunnable, mDelayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }
}
