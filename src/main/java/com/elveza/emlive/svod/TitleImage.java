/*
 * Banner frame stacking a Fresco image at banner_height under a 64dp top shade. Callers can resize
 * the image, add a description with a thin line near the bottom, add extra 140dp gradient
 * overlays, and load images with a chosen placeholder and scale type. FrameLayout draws children
 * in the order they are added, so each later view sits over the image.
 */
package com.elveza.emlive.svod;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.image.DraweeImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.TouchUtil;

/**
 * 自定义顶部banner，叠加一层顶部蒙层
 */

public class TitleImage extends FrameLayout {
    private SimpleDraweeView imageView;
    private TextView descView;
    private View shaderView;// 顶部遮挡
    /**
     * Converted to pixels once per instance, when the view is constructed.
     */
    private final int shaderHeight = DensityUtil.dp2px(64);

    public TitleImage(@NonNull Context context) {
        this(context, null);
    }

    public TitleImage(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleImage(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are built in the constructor, so they exist for both inflated and code-created
        // instances.
        initViews();
    }

    private void initViews() {
        imageView = new SimpleDraweeView(getContext()); // 底层图
        shaderView = new View(getContext()); // 顶部蒙层
        shaderView.setBackgroundResource(R.drawable.shadow_top_bar_33);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.banner_height));
        // Added first so the shade, description and overlays draw above the image.
        addView(imageView, layoutParams);

        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, shaderHeight);
        addView(shaderView, layoutParams);
    }

    /**
     * 为底层图指定高度
     */
    public void setNewHeight(int height) {
        // The cast relies on the FrameLayout params given to the image in initViews.
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
    }

    public void setDescView(String desc) {
        if (descView == null) {
            descView = new TextView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            descView.setTextColor(Color.WHITE);
            descView.setAlpha(0.8f);
            layoutParams.gravity = Gravity.BOTTOM;
            int margin = DensityUtil.dp2px(12);
            // Twice the margin, 24dp, keeps the text above the 0.5dp line at 12dp.
            layoutParams.bottomMargin = margin * 2;
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            addView(descView, layoutParams);

            View line = new View(getContext());
            line.setBackgroundResource(R.color.home_white);
            LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(0.5f));
            lineParams.gravity = Gravity.BOTTOM;
            lineParams.bottomMargin = margin;
            lineParams.leftMargin = margin;
            lineParams.rightMargin = margin;
            line.setLayoutParams(lineParams);
            line.setAlpha(0.3f);
            addView(line, lineParams);
        }
        descView.setText(desc);
    }

    /**
     * Each call adds another 140dp view, so repeated calls stack overlays.
     */
    public void addNewShader(int backgroundResource, int gravity) {
        View newGradientView = new View(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(140));
        lp.gravity = gravity;
        newGradientView.setBackgroundResource(backgroundResource);
        addView(newGradientView, lp);
    }

    public void setShaderVisibility(int visibility) {
        shaderView.setVisibility(visibility);
    }

    public void showImg(@NonNull String imgUrl) {
        // Uses the default home placeholder and center-crop, with scaleSize(0) and an empty string
        // passed through as given.
        DraweeImageLoader.loadImageWithScaleType(imageView, imgUrl, R.drawable.img_home_default_002,
                TouchUtil.scaleSize(0), "", ScalingUtils.ScaleType.CENTER_CROP);
    }

    public void showImg(@NonNull String imgUrl, int placeholderImageResId, ScalingUtils.ScaleType scaleType) {
        DraweeImageLoader.loadImageWithScaleType(imageView, imgUrl, placeholderImageResId,
                TouchUtil.scaleSize(0), "", scaleType);
    }

    public void showDefault(int id, ScalingUtils.ScaleType scaleType) {
        // Changes only the placeholder; the loaded image is left as is.
        if(imageView != null) {
            imageView.getHierarchy()
                    .setPlaceholderImage(id , scaleType);
        }
    }
}
