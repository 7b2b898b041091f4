/*
 * A header view for the personal page that inflates its layout into itself and exposes the child
 * views as public fields for callers to fill. toLoginStatus gives the logged-in look: a 228dp
 * header, the name, the sign-in button state and the avatar. toUnLoginStatus gives the logged-out
 * look: a 164dp header, a login prompt and the default icon. setTranslucentSupport,
 * setOnSignClickListener and setUserInfo only store values that the status methods read later, so
 * they have to be called first. Account data comes from AccountManager.accountInfo.
 * setRealNameTipVisible reflows the score region around an optional real-name tip.
 */
package com.elveza.android.module.launcher.internal.me;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.R;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.lib.router.Router;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.config.AccountConfig;
import com.elveza.config.MeConfig;

import skin.lib.SkinManager;

public class MeUserTitle extends LinearLayout {
    public View mRootView;
    public LinearLayout userInfo;
    public RelativeLayout accountLayout;
    public View scoreClickRegion;
    public ImageView userIcon;
    public ImageView userVIcon;
    /**
     * Computed once when the class is initialised and passed as the radius to every loadAvatar
     * call in this class.
     */
    public static final int AVATAR_RADIUS = ScreenUtils.dpToPx(70f);
    public TextView userName;
    public TextView realNameTip;

    public LinearLayout score_ll;
    public RatingBar mRatingBar;
    public RatingBar mRatingBarBlackMode;
    public TextView mTvRegisterTime;
    public ImageView arrow;
    public TextView login;
    public TextView signed;

    public TextView fansCount;
    public TextView portfolioCount;
    public TextView guyouCount;
    public TextView selfStockCount;
    public LinearLayout portfolioLayout;
    public LinearLayout guyouLayout;
    public LinearLayout fansLayout;
    public LinearLayout selfStockLayout;
    /**
     * Header height last applied by toLoginStatus or toUnLoginStatus, already reduced by the
     * status bar height when translucency is off.
     */
    public int mCurHeadHeight;
    /**
     * Read by both status methods; when false, the status bar height is subtracted from the
     * header.
     */
    public boolean isTranslucentSupport;

    private ImageView backgroundImage;
    private FrameLayout groupLayout;
    private RelativeLayout userDetailLayout;
    private LinearLayout userNameLayout;
    private OnClickListener signClickListener;
    /**
     * Set through setUserInfo; toLoginStatus reads it for the avatar's V level and falls back to
     * level 0 when it is null.
     */
    private UserInfo userData;

    public void setUserInfo(UserInfo userInfo) {
        this.userData = userInfo;
    }

    public MeUserTitle(Context context) {
        super(context);
        initViews(context);
    }

    public MeUserTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // With this view as the parent, inflate attaches the layout and returns this view, so the
        // lookups below search the inflated children.
        mRootView = View.inflate(context, R.layout.layout_me_user_title, this);

        accountLayout = mRootView.findViewById(R.id.account_ll);
        userDetailLayout = mRootView.findViewById(R.id.user_detail_rl);
        userNameLayout = mRootView.findViewById(R.id.user_name_ll);
        userIcon = mRootView.findViewById(R.id.user_icon);
        userVIcon = mRootView.findViewById(R.id.user_v_icon);
        userName = mRootView.findViewById(R.id.user_name);
        realNameTip = mRootView.findViewById(R.id.real_name);
        score_ll = mRootView.findViewById(R.id.score_ll);
        mRatingBar = mRootView.findViewById(R.id.rb_influ_level);
        mRatingBarBlackMode = mRootView.findViewById(R.id.rb_influ_level_blackmode);
        mTvRegisterTime = mRootView.findViewById(R.id.register_time);
        scoreClickRegion = mRootView.findViewById(R.id.score_click_region);
        arrow = mRootView.findViewById(R.id.arrow);
        login = mRootView.findViewById(R.id.login);
        signed = mRootView.findViewById(R.id.signed);

        backgroundImage = mRootView.findViewById(R.id.me_bg);
        groupLayout = mRootView.findViewById(R.id.me_group);
        userInfo = mRootView.findViewById(R.id.user_info);

        selfStockLayout = mRootView.findViewById(R.id.self_stock_ll);
        selfStockCount = mRootView.findViewById(R.id.self_stock_count);
        portfolioLayout = mRootView.findViewById(R.id.portfolio_ll);
        portfolioCount = mRootView.findViewById(R.id.portfolio_count);
        guyouLayout = mRootView.findViewById(R.id.guyou_ll);
        guyouCount = mRootView.findViewById(R.id.guyou_count);
        fansLayout = mRootView.findViewById(R.id.fans_ll);
        fansCount = mRootView.findViewById(R.id.fans_count);
        // The V badge starts hidden, and no method here shows it again.
        userVIcon.setVisibility(View.GONE);
    }

    /**
     * Switches the sign button to its signed look; tapping it then opens the configured sign URL
     * when one is set, or shows a toast otherwise.
     */
    public void setSigned() {
        showSignedText();
        signed.setText("已签到");
        signed.setBackgroundDrawable(
                SkinManager.getInstance().getDrawable(R.drawable.selector_me_signed));
        signed.setTextColor(SkinManager.getInstance().getColor(R.color.me_signed_color));
        signed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(MeConfig.signJumpUrl.get())) {
                    ActivityLauncher.openUrl(v.getContext(), MeConfig.signJumpUrl.get());
                } else {
                    EMToast.show("您已完成今日签到");
                }
            }
        });
    }

    public void toLoginStatus(Status status) {
        // When translucency is off, the status bar is taken out of the header; e.g. 228dp at 684px
        // minus a 72px status bar leaves 612px.
        int bgHeight = ScreenUtils.dpToPx(228);
        ViewGroup.LayoutParams params = groupLayout.getLayoutParams();
        if (!isTranslucentSupport) {
            bgHeight -= StatusBarUtil.getStatusBarHeight();
        }
        params.height = bgHeight;
        mCurHeadHeight = bgHeight;

        backgroundImage
                .setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.me_user_title_bg));

        userName.getPaint().setFakeBoldText(true);

        // The nickname is preferred; the user name is used when the nickname is null or empty.
        String name = !TextUtils.isEmpty(AccountManager.accountInfo.getNickName()) ? AccountManager
                .accountInfo.getNickName() : AccountManager.accountInfo.getUserName();
        userName.setText(name);

        showSignedText();
        setRealNameTipVisible(true);
        // A logged-out status also gets the unsigned button with the stored click listener;
        // LOGON_SIGNED defers to setSigned, which installs its own listener.
        if (status == Status.UNLOGIN || status == Status.LOGIN_UNSIGNED) {
            signed.setText("签到");
            signed.setBackgroundDrawable(SkinManager.getInstance()
                    .getDrawable(R.drawable.selector_me_unsigned));
            signed.setOnClickListener(signClickListener);
        } else if (status == Status.LOGON_SIGNED) {
            setSigned();
        }

        //设置头像
        if (userData != null && userData.getUser_extendinfos() != null) {
            //加载图像，显示v
            UserAvatar.loadAvatar(userIcon, AVATAR_RADIUS, R.drawable.me_default_icon,
                    AccountManager.accountInfo.getUID(),
                    UserInfo.getVLevel(userData.getUser_extendinfos().getExtendInfoList()), 0, true,
                    false,
                    true);
        } else {
            // Without user data or its extend infos, the avatar is loaded with a V level of 0.
            UserAvatar.loadAvatar(userIcon, AVATAR_RADIUS, R.drawable.me_default_icon,
                    AccountManager.accountInfo.getUID(), 0, 0, true, false, true);
        }

        userInfo.setVisibility(VISIBLE);
        scoreClickRegion.setVisibility(VISIBLE);
    }

    /**
     * 刷新头像
     */
    public void notifyAvator(int typeCode) {
        // typeCode goes in the same argument slot that toLoginStatus fills with the user's V
        // level.
        UserAvatar.loadAvatar(userIcon, AVATAR_RADIUS, R.drawable.me_default_icon,
                AccountManager.accountInfo.getUID(), typeCode, 0, true, false, true);
    }

    public void toUnLoginStatus() {
        int bgHeight = ScreenUtils.dpToPx(164);
        ViewGroup.LayoutParams params = groupLayout.getLayoutParams();
        if (!isTranslucentSupport) {
            bgHeight -= StatusBarUtil.getStatusBarHeight();
        }
        params.height = bgHeight;
        mCurHeadHeight = bgHeight;

        backgroundImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.me_unlogin_bg));

        // The score row is hidden here and toLoginStatus does not show it again, so restoring it
        // is left to the caller.
        score_ll.setVisibility(GONE);
        userName.getPaint().setFakeBoldText(false);
        // The label has nine characters: span 0–3 sizes "登录 " (with its space) at 15dp, and span
        // 3–9 sizes "(同步自选)" at 13dp.
        Spannable colorPhone = new SpannableString("登录 (同步自选)");
        colorPhone.setSpan(new AbsoluteSizeSpan(
                AppContextHolder.get().getResources().getDimensionPixelSize(R.dimen.Dimen_15dp)),
                0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        colorPhone.setSpan(new AbsoluteSizeSpan(
                AppContextHolder.get().getResources().getDimensionPixelSize(R.dimen.Dimen_13dp)),
                3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        userName.setText(colorPhone);
        showLoginText();
        setRealNameTipVisible(false);
        login.setText("未登录");
        login.setBackgroundColor(getResources().getColor(R.color.transparent));
        userIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.me_default_icon));
        userVIcon.setVisibility(GONE);

        userInfo.setVisibility(GONE);
        scoreClickRegion.setVisibility(GONE);
    }

    public void setRealNameTipVisible(boolean isVisibility) {
        // The tip shows only when the caller asks for it, the account is flagged as non-real-name
        // and the config switch is on.
        boolean show = isVisibility && AccountManager.accountInfo.isNonRealNameUser()
                && AccountConfig.userResetSwitch.get();
        realNameTip.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scoreClickRegion.getLayoutParams();
            // Passing 0 clears the right alignment, so the score region can take the explicit
            // width set below.
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT,0);
            // Width left for the name after three fixed dp widths; e.g. on a 1080px screen at 3px
            // per dp, 75+65+92 = 232dp = 696px leaves 384px. AT_MOST lets the name measure to its
            // natural width up to that bound.
            int distance = DeviceUtils.measureScreenWidth(getContext())
                    - ScreenUtils.dpToPx(75)
                    - ScreenUtils.dpToPx(65)
                    - ScreenUtils.dpToPx(92);
            int spec = MeasureSpec.makeMeasureSpec(distance, MeasureSpec.AT_MOST);
            userName.measure(spec, spec);
            // The region becomes as wide as the wider of the name and the score row; score_ll's
            // measured width is whatever its last measure pass produced.
            scoreClickRegion.getLayoutParams().width = Math.max(userName.getMeasuredWidth(),
                    score_ll.getMeasuredWidth());

            userDetailLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The view's context must be an Activity for this cast; the guide is started
                    // with request code 201, so its result goes to that activity's
                    // onActivityResult.
                    Router.newBuilder("account", "bindPhoneGuide")
                            .addParam("displaySkipFlag", true)
                            .navigate((Activity) v.getContext(), 201);
                }
            });
        }else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scoreClickRegion.getLayoutParams();
            // Without the tip, the region is aligned again to the right edge of the user detail
            // layout.
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT,R.id.user_detail_rl);
        }
    }

    /**
     * showLoginText and showSignedText are mutually exclusive: one shows the arrow and the login
     * label, the other only the sign button.
     */
    public void showLoginText() {
        arrow.setVisibility(View.VISIBLE);
        login.setVisibility(View.VISIBLE);
        signed.setVisibility(View.GONE);
    }

    public void showSignedText() {
        arrow.setVisibility(View.GONE);
        login.setVisibility(View.GONE);
        signed.setVisibility(View.VISIBLE);
    }

    public enum Status {
        UNLOGIN,
        LOGIN_UNSIGNED,
        LOGON_SIGNED,
    }

    public void setTranslucentSupport(boolean translucentSupport) {
        isTranslucentSupport = translucentSupport;
    }

    /**
     * Stored for toLoginStatus, which attaches it to the sign button for UNLOGIN and
     * LOGIN_UNSIGNED.
     */
    public void setOnSignClickListener(OnClickListener click) {
        this.signClickListener = click;
    }
}
