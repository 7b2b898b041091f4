package com.elveza.android.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elveza.android.adapter.AdvertAdapter;
import com.elveza.android.base.R;
import com.elveza.android.ui.carousel.CarouselViewPager;
import com.elveza.android.ui.carousel.PointTips;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播广告位：循环翻页的广告图片和底部的页码圆点。
 * Entries pass the interceptors (ad filters) and the max count before they are shown; closed
 * entries are left out.
 */
public class CarouseAdView extends RelativeLayout {

    /**
     * 广告点击回调
     */
    public interface OnAdClickListener {
        void onAdClick(View view, int position, AdEntry adEntry);
    }

    private static final int DEFAULT_MAX_COUNT = 7;

    private CarouselViewPager pager;
    private PointTips pointTips;
    private AdvertAdapter adapter;
    private final List<AdFilter> interceptors = new ArrayList<>();
    private int maxCount = DEFAULT_MAX_COUNT;
    private long flipInterval = 4000;
    private int pointResNormal;
    private int pointResSelected;
    private int defaultResId;
    private float cornerRadius;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public CarouseAdView(Context context) {
        super(context);
        init(context);
    }

    public CarouseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarouseAdView(Context context, ViewGroup.LayoutParams params) {
        super(context);
        setLayoutParams(params);
        init(context);
    }

    private void init(Context context) {
        pager = new CarouselViewPager(context);
        pager.setId(R.id.pager_module);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pointTips = new PointTips(context);
        pointTips.setId(R.id.point_pager_module);
        pointTips.setGravity(Gravity.CENTER);
        LayoutParams tipsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tipsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int margin = (int) (6 * context.getResources().getDisplayMetrics().density);
        tipsParams.bottomMargin = margin;
        addView(pointTips, tipsParams);
        pointTips.setVisibility(GONE);

        adapter = new AdvertAdapter(context);
        pager.setAdapter(adapter);
    }

    /**
     * Replaces all interceptors; null leaves none.
     */
    public void setInterceptors(List<AdFilter> interceptors) {
        this.interceptors.clear();
        if (interceptors != null) {
            this.interceptors.addAll(interceptors);
        }
    }

    public void registerAdInterceptor(AdFilter interceptor) {
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setFlipInterval(long flipInterval) {
        this.flipInterval = flipInterval;
        pager.setFlipInterval(flipInterval);
    }

    public void setPointResNormal(int resId) {
        pointResNormal = resId;
        pointTips.setResPointNormal(resId);
    }

    public void setPointResSelected(int resId) {
        pointResSelected = resId;
        pointTips.setResPointSelected(resId);
    }

    public PointTips getPointTips() {
        return pointTips;
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        adapter.setOnAdClickListener(listener);
    }

    /**
     * Dims the ad images under the black theme.
     */
    public void setAdapterBlackTheme(boolean darkened) {
        adapter.setDarkened(darkened);
    }

    /**
     * Shown as the background while no ad is shown.
     */
    public void setDefaultResId(int resId) {
        defaultResId = resId;
        if (adapter.getCount() == 0) {
            setBackgroundResource(resId);
        }
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    /**
     * Rebinds the pages so that they follow the current theme.
     */
    public void onThemeChanged() {
        if (pointResNormal != 0) {
            pointTips.setResPointNormal(pointResNormal);
        }
        if (pointResSelected != 0) {
            pointTips.setResPointSelected(pointResSelected);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the entries that pass the interceptors, at most maxCount of them. With two or more
     * the pager starts on the first real page and flips by itself.
     */
    @SuppressWarnings("unchecked")
    public void setData(List<? extends AdEntry> data) {
        List<AdEntry> ads = new ArrayList<>();
        if (data != null) {
            for (AdEntry entry : data) {
                if (entry != null && !entry.isClosed()) {
                    ads.add(entry);
                }
            }
        }
        for (AdFilter interceptor : interceptors) {
            ads = interceptor.filter(ads);
            if (ads == null) {
                ads = new ArrayList<>();
            }
        }
        if (maxCount > 0 && ads.size() > maxCount) {
            ads = new ArrayList<>(ads.subList(0, maxCount));
        }
        if (ads.isEmpty()) {
            pager.setAutoFlipEnabled(false);
            adapter.getAds().clear(); // setAds ignores an empty list
            pager.setAdapter(adapter);
            pointTips.setVisibility(GONE);
            if (defaultResId != 0) {
                setBackgroundResource(defaultResId);
            }
            return;
        }
        adapter.setAds(ads);
        pager.setAdapter(adapter);
        pager.setPointTips(pointTips, ads.size());
        pager.setFlipInterval(flipInterval);
        if (ads.size() > 1) {
            pager.setCurrentItem(1, false);
            pager.setAutoFlipEnabled(true);
        } else {
            pager.setCurrentItem(0, false);
            pager.setAutoFlipEnabled(false);
        }
        ads.get(0).onShow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (cornerRadius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onDetachedFromWindow() {
        pager.setAutoFlipEnabled(false);
        super.onDetachedFromWindow();
    }
}
