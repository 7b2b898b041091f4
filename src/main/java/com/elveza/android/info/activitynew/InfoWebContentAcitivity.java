/*
 * Shows one news article, either a normal article or a digest, chosen by the id and type passed in
 * the Intent. The article JSON comes from the server, or from the offline cache when the Intent
 * asks for offline reading or no network is up. showNewsContent turns the beans into a full HTML
 * page whose embedded script and CSS come from getHtmlStyle, and loads it into the web view. Java
 * drives the page by loading "javascript:" URLs that call those script functions, and the page
 * calls back through the methods marked @JavascriptInterface; taps on links are routed in
 * shouldOverrideUrlLoading. The order is onCreate, then the Intent check, initView, getNewsData,
 * httpCompleted, showNewsContent and, once the page finishes, image setup. The mNews, mGuba and
 * mDigest fields hold the loaded beans that sharing, collecting, comments and images read later,
 * and a comment manager created by reflection fills the list below the page.
 */
package com.elveza.android.info.activitynew;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.global.NetworkState;
import com.elveza.android.gubaapi.OnShareItemClickListener;
import com.elveza.android.info.adapter.OfflineTimelyAdapter;
import com.elveza.android.info.article.ui.ArticleRootView;
import com.elveza.android.info.article.ui.ArticleWebView;
import com.elveza.android.info.bean.NewsCollect;
import com.elveza.android.info.bean.RelativeStockAndLinks;
import com.elveza.android.info.bean.newscontent.Digest;
import com.elveza.android.info.bean.newscontent.Guba;
import com.elveza.android.info.bean.newscontent.Image;
import com.elveza.android.info.bean.newscontent.Link;
import com.elveza.android.info.bean.newscontent.News;
import com.elveza.android.info.bean.newscontent.NewsContent;
import com.elveza.android.info.cache.CollectCallback;
import com.elveza.android.info.cache.NewsCollectCache;
import com.elveza.android.info.ui.FontSizeDialog;
import com.elveza.android.info.ui.NewsArticleBottomView;
import com.elveza.android.info.ui.OnFontChangeListener;
import com.elveza.android.info.util.InfoReadRecord;
import com.elveza.android.info.util.NewsHtmlUtil;
import com.elveza.android.info.util.TopicApi;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.net.NetworkManager;
import com.elveza.android.network.net.ServerConfig;
import com.elveza.android.news.R;
import com.elveza.android.stockquery.DatabaseHelper;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.pullablelist.OnGetDownListener;
import com.elveza.android.ui.pullablelist.PullableListView2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ImageLoadListener;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.JsonUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.android.weibo.ShareSinaWeiboActivity;
import com.elveza.android.weibo.ShareTXWeiboActivity;
import com.elveza.android.weibo.WeiboAppConfig;
import com.eastmoneyguba.android.gubaproj.guba.util.GubaArticleReply;
import com.eastmoneyguba.android.list.image.ImageLoaderUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import device.compat.DeviceCompat;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Registers itself as the listener on every NetworkManager.send call, so server answers come back
 * through httpCompleted and exception, keyed by request id.
 */
public class InfoWebContentAcitivity extends HttpListenerActivity {
    static final String TAG = InfoWebContentAcitivity.class.getSimpleName();
    public static final String JS_INTERFACE_NAME = "android";
    public static final String TAG_NEWS_TYPE = "news_type";
    public static final String TAG_NEWS_ID = "news_id";
    public static final String NEWS_TYPE_NORMAL = "1";
    public static final String NEWS_TYPE_DIGEST = "2";

    /**
     * Key used for the read record, the offline content cache, the local collect cache, the server
     * collect calls and the comment manager.
     */
    String mNewsId;
    String mNewsType;
    /**
     * Read only in onBackPressed; when it equals "widget", back just finishes instead of going
     * through ActivityNavigator.
     */
    protected String from;
    private ArticleRootView mArticleRootView;
    ArticleWebView mWebView;
    private View mHeadView;
    TextView mHeadTxtMore;
    RelativeLayout mHeadRlMore;
    LinearLayout mLLTip;
    private ProgressBar mProgressBarTip;
    private TextView mTxtTipLogo;
    TextView mTxtTipFail;
    private TitleBar mTitleBar;
    NewsArticleBottomView mBottomView;
    PullableListView2 mListView;

    public static final String KEY_FONT = "info_content_font_size";
    /**
     * CSS class currently applied to the newsContent element. build*Html sets it when the page is
     * built, and changeContentSize() compares against it, so the page must be built before the
     * font dialog is used.
     */
    String lastFontStyle;
    GubaArticleReply gubaReply;
    /**
     * True means the next tap on the sort link switches the comment manager to sort -1; each tap
     * flips it.
     */
    boolean reply_sort_flag = true;
    TextView tv_ReplyCount;
    /**
     * Set on a sort toggle so that the next adapter-ready message (what 0) scrolls down to the
     * comments.
     */
    boolean reply_move_flag = false;
    boolean isOfflineRead = false;
    public static final String TAG_IS_OFFLINE_READ = "isOfflineRead";
    BaseAdapter adpater;
    /**
     * Allows exactly one automatic retry against the fallback URL; it is never cleared, so later
     * failures go straight to the Fail state.
     */
    boolean mIsFirstReqFailure;
    private NewsCollectCache mCache;
    News mNews;
    Guba mGuba;
    Digest mDigest;
    /**
     * The request ids route each StringResponse in httpCompleted. REQUEST_FOR_ARTICLE is also
     * reused as the request code for the reply dialog in startReplyDialog.
     */
    private final int REQUEST_FOR_ARTICLE = 100;
    private final int REQUEST_FOR_COLLECT =
        101;
    private final int REQUEST_FOR_CANCEL_COLLECT =
        102;
    /**
     * Image URL chosen in getShareBitmap; it is passed as imageUrl to the QQ share, so it stays
     * null when the share data was never loaded.
     */
    String shareimageUri;
    /**
     * getShareBitmap assigns the same copied bitmap to both fields; destroyViewAndData recycles
     * them.
     */
    Bitmap share_bitmap;
    Bitmap share_weibo_bitmap;

    /**
     * Created and registered in onCreate, then passed to every WeiboAppConfig.shareToWeixin call
     * in shareClick.
     */
    IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_info_content);
        super.onCreate(savedInstanceState);
        EventLogger.onEvent(this, "news.read.count");

        // Everything below needs the id and type; when either is missing the activity is already
        // finishing and no views, cache or request are set up.
        if (getIntentSuccess()) {
            api = WXAPIFactory.createWXAPI(this, WeiboAppConfig.WX_APP_ID);
            api.registerApp(WeiboAppConfig.WX_APP_ID);
            mCache = new NewsCollectCache(this);
            initView();
            // The Loading state makes the tip layout visible, which dealException checks before it
            // retries or shows the failure.
            setUIState(UIState.Loading);// 请求服务器前进入loading状态,
            getNewsData();
            // The read record is written as soon as the page opens, whether or not the content
            // later loads.
            InfoReadRecord.addReadRecord(mNewsId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (gubaReply != null) {
            gubaReply.onActivityResult(requestCode, resultCode, data);
        }
    }

    boolean mIsOnDestroy;

    @Override
    protected void onDestroy() {
        // Set before tearing down so that runnables already posted by updateReplyCount see it and
        // skip calling into the destroyed web view.
        mIsOnDestroy = true;
        super.onDestroy();
        destroyViewAndData();
    }

    @Override
    public void exception(Exception e, NetworkError error) {
        super.exception(e, error);
        dealException();
    }

    @Override
    public void httpCompleted(HttpResponse3 httpResponse) {
        // A missing or non-string response is handled like a failed article load; after the page
        // is shown, dealException ignores it because the tip is gone.
        if (httpResponse == null || !(httpResponse instanceof StringResponse)) {
            dealException();
            return;
        }
        StringResponse response = (StringResponse) httpResponse;
        String content = response.content;
        switch (response.requestId) {
        case REQUEST_FOR_ARTICLE:
            // Logs at most the first 20 characters; a body of 8 characters is logged whole.
            Logger.log("content is:" + content.substring(0, Math.min(20, content.length())));
            NewsContent newsContent = JsonUtils.fromJson(content, NewsContent.class);
            // showNewsContent stores the beans and starts rendering; the content is cached for
            // offline reading only when that succeeded.
            boolean success = showNewsContent(newsContent);
            if (success) {
                InfoReadRecord.saveOfflineContent(mNewsId, newsContent);
            }
            break;
        case REQUEST_FOR_COLLECT:
            // The server answers "1" on success. The collect saved in sendRequestCollect is then
            // marked uploaded and saved again locally, with no callback.
            if (content.equals("1")) {
                LogUtil.error(TAG, "网络收藏成功" + mNewsId);
                newsCollect.setNewsstatus("uploaded");
                mCache.save(newsCollect, null, false);
            }
            break;
        case REQUEST_FOR_CANCEL_COLLECT:
            if (content.equals("1")) {
                LogUtil.error(TAG, "网络取消收藏成功" + mNewsId);
            }
            break;
        }
    }

    /**
     * 接收页面传过来的新闻Id和资讯类型，若无则Finish当前容器
     */
    private boolean getIntentSuccess() {
        // Both extras are required. If either is null, a "news does not exist" toast is shown, the
        // activity finishes, and false makes onCreate skip all setup.
        boolean success = false;
        Intent intent = getIntent();
        if (intent != null) {
            mNewsId = intent.getStringExtra(TAG_NEWS_ID);
            mNewsType = intent.getStringExtra(TAG_NEWS_TYPE);
        }
        if ((mNewsId != null) && (mNewsType != null)) {
            success = true;
        } else {
            Toast.makeText(this, "要访问的新闻不存在！", Toast.LENGTH_SHORT).show();
            finish();
        }
        return success;
    }

    /**
     * 获取新闻内容，若离线阅读或无网络直接加载离线数据，否则从服务器获取数据
     */
    private void getNewsData() {
        // The offline flag from the Intent wins over network state. isOfflineRead then also turns
        // off comments, share-image loading, server collect calls and loading of images in the
        // page.
        if (getIntent().getBooleanExtra(TAG_IS_OFFLINE_READ, false)) {
            isOfflineRead = true;
            loadOfflineData();
        } else if (NetworkState.isAvailable(this, false)) {
            sendRequest(false);
        } else {
            loadOfflineData();
        }
    }

    /**
     * 加载离线新闻
     */
    private void loadOfflineData() {
        // On a cache miss, null goes to showNewsContent, which calls dealException; that then
        // tries the fallback server URL.
        NewsContent newsContent = InfoReadRecord.getOfflineContent(mNewsId);
        showNewsContent(newsContent);
    }

    /**
     * 请求服务器失败的提示处理和操作
     */
    private void dealException() {
        // Runs on the UI thread because it is reached from network callbacks and from
        // showNewsContent.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Acts only while the tip is showing, that is in the Loading or Fail state.
                // Example: the first failure sends the fallback request; a second failure shows
                // Fail, where tapping the tip retries the primary URL.
                if (mLLTip.getVisibility() == View.VISIBLE) {
                    // 第一次尝试请求服务器失败是先尝试自动再连一次
                    if (!mIsFirstReqFailure) {
                        mIsFirstReqFailure = true;
                        sendRequest(true);
                    }
                    // 如果已经是第二次了，就不自动再访问了,进入错误访问界面，直接点击再次发送，
                    else {
                        setUIState(UIState.Fail);
                    }
                }
            }
        });
    }

    /**
     * 释放资源
     */
    private void destroyViewAndData() {
        // The web view is detached from its parent before destroy; this expects it to still have a
        // parent.
        if (mWebView != null) {
            ((ViewGroup) (mWebView.getParent())).removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if (mCache != null) {
            mCache.close();
            mCache = null;
        }
        // Both fields can point at the same bitmap, so the isRecycled check stops the second
        // recycle from running on an already recycled object.
        if (share_bitmap != null && !share_bitmap.isRecycled())
            share_bitmap.recycle();
        if (share_weibo_bitmap != null && !share_weibo_bitmap.isRecycled())
            share_weibo_bitmap.recycle();
        if (gubaReply != null) {
            gubaReply.clearData();
        }
    }

    /**
     * The web view and list come from ArticleRootView and must be fetched before the init* calls
     * that use them. initBottomView needs mCache, which onCreate creates first.
     */
    private void initView() {
        mArticleRootView = (ArticleRootView) (findViewById(R.id.articlerootview));
        mWebView = mArticleRootView.getWebView();
        mListView = mArticleRootView.getListView();

        initTitleBar();
        initWebView();
        initListView();
        initBottomView();
        initTip();

    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) (findViewById(R.id.title_bar));
        mTitleBar.setActivity(this);
        mTitleBar.init();
        // Both right-side buttons start hidden; the Success state shows the font button once
        // content is on screen.
        mTitleBar.setSecondToRightButtonVisibility(View.GONE);
        mTitleBar.setRightButtonVisibility(View.GONE);
        mTitleBar.setRightButton(R.drawable.font_set_btn,
            "",
            new View.OnClickListener() {// 设置字体大小

                @Override
                public void onClick(View view) {
                    EventLogger.onEvent(InfoWebContentAcitivity.this, "news.nav.ziti");
                    FontSizeDialog.show(InfoWebContentAcitivity.this, new OnFontChangeListener() {
                        @Override
                        public void onFontChanged() {
                            // Applies whatever size is stored under KEY_FONT; see
                            // changeContentSize().
                            changeContentSize();
                        }
                    });
                }
            });
    }

    private void initTip() {
        mLLTip = (LinearLayout) (findViewById(R.id.ll_tip));
        mProgressBarTip = (ProgressBar) (findViewById(R.id.pb_tip_progress));
        mTxtTipLogo = (TextView) (findViewById(R.id.txt_tip_logo));
        mTxtTipFail = (TextView) (findViewById(R.id.txt_tip_fail));
        mLLTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只有当失败时才可点击进行重新尝试。
                if (mTxtTipFail.getVisibility() == View.VISIBLE) {
                    setUIState(UIState.Loading);
                    sendRequest(false);
                }
            }
        });
    }

    enum UIState {
        Success, Loading, Fail
    }

    /**
     * Success hides the tip and shows the font button. Loading shows the progress bar and logo and
     * hides the fail text. Fail swaps the progress bar for the fail text.
     */
    final void setUIState(UIState uiState) {
        switch (uiState) {
        case Success:
            mLLTip.setVisibility(View.GONE);
            mTitleBar.setRightButtonVisibility(View.VISIBLE);
            break;
        case Loading:
            mLLTip.setVisibility(View.VISIBLE);
            mProgressBarTip.setVisibility(View.VISIBLE);
            mTxtTipLogo.setVisibility(View.VISIBLE);
            mTxtTipFail.setVisibility(View.GONE);
            break;

        case Fail:
            mLLTip.setVisibility(View.VISIBLE);
            mProgressBarTip.setVisibility(View.GONE);
            mTxtTipLogo.setVisibility(View.VISIBLE);
            mTxtTipFail.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }
    }

    private void initBottomView() {
        // The collected state is read from the local cache once here; after that only the collect
        // and uncollect handlers change it.
        isCollected = mCache.isCollected(mNewsId, false);
        mBottomView = (NewsArticleBottomView) (findViewById(R.id.view_bottom));
        mBottomView.getHideTextView().setTextSize(13);
        mBottomView.getBtnMore().setTextSize(13);
        mBottomView.setMoreText("分享");
        setCollectText();
        mBottomView.setOnMoreClickListener(new View.OnClickListener() { // 分享

                @Override
                public void onClick(View v) {
                    EventLogger.onEvent(InfoWebContentAcitivity.this, "news.tbar.share");
                    shareClick();
                }
            });
        mBottomView.setOnReferClickListener(new View.OnClickListener() {// 收藏

                @Override
                public void onClick(View v) {
                    EventLogger.onEvent(InfoWebContentAcitivity.this, "news.tbar.shoucang");
                    // The same button toggles between collect and uncollect, depending on
                    // isCollected.
                    if (isCollected) {
                        unCollectClick();
                    } else {
                        collectClick();
                    }
                }
            });

        mBottomView.setOnCommentClickListener(new View.OnClickListener() {// 点击评论按钮

                @Override
                public void onClick(View v) {
                    EventLogger.onEvent(InfoWebContentAcitivity.this, "news.tbar.pinglun");
                    // Comments need online reading, a loaded normal article and its iscomment
                    // flag. Digest articles never set mNews, so they always get the "not
                    // supported" toast.
                    if (!isOfflineRead && mNews != null && mNews.isIscomment()) {
                        startReplyDialog(InfoWebContentAcitivity.this,
                            mNewsId,
                            mNewsType,
                            "");
                    } else {
                        Toast.makeText(InfoWebContentAcitivity.this,
                            "暂不支持评论",
                            Toast.LENGTH_SHORT).show();
                    }
                }
            });
        // Kept invisible until showNewsContent(String) shows it, so share, collect and comment
        // cannot run before the beans are loaded.
        mBottomView.setVisibility(View.INVISIBLE);
    }

    private void initListView() {
        // Hidden until the comment manager reports a total above zero.
        mListView.setVisibility(View.GONE);
        initHeadView();
        mListView.addHeaderView(mHeadView);
        // Pulling past the end asks the comment manager for the next page.
        mListView.setOnGetDownListener(new OnGetDownListener() {
            @Override
            public void onGetDown() {
                // 加载评论
                if (gubaReply != null) {
                    gubaReply.doGetDown();
                }
            }
        });
        mListView.setCacheColorHint(0);
        mListView.setDivider(null);
        mListView.setFooterHeight(getResources().getDimensionPixelSize(R.dimen.footer_height));
        // Starts in the finished state so no loading footer shows before comments exist; the
        // comment handler updates it later.
        mListView.setLoadFinished(true, "");
    }

    private void initHeadView() {
        mHeadView = View.inflate(this, R.layout.article_newheadview, null);
        mHeadTxtMore = (TextView) (mHeadView.findViewById(R.id.txt_more));
        tv_ReplyCount = (TextView) (mHeadView.findViewById(R.id.txt_rmpl));
        mHeadRlMore = (RelativeLayout) (mHeadView.findViewById(R.id.rl_info_div));
        // 切换评论排序
        mHeadTxtMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (gubaReply != null) {
                    // The manager starts at sort 1 (set in initArticleReply). The first tap
                    // switches to -1 and changes the label to "view latest"; the next tap switches
                    // back.
                    if (reply_sort_flag) {
                        gubaReply.setSort(-1);
                        mHeadTxtMore.setText("查看最新评论>");
                    } else {
                        gubaReply.setSort(1);
                        mHeadTxtMore.setText("查看最早评论>");
                    }
                    reply_sort_flag = !reply_sort_flag;
                    reply_move_flag = true;
                    gubaReply.doRefresh();
                }
            }
        });
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // Required both by the scripts embedded in the page and by every "javascript:" URL this
        // class loads.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 设置javascript能访问的注释对象
        mWebView.addJavascriptInterface(this, JS_INTERFACE_NAME);
        // The int has a zero alpha byte, so the view background is transparent and the page's own
        // #F6F6F6 body color is what shows.
        mWebView.setBackgroundColor(0xf6f6f6);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log(TAG, "url=" + url);
                if (!StringUtils.isEmpty(url)) {
                    if (CustomURL.canHandle(url)) {// If has custom url scheme.
                        CustomURL.handle(url);
                    } else if (url.startsWith("link:")) {// 点击链接
                        // Strips the prefix, so "link:ABC" opens InfoNewWebActivity with url
                        // "ABC".
                        String content = url.substring("link:".length());
                        Intent intent = new Intent(InfoWebContentAcitivity.this,
                            InfoNewWebActivity.class);
                        intent.putExtra("url", content);
                        startActivity(intent);
                        setGoBack();
                    } else if (url.startsWith("kimg:")) {// 点击单个股票,transmit kimg:market + code
                        // The payload is market plus code, upper-cased; "kimg:ab123" becomes
                        // "AB123". These links are made by the first script in buildNormalHtml.
                        String stockcode = url.substring("kimg:".length()).toUpperCase();
                        // The database is opened and closed for each tap. A code with no stock
                        // name shows a toast and does not navigate.
                        SQLiteDatabase db = DatabaseHelper.openDatabase(InfoWebContentAcitivity.this);
                        String name = DatabaseHelper.getStockName(db, stockcode);
                        db.close();
                        if (name == null) {
                            // 该代码对应的名称不存在时不进行跳转
                            Toast.makeText(InfoWebContentAcitivity.this,
                                "暂不支持该股票页面跳转",
                                Toast.LENGTH_SHORT).show();
                        } else {
                            setGoBack();
                            Intent i = new Intent();
                            i.setClass(InfoWebContentAcitivity.this, StockActivity.class);
                            i.putExtra("stock", new Stock(stockcode, name));
                            i.putExtra("fromGuba", true);
                            startActivity(i);
                        }
                    } else if (url.startsWith("http://scrolltocomment")) {// 滚动到评论
                        EventLogger.onEvent(InfoWebContentAcitivity.this, "news.nav.pinglun");
                        // 评论加载完成，直接定位到评论
                        if (mHeadRlMore.getVisibility() == View.VISIBLE) {
                            scrollToReply();
                        } else if (!isOfflineRead) {
                            if ((mGuba != null && mGuba.getCount() != null && !mGuba.getCount()
                                .trim()
                                .equals("0"))) {
                                Toast.makeText(InfoWebContentAcitivity.this,
                                    "评论未加载完成",
                                    Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(InfoWebContentAcitivity.this,
                                "离线阅读暂不支持评论查阅",
                                Toast.LENGTH_SHORT).show();
                        }
                    } else if (Pattern.compile("http://quote.example/(.*)?.html.*?")
                        .matcher(url)
                        .find()) {// 正文图片中的行情链接不做跳转
                        Logger.log(TAG, "find=" + url);
                    } else {
                        Intent i = new Intent(InfoWebContentAcitivity.this, InfoNewWebActivity.class);
                        i.putExtra("url", url); // 点击链接
                        startActivity(i);
                        setGoBack();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 页面加载完后再显示图片
                if (mWebView != null && mNews != null) {
                    setImagesHeight();
                    showHtmlImg();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, @NonNull SslErrorHandler handler,
                SslError error) {
                // Cancels the load on any SSL error, so resources behind a failing certificate are
                // not loaded.
                handler.cancel();
            }
        });

        // Switches the web view to a software layer only on devices DeviceCompat reports.
        if (DeviceCompat.needsSoftwareLayer()) {
            disableHardwareAcc();
        }
    }

    /**
     * 禁用硬件加速
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void disableHardwareAcc() {
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 滚动到评论区
     */
    final void scrollToReply() {
        // Asks the page to scroll to its bottom after 10 ms, and scrolls the root view down by its
        // own height right away so the comment list comes into view.
        scrollWebViewToBottom();
        mArticleRootView.scrollBy(0, mArticleRootView.getHeight());
    }

    final void scrollWebViewToBottom() {
        // The Handler binds to the calling thread's looper; all callers here run on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:" + "scrollToBottom()");
            }
        }, 10);
    }

    /**
     * Creates the comment manager once, by class name, through its first public constructor with
     * no arguments. Any failure is only printed, leaving gubaReply null, and then comments stay
     * hidden with no error shown.
     */
    final void initArticleReply() {
        if (gubaReply == null) {
            try {
                // 通过反射创建评论管理器
                Class<?> clazz = Class.forName("com.elveza.android.gubainfo.manager.NewsReplyListManager");
                Constructor<?>[] cs = clazz.getConstructors();
                gubaReply = (GubaArticleReply) (cs[0].newInstance());
                gubaReply.setSort(1);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The guba tid is passed when the article came with guba data; otherwise null.
        String gubaId = null;
        if (mGuba != null) {
            gubaId = mGuba.getTid();
        }
        if (gubaReply != null) {
            // The manager reports through this handler: what 0 means a list adapter is ready, 1
            // means more items were loaded, and 2 means a local reply was inserted.
            gubaReply.init(this, mNewsId, mNewsType, gubaId, new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // The page count is pushed when there is no guba data, or when its count
                    // string differs from the manager total. Example: count "5" with a total of 6
                    // calls updateReplyCount(6).
                    if (mGuba == null) {
                        updateReplyCount(gubaReply.getTotalCount());
                    } else if (mGuba != null && (mGuba.getCount() != null && !mGuba.getCount()
                        .equals(gubaReply.getTotalCount() + ""))) {
                        updateReplyCount(gubaReply.getTotalCount());
                    }
                    LogUtil.error(TAG,
                        "gubaReply.getTotalCount():" + gubaReply.getTotalCount()
                            + "  gubaReply.getListSize():" + gubaReply.getListSize());
                    // 列表是否可见
                    mListView.setVisibility(gubaReply.getTotalCount() > 0 ? View.VISIBLE
                        : View.GONE);
                    mHeadRlMore.setVisibility(gubaReply.getTotalCount() > 0 ? View.VISIBLE
                        : View.GONE);
                    switch (msg.what) {
                    case 0:
                        adpater = gubaReply.getAdapter();
                        mListView.setAdapter(adpater);
                        if (reply_move_flag) {
                            scrollToReply();
                        }
                        break;
                    case 1:
                        LogUtil.error(TAG, "adpater.notifyDataSetChanged();     ");
                        break;
                    case 2:
                        LogUtil.error(TAG, "假数据   adpater.notifyDataSetChanged();     ");
                        // Case 2 uses the adapter stored by case 0, so it expects a what 0 message
                        // to have arrived first.
                        if (gubaReply.getTotalCount() != 0) {
                            mHeadRlMore.setVisibility(View.VISIBLE);
                            tv_ReplyCount.setText(gubaReply.getTotalCount() + "评论");
                        }
                        adpater.notifyDataSetChanged();
                        break;
                    }
                    if (mHeadRlMore.getVisibility() == View.VISIBLE) {
                        tv_ReplyCount.setText(gubaReply.getTotalCount() + "评论");
                    }
                    // 底部是否显示已加载完毕
                    if ((gubaReply.getListSize() >= gubaReply.getTotalCount())) {
                        mListView.setLoadFinished(true, null);
                        mListView.setBottomEnable(false);
                    } else {
                        mListView.setBottomEnable(true);
                        mListView.setLoadFinished(false, null);
                    }
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setGoBack();
                }
            });
        }
        // Starts the first load; later loads come from pull-down and from sort toggles.
        if (gubaReply != null) {
            gubaReply.doRefresh();
        }
    }

    /**
     * 更新/设置网页内的评论数目
     * @param count
     */
    final void updateReplyCount(final int count) {
        // The check runs again inside the runnable because the activity can be destroyed between
        // post and run.
        if (mWebView == null || mIsOnDestroy) {
            return;
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Calls the page's updateReplyCount, which rewrites the badge text and switches it
                // between the showComment and hideComment classes, hiding it at 0.
                final String updateReplyTxt = "javascript:updateReplyCount(" + count + ")";
                if (mWebView == null || mIsOnDestroy) {
                    return;
                }
                mWebView.loadUrl(updateReplyTxt);
            }
        });

    }

    boolean isCollected;

    final void setCollectText() {
        // The collected state uses a two-line "cancel collect" label at a smaller size so it fits
        // the button.
        if (isCollected) {
            mBottomView.getBtnRefer().setTextSize(12);
            mBottomView.getBtnRefer().setText("取消\n收藏");
        } else {
            mBottomView.getBtnRefer().setTextSize(13);
            mBottomView.getBtnRefer().setText("收藏");
        }
    }

    protected void collectClick() {
        // Disabled until collectHandler handles the save result, which blocks double taps.
        mBottomView.getBtnRefer().setEnabled(false);
        NewsCollect collect = new NewsCollect();
        collect.setNewsid(mNewsId);
        collect.setNewstype(mNewsType);
        // Stays "unupload" until the server answers "1" in httpCompleted, which saves it again as
        // "uploaded".
        collect.setNewsstatus("unupload");
        // Title and short title come from the bean that matches the type; if that bean is null,
        // only id, type and status are stored.
        if (mNewsType.equals(NEWS_TYPE_DIGEST) && mDigest != null) {
            collect.setNewscontent(mDigest.getTitle());
            collect.setNewsSelfData(mDigest.getSimtitle());
        } else if (mNewsType.endsWith(NEWS_TYPE_NORMAL) && mNews != null) {
            collect.setNewscontent(mNews.getTitle());
            collect.setNewsSelfData(mNews.getSimtitle());
        }
        // The save result is turned into a message code (0 saved, 2 too many items, 1 other
        // failure) handled by collectHandler.
        mCache.save(collect, new CollectCallback() {

            @Override
            public void onResult(boolean result, boolean toBigCount) {
                if (result) {
                    collectHandler.sendEmptyMessage(0); // 收藏成功
                } else if (toBigCount) {
                    collectHandler.sendEmptyMessage(2); // 收藏失败,  空间不足
                } else {
                    collectHandler.sendEmptyMessage(1);// 收藏失败
                }
            }

        }, false);
        // The server request goes out right away and does not depend on the local save result.
        sendRequestCollect(collect);// 网络收藏

    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run on the UI
     * thread. Only case 0 changes isCollected; every case refreshes the label and re-enables the
     * button.
     */
    Handler collectHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                Toast.makeText(InfoWebContentAcitivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                isCollected = true;
                break;

            case 1:
                Toast.makeText(InfoWebContentAcitivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                break;

            case 2:
                Toast.makeText(InfoWebContentAcitivity.this,
                    "收藏失败：存储空间不足！",
                    Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }
            setCollectText();
            mBottomView.getBtnRefer().setEnabled(true);
        }
    };
    /**
     * The last collect sent to the server; httpCompleted marks this object uploaded when the
     * server confirms.
     */
    private NewsCollect newsCollect;

    protected void unCollectClick() {
        mBottomView.getBtnRefer().setEnabled(false);
        // The local delete is synchronous. The server delete below is sent whatever the local
        // result was.
        boolean result = mCache.delete(mNewsId);
        LogUtil.error(TAG, "success:" + result);
        if (result) {
            Toast.makeText(InfoWebContentAcitivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
            isCollected = false;
        } else {
            Toast.makeText(InfoWebContentAcitivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
        }
        setCollectText();
        mBottomView.getBtnRefer().setEnabled(true);
        sendRequestUnCollect(mNewsId);// 取消网络收藏

    }

    private void sendRequestCollect(final NewsCollect news) {
        // Server-side collecting is skipped when not logged in or in offline reading; the local
        // cache still holds the item.
        if (!MyApp.isLogin || isOfflineRead) {
            return;
        }
        this.newsCollect = news;
        String url = "";
        try {
            // The news parameter is "id,title,shortTitle" URL-encoded as UTF-8 in a single query
            // value.
            url = ServerConfig.favouriteServer + "/FavouriteAdd.aspx?uid="
                + MyApp.uid + "&news="
                + URLEncoder.encode(news.getNewsid() + "," + news.getNewscontent() + ","
                    + news.getNewsSelfData(), "UTF-8");
        }
        catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        LogUtil.error(TAG, "收藏:" + url);
        NetworkRequest request = new NetworkRequest(url);
        request.requestId = REQUEST_FOR_COLLECT;
        NetworkManager.getInstance()
            .send(request, true, this);
    }

    private void sendRequestUnCollect(String newsid) {
        if (!MyApp.isLogin || isOfflineRead) {
            return;
        }

        String url = ServerConfig.favouriteServer + "/FavouriteDel.aspx?uid=" + MyApp.uid
            + "&newsid=" + newsid;

        LogUtil.error(TAG, "取消收藏:" + url);
        NetworkRequest request = new NetworkRequest(url, true, true);
        request.requestId = REQUEST_FOR_CANCEL_COLLECT;
        NetworkManager.getInstance()
            .send(request, true, this);
    }

    /**
     * 点击分享
     */
    protected void shareClick() {// 分享

        // The ids listed here are the same values the switch below handles.
        ListDialogUtil.showShareDialog(this,
            new int[] { 1342177282,
                1342177284,
                1342177286,
                1342177288,
                1342177290,
                1342177300,
                1342177280 }, new OnShareItemClickListener() {

                @Override
                public void onClick(int id) {
                    String shareUrl;
                    String desUrl;
                    String title;
                    String share_desUrl;

                    // Digest shares use the digest text for title and description, with the title
                    // cut to 27 characters; a 40-character digest gives a 27-character title.
                    if (mNewsType.equals(NEWS_TYPE_DIGEST)) { // 点睛新闻

                        if (mDigest == null) {
                            return;
                        }
                        title = mDigest.getDigest();

                        if (title.length() > 27) {
                            title = title.substring(0, 27);
                        }

                        desUrl = mDigest.getDigest();
                        share_desUrl = mDigest.getDigest();
                        shareUrl = "http://wap.example/3g/24hours/article.shtml?newsid="
                            + mDigest.getNewsid();
                    } else { // 普通新闻

                        if (mNews == null) {
                            return;
                        }
                        String url_w = mNews.getUrl_w();
                        title = mNews.getTitle();
                        // The description is the short digest when present, else the body's plain
                        // text capped at 100 characters plus "..."; a 150-character body gives 103
                        // characters.
                        if (StringUtils.isEmpty(mNews.getSimdigest())) {
                            desUrl = NewsHtmlUtil.getPlainText(mNews.getBody());
                            if (desUrl.length() > 100) {
                                desUrl = desUrl.substring(0, 100) + "...";
                            }
                        } else {
                            desUrl = mNews.getSimdigest();
                        }
                        // The weibo bundle takes the article title as its text, unlike the title
                        // and description passed to the other targets.
                        share_desUrl = mNews.getTitle();

                        shareUrl = "http://seapi.example/sharetoweixin/cut?url=" + url_w;
                    }
                    final Bundle bundle = new Bundle();
                    bundle.putString("url", shareUrl);
                    bundle.putString("title", share_desUrl);
                    // The weibo screens get a bitmap only when getShareBitmap loaded one.
                    if (share_weibo_bitmap != null)
                        bundle.putParcelable("sharebitmap", share_weibo_bitmap);
                    // Weixin shares always need an image, so the default drawable is decoded once
                    // and kept; destroyViewAndData recycles it.
                    if (share_bitmap == null) {
                        share_bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.wx_default_image);
                    }
                    LogUtil.debug(TAG, "url:" + shareUrl);
                    LogUtil.debug(TAG, "title:" + title);
                    LogUtil.debug(TAG, "description:" + desUrl);

                    // Each case logs its own event and then hands off to an SDK, a share activity
                    // or a system Intent.
                    switch (id) {
                    case 1342177282:// 微信
                        EventLogger.onEvent(InfoWebContentAcitivity.this, "share.zx.weixin");
                        WeiboAppConfig.shareToWeixin(InfoWebContentAcitivity.this,
                            api,
                            shareUrl,
                            title,
                            desUrl,
                            false,
                            share_bitmap);
                        break;

                    case 1342177284:// 微信朋友圈
                        EventLogger.onEvent(InfoWebContentAcitivity.this, "share.zx.pengyouquan");
                        WeiboAppConfig.shareToWeixin(InfoWebContentAcitivity.this,
                            api,
                            shareUrl,
                            title,
                            desUrl,
                            true,
                            share_bitmap);
                        break;

                    case 1342177286:// 新浪微博
                        EventLogger.onEvent(InfoWebContentAcitivity.this, "share.zx.sina");
                        Intent send_sina = new Intent(InfoWebContentAcitivity.this, ShareSinaWeiboActivity.class);
                        setGoBack();
                        send_sina.putExtras(bundle);
                        startActivity(send_sina);
                        break;

                    case 1342177288:// 腾讯微博
                        EventLogger.onEvent(InfoWebContentAcitivity.this, "share.zx.tx");
                        Intent send_tx = new Intent(InfoWebContentAcitivity.this, ShareTXWeiboActivity.class);
                        setGoBack();
                        send_tx.putExtras(bundle);
                        startActivity(send_tx);
                        break;

                    case 1342177290:// QQ
                        EventLogger.onEvent(InfoWebContentAcitivity.this, "share.zx.qq");
                        // Builds its own Tencent instance for each tap and passes the share data
                        // as a parameter bundle.
                        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                            InfoWebContentAcitivity.this);
                        IUiListener listener = new IUiListener() {

                            @Override
                            public void onComplete(Object response) {
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onError(UiError error) {
                                // Posted with runOnUiThread so the toast is shown from the UI
                                // thread whatever thread reports the error.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(InfoWebContentAcitivity.this,
                                            "分享失败，请确保您已安装了QQ软件！",
                                            Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        };
                        Bundle params = new Bundle();
                        params.putInt("req_type", 1);
                        params.putString("title", title);
                        params.putString("summary", desUrl);
                        params.putString("targetUrl", shareUrl);
                        params.putString("imageUrl", shareimageUri);
                        params.putString("appName",
                            getResources().getString(R.string.app_name));
                        mTencent.shareToQQ(InfoWebContentAcitivity.this, params, listener);
                        break;

                    case 1342177300:// 信息
                        EventLogger.onEvent(InfoWebContentAcitivity.this, "share.zx.message");
                        // An empty smsto: URI with sms_body lets the messaging app open with the
                        // text filled in and no recipient.
                        Uri uri = Uri.parse("smsto:");
                        Intent mIntent = new Intent(Intent.ACTION_SENDTO, uri);
                        mIntent.putExtra("sms_body",
                            "分享示例财经新闻：《" + title + "》 链接 " + shareUrl);
                        startActivity(mIntent);
                        setGoBack();
                        break;
                    case 1342177280:// 其他方式
                        // ACTION_SEND with a chooser lets any app that takes plain text receive
                        // the same text as the SMS.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT,
                            "分享示例财经新闻：《" + title + "》 链接 " + shareUrl);
                        startActivity(Intent.createChooser(intent, "分享到"));
                        setGoBack();
                        break;
                    default:
                        break;
                    }
                }
            });

    }

    /**
     * Called from page script on a web view background thread, so the work is moved to the UI
     * thread. A code found in the stock database opens the stock page; any other code opens the
     * given url in the web screen.
     */
    @JavascriptInterface
    public void clickRelatedCode(final String stockcode, final String name, final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = DatabaseHelper.openDatabase(InfoWebContentAcitivity.this);
                String flag = DatabaseHelper.getStockName(db, stockcode);
                db.close();
                if (StringUtils.isNotEmpty(flag)) {
                    Intent intent = new Intent(InfoWebContentAcitivity.this, StockActivity.class);
                    Stock stock = new Stock(stockcode, name);
                    intent.putExtra("stock", stock);
                    intent.putExtra("fromGuba", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(InfoWebContentAcitivity.this,
                        InfoNewWebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                setGoBack();
            }
        });
    }

    /**
     * 向服务器发送请求，isFallback为true时为再次发送请求
     * @param isFallback
     */
    final void sendRequest(boolean isFallback) {
        // The retry path uses the fallback URL from TopicApi; every other call uses the normal
        // content URL.
        String url = TopicApi.getContentUrl(mNewsId, mNewsType);
        String requestUrl = isFallback ? TopicApi.getFallbackUrl(mNewsId, mNewsType) : url;
        NetworkRequest request = new NetworkRequest(requestUrl, true, true);
        request.requestId = REQUEST_FOR_ARTICLE;
        NetworkManager.getInstance()
            .send(request, true, this);
    }

    /**
     * Picks the digest image or the article's small image. The loaded bitmap is copied so this
     * activity owns the object it later recycles; a null load falls back to
     * ImageLoaderUtil.getBitmap.
     */
    final void getShareBitmap() {
        if (mNewsType.equals(NEWS_TYPE_DIGEST)) { // 点睛新闻
            if (mDigest != null) {
                shareimageUri = mDigest.getImage();
            }
        } else { // 普通新闻
            if (mNews != null) {
                shareimageUri = mNews.getSmallimage();
            }
        }

        ImageUtil.loadImage(shareimageUri, new ImageLoadListener() {

            @Override
            public void loadImage(String imageUri, Bitmap bitmap) {
                if (bitmap != null) {
                    share_bitmap = share_weibo_bitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                } else {
                    share_bitmap = share_weibo_bitmap = ImageLoaderUtil.getBitmap(shareimageUri);
                }
            }
        });

    }

    /**
     * 处理请求下来的新闻内容数据
     * @param newsContent
     */
    private boolean showNewsContent(NewsContent newsContent) {
        // Returns true once the beans are stored and the HTML was handed to the web view. Each
        // failure path (null content, missing bean, empty HTML) calls dealException and returns
        // false, so nothing is cached offline.
        boolean success = false;
        if (newsContent == null) {
            dealException();
        } else {
            String html;
            if (mNewsType.equals(NEWS_TYPE_NORMAL)) { // 普通新闻
                mNews = newsContent.getNews();
                if (mNews == null) {
                    dealException();
                    return success;
                }
                // The guba data can be null; buildNormalHtml then shows a count of 0 and
                // initArticleReply passes a null tid.
                mGuba = newsContent.getGuba();
                html = buildNormalHtml(mNews, mGuba);
                if (StringUtils.isEmpty(html)) {
                    dealException();
                    return success;
                }
                showNewsContent(html);
            } else if (mNewsType.equals(NEWS_TYPE_DIGEST)) { // 点睛新闻
                mDigest = newsContent.getDigest();
                if (mDigest == null) {
                    dealException();
                    return success;
                }
                html = buildDigestHtml(mDigest);
                showNewsContent(html);
            }
            success = true;
        }
        return success;
    }

    /**
     * 显示新闻内容：html+css
     * @param html
     */
    private void showNewsContent(final String html) {
        // Posted to the UI thread because it runs inside network callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loading the page leads to onPageFinished, which sizes and fills the images.
                mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                mBottomView.setVisibility(View.VISIBLE);
                setUIState(UIState.Success);
                // Offline pages load no share image and no comments; digest pages never get
                // comments.
                if (!isOfflineRead) {
                    getShareBitmap();
                    if (mNewsType.equals(NEWS_TYPE_NORMAL)) {
                        if (mNews != null && mNews.isIscomment()) {
                            initArticleReply();// 开启点评
                        } else {
                            // Articles without comments force the page badge to 0, which hides it.
                            updateReplyCount(0);
                        }
                    }
                }
            }
        });
    }

    /**
     * 由Javascript调用，显示图片
     * @param nameParam 图片索引
     * @param path 图片地址
     */
    @JavascriptInterface
    public void showImage(int nameParam, String path) {
        // 如果不是http地址，直接显示图片
        if (!path.startsWith("http")) {// 点击图片
            isDownClick = true;
            showPic(nameParam, mNews.getImages()
                .get(nameParam));
        } else {
            // 全路径，进入轮播图
            String[] imageUrls = new String[mNews.getImages()
                .size()];
            String[] titles = new String[mNews.getImages()
                .size()];
            for (int i = 0; i < mNews.getImages()
                .size(); i++) {
                imageUrls[i] = mNews.getImages()
                    .get(i)
                    .getSrc();
                titles[i] = "";
            }
            Intent intent = new Intent();
            intent.setClass(this, InfoNewsTopicImgGroupDetail.class);
            intent.putExtra("imageUrls", imageUrls);
            intent.putExtra("titles", titles);
            intent.putExtra("pos", nameParam);
            startActivity(intent);
            setGoBack();
        }
    }

    @JavascriptInterface
    public void imageDownloadComplete(final int position) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // resetimageheight sets the image height to auto and marks its content element
                // with name "http".
                final String setImgStr = "javascript:" + "resetimageheight('img" + position
                    + "','img-content" + position + "')";
                mWebView.loadUrl(setImgStr);

            }
        });
        setTagVisibility("tip", position, "hidden");
        setTagVisibility("tipimg", position, "hidden");

    }

    /**
     * One-shot flag: set by a placeholder tap and cleared by the next showPic that loads.
     */
    private boolean isDownClick = false;// 是否点击了image tag

    /**
     * 设置图片的高度
     */
    final void setImagesHeight() {
        // Builds height/width ratios joined with "&" for setImgArraySize, which sizes each showpic
        // element to page width times its ratio. Example: width "600" and emheight "300" give 0.5;
        // empty fields become 640 and 200, giving 0.3125; the result is "0.5&0.3125".
        if (mNews != null && mNews.getImages() != null && mNews.getImages()
            .size() > 0) {
            String pattern = "";
            int size = mNews.getImages()
                .size();
            for (int i = 0; i < size; i++) {
                Image image = mNews.getImages()
                    .get(i);
                String height = image.getEmheight();
                if (StringUtils.isEmpty(image.getWidth())) {
                    // Writes the default width into the Image bean itself, so later reads see
                    // "640" too.
                    image.setWidth("640");
                }
                if (StringUtils.isEmpty(image.getEmheight())) {
                    height = image.getHeight();
                    if (StringUtils.isEmpty(height)) {
                        height = "200";
                    }
                }
                // 0.3125 is 200/640, the same ratio the defaults give; a value that fails to parse
                // keeps it.
                double hei = 0.3125;
                try {
                    hei = Double.parseDouble(height) / Double.parseDouble(image.getWidth());
                }
                catch (Exception e) {
                }
                pattern = (i == 0) ? hei + "" : pattern + "&" + hei + "";
            }
            String imgArray = "javascript:" + "setImgArraySize('" + pattern + "')";
            mWebView.loadUrl(imgArray);
        }
    }

    /**
     * 显示Html 中的图片
     */
    final void showHtmlImg() {
        // In offline reading the page keeps its placeholders and no image is requested.
        if (mNews == null || isOfflineRead) {
            return;
        }
        ArrayList<Image> images = mNews.getImages();
        if (images != null) {
            int size = images.size();
            for (int i = 0; i < size; i++) {
                showPic(i, images.get(i));
            }
        }

    }

    private void showPic(final int position, final Image image) {
        if (mWebView == null) {
            return;
        }
        // With auto-load off and no tap, only the tip and tip image are shown. Otherwise the tip
        // is hidden and setImage gets the src; its onload handler resizes the image and drops the
        // href of an enclosing link.
        if (!ImageUtil.isAutoLoadImage() && !isDownClick) { // 不自动加载图片时只显示提示
            setTagVisibility("tip", position, "visible");
            setTagVisibility("tipimg", position, "visible");

        } else {
            isDownClick = false;
            setTagVisibility("tip", position, "hidden");
            setTagVisibility("tipimg", position, "visible");
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (image != null && image.getSrc() != null) {
                        final String src = image.getSrc()
                            .trim();
                        LogUtil.error(TAG, "setImage src>>>" + src);
                        final String setImgStr = "javascript:" + "setImage('img" + position
                            + "','" + src + "','" + position + "')";
                        mWebView.loadUrl(setImgStr);
                    }
                }
            });
        }
    }

    /**
     * The element id is tag plus index, so ("tip", 3, "hidden") hides element "tip3" through the
     * page's showTip.
     */
    private void setTagVisibility(final String tag, final int position, final String visible) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                final String strDown = "javascript:" + "showTip('" + tag + position + "','"
                    + visible + "')";
                mWebView.loadUrl(strDown);
            }
        });
    }

    final void changeContentSize(String fontStyle) {
        // Swaps the class of the newsContent element, so the CSS rule for that size applies
        // without reloading.
        final String stringLoad = "javascript:changeContentSize(\"newsContent\",\"" + fontStyle
            + "\");";// 处理字体问题点击事件
        mWebView.loadUrl(stringLoad);
    }

    /**
     * 改变文字大小
     */
    public void changeContentSize() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(InfoWebContentAcitivity.this);
                String size = prefs.getString(KEY_FONT, "middle");
                final String fontStyle = getFontStyle(size);
                if (!lastFontStyle.equals(fontStyle)) {
                    changeContentSize(fontStyle);
                    if (getFontStylePosition(fontStyle) > getFontStylePosition(lastFontStyle)) {// 字体变大了
                        if (!mWebView.canScroll(1)) {// 没有向下滚动
                            scrollWebViewToBottom();
                        }
                    }
                    lastFontStyle = fontStyle;
                }

            }
        });
    }

    /**
     * Ranks classes as Little 0, Middle 1, Large 2, Larger 3, and any unknown name as 2. Example:
     * Larger (3) over Middle (1) counts as growth.
     */
    final int getFontStylePosition(String fontStyle) {
        int position = 2;
        if (fontStyle.equals("mainContentLarger")) {
            position = 3;
        } else if (fontStyle.equals("mainContentLarge")) {
            position = 2;
        } else if (fontStyle.equals("mainContentMiddle")) {
            position = 1;
        } else if (fontStyle.equals("mainContentLittle")) {
            position = 0;
        }
        return position;
    }

    private String buildNormalHtml(News article, Guba guba) {
        String showtimeStr = article.getShowtime();
        // A 19-character time in "yyyy-MM-dd HH:mm:ss" form becomes "MM-dd HH:mm" through
        // substring(5, 16); any other length is shown unchanged.
        if (showtimeStr != null && showtimeStr.trim()
            .length() == 19) {
            showtimeStr = showtimeStr.substring(5, 16);
        }

        int cnt = 0;
        if (guba != null) {
            try {
                // A missing or non-numeric count leaves cnt at 0, which selects hideComment for
                // the badge.
                cnt = Integer.parseInt(guba.getCount());
            }
            catch (Exception ex) {
            }
        }

        String body = article.getBody();

        // An empty body yields null, which showNewsContent treats as a failed load.
        if (StringUtils.isEmpty(body)) {
            return null;
        }
        body = NewsHtmlUtil.filterTags(body);

        // 将图片html加入body
        body = NewsHtmlUtil.insertImages(this, body, article.getImages());

        ArrayList<Link> links = article.getLinks();
        RelativeStockAndLinks relatedStocks = null;
        // Related stocks are taken from the links only when the article has any; otherwise the
        // related block is empty.
        if (links != null && !links.isEmpty()) {
            relatedStocks = NewsHtmlUtil.getRelativeStock(this, body, links);
            body = relatedStocks.getBody();
            body = NewsHtmlUtil.replaceLinks(body, links);
        } else {
            relatedStocks = new RelativeStockAndLinks();
            relatedStocks.setRelativeStock("");
        }

        String formatBody = NewsHtmlUtil.formatSubTitles(body);
        formatBody = NewsHtmlUtil.formatContent(formatBody);

        if (showtimeStr == null) {
            showtimeStr = "";
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(InfoWebContentAcitivity.this);
        String size = prefs.getString(KEY_FONT, "middle");
        // Sets the starting font class that changeContentSize() later compares against.
        lastFontStyle = getFontStyle(size);
        String comment = cnt > 0 ? "showComment" : "hideComment";
        StringBuilder codeSb = new StringBuilder();

        // Header block: title, source (with a default name when empty), the shortened time, and
        // the comment badge linking to scrolltocomment, which shouldOverrideUrlLoading catches.
        codeSb.append("<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>")
            .append("<html xmlns='http://www.w3.org/1999/xhtml'>")
            .append("<head>")
            .append("<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />")
            .append("<meta name='viewport' content='width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0'/>")
            .append("<title></title>")
            .append(getHtmlStyle())
            .append("</head><body>")
            .append("<div>")
            .append("<div class='mainTitle'>")
            .append(article.getTitle())
            .append("</div>")
            .append("<div>")
            .append("<div class='subTitle'>")
            .append(StringUtils.isEmpty(article.getSource()) ? "示例财经网"
                : article.getSource())
            .append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")
            .append(showtimeStr)
            .append("</div>")
            .append("<a id='commentNum' class='")
            .append(comment)
            .append("' href=\"http://scrolltocomment\"><div id='replycount' class=\"comment\">")
            .append(cnt)
            .append("评论</div></a>")
            .append("</div>")
            .append("<p style='height:15px;'>&nbsp;</p><div style=\"height:1px;line-height:1px;background:#cccccc;clear:left;\">&nbsp;</div>");
        // The id newsContent is the element the page's changeContentSize function restyles.
        codeSb.append("<div id='newsContent' class='")
            .append(lastFontStyle)
            .append("'><div class='relatedStocks'>")
            .append(relatedStocks.getRelativeStock())
            .append("</div>")
            .append(formatBody)
            .append("</div>");
        // The editor line is added only for articles that name a source.
        if (StringUtils.isNotEmpty(article.getSource())) {
            codeSb.append("<div class='subTitle'><p>编辑：示例财经网</p></div>");
        }
        // Closes the outer div; the scripts appended next run inline during parsing, after the
        // elements they query exist.
        codeSb.append("</div>");
        // For each EmImageRemark anchor that has a child, it takes the code from its quote link
        // and adds a "kimg:" link. A "zs" market maps to sz when the code starts with 399, else to
        // sh; "zs399123" gives "kimg:sz399123" and "zs000123" gives "kimg:sh000123".
        codeSb.append("<script  type='text/javascript'>")
            .append("(function () {")
            .append("var _EmImageRemarkList = document.querySelectorAll('a.EmImageRemark');")
            .append("for (var i = 0; i < _EmImageRemarkList.length; i++) {")
            .append("   if (_EmImageRemarkList[i].firstElementChild == null) continue;")
            .append("   var _stkLink = _EmImageRemarkList[i].href;")
            .append("   var _stkCode = _stkLink.match('http://quote.example/(.*)?.html.*?')[1];")
            .append("   var _btnstkd = document.createElement('span');")
            .append("   _btnstkd.className = 'btn-stkd';")
            .append("   _EmImageRemarkList[i].parentNode.appendChild(_btnstkd);")
            .append("   var _linkstkd = document.createElement('a');")
            .append("   _linkstkd.className = 'link-stkd';")
            .append("   var _market = _stkCode.substring(0, 2);")
            .append("   var _scode = _stkCode.replace(_market, '');")
            .append("   var _tmarket=_market;")
            .append("   if (_market == 'zs') {")
            .append("       var _tmpf3 = _scode.substring(0,3);")
            .append("       if (_tmpf3 == '399') {")
            .append("           _tmarket='sz';")
            .append("       } else {")
            .append("           _tmarket='sh';")
            .append("       }")
            .append("    }")
            .append("   _linkstkd.href = 'kimg:'+_tmarket + _scode;")
            .append("   _linkstkd.onclick = function(){window.event.stopPropagation();};")
            .append("   _linkstkd.innerHTML = '点击查看详情';")
            .append("   _EmImageRemarkList[i].parentNode.appendChild(_linkstkd);")
            .append("   }")
            .append("})();")
            .append("</script>")
            .append("</body>")
            .append("<script  type='text/javascript'>")
            .append("(function () {")
            .append("   var _tables = document.getElementsByTagName('table');")
            .append("   for(var i=0 ; i<_tables.length ; i++){")
            .append("      var _tmpTableBox = document.createElement('div');")
            .append("      _tmpTableBox.className = 'tableBox';")
            .append("      _tables[i].parentNode.insertBefore(_tmpTableBox, _tables[i]);")
            .append("      _tmpTableBox.insertBefore(_tables[i] , _tmpTableBox.childNodes[0]);")
            .append("      var _tipTxt = document.createElement('div');")
            .append("      _tipTxt.className = 'tableBoxTip';")
            .append("      _tipTxt.innerHTML = '左右拖动表格，可查看剩余表格内容';")
            .append("      _tmpTableBox.insertBefore( _tipTxt , _tmpTableBox.firstChild);")
            .append("  }")
            .append("   var ad_app_src = document.getElementsByName('ad_app_src');")
            .append("   var _tempLinkUrl = null;")
            .append("   for(var _i = 0;_i < ad_app_src.length;_i++){")
            .append("       var _tempLink = ad_app_src[_i];")
            .append("       _tempLinkUrl = null;")
            .append("       _tempLinkUrl = _tempLink.getAttribute('src_android');")
            .append("       if(_tempLinkUrl == null){")
            .append("           continue;")
            .append("       }")
            .append("       var _newLink = document.createElement('a');")
            .append("       _newLink.setAttribute('href',_tempLinkUrl);")
            .append("       _newLink.innerHTML = _tempLink.getAttribute('src_text');")
            .append("       ad_app_src[_i].parentNode.insertBefore(_newLink,ad_app_src[_i]);")
            .append("    }")
            .append("})();")
            .append("</script>")
            .append("</html>");
        // The second script wraps every table in a horizontally scrolling tableBox with a drag
        // hint. It also turns each ad_app_src element that has a src_android attribute into a
        // link, and taps on those links reach shouldOverrideUrlLoading.
        return codeSb.toString();
    }

    private String buildDigestHtml(Digest digest) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(InfoWebContentAcitivity.this);
        String size = prefs.getString(KEY_FONT, "middle");
        lastFontStyle = getFontStyle(size);
        String content = "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>"
            + "<html xmlns='http://www.w3.org/1999/xhtml'>"
            + "<head>"
            + "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />"
            + "<meta name='viewport' content='width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0'/>"
            + "<title></title>"
            + getHtmlStyle()
            + "</head>"
            + "<body>"
            + "<div>"
            + "<div style='vertical-align: middle;line-height:20px' >"
            + "<img src='@1' width=20px height=20px   style='vertical-align: middle;'/>"
            + "<font color='#3468a2' style='font-size: 20px;margin-left: 2px;vertical-align: middle;'>@2</font>"
            + "</br></div>"
            + "<br/>"
            + "<div id='newsContent' class='"
            + lastFontStyle
            + "'>@3</div>"
            + "<br />"
            + "</div>" + "</body>" + "</html>";
        Bitmap b = null;
        try {
            int type = Integer.valueOf(digest.getType());
            // Only types 1 to 4 select an icon; "3" uses typeIcons[2], while "7" or a non-number
            // leaves the bitmap null.
            if (type - 1 < 0 || type - 1 > 3) {
                b = null;
            } else {
                b = BitmapFactory.decodeResource(getResources(),
                    OfflineTimelyAdapter.typeIcons[type - 1]);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        String path = NewsHtmlUtil.bitmapToBase64(b);
        // The icon is recycled right after being encoded, because only the base64 text goes into
        // the page.
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }

        content = content.replace("@1", "data:image/png;base64," + path)
            .replace("@2", NewsHtmlUtil.formatShowtime(digest.getShowtime()))
            .replace("@3", digest.getDigest());

        return content;
    }

    /**
     * Maps a stored size name to a CSS class; any name not listed falls back to mainContentMiddle.
     */
    final String getFontStyle(String fontStyle) {
        String prefFont = "mainContentMiddle";

        switch (fontStyle) {
        case "middle":
            prefFont = "mainContentMiddle";
            break;
        case "large":
            prefFont = "mainContentLarge";
            break;
        case "larger":
            prefFont = "mainContentLarger";
            break;
        case "little":
            prefFont = "mainContentLittle";
            break;
        default:
            break;
        }
        return prefFont;
    }

    /**
     * Defines every page function Java calls through loadUrl (updateReplyCount, changeContentSize,
     * showTip, setImage, setImgArraySize, resetimageheight, scrollToBottom) and the CSS classes
     * they switch. Image widths use the page scroll width minus 36 px.
     */
    private String getHtmlStyle() {
        return new StringBuilder()
            .append("<script type='text/javascript'>")
            .append("function updateReplyCount(newcount){var count = document.getElementById('replycount'); count.innerHTML= newcount+'评论'; var comment=document.getElementById('commentNum'); if(newcount>0){comment.className='showComment';}else{comment.className='hideComment';}}")
            .append(" function printInfo(id,uri,name,contentid,height){var u=document.getElementById(id);")
            .append("u.src=uri;u.style.height= height ;")
            .append("}")
            .append(" function resetimageheight(id,contentid){var u=document.getElementById(id);")
            .append("u.style.height= 'auto';var con=document.getElementById(contentid);con.name='http';}")
            .append(" function changeContentSize(id,name){var u=document.getElementById(id);")
            .append("u.className=name; }")
            .append(" function showTip(id,visible){var u=document.getElementById(id);")
            .append("u.style.visibility=visible; }")
            .append(" function setImgSize(id,scale){ var u = document.getElementById(id); var ww = (document.getElementsByTagName('html')[0].scrollWidth -36) ; u.style.width = ww + 'px'; u.style.height = (ww * scale)  +'px'}")
            .append("function setImage( id , srcUrl ,position){var u = document.getElementById(id);var back=document.getElementById('img-content'+position); u.onload=function(){back.name='http'; u.style.width ='100%';u.style.height = 'auto';};u.src = srcUrl ;var pTag=back.parentNode.tagName;if(pTag=='A'){back.parentNode.removeAttribute('href');}}") // 点击设置图片的地址
            .append("function setImgArraySize(str){ var imgObj= document.getElementsByName(\"showpic\"); var array = str.split(\"&\"); var ww = (document.getElementsByTagName('html')[0].scrollWidth -36) ;for(i=0;i<imgObj.length;i++){ imgObj[i].style.width = ww + 'px'; imgObj[i].style.height = ww * array[i]  +'px'}}")
            .append("function scrollToBottom(){var currentHeight=document.documentElement.offsetHeight;window.scrollTo(0,currentHeight);}")
            .append("</script> ")
            .append("<style type='text/css'>")
            .append("body{color:#000000;background-color:#F6F6F6;word-break: break-all; word-wrap: break-word;}")
            .append("a {text-decoration:none;}")
            .append(".mainTitle {text-align:left;font-size:22px;color:#313131;padding-top:20px;padding-left:2px;padding-right:2px;line-height:150%;}")
            .append(".subTitle {padding:3px 2px;float:left;font-size:15px;color:#808080;}")
            .append(".splitLine {color:#545150; height:1px;}")
            .append(".mainContentLarger {font-size:25px;color:#313131;line-height:180%;margin:0px 6px;}")
            .append(".mainContentLarge {font-size:22px;color:#313131;line-height:180%;margin:0px 6px;}")
            .append(".mainContentMiddle {font-size:18px;color:#313131;line-height:180%;margin:0px 6px;}")
            .append(".mainContentLittle {font-size:16px;color:#313131;line-height:180%;margin:0px 6px;}")
            .append(".relatedStocks {padding-top:15px;color:#2e65a8;}")
            .append(".relatedStocks a {color: #2e65a8;border-bottom: 1px dashed #2e65a8;margin-right: 6px;line-height: 25px;}")
            .append(".android_link {color: #2e65a8;border-bottom: 1px dashed #2e65a8;margin-right: 6px;line-height: 25px;}")
            .append(".img-content {margin-top: 15px;padding: 3px;background: #CECACA;text-align: center;}")
            .append(".android_img {position: relative;text-align: center;background: #CECACA;}")
            .append(".android_img img.showimg {position: relative;left: 0px;top: 0px;width: 100%;}")
            .append(".android_img div.tip {position: absolute;left: 0px;top: 0px;visibility: hidden;color:#fcfcff}")
            .append(".android_img img.tipimg {position: absolute; left: 50%; top: 50%; margin-left: -92px; margin-top: -20px;}")
            .append(".img-content { position: relative; }")
            .append(".img-content .btn-stkd, .img-content .link-stkd { position: absolute; bottom: 4px; right: 4px; display: block; width: 140px; height: 28px; line-height: 30px; overflow: hidden; }")
            .append(".img-content .btn-stkd { border: 1px solid #333; -moz-border-radius: 8px; -webkit-border-radius: 8px; border-radius: 8px; background-color: #666; filter: alpha(opacity=50); -moz-opacity: 0.5; -khtml-opacity: 0.5; opacity: 0.5; }")
            .append(".img-content .link-stkd { color: #fff; }")
            .append(".pdfTitle {text-align:right;font-size:15px;}")
            .append(".comment{float:right;padding:3px 8px;background:#2682ff;color:#fff;font-size:15px;}")
            .append(".table { width: auto; border-collapse: collapse; border: 1px solid #c3c3c3; font-size: 14px; }")
            .append(" table th { border: 1px solid #c3c3c3; padding: 5px; white-space: nowrap; }")
            .append(" table td { border: 1px solid #c3c3c3; padding: 5px; white-space: nowrap; }")
            .append(".tableBox { overflow-x:scroll; background-color: #ecf7fd; -webkit-overflow-scrolling: touch; }")
            .append(".tableBoxTip { line-height:24px; font-size:12px; color:#666; }")
            .append(".showComment { color:#fff;visibility:visible; }")
            .append(".hideComment { color:#fff;visibility:hidden; }")
            .append("</style>").toString();
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityNavigator.setBackInfo(bundle);
    }

    @Override
    public void onBackPressed() {
        // Opened from the widget, back just closes this screen; otherwise ActivityNavigator picks
        // the previous one.
        if (from != null && from.equals("widget")) {
            finish();
        } else {
            ActivityNavigator.goBack(this);
        }
    }

    /**
     * Opens the reply dialog only when isOpenLoginActivity and openAuthDialog both return false.
     * Digest type is sent as "1" and anything else as "0"; the result comes back through
     * onActivityResult to the comment manager.
     */
    public void startReplyDialog(
                                 Context context, String articleId, String type, String name) {
        if (!isOpenLoginActivity() && !openAuthDialog()) {
            setGoBack();
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.gubainfo.activity.ReplyDialogActivity");
            intent.putExtra("intent_newsid", articleId);
            intent.putExtra("intent_type", NEWS_TYPE_DIGEST.equals(type) ? "1"
                : "0");
            intent.putExtra("intent_hid", name);
            startActivityForResult(intent, this.REQUEST_FOR_ARTICLE);
            if (gubaReply != null) {
                // Called right after the dialog starts, so the manager can insert its local reply
                // data.
                gubaReply.setFackReplyData();
            }
        }
    }
}
