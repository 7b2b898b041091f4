/*
 * Shows one theme's detail page built from two web views and a related-news section. A blank
 * theme_id ends the screen at once; otherwise the detail page loads, and each load finishing
 * without an error resizes its container to the content, loads related news and requests
 * themeDetailRequest. That request returns the id for the hot-discussion page, which stays
 * invisible until its page finishes; a blank id or a failure hides its section. Lifecycle calls
 * and activity results go to both web views, and sharing captures the visible sections into a QR
 * share dialog.
 */
package com.elveza.android.stockpick.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elveza.android.dialog.DialogItemClickListener;
import com.elveza.android.h5.base.NoPullRefreshH5View;
import com.elveza.android.h5.base.PromptReplacingWebClient;
import com.elveza.android.h5.view.WebViewViewStub;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.share.QRCodeShareDialogBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.list.StockPickCodeLoader;
import com.elveza.android.stockpick.segment.RelevantNewsSegment;
import com.elveza.android.stockpick.ui.BindAlertDialog;
import com.elveza.android.stockpick.ui.SubtitleBar;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.screenshot.ScreenshotUtils;
import com.elveza.config.ShareConfig;
import com.elveza.config.ThematicInvestmentConfig;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 主题详情
 */
public class TopThemeDetailActivity extends StockPickDsyActivity {

    /**
     * Holds the detail web view; its layout parameters switch between wrap-content on success and
     * the scroll view's height on error.
     */
    private FrameLayout webContainer;
    private NoPullRefreshH5View hotTopicWebView;
    private NoPullRefreshH5View detailWebView;
    private EMTitleBar titleBar;

    /**
     * Fetches the id used by the hot-discussion page; requested only after the detail page has
     * finished loading.
     */
    private StockPickCodeLoader themeDetailRequest;
    private RelevantNewsSegment relevantNewsSegment;

    /**
     * Set from the page title the detail H5 reports.
     */
    private String pageTitle;
    private String themeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.invest_activity_top_theme);

        themeId = getIntent().getStringExtra("theme_id");
        // Returning here leaves the view and web view fields null, which is why the lifecycle
        // methods below check them before use.
        if (StringUtil.isBlank(themeId)) {
            EMToast.show("无效的themeId");
            finish();
            return;
        }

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
                shareTheme();
            }
        });
        final NestedScrollView scrollView = findViewById(R.id.scrollview);

        themeDetailRequest = new StockPickCodeLoader(themeDetailCallback);
        themeDetailRequest.setCode(themeId);
        getReqModelManager().add(themeDetailRequest);

        SubtitleBar sb_post = findViewById(R.id.sb_hot_topic);
        sb_post.initSubtitleBar("热门讨论");

        // Registered with the segment manager; its news is only loaded once the detail page
        // finishes.
        relevantNewsSegment = new RelevantNewsSegment(this, findViewById(R.id.layout_relevant_news), getReqModelManager(), 1);
        getSegmentManager().add(relevantNewsSegment);

        webContainer = (FrameLayout) findViewById(R.id.webViewcontainer);
        View vs = ((WebViewViewStub) findViewById(R.id.viewstub_theme_detail_webview)).inflate();
        WebView wv = null;
        if (vs instanceof WebView) {
            wv = (WebView) vs;
        }
        wv.getSettings().setSupportZoom(false);
        // The H5 page's title request becomes both the title bar text and pageTitle.
        detailWebView = new NoPullRefreshH5View(wv, null) {
            @Override
            public void setTitleBar(String title, String s) {
                pageTitle = title;
                titleBar.setTitleText(title);
            }

            @Override
            public Activity getRootActivity() {
                return TopThemeDetailActivity.this;
            }
        };
        detailWebView.initBgColor(0, getResources().getColor(R.color.invest_loading_hint_text));
        detailWebView.setWebCallBack(new PromptReplacingWebClient() {

            // True when the error layout was shown during the current load; onPageFinished reads
            // it to skip the follow-up work and then clears it.
            boolean errorShown = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                errorShown = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!errorShown) {
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the container and web view
                    // grow to the page's height inside the scroll view, replacing the full-height
                    // layout an earlier error may have set.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                    webContainer.setLayoutParams(lp);
                    ViewGroup.LayoutParams webviewparams = detailWebView.getWebview().getLayoutParams();
                    webviewparams.height = -2;
                    detailWebView.getWebview().setLayoutParams(webviewparams);
                    // News and the hot-discussion id are requested after every error-free finish,
                    // so a reload of the page sends them again.
                    relevantNewsSegment.loadNews(themeId);
                    themeDetailRequest.request();
                }
                errorShown = false;
            }

            @Override
            public boolean isHandleShowErrorLayout(int errorCode) {
                // For error code 0 the container is sized to the scroll view's measured height so
                // the error layout fills the screen; other codes go straight to the base handling.
                if (errorCode == 0) {
                    errorShown = true;
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -1);
                    p.height = scrollView.getMeasuredHeight();
                    webContainer.setLayoutParams(p);
                }
                return super.isHandleShowErrorLayout(errorCode);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The bind-alert link is consumed here with a dialog, and returning true keeps the
                // web view from navigating to it; every other URL follows the base behaviour.
                if (bindAlertUrl.equals(url)) {
                    // 点击绑定
                    BindAlertDialog.create(TopThemeDetailActivity.this).show();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The theme id is appended directly to the configured base URL, followed by a colour flag
        // of w for the white skin and b otherwise.
        detailWebView.loadUrl(ThematicInvestmentConfig.detailH5Url.get() + themeId + "&color=" +
                (SkinManager.getSkinTheme() == SkinTheme.WHITE ? "w" : "b") + "&platform=" + "andorid");

        View vs1 = ((WebViewViewStub) findViewById(R.id.viewstub_hot_topic_webview)).inflate();
        WebView wv1 = null;
        if (vs1 instanceof WebView) {
            wv1 = (WebView) vs1;
        }
        hotTopicWebView = new NoPullRefreshH5View(wv1, null) {
            @Override
            public Activity getRootActivity() {
                return TopThemeDetailActivity.this;
            }
        };
        hotTopicWebView.initBgColor(0, getResources().getColor(R.color.invest_loading_hint_text));
        wv1.getSettings().setSupportZoom(false);
        // Kept invisible until its first page finishes so an empty web view is not shown; the
        // check in onPageFinished makes this switch once.
        wv1.setVisibility(View.INVISIBLE);

        hotTopicWebView.setWebCallBack(new PromptReplacingWebClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (hotTopicWebView.getWebview().getVisibility() != View.VISIBLE) {
                    hotTopicWebView.getWebview().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hotTopicWebView != null) {
            hotTopicWebView.onDestroy();
        }
        if (detailWebView != null) {
            detailWebView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hotTopicWebView != null) {
            hotTopicWebView.onResume();
        }
        if (detailWebView != null) {
            detailWebView.onResume();
        }
        // Each resume refreshes the quotes shown in the news section.
        if (relevantNewsSegment != null) {
            relevantNewsSegment.requestQuotes();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (hotTopicWebView != null) {
            hotTopicWebView.onPause();
        }
        if (detailWebView != null) {
            detailWebView.onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both web views, since the activity does not track which one started
        // the request.
        if (hotTopicWebView != null) {
            hotTopicWebView.onActivityResult(requestCode, resultCode, data);
        }
        if (detailWebView != null) {
            detailWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void shareTheme() {
        // Tracks the share tap, then builds a QR share dialog whose image is a capture of the
        // visible sections and whose link carries the theme id as categoryCode.
        Tracking.newEvent("zttz.share", titleBar).send();
        HashMap<String, String> params = new HashMap<>();
        params.put("categoryCode", themeId);
        new QRCodeShareDialogBuilder(this).setShareTypes(ScreenshotUtils.COLUMN_SPANS)
                .setBitmap(ScreenshotUtils.captureViews(collectVisibleViews())).setWithImage(false)
                .setShareScene(new SocialShareScene(hashCode(), "#示例财经#个股题材", ""))
                .setUrl(ShareConfig.getQrShareUrlWithParams(812, 1, params))
                .setTitle("扫描或长按二维码").setSubtitle("下载示例财经APP").setShareClickListener(new DialogItemClickListener() {
            @Override
            public void onClick(int result) {
                // Each listed channel result sends its own tracking event; any other result sends
                // nothing.
                switch (result) {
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
        }).setTheme(1).show();
    }

    /**
     * Title bar and web container are included when present, and the news layout only when isShown
     * reports it and its ancestors visible, so a hidden section stays out of the image.
     */
    private List<View> collectVisibleViews() {
        List<View> views = new ArrayList<>();

        if (titleBar != null) {
            views.add(titleBar);
        }
        if (webContainer != null) {
            views.add(webContainer);
        }
        View view = findViewById(R.id.layout_relevant_news);
        if (view != null && view.isShown()) {
            views.add(view);
        }
        return views;
    }

    /**
     * 加载hotTopicWebView
     */
    private final RequestCallback<String> themeDetailCallback = new RequestCallback<String>() {
        // The returned string is the hot-discussion id; an error hides the whole hot-discussion
        // section.
        @Override
        public void onSuccess(String data) {
            loadHotDiscussion(data);
        }

        @Override
        public void onError(int i, String s) {
            findViewById(R.id.screen_container).setVisibility(View.GONE);
        }

        void loadHotDiscussion(String Id) {
            // A blank id hides the section; otherwise the page loads with a white or black theme
            // matching the skin and the section is shown.
            if (StringUtil.isBlank(Id)) {
                findViewById(R.id.screen_container).setVisibility(View.GONE);
            } else {
                boolean isWhiteSkin = (SkinManager.getSkinTheme() == SkinTheme.WHITE);
                hotTopicWebView.loadUrl(ThematicInvestmentConfig.hotDiscussH5Url.get() + Id + "?theme=" + (isWhiteSkin ? "white" : "black"));
                findViewById(R.id.screen_container).setVisibility(View.VISIBLE);
            }
        }

    };

    /**
     * Compared with equals in shouldOverrideUrlLoading, so only this exact string opens the bind
     * dialog; as a field initialiser it is set before onCreate runs.
     */
    private final String bindAlertUrl = "dfcft://thematicinvestment/bindalert";
}
