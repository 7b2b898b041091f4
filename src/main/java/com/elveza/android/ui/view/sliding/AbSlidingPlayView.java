package com.elveza.android.ui.view.sliding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：addView 加入的页面在内部的 AbInnerViewPager 中左右滑动，底部为页码圆点，
 * startPlay 后每隔 PLAY_INTERVAL 毫秒切到下一页（末页之后回到首页）。
 */
public class AbSlidingPlayView extends RelativeLayout {

    private static final long PLAY_INTERVAL = 5000;

    private final List<View> pages = new ArrayList<View>();
    private AbInnerViewPager viewPager;
    private LinearLayout pointLayout;
    private IndexClickListener itemClickListener;
    private ScrollListener pageScrolledListener;
    private final Handler handler = new Handler();
    private boolean playing;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            int count = pages.size();
            if (playing && count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                handler.postDelayed(this, PLAY_INTERVAL);
            }
        }
    };

    public AbSlidingPlayView(Context context) {
        super(context);
        init(context);
    }

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new AbInnerViewPager(context);
        viewPager.setAdapter(new PageAdapter());
        super.addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pointLayout = new LinearLayout(context);
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);
        pointLayout.setGravity(Gravity.CENTER);
        int padding = dp(5);
        pointLayout.setPadding(padding, padding, padding, padding);
        LayoutParams pointParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pointParams.addRule(ALIGN_PARENT_BOTTOM);
        super.addView(pointLayout, pointParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageScrolledListener == null) {
                    return;
                }
                // Only the user's drag counts as a scroll; the autoplay's own page changes do not.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    pageScrolledListener.onScroll(viewPager.getScrollX());
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    pageScrolledListener.onScrollStoped();
                }
            }
        });
    }

    /**
     * 添加一页
     */
    @Override
    public void addView(View page) {
        pages.add(page);
        viewPager.getAdapter().notifyDataSetChanged();
        rebuildPoints();
    }

    /**
     * 清空所有页
     */
    @Override
    public void removeAllViews() {
        pages.clear();
        viewPager.getAdapter().notifyDataSetChanged();
        rebuildPoints();
    }

    public void hidePoint() {
        pointLayout.setVisibility(View.GONE);
    }

    /**
     * 页码圆点的水平位置, e.g. Gravity.RIGHT
     */
    public void setPageLineHorizontalGravity(int gravity) {
        pointLayout.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        viewPager.setParentScrollView(parentScrollView);
    }

    public void setParentViewGroup(ViewGroup parentViewGroup) {
        viewPager.setParentViewGroup(parentViewGroup);
    }

    public void setOnItemClickListener(IndexClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnPageScrolledListener(ScrollListener listener) {
        this.pageScrolledListener = listener;
    }

    public void startPlay() {
        handler.removeCallbacks(playTask);
        playing = true;
        handler.postDelayed(playTask, PLAY_INTERVAL);
    }

    public void stopPlay() {
        playing = false;
        handler.removeCallbacks(playTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }

    private void rebuildPoints() {
        pointLayout.removeAllViews();
        int size = dp(6);
        for (int i = 0; i < pages.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            pointLayout.addView(point, lp);
        }
        updatePoints(viewPager.getCurrentItem());
    }

    private void updatePoints(int selected) {
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : Color.GRAY);
            pointLayout.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View page = pages.get(position);
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            if (itemClickListener != null && !page.hasOnClickListeners()) {
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onClick(position);
                        }
                    }
                });
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
