/*
 * Shows one forum post. A native header carries the author and counts, the post body is HTML in a
 * WebView, a child reply-list fragment sits below, and a bottom bar offers comment, share and more
 * actions. Loading first reads cached metadata and HTML, keyed by post id, theme and review flag,
 * and shows them when present. It then always requests fresh copies, which arrive through
 * onHandleGubaEvent, are matched against the stored request ids, cached again and rendered. The
 * loading overlay is hidden only after both the metadata and the WebView's measured size have
 * reported. Posts under review hide the reply list, bottom bar and info row.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.data.TimeFormatUtil;
import com.elveza.android.display.format.CountFormatter;
import com.elveza.android.display.ui.DsyArticleBottomView;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.GubaWebViewAcitivity;
import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.manager.ContentBannerManager;
import com.elveza.android.gubainfo.manager.GubaReplyCommonManager;
import com.elveza.android.gubainfo.manager.GubaVoteManager;
import com.elveza.android.gubainfo.network.bean.ArticleContent;
import com.elveza.android.gubainfo.network.bean.ArticleContentPost;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.ReplyComment;
import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.gubainfo.network.util.ArticleContentPostUtils;
import com.elveza.android.gubainfo.replylist.PostReplyList4GubaFragment;
import com.elveza.android.gubainfo.slice.GubaContentFollowSSView;
import com.elveza.android.gubainfo.text.span.MyReplaceSpan;
import com.elveza.android.gubainfo.ui.BottomMorePopWindow;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GubaArcicleWebView;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.db.DraftsDataCache;
import com.elveza.android.gubalib.R;
import com.elveza.android.h5.base.BaseJsHandler;
import com.elveza.android.h5.base.DefaultWebViewProxy;
import com.elveza.android.h5.base.WebViewHost;
import com.elveza.android.lib.attachment.AttachmentOpener;
import com.elveza.android.lib.h5.WebH5JSPresenter;
import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.lib.h5.view.WebViewProxy;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.login.OnLoginFinishListener;
import com.elveza.android.module.ModuleConstants;
import com.elveza.android.share.ShareUtil;
import com.elveza.android.ui.LKHScrollView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.ui.view.MyScrollView;
import com.elveza.android.util.AlertDialogUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.ClickThrottle;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.MainThread;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.GubaConfig;
import com.elveza.config.JuBaoConfig;
import com.elveza.config.SwitchSkinConfig;
import com.elveza.d.navigation.PostListWrapper;
import com.elveza.service.guba.api.GubaRequestManager;
import com.elveza.service.guba.event.GubaEvent;
import com.elveza.bus.key.DataKeys;
import com.elveza.bus.key.TypedKey;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class GubaContentFragment extends ParentFragment {

    /**
     * Argument keys shared with callers and the reply-list fragment. TAG_POST_ID, TAG_POST_TYPE,
     * TAG_COMMENT_COUNT, TAG_FORWARD_COUNT and TAG_IS_GUBACONTENT are copied into the child
     * fragment's arguments in onActivityCreated, so renaming a value here changes what the child
     * reads.
     */
    public static final String TAG_COMMENT_COUNT = "commen_tcount";
    public static final String TAG_FORWARD_COUNT = "forward_count";
    /**
     * Read into mIsComment. When it is true, scrollToHandler jumps to the reply section as soon as
     * the WebView reports its measured size, so the page opens at the comments.
     */
    public static final String TAG_IS_COMMENT = "isComment";
    public static final String TAG_IS_GUBACONTENT = "is_gubacontent";
    /**
     * onAttach reads TAG_NEWS_POST_TYPE first and falls back to TAG_POST_TYPE only when the first
     * is empty, so callers may use either key.
     */
    public static final String TAG_NEWS_POST_TYPE = "posttype";
    public static final String TAG_POST_ID = "mainpostid";
    public static final String TAG_POST_TYPE = "type";
    public static final String TAG_IS_FAKE_POST = "isFakePost";   //是否是审核中的假帖子
    /**
     * Built from the runtime class name, so a subclass gets its own cache namespace. For this
     * class KEY_CONTENT is "GubaContentFragment_content" and KEY_CONTENT_HTML is
     * "GubaContentFragment_contentHtml"; getKey then appends the theme, post id and review flag.
     */
    protected final String KEY_HEAD = getClass().getSimpleName();
    protected final String KEY_CONTENT = KEY_HEAD + "_content";
    protected final String KEY_CONTENT_HTML = KEY_HEAD + "_contentHtml";

    protected InputMethodManager mInputMethodManager;
    protected EMTitleBar mTitleBar;
    protected GubaSessionManager sessionManager;
    /**
     * The outer scroll view that holds header, WebView and reply container. getBottomScrollY
     * measures its maximum scroll to jump to the replies.
     */
    LKHScrollView mScrollView;
    /**
     * The scroll position saved before the show-comments button jumps to the replies, so a second
     * tap can return to where the reader was.
     */
    int mLastSy;
    protected FrameLayout frameLayout;
    protected View mHeadView;
    protected LinearLayout mHeadLLTop;
    protected ImageView mHeadImgLogo;
    protected TextView mHeadTxtName;
    protected ImageView mHeadImgArrow;
    protected GubaArcicleWebView mHeadWebView;// 内容WebView
    protected LinearLayout mHeadUserInflu;
    protected LinearLayout mHeadUserInfluTxt;
    protected TextView mHeadUserAge;
    protected TextView mHeadTxtGuba;
    protected TextView mHeadTxtGubaReadCount;
    protected RatingBar mHeadUserInfluLevel;
    protected TextView mHeadUserBlackType;// 帖子我黑名单;
    protected RelativeLayout mHeadTop;
    protected TextView mHeadTxtLevel;// 用户等级
    protected TextView mHeadTxtTime;// 时间
    protected TextView mHeadTxtFrom;// 来源
    protected GubaContentFollowSSView followSSView;//关注与订阅按钮
    private FrameLayout mApproveLayout;
    private TextView mApproveCountTV;
    private ImageView mApproveIV;
    private View mContainerView;
    protected DsyArticleBottomView mBottomView;
    protected BottomMorePopWindow mPopWindow;
    protected ErrorLayout mViewError;
    private PostListWrapper mReplyListFragmentCommon;
    /**
     * mPostId comes from the fragment arguments and keys requests and cache entries. mPostIdReturn
     * is filled from the server's post in handerContent and stays null until then. Share URLs,
     * likes, private-message sharing and the H5 report page all use mPostIdReturn.
     */
    protected String mPostId;
    protected String mPostIdReturn;
    protected String mPostType;
    protected String mCommentCount;
    protected String mForwardCount;
    protected String mReadCount;
    /**
     * Raw HTML of the post body, either read from the session cache in loadData or taken from a
     * network response. dataErrorHandler and handleException treat an empty value as content not
     * yet available.
     */
    protected String mContentHtml;
    protected ArticleContent mArticleContent;
    protected boolean mIsComment;
    protected boolean mIsLookAuthor = false;
    protected boolean mIsCollected;
    protected boolean mIsLiked;
    /**
     * Each send method stores the requestId returned by GubaRequestManager. onHandleGubaEvent acts
     * on an event only when its requestId equals the stored one, so only the latest request of
     * each kind is processed.
     */
    private int mDeleteArticleReqId;
    private int mContentHtmlReqId;
    private int mContentReqId;
    private int mCollectArticleReqId;
    private int mCancelCollectArticleReqId;
    private int mReplyAuthorityReqId;
    private int mRePortPostReqId;
    protected View mRoot;
    protected DraftsDataCache mDraftsDataCache;
    protected Bitmap share_bitmap;
    /**
     * Cleared for 500 ms by sendForwardClickHandler whenever a scheme link is handled. The
     * forward-link branch of handUrl runs only while this is true.
     */
    protected boolean isForwardCanClick = true;
    protected boolean isDataCompleted = false;
    protected boolean isNetError = false;
    protected boolean isWebError = false;
    /**
     * The index last picked in the report-reason dialog; selectedReason turns it into a report
     * type by adding one.
     */
    private int selectedIndex = 0;
    /**
     * Derived from post.cannotReply() in handerContent and updated by the reply-authority event.
     * sendReplyAuthority uses it to choose which authority value to send.
     */
    private boolean mIsReplyAuthorityEnable = true;
    /**
     * mIsContentLoaded is set by handerContent and mIsWebLoaded by the WebView's size callback.
     * hideLoadingPage reveals the page only when both are true, whichever finishes last.
     */
    private boolean mIsContentLoaded;
    private boolean mIsWebLoaded;
    private ContentBannerManager mContentBannerManager;
    private boolean mIsFakePost = false;  //审核中
    private TextView mHeadTxtFakePost;
    private WebViewProxy mH5WebViewProxy;

    /**
     * Registers a global-layout listener that posts a message whose what field is the view's
     * height. The listener is never removed, so it fires again on every later layout pass.
     * initScrollView uses it to size the reply area.
     */
    public static void observerViewHeight(final View tv, final Handler handler) {
        if (tv != null) {
            ViewTreeObserver vto = tv.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    int h = tv.getHeight();
                    // A height of zero occurs before the first layout and is skipped, so the
                    // handler only ever receives positive heights.
                    if (handler != null && h > 0) {
                        handler.sendEmptyMessage(h);
                    }
                }
            });
        }

    }

    /**
     * Reads the post id, comment flag, type and review flag from the arguments. Example: posttype
     * empty and type "7" gives "7"; both empty gives the basic post type "0". Missing arguments
     * leave every field at its default.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        if (args != null) {
            mPostId = args.getString(GubaContentFragment.TAG_POST_ID);
            mIsComment = args.getBoolean(TAG_IS_COMMENT);
            mPostType = args.getString(TAG_NEWS_POST_TYPE);
            if (TextUtils.isEmpty(mPostType)) {
                mPostType = args.getString(TAG_POST_TYPE);
            }
            if (TextUtils.isEmpty(mPostType)) {
                //默认处理 基本帖
                mPostType = "0";
            }
            mIsFakePost = args.getBoolean(TAG_IS_FAKE_POST);
        }
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * mRoot is inflated and wired once and then reused whenever the view is recreated. Android
     * throws if a view that already has a parent is added again, so it is first detached from any
     * previous parent. The session manager is recreated on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_gubainfo_content, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) mRoot.getParent();
        if (parent != null) {
            parent.removeView(mRoot);
        }
        sessionManager = new GubaSessionManager(mActivity);
        return mRoot;
    }

    /**
     * loadData runs here because it needs the session manager created in onCreateView. The reply
     * fragment is then created for posts not under review. Counts are passed as arguments because
     * handerContent, when it ran from the cache during loadData, had no child to send them to yet.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();

        if (!mIsFakePost){
            // 将回复列表Fragment添加进来
            mReplyListFragmentCommon = new PostReplyList4GubaFragment();
            Bundle args = new Bundle();
            args.putString(GubaContentFragment.TAG_POST_ID, mPostId);
            args.putString(GubaContentFragment.TAG_POST_TYPE, mPostType);
            args.putString(GubaContentFragment.TAG_COMMENT_COUNT, mCommentCount);
            args.putString(GubaContentFragment.TAG_FORWARD_COUNT, mForwardCount);
            args.putBoolean(GubaContentFragment.TAG_IS_GUBACONTENT, true);
            // mReplyListFragmentCommon is a PostListWrapper driven by typed keys. fragmentEvent
            // returns the Fragment to attach, and objectEvent hands over a callback wrapper.
            Fragment fragment = mReplyListFragmentCommon.invoke(DataKeys.fragmentEvent, (Void) null);
            fragment.setArguments(args);
            mReplyListFragmentCommon.invoke(DataKeys.objectEvent, new PostListWrapper() {
                @Override
                public <I, O> O invoke(TypedKey<I, O> topic, I param) {
                    // In the callback handed to the child, only voidEvent4 has an effect: it opens
                    // the reply editor through replyContent. The other two keys are accepted and
                    // ignored.
                    if (topic == DataKeys.voidEvent3) {
                    } else if (topic == DataKeys.voidEvent2) {
                    } else if (topic == DataKeys.voidEvent4) {
                        replyContent();
                    }
                    return null;
                }
            });
            // The child goes into R.id.container, the same view held in mContainerView, whose
            // visibility the loading and error logic toggles.
            getChildFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    /**
     * Resume and pause are forwarded to the presenter so the page's JavaScript handlers follow the
     * fragment's visible state.
     */
    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        webH5JSPresenter.onResume();
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        webH5JSPresenter.onPause();
    }

    /**
     * Created at field initialisation so it already exists when initHeadView calls init on it,
     * which happens before any lifecycle forwarding.
     */
    private WebH5JSPresenter webH5JSPresenter = new WebH5JSPresenter();

    /**
     * 加载数据
     */
    protected void loadData() {
        loadContentData();
        mContentHtml = sessionManager.select(getKey(KEY_CONTENT_HTML), String.class);
        if (StringUtil.isNotEmpty(mContentHtml)) {
            handerContentHtml();
        }
        sendContentHtml();
    }

    /**
     * 加载内容头数据
     */
    protected boolean loadContentData() {
        mArticleContent = sessionManager.select(getKey(KEY_CONTENT), ArticleContent.class);
        boolean hasSessionCache = false;
        if (mArticleContent != null && mArticleContent.getPost() != null) {
            hasSessionCache = mArticleContent.getPost().isNormalType();
            mIsCollected = mArticleContent.getPost().getPost_is_collected();
            mIsLiked = Boolean.parseBoolean(mArticleContent.getPost().getPost_is_like());
            handerContent();
            sendContent();
        }else {
            sendContent();
        }
        return hasSessionCache;
    }

    /**
     * Only KEY_CONTENT_HTML gets a theme suffix, because the server renders HTML per theme.
     * Example with the white theme, post "123", not under review:
     * "GubaContentFragment_contentHtmlwhite123false". KEY_CONTENT gives
     * "GubaContentFragment_content123false", since KEY_CONTENT_HTML does not end with KEY_CONTENT.
     */
    protected String getKey(String key) {
        if (KEY_CONTENT_HTML.endsWith(key)) {
            if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
                key += "white";
            } else if (SkinManager.getSkinTheme() == SkinTheme.BLACK) {
                key += "black";
            }else {
                key += "classic";
            }
        }
        return key + mPostId + mIsFakePost;
    }

    protected void sendDeletePost() {
        mDeleteArticleReqId = GubaRequestManager.getInstance().deleteArticle(mPostId).requestId;
    }

    /**
     * The theme name goes to the server so the returned HTML matches the current skin. It must use
     * the same names getKey appends, or the HTML would be cached under one theme after being
     * rendered for another. Posts under review use a separate request.
     */
    protected void sendContentHtml() {
        String themeIndex = "classic";
        if (SkinManager.getSkinTheme() == SkinTheme.WHITE) themeIndex = "white";
        else if (SkinManager.getSkinTheme() == SkinTheme.BLACK) themeIndex = "black";

        if (!mIsFakePost) {
            mContentHtmlReqId = GubaRequestManager.getInstance().requestArticleContentHtml(mPostId, mPostType, themeIndex).requestId;
        }else {
            mContentHtmlReqId = GubaRequestManager.getInstance().requestFakeArticleContentHtml(mPostId, mPostType, themeIndex).requestId;
        }
    }

    protected void sendContent() {
        mContentReqId = GubaRequestManager.getInstance().requestArticleContent(mPostId, mPostType).requestId;
    }

    protected void sendCollectArticle() {
        mCollectArticleReqId = GubaRequestManager.getInstance().collectArticle(mPostId, mPostType).requestId;
    }

    protected void sendCancelCollectArticle() {
        mCancelCollectArticleReqId = GubaRequestManager.getInstance().cancelCollectArticle(mPostId, mPostType).requestId;
    }

    /**
     * Order matters. initScrollView runs before initHeadView because the WebView is given
     * mScrollView as its scroll parent. initHeadView runs before initAd because the banner is
     * added into mHeadLLTop.
     */
    protected void initView() {
        initScrollView();
        initTip();
        initTitleBar();
        initMorePop();
        initHeadView();// 头view
        initListView();// 回复区
        initBottomView();// 底部view
        initAd();
    }

    /**
     * The banner view is appended at the end of the header's top layout only when the manager
     * reports one; refresh asks the manager to reload it.
     */
    private void initAd() {
        mContentBannerManager = new ContentBannerManager(mActivity);
        if (mContentBannerManager.hasBanner()){
            mHeadLLTop.addView(mContentBannerManager.getView());
        }
    }

    /**
     * The retry button on the error view swaps it back to the loading overlay and reruns loadData,
     * which reads the cache again and reissues both requests.
     */
    protected void initTip() {
        frameLayout = (FrameLayout) mRoot.findViewById(R.id.fl_loading_content);
        mViewError = (ErrorLayout) mRoot.findViewById(R.id.view_error);
        mViewError.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewError.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                loadData();
            }
        });
    }

    /**
     * 底部菜单
     */
    protected void initMorePop() {
        // Collect toggles between collecting and cancelling based on mIsCollected. The login or
        // authorisation dialog takes priority and leaves the popup open, and the collected flag
        // only changes when the network event confirms.
        mPopWindow = new BottomMorePopWindow(mActivity);
        mPopWindow.getTxtCollect().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EMLogEvent.legacyClick(mActivity, "zhengwen.more.collect");
                if (openLoginDialog() || openAuthDialog()) {
                    return;
                }
                mPopWindow.dismiss();
                if (mIsCollected) {
                    sendCancelCollectArticle();
                } else {
                    sendCollectArticle();
                }

            }
        });
        mPopWindow.getTxtLookAuthor().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EMLogEvent.legacyClick(mActivity, "zhengwen.more.louzhu");
                mPopWindow.dismiss();
                // The page first scrolls to the replies so the filtered list is in view, then the
                // author-only flag flips. The new flag goes both to the popup label and to the
                // child list through booleanEvent.
                mScrollView.smoothScrollTo(0, getBottomScrollY());

                mIsLookAuthor = !mIsLookAuthor;
                mPopWindow.setLookAuthor(mIsLookAuthor);
                if (mReplyListFragmentCommon != null) {
                    mReplyListFragmentCommon.invoke(DataKeys.booleanEvent, mIsLookAuthor);
                }
            }
        });
        mPopWindow.getTxtDel().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                showDialogDeletePostComfirm();
            }
        });
        mPopWindow.getTxtSwitchReply().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This item does not dismiss the popup itself. reportPost dismisses it after login
                // and then either toggles reply authority, on the reader's own post, or starts a
                // report, on someone else's.
                reportPost();
            }
        });
        mPopWindow.getTxtEdit().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the post editor with the post id, title and current reply setting. It
                // reads mArticleContent's post, so metadata must already be loaded.
                mPopWindow.dismiss();

                //修改发帖
                Intent intent = new Intent(mActivity, GubaInfoProjPostActivity.class);
                intent.putExtra("intent_update_blog_id", mPostId);
                intent.putExtra("intent_update_blog_title", mArticleContent.getPost().getPost_title());
                intent.putExtra("intent_update_blog_enable_reply", mIsReplyAuthorityEnable);
                startActivity(intent);
            }
        });
        // The popup is anchored to the bottom bar's more button, whose selected state is cleared
        // whenever the popup closes.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mBottomView.setSelected(false);
            }
        });
    }

    /**
     * 初始标题栏
     */
    protected void initTitleBar() {
        // The divider colour follows the skin here and again in reSkin. The right button opens the
        // share dialog with the more-menu items appended.
        mTitleBar = (EMTitleBar) mRoot.findViewById(R.id.gtitle_bar);
        mTitleBar.setDividerColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_10));
        mTitleBar.setLeftCtvOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        mTitleBar.setRightDrawable(SkinManager.getSkinTheme().getId(R.drawable.ic_share_more), 22, 22);
        mTitleBar.getRightCtv().setPadding(DensityUtil.dp2px(10), 0, 0, 0);
        mTitleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] ids = getMoreItemIds();
                share(ids);
            }
        });
    }

    /**
     * Unlike loadData this skips the cache and only reissues the metadata and HTML requests. It
     * also asks the child list to reload through voidEvent and reloads the banner. An error view
     * that is showing is swapped for the loading overlay first.
     */
    private void refresh() {
        if (mViewError.getVisibility() == View.VISIBLE) {
            mViewError.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }
        sendContent();
        sendContentHtml();

        if (mReplyListFragmentCommon != null) {
            mReplyListFragmentCommon.invoke(DataKeys.voidEvent, (Void) null);
        }
        if (mContentBannerManager != null) {
            mContentBannerManager.refreshAd();
        }
    }

    /**
     * 初始头view
     */
    protected void initHeadView() {
        // Looks up the header views and wires clicks, sets up the WebView and its H5 presenter,
        // and registers the size callback that drives hideLoadingPage. The like frame and three
        // share buttons share onClickListener, which tells them apart by view id.
        mHeadView = mRoot.findViewById(R.id.view_head);
        mHeadLLTop = (LinearLayout) mHeadView.findViewById(R.id.ll_head_top);
        mHeadImgLogo = (ImageView) mHeadView.findViewById(R.id.img_logo);
        mHeadTxtName = (TextView) mHeadView.findViewById(R.id.txt_name);
        mHeadImgArrow = (ImageView) mHeadView.findViewById(R.id.select_arrow);
        mHeadWebView = (GubaArcicleWebView) mHeadView.findViewById(R.id.webview);

        mHeadTop = (RelativeLayout) mHeadView.findViewById(R.id.ll_top);
        mHeadTxtLevel = (TextView) mHeadView.findViewById(R.id.txt_level);
        mHeadTxtGuba = (TextView) mHeadView.findViewById(R.id.txt_guba);
        mHeadTxtGubaReadCount = (TextView) mHeadView.findViewById(R.id.txt_guba_read_count);
        mHeadUserAge = (TextView) mHeadView.findViewById(R.id.user_age);
        mHeadUserInfluLevel = (RatingBar) mHeadView.findViewById(R.id.influ_level);
        mHeadUserInflu = (LinearLayout) mHeadView.findViewById(R.id.influ);
        mHeadUserInfluTxt = (LinearLayout) mHeadView.findViewById(R.id.influ_txt);
        mHeadUserBlackType = (TextView) mHeadView.findViewById(R.id.user_black_type);

        mApproveLayout = (FrameLayout) mHeadView.findViewById(R.id.fl_approve);
        mApproveIV = (ImageView) mHeadView.findViewById(R.id.iv_approve);

        mApproveCountTV = (TextView) mHeadView.findViewById(R.id.tv_approve_count);
        mApproveLayout.setOnClickListener(onClickListener);
        mHeadView.findViewById(R.id.tv_share_wechat).setOnClickListener(onClickListener);
        mHeadView.findViewById(R.id.tv_share_friends).setOnClickListener(onClickListener);
        mHeadView.findViewById(R.id.tv_share_sina).setOnClickListener(onClickListener);

        mHeadTxtTime = (TextView) mHeadView.findViewById(R.id.txt_time);
        mHeadTxtFrom = (TextView) mHeadView.findViewById(R.id.txt_from);

        // For posts under review the author info row is hidden and the review notice is shown; the
        // like button later shows a toast instead of liking.
        if (mIsFakePost) {
            mHeadTxtFakePost = (TextView) mHeadView.findViewById(R.id.txt_fake_post);
            mHeadView.findViewById(R.id.layout_info).setVisibility(View.GONE);
            mHeadTxtFakePost.setVisibility(View.VISIBLE);
        }

        followSSView = (GubaContentFollowSSView) mHeadView.findViewById(R.id.ssv_follow);
        followSSView.setParentActivity(mActivity);
        getSegmentManager().addSegment(followSSView);

        // The host hands the presenter the activity and the fragment arguments on each call, so it
        // always sees the current activity.
        WebViewHost h5WebViewHost = new WebViewHost() {
            @Override
            public Activity getRootActivity() {
                return getActivity();
            }

            @Override
            public Bundle getFragmentArguments() {
                return getArguments();
            }
        };
        mH5WebViewProxy = new DefaultWebViewProxy(mHeadWebView, h5WebViewHost);
        webH5JSPresenter.init(mH5WebViewProxy, h5WebViewHost, getArguments());
        webH5JSPresenter.addJsHandler(new BaseJsHandler());

        // JavaScript must be enabled for the presenter's JS handlers and the page's setTheme call
        // in reSkin. Saved passwords are turned off for this view.
        mHeadWebView.getSettings().setJavaScriptEnabled(true);
        mHeadWebView.getSettings().setSavePassword(false);

        // Removes JavaScript interfaces that some platform WebView releases register by default,
        // so page script cannot reach them; removeJavascriptInterface exists only from Honeycomb
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mHeadWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mHeadWebView.removeJavascriptInterface("accessibilityTraversal");
            mHeadWebView.removeJavascriptInterface("accessibility");
        }
        mHeadWebView.setWebViewClient(new MyWebViewClient());
        mHeadWebView.setWebChromeClient(new MyWebChromeClient());
        // Downloads started by the page go to the presenter, which decides how to handle the file.
        mHeadWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long length) {
                webH5JSPresenter.isHandledownloadFile(url, userAgent, contentDisposition, mimetype, length);
            }
        });
        mHeadWebView.setParentListview(mScrollView);

        // 手动设置webview的渲染模式
        if (MainThread.needsLayerTypeNone()) {
            mHeadWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        mHeadWebView.setBackgroundColor(0);// 取消webview默认的黑色背景

        // A post whose author flag getUser_is_majia equals the string "true" opens the stock bar
        // home of the post's guba; any other post opens the author's user home. Clicks before
        // metadata loads are ignored.
        mHeadImgLogo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mArticleContent == null || mArticleContent.getPost() == null || mArticleContent.getPost().getPost_user() == null) {
                    return;
                }
                ArticleContentPost articleContentPost = mArticleContent.getPost();
                if ("true".equals(articleContentPost.getPost_user().getUser_is_majia())) {
                    Guba post_guba = articleContentPost.getPost_guba();
                    int code = StartActivityUtils.startStockHome(mActivity, post_guba);
                    if (code == 0) {
                    }
                } else {
                    int code = StartActivityUtils.startUserHome(mActivity, articleContentPost.getPost_user().getUser_id());
                    if (code == 0) {
                    }
                }
            }
        });

        // Same routing as the avatar click, so tapping the name and tapping the avatar always lead
        // to the same page.
        mHeadTxtName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mArticleContent == null || mArticleContent.getPost() == null || mArticleContent.getPost().getPost_user() == null) {
                    return;
                }
                ArticleContentPost postBody = mArticleContent.getPost();
                if ("true".equals(postBody.getPost_user().getUser_is_majia())) {
                    Guba post_guba = postBody.getPost_guba();
                    int code = StartActivityUtils.startStockHome(mActivity, post_guba);
                    if (code == 0) {
                    }
                } else {
                    int code = StartActivityUtils.startUserHome(mActivity, postBody.getPost_user().getUser_id());
                    if (code == 0) {
                    }
                }
            }
        });

        // Fires once the WebView has measured its content. It triggers the optional jump to the
        // comments, whose handler ignores the message value, and marks the web half loaded so
        // hideLoadingPage can reveal the page.
        mHeadWebView.setOnMeasuredSizeCompleted(new GubaArcicleWebView.OnMeasuredSizeCompleted() {

            @Override
            public void completed(int width, int height) {
                scrollToHandler.sendEmptyMessage(1000);

                mIsWebLoaded = true;
                hideLoadingPage();
            }
        });
    }

    /**
     * 初始中间view
     */
    protected void initListView() {
        // The reply container is kept only for visibility changes; its content is the child
        // fragment added in onActivityCreated.
        mContainerView = mRoot.findViewById(R.id.container);
    }

    /**
     * 初始底部view
     */
    protected void initBottomView() {
        // Each bottom-bar button is throttled for 500 ms to absorb double taps. The more button is
        // not throttled and shares the title bar's path into share with the more-menu ids.
        mBottomView = (DsyArticleBottomView) mRoot.findViewById(R.id.view_bottom);
        mBottomView.setOnDoCommentClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickThrottle.disableTemporarily(v, 500);//保留点击500ms
                EMLogEvent.legacyClick(mActivity, "guba.zhw.tab.pinglun");
                replyContent();
            }
        });
        mBottomView.setOnShowCommentClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickThrottle.disableTemporarily(v, 500);//保留点击500ms
                // Toggles between the replies and the previous position. Example: at scroll 300
                // with the replies at 2000, it saves 300 and scrolls to 2000; tapped again at 2000
                // it returns to 300.
                int sy = mScrollView.getScrollY();
                if (sy >= getBottomScrollY()) {
                    mScrollView.smoothScrollTo(0, mLastSy);
                } else {
                    mLastSy = sy;
                    mScrollView.smoothScrollTo(0, getBottomScrollY());
                }
            }
        });
        mBottomView.setOnShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickThrottle.disableTemporarily(v, 500);//保留点击500ms
                EMLogEvent.legacyClick(mActivity, "guba.zhw.tab.fenxiang");
                // A null id array shows the share dialog with the sharing platforms only and no
                // more-menu items.
                share(null);
            }
        });
        mBottomView.setOnMoreClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int[] ids = getMoreItemIds();
                share(ids);
            }
        });
    }

    /**
     * 做回复
     */
    private void replyContent() {
        // Needs loaded metadata to prefill the reply target. A non-numeric post type falls back to
        // 0. Request code 100 makes onActivityResult insert the finished reply into the list.
        if (mArticleContent != null && mArticleContent.getPost() != null) {

            int type = 0;
            try {
                type = Integer.parseInt(mPostType);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            Intent intent = StartActivityUtils.getStartReplyDialogIntent(mActivity, mPostId,
                    type,
                    null,// 回复别人为null
                    ArticleContentPostUtils.getPostUserNameFormat(mArticleContent.getPost()),
                    getDraftsData(),
                    true);
            startActivityForResult(intent, 100);
        }

    }

    /**
     * Builds the more-menu ids, or an empty array before the author is known. Example: own post of
     * type "7", collected, replies enabled, skin switch off, not author-only gives [15, 22, 19,
     * 20, 25, 24]; with the skin switch on, 17 follows 15. shareCallback handles each id.
     */
    private int[] getMoreItemIds() {
        int[] ids = new int[]{};
        if (mArticleContent != null && mArticleContent.getPost() != null
                && mArticleContent.getPost().getPost_user() != null) {
            String postUid = mArticleContent.getPost().getPost_user().getUser_id();
            // A post counts as the reader's own when its non-empty author uid equals the current
            // account's UID, which adds the delete item and, for type-7 posts, the edit item.
            int selfTag = (!TextUtils.isEmpty(postUid) && (postUid.equals(AccountManager.currentAccount.getUID()))) ? 1
                    : 0;

            // 收藏取消收藏
            int nCollect = mIsCollected ? 15 : 14;
            // 帖子审核
            int nReport;
            if (selfTag != 0) {
                nReport = mIsReplyAuthorityEnable ? 22 : 23;
            } else {
                nReport = 18;
            }

            /**
             * 设置按钮
             */
            int nSet = 17;

            int nRefresh = 19;

            // 楼主只看
            int nQuery = mIsLookAuthor ? 21 : 20;

            List<Integer> list = new ArrayList<Integer>(8);
            list.add(nCollect);
            if(SwitchSkinConfig.contentPageSwitch.get()) {
                list.add(nSet);
            }
            list.add(nReport);
            list.add(nRefresh);
            list.add(nQuery);
            if (selfTag != 0) {
                list.add(25);
                // 帖子编辑
                if ("7".equals(mArticleContent.getPost().getPost_type())) {
                    list.add(24);
                }
            }
            ids = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ids[i] = list.get(i);
            }
        }
        return ids;
    }

    /**
     * Does nothing until the author is known. The share text is stored in mCurrentShareContent so
     * the later ShareBusEvent can report what was shared.
     */
    private void share(int[] ids) {
        if (mArticleContent != null && mArticleContent.getPost() != null && mArticleContent.getPost().getPost_user() != null) {
            int[] outerIds = {};

            ensureShareBitmap();
            String content = getShareContent();
            mCurrentShareContent = content;
            String txt = getFriendsTitle(content);
            ShareUtil.showShareDialog(outerIds, ids, mActivity, getShareUrl(), txt, content,
                    share_bitmap, null, null, shareCallback);
        }
    }

    /**
     * Uses mPostIdReturn, so the URL is only complete after handerContent has stored the server's
     * post id.
     */
    private String getShareUrl() {
        return GubaConfig.createShareUrl(mPostIdReturn);
    }

    /**
     * Decoded lazily once and reused for every share; onDestroy recycles it.
     */
    private void ensureShareBitmap() {
        if (share_bitmap == null) {
            share_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wx_default_image);
        }
    }

    /**
     * The abstract is converted to plain text and capped. Example: a 150-character abstract
     * becomes its first 100 characters plus "...", 103 characters in all; 100 characters or fewer
     * pass unchanged.
     */
    private String getShareContent() {
        String content = StringUtils3.toPlainText(mArticleContent.getPost().getPost_abstract());
        if (content.length() > 100) content = content.substring(0, 100) + "...";
        return content;
    }

    private String getFriendsTitle(String mContent) {
        return GubaUtils.getShareTitle_WX_PYQ(ArticleContentPostUtils.getPostUserNameFormat(mArticleContent.getPost()), mArticleContent.getPost().getStockBarNameFormat(), mContent, mArticleContent.getPost().getPost_title(), mArticleContent.getPost().getSource_post_id());
    }

    /**
     * Receives the tapped item's flag: platform flags from the share dialog plus the more-menu ids
     * from getMoreItemIds. Login-gated cases return early when the login or authorisation dialog
     * opens, leaving the action undone.
     */
    ShareUtil.OnItemSharedListener shareCallback = new ShareUtil.OnItemSharedListener() {
        @Override
        public void onItemShared(int flag) {
            switch (flag) {
                case 0:
                    EMLogEvent.legacyClick(mActivity, "gb.share.zhw.qzone");
                    EMLogEvent.legacyClick(mActivity, "gb.share.zhw.mail");
                    EMLogEvent.legacyClick(mActivity, "gb.share.zhw.message");
                    break;
                case 1:
                    EMLogEvent.w(mRoot, "", mPostId);
                    break;
                case 2:
                    EMLogEvent.w(mRoot, "", mPostId);
                    break;
                case 3:
                    EMLogEvent.w(mRoot, "", mPostId);
                    break;
                // Private-message sharing passes the stock bar code, the server post id, the
                // author name, title, plain-text body and author avatar URL to the refer screen.
                case 9:// 私信分享
                    EMLogEvent.w(mRoot, "", mPostId);
                    if (openLoginDialog() || openAuthDialog()) {
                        return;
                    }
                    ArticleContentPost getPost = mArticleContent.getPost();
                    StartActivityUtils.startRefer(mActivity,
                            getPost.getPost_guba().getStockbar_code(),
                            mPostIdReturn, //posttid
                            ArticleContentPostUtils.getPostUserNameFormat(getPost),
                            getPost.getPost_title(),
                            StringUtils3.toPlainText(mArticleContent.getPost().getPost_content()),
                            AvatarLoader.getAvatarUrl(getPost.getPost_user().getUser_id()), null);
                    break;
                case 14:// 收藏
                    if (openLoginDialog() || openAuthDialog()) {
                        return;
                    }
                    sendCollectArticle();
                    break;
                // Both ids call the same method; sendReplyAuthority picks the direction from
                // mIsReplyAuthorityEnable, not from which id was tapped.
                case 22:// 开启回复
                case 23:// 关闭回复
                    sendReplyAuthority();
                    break;
                case 18:
                    reportPost();
                    break;
                case 15:// 取消收藏
                    if (openLoginDialog() || openAuthDialog()) {
                        return;
                    }
                    sendCancelCollectArticle();
                    break;
                case 20:// 只看楼主
                // Same as the popup's look-author item: scroll to the replies, flip the
                // author-only flag, and tell the popup and the child list.
                case 21:// 查看全部
                    mScrollView.smoothScrollTo(0, getBottomScrollY());

                    mIsLookAuthor = !mIsLookAuthor;
                    mPopWindow.setLookAuthor(mIsLookAuthor);
                    if (mReplyListFragmentCommon != null) {
                        mReplyListFragmentCommon.invoke(DataKeys.booleanEvent, mIsLookAuthor);
                    }
                    break;
                case 19:// 刷新
                    refresh();
                    break;
                case 25:// 删除帖子
                    showDialogDeletePostComfirm();
                    break;
                case 24:// 修改
                    //修改发帖
                    Intent intent = new Intent(mActivity, GubaInfoProjPostActivity.class);
                    intent.putExtra("intent_update_blog_id", mPostId);
                    intent.putExtra("intent_update_blog_title", mArticleContent.getPost().getPost_title());
                    intent.putExtra("intent_update_blog_enable_reply", mIsReplyAuthorityEnable);
                    startActivity(intent);
                    break;
            }
        }
    };

    private String mCurrentShareContent;

    /**
     * 点赞监听事件
     */
    protected OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mArticleContent == null || mArticleContent.getPost() == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.fl_approve) {
                // Posts under review cannot be liked and only show a notice. Otherwise the login
                // or authorisation dialog comes first, then mIsLiked picks cancel or like.
                if (mIsFakePost) {
                    Toast.makeText(AppContextHolder.getAppContext(), getStrResoure(R.string.guba_post_is_checking), Toast.LENGTH_SHORT).show();
                }else {
                    EMLogEvent.legacyClick(mActivity, "");
                    if (openLoginDialog() || openAuthDialog()) {
                        return;
                    }
                    ArticleContentPost articleContentPost = mArticleContent.getPost();
                    if (mIsLiked) {
                        sendCancelLike(articleContentPost);
                    } else {
                        sendLike(articleContentPost);
                    }
                }
            } else if (id == R.id.tv_share_wechat || id == R.id.tv_share_friends || id == R.id.tv_share_sina) {
                //分享
                ensureShareBitmap();
                String shareContent = getShareContent();
                mCurrentShareContent = shareContent;
                // Sina gets the URL and title only. Both WeChat buttons share the same call and
                // differ in the final flag, true for the friends button.
                if (id == R.id.tv_share_sina) {
                    ShareUtil.shareToSina(getShareUrl(), getFriendsTitle(shareContent), null, mActivity);
                } else {
                    ShareUtil.shareToWeChat(mActivity,
                            getFriendsTitle(shareContent),//微信分享title
                            shareContent,//分享内容
                            getShareUrl(),
                            share_bitmap,
                            id == R.id.tv_share_friends);
                }
            }

        }
    };

    /**
     * The view and cache update before the request goes out and the flag is not rolled back if it
     * fails. No request id is stored, so onHandleGubaEvent ignores the reply. It needs the post's
     * guba to be present.
     */
    protected void sendLike(ArticleContentPost articleContentPost) {
        if (articleContentPost != null && articleContentPost.getPost_guba() != null) {
            mIsLiked = true;
            setContentLikeView(mIsLiked);
            // 点赞
            GubaRequestManager.getInstance().likeArticle(mPostIdReturn, 0);
        }
    }

    /**
     * Mirror of sendLike: the flag, count display and cache are reverted locally, then the cancel
     * request is sent.
     */
    protected void sendCancelLike(ArticleContentPost articleContentPost) {
        if (articleContentPost != null && articleContentPost.getPost_guba() != null) {
            mIsLiked = false;
            setContentLikeView(mIsLiked);
            // 取消点赞
            GubaRequestManager.getInstance().cancelLikeArticle(mPostIdReturn, 0);
        }
    }

    /**
     * 获取草稿数据
     */
    protected DraftsData getDraftsData() {
        DraftsData draftsData = new DraftsData();
        if (mArticleContent != null) {
            if (mArticleContent.getPost() != null) {
                draftsData.setCode(mArticleContent.getPost().getPost_guba().getStockbar_code());
                draftsData.setAtText(ArticleContentPostUtils.getPostUserNameFormat(mArticleContent.getPost()));
                draftsData.setPostTitle(mArticleContent.getPost().getPost_title());
                draftsData.setPostText(StringUtils3.toPlainText(mArticleContent.getPost().getPost_content()));
            }
        }
        return draftsData;
    }

    /**
     * Releases the presenter, drafts cache, session DAO and share bitmap. The WebView is cleared
     * and destroyed only when the header was built, so a fragment whose view was never created
     * skips it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        webH5JSPresenter.onDestroy();
        if (mDraftsDataCache != null) {
            mDraftsDataCache.close();
            mDraftsDataCache = null;
        }
        if (sessionManager != null) {
            sessionManager.close(sessionManager.getGubaDao());
        }
        if (share_bitmap != null && !share_bitmap.isRecycled()) {
            share_bitmap.recycle();
        }
        if (mHeadLLTop != null) {
            mHeadLLTop.removeAllViews();
            if (mHeadWebView != null) {
                mHeadWebView.removeAllViews();
                mHeadWebView.destroy();
            }
        }

        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
    }

    /**
     * Scrolls to the replies only when the fragment was opened for comments. It is triggered by
     * the WebView's size callback and ignores the message value.
     */
    protected Handler scrollToHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mIsComment) {
                if (mScrollView != null) mScrollView.smoothScrollTo(0, getBottomScrollY());
            }
        }
    };

    protected Handler forwardClickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isForwardCanClick = true;
        }
    };

    /**
     * Any pending re-enable is removed first, so each click restarts the 500 ms window. Example:
     * links tapped at 0 ms and 300 ms re-enable forward links at 800 ms, not 500 ms.
     */
    protected void sendForwardClickHandler() {
        isForwardCanClick = false;
        forwardClickHandler.removeMessages(0);
        forwardClickHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Routes a link from the post body by the custom scheme prefix. Matching uses a lowercased,
     * trimmed copy, but parameters are cut from the original string between fixed markers such as
     * "position=", "url=" and the first ")". It returns true when handled and false to let the
     * presenter try.
     */
    private boolean handUrl(String url) {
        String urlLowerCage = url.toLowerCase();//统一小写

        if (urlLowerCage.trim().startsWith("EastMoneyApp:image".toLowerCase())) {// 图片查看器
            sendForwardClickHandler();

            String pos = "";
            int position = 0;
            // The position is the text between "position=" and "url=", and the image URL runs from
            // "url=" to the first ")". Both are decoded before use; a non-numeric position becomes
            // 0.
            String postUrl = url.substring(url.indexOf("position=") + "position=".length(), url.indexOf("url=")).trim();
            String imgSrc = url.substring(url.indexOf("url=") + "url=".length(), url.indexOf(")")).trim();
            pos = GubaUtils.decodeUrl(postUrl);
            String img = GubaUtils.decodeUrl(imgSrc);
            try {
                position = Integer.parseInt(pos);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                position = 0;
            }

            ArticleContentPost postBody = null;
            if (mArticleContent != null) {
                postBody = mArticleContent.getPost();
            }
            int position_point = position;
            String[] urls = null;

            // Post pictures come first, then source-post pictures, and the combined list is used
            // only when the position falls inside it. Example: 3 post plus 2 source pictures at
            // position 4 open all five at index 4; at position 5 only the clicked image opens.
            if (postBody != null) {
                List<String> list = new ArrayList<String>();
                ArrayList<String> post_pic = postBody.getPost_pic_url();
                ArrayList<String> source_post_pic = postBody.getSource_post_pic_url();
                if (post_pic != null) {
                    list.addAll(post_pic);
                }
                if (source_post_pic != null) {
                    list.addAll(source_post_pic);
                }

                if (list.size() > position_point) {
                    urls = new String[list.size()];
                    urls = list.toArray(urls);
                }
            }

            if (urls == null && !TextUtils.isEmpty(img)) {
                urls = new String[]{img};
                position_point = 0;
            }

            if (urls != null && urls.length > 0) {
                Intent intent = new Intent();
                intent.putExtra("imageUrls", urls);
                intent.putExtra("pos", position_point);
                // The image viewer is started by class name with the URL array and start index as
                // extras.
                intent.setClassName(mActivity, "com.elveza.android.news.activity.NewsImageViewerActivity");
                startActivity(intent);
            }
        } else if (urlLowerCage.trim().startsWith("EastMoneyApp:picture".toLowerCase())) {// 图片查看器

            sendForwardClickHandler();
            try {
                String postImg = url.substring(url.indexOf("url=") + "url=".length(), url.indexOf(")")).trim();
                String img = GubaUtils.decodeUrl(postImg).replace("size500/", "");
                int position = 0;

                ArticleContentPost postBody = null;
                if (mArticleContent != null) {
                    postBody = mArticleContent.getPost();
                }
                String[] urls = null;
                boolean isContains = false;

                if (postBody != null) {
                    ArrayList<String> imgList = postBody.getPost_pic_url();
                    if (imgList != null) {
                        urls = new String[imgList.size()];
                        for (int i = 0; i < urls.length; i++) {
                            urls[i] = imgList.get(i).replace("size100/", "");
                            if (urls[i].equals(img)) {
                                position = i;
                                isContains = true;
                            }
                        }
                    }

                    if (!isContains) {
                        ArrayList<String> sourceList = postBody.getSource_post_pic_url();
                        if (sourceList != null) {
                            urls = new String[sourceList.size()];
                            for (int i = 0; i < urls.length; i++) {
                                urls[i] = sourceList.get(i).replace("size100/", "");
                                if (urls[i].equals(img)) {
                                    position = i;
                                    isContains = true;
                                }
                            }
                        }
                    }
                }

                // With no match in either list, only the clicked image is shown, at index 0.
                if (!isContains) {
                    urls = new String[]{img};
                }

                if (urls != null && urls.length > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("imageUrls", urls);
                    intent.putExtra("pos", position);
                    intent.setClassName(mActivity, "com.elveza.android.news.activity.NewsImageViewerActivity");
                    startActivity(intent);
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (urlLowerCage.trim().startsWith("EastMoneyApp:url".toLowerCase())) {// 外链

            sendForwardClickHandler();
            String url_postUrl = url.substring(url.indexOf("url=") + "url=".length(), url.indexOf(")")).trim();
            url_postUrl = GubaUtils.decodeUrl(url_postUrl);
            Intent intent = new Intent(mActivity, GubaWebViewAcitivity.class);
            intent.putExtra("url", url_postUrl);
            mActivity.startActivity(intent);
        } else if (urlLowerCage.trim().startsWith("EastMoneyApp:at".toLowerCase())) {// @

            // The account id lies between "accountid=" and "nickname=" and the nickname runs to
            // the first ")"; both are decoded before use.
            sendForwardClickHandler();
            String userid = "";
            String nick_name = "";
            userid = url.substring(url.indexOf("accountid=") + "accountid=".length(), url.indexOf("nickname=")).trim();
            nick_name = url.substring(url.indexOf("nickname=") + "nickname=".length(), url.indexOf(")")).trim();

            userid = GubaUtils.decodeUrl(userid);
            nick_name = GubaUtils.decodeUrl(nick_name);

            if (nick_name == null || !nick_name.endsWith("")) {
                userid = userid.trim();
                StartActivityUtils.startUserHome(mActivity, userid);
            }
        } else if (urlLowerCage.trim().startsWith("EastMoneyApp:stockQuote".toLowerCase())) {// 股票链接

            // The stock code and name are cut from between their markers, decoded and trimmed. The
            // quote page opens only when both are non-empty.
            sendForwardClickHandler();
            String stockCode = "";
            String stockName = "";
            stockCode = url.substring(url.indexOf("stockcode=") + "stockcode=".length(), url.indexOf("stockname=")).trim();
            stockName = url.substring(url.indexOf("stockname=") + "stockname=".length(), url.indexOf(")")).trim();

            stockCode = GubaUtils.decodeUrl(stockCode).trim();
            stockName = GubaUtils.decodeUrl(stockName).trim();
            if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName)) {
                StartActivityUtils.openStockActivity(mActivity, stockCode, stockName);
            }
        } else if (urlLowerCage.trim().startsWith("EastMoneyApp:forward".toLowerCase()) && isForwardCanClick) {// 转发模块的点击
            String url_Source_Id = "";
            String post_type = "";
            url_Source_Id = url.substring(url.indexOf("sourceId=") + "sourceId=".length(), url.indexOf(")"));
            url_Source_Id = GubaUtils.decodeUrl(url_Source_Id).trim();
            if (mArticleContent != null && mArticleContent.getPost() != null) {
                post_type = String.valueOf(mArticleContent.getPost().getSource_post_type());
            } else {
                post_type = "0";
            }
            StartActivityUtils.startGubaContent(mActivity, url_Source_Id, post_type);
        } else if (urlLowerCage.trim().startsWith("EastMoneyApp:pdf".toLowerCase())) {// PDF文件
            sendForwardClickHandler();
            String url_postPdf = url.substring(url.indexOf("url=") + "url=".length(), url.indexOf(")")).trim();
            url_postPdf = GubaUtils.decodeUrl(url_postPdf);
            AttachmentOpener.open(mActivity, url_postPdf);// 跳转至pdf

        } else if (urlLowerCage.trim().startsWith("EastMoneyApp:article".toLowerCase())) {// 文章
            sendForwardClickHandler();

            String igbaContentId = "";
            igbaContentId = url.substring(url.indexOf("articleid=") + "articleid=".length(), url.indexOf(")"));
            igbaContentId = GubaUtils.decodeUrl(igbaContentId).trim();
            StartActivityUtils.startGubaContent(mActivity, igbaContentId, "0");
        } else if (urlLowerCage.trim().startsWith("EastMoneyApp:report".toLowerCase())) {// 举报
            EMLogEvent.legacyClick(AppContextHolder.getAppContext(), "");
            sendForwardClickHandler();
            selectedReason();
        } else if (urlLowerCage.trim().startsWith("EastMoneyApp:vote".toLowerCase())) {// 投票
            sendForwardClickHandler();

            String url_postId = null;
            String url_selectItems = null;
            try {
                url_postId = url.substring(url.indexOf("postid=") + "postid=".length(), url.indexOf("selectitems=")).trim();
                url_selectItems = url.substring(url.indexOf("selectitems=") + "selectitems=".length(), url.indexOf(")")).trim();
                url_postId = GubaUtils.decodeUrl(url_postId);
                url_selectItems = GubaUtils.decodeUrl(url_selectItems);
            } catch (Exception e) {
                e.printStackTrace();
            }
            votePost(url_postId, url_selectItems);
        } else if (urlLowerCage.trim().startsWith("EastMoneyApp:platUrl".toLowerCase())) {// platUrl跳转

            sendForwardClickHandler();
            String url_android = url.substring(url.indexOf("android=") + "android=".length(), url.indexOf("")).trim();

            if (CustomURL.canHandle(url_android)) {
                CustomURL.handle(url_android, new CustomURL.OnHandleListener() {
                    @Override
                    public boolean onHandle(CustomURL urlProxy, String href, CustomURL.HandleContext extraData) {
                        extraData.put("CONTEXT_KEY_ACTIVITY_INSTANCE", mActivity);
                        return false;
                    }
                });
            }
        } else if (urlLowerCage.trim().startsWith("EastMoneyApp:source".toLowerCase())) {// 原文
            sendForwardClickHandler();
            String url_source;
            String mimetype;
            String url_postSource = url.substring(url.indexOf("url=") + "url=".length(), url.indexOf("mimetype=")).trim();
            mimetype = url.substring(url.indexOf("mimetype=") + "mimetype=".length(), url.indexOf(")")).trim();
            url_source = GubaUtils.decodeUrl(url_postSource);
            AttachmentOpener.open(mActivity, url_source);
        } else if (CustomURL.canHandle(url)) {

            sendForwardClickHandler();
            CustomURL.handle(url, new CustomURL.OnHandleListener() {
                @Override
                public boolean onHandle(CustomURL urlProxy, String href, CustomURL.HandleContext extraData) {
                    extraData.put("CONTEXT_KEY_ACTIVITY_INSTANCE", mActivity);
                    return false;
                }
            });
        } else {
            return false;
        }
        return true;
    }

    /**
     * shouldOverrideUrlLoading always returns true, so the WebView never navigates away from the
     * post HTML on its own. handUrl runs first, with exceptions swallowed, and then the presenter.
     * The other callbacks only forward to the presenter, and a load error also sets isWebError.
     */
    protected class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.debug("url", "url=" + url);
            if (!TextUtils.isEmpty(url)) {
                try {
                    boolean rs = handUrl(url);
                    if (rs) return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (webH5JSPresenter.shouldOverrideUrlLoading(view, url)) {                  return true;
                }

            }
            return true;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            webH5JSPresenter.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webH5JSPresenter.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isWebError = true;
            webH5JSPresenter.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            webH5JSPresenter.onLoadResource(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            webH5JSPresenter.doUpdateVisitedHistory(view, url, isReload);

        }


    }

    /**
     * Returning true from onJsPrompt tells the WebView the prompt is handled here, so no default
     * dialog appears. The presenter gets it first and the superclass only when the presenter
     * declines. Console messages follow the same order, but return the superclass result.
     */
    protected class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            boolean isJSPrompt;
            if ((isJSPrompt = webH5JSPresenter.onJsPrompt(view, url, message, defaultValue, result))) ;
            else {
                super.onJsPrompt(view, url, message, defaultValue, result);
            }
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            webH5JSPresenter.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            H5Logger.log("onProgressChanged  newProgress:" + newProgress);
            webH5JSPresenter.onProgressChanged(newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            boolean success = false;
            success = webH5JSPresenter.onConsoleMessage(consoleMessage);
            return success ? true : super.onConsoleMessage(consoleMessage);
        }
    }


    /**
     * 从后台拿到mContentHtml之后解析
     */
    private void mainCompleted(int reqID, String result) {
        switch (reqID) {
            case 11: {

                mArticleContent = ArticleContent.parseData(result);

                if (mArticleContent != null && mArticleContent.getRc().equals("1")) {
                    if (mArticleContent != null && mArticleContent.getPost() != null) {
                        mIsCollected = mArticleContent.getPost().getPost_is_collected();
                        mIsLiked = Boolean.parseBoolean(mArticleContent.getPost().getPost_is_like());
                        // The follow button needs the author uid and the author-type flag before
                        // it can show the follow or subscribe state.
                        followSSView.setUid(mArticleContent.getPost().getPost_user().getUser_id(), mArticleContent.getPost().getPost_user().getUserIsMajia());
                        sessionManager.insert(getKey(KEY_CONTENT), mArticleContent, 7);
                    }
                } else {
                    dataErrorHandler.sendEmptyMessage(0);
                }
                break;
            }
            case 105:
            case 106: {
                mContentHtml = result;
                if (StringUtil.isNotEmpty(mContentHtml)) {
                    sessionManager.insert(getKey(KEY_CONTENT_HTML), mContentHtml, 7);
                }
                break;
            }
        }
    }

    /**
     * Loads the cached or fresh HTML with a base URL on the configured host, so relative links and
     * resources resolve against it; posts under review use a different page path. The presenter is
     * reset before each load so its page state starts fresh.
     */
    protected void handerContentHtml() {
        try {
            if (mContentHtml != null && mHeadWebView != null) {
                String contentUrl = GubaConfig.baseUrl.get() + "/pages/Article/Content/ArticleContent.aspx";
                if (mIsFakePost) {
                    contentUrl = GubaConfig.baseUrl.get() + "/pages/Article/Content/FakeArticleContent.aspx";
                }
                contentUrl = StringUtils3.formatUrl(contentUrl);
                webH5JSPresenter.reset();
                mHeadWebView.loadDataWithBaseURL(contentUrl, mContentHtml, "text/html", "utf-8", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without marking content loaded when the fragment is detached or the post, author or
     * guba is missing, so the loading overlay stays. Otherwise it fills the header, counts, popup
     * menu items, like button and guba link, then marks content loaded.
     */
    protected void handerContent() {

        if (getActivity() == null || mArticleContent == null || mArticleContent.getPost() == null || mArticleContent.getPost().getPost_user() == null) {
            return;
        }

        ArticleContentPost post = mArticleContent.getPost();
        if (post == null) return;

        final Guba guba = post.getPost_guba();
        if (guba == null) return;
        if (mReplyListFragmentCommon != null) {
            // The child list gets the author uid through stringEvent. This only happens on
            // refreshes once the child exists, not on the first cached pass in loadData.
            mReplyListFragmentCommon.invoke(DataKeys.stringEvent, mArticleContent.getPost().getPost_user().getUser_id());
        }
        mPostIdReturn = post.getPost_id();
        mHeadTxtName.setText(ArticleContentPostUtils.getPostUserNameFormat(post));
        if (StringUtil.isEmpty(post.getUserId())) {
            mHeadUserInflu.setVisibility(View.GONE);
        } else if (post.getUserIsMaJia()) {
            mHeadUserInflu.setVisibility(View.GONE);
        } else {
            mHeadUserInflu.setVisibility(View.VISIBLE);
        }
        mHeadUserAge.setText(post.getUserAge());
        // The influence level is halved for the star bar. Example: level 7 shows 3.5 stars.
        mHeadUserInfluLevel.setRating(post.getUserInfluLevel() / 2f);
        if (StringUtil.isEmpty(post.getPost_user().getUserLevelFormat())) {
            mHeadTxtLevel.setVisibility(View.INVISIBLE);
        } else {
            mHeadTxtLevel.setVisibility(View.GONE);
            mHeadTxtLevel.setText(post.getPost_user().getUserLevelFormat());
        }
        mHeadTxtTime.setText(TimeFormatUtil.formatPublishTime(post.getPost_publish_time()));
        mHeadTxtFrom.setText(post.getPost_from());

        mBottomView.setCommentCount(post.getPostCommentCount());
        mBottomView.setShareCount(post.getPostForwardCount());
        // The formatted comment count and the forward count are pushed to the child through
        // pairEvent, replacing the values passed as arguments at creation.
        mCommentCount = StringUtils3.formatCount(post.getPost_comment_count());
        mForwardCount = post.getPostForwardFormat();
        mReadCount = post.getPostClickFormat();
        if (TextUtils.isEmpty(mReadCount)) {
            mHeadTxtGubaReadCount.setVisibility(View.GONE);
        } else {
            mHeadTxtGubaReadCount.setVisibility(View.VISIBLE);
            mHeadTxtGubaReadCount.setText(mReadCount);
        }
        if (mReplyListFragmentCommon != null) {
            mReplyListFragmentCommon.invoke(DataKeys.pairEvent, new DataKeys.StringPair(mCommentCount, mForwardCount));
        }
        //加载圆形头像
        AvatarLoader.loadAvatar(mHeadImgLogo, 141, R.drawable.guba_icon_default_head, post.getPost_user().getUser_id(), GubaUtils.getVLevel(post.getPost_user().getUser_v()), 0);
        // Posts without an author uid, such as guest posts, hide the arrow and disable the
        // header's top row.
        if (StringUtil.isEmpty(post.getPost_user().getUser_id())) {
            mHeadImgArrow.setVisibility(View.INVISIBLE);
            mHeadTop.setEnabled(false);// 游客不可点击
        }
        mPopWindow.setCollectView(mIsCollected);
        mPopWindow.initTxtDelete(post.getPost_user().getUser_id());
        mPopWindow.initTxtLookAuthor(post.getPost_user().getUser_id());
        mPopWindow.TxtLookAuthorVisibleOrGone(post.getUserId());
        mPopWindow.initTxtEdit(post.getPost_user().getUser_id(), post.getPost_type());
        mPopWindow.initTxtSwitchReply(post.getPost_user().getUser_id(), !post.cannotReply());

        if(post.cannotReply()) {
            mIsReplyAuthorityEnable = false;
        }else{
            mIsReplyAuthorityEnable = true;
        }

        // The like count arrives as a string and is parsed here; setContentLikeView later writes
        // it back as a string so the cache stays in the same form.
        int like_number = Integer.parseInt(mArticleContent.getPost().getPost_like_count());
        setLikeStyle(mIsLiked, like_number);
        // The guba label is hidden when the stock name is greyed out or empty. Otherwise
        // MyReplaceSpan covers the whole label text and a click opens the stock bar home.
        if (post.getStockNameGray()) {
            mHeadTxtGuba.setVisibility(View.GONE);
        } else {
            String stockBarNameFormat = post.getStockBarNameFormat();
            if (TextUtils.isEmpty(stockBarNameFormat)) {
                mHeadTxtGuba.setVisibility(View.GONE);
            } else {
                StringBuilder stringBuilder_bar = new StringBuilder();
                stringBuilder_bar.append("");
                stringBuilder_bar.append(stockBarNameFormat);
                SpannableString spanableInfo_bar = new SpannableString(stringBuilder_bar.toString());

                spanableInfo_bar.setSpan(new MyReplaceSpan(stockBarNameFormat), "".length(),
                        stringBuilder_bar.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHeadTxtGuba.setText(spanableInfo_bar);
                mHeadTxtGuba.setVisibility(View.VISIBLE);
                mHeadTxtGuba.setOnClickListener(new OnClickListener() { // 跳到股吧主页

                    @Override
                    public void onClick(View v) {

                        // When the post's guba is both grey and a referral, the click opens the
                        // source post's guba instead of the post's own.
                        if (guba.isGray() && guba.isRefer()) {
                            StartActivityUtils.startStockHome(mActivity, post.getSource_post_guba());
                        } else {
                            StartActivityUtils.startStockHome(mActivity, guba);
                        }
                    }
                });
            }
        }

        mIsContentLoaded = true;
        hideLoadingPage();
    }

    /**
     * Posted only when metadata parsing fails or rc is not "1". Missing metadata or HTML shows the
     * network error. A non-"1" rc shows the server message with retry text. Anything else just
     * hides the error view.
     */
    protected Handler dataErrorHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (frameLayout != null) {
                frameLayout.setVisibility(View.GONE);
            }
            if (mArticleContent == null || StringUtil.isEmpty(mContentHtml)) {
                if (mViewError != null) {
                    mViewError.showNetError();
                    if (mHeadView != null) {
                        mHeadView.setVisibility(View.INVISIBLE);
                    }
                    if (mContainerView != null) {
                        mContainerView.setVisibility(View.GONE);
                    }
                }
            }else if (mArticleContent != null && !mArticleContent.getRc().equals("1")){
                if (mViewError != null) {
                    mViewError.showNoData(mArticleContent.getMe(), getStrResoure(R.string.guba_info_internet_error_retry));
                    if (mHeadView != null) {
                        mHeadView.setVisibility(View.INVISIBLE);
                    }
                    if (mContainerView != null) {
                        mContainerView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (mViewError != null) {
                    mViewError.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Runs when the metadata request fails. With both metadata and HTML already present, for
     * example from the cache, the page stays usable and only the overlay goes away; otherwise the
     * network error replaces the content. As written, a missing mViewError also takes the first
     * branch.
     */
    protected void handleException() {
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
        if (mArticleContent != null && !StringUtil.isEmpty(mContentHtml) || mViewError == null) {
            if (mViewError != null) {
                mViewError.setVisibility(View.GONE);
            }
            if (mBottomView != null && mIsContentLoaded && !mIsFakePost) {
                mBottomView.setVisibility(View.VISIBLE);
            }
            if (mHeadView != null) {
                mHeadView.setVisibility(View.VISIBLE);
            }
        } else {
            mViewError.showNetError();
            if (mHeadView != null) {
                mHeadView.setVisibility(View.INVISIBLE);
            }
            if (mContainerView != null) {
                mContainerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adjusts the stored count by one, animates the icon and writes the new count and flag back to
     * the cache. Example: stored "10" becomes 11 on like and returns to 10 on cancel. It reads the
     * post without a null check, so callers pass only loaded content.
     */
    public void setContentLikeView(boolean isLike) {
        if (getActivity() == null || mArticleContent == null)
            return;
        int like_number = Integer.parseInt(mArticleContent.getPost().getPost_like_count());
        if (isLike) {
            like_number++;
        } else {
            like_number--;
        }
        setLikeStyle(isLike, like_number);
        Animation anim = AnimationUtils.loadAnimation(AppContextHolder.getAppContext(), R.anim.scale_animation);
        mApproveIV.startAnimation(anim);
        mArticleContent.getPost().setPost_like_count("" + like_number);
        mArticleContent.getPost().setPost_is_like("" + isLike);
        sessionManager.insert(getKey(KEY_CONTENT), mArticleContent, 7);
    }

    /**
     * A liked post always shows its count, even 0, in the liked colour. An unliked post shows the
     * count only when it is positive.
     */
    private void setLikeStyle(boolean isLike, int likeCount) {
        if (isLike) {
            mApproveIV.setImageResource(R.drawable.guba_zan_selected);
            mApproveCountTV.setVisibility(View.VISIBLE);
            mApproveCountTV.setText(CountFormatter.format(likeCount));
            mApproveCountTV.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_24));
            mApproveLayout.setBackgroundDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.guba_content_liked_bg));
        } else {
            if (likeCount > 0) {
                mApproveCountTV.setVisibility(View.VISIBLE);
                mApproveCountTV.setText(CountFormatter.format(likeCount));
                mApproveCountTV.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_17));
            }else {
                mApproveCountTV.setVisibility(View.GONE);
            }
            mApproveLayout.setBackgroundDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.guba_content_unlike_bg));
            mApproveIV.setImageResource(R.drawable.guba_zan_unselect);
        }
    }

    /**
     * Acts only after both the metadata and the WebView have reported. For posts under review the
     * bottom bar and reply list stay hidden and a fixed reply notice is shown instead.
     */
    protected void hideLoadingPage() {
        if (mIsWebLoaded && mIsContentLoaded) {
            if (frameLayout != null) {
                frameLayout.setVisibility(View.GONE);
            }
            if (mViewError != null) {
                mViewError.setVisibility(View.GONE);
            }
            if (mBottomView != null && !mIsFakePost ) {
                mBottomView.setVisibility(View.VISIBLE);
            }
            if (mHeadView != null) {
                mHeadView.setVisibility(View.VISIBLE);
            }

            if (mContainerView != null  && !mIsFakePost ) {
                mContainerView.setVisibility(View.VISIBLE);
            }

            if (mIsFakePost) {
                View view = mRoot.findViewById(R.id.txt_reply_fake);
                view.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Request code 100 comes from replyContent and startReplyVote. Every result, matched or not,
     * is also forwarded to the presenter for its own requests.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            addFackData(data);
        }
        webH5JSPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 插入模拟数据
     */
    private void addFackData(Intent data) {
        if (mReplyListFragmentCommon != null) {
            if (mReplyListFragmentCommon.invoke(DataKeys.intentResultEvent, data)) {
                if (mArticleContent != null) {
                    ArticleContentPost post = mArticleContent.getPost();
                    if (post != null) {
                        post.incPostComment();

                        mBottomView.setCommentCount(post.getPostCommentCount());
                    }
                }
            }
        }
    }

    /**
     * Confirming sends the delete request. The matching event later shows the server message and,
     * on success, finishes the activity with RESULT_OK.
     */
    protected void showDialogDeletePostComfirm() {
        DialogUtil2.showConfirmDialog(mActivity, getStrResoure(R.string.ac_alter_personal_remind_title),
                getStrResoure(R.string.frg_content_delete_makesure),
                getStrResoure(R.string.gubainfo_double_dialog_tv_sure),
                getStrResoure(R.string.gubainfo_btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendDeletePost();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
    }

    /**
     * 设置PopWindow消失
     */
    public boolean setPopWindowDismiss() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Uses the server's post id, not mPostId. The type is the chosen reason index plus one, so 1
     * to 3.
     */
    private void rePortPost(int type) {
        if (mArticleContent != null) {
            String postId = mArticleContent.getPost().getPost_id();
            mRePortPostReqId = GubaRequestManager.getInstance().reportPost(postId, null, type, null, null, null, null).requestId;
        }
    }

    /**
     * The vote result arrives on the main looper. The server message is toasted and, on success,
     * the HTML is reloaded to show the new tally. When the response carries votereplytext, a
     * dialog offers two paths: post that text as a reply at once through autoReply, or open the
     * reply editor prefilled with it.
     */
    private void votePost(final String postid, final String items) {
        if (TextUtils.isEmpty(postid) || TextUtils.isEmpty(items)) {
            return;
        }
        GubaVoteManager manager = GubaVoteManager.getInatance(postid, items);
        manager.send(new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = (Bundle) msg.obj;
                boolean isSuccess = bundle.getBoolean("isSuccess", false);
                WriteRespData data = (WriteRespData) bundle.getSerializable("WriteRespData");
                if (data != null){
                    Toast.makeText(mActivity, data.getMe(), Toast.LENGTH_SHORT).show();
                }
                if (isSuccess && data != null){
                    sendContentHtml();
                    if (data.getData() != null){
                        final String text = data.getData().optString("votereplytext");
                        if (!TextUtils.isEmpty(text)){
                            AlertDialogUtil.showDialog(
                                    mActivity,
                                    null,
                                    "",
                                    "你是否要填写投票理由？",
                                    "",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            autoReply(postid, text);
                                        }
                                    },
                                    null,
                                    null,
                                    "",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startReplyVote(postid, text);
                                        }
                                    }
                            );
                        }
                    }
                }
            }
        });
    }

    /**
     * Needs a post id, prefill text and passed authorisation. Request code 100 lets
     * onActivityResult insert the finished reply like any other.
     */
    private void startReplyVote(String tid, String prefixText){
        if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(prefixText) || openAuthDialog()) return;

        Intent intent = new Intent(mActivity, ReplyDialogActivity.class);
        intent.putExtra("intent_tid", tid);
        intent.putExtra("intent_draftsdata", getDraftsData());
        intent.putExtra("intent_hint_text", "");
        intent.putExtra("intent_pre_text", prefixText + "");

        startActivityForResult(intent, 100);
    }

    /**
     * Posts the vote text directly as a reply. On success the reply is wrapped in an intent under
     * REPLY_DATA and passed through addFackData, so the list and count update the same way as
     * after the editor.
     */
    private void autoReply(String tid, String prefixText){
        if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(prefixText)) return;

        GubaReplyCommonManager manager = GubaReplyCommonManager.getInstance(10, tid, 0, "", prefixText, null, false);
        manager.send(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = (Bundle) msg.obj;
                if (bundle != null) {
                    boolean isSuccess = bundle.getBoolean("isSuccess");
                    ReplyComment replyComment = (ReplyComment) bundle.getSerializable("mReplyData");
                    if (isSuccess && replyComment != null) {
                        Intent data = new Intent();
                        data.putExtra("REPLY_DATA", replyComment.reply);
                        addFackData(data);
                    }
                }
            }
        });
    }

    // 确认提示
    private void makeSure(final int type) {
        DialogUtil2.showSimpleConfirmDialog("", getStrResoure(R.string.frg_content_report_post_remind),
                getStrResoure(R.string.gubainfo_double_dialog_tv_sure),
                getStrResoure(R.string.gubainfo_btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rePortPost(type);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    // 选择举报列表的对话框
    private void selectedReason() {
        String[] items = {getStrResoure(R.string.frg_content_report_reason1),
                getStrResoure(R.string.frg_content_report_reason2),
                getStrResoure(R.string.frg_content_report_reason3)};

        new AlertDialog.Builder(mActivity, R.style.EMDialogListTheme)
                .setTitle(getStrResoure(R.string.frg_content_report_selected_report_reason))
                .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex = which;
                    }
                })
                .setPositiveButton(getStrResoure(R.string.gubainfo_double_dialog_tv_sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        int type = selectedIndex + 1;
                        makeSure(type);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getStrResoure(R.string.gubainfo_btn_cancel), null).create().show();
    }

    /**
     * 初始化ScrollView 数据
     */
    private void initScrollView() {
        mScrollView = (LKHScrollView) mRoot.findViewById(R.id.scrollView);
        observerViewHeight(mScrollView, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int height = msg.what;
                ViewGroup container = (ViewGroup) mRoot.findViewById(R.id.container);
                mScrollView.initBottomContent(container, height + DensityUtil.dp2px(10));
            }
        });
        mScrollView.setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (mScrollView.isOnBottom()) {
                    mBottomView.showCommentToArticle();
                } else {
                    mBottomView.hideCommentToArticle();
                }
            }
        });

    }

    /**
     * Sends "3" while replies are enabled and "0" while they are disabled. The response echoes the
     * value in event.ext and onHandleGubaEvent sets the flag from it: "3" disables replies and "0"
     * enables them.
     */
    private void sendReplyAuthority() {
        if (mIsReplyAuthorityEnable) {

            mReplyAuthorityReqId = GubaRequestManager.getInstance().setReplyAuthority(mPostId, mPostType, "3").requestId;
        } else {

            mReplyAuthorityReqId = GubaRequestManager.getInstance().setReplyAuthority(mPostId, mPostType, "0").requestId;
        }
    }

    /**
     * Dispatches on event type and acts only when the event's request id matches the one stored
     * for that request. For metadata, a parse exception stops before rendering; success renders
     * through handerContent and failure goes to handleException.
     */
    @Override
    public void onHandleGubaEvent(GubaEvent event) {
        int eventType = event.type;
        boolean isSuccess = event.success;
        String message = event.msg;
        switch (eventType) {
            // 文章内容
            case 11: {
                if (mContentReqId == event.requestId) {
                    String result = (String) event.data;
                    if (StringUtil.isNotEmpty(result)) {
                        try {
                            mainCompleted(event.type, result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    if (isSuccess) {
                        handerContent();
                    } else {
                        isNetError = true;
                        handleException();
                    }
                }
                break;
            }
            // 文章内容
            case 105:
            // Non-empty HTML is cached even from a failed request, but it is rendered through
            // handerContentHtml only on success and only after mainCompleted returns without
            // throwing.
            case 106: {
                if (mContentHtmlReqId == event.requestId) {
                    String result = (String) event.data;
                    if (StringUtil.isNotEmpty(result)) {
                        mContentHtml = result;
                        sessionManager.insert(getKey(KEY_CONTENT_HTML), mContentHtml, 7);
                    }
                    if (isSuccess) {
                        try {
                            mainCompleted(event.type, result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                        handerContentHtml();
                    }
                }
                break;
            }
            // 收藏文章
            case 68: {
                // A successful collect updates the flag, the popup label and the cached copy, so
                // the next cached load shows the post as collected.
                if (mCollectArticleReqId == event.requestId) {
                    if (StringUtil.isNotEmpty(message)) {
                        Toast.makeText(AppContextHolder.getAppContext(), message, Toast.LENGTH_LONG).show();
                    }
                    if (isSuccess && mPopWindow != null) {
                        mIsCollected = true;
                        mPopWindow.setCollectView(true);
                        // 修改收藏状态
                        if (mArticleContent != null && sessionManager != null) {
                            mArticleContent.getPost().setPost_is_collected(mIsCollected);
                            sessionManager.insert(getKey(KEY_CONTENT), mArticleContent, 7);
                        }
                    }
                }
                break;
            }
            // 取消收藏
            case 67: {
                if (mCancelCollectArticleReqId == event.requestId) {
                    if (StringUtil.isNotEmpty(message)) {
                        Toast.makeText(AppContextHolder.getAppContext(), message, Toast.LENGTH_LONG).show();
                    }
                    if (isSuccess && mPopWindow != null) {
                        mIsCollected = false;
                        mPopWindow.setCollectView(false);
                        // 修改收藏状态
                        if (mArticleContent != null && sessionManager != null) {
                            mArticleContent.getPost().setPost_is_collected(mIsCollected);
                            sessionManager.insert(getKey(KEY_CONTENT), mArticleContent, 7);
                        }
                    }
                }
                break;
            }
            // The report response only shows the server message; no local state changes.
            case 91: {
                if (mRePortPostReqId == event.requestId) {
                    if (StringUtil.isNotEmpty(message)) {
                        Toast.makeText(AppContextHolder.getAppContext(), message, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }

            // On a successful delete, the activity finishes with RESULT_OK and an isSuccess extra
            // set to true, unless it is already finishing.
            case 78: {
                if (mDeleteArticleReqId == event.requestId) {
                    if (StringUtil.isNotEmpty(message)) {
                        Toast.makeText(AppContextHolder.getAppContext(), message, Toast.LENGTH_LONG).show();
                    }
                    if (isSuccess) {
                        Intent intent = new Intent();
                        intent.putExtra("isSuccess", true);
                        mActivity.setResult(Activity.RESULT_OK, intent);
                        if (!mActivity.isFinishing()) mActivity.finish();
                    }
                }
                break;
            }

            // Besides the flag and popup label, the echoed value is parsed as an integer and
            // stored as the post's comment authority before the content is re-cached.
            case 95: {
                if (mReplyAuthorityReqId == event.requestId) {
                    if (StringUtil.isNotEmpty(message)) {
                        Toast.makeText(AppContextHolder.getAppContext(), message, Toast.LENGTH_LONG).show();
                    }
                    if (isSuccess) {
                        if ("3".equals(event.ext)) {
                            mIsReplyAuthorityEnable = false;
                            mPopWindow.setSwitchReply(false);
                        } else if ("0".equals(event.ext)) {
                            mIsReplyAuthorityEnable = true;
                            mPopWindow.setSwitchReply(true);
                        }
                        // 修改接口权限
                        if (mArticleContent != null && sessionManager != null) {
                            mArticleContent.getPost().setPost_comment_authority(Integer.parseInt((String) event.ext));
                            sessionManager.insert(getKey(KEY_CONTENT), mArticleContent, 7);
                        }
                    }
                }
                break;
            }

        }
    }

    /**
     * Only type-0 events are handled, either untargeted, with id 0, or aimed at this activity's
     * hashCode. Each known platform maps to its report code and the others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ShareBusEvent event) {
        if (event == null || event.getType() != 0 || !(event.getId() == 0 || event.getId() == mActivity.hashCode())) {
            return;
        }
        int sharedPlatform = event.getPlatform();
        Logger.info("EMShare", "EMShareEvent accepted !");
        switch (sharedPlatform) {
            case 1://微信
                doShareReport(3);
                break;
            case 2://微信朋友圈
                doShareReport(2);
                break;
            case 3://QQ空间
                doShareReport(41);
                break;
            case 4://QQ好友
                doShareReport(15);
                break;
            default:
                break;
        }
    }

    /**
     * Reports the share with the text recorded by the last share or inline share button tap.
     */
    private void doShareReport(int shareType) {
        GubaRequestManager.getInstance().reportShare(mPostId, mPostType, mCurrentShareContent, shareType);
    }

    /**
     * The maximum scroll: the content height minus the viewport, which is the view height less its
     * vertical padding. Example: content 3000 in a 1000-pixel view with no padding gives 2000.
     */
    private int getBottomScrollY() {
        return mScrollView.getChildAt(0).getHeight() - (mScrollView.getHeight() - mScrollView.getPaddingTop() - mScrollView.getPaddingBottom());
    }

    /**
     * Login comes first, then the popup closes. A failure reading the author leaves the uid null,
     * which counts as someone else's post. The reader's own posts toggle reply authority; other
     * posts open the H5 report page or the reason dialog, depending on JuBaoConfig.
     */
    private void reportPost() {
        openLoginDialog(new OnLoginFinishListener() {
            @Override
            public void onFinish() {
                mPopWindow.dismiss();
                String postUid = null;
                try {
                    postUid = mArticleContent.getPost().getPost_user().getUser_id();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int selfTag = (!TextUtils.isEmpty(postUid) && (postUid.equals(AccountManager.currentAccount.getUID()))) ? 1
                        : 0;
                if (selfTag != 0) {// 自己
                    sendReplyAuthority();
                } else {// 别人
                    // 帖子举报
                    EMLogEvent.viewClick(mRoot, "gb.zhengwen.more.report");
                    if (JuBaoConfig.isNewPage.get()){
                        //跳转到新的举报页面
                        String reportUrl = GubaConfig.reportH5Url.get() + "?report_type=article&uid=" + mPostIdReturn;
                        Bundle reportBundle = new Bundle();
                        reportBundle.putString("url", reportUrl);
                        ModuleLoader.start(AppContextHolder.getAppContext(), ModuleConstants.WEB_H5, reportBundle);
                    }else {
                        // 选择
                        selectedReason();
                    }
                }
            }
        });
    }

    /**
     * Recolours the title-bar divider and calls the page's setTheme function, so the HTML in the
     * WebView follows the new skin without reloading.
     */
    @Override
    public void reSkin(SkinTheme skin) {
        super.reSkin(skin);
        mTitleBar.setDividerColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_10));
        if (mH5WebViewProxy != null) {
            String theme = skin == SkinTheme.BLACK ? "" : "";
            mH5WebViewProxy.loadJavaScript(String.format("window.%s(\"%s\")", "setTheme", theme));
        }
    }


}
