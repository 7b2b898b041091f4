/*
 * Hosts two bottom tabs, "find" and "dynamic", as child fragments inside fl_content, and changes
 * the title bar's right-hand actions to match the active tab. onCreate reads the showFragmentType
 * argument to pick the starting tab. onCreateView then builds the title bar and tabs and calls
 * switchTab, which marks the selected tab and adds or shows its child in one synchronous
 * transaction while hiding the other child. currentTab is shared by the title bar setup, the tab
 * click handlers and the login callback, so it must be set before any of them reads it. Entering
 * the dynamic tab requires a logged-in account; otherwise a login dialog opens and its callback
 * finishes the switch.
 */
package com.elveza.android.cfh.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.cfh.activity.WeakRefRefreshListener;
import com.elveza.android.cfh.popup.CfhAddPopup;
import com.elveza.android.cfh.search.CFHSearchActivity;
import com.elveza.android.content.R;
import com.elveza.android.dialog.DialogItemClickListener;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.format.ScreenshotUtil;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.share.QRCodeShareDialogBuilder;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.QAConfig;
import com.elveza.config.ShareConfig;
import com.elveza.launcher.spi.WebViewCallback;

import java.util.Arrays;

import skin.lib.SkinManager;

/**
 * 财富号首页
 */
public class CFHHomeFragment extends ContentBaseFragment implements RefreshParent {
    /**
     * Each tag serves both as a currentTab value and as the FragmentManager tag of that tab's
     * child, so findFragmentByTag(currentTab) returns the visible child.
     */
    private static final String FRAGMENT_TAG_FIND = "find";
    private static final String FRAGMENT_TAG_DYNAMIC = "dynamic";

    private RelativeLayout mainLayout;
    private EMTitleBar titleBar;

    private LinearLayout findLayout;
    private LinearLayout dynamicLayout;

    private TextView findText;
    private TextView dynamicText;

    private ImageView addIcon;
    private CfhAddPopup postDialog;

    private ImageView findIcon;
    private ImageView dynamicIcon;

    /**
     * Starts on find. onCreate may change it to dynamic before the views exist, and switchTab
     * rewrites it on every tab change.
     */
    private String currentTab = FRAGMENT_TAG_FIND;
    /**
     * Argument key under which newInstance stores the page type and onCreate reads it back.
     */
    private static final String FRAGMENT_CFH = "show_fragment";
    /**
     * 页面类型，默认0；为1或2时直接进入动态页面
     */
    private int showFragmentType = 0;

    /**
     * Passing 1 or 2 makes the home open on the dynamic tab. Any other value opens on find and
     * also enables the guide bar when the value is 0.
     */
    public static CFHHomeFragment newInstance(int showFragmentType) {
        CFHHomeFragment fragment = new CFHHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_CFH, showFragmentType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, so arguments without this key keep the
        // default find tab.
        Bundle bundle = getArguments();
        if (bundle != null) {
            showFragmentType = bundle.getInt(FRAGMENT_CFH);
        }
        // Both 1 and 2 select dynamic. The value is also passed on unchanged to CFHDynamicFragment
        // when that child is created.
        if(showFragmentType == 1){
            currentTab = FRAGMENT_TAG_DYNAMIC;
        }else if (showFragmentType == 2){
            currentTab = FRAGMENT_TAG_DYNAMIC;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cfh_home, container, false);
        this.initViews(view);
        return view;
    }

    /**
     * The title bar and tab views must exist before switchTab runs, because updateTabSelection
     * writes to the tab views.
     */
    private void initViews(View view) {
        mainLayout = (RelativeLayout) view.findViewById(R.id.rl_main_layout);

        // initTitleBar reads the currentTab chosen in onCreate to decide which right-hand actions
        // to install.
        initTitleBar(view);
        initBottomTabs(view);

        switchTab(currentTab);
    }

    private void initTitleBar(View view) {
        titleBar = (EMTitleBar) view.findViewById(R.id.title_bar);

        titleBar.getTitleCtv().setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleBar.setTitleText(StringResUtil.getString(R.string.news_cfh));
        titleBar.setDividerColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
        titleBar.setRightDrawable(R.drawable.cfh_icon_search, 22, 22);
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.clickEvent("view.cfh.sousuo",v).send();
                startActivity(new Intent(getActivity(), CFHSearchActivity.class));
            }
        });

        // On find, search is the primary action and share the secondary. On dynamic, share takes
        // the primary slot and the secondary slot is hidden.
        if (currentTab.equals(FRAGMENT_TAG_FIND)) {
            showSearchAction();
        } else {
            showShareAction();
        }
    }

    /**
     * Search action for the find tab: replaces the primary button's icon and listener, and adds
     * share as a visible secondary button.
     */
    private void showSearchAction() {
        titleBar.setRightDrawable(R.drawable.cfh_icon_search, 22, 22);
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.clickEvent("view.cfh.sousuo",v).send();
                //搜索
                startActivity(new Intent(getActivity(), CFHSearchActivity.class));
            }
        });
        titleBar.setRightSecondaryDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.cfh_icon_share), 22, 22);
        titleBar.setRightSecondaryCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the button for 300 ms so that a double tap opens only one share dialog.
                ViewClickUtil.disableClickTemporarily(v, 300);
                //分享
                showShareDialog();
            }
        });
        titleBar.showRightSecondaryCtv();
    }

    /**
     * Share action for the dynamic tab: hides the secondary button and moves share onto the
     * primary button.
     */
    private void showShareAction() {
        titleBar.hiddenRightSecondaryCtv();
        titleBar.setRightDrawable(R.drawable.cfh_icon_share, 22, 22);
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 300);
                //分享
                showShareDialog();
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void showShareDialog() {
        try {
            // getActivity is null while the fragment is detached; in that case no dialog is shown.
            if (getActivity() == null) {
                return;
            }
            // The activity's whole content view is captured as the bitmap that the QR share dialog
            // shows.
            View content = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            Tracking.clickEvent("cfh.fenxiang", titleBar).send();
            new QRCodeShareDialogBuilder(getActivity())
                    .setShareTypes(ScreenshotUtil.sizes)
                    .setBitmap(ScreenshotUtil.capture(Arrays.asList(content)))
                    .setShareClickListener(new DialogItemClickListener() {
                        @Override
                        public void onClick(int type) {
                            // Starts with the generic event id. Only the type codes listed below
                            // replace it, so any other type is tracked as "cfh.fenxiang".
                            String eventId = "cfh.fenxiang";
                            switch (type) {
                                case 1:
                                    eventId = "cfh.fenxiang.weixin";
                                    break;
                                case 2:
                                    eventId = "cfh.fenxiang.pyq";
                                    break;
                                case 3:
                                    eventId = "cfh.fenxiang.weibo";
                                    break;
                                case 5:
                                    eventId = "cfh.fenxiang.qq";
                                    break;
                                case 6:
                                    eventId = "cfh.fenxiang.qqkj";
                                    break;
                                case 12:
                                    eventId = "cfh.fenxiang.download";
                                    break;
                            }
                            Tracking.clickEvent(eventId, titleBar).send();
                        }
                    })
                    .setWithImage(false)
                    .setUrl(ShareConfig.getQrShareUrlWithType(801, 1))
                    .setTitle("扫描或长按二维码")
                    .setSubtitle("下载示例APP")
                    .setLogoTheme(3)
                    .show();
        } catch (Exception e) {
            // Any exception while capturing the screen or building the dialog is logged and
            // reported by a toast instead of crashing the page.
            e.printStackTrace();
            EMToast.show("分享失败，请稍后再试");
        }
    }

    private void initBottomTabs(View view) {
        //初始化控件
        findLayout = (LinearLayout) view.findViewById(R.id.ll_find);
        dynamicLayout = (LinearLayout) view.findViewById(R.id.ll_dynamic);

        findText = (TextView) view.findViewById(R.id.tv_find);
        dynamicText = (TextView) view.findViewById(R.id.tv_dynamic);

        addIcon = (ImageView) view.findViewById(R.id.iv_add);

        findIcon = (ImageView) view.findViewById(R.id.iv_find);
        dynamicIcon = (ImageView) view.findViewById(R.id.iv_dynamic);

        //绑定监听器
        findLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locks the tab for 1 s so rapid taps cannot start overlapping switches and
                // refreshes.
                ViewClickUtil.disableClickTemporarily(findLayout, 1000);
                // Tapping find while already on find skips the switch and only refreshes. From
                // dynamic, it swaps the title actions first and then switches.
                if (currentTab.equals(FRAGMENT_TAG_DYNAMIC)) {
                    //切换到发现
                    showSearchAction();
                    switchTab(FRAGMENT_TAG_FIND);
                }
                // switchTab commits synchronously, so this lookup finds a child added just above.
                // Tapping the active tab therefore acts as a refresh of its content.
                Fragment f = getChildFragmentManager().findFragmentByTag(currentTab);
                if (f instanceof RefreshChild) {
                    ((RefreshChild) f).onRefresh();
                }
            }
        });

        dynamicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.clickEvent("cfh.faxian.dongtai.btn",view).send();
                ViewClickUtil.disableClickTemporarily(dynamicLayout, 1000);
                // The switch to dynamic happens here only if the user is logged in. Otherwise
                // routeCallback performs it after login.
                if (currentTab.equals(FRAGMENT_TAG_FIND)) {
                    //切换到动态
                    if(BaseActivity.isLogin()){
                        //如果已登录则直接展示
                        showShareAction();
                        switchTab(FRAGMENT_TAG_DYNAMIC);
                    }else{
                        //获取不到登录信息弹登录框
                        FragmentActivity activity = getActivity();
                        // The cast assumes the host activity is a BaseActivity; any other host
                        // would throw ClassCastException.
                        if (activity != null) {
                            ((BaseActivity) activity).openLoginDialog(routeCallback);
                        }
                    }
                }
                // When the login dialog was opened instead, currentTab is still find, so this
                // refreshes the find child.
                Fragment f = getChildFragmentManager().findFragmentByTag(currentTab);
                if (f instanceof RefreshChild) {
                    ((RefreshChild) f).onRefresh();
                }
            }
        });

        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.clickEvent("cfh.faxian.fabu.btn",view).send();
                postArticle();
            }
        });
        if(showFragmentType == 0){
            //仅默认页面类型时展示引导
            showGuideBar(view);
        }
    }

    /**
     * Receives the result of the login dialog opened from the dynamic tab. It switches only when
     * the account is then logged in.
     */
    private RouteCallback routeCallback = new RouteCallback() {
        @Override
        public void callBack(Bundle bundle) {
            //登录回调
            if (!AccountManager.isLogin()) {
                return;
            }
            Activity activity = getActivity();
            // The callback can arrive after the activity has started finishing. It returns there
            // so no tab change or transaction runs on a closing host.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            //登录成功切换到动态
            showShareAction();
            switchTab(FRAGMENT_TAG_DYNAMIC);
        }
    };

    /**
     * Opens the posting entry point. The QA flag decides between the add popup and starting the
     * post-article screen directly.
     */
    private void postArticle() {
        final Activity activity = this.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (QAConfig.isStockPostQAOn.get()) {
            // The popup is created once and reused on later taps. The isShowing check keeps a
            // second tap from showing it twice.
            if (postDialog == null) {
                postDialog = new CfhAddPopup(activity);
            }
            if (!activity.isFinishing() && !postDialog.isShowing()) {
                postDialog.showOnWindow(activity);
            }
        } else {
            StartActivityUtils.startPostArticle(activity);
        }
    }

    private void showGuideBar(View view) {
        if (getActivity() == null) {
            return;
        }
        // The guide views are attached to the activity's content view rather than this fragment's
        // layout, so they overlay the whole screen.
        ViewGroup contentView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        View fakeTopBar = view.findViewById(R.id.fake_top_bar);
        WebViewCallback webViewCallback = ModuleRouter.getService(WebViewCallback.class);
        // The fake top bar appears only when isExternal is true for this key, and the click
        // listener passed in hides it again. The icon attach below runs in either case.
        if (webViewCallback.isExternal("CAIFUH001")) {
            fakeTopBar.setVisibility(View.VISIBLE);
            // The title bar height is passed as a pixel offset.
            webViewCallback.attachUrlWithClick(contentView, "CAIFUH001", (int) getResources().getDimension(R.dimen.titlebar_height), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fakeTopBar.setVisibility(View.GONE);
                }
            });
        }
        webViewCallback.attachUrlWithIcon(contentView, "CAIFUH001", ScreenUtils.dpToPx(65.0F));
    }

    /**
     * 切换tab
     *
     * @param tag tab标识
     */
    private void switchTab(String tag) {
        // currentTab is updated before the null check, so it holds the requested tab even if no
        // transaction runs.
        currentTab = tag;
        FragmentManager fm = getChildFragmentManager();
        if (fm == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        // 设置底部按钮状态
        updateTabSelection(currentTab);
        // 如果Fragment之前没有创建，则新建并添加到界面上
        showOrAddFragment(fm, currentTab, ft);
        hideOtherFragment(fm, ft, currentTab);
        // commitNow applies the transaction immediately, so the click handlers' findFragmentByTag
        // sees the child right away. AllowingStateLoss lets it run even after the state was saved,
        // as can happen when the login callback arrives.
        ft.commitNowAllowingStateLoss();
    }

    /**
     * Each tab's text and icon are selected only when the tag matches that tab.
     */
    private void updateTabSelection(String tag) {
        findText.setSelected(tag.equals(FRAGMENT_TAG_FIND));
        findIcon.setSelected(tag.equals(FRAGMENT_TAG_FIND));
        dynamicText.setSelected(tag.equals(FRAGMENT_TAG_DYNAMIC));
        dynamicIcon.setSelected(tag.equals(FRAGMENT_TAG_DYNAMIC));
    }

    /**
     * Looks up the child by tag and creates and adds it on first use. Later calls reuse the
     * existing instance, so each tab keeps its state while it is hidden.
     */
    private void showOrAddFragment(FragmentManager fm, String tag, FragmentTransaction ft) {
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            Bundle bundle = new Bundle();
            if (FRAGMENT_TAG_FIND.equals(tag)) {
                // 发现
                RefreshChild findFragment = new CFHFindFragment();
                fragment = this.prepareChildFragment(findFragment);
                // The find child is told it is not nested.
                bundle.putBoolean("isNested", false);
                fragment.setArguments(bundle);

            } else if (FRAGMENT_TAG_DYNAMIC.equals(tag)) {
                // 动态
                RefreshChild dynamicFragment = CFHDynamicFragment.newInstance(showFragmentType);
                fragment = this.prepareChildFragment(dynamicFragment);

            }
            ft.add(R.id.fl_content, fragment, tag);

        }
        // A newly created child is not added until the commit, so show runs only for a child that
        // already existed and may have been hidden by an earlier switch.
        if (fragment != null && fragment.isAdded()) {
            ft.show(fragment);
        }
    }

    /**
     * Registers this home as the child's refresh parent through a WeakRefRefreshListener, then
     * returns the child's Fragment for the transaction.
     */
    private Fragment prepareChildFragment(RefreshChild child) {
        child.onSetRefreshParent(new WeakRefRefreshListener(this));

        return child.getFragment();
    }

    private void hideOtherFragment(FragmentManager fm, FragmentTransaction ft, String tag) {
        // Maps the active tag to the other tab's tag, so only the tab being left is hidden.
        // Nothing is hidden if that child was never created.
        if (FRAGMENT_TAG_FIND.equals(tag)) {
            tag = FRAGMENT_TAG_DYNAMIC;
        } else if (FRAGMENT_TAG_DYNAMIC.equals(tag)) {
            tag = FRAGMENT_TAG_FIND;
        }
        Fragment other = fm.findFragmentByTag(tag);
        if (other != null) {
            ft.hide(other);
        }
    }

    @Override
    public void onRefreshCompleted(RefreshChild child, boolean succeed) {
    }
}
