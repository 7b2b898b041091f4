/*
 * Shows a row or column of page indicator dots as ImageViews, one of which is drawn in the
 * selected state. setPointNumber rebuilds every dot in the normal state, and setCurrent moves the
 * selected state from the old index to the new one. Each dot shows a bundled drawable or, when a
 * URL is set, a bitmap fetched through the VafContext image loader. Sizes, URLs and margin set
 * later take effect on a dot only when that dot is next updated.
 */
package com.elveza.android.virtualview.ui.viewpager;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.virtualview.R;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.Helper.ImageLoader;

/**
 * 指示器
 *
 */
public class PointTipImp extends LinearLayout {
    private int pointCount;
    private int currentIndex;
    private String normalUrl;
    private String selectedUrl;
    private int selectedHeight;
    private int selectedWidth;
    private int normalHeight;
    private int normalWidth;
    private int indicatorMargin;
    private VafContext vafContext;
    /**
     * Built by setPointNumber and null until then; setCurrent never reads it while pointCount is
     * zero.
     */
    private View[] indicatorViews;


    public PointTipImp(VafContext context, AttributeSet attrs) {
        super(context.getContext(), attrs);
        vafContext = context;
        initDefaults();
    }


    public PointTipImp(VafContext context) {
        super(context.getContext());
        vafContext = context;
        initDefaults();
    }

    /**
     * All four sizes start from the same point_tip_size dimension, so dots are square until
     * setPointSize is called.
     */
    private void initDefaults() {
        pointCount = 0;
        currentIndex = 0;
        normalHeight = getResources().getDimensionPixelSize(R.dimen.point_tip_size);
        normalWidth = normalHeight;
        selectedWidth = normalHeight;
        selectedHeight = normalHeight;
        indicatorMargin = getResources().getDimensionPixelSize(R.dimen.point_tip_margin);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * 设置指示个数
     *
     * @param number
     */
    public void setPointNumber(int number) {
        // Negative counts are ignored; zero clears every dot.
        if (number < 0)
            return;
        pointCount = number;
        //重新设置的时候，把之前设置的给全清除了。
        removeAllViews();
        indicatorViews = new View[pointCount];
        for (int i = 0; i < pointCount; i++) {
            ImageView imageView = new ImageView(getContext());
            // Called before addView, while the view has no layout params, so new params carrying
            // the margin are created.
            updateIndicator(imageView, true);
            indicatorViews[i] = imageView;
            addView(imageView);
        }
        // After a rebuild no dot is drawn selected even though the index is 0; setCurrent(0) then
        // selects it, because it first resets that dot and then marks it.
        currentIndex = 0;
    }

    /**
     * 设置当前
     *
     * @param position
     */
    public void setCurrent(int position) {
        // An out-of-range position, including any position when there are no dots, leaves the
        // state unchanged.
        if (position >= pointCount || position < 0)
            return;

        // 取消之前位置的选中状态
        ImageView indicatorView = (ImageView) indicatorViews[currentIndex];
        updateIndicator(indicatorView, true);
        // 记录当前位置
        currentIndex = position;
        indicatorView = (ImageView) indicatorViews[currentIndex];
        updateIndicator(indicatorView, false);
    }

    public void setResNormalUrl(String url) {
        normalUrl = url;
    }


    public void setResSelectUrl(String url) {
        selectedUrl = url;
    }


    public void setPointSize(int size) {
        setPointSize(size, size, size, size);
    }

    /**
     * Heights come before widths and selected before normal; setPointSize(size) passes the same
     * value to all four.
     */
    public void setPointSize(int selectedHeight, int selectedWidth, int normalHeight, int normalWidth) {
        this.selectedHeight = selectedHeight;
        this.selectedWidth = selectedWidth;
        this.normalHeight = normalHeight;
        this.normalWidth = normalWidth;
    }

    public void setPointMargin(int margin) {
        indicatorMargin = margin;
    }

    /**
     * isNormalState true picks the normal URL and size, false picks the selected ones.
     */
    private void updateIndicator(final ImageView imageView, boolean isNormalState) {
        String imgUrl = isNormalState ? normalUrl : selectedUrl;
        int indicatorWidth = isNormalState ? normalWidth : selectedWidth;
        int indicatorHeight = isNormalState ? normalHeight : selectedHeight;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

        if (null == layoutParams) {
            layoutParams = new LayoutParams(indicatorWidth, indicatorHeight);
            // Orientation and margin are read only when params are created. Every dot, the first
            // included, gets the margin before it, so three horizontal dots with margin 4 take 12
            // pixels of left margin.
            boolean vertical = getOrientation() == VERTICAL;
            if (vertical) {
                layoutParams.topMargin = indicatorMargin;
            } else {
                layoutParams.leftMargin = indicatorMargin;
            }
        } else {//大小如有变化，根据它再更新
            // Existing params keep their margin; only the size follows the requested state.
            layoutParams.width = indicatorWidth;
            layoutParams.height = indicatorHeight;
        }
        imageView.setLayoutParams(layoutParams);
        // An empty URL uses the bundled drawable. A non-empty one is handed over with the
        // indicator size; the view changes only when a bitmap is delivered, and onImageLoadFailed
        // callback leaves it as it was.
        if (TextUtils.isEmpty(imgUrl)) {
            imageView.setImageResource(isNormalState ? R.drawable.point_normal : R.drawable.point_selected);
        } else {
            vafContext.getImageLoader().getBitmap(imgUrl, indicatorWidth, indicatorHeight,
                    new ImageLoader.Listener() {
                        @Override
                        public void onImageLoadSuccess(Bitmap bitmap) {
                            imageView.setImageBitmap(bitmap);
                        }
                        @Override
                        public void onImageLoadFailed() {
                        }
                    });
        }
    }

}
