/*
 * Turns ViewPager scroll callbacks into onPositionScrolled calls that subclasses implement. One
 * listener, created on the first bind, records the selected page and the scroll state and feeds
 * each scroll event to handleScroll. handleScroll compares the combined position with the previous
 * one to find the direction, then picks the page and fraction to report. dispatchPosition passes
 * the call on only for the selected page, during a drag, or when forced after the pager settles.
 */
package com.elveza.android.news.ui;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

public abstract class PagerBinder {

    private OnPageChangeListener pageListener;

    private int scrollState;
    private int selectedPosition;
    private float lastPositionOffset;

    public void bind(ViewPager pager) {
        if (pager == null) {
            return;
        }

        // The listener is shared across binds, and removing it before adding it again keeps this
        // pager from holding it twice.
        if (pageListener == null) {
            pageListener = new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    handleScroll(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    selectedPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    scrollState = state;
                }
            };
        } else {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager.addOnPageChangeListener(pageListener);
    }

    private void handleScroll(int position, float positionOffset) {
        // Whole page plus fraction; for example, page 2 at 0.3 gives 2.3.
        float currPositionOffset = position + positionOffset;
        // True when the value did not drop, that is, when scrolling toward higher pages.
        boolean goingLeft = lastPositionOffset <= currPositionOffset;
        if (scrollState != ViewPager.SCROLL_STATE_IDLE) {
            if (currPositionOffset == lastPositionOffset) {
                return;
            }
            boolean shouldUpdateIndicator;
            int sectionPosition = position + 1;
            // A zero fraction while moving forward means a page boundary was reached, so it is
            // reported as the current page with fraction 1.
            if (positionOffset == 0 && goingLeft) {
                sectionPosition = position - 1;
                shouldUpdateIndicator = false;
            } else {
                shouldUpdateIndicator = true;
            }
            if (shouldUpdateIndicator) {
                // Moving forward reports the next page with the raw fraction, so going from 2.1 to
                // 2.3 sends (3, 0.3, true). Moving backward reports the current page with the
                // remainder, so going from 2.3 to 2.1 sends (2, 0.9, false).
                if (goingLeft) {
                    dispatchPosition(sectionPosition, positionOffset, true, false);
                } else {
                    dispatchPosition(position, 1 - positionOffset, false, false);
                }
            } else {
                dispatchPosition(position, 1 - positionOffset, true, false);
            }
        } else {
            // Once the pager is idle, a final forced report with fraction 1 goes to the landed
            // page; it goes to selectedPosition instead when the pager rests off a boundary or on
            // the page already selected.
            if (positionOffset == 0 && selectedPosition != position) {
                dispatchPosition(position, 1, false, true);
            } else {
                dispatchPosition(selectedPosition, 1, false, true);
            }
        }
        lastPositionOffset = currPositionOffset;
    }

    private void dispatchPosition(int position, float offset, boolean forward, boolean force) {
        // Outside a drag and without force, only events for the selected page reach the subclass.
        if (position == selectedPosition || scrollState == ViewPager.SCROLL_STATE_DRAGGING || force) {
            onPositionScrolled(position, offset, forward);
        }
    }

    public abstract void onPositionScrolled(int position, float positionOffset, boolean forward);
}
