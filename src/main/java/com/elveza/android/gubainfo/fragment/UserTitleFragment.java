/*
 * Drives the header of a user home page, showing either the signed-in user's own layout or another
 * user's layout with follow, question and appeal controls. onActivityCreated binds views, shows
 * any cached UserInfo from GubaSessionManager, wires the click listeners and then fires two
 * requests: the user profile and the default-group self-stock count. Responses come back through
 * onHandleGubaEvent and the main-thread onEventMainThread, matched against the stored request ids,
 * and a successful profile is written back to the cache before the views are redrawn. Follow and
 * blacklist state live in FollowStateManager and BlackStateManager, whose callbacks repaint the
 * follow button here and in a parent UserHomePageFragment. The "more" menu routes share-sheet item
 * types to posting, drafts, account settings, reporting and blocking flows.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.DraftBoxActivity;
import com.elveza.android.gubainfo.activity.GubaFollowingAndFollowerListActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProfileActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.GubaMyFollowingActivity;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.fragment.util.OnUserInfoListener;
import com.elveza.android.gubainfo.manager.BlackStateManager;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.manager.GubaReportManager;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.ui.TextViewDrawable;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.portfolio.PortfolioIntents;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.StateViewUpdater;
import com.elveza.config.GubaConfig;
import com.elveza.config.JuBaoConfig;
import com.elveza.config.QAConfig;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.stock.selfstock.request.SelfStockApi;
import com.elveza.stock.selfstock.model.TaskResult;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;

/**
 * Description :用户主页的的头部以上部分
 */

public class UserTitleFragment extends ParentFragment implements RefreshChild {
    /**
     * Prefix for cache keys; getKey appends the uid, so each profile has its own cached entry,
     * e.g. uid "123" gives "UserTitleFragment_userinfo123".
     */
    private final String KEY_HEAD = getClass().getSimpleName();
    private final String KEY_USER_INFO = KEY_HEAD + "_userinfo";
    private static final String USER_BLACK_TYPE = "user_black_type";
    private static final String USER_PETITION_STATE = "user_petition_state";
    private static final String USER_PETITION_TIME = "user_petition_time";
    private static final String POSTBLOG = "发博客";
    private static final String POST = "发帖";
    private static final String DRAFT = "我的草稿";
    private static final String POSTGONE = "帖子不见了?";
    private RelativeLayout flHeadImg;
    private TextViewDrawable rlIntroduce;
    private TextViewDrawable rlIdentify;
    private RatingBar rbInfluLevel;
    private TextView mRegisterTime;
    private ImageView imgHead, imgV;
    private TextView tvNickName;
    private SimpleScaleTextView tvMyName;
    private TextView tvPetition;
    private TextView tvFollowOrCancel;
    private TextView tvQa;
    private LinearLayout llSelfStock, llPortfolio, llFollow, llFans;
    private LinearLayout rlSelfStock, rlPortfolio, rlFollow, rlFans;
    private TextView tvSelfStockCount, tvPortfolioCount, tvFollowCount, tvFansCount;
    private TextView rlSelfStockCount, rlPortfolioCount, rlFollowCount, rlFansCount;
    private LinearLayout llFunction;
    private LinearLayout llHisUserHome;
    private RelativeLayout rlMyUserHome;
    /**
     * Last profile loaded, from the cache or the network; onFollowClick, onHeadMoreClicked,
     * stockClick and the appeal click do nothing while it is null.
     */
    private UserInfo mUserInfo;
    /**
     * Uid of the profile shown; onCreate falls back to the signed-in account's uid when the
     * argument is empty.
     */
    private String mUid;
    //是否已关注
    private boolean is_following = false;
    /**
     * Built in setListener around tvFollowOrCancel and mUid; the same instance is passed to
     * FollowStateManager both to read the follow state and to send follow requests.
     */
    private FollowStateManager.FollowBuilder followBuilder;


    /**
     * Ids of the latest profile and self-stock-count requests; responses whose id differs are
     * dropped, so only the newest request updates the header.
     */
    private int mUserInfoReqId;
    private int mSelfStockCountId;
    /**
     * Static, so it is shared by every instance; selectedReason resets it to 0 whenever the report
     * dialog opens.
     */
    private static int selectedIndex;

    /** 触发关注按钮的固定高度 */
    private int mFollowButtonHeight = ScreenUtils.dpToPx(28.0F);

    private UserHomeMedalFragment userHomeMedalFragment;
    private RefreshParent mUserHomeParent;

    // 自选组合
    private View.OnClickListener portfolioClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This event is sent before the own-or-other event, and both are sent even though the
            // portfolio screen opens unconditionally afterwards.
            Tracking.newEvent("wdzy.zuhe.data", view).putParam("iuserId", mUid).send();

            if (UserHomeHelper.isMe(mUid)) {
                Tracking.newEvent("wdtl.tbdh.zxzh", view).send();
            } else {
                Tracking.newEvent("trzy.tbdh.zxzh", view).send();
            }
            Intent mIntent = PortfolioIntents.buildSelfSelectedPfIntent(mUid);
            startActivity(mIntent);
        }

    };
    //自选股
    private View.OnClickListener stockClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (UserHomeHelper.isMe(mUid)) {
                Tracking.newEvent("wdtl.tbdh.zxg", v).send();
            } else {
                Tracking.newEvent("trzy.tbdh.zxg", v).send();
            }
            Tracking.newEvent("wdzy.zixuan.data", v).putParam("iuserId", mUid).send();

            // Taps are ignored until profile data exists and while either count reads "-", the
            // text handleException writes when the self-stock count request fails.
            if (mUserInfo == null) {
                return;
            }
            if (tvSelfStockCount.getText().toString().trim().equals("-")) {
                return;
            }
            if (rlSelfStockCount.getText().toString().trim().equals("-")) {
                return;
            }
            //用户设置自选股隐私
            if (mUserInfo.canLookSelectStock() == false && !UserHomeHelper.isMe(mUid)) {
                EMToast.show("用户设置了自选股隐私，无法查看");
                return;
            }
            StartActivityUtils.startSelfStockBar(mActivity, mUid);

        }
    };
    private View.OnClickListener followClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Tracking.newEvent("wdzy.guanzhu.data", v).send();
            if (UserHomeHelper.isMe(mUid)) {
                Tracking.newEvent("wdtl.tbdh.gz", v).send();
            } else {
                Tracking.newEvent("trzy.tbdh.gz", v).send();
            }
            Intent intent = new Intent();
            intent.setClass(mActivity, GubaMyFollowingActivity.class);
            intent.putExtra("uid", mUid);
            startActivity(intent);
        }
    };
    private View.OnClickListener fansClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // Blocks repeat taps for 500 ms so that a fast double tap does not open the list
            // twice.
            ViewClickUtil.disableClickTemporarily(v, 500);
            Tracking.newEvent("wdzy.fensi.data", v).send();
            if (UserHomeHelper.isMe(mUid)) {
                Tracking.newEvent("wdtl.tbdh.fs", v).send();
            } else {
                Tracking.newEvent("trzy.tbdh.fs", v).send();
            }
            Intent intent = new Intent();
            intent.setClass(mActivity, GubaFollowingAndFollowerListActivity.class);
            // Extra "type" 0 is passed with the uid to the shared following/follower list screen;
            // followClick opens a separate screen for the following list.
            intent.putExtra("type", 0);
            intent.putExtra("uid", mUid);
            startActivity(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; a missing or empty "uid" means the page shows the
        // current account.
        mUid = getArguments().getString("uid");
        if (TextUtils.isEmpty(mUid)) {
            // 当前用户
            mUid = AccountManager.accountInfo.getUID();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rewrites the own nickname on every resume, so a nickname changed on another screen shows
        // on return.
        if (UserHomeHelper.isMe(mUid)) {
            tvNickName.setText(AccountManager.accountInfo.getNickName());
            tvMyName.setText(AccountManager.accountInfo.getNickName());
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_title, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come before loadData because handleUserInfoData writes cached data into
        // the views; the request is sent last, so when its response arrives followBuilder and the
        // listeners already exist.
        initView(mActivity);
        loadData();
        setListener();
        sendUserInfoRequest();
    }

    /**
     * Views are looked up in the activity's hierarchy, not in this fragment's own root, so the ids
     * must be unique in that activity.
     */
    private void initView(Activity mActivity) {


        // 头部控件
        flHeadImg = (RelativeLayout) mActivity.findViewById(R.id.fl_head_img);
        rlIntroduce = (TextViewDrawable) mActivity.findViewById(R.id.rl_introduce);
        rlIdentify = (TextViewDrawable) mActivity.findViewById(R.id.rl_identify);
        rbInfluLevel = (RatingBar) mActivity.findViewById(R.id.rb_influ_level);
        mRegisterTime = (TextView) mActivity.findViewById(R.id.register_time);
        imgHead = (ImageView) mActivity.findViewById(R.id.img_user_icon);
        imgV = (ImageView) mActivity.findViewById(R.id.img_user_v_icon);
        tvNickName = (TextView) mActivity.findViewById(R.id.tv_head_user_nickname);
        tvMyName = (SimpleScaleTextView) mActivity.findViewById(R.id.rl_tv_head_user_nickname);
        tvPetition = (TextView) mActivity.findViewById(R.id.tv_head_user_petition);
        tvFollowOrCancel = (TextView) mActivity.findViewById(R.id.tv_follow_or_cancel);
        tvQa = (TextView) mActivity.findViewById(R.id.qa);
        llSelfStock = (LinearLayout) mActivity.findViewById(R.id.ll_user_self_stock);
        llPortfolio = (LinearLayout) mActivity.findViewById(R.id.ll_user_portfolio);
        llFollow = (LinearLayout) mActivity.findViewById(R.id.ll_user_follow);
        llFans = (LinearLayout) mActivity.findViewById(R.id.ll_user_fans);
        rlSelfStock = (LinearLayout) mActivity.findViewById(R.id.rl_user_self_stock);
        rlPortfolio = (LinearLayout) mActivity.findViewById(R.id.rl_user_portfolio);
        rlFollow = (LinearLayout) mActivity.findViewById(R.id.rl_user_follow);
        rlFans = (LinearLayout) mActivity.findViewById(R.id.rl_user_fans);
        tvSelfStockCount = (TextView) mActivity.findViewById(R.id.tv_user_self_stock_count);
        tvPortfolioCount = (TextView) mActivity.findViewById(R.id.tv_user_portfolio_count);
        tvFollowCount = (TextView) mActivity.findViewById(R.id.tv_user_follow_count);
        tvFansCount = (TextView) mActivity.findViewById(R.id.tv_user_fans_count);
        rlSelfStockCount = (TextView) mActivity.findViewById(R.id.rl_tv_user_self_stock_count);
        rlPortfolioCount = (TextView) mActivity.findViewById(R.id.rl_tv_user_portfolio_count);
        rlFollowCount = (TextView) mActivity.findViewById(R.id.rl_tv_user_follow_count);
        rlFansCount = (TextView) mActivity.findViewById(R.id.rl_tv_user_fans_count);
        llFunction = (LinearLayout) mActivity.findViewById(R.id.function);
        llHisUserHome = (LinearLayout) mActivity.findViewById(R.id.other_home_page);
        rlMyUserHome = (RelativeLayout) mActivity.findViewById(R.id.my_home_page);

        // 设置头部控件普适化
        if (UserHomeHelper.isMe(mUid)) {
            llFunction.setVisibility(View.GONE);
            llHisUserHome.setVisibility(View.GONE);
            rlMyUserHome.setVisibility(View.VISIBLE);
            tvNickName.setVisibility(View.GONE);
        } else {
            llFunction.setVisibility(View.VISIBLE);
            llHisUserHome.setVisibility(View.VISIBLE);
            rlMyUserHome.setVisibility(View.GONE);
            tvNickName.setVisibility(View.VISIBLE);
            setCommitPetitionGone();

            if (!QAConfig.isStockPostQAOn.get()) {
                tvQa.setVisibility(View.GONE);
            }
        }

        // The medal child gets the same uid and is committed at once so that onRefresh can forward
        // to it; the state-loss-allowing commit avoids an exception if state is already saved.
        userHomeMedalFragment = new UserHomeMedalFragment();
        Bundle data = new Bundle();
        data.putString("uid", mUid);
        userHomeMedalFragment.setArguments(data);
        getChildFragmentManager().beginTransaction().replace(R.id.frag_content_medal, userHomeMedalFragment).commitNowAllowingStateLoss();
    }

    /**
     * Returns the window y of the follow button's bottom edge, e.g. top at 300 px plus 28dp at
     * density 3 (84 px) gives 384.
     */
    public int getFollowButtonBottomY() {
        int[] loc = new int[2];
        tvFollowOrCancel.getLocationInWindow(loc);
        return loc[1] + mFollowButtonHeight;
    }

    public void setCommitPetitionGone() {
        tvPetition.setVisibility(View.GONE);
    }

    public void setCommitPetitionVisible() {
        tvPetition.setVisibility(View.VISIBLE);
    }

    /**
     * States 0, 1 and 2 each pick a different appeal label; any other value leaves the current
     * text unchanged.
     */
    public void setPetitionTitle(int state) {
        if (state == 0) {
            tvPetition.setText(getResources().getString(R.string.gubainfo_tv_petition));
        } else if (state == 1) {
            tvPetition.setText(getResources().getString(R.string.gubainfo_tv_after_petition));
        } else if (state == 2) {
            tvPetition.setText(getResources().getString(R.string.gubainfo_tv_during_petition));
        }
    }

    private void setListener() {

        //查看用户资料
        flHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserHomeHelper.isMe(mUid)) {
                    Tracking.newEvent("wdtl.tbdh.tx", v).send();
                } else {
                    Tracking.newEvent("trzy.tbdh.tx", v).send();
                }
                Intent intent = new Intent();
                intent.setClass(mActivity, GubaInfoProfileActivity.class);
                intent.putExtra("uid", mUid);
                startActivity(intent);
            }
        });
        rlIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserHomeHelper.isMe(mUid)) {
                    Tracking.newEvent("wdtl.tbdh.zlgd", view).send();
                } else {
                    Tracking.newEvent("trzy.tbdh.zlgd", view).send();
                }
                Intent intent = new Intent();
                intent.setClass(mActivity, GubaInfoProfileActivity.class);
                intent.putExtra("uid", mUid);
                startActivity(intent);
            }
        });

        // setIsNeedOnClick(false) keeps the managers from owning the click; this fragment's own
        // listener on tvFollowOrCancel handles it. The follow callback stores the new state in
        // is_following before repainting, because onFollowClick and setFollowing read that field.
        followBuilder = (FollowStateManager.FollowBuilder) new FollowStateManager.FollowBuilder(tvFollowOrCancel, mUid)
                .setIsNeedOnClick(false)
                .setStateViewUpdateCallback(new StateViewUpdater() {
                    @Override
                    public void updateStateView(Object o) {
                        is_following = (boolean) o;
                        setBtnFollowOrCancel();
                    }
                });
        followBuilder.build(FollowStateManager.getInstance());

        // The blacklist builder is bound to rlIntroduce but only its callback is used here, to
        // repaint the follow button whenever the block state of mUid changes.
        new BlackStateManager.BlackBuilder(rlIntroduce, mUid)
                .setIsNeedOnClick(false)
                .setStateViewUpdateCallback(new StateViewUpdater() {
                    @Override
                    public void updateStateView(Object o) {
                        setBtnFollowOrCancel();
                    }
                }).build(BlackStateManager.getInstance());

        tvFollowOrCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("wdzy.guanzhu.btn", view).send();
                onFollowClick();
            }
        });

        tvQa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("wdzy.tiwen.btn", v).send();

                // A user whose black type is present and not "0" cannot receive directed
                // questions; a null type or "0" lets the invite dialog open.
                if (mUserInfo != null && mUserInfo.getUser_black_type() != null && !mUserInfo.getUser_black_type().equals("0")) {
                    EMToast.fastShow("该用户账号存在异常，暂无法使用定向提问功能");
                    return;
                }

                GubaDialogUtil.getInstance().showDialog(getContext(), "", "想要答疑解惑？\n赶快邀TA开通财富号！", "一键邀请", "以后再说", new GubaDialogUtil.DialogClikListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, int which) {
                        super.onPositiveClick(dialog, which);
                        // The positive button only sends a tracking event with the uid and shows a
                        // success toast; no other request is made here.
                        Tracking.newEvent("wdzy.tiwen.btn", (View) null).putParam("eventContent", mUid).send();
                        EMToast.fastShow("邀请成功");
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutralClick(DialogInterface dialog, int which) {
                        super.onNeutralClick(dialog, which);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, int which) {
                        super.onNegativeClick(dialog, which);
                        dialog.dismiss();
                    }
                });
            }
        });

        //自选股
        llSelfStock.setOnClickListener(stockClick);
        rlSelfStock.setOnClickListener(stockClick);

        //自选组合
        llPortfolio.setOnClickListener(portfolioClick);
        rlPortfolio.setOnClickListener(portfolioClick);

        //跳转到他的关注列表
        llFollow.setOnClickListener(followClick);
        rlFollow.setOnClickListener(followClick);

        //跳转到他的粉丝列表
        llFans.setOnClickListener(fansClick);
        rlFans.setOnClickListener(fansClick);

        //状态申诉
        tvPetition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserInfo == null) {
                    return;
                }
                // The appeal dialog gets the appeal state and time from the last loaded profile,
                // so nothing happens before a profile arrives.
                StartActivityUtils.startAppealDialog(getActivity(), mUserInfo.getUserAppealState(), mUserInfo.getUserAppealTime());
            }
        });

    }

    /**
     * Checks run in order: no profile, then the login and authorization dialogs, where a true
     * result stops the click. The remaining cases depend on block and follow state: following and
     * not blocked asks for confirmation before unfollowing; blocked and not following offers an
     * unblock item; anything else calls setFollowing directly.
     */
    public void onFollowClick() {

        if (mUserInfo == null) {
            return;
        }

        if (openLoginDialog()) {
            return;
        }

        if (openAuthDialog()) {
            return;
        }
        if (!BlackStateManager.getInstance().getStateByKey(new BlackStateManager.BlackBuilder(null, mUserInfo.getUser_id())) && is_following) {
            final String[] items = new String[]{"确定"};
            TextView tv = new TextView(mActivity);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(12);
            tv.setText("确定不再关注此人?");
            tv.setTextColor(getResources().getColor(R.color.dialog_message_dark));
            tv.setMinHeight((int) (getResources().getDimension(R.dimen.min_title_height) * 1.5));
            tv.setPadding(80, 0, 80, 0);
            GubaDialogUtil.getInstance().showBottomDialogWithTitle(mActivity, items, tv, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only one item exists, so index 0 always maps to the confirm text and
                    // triggers setFollowing.
                    switch (items[which]) {
                        case "确定":
                            setFollowing();
                            dialog.dismiss();
                            break;
                    }
                }
            });
        } else if (BlackStateManager.getInstance().getStateByKey(new BlackStateManager.BlackBuilder(null, mUserInfo.getUser_id())) && !is_following) {
            final String[] items = new String[]{"解除屏蔽"};
            GubaDialogUtil.getInstance().showBottomDialog(mActivity, items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setFollowing();
                    dialog.dismiss();
                }
            });
        } else {
            setFollowing();
        }

    }

    /**
     * The cache read happens on the UI thread before the network request, so a previous visit's
     * data shows at once; the store is closed right after the single select.
     */
    public void loadData() {
        GubaSessionManager manager = new GubaSessionManager(mActivity);
        mUserInfo = manager.select(getKey(KEY_USER_INFO), UserInfo.class);
        manager.close(manager.getGubaDao());
        if (mUserInfo != null) {
            handleUserInfoData();
        }
    }

    protected String getKey(String descKey) {
        return descKey + mUid;
    }

    /**
     * Pushes the nickname, introduction and full UserInfo into the activity's ContentRegistry and
     * notifies any registered OnUserInfoListener, so other parts of the page share this data. The
     * own page takes nickname and intro from the account rather than the profile. The button is
     * repainted even when mUserInfo is null.
     */
    private void handleUserInfoData() {
        if (mUserInfo != null) {
            String nickName;
            String introduce;
            is_following = FollowStateManager.getInstance().getStateByKey(followBuilder);
            setHeadData(mUserInfo);
            if (UserHomeHelper.isMe(mUid)) {
                nickName = AccountManager.accountInfo.getNickName();
                introduce = AccountManager.accountInfo.getIntro();
            } else {
                nickName = mUserInfo.getNickname();
                // A null introduction becomes "" before it is shared, so registry readers get a
                // non-null string for other users.
                introduce = StringUtils3.nullToEmpty(mUserInfo.getIntroduce());
            }

            ContentRegistry.getData((ContentBaseActivity) mActivity).put(UserHomeHelper.$nickName, nickName);
            ContentRegistry.getData((ContentBaseActivity) mActivity).put(UserHomeHelper.$introduce, introduce);
            ContentRegistry.getData((ContentBaseActivity) mActivity).put(UserHomeHelper.$userInfo, mUserInfo);
            OnUserInfoListener userInfoListener = ContentRegistry.getData((ContentBaseActivity) mActivity).get(UserHomeHelper.$Listener);
            if (userInfoListener != null) {
                userInfoListener.onUserInfo(mUserInfo);
            }
        }

        setBtnFollowOrCancel();
    }

    private void setHeadData(UserInfo userinfo) {
        if (UserHomeHelper.isMe(mUid)) {
            tvNickName.setText(AccountManager.accountInfo.getNickName());
            tvMyName.setText(AccountManager.accountInfo.getNickName());
        } else {
            String userName = userinfo.getNickname();
            tvNickName.setText(userName);
            // 如果用户名没有达到七个字符，就直接显示完整
            if (StringUtil.isNotBlank(userName)) {
                // Names longer than 7 characters are cut to 7 plus "...", e.g. "ABCDEFGHIJ" shows
                // "ABCDEFG..."; tvMyName still receives the full name.
                String name = userName.length() > 7 ? userName.substring(0, 7) + "..." : userName;
                tvNickName.setText(name);
            }
            tvMyName.setText(userName);
        }

        // The certification row shows only when the extend-info list exists and is non-empty, with
        // text built from that list.
        if (userinfo.getUser_extendinfos() == null) {
            rlIdentify.setVisibility(View.GONE);
        } else {
            if (CollectionUtils.isEmpty(userinfo.getUser_extendinfos().getExtendInfoList())) {
                rlIdentify.setVisibility(View.GONE);
            } else {
                rlIdentify.setText("认证：" + CfhViewUtils.buildAccreditationText(userinfo.getUser_extendinfos().getExtendInfoList()));
                rlIdentify.setVisibility(View.VISIBLE);
            }
        }

        rlIntroduce.setVisibility(TextUtils.isEmpty(userinfo.getIntroduce()) ? View.GONE : View.VISIBLE);
        rlIntroduce.setText("简介：" + userinfo.getIntroduce());

        // The influence level is halved for the rating bar, e.g. level 7 gives 3.5 stars.
        rbInfluLevel.setRating(mUserInfo.getUser_influ_level() / 2f);
        mRegisterTime.setText(String.format("注册时长：%s", mUserInfo.getUser_age()));

        if (userinfo.getUser_extendinfos() != null) {
            // Avatar size 141 and the default head drawable are used in both branches; the V level
            // comes from the extend-info list when there is one, otherwise 0.
            UserAvatar.loadAvatar(imgHead, 141, R.drawable.guba_icon_default_head,
                    userinfo.getUser_id(), GubaUtils.getVLevel(userinfo.getUser_extendinfos().getExtendInfoList()), 0);
        } else {
            UserAvatar.loadAvatar(imgHead, 141, R.drawable.guba_icon_default_head,
                    userinfo.getUser_id(), 0, 0);
        }

        // The separate V icon shows only when v is non-zero and there is no extend-info, i.e. when
        // the avatar did not already get a V level from that list.
        if (userinfo.getV() != 0 && userinfo.getUser_extendinfos() == null) {
            imgV.setVisibility(View.VISIBLE);
            GubaUtils.setVIcon(imgV, String.valueOf(userinfo.getV()));
        } else {
            imgV.setVisibility(View.GONE);
        }
        //自选组合,关注,粉丝数量
        tvPortfolioCount.setText(NumberFormatter.formatCountFull(userinfo.getCombination_count()));
        tvFollowCount.setText(NumberFormatter.formatCountFull(userinfo.getFollowing_count()));
        tvFansCount.setText(NumberFormatter.formatCountFull(userinfo.getFans_count()));
        rlPortfolioCount.setText(NumberFormatter.formatCountFull(userinfo.getCombination_count()));
        rlFollowCount.setText(NumberFormatter.formatCountFull(userinfo.getFollowing_count()));
        rlFansCount.setText(NumberFormatter.formatCountFull(userinfo.getFans_count()));

        //状态申诉按钮显示
        if (userinfo.getUser_id() != null && userinfo.getUser_id().equals(AccountManager.accountInfo.getUID())) {
            if (userinfo.getUser_black_type() != null && !userinfo.getUser_black_type().equals("0")) {
                setCommitPetitionVisible();
            }
        } else {
            setCommitPetitionGone();
        }

        setPetitionTitle(userinfo.getUserAppealState());
    }

    private enum ERRTYPE {
        ERR_USER_INFO,
        ERR_FOLLOW_USER,
        ERR_UNFOLLOW_USER,
        ERR_USER_SELF_STOCK_COUNT
    }

    /**
     * On ERR_USER_INFO with no earlier info, mUserInfo becomes an empty UserInfo rather than null, so
     * later null checks pass. The "-" written for ERR_USER_SELF_STOCK_COUNT is what stockClick compares against to
     * ignore taps.
     */
    private void handleException(ERRTYPE errtype, String msg) {
        switch (errtype) {
            case ERR_USER_INFO:
                if (mUserInfo == null) {
                    mUserInfo = new UserInfo();
                }
                EMToast.show("获取用户信息失败");
                break;
            case ERR_FOLLOW_USER:
                tvFollowOrCancel.setEnabled(true);
                if (!TextUtils.isEmpty(msg)) {
                    EMToast.show(msg);
                } else {
                    EMToast.show("关注失败");
                }
                break;
            case ERR_UNFOLLOW_USER:
                tvFollowOrCancel.setEnabled(true);
                if (!TextUtils.isEmpty(msg)) {
                    EMToast.show(msg);
                } else {
                    EMToast.show("取消关注失败");
                }
                break;
            case ERR_USER_SELF_STOCK_COUNT: {
                tvSelfStockCount.setText("-");
                rlSelfStockCount.setText("-");
            }
            break;
        }
    }

    /**
     * Block state is checked before follow state, so a blocked user always shows the unblock label
     * whatever the follow state. A null QA switch counts as off and picks the second set of
     * background drawables. Each branch also mirrors the label and colors to the parent when it is
     * a UserHomePageFragment.
     */
    private void setBtnFollowOrCancel() {
        Boolean isStockPostQAOn = QAConfig.isStockPostQAOn.get();
        if (isStockPostQAOn == null) {
            isStockPostQAOn = false;
        }
        if (mUserInfo != null && BlackStateManager.getInstance().getStateByKey(new BlackStateManager.BlackBuilder(null, mUserInfo.getUser_id()))) {
            tvFollowOrCancel.setEnabled(true);
            tvFollowOrCancel.setText("取消屏蔽");
            tvFollowOrCancel.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21_3));
            tvFollowOrCancel.setBackgroundDrawable(SkinManager.getInstance().getDrawable(isStockPostQAOn ? R.drawable.shape_btn_followed_bg : R.drawable.shape_btn_followed_bg1));
            if (getParentFragment() instanceof UserHomePageFragment) {
                ((UserHomePageFragment) getParentFragment()).setFollowButtonState(true, "取消屏蔽", SkinManager.getInstance().getColor(R.color.em_skin_color_17), SkinManager.getInstance().getDrawable(R.drawable.bg_corner2_color10));
            }
        } else if (mUserInfo != null && FollowStateManager.getInstance().getStateByKey(followBuilder)) {
            tvFollowOrCancel.setEnabled(true);
            tvFollowOrCancel.setText("已关注");
            tvFollowOrCancel.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            tvFollowOrCancel.setBackgroundDrawable(SkinManager.getInstance().getDrawable(isStockPostQAOn ? R.drawable.shape_btn_followed_bg : R.drawable.shape_btn_followed_bg1));
            if (getParentFragment() instanceof UserHomePageFragment) {
                ((UserHomePageFragment) getParentFragment()).setFollowButtonState(true, "已关注", SkinManager.getInstance().getColor(R.color.em_skin_color_17), SkinManager.getInstance().getDrawable(R.drawable.bg_corner2_color10));
            }
        } else {
            tvFollowOrCancel.setEnabled(true);
            tvFollowOrCancel.setText("关注");
            tvFollowOrCancel.setTextColor(Color.WHITE);
            tvFollowOrCancel.setBackgroundDrawable(SkinManager.getInstance().getDrawable(isStockPostQAOn ? R.drawable.shape_btn_follow_bg : R.drawable.shape_btn_follow_bg1));
            if (getParentFragment() instanceof UserHomePageFragment) {
                ((UserHomePageFragment) getParentFragment()).setFollowButtonState(true, "关注", SkinManager.getInstance().getColor(R.color.em_skin_color_21_3), SkinManager.getInstance().getDrawable(R.drawable.bg_corner2_color21_3));
            }
        }
    }

    /**
     * The button is disabled until a result arrives; handleException re-enables it on follow
     * errors and setBtnFollowOrCancel does on state updates. A blocked user gets a block request
     * with setIsBlack(1); otherwise the follow flag is set from is_following (1 when following, 0
     * when not) before sending.
     */
    private void setFollowing() {
        tvFollowOrCancel.setEnabled(false);
        if (mUserInfo != null && BlackStateManager.getInstance().getStateByKey(new BlackStateManager.BlackBuilder(null, mUserInfo.getUser_id()))) {
            BlackStateManager.getInstance().sendRequest(new BlackStateManager.BlackBuilder(null, mUid).setIsBlack(1));
        } else {
            followBuilder.setIsFollow(is_following ? 1 : 0);
            FollowStateManager.getInstance().sendRequest(followBuilder);
        }

    }

    /**
     * Both request ids are kept so their responses can be told apart from other traffic on the
     * shared event channels.
     */
    private void sendUserInfoRequest() {
        mUserInfoReqId = GubaApiImpl.getInstance().requestByStringThree(mUid).requestId;
        mSelfStockCountId = SelfStockApi.getInstance().getDefaultGroupStockCount(mUid).requestId;

    }

    @Override
    public void onHandleGubaEvent(GubaNetworkTask task) {
        // Only type 50 responses carrying the latest profile request id are handled. Every failure
        // path reports a failed refresh to the parent and goes through handleException.
        int type = task.type;
        boolean isSuccess = task.success;
        if (type == 50) {
            if (mUserInfoReqId != task.requestId) {
                return;
            }
            if (!isSuccess) {
                if (mUserHomeParent != null) {
                    mUserHomeParent.onRefreshCompleted(this, false);
                }
                handleException(ERRTYPE.ERR_USER_INFO, "");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject((String) task.data);
                    UserInfo userInfo = UserInfo.parse(jsonObject);
                    // An rc other than 1 counts as failure even though the JSON parsed. The parent
                    // refresh is told it failed, and any earlier mUserInfo is kept.
                    if (userInfo.getRc() != 1) {
                        if (mUserHomeParent != null) {
                            mUserHomeParent.onRefreshCompleted(this, false);
                        }
                        handleException(ERRTYPE.ERR_USER_INFO, "");
                        return;
                    }
                    mUserInfo = userInfo;
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mUserHomeParent != null) {
                        mUserHomeParent.onRefreshCompleted(this, false);
                    }
                    handleException(ERRTYPE.ERR_USER_INFO, "");
                    return;
                }

                // A profile is cached only after it parses and has rc 1, so loadData never
                // restores a failed response; the parent hears of success only after the views are
                // updated.
                GubaSessionManager manager = new GubaSessionManager(mActivity);
                manager.insert(getKey(KEY_USER_INFO), mUserInfo);
                manager.close(manager.getGubaDao());
                handleUserInfoData();
                if (mUserHomeParent != null) {
                    mUserHomeParent.onRefreshCompleted(this, true);
                }
            }
        }
    }


    /**
     * Runs on the main thread because it writes TextViews directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskResult taskResult) {
        int type = taskResult.getType();
        if (taskResult == null) {
            return;
        }

        // A type 928 result for the current slot with code -1 shows "-"; otherwise the payload is
        // read as an Integer count, where -1 also shows "-". For example a payload of 12 puts the
        // formatted 12 in both count views.
        if (type == 928 && mSelfStockCountId == taskResult.getSlot() && taskResult.getCode() == -1) {
            handleException(ERRTYPE.ERR_USER_SELF_STOCK_COUNT, "");
            return;
        }
        if (type == 928) {
            if (mSelfStockCountId != taskResult.getSlot()) {
                return;
            }
            int selfStockCount = (Integer) taskResult.getPayload();
            if (selfStockCount == -1) {
                handleException(ERRTYPE.ERR_USER_SELF_STOCK_COUNT, "");
            } else {
                tvSelfStockCount.setText(NumberFormatter.formatCountFull(selfStockCount));
                rlSelfStockCount.setText(NumberFormatter.formatCountFull(selfStockCount));
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    ShareHelper.ShareListener shareCallback = new ShareHelper.ShareListener() {

        @Override
        public void onItemShared(int itemType) {
            // Item 18 opens the login dialog with a MyLoginCallBack carrying the profile's uid (""
            // when none is loaded); items 34 and 35 require login through openLoginDialog and
            // return early when it reports true.
            switch (itemType) {
                case 18: {      //举报
                    ((BaseActivity) mActivity).openLoginDialog(new MyLoginCallBack(mActivity, getOtherPersonalUid()));}

                    break;
                case 29:



                    publishPost();
                    break;
                case 39:
                    setAccount();
                    break;
                case 33:

                    postBlog();
                    break;
                case 31:

                    draft();
                    break;
                case 32:

                    noPost();
                    break;
                case 34: { //屏蔽
                    if (openLoginDialog()) {
                        return;
                    }
                    shield(mActivity);
                }
                break;
                case 35: {   //取消屏蔽
                    if (openLoginDialog()) {
                        return;
                    }
                    cancelShield(mActivity);
                }
                break;
            }
        }


    };

    /**
     * Nothing is offered before a profile loads. The second item list depends on the current block
     * state: 18 with 35 when the user is blocked, 18 with 34 when not, so shareCallback only ever
     * shows the matching block or unblock action.
     */
    public void onHeadMoreClicked(SocialShareScene scene) {
        if (mUserInfo == null) {
            return;
        }
        ShareHelper.shareWithBitmapSupplier(
                new int[]{1, 2, 3, 5},
                (BlackStateManager.getInstance().getStateByKey(new BlackStateManager.BlackBuilder(null, mUserInfo.getUser_id())) ? new int[]{
                        18,
                        35,
                } : new int[]{
                        18,
                        34,
                }),
                mActivity, scene, null, shareCallback);
    }

    /**
     * The own-page menu has no profile check and offers items 29, 33, 31, 39 and 32, which
     * shareCallback maps to post, blog, drafts, account settings and the post-gone page.
     */
    public void onMeHeadMoreClicked(SocialShareScene scene) {
        ShareHelper.shareWithBitmapSupplier(
                new int[]{1, 2, 3, 5},
                new int[]{29, 33, 31, 39, 32},
                mActivity, scene, null, shareCallback);
    }

    private void setAccount() {
        Router.newBuilder("account", "manager").start(mActivity);
    }

    /**
     * 获取其他用户的uid
     */
    private String getOtherPersonalUid() {
        if (null != mUserInfo) {
            return mUserInfo.getUser_id();
        } else {
            return "";
        }
    }

    /**
     * 发帖子
     */
    private void publishPost() {
        Tracking.newEvent("wdtl.tbdh.ft", (View) null).send();
        // The extra "intent_post_only" opens the post screen in post mode; postBlog uses
        // "intent_blog_only" on the same activity.
        Intent intent = new Intent(mActivity, GubaInfoProjPostActivity.class);
        intent.putExtra("intent_post_only", true);
        mActivity.startActivity(intent);
    }


    /**
     * 发博客
     */
    private void postBlog() {
        Intent intent = new Intent(mActivity, GubaInfoProjPostActivity.class);
        intent.putExtra("intent_blog_only", true);
        mActivity.startActivity(intent);
    }


    /**
     * 草稿
     */
    private void draft() {
        Tracking.newEvent("wdtl.tbdh.wdcg", (View) null).send();
        Intent intent = new Intent(mActivity, DraftBoxActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * 帖子不见了
     */
    private void noPost() {
        Tracking.newEvent("wdtl.tbdh.tzbjl", (View) null).send();
        String url = GubaConfig.postGoneUrl.get();
        // Opens the URL from GubaConfig in the h5 route with "关闭" as the left button label.
        Router.newBuilder("h5", "").param("url", url).param("leftBtn", "关闭").start(mActivity);
    }

    /**
     * Static, so it works from MyLoginCallBack without a fragment instance. The dialog preselects
     * item 0 to match the reset of selectedIndex, and the report type is index plus one, e.g.
     * choosing the third reason gives type 3.
     */
    private static void selectedReason(final Context context, final String uid) {
        selectedIndex = 0;

        final String[] reasons = {
                StringResUtil.getString3(R.string.frg_content_report_reason1),
                StringResUtil.getString3(R.string.frg_content_report_reason2),
                StringResUtil.getString3(R.string.frg_content_report_reason3)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.EMDialogListTheme)
                .setTitle(StringResUtil.getString3(R.string.frg_content_report_selected_report_reason))
                .setSingleChoiceItems(reasons, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        selectedIndex = i;
                    }
                })
                .setPositiveButton(StringResUtil.getString3(R.string.gubainfo_double_dialog_tv_sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        int type = selectedIndex + 1;
                        makeSure(context, type, uid);
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(StringResUtil.getString3(R.string.gubainfo_btn_cancel), null);
        builder.create().show();
    }

    /**
     * The confirm button sends the report for uid with the chosen type and single-space strings
     * for the other four fields; the Handler ignores the reply, so no result is shown.
     */
    private static void makeSure(final Context context, final int type, final String uid) {
        DialogUtils.showTwoButtonDialog(((Activity) context), "", StringResUtil.getString3(R.string.frg_content_report_someone), StringResUtil.getString3(R.string.frg_content_report_someone), StringResUtil.getString3(R.string.gubainfo_double_dialog_tv_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Tracking.newEvent("gb.gr.heimingdan", (View) null).send();
                GubaReportManager.getInstanceReport(uid, " ", " ", " ", " ", type).send(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                    }
                });
                dialogInterface.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
    }

    /**
     * 屏蔽操作
     */
    private void shield(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ui_guba_custom_dialog_blacklist_view, null);
        // Confirming sends setIsBlack(0) for the profile's user id; mUserInfo is non-null here
        // because the menu offering this item is only built after a profile loads.
        GubaDialogUtil.getInstance().showCustomDialog(context, "屏蔽说明", view, "确定", null, "暂不屏蔽",
                true, true, new GubaDialogUtil.DialogClikListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {
                super.onPositiveClick(dialog, which);
                Tracking.newEvent("gb.gr.heimingdan", (View) null).send();
                BlackStateManager.getInstance().sendRequest(new BlackStateManager.BlackBuilder(null, mUserInfo.getUser_id()).setIsBlack(0));
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, int which) {
                super.onNegativeClick(dialog, which);
                dialog.dismiss();
            }
        });

    }

    /**
     * 取消屏蔽
     */
    private void cancelShield(Context context) {

        Tracking.newEvent("gb.gr.heimingdan", (View) null).send();
        // The unblock request uses setIsBlack(1), the same value setFollowing sends when the
        // follow button is pressed on a blocked user.
        BlackStateManager.getInstance().sendRequest(new BlackStateManager.BlackBuilder(null, mUserInfo.getUser_id()).setIsBlack(1));
    }

    @Override
    public void onRefresh() {
        sendUserInfoRequest();
        if (userHomeMedalFragment != null) {
            userHomeMedalFragment.onRefresh();
        }
    }

    @Override
    public void onSetRefreshParent(RefreshParent parent) {
        mUserHomeParent = parent;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Runs after the login route returns; it holds the context and the uid to report.
     */
    public static class MyLoginCallBack implements RouteCallback {
        private Context context;
        private String reportUid;

        public MyLoginCallBack(Context context, String reportUid) {
            this.context = context;
            this.reportUid = reportUid;
        }

        @Override
        public void callBack(Bundle data) {
            if (context == null) {
                return;
            }
            // With the new-page switch on, the report opens as an h5 page, e.g. uid "42" appends
            // "?report_type=person&uid=42" to the configured URL; otherwise the native reason
            // dialog is shown.
            if (JuBaoConfig.isNewPage.get()) {
                String url = GubaConfig.reportH5Url.get() + "?report_type=person" + "&uid=" + reportUid;
                Router.newBuilder("h5", "").param("url", url).start(AppContextHolder.getAppContext());
            } else {
                selectedReason(context, reportUid);
            }
        }
    }

}
