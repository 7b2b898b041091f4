/*
 * Floats item views across the view from right to left in rows. Added views wait in a queue, and a
 * main-thread handler checks the head of the queue about every 500 ms. The handler moves an item
 * on only when hasRoomFor allows it. scrollItem then adds the item as a child, puts it on the row
 * chosen by getBestLine and animates its left edge over 2500 ms, removing it at the end. Row
 * height comes from the first measured item plus a 12 dp gap, and lineSlots records the latest
 * item per row. onLayout does nothing, so children are positioned only by explicit layout calls.
 */
package com.elveza.android.lib.emma.view.barrage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.lib.emma.util.DeviceUtils;
import com.elveza.android.lib.hybrid.support.emma.AppContextProvider;
import com.elveza.android.lib.hybrid.support.emma.R;
import com.elveza.android.util.ImageUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class BarrageView extends ViewGroup {

    /**
     * One entry per row: the latest item started in that row, or null when the row is free.
     */
    private List<View> lineSlots;
    /**
     * Views waiting for a row, released in insertion order.
     */
    private List<View> pendingItems;

    private SparseArray<LinkedList<View>> lineItems;
    private int lineCount;
    private int lineHeight = -1;
    private int lineGap;

    public long interval;
    public int count = 0;

    private Random random = new Random();
    private int scrollOffset = 0;
    /**
     * 40 dp in pixels, the unit for the animation keyframes.
     */
    private int baseUnit = DeviceUtils.dpToPx(AppContextProvider.getAppContext(), 40.0F);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    public BarrageView(Context context) {
        super(context);
        initLists();
    }

    public BarrageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLists();
    }

    public BarrageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLists();
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Polling stops once the host activity is finishing, so no views are added to a
            // closing screen; the queue is left as it is.
            if (BarrageView.this.getContext() != null
                    && BarrageView.this.getContext() instanceof Activity
                    && ((Activity) BarrageView.this.getContext()).isFinishing()) {
                handler.removeMessages(0);
                return;
            }
            if (!pendingItems.isEmpty()) {
                View pendingItem = pendingItems.get(0);
                // Measured against this view's size so the item's width is known before deciding
                // whether it fits.
                pendingItem.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
                int width = pendingItem.getMeasuredWidth();
                int height = pendingItem.getMeasuredHeight();
                // The first item fixes the row height for good. If this runs before the view has a
                // height, lineCount is 0 and a single row is used.
                if (lineHeight == -1) {
                    lineHeight = height;
                    updateLineCount();
                }
                // An item that does not fit stays at the head of the queue and is retried on the
                // next tick.
                if (hasRoomFor(width)) {
                    pendingItems.remove(0);
                    scrollItem(pendingItem);
                }
            }
            if (pendingItems.isEmpty()) {
                // The loop stops when the queue is empty; addBarrageItemFull restarts it.
                handler.removeMessages(0);
            } else {
                sendEmptyMessageDelayed(0, 500);
            }
        }
    };

    private void initLists() {
        lineSlots = new ArrayList<>();
        pendingItems = new ArrayList<>();
        lineItems = new SparseArray<>();
    }

    public void addBarrageItemFull(View barrageItemView) {
        // queued items are released one by one by the handler
        pendingItems.add(barrageItemView);

        // The loop starts only if no tick is pending, so repeated adds never run two loops at
        // once.
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }

    public void addBarrageItemFull(String name, String headUrl) {
        // The layout must contain iv_linkmic_name and iv_linkmic_head.
        View barrageItemView = LayoutInflater.from(AppContextProvider.getAppContext()).inflate(R.layout.emma_barrage_item, null);
        TextView nameView = barrageItemView.findViewById(R.id.iv_linkmic_name);
        nameView.setText(name);
        ImageView headView = barrageItemView.findViewById(R.id.iv_linkmic_head);
        ImageUtil.loadImage(headUrl, headView);
        addBarrageItemFull(barrageItemView);
    }

    private void scrollItem(final View item) {
        item.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        final int width = item.getMeasuredWidth();
        final int height = item.getMeasuredHeight();
        if (lineHeight == -1) {
            lineHeight = height;
            updateLineCount();
        }
        // Keyframes for the left edge. With a 1080 px width and baseUnit 120, x runs 1080, 240,
        // 180, 144, 120, -1080: a fast entry, a slow drift near the left, then an exit off-screen.
        // The five spans get equal fractions of the time, and the decelerate curve is applied over
        // the whole run.
        int[] trackXs = new int[]{getWidth(), baseUnit * 2, (int) (baseUnit * 1.5), (int) (baseUnit * 1.2), baseUnit, -getWidth()};
        final ValueAnimator animator = ValueAnimator.ofInt(trackXs);
        final int line = getBestLine();
        animator.setDuration(2500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int x = (int) valueAnimator.getAnimatedValue();
                // Row top = row × (lineHeight + lineGap) + half the gap. With lineHeight 90 and
                // gap 36, row 2 starts at 2 × 126 + 18 = 270.
                final int top = line * (lineHeight + lineGap) + (lineGap / 2);
                final int right = x + width;
                final int bottom = top + height;
                item.layout(x, top, right, bottom);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                removeView(item);
                // The slot is freed only if this item is still the row's latest; if a newer item
                // has taken the row, it keeps the slot.
                int lastIndex = lineSlots.indexOf(item);
                if (lastIndex >= 0) {
                    lineSlots.set(lastIndex, null);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // onLayout is empty, so this manual layout places the item just off the right edge before
        // the first animation frame.
        final int left = getWidth();
        final int top = (lineHeight + lineGap) * line + (lineGap / 2);
        item.layout(left,
                top, left + width, top + height);
        item.invalidate();
        // Valid because updateLineCount always leaves at least one slot and getBestLine returns an
        // index within them.
        lineSlots.set(line, item);
        animator.start();
    }

    private void updateLineCount() {
        lineGap = DeviceUtils.dpToPx(getContext(), 12.0F);
        // For example, a height of 600 with rows of 90 + 36 gives 600 / 126 = 4 rows.
        lineCount = getHeight() / (lineHeight + lineGap);
        for (int i = 0; i < lineCount; i++) {
            lineSlots.add(i, null);
        }
        // Keeps one row when the view is shorter than one row or not laid out yet.
        if (lineSlots.isEmpty()) {
            lineSlots.add(0, null);
        }
    }

    private int getBestLine() {
        // A free row wins. Otherwise the row whose latest item has the smallest right + width is
        // used, with ties going to the later row. For values 700 and 550, the second row is
        // picked.
        for (int i = 0; i < lineSlots.size(); i++) {
            if (lineSlots.get(i) == null) {
                return i;
            }
        }
        int blankLine = 0;
        float minRight = Integer.MAX_VALUE;
        for (int i = 0; i < lineSlots.size(); i++) {
            if ((lineSlots.get(i).getRight() + lineSlots.get(i).getWidth()) <= minRight) {
                minRight = lineSlots.get(i).getRight() + lineSlots.get(i).getWidth();
                blankLine = i;
            }
        }
        return blankLine;
    }

    private boolean hasRoomFor(int width) {
        for (int i = 0; i < lineSlots.size(); i++) {
            if (lineSlots.get(i) == null) {
                return true;
            }
        }
        // With no free row, an item fits if some row's latest item has its left edge below 35% of
        // the new width. For a width of 300, the limit is 105, so a left edge of 100 allows it and
        // 120 does not.
        int safeRoom = (int) (width * 0.35);
        for (int i = 0; i < lineSlots.size(); i++) {
            if (lineSlots.get(i).getLeft() < safeRoom) {
                return true;
            }
        }
        return false;
    }

    /**
     * Left empty so layout passes never move the children that the animator is placing.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

}
