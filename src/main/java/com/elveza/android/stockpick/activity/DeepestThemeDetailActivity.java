/*
 * Shows the detail page of one theme whose id, name and optional parent name arrive as intent
 * extras. onCreate quits at once without an id. Otherwise it builds the title bar, asks a code
 * loader for the theme's discussion topic code, and sets up five content segments plus an embedded
 * web view. The loader's answer reaches hotDiscussCallback, which either loads the discussion page
 * into that web view or hides its container. The share button captures the visible sections into
 * one image for a QR share dialog, and the lifecycle overrides pass pause, resume, destroy and
 * activity results on to the web view helper.
 */
package com.elveza.android.stockpick.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.dialog.DialogItemClickListener;
import com.elveza.android.h5.base.PromptReplacingWebClient;
import com.elveza.android.h5.base.SkinnableH5View;
import com.elveza.android.h5.view.WebViewViewStub;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.share.QRCodeShareDialogBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.list.StockPickCodeLoader;
import com.elveza.android.stockpick.segment.DeepestThemeDetailTopSegment;
import com.elveza.android.stockpick.segment.DeepestThemeRelevantNewsSegment;
import com.elveza.android.stockpick.segment.DeepestThemeRelevantStockInfoSegment;
import com.elveza.android.stockpick.segment.DeepestThemeRelevantThemeSegment;
import com.elveza.android.stockpick.segment.RelevantStockSegment;
import com.elveza.android.stockpick.ui.SubtitleBar;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.TagBackgroundSpan;
import com.elveza.android.util.screenshot.ScreenshotUtils;
import com.elveza.config.ShareConfig;
import com.elveza.config.ThematicInvestmentConfig;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class DeepestThemeDetailActivity extends StockPickDsyActivity {

    /**
     * Required key for every segment and for the share link; onCreate finishes the activity when
     * it is missing or empty.
     */
    private String themeId;
    private String themeName;
    /**
     * May be null; when it is null, empty or equal to themeName, the title bar shows no subtitle.
     */
    @Nullable
    private String parentThemeName;
    private EMTitleBarWithSubTitle titleBar;

    private RelevantStockSegment relevantStockSegment;

    /**
     * Wraps the discussion web view; it stays null if onCreate finished early, which is why every
     * lifecycle override checks it.
     */
    private SkinnableH5View webViewHelper;
    /**
     * Receives the topic code looked up by the loader started in onCreate; both a blank code and
     * an error hide the whole discussion container.
     */
    private final RequestCallback<String> hotDiscussCallback = new RequestCallback<String>() {
        @Override
        public void onSuccess(String topicCode) {
            loadHotDiscussPage(topicCode);
        }

        private void loadHotDiscussPage(String topicCode) {
            if (StringUtil.isBlank(topicCode)) {
                findViewById(R.id.screen_container).setVisibility(View.GONE);
                return;
            }

            // The page is told which skin to render in: with the white skin and topic code "T1"
            // the URL becomes the configured base followed by "T1?theme=white", while any other
            // skin gives "?theme=black".
            boolean isWhite = SkinManager.getCurrentTheme() == SkinTheme.WHITE;
            webViewHelper.loadUrl(ThematicInvestmentConfig.hotDiscussH5Url.get() + topicCode
                    + "?theme=" + (isWhite ? "white" : "black"));

            // The container is shown only after a URL has been handed to the web view.
            findViewById(R.id.screen_container).setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(int errCode, String msg) {
            findViewById(R.id.screen_container).setVisibility(View.GONE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invest_activity_deepest_theme_detail);

        StatusBarUtil.setStatusBarColor(this, SkinColors.getSkinColor(R.color.invest_top_bg));

        Intent intent = getIntent();
        themeId = intent.getStringExtra("theme_id");
        // Without an id there is nothing to load; returning here skips the title bar, loader and
        // segments, and leaves webViewHelper null.
        if (TextUtils.isEmpty(themeId)) {
            finish();
            return;
        }
        themeName = intent.getStringExtra("theme_name");
        parentThemeName = intent.getStringExtra("parent_theme_name");

        initTitleBar(themeName, parentThemeName);

        // The loader is registered with the activity's request manager before request() is called,
        // and its result goes to hotDiscussCallback.
        StockPickCodeLoader loader = new StockPickCodeLoader(hotDiscussCallback);
        loader.setCode(themeId);
        getReqModelManager().register(loader);
        loader.request();

        initSegments();
    }

    private void initSegments() {
        // Each segment is bound to its own container from the layout and keyed by themeId, the top
        // one as a topic code and the rest as keywords, then added to the segment manager in page
        // order: top, stock info, relevant stocks, related themes, news.
        DeepestThemeDetailTopSegment deepestThemeDetailTopSegment = new DeepestThemeDetailTopSegment(
                this, findViewById(R.id.layout_detail_top), getReqModelManager());
        deepestThemeDetailTopSegment.setTopicCode(themeId);
        getSegmentManager().add(deepestThemeDetailTopSegment);

        DeepestThemeRelevantStockInfoSegment deepestThemeRelevantStockInfoSegment = new DeepestThemeRelevantStockInfoSegment(
                this, findViewById(R.id.layout_detail_relevant_stock_info), getReqModelManager());
        deepestThemeRelevantStockInfoSegment.setKeyword(themeId);
        getSegmentManager().add(deepestThemeRelevantStockInfoSegment);

        relevantStockSegment = new RelevantStockSegment(
                this, findViewById(R.id.layout_detail_relevant_stock), getReqModelManager());
        relevantStockSegment.setKeyword(themeId);
        getSegmentManager().add(relevantStockSegment);

        DeepestThemeRelevantThemeSegment deepestThemeRelevantThemeSegment = new DeepestThemeRelevantThemeSegment(
                this, findViewById(R.id.layout_detail_relevant_theme), getReqModelManager());
        deepestThemeRelevantThemeSegment.setKeyword(themeId);
        getSegmentManager().add(deepestThemeRelevantThemeSegment);

        DeepestThemeRelevantNewsSegment deepestThemeRelevantNewsSegment = new DeepestThemeRelevantNewsSegment(
                this, findViewById(R.id.layout_detail_relevant_news), getReqModelManager());
        deepestThemeRelevantNewsSegment.setKeyword(themeId);
        getSegmentManager().add(deepestThemeRelevantNewsSegment);

        ((SubtitleBar)findViewById(R.id.sb_hot_topic)).initSubtitleBar("热门讨论");

        WebViewViewStub webViewViewStub = findViewById(R.id.wv_hot_discuss);
        // Zoom is switched off only when the inflated view really is a WebView; otherwise webView
        // stays null and is passed to the helper as null.
        View createdView = webViewViewStub.inflate();
        WebView webView = null;
        if (createdView instanceof WebView) {
            webView = (WebView) createdView;
            webView.getSettings().setSupportZoom(false);
        }

        // getRootActivity is overridden so the helper works against this activity.
        webViewHelper = new SkinnableH5View(webView, null) {
            @Override
            public Activity getRootActivity() {
                return DeepestThemeDetailActivity.this;
            }
        };
        webViewHelper.initBgColor(0, getResources().getColor(R.color.invest_loading_hint_text));
        // The web view is kept invisible until a page has finished loading; the client below makes
        // it visible in onPageFinished, and later loads find it already visible.
        if (webViewHelper.getWebview() != null) {
            webViewHelper.getWebview().setVisibility(View.INVISIBLE);
        }
        webViewHelper.setWebCallBack(new PromptReplacingWebClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webViewHelper.getWebview().getVisibility() != View.VISIBLE) {
                    webViewHelper.getWebview().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sets up the title bar: back closes the activity, the right text opens the share dialog, and
     * the theme name becomes the title.
     */
    private void initTitleBar(String themeName, String parentThemeName) {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightText("分享");
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        titleBar.setTitleText(themeName);
        // With no distinct parent name the subtitle is hidden, and the main title, if it sits in a
        // RelativeLayout, gets CENTER_IN_PARENT so it is centred in the bar.
        if (TextUtils.isEmpty(parentThemeName) || parentThemeName.equals(themeName)) {
            titleBar.hiddenSubTitleCtv();
            TextView ctvTitle = titleBar.getMainTitleCtv();
            ViewGroup.LayoutParams layoutParams = ctvTitle.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                ctvTitle.setLayoutParams(params);
            }
        } else {
            boolean white = SkinManager.getCurrentTheme().equals(SkinTheme.WHITE);
            // Only the parameter is padded; the field keeps the plain name used in the share link.
            // For example, "AI" becomes "  AI  " (length 6), and the span from 1 to 5 covers " AI
            // ", so one space on each side falls inside the tag background and one falls outside
            // it.
            parentThemeName = "  " + parentThemeName + "  ";
            SpannableStringBuilder accurateThemesString = new SpannableStringBuilder(parentThemeName);
            // The white skin uses a white TagBackgroundSpan with its boolean flag set; other skins
            // use a fixed colour with the flag cleared.
            accurateThemesString.setSpan(
                    white ? new TagBackgroundSpan(Color.WHITE, Color.WHITE, true) : new TagBackgroundSpan(0xff3074c2, Color.WHITE, false),
                    1, parentThemeName.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleBar.setSubTitleText(accurateThemesString);
        }
    }

    /**
     * Sends a share tracking event, then opens a QR share dialog. Its image is a capture of the
     * sections currently shown, and its link carries the theme's code, name and parent name.
     */
    private void showShareDialog() {
        Tracking.newEvent("zttz.share", titleBar).send();

        HashMap<String, String> params = new HashMap<>();
        params.put("categoryCode", themeId);
        // Null or empty names are sent as empty strings, so the parameter map holds no null names;
        // themeId is non-empty here because onCreate would have finished otherwise.
        params.put("categoryName", TextUtils.isEmpty(themeName) ? "" : themeName);
        params.put("parentName", TextUtils.isEmpty(parentThemeName) ? "" : parentThemeName);
        QRCodeShareDialogBuilder builder = new QRCodeShareDialogBuilder(this);
        builder.setShareTypes(ScreenshotUtils.COLUMN_SPANS)
                .setBitmap(ScreenshotUtils.captureViews(collectVisibleViews()))
                .setWithImage(false)
                .setShareScene(new SocialShareScene(hashCode(), "#示例金融#个股题材", ""))
                .setUrl(ShareConfig.getQrShareUrlWithParams(823, 1, params))
                .setTitle("扫描或长按二维码")
                .setSubtitle("下载示例金融APP")
                .setShareClickListener(new DialogItemClickListener() {
                    @Override
                    public void onClick(int itemId) {
                        // Each recognised item id sends its own tracking event; any other id, 4
                        // for example, sends nothing.
                        switch (itemId) {
                            case 1:
                                Tracking.newEvent("zttz.share.weixin", titleBar).send();
                                break;
                            case 2:
                                Tracking.newEvent("zttz.share.pengyouquan", titleBar).send();
                                break;
                            case 3:
                                Tracking.newEvent("zttz.share.weibo", titleBar).send();
                                break;
                            case 5:
                                Tracking.newEvent("zttz.share.qqhaoyou", titleBar).send();
                                break;
                            case 6:
                                Tracking.newEvent("zttz.share.qqkongjian", titleBar).send();
                                break;
                            case 12:
                                Tracking.newEvent("zttz.share.baocun", titleBar).send();
                                break;
                        }
                    }
                }).setStyle(1)
                .show();
    }

    /**
     * Gathers the views to stitch into the share image, from top to bottom. The title bar is added
     * whenever it exists, and each section and the divider below it are added only while isShown()
     * is true. The news section has no divider, and the discussion web view is never included.
     */
    private List<View> collectVisibleViews() {
        List<View> results = new ArrayList<>();
        if (titleBar != null) {
            results.add(titleBar);
        }

        View layoutDetailTop = findViewById(R.id.layout_detail_top);
        if (layoutDetailTop != null && layoutDetailTop.isShown()) {
            results.add(layoutDetailTop);
        }
        View dividerDetailTop = findViewById(R.id.divider_detail_top);
        if (dividerDetailTop != null && dividerDetailTop.isShown()) {
            results.add(dividerDetailTop);
        }

        View layoutDetailRelevantStockInfo = findViewById(R.id.layout_detail_relevant_stock_info);
        if (layoutDetailRelevantStockInfo != null && layoutDetailRelevantStockInfo.isShown()) {
            results.add(layoutDetailRelevantStockInfo);
        }
        View dividerDetailRelevantStockInfo = findViewById(R.id.divider_stock_info);
        if (dividerDetailRelevantStockInfo != null && dividerDetailRelevantStockInfo.isShown()) {
            results.add(dividerDetailRelevantStockInfo);
        }

        View layoutDetailRelevantStock = findViewById(R.id.layout_detail_relevant_stock);
        if (layoutDetailRelevantStock != null && layoutDetailRelevantStock.isShown()) {
            results.add(layoutDetailRelevantStock);
        }
        View dividerDetailRelevantStock = findViewById(R.id.divider_relevant_stock);
        if (dividerDetailRelevantStock != null && dividerDetailRelevantStock.isShown()) {
            results.add(dividerDetailRelevantStock);
        }

        View layoutDetailRelevantTheme = findViewById(R.id.layout_detail_relevant_theme);
        if (layoutDetailRelevantTheme != null && layoutDetailRelevantTheme.isShown()) {
            results.add(layoutDetailRelevantTheme);
        }
        View dividerDetailRelevantTheme = findViewById(R.id.divider_relevant_theme);
        if (dividerDetailRelevantTheme != null && dividerDetailRelevantTheme.isShown()) {
            results.add(dividerDetailRelevantTheme);
        }

        View layoutDetailRelevantNews = findViewById(R.id.layout_detail_relevant_news);
        if (layoutDetailRelevantNews != null && layoutDetailRelevantNews.isShown()) {
            results.add(layoutDetailRelevantNews);
        }

        return results;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check is needed because onCreate may have finished before the helper was
        // created; the same holds for the three overrides below.
        if (webViewHelper!=null) webViewHelper.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webViewHelper!=null) webViewHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webViewHelper!=null) webViewHelper.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webViewHelper!=null) webViewHelper.onActivityResult(requestCode, resultCode, data);
    }
}
