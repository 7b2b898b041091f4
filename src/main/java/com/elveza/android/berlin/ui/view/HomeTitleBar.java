/*
 * Home-screen title bar with avatar, search and plus buttons. Its background fades from
 * transparent to the skin's title-bar color as content scrolls or a pull-to-refresh header is
 * dragged. initViews runs once inflation finishes and caches the status-bar height, base color and
 * bar height that changeTitleBarOnScroll and onUIPositionChange later use. The transparent flag
 * records whether the bar is in its see-through state: setTitleBarTransparent and
 * setTitleBarNormal switch icons, search-box styling and background, and updateHeadIcon reads the
 * flag to pick the avatar placeholder. As a PtrUIHandler it stretches the refresh header's
 * thresholds by the title height, and the pull offset it stores in scrollOffset stops the scroll
 * fade while a pull is active.
 */
package com.elveza.android.berlin.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.R;
import com.elveza.android.display.segment.ViewSegment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.module.launcher.internal.me.MeActivity;
import com.elveza.android.ui.ptrlayout.indicator.PullIndicator;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.base.PtrUIHandler;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.home.config.AppConfigManager;
import com.elveza.launcher.spi.LauncherFactory;
import com.elveza.launcher.spi.PopupCallback;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class HomeTitleBar extends LinearLayout implements PtrUIHandler {
    private static final String TAG = HomeTitleBar.class.getSimpleName();
    /**
     * Zero means not computed yet; once set by getTitleHeightWithStatusBar it is shared by every
     * instance and never recomputed.
     */
    private static int cachedTitleHeight;

    Context context;
    ImageView meButton;
    TextView searchBox;
    ImageView plusButton;

    int statusBarHeight;
    /**
     * Opaque skin color used as the base of every alpha fade; reSkin refreshes it after a theme
     * change.
     */
    int titleBarBgColor;
    int titleBarHeight;

    PopupCallback popupMenu;

    public HomeTitleBar(Context context) {
        super(context);
    }

    public HomeTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views can only be found after inflation, so all lookups and listener wiring wait
        // until here.
        initViews();
    }

    private void initViews() {
        context = getContext();
        meButton = (ImageView) findViewById(R.id.btn_title_me);
        searchBox = (TextView) findViewById(R.id.btn_title_search);
        plusButton = (ImageView) findViewById(R.id.btn_title_plus);
        statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        titleBarBgColor = skin.lib.SkinManager.getCurrentTheme().getColor(R.color.title_bar_bg);

        setBackgroundColor(context.getResources().getColor(R.color.transparent));
        titleBarHeight = context.getResources().getDimensionPixelSize(R.dimen.titlebar_height);

        //bind events
        searchBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "jgg.nav.search");
                Intent intent = new Intent();
                // Started by class name rather than class reference, so the target is resolved at
                // runtime within the context's package.
                intent.setClassName(v.getContext(),
                        "com.elveza.android.module.launcher.internal.search.SearchActivity");
                intent.putExtra("selectAnchor", 0);
                v.getContext().startActivity(intent);
            }
        });

        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "jgg.nav.plus");
                // The popup is built and configured only on the first tap and then reused, so the
                // plus-menu items are read from AppConfigManager once per view.
                if (popupMenu == null) {
                    popupMenu = ModuleRouter.getService(LauncherFactory.class).createPopup(context);
                    popupMenu.showMessage("top");
                    popupMenu.setItems(AppConfigManager.getInstance().getPlusPopWindowItems());
                    popupMenu.onItemClick("page.shouye");
                    popupMenu.onItemShow("jgg.nav.plus");
                }
                // Runs on every tap, including the first, so the popup is always anchored to the
                // plus button.
                popupMenu.attachView(plusButton);
            }
        });

        meButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "jgg.nav.me");
                Intent intent = new Intent(v.getContext(), MeActivity.class);
                v.getContext().startActivity(intent);
            }
        });

        final int padding = DensityUtil.dp2px(5.0F);
        meButton.setPadding(padding, padding, padding, padding);
        plusButton.setPadding(padding, padding, padding, padding);
        meButton.setContentDescription("eastmoney://message/count?type=guba_atme_zt|guba_atme_pl|guba_cme|guba_praiseme_hf|guba_praiseme_zt#2,2");

        // forceWhiteTheme is still false here, so only the current skin decides the initial style:
        // white gets the transparent icon set, any other skin gets its normal icons over a
        // transparent background.
        if (isWhiteTheme()) {
            setTitleBarTransparent();
        } else {
            setTitleBarNormal(true);
        }

        // The context is cast to Activity, so this view must be inflated from an Activity context
        // or a ClassCastException is thrown.
        hasStatusBar = StatusBarUtil.isStatusBarTranslucent((Activity) context);
        if (hasStatusBar) {
            View statusBarHolder = findViewById(R.id.status_bar_holder);
            ViewGroup.LayoutParams params = statusBarHolder.getLayoutParams();
            // With a translucent status bar, the placeholder view takes the status bar's height so
            // the bar's content sits below it.
            params.height = statusBarHeight;
        }
    }

    /**
     * True while the bar is see-through; it starts true to match the transparent background set in
     * initViews.
     */
    boolean transparent = true;

    public void setTitleBarTransparent() {
        // Set before updateHeadIcon, which reads it to choose the transparent placeholder.
        transparent = true;
        plusButton.setImageResource(R.drawable.plus_homefragment_transparent);
        updateHeadIcon();

        searchBox.setBackgroundResource(R.drawable.home_bg_title_searchbox_transparent);
        Drawable searchDrawable = context.getResources().getDrawable(R.drawable.icon_home_title_search_transparent);
        // setCompoundDrawables uses the drawable's own bounds, so they are set explicitly to a
        // 16dp square; without them the icon would not show at the intended size.
        searchDrawable.setBounds(0, 0, DensityUtil.dp2px(16.0F), DensityUtil.dp2px(16.0F));
        searchBox.setCompoundDrawables(searchDrawable, null, null, null);
        searchBox.setTextColor(context.getResources().getColor(R.color.home_title_search_color_transparent));

        setBackgroundColor(context.getResources().getColor(R.color.transparent));
    }

    /**
     * Uses skin-themed assets; useTransparentBg chooses between a transparent and the opaque skin
     * background and is also stored as the see-through flag.
     */
    public void setTitleBarNormal(boolean useTransparentBg) {
        transparent = useTransparentBg;
        plusButton.setImageResource(skin.lib.SkinManager.getCurrentTheme().getId(R.drawable.plus_homefragment));
        updateHeadIcon();

        searchBox.setBackgroundDrawable(skin.lib.SkinManager.getCurrentTheme().getDrawable(R.drawable.home_bg_title_searchbox));
        searchBox.setTextColor(skin.lib.SkinManager.getCurrentTheme().getColor(R.color.home_title_search_color));
        Drawable searchDrawable = skin.lib.SkinManager.getCurrentTheme().getDrawable(R.drawable.icon_home_title_search_normal);
        searchDrawable.setBounds(0, 0, DensityUtil.dp2px(16.0F), DensityUtil.dp2px(16.0F));
        searchBox.setCompoundDrawables(searchDrawable, null, null, null);

        if (useTransparentBg) {
            setBackgroundColor(context.getResources().getColor(R.color.transparent));
        } else {
            setBackgroundColor(skin.lib.SkinManager.getCurrentTheme().getColor(R.color.title_bar_bg));
        }
    }

    boolean hasStatusBar;

    /**
     * Fades the bar over the part of the header not covered by it. Example: header 600, bar 150,
     * translucent status bar 60 gives delta 390; top 195 sets alpha 0.5, while top 400 switches to
     * the opaque normal style.
     */
    public void changeTitleBarOnScroll(int top, int headerHeight) {
        top = Math.abs(top);

        int delta = headerHeight - titleBarHeight;
        // Headers no taller than the bar leave the bar untouched.
        if (delta <= 0) return;
        if (hasStatusBar) {
            delta -= statusBarHeight;
        }

        // If subtracting the status bar leaves delta at zero or less, the fade branch is skipped
        // and the opaque style is chosen whenever top exceeds delta.
        if (delta > 0 && top <= delta) {
            if (!transparent) {
                if (isWhiteTheme()) {
                    setTitleBarTransparent();
                } else {
                    setTitleBarNormal(true);
                }
            }
            // The scroll fade only applies while no pull-to-refresh offset is recorded, so it does
            // not fight onUIPositionChange.
            if (top >= 0 && scrollOffset == 0) {
                float alpha = Math.min(1.0f, ((float) top) / delta);
                setBackgroundColor(getColorWithAlpha(alpha, titleBarBgColor));
            }
        } else if (top > delta) {
            if (transparent) {
                setTitleBarNormal(false);
            }
        }
    }

    /**
     * @param alpha float，0-1,超出取值范围取0或1
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        // The cast truncates, so alpha 0.5 gives 127; with base 0xFF336699 the result is
        // 0x7F336699. Clearing the top byte first makes the addition a plain replacement of the
        // alpha.
        int alphaInt = (int) (255 * alpha);
        alphaInt = Math.min(255, alphaInt);
        alphaInt = Math.max(0, alphaInt);
        int color = baseColor & 0xFFFFFF;
        color += (alphaInt << 24);
        return color;
    }

    /**
     * Reloads skin assets and forces the opaque state. Unlike updateHeadIcon, it sets the default
     * head icon without loading the user's avatar, and it dims the search-box background to alpha
     * 0x4c.
     */
    public void reSkin() {
        plusButton.setImageResource(skin.lib.SkinManager.getCurrentTheme().getId(R.drawable.plus_homefragment));
        meButton.setImageResource(skin.lib.SkinManager.getCurrentTheme().getId(R.drawable.headicon_homefragment));
        titleBarBgColor = skin.lib.SkinManager.getCurrentTheme().getColor(R.color.title_bar_bg);
        searchBox.getBackground().setAlpha(0x4c);
        setBackgroundColor(skin.lib.SkinManager.getCurrentTheme().getColor(R.color.title_bar_bg));
        transparent = false;
    }

    /**
     * Ties the title bar to a fragment's lifecycle so the avatar or placeholder is refreshed each
     * time the fragment resumes, for example after a login or logout on another screen.
     */
    public static class HeadIconResumeSegment extends ViewSegment {
        HomeTitleBar titleBar;

        public HeadIconResumeSegment(Fragment fragment, @NonNull HomeTitleBar titleBar) {
            super(fragment, titleBar);
            this.titleBar = titleBar;
        }

        @Override
        public void onResume() {
            super.onResume();
            titleBar.updateHeadIcon();
        }
    }

    private void updateHeadIcon() {
        int defId;
        // The transparent placeholder is used only when the bar is see-through and the theme is
        // white, including when white is forced; otherwise the skin's placeholder is used.
        if (transparent && isWhiteTheme()) {
            defId = R.drawable.headicon_homefragment_transparent;
        } else {
            defId = skin.lib.SkinManager.getCurrentTheme().getId(R.drawable.headicon_homefragment);
        }
        if (!AccountManager.isLoggedIn()) {
            meButton.setImageResource(defId);
        } else {
            // Logged-in users get their avatar loaded by UID, with defId as the placeholder.
            AvatarLoader.loadAvatar(meButton, 0, defId, AccountManager.UserSession.getUID(), 0, 0);
        }
    }

    private boolean isWhiteTheme() {
        return skin.lib.SkinManager.getCurrentTheme() == SkinTheme.WHITE || forceWhiteTheme;
    }

    boolean forceWhiteTheme;

    /**
     * 特殊情况下，强制使用白色主题
     */
    public void forceWhiteTheme(boolean forceWhiteTheme) {
        // Passing false only clears the flag; the current styling stays until the next scroll or
        // theme change.
        this.forceWhiteTheme = forceWhiteTheme;
        if (forceWhiteTheme) {
            setTitleBarTransparent();
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        //设置refresh view的最大高度等于title bar + refresh view
        int headerHeight = frame.getHeaderHeight();
        // Makes refresh trigger only after the pull covers the title height as well. Example:
        // header 200 and title plus status bar 210 give a ratio of 410 / 200 = 2.05.
        frame.setRatioOfHeaderHeightToRefresh((getTitleHeightWithStatusBar((Activity) getContext()) + headerHeight) * 1.0f / frame.getHeaderHeight());
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean success) {
    }

    boolean preventTitleChanged;
    int scrollOffset;

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PullIndicator indicator) {
        // While frozen, scrollOffset is not updated either, so the scroll fade keeps using the
        // last recorded offset.
        if (preventTitleChanged) return;
        scrollOffset = indicator.getCurrentOffset();
        // The keep-header offset is extended only while it still equals the header height, so it
        // is changed once and later values are left alone.
        if (frame.getHeaderHeight() == frame.getOffsetToKeepHeaderWhileLoading()) {
            int headerHeight = frame.getHeaderHeight();
            frame.setOffsetToKeepHeaderWhileLoading(getTitleHeightWithStatusBar((Activity) getContext()) + headerHeight);
        }

        int headerHeight = frame.getHeaderHeight();
        int delta = getTitleHeightWithStatusBar((Activity) getContext()) + headerHeight;

        // Fades over the title height plus the header height. Example: delta 410 and offset 205
        // give alpha 0.5.
        if (indicator.getCurrentOffset() <= delta) {
            float alpha = Math.min(1f, ((float) indicator.getCurrentOffset()) / delta);
            setBackgroundColor(getColorWithAlpha(alpha, titleBarBgColor));
        } else if (indicator.getCurrentOffset() > delta) {
            //始终全部显示
            if (!(getBackground() instanceof ColorDrawable) || ((ColorDrawable) getBackground()).getAlpha() < 255) {
                setBackgroundColor(getColorWithAlpha(1, titleBarBgColor));
            }
        }
    }

    /**
     * 设置下拉过程中是否保持title bar不动
     */
    public void setPreventTitleChanged(boolean preventTitleChanged) {
        this.preventTitleChanged = preventTitleChanged;
    }

    /**
     * 取得title bar高度加上statusbar高度
     */
    public static int getTitleHeightWithStatusBar(Activity activity) {
        // Uses the cache when set; otherwise computes the bar height plus the default status-bar
        // height when the status bar is translucent.
        if (cachedTitleHeight > 0) {
            return cachedTitleHeight;
        } else {
            cachedTitleHeight = activity.getResources().getDimensionPixelSize(R.dimen.titlebar_height);
            if (StatusBarUtil.isStatusBarTranslucent(activity)) {
                cachedTitleHeight += StatusBarUtil.getDefaultStatusBarHeight();
            }
            return cachedTitleHeight;
        }
    }
}
