package com.elveza.emlive.live.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 直播间上下滑动切换: count 个空白页竖直排列(画面在其下方), 从 startIndex 开始;
 * 滑到新的一页时先 onRotePagePreChange, 停稳后 onRotePageChange. 不允许滑动时不拦截触摸.
 */
public class VerticalScrollPager extends ViewPager {
    private OnRotePageChangeListener onRotePageChangeListener;

    private int startIndex;
    private boolean isInterceptScroll;
    private int count;
    private int settledIndex = -1;

    public VerticalScrollPager(Context context) {
        this(context, null);
    }

    public VerticalScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // cancel the horizontal slide and move the page vertically instead
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            private int selected = -1;

            @Override
            public void onPageSelected(int position) {
                selected = position;
                if (onRotePageChangeListener != null) {
                    onRotePageChangeListener.onRotePagePreChange(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE && selected != -1 && selected != settledIndex) {
                    settledIndex = selected;
                    if (onRotePageChangeListener != null) {
                        onRotePageChangeListener.onRotePageChange(selected);
                    }
                }
            }
        });
    }

    public interface OnRotePageChangeListener {
        void onRotePageChange(int position);

        void onRotePagePreChange(int position);
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setIsInterceptScroll(boolean isInterceptScroll) {
        this.isInterceptScroll = isInterceptScroll;
    }

    public void setCount(int count) {
        this.count = count;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return VerticalScrollPager.this.count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        settledIndex = Math.max(0, Math.min(startIndex, count - 1));
        setCurrentItem(settledIndex, false);
    }

    public void setOnRotePageChangeListener(OnRotePageChangeListener onRotePageChangeListener) {
        this.onRotePageChangeListener = onRotePageChangeListener;
    }

    /** the pager reads a vertical move as the horizontal one it handles */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isInterceptScroll || count <= 1) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isInterceptScroll || count <= 1) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }
}
