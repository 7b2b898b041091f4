/*
 * Shows an ad slot either as a single styled text row or as an image carousel, and rebuilds its
 * child views on each setData call. The AdSlot overload picks the layout from displayType, while
 * the list overloads wrap the items in a new AdSlot and always use a carousel. Empty or missing
 * data hides the view and calls the EmptyDataListener instead. Carousel items come from
 * convertToHomePageData, which appends the stored extraParams to each link, so options must be set
 * before the data they apply to. The option-taking overloads store them first and then delegate.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.ad.AdDataConverter;
import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.ad.filter.AdManager;
import com.elveza.android.kaihu.R;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.my.TradeHomePageAdItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 开户流程广告位
 */
public class KaihuAdView extends LinearLayout {
    private Context context;
    private CarouseAdView carouselView;
    private TradeAdItemView tradeItemView;

    /**
     * Called each time a setData call finds nothing to show; it must be registered before that
     * call to hear about it.
     */
    private EmptyDataListener emptyListener;

    /**
     * 是否要拦截touch事件
     */
    private boolean interceptTouch = false;

    public KaihuAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    // 追加到跳转链接上的额外参数
    private HashMap<String, String> extraParams;
    /**
     * Data from the last setData; the list overloads replace it with a new AdSlot holding the same
     * items.
     */
    private HomeConfigManager.AdSlot pageData;

    /**
     * The options stay in effect for later setData calls until another options overload replaces
     * them.
     */
    public void setData(HomeConfigManager.AdSlot pageData, HashMap<String, String> options) {
        extraParams = options;
        setData(pageData);
    }

    public void setData(ArrayList<TradeHomePageAdItem> items, HashMap<String, String> options) {
        extraParams = options;
        setData(items);
    }

    public void setOnDataEmptyListener(EmptyDataListener l) {
        emptyListener = l;
    }

    public void setData(HomeConfigManager.AdSlot pageData) {
        this.pageData = pageData;
        // Each display type has its own emptiness test: type 2 needs singleItem, type 0 needs
        // unusedItems, and type 1 needs items. The view is set GONE here, and nothing in this
        // class makes it visible again.
        if (this.pageData == null
                || (this.pageData.displayType == 2 && this.pageData.singleItem == null)
                || (this.pageData.displayType == 0 && this.pageData.unusedItems.size() == 0)
                || (this.pageData.displayType == 1 && this.pageData.items.size() == 0)) {
            setVisibility(GONE);
            if (emptyListener != null) {
                emptyListener.onEmpty();
            }
            return;
        }
        // Types other than 1 and 2, including 0, fall to default and leave the current children
        // untouched.
        switch (this.pageData.displayType) {
            case 2: // 单条文字广告
                removeAllViews();
                initTradeItemView();
                tradeItemView.setIconVisibility(GONE);
                final TradeHomePageAdItem adItem = this.pageData.singleItem;
                // The prefix and the body each get their own colour and a 16dip size; only the
                // prefix is bold.
                SpannableStringBuilder prefix = new SpannableStringBuilder(adItem.mAdPrefix);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#202020"));
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                prefix.setSpan(foregroundColorSpan, 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                prefix.setSpan(absoluteSizeSpan, 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                prefix.setSpan(styleSpan, 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                SpannableStringBuilder text = new SpannableStringBuilder(adItem.mText);
                ForegroundColorSpan foregroundColorSpanGray = new ForegroundColorSpan(Color.parseColor("#666666"));
                AbsoluteSizeSpan absoluteSizeSpan16 = new AbsoluteSizeSpan(16, true);
                text.setSpan(foregroundColorSpanGray, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                text.setSpan(absoluteSizeSpan16, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // The prefix spans are end-exclusive, so they stop at the prefix; the three spaces
                // and the body appended after it keep only their own styling.
                tradeItemView.setTitle(prefix.append("   ").append(text));
                tradeItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Wraps h5 links in the in-app web scheme. The startsWith check matters
                        // because the wrapped URL is written back into adItem, so a second click
                        // would otherwise wrap it twice.
                        if (adItem.mLinkType.equals("h5") && !adItem.mLinkUrl.startsWith("dfcft://webh5?url=")) {
                            adItem.mLinkUrl = "dfcft://webh5?url=" + adItem.mLinkUrl;
                        }
                        // Links the router cannot handle are ignored, and the click does nothing.
                        if (CustomURL.canHandle(adItem.mLinkUrl)) {
                            CustomURL.handle(adItem.mLinkUrl);
                        }
                    }
                });
                break;
            case 1: // 轮播广告
                removeAllViews();
                initCarouselView();
                // A null result only comes from a null list; the new carousel is then left without
                // data.
                ArrayList<HomePageData> selfData = convertToHomePageData(this.pageData.items);
                if (selfData != null) {
                    carouselView.setData(AdDataConverter.convert(selfData));
                }
                break;
            default:
                break;
        }
    }

    /***
     * @param items
     * @param interceptTouch 是否拦截touch事件
     */
    public void setData(ArrayList<TradeHomePageAdItem> items, boolean interceptTouch) {
        // The flag is stored before any early return, so onInterceptTouchEvent uses it either way.
        // With false, nothing else changes and the items are ignored.
        this.interceptTouch = interceptTouch;
        if (!interceptTouch) {
            return;
        }
        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
            if (emptyListener != null) {
                emptyListener.onEmpty();
            }
            return;
        }

        this.pageData = new HomeConfigManager.AdSlot();
        this.pageData.items.clear();
        this.pageData.items.addAll(items);
        removeAllViews();
        // 轮播条
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(210.0f));
        params.setMargins(0, 0, 0, 0);
        carouselView = new CarouseAdView(context, params);

        carouselView.registerAdInterceptor(AdManager.getInstance().getPermissionFilter());

        addView(carouselView);
        ArrayList<HomePageData> selfData = convertToHomePageData(this.pageData.items);
        if (selfData != null) {
            carouselView.setData(AdDataConverter.convert(selfData));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Returning true diverts every touch from the children, such as the carousel, to this
        // view's own onTouchEvent. The value comes from the last setData(items, boolean) call and
        // starts as false.
        return interceptTouch;
    }

    public void setData(ArrayList<TradeHomePageAdItem> items) {
        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
            if (emptyListener != null) {
                emptyListener.onEmpty();
            }
            return;
        }

        this.pageData = new HomeConfigManager.AdSlot();
        this.pageData.items.clear();
        this.pageData.items.addAll(items);

        // Forced to the carousel type, so the switch below always takes case 1.
        this.pageData.displayType = 1;
        switch (this.pageData.displayType) {
            case 1: // 轮播广告
                removeAllViews();
                initCarouselView();
                ArrayList<HomePageData> selfData = convertToHomePageData(this.pageData.items);
                if (selfData != null) {
                    carouselView.setData(AdDataConverter.convert(selfData));
                }
                break;
        }
    }

    public interface EmptyDataListener {
        void onEmpty();
    }

    private void initTradeItemView() {
        tradeItemView = new TradeAdItemView(context);
        setOrientation(VERTICAL);
        addView(tradeItemView);
        // addView has already converted the 44dp-high params from the row's constructor into
        // LinearLayout params; only the width is changed here, so the row fills the parent.
        ViewGroup.LayoutParams params = tradeItemView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        tradeItemView.setLayoutParams(params);
    }

    /**
     * Returns null only for a null list; null entries are skipped, and each remaining item becomes
     * one carousel entry that prefers jumping to its web link.
     */
    private ArrayList<HomePageData> convertToHomePageData(ArrayList<TradeHomePageAdItem> items) {
        if (items != null) {
            ArrayList<HomePageData> result = new ArrayList<>();
            for (TradeHomePageAdItem item : items) {
                if (item != null) {
                    HomePageData data = new HomePageData();
                    data.setImageUrl(item.mPicUrl);
                    data.setIsJumpWebFirst(true);
                    String mLinkUrl = item.mLinkUrl;
                    // Empty or null links are passed through unchanged.
                    if (!TextUtils.isEmpty(mLinkUrl)) {
                        if (extraParams != null && !extraParams.isEmpty()) {
                            Set<String> extKeys = extraParams.keySet();
                            if (!extKeys.isEmpty()) {
                                String tmp;
                                // Starts the query with '?' or continues it with '&'. With
                                // extraParams {from=kh}, a/b becomes a/b?from=kh and a/b?x=1
                                // becomes a/b?x=1&from=kh. Pairs follow HashMap iteration order,
                                // and values are appended as they are.
                                if (!mLinkUrl.contains("?")) {
                                    tmp = mLinkUrl + "?";
                                } else {
                                    tmp = mLinkUrl + "&";
                                }
                                for (String key : extKeys) {
                                    tmp = tmp + key + "=" + extraParams.get(key) + "&";
                                }
                                // Each pair is followed by '&', so the last character is cut off.
                                mLinkUrl = tmp.substring(0, tmp.length() - 1);
                            }
                        }
                    }
                    data.setJumpWebUrl(mLinkUrl);
                    result.add(data);
                }
            }
            return result;
        }
        return null;
    }

    public KaihuAdView(final Context context) {
        this(context, null);
    }

    public KaihuAdView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates a new 90dp carousel, stores it in carouselView and appends it; the callers remove
     * the old children first.
     */
    private void initCarouselView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(90.0f));
        params.setMargins(0, 0, 0, 0);
        carouselView = new CarouseAdView(getContext(), params);

        carouselView.registerAdInterceptor(AdManager.getInstance().getPermissionFilter());

        carouselView.setBackgroundResource(R.color.setting_item_select_selector_bg_more);
        setPadding(0, 0, 0, 0);
        addView(carouselView);
    }

    /**
     * Fixed-height white row with an icon on the left and a title to its right, both vertically
     * centred.
     */
    private class TradeAdItemView extends RelativeLayout {
        private ImageView icon;
        private TextView title;

        public TradeAdItemView(Context context) {
            super(context);
            icon = new ImageView(context);
            // An explicit id is needed because the title's RIGHT_OF rule refers to the icon by id.
            icon.setId(0x00FFFFF0);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.leftMargin = DensityUtil.dpToPx(context, 17.0f);
            p.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            addView(icon, p);

            title = new TextView(context);
            title.setTextColor(Color.parseColor("#2e3850"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.leftMargin = DensityUtil.dpToPx(context, 12.0f);
            p.addRule(RelativeLayout.RIGHT_OF, icon.getId());
            p.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            addView(title, p);

            // The 44dp height set here survives addView; initTradeItemView later widens the row to
            // the parent.
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 44.0f)));
            setBackgroundColor(Color.WHITE);
        }

        public void setTitle(CharSequence s) {
            title.setText(s);
        }

        public void setIconVisibility(int visibility) {
            icon.setVisibility(visibility);
        }
    }
}
