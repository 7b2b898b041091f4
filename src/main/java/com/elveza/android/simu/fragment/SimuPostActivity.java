/*
 * Hosts a compose screen that shows either a two-tab editor (a post tab and a blog-article tab) or
 * a single forward editor, chosen by the post type read from the launching intent. onCreate
 * applies the skin theme, reads the intent, then builds the views, the title bar and the tabs in
 * that order, because tab setup writes to the title bar. The title bar's post button runs login
 * and real-name checks before sendPost hands the work to whichever fragment is visible. The
 * fragments are created lazily and kept, and the back key and activity results are routed to the
 * visible one. A banner at the top is refreshed on every resume to prompt for login or real-name
 * authentication.
 */
package com.elveza.android.simu.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.GubaInfoSearchAtFollowActivity;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.BlogPostFragment;
import com.elveza.android.gubainfo.fragment.ReferPostFragment;
import com.elveza.android.gubainfo.network.bean.BlogPostData;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.ui.GubaTabBarBase;
import com.elveza.android.gubainfo.ui.GubaTabBarRect;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.config.AccountConfig;
import com.elveza.config.GubaConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.passport.PassportDynConfigManager;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * The three editor fragments share this activity's title bar, progress dialog and back handling,
 * and their visibility decides where posting and results go.
 */
public class SimuPostActivity extends HttpListenerActivity {
    /**
     * Request code for the @-follow picker opened by openAtFollow; the result comes back through
     * onActivityResult to the visible fragment.
     */
    private static final int REQ_CODE_AT_FOLLOW = 107;
    public GTitleBar titleBar;
    private RelativeLayout loginHintLayout;
    private RelativeLayout mainLayout;
    private RelativeLayout referLayout;
    /**
     * Passed to the blog fragment when it is first created; it starts as true and nothing in this
     * class changes it.
     */
    private boolean isReply = true;
    /**
     * Index 0 is the post tab and index 1 the blog-article tab, matching the indexes handled in
     * the tab listener in initTabs.
     */
    private String[] tabTitles = { "帖子", "博客文章" };
    private ProgressDialog progressDialog;
    private boolean postOnly;
    private TextView loginText;//登陆提示
    private TextView loginHintText;//登陆的提示文案，控制色彩以适应黑白
    /**
     * 0 means a new post with tabs and 2 means a forward; other values get no tab-specific title
     * and no post dispatch in sendPost.
     */
    private int postType = 0;
    public String tid = "";
    public String hid = "";
    public String yid = "";
    private String stockId = "";
    private String stockName = "";
    /**
     * These values are copied into the forward fragment's arguments in initTabs when postType is
     * 2.
     */
    public String atText = "",
            postTitle = "",
            postText =
                    "",
            imgUrl = "";
    private String mainCode;
    /**
     * When blogUpdateId is non-empty, initTabs opens straight on the blog tab with the tab bar
     * hidden.
     */
    private String blogUpdateId, blogUpdateText; // 用于提交博客更新时传递的参数
    private boolean showFace;

    private ReferPostFragment referPostFragment;

    private SimuPostFragment simuPostFragment;
    private BlogPostFragment blogPostFragment;
    private BlogPostData blogDraftData;
    /**
     * While true, the post button only shows a "posting" toast, and back asks for confirmation
     * before closing.
     */
    public boolean isPosting = false;
    private boolean isBarPost;

    //监听返回键按下
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the activity is finishing, the key is consumed so that no fragment or dialog work
        // starts on a closing screen.
        if (isFinishing()) {
            return true;
        }
        // A repeat count of 0 reacts only to the first press, so holding the key does not close
        // panels and then the screen in one go.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (simuPostFragment != null && simuPostFragment.isVisible()) {
                // The first back press collapses the open bottom panel of the visible editor; only
                // a later press reaches handleBack.
                if (simuPostFragment.inputView.isBottomShowing()) {//在底部展开状态下关闭底部但不关闭Activity
                    simuPostFragment.inputView.hideBottom();
                    return true;
                }
            } else if (referPostFragment != null && referPostFragment
                    .isVisible()) {
                if (referPostFragment.gubaInputView
                        .isBottomShowing()) {
                    referPostFragment.gubaInputView.hideBottom();
                    return true;
                }
            } else if (blogPostFragment != null && blogPostFragment.isVisible()) {
                if (blogPostFragment.gubaInputView.isBottomShowing()) {
                    blogPostFragment.gubaInputView.hideBottom();
                    return true;
                }
            }
            // handleBack runs both when no fragment is visible and when the visible one has no
            // open panel; either way the key is consumed.
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first visible fragment, checked in the order blog, post, forward, receives the
        // result, such as the @-follow picker's answer.
        if (isBlogShowing()) {
            blogPostFragment.onActivityResult(requestCode, resultCode, data);
        } else if (isSimuPostShowing()) {
            simuPostFragment.onActivityResult(requestCode, resultCode, data);
        } else if (isReferShowing()) {
            referPostFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog while it is still attached keeps it from outliving its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView so that the inflated views
        // pick up the skin style.
        applyTheme();
        super.onCreate(savedInstanceState);
        // readIntent sets postType, which initTitleBar and initTabs both branch on, so it must run
        // before them.
        readIntent();
        setContentView(R.layout.activity_simu_post);
        initViews();
        initTitleBar();
        // initTabs calls titleBar.setTitleName2Line, so it has to come after initTitleBar has
        // assigned titleBar.
        initTabs();
    }

    private void initViews() {
        loginHintLayout = (RelativeLayout) findViewById(R.id.rl_login_hint);
        loginText = (TextView) findViewById(R.id.text_login);
        loginHintText = (TextView) findViewById(R.id.text_login_hint);
        // Only the white skin swaps the banner's image, colors and frame; other skins keep the
        // layout defaults.
        if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            findViewById(R.id.image_login_hint).setBackgroundResource(R.drawable
                    .login_hint_2x_whitemode);
            loginHintLayout.setBackgroundColor(getResources().getColor(R.color.guba_login_hint_bg_whitemode));
            loginText.setTextColor(getResources().getColor(R.color.guba_login_hint_text_color_whitemode));
            loginText.setBackgroundResource(R.drawable.guba_login_text_frame_whitemode);
            loginHintText.setTextColor(getResources().getColor(R.color.guba_login_hint_text_color_whitemode));
        }

        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        referLayout = (RelativeLayout) findViewById(R.id.refer_layout);

    }

    private void initTabs() {
        final GubaTabBarRect tabs = (GubaTabBarRect) findViewById(R.id.tabBar);
        // 转发帖不显示Tab
        if (postType == 2) {
            findViewById(R.id.viewLine).setVisibility(View.GONE);
            tabs.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            referLayout.setVisibility(View.VISIBLE);

            Bundle bundle = new Bundle();
            bundle.putString("AT_TEXT", atText);
            bundle.putString("POST_TITLE", postTitle);
            bundle.putString("POST_TEXT", postText);
            bundle.putString("IMG_URL", imgUrl);
            bundle.putString("stockId", stockId);
            bundle.putString("stockName", stockName);
            bundle.putString("TID", tid);
            bundle.putString("HID", hid);
            bundle.putString("YID", yid);
            // showReferPost is only called here, so the forward fragment is created and its
            // arguments set once per activity.
            showReferPost(bundle);
        } else {
            tabs.initTabs(tabTitles);
            // This listener is the only caller of showBlogFragment and showSimuPostFragment, so
            // tab selection alone creates and switches those fragments.
            tabs.setOnCheckedChangedListener(new GubaTabBarBase.CheckedChangedListener() {

                public void onCheckedChanged(View _tabView, int _index) {

                    // Selecting index 1 sends a tracking event before the blog fragment is shown;
                    // index 0 shows the post fragment without one.
                    if (_index == 1) {
                        Tracking.newEvent("ft.fbw", _tabView).send();
                        showBlogFragment();
                    } else if (_index == 0) {
                        showSimuPostFragment();
                    }
                }
            });
            // A blog draft, a blog update id or a bar post opens the blog tab and hides the tab
            // bar, so the user cannot switch to a plain post.
            if (blogDraftData != null || !TextUtils.isEmpty(blogUpdateId) || isBarPost) {
                tabs.setItemClicked(1);// 默认选中博客
                tabs.setVisibility(View.GONE);
                titleBar.setTitleName2Line("博客文章", getNickNameOrDefault());
            } else {
                // The post tab is the default; with postOnly the tab bar is also hidden, so the
                // blog tab cannot be reached.
                tabs.setItemClicked(0);
                if (postOnly) {
                    tabs.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from the login or binding pages updates the
        // banner and the title's nickname.
        if (isLogin()) {
            // A logged-in user without real-name authentication gets a banner whose tap opens a
            // list dialog with the report phone number as its content.
            if (needRealNameAuth()) {
                loginHintLayout.setVisibility(View.VISIBLE);
                loginText.setText(getString(R.string.gubainfo_btn_real_name_auth));
                loginHintText.setText(getString(R.string.guba_real_name_auth_hint));
                loginHintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Any exception while building or showing the dialog is swallowed, so
                            // the tap then does nothing.
                            String kefuPhone = AppConfigManager.getInstance().getReportPhone();
                            DialogUtils.showCustomTitleListDialog(SimuPostActivity.this,
                                    getString(R.string.real_name_auth_title_msg), kefuPhone, new
                                            CharSequence[]{
                                            Html.fromHtml("<font color='#ea5504'>" + getString(R.string.real_name_auth_item_phone) + "</font>"),
                                            getString(R.string.real_name_auth_item_bond)
                                    }, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                                            // Item 0 opens the H5 page for the passport BindMobile
                                            // URL and item 1 opens the trade-account binding URL
                                            // from getBindUrl; both use the same bind flags.
                                            switch (paramAnonymousInt) {
                                                case 0:
                                                    Intent statusIntent = ModuleRouter.getService(H5Host.class).createIntent(SimuPostActivity.this);
                                                    Bundle statusBundle = new Bundle();
                                                    statusBundle.putString("url", PassportDynConfigManager.getInstance().getUrl("BindMobile", (String) null));
                                                    statusBundle.putBoolean("bind_phone_no_activity", true);
                                                    statusBundle.putBoolean("bindtradeaccountcloase", true);
                                                    statusIntent.putExtras(statusBundle);
                                                    SimuPostActivity.this.startActivity(statusIntent);
                                                    break;
                                                case 1:
                                                    String str = SimuPostActivity.getBindUrl();
                                                    Intent intent2 = ModuleRouter.getService(H5Host.class).createIntent(SimuPostActivity.this);
                                                    Bundle localBundle2 = new Bundle();
                                                    localBundle2.putString("url", str);
                                                    localBundle2.putBoolean("bind_phone_no_activity", true);
                                                    localBundle2.putBoolean("bindtradeaccountcloase", true);
                                                    intent2.putExtras(localBundle2);
                                                    SimuPostActivity.this.startActivity(intent2);
                                                    break;
                                            }
                                            // The dialog is dismissed after either item starts its
                                            // page, and also for any other index.
                                            paramAnonymousDialogInterface.dismiss();
                                        }
                                    }, "取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                        } catch (Exception e) {

                        }
                    }
                });

            } else {
                //隐藏提示栏
                loginHintLayout.setVisibility(View.GONE);
            }
        } else {
            //设置为登录弹窗
            loginHintLayout.setVisibility(View.VISIBLE);
            // A logged-out user sees a login banner whose tap navigates to the login route with no
            // callback, so nothing is posted afterwards.
            loginText.setText(getString(R.string.gubainfo_btn_login));
            loginHintText.setText(getString(R.string.guba_login_hint));
            loginHintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.newBuilder("account", "login").navigate(SimuPostActivity.this);
                }
            });
        }

        // The title is rebuilt because getNickNameOrDefault may now return the nickname of a user
        // who has just logged in.
        if (postType == 0) {
            titleBar.setTitleName2Line(getString(R.string.ac_post_begin_discuss), getNickNameOrDefault());
        }
    }


    /**
     * Returns the account nickname when logged in, otherwise the "not logged in" string resource.
     */
    private String getNickNameOrDefault() {
        if (isLogin()) {
            return AccountManager.account.getNickName();
        }
        return getString(R.string.frg_personal_unload);
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) findViewById(R.id.title_guba_main_head);
        titleBar.setActivity(this);

        // postType 2 gets the fixed forward title; postType 0 gets the discuss title with the
        // nickname as its second line.
        if (postType == 0) {
            titleBar.setTitleName2Line(getString(R.string.ac_post_begin_discuss), getNickNameOrDefault());
        } else if (postType == 2) {
            titleBar.setTitleName(getString(R.string.gubainfo_listview_tv_forward));
        }

        int titleTextNormalColor = SkinManager.getCurrentTheme().equals(SkinTheme.WHITE) ? R.color
                .gubainfo_color_title_text2_whitemode : R.color.gubainfo_qa_color_title_text2;
        // The right-hand "post" text button is where every send starts.
        titleBar.setCustomRightText(titleTextNormalColor,
                getString(R.string.ac_post_post), 16,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Tracking depends on the screen: post-only or bar-post for new posts, and
                        // a release event for forwards.
                        if (postType == 0) {
                            if (postOnly) {
                                Tracking.newEvent("ft.fbtz", v).send();
                            } else if (isBarPost) {
                                Tracking.newEvent("bk.fbbk", v).send();
                            }
                        } else if (postType == 2) {
                            Tracking.newEvent("guba.zhuanfa.release", (View) null).send();
                        }
                        if (!isPosting) {
                            // When the user is not logged in, ensureLoggedIn shows the login
                            // dialog and returns true, so the click stops here; the login callback
                            // resumes posting later.
                            if (isBlogShowing() && ensureLoggedIn()) {
                                return;
                            }

                            if (ensureLoggedIn()) {
                                return;
                            }

                            // When startRealNameFlow returns false, the post is sent at once;
                            // otherwise it gets selfEventListener, whose dealSelfEvent calls
                            // sendPost.
                            if (!BindPhoneHelper.startRealNameFlow(SimuPostActivity.this, GubaConfig.isBindPhoneTipType.get(), AppConfigManager.getInstance().getReportPhone(), selfEventListener)) {
                                sendPost();
                            }
                        } else {
                            EMToast.show(R.string.ac_post_posting_remind);
                        }
                    }
                });
        // At this point initTabs has not yet run, so referPostFragment is null: postType 0 starts
        // with the button disabled, and postType 2 starts with it enabled.
        if (postType != 2 && (referPostFragment == null || !referPostFragment.isVisible() || TextUtils.isEmpty(referPostFragment.edtContent.getText().toString
                ()))) {
            // For new posts, the blog fragment's editChangedListener later enables the button when
            // its content is valid.
            titleBar.setCustomRightButtonENable(false);
        } else {
            titleBar.setCustomRightButtonENable(true);
        }

        titleBar.setRightButtonVisibility(View.VISIBLE);
        // The title bar's back button goes through the same confirmation path as the hardware back
        // key.
        titleBar.setLeftSpecialButtonClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                handleBack();
            }
        });
    }

    /**
     * Shows the main layout and hides the other tab's fragment, keeping the existing blog fragment
     * so its text survives tab switches.
     */
    private void showBlogFragment() {
        mainLayout.setVisibility(View.VISIBLE);
        referLayout.setVisibility(View.GONE);
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        hideFragments(mFragmentTransaction);
        // On first creation the fragment gets its edit listener, the draft, the update id and
        // text, and the reply flag before it is added.
        if (blogPostFragment == null) {
            blogPostFragment = new BlogPostFragment();
            blogPostFragment.setOnEditChangedListener(editChangedListener);
            blogPostFragment.setBlogDraftData(blogDraftData);
            blogPostFragment.setBlogUpdateData(blogUpdateId, blogUpdateText);
            blogPostFragment.setIsReply(isReply);
            mFragmentTransaction.add(R.id.main_layout, blogPostFragment);
        } else {
            mFragmentTransaction.show(blogPostFragment);
        }
        mFragmentTransaction.commit();
    }

    /**
     * Mirrors showBlogFragment for the post tab; mainCode and showFace reach the fragment only
     * through its arguments.
     */
    private void showSimuPostFragment() {
        mainLayout.setVisibility(View.VISIBLE);
        referLayout.setVisibility(View.GONE);
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        hideFragments(mFragmentTransaction);
        if (simuPostFragment == null) {
            simuPostFragment = new SimuPostFragment();
            Bundle bundle = new Bundle();
            bundle.putString("intent_main_code", mainCode);
            bundle.putBoolean("intent_is_show_face", showFace);
            simuPostFragment.setArguments(bundle);
            mFragmentTransaction.add(R.id.main_layout, simuPostFragment);
        } else {
            mFragmentTransaction.show(simuPostFragment);
        }
        mFragmentTransaction.commit();
    }

    /**
     * Uses replace rather than add, so the refer container holds only this fragment.
     */
    private void showReferPost(Bundle bundle) {
        if (referPostFragment == null) {
            referPostFragment = new ReferPostFragment();
        }
        referPostFragment.setArguments(bundle);
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.refer_layout, referPostFragment);
        mFragmentTransaction.commit();
    }

    /**
     * Back closes the screen immediately unless a post is in progress, in which case the user must
     * confirm.
     */
    protected void handleBack() {
        if (isPosting) {
            showExitConfirm();
        } else {
            finish();
        }
    }

    /**
     * Confirming finishes the activity even though the post is still in progress; cancelling only
     * closes the dialog.
     */
    private void showExitConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.ac_alter_personal_remind_title));
        builder.setMessage(getString(R.string.ac_post_confirm_close_remind))
                .setCancelable(true)
                .setPositiveButton(
                        getString(R.string.gubainfo_double_dialog_tv_sure),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SimuPostActivity.this.finish();
                            }
                        })
                .setNegativeButton(getString(R.string.gubainfo_btn_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        builder.create().show();
    }

    /**
     * Dispatches the send to the visible editor: the blog tab first, then by postType for the post
     * or forward fragment.
     */
    public void sendPost() {
        try {
            if (isBlogShowing()) {
                // When checkCanSend is false, nothing is sent and the method still returns, so a
                // blog never falls through to the post path.
                if (blogPostFragment.checkCanSend()) {
                    // The reply flag comes from the blog input view's checkbox, and the screen
                    // closes right after send is called.
                    blogPostFragment.send(blogPostFragment.gubaInputView.isReplyChecked());
                    if (!isFinishing()) {
                        finish();
                    }
                }
                return;
            }
        } catch (Exception e) {
            // An exception in the blog path is logged and execution falls through to the postType
            // dispatch below.
            e.printStackTrace();
        }
        //最新发布的帖子
        if (postType == 0) {
            simuPostFragment.doPost();
        } else if (postType == 2) {//转发的帖子
            referPostFragment.refMainPost();
        }
    }

    /**
     * 从上一级Activity读取需要传递的参数
     */
    protected void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to defaults: not post-only, postType 0, no main code, face
            // panel off.
            postOnly = intent.getBooleanExtra("intent_post_only", false);
            postType = intent.getIntExtra("intent_type_post", 0);
            mainCode = intent.getStringExtra("intent_main_code");
            showFace = intent.getBooleanExtra("intent_is_show_face", false);
        }

    }

    @Override
    public void startProgress() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.ac_post_posting_remind));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    public boolean closeProgress() {
        if (isFinishing()) {
            return false;
        }
        if (progressDialog == null) {
            return false;
        } else {
            progressDialog.dismiss();
            return true;
        }
    }

    /**
     * 判断是否显示博客界面
     */
    private boolean isBlogShowing() {
        // Visibility comes from the fragment manager, so a created but hidden fragment counts as
        // not showing.
        return blogPostFragment != null
                && blogPostFragment.isVisible();
    }

    /**
     * 是否显示模拟比赛界面
     */
    private boolean isSimuPostShowing() {
        return simuPostFragment != null
                && simuPostFragment.isVisible();
    }

    /**
     * 是否显示发表转发帖界面
     */
    private boolean isReferShowing() {
        return referPostFragment != null
                && referPostFragment.isVisible();
    }

    /**
     * Shared by the blog fragment: it toggles whether the post button is enabled and opens the
     * @-follow picker when "@" is inserted.
     */
    private BlogPostFragment.EditChanged editChangedListener = new BlogPostFragment.EditChanged() {//发表按钮设置是否可点击

        public void onEditChanged(boolean isValid) {
            if (titleBar != null) {
                titleBar.setCustomRightButtonENable(isValid);
            }
        }

        @Override
        public void onAtInsert() {
            openAtFollow();
        }
    };

    /**
     * Logged-out users get no picker, so an @ insert is silently ignored until login.
     */
    private void openAtFollow() {
        if (isLogin()) {
            startActivityForResult(new Intent(SimuPostActivity.this,
                    GubaInfoSearchAtFollowActivity.class), REQ_CODE_AT_FOLLOW);
        }
    }

    //点击tab的时候隐藏其他的tab对应的fragment
    public void hideFragments(FragmentTransaction mFragmentTransaction) {
        if (simuPostFragment != null) {
            mFragmentTransaction.hide(simuPostFragment);
        }
        if (blogPostFragment != null) {
            mFragmentTransaction.hide(blogPostFragment);
        }
    }

    /**
     * Returns false when logged in; otherwise it shows the login dialog and returns true at once,
     * before the user has chosen anything.
     */
    public boolean ensureLoggedIn() {
        if (isLogin()) {
            return false;
        }

        DialogUtil2.showAlertDialog(SimuPostActivity.this, null, "温馨提示", "您尚未登录。为了营造更好的社区环境，您需要登录账号后才能发帖。", "立即登录/注册", new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                //登陆后继续进行发帖的操作
                Router.newBuilder("account", "login").with("callback", new RouteCallback() {
                    @Override
                    public void callBack(Bundle data) {
                        // The callback may arrive after the screen has closed, and in that case it
                        // does nothing.
                        if (SimuPostActivity.this == null || SimuPostActivity.this.isFinishing()) {
                            return;
                        }
                        // Returning from login without actually logging in leaves the screen
                        // unchanged and posts nothing.
                        if (!AccountManager.isLoggedIn()) {
                            return;
                        }
                        // Posting resumes on whichever fragment is visible. The blog posts unless
                        // its bind-phone dialog is open. The post fragment first goes through the
                        // real-name flow with its own listener, the forward with selfEventListener.
                        if (isBlogShowing()) {
                            if (!blogPostFragment.isOpenBindPhoneDialog()) {
                                blogPostFragment.postBlog();
                            }
                        } else if (isSimuPostShowing()) {
                            String kefuPhone = AppConfigManager.getInstance().getReportPhone();
                            int bindType = GubaConfig.isBindPhoneTipType.get();
                            if (!BindPhoneHelper.startRealNameFlow(SimuPostActivity.this, bindType, kefuPhone, simuPostFragment.loginEventListener)) {
                                simuPostFragment.doPost();
                            }
                        } else if (isReferShowing()) {
                            String kefuPhone = AppConfigManager.getInstance().getReportPhone();
                            int bindType = GubaConfig.isBindPhoneTipType.get();
                            if (!BindPhoneHelper.startRealNameFlow(SimuPostActivity.this, bindType, kefuPhone, selfEventListener)) {
                                referPostFragment.refMainPost();
                            }
                        }
                    }
                }).navigate(SimuPostActivity.this);
            }
        }, null, null, "取消", null);
        return true;
    }

    //是否需要显示实名认证提示栏
    public boolean needRealNameAuth() {
        // All three conditions must hold: a non-real-name account, the reset switch on, and not a
        // forward, so forwards never show the auth banner.
        return AccountManager.account.isNonRealNameUser() && AccountConfig.userResetSwitch.get() && (postType != 2);
    }

    /**
     * Appends "?delaytell=delay" to the configured URL once: "abc" becomes "abc?delaytell=delay",
     * a URL already ending that way is unchanged, and a blank value is returned as-is.
     */
    private static String getBindUrl()
    {
        String url = AccountConfig.bindTradeAccountForSociety.get();
        if ((StringUtil.isNotBlank(url)) &&(!url.endsWith("?delaytell=delay")))
        {
            url = url + "?delaytell=delay";
        }
        return url;
    }

    /**
     * Handed to the real-name flow so that, when it reports back, posting re-enters sendPost and
     * is dispatched again.
     */
    BindPhoneHelper.SelfEventListener selfEventListener = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
            sendPost();
        }
    };


    /**
     * Picks the style from the current skin: white and black get their own styles, and any other
     * skin gets the default.
     */
    public void applyTheme() {
        if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            setTheme(R.style.GubaPostNoBackgroundWhiteMode);
        } else if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
            setTheme(R.style.GubaPostNoBackgroundBlackMode);
        } else {
            setTheme(R.style.GubaPostNoBackground);
        }
    }
}
