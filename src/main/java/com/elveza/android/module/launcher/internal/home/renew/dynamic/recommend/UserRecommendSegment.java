/*
 * Drives the home-screen recommendation card. It owns a RecommendDataList, shows its list through
 * RecommendItemAdapter, and after every load, error or externally supplied list restarts quote
 * lookups for the stocks tied to the items. Quote results are posted back through runOnUiThread2,
 * written into the matching items and the shared stockNewsMap, and redraw only the changed rows.
 * The refresh button spins for at least one second and cannot be clicked meanwhile; a main-looper
 * handler undoes both. The segment also binds an optional ad row whose title shrinks to fit its
 * width, recolours it on skin changes, and cancels quote jobs on pause and restarts them on
 * resume.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.home.StrokeColorSpan;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendQuoteLoader;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.HomeDynamicFragment;
import com.elveza.android.module.launcher.internal.home.renew.recommend.RecommendViewHelper;
import com.elveza.android.ui.recyclerview.EMRecyclerView;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.cache.HomeDynamicCache;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class UserRecommendSegment extends Segment implements Skinnable {

    private View rootView;
    private EMRecyclerView recyclerView;
    private RecommendItemAdapter adapter;
    private Job quoteJob;
    private Job pollJob;
    /**
     * The same map object is handed to the adapter and through it to every card binder, so quotes
     * put here by applyQuotes reach the cards.
     */
    public HashMap<String, News7x24HQData> stockNewsMap = new HashMap<>();
    private LinearLayout changeLayout;
    private ImageView refreshIcon;
    private Handler handler;
    /**
     * Time of the latest spin start; stopRefreshAnimation measures the one-second minimum from it.
     */
    private long lastRefreshTime;
    private Runnable resetRefreshRunnable;
    private RotateAnimation refreshAnimation;
    private ConstraintLayout adContainer;
    private AppCompatTextView adTitle;
    private TextView titleType;
    private ImageView giftIcon;
    private ImageView arrowIcon;
    private AdItem adItem;
    private RecommendDataList dataSource;
    private GradientDrawable backgroundDrawable;
    private TextPaint textPaint;
    private float originalTextSize;
    private FrameLayout adLayout;

    public UserRecommendSegment(@NonNull Fragment fragment, View rootView, @NonNull RequestManager requestManager) {
        super(fragment, rootView, requestManager);
        // Bound to the main looper, so the delayed reset posted by stopRefreshAnimation runs on
        // the UI thread.
        handler = new Handler(Looper.getMainLooper());
        resetRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                // Undoes startRefreshAnimation; clearing the animation also makes isRefreshing
                // return false.
                changeLayout.setClickable(true);
                refreshIcon.clearAnimation();
            }
        };
        this.rootView = rootView;
        refreshAnimation = (RotateAnimation) AnimationUtils.loadAnimation(AppContextHolder.getContext(),
                R.anim.anim_refresh_rotate);
        // Must exist before initViews, which hands its data list to the adapter; both callbacks
        // use the adapter field that initViews sets.
        dataSource = new RecommendDataList(false, new ModelCallback() {
            @Override
            public void onNoData(String msg) {
            }

            @Override
            public void onError(int code, String msg, boolean fromCache) {
                // Still redraws on error, restarts the quote jobs for the current list and stops
                // the spin, so the button becomes clickable again.
                adapter.notifyDataSetChanged();
                refreshQuotes();
                stopRefreshAnimation();
            }

            @Override
            public void onSuccess(boolean fromCache, boolean hasNext, boolean isReset) {
                adapter.notifyDataSetChanged();
                refreshQuotes();
                stopRefreshAnimation();
            }
        });
        requestManager.addListener(dataSource);
        initViews();
    }

    private void initViews() {
        titleType = (TextView) rootView.findViewById(R.id.title_type);
        SpannableStringBuilder ssb = new SpannableStringBuilder("\u63a8\u8350");
        // The stroke colour comes from the skin active now; reSkin rebuilds this span when the
        // skin changes.
        ssb.setSpan(new StrokeColorSpan(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1), 0.5f), 0,
                ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleType.setText(ssb);

        recyclerView = (EMRecyclerView) rootView.findViewById(R.id.user_recommend_recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContextHolder.getContext()));
        ListDividerDecoration divider = new ListDividerDecoration(LinearLayout.VERTICAL);
        divider.setDividerColorRes(R.color.em_skin_color_10);
        divider.setDividerSize(1);
        divider.setDrawFirstTop(false);
        divider.setPadding(ScreenUtils.dpToPx(15.0f), ScreenUtils.dpToPx(15.0f));
        recyclerView.addItemDecoration(divider);

        adapter = new RecommendItemAdapter();
        // Set before any load, so the three placeholders show as empty cards until data arrives.
        adapter.setData(dataSource.getDataList());
        adapter.setStockNewsMap(stockNewsMap);
        recyclerView.setAdapter(adapter);

        changeLayout = (LinearLayout) rootView.findViewById(R.id.ll_change);
        refreshIcon = (ImageView) rootView.findViewById(R.id.ic_refresh);
        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Running quote jobs stop before the reload; onSuccess or onError restarts them
                // for the new list and ends the spin.
                cancelJobs();
                startRefreshAnimation();
                dataSource.request();
                Tracking.trackEventWithType("sy.dtlb-wntj.hyh", "click");
            }
        });
        TextView more = (TextView) rootView.findViewById(R.id.title_more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides tracking, "more" only calls onHide on the host, and only when the host
                // is a HomeDynamicFragment.
                if (getFragment() instanceof HomeDynamicFragment) {
                    ((HomeDynamicFragment) getFragment()).onHide();
                }
                Tracking.trackEventWithType("sy.dtlb-wntj.gd", "click");
            }
        });

        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // This radius is replaced by half the content height once the ad layout is measured in
        // bindAd.
        backgroundDrawable.setCornerRadius(ScreenUtils.dpToPx(10.0f));
        try {
            // Both colours share the same RGB and differ only in alpha, 0x26 on the black skin and
            // 0x0F otherwise; reSkin repeats this choice.
            if (SkinManager.getSkinTheme().equals(SkinTheme.BLACK)) {
                backgroundDrawable.setColor(Color.parseColor("#26ea5504"));
            } else {
                backgroundDrawable.setColor(Color.parseColor("#0Fea5504"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adTitle = (AppCompatTextView) rootView.findViewById(R.id.ad_title);
        giftIcon = (ImageView) rootView.findViewById(R.id.ic_gift);
        arrowIcon = (ImageView) rootView.findViewById(R.id.ic_arrow);
        adContainer = (ConstraintLayout) rootView.findViewById(R.id.constraint);
        textPaint = adTitle.getPaint();
        // Kept so each fit in bindAd starts from the unscaled size instead of shrinking an already
        // shrunk one.
        originalTextSize = textPaint.getTextSize();
        adLayout = (FrameLayout) rootView.findViewById(R.id.ad_layout);
    }

    public void startRefreshAnimation() {
        // A second start while spinning is ignored, so lastRefreshTime keeps the first click's
        // time.
        if (isRefreshing()) {
            return;
        }
        // Drops a reset still pending from the previous refresh so it cannot end this new spin
        // early.
        handler.removeCallbacks(resetRefreshRunnable);
        lastRefreshTime = System.currentTimeMillis();
        changeLayout.setClickable(false);
        refreshIcon.startAnimation(refreshAnimation);
    }

    // Keeps the refresh animation running for at least one second
    private void stopRefreshAnimation() {
        if (!isRefreshing()) {
            return;
        }
        handler.removeCallbacks(resetRefreshRunnable);
        final long resetDelay = 1000;
        // Example: a reply after 300 ms posts the reset 700 ms later; a reply after 1500 ms resets
        // at once.
        long delta = System.currentTimeMillis() - lastRefreshTime;
        if (delta > resetDelay) {
            resetRefreshRunnable.run();
        } else {
            handler.postDelayed(resetRefreshRunnable, resetDelay - delta);
        }
    }

    private boolean isRefreshing() {
        // The spinning state is read from whether an animation is attached to the icon, not from a
        // separate flag.
        return refreshIcon.getAnimation() != null;
    }

    public static Spanned fromHtml(String html) {
        // The flag gives the same result as the one-argument overload used on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setRecommendItems(List<HomeRecommendItem> items) {
        try {
            if (!CollectionUtils.isEmpty(items)) {
                // Clearing first removes the placeholders, and the items are cached for the
                // current account so a later loadData returns them.
                dataSource.getDataList().clear();
                HomeDynamicCache.saveRecommend(AccountManager.currentAccount.getUID(), items);
                dataSource.getDataList().addAll(items);
                adapter.notifyDataSetChanged();
                // show4 is called only once real items are present and the view is not visible.
                if (!dataSource.isEmpty() && getView2().getVisibility() != View.VISIBLE) {
                    show4();
                }
                refreshQuotes();
            } else {
                // An empty input calls hide2 only while placeholders remain, meaning no real items
                // have loaded; an already filled list is left showing.
                if (dataSource.getDataList().contains(null)) {
                    hide2();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindAd(List<AdItem> items) {
        if (!CollectionUtils.isEmpty(items)) {
            // Only the first ad is used; an empty title hides the whole row.
            adItem = items.get(0);
            if (TextUtils.isEmpty(adItem.getTitle())) {
                adContainer.setVisibility(View.GONE);
                return;
            }
            adContainer.setVisibility(View.VISIBLE);
            // The background flag decides at once whether the gift and arrow icons show and
            // whether the rounded drawable is applied.
            final boolean hasBackground = adItem.hasAdBackgroundColor();
            giftIcon.setVisibility(hasBackground ? View.VISIBLE : View.GONE);
            if (hasBackground && !TextUtils.isEmpty(adItem.getIcon())) {
                ImageUtil.loadImageWithPlaceholder(adItem.getIcon(), giftIcon, R.drawable.ic_home_dynamic_ad_gift);
            }
            arrowIcon.setVisibility(hasBackground ? View.VISIBLE : View.GONE);
            adTitle.setText(fromHtml(adItem.getTitle()));
            adContainer.setBackgroundDrawable(hasBackground ? backgroundDrawable : null);
            // Shrinks the title text so it fits on one line once the layout width is known
            adLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                        int oldRight, int oldBottom) {
                    // Removing itself makes the fit run once per bindAd; each later bindAd adds a
                    // fresh listener.
                    v.removeOnLayoutChangeListener(this);
                    int adPaddingWidth = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
                    int itemHeight = bottom - top;
                    if (hasBackground) {
                        backgroundDrawable.setCornerRadius(
                                (itemHeight - v.getPaddingTop() - v.getPaddingBottom()) / 2f);
                        // With a background, the icons share the row, so their widths come out of
                        // the space left for the title.
                        adPaddingWidth -= giftIcon.getWidth() + arrowIcon.getWidth();
                    }
                    if (!TextUtils.isEmpty(adTitle.getText())) {
                        CharSequence text = adTitle.getText();
                        textPaint.setTextSize(originalTextSize);
                        // Example: 200 px available and text measuring 250 px gives a scale of
                        // 0.8; text measuring 150 px gives 1.33, which is capped at 1, so the text
                        // never grows past its original size.
                        float scaleX = Math.min(
                                adPaddingWidth / textPaint.measureText(text.toString()),
                                1f);
                        adTitle.getPaint().setTextSize(originalTextSize * scaleX);
                        // Setting the same text again makes the view measure it with the new paint
                        // size.
                        adTitle.setText(text);
                    }
                }
            });
            adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click adds to the click exposure count before the jump URL opens.
                    adItem.addClickExposedCount();
                    ActivityLauncher.openUrl(rootView.getContext(), adItem.getJumpurl());
                }
            });
        } else {
            adContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void reSkin(SkinTheme newSkinTheme) {
        try {
            if (newSkinTheme.equals(SkinTheme.BLACK)) {
                backgroundDrawable.setColor(Color.parseColor("#26ea5504"));
            } else {
                backgroundDrawable.setColor(Color.parseColor("#0Fea5504"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a container that already has a background, which happens when the ad had the
        // background flag, gets the recoloured drawable back.
        if (adContainer.getBackground() != null) {
            adContainer.setBackgroundDrawable(backgroundDrawable);
        }
        // Rebuilt from the plain string, which drops the old span, so the stroke takes the current
        // skin's colour.
        SpannableStringBuilder ssb = new SpannableStringBuilder(titleType.getText().toString());
        ssb.setSpan(new StrokeColorSpan(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1), 0.5f), 0,
                ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleType.setText(ssb);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshQuotes();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause records one visible exposure for the bound ad while it is shown.
        if (adItem != null && adContainer.getVisibility() == View.VISIBLE) {
            adItem.addVisibleExposedCount();
        }
        // Stops quote updates while paused; onResume calls refreshQuotes to start them again.
        cancelJobs();
    }

    public void cancelJobs() {
        cancelQuoteJob();
        cancelPollJob();
    }

    public void refreshQuotes() {
        // isEmpty is true for the placeholder list, so the loop below, which dereferences each
        // entry, never sees the null placeholders.
        if (recyclerView == null || adapter == null || dataSource.isEmpty()) {
            return;
        }
        cancelQuoteJob();
        cancelPollJob();
        // Cleared so a job field stays null when startQuoteJob or startPollJob returns early, and
        // the null checks below then skip start.
        quoteJob = null;
        pollJob = null;
        List<String> indexList = new ArrayList<>();
        List<String> tradeStockList = new ArrayList<>();
        for (int i = 0; i < dataSource.getDataList().size(); i++) {
            HomeRecommendItem item = (HomeRecommendItem) dataSource.getDataList().get(i);
            if (item.itemData != null) {
                String stockCode = item.getStockCode();
                String code = RecommendViewHelper.getSecurityCode(item);
                // Items that got no stock fields from the database take them from the raw security
                // code; items with neither are skipped.
                if (TextUtils.isEmpty(stockCode)) {
                    if (TextUtils.isEmpty(code)) {
                        continue;
                    }
                    int market = RecommendViewHelper.getMarket(item);
                    String marketWithCode = StockMarketUtil.buildCodeWithMarket(market, code);
                    item.setStockMarket(market);
                    item.setStockCode(code);
                    item.setStockCodeWithMarket(marketWithCode);
                }
                String marketWithCode = item.getStockCodeWithMarket();
                classifyStock(indexList, tradeStockList, marketWithCode);
            }
        }
        // Codes classified as trade stocks go to the poll job and the others to the quote job;
        // both may run at once.
        if (tradeStockList.size() > 0) {
            startPollJob(tradeStockList);
            if (pollJob != null) {
                pollJob.start();
            }
        }
        if (indexList.size() > 0) {
            startQuoteJob(indexList);
            if (quoteJob != null) {
                quoteJob.start();
            }
        }
    }

    private void classifyStock(List<String> indexList, List<String> tradeStockList, String marketWithCode) {
        if (StringUtil.isBlank(marketWithCode)) {
            return;
        }
        // Codes with a separator go to tradeStockList and all others to indexList; contains drops
        // repeats, so two items on one stock make one entry.
        if (StockMarketUtil.hasSeparator(marketWithCode)) {
            if (!tradeStockList.contains(marketWithCode)) {
                tradeStockList.add(marketWithCode);
            }
        } else {
            if (!indexList.contains(marketWithCode)) {
                indexList.add(marketWithCode);
            }
        }
    }

    public void cancelQuoteJob() {
        if (quoteJob != null) {
            quoteJob.cancel();
        }
    }

    public void cancelPollJob() {
        if (pollJob != null) {
            pollJob.cancel();
        }
    }

    private void startQuoteJob(List<String> indexList) {
        if (CollectionUtils.isEmpty(indexList)) {
            return;
        }

        // Without an activity no job is built and quoteJob stays null.
        if (getActivity2() == null) {
            return;
        }
        quoteJob = RecommendQuoteLoader.queryActivityQuotes5068(getActivity2(), indexList,
                new RecommendQuoteLoader.QuoteCallback() {
            @Override
            public void onQuotesLoaded(final Map<String, News7x24HQData> data) {
                // applyQuotes changes items and notifies the adapter, so it is routed through
                // runOnUiThread2.
                runOnUiThread2(new Runnable() {
                    @Override
                    public void run() {
                        applyQuotes(data);
                    }
                });
            }
        });
    }

    private void startPollJob(List<String> tradeStockList) {
        if (CollectionUtils.isEmpty(tradeStockList)) {
            return;
        }

        // Without an activity no job is built and pollJob stays null.
        if (getActivity2() == null) {
            return;
        }
        pollJob = RecommendQuoteLoader.queryActivityQuotes5502(getActivity2(), tradeStockList,
                new RecommendQuoteLoader.QuoteCallback() {
            @Override
            public void onQuotesLoaded(final Map<String, News7x24HQData> data) {
                runOnUiThread2(new Runnable() {
                    @Override
                    public void run() {
                        applyQuotes(data);
                    }
                });
            }
        });
    }


    private void applyQuotes(Map<String, News7x24HQData> map) {
        // The list may have been replaced since the job started; quotes are matched by
        // marketWithCode, not by position, so they land on whichever items now carry that code.
        if (recyclerView == null || adapter == null || dataSource.isEmpty()) {
            return;
        }

        for (int i = 0; i < dataSource.getDataList().size(); i++) {
            HomeRecommendItem item = (HomeRecommendItem) dataSource.getDataList().get(i);
            String marketWithCode = item.getStockCodeWithMarket();
            if (!TextUtils.isEmpty(marketWithCode)) {
                News7x24HQData data = map.get(marketWithCode);
                if (data != null) {
                    String stockName = data.getName();
                    // A blank name keeps the name already set from the stock database.
                    if (StringUtil.isNotBlank(stockName)) {
                        item.setStockName(stockName);
                    }
                    item.setParentChg(data.getParentChg());
                    item.setLastPrice(data.getLastPrice());
                    // Stored in the shared map so the binders, which hold this same map, can read
                    // the quote when they bind.
                    stockNewsMap.put(marketWithCode, data);
                    // The payload marks a partial change, so only this row is notified instead of
                    // the whole list.
                    adapter.notifyItemChanged(i, "user_recommend");
                } else {
                    Logger2.e("HomeHQREQUtil", "marketWithCode = " + marketWithCode + " onResponse data is null");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending reset so it cannot touch the views after destroy.
        handler.removeCallbacks(resetRefreshRunnable);
    }
}
