/*
 * Shows a bottom tip bar with an icon, a name line and a tip line, and records when the user
 * dismisses it. setData fills the views, loads the icon and logs an "enter" tracking event. The
 * add button hides the bar and hands showId to WebViewCallback.loadUrl. The close button logs a
 * click, notifies the single close listener, stores a close timestamp keyed by showId and hides
 * the bar. A layout listener on the tips area shrinks the name and tip text so each fits that
 * area's width.
 */
package com.elveza.android.ui.jgg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.config.NineBlockBoxNavConfig;
import com.elveza.launcher.spi.WebViewCallback;
import com.elveza.library.cache.db.CommonCache;

import java.util.HashMap;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class BottomTipsBar extends FrameLayout implements View.OnClickListener {

    /**
     * Cache namespace under which saveCloseTime stores one timestamp per showId.
     */
    public static final String CACHE_KEY = "nineblockbox_nav_bottom";

    /**
     * Set by setData and used twice: as the argument to loadUrl when the add button is clicked,
     * and as the cache key for the close time.
     */
    private String showId;
    /**
     * Holds at most one listener; a later non-null call to addOnCloseListeners replaces it.
     */
    private View.OnClickListener closeListener;
    private TextView tipView;
    private LinearLayout tipsLayout;
    private TextView nameView;
    private ImageView iconView;
    private String moduleKey;

    public BottomTipsBar(Context context) {
        this(context, null);
    }

    public BottomTipsBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTipsBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_nineblockbox_navigation_bottombar, this);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.iv_bottombar_close).setOnClickListener(this);
        nameView = findViewById(R.id.tv_name);
        tipView = findViewById(R.id.tv_bottomtip);
        iconView = findViewById(R.id.iv_icon);
        // Rounded white box with an outline in the skin's shadow color. The 2 radius is in dp and
        // converted to pixels, while the 1 stroke width is passed as pixels.
        iconView.setBackgroundDrawable(createGradientDrawable(2, Color.WHITE, 1, SkinColors.getSkinColor(R.color
                .nineblockbox_nav_bottombar_shadow)));
        RelativeLayout rlNavBottombar = findViewById(R.id.rl_nav_bottombar);

        FrameLayout.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) rlNavBottombar.getLayoutParams();

        // The theme is read only here during construction, so these margins and paddings reflect
        // the theme active when the bar was built.
        if (SkinManager.getCurrentTheme().equals(SkinTheme.WHITE)) {
            marginLayoutParams.leftMargin = 0;
            marginLayoutParams.rightMargin = 0;
            rlNavBottombar.setPadding(
                    ScreenUtils.dpToPx(6.0F),
                    ScreenUtils.dpToPx(10.0F),
                    ScreenUtils.dpToPx(6.0F),
                    ScreenUtils.dpToPx(10.0F));
        } else {
            // Non-white themes inset the bar 6dp on each side and use a narrower 2dp left padding.
            marginLayoutParams.leftMargin = ScreenUtils.dpToPx(6.0F);
            marginLayoutParams.rightMargin = ScreenUtils.dpToPx(6.0F);
            rlNavBottombar.setPadding(
                    ScreenUtils.dpToPx(2.0F),
                    ScreenUtils.dpToPx(10.0F),
                    ScreenUtils.dpToPx(6.0F),
                    ScreenUtils.dpToPx(10.0F));
        }

        tipsLayout = findViewById(R.id.ll_tips);
        // Shrink the text size when a text is wider than the tips area
        tipsLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                try {
                    if (tipsLayout.getWidth() > 0) {
                        // Five pixels are kept back as slack. For example, a 200px wide tips area
                        // gives 195px, and a 300px wide tip at a 30px text size is scaled to 195 /
                        // 300 * 30 = 19.5px.
                        float width = tipsLayout.getWidth() - 5;
                        if (!TextUtils.isEmpty(tipView.getText())) {
                            String text = tipView.getText().toString();
                            float textWidth = tipView.getPaint().measureText(text);
                            if (textWidth > width) {
                                float textSize = width / textWidth * tipView.getPaint().getTextSize();
                                // The paint's size is changed directly, and the same string is set
                                // again so the view measures and draws with the smaller size.
                                tipView.getPaint().setTextSize(textSize);
                                tipView.setText(text);
                            }
                        }
                        if (!TextUtils.isEmpty(nameView.getText())) {
                            String text = nameView.getText().toString();
                            float textWidth = nameView.getPaint().measureText(text);
                            if (textWidth > width) {
                                float textSize = width / textWidth * nameView.getPaint().getTextSize();
                                nameView.getPaint().setTextSize(textSize);
                                nameView.setText(text);
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    // Any failure while measuring is only printed, so a layout pass does not crash
                    // the bar.
                    throwable.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The add button stores no close time, so only the close button writes to the re-show
        // cache.
        if (view.getId() == R.id.tv_add) {
            setVisibility(View.GONE);
            ModuleRouter.getService(WebViewCallback.class).loadUrl(showId);
        } else if (view.getId() == R.id.iv_bottombar_close) {
            HashMap<String, Object> prop = new HashMap<String, Object>();
            // The click event carries the module key given to setData, which is null if setData
            // has not run yet.
            prop.put("LocModuleKey", moduleKey);
            Tracking.trackViewSimple(view, "jgg.tjzsy.x2", prop, "click", false);
            if (closeListener != null) {
                closeListener.onClick(view);
            }
            // No close time is stored without a showId, because the showId is the cache key.
            if (!TextUtils.isEmpty(showId)) {
                saveCloseTime(showId);
            }
            setVisibility(View.GONE);
        }
    }

    /**
     * Radius is given in dp and converted to pixels, but strokeSize is used as pixels unchanged;
     * only a solid color is set, not gradient colors.
     */
    public static GradientDrawable createGradientDrawable(int radius, int solidColor, int strokeSize, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        gradientDrawable.setCornerRadius(ScreenUtils.dpToPx((float) radius));
        gradientDrawable.setColor(solidColor);

        gradientDrawable.setStroke(strokeSize, strokeColor);
        return gradientDrawable;
    }

    /**
     * Each call overwrites showId and moduleKey and logs another "enter" event; the name line is
     * the string resource formatted with moduleKey.
     */
    public void setData(String showId, String moduleKey, String tipText, String typeCode, String imageUrl) {
        this.showId = showId;
        this.moduleKey = moduleKey;
        nameView.setText(AppContextHolder.getInstance().getString(R.string.nineblockbox_nav_bottom_name, moduleKey));
        tipView.setText(tipText);
        // Errors from resolving the type code or loading the image are caught, so the tracking
        // call below still runs.
        try {
            int code = ModuleRouter.getService(WebViewCallback.class).getTypeCode(typeCode);
            ImageUtil.loadImageWithPlaceholder(imageUrl, iconView, code);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        HashMap<String, Object> prop = new HashMap<String, Object>();
        prop.put("LocModuleKey", moduleKey);
        Tracking.trackViewSimple(nameView, "tjzsy.tjdc.bg", prop, "enter", false);
    }

    public String getShowId() {
        return showId;
    }

    /**
     * A null argument is ignored and the current listener is kept.
     */
    public void addOnCloseListeners(View.OnClickListener closeListener) {
        if (closeListener != null) {
            this.closeListener = null;
            this.closeListener = closeListener;
        }
    }

    /**
     * Stores the current time in milliseconds as a string under showId, expiring after
     * NineBlockBoxNavConfig.reShowMinTime. That config value is read as an int and widened to
     * long.
     */
    public void saveCloseTime(String showId) {
        CommonCache.where(CACHE_KEY)
                .key(showId)
                .expireTime((long) NineBlockBoxNavConfig.reShowMinTime.get().intValue())
                .save((Object) String.valueOf(System.currentTimeMillis()));
    }
}
