/*
 * Shows a topic web page inside the news detail screen and adds share, comment-count and favorite
 * (collect) handling around it. The intent supplies the share title and URL, and
 * resolveFallGroundUrl picks either an offline package path or an online URL, which
 * initWebFragment loads into the H5 view. When the page navigates to a link that carries a newsid
 * query parameter, the activity marks that news as read, points the collector at it, requests its
 * collect state and shows its comment list. The collectLocked flag is shared by the collect,
 * cancel and state-loading paths: it is set when a request goes out and cleared in that request's
 * callbacks, so collect or cancel taps are ignored while one is pending.
 */
package com.elveza.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.display.request.callback.RequestCallback;
import com.elveza.android.display.request.EventBusHelper;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.android.h5.base.WebCallBack;
import com.elveza.android.h5.view.CFTH5View;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.news.bean.NewsShare;
import com.elveza.android.news.model.CollectStateLoader;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.guba.api.ArticleCollect;
import com.elveza.guba.api.GubaApiService;
import com.elveza.service.news.bean.NewsDetailCollectStateResp;

import java.util.List;

/**
 * 网页形式文章详情页面
 */
public class NewsLiveTopicActivity extends NewsDetailBaseActivity {
    /**
     * Tag used for every log line written by this activity.
     */
    public static final String logTag = NewsLiveTopicActivity.class.getSimpleName();
    //h5

    private CFTH5View h5View;
    /**
     * Holds the registered loaders; destroyViewAndData calls unregisterAll on it to release them.
     */
    private EventBusHelper requestManager;
    /**
     * Built in onCreate with collectStateCallback, so every state response it fetches lands in
     * that callback.
     */
    private CollectStateLoader collectStateLoader;
    /**
     * True while a collect, cancel-collect or collect-state request is pending; each callback of
     * those requests resets it to false.
     */
    private boolean collectLocked = false;
    //收藏相关
    private ArticleCollect articleCollect;
    /**
     * Read from the intent; used both by the title-bar share button and by mNewsShare once the
     * comment count arrives.
     */
    private String shareTitle;
    private String shareUrl;
    /**
     * Set by resolveFallGroundUrl and loaded in initWebFragment; stays null when the intent has no
     * topic_name.
     */
    private String topicUrl;
    private String topicName;

    public void setCollectLocked(boolean collectLocked) {
        this.collectLocked = collectLocked;
    }

    /**
     * Receives the collect-state result; onSuccess casts the object to a list of ReBean, so any
     * other payload type throws ClassCastException.
     */
    private final RequestCallback collectStateCallback = new RequestCallback() {
        @Override
        public void onSuccess(Object object) {
            List<NewsDetailCollectStateResp.ReBean> reBeanList = (List<NewsDetailCollectStateResp.ReBean>) object;
            handleCollectStates(reBeanList);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            Logger.e(logTag, "news detail get collect state faild");
            // Releasing the lock on error keeps the collect buttons usable; the saved collect
            // state is left unchanged.
            setCollectLocked(false);
        }

        // The lock is released first, so even a null or empty response unblocks the buttons; only
        // the first bean is read, and its flag is saved only when that bean has a non-empty id.
        public void handleCollectStates(List<NewsDetailCollectStateResp.ReBean> reBeanList) {
            setCollectLocked(false);
            if (reBeanList == null || reBeanList.isEmpty() || reBeanList.get(0) == null) {
                Logger.e(logTag, "news detail get collect state success but bean return null");
                return;
            }
            if (StringUtil.isNotEmpty(reBeanList.get(0).getId())) {
                //判断状态信息是否为当前新闻的
                saveCollectStatus(reBeanList.get(0).isIs_collect());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the collector and the state loader, and registers the loader with requestManager
        // so that later requests from loadCollectState are routed through it.
        initArticleCollect();
        requestManager = new EventBusHelper();
        collectStateLoader = new CollectStateLoader(collectStateCallback);
        requestManager.register(collectStateLoader);
    }

    @Override
    public void setCountFromGuBa(Bundle data, int fragmentType) {
        if (data == null) {
            return;
        }

        if (!mNewsId.equals(data.get(""))) {
            return;
        }
        switch (fragmentType) {
            //当评论数请求成功后，会接收到此通知
            case 1: {
                mCommentCount = (data.getInt("allCount"));
                Logger.e(logTag, "comment response,count is" + mCommentCount);
                // State 2 also makes the share button visible, through the setUIState override.
                setUIState(2);
                if (null != mNewsShare) {
                    mNewsShare.setNewsId(mNewsId);
                    mNewsShare.setShareTitle(shareTitle);
                    mNewsShare.setShareUrl(shareUrl);
                }
                setBottomViewCommentCount(mCommentCount);
                break;
            }
            //当评论发布成功后，会接到此通知，并更新评论数
            case 4: {
                Logger.e(logTag, "fake comment added!");
                // Adds one locally without refetching, so a count of 12 becomes 13.
                mCommentCount++;
                setBottomViewCommentCount(mCommentCount);
                break;
            }
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(ResourceUtil.getString(R.string.news_topic));
        mTitleBar.setRightText(ResourceUtil.getString(R.string.share));
        mTitleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewsShare newsShare = new NewsShare();
                newsShare.setShareUrl(shareUrl);
                newsShare.setShareTitle(shareTitle);
                newsShare.setShareDigest("");
                newsShare.setShareGubaType("1");
                shareClick(newsShare);
            }
        });
        mTitleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (h5View != null) {
                    h5View.onBackPressed();
                }
            }
        });
    }

    @Override
    protected void initWebFragment() {
        //设置WebView占满屏幕
        ViewGroup.LayoutParams lp = mWebViewContainer.getLayoutParams();
        if (h5View == null) {
            h5View = new CFTH5View(getApplication());
        }
        mWebViewContainer.addView(h5View, lp);
        Bundle arg = new Bundle();
        h5View.initEmH5View(new com.elveza.android.h5.base.RootActivityProvider() {
                                @Override
                                public Activity getRootActivity() {
                                    return NewsLiveTopicActivity.this;
                                }
                            },
                arg);
        h5View.setWebCallBack(new WebCallBack() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from loading the URL itself; returning false
                // lets it load normally.
                if (!TextUtils.isEmpty(url)) {
                    //查看评论
                    if (url.equals("emh5://emshowcomment")) {
                        scrollToReply();
                        return true;
                    }
                    if (url.startsWith("")){
                        final Uri uri = Uri.parse(url);
                        // A missing newsid becomes "", in which case nothing happens but the URL
                        // is still consumed, because true is returned below.
                        String newsId = uri.getQueryParameter("newsid") == null ? "" : uri.getQueryParameter("newsid");
                        if (StringUtil.isNotEmpty(newsId)) {
                            NewsReadStatus.markNewsRead(newsId);
                            // The same type "1" goes to the collector, the state loader and the
                            // comment-list arguments, so all three refer to the same article kind.
                            setCollectParams(newsId, "1");
                            loadCollectState(newsId, "1");
                            setUIState(2);
                            Bundle arguments = new Bundle();
                            arguments.putString("mainpostid", newsId);
                            arguments.putString("type", "1");
                            arguments.putInt("sort", 1);
                            arguments.putBoolean("isnewscontent", true);
                            commitCommentListFragment(arguments);
                        }
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean isHandleShowErrorLayout(int status) {
                // Status 0 is mapped to UI state 1 and reported as handled by returning true;
                // every other status returns false and is left to the H5 view.
                if (status == 0) {
                    setUIState(1);
                    return true;
                }
                return false;
            }
        });
        h5View.loadUrl(topicUrl);
    }

    @Override
    public void scrollToReply() {
        super.scrollToReply();
        //利用webview自带的方法让新闻正文到达底部
        if (h5View != null) {
            // Scrolling to the document's full offset height brings the page to its bottom.
            String js = "var currentHeight = document.documentElement.offsetHeight;\n"
                    + "window.scrollTo(0, currentHeight);";
            h5View.executeJS(js);
        }
    }

    @Override
    public void scrollToArticle() {
        super.scrollToArticle();
        //利用webview自带的方法让新闻正文到达顶部
        if (h5View != null) {
            String js = "window.scrollTo(0, 0);";
            h5View.executeJS(js);
        }
    }

    @Override
    public void setUIState(int state) {
        super.setUIState(state);
        if (2 != state) {
            //如果新闻不可用或未加载完成等状态则不能分享
            mTitleBar.hiddenRightCtv();
        } else {
            mTitleBar.showRightCtv();
        }
    }

    @Override
    protected void reLoadData() {
        // The web page is reloaded on top of the base class reload.
        super.reLoadData();
        if (h5View != null) {
            h5View.reload();
        }
    }

    @Override
    protected void destroyViewAndData() {
        super.destroyViewAndData();
        if (h5View != null) {
            h5View.onDestroy();
        }
        if (articleCollect != null) {
            articleCollect.destroy();
        }
        if (requestManager != null) {
            requestManager.unregisterAll();
        }
    }

    @Override
    protected void getIntentData(Intent intent) {
        // All extras are read only when topic_name is non-empty; otherwise the share fields and
        // topicUrl stay null.
        if (StringUtil.isNotEmpty(intent.getStringExtra("topic_name"))) {
            shareTitle = intent.getStringExtra("title");
            topicName = intent.getStringExtra("topic_name");
            shareUrl = intent.getStringExtra("share_url");
            resolveFallGroundUrl();
        }
    }


    /**
     * Missing module info shows a toast and finishes the activity. Otherwise the offline package
     * path is used when it is ready, and the online URL when it is not.
     */
    private void resolveFallGroundUrl() {// 离线包资源的解析并设定url
        final FallGroundModuleInfo fallGroundModuleInfo = com.elveza.android.fallground.FallGroundManager
                .getModuleInfo(com.elveza.android.fallground.FallGroundManager.NEWS_TOPIC);
        if (fallGroundModuleInfo == null) {
            Toast.makeText(this, ResourceUtil.getString(R.string.fall_ground_config_read_exception),
                    Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else {
            if (fallGroundModuleInfo.isFallGroundReady()) {
                topicUrl = fallGroundModuleInfo.getFallGroundPath() + "";
            } else {
                topicUrl = fallGroundModuleInfo.getOnlineUrl();
            }
        }
    }

    //初始化收藏器
    private void initArticleCollect() {
        // Created only once. If the module returns no collector, every collect call is skipped,
        // because each one null-checks it.
        if (articleCollect == null) {
            articleCollect = ModuleLoader.getModule(GubaApiService.class).getGubaArticleCollect();
            if (articleCollect != null) {
                // Each callback clears the lock before the isFinishing check, so the lock is
                // released even when no UI update follows.
                articleCollect.init(new ArticleCollect.CollectCallback() {
                    @Override
                    public void onCollectResult(boolean success, String msg) {
                        collectLocked = false;
                        if (isFinishing()) {
                            return;
                        }
                        // A successful collect saves the article as collected; a failed one saves
                        // it as not collected.
                        saveCollectStatus(success);
                        showCollectToast(msg);
                    }

                    @Override
                    public void onCollectError() {
                        collectLocked = false;
                        if (isFinishing()) {
                            return;
                        }
                        saveCollectStatus(false);
                        showCollectToast(ResourceUtil.getString((R.string.collect_faild)));
                    }

                    @Override
                    public void onCancelCollectResult(boolean success, String msg) {
                        collectLocked = false;
                        if (isFinishing()) {
                            return;
                        }
                        // A successful cancel means the article is no longer collected, so
                        // success=true saves false.
                        saveCollectStatus(!success);
                        showCollectToast(msg);
                    }

                    @Override
                    public void onCancelCollectError() {
                        collectLocked = false;
                        if (isFinishing()) {
                            return;
                        }
                        // A failed cancel leaves the article collected, so true is saved.
                        saveCollectStatus(true);
                        showCollectToast(ResourceUtil.getString(R.string.cancel_collect_faild));
                    }
                });
            }
        }
    }

    //设置收藏参数
    public void setCollectParams(String newsId, String type) {
        // Called from URL interception before loadCollectState, so that collect and cancel act on
        // the news the page just opened.
        if (articleCollect != null) {
            articleCollect.setNewsId(newsId);
            articleCollect.setGubaType(type);
        }
    }

    @Override
    protected void doCollect() {
        // The base class runs first, then the gate; the click event is logged only when a request
        // actually goes out.
        super.doCollect();
        if (isCollectLocked()) {
            return;
        }
        EMLogEvent.w(this, "news.tbar.shoucang");
        if(articleCollect != null){
            articleCollect.doCollect();
        }
    }

    @Override
    protected void cancelCollect() {
        super.cancelCollect();
        if (isCollectLocked()) {
            return;
        }
        if (articleCollect != null) {
            articleCollect.cancelCollect();
        }
    }

    /**
     * Acquires the lock as well as checking it. It returns true, meaning the caller should stop,
     * when the login dialog opens or a request is already pending. Otherwise it sets the lock and
     * returns false, so the caller must start a request whose callback clears the lock.
     */
    private boolean isCollectLocked() {
        if (openLoginDialog()) {
            return true;
        }
        if (collectLocked) {
            Logger.e(logTag, "NewsBottomView collect btn is lock");
            return true;
        }
        collectLocked = true;
        return false;
    }

    private void loadCollectState(String newsId, String type) {
        // Only logged-in users are queried. The lock is set first so that collect taps wait for
        // the state; collectStateCallback releases it.
        if (AccountManager.isLoggedIn()) {//如果已经登录
            setCollectLocked(true);
            collectStateLoader.setParams(newsId, type);
            collectStateLoader.request();
        }
    }
}
