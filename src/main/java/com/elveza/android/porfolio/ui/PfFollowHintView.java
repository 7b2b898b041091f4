/*
 * Shows the empty-state panel of the portfolio lists, picking which hints to show from the source
 * type given to show() and from the login state. The login, create, help and contest sub-panels
 * sit in ViewStubs that are inflated on first display and afterwards only switched between VISIBLE
 * and GONE, and their buttons all route back to onClick. The rank sentence carries a clickable
 * span whose color is read from the current skin at draw time, and reSkin rebuilds that sentence.
 * Create clicks first let the optional HintClickListener intercept, then either navigate or go
 * through the real-name flow using the attached fragment.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PortfolioAdHelper;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.config.PortfolioConfig;
import com.elveza.home.bean.BaseIconConfigItem;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.AppConfigManager;

import java.util.Map;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 我的自选收藏提示面板
 */
public class PfFollowHintView extends ScrollView implements View.OnClickListener, Skinnable {
    /**
     * Source types passed to show(). FROM_CONTEST also changes the login panel's wording and the
     * login button's target, and adds the ad image.
     */
    public static final short FROM_All = 0;
    public static final short FROM_MINE = 1;
    public static final short FROM_FOLLOW = 2;
    public static final short FROM_CONTEST = 3;
    public static final short FROM_PF_CREATE = 4;
    public static final short FROM_OPERATE = 5;//操作引导
    private TextView noPfHint;
    private TextView jumpRankHint;
    private TextView operateHint;
    private ViewStub loginStub;
    private ViewStub createStub;
    private ViewStub aboutStub;
    private ViewStub contestStub;
    private View loginView;
    private View createView;
    private View aboutView;
    private View contestView;
    private HintClickListener hintListener;
    private Fragment fragment;
    /**
     * Last value given to show(); it starts at -1, which matches no source constant. onClick and
     * setLoginHintVisible read it, so show() must store it before any panel is inflated.
     */
    private int fromType = -1;
    /**
     * Opens PfNavigator's VPf market selection page. It is handed to the real-name flow as its
     * follow-up, is run directly when no such flow starts, and is exposed through
     * getOnCreateVPfCallback.
     */
    private BindPhoneHelper.SelfEventListener selfEventCallback = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
            PfNavigator.openSelectVPfMarket(getContext());
        }
    };

    /**
     * 组合高手榜点击
     */
    private ClickableSpan rankClickSpan = new ClickableSpan() {
        // Sends a tracking event that depends on login state, clears any selection the link
        // movement left on the hint text, then opens the portfolio home page.
        public void onClick(View widget) {
            if (AccountManager.isLogin()) {
                Tracking.newEvent("zxzh.yidenglu.faxian.link", widget).send();
            } else {
                Tracking.newEvent("zxzh.weidenglu.faxian.link", widget).send();
            }
            Selection.removeSelection((SpannableString) jumpRankHint.getText());
            PfNavigator.openPfHome(getContext());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));
            ds.setUnderlineText(false);//不显示下划线
        }
    };

    public PfFollowHintView(Context context) {
        super(context);
        initView(context);
    }

    public PfFollowHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PfFollowHintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates the panel layout into this ScrollView; setFillViewport lets short content stretch
     * to the view's height. Only the stubs are looked up here, and their contents are inflated
     * later by the setXxxHintVisible methods.
     */
    private void initView(Context context) {
        setFillViewport(true);
        LayoutInflater.from(context).inflate(R.layout.pf_layout_follow_hint, this, true);
        noPfHint = (TextView) findViewById(R.id.tv_no_pf_hint);
        jumpRankHint = (TextView) findViewById(R.id.tv_jump_rank_hint);
        operateHint = (TextView) findViewById(R.id.tv_operate_hint);
        createStub = (ViewStub) findViewById(R.id.vs_create);
        loginStub = (ViewStub) findViewById(R.id.vs_login);
        aboutStub = (ViewStub) findViewById(R.id.vs_about);
        contestStub = (ViewStub) findViewById(R.id.vs_contest);
        applyRankLink();
        // The movement method is what delivers taps to the ClickableSpan; without it the link
        // renders but does not respond.
        jumpRankHint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds the default rank sentence with the span covering only the phrase found by indexOf.
     * The phrase must occur in the sentence, because an index of -1 would make setSpan throw. The
     * same span object is reused, so setting it here moves it onto the new text.
     */
    private void applyRankLink() {
        String rankHit = "您还可以去组合高手榜，跟着高手玩转组合！";
        String markString = "组合高手榜";
        int varIdx = rankHit.indexOf(markString);
        SpannableString ss = new SpannableString(rankHit);
        ss.setSpan(rankClickSpan, varIdx, varIdx + markString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        jumpRankHint.setText(ss);
    }

    /**
     * 当前视图所依附的fragment
     */
    public void setFragment(Fragment currFragment) {
        this.fragment = currFragment;
    }

    /**
     * 获取组建刷新回调
     */
    public BindPhoneHelper.SelfEventListener getOnCreateVPfCallback() {
        return this.selfEventCallback;
    }

    @Override
    public void onClick(View v) {
        // VPf create button: the listener may return true to take over. Otherwise, when a fragment
        // is set, BindPhoneHelper decides whether a real-name flow starts, and when it does not
        // the callback runs at once. Without a fragment, only the tracking event is sent.
        if (v.getId() == R.id.tv_create_vpf) {
            Tracking.newEvent("zxzh.chuangjian.moni", v).send();
            boolean intercept = false;
            if (hintListener != null) {
                intercept = hintListener.interceptVpfCreate();
            }
            if (!intercept) {
                if (fragment != null) {
                    boolean ok = BindPhoneHelper.startRealNameFlow(fragment,
                            PortfolioConfig.userRealNameVerify.getCurrentConfig(),
                            AppConfigManager.getInstance().getUserGroupText(),
                            selfEventCallback);
                    //不是要经过实名认证流程的，直接创建模拟组合
                    if (!ok) {
                        selfEventCallback.dealSelfEvent();
                    }
                }
            }
        } else if (v.getId() == R.id.tv_create_rpf) {
            // Same interception rule as above but with no real-name step: unless intercepted, the
            // RPf creation page opens.
            Tracking.newEvent("zxzh.chuangjian.shipan", v).send();
            boolean intercept = false;
            if (hintListener != null) {
                intercept = hintListener.interceptRpfCreate();
            }
            if (!intercept) {
                PfNavigator.openCreateRPf(getContext());
            }
        } else if (v.getId() == R.id.tv_vpf_more) {
            Tracking.newEvent("zxzh.chuangjian.moni.more", v).send();
            PfNavigator.openH5Page(getContext(), "http://help.example/helper/Q036.html");
        } else if (v.getId() == R.id.tv_rpf_more) {
            Tracking.newEvent("zxzh.chuangjian.shipan.more", v).send();
            PfNavigator.openH5Page(getContext(), "http://help.example/helper/Q038.html");
        } else if (v.getId() == R.id.tv_login) {
            Tracking.newEvent("zxzh.weidenglu.denglu", v).send();
            if (fromType == FROM_CONTEST) {
                if (v.getTag() != null && v.getTag() instanceof String) {
                    PfNavigator.openUrl(getContext(), (String) v.getTag());
                }
            } else {
                PfNavigator.openLogin(getContext());
            }
        } else if (v.getId() == R.id.tv_contest) {
            if (v.getTag() != null && v.getTag() instanceof String) {
                PfNavigator.openUrl(getContext(), (String) v.getTag());
            }
        }
    }

    public void setOnHintClickListener(HintClickListener hintClickListener) {
        this.hintListener = hintClickListener;
    }

    private ImageView adImageView;

    /**
     * Inflates the ad stub once and keeps the ImageView, since a ViewStub can be inflated only one
     * time and leaves the hierarchy afterwards. The cached data gets its tracking event string
     * before binding, and a null data object is still passed to bindAd.
     */
    public void showAdImage() {
        if (adImageView == null) {
            adImageView = ((ImageView) ((ViewStub) findViewById(R.id.vs_ad)).inflate().findViewById(R.id.iv_ad));
        }
        HomePageData data = PortfolioAdHelper.getCachedHomePageData("app_dasaiad_focus_off");
        if (data != null) {
            data.setLogeventStr("zxzh.weidenglu.faxian.link");
        }
        PortfolioAdHelper.bindAd(adImageView, data);
    }

    /**
     * 显示登陆处理界面
     *
     * @param fromType 1:自建组合，2:关注组合
     */
    public void show(int fromType) {
        this.fromType = fromType;
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        if (fromType == FROM_PF_CREATE) {
            showDefaultHint();
        } else {
            if (AccountManager.isLogin()) {
                setLoginHintVisible(false);
                noPfHint.setVisibility(VISIBLE);
                if (fromType == FROM_OPERATE) {
                    setContestHintVisible(false);
                    setCreateHintVisible(false);
                    setAboutHintVisible(false);
                    noPfHint.setText("尚无关注组合");
                    operateHint.setVisibility(VISIBLE);
                    // The operate wording begins with the tested character and the default
                    // sentence does not. So the span text is rebuilt only while the default is
                    // still there, and after reSkin restores the default, the next FROM_OPERATE
                    // call swaps it back.
                    String ranktip = jumpRankHint.getText().toString();
                    if (!ranktip.startsWith("去")) {
                        String rankHit = "去 组合排行榜 发现并关注优质组合";
                        String markString = "组合排行榜";
                        int varIdx = rankHit.indexOf(markString);
                        SpannableString ss = new SpannableString(rankHit);
                        ss.setSpan(rankClickSpan, varIdx, varIdx + markString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        jumpRankHint.setText(ss);
                        jumpRankHint.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    jumpRankHint.setVisibility(VISIBLE);
                } else {
                    operateHint.setVisibility(GONE);
                    switch (fromType) {
                        case FROM_CONTEST:
                            setContestHintVisible(true);
                            setCreateHintVisible(false);
                            setAboutHintVisible(false);
                            setLoginHintVisible(false);
                            // noPfHint was made visible above for every logged-in case, so the
                            // contest branch hides it again.
                            noPfHint.setVisibility(GONE);
                            jumpRankHint.setVisibility(GONE);
                            break;
                        case FROM_MINE:
                            setContestHintVisible(false);
                            setCreateHintVisible(true);
                            setAboutHintVisible(true);
                            noPfHint.setText("尚未创建组合，您可以");
                            jumpRankHint.setVisibility(GONE);
                            break;
                        case FROM_All:
                        case FROM_FOLLOW:
                            setContestHintVisible(false);
                            setCreateHintVisible(true);
                            setAboutHintVisible(true);
                            noPfHint.setText("尚无关注组合，您可以");
                            jumpRankHint.setVisibility(VISIBLE);
                            break;
                        default:
                            showDefaultHint();
                            break;
                    }
                }
            } else {
                setContestHintVisible(false);
                setAboutHintVisible(false);
                setCreateHintVisible(false);
                setLoginHintVisible(true);
                operateHint.setVisibility(GONE);
                noPfHint.setVisibility(GONE);
                if (fromType == FROM_CONTEST) {
                    jumpRankHint.setVisibility(GONE);
                } else {
                    jumpRankHint.setVisibility(VISIBLE);
                }
            }
        }
        if (fromType == FROM_CONTEST) {
            showAdImage();
        }
    }

    /**
     * Default layout: the create and help panels with a short lead-in message and the rank link;
     * the login, contest and operation hints are hidden.
     */
    private void showDefaultHint() {
        setContestHintVisible(false);
        setLoginHintVisible(false);
        setCreateHintVisible(true);
        setAboutHintVisible(true);
        noPfHint.setText("您可以");
        noPfHint.setVisibility(VISIBLE);
        operateHint.setVisibility(GONE);
        jumpRankHint.setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Inflates the login panel on the first request to show it and wires its button; later calls
     * only toggle visibility. The contest wording is applied only at that first inflation, so the
     * fromType current at that moment fixes the panel's text for the life of this view.
     */
    private void setLoginHintVisible(boolean visible) {
        if (visible) {
            if (loginView == null) {
                loginView = loginStub.inflate();
                TextView tipTv = (TextView) loginView.findViewById(R.id.tv_login_tip);
                TextView login = (TextView) loginView.findViewById(R.id.tv_login);
                TextView guideTv = (TextView) loginView.findViewById(R.id.tv_login_guide);
                login.setOnClickListener(PfFollowHintView.this);
                if (fromType == FROM_CONTEST) {
                    try {
                        Map<String, BaseIconConfigItem> itemMap = AppConfigManager.getInstance().getBaseIconItemMap();
                        if (itemMap != null) {
                            BaseIconConfigItem item = itemMap.get("app_dasaiad_login_before");
                            if (item != null && !TextUtils.isEmpty(item.getTitle())) {
                                // The config title is split into three parts: the tip above, the
                                // button text and the guide below. A result with fewer than three
                                // parts throws inside the try; the exception is logged and the
                                // remaining views keep their layout text.
                                String hitItem[] = splitHint(item.getTitle());
                                login.setTag(item.getJumpAppUrl());
                                tipTv.setText(hitItem[0]);
                                login.setText(hitItem[1]);
                                guideTv.setText(hitItem[2]);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                loginView.setVisibility(VISIBLE);
            }
        } else {
            if (loginView != null) {
                loginView.setVisibility(GONE);
            }
        }
    }

    /**
     * Create panel: inflated once with both create buttons wired to onClick, and afterwards only
     * shown or hidden.
     */
    private void setCreateHintVisible(boolean visible) {
        if (visible) {
            if (createView == null) {
                createView = createStub.inflate();
                TextView createVPfTv = (TextView) createView.findViewById(R.id.tv_create_vpf);
                TextView createRPfTv = (TextView) createView.findViewById(R.id.tv_create_rpf);
                createVPfTv.setOnClickListener(PfFollowHintView.this);
                createRPfTv.setOnClickListener(PfFollowHintView.this);
            } else {
                createView.setVisibility(VISIBLE);
            }
        } else {
            if (createView != null) {
                createView.setVisibility(GONE);
            }
        }
    }

    /**
     * Contest panel: on first inflation, the center text, its jump URL tag and the lines above and
     * below come from the post-login config item, split like the login title. The click listener
     * is attached after the try, so the center text stays clickable even when reading the config
     * fails.
     */
    private void setContestHintVisible(boolean visible) {
        if (visible) {
            if (contestView == null) {
                contestView = contestStub.inflate();
                TextView cTop = (TextView) contestView.findViewById(R.id.tv_contest_top);
                TextView cCenter = (TextView) contestView.findViewById(R.id.tv_contest);
                TextView cBottom = (TextView) contestView.findViewById(R.id.tv_contest_bottom);
                try {
                    Map<String, BaseIconConfigItem> itemMap = AppConfigManager.getInstance().getBaseIconItemMap();
                    if (itemMap != null) {
                        BaseIconConfigItem item = itemMap.get("app_dasaiad_login_after");
                        if (item != null && !TextUtils.isEmpty(item.getTitle())) {
                            String hitItem[] = splitHint(item.getTitle());
                            cCenter.setTag(item.getJumpAppUrl());
                            cTop.setText(hitItem[0]);
                            cCenter.setText(hitItem[1]);
                            cBottom.setText(hitItem[2]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cCenter.setOnClickListener(PfFollowHintView.this);
            } else {
                contestView.setVisibility(VISIBLE);
            }
        } else {
            if (contestView != null) {
                contestView.setVisibility(GONE);
            }
        }
    }

    /**
     * Help panel with the two more-info links; like the others it is inflated once and then
     * toggled.
     */
    private void setAboutHintVisible(boolean visible) {
        if (visible) {
            if (aboutView == null) {
                aboutView = aboutStub.inflate();
                TextView vpfMore = (TextView) aboutView.findViewById(R.id.tv_vpf_more);
                TextView rpfMore = (TextView) aboutView.findViewById(R.id.tv_rpf_more);
                vpfMore.setOnClickListener(this);
                rpfMore.setOnClickListener(this);
            } else {
                aboutView.setVisibility(VISIBLE);
            }
        } else {
            if (aboutView != null) {
                aboutView.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers with the hosting skin activity while attached; the matching removal is in
        // onDetachedFromWindow.
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
        //组合高手榜
        applyRankLink();
    }

    /**
     * Lets the host take over create clicks: returning true stops the panel's own navigation for
     * that kind.
     */
    public interface HintClickListener {
        public boolean interceptVpfCreate();

        public boolean interceptRpfCreate();
    }

    /**
     * Splits a config title on the split marker and turns each newline marker into a line break.
     * For example, "A#split#B#newline#C#split#D" gives ["A", "B\nC", "D"].
     */
    private String[] splitHint(String hint) {
        String strArr[] = hint.split("#split#");
        for (int i = 0, len = strArr.length; i < len; i++) {
            strArr[i] = strArr[i].replaceAll("#newline#", "\n");
        }
        return strArr;
    }
}
