/*
 * Drives the home page's important-news card: a titled list of news rows plus an optional ad
 * strip. The constructor builds the views once. onCreate seeds the shared newsList with three
 * nulls, so the adapter shows empty cards until setNewsData replaces them with real items, caching
 * the items per user. If setNewsData gets empty data while placeholders remain, it calls hide2
 * instead. bindAd fills the ad strip from the first ad, scales the ad title to fit after layout,
 * and opens the ad link on click. reSkin keeps the background colour in step with the theme, and
 * onPause adds exposure counts.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.important;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.home.StrokeColorSpan;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.HomeDynamicFragment;
import com.elveza.android.ui.recyclerview.EMRecyclerView;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.sdk.home.bean.dynamic.HomeImportantNewsItem;
import com.elveza.sdk.home.cache.HomeDynamicCache;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 首页要闻
 *
 */

public class ImportantNewsSegment extends Segment implements Skinnable {

    private View rootView;
    private TextView titleTypeView;
    private GradientDrawable backgroundDrawable;

    private ImportantNewsAdapter adapter;

    /**
     * The adapter receives this list in initViews. It is changed in place (placeholders in
     * onCreate, real items in setNewsData) rather than replaced, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<HomeImportantNewsItem> newsList = new ArrayList<>();

    private ImageView giftIcon;
    private ImageView arrowIcon;
    private AppCompatTextView adTitleView;
    /**
     * titlePaint is the ad title's own paint, and titleTextSize is its size captured at init. The
     * layout listener restores this size before measuring, so each bind scales from the original
     * size, not from an already shrunk one.
     */
    private TextPaint titlePaint;
    private float titleTextSize;
    private ConstraintLayout adContainer;

    private FrameLayout adLayout;

    /**
     * The first ad from the last non-empty bindAd call; the click listener and onPause read it.
     */
    private AdItem adItem;

    public ImportantNewsSegment(@NonNull Fragment fragment, View rootView, @NonNull RequestManager requestManager) {
        super(fragment, rootView, requestManager);

        this.rootView = rootView;
        // initViews runs here in the constructor, before onCreate, so the adapter is attached to
        // newsList before any placeholders are added.
        initViews();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Placeholders are added only to an empty list, so a repeated onCreate after real data has
        // arrived keeps the real items.
        if (CollectionUtils.isEmpty(newsList)) {
            // 默认3个null
            newsList.add(null);
            newsList.add(null);
            newsList.add(null);
        }
    }

    private void initViews() {
        titleTypeView = (TextView) rootView.findViewById(R.id.title_type);
        SpannableStringBuilder ssb = new SpannableStringBuilder("要闻");
        // A stroke span of width 0.5, in skin colour 15_1, covers the whole title text.
        ssb.setSpan(new StrokeColorSpan(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1), 0.5f), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //描边
        titleTypeView.setText(ssb);

        EMRecyclerView recyclerView = (EMRecyclerView) rootView.findViewById(R.id.important_news_recycler_view);
        // Nested scrolling is turned off so the list does not take part in nested scrolling with
        // the enclosing page.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContextHolder.getContext()));
        // Dividers are 1 pixel thick and drawn only between rows: none above the first row or
        // below the last. 15 dp is passed as the divider padding on both sides.
        ListDividerDecoration decoration = new ListDividerDecoration(1);
        decoration.setDividerColorRes(R.color.em_skin_color_10);
        decoration.setDividerSize(1);
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(false);
        decoration.setPadding(ScreenUtils.dpToPx(15.0f), ScreenUtils.dpToPx(15.0f));
        recyclerView.addItemDecoration(decoration);

        adapter = new ImportantNewsAdapter();
        adapter.setData(newsList);
        recyclerView.setAdapter(adapter);

        TextView moreView = (TextView) rootView.findViewById(R.id.title_more);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more link calls onShow only when the host fragment is a HomeDynamicFragment,
                // but it records the click event whatever the host is.
                if(getFragment() instanceof HomeDynamicFragment){
                    ((HomeDynamicFragment) getFragment()).onShow();
                }

                Tracking.trackEventWithType("sy.dtlb-yw.gd", "click");
            }
        });

        // Rounded background used by the ad strip in its background form. bindAd's layout listener
        // later resets the radius to half the strip's inner height, and the colour follows the
        // theme here and in reSkin.
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        // 渐变色
        backgroundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        backgroundDrawable.setCornerRadius(ScreenUtils.dpToPx(10.0f));
        // Color.parseColor throws IllegalArgumentException on a malformed string; the exception is
        // printed and the drawable keeps its previous colour.
        try {
            if (SkinManager.getSkinTheme().equals(SkinTheme.BLACK)) {
                backgroundDrawable.setColor(Color.parseColor("#26ea5504"));
            } else {
                backgroundDrawable.setColor(Color.parseColor("#0Fea5504"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adTitleView = rootView.findViewById(R.id.ad_title);
        giftIcon = rootView.findViewById(R.id.ic_gift);
        arrowIcon = rootView.findViewById(R.id.ic_arrow);
        adContainer = rootView.findViewById(R.id.constraint);

        titlePaint = adTitleView.getPaint();
        titleTextSize = titlePaint.getTextSize();

         adLayout = rootView.findViewById(R.id.ad_layout);
    }

    /**
     * On Android N and later this uses the flag-taking Html.fromHtml with legacy mode; older
     * versions use the single-argument form.
     */
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    public void refreshAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void setNewsData(List<HomeImportantNewsItem> data) {
        try {
            // Non-empty data is cached under the active user's UID and then replaces the rows.
            // Empty data keeps the current rows and calls hide2 only while null placeholders are
            // still in the list.
            if (!CollectionUtils.isEmpty(data)) {
                HomeDynamicCache.saveImportantNews(AccountManager.activeUser.getUID(), data);
                newsList.clear();
                newsList.addAll(data);
                adapter.notifyDataSetChanged();
                // show4 is called only when getView2 reports the card's view as not visible.
                if (!newsList.isEmpty() && getView2().getVisibility() != View.VISIBLE) {
                    show4();
                }
            } else if (newsList.contains(null)) {
                this.hide2();
            }
        } catch (Exception e) {
            // Any exception from caching, refreshing or changing visibility is printed and not
            // rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Only the first ad is used. An empty list or an ad with an empty title hides the whole strip.
     */
    public void bindAd(List<AdItem> data) {
        if (!CollectionUtils.isEmpty(data)) {
            adItem = data.get(0);
            if (TextUtils.isEmpty(adItem.getTitle())) {
                adContainer.setVisibility(View.GONE);
            } else {
                adContainer.setVisibility(View.VISIBLE);
                // hasBackground switches the strip between a plain-text form and a rounded form
                // that has the gift icon, the arrow and backgroundDrawable.
                final boolean hasBackground = adItem.hasAdBackgroundColor();

                giftIcon.setVisibility(hasBackground ? View.VISIBLE : View.GONE);
                // The ad icon is loaded only in the background form and only for a non-empty URL;
                // otherwise nothing is loaded into the gift view here.
                if (hasBackground && !TextUtils.isEmpty(adItem.getIcon())) {
                    ImageUtil.loadImageWithPlaceholder(adItem.getIcon(), giftIcon, R.drawable.ic_home_dynamic_ad_gift);
                }
                arrowIcon.setVisibility(hasBackground ? View.VISIBLE : View.GONE);
                adTitleView.setText(fromHtml(adItem.getTitle()));
                adContainer.setBackgroundDrawable(hasBackground ? backgroundDrawable : null);
                // Widths are known only after layout. The listener removes itself on its first
                // call, so the scaling runs once for each bindAd call that adds it.
                adLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        v.removeOnLayoutChangeListener(this);
                        // Available text width: a 300 px view with 10 px padding on each side
                        // gives 280. In the background form, subtracting a 24 px gift icon and a
                        // 16 px arrow leaves 240.
                        int adWidth = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
                        if (hasBackground) {
                            // Half the inner height makes the ends fully round. For example, a
                            // height of 40 with 4 px top and bottom padding gives a radius of 16.
                            backgroundDrawable.setCornerRadius((bottom - top - v.getPaddingTop() - v.getPaddingBottom()) / 2f);
                            adWidth -= giftIcon.getWidth() + arrowIcon.getWidth();
                        }

                        if (!TextUtils.isEmpty(adTitleView.getText())) {
                            CharSequence adTitle = adTitleView.getText();
                            titlePaint.setTextSize(titleTextSize);
                            // The ratio is the available width over the title's width at full
                            // size, capped at 1 so the text only shrinks. A 300 px title in 240 px
                            // gives 0.8, turning a 40 px size into 32 px; a title narrower than
                            // 240 keeps its size.
                            float ratio = adWidth / titlePaint.measureText(adTitle.toString());
                            ratio = Math.min(ratio, 1f);
                            adTitleView.getPaint().setTextSize(ratio * titleTextSize);
                            // The text is set again after the paint size changes, so the view
                            // measures and lays out with the new size.
                            adTitleView.setText(adTitle);
                        }
                    }
                });
                adContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click exposure is counted before the ad's jump URL is opened with the
                        // root view's context.
                        adItem.addClickExposedCount();
                        ActivityLauncher.openUrl(rootView.getContext(), adItem.getJumpurl());
                    }
                });
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        try {
            if (skinTheme.equals(SkinTheme.BLACK)) {
                backgroundDrawable.setColor(Color.parseColor("#26ea5504"));
            } else {
                backgroundDrawable.setColor(Color.parseColor("#0Fea5504"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adContainer.getBackground() != null) {
            adContainer.setBackgroundDrawable(backgroundDrawable);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder("要闻");
        ssb.setSpan(new StrokeColorSpan(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1), 0.5f), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //描边
        titleTypeView.setText(ssb);
    }

    @Override
    public void onPause() {
        super.onPause();
        // One visible exposure is counted for each pause while a bound ad is shown.
        if (adItem != null && adContainer.getVisibility() == View.VISIBLE) {
            adItem.addVisibleExposedCount();
        }
    }
}
