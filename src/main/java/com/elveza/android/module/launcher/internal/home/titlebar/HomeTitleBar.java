/*
 * Implements the home page title bar: avatar, message, skin and plus buttons, and a search box
 * whose marquee cycles through up to ten ad titles. The bar starts with a transparent background.
 * changeTitleBarOnScroll fades it toward the skin title colour as the list scrolls, and the
 * PtrHandler callbacks fade it again while the pull-to-refresh header is dragged. The transparent,
 * scrollOffset and titleChangePrevented fields couple those two paths. HomeTitleSegment drives the
 * marquee and avatar from the fragment lifecycle and shows a one-time theme popup after the first
 * layout.
 */
package com.elveza.android.module.launcher.internal.home.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.view.BaseListAdapter;
import com.elveza.android.berlin.ui.view.MarqueeLayout;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.module.launcher.internal.home.HomeFragment;
import com.elveza.android.module.launcher.internal.me.MeActivity;
import com.elveza.android.module.launcher.internal.settings.SkinThemeSettingActivity;
import com.elveza.android.module.launcher.internal.settings.ThemeLeadingPopup;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.base.PtrHandler;
import com.elveza.android.ui.ptrlayout.indicator.PtrPositionIndicator;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.launcher.spi.LauncherFactory;
import com.elveza.launcher.spi.PopupCallback;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.home.config.AppConfigManager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 首页标题
 */
public class HomeTitleBar extends LinearLayout
        implements HomeFragment.ReSkinnable, PtrHandler {

    /**
     * Static and shared by every instance. It is filled on the first getTitleHeightWithStatusBar
     * call and then returned unchanged.
     */
    private static int cachedTitleHeight;
    PopupCallback plusMenu;
    RoundedImageView meAvatarView; //个人头像
    RoundedImageView msgButton;
    LinearLayout searchBox;
    ImageView skinButton;
    ImageView searchIcon;
    MarqueeLayout marqueeLayout;
    ImageView plusButton;

    Context context;
    /**
     * Records which mode was last applied; changeTitleBarOnScroll reads it so it switches mode
     * only when crossing the scroll range.
     */
    boolean transparent = true; // 半透明状态,在onScroll时会覆盖状态
    int statusBarHeight;
    boolean statusBarImmersive;
    int titleBarBgColor;
    /**
     * Starts true, so onUIPositionChange changes no alpha until setPreventTitleChanged(false) is
     * called.
     */
    boolean titleChangePrevented = true;
    int titleBarHeight;
    /**
     * Last pull-down position seen by onUIPositionChange; the scroll fade is applied only while
     * this is 0.
     */
    int scrollOffset;//垂直偏移
    private SearchAdAdapter adapter;//广告轮播适配器
    /**
     * The adapter wraps this same list, so every change must be followed by notifyDataSetChanged.
     * When there are no ads it holds a single null placeholder.
     */
    private final ArrayList<AdItem> adItems = new ArrayList<AdItem>(); // 只取前10个
    boolean forceTransparentFlag; //是否强制透明
    boolean offsetHeaderToRefresh;//下拉刷新调整,底图不随着下拉而往下移

    public HomeTitleBar(Context context) {
        super(context);
    }

    public HomeTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * initViews looks up child ids, so the bar works only when inflated from a layout that
     * contains them; otherwise the fields stay null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        context = getContext();
        meAvatarView = findViewById(R.id.btn_title_me);
        msgButton = findViewById(R.id.btn_msg);
        searchBox = findViewById(R.id.ll_title_search);
        skinButton = findViewById(R.id.btn_skin);
        searchIcon = findViewById(R.id.iv_search_icon);
        marqueeLayout = findViewById(R.id.title_marquee_layout);
        plusButton = findViewById(R.id.btn_title_plus);
        statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        titleBarBgColor = SkinManager.getInstance().getColor(R.color.title_bar_bg);
        setBackgroundColor(context.getResources().getColor(R.color.transparent));
        titleBarHeight = context.getResources().getDimensionPixelSize(R.dimen.titlebar_height);

        adapter = new SearchAdAdapter(adItems);
        // The placeholder makes the marquee show the default hint before any ad arrives.
        resetAdItems();
        marqueeLayout.setAdapter(adapter);
        marqueeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Tracking.event("jgg.nav.search", view).send();
                Intent intent = new Intent();
                intent.setClassName(view.getContext(), ActivityNames.getSearchActivityName());
                intent.putExtra("selectAnchor", 6);
                // hasAdItems is false for the placeholder, so the search page receives ad data
                // only when real ads are present.
                if (hasAdItems()) {
                    intent.putExtra("currentAdIndex", marqueeLayout.getCurrentPosition());
                    intent.putParcelableArrayListExtra("adDataList", adItems);
                }
                view.getContext().startActivity(intent);
            }
        });

        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.event("jgg.nav.plus", view).send();
                // The popup is built and configured once, on the first tap, and reused for later
                // taps.
                if (plusMenu == null) {
                    plusMenu = ModuleRouter.getService(LauncherFactory.class).createPopup(context);
                    plusMenu.showMessage("top");
                    plusMenu.setItems(AppConfigManager.getInstance().getPlusPopWindowItems());
                    plusMenu.onItemClick("page.shouye");
                    plusMenu.onItemShow("jgg.nav.plus");
                }
                // 弹出加号二级菜单
                plusMenu.attachView(plusButton);
            }
        });

        meAvatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Tracking.event("jgg.nav.me", view).send();
                Intent intent = new Intent(view.getContext(), MeActivity.class);
                view.getContext().startActivity(intent);
            }
        });

        msgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.event("jgg.nav.message", view).send();
                Router.build("content", "msgCenter").open(view.getContext());
            }
        });

        skinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.event("jgg.nav.skin", view).send();
                Intent intent = new Intent(view.getContext(), SkinThemeSettingActivity.class);
                view.getContext().startActivity(intent);
            }
        });

        int pxPadding = ScreenUtils.dpToPx(5.0f);
        meAvatarView.setPadding(pxPadding, pxPadding, pxPadding, pxPadding);

        msgButton.setContentDescription("eastmoney://message/count?use_margin_as_circle_center=true&type=guba_atme_zt|guba_pl|guba_praiseme|askanswer&red_dot_type=askanswer#12,6");

        // Starts with the skin drawables but a transparent background.
        setTitleBarNormal(true);


        // The context is cast to Activity, so the bar must be inflated with an Activity context.
        statusBarImmersive = StatusBarUtil.isImmersive((Activity) context);
        // adjust statusbar height
        if (statusBarImmersive) {
            View statusBarHolder = findViewById(R.id.status_bar_holder);
            // In immersive mode the holder takes the status bar height, which pushes the bar's
            // content below the status bar.
            statusBarHolder.getLayoutParams().height = statusBarHeight;
        }
    }

    private boolean hasAdItems() {
        // Returns false both for an empty list and for the placeholder list, whose first element
        // is null.
        return adItems.size() > 0 && adItems.get(0) != null;
    }

    /**
     * 透明的绘制。
     * <ul>
     * <li>搜索框：透明的搜索框背景</li>
     * </ul>
     */
    public void setTitleBarTransparent() {
        // Uses fixed transparent drawables and a 0.7 marquee alpha instead of the skin ids that
        // applyNormalSkin uses.
        transparent = true;
        updateAvatar();
        searchBox.setBackgroundResource(R.drawable.home_bg_title_searchbox_transparent);
        searchIcon.setImageResource(R.drawable.icon_home_title_search_transparent);
        marqueeLayout.setAlpha(0.7f);
        setBackgroundColor(context.getResources().getColor(R.color.transparent));
    }

    /**
     * 通常的绘制。
     * <ul>
     * <li>使用皮肤的搜索框背景和搜索图标</li>
     * <li>transparent为true时背景透明，否则使用标题栏底色</li>
     * </ul>
     */
    public void setTitleBarNormal(boolean transparent) {
        this.transparent = transparent;
        updateAvatar();
        applyNormalSkin();
        if (transparent) {
            //透明背景
            setBackgroundColor(context.getResources().getColor(R.color.transparent));
        } else {
            //非透明底色
            setBackgroundColor(SkinManager.getInstance().getColor(R.color.title_bar_bg));
        }
    }

    private void applyNormalSkin() {
        marqueeLayout.setAlpha(1.0f);
        searchBox.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.bg_search_box_home_title));
        searchIcon.setImageResource(SkinManager.getInstance().getId(R.drawable.icon_home_title_search_transparent));
    }

    /**
     * 滚动中改变标题
     *
     * @param verticalOffset scroller offset
     * @param headerHeight   maximum scroll range
     */
    public void changeTitleBarOnScroll(int verticalOffset, int headerHeight) {
        // Example: with headerHeight 600, titleBarHeight 150 and an immersive 60px status bar,
        // scrollRange is 390. An offset of 195 then gives alpha 0.5, about half-opaque. An offset
        // of 400 is past the range, so the bar switches to the opaque normal mode.
        int offset = Math.abs(verticalOffset);
        int scrollRange = headerHeight - titleBarHeight;
        // A header no taller than the title bar leaves nothing to fade over.
        if (scrollRange <= 0) {
            return;
        }
        if (statusBarImmersive) {
            // exclude status bar height
            scrollRange -= statusBarHeight;
        }

        if (scrollRange <= 0 || offset > scrollRange) {
            if (offset > scrollRange && transparent) {
                setTitleBarNormal(false);
            }
            return;
        }

        // Scrolling back inside the range after the bar went opaque restores transparent mode: the
        // fixed transparent look if forced, otherwise the skin drawables on a transparent
        // background.
        if (!transparent) {
            if (isForceTransparent()) {
                setTitleBarTransparent();
            } else {
                setTitleBarNormal(true);
            }
        }
        // While a pull-to-refresh offset is recorded, the fade is left to onUIPositionChange.
        if (offset >= 0 && scrollOffset == 0) {
            setBackgroundColor(getColorWithAlpha(Math.min(1f, offset / (float) scrollRange), titleBarBgColor));
        }

    }

    /**
     * 根据透明的alpha计算颜色值
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        // Alpha is clamped to 0–255 and replaces the base colour's own alpha. Example: 0.5 gives
        // 127, so the result is 0x7F followed by the base colour's RGB bits. The + acts as a
        // bitwise or, because the low 24 bits are masked.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255)));
        return (a << 24) + (baseColor & 0xFFFFFF);
    }

    /**
     * 重设皮肤样式
     */
    @Override
    public void reSkin() {
        // Leaves the bar opaque with the new skin colour; transparent is set false so the next
        // in-range scroll switches back to transparent mode.
        applyNormalSkin();
        int iconAvatar = SkinManager.getInstance().getId(R.drawable.launcher_headicon_home);
        meAvatarView.setImageResource(iconAvatar);
        titleBarBgColor = SkinManager.getInstance().getColor(R.color.title_bar_bg);
        setBackgroundColor(SkinManager.getInstance().getColor(R.color.title_bar_bg));
        transparent = false;
    }

    /**
     * 更新用户头像
     */
    private void updateAvatar() {
        int defaultId = SkinManager.getInstance().getId(R.drawable.launcher_headicon_home);
        // Logged-out users get the skin's default head icon. Logged-in users have the avatar
        // loaded by account UID, with the same default id passed along.
        if (!AccountManager.isLogin()) {
            meAvatarView.setImageResource(defaultId);
            return;
        }
        UserAvatar.loadAvatar(meAvatarView, 0, defaultId,
                AccountManager.accountInfo.getUID(), 0, 0, false);
    }

    /**
     * 标题区是全透了
     *
     * @return 是否全透明标题区
     */
    private boolean isForceTransparent() {
        return forceTransparentFlag;
    }

    /**
     * 设置标题区强制透明
     *
     * @param forceTransparent true全透，false滚动控制
     */
    public void forceTransparent(boolean forceTransparent) {
        // Repeating the current value does nothing. Clearing the flag changes nothing at once; the
        // look changes only on the next mode switch.
        if (forceTransparentFlag == forceTransparent) {
            return;
        }
        forceTransparentFlag = forceTransparent;
        if (forceTransparent) {
            setTitleBarTransparent();
        }
    }

    /**
     * 设置是否在下拉刷新时调整标题头部高度
     */
    public void setOffsetHeaderHeightToRefresh(boolean offsetHeaderHeightToRefresh) {
        this.offsetHeaderToRefresh = offsetHeaderHeightToRefresh;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Example: with a 200px header and a 150px title height, the ratio becomes 350/200 = 1.75,
        // so the pull must cover the title bar as well before a refresh triggers.
        if (offsetHeaderToRefresh) {
            // 刷新比例计入标题栏高度
            frame.setRatioOfHeaderHeightToRefresh((frame.getHeaderHeight() + getTitleHeightWithStatusBar((Activity) getContext()))
                    * 1.0f / frame.getHeaderHeight());
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean is_pull) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrPositionIndicator ptrIndicator) {
        if (offsetHeaderToRefresh) {
            // 加载时保持的偏移计入标题栏高度
            if (frame.getHeaderHeight() == frame.getOffsetToKeepHeaderWhileLoading()) {
                frame.setOffsetToKeepHeaderWhileLoading(frame.getHeaderHeight() + getTitleHeightWithStatusBar((Activity) getContext()));
            }
        }
        // Returning here also skips updating scrollOffset, so the scroll fade keeps using the last
        // recorded value.
        if (titleChangePrevented) {// 阻止标题区域的透明度变化
            return;
        }
        //评估Header 头部偏移
        scrollOffset = ptrIndicator.getCurrentPosY();
        // Example: with a 200px header and a 150px title height, the target is 350, and a 175px
        // pull gives alpha 0.5.
        int target = frame.getHeaderHeight() + getTitleHeightWithStatusBar((Activity) getContext());
        if (ptrIndicator.getCurrentPosY() <= target) {
            //渐进渐现
            setBackgroundColor(getColorWithAlpha(Math.min(1f, ptrIndicator.getCurrentPosY() / (float) target), titleBarBgColor));
        } else if (ptrIndicator.getCurrentPosY() > target) {
            //超出后完全不透明
            setBackgroundColor(getColorWithAlpha(1f, titleBarBgColor));
        }
    }

    public void showAdItems(List<AdItem> items) {
        // Null or empty input turns real ads back into the placeholder; when the list already has
        // no real ads it returns without touching the marquee.
        if (CollectionUtils.isEmpty(items)) {
            if (!hasAdItems()) {
                return;
            } else {
                resetAdItems();
            }
        } else {
            if (items.size() > 10) {
                items = items.subList(0, 10);
            }
            // An identical list after truncation returns early, so the marquee is not reset.
            if (adItems.equals(items)) {
                return;
            }
            adItems.clear();
            adItems.addAll(items);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (marqueeLayout == null) {
            return;
        }
        // After any change the marquee is reset, and it scrolls only when there are at least two
        // entries to cycle.
        marqueeLayout.reset();
        if (adItems.size() > 1) {
            marqueeLayout.start();
        }
    }

    private void resetAdItems() {
        // A single null entry keeps the adapter at one row, which bindView shows as the default
        // hint.
        adItems.clear();
        adItems.add(null);
    }

    public void setPreventTitleChanged(boolean preventTitleChanged) {
        this.titleChangePrevented = preventTitleChanged;
    }

    /**
     * 获取标题高度，会考虑状态栏的高度
     * @return 标题栏当前的高度
     */
    public static int getTitleHeightWithStatusBar(Activity activity) {
        // The cached value ignores the activity passed on later calls.
        if (cachedTitleHeight > 0) {
            //use cached first
            return cachedTitleHeight;
        }
        //加载标题高度
        cachedTitleHeight = activity.getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        if (StatusBarUtil.isImmersive(activity)) {
            cachedTitleHeight += StatusBarUtil.getStatusBarHeight();
        }
        return cachedTitleHeight;
    }

    private void stopMarquee() {
        if (marqueeLayout != null) {
            marqueeLayout.stop();
        }
    }

    private void showNextMarquee() {
        // Called from onResume so each return to the page shows a different ad.
        if (marqueeLayout != null) {
            marqueeLayout.showNext();
        }
    }

    /**
     * Binds each AdItem's title into the marquee row; a null item, used as the placeholder, shows
     * a fixed default hint.
     */
    private static class SearchAdAdapter extends BaseListAdapter<AdItem> {

        public SearchAdAdapter(List<AdItem> items) {
            super(items);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.home_title_search_ad_item;
        }


        @Override
        protected void bindView(View view, int position, AdItem item) {
            TextView textView = (TextView) view.findViewById(R.id.tv_ad_text);
            // 默认广告
            textView.setText(item == null ? "股票/功能/资讯/用户" : item.getTitle());
        }
    }


    /**
     * Ties the title bar to the fragment lifecycle. Resume refreshes the avatar and advances the
     * marquee, pause stops the marquee, and stop records that the theme popup has been shown.
     */
    public static class HomeTitleSegment extends Segment {
        HomeTitleBar titleBar;

        public HomeTitleSegment(Fragment fragment, @NonNull HomeTitleBar titleBar) {
            super(fragment, titleBar);
            this.titleBar = titleBar;
            this.titleBar.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removing the listener on the first layout limits the popup to one showing
                    // per segment; the preference is set only later, in onStop.
                    v.removeOnLayoutChangeListener(this);
                    if (!PrefsHelper.getBoolean("key_app_skin_theme_leading_show", false)) {
                        ThemeLeadingPopup leadingPopup = new ThemeLeadingPopup(getActivity());
                        leadingPopup.show(HomeTitleSegment.this.titleBar);
                    }
                }
            });
        }

        @Override
        public void onResume() {
            super.onResume();
            titleBar.updateAvatar();
            //显示下一个广告
            titleBar.showNextMarquee();

        }

        @Override
        public void onPause() {
            super.onPause();
            titleBar.stopMarquee();
        }

        @Override
        public void onStop() {
            super.onStop();
            // The flag is written only once. After the first stop, later segments no longer show
            // the popup.
            if (!PrefsHelper.getBoolean("key_app_skin_theme_leading_show", false)) {
                PrefsHelper.putBoolean("key_app_skin_theme_leading_show", true);
            }
        }
    }
}
