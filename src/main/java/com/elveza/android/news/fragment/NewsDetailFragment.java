/*
 * Shows one news article or report in a WebView and connects it to the host NewsDetailActivity.
 * onAttach reads the id, type and offline flag from the arguments. onCreateView builds the
 * WebView. onActivityCreated creates three requesters (content, share count, collect state),
 * registers them on the event bus and then calls loadNews, so the requesters exist before any
 * send. Content from the network or from the cache goes through handleNewsContent and then
 * showNewsContent into the page. onPageFinished pushes image ratios, image sources and pending JS
 * into the page. JavascriptBridge carries page clicks back to native screens. Several steps share
 * the article, images, shareCount and fontSize fields.
 */
package com.elveza.android.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.display.request.callback.RequestCallback;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.h5.module.H5Module;
import com.elveza.android.lib.attachment.AttachmentOpener;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.AnalyticsLogger;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.android.news.activity.NewsImageViewerActivity;
import com.elveza.android.news.article.Article;
import com.elveza.android.news.article.ArticleFactory;
import com.elveza.android.news.article.NewsArticle;
import com.elveza.android.news.article.ui.ArticleWebView;
import com.elveza.android.news.bean.NewsShare;
import com.elveza.android.news.request.CollectStateRequest;
import com.elveza.android.news.request.NewsContentRequest;
import com.elveza.android.news.request.ShareCountRequest;
import com.elveza.android.news.util.CountFormatUtil;
import com.elveza.android.news.util.EventTracker;
import com.elveza.android.news.util.ImageSettingUtil;
import com.elveza.android.news.util.ListUtil;
import com.elveza.android.news.util.NewsClickHelper;
import com.elveza.android.news.util.ShareImageUtil;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.FontSizeUtil;
import com.elveza.android.util.MainThread;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.launcher.module.LauncherModule;
import com.elveza.service.news.bean.Image;
import com.elveza.service.news.bean.NewsContentResp;
import com.elveza.service.news.bean.NewsDetailCollectStateResp;
import com.elveza.service.news.bean.NewsDetailRSCountReq;
import com.elveza.service.news.bean.NewsDetailRSCountResp;
import com.elveza.service.news.cache.NewsCacheManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockCodeUtil;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

public class NewsDetailFragment extends NewsDsyEventBusBaseFragment {
    public static final String TAG = NewsDetailFragment.class.getSimpleName();

    /**
     * Read once in onCreateView and not refreshed afterwards; it chooses both the WebView cache
     * mode and the cache-or-network path in loadNews.
     */
    private boolean isNetworkAvailable = true;
    /**
     * Comes from the arguments. When true, content comes only from the cache, and the comment
     * list, image loading and pending activity JS are all skipped.
     */
    private boolean isOfflineRead = false;

    /**
     * Current font level. changeFontSize keeps it between 1 and 4, and setFontSize compares
     * against it so it only reapplies a level that differs.
     */
    private int fontSize;
    private TextView fontTipView;

    /**
     * Created lazily by getShareBitmap and recycled in releaseWebView.
     */
    private Bitmap shareBitmap;// 微信，朋友圈分享图片
    private Article article;
    /**
     * Bound to the application's main looper; scrollToBottom2 uses it to post its delayed JS call.
     */
    private Handler mainHandler = new Handler(AppContextHolder.getContext().getMainLooper());
    /**
     * Added to the page under the name "android" in initWebView.
     */
    private JavascriptBridge jsBridge = new JavascriptBridge();
    private ArticleWebView webView;
    private NewsDetailActivity activity;
    /**
     * 资讯ID
     */
    private String newsId;
    /**
     * 资讯类型
     */
    private String newsType;
    /**
     * Set from a NewsArticle in showNewsContent. A list index N matches the page element id "img"
     * + N used by setImageSource.
     */
    private ArrayList<Image> images;
    /**
     * -1 means no share count has arrived yet. In that case showNewsContent leaves
     * "sharecountfornews" out of the comment arguments.
     */
    private int shareCount = -1;
    /**
     * One-shot flag: the first loadImage call that sees it sets the image source even when
     * auto-loading is off, and clears it.
     */
    private boolean imageClickPending = false;
    /**
     * Set on each content send so that both callbacks log the time elapsed since the latest
     * request.
     */
    private long loadStartTime = 0;
    /**
     * Allows exactly one forced reload before retryLoad gives up.
     */
    private boolean hasRetried = false;

    /**
     * All three stay null until onActivityCreated creates them.
     */
    private NewsContentRequest contentRequester;
    private ShareCountRequest shareCountRequester;
    private CollectStateRequest collectStateRequester;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other methods use activity without a null check, so this fragment expects to be hosted
        // by NewsDetailActivity.
        if (context instanceof NewsDetailActivity) {
            activity = (NewsDetailActivity) context;
        }
        // Keys read here: "news_id", "news_type" and "isOfflineRead". A missing bundle leaves the
        // id and type null and the offline flag false.
        Bundle args = getArguments();
        if (args != null) {
            newsId = args.getString("news_id");
            newsType = args.getString("news_type");
            isOfflineRead = args.getBoolean("isOfflineRead");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sampled before initWebView because initWebView reads it to choose the cache mode.
        this.isNetworkAvailable = NetworkUtil.isAvailable();
        fontSize = FontSizeUtil.getFontSize();
        // If initWebView throws, the trace is printed and whatever webView holds at that point is
        // returned as the view.
        try {
            initWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each requester is registered on the fragment's event bus before loadNews sends through
        // it.
        collectStateRequester = new CollectStateRequest(collectStateCallback);
        getEventBus().register(collectStateRequester);
        shareCountRequester = new ShareCountRequest(shareCountCallback);
        getEventBus().register(shareCountRequester);
        contentRequester = new NewsContentRequest(contentCallback);
        getEventBus().register(contentRequester);

        // 资讯阅读数
        EMLogEvent.legacyClick(activity, "news.read.count");
        loadNews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a font level that may have been saved while this screen was paused; setFontSize
        // does nothing if the level is unchanged.
        setFontSize(FontSizeUtil.getFontSize());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ModuleLoader.get(H5Module.class).getIntegralManager()
                .isTaskEnabled(IH5IntegralManager.TYPE.HUAWEI_NEWS_COUNT)) {
            ModuleLoader.get(LauncherModule.class).sendEvent(AppContextHolder.getContext(), 1003);
        }
    }

    /**
     * 核心方法：滚动到评论
     */
    private void scrollToReplyIfNeeded() {
        // Scrolls only when the activity reports comment type 1. It is called from onPageFinished,
        // so the article body is already in place.
        if (activity != null && activity.getShowCommentType() == 1) {
            activity.scrollToReply();
        }
    }

    /**
     * 核心-接口错误重试
     */
    private void retryLoad() {
        // First failure: one forced reload. Second failure: the activity's load-failed state. For
        // example, a null response leads to loadNewsDetail(true); if that also yields null,
        // showLoadFailed is called.
        if (!hasRetried) {
            hasRetried = true;
            loadNewsDetail(true);
        } else {
            activity.showLoadFailed();
        }
    }

    private void loadNews() {
        // The offline flag or a missing network at view creation sends loading to the cache;
        // otherwise content, share count and (for non-reports) collect state are requested
        // together.
        if (isOfflineRead || !isNetworkAvailable) {
            loadNewsFromCache();
        } else {
            loadNewsDetail(false);
            requestShareCount();
            // For reports the collect state is requested later, in handleNewsContent, with the
            // article's own id and gubaType, which are known only after the content arrives.
            if (!ListUtil.isReport(newsType)) {// 需要请求收藏状态
                requestCollectState(newsId, "1");
            }
        }
    }

    /**
     * 接口请求：收藏状态
     *
     * @param newsId
     * @param newsGubaType
     */
    private void requestCollectState(String newsId, String newsGubaType) {
        // Guests get no request and no loading indicator, so the collect state stays whatever the
        // activity already holds.
        if (AccountManager.isLoggedIn()) {
            activity.showCollectLoading(true);
            collectStateRequester.setParams(newsId, newsGubaType);
            collectStateRequester.send();
        }
    }

    /**
     * 接口请求：转发数
     */
    private void requestShareCount() {
        // The share-count request uses the type "report" for report types and "news" for
        // everything else.
        String type = ListUtil.isReport(newsType) ? "report" : "news";
        NewsDetailRSCountReq.ArgsBean args = new NewsDetailRSCountReq.ArgsBean(type, newsId);
        shareCountRequester.setParams(args);
        shareCountRequester.send();
    }

    private void loadNewsFromCache() {
        // The cache read runs on a worker thread, and its result is handed back to the main thread
        // before any view is touched.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                final NewsContentResp contentResp = NewsCacheManager.getInstance().getNewsContent(newsId);
                runOnUiThread(new Runnable() {
                    public void run() {
                        handleNewsContent(contentResp);
                    }
                });
            }
        });
    }

    /**
     * Returns true only when an article was built and shown. The network callback saves to the
     * cache only in that case. On the cache path the cached content is read on a worker thread
     * and this runs on the main thread.
     */
    private boolean handleNewsContent(NewsContentResp contentResp) {
        boolean loaded = false;
        if (contentResp == null) {
            retryLoad();
        } else {
            // A response the factory cannot turn into an article is treated like a missing
            // response and goes through the same single retry.
            article = ArticleFactory.create(newsType, contentResp);
            if (null == article) {
                retryLoad();
            } else {
                showNewsContent(article.getContent());
                // The condition matches the online, report-only branch that loadNews skipped.
                if (ListUtil.isReport(newsType) && !isOfflineRead && isNetworkAvailable) {
                    requestCollectState(article.id, article.gubaType);
                }
                // The OPEN_NEWS task is completed with newsId on every successful display, whether
                // the content came from the cache or the network.
                ModuleLoader.get(H5Module.class)
                        .getIntegralManager().completeTask(IH5IntegralManager.TYPE.OPEN_NEWS, newsId);
                loaded = true;
            }
        }
        return loaded;
    }

    /**
     * 核心-显示正文
     *
     * @param content
     */
    private void showNewsContent(final String content) {
        // Posted to the UI thread. The fragment-manager check makes a late response arriving after
        // teardown do nothing.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
                        if (article instanceof NewsArticle) {
                            NewsArticle newsArticle = (NewsArticle) article;
                            // For article types other than NewsArticle, images keeps its earlier
                            // value (initially null), and applyImageSizes then skips the image
                            // steps.
                            images = newsArticle.getImages();
                        }
                        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                        // The share data is copied only if the activity already has a NewsShare.
                        // shareCount may still be -1 here, because the share-count response can
                        // arrive before or after the content.
                        NewsShare newsShare = activity.getNewsShare();
                        if (null != newsShare) {
                            newsShare.setNewsId(article.id);
                            newsShare.setShareUrl(article.shareUrl);
                            newsShare.setShareTitle(article.title);
                            newsShare.setShareGubaType(article.gubaType);
                            newsShare.setShareDigest(article.digest);
                            newsShare.setShareCount(shareCount);
                            newsShare.setCanComment(article.canComment);
                        }
                        activity.setBottomViewShareCount(shareCount);
                        activity.setNewsInfo(article.id, article.gubaType);

                        // The comment list is shown only online and only for articles that allow
                        // comments; in every other case the comment fragment is hidden.
                        if (!isOfflineRead && article.canComment) {
                            Bundle args = new Bundle();
                            args.putString("mainpostid", article.id);
                            args.putString("type", article.gubaType);
                            args.putInt("sort", 1);
                            if (shareCount != -1) {
                                args.putString("sharecountfornews", String.valueOf(shareCount));
                            }
                            args.putBoolean("isnewscontent", true);
                            args.putBoolean("no_padding", true);
                            activity.commitCommentListFragment(args);
                        } else {
                            activity.hideCommentFragment();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "NewsDetailFragment showNewsContent try catch");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新评论数
     *
     * @param commentCount
     * @param updateWeb
     */
    public void updateCommentCount(int commentCount, boolean updateWeb) {
        // The formatted text goes into the page, while the bottom bar receives the raw integer.
        // The page update happens only when updateWeb is true and the article is a NewsArticle.
        final String count = CountFormatUtil.format(commentCount);
        if (!activity.isFinishing()) {
            if (updateWeb && article instanceof NewsArticle) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The count is inserted into the JS call without quotes.
                        String url = "javascript:updateReplyCount(" + count + ")";
                        webView.loadUrl(url);
                    }
                });
            }
            activity.setBottomViewCommentCount(commentCount);
        }
    }

    /**
     * 初始化WebView
     *
     * @throws Exception
     */
    public void initWebView() throws Exception {
        // Depends on activity from onAttach both for the tip view lookup and for the WebView
        // constructor.
        fontTipView = (TextView) activity.findViewById(R.id.tv_font_tip);

        webView = new ArticleWebView(activity);
        webView.setBackgroundColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_5));
        // Scale state 0 means no level change, 1 means larger, and any other value means smaller.
        // While scaling, changeFontSize runs without saving, so only the tip text changes. For
        // example, at level 2 a pinch-out shows level 3 text, and only onScaleEnd(1) saves and
        // applies level 3.
        webView.setOnScaleListener(new ArticleWebView.OnScaleListener() {
            @Override
            public void onScaleBegin() {
                fontTipView.setVisibility(View.VISIBLE);
                fontTipView.setText(FontSizeUtil.getFontSizeText(fontSize));
            }

            @Override
            public void onScaleEnd(int state) {
                if (state != 0) {
                    changeFontSize(state == 1, true);
                }
                fontTipView.setVisibility(View.GONE);
            }

            @Override
            public void onScaling(int state) {
                if (state == 0) {
                    fontTipView.setText(FontSizeUtil.getFontSizeText(fontSize));
                } else {
                    changeFontSize(state == 1, false);
                }
            }
        });
        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // These named interfaces are removed before the fragment's own bridge is added, so the
            // page sees only "android".
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);

        // With no network at view creation, the WebView prefers its cached resources.
        if (!isNetworkAvailable) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.addJavascriptInterface(jsBridge, "android");

        webView.setWebViewClient(new WebViewClient() {
            // Always returns true, so the WebView never navigates by itself. Every link is handed
            // to native handling, and an empty URL is simply dropped.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d(TAG, "url=" + url);
                if (StringUtil.isEmpty(url)) {
                    return true;
                }
                Uri parse = Uri.parse(url);
                String newsid = "";
                // A link whose query has newsid=abc is tracked as a related-news open, with the
                // current newsId recorded as the previous item.
                if (parse.getQueryParameter("newsid") != null) {
                    newsid = parse.getQueryParameter("newsid");
                }
                if (StringUtil.isNotEmpty(newsid)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("Label", "zxzw");
                    map.put("PreInfocode", newsId);
                    EventTracker.openRelatedNews(getView(), newsType, newsid, map);
                }
                // Dispatch order: app-specific URLs first, then links ending in ".pdf" through the
                // attachment opener, then everything else through NewsClickHelper.
                if (CustomURL.canHandle(url)) {
                    CustomURL.handle(url);
                } else if (url.endsWith(".pdf")) {
                    EMLogEvent.legacyClick(activity, "zx.zxqj.pdf");
                    AttachmentOpener.open(activity, url);
                } else {
                    NewsClickHelper.openUrl(activity, url);
                }
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.d("NewsDetailFragment onPageFinished");
                try {
                    // Errors while pushing image sizes are swallowed, so the UI state and the
                    // reply scroll below still run.
                    applyImageSizes();
                } catch (Exception e) {
                }

                if (activity != null) {
                    activity.setUIState(2);
                }
                scrollToReplyIfNeeded();
            }
        });

        if (MainThread.shouldResetLayerType()) {
            updateLayerType();
        }
    }

    protected void updateLayerType() {
        // The same check runs here as at the call site, so other callers also get the layer reset
        // only when MainThread asks for it.
        if (MainThread.shouldResetLayerType()) {
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * 获取分享报告将用到的Bitmap
     *
     * @return bitmap
     */
    public Bitmap getShareBitmap() {
        if (shareBitmap == null) {
            // Built once on first share and reused by every share button afterwards.
            shareBitmap = ShareImageUtil.createShareBitmap(activity);
        }
        return shareBitmap;
    }

    /**
     * 销毁 WebView
     */
    public void releaseWebView() {
        // The WebView is destroyed only if it is still attached to a parent.
        if (webView != null && webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }
    }

    /**
     * 加载内容
     *
     * @param force-true:强制刷新,false:不强制
     */
    public void loadNewsDetail(boolean force) {
        // The timer is reset before setParams and send so that the elapsed time logged in
        // contentCallback covers only this request.
        loadStartTime = System.currentTimeMillis();
        contentRequester.setParams(force, newsId, newsType);
        contentRequester.send();
    }

    /**
     * 设置滚动效果
     */
    public void restoreScrollPosition() {
        // When the content height is still unknown, the current scroll offset is stored as the
        // height before jumping to the saved target.
        if (webView.getWebContentHeight() == 0) {
            webView.setWebContentHeight(webView.getScrollY());
        }
        webView.scrollTo(0, (int) webView.getTargetPosition());
    }

    /**
     * 滚动到底部
     */
    public void scrollToBottom2() {
        // With a known content height, the view scrolls natively. Otherwise the page's own
        // scrollToBottom is asked to do it after a 10 ms delay on the main handler.
        if (webView.getWebContentHeight() != 0) {
            webView.scrollTo(0, (int) webView.getWebContentHeight());
        } else {
            mainHandler.postDelayed(new Runnable() {
                public void run() {
                    webView.loadUrl("javascript:scrollToBottom()");
                }
            }, 10);
        }
    }

    /**
     * 滚动到底部
     */
    public void scrollToEnd() {
        scrollToBottom2();
    }

    public void saveScrollPosition() {
        webView.setTargetPosition(webView.getScrollY());
    }

    public void resetScrollPosition() {
        webView.setTargetPosition(0);
    }

    private void applyImageSizes() {
        // The ratios are joined as height/width with "&". For example, width "500" with emheight
        // "250" gives 0.5, and an image with no width and no heights gets width 640 and height
        // 200, giving 200/640 = 0.3125. The result is "0.5&0.3125". A parse failure keeps the
        // 0.3125 default.
        if (images != null && images.size() > 0) {
            int imageNum = images.size();
            String result = "";
            for (int i = 0; i < imageNum; i++) {
                Image image = images.get(i);
                String h = image.getEmheight();
                if (StringUtil.isEmpty(image.getWidth())) {
                    // This writes the default width back into the Image object, so later reads see
                    // "640".
                    image.setWidth("640");
                }
                // Height fallback order: emheight, then height, then "200".
                if (StringUtil.isEmpty(image.getEmheight())) {
                    h = image.getHeight();
                    if (StringUtil.isEmpty(h)) {
                        h = "200";
                    }
                }
                double d = 0.3125;
                try {
                    d = Double.parseDouble(h) / Double.parseDouble(image.getWidth());
                } catch (Exception e) {
                }
                result += (i == 0 ? "" : "&") + d;
            }
            final String url = "javascript:setImgArraySize('" + result + "')";
            runOnUiThread(new Runnable() {
                public void run() {
                    webView.loadUrl(url);
                }
            });

            // Offline reading sends ratios only; no image sources are pushed into the page.
            if (!isOfflineRead) {
                int size = images.size();
                for (int i = 0; i < size; i++) {
                    loadImage(i, images.get(i));
                }
            }
        }
        // JS queued by the activity runs only after the page has finished loading and only when
        // online.
        if (activity != null && !isOfflineRead) {
            evaluateJs(activity.getPendingJs());
        }
    }

    public void evaluateJs(final String js) {
        // Skipped until an article exists. The string is handed to loadUrl unchanged.
        if (article != null && !StringUtil.isEmpty(js)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    webView.loadUrl(js);
                }
            });
        }
    }

    private void loadImage(int position, Image image) {
        if (webView != null) {
            // When auto-load is off and no click is pending, the page is told to show the element
            // "tip" + position instead of the image.
            if (ImageSettingUtil.isAutoLoadImage() || imageClickPending) {
                imageClickPending = false;
                setImageSource(position, image);
            } else {
                showTip2("tip", position, "visible");
            }
        }
    }

    private void setImageSource(final int position, final Image image) {
        runOnUiThread(new Runnable() {
            public void run() {
                // A null image or null src is dropped silently on the UI thread.
                if (image == null || image.getSrc() == null) {
                    return;
                }
                String src = toJsStringContent(image.getSrc().trim());
                // The element id is "img" + position, matching the id format that the bridge
                // parses in jumpToStock.
                final String url = "javascript:setImage('img" + position + "','" + src + "','" + position + "')";
                webView.loadUrl(url);
            }
        });
    }

    private static String toJsStringContent(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "./:_-?=&,;~".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u").append("0000".substring(hex.length())).append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * 调用js设置图片显示样式
     *
     * @param id
     * @param position
     * @param show     显示状态，如 "visible"
     */
    private void showTip2(final String id, final int position, final String show) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The element id is id + position, so "tip" and 3 give "tip3".
                final String url = "javascript:showTip('" + id + position + "','" + show + "')";
                webView.loadUrl(url);
            }
        });
    }

    private void setFontFamily(final String font) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The font class for the level is passed to the page's own setFont function.
                final String url = "javascript:EMNativeBridge.page.setFont('" + font + "');";
                webView.loadUrl(url);
            }
        });
    }

    public void setFontSize(int newFontSize) {
        // Unchanged levels do nothing, so onResume can call this every time.
        if (fontSize != newFontSize) {
            if (activity != null) {
                EMLogEvent.legacyClick(activity, "news.nav.ziti");
            }
            setFontFamily(FontSizeUtil.getFontClass(newFontSize));
            // When the text grows while the view is already at the bottom, the view is moved to
            // the new bottom so the reader stays at the end. fontSize is updated only after this
            // comparison.
            if (newFontSize > fontSize && !webView.canScrollVertically(1)) {
                scrollToBottom2();
            }
            fontSize = newFontSize;
        }
    }

    /**
     * 改变正文字体大小
     *
     * @param upper
     * @param save
     */
    private void changeFontSize(boolean upper, boolean save) {
        // Levels are clamped to 1..4. At a bound, the tip shows the largest or smallest message
        // and returns without saving. For example, level 4 with upper shows the largest-font text,
        // and level 2 with upper and save stores 3 and applies it.
        int newFontSize = fontSize;
        if (upper) {
            if (newFontSize >= 4) {
                fontTipView.setText(ResourceUtil.getString(R.string.largest_font));
                return;
            }
            newFontSize++;
            fontTipView.setText(FontSizeUtil.getFontSizeText(newFontSize));
        } else {
            if (newFontSize <= 1) {
                fontTipView.setText(ResourceUtil.getString(R.string.smallest_font));
                return;
            }
            newFontSize--;
            fontTipView.setText(FontSizeUtil.getFontSizeText(newFontSize));
        }
        if (save) {
            FontSizeUtil.saveFontSize(newFontSize);
            setFontSize(newFontSize);
            if (upper) {
                EMLogEvent.legacyClick(activity, "info.font.up");
            } else {
                EMLogEvent.legacyClick(activity, "info.font.down");
            }
        }
    }

    /**
     * The cast assumes a list of ReBean. Only the first entry is checked, and its status is stored
     * only when its id matches this article, so a reply for a different id is ignored.
     */
    private final RequestCallback collectStateCallback = new RequestCallback() {
        @Override
        public void onSuccess(Object object) {
            handleCollectState((List<NewsDetailCollectStateResp.ReBean>) object);
        }

        public void handleCollectState(List<NewsDetailCollectStateResp.ReBean> collectState) {
            activity.showCollectLoading(false);
            String id = newsId;
            // For reports, the request was sent with article.id, so the reply is compared against
            // that id rather than newsId.
            if (ListUtil.isReport(newsType)) {
                id = article.id;
            }
            if (collectState != null && !collectState.isEmpty() && collectState.get(0) != null) {
                if (StringUtil.isNotEmpty(id) && id.equals(collectState.get(0).getId())) {
                    activity.saveCollectStatus(collectState.get(0).isIs_collect());
                }
            } else {
                Logger.e(TAG, "news detail get collect state success but bean return null");
            }
        }

        @Override
        public void onError(int errCode, String msg) {
            // On error, only the loading indicator is cleared, and the activity's collect status
            // stays as it was.
            Logger.e(TAG, "news detail get collect state faild");
            activity.showCollectLoading(false);
        }
    };
    private final RequestCallback shareCountCallback = new RequestCallback() {
        @Override
        public void onSuccess(Object object) {
            handleShareCount((NewsDetailRSCountResp) object);
        }

        public void handleShareCount(NewsDetailRSCountResp shareBean) {
            // The count is pushed to both the comment fragment and the bottom bar, and the field
            // is updated so that a later showNewsContent uses it.
            shareCount = shareBean.getData().getShareCount();
            activity.setCommentFragmentShareCount(shareCount);
            activity.setBottomViewShareCount(shareCount);
        }

        @Override
        public void onError(int errCode, String msg) {
        }
    };

    private final RequestCallback contentCallback = new RequestCallback() {
        @Override
        public void onSuccess(Object object) {
            handleContentResp((NewsContentResp) object);
        }

        public void handleContentResp(NewsContentResp newsContentResp) {
            // Both paths log the same event; the first value is 1 on success and 0 on error,
            // followed by the elapsed time and the id.
            long loadTime = System.currentTimeMillis() - loadStartTime;
            // 页面打开usetime,资讯ID，页面，上一页
            AnalyticsLogger.log("newspage", 0, "newspage.open",
                    new Object[]{1, loadTime, newsId, "#PrePage#"});
            // The cache is written only after the content was built and shown, so a response that
            // fails to build never replaces cached content.
            if (handleNewsContent(newsContentResp)) {
                NewsCacheManager.getInstance().saveNewsContent(newsId, newsContentResp);
            }
        }

        @Override
        public void onError(int errCode, String msg) {
            long loadTime = System.currentTimeMillis() - loadStartTime;
            AnalyticsLogger.log("newspage", 0, "newspage.open",
                    new Object[]{0, loadTime, newsId, "#PrePage#"});
            // A non-empty message with a code outside the three listed is shown as not found. An
            // empty message or one of those codes goes through retryLoad instead.
            if (StringUtil.isNotEmpty(msg) && errCode != -10000001
                    && errCode != -10000002
                    && errCode != -10000003) {
                activity.notFoundNewsLoading(msg);
            } else {
                retryLoad();
            }
        }
    };

    /**
     * Its methods are called from page script on a WebView worker thread, which is why view work
     * goes through runOnUiThread or through setImageSource's own post.
     */
    private class JavascriptBridge {
        @JavascriptInterface
        public void jumpToStock(final String stock, final String event, final String image) {

            // The "unloadimg" event asks for the tapped image to be loaded; any other event is
            // treated as a stock tap.
            if (event.equals("unloadimg")) {
                // The trailing digits of the image id are read as the index, so "img3" gives 3
                // and "img12" gives 12.
                int index = Integer.parseInt(image.replaceAll("^.*?(\\d+)$", "$1"));
                setImageSource(index, (Image) ((NewsArticle) article).getImages().get(index));
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        String name = null;
                        String stockCode = null;
                        String[] stockInfo = null;
                        if (StringUtil.isNotEmpty(stock)) {
                            // The stock string's second space-separated token is split on "|" into
                            // code and market. For example, "label 123|A" gives code "123" and
                            // market "A". Fewer parts leave stockInfo null.
                            String[] parts = stock.split(" ");
                            String str = parts.length > 1 ? parts[1] : null;
                            if (StringUtil.isNotEmpty(str)) {
                                stockInfo = str.split("\\|");
                            }
                        }
                        if (stockInfo != null && stockInfo.length > 1) {
                            String market = stockInfo[1];
                            String code = stockInfo[0];
                            StockDataBaseHelper.StockRecord record = StockDataBaseHelper.getInstance().queryStockByCodeAndMarket(code, market, true);
                            // Only a database hit yields a name and a market-prefixed code;
                            // without one, the user sees the unable-to-check toast.
                            if (record != null) {
                                name = record.name;
                                String _code = record.code;
                                stockCode = StockCodeUtil.getMarketPrefix(market, true).concat(_code);
                            }
                        }
                        if (StringUtil.isEmpty(stockCode)) {
                            ToastUtil.show(R.string.unable_check_stock);
                        } else {
                            Intent intent = new Intent();
                            intent.setClassName(activity, "com.elveza.android.activity.StockActivity");
                            intent.putExtra("stock", new Stock(stockCode, name));
                            intent.putExtra("fromGuba", true);
                            startActivity(intent);
                            EMLogEvent.legacyClick(activity, "news.xggp.kt");
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void jumpAdView(String url, String viewCode) {
            // The same URL dispatch as in shouldOverrideUrlLoading, without the PDF case, followed
            // by a view click log with the page-supplied code.
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url);
            } else {
                NewsClickHelper.openUrl(activity, url);
            }
            EMLogEvent.viewClick(webView, viewCode);
        }

        @JavascriptInterface
        public void showReply(boolean selectBottomBar) {
            // The bottom-bar click is logged only when the page says it came from there. Offline
            // readers get a toast instead of the scroll.
            if (selectBottomBar) {
                EMLogEvent.legacyClick(activity, "news.nav.pinglun");
            }
            if (!isOfflineRead) {
                activity.scrollToReply();
            } else {
                Toast.makeText(activity, ResourceUtil.getString(R.string.offline_unable_comment), Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void showImage(int position, String status) {
            // A status not starting with "loadedimg" means the image is not shown yet. It is
            // loaded and the pending flag is set; otherwise the viewer opens on all image URLs
            // with empty titles at this position.
            if (!status.startsWith("loadedimg")) {
                imageClickPending = true;
                setImageSource(position, images.get(position));
            } else {
                int imageNum = images.size();
                String[] imageUrls = new String[imageNum];
                String[] titles = new String[imageNum];
                for (int i = 0; i < imageNum; i++) {
                    imageUrls[i] = images.get(i).getSrc();
                    titles[i] = "";
                }
                Intent intent = new Intent();
                intent.setClass(activity, NewsImageViewerActivity.class);
                intent.putExtra("imageUrls", imageUrls);
                intent.putExtra("titles", titles);
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void clickRelatedCode(final String code, final String stockName, final String url, final boolean isZw) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // A name different from the code is taken as a known stock and opens the stock
                    // screen with the page's name. Otherwise the page-supplied URL opens in the H5
                    // web screen.
                    String name = StockDataBaseHelper.getInstance().queryNameByCode(code);
                    if (!code.equals(name)) {
                        Intent intent = new Intent();
                        intent.setClassName(activity, "com.elveza.android.activity.StockActivity");
                        intent.putExtra("stock", new Stock(code, stockName));
                        intent.putExtra("fromGuba", true);
                        startActivity(intent);
                    } else {
                        Intent intent = ModuleLoader.get(H5Module.class).getWebIntent(activity);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    if (isZw) {
                        EMLogEvent.legacyClick(activity, "news.xggp.zw");
                    } else {
                        EMLogEvent.legacyClick(activity, "news.xggp.xg");
                    }
                }
            });
        }

        @JavascriptInterface
        public void onWXFShareClicked() {
            // The WeChat handlers differ only in the final boolean and the logged label. All three
            // share handlers read title, digest and shareUrl from the current article and reuse
            // the lazily built bitmap.
            ShareHelper.shareToWeChat(activity, article.title, article.digest, article.shareUrl, getShareBitmap(), false);
            EMLogEvent.legacyClick(activity, "share.zx.weixin");
        }

        @JavascriptInterface
        public void onWXPYQShareClicked() {
            ShareHelper.shareToWeChat(activity, article.title, article.digest, article.shareUrl, getShareBitmap(), true);
            EMLogEvent.legacyClick(activity, "share.zx.pengyouquan");
        }

        @JavascriptInterface
        public void onSinaWBShareClicked() {
            ShareHelper.shareToWeibo(article.shareUrl, article.title, getShareBitmap(), activity);
            EMLogEvent.legacyClick(activity, "share.zx.sina");
        }
    }
}
