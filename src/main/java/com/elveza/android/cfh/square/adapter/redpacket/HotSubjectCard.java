/*
 * Binds a hot-subject card with a horizontal carousel that pages one subject at a time, dot
 * indicators and a "more" link. Dragging past the first or last page stretches the list, which
 * springs back on release, and a timer advances the page every five seconds. fillSubjectCard sizes
 * the container, reuses or creates the adapter and layout manager, then attaches scroll, touch and
 * timer logic that all share currentIndex. The scroll listener and the timer move currentIndex and
 * the indicator. The touch listener sets touching, which the timer thread reads to pause, and
 * overscrolled, which drives the spring-back on release.
 */
package com.elveza.android.cfh.square.adapter.redpacket;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.hotsubject.HotSubjectListActivity;
import com.elveza.android.cfh.square.adapter.HotSubjectAdapter;
import com.elveza.android.cfh.ui.IndicatorPointTips;
import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.service.square.bean.HotSubjectBean;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 热门话题推荐
 */
public class HotSubjectCard extends ItemViewAdapter {
    /**
     * 数据 bean
     */
    private HotSubjectBean hotSubject;

    /**
     * Index of the page in view. It is written by the scroll listener on idle, by the timer thread
     * and by its UI runnable, and is read by the touch listener to detect the first and last page.
     */
    private int currentIndex;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while it is set the timer skips its
     * tick.
     */
    private boolean touching = false;

    /**
     * Left edge captured from the container at bind time and used as the target of the spring-back
     * animation.
     */
    private int restLeft;
    /**
     * Despite the names, these hold the coordinates of the previous intercepted event, because
     * they are overwritten after every event, so MOVE deltas are per event, not measured since the
     * press.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Set once a drag past the first or last page has shifted the list's left edge; cleared when
     * the spring-back starts.
     */
    private boolean overscrolled = false;
    private Timer autoScrollTimer;

    @Override
    public void bindData(ItemViewHolder holder, Object bean, int position) {
        HotSubjectBean hotSubject = (HotSubjectBean) bean;
        fillSubjectCard(holder, hotSubject, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_square_hot_subject;
    }

    public void fillSubjectCard(ItemViewHolder holder, HotSubjectBean subject, final int position) {
        // Identity check: binding the same bean object again does nothing.
        if (hotSubject == subject) return;

        hotSubject = subject;

        // May be null; the "more" link then does nothing and the timer cancels itself on its first
        // tick.
        final Activity hostActivity = holder.getContextMap().get(ListenerKeys.activityKey);

        TextView more = (TextView) holder.getView(R.id.more);
        more.setVisibility(TextUtils.equals(subject.showMore, "1") ? View.VISIBLE : View.GONE);

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("homepage.hot.card.stock", v).report();
                Tracking.newEvent("homepage.list.hot", v).put("infoCode", "position=" + position + ",infoType=5100").report();
                if (hostActivity != null) {
                    Intent intent = new Intent(hostActivity, HotSubjectListActivity.class);
                    hostActivity.startActivity(intent);
                }
            }
        });

        final IndicatorPointTips indicator = (IndicatorPointTips) holder.getView(R.id.pager_indicator);
        // Sets one dot per subject with index 0 selected.
        indicator.setPointSize(subject.dataList.size(), 0);

        final RelativeLayout container = (RelativeLayout) holder.getView(R.id.container);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        int padding = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_12dp);
        double width = ScreenMetrics.getScreenWidth() - padding * 2;
        // Height keeps a 300:702 ratio to the padded screen width. For example, a 1080 px screen
        // with 36 px padding gives a width of 1008 and a height of 430.
        layoutParams.height = (int) ((300 * width) / 702.0);
        container.setLayoutParams(layoutParams);

        restLeft = container.getLeft();

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);

        final HotSubjectAdapter adapter;

        // A recycler with no adapter gets a new one configured here; an adapter already attached
        // is reconfigured in the else branch below.
        if (recyclerView.getAdapter() == null) {
            adapter = new HotSubjectAdapter();
            adapter.configure(
                    subject.dataList,
                    position,
                    TextUtils.equals(subject.showVisitNum, "1"),
                    TextUtils.equals(subject.showDiscusNum, "1")
            );
        } else {
            adapter = (HotSubjectAdapter) recyclerView.getAdapter();
        }

        final LinearLayoutManager layoutManager;

        if (recyclerView.getLayoutManager() == null) {
            layoutManager = new LinearLayoutManager(AppContextHolder.getContext(),
                    LinearLayoutManager.HORIZONTAL, false);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // attachToRecyclerView throws IllegalStateException when a fling listener is already
            // set, so it is cleared before the PagerSnapHelper attaches.
            recyclerView.setOnFlingListener(null);

            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(recyclerView);
        } else {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            adapter.configure(
                    subject.dataList,
                    position,
                    TextUtils.equals(subject.showVisitNum, "1"),
                    TextUtils.equals(subject.showDiscusNum, "1")
            );
            adapter.notifyDataSetChanged();
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // currentIndex and the dots are synced to the first visible item only when
                // scrolling has stopped on a different page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && currentIndex != layoutManager.findFirstVisibleItemPosition()) {
                    currentIndex = layoutManager.findFirstVisibleItemPosition();
                    indicator.setPointSize(subject.dataList.size(), currentIndex);
                }
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                int x = (int) e.getX();
                int y = (int) e.getY();

                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Keeps the parent from taking the gesture; a MOVE that is more vertical
                        // than horizontal hands it back below unless an edge drag is under way.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        touching = true;
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (overscrolled) {
                            // Animates the left edge back to restLeft at one millisecond per
                            // pixel, so 60 px away takes 60 ms.
                            ValueAnimator animator = ValueAnimator.ofInt(rv.getLeft(), restLeft);
                            animator.setDuration(Math.abs(rv.getLeft() - restLeft));
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    rv.setLeft((Integer) animation.getAnimatedValue());
                                }
                            });
                            animator.start();
                            overscrolled = false;
                        }
                        touching = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(touchDownX - x) < Math.abs(touchDownY - y) && !overscrolled) {
                            rv.getParent().requestDisallowInterceptTouchEvent(false);
                        }

                        // On the first page a rightward move shifts the left edge by the same
                        // amount, so x going from 100 to 130 moves it 30 px right. The last-page
                        // case below mirrors this for leftward moves.
                        if (currentIndex == 0 && touchDownX - x < 0) {
                            rv.setLeft(rv.getLeft() - touchDownX + x);
                            overscrolled = true;
                        }

                        if (currentIndex == subject.dataList.size() - 1 && touchDownX - x > 0) {
                            rv.setLeft(rv.getLeft() + x - touchDownX);
                            overscrolled = true;
                        }
                        break;
                }

                touchDownX = x;
                touchDownY = y;

                // Never intercepts, so the RecyclerView goes on handling the events itself.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        final int size = subject.dataList.size();

        // Auto-advance runs only when there is more than one subject.
        if (size > 1) {
            // Cancels the timer from an earlier bind so only one keeps ticking.
            if (autoScrollTimer != null) {
                autoScrollTimer.cancel();
                autoScrollTimer.purge();
                autoScrollTimer = null;
            }

            autoScrollTimer = new Timer();
            // Fires first after 5 s and then every 5 s on the Timer's own thread, which is why the
            // UI work is posted to the activity.
            autoScrollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (hostActivity == null) {
                        autoScrollTimer.cancel();
                        autoScrollTimer.purge();
                        autoScrollTimer = null;
                        return;
                    }

                    if (touching) return;

                    // Resyncs with any page the user swiped to before advancing.
                    currentIndex = layoutManager.findFirstVisibleItemPosition();

                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Wraps past the last page, so with 4 subjects index 3 becomes 0.
                            currentIndex += 1;
                            if (currentIndex >= size) currentIndex = 0;
                            indicator.setPointSize(subject.dataList.size(), currentIndex);
                            recyclerView.smoothScrollToPosition(currentIndex % size);
                        }
                    });
                }
            }, 5 * 1000, 5 * 1000);
        }
    }
}
