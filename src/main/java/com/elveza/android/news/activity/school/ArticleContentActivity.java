/*
 * Shows one stock-school article in a WebView, using the category and article items from the
 * launching intent. requestArticle first tries GmxxManager's cache and otherwise starts a fetch
 * whose requestId is kept in pendingRequestId. The matching ArticleResultEvent arrives through
 * EventBus, is cached on a background thread and rendered. Rendering builds a full HTML page with
 * skin colours and a font-size body class, and the font dialog later swaps that class through a
 * JavaScript call. The loaded article feeds the share sheet, whose link and tracking key are built
 * from zero-padded category and article ids.
 */
package com.elveza.android.news.activity.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.format.StatusBarUtil;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.ui.AlterDialogs;
import com.elveza.android.news.ui.FontSetLayout;
import com.elveza.android.news.ui.NewsLoadingLayout;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.ShareConfig;
import com.elveza.service.gmxx.bean.GmxxArticle;
import com.elveza.service.gmxx.bean.GmxxArticleList.GmxxArticleItem;
import com.elveza.service.gmxx.bean.GmxxMenu.GmxxMenuItem;
import com.elveza.service.gmxx.event.ArticleResultEvent;
import com.elveza.service.gmxx.manager.GmxxManager;
import com.elveza.threadpool.EMThreadFactory;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

public class ArticleContentActivity extends BaseActivity {

    private Context context = AppContextHolder.getContext();
    private WebView webView;
    private NewsLoadingLayout loadingLayout;
    private EMTitleBar titleBar;
    private LinearLayout shareLayout;
    /**
     * Required launch extras. onCreate closes the screen when either is absent, so the request,
     * cache and share methods read them without null checks.
     */
    private GmxxMenuItem categoryItem;
    private GmxxArticleItem articleItem;
    /**
     * The last article shown. showArticle sets it and shareArticle reads its content for the share
     * text.
     */
    private GmxxArticle article;
    /**
     * Fetched on the first share and reused after that; onDestroy recycles it.
     */
    private Bitmap shareBitmap = null;
    /**
     * Id of the latest fetch. onEvent drops any result that carries a different id, so replies to
     * earlier requests or to other screens are ignored.
     */
    private int pendingRequestId;

    /**
     * Read only by updateUiState, where Fail and NoData produce the same screen.
     */
    private enum UIState {
        Normal, Loading, Fail, NoData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Inflating this layout can throw. A failure shows a toast and closes the screen instead
        // of crashing it.
        try {
            setContentView(R.layout.activity_school_article_content);
        } catch (Exception e) {
            e.printStackTrace();
            EMToast.show(R.string.webivew_nofound_error_tip);
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        categoryItem = (GmxxMenuItem) intent
                .getSerializableExtra("ARTICLE_CATEGORY_DATA");
        if (categoryItem == null) {
            finish();
            return;
        }
        // Registered before the article extra is checked, so the early finish below still depends
        // on onDestroy to unregister.
        EventBus.getDefault().register(this);
        articleItem = (GmxxArticleItem) intent
                .getSerializableExtra("ARTICLE_LIST_DATA");
        if (articleItem == null) {
            finish();
            return;
        }
        // Views must exist before requestArticle runs, because a cache hit renders the article at
        // once.
        initViews();
        requestArticle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ArticleResultEvent event) {
        // Delivery uses POSTING, so this runs on the sender's thread. Every UI change below
        // therefore goes through runOnUiThread inside the helper methods.
        if (event.requestId != pendingRequestId) {
            return;
        }
        // Only events of type 909 are handled. Other types that carry the same requestId are
        // ignored.
        if (event.type == 909) {
            if (event.success) {
                GmxxArticle articleResult = (GmxxArticle) event.data;
                // Caching runs on its own thread, and rendering does not wait for it.
                cacheArticle(articleResult);
                showArticle(articleResult);
            } else {
                // 处理错误
                showError(StringResUtil.getString3(R.string.data_load_exception));
            }
        }
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        StatusBarUtil.applyStatusBarSkin(activity);
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.web_view);
        loadingLayout = (NewsLoadingLayout) findViewById(R.id.news_loading_layout);
        // The screen starts in the loading status before any request is made.
        loadingLayout.setStatus(0);
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        WebSettings localWebSettings = webView.getSettings();
        // JavaScript is needed for changeContentSize, the font-switch function that buildHtml
        // embeds in the page.
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setSavePassword(false);
        // removeJavascriptInterface exists only from API 11, hence the version check. These
        // built-in bridge objects are removed from the page's script scope.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {

            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // Every new page load starts scrolled to the top.
                ArticleContentActivity.this.webView.scrollTo(0, 0);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                super.shouldOverrideUrlLoading(webView, url);
                // Returning false lets the WebView load tapped links itself instead of handing
                // them to another app.
                return false;
            }
        });

        titleBar.setLeftCtvOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 字号设置
        titleBar.setDividerColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_10));
        // The font button opens a dialog that reports the chosen value. changeFontSize then
        // applies it to the page already loaded, without rebuilding the HTML.
        titleBar.setRightDrawable(SkinManager.getSkinTheme().getId(R.drawable.news_ic_font_set), 25, 25);
        titleBar.setRightCtvOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AlterDialogs.createFontSetDialog(ArticleContentActivity.this,
                        new FontSetLayout.OnFontChangeListener() {

                            @Override
                            public void onFontChanged(int newValue) {
                                changeFontSize(newValue);
                            }
                        });
            }
        });

        // 分享
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle();
            }
        });

        // 重新加载
        loadingLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only status 1, which Fail and NoData set, triggers a retry. Taps while loading
                // or after success do nothing.
                if (loadingLayout.getStatus() == 1) {
                    loadingLayout.setStatus(0);
                    requestArticle();
                }
            }
        });

    }

    /**
     * Posts the change to the UI thread, so it can be called from the EventBus posting thread. The
     * share and font controls stay hidden until the Normal state is reached after an article is
     * shown.
     */
    private void updateUiState(final UIState state) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (state) {
                    case Normal:
                        loadingLayout.setStatus(2);
                        shareLayout.setVisibility(View.VISIBLE);
                        titleBar.showRightCtv();
                        break;
                    case Loading:
                        loadingLayout.setStatus(0);
                        shareLayout.setVisibility(View.GONE);
                        titleBar.hiddenRightCtv();
                        break;
                    case Fail:
                    case NoData:
                        loadingLayout.setStatus(1);
                        shareLayout.setVisibility(View.GONE);
                        titleBar.hiddenRightCtv();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds a minimal page with the skin background colour, passed as the last argument of
     * loadDataWithBaseURL. Here the colour has no leading #.
     */
    private String getBackgroundHtml() {
        // Masking with 0x00FFFFFF drops the alpha byte, and padLeft restores leading zeros. For
        // example, 0xFF00FF00 gives hex ff00, which is padded to 00ff00.
        String backgroundColor = padLeft(Integer
                .toHexString((SkinManager.getSkinTheme().getColor(R.color.em_skin_color_5))
                        & 0X00FFFFFF), 6);
        String html = "<html><body bgcolor='" + backgroundColor + "'> </body></html>";
        return html;
    }

    /**
     * Builds the complete article page: a script that defines changeContentSize, CSS coloured from
     * three skin colours, and a body whose class picks one of four content font sizes.
     */
    private String buildHtml(GmxxArticle content) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the saved font value, defaulting to 2, which getFontClassName maps to
        // mainContentMiddle.
        int fontValue = prefs.getInt("article_font_size", 2);
        String classSize = getFontClassName(fontValue);
        String bg = padLeft(Integer
                .toHexString((SkinManager.getSkinTheme().getColor(R.color.em_skin_color_5)) & 0X00FFFFFF), 6);
        String fc = padLeft(Integer
                .toHexString((SkinManager.getSkinTheme().getColor(R.color.em_skin_color_13)) & 0X00FFFFFF), 6);
        String fcwhite = padLeft(Integer
                .toHexString((SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16)) & 0X00FFFFFF), 6);
        String head = "<html><head> <script type='text/javascript'>  "
                + "function goto(obj,url){" + "obj.href = url; " + "obj.target = '_self';" + "}"
                + " function changeContentSize(id,name){" + "document.body.className=name;" + "}"
                + " </script>";

        String css = "<style type='text/css'>" + "body{" + "padding:15px 0;background:#" + bg
                + ";color:#" + fc + ";}" + ".div{" + "background:#" + bg + ";" + "color:#" + fc
                + ";" + "}" + ".mainTitle {" + "text-align:left;" + "font-size:21px;" + "color:#"
                + fc + ";" + "font-weight:bold;}"
                + ".pdfTitle {" + "text-align:right;" + "font-size:15px;}" + ".subTitle {"
                + "text-align:left;" + "font-size:15px;" + "color:#" + fcwhite + ";"
                + "margin-top:-12px;" + "white-space:nowrap;" + "overflow:hidden;"
                + "text-overflow:ellipsis;}" + ".mainContentLittle {font-size:14px;" + "color:#"
                + fc + ";" + "line-height:150%;" + "margin:0px 6px;}" + ".mainContentMiddle {"
                + "font-size:17px;" + "color:#" + fc + ";" + "line-height:150%;"
                + "margin:0px 6px;}" + ".mainContentLarge  {" + "font-size:20px;" + "color:#" + fc
                + ";" + "line-height:150%;" + "margin:0px 6px;}" + ".mainContentLarger {"
                + "font-size:23px;" + "color:#" + fc + ";" + "line-height:150%;"
                + "margin:0px 6px;}" + "a:link { text-decoration:none;color:#4773ae}"
                + " a:active { text-decoration:none;color:#4773ae}"
                + " a:hover { text-decoration:none;color:#4773ae}"
                + " a:visited { text-decoration:none;color:#4773ae}" + " </style></head>";
        String body = "<body class='" + classSize + "'><div>";
        String html = head + css + body;
        // @1, @2 and @3 are placeholders, filled below with the title, a fixed subtitle and the
        // article body in that order.
        html += " <p class=\"mainTitle\">@1</p>";
        html += " <p class=\"subTitle\">@2</p>";
        html += "<p>@3</p></div></body></html>";
        html = html.replace("@1", content.getTitle());
        html = html.replace("@2", "示例资讯");
        String cont = content.getContent();
        // Renaming line-height and font-size inside the article HTML, ignoring case, turns them
        // into unknown CSS properties that browsers skip. The body class alone then decides text
        // size and spacing. Newlines become <br/> so that plain-text line breaks survive in HTML.
        cont = cont.replaceAll("(?i)line-height", "line_height");
        cont = cont.replaceAll("(?i)font-size:", "font_size:");
        cont = cont.replace("\n", "<br/>");
        html = html.replace("@3", cont);
        return html;
    }

    // 改变字号
    private void changeFontSize(int fontValue) {
        // java和js之间的通讯，调用js定义的方法，改变webview中的css样式
        String url = "javascript:changeContentSize(\"" + "newsContent" + "\",\""
                + getFontClassName(fontValue) + "\")";
        // The javascript: URL runs changeContentSize in the current page, which only replaces
        // document.body.className with the class for the new value.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Builds the HTML on the UI thread and loads it with a null base URL. Any exception from
     * building or loading is dropped, and showArticle still moves the screen to Normal.
     */
    private void loadArticleIntoWeb(final GmxxArticle articleInfo) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    webView.loadDataWithBaseURL(null, buildHtml(articleInfo),
                            "text/html", "utf-8", getBackgroundHtml());
                } catch (Exception e) {
                    // 忽略渲染异常
                }
            }
        });
    }

    /**
     * Left-pads with zeros to n characters and keeps the rightmost n when the input is longer. For
     * example, padLeft("42", 6) gives 000042 and padLeft("1234", 3) gives 234. It works for n up
     * to the input length plus ten.
     */
    private String padLeft(String str, int n) {
        String longstr = "0000000000" + str;
        return longstr.substring(longstr.length() - n, longstr.length());
    }

    private String getDottedKey() {
        return buildArticleKey(".");
    }

    /**
     * Joins category, subcategory and article ids with seperator. A top-level category (no parent
     * id) uses its own id followed by 000. Category id 5 and article 42 with "." give
     * 005.000.000042; parent "12" with id 7 gives 012.007.000042. Returns null when either item is
     * missing.
     */
    private String buildArticleKey(String seperator) {
        // 1.若parentCategoryId为空 则分类id取自身id，二级id为000
        // 2.文章id补零至6位
        String categoryId = null;
        String articleId = null;
        if (categoryItem != null && articleItem != null) {
            if (categoryItem.getParentCategoryId() == null) {
                categoryId = padLeft(categoryItem.getId() + "", 3);
                articleId = padLeft("000", 3);
            } else {
                categoryId = padLeft(categoryItem.getParentCategoryId(), 3);
                articleId = padLeft(categoryItem.getId() + "", 3);
            }
            String artId = padLeft(articleItem.getId() + "", 6);
            String key = categoryId + seperator + articleId + seperator + artId;
            return key;
        }
        return null;
    }

    /**
     * The share link is the configured base URL, then the key joined with underscores, then .html,
     * for example base plus 005_000_000042.html.
     */
    private String buildShareUrl() {
        String key = buildArticleKey("_");
        return ShareConfig.gmxxShareUrl.get() + key + ".html";
    }

    /**
     * Opens the share sheet for the channel types in netTypes with the title, a text summary, the
     * link and a bitmap. It sends a tracking event for the channel the user picks.
     */
    private void shareArticle() {
        String url = buildShareUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // 准备数据
        int[] netTypes = {1, 2, 3, 5, 7, 0};
        String title = articleItem.getTitle();
        // The summary is the title plus the body with HTML tags and &nbsp; removed. It is cut to
        // 90 characters plus an ellipsis, so 120 characters become 93.
        String content = title + "：" + article.getContent();
        content = StringUtils3.stripHtml(content);
        content = content.replace("&nbsp;", "");
        if (content.length() > 90) {
            content = content.substring(0, 90) + "...";
        }

        // The default bitmap is fetched once and reused for later shares on this screen.
        if (shareBitmap == null) {
            shareBitmap = ShareHelper.getDefaultShareBitmap();
        }
        SocialShareScene data = new SocialShareScene(title, content, url);
        data.setShareBitmap(shareBitmap);

        // 展示
        ShareHelper.shareWithListener(netTypes, null, this, data,
                new ShareHelper.ShareListener() {

                    @Override
                    public void onItemShared(int shareType) {
                        // Types 1, 2, 3 and 5 each send their own tracking event. Type 7 and any
                        // other type send none.
                        switch (shareType) {
                            case 3:
                                Tracking.newEvent("share.xx.sina", (View) null).send();
                                break;
                            case 1:
                                Tracking.newEvent("share.xx.weixin", (View) null).send();
                                break;
                            case 2:
                                Tracking.newEvent("share.xx.pengyouquan", (View) null).send();
                                break;
                            case 7:
                                break;
                            case 5:
                                Tracking.newEvent("share.xx.qq", (View) null).send();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Cache key for this article, for example -42. The list screen's keys differ because they add
     * "|" and a level.
     */
    private String getArticleCacheKey() {
        return "-" + articleItem.getId();
    }

    // 异步缓存文章内容
    private void cacheArticle(final GmxxArticle article) {
        // Writes on a new thread so saving does not block the thread that posted the event. The
        // write may finish after the page is already shown.
        EMThreadFactory.newThread().start(new Runnable() {

            @Override
            public void run() {
                GmxxManager.getInstance()
                        .saveArticle(getArticleCacheKey(), article);
                Logger2.info("StockSchool", "get article content from cache ...");
            }
        });
    }

    // 读取缓存的文章
    private GmxxArticle loadCachedArticle() {
        return GmxxManager.getInstance().getArticle(
                getArticleCacheKey());
    }

    /**
     * Checks the cache first, then the network. A cache hit skips the loading state and the
     * tracking event. A fetch returns at once with a requestId, and the result arrives later
     * through onEvent. Each network fetch sends one read event, keyed like 005.000.000042.
     */
    private void requestArticle() {
        GmxxArticle articleResult = loadCachedArticle();
        if (articleResult != null) {
            Logger2.info("StockSchool", "get article content from cache ...");
            showArticle(articleResult);
            return;
        }
        if (!NetworkUtil.isConnectedWithAppContext()) {
            EMToast.show(R.string.unavailable_internet);
            updateUiState(UIState.Fail);
            return;
        }
        updateUiState(UIState.Loading);
        pendingRequestId = GmxxManager.getInstance()
                .fetchArticle(articleItem.getId()).requestId;
        String articleKey = getDottedKey();
        if (articleKey != null) {
            Tracking.newEvent("xuexiao.read." + articleKey, (View) null).send();
        }
    }

    /**
     * Stores the article for sharing before rendering. The Normal state then reveals the share and
     * font controls.
     */
    private void showArticle(GmxxArticle articleResult) {
        try {
            article = articleResult;
            loadArticleIntoWeb(articleResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateUiState(UIState.Normal);
    }

    /**
     * Switches to the failed state, which enables tap-to-retry, and shows the message as a toast.
     */
    private void showError(final String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUiState(UIState.Fail);
                EMToast.show(errorMsg);
            }
        });
    }

    /**
     * Maps 1 to 4 onto the CSS classes defined in buildHtml. Any other value falls back to
     * mainContentMiddle, the same class as 2.
     */
    private String getFontClassName(int fontValue) {
        String classSize = "mainContentMiddle";
        switch (fontValue) {
        case 1:
            classSize = "mainContentLittle";
            break;
        case 2:
            classSize = "mainContentMiddle";
            break;
        case 3:
            classSize = "mainContentLarge";
            break;
        case 4:
            classSize = "mainContentLarger";
            break;
        default:
            break;
        }
        return classSize;
    }
}
