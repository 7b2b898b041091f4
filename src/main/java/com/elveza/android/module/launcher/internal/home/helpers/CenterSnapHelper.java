/*
 * Snaps a horizontally scrolling RecyclerView with a LinearLayoutManager so that an item's leading
 * edge lines up with the list's start padding. At rest, findSnapView picks the item to align, and
 * calculateDistanceToFinalSnap measures how far to move. On a fling, findTargetSnapPosition picks
 * a target position, and the scroller from createSnapScroller reuses the same distance calculation
 * once that item is laid out. Vertical scrolling is never snapped: the y distance is always zero,
 * and both finders return nothing unless the layout manager scrolls horizontally. Both finders
 * also return nothing once the last item is fully visible, so the end of the list stays where it
 * stopped.
 */
package com.elveza.android.module.launcher.internal.home.helpers;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * RecyclerView 对象滑动结束后 能停靠在起始位置的 Helper
 */
public class CenterSnapHelper extends SnapHelper {

    /**
     * Kept so the snap scroller can reach the list's context and current layout manager; it is
     * null after attachToRecyclerView(null).
     */
    private RecyclerView recyclerView;

    /**
     * Stores the list before delegating, so the scroller built later in createSnapScroller can use
     * it; passing null clears it.
     */
    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * 计算 View 停靠到起始位置需要滑动的距离
     * int[0] 为水平方向的需要滑动距离  int[1] 为垂直方向的需要滑动距离
     *
     * @param layoutManager LayoutManager
     * @param targetView    要停靠的View
     * @return 需要滑动的距离数组[dx, dy]
     */
    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Index 1 is never written, so dy keeps Java's default 0; index 0 also stays 0 when the
        // manager cannot scroll horizontally.
        int[] distances = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper orientationHelper = getHorizontalHelper(layoutManager);
            distances[0] = distanceToStart(targetView, orientationHelper);
        } else {
            distances[0] = 0;
        }

        return distances;
    }

    /**
     * 计算 View 的起始边到 RecyclerView 起始内边距的距离
     *
     * @param targetView    要停靠的View
     * @param helper        OrientationHelper
     * @return 要移动的距离
     */
    private int distanceToStart(View targetView, OrientationHelper helper) {
        // Positive when the item starts to the right of the padding edge: a start of 120 with a
        // padding of 16 gives 104, which scrolls the content left by 104 px. An item partly
        // scrolled off to the left gives a negative value and moves back right.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    /**
     * 最终找到要指定显示的View
     *
     * @param layoutManager LayoutManager
     * @return 要停靠的View
     */
    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = getHorizontalHelper(layoutManager);
            return findCenterSnapView(layoutManager, helper);
        }
        return null;
    }

    /**
     * Chooses the view a fling should land near; velocityY is not read. It returns null when
     * nothing is visible, when the last item is already fully shown, or for a non-linear manager.
     * A velocityX above 10 px/s, while the first visible item's end still lies past x = 0, jumps
     * to the view three positions further on, which is null if that view is not laid out;
     * otherwise the first visible item is used.
     */
    private View findFlingSnapView(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            if (findFirstVisibleItemPosition == RecyclerView.NO_POSITION) {
                return null;
            }

            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == (layoutManager.getItemCount() - 1)) {
                return null;
            }

            View firstFromView = layoutManager.findViewByPosition(findFirstVisibleItemPosition);
            if (velocityX > 10 && helper.getDecoratedEnd(firstFromView) > 0) {
                findFirstVisibleItemPosition += 3;
                return layoutManager.findViewByPosition(findFirstVisibleItemPosition);
            }
            return firstFromView;

        }
        return null;
    }

    /**
     * Settles on the first visible item while its decorated end lies at least half its width from
     * the left edge and above 0; otherwise it takes the view three positions further on. Example:
     * a width of 300 and an end of 160 keeps the first item, while an end of 100 moves on to first
     * + 3. The same null cases as the fling search apply.
     */
    private View findCenterSnapView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            if (findFirstVisibleItemPosition == RecyclerView.NO_POSITION) {
                return null;
            }

            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() ==
                (layoutManager.getItemCount() - 1)) {
                return null;
            }

            View firstFromView = layoutManager.findViewByPosition(findFirstVisibleItemPosition);
            if (helper.getDecoratedEnd(firstFromView) >=
                helper.getDecoratedMeasurement(firstFromView) / 2 && helper.getDecoratedEnd(firstFromView) > 0) {
                return firstFromView;
            } else {
                return layoutManager.findViewByPosition(findFirstVisibleItemPosition + 3);

            }
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        View currentView = null;
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper orientationHelper = getHorizontalHelper(layoutManager);
            // 最终定位的view
            currentView = findFlingSnapView(layoutManager, velocityX, velocityY,orientationHelper);
        }

        // No candidate view means NO_POSITION, which makes SnapHelper skip the targeted fling; the
        // list then flings freely and snaps through findSnapView when it settles.
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        // A positive velocity on the scrolling axis counts as forward; zero or negative keeps the
        // candidate position unchanged.
        boolean forwardDirection = layoutManager.canScrollHorizontally() ? velocityX > 0 : velocityY > 0;

        boolean reverseLayout = false;
        // Reverse layout is detected from the direction toward the last item: a negative vector
        // component means positions grow toward the start, so moving forward has to subtract.
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider = (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
            PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
            if (vectorForEnd != null) {
                reverseLayout = vectorForEnd.x < 0 || vectorForEnd.y < 0;
            }
        }

        // Example: a candidate at position 8 with a forward fling gives 9 in a normal layout and 7
        // in a reversed one; a backward fling returns 8 in both.
        if (reverseLayout) {
            currentPosition = forwardDirection ? currentPosition - 1 : currentPosition;
        } else {
            currentPosition = forwardDirection ? currentPosition + 1 : currentPosition;
        }

        return currentPosition;
    }

    private OrientationHelper horizontalHelper;

    /**
     * 获取对应RecyclerView 的方向
     *
     * @param layoutManager LayoutManager 对象
     * @return OrientationHelper
     */
    private OrientationHelper getHorizontalHelper(
        RecyclerView.LayoutManager layoutManager) {
        // Created lazily from the first layout manager passed in and reused afterwards, so it
        // stays bound to that manager even if the list's manager later changes.
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        return horizontalHelper;
    }

    @Nullable
    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        // Managers that cannot supply scroll vectors get no scroller, and SnapHelper then does not
        // run a targeted fling.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                // Distances are recomputed when the target view is laid out, so the animation ends
                // with the item exactly at the start padding. When the computed time is not
                // positive, the action is left unchanged.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int[] snapDistances = calculateDistanceToFinalSnap(layoutManager, targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                // 根据此种状态滑动至终点
                final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This means 40 ms per inch. At 480 dpi it is about 0.083 ms per pixel, roughly 83
                // ms to cover 1000 px before the deceleration adjustment.
                return 40f / displayMetrics.densityDpi;
            }
        };
    }

}
