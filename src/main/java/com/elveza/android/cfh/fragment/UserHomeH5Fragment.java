/*
 * Shows a community member's home page as an H5 page in a WebView and keeps the native title bar,
 * follow button, more-menu and pull-to-refresh in step with that page. onCreate builds the page
 * URL from the "uid" and "anchor" arguments. initViews wires the controls, creates the
 * UserHomeWebAppView presenter and starts the load, and onActivityCreated then switches to
 * translucent mode. The page reports back through the presenter (titles, follow config, follow
 * state, share data, block state), which writes the fragment fields that updateFollowButton,
 * updateTitleBar and setTitleBarAlpha read. The lifecycle callbacks and activity results are
 * forwarded to the presenter.
 */
package com.elveza.android.cfh.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountHolder;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.manager.BlackStateManager;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.h5.api.H5ScrollListener;
import com.elveza.android.h5.api.IWebAppCommonView;
import com.elveza.android.h5.api.IWebAppView;
import com.elveza.android.h5.base.PromptReplacingWebClient;
import com.elveza.android.h5.base.SkinnableH5View;
import com.elveza.android.h5.config.DataMiningUrls;
import com.elveza.android.h5.view.H5PtrLayout;
import com.elveza.android.h5.view.RotateBitmapDrawable2;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.router.Router;
import com.elveza.android.news.article.ui.ArticleWebView;
import com.elveza.android.news.base.listener.NewsStateListener;
import com.elveza.android.news.h5.cfh.NewsDetailWebView;
import com.elveza.android.news.ui.NewsLoadingLayout;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.base.PtrHandler;
import com.elveza.android.ui.ptrlayout.indicator.PtrIndicator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.TimeManager;
import com.elveza.d.navigation.BlackListManager;
import com.elveza.config.CFHConfig;
import com.elveza.config.GubaConfig;
import com.elveza.config.JuBaoConfig;
import com.elveza.config.base.ConfigurableItem;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import org.json.JSONObject;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Description:
 * 社区个人页h5页面
 *
 */

public class UserHomeH5Fragment extends ContentBaseFragment {
    /**
     * Created on the first pull by ensureLoadingDrawable, shown in the right button while a
     * refresh runs, and released in onDestroy.
     */
    RotateBitmapDrawable2 loadingDrawable;
    /**
     * Assigned in initViews, so it stays null if initViews throws first; the lifecycle methods
     * check it before use.
     */
    protected UserHomeH5Fragment.UserHomeWebAppView webPresenter;
    /**
     * A null or empty uid is treated as the logged-in user's own page by isSelfUid.
     */
    public String uid = "";
    /**
     * Stays empty when the uid argument is blank; the retry tap on the error view also reloads
     * this URL.
     */
    private String homeUrl = "";
    private ImageView backBtn;
    private AppCompatCheckedTextView titleNameText;
    private ImageView rightBtn;
    private ArticleWebView webView;
    private RelativeLayout titleBar;
    private H5PtrLayout ptrLayout;
    private RelativeLayout followLayout;
    private TextView followText;
    private TextView newFollowText;
    private ImageView followAddIcon;
    /**
     * 标题
     */
    private String titleText;
    /**
     * 子标题
     */
    private String subTitleText;
    /**
     * Scroll distance in pixels set by setFollowConfig; until then it is 0, so any downward scroll
     * counts as past the threshold.
     */
    private int scrollThreshold;
    /**
     * 供详情页和个人页h5调用的关注方法名
     * 关注方法名：在不同的h5中会本动态改变
     */
    private String jsFollowFunc;
    /**
     * True only after StatusBarUtil.tryTranslucent succeeds; it decides the title-bar colors, the
     * refresh icon and whether scroll alpha is applied.
     */
    private boolean translucentEnabled = false;
    /**
     * Refreshed from BlackStateManager in onResume, from the JS bridge when the more-menu opens,
     * and by onBlackStateChanged; while true, the follow button offers unblocking instead.
     */
    private boolean blacklisted = false;
    /**
     * 0:未关注
     * 1:已关注
     */
    private int followState;

    /**
     * Reads the arguments and builds homeUrl from the uid and anchor (default 0), with a version
     * parameter appended.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            uid = bundle.getString("uid");
            int anchor = bundle.getInt("anchor", 0);

            // When the CFH H5 host config is set to a non-default value, version is a fresh
            // millisecond timestamp; otherwise it comes from TimeManager.getNowTime().
            String now = isCustomHomeUrl(CFHConfig.CFHH5HostUrl) ? String.valueOf(System.currentTimeMillis()) : TimeManager.getNowTime();
            // With a blank uid no URL is built, and homeUrl stays empty.
            if (StringUtil.isNotBlank(uid)){
                homeUrl = CFHConfig.getPersonCFH5Url(uid,anchor) + "&version=" + now;
            }
        }
    }

    /**
     * If inflation throws, the method returns null and onActivityCreated closes the screen. An
     * exception inside initViews is only printed, and the inflated view is still returned.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.activity_cfh_user_h5_layout, container, false);
            initViews(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null view means inflation failed, so the user sees an error toast and the host
        // activity is finished unless it is already finishing.
        if (getView() == null) {
            EMToast.show(R.string.webivew_nofound_error_tip);
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            return;
        }

        // Runs after the views exist because translucent mode changes the title bar's layout
        // params and images.
        enterTranslucentMode();
    }

    /**
     * Finds the views, attaches the click, scroll and pull-to-refresh listeners, creates the
     * presenter and starts the first page load.
     */
    private void initViews(View view) {
        titleBar = (RelativeLayout) view.findViewById(R.id.fl_trans_titlebar);
        titleNameText = (AppCompatCheckedTextView) view.findViewById(R.id.title_name_tv);
        backBtn = (ImageView) view.findViewById(R.id.left_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity.
                UserHomeH5Fragment.this.getActivity().finish();
            }
        });

        followText = (TextView) view.findViewById(R.id.text_follow);
        followAddIcon = (ImageView) view.findViewById(R.id.iv_follow_add);

        newFollowText = (TextView) view.findViewById(R.id.new_text_follow);

        followLayout = (RelativeLayout) view.findViewById(R.id.layout_follow);
        // The layout and the plain text both route to onFollowClicked, because setFollowVisibility
        // shows one or the other depending on hasTitleBar.
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowClicked();
            }
        });
        followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowClicked();
            }
        });


        rightBtn = (ImageView) view.findViewById(R.id.right_btn);
        // Hidden until handleShareData gets a shareData object from the page, so the menu can't
        // open before shareScene exists.
        rightBtn.setVisibility(View.GONE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first row is fixed. The second row depends on whose page this is: ids 29–32
                // on the user's own page, and otherwise 18 plus either 34 or 35. shareListener
                // maps each of these ids to its action.
                int[] iconNames = {1, 2, 3, 5};
                int[] moreIconNames;
                if (isSelfUid(uid)) {
                    moreIconNames = new int[]{29, 30, 31, 32};
                } else {
                    // Asks the JS bridge for the current block state at menu time, so the menu
                    // offers 35 (remove) when already blocked and 34 (add) otherwise.
                    blacklisted = isAddedToBlackList();
                    if (blacklisted) {
                        moreIconNames = new int[]{18, 35};
                    } else {
                        moreIconNames = new int[]{18, 34};
                    }
                }

                ShareHelper.shareWithCardOptions(iconNames, moreIconNames, getActivity(), shareScene, null, null, shareListener);
            }
        });

        webView = (ArticleWebView) view.findViewById(R.id.h5view);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6));
        // Every scroll is first forwarded to the page's H5ScrollListener bridge. On another user's
        // page it then toggles the follow control and the title by comparing scrollY with
        // scrollThreshold.
        webView.setOnWebViewScrollListener(new ArticleWebView.ArticleScrollListener() {
            @Override
            public void onScrollChanged2(int l, int t, int oldl, int oldt) {
                BaseJsBridge jsBridge = webPresenter.getmWebH5JSPresenter().getBridge("IWebAppH5Methods");
                if (jsBridge != null && jsBridge instanceof H5ScrollListener) {
                    ((H5ScrollListener) jsBridge).onScroll(webView.getScrollX(), webView.getScrollY());
                }

                // On the user's own page no follow control or title switching applies.
                if (isSelfUid(uid))
                    return;

                // With a threshold of 200, scrollY 250 shows the follow control and the main
                // title, while scrollY 150 hides it and shows the subtitle.
                if (webView.getScrollY() > scrollThreshold)
                    setFollowVisibility(View.VISIBLE);
                else
                    setFollowVisibility(View.INVISIBLE);
                // When a title bar is present, updateTitleBar sets followLayout's visibility again
                // alongside the title text.
                updateTitleBar();
            }
        });

        Bundle bundle = new Bundle();
        bundle.putBoolean(DataMiningUrls.translucentKey, true);
        // The bundle flag asks the presenter to start in translucent style.
        webPresenter = new UserHomeH5Fragment.UserHomeWebAppView(webView, bundle);
        webPresenter.setWebCallBack(new PromptReplacingWebClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // This header handler mirrors refresh progress on the right button: a spinning icon while
        // pulling and refreshing, and the more icon once reset or complete.
        ptrLayout = webPresenter.getPtrLayout();
        ptrLayout.addHeaderUIHandler(new PtrHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                resetRefreshState();
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                onPullPrepare(frame);
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                // The drawable exists only if onUIRefreshPrepare ran first; otherwise nothing
                // spins.
                if (loadingDrawable != null) {
                    loadingDrawable.startRotating();
                    loadingDrawable.setTargetProgress(10);
                }
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame, boolean success) {
                resetRefreshState();
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                // The icon follows the finger only while it is touching; release animations leave
                // the rotation alone.
                if (loadingDrawable == null || !isUnderTouch)
                    return;

                // Rotation is half the pull distance, wrapped at 360: a 300 px pull gives 150
                // degrees, and a 900 px pull gives 450 % 360 = 90 degrees.
                int moveDist = (ptrIndicator.getCurrentPosY()) / 2;
                loadingDrawable.setRotation(moveDist % 360);
            }
        });

        // A non-empty CFHPersonalH5HostUrl config is loaded exactly as configured in place of
        // homeUrl, so the uid-based URL is used only when that config is empty.
        if(TextUtils.isEmpty(CFHConfig.CFHPersonalH5HostUrl.get())){
            webPresenter.loadUrl(homeUrl);
        }else{
            webPresenter.loadUrl(CFHConfig.CFHPersonalH5HostUrl.get());
        }
    }

    /**
     * Does nothing until the page has sent a subtitle. Past the threshold it shows the follow
     * control and the main title; otherwise it hides the control and shows the subtitle.
     */
    private void updateTitleBar() {
        if (!hasTitleBar()) {
            return;
        }

        if (webView.getScrollY() > scrollThreshold) {//滚动距离超过阈值则显示title
            followLayout.setVisibility(View.VISIBLE);
            setTitleText(titleText);
        } else {
            followLayout.setVisibility(View.INVISIBLE);
            setTitleText(subTitleText);
        }
    }

    /**
     * Receives the id of the tapped item from the second row built in the more-button listener;
     * ids without a case here do nothing in this listener.
     */
    ShareHelper.ShareListener shareListener = new ShareHelper.ShareListener() {
        @Override
        public void onItemShared(int index) {
            switch (index) {
                case 34:
                    addToBlackList();
                    break;
                case 35:
                    removeFromBlackList();
                    break;
                case 29:
                    openPost();
                    break;
                case 30:
                    openPostArticle();
                    break;
                case 31:
                    openDraft();
                    break;
                case 32:
                    openPostGoneH5();
                    break;
                case 18:
                    reportAfterLogin(getActivity(), uid);
                    break;
            }
        }
    };

    /**
     * Swaps the more icon for the loading drawable and disables clicks, so the menu can't open
     * during a refresh; resetRefreshState undoes both.
     */
    private void onPullPrepare(PtrFrameLayout frame) {
        ensureLoadingDrawable();
        rightBtn.setImageDrawable(loadingDrawable);
        rightBtn.setClickable(false);
    }

    /**
     * Restores the more icon in white for translucent mode and in the skinned black variant
     * otherwise, and makes the button clickable again.
     */
    private void resetRefreshState() {
        if (loadingDrawable != null)
            loadingDrawable.stopRotating();
        rightBtn.setClickable(true);
        rightBtn.setImageResource(translucentEnabled ? R.drawable.ic_share_more_white : SkinManager.getInstance().getId(R.drawable.ic_share_more_black));
    }

    /**
     * Decodes the bitmap only once; later pulls reuse the same drawable until onDestroy destroys
     * it.
     */
    private void ensureLoadingDrawable() {
        if (loadingDrawable == null) {
            Bitmap loadingIcon = BitmapFactory.decodeResource(getResources(), R.drawable.h5_loading_icon);
            loadingDrawable = new RotateBitmapDrawable2(getResources(), loadingIcon);
        }
    }

    /**
     * Returns true only for a non-null item whose value is non-empty and differs from its default;
     * null, empty or default values give false.
     */
    private static boolean isCustomHomeUrl(ConfigurableItem<String> item) {
        if (item == null || TextUtils.isEmpty(item.get())) {
            return false;
        } else if (!item.get().equals(item.getDefaultConfig())) {
            return true;
        }
        return false;
    }

    /**
     * An empty uid counts as the user's own page; otherwise the uid must equal the logged-in
     * user's UID.
     */
    public static boolean isSelfUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return true;
        }
        String loginUid = AccountHolder.currentUser.getUID();
        if (uid.equals(loginUid)) {
            return true;
        }
        return false;
    }

    /**
     * Picks a fill color from hasTitleBar and the skin, applies the given alpha to it, and paints
     * both the title bar and the status bar so they fade together.
     */
    private void setTitleBarAlpha(float alpha) {
        int fillColor = hasTitleBar() ? SkinManager.getInstance() == SkinTheme.BLACK ? 0xFF0D0D0D : 0xFFEA5504 : Color.BLACK;
        int colorWithAlpha = blendColor(alpha, fillColor);
        titleBar.setBackgroundColor(colorWithAlpha);
        StatusBarUtil.setStatusBarColor(getActivity(), colorWithAlpha);
    }

    /**
     * Depends only on the subtitle the page sent through setTitleBar, so it is false until the
     * page calls that.
     */
    private boolean hasTitleBar() {
        return !TextUtils.isEmpty(subTitleText);
    }

    /**
     * Clamps alpha×255 to 0–255, puts it in the top byte and adds the fill's RGB bits; the two
     * parts never overlap, so adding them is the same as OR-ing them. For example, 0.3 on
     * Color.BLACK gives (int)76.5 = 76 = 0x4C, so the result is 0x4C000000, and 1.5 clamps to 255.
     */
    public static int blendColor(float alpha, int fillColor) {
        int alpha255 = (Math.min(255, Math.max(0, (int) (alpha * 255))) << 24);
        int colorBits = fillColor & 0x00FFFFFF;
        return alpha255 + colorBits;
    }

    /**
     * Does nothing if already translucent or if tryTranslucent fails; setTitleBarType calls it
     * again without harm because of the guard.
     */
    private void enterTranslucentMode() {
        if (translucentEnabled)
            return;

        translucentEnabled = StatusBarUtil.tryTranslucent(getActivity());
        if (translucentEnabled) {
            // 半透明就覆盖
            StatusBarUtil.setStatusBarBackground(getActivity(), Color.TRANSPARENT, null);

            // The content now draws under the status bar, so the title bar is pushed down by the
            // status bar's height.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            lp.topMargin = StatusBarUtil.getStatusBarHeight();
            titleBar.setLayoutParams(lp);

            if (webPresenter != null) {
                // Clearing the BELOW rule lets the web content extend up under the now transparent
                // title bar.
                RelativeLayout.LayoutParams webViewLp = (RelativeLayout.LayoutParams) webPresenter.getRootView().getLayoutParams();
                webViewLp.addRule(RelativeLayout.BELOW, 0);
                webPresenter.getRootView().setLayoutParams(webViewLp);
            }

            titleNameText.setTextColor(Color.WHITE);
            backBtn.setPadding(0, ScreenUtils.dpToPx(10f), 0, ScreenUtils.dpToPx(10f));
            backBtn.setImageResource(R.drawable.cfh_back);
            rightBtn.setImageResource(R.drawable.ic_share_more_white);
            // Starts fully transparent; setScrollPosition raises the alpha as the page scrolls.
            setTitleBarAlpha(0);

            // webPresenter was dereferenced without a null check here, unlike the layout block
            // above.
            webPresenter.setPullToRefreshFullScreenStyle();
        }
    }

    /**
     * Reverses translucent mode when the page calls applyTitleBarType: it uses skinned back and
     * more icons and the skinned title color, and gives the title bar and status bar a solid skin
     * color.
     */
    private void exitTranslucentMode() {
        if (!translucentEnabled)
            return;

        translucentEnabled = !translucentEnabled;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        lp.topMargin = StatusBarUtil.getStatusBarHeight();
        titleBar.setLayoutParams(lp);

        if (webPresenter != null) {
            RelativeLayout.LayoutParams webViewLp = (RelativeLayout.LayoutParams) webPresenter.getRootView().getLayoutParams();
            webViewLp.addRule(RelativeLayout.BELOW, titleBar.getId());
        }

        backBtn.setImageResource(SkinManager.getInstance().getId(R.drawable.shape_title_bar_back_wtitle));
        backBtn.setPadding(0, 0, 0, 0);
        rightBtn.setImageResource(SkinManager.getInstance().getId(R.drawable.ic_share_more_black));
        titleNameText.setTextColor(SkinManager.getInstance().getColor(R.color.title_bar_text_wtitle));

        // 状态栏主题设置
        int defaultAlpha = 0;

        // The status-bar style is set only for a BaseActivity that reports translucent support.
        // The black skin turns light mode off; for other skins, if light mode can't be set, the
        // status bar color gets alpha 112 instead of 0.
        if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isTranslucentSupport()) {
            if (SkinManager.getInstance().equals(SkinTheme.BLACK)) {
                StatusBarUtil.setStatusBarLightMode(getActivity(), false);
            } else if (!StatusBarUtil.setStatusBarLightMode(getActivity(), true)) {
                defaultAlpha = 112;
            }
        }
        StatusBarUtil.setStatusBarColorWithAlpha(getActivity(), SkinManager.getInstance().getColor(R.color.cfh_userpage_titlebar_bg), defaultAlpha);
        titleBar.setBackgroundColor(SkinManager.getInstance().getColor(R.color.cfh_userpage_titlebar_bg));

        webPresenter.setPullToRefreshDefaultStyle();
    }

    /**
     * Targets followLayout when the page has a title bar and the plain followText otherwise,
     * matching the two styles in updateFollowButton.
     */
    private void setFollowVisibility(int visible) {
        if (hasTitleBar()) {
            followLayout.setVisibility(visible);
        } else {
            followText.setVisibility(visible);
        }
    }

    /**
     * A blocked state overrides followState and shows "取消屏蔽". Otherwise 0 means not followed, and
     * any other value is shown as followed. The title-bar style also toggles the plus icon.
     */
    private void updateFollowButton(int followState) {
        if (hasTitleBar()) {
            if (blacklisted) {
                newFollowText.setText("取消屏蔽");
                newFollowText.setTextColor(SkinColors.getColor(R.color.news_user_home_follow));
                followLayout.setBackgroundDrawable(SkinColors.getDrawable(R.drawable.news_shape_user_home_follow));
                followAddIcon.setVisibility(View.GONE);
            } else if (followState == 0) {
                newFollowText.setText("关注");
                followAddIcon.setVisibility(View.VISIBLE);
                newFollowText.setTextColor(SkinColors.getColor(R.color.news_user_home_follow));
                followLayout.setBackgroundDrawable(SkinColors.getDrawable(R.drawable.news_shape_user_home_follow));
            } else {
                newFollowText.setText("已关注");
                followAddIcon.setVisibility(View.GONE);
                newFollowText.setTextColor(SkinColors.getColor(R.color.news_user_home_follow));
                followLayout.setBackgroundDrawable(SkinColors.getDrawable(R.drawable.news_shape_user_home_follow));
            }
        } else {
            if (blacklisted) {
                followText.setText("取消屏蔽");
                followText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
                followText.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_corner2_color10));
            } else if (followState == 0) {
                followText.setText("关注");
                followText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21_3));
                followText.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_corner2_color21_3));
            } else {
                followText.setText("已关注");
                followText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
                followText.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_corner2_color10));
            }
        }
    }

    /**
     * Null titles are ignored, and titles longer than 7 characters are cut. For example, a
     * 10-character title shows its first 7 characters followed by "...".
     */
    private void setTitleText(String title) {
        if(titleNameText == null || title == null)
            return;

        if (title.length() > 7) {
            title = title.substring(0, 7) + "...";
        }
        titleNameText.setText(title);
    }

    /**
     * While blocked, a tap unblocks through the bridge. Otherwise it calls the page's follow
     * function, whose name came from setFollowConfig, with no arguments.
     */
    private void onFollowClicked() {
        if (blacklisted) {
            removeFromBlackList();
            return;
        }
        webPresenter.executeJS(jsFollowFunc + "()");
    }

    /**
     * Re-reads the block and follow states from their shared managers on every resume, so changes
     * made on other screens show when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webPresenter != null) {
            webPresenter.onResume();

            blacklisted = BlackStateManager.getInstance().getStateByKey(new BlackStateManager.BlackBuilder(null, uid));
            //false:未关注, true:已关注
            boolean followed = FollowStateManager.getInstance().getStateByKey(new FollowStateManager.FollowBuilder(null, uid));
            followState = followed ? 1 : 0;
            updateFollowButton(followState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webPresenter != null) {
            webPresenter.onPause();
        }
    }

    /**
     * Releases the presenter and the loading drawable's resources when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webPresenter != null) {
            webPresenter.onDestroy();
        }
        if (loadingDrawable != null) {
            loadingDrawable.destroy();
        }
    }

    /**
     * Forwards the result so the presenter can handle results of activities started on the page's
     * behalf.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webPresenter != null) {
            webPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Requires the context to be a BaseActivity; it opens the login dialog, and
     * LoginReportCallback opens the report page afterwards.
     */
    private static void reportAfterLogin(Context context, String name) {
        ((BaseActivity)context).openLoginDialog(new LoginReportCallback(context, name));
    }

    /**
     * Opens the URL configured in GubaConfig.postGoneUrl through the generic "h5" route, with a
     * "关闭" left button.
     */
    private void openPostGoneH5() {
        String url = GubaConfig.postGoneUrl.get();
        Router.newBuilder("h5", "")
                .with("url", url)
                .with("leftBtn", "关闭")
                .navigate(getActivity());
    }

    /**
     * This route and the post routes below navigate with the application context, not the
     * fragment's activity.
     */
    private void openDraft() {
        Router.newBuilder("guba", "draft").navigate(AppContextHolder.getContext());
    }

    private void openPostArticle() {
        StartActivityUtils.startPostArticle(AppContextHolder.getContext());
    }

    private void openPost() {
        Router.newBuilder("guba", "post").navigate(AppContextHolder.getContext());
    }

    /**
     * Returns the bridge's answer only when the "IWebGuBaH5Methods" bridge exists and is a
     * BlackListManager; in all other cases it returns false.
     */
    public boolean isAddedToBlackList() {
        if (webPresenter != null) {
            BaseJsBridge jsBridge = webPresenter.getmWebH5JSPresenter().getBridge("IWebGuBaH5Methods");
            if (jsBridge != null && jsBridge instanceof BlackListManager) {
                return ((BlackListManager) jsBridge).getCFHUserIsAddToBlackList();
            }
        }
        return false;
    }

    /**
     * Delegates to the page's BlackListManager bridge with this uid, and does nothing if the
     * presenter or the bridge is missing.
     */
    public void addToBlackList() {
        if (webPresenter != null) {
            BaseJsBridge jsBridge = webPresenter.getmWebH5JSPresenter().getBridge("IWebGuBaH5Methods");
            if (jsBridge != null && jsBridge instanceof BlackListManager)
                ((BlackListManager) jsBridge).addToBlackNameList(uid);
        }
    }

    /**
     * The reverse of addToBlackList; it is used by the more-menu and by a follow tap while
     * blocked.
     */
    public void removeFromBlackList() {
        if (webPresenter != null) {
            BaseJsBridge jsBridgeWeb = webPresenter.getmWebH5JSPresenter().getBridge("IWebGuBaH5Methods");
            if (jsBridgeWeb != null && jsBridgeWeb instanceof BlackListManager){
                ((BlackListManager) jsBridgeWeb).removeFromBlackNameList(uid);
            }
        }
    }

    /**
     * Static nested callback, so it holds only the context and uid it is given, not the fragment.
     */
    private static class LoginReportCallback implements RouteCallback {
        private Context context;
        private String uid;

        LoginReportCallback(Context context, String uid) {
            this.context = context;
            this.uid = uid;
        }

        /**
         * After login, opens the report page only when JuBaoConfig.isNewPage is on, for example
         * reportH5Url + "?report_type=person&uid=42"; otherwise it does nothing.
         */
        @Override
        public void callBack(Bundle bundle) {
            if (this.context == null)
                return;

            if (JuBaoConfig.isNewPage.get()) {
                String targetUrl = GubaConfig.reportH5Url.get() + "?report_type=person&uid=" + uid;
                Router.newBuilder("h5", "")
                        .with("url", targetUrl)
                        .navigate(context);
            }
        }
    }

    /**
     * Built once from the first shareData the page sends, and read by the more-button listener.
     */
    protected SocialShareScene shareScene;

    /**
     * The presenter for this page: it receives the page's callbacks and turns them into changes to
     * the fragment's fields and views.
     */
    class UserHomeWebAppView extends SkinnableH5View implements IWebAppView, NewsStateListener, NewsDetailWebView {
        public UserHomeWebAppView(WebView webView, Bundle bundle) {
            super(webView, bundle);
        }

        @Override
        protected void initErrorLayout(FrameLayout container) {
            // The loading layout fills the error container. Status 0 means loading, 1 means retry,
            // and 2 is used when the layout should be hidden.
            loadingLayout = new NewsLoadingLayout(AppContextHolder.getContext());
            loadingLayout.setBlackTheme(SkinManager.getInstance() == SkinTheme.BLACK);
            container.addView(loadingLayout, new ViewGroup.LayoutParams(-1,-1));
            loadingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1: retry status, 0: loading status
                    if (loadingLayout.getStatus() == 1) {
                        loadingLayout.setStatus(0);
                        // A retry reloads homeUrl even when the first load used the configured
                        // personal host URL.
                        loadUrl(homeUrl);
                    }
                }
            });
            loadingLayout.setStatus(0);
        }

        private NewsLoadingLayout loadingLayout;

        /**
         * Shows the retry status when an error view is shown, and status 2 when it is hidden.
         */
        @Override
        protected void showErrorView(int visibility) {
            if(loadingLayout!=null){
                // An error switches to the retry status and gives a translucent
                // title bar 30% alpha so the controls stay visible over the error view.
                if(visibility == View.VISIBLE){
                    loadingLayout.setStatus(1);
                    if (translucentEnabled) {
                        setTitleBarAlpha(0.3f);
                    }
                }
                else {
                    loadingLayout.setStatus(2);
                }
            }
        }

        @Override
        public Activity getRootActivity() {
            return UserHomeH5Fragment.this.getActivity();
        }

        /**
         * Parses the page's info as JSON and passes it on for share data; malformed JSON is only
         * printed.
         */
        @Override
        public void onPageInfo(String result) {
            try {
                JSONObject json = new JSONObject(result);
                handleShareData(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Without a shareData object the more button stays hidden. Only the first call creates
         * shareScene, and the same img value is used for both thumbnails.
         */
        private void handleShareData(JSONObject json) {
            JSONObject shareDataObj = json.optJSONObject("shareData");
            if (shareDataObj == null)
                return;

            String callbackname = shareDataObj.optString("callbackname");

            String title = shareDataObj.optString("title");
            String thumbail = shareDataObj.optString("img");
            String digest = shareDataObj.optString("desc");
            String url = shareDataObj.optString("url");
            if (shareScene == null) {
                shareScene = new SocialShareScene(title, digest, url);
                shareScene.setQqThumbnailUrl(thumbail);
                shareScene.setThumbnail(thumbail);
            }

            rightBtn.setVisibility(View.VISIBLE);
        }

        /**
         * The title bar is the content view the base presenter works with.
         */
        @Override
        public View getContentView() {
            return titleBar;
        }

        /**
         * Only in translucent mode: the title bar takes the given background alpha, and the title
         * text takes its own alpha unless a subtitle exists, in which case it stays fully opaque.
         */
        @Override
        public void setScrollPosition(float currTitleBarBg, float currTitleName) {
            if (translucentEnabled) {
                //titlebar的背景
                setTitleBarAlpha(currTitleBarBg);
                //标题的透明
                if (hasTitleBar())
                    titleNameText.setAlpha(1);
                else
                    titleNameText.setAlpha(currTitleName);
            }
        }

        /**
         * Left empty, like the other empty overrides below, so these page callbacks have no effect
         * on this screen.
         */
        @Override
        public void getPreloadDetail(String result) {

        }

        @Override
        public void updateShareButton(boolean visible, String shareTitle, String content) {

        }

        @Override
        public void scrollToReply() {

        }

        @Override
        public void updatePreloadDetail(String result) {

        }

        /**
         * Exposes the base view's pull-to-refresh layout, which initViews uses to attach the
         * header handler.
         */
        @Override
        public H5PtrLayout getPtrLayout() {
            return getEmPtrLayout();
        }

        /**
         * true shows the loading status, and false sets status 2.
         */
        @Override
        public void setLoadingViewVisable(boolean visable) {
            if(loadingLayout != null){
                if(visable){
                    loadingLayout.setStatus(0);
                }else{
                    loadingLayout.setStatus(2);
                }
            }
        }

        @Override
        public void onTriggerPageAction(String action) {

        }

        @Override
        public void onHideCustomView() {

        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

        }

        /**
         * 更新标题栏
         * @param title 主标题
         * @param subTitle 子标题
         */
        @Override
        public void setTitleBar(String title, String subTitle) {
            // Both are stored first, because a non-empty subtitle turns on hasTitleBar and is what
            // updateTitleBar shows below the threshold.
            titleText = title;
            subTitleText = subTitle;

            if (!TextUtils.isEmpty(title))
                setTitleText(title);

            // When both are present, the subtitle is written last, so it is the text shown until
            // the page scrolls past the threshold.
            if (!TextUtils.isEmpty(subTitle))
                setTitleText(subTitle);
        }

        /**
         * 设置titlebar背景色
         * @param titleBarType 透明模式/白色模式
         */
        @Override
        public void setTitleBarType(IWebAppView.TitleBarType titleBarType) {
            // Ignores the requested type and always enters translucent mode.
            enterTranslucentMode();
        }

        @Override
        public void setTitle(IWebAppCommonView.TitleConfig mainTitle, IWebAppCommonView.TitleConfig subTitle) {

        }

        @Override
        public void showProgress(int progress) {

        }

        @Override
        public void onBackInfo(String result) {

        }

        @Override
        public void applyTitleBarType(IWebAppView.TitleBarType titleBarType) {
            // Ignores the requested type and always leaves translucent mode.
            exitTranslucentMode();
        }

        /**
         * JS方法
         * 初始化标题之后，设置滑动高度阈值，传入关注按钮对应的函数名称
         * @param scrollHeight 滑动阈值
         * @param jsFuncName 关注方法名
         * @param followState 关注状态 0-未关注 1-已关注
         */
        @Override
        public void setFollowConfig(int scrollHeight, String jsFuncName, int followState) {
            // Stores the threshold, the follow function name and the state, then redraws the
            // button at once.
            scrollThreshold = scrollHeight;
            jsFollowFunc = jsFuncName;
            UserHomeH5Fragment.this.followState = followState;
            updateFollowButton(UserHomeH5Fragment.this.followState);
        }

        /**
         * 更新关注状态
         * @param followState 0-未关注 1-已关注
         */
        @Override
        public void updateFollowState(int type, int followState) {
            // The type argument is ignored; only the new state is stored and shown.
            UserHomeH5Fragment.this.followState = followState;
            updateFollowButton(UserHomeH5Fragment.this.followState);
        }

        @Override
        public void onBlackStateChanged(boolean isBlacklisted) {
            // Stores the new block state and re-reads the follow state from FollowStateManager, so
            // the button shows the right label once a block is lifted.
            blacklisted = isBlacklisted;

            boolean followed = FollowStateManager.getInstance().getStateByKey(new FollowStateManager.FollowBuilder(null, uid));
            followState = followed ? 1 : 0;
            updateFollowButton(followState);
        }
    }

}
