/*
 * Base screen for an article detail page. onCreate refreshes the per-account preference keys,
 * wires the views, title bar, bottom bar, loading layout, web view and comment wrapper, then
 * closes a second open of the same detailUrl within one second. Page display is driven through
 * visibleRunnable, which polls the web view's content height and calls onDataViewShown; that call
 * moves the loading layout to status 2, which can award the daily read task. Scroll events from
 * scrollView and articleWebView toggle the title and the comment-to-article button, and
 * shareListener routes share-panel item ids to tracking, the share award, read-record upload,
 * collect, font and subclass hooks. Counters and award dates live in PrefsHelper under keys that
 * end in the account UID.
 */
package com.elveza.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.account.AccountManager;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.ad.fund.lib.AdLoader;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.GubaReplyManagerActivity;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.slice.DetailTaskIntegralSliceView;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.h5.base.BaseH5View;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.player.EMMediaDataSource;
import com.elveza.android.lib.player.PlaybackCallbacks;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.news.article.ui.ArticleBottomView;
import com.elveza.android.news.article.ui.ArticleRelativeLayout;
import com.elveza.android.news.article.ui.NestedArticleWebView;
import com.elveza.android.news.article.ui.NestedNewsScrollingView;
import com.elveza.android.news.h5.cfh.IWebNewsDetailH5Methods;
import com.elveza.android.news.h5.cfh.NewsDetailWebPresenter;
import com.elveza.android.news.interfaces.NewsListCallback;
import com.elveza.android.news.ui.NewsCustomTitleBar;
import com.elveza.android.news.ui.NewsFontSetView;
import com.elveza.android.news.ui.NewsLoadingLayout;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.share.ShareContent;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FontSizeUtil;
import com.elveza.android.util.Mask;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.NewsConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.bus.key.DataKeys;
import com.elveza.bus.key.TypedKey;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.PostListWrapper;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.AddNewsDetailTaskScore;
import com.elveza.service.news.bean.GetNewsDetailTaskStrategy;
import com.elveza.service.news.cache.NewsCacheHelper;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.HashMap;

import org.json.JSONObject;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public abstract class ArticleDetailBaseActivity extends ContentBaseActivity implements NewsListCallback {
    public static final String TAG = "ArticleDetailBaseActivity";
    /**
     * These keys carry the account UID read when the class is loaded; initKeys rebuilds them on
     * each onCreate so counters follow the account that is current at that moment.
     */
    public static String readCountKey = "readCount" + AccountManager.accountInfo.getUID();
    public static String shareCountKey = "shareCount" + AccountManager.accountInfo.getUID();
    public static String animationShowOnceKey = "animationShowOnce" + AccountManager.accountInfo.getUID();
    public static String shareSuccessKey = "shareSuccess" + AccountManager.accountInfo.getUID();
    /**
     * The read counter and the award date under the names the task slice resets them by; they
     * follow readCountKey and animationShowOnceKey.
     */
    public static String KEY_READ_PROGRESS = readCountKey;
    public static String KEY_READ_DATE = animationShowOnceKey;

    /**
     * Minimum web content height (10 dp in pixels) that visibleRunnable accepts as rendered
     * content before it reveals the data views.
     */
    public static final int MIN_CONTENT_HEIGHT = ScreenUtils.dpToPx(10.0F);
    /**
     * Time of the last open, set by checkFastDoubleClick and reloadArticle; it is static so it
     * spans instances, and onDataViewShown measures its 500 ms reveal delay from it.
     */
    protected static Long lastClickTime = 0L;

    /**
     * detailUrl of the previous open, compared with the next open so that a repeated open can be
     * dropped.
     */
    private static String lastClickInfoCode = "";

    protected NewsCustomTitleBar titleBar;
    protected ArticleBottomView bottomView;

    protected boolean flagF = false;
    protected boolean flagG = false;

    protected int loadCount = 0;
    protected int pendingStatus = -1;
    protected boolean flagL = false;
    protected boolean isLiked = false;
    protected int replyAuthority = 0;
    protected boolean hasPostInfo = false;
    protected boolean authFlag = false;
    protected boolean scrollOnShow = false;
    /**
     * Guards uploadReadRecord so that at most one record is sent per activity instance.
     */
    protected boolean readRecordSent = false;
    /**
     * Set once by checkReadTrack when the article counts as entered; after that the entry event is
     * not tracked again.
     */
    protected boolean contentReady = false;
    protected PostArticle postArticle = null;
    /**
     * Receives forwarded lifecycle calls, activity results and new intents; every use in this
     * class checks it for null first.
     */
    protected BaseH5View h5View;
    private RequestManager requestManager;
    protected NestedNewsScrollingView scrollView;
    protected ArticleRelativeLayout articleLayout;
    protected FrameLayout headWebContainer;
    protected View adViewStub;
    protected View adView;
    protected View lineView;
    protected FrameLayout scrollContainer;
    protected NestedArticleWebView articleWebView;
    protected NewsLoadingLayout loadingLayout;
    /**
     * Serves both as the owner of the comment list and as an event channel: invoke with DataKeys
     * events builds the fragment, resets the comments and passes activity results on.
     */
    protected PostListWrapper commentListWrapper;
    protected AdLoader adLoader;

    protected int fontSize;
    private NewsFontSetView fontSetView;
    private Mask mask;
    private TextView fontTipView;

    protected String postId;
    protected int postType;
    protected ShareContent shareContent;
    protected String infoCodeType;
    protected SocialShareScene shareScene;

    protected String sourceName = "";
    protected String sourceUrl = "";
    protected String sourceTime = "";

    /**
     * Read once per instance from AppConfigManager when the activity object is constructed.
     */
    protected String advisoryLogo = AppConfigManager.getInstance().getAdvisoryLogo();

    protected String subTitle = "";
    protected String detailUrl;
    protected String shareText = "";
    /**
     * Scroll offset past which the title shows; at 0 the title stays hidden, because visibility
     * also requires scrollThreshold > 0.
     */
    protected int scrollThreshold = 0;
    protected String pageExtra = "";
    /**
     * True once the data views have been revealed, or once resizeWebView or showLoadingState has
     * taken over; this stops visibleRunnable from polling further.
     */
    protected boolean dataShown = false;
    /**
     * Number of visibleRunnable checks since the last reload; once it passes 10, the views are
     * revealed regardless of content height.
     */
    private int delayedCount = 0;
    /**
     * Last value passed to setTitleVisible, so the hook fires only when the value changes.
     */
    private boolean titleVisible = false;

    private DetailTaskIntegralSliceView taskIntegralSliceView;


    /**
     * The order matters. initKeys runs before anything reads the keys, and initViews runs before
     * readIntentExtras so the views exist. checkFastDoubleClick comes last because it compares
     * detailUrl as it stands after readIntentExtras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        NewsUtils.makeActivityTranslucent(this);
        setContentView(R.layout.activity_news_detail);
        initKeys();
        initViews();
        readIntentExtras();
        checkFastDoubleClick();
    }

    /**
     * Empty hook that runs after initViews in onCreate and before the double-open check reads
     * detailUrl.
     */
    protected void readIntentExtras() {

    }


    /**
     * Stores the reply-management data that openReplyManager forwards; hasPostInfo turns true so
     * the manager can open instead of showing the network toast.
     */
    public void setReplyAuthority(int replyAuthority, String postId, int postType, String infoCodeType, boolean authFlag) {
        this.replyAuthority = replyAuthority;
        this.postId = postId;
        this.postType = postType;
        this.infoCodeType = infoCodeType;
        this.authFlag = authFlag;
        this.hasPostInfo = true;
    }

    /**
     * Rereads the UID on every onCreate. KEY_READ_PROGRESS and KEY_READ_DATE are reassigned as
     * well, because they hold copies of the old string values, not references to the fields.
     */
    private void initKeys() {
        readCountKey = "readCount" + AccountManager.accountInfo.getUID();
        shareCountKey = "shareCount" + AccountManager.accountInfo.getUID();
        animationShowOnceKey = "animationShowOnce" + AccountManager.accountInfo.getUID();
        shareSuccessKey = "shareSuccess" + AccountManager.accountInfo.getUID();
        KEY_READ_PROGRESS = readCountKey;
        KEY_READ_DATE = animationShowOnceKey;
    }

    /**
     * Finishes the activity when the same non-null detailUrl was opened less than 1000 ms earlier.
     * Example: an open at t=10000 followed by one at t=10600 gives 600 < 1000, so the second one
     * closes. The stamp is updated even when finishing, so a third open at t=11300 (700 ms after
     * the second) is dropped too.
     */
    private void checkFastDoubleClick() {
        if (detailUrl != null && lastClickInfoCode != null && TextUtils.equals(detailUrl, lastClickInfoCode)
                && System.currentTimeMillis() - lastClickTime < 1000L) {
            Logger3.error(TAG + " handFastDoubleClick");
            finish();
        }
        lastClickInfoCode = detailUrl;
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Runs only when translucency is supported, and sizes the status bar placeholder to the real
     * status bar height. On API 23 and above, the placeholder gets the skin color and dark status
     * bar icons, except under the BLACK theme. Below API 23, setLightStatusBar is not used and the
     * placeholder gets a blended color instead.
     */
    @Override
    protected void onSetStatusBar(Activity activity) {
        if (isTranslucentSupport()) {
            View view = findViewById(R.id.v_status_bar);
            StatusBarUtil.setTransparentStatusBar(this, 0, null);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = StatusBarUtil.getStatusBarHeight(activity);
            int defaultColor = SkinManager.getTheme().getColor(R.color.em_skin_color_5);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setBackgroundColor(defaultColor);
                if (SkinManager.getTheme() == SkinTheme.BLACK) {
                    StatusBarUtil.setLightStatusBar(this, false);
                } else {
                    StatusBarUtil.setLightStatusBar(this, true);
                }
            } else {
                view.setBackgroundColor(StatusBarUtil.blendColor(defaultColor, 0x70));
            }
        }
    }

    /**
     * h5View receives every result first. After that, RESULT_OK results for request code 1213
     * (started by openReplyManager) and 1212 go to the comment wrapper as different events; all
     * other results reach h5View only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (h5View != null) {
            h5View.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 1212 && resultCode == Activity.RESULT_OK) {
            if (commentListWrapper != null) {
                commentListWrapper.invoke(DataKeys.intentResultEvent, data);
            }
        } else if (requestCode == 1213 && resultCode == Activity.RESULT_OK) {
            if (commentListWrapper != null) {
                commentListWrapper.invoke(DataKeys.intentEvent, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (h5View != null) {
            h5View.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (h5View != null) {
            h5View.onPause();
        }
    }


    /**
     * Releases the ad loader, the H5 view and the request manager, and removes any pending
     * visibleRunnable so polling stops once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adLoader != null) {
            adLoader.destroy();
        }

        if (h5View != null) {
            h5View.onDestroy();
        }

        if (requestManager != null) {
            requestManager.release();
        }

        uiHandler.removeCallbacks(visibleRunnable);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (h5View != null) {
            h5View.onNewIntent(intent);
        }
    }

    /**
     * Creates one RequestManager per activity on first use; onDestroy releases it only if it was
     * ever created.
     */
    @Override
    public RequestManager getReqModelManager() {
        if (requestManager == null) {
            requestManager = new RequestManager();
        }
        return requestManager;
    }

    /**
     * Finds all views, then hides the comment container, ad stub, ad and divider until
     * onDataViewShown reveals them. The listeners and the loading layout are set up before the web
     * view, and the comment wrapper after it.
     */
    private void initViews() {
        articleLayout = findViewById(R.id.rl_article);
        // 初始化 titlebar
        titleBar = findViewById(R.id.title_bar);
        bottomView = findViewById(R.id.view_bottom);
        fontTipView = findViewById(R.id.tv_font_tip);
        scrollView = findViewById(R.id.scroll_view);
        headWebContainer = findViewById(R.id.head_web_container);
        scrollContainer = findViewById(R.id.ll_scroll_container);
        loadingLayout = findViewById(R.id.news_loading_layout);
        adViewStub = findViewById(R.id.ad_view_stub);
        adView = findViewById(R.id.ad_view);
        lineView = findViewById(R.id.line);

        scrollView.setOnRootViewScrollListener(new NestedNewsScrollingView.OnRootViewScrollListener() {
            @Override
            public void onRootViewScrolled(int dx, int dy, int scrollX, int scrollY) {
                ArticleDetailBaseActivity.this.onRootViewScrolled(dx, dy, scrollX, scrollY);
            }
        });

        scrollContainer.setVisibility(View.GONE);
        adViewStub.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);


        bindBottomListeners();
        initTitleBar();
        initLoadingLayout();

        // If the web view cannot be created, a toast is shown and finish is requested, but the
        // remaining setup calls below still run.
        try {
            initWebView();
        } catch (Exception e) {
            e.printStackTrace();
            EMToast.show(R.string.webivew_nofound_error_tip);
            finish();
        }

        bindVideoCallbacks();
        initCommentFragment();
        taskIntegralSliceView = findViewById(R.id.slice_detail_task);
    }

    /**
     * True while the article is still loading but the user has already scrolled; false when either
     * view is missing.
     */
    protected boolean isLoadingWithScroll() {
        boolean result = false;
        if (scrollView != null && articleWebView != null) {
            result = !articleWebView.loadFinished() && scrollView.getScrollY() > 0;
        }
        return result;
    }

    /**
     * True once loading has finished, or while the scroll position is at the top; false when
     * either view is missing.
     */
    protected boolean isLoadedOrAtTop() {
        boolean result = false;
        if (scrollView != null && articleWebView != null) {
            result = articleWebView.loadFinished() || scrollView.getScrollY() == 0;
        }
        return result;
    }

    /**
     * Calls a JS function with no arguments: for example, "refresh" becomes "refresh()".
     */
    protected void callJsMethod(String jsMethodName) {
        if (!TextUtils.isEmpty(jsMethodName)) {
            evaluateJs(jsMethodName + "()");
        } else {
            Logger3.error(TAG, "executeJSMethod jsMethodName == null");
        }
    }

    /**
     * Passes the name and JSON string to h5View unchanged; a missing h5View is logged with the
     * same message as an empty name.
     */
    protected void executeJsMethod(String jsMethodName, String json) {
        if (TextUtils.isEmpty(jsMethodName) || h5View == null) {
            Logger3.error(TAG, "executeJSMethod jsMethodName == null");
        } else {
            h5View.executeJS(jsMethodName, json);
        }
    }

    protected void executeJsMethod(String jsMethodName, JSONObject jsonObject) {
        if (TextUtils.isEmpty(jsMethodName) || h5View == null) {
            Logger3.error(TAG, "executeJSMethod jsMethodName == null");
        } else {
            h5View.executeJS(jsMethodName, jsonObject);
        }
    }

    /**
     * Logs the script and then runs it as given; does nothing when h5View is null.
     */
    protected void evaluateJs(String jsCmd) {
        if (h5View != null) {
            H5Logger.log(jsCmd);
            h5View.executeJS(jsCmd);
        }
    }


    /**
     * Called on every root scroll. Read tracking runs first. The comment-to-article button is then
     * shown once scrollY reaches the comment container, and hidden otherwise; the show path also
     * sends a tracking event on each such scroll.
     */
    protected void onRootViewScrolled(int dx, int dy, int scrollX, int scrollY) {
        // hook for sub-class.
        checkReadTrack(dy);
        if (isCommentAreaVisible()) {
            if (bottomView != null) {
                Tracking.newEvent("gblb.nrxf.jrplmk", (View) null)
                        .addParam("infoCode", getPostId())
                        .track();
                bottomView.showCommentToArticle();
            }
        } else {
            if (bottomView != null) bottomView.hideCommentToArticle();
        }

        if (articleWebView != null) {
            // Title visibility adds dy to the web view's own scroll. Example: threshold 300, dy
            // 120 and web scrollY 200 give 320 > 300, so the title shows.
            int pos = dy + articleWebView.getScrollY();
            boolean visible = (pos > scrollThreshold && scrollThreshold > 0);
            if (titleVisible != visible) {
                titleVisible = visible;
                setTitleVisible(titleVisible);
            }
        }
    }

    /**
     * Does work only until contentReady turns true; in that same call it tracks the entry event
     * once, as the tablet or phone variant. bottom is the sum of the visible ad and divider
     * heights plus 30 dp. Example: ad 200 px, divider 1 px and 30 dp = 90 px on a 3x screen give
     * bottom = 291, so a dy of 300 sets contentReady.
     */
    private void checkReadTrack(int dy) {
        if (!contentReady) {
            int bottom = 0;
            if (adView != null && adView.getVisibility() == View.VISIBLE) {
                bottom = adView.getHeight();
            }

            if (lineView != null && lineView.getVisibility() == View.VISIBLE) {
                bottom += lineView.getHeight();
            }
            bottom += ScreenUtils.dpToPx(30.0F);

            // A head container shorter than the screen's long side minus bottom fits without
            // scrolling, so the article counts as entered right away.
            if (headWebContainer.getHeight() < DeviceUtils.getScreenLongSide() - bottom) {
                contentReady = true;
            }

            if (dy > bottom) {
                contentReady = true;
            }

            if (contentReady) {
                if (AppUtil2.isTabletMode()) {
                    Tracking.newEvent("pllb.ym.jr2", scrollView).track();
                } else {
                    Tracking.newEvent("pllb.ym.jr1", scrollView).track();
                }
            }
        }
    }

    protected void onPageReady() {
        // hook for sub-class.
    }

    public void scrollToBottom() {
        if (scrollView != null) scrollView.scrollToBottom();
    }

    public void scrollToBottomWithoutArticlePosition() {
        if (scrollView != null) scrollView.scrollToBottomWithoutArticlePosition();
    }

    public void onCommentsShown() {
        // hook for sub-class
    }

    public void onCollectShown() {
        // hook for sub-class

    }

    public void scrollToTopLoadMore() {
        if (scrollView != null) scrollView.scrollToTopLoadMore();
    }

    public void scrollToTop() {
        if (scrollView != null) scrollView.scrollToTop();
    }

    /**
     * Adds the comment fragment into scrollContainer only when no fragment with that tag exists
     * yet; the wrapper builds it on fragmentEvent, and if that returns null the screen stays
     * without comments. commitNowAllowingStateLoss adds it synchronously, even after the state has
     * been saved.
     */
    public void showCommentList(Bundle args) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("mCommentListFragment");
        if (fragment == null && commentListWrapper != null) {
            fragment = commentListWrapper.invoke(DataKeys.fragmentEvent, null);
            if (fragment == null) {
                return;
            }
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(scrollContainer.getId(), fragment, "mCommentListFragment")
                    .commitNowAllowingStateLoss();
        }
    }

    /**
     * Overridable factory; the default asks the module router's GubaActionHandler service for a
     * wrapper.
     */
    protected PostListWrapper createPostListWrapper() {
        return ModuleRouter.getService(GubaActionHandler.class).newPostListWrapper4GubaFragment();
    }

    /**
     * Reuses a wrapper the fragment manager still holds under the comment tag, for example after
     * recreation. Otherwise it creates one and registers a callback object: the voidEvent4 key
     * triggers onLoadFinished, and every key returns null.
     */
    private void initCommentFragment() {
        commentListWrapper = (PostListWrapper) getSupportFragmentManager().findFragmentByTag("mCommentListFragment");
        if (null == commentListWrapper) {
            commentListWrapper = createPostListWrapper();
            commentListWrapper.invoke(DataKeys.objectEvent, new PostListWrapper() {
                @Override
                public <I, O> O invoke(TypedKey<I, O> key, I arg) {
                    if (key == DataKeys.voidEvent4) {
                        onLoadFinished();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Each handler tracks its click. The comment, share and like buttons are disabled for 500 ms
     * to absorb repeated taps. The show-comment button toggles: inside the comment area it scrolls
     * to the top, otherwise to the bottom.
     */
    private void bindBottomListeners() {
        bottomView.setOnDoCommentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                trackClick(v, "gb.pl.index.addreply");
                onLoadFinished();
            }
        });
        bottomView.setOnShowCommentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick(v, "news.tbar.kanpinglun");
                if (isCommentAreaVisible()) {
                    scrollToTop();
                } else {
                    scrollToBottom();
                }
            }
        });

        bottomView.setOnShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                trackClick(v, "news.tbar.fenxiang");
                showShareDialog(v);
            }

        });

        bottomView.setOnLikeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                trackClick(v, isLiked ? "gbzw.qxdz" : "gbzw.dz");
                setRefreshable(true);
            }
        });
    }

    public void setCommentCount(int count) {
        if (bottomView != null) {
            bottomView.setCommentCount(count);
        }
    }

    public void setShareCount(int count) {
        if (bottomView != null) {
            bottomView.setShareCount(count);
        }
    }

    public void setLiked(boolean isLiked) {
        if (bottomView != null) {
            bottomView.setLiked(isLiked);
        }
    }

    public void setLikeCount(int count) {
        if (bottomView != null) {
            bottomView.setLikeCount(count);
        }
    }

    /**
     * Opens the share dialog through GubaUtils, passing the bottom view, the post, mode 2, and the
     * share content and scene.
     */
    protected void showShareDialog(View iv) {
        GubaUtils.shareDialog(bottomView, postArticle, this, 2, shareContent, shareScene);
    }

    /**
     * The comment area counts as visible once the scroll offset reaches the top of
     * scrollContainer; an offset equal to that top counts as visible.
     */
    private boolean isCommentAreaVisible() {
        return scrollView.getScrollY() >= scrollContainer.getTop();
    }

    /**
     * Acts only when the status changes, so the status-2 award check runs once per transition.
     * When loadingLayout is null, the check cannot compare statuses and handleLoadingStatus runs
     * on every call.
     */
    public void setLoadingStatus(int status) {
        if (loadingLayout == null || loadingLayout.getStatus() != status) {
            handleLoadingStatus(status);
            if (loadingLayout != null) {
                loadingLayout.setStatus(status);
            }
        }
    }


    /**
     * Only status 2 triggers anything, and only while the news task switch is on; the award check
     * is posted to the UI handler instead of running inline.
     */
    private void handleLoadingStatus(int status) {
        if (2 == status) {
            if (!NewsConfig.newsTaskOpenSwitch.get()) {
                return;
            }
            if (uiHandler != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        awardReadTask();
                    }
                });
            }
        }
    }

    /**
     * Read-modify-write on an int preference; an absent value counts as 0, so the first call
     * stores 1.
     */
    public void incrementCount(String key) {
        PrefsHelper.putInt(key, PrefsHelper.getInt(key, 0) + 1);
    }


    /**
     * Pays out at most once per calendar day: it returns early when animationShowOnceKey already
     * holds today's date. The cached strategy for task "9" supplies the threshold, the on/off flag
     * and the score; without one, the defaults are 5, on and 5. A failed request leaves the
     * counters and the date untouched, so the next status-2 transition tries again.
     */
    private void awardReadTask() {
        if (isToday(animationShowOnceKey)) {
            return;
        }

        int maxCount;
        int isOpen;
        int score;

        GetNewsDetailTaskStrategy.StrategyBean data = NewsCacheHelper.getNewsTaskStrategy("9");
        if (data != null) {
            maxCount = data.getTimes();
            isOpen = data.getIsUse() == 1 ? 1 : 0;
            score = data.getTaskScore();
        } else {
            maxCount = 5;
            isOpen = 1;
            score = 5;
        }


        if (isOpen == 0) {
            return;
        }

        final String mscore = String.valueOf(score);

        if (isLogin()) {
            int localRd = PrefsHelper.getInt(readCountKey, 0);
            int globalRd = PrefsHelper.getInt("readCount", 0);

            // Logged-in users need the per-account counter plus the shared counter to reach the
            // threshold: 3 + 2 against 5 requests the award. Only a successful response shows the
            // score, zeroes both counters and stamps today. Guests need only the shared counter
            // and are rewarded locally.
            if (localRd + globalRd >= maxCount) {
                NewsApiImpl.getInstance().addTaskScore("9", new EMCallback<AddNewsDetailTaskScore.Resp>() {
                    @Override
                    public void onSuccess(Call<AddNewsDetailTaskScore.Resp> call, Response<AddNewsDetailTaskScore.Resp> response) {
                        showTaskIntegral(mscore);
                        PrefsHelper.putInt(readCountKey, 0);
                        PrefsHelper.putInt("readCount", 0);
                        PrefsHelper.putString(animationShowOnceKey, DateUtils.format2(System.currentTimeMillis(), DateUtils.DATE_FORMAT));
                    }

                    @Override
                    public void onFail(Call<AddNewsDetailTaskScore.Resp> call, Throwable error) {
                    }
                });
            }
        } else if (PrefsHelper.getInt("readCount", 0) >= maxCount) {
            showTaskIntegral(mscore);
            PrefsHelper.putInt("readCount", 0);
            PrefsHelper.putString(animationShowOnceKey, DateUtils.format2(System.currentTimeMillis(), DateUtils.DATE_FORMAT));
        }
    }

    /**
     * Defers the score slice by 1000 ms on the UI handler; nothing is shown when uiHandler is
     * null.
     */
    private void showTaskIntegral(final String score) {
        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    taskIntegralSliceView.init(score);
                }
            }, 1000L);
        }
    }

    /**
     * Compares the stored date string with today's date in DateUtils.DATE_FORMAT; matching strings
     * mean the stamp was written today.
     */
    public boolean isToday(String key) {
        String oldTime = PrefsHelper.getString(key, "");
        String curTime = DateUtils.format2(System.currentTimeMillis(), DateUtils.DATE_FORMAT);
        return oldTime.equals(curTime);
    }

    /**
     * Tapping the loading layout reloads only at status 1; taps are ignored at every other status.
     * The layout starts at status 0.
     */
    private void initLoadingLayout() {
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingLayout.getStatus() == 1) {
                    reloadArticle();
                }
            }
        });

        setLoadingStatus(0);
    }

    /**
     * Applies skin colors, makes the back button finish the activity, and styles the right and
     * secondary buttons with no side margins besides 5 dp on the right button, plus 10 dp
     * horizontal padding. The right button starts hidden until updateReadButton shows it, and its
     * click opens the share panel with getIndexes(true) and getSelectedPositions.
     */
    protected void initTitleBar() {
        titleBar.setDividerColor(SkinManager.getTheme().getColor(R.color.em_skin_color_10));
        titleBar.getTitleCtv().setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_13));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setRightDrawable(R.drawable.ic_icon_more);
        ViewGroup.LayoutParams ctvLp = titleBar.getRightCtv().getLayoutParams();
        if (ctvLp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) ctvLp);
            lp.leftMargin = 0;
            lp.rightMargin = ScreenUtils.dpToPx(5.0F);
        }
        titleBar.getRightCtv().setPadding(ScreenUtils.dpToPx(10.0F), 0, ScreenUtils.dpToPx(10.0F), 0);

        ViewGroup.LayoutParams ctvLpSecondary = titleBar.getRightSecondaryCtv().getLayoutParams();
        if (ctvLpSecondary instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) ctvLpSecondary);
            lp.leftMargin = 0;
            lp.rightMargin = 0;
        }
        titleBar.getRightSecondaryCtv().setPadding(ScreenUtils.dpToPx(10.0F), 0, ScreenUtils.dpToPx(10.0F), 0);

        titleBar.hiddenRightCtv();

        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick(v, "zhengwen.more");
                shareArticle(getIndexes(true), getSelectedPositions());
            }
        });
    }


    /**
     * Resets the page before reloading detailUrl. It restamps the click time so the reveal delay
     * restarts, sets loading status 0, hides the data views, resets the retry count, cancels
     * polling and clears dataShown. It also hides the title bar extras, clears the web history,
     * resets the comments through voidEvent and scrolls both views back to the top.
     */
    public void reloadArticle() {
        lastClickTime = System.currentTimeMillis();
        setLoadingStatus(0);
        onDataViewShown(View.GONE);
        delayedCount = 0;
        uiHandler.removeCallbacks(visibleRunnable);
        dataShown = false;
        titleBar.getFollowCtv().setVisibility(View.GONE);
        titleBar.getTitleCtv().setVisibility(View.GONE);
        titleBar.hiddenTitleCtv();
        titleBar.hiddenRightSecondaryCtv();
        if (h5View != null) {
            h5View.clearWebHistory();
            h5View.loadUrl(detailUrl);
        }
        if (commentListWrapper != null) {
            commentListWrapper.invoke(DataKeys.voidEvent, null);
        }

        if (articleWebView != null) {
            articleWebView.setWebViewSelfHandEvent(false);
            articleWebView.scrollTo(0, 0);
        }

        if (scrollView != null) {
            scrollView.scrollToTop();
        }

    }

    /**
     * Shows the title bar's right button only for VISIBLE; INVISIBLE and GONE both hide it.
     */
    protected void updateReadButton(int visible) {
        if (titleBar != null) {
            if (visible == View.VISIBLE) {
                titleBar.showRightCtv();
            } else {
                titleBar.hiddenRightCtv();
            }
        }
    }

    /**
     * VISIBLE sets loading status 2, which can trigger the read award. The bottom bar and right
     * button change at once, while the comments, ads and divider change after a delay that keeps a
     * reveal at least 500 ms after lastClickTime. Example: a reveal at 200 ms waits 300 ms more,
     * while one at 600 ms, or any GONE, has no delay. The divider is left alone on
     * NewsCFHDetailActivity, and scrollOnShow scrolls to the bottom 500 ms later on every call,
     * including GONE.
     */
    public void onDataViewShown(final int visible) {
        if (visible == View.VISIBLE) {
            setLoadingStatus(2);
        }
        final int speed = 500;
        int spanTime = (int) (System.currentTimeMillis() - lastClickTime);
        long delayTime = 0;
        if (spanTime <= speed && visible != View.GONE) {
            delayTime = speed - spanTime;
        }
        Logger3.debug(TAG, "setDataViewVisibility VISIBLE = " + (visible == View.VISIBLE) + ",  time = " + spanTime);
        updateReadButton(visible);
        if (bottomView != null) {
            bottomView.setVisibility(visible);
        }

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollContainer != null) {
                    scrollContainer.setVisibility(visible);
                }
                if (adViewStub != null) {
                    adViewStub.setVisibility(visible);
                }

                if (lineView != null && !(lineView.getContext() instanceof NewsCFHDetailActivity)) {
                    lineView.setVisibility(visible);
                }

                if (adView != null) {
                    adView.setVisibility(visible);
                }
            }
        }, delayTime);

        if (scrollOnShow) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom();
                }
            }, 500L);
        }
    }

    /**
     * Called only when titleVisible changes, from either scroll listener.
     */
    public void setTitleVisible(boolean visible) {
        // hook for sub class
    }

    /**
     * Marks the data as shown, stops polling and hides the data views. It then sizes the web view
     * to the real screen height minus the title bar (45 dp when titleBar is null) and the status
     * bar. Example: 2340 - 135 - 72 = 2133 px.
     */
    protected void resizeWebView() {
        dataShown = true;
        uiHandler.removeCallbacks(visibleRunnable);
        onDataViewShown(View.GONE);
        ViewGroup.LayoutParams lp = articleWebView.getLayoutParams();
        int height = ScreenUtils.dpToPx(45.0F);
        if (titleBar != null) {
            height = titleBar.getHeight();
        }
        lp.height = ScreenUtils.getRealScreenHeight() - height - StatusBarUtil.getStatusBarHeight(this);
        articleWebView.setLayoutParams(lp);
    }

    /**
     * Sets status 1, which makes the loading layout reload on tap, marks the data as shown so
     * polling stops, and hides the data views.
     */
    protected void showLoadingState() {
        setLoadingStatus(1);
        dataShown = true;
        uiHandler.removeCallbacks(visibleRunnable);
        onDataViewShown(View.GONE);
    }

    /**
     * Overridable factory; initWebView calls it only while articleWebView is still null.
     */
    protected NestedArticleWebView createWebView() {
        return new NestedArticleWebView(this);
    }

    /**
     * Here title visibility uses the web view's own top t, whereas onRootViewScrolled adds dy. On
     * pinch, begin shows the current size name; during the gesture, type 0 refreshes the tip, 1
     * previews a larger size and any other nonzero value a smaller one. Only the end of the
     * gesture saves the change; the tip hides afterwards.
     */
    protected void initWebView() {
        if (articleWebView == null) {
            articleWebView = createWebView();
        }

        articleWebView.setBackgroundColor(SkinManager.getTheme().getColor(R.color.em_skin_color_6));

        articleWebView.setOnWebViewScrollListener(new NestedArticleWebView.NestedArticleScrollListener() {
            @Override
            public void onScrollChanged3(int l, int t, int oldl, int oldt) {
                boolean visible = (t > scrollThreshold && scrollThreshold > 0);
                if (titleVisible != visible) {
                    titleVisible = visible;
                    setTitleVisible(titleVisible);
                }
            }
        });

        articleWebView.setOnScaleListener(new NestedArticleWebView.NestedArticleScaleListener() {
            @Override
            public void onScaleBegin3() {
                fontTipView.setVisibility(View.VISIBLE);
                fontTipView.setText(FontSizeUtil.getFontSizeName(fontSize));
            }

            @Override
            public void onScale3(int type) {
                if (type == 0) {
                    fontTipView.setText(FontSizeUtil.getFontSizeName(fontSize));
                } else {
                    changeFontSize(type == 1, false);
                }
            }

            @Override
            public void onScaleEnd3(int type) {
                if (type != 0) {
                    changeFontSize(type == 1, true);
                }
                fontTipView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs only if the H5 news presenter already exists at setup. Opening media then switches the
     * window to a black, non-translucent background.
     */
    private void bindVideoCallbacks() {
        NewsDetailWebPresenter newsDetailWebPresenter = getNewsDetailPresenter();
        if (newsDetailWebPresenter != null) {
            newsDetailWebPresenter.addPlayerCallback(new PlaybackCallbacks.MediaStateCallback() {
                @Override
                public void onOpen(EMMediaDataSource ds, boolean forward) {
                    super.onOpen(ds, forward);
                    setWindowTranslucent(false);
                }
            });
        }
    }


    /**
     * Steps one size away from fontSize within the range 1 to 4; at a limit it shows the largest-
     * or smallest-font tip and changes nothing. Example: fontSize 4 with an increase shows the
     * largest tip and returns. Only isEntry saves the size, calls onFontSizeChanged and tracks the
     * change.
     */
    private void changeFontSize(boolean isIncrease, boolean isEntry) {
        int newFontSize = fontSize;
        if (isIncrease) {
            if (newFontSize >= 4) {
                fontTipView.setText(StringResUtil.getString3(R.string.largest_font));
                return;
            }
            newFontSize++;
            fontTipView.setText(FontSizeUtil.getFontSizeName(newFontSize));
        } else {
            if (newFontSize <= 1) {
                fontTipView.setText(StringResUtil.getString3(R.string.smallest_font));
                return;
            }
            newFontSize--;
            fontTipView.setText(FontSizeUtil.getFontSizeName(newFontSize));
        }

        if (isEntry) {
            FontSizeUtil.saveFontSize(newFontSize);
            onFontSizeChanged(newFontSize);
            if (isIncrease) {
                Tracking.newEvent("info.font.up", (View) null).track();
            } else {
                Tracking.newEvent("info.font.down", (View) null).track();
            }
        }
    }

    /**
     * Default reaction to a new font size: closes any video playing in the H5 presenter, if one is
     * registered.
     */
    protected void onFontSizeChanged(int newSize) {
        NewsDetailWebPresenter newsDetailWebPresenter = getNewsDetailPresenter();
        if (newsDetailWebPresenter != null) {
            newsDetailWebPresenter.closeVideo();
        }
    }

    /**
     * Always tracks the menu click. If setReplyAuthority has not run, it shows a network toast
     * instead of opening the manager; otherwise the result comes back in onActivityResult as
     * request 1213.
     */
    protected void openReplyManager() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("infoCode", postId);
        params.put("infoCodeType", NewsTracker.pageCodeFor(this));
        Tracking.trackViewSimple(null, "zhengwen.more.plgl", params, "click", false);
        if (hasPostInfo) {
            Intent intent = new Intent(this, GubaReplyManagerActivity.class);
            intent.putExtra("post_reply_authority", replyAuthority);
            intent.putExtra("post_id", postId);
            intent.putExtra("post_type", postType);
            intent.putExtra("key_set_authority_auth", authFlag);
            intent.putExtra("post_info_code_type", NewsTracker.pageCodeFor(this));
            startActivityForResult(intent, 1213);
        } else {
            ToastUtil.showInCenter("网络异常", 1000L);
        }
    }

    protected void onPlayClick() {
    }

    /**
     * @return the share channels of the share panel (1 WeChat, 2 Moments, 3 Weibo, 5 QQ ...), empty when sharing is off
     */
    public abstract int[] getIndexes(boolean enable);

    /**
     * @return the menu items of the share panel's second row (collect, font, float window ...)
     */
    public abstract int[] getSelectedPositions();

    /**
     * Menu item 14 (collect) and 15 (collected): the pages take it as their collect action,
     * onScrollTop of NewsListCallback.
     */
    protected void onCollectClick() {
        onScrollTop();
    }

    /**
     * Does nothing while shareScene is null; item clicks come back through shareListener.
     */
    protected void shareArticle(int[] shareOptions, int[] iconPx) {
        if (shareScene != null) {
            ShareHelper.shareWithCardOptions(shareOptions, iconPx, this, shareScene, shareContent, null, shareListener);
        }
    }

    /**
     * A share from this page's share panel went out (GubaUtils): it counts toward the share award.
     */
    public void onShareFinished() {
        awardShareTask();
    }

    /**
     * Counts shares toward task "15" and requests its award at most once per day. Without a
     * strategy, the defaults are threshold 1 and on. Guests, a day already awarded and a disabled
     * task all return without counting.
     */
    public void awardShareTask() {
        if (!NewsConfig.newsTaskOpenSwitch.get()) {
            return;
        }

        int maxCount;
        int isOpen;

        GetNewsDetailTaskStrategy.StrategyBean data = NewsCacheHelper.getNewsTaskStrategy("15");
        if (data != null) {
            maxCount = data.getTimes();
            isOpen = data.getIsUse() == 1 ? 1 : 0;
            data.getTaskScore();
        } else {
            maxCount = 1;
            isOpen = 1;
        }

        // The counter is compared before it is incremented. With threshold 1, the first share
        // finds 0 and only counts up to 1; the second finds 1 and requests the award.
        if (!isLogin() || isToday(shareSuccessKey) || isOpen == 0) {
            return;
        }
        int mshareCount = PrefsHelper.getInt(shareCountKey, 0);
        if (mshareCount >= maxCount) {
            NewsApiImpl.getInstance().addTaskScore("15", new EMCallback<AddNewsDetailTaskScore.Resp>() {
                @Override
                public void onSuccess(Call<AddNewsDetailTaskScore.Resp> call, Response<AddNewsDetailTaskScore.Resp> response) {
                    PrefsHelper.putInt(shareCountKey, 0);
                    PrefsHelper.putString(shareSuccessKey, DateUtils.format2(System.currentTimeMillis(), DateUtils.DATE_FORMAT));
                }

                @Override
                public void onFail(Call<AddNewsDetailTaskScore.Resp> call, Throwable error) {
                }
            });
        }
        // The increment runs right after the request is sent; a successful response later
        // overwrites it with 0 and stamps today.
        PrefsHelper.putInt(shareCountKey, mshareCount + 1);
    }

    /**
     * Translucent mode uses the translucent color and clears the layout's touch-move flag; opaque
     * mode uses black and sets the flag.
     */
    public void setWindowTranslucent(boolean translucent) {
        if (translucent) {
            getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.translucent)));
        } else {
            getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.black)));
        }
        if (articleLayout != null) {
            articleLayout.setCancelTouchMoveDeleteFlag(!translucent);
        }
    }

    /**
     * Returns the implementation registered for IWebNewsDetailH5Methods, or null when the H5 view,
     * its JS presenter or that implementation is missing.
     */
    public NewsDetailWebPresenter getNewsDetailPresenter() {
        if (h5View != null && h5View.getmWebH5JSPresenter() != null
                && h5View.getmWebH5JSPresenter().getMethodsImpl(IWebNewsDetailH5Methods.class) != null) {
            return (NewsDetailWebPresenter) h5View.getmWebH5JSPresenter()
                    .getMethodsImpl(IWebNewsDetailH5Methods.class);
        }
        return null;
    }

    /**
     * Maps share-panel item ids to actions. Channel items 1, 2, 3, 5 and 7 are tracked, count
     * toward the share award and upload a read record with authorize ids 2, 2, 3, 15 and 40. The
     * remaining ids go to collect, font, comments, the reply manager and subclass hooks, and
     * unknown ids are ignored. Because of readRecordSent, only the first channel share of an
     * instance uploads a record.
     */
    ShareHelper.ShareListener shareListener = new ShareHelper.ShareListener() {
        @Override
        public void onItemShared(int itemId) {
            switch (itemId) {
                case 1:
                    trackClick(titleBar,  "share.zx.weixin");
                    awardShareTask();
                    uploadReadRecord(2, itemId);
                    break;
                case 2:
                    trackClick(titleBar,  "share.zx.pengyouquan");
                    awardShareTask();
                    uploadReadRecord(2, itemId);
                    break;
                case 3:
                    trackClick(titleBar,  "share.zx.sina");
                    awardShareTask();
                    uploadReadRecord(3, itemId);
                    break;
                case 5:
                    trackClick(titleBar,  "share.zx.qq");
                    awardShareTask();
                    uploadReadRecord(15, itemId);
                    break;
                case 7:
                    trackClick(titleBar,  "share.zx.message");
                    awardShareTask();
                    uploadReadRecord(40, itemId);
                    break;
                case 37:
                    onShareOptionV();
                    break;
                case 14:
                    trackClick(titleBar,  "zwy.db-gd.sc");
                    onCollectClick();
                    break;
                case 15:
                    onCollectClick();
                    break;
                case 16:
                    // 字体设置
                    trackClick(titleBar,  "news.nav.ziti");
                    showFontSetPopup();
                    break;
                case 18:
                    // 举报
                    trackClick(titleBar,  "gb.zhengwen.more.report");
                    onRetry();
                    break;
                case 19:
                    trackClick(titleBar,  "zwy.db-gd.sx");
                    onShareOptionS();
                    break;
                case 20:
                case 21:
                    // 看评论
                    scrollView.scrollToBottom();
                    onCommentsShown();
                    break;
                case 22:
                case 23:
                    onShareOptionU();
                    break;
                case 25:
                    onShareOptionT();
                    break;
                case 26:
                case 27:
                    onCollectShown();
                    break;
                case 40:
                    trackClick(titleBar,  "zwy.db-gd.fc");
                    onShareOptionW();
                    break;
                case 41:
                    onPlayClick();
                    break;
                case 42:
                    openReplyManager();
                    break;
                default:
                    break;
            }
        }

    };

    protected void onShareOptionS() {
    }

    protected void onShareOptionT() {
    }

    protected void onShareOptionU() {
    }

    protected void onShareOptionV() {
    }
    protected void onShareOptionW() {
    }

    /**
     * Polls once per second until the web view reports more content than MIN_CONTENT_HEIGHT, then
     * reveals the data views; it stops at once when the activity is finishing. If the content
     * height stays at 0, checks 1 to 10 repost and the 11th reveals the views anyway, about 10 s
     * after the first check.
     */
    protected Runnable visibleRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                uiHandler.removeCallbacks(visibleRunnable);
                return;
            }
            if (articleWebView != null && !dataShown && articleWebView.getContentHeight() > MIN_CONTENT_HEIGHT) {
                Logger2.info(TAG, "mVisibleRunnable setDataViewVisibility(View.VISIBLE), mArticleWebView.getContentHeight() = " + articleWebView.getContentHeight());
                dataShown = true;
                uiHandler.removeCallbacks(visibleRunnable);
                onDataViewShown(View.VISIBLE);
            } else {
                delayedCount++;
                if (delayedCount > 10) {
                    Logger3.error(TAG, "mVisibleRunnable mDelayedCount > MAX_REPEAT_COUNT id = " + getPostId());
                    Logger2.info(TAG, "mVisibleRunnable mDelayedCount > 10 setVisible return ");
                    dataShown = true;
                    uiHandler.removeCallbacks(visibleRunnable);
                    onDataViewShown(View.VISIBLE);
                    return;
                }


                // When dataShown is already true and the count has not passed 10, the run ends
                // without reposting.
                if (!dataShown) {
                    Logger2.info(TAG, "mVisibleRunnable uiHandler.postDelayed(mVisibleRunnable, 1000) mDelayedCount = " + delayedCount);
                    uiHandler.postDelayed(visibleRunnable, 1000L);
                }
            }
        }
    };

    /**
     * Keeps one font view and one mask per activity. A reused view refreshes its selection and is
     * detached from its old parent before it is shown. On dismiss, the selected index plus one
     * becomes the font size (index 0 means size 1), which is saved and passed to
     * onFontSizeChanged. The close button only dismisses the mask, so the selection is still
     * applied.
     */
    public void showFontSetPopup() {
        if (fontSetView == null) {
            fontSetView = new NewsFontSetView(this) {
                @Override
                public void onCloseClick(int index) {
                    if (mask != null) {
                        mask.dismiss();
                    }
                }
            };
        } else {
            fontSetView.onRefreshIndex();
        }

        ViewGroup parentView = (ViewGroup) fontSetView.getParent();
        if (parentView != null) {
            parentView.removeView(fontSetView);
        }

        if (mask == null) {
            mask = Mask.create(this)
                    .setContentView(fontSetView)
                    .setPosition(bottomView, 137, 0.0F, 0.0F)
                    .setDismissListener(new Mask.DismissListener() {
                        @Override
                        public void onDismiss() {
                            int newFontSize = fontSetView.getSelectedIndex() + 1;
                            onFontSizeChanged(newFontSize);
                            FontSizeUtil.saveFontSize(newFontSize);
                        }
                    })
                    .setDismissOnClick(true);
        }

        mask.show();
    }

    /**
     * Replaces the default closing transition: no enter animation, and the slide-right-out exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    protected void uploadReadRecord(int authorizeID, int shareType) {
        uploadReadRecord(authorizeID, shareType, getPostId(), "");
    }

    /**
     * Sends one read record per activity instance; readRecordSent is set as soon as the request is
     * issued, whatever its outcome.
     */
    protected void uploadReadRecord(int authorizeID, int shareType, String postId, String infoCodeType) {
        if (!readRecordSent) {
            NewsApiImpl.getInstance().loadNewsByParams(authorizeID, shareType, postId, infoCodeType);
            readRecordSent = true;
        }
    }

    /**
     * Tags the click with the post id from getPostId.
     */
    protected void trackClick(View v, String pageCode) {
        NewsTracker.trackInfoClick(v, pageCode, getPostId());
    }

    /**
     * Overridable source of the post id used by tracking, read records and the polling-timeout
     * log.
     */
    protected String getPostId() {
        return "";
    }
}
