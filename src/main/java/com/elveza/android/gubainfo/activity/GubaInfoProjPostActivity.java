/*
 * Hosts the posting screen and shows one of three editor fragments: a plain post editor, a blog
 * editor, or a refer/forward editor. The choice comes from the launching Intent's extras, and the
 * activity routes the title-bar send button, the back key and activity results to whichever editor
 * is visible. onCreate applies the skin theme and copies the extras into fields. It then inflates
 * the layout, builds the login banner, configures the title bar and finally attaches the fragment.
 * initTabBar must come after initTileBar because the blog branch writes the title bar, and both
 * read TYPE_POST filled by getIntentData. A send passes a login check and a
 * real-name/phone-binding flow before reaching the visible fragment.
 */
package com.elveza.android.gubainfo.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.BlogPostFragment;
import com.elveza.android.gubainfo.fragment.PostFragment;
import com.elveza.android.gubainfo.fragment.ReferPostFragment;
import com.elveza.android.gubainfo.network.bean.BlogPostData;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.ui.GTitleBar;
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
import com.elveza.android.util.log.Logger3;
import com.elveza.config.AccountConfig;
import com.elveza.config.GubaConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.passport.PassportDynConfigManager;
import com.elveza.stock.bean.Stock;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 发帖
 */
public class GubaInfoProjPostActivity extends HttpListenerActivity {
    public static final String INTENT_AT_TEXT = "intent_at_text";
    public static final String INTENT_POST_TITLE = "intent_post_title";
    public static final String INTENT_POST_TEXT = "intent_post_text";
    public static final String INTENT_IMG_URL = "intent_img_url";
    public static final String IS_FROM_FAST_POST = "is_from_fast_post";
    public static final String IS_FROM_HOME = "is_from_home";
    public static final String STOCK_EXCHANGE_CODE = "stock_exchange_code";

    public static final String INTENT_ARTI_TID = "intent_arti_tid";
    public static final String INTENT_ARTI_HID = "intent_arti_hid";
    public static final String INTENT_ARTI_YID = "intent_arti_yid";

    public static final String INTENT_CONTENT_TYPE = "intent_content_type";

    public static final String INTENT_BLOG_ONLY = "intent_blog_only";
    public static final String INTENT_POST_ONLY = "intent_post_only";

    public static final String INTENT_TYPE_POST = "intent_type_post";

    /**
     * Intent Guba
     */
    public static final String INTENT_GUBA_CODE = "intent_guba_code";

    /**
     * Intent GubaName
     */
    public static final String INTENT_GUBA_NAME = "intent_guba_name";

    /**
     * Intent Guba Type
     */
    public static final String INTENT_GUBA_TYPE = "intent_guba_type";

    /**
     * Static, so it is shared by every instance. It is assigned only in the non-draft branch of
     * getIntentData, where a launch without INTENT_GUBA_TYPE overwrites it with null.
     */
    public static String TYPE;

    /**
     * 普通发帖
     */
    public static final int TYPE_POST_MAIN = 0;

    /**
     * 楼层内引用 || 回复楼主
     */
    public static final int TYPE_POST_REFER = 2;

    public static final String INTENT_TOPIC_ID = "intent_topic_id";
    public static final String INTENT_TOPIC_NAME = "intent_topic_name";

    public static final String INTENT_FROM = "intent_from";

    /**
     * 草稿箱数据
     */
    public static final String INTENT_DRAFTS_DATA = "intent_drafts_data";

    public static final String INTENT_DRAFTS_BLOG_DATA = "intent_drafts_blog_data";

    /**
     * Request codes for child screens. onActivityResult does not filter on them; it hands every
     * result to the visible fragment, and 107 is the code onAtInsert uses.
     */
    public static final int INTENT_REQUEST_CODE_ADD_STOCK = 113;
    public static final int INTENT_REQUEST_CODE_ADD_STOCK_INSERT = 114;

    public static final int INTENT_REQUEST_CODE_AT_FOLLOW_SEARCH = 101;
    public static final int INTENT_REQUEST_CODE_AT_FOLLOW_SEARCH_INSERT = 107;

    public static final int INTENT_REQUEST_CODE_GET_PHOTO = 111;
    public static final int INTENT_REQUEST_CODE_TOPIC_ADD = 112;
    public static final int INTENT_REQUEST_CODE_TOPIC_SEARCH = 108;
    public static final int INTENT_REQUEST_CODE_POST_STOCK = 115;

    public static final String INTENT_BLOG_POST_ID = "intent_update_blog_id";
    public static final String INTENT_BLOG_POST_TITLE = "intent_update_blog_title";
    public static final String INTENT_BLOG_POST_ENABLE_REPLY = "intent_update_blog_enable_reply";

    public static final String INTENT_SHOW_POST_STOCK_DRAFT_LAYOUT = "intent_show_post_stock_draft_layout";

    private ProgressDialog mDiaPosting;

    /**
     * Mode flag that initTileBar, initTabBar and performClickSend branch on. It comes from the
     * draft's post type or from INTENT_TYPE_POST, and any value other than TYPE_POST_REFER ends up
     * showing the plain post fragment in initTabBar.
     */
    private int TYPE_POST = TYPE_POST_MAIN;

    /**
     * Starts empty. The non-draft branch of getIntentData maps a missing code or name extra to ""
     * rather than null; the draft branch takes whatever the draft returns.
     */
    private String stockId = "";

    private String stockName = "";

    /**
     * TID, HID and YID come from the draft or from the INTENT_ARTI_* extras and only reach the
     * refer fragment's bundle. In the non-draft branch a missing extra leaves them null, not
     * empty.
     */
    public String TID = "";

    public String HID = "";

    public String YID = "";

    /**
     * AT_TEXT, POST_TITLE, POST_TEXT and IMG_URL are filled the same way as the ids above and are
     * likewise passed only in refer mode.
     */
    public String AT_TEXT = "";

    public String POST_TITLE = "";

    public String POST_TEXT = "";

    public String IMG_URL = "";

    /**
     * 正在发贴
     */
    public boolean isSending = false;

    /**
     * Found in initTileBar. The blog branch of initTabBar sets its title, which is why initTabBar
     * runs later in onCreate. blogEditChanged null-checks it before toggling the send button.
     */
    public GTitleBar titleBar;

    public static final String INTENT_SHARE_GUBA = "intent_share_guba_code";

    public static final String INTENT_SHARE_POST_ARTICLE = "intent_share_post_article";

    public static final String INTENT_SHARE_SOURCE = "intent_share_source";

    /**
     * Also chooses the refer title: null gives "转发到我的主页", otherwise "转发".
     */
    private Stock mShareStock;

    private String mShareSource;

    /**
     * When present, every post field is copied from it. INTENT_POST_ONLY, the shared article, the
     * reply image, the code-with-market and the draft-box extras are then never read.
     */
    private DraftsData mDraftsData;

    private PostFragment mPostFragment;

    private PostArticle mPostArticle;

    private String mPostArticleType;

    private BlogPostFragment mBlogPostFragment;

    private String mTopicId;

    private String mTopicName;

    private int mFrom;

    private boolean isFromFastPost;

    private boolean isFromHome;

    private boolean mBlogOnly;

    private boolean mPostOnly;

    /**
     * A non-null blog draft makes getIntentData return at once, so blog mode wins and no other
     * field, not even the topic, is read.
     */
    private BlogPostData mBlogPostDraftData;

    private ReferPostFragment mReferPostFragment;

    private String mStockExchangeCode;

    /**
     * Defaults to true when read from the Intent, but takes the draft's own flag when a draft is
     * passed. It only reaches the plain post fragment.
     */
    private boolean mShowPostStockDraftLayout;

    /**
     * 展示草稿箱入口
     */
    public static final String INTENT_SHOW_DRAFT_BOX = "intent_show_draft_box";

    /**
     * Read only in the non-draft branch (default true) and passed to the plain post fragment. With
     * a draft it stays false.
     */
    private boolean mShowDraftBox;

    public static final String INTENT_REPLY_IMG_URL = "intent_reply_img_url";

    private String mReplyImgUrl;

    /**
     * A non-empty id selects the blog editor and is handed to BlogPostFragment together with the
     * title and reply flag, so the fragment starts with them preset.
     */
    private String mBlogPostId;

    private String mBlogPostTitle;

    /**
     * True unless the INTENT_BLOG_POST_ENABLE_REPLY extra says otherwise. It is read only when a
     * blog post id is present.
     */
    private boolean mBlogPostEnableReply = true;

    private boolean mShowGuideModify;

    public static final String INTENT_SHOW_GUIDE_MODIFY = "intent_show_guide_modify";

    public static final int INTENT_REQUEST_CODE_GUBA_SEARCH = 100;

    /**
     * Read only from the non-draft extras and forwarded to the refer fragment under
     * "POST_ARTICLE_CODE_WITH_MARKET".
     */
    private String mCodeWithMarket;

    private RelativeLayout rlLoginHint;
    private TextView textLogin;
    private TextView textLoginHint;
    private RelativeLayout main_layout, refer_layout;

    /**
     * setTheme runs before super.onCreate so the chosen style is in place before the window and
     * content view are built. getIntentData must precede the init calls because all of them branch
     * on the fields it fills.
     */
    @Override
    protected void onCreate(Bundle b) {
        setTheme();
        super.onCreate(b);
        getIntentData();
        setContentView(R.layout.activity_gubainfo_post);
        initView();
        initTileBar();
        initTabBar();
    }

    /**
     * Caches the login-hint banner and the two fragment containers. Only the WHITE skin restyles
     * the banner here; other skins keep the layout defaults.
     */
    private void initView() {
        rlLoginHint = (RelativeLayout) findViewById(R.id.rl_login_hint);
        textLogin = (TextView) findViewById(R.id.text_login);
        textLoginHint = (TextView) findViewById(R.id.text_login_hint);
        if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            findViewById(R.id.image_login_hint).setBackgroundResource(R.drawable.login_hint_2x_whitemode);
            rlLoginHint.setBackgroundColor(getResources().getColor(R.color.guba_login_hint_bg_whitemode));
            textLogin.setTextColor(getResources().getColor(R.color.guba_login_hint_text_color_whitemode));
            textLogin.setBackgroundResource(R.drawable.guba_login_text_frame_whitemode);
            textLoginHint.setTextColor(getResources().getColor(R.color.guba_login_hint_text_color_whitemode));
        }
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        refer_layout = (RelativeLayout) findViewById(R.id.refer_layout);
    }

    /**
     * Picks the editor in priority order: refer mode first, then blog mode (blog draft, blog id,
     * or blog-only flag), then the plain post editor. Because getIntentData returns early for blog
     * launches, an Intent carrying a blog id and INTENT_TYPE_POST=2 still has TYPE_POST 0 and gets
     * the blog editor.
     */
    private void initTabBar() {
        if (TYPE_POST == TYPE_POST_REFER) {
            // Refer mode uses its own container, so the divider and the main container are hidden.
            // The string keys below must match the ones ReferPostFragment reads from its
            // arguments.
            findViewById(R.id.viewLine).setVisibility(View.GONE);
            main_layout.setVisibility(View.GONE);
            refer_layout.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            bundle.putSerializable("DraftData", mDraftsData);
            bundle.putString("AT_TEXT", this.AT_TEXT);
            bundle.putString("POST_TITLE", this.POST_TITLE);
            bundle.putString("POST_TEXT", this.POST_TEXT);
            bundle.putString("IMG_URL", this.IMG_URL);
            bundle.putString("stockId", this.stockId);
            bundle.putString("stockName", this.stockName);
            bundle.putString("TID", this.TID);
            bundle.putString("HID", this.HID);
            bundle.putString("YID", this.YID);
            bundle.putSerializable("SHARE_STOCK_CODE", mShareStock);
            bundle.putString("SHARE_SOURCE", mShareSource);
            bundle.putSerializable(INTENT_SHARE_POST_ARTICLE, mPostArticle);
            bundle.putString("POST_ARTICLE_TYPE", mPostArticleType);
            bundle.putString("POST_ARTICLE_CODE_WITH_MARKET", mCodeWithMarket);
            bundle.putString(INTENT_REPLY_IMG_URL, mReplyImgUrl);
            bundle.putBoolean(INTENT_SHOW_GUIDE_MODIFY, mShowGuideModify);
            changeToRefer(bundle);
        } else if (mBlogPostDraftData != null || !TextUtils.isEmpty(mBlogPostId) || mBlogOnly) {
            titleBar.setTitleName("博客文章");
            // Tracks opening the blog editor; no view is attached to the event.
            Tracking.event("ft.fbw", (View) null).send();
            changeToBlogPost();
        } else {
            changeToPost();
        }
    }

    /**
     * Dismisses a still-showing progress dialog so it is not left attached to a window that is
     * going away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDiaPosting != null && mDiaPosting.isShowing()) {
            DialogUtils.dismissDialogSafely(this, mDiaPosting);
        }
    }

    /**
     * Recomputed on every resume, so coming back from the login or binding pages updates the
     * banner. Logged out shows a login banner, logged in but needing real-name auth shows the auth
     * banner, and otherwise the banner is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isLogin()) {
            if (isShowRealNameAuthHint()) {
                rlLoginHint.setVisibility(View.VISIBLE);
                textLogin.setText(getString(R.string.gubainfo_btn_real_name_auth));
                textLoginHint.setText(getString(R.string.guba_real_name_auth_hint));
                rlLoginHint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            final String number = AppConfigManager.getInstance().getReportPhone();
                            DialogUtils.showCustomTitleListDialog(GubaInfoProjPostActivity.this, getString(R.string.real_name_auth_title_msg),
                                    number, new CharSequence[] {
                                            Html.fromHtml("<font color='#ea5504'>" + getString(R.string.real_name_auth_item_phone) + "</font>"),
                                            getString(R.string.real_name_auth_item_bond)
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Item 0 opens the passport bind-mobile page and item
                                            // 1 opens the trading-account binding URL. Both go
                                            // through the H5 host with the same two boolean
                                            // extras, and the dialog closes afterwards in either
                                            // case.
                                            switch (which) {
                                                case 0:
                                                    Intent intent = ModuleRouter.getService(H5Host.class).createIntent(GubaInfoProjPostActivity.this);
                                                    Bundle extras = new Bundle();
                                                    extras.putString("url", PassportDynConfigManager.getInstance().getUrl("BindMobile", null));
                                                    extras.putBoolean("bind_phone_no_activity", true);
                                                    extras.putBoolean("bindtradeaccountcloase", true);
                                                    intent.putExtras(extras);
                                                    startActivity(intent);
                                                    break;
                                                case 1:
                                                    String url = getBindTradeAccountForSociety();
                                                    intent = ModuleRouter.getService(H5Host.class).createIntent(GubaInfoProjPostActivity.this);
                                                    extras = new Bundle();
                                                    extras.putString("url", url);
                                                    extras.putBoolean("bind_phone_no_activity", true);
                                                    extras.putBoolean("bindtradeaccountcloase", true);
                                                    intent.putExtras(extras);
                                                    startActivity(intent);
                                                    break;
                                            }
                                            dialog.dismiss();
                                        }
                                    }, "取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        } catch (Exception e) {
                            // Any failure while building the dialog is only logged, so the tap
                            // silently does nothing.
                            Logger3.error(e);
                        }
                    }
                });
            } else {
                rlLoginHint.setVisibility(View.GONE);
            }
        } else {
            rlLoginHint.setVisibility(View.VISIBLE);
            textLogin.setText(getString(R.string.gubainfo_btn_login));
            textLoginHint.setText(getString(R.string.guba_login_hint));

            // Only navigates to login. The banner's state is refreshed by the next onResume when
            // the user comes back.
            rlLoginHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.newBuilder("account", "login").navigate(GubaInfoProjPostActivity.this);
                }
            });
        }
    }

    /**
     * Sets the title from TYPE_POST and wires the right-hand text button as the send trigger.
     * Clicks go through tracking, then stop on an ongoing send, a missing login or a
     * real-name/phone-binding flow that takes over; only when all pass does performClickSend run.
     */
    private void initTileBar() {
        titleBar = (GTitleBar) findViewById(R.id.title_guba_main_head);
        titleBar.setActivity(this);

        if (TYPE_POST == TYPE_POST_MAIN) {
            titleBar.setTitleName(getString(R.string.ac_post_begin_discuss));
        } else if (TYPE_POST == TYPE_POST_REFER) {
            titleBar.setTitleName(mShareStock == null ? "转发到我的主页" : "转发");
        }
        int color = SkinManager.getCurrentTheme().equals(SkinTheme.WHITE) ? R.color.gubainfo_color_title_text2_whitemode : R.color.gubainfo_qa_color_title_text2;
        titleBar.setCustomRightText(color, getString(R.string.ac_post_post), 16, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking depends on how the screen was opened. In main mode, post-only launches
                // log a send event plus a home or list variant, and blog-only launches log their
                // own event; refer mode logs a forward release.
                if (TYPE_POST == TYPE_POST_MAIN) {
                    if (mPostOnly) {
                        Tracking.event("ft.fbtz", v).send();
                        if (isFromHome) {
                            Tracking.event("sy.cz.ft.fb", v).send();
                        } else {
                            Tracking.event("gblb.ft.ft.fb", v).send();
                        }
                    } else if (mBlogOnly) {
                        Tracking.event("bk.fbbk", v).send();
                    }
                } else if (TYPE_POST == TYPE_POST_REFER) {
                    Tracking.event("guba.zhuanfa.release", v).send();
                }
                // isSending blocks double posting: a second tap shows the "posting" toast instead
                // of sending again.
                if (isSending) {
                    EMToast.show(R.string.ac_post_posting_remind);
                    return;
                }
                if (isBlogPost()) {
                    if (openLoginDialog())
                        return;
                }
                // When logged out, openLoginDialog shows the prompt and returns true, so nothing
                // is sent now. Its login callback resumes the send later.
                if (openLoginDialog())
                    return;
                // A true result means the binding flow has taken over. onDealBindPhoneEvent calls
                // performClickSend when the helper invokes it, so the send can still finish.
                if (BindPhoneHelper.startRealNameFlow(GubaInfoProjPostActivity.this, GubaConfig.isBindPhoneTipType.get(), AppConfigManager.getInstance().getReportPhone(),
                        onDealBindPhoneEvent)) {
                    return;
                }
                performClickSend();
            }
        });

        // During onCreate, initTabBar has not yet created the refer fragment, so outside refer
        // mode the button starts disabled. The blog editor later enables it through
        // blogEditChanged.
        if (TYPE_POST != TYPE_POST_REFER) {
            if (mReferPostFragment != null && mReferPostFragment.isVisible() && !TextUtils.isEmpty(mReferPostFragment.edtContent.getText().toString()))
                titleBar.setCustomRightButtonENable(true);
            else
                titleBar.setCustomRightButtonENable(false);
        } else {
            titleBar.setCustomRightButtonENable(true);
        }
        titleBar.setRightButtonVisibility(View.VISIBLE);
        // The left button goes through cancelActivity, like the back key, so the same exit and
        // draft prompts apply.
        titleBar.setLeftSpecialButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelActivity();
            }
        });

    }

    /**
     * Callback handed to the blog fragment: edit changes toggle the send button, and an @ insert
     * request opens the follow-search screen via the activity.
     */
    private BlogPostFragment.EditChanged blogEditChanged = new BlogPostFragment.EditChanged() {

        @Override
        public void onEditChanged(boolean enbale) {
            if (titleBar != null) {
                titleBar.setCustomRightButtonENable(enbale);
            }
        }

        @Override
        public void onAtInsert() {
            GubaInfoProjPostActivity.this.onAtInsert();
        }
    };

    /**
     * Hides the other main-container fragments and adds the blog fragment only once, giving it the
     * full Intent extras plus the update id, title and reply flag. Later calls just show it again.
     */
    private void changeToBlogPost() {
        main_layout.setVisibility(View.VISIBLE);
        refer_layout.setVisibility(View.GONE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragments(transaction);
        if (mBlogPostFragment == null) {
            mBlogPostFragment = new BlogPostFragment();
            mBlogPostFragment.setOnEditChangedListener(blogEditChanged);
            mBlogPostFragment.setArguments(getIntent().getExtras());
            mBlogPostFragment.setBlogUpdateData(mBlogPostId, mBlogPostTitle);
            mBlogPostFragment.setIsReply(mBlogPostEnableReply);
            transaction.add(R.id.main_layout, mBlogPostFragment);
        } else {
            transaction.show(mBlogPostFragment);
        }
        transaction.commit();
    }

    /**
     * Arguments are built and set only when the fragment is first created. A repeat call reuses
     * the existing instance and shows it without refreshing its bundle.
     */
    private void changeToPost() {
        main_layout.setVisibility(View.VISIBLE);
        refer_layout.setVisibility(View.GONE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragments(transaction);
        if (mPostFragment == null) {
            mPostFragment = new PostFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("mDraftsData", mDraftsData);
            bundle.putString("stockId", stockId);
            bundle.putString("stockName", stockName);
            bundle.putString("topicId", mTopicId);
            bundle.putString("topicName", mTopicName);
            bundle.putString(STOCK_EXCHANGE_CODE, mStockExchangeCode);
            bundle.putBoolean(IS_FROM_FAST_POST, isFromFastPost);
            bundle.putBoolean(IS_FROM_HOME, isFromHome);
            bundle.putBoolean(INTENT_SHOW_POST_STOCK_DRAFT_LAYOUT, mShowPostStockDraftLayout);
            bundle.putBoolean(INTENT_SHOW_DRAFT_BOX, mShowDraftBox);
            bundle.putInt("intent_from", mFrom);
            mPostFragment.setArguments(bundle);
            transaction.add(R.id.main_layout, mPostFragment);
        } else {
            transaction.show(mPostFragment);
        }
        transaction.commit();
    }

    /**
     * Uses replace in the separate refer container, so it does not go through hideFragments. The
     * given bundle becomes the fragment's arguments.
     */
    private void changeToRefer(Bundle bundle) {
        if (mReferPostFragment == null) {
            mReferPostFragment = new ReferPostFragment();
        }
        mReferPostFragment.setArguments(bundle);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.refer_layout, mReferPostFragment);
        transaction.commit();
    }

    /**
     * Exit policy: during a send, ask for confirmation to leave. If any existing editor has
     * draft-worthy content, offer to save. Otherwise finish at once.
     */
    protected void cancelActivity() {
        if (isSending) {
            showDialogExitConfirm();
        } else if ((mPostFragment != null && mPostFragment.isCanSaveDraft())
                || (mBlogPostFragment != null && mBlogPostFragment.isCanSaveDraft())
                || (mReferPostFragment != null && mReferPostFragment.isCanSaveDraft())) {
            showWarnDialog();
        } else {
            finish();
        }
    }

    /**
     * 显示退出确认对话框
     */
    private void showDialogExitConfirm() {
        // The positive button finishes immediately without waiting for the send; the negative
        // button only cancels the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(GubaInfoProjPostActivity.this);
        builder.setTitle(getString(R.string.ac_alter_personal_remind_title));
        builder.setMessage(getString(R.string.ac_post_confirm_close_remind)).setCancelable(true)
                .setPositiveButton(getString(R.string.gubainfo_double_dialog_tv_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(getString(R.string.gubainfo_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        DialogUtils.showDialog(GubaInfoProjPostActivity.this, alert);
    }

    /**
     * 显示弹层
     */
    public void showWarnDialog() {
        // "Save" makes each existing editor save its draft, and the post editor also records
        // operation type 0. "Don't save" only touches the post editor, recording type 1 and
        // deleting its draft; blog and refer drafts are left alone. Both buttons finish the
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(GubaInfoProjPostActivity.this);
        builder.setTitle(getString(R.string.ac_alter_personal_remind_title));
        builder.setMessage(getString(R.string.ac_post_save_and_exit)).setCancelable(true)
                .setPositiveButton(getString(R.string.ac_post_save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mPostFragment != null) {
                            mPostFragment.saveDraft();
                            mPostFragment.saveOperationType(0);
                        }
                        if (mBlogPostFragment != null) {
                            mBlogPostFragment.saveDraft();
                        }
                        if (mReferPostFragment != null) {
                            mReferPostFragment.saveDraft();
                        }
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton(getString(R.string.ac_post_not_save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mPostFragment != null) {
                            mPostFragment.saveOperationType(1);
                            mPostFragment.deleteDraft();
                        }
                        dialog.dismiss();
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        DialogUtils.showDialog(GubaInfoProjPostActivity.this, alert);
    }

    /**
     * Handed to BindPhoneHelper.startRealNameFlow from the send button. When the helper calls it
     * back, the send is retried through performClickSend.
     */
    BindPhoneHelper.SelfEventListener onDealBindPhoneEvent = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
             performClickSend();
        }
    };

    /**
     * Blog mode is detected by visibility and always returns inside the try block, so it never
     * reaches the TYPE_POST dispatch, where TYPE_POST is still 0 but mPostFragment is null. Any
     * exception from the blog checks is printed and aborts the send. Otherwise main mode publishes
     * through the post fragment and refer mode through the refer fragment.
     */
    public void performClickSend() {
        try {
            if (isBlogPost()) {
                if (mBlogPostFragment.checkCanSend()) {
                    mBlogPostFragment.send(mBlogPostFragment.gubaInputView.isReplyChecked());
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (TYPE_POST == TYPE_POST_MAIN) {
            mPostFragment.pubArticle();
        } else if (TYPE_POST == TYPE_POST_REFER) {
            mReferPostFragment.refMainPost();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are consumed while finishing, so a late back press cannot start a second
        // exit.
        if (isFinishing()) {
            return true;
        }
        // Only the first back event counts, not auto-repeats. If the visible editor has its bottom
        // input panel open, that panel closes and the press is consumed; otherwise the press goes
        // to cancelActivity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            //首先收起键盘
            if (mPostFragment != null && mPostFragment.isVisible()) {
                if (mPostFragment.gubaInputView.isBottomShowing()) {
                    mPostFragment.gubaInputView.hideBottom();
                    return true;
                }
            } else if (mReferPostFragment != null && mReferPostFragment.isVisible()) {
                if (mReferPostFragment.gubaInputView.isBottomShowing()) {
                    mReferPostFragment.gubaInputView.hideBottom();
                    return true;
                }
            } else if (mBlogPostFragment != null && mBlogPostFragment.isVisible() && mBlogPostFragment.gubaInputView.isBottomShowing()) {
                mBlogPostFragment.gubaInputView.hideBottom();
                return true;
            }
            cancelActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reads extras in a fixed priority with early returns: blog draft, then blog id, then the
     * blog-only flag, then a post draft, then explicit extras. For example, INTENT_BLOG_ONLY=true
     * leaves TYPE_POST at 0, stockId at "" and the topic fields null, because the method returns
     * before reading them.
     */
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mShowGuideModify = intent.getBooleanExtra(INTENT_SHOW_GUIDE_MODIFY, false);
            mFrom = intent.getIntExtra(INTENT_FROM, 0);
            isFromFastPost = intent.getBooleanExtra(IS_FROM_FAST_POST, false);
            mBlogPostDraftData = (BlogPostData) intent.getSerializableExtra(INTENT_DRAFTS_BLOG_DATA);
            if (mBlogPostDraftData != null)
                return;
            mBlogPostId = intent.getStringExtra(INTENT_BLOG_POST_ID);
            if (!TextUtils.isEmpty(mBlogPostId)) {
                mBlogPostTitle = intent.getStringExtra(INTENT_BLOG_POST_TITLE);
                mBlogPostEnableReply = intent.getBooleanExtra(INTENT_BLOG_POST_ENABLE_REPLY, true);
                return;
            }
            mBlogOnly = intent.getBooleanExtra(INTENT_BLOG_ONLY, false);
            if (mBlogOnly)
                return;
            mDraftsData = (DraftsData) intent.getSerializableExtra(INTENT_DRAFTS_DATA);
            if (mDraftsData != null) {
                // A draft restores its own mode, so reopening a refer draft brings back the refer
                // editor.
                TYPE_POST = mDraftsData.getPostType();
                stockId = mDraftsData.getCode();
                stockName = mDraftsData.getName();
                TID = mDraftsData.getTid();
                HID = mDraftsData.getHuifuid();
                YID = mDraftsData.getYid();
                AT_TEXT = mDraftsData.getAtText();
                POST_TITLE = mDraftsData.getPostTitle();
                POST_TEXT = mDraftsData.getPostText();
                IMG_URL = mDraftsData.getImgUrl();
                mStockExchangeCode = mDraftsData.getStockExchangeCode();
                mShareStock = mDraftsData.getDraftStock();
                mShareSource = mDraftsData.getDraftShareSource();
                mShowPostStockDraftLayout = mDraftsData.isShowPostStockDraftLayout();
                mPostArticleType = mDraftsData.getPostArticleType();

            } else {
                mPostOnly = intent.getBooleanExtra(INTENT_POST_ONLY, false);
                TYPE_POST = intent.getIntExtra(INTENT_TYPE_POST, TYPE_POST_MAIN);
                stockId = intent.getStringExtra(INTENT_GUBA_CODE) != null ? intent.getStringExtra(INTENT_GUBA_CODE) : "";
                stockName = intent.getStringExtra(INTENT_GUBA_NAME) != null ? intent.getStringExtra(INTENT_GUBA_NAME) : "";
                TID = intent.getStringExtra(INTENT_ARTI_TID);
                HID = intent.getStringExtra(INTENT_ARTI_HID);
                YID = intent.getStringExtra(INTENT_ARTI_YID);
                TYPE = intent.getStringExtra(INTENT_GUBA_TYPE);
                AT_TEXT = intent.getStringExtra(INTENT_AT_TEXT);
                POST_TITLE = intent.getStringExtra(INTENT_POST_TITLE);
                POST_TEXT = intent.getStringExtra(INTENT_POST_TEXT);
                IMG_URL = intent.getStringExtra(INTENT_IMG_URL);
                mStockExchangeCode = intent.getStringExtra(STOCK_EXCHANGE_CODE);
                mShareStock = (Stock) intent.getSerializableExtra(INTENT_SHARE_GUBA);
                mShareSource = intent.getStringExtra(INTENT_SHARE_SOURCE);
                isFromHome = intent.getBooleanExtra(IS_FROM_HOME, false);
                mPostArticle = (PostArticle) intent.getSerializableExtra(INTENT_SHARE_POST_ARTICLE);
                mShowPostStockDraftLayout = intent.getBooleanExtra(INTENT_SHOW_POST_STOCK_DRAFT_LAYOUT, true);
                mShowDraftBox = intent.getBooleanExtra(INTENT_SHOW_DRAFT_BOX, true);
                // The article type arrives as an int but is passed to the fragment as a string. A
                // value of 3 becomes "3", while the default -1 or any negative value becomes null.
                int originType = intent.getIntExtra("POST_ARTICLE_TYPE", -1);
                if (originType > -1) {
                    mPostArticleType = String.valueOf(originType);
                } else {
                    mPostArticleType = null;
                }
                mCodeWithMarket = intent.getStringExtra("POST_ARTICLE_CODE_WITH_MARKET");
                mReplyImgUrl = intent.getStringExtra(INTENT_REPLY_IMG_URL);
            }
            // Topic extras are read for both post drafts and explicit launches, but never for blog
            // launches, which returned earlier.
            mTopicId = intent.getStringExtra(INTENT_TOPIC_ID);
            mTopicName = intent.getStringExtra(INTENT_TOPIC_NAME);
        }
    }

    /**
     * Forwards every result, whatever its request code, to the first visible editor in blog, post,
     * refer order. Each fragment therefore sees codes it did not issue.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (isBlogPost()) {
            mBlogPostFragment.onActivityResult(requestCode, resultCode, data);
        } else if (isPost()) {
            mPostFragment.onActivityResult(requestCode, resultCode, data);
        } else if (isReferPost()) {
            mReferPostFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called through the HttpListenerActivity contract. One dialog is created lazily and reused,
     * and it is skipped while finishing so nothing is shown on a closing window.
     */
    @Override
    public void startProgress() {

        if (isFinishing()) {
            return;
        }

        if (mDiaPosting == null) {
            mDiaPosting = new ProgressDialog(this);
        }
        mDiaPosting.setCancelable(true);
        mDiaPosting.setIndeterminate(false);
        mDiaPosting.setCanceledOnTouchOutside(false);
        mDiaPosting.setMessage(getString(R.string.ac_post_posting_remind));
        mDiaPosting.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        DialogUtils.showDialog(this, mDiaPosting);
    }

    /**
     * Returns false when finishing or when no dialog was ever created, and true once the dismiss
     * has been handed to DialogUtils.
     */
    @Override
    public boolean closeProgress() {

        if (isFinishing()) {
            return false;
        }

        if (mDiaPosting == null) {
            return false;
        }
        DialogUtils.dismissDialogSafely(GubaInfoProjPostActivity.this, mDiaPosting);
        return true;
    }

    /**
     * These three checks decide the mode by which fragment is currently visible, not by TYPE_POST.
     */
    private boolean isBlogPost() {
        return mBlogPostFragment != null && mBlogPostFragment.isVisible();
    }

    private boolean isPost() {
        return mPostFragment != null && mPostFragment.isVisible();
    }

    private boolean isReferPost() {
        return mReferPostFragment != null && mReferPostFragment.isVisible();
    }

    /**
     * Does nothing when logged out. The chosen user comes back with code 107 through
     * onActivityResult to the visible editor.
     */
    private void onAtInsert() {
        if (isLogin()) {
            startActivityForResult(new Intent(this, GubaInfoSearchAtFollowActivity.class), INTENT_REQUEST_CODE_AT_FOLLOW_SEARCH_INSERT);
        }
    }

    /**
     * The refer fragment is not hidden here because it lives in refer_layout, which is toggled as
     * a whole.
     */
    public void hideFragments(FragmentTransaction transaction) {
        if (mPostFragment != null) {
            transaction.hide(mPostFragment);
        }
        if (mBlogPostFragment != null) {
            transaction.hide(mBlogPostFragment);
        }
    }

    /**
     *
     * @return true：没登陆框提示   false:已经登录了
     */
    public boolean openLoginDialog() {
        // Returns true when the prompt is shown. After a login, the callback resumes the send for
        // the blog or post editor, unless the activity is finishing, the user is still logged out,
        // or a bind-phone step intervenes. Refer mode is not resumed.
        if (isLogin()) return false;
        DialogUtil2.showAlertDialog(this, null, "温馨提示", "您尚未登录。为了营造更好的社区环境，您需要登录账号后才能发帖。", "立即登录/注册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Router.newBuilder("account", "login").put("callback", new RouteCallback() {
                    @Override
                    public void callBack(Bundle bundle) {

                        if (isFinishing()) return;
                        if (!AccountManager.isLoggedIn()) return;
                        if (isBlogPost()) {
                            if (mBlogPostFragment.isOpenBindPhoneDialog()) return;
                            mBlogPostFragment.postBlog();
                        } else if (isPost()) {
                            String number = AppConfigManager.getInstance().getReportPhone();
                            int bindPhoneTipType = GubaConfig.isBindPhoneTipType.get();
                            if (BindPhoneHelper.startRealNameFlow(GubaInfoProjPostActivity.this, bindPhoneTipType, number,
                                    mPostFragment.onDealBindPhoneLoginEvent)) {
                                return;
                            }
                            mPostFragment.pubArticle();
                        }
                    }
                }).navigate(GubaInfoProjPostActivity.this);
            }
        }, null, null, "取消", null);
        return true;
    }

    /**
     * All three must hold: the current user is not real-name verified, the reset switch is on, and
     * the screen is not in refer mode, which never shows this hint.
     */
    public boolean isShowRealNameAuthHint() {
        return AccountManager.currentUser.isNonRealNameUser() && AccountConfig.userResetSwitch.get() &&
                TYPE_POST != TYPE_POST_REFER;
    }

    /**
     * Appends the delay flag once. A blank URL is returned unchanged, a URL ending in "bind"
     * becomes "bind?delaytell=delay", and one already ending with the flag is kept as it is.
     */
    private static String getBindTradeAccountForSociety() {
        String url = AccountConfig.bindTradeAccountForSociety.get();
        if (StringUtil.isNotBlank(url) && !url.endsWith("?delaytell=delay")) {
            url = url + "?delaytell=delay";
        }
        return url;
    }

    /**
     * Maps the current skin to one of three no-background styles. Any skin other than WHITE or
     * BLACK uses the default style.
     */
    public void setTheme() {
        if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            setTheme(R.style.GubaPostNoBackgroundWhiteMode);
        } else if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
            setTheme(R.style.GubaPostNoBackgroundBlackMode);
        } else {
            setTheme(R.style.GubaPostNoBackground);
        }
    }

}
