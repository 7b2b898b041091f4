/*
 * Builds and rebuilds a vertical strip of trade-screen promotions in one of several layouts,
 * clearing its children before each build. setData picks a layout from an AdSlot's displayType: a
 * three-cell text banner, an image carousel, or a single line of styled text. assembleQRQMAdView
 * instead builds an asset card or a carousel, with a flipper below, and falls back to a fixed
 * image when carousel data is missing. The R.id.trade_qrqm_default_ad tag and the stored arguments
 * let reSkin rebuild the matching layout after a theme change. Attaching to and detaching from the
 * window registers and unregisters the view with the hosting BaseSkinActivity.
 */
package com.elveza.android.trade.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elveza.android.ad.AdDataConverter;
import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.ad.filter.AdManager;
import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.trade.R;
import com.elveza.android.trade.controller.TradeQrqmAdController;
import com.elveza.android.trade.controller.TradeQrqmAdController.AdItem;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeHomePageAdItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * The hosting context must be a BaseSkinActivity, because attaching casts to it; the setData click
 * handlers also cast it to Activity. Item rows are built in code, while the money card, flipper
 * and flipper rows are inflated from layouts.
 */
public class TradeAdView extends LinearLayout implements Skinnable {

    private static final String TAG = TradeAdView.class.getSimpleName();
    /**
     * Drawable ids for the fallback image in non-black and black themes. A value of -1 in either
     * makes setupDefaultAdView show nothing. Both stay 0 until initQRQMAdDefaultView sets them.
     */
    int defaultAdResId;
    int defaultAdResIdBlack;
    /**
     * Link opened when the fallback image is tapped. It is read at click time, so a later
     * initQRQMAdDefaultView call changes where an existing image leads.
     */
    String zjccSkipUrl;
    /**
     * This field and the five after it hold the last arguments given to assembleQRQMAdView, so
     * reSkin can repeat the same build.
     */
    boolean isMoneyStyle;
    String adKey;
    String moneyKey;
    String bottomKey;
    TradeQrqmAdController.FundInfo moneyAdData;
    TradeQrqmAdController.AdData qrqmAdData;
    /**
     * Told when the total or gain text of the money card is tapped. It may be null, and then a tap
     * only shows the spinner.
     */
    AssetsListener assetsListener;
    private Context context;
    /**
     * Replaced by each setupTopBanner or setupSingleWordLayout call. The two bottom fields are
     * replaced only by setupTopBanner, so after another layout they point at detached views.
     */
    private TradeAdItemView topItemView;
    private TradeAdItemView bottomLeftItemView;
    private TradeAdItemView bottomRightItemView;
    private HomeConfigManager.AdSlot adData;
    /**
     * Read from the theme once, at construction. Afterwards only the six-argument
     * initSingleWordAdView changes it, and a theme change does not refresh it.
     */
    private int singleWordColor = SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_16);
    /**
     * Stored by the six-argument initSingleWordAdView and kept for later calls. A four-argument
     * call, including one from setData, still runs it before handling the link.
     */
    private OnClickListener singleWordClickListener;
    /**
     * Whether reSkin repaints the background, using the colour resource in reSkinColorRes;
     * setIsReSkin sets both.
     */
    private boolean reSkinBackground;
    @ColorRes
    private int reSkinColorRes;
    /**
     * Set only by setupCarousel. addQrqmCarousel builds its own local carousel and leaves this
     * field unchanged.
     */
    private CarouseAdView carouselAdView;
    /**
     * Height and top margin shared by the carousels, the fallback image and the money card. Each
     * is read when its view is built, so the setters must be called before the build. Both are
     * converted from dp at construction.
     */
    private int viewPagerHeight = ScreenUtils.dpToPx(80);
    private int viewPagerTopMargin = ScreenUtils.dpToPx(15);
    /**
     * Prefix for carousel click log events. With the default empty string the logs carry bare
     * positions such as "1".
     */
    private String clickLogEventStr = "";
    /**
     * Scale type applied to the fallback image when it is built.
     */
    private ImageView.ScaleType defaultAdScaleType = ImageView.ScaleType.FIT_XY;

    /**
     * The view starts out showing the placeholder three-cell banner, so it has content before any
     * data arrives.
     */
    public TradeAdView(Context context) {
        super(context);
        this.context = context;
        setupTopBanner();
    }

    public void setmAssetsListener(AssetsListener assetsListener) {
        this.assetsListener = assetsListener;
    }

    public void setClickLogEventStr(String clickLogEventStr) {
        this.clickLogEventStr = clickLogEventStr;
    }

    /**
     * Chooses a layout from displayType: 0 is the three-cell banner, 1 a carousel of items, 2 a
     * single text line. Any other value leaves the current children in place.
     */
    public void setData(HomeConfigManager.AdSlot data) {
        adData = data;
        // Hides the view and stops when there is no slot, or when the collection that matches its
        // displayType is empty. For type 0 this reads unusedItems.size() directly.
        if (adData == null || adData.displayType == 2 && adData.singleItem == null || adData.displayType == 0 && adData.unusedItems.size() == 0
                || adData.displayType == 1 && adData.items.size() == 0) {
            setVisibility(GONE);
            return;
        }
        switch (adData.displayType) {
            case 0:
                removeAllViews();
                setupTopBanner();
                // The banner needs exactly three items, filling the top, bottom-left and
                // bottom-right cells in that order. Any other count keeps the placeholder text and
                // icons that were just built.
                if (adData.unusedItems == null || adData.unusedItems.size() != 3) {
                    return;
                }

                topItemView.setIconUrl(adData.unusedItems.get(0).mIconUrl, R.drawable.trade_ad_loudspeaker);
                topItemView.setContentText(adData.unusedItems.get(0).mText);
                // Each handler reads the adData field at tap time, not the value it had when the
                // handler was set.
                topItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TradeUtils.openH5Page((Activity) context, adData.unusedItems.get(0).mLinkUrl);
                    }
                });

                bottomLeftItemView.setIconUrl(adData.unusedItems.get(1).mIconUrl, R.drawable.trade_ad_hk);
                bottomLeftItemView.setContentText(adData.unusedItems.get(1).mText);
                bottomLeftItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TradeUtils.openH5Page((Activity) context, adData.unusedItems.get(1).mLinkUrl);
                    }
                });

                bottomRightItemView.setIconUrl(adData.unusedItems.get(2).mIconUrl, R.drawable.trade_ad_usd);
                bottomRightItemView.setContentText(adData.unusedItems.get(2).mText);
                bottomRightItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TradeUtils.openH5Page((Activity) context, adData.unusedItems.get(2).mLinkUrl);
                    }
                });
                break;
            case 1: {
                removeAllViews();
                setupCarousel();
                // Null items are dropped and the rest are converted in order. The result is not
                // null here, because items was checked as non-empty above.
                ArrayList<HomePageData> homePageDataList = convertAdItems(adData.items);
                if (homePageDataList != null) {
                    carouselAdView.setData(AdDataConverter.convert(homePageDataList));
                }
                break;
            }
            case 2:
                // singleItem was checked as non-null above, so this branch always builds the text
                // line. initSingleWordAdView clears the old children itself.
                TradeHomePageAdItem item = adData.singleItem;
                if (item != null) {
                    initSingleWordAdView(item.mAdPrefix, item.mText, item.mLinkUrl, item.mLinkType);
                }
                break;
        }
    }

    /**
     * Turns each non-null item into a carousel entry that opens its link in a web page first. The
     * log suffix is the one-based position in the input, counted before nulls are skipped. With
     * prefix "ad_" and a null at index 0, the entry from index 1 logs "ad_2". A null list gives
     * null.
     */
    private ArrayList<HomePageData> convertAdItems(ArrayList<TradeHomePageAdItem> adItems) {
        if (adItems != null) {
            ArrayList<HomePageData> homePageDataList = new ArrayList<HomePageData>();
            for (int i = 0; i < adItems.size(); i++) {
                TradeHomePageAdItem adItem = adItems.get(i);
                if (adItem != null) {
                    HomePageData homePageDataItem = new HomePageData();
                    homePageDataItem.setImageUrl(adItem.mPicUrl);
                    homePageDataItem.setIsJumpWebFirst(true);
                    homePageDataItem.setJumpWebUrl(adItem.mLinkUrl);

                    if (clickLogEventStr != null) {
                        homePageDataItem.setLogeventStr(clickLogEventStr + (i + 1));
                    }
                    homePageDataList.add(homePageDataItem);
                }
            }

            return homePageDataList;
        }

        return null;
    }

    /**
     * Sets the text colour and the extra click listener, then builds the line. Both values stay in
     * fields and apply to later four-argument calls.
     */
    public void initSingleWordAdView(String adPrefix, String adText, final String linkUrl, final String linkType, @ColorInt int setTextColor, OnClickListener listener) {
        singleWordColor = setTextColor;
        singleWordClickListener = listener;

        initSingleWordAdView(adPrefix, adText, linkUrl, linkType);
    }

    /**
     * Replaces all children with one full-width row whose icon is hidden. The prefix uses the
     * theme's em_skin_color_16, the text uses singleWordColor, both are 14 dp, and two spaces join
     * them. A null prefix or text becomes an empty string.
     */
    public void initSingleWordAdView(String adPrefix, String adText, final String linkUrl, final String linkType) {
        removeAllViews();
        setupSingleWordLayout();
        topItemView.setIconVisibility(GONE);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(adPrefix == null ? "" : adPrefix);

        // The prefix colour comes from the theme current at build time; only a rebuild picks up a
        // new theme.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_16));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, spannableStringBuilder.length(), Spanned.SPAN_MARK_MARK);
        spannableStringBuilder.setSpan(absoluteSizeSpan, 0, spannableStringBuilder.length(), Spanned.SPAN_MARK_MARK);

        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(adText == null ? "" : adText);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(singleWordColor);
        AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(14, true);
        spannableStringBuilder2.setSpan(foregroundColorSpan2, 0, spannableStringBuilder2.length(), Spanned.SPAN_MARK_MARK);
        spannableStringBuilder2.setSpan(absoluteSizeSpan2, 0, spannableStringBuilder2.length(), Spanned.SPAN_MARK_MARK);

        // append returns the first builder, so the prefix builder grows to hold the whole line.
        // Its MARK_MARK spans do not stretch over the appended text, which keeps its own colour
        // and size spans.
        topItemView.setContentText(spannableStringBuilder.append("  ").append(spannableStringBuilder2));
        topItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, and the link is then handled whatever that
                // listener did.
                if (singleWordClickListener != null) {
                    singleWordClickListener.onClick(v);
                }

                String url = linkUrl;
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(linkType) && linkType.equals("h5") && !TextUtils.isEmpty(linkType)
                        && !linkUrl.startsWith("dfcft://webh5?url=")) {
                    url = "dfcft://webh5?url=" + linkUrl;
                }
                // Only links that CustomURL reports it can handle are opened; for any other link
                // the tap does nothing more.
                if (!TextUtils.isEmpty(url) && com.elveza.android.util.CustomURL.canHandle(url)) {
                    com.elveza.android.util.CustomURL.handle(url);
                }
            }
        });
    }

    /**
     * Replaces only topItemView, centres it, and sets the padding to zero, unlike setupTopBanner.
     */
    private void setupSingleWordLayout() {
        topItemView = new TradeAdItemView(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        addView(topItemView);
        // The row's own LinearLayout params survive addView, so only the width is widened here and
        // the 44 dp height stays.
        ViewGroup.LayoutParams params = topItemView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        topItemView.setLayoutParams(params);
        setPadding(0, 0, 0, 0);
    }

    /**
     * Builds the placeholder banner: a full-width top cell, a 1 px divider, then a row of two
     * cells split by a 1 px vertical divider. The fixed text stays until setData or the content
     * setters replace it.
     */
    private void setupTopBanner() {
        topItemView = new TradeAdItemView(context);
        topItemView.setIconUrl("", R.drawable.trade_ad_loudspeaker);
        topItemView.setContentText("港股极速开户");

        bottomLeftItemView = new TradeAdItemView(context);
        bottomLeftItemView.setContentText("港股极速开户");
        bottomLeftItemView.setIconUrl("", R.drawable.trade_ad_hk);

        bottomRightItemView = new TradeAdItemView(context);
        bottomRightItemView.setContentText("港股极速开户");
        bottomRightItemView.setIconUrl("", R.drawable.trade_ad_usd);

        setOrientation(LinearLayout.VERTICAL);
        addView(topItemView);
        // Same width override as in the single-word layout. The casts to LinearLayout.LayoutParams
        // below rely on TradeAdItemView setting those params in its constructor.
        ViewGroup.LayoutParams params = topItemView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        topItemView.setLayoutParams(params);

        View divider1 = new View(context);
        divider1.setBackgroundColor(context.getResources().getColor(R.color.trade_list_divider));
        addView(divider1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));

        LinearLayout bottomLayout = new LinearLayout(context);
        addView(bottomLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomLayout.addView(bottomLeftItemView);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) bottomLeftItemView.getLayoutParams();
        // With weight 1 on both bottom cells, the spare width of the row is shared equally between
        // them.
        params1.weight = 1;
        bottomLeftItemView.setLayoutParams(params1);
        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.trade_list_divider));
        bottomLayout.addView(divider, new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
        bottomLayout.addView(bottomRightItemView);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) bottomRightItemView.getLayoutParams();
        params2.weight = 1;
        bottomRightItemView.setLayoutParams(params2);

        // Padding is 8 dp left and right and 10 dp top and bottom; the other layouts reset it to
        // zero.
        setPadding(DensityUtil.dpToPx(context, 8), DensityUtil.dpToPx(context, 10), DensityUtil.dpToPx(context, 8), DensityUtil.dpToPx(context, 10));
    }

    /**
     * Uses the height and top margin in effect at call time and stores the carousel in the field.
     * The AdManager permission filter is registered as the ad interceptor before any data is set.
     */
    private void setupCarousel() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                viewPagerHeight);
        layoutParams.setMargins(0, viewPagerTopMargin, 0, 0);

        carouselAdView = new CarouseAdView(getContext(), layoutParams);
        carouselAdView.registerAdInterceptor(AdManager.getInstance().getPermissionFilter());
        carouselAdView.setBackgroundResource(R.color.setting_item_select_selector_bg_more);
        setPadding(0, 0, 0, 0);
        addView(carouselAdView);
    }

    /**
     * Uses fixed keys: "001001" for the carousel, "001003" for the money card and "001002" for the
     * flipper.
     */
    public void assembleQRQMAdView(boolean isMoneyStyle, TradeQrqmAdController.FundInfo moneyAdData,
                                   TradeQrqmAdController.AdData qrqmAdData) {
        assembleQRQMAdView(isMoneyStyle, moneyAdData, qrqmAdData, "001001", "001003", "001002");
    }

    /**
     * Rebuilds from scratch: first the money card or the carousel, then the flipper below it. The
     * arguments are stored so reSkin can repeat this exact call.
     */
    public void assembleQRQMAdView(boolean isMoneyStyle, TradeQrqmAdController.FundInfo moneyAdData,
                                   TradeQrqmAdController.AdData qrqmAdData, String adKey, String moneyKey, String bottomKey) {
        this.isMoneyStyle = isMoneyStyle;
        this.moneyAdData = moneyAdData;
        this.qrqmAdData = qrqmAdData;
        this.adKey = adKey;
        this.moneyKey = moneyKey;
        this.bottomKey = bottomKey;

        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
        // Marks the layout as assembled. The carousel fallback overwrites the tag with true, and
        // reSkin then rebuilds only the fallback image.
        setTag(R.id.trade_qrqm_default_ad, false);
        if (isMoneyStyle) {
            addQrqmMoneyView(moneyAdData, qrqmAdData, moneyKey);
        } else {
            addQrqmCarousel(qrqmAdData, adKey);
        }
        addQrqmFlipper(qrqmAdData, bottomKey);
    }

    /**
     * Looks up the link for a tap at call time through getZjccSkipUrl, which gives an empty string
     * on failure.
     */
    public void initQRQMAdDefaultView() {
        initQRQMAdDefaultView(R.drawable.trade_qrqm_default_ad, R.drawable.trade_qrqm_default_ad_black, getZjccSkipUrl());
    }

    /**
     * Stores the fallback images and link for later use by the carousel fallback and by reSkin,
     * then shows the image now.
     */
    public void initQRQMAdDefaultView(int res, int black_res, String url) {
        defaultAdResId = res;
        zjccSkipUrl = url;
        defaultAdResIdBlack = black_res;
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
        setupDefaultAdView();
    }

    /**
     * Clears all children first, so any view added earlier in the same build is dropped. When
     * either image id is -1, it returns with the view empty and the tag unchanged.
     */
    private void setupDefaultAdView() {
        removeAllViews();
        if (defaultAdResId == -1 || defaultAdResIdBlack == -1) {
            return;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                viewPagerHeight);
        layoutParams.setMargins(0, viewPagerTopMargin, 0, 0);
        final ImageView imageView = new ImageView(getContext());
        // applyDefaultAdSkin replaces this with the theme's image before the view is added.
        imageView.setImageResource(defaultAdResId);
        imageView.setScaleType(defaultAdScaleType);
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityLauncher.openUrl(getContext(), zjccSkipUrl);
            }
        });

        applyDefaultAdSkin(imageView);
        // Setting the tag to true tells reSkin to rebuild only this image after a theme change.
        setTag(R.id.trade_qrqm_default_ad, true);
        addView(imageView, layoutParams);
    }

    /**
     * Only views built after this call use the new scale type.
     */
    public void setDefaultAdViewScaleType(ImageView.ScaleType scaleType) {
        this.defaultAdScaleType = scaleType;

    }

    /**
     * Builds a route from the "grid_position" config item and returns its URI. A null route or any
     * exception gives an empty string.
     */
    private String getZjccSkipUrl() {
        try {
            TradeEntryCommonItem item = TradeConfigManager.getInstance().lookUpItem("grid_position");
            TradeRoute route = new CommonTradeEntry(item).build();
            if (route != null) {
                return route.getUri();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 添加广告轮播view
    private void addQrqmCarousel(TradeQrqmAdController.AdData qrqmAdData, String adKey) {
        // Falls back to the fixed image, which also clears the view, when there is no data, no
        // map, or no entry for the key.
        if (qrqmAdData == null || qrqmAdData.adLists == null || !qrqmAdData.adLists.containsKey(adKey)) {
            setupDefaultAdView();
            return;
        }

        List<AdItem> curList = qrqmAdData.adLists.get(adKey);
        // An empty or null list falls back to the fixed image as well.
        if (curList == null || curList.size() <= 0) {
            setupDefaultAdView();
            return;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                viewPagerHeight);
        layoutParams.setMargins(0, viewPagerTopMargin, 0, 0);

        CarouseAdView carouselAdView = new CarouseAdView(getContext(), layoutParams);
        carouselAdView.registerAdInterceptor(AdManager.getInstance().getPermissionFilter());
        // The background is chosen from the theme at build time; reSkin rebuilds the view to apply
        // a new one.
        if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
            carouselAdView.setBackgroundResource(R.color.setting_item_selector_bg_blackmode);
        } else {
            carouselAdView.setBackgroundResource(R.color.setting_item_select_selector_bg_more);
        }
        carouselAdView.setData(AdDataConverter.convert(convertQrqmItems(curList)));
        addView(carouselAdView);
    }

    // 添加资产总览view，包含广告view
    private void addQrqmMoneyView(TradeQrqmAdController.FundInfo fundInfo, final TradeQrqmAdController.AdData qrqmAdData,
                                  String adKey) {
        // Builds the asset card, which holds total and day-gain text, a hide/show eye, a tip
        // dialog and a link line. Tapping the card itself opens the asset analysis page. The card
        // uses the shared height and top margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                viewPagerHeight);
        layoutParams.setMargins(0, viewPagerTopMargin, 0, 0);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.trade_qrqm_ad_money_layout, null);
        // 总资产
        final TextView totleMoneyView = (TextView) view.findViewById(R.id.totle_money_v);
        // 总收益
        final TextView totleGainView = (TextView) view.findViewById(R.id.totle_gain_v);

        final ProgressBar loadView = (ProgressBar) view.findViewById(R.id.load_view);
        loadView.setVisibility(View.GONE);
        // Shows the spinner and asks the listener to refresh. Nothing here hides the spinner
        // again; a new assemble call inflates a fresh card with the spinner hidden.
        OnClickListener refreshListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadView != null) {
                    loadView.setVisibility(View.VISIBLE);
                }
                if (assetsListener != null) {
                    assetsListener.onAssetsClick();
                }
            }
        };
        totleMoneyView.setOnClickListener(refreshListener);
        totleGainView.setOnClickListener(refreshListener);

        String gets = "";
        String getc = "";
        // Missing fund info, empty strings and the literal text "null" in any letter case all
        // display as "--".
        if (fundInfo != null) {
            gets = fundInfo.fundAll;
            getc = fundInfo.dayProfit;
        }
        if (TextUtils.isEmpty(gets)) {
            gets = "--";
        }
        if (TextUtils.isEmpty(getc)) {
            getc = "--";
        }
        if (gets.equalsIgnoreCase("null")) {
            gets = "--";
        }
        if (getc.equalsIgnoreCase("null")) {
            getc = "--";
        }
        totleMoneyView.setText(gets);
        totleGainView.setText(getc);
        // "--" gets the neutral colour, as getChangeColor shows.
        int totalgainColor = getChangeColor(getc);
        totleGainView.setTextColor(totalgainColor);

        // The real values are kept as tags so that updateMoneyVisibility can restore them after
        // masking.
        totleMoneyView.setTag(R.id.trade_qrqm_money, gets);
        totleGainView.setTag(R.id.trade_qrqm_money, getc);

        // 眼睛
        final ImageView enableShowIv = (ImageView) view.findViewById(R.id.enable_show_iv);
        // A stored "isShow" of true means the values are visible, while updateMoneyVisibility
        // takes the inverse, where true means masked. With nothing stored, the default true makes
        // isShow false and the values show. They also show when no preferences object is returned.
        SharedPreferences sp = getContext().getSharedPreferences("trade_qrqm_biyan_switch", Context.MODE_PRIVATE);
        boolean isShow = true;
        if (sp != null) {
            isShow = !sp.getBoolean("isShow", true);
        } else {
            isShow = !isShow;
        }
        updateMoneyVisibility(enableShowIv, totleMoneyView, totleGainView, isShow);
        LinearLayout eyeLinearLayout = (LinearLayout) view.findViewById(R.id.money_touch_ll);
        // Each tap reads the stored flag, saves its inverse and passes the old value. So a stored
        // true becomes false and the card shows "****", and the next tap saves true and restores
        // the values. Without a preferences object, every tap masks the values without saving
        // anything.
        eyeLinearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isShow = true;
                SharedPreferences sp = getContext().getSharedPreferences("trade_qrqm_biyan_switch", Context.MODE_PRIVATE);
                if (sp != null) {
                    isShow = sp.getBoolean("isShow", true);
                    sp.edit().putBoolean("isShow", !isShow).commit();
                }
                updateMoneyVisibility(enableShowIv, totleMoneyView, totleGainView, isShow);
            }
        });

        ImageView moneyTipImageView = (ImageView) view.findViewById(R.id.money_tip_iv);
        LinearLayout gainLayout = (LinearLayout) view.findViewById(R.id.gain_touch_ll);
        // The tip dialog opens only when the context is an Activity.
        gainLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getContext() != null && getContext() instanceof Activity) {
                    DialogUtils.createMessageDialogRes((Activity) getContext(), "温馨提示", R.string.trade_qrqm_tip_str, "确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });

        // Taps on the card outside its own clickable children open the asset analysis URL, wrapped
        // as a quicktrade link.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityLauncher.openUrl(getContext(),
                        buildQuickTradeUrl(TradeGlobalConfigManager.getInstance().qrqmAssetAnalysisUrl));
            }

        });

        // Shows the title of the first item under moneyKey. INVISIBLE keeps the line's space in
        // the layout when there is nothing to show.
        final TextView sdxTestView = (TextView) view.findViewById(R.id.sdx_test_str);
        if (qrqmAdData != null && qrqmAdData.adLists != null && qrqmAdData.adLists.containsKey(adKey)) {
            List<AdItem> curList = qrqmAdData.adLists.get(adKey);
            if (curList == null || curList.size() <= 0) {
                sdxTestView.setVisibility(View.INVISIBLE);
            } else {
                final AdItem item = curList.get(0);
                if (item != null) {
                    if (TextUtils.isEmpty(item.title)) {
                        sdxTestView.setVisibility(View.INVISIBLE);
                    } else {
                        sdxTestView.setText(item.title);
                        sdxTestView.setVisibility(View.VISIBLE);
                    }
                } else {
                    sdxTestView.setVisibility(View.INVISIBLE);
                }
                // The listener is attached only when the list has items. A null first item leaves
                // a hidden line whose tap does nothing.
                sdxTestView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item != null) {
                            ActivityLauncher.openUrl(getContext(), item.jumpUrl);
                        }
                    }
                });

            }
        } else {
            sdxTestView.setVisibility(View.INVISIBLE);
        }
        // Skin colours are applied before the card is added to the view.
        applyMoneyViewSkin(view);
        addView(view, layoutParams);
    }

    /**
     * The black theme uses the black image; every other theme, including an unknown one, uses the
     * normal image.
     */
    private void applyDefaultAdSkin(ImageView defaultAdImgView) {
        if (SkinManager.getCurrentTheme() == SkinTheme.DEFAULT) {
            defaultAdImgView.setImageResource(defaultAdResId);
        } else if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            defaultAdImgView.setImageResource(defaultAdResId);
        } else if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
            defaultAdImgView.setImageResource(defaultAdResIdBlack);
        } else {
            defaultAdImgView.setImageResource(defaultAdResId);
        }
    }

    /**
     * Only the card background and the total's text colour depend on the theme. White and default
     * look identical, while black uses a dark background with white text. The gain colour is set
     * elsewhere.
     */
    private void applyMoneyViewSkin(View moneyView) {
        LinearLayout linearLayout = (LinearLayout) moneyView.findViewById(R.id.qrqm_content_view);
        TextView totleMoneyView = (TextView) moneyView.findViewById(R.id.totle_money_v);
        if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
            totleMoneyView.setTextColor(getResources().getColor(R.color.trade_qrqm_assert_default_color));

        } else if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
            linearLayout.setBackgroundColor(getResources().getColor(R.color.trade_qrqm_assert_ad_black_theme));
            totleMoneyView.setTextColor(getResources().getColor(R.color.white));

        } else {
            // 默认模式下文字颜色固定
            linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
            totleMoneyView.setTextColor(getResources().getColor(R.color.trade_qrqm_assert_default_color));
        }
    }

    /**
     * Picks the image URL for the current theme. White prefers imageUrl2 and black prefers
     * imageUrl3, each falling back to imageUrl when empty; all other themes use imageUrl.
     */
    private String getSkinAdText(AdItem adItem) {
        if (SkinManager.getCurrentTheme() == SkinTheme.DEFAULT) {
            return adItem.imageUrl;
        } else if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            return TextUtils.isEmpty(adItem.imageUrl2) ? adItem.imageUrl : adItem.imageUrl2;
        } else if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
            return TextUtils.isEmpty(adItem.imageUrl3) ? adItem.imageUrl : adItem.imageUrl3;
        } else {
            return adItem.imageUrl;
        }
    }

    /**
     * Colours a gain string by its text, not its numeric value. Empty, "--", "0", "0.0" and "0.00"
     * get the neutral colour, a leading minus gives green, and anything else gives red. For
     * example, "-12.30" is green and "12.30" is red.
     */
    private int getChangeColor(String per) {
        if (!TextUtils.isEmpty(per)) {
            if (per.equalsIgnoreCase("--") || per.equalsIgnoreCase("0.00") || per.equalsIgnoreCase("0.0")
                    || per.equalsIgnoreCase("0")) {
                // 颜色固定
                return getResources().getColor(R.color.trade_qrqm_assert_default_color);
            } else if (per.startsWith("-")) { // 绿色
                // 颜色固定
                return getResources().getColor(R.color.trade_qrqm_assert_green_color);
            } else { // 红色
                // 颜色固定
                return getResources().getColor(R.color.trade_qrqm_assert_red_color);
            }

        } else {
            return getResources().getColor(R.color.trade_qrqm_assert_default_color);
        }
    }

    /**
     * When isShow is true, both values are masked as "****", with the closed-eye icon and the
     * neutral gain colour. When false, each value is restored from its tag, the gain is recoloured
     * from the restored text, and the open-eye icon shows. A missing or non-text tag leaves that
     * text as it was.
     */
    private void updateMoneyVisibility(ImageView imageView, TextView gets, TextView getc, boolean isShow) {
        if (isShow) {
            if (imageView != null) {
                imageView.setImageResource(R.drawable.trade_btn_yanjingbi);
            }
            String start = "****";
            if (gets != null) {
                gets.setText(start);
            }

            if (getc != null) {
                getc.setText(start);
                getc.setTextColor(getResources().getColor(R.color.trade_qrqm_assert_default_color));
            }
        } else {
            if (imageView != null) {
                imageView.setImageResource(R.drawable.trade_btn_yanjing);
            }
            if (gets != null) {
                Object obj = gets.getTag(R.id.trade_qrqm_money);
                if (obj != null && obj instanceof CharSequence) {
                    gets.setText((CharSequence) obj);
                }
            }

            if (getc != null) {
                Object obj = getc.getTag(R.id.trade_qrqm_money);
                if (getc != null && obj != null && obj instanceof CharSequence) {
                    getc.setText((CharSequence) obj);
                    getc.setTextColor(getChangeColor(getc.getText().toString()));
                }
            }
        }
    }

    private String buildQuickTradeUrl(String dfcftUrl) {
        String string = "";
        try {
            final Uri uri;
            if (dfcftUrl.startsWith("dfcft://quicktrade")) {
                uri = Uri.parse(dfcftUrl);
            } else {
                uri = Uri.parse("dfcft://quicktrade").buildUpon()
                        .appendQueryParameter("tradeflag", "webh5")
                        .appendQueryParameter("is_trade_shortcut", "1")
                        .appendQueryParameter("url", dfcftUrl)
                        .build();
            }
            string = uri.toString();
        } catch (Exception e) {

        }
        return string;
    }

    /**
     * Adds the scrolling flipper under whatever is already shown. Nothing is added when the data,
     * the map, the key or the list is missing. Flipper rows use imageUrl directly, without the
     * theme choice the carousel makes.
     */
    private void addQrqmFlipper(TradeQrqmAdController.AdData adData, String adKey) {
        if (adData == null) {
            return;
        }

        Map<String, List<AdItem>> adLists = adData.adLists;
        if (adLists == null || !adLists.containsKey(adKey)) {
            return;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Leaves a 1 dp gap between the flipper and the view above it.
        layoutParams.setMargins(0, ScreenUtils.dpToPx(1), 0, 0);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.trade_qrqm_ad_layout, null);
        ViewFlipper viewFlipper = (ViewFlipper) view.findViewById(R.id.marquee_view);
        List<AdItem> curList = adLists.get(adKey);
        if (curList == null) {
            return;
        }

        // A single item does not start flipping on its own. An empty list still gets auto-start
        // but has no children.
        if (curList.size() == 1) {
            viewFlipper.setAutoStart(false);
        } else {
            viewFlipper.setAutoStart(true);
        }
        for (int i = 0; i < curList.size(); i++) {
            final AdItem item = curList.get(i);
            if (item != null) {
                String imageUrl = item.imageUrl;
                View childView = createFlipperItem(imageUrl, item.title);
                childView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Items with an empty jumpUrl are shown but do nothing when tapped.
                        if (!TextUtils.isEmpty(item.jumpUrl)) {
                            ActivityLauncher.openUrl(getContext(), item.jumpUrl);
                        }
                    }
                });
                viewFlipper.addView(childView);
            }
        }

        addView(view, layoutParams);
    }

    /**
     * Inflates one flipper row, loads its image and sets its title.
     */
    private View createFlipperItem(String imageUrl, String title) {
        View childView = LayoutInflater.from(getContext()).inflate(R.layout.trade_qrqm_ad_subitem_layout, null);
        ImageUtil.loadImage(imageUrl, (ImageView) childView.findViewById(R.id.img));
        ((TextView) childView.findViewById(R.id.tv)).setText(title);
        return childView;
    }

    /**
     * Null items are skipped, and a null list gives null. Image URLs follow the current theme
     * through getSkinAdText, so a theme change needs a rebuild to swap them.
     */
    private ArrayList<HomePageData> convertQrqmItems(List<AdItem> adItems) {
        ArrayList<HomePageData> homePageDataList = null;
        if (adItems != null) {
            homePageDataList = new ArrayList<HomePageData>();
            for (AdItem adItem : adItems) {
                if (adItem == null) {
                    continue;
                }

                String imageUrl = getSkinAdText(adItem);
                String linkUrl = adItem.jumpUrl;
                HomePageData homePageDataItem = new HomePageData();
                homePageDataItem.setImageUrl(imageUrl);
                homePageDataItem.setIsJumpWebFirst(true);
                homePageDataItem.setJumpWebUrl(linkUrl);
                homePageDataList.add(homePageDataItem);
            }
        }

        return homePageDataList;
    }

    /**
     * Affects only views built after the call; the same holds for the top margin setter.
     */
    public void setmHeightForViewPager(int height) {
        this.viewPagerHeight = height;
    }

    public void setmTopMarginForViewPager(int viewPagerTopMargin) {
        this.viewPagerTopMargin = viewPagerTopMargin;
    }

    // Top部
    public void setTopIconLoadUrl(String iconUrl, int defaultImgId) {
        // These setters act on whichever item views the fields currently hold. Once another layout
        // has replaced the banner, they change detached views.
        topItemView.setIconUrl(iconUrl, defaultImgId);
    }

    public void setTopContentText(String text) {
        topItemView.setContentText(text);
    }

    // Bottom-left部
    public void setBottomLeftIconLoadUrl(String iconUrl, int defaultImgId) {
        // Same rule as the top setters: once the banner has been replaced, this changes a detached
        // view.
        bottomLeftItemView.setIconUrl(iconUrl, defaultImgId);
    }

    public void setBottomLeftContentText(String text) {
        bottomLeftItemView.setContentText(text);
    }

    // Bottom-right部
    public void setBottomRightIconLoadUrl(String iconUrl, int defaultImgId) {
        bottomRightItemView.setIconUrl(iconUrl, defaultImgId);
    }

    public void setBottomRightContentText(String text) {
        bottomRightItemView.setContentText(text);
    }

    /**
     * Uses em_skin_color_6 as the background colour.
     */
    public void setIsReSkin(boolean reSkin) {
        setIsReSkin(reSkin, R.color.em_skin_color_6);
    }

    /**
     * Takes effect at the next reSkin, which reads the colour from the theme at that time.
     */
    public void setIsReSkin(boolean isReSkin, @ColorRes int reSkinColor) {
        reSkinBackground = isReSkin;
        reSkinColorRes = reSkinColor;
    }

    /**
     * Repaints the background if enabled, then uses the tag to rebuild either the assembled layout
     * or the fallback image. When the tag was never set, as with layouts built only through
     * setData, nothing is rebuilt. The theme argument is unused; the current theme is read
     * instead.
     */
    @Override
    public void reSkin(SkinTheme theme) {
        if (reSkinBackground) {
            setBackgroundColor(SkinManager.getCurrentTheme().getColor(reSkinColorRes));
        }

        Object obj = getTag(R.id.trade_qrqm_default_ad);
        if (obj == null || !(obj instanceof Boolean)) {
            return;
        }

        if (!(Boolean) obj) {
            assembleQRQMAdView(isMoneyStyle, moneyAdData, qrqmAdData, adKey, moneyKey, bottomKey);
        } else {
            setupDefaultAdView();
        }
        //assembleQRQMAdView时默认设置了tag值，在setupDefaultAdView里做了重写
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers with the hosting activity so theme changes reach reSkin; the context must be a
        // BaseSkinActivity or the cast throws.
        super.onAttachedToWindow();

        ((BaseSkinActivity) getContext()).addCustomView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A NullPointerException while unregistering is ignored, and any other exception
        // propagates.
        try {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        } catch (NullPointerException e) {
            // 忽略空指针
        }
    }

    /**
     * Callback for the refresh tap on the money card's total and gain text.
     */
    public interface AssetsListener {
        void onAssetsClick();
    }

    /**
     * A row 44 dp tall, with an icon on the left and text to its right, both centred vertically.
     */
    private class TradeAdItemView extends RelativeLayout {
        private ImageView icon;
        private TextView content;

        public TradeAdItemView(Context context) {
            super(context);

            icon = new ImageView(context);
            // A generated id lets the text be placed RIGHT_OF the icon.
            icon.setId(View.generateViewId());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil.dpToPx(context, 15);
            params.rightMargin = DensityUtil.dpToPx(context, 15);
            params.addRule(CENTER_VERTICAL, TRUE);
            addView(icon, params);

            content = new TextView(context);
            content.setTextColor(TradeAdView.this.context.getResources().getColor(R.color.trade_ad_content_text));
            content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RIGHT_OF, icon.getId());
            params.addRule(CENTER_VERTICAL, TRUE);
            addView(content, params);

            // LinearLayout params are set here so that the parent layouts can cast them to adjust
            // width and weight.
            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 44)));
        }

        public void setContentText(CharSequence text) {
            content.setText(text);
        }

        public void setIconUrl(String url, int defaultIcon) {
            // The default drawable is passed to the image loader as the placeholder.
            ImageUtil.loadImageWithPlaceholder(url, icon, defaultIcon);
        }

        public void setIconVisibility(int visibility) {
            icon.setVisibility(visibility);
        }
    }
}
