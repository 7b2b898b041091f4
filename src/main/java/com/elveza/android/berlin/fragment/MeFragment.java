/*
 * Builds the "me" screen: a title bar, an account row or user header depending on login, a menu
 * list built from MeMenuConfig sections, and an optional ad image from the home page data.
 * onCreateView registers the fragment on EventBus and requests petition info. onResume checks the
 * login state and requests user info when none has loaded yet or the account changed. Type-50 and
 * type-98 GubaEvents come back through onEvent: user-info results are posted to the handler, which
 * switches to the logged-in view and fills the header. Every menu row uses this fragment as its
 * click listener, and onClick routes each row to a custom URL, the skin dialog or a web page.
 */
package com.elveza.android.berlin.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.account.AccountManager;
import com.elveza.android.navigation.PortfolioIntents;
import com.elveza.android.base.fragment.TitleBarFragment;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.gubainfo.activity.GubaExplanationActivity;
import com.elveza.android.gubainfo.activity.GubaMyFollowingActivity;
import com.elveza.android.gubainfo.activity.GubaPersonListActivity;
import com.elveza.android.gubainfo.activity.PetitionDialogActivity;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.ui.UserTitle;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.ui.MoreListItemView;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.AlertDialogUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.BitmapUtil;
import com.elveza.android.util.ConfirmDialogUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.ShareMenu;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.haitunutil.ScreenUtil;
import com.elveza.config.SwitchSkinConfig;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.bean.MyConfig;
import com.elveza.home.config.ConfigManager;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.home.config.MeMenuConfig;
import com.elveza.service.guba.bean.PetitionInfo;
import com.elveza.service.guba.manager.GubaDataManager;
import com.elveza.service.guba.event.GubaEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinAttr;
import skin.lib.SkinTheme;
import skin.lib.ThemeManager;

/**
 * initViews runs in onCreateView and must finish before addMenuItems runs in onActivityCreated,
 * because menu rows are appended to addLayout and the message and skin rows are remembered in
 * fields used later.
 */
public class MeFragment extends TitleBarFragment implements View.OnClickListener {
    private String titleName = "我";
    private ViewGroup rootView;
    private TitleBar titleBar;
    private MoreListItemView messageItem;
    private MoreListItemView accountItem;
    private MoreListItemView skinItem;
    private UserTitle userTitle;
    private LinearLayout addLayout;
    private ImageView adImage;
    /**
     * Holds the id returned by the latest requestUserInfo call. onEvent ignores type-50 events
     * with any other id, so a response to an older request stops matching once loadUserInfo runs
     * again.
     */
    private int userInfoRequestId;
    private boolean userInfoLoaded = false;//用户信息是否成功加载过
    /**
     * Set from the current account when user info loads (handler message 1) and reset to "" on
     * logout; refreshLoginState compares it with the current UID to detect an account switch.
     */
    private String uid;
    private UserInfo userInfo;
    //黑名单==================================================
    private int petitionRequestId;
    private int userBlackType;
    /**
     * Filled from PetitionInfo and overwritten by onActivityResult. onCommitPetition opens the
     * petition screen for 0, shows a dialog for 1 or 2, and does nothing for any other value.
     */
    private int petitionState;
    private String petitionTime;

    //皮肤设置==================================================
    private final int firstIndex=0;
    private final int secondIndex=1;
    /**
     * The array order must match the indexes used by the switch in createSkinDialog and by
     * currentSkinIndex: 0 default, 1 white, 2 black.
     */
    private final String[] skinThemeNames = new String[]{SkinTheme.DEFAULT.getThemeName(), SkinTheme.WHITE.getThemeName(), SkinTheme.BLACK.getThemeName()};
    private final String[] skinThemeNamesNoBlack = new String[]{SkinTheme.DEFAULT.getThemeName(), SkinTheme.WHITE.getThemeName()};
    /**
     * Compared with each MyConfig app URL, both to open the skin dialog in onClick and to find the
     * skin row in addMenuItems.
     */
    private final String skinUrl = "dfcft://Skin";

    /**
     * User-info results from onEvent are posted here so that view changes run on this handler's
     * looper. Every message is dropped if the user is no longer logged in when it is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (AccountManager.isLogin()) {
                switch (msg.what) {
                    case 0:
                        // Message 0 means the load failed or was refused: the logged-in layout is
                        // shown without data and userInfoLoaded stays false, so the next onResume
                        // tries again.
                        showLoggedInView();
                        break;
                    case 1:
                        showLoggedInView();
                        // Message 1 fills the header and marks the load done for the UID current
                        // at this moment, which stops refreshLoginState from reloading until the
                        // account changes.
                        userTitle.setData(userInfo, 0, false, true);
                        uid = AccountManager.currentAccount.getUID();
                        userInfoLoaded = true;
                        break;

                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout params do not come from the
        // container.
        rootView = (ViewGroup) inflater.inflate(R.layout.app_fragment_me, null);
        // onCreateView can run again on the same instance while unregistering happens only in
        // onDestroy; greenrobot EventBus throws if a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The petition result is applied in onEvent through userTitle, which initViews assigns on
        // the next line.
        loadPetitionState();
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs addLayout, which is found in onCreateView; onActivityCreated runs after it.
        addMenuItems();
        final HomePageData homePageData = HomeConfigManager.getInstance().getHomePageData();
        // Without home page data no image is loaded and no click listener is set, so the ad image
        // keeps its layout's visibility.
        if (homePageData == null) {
            return;
        }
        BitmapUtil.loadImage(homePageData.getImageUrl(), adImage, new BitmapUtil.ImageLoadListener() {
            @Override
            public void loadImage(String url, Bitmap bitmap) {
                // The image is made visible only from the load callback, so a failed load leaves
                // it as the layout set it.
                adImage.setVisibility(View.VISIBLE);
            }
        });

        adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An app URL that CustomURL can handle takes precedence. Otherwise the web URL
                // opens in WebH5Activity, and if it is empty the click does nothing.
                if (CustomURL.canHandle(homePageData.getJumpAppUrl())) {
                    CustomURL.handle(homePageData.getJumpAppUrl());
                } else {
                    if (!TextUtils.isEmpty(homePageData.getJumpWebUrl())) {
                        Intent intent = new Intent(MeFragment.this.getActivity(), WebH5Activity.class);
                        intent.putExtra("url", homePageData.getJumpWebUrl());
                        MeFragment.this.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        // The login state is refreshed on every resume, so logging in or out in another screen
        // updates the view here.
        refreshLoginState();
        if (messageItem != null) {
            // messageItem exists only if addMenuItems found a row whose app URL matches the
            // MyMessage pattern. The message-count query string is written into that row's content
            // description on every resume, before MessageCounter.refresh runs.
            messageItem.setContentDescription("eastmoney://message/count?type=guba_atme_zt|guba_atme_pl|guba_cme|guba_praiseme_hf|guba_praiseme_zt#15,32");
        }
        super.onResume();

        MessageCounter.refresh(this);
    }

    @Override
    public void onClick(View v) {
        // Assumes v is a MoreListItemView tagged with a MyConfig, which holds for every row built
        // in addMenuItems. Any other view attached to this listener would fail on the cast or on
        // the null tag.
        MyConfig myConfig = (MyConfig) v.getTag();
        EMLogEvent.w(v, myConfig.getLogevent());
        ((MoreListItemView) v).setRedDotVisable(false);
        // Saving the tag keeps the red dot hidden when the list is rebuilt. addMenuItems sets a
        // location tag only on rows that showed a dot, so other rows pass whatever the config
        // holds by default.
        MeMenuConfig.getInstance().saveClickedTag(myConfig.getLocationTag());
        String jumpAppUrl = myConfig.getJumpAppUrl();
        // A non-empty app URL always wins over the web URL. If CustomURL cannot handle it and it
        // is not the skin URL, the click only logs and clears the dot.
        if (!TextUtils.isEmpty(jumpAppUrl)) {
            if (CustomURL.canHandle(jumpAppUrl)) {
                CustomURL.handle(jumpAppUrl, new CustomURL.OnUrlHandleListener() {
                    @Override
                    public boolean onHandle(CustomURL customURL, String s, CustomURL.UrlContext urlContext) {
                        // Puts the host activity into the URL context before CustomURL handles the
                        // link.
                        urlContext.put("CONTEXT_KEY_ACTIVITY_INSTANCE", MeFragment.this.getActivity());
                        return false;
                    }
                });
            } else if(jumpAppUrl.equals(skinUrl)){
                // The skin dialog is rebuilt on each click, so its checked item reflects the
                // current theme.
                AlertDialog dialog = createSkinDialog();
                dialog.show();
            }
        } else {
            String jumpWebUrl = myConfig.getJumpWebUrl();
            if (!TextUtils.isEmpty(jumpWebUrl)) {
                openWebPage(jumpWebUrl);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Type 50 carries the user-info JSON as a String and type 98 carries a PetitionInfo. User-info
     * updates go through the handler, while the petition result updates userTitle directly from
     * here.
     */
    public void onEvent(GubaEvent event) {
        switch (event.type) {
            case 50:
                // 加载 用户信息
                if (event.requestId == userInfoRequestId) {
                    try {
                        String data = (String) event.data;
                        userInfo = UserInfo.parse(new JSONObject(data));
                        // rc 1 means the user info was loaded. Any other rc, for example rc 0 with
                        // user_black_type "2", posts message 0 and shows the commit-petition entry
                        // in the header.
                        if (userInfo.getRc() == 1 && userInfo != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);
                            if(!userInfo.getUser_black_type().equals("0")) {
                                userTitle.setCommitPetitionVisible();
                            }
                        }
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                }
                break;

            case 98:
                // 加载 黑名单用户信息
                if (event.requestId == petitionRequestId && event.success) {
                    PetitionInfo info = (PetitionInfo) event.data;
                    userBlackType = info.getUserBlackType();
                    petitionState = info.getUserAppealState();
                    petitionTime = info.getUserAppealTime();
                    // The header title follows the petition state, the same value onCommitPetition
                    // branches on.
                    userTitle.setPetitionTitle(petitionState);
                }
                break;
        }

    }

    private void initViews() {
        // The title bar and user views must be found before initTitleBar and initAccountViews use
        // them.
        titleBar = (TitleBar) rootView.findViewById(R.id.TitleBar);
        initTitleBar();
        accountItem = (MoreListItemView) rootView.findViewById(R.id.me_account);

        userTitle = (UserTitle) rootView.findViewById(R.id.me_logined_account);
        initAccountViews();

        addLayout = (LinearLayout) rootView.findViewById(R.id.addlayout);
        adImage = (ImageView) rootView.findViewById(R.id.iv_me_ad);

        // The ad height is kept at 0.3125 of the screen width; for example, a 1080 px wide screen
        // gives 337.5, which the int cast truncates to 337 px.
        int px = (int) (ScreenUtil.getScreenWidth() * 0.3125); // 625 / 2000 在其它密度的手机上保持这个比例.
        ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
        layoutParams.height = px;
        adImage.setLayoutParams(layoutParams);
    }
    //===================================初始化页面===========================

    private void initTitleBar() {
        // The left button finishes the host activity; the right button opens the share menu
        // anchored to itself.
        titleBar.setTitleName(titleName);
        titleBar.setLeftButtonVisibility(View.VISIBLE);
        titleBar.setLeftButtonListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        titleBar.setSecondToRightButtonVisibility(View.GONE);
        // The icon is resolved through the current theme; createSkinDialog sets it again after a
        // theme switch.
        titleBar.getRightButton().setBackgroundResource(ThemeManager.getCurrentTheme().getId(R.drawable.plus_homefragment));
        titleBar.setRightButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ShareMenu is taken from a shared instance, so the items, activity and page name
                // are set again on every click before show.
                ShareMenu mShareMenu = ShareMenu.getInstance(AppContext.getContext());
                mShareMenu.setMenuItems(ConfigManager.getInstance().getShareMenuItems());
                mShareMenu.setActivity(getActivity());
                mShareMenu.setPage("page.wo");
                mShareMenu.show(titleBar.getRightButton());
            }
        });
    }

    private void initAccountViews() {
        // The text colour is read from the current theme when the views are set up.
        accountItem.setTextColor(ThemeManager.getCurrentTheme().getColor(R.color.setting_left_text));//需要设置皮肤
        accountItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account row, the head icon and the header's account entry all go to
                // openLoginOrManage, which chooses between login and account management.
                openLoginOrManage();
            }
        });

        userTitle.setonUserItemClickClicklistener(new UserTitle.onUserItemClicklistener() {

            @Override
            public void onHeadIconClick() {
                openLoginOrManage();
            }

            @Override
            public void onSelfStockClick() {
                EMLogEvent.w(getView(), "more.zixuan");
                CustomURL.handle("dfcft://selfstock");
            }

            @Override
            public void onCombitionClick() {
                // Any exception while building or starting the portfolio intent is printed and
                // swallowed, so the click does nothing.
                try {
                    EMLogEvent.w(getView(), "more.zuhe");
                    Intent intent = PortfolioIntents.createPortfolioIntent(AccountManager.currentAccount.getUID());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFollowerClick() {
                EMLogEvent.w(getView(), "more.fens");
                Intent intent = new Intent();
                intent.setClass(getActivity(), GubaPersonListActivity.class);
                // The follower list and the following list both receive the current account's UID;
                // the following list also receives type 100.
                intent.putExtra("uid", AccountManager.currentAccount.getUID());
                startActivity(intent);
            }

            @Override
            public void onfollowingClick() {
                EMLogEvent.w(getView(), "more.guyou");
                Intent intent = new Intent();
                intent.setClass(getActivity(), GubaMyFollowingActivity.class);
                intent.putExtra("type", 100);
                intent.putExtra("uid", AccountManager.currentAccount.getUID());
                startActivity(intent);

            }

            @Override
            public void onAddFollowingClick() {

            }

            @Override
            public void onInfluClick() {
                // mActivity comes from the base fragment class.
                Intent intent = new Intent(mActivity, GubaExplanationActivity.class);
                startActivity(intent);
            }

            @Override
            public void onMore() {
            }

            @Override
            public void onAccountClick() {
                openLoginOrManage();
            }

            @Override
            public void onCommitPetition() {
                // State 0 opens the petition screen with request code 0; onActivityResult reads
                // the new state when that screen returns result code 100.
                if (petitionState == 0) {//点此申诉
                    Intent intent = new Intent();
                    intent.putExtra("user_black_type", userBlackType);
                    intent.putExtra("user_petition_state", petitionState);
                    intent.putExtra("user_petition_time", petitionTime);
                    intent.setClass(getActivity(), PetitionDialogActivity.class);
                    startActivityForResult(intent, 0);
                } else if (petitionState == 1) {
                    // State 1 shows the petition time inside the message and offers a call button
                    // and a cancel button.
                    AlertDialogUtil.showDialog(getContext(), null, getResources().getString(R.string.ac_petition_dialog_title), "您 " + petitionTime + getResources().getString(R.string.ac_petition_dialog_reason_content1) + "\n" + getResources().getString(R.string.ac_petition_dialog_reason_content2),
                            getResources().getString(R.string.ac_petition_call_btn), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The dialer opens only on devices with a call feature; errors
                                    // such as a missing dialer app are printed, and devices
                                    // without the feature get a notice dialog instead.
                                    if (NetworkUtil2.hasCallFeature(getActivity())) {
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:00000000000"));
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        AlertDialogUtil.showDialog(getActivity(), null, "友情提示", "请确认您的设备是否具有通话功能。", "确定", null, null, null, null, null);
                                    }
                                }
                            }, null, null,
                            getResources().getString(R.string.gubainfo_btn_cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else if (petitionState == 2) {
                    // State 2 shows the same call and cancel choices with no title and no petition
                    // time.
                    AlertDialogUtil.showDialog(getContext(), null, null, getResources().getString(R.string.ac_petition_dialog_content1) + "\n" + getResources().getString(R.string.ac_petition_dialog_content2),
                            getResources().getString(R.string.ac_petition_call_btn), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (NetworkUtil2.hasCallFeature(getActivity())) {
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:00000000000"));
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        AlertDialogUtil.showDialog(getActivity(), null, "友情提示", "请确认您的设备是否具有通话功能。", "确定", null, null, null, null, null);
                                    }
                                }
                            }, null, null,
                            getResources().getString(R.string.gubainfo_btn_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        // Puts the header into the layout used on this screen.
        userTitle.showInMoreFragment();
    }

    /**
     * 动态加载设置页列表项
     */
    private void addMenuItems() {
        // The sections are copied into a local list, and null sections are skipped below.
        ArrayList<ArrayList<MyConfig>> sectionList = new ArrayList<ArrayList<MyConfig>>();
        sectionList.addAll(MeMenuConfig.getInstance().getMenuSections());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first row of each section gets a 15 dp top margin, which visually separates
        // sections. The same params objects are shared by many rows.
        lp.setMargins(0, DensityUtil.dp2px(15.0f), 0, 0);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Used for the 1 px high dividers between rows.
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        for (int j = 0; j < sectionList.size(); j++) {
            ArrayList<MyConfig> sectionInfo = sectionList.get(j);
            if (sectionInfo != null) {
                for (int i = 0; i < sectionInfo.size(); i++) {
                    MyConfig myConfig = sectionInfo.get(i);
                    // Rows are created with the application context, not the activity.
                    MoreListItemView MoreListItemView = new MoreListItemView(AppContext.getContext());
                    MoreListItemView.setTag(myConfig);
                    if (!TextUtils.isEmpty(myConfig.getIconImageUrl())) {//设置图标
                        MoreListItemView.setIconImage(myConfig.getIconImageUrl());
                    } else {
                        MoreListItemView.hideIcon();
                    }
                    if (!TextUtils.isEmpty(myConfig.getImageUrl())) {//设置广告图片
                        MoreListItemView.setAdImage(myConfig.getImageUrl());
                    } else {
                        MoreListItemView.hideAdImage();
                    }
                    MoreListItemView.setData(myConfig.getTitle(), "", myConfig.isBlod());
                    MoreListItemView.setPadding(0, DensityUtil.dp2px(11.0f), 0, DensityUtil.dp2px(11.0f));
                    if (i == 0) {
                        MoreListItemView.setLayoutParams(lp);
                    } else {
                        MoreListItemView.setLayoutParams(lp2);
                    }
                    String labelName = myConfig.getTypeName();
                    if (StringUtil.isNotEmpty(labelName)) {
                        MoreListItemView.setLabelVisable(true, labelName);
                    }
                    String subTitle = myConfig.getTypeSubTitle();
                    if (StringUtil.isNotEmpty(subTitle)) {
                        MoreListItemView.setSubTitleLabelVisable(true, subTitle, myConfig.getSubtitilecolor());
                    }

                    MoreListItemView.setOnClickListener(this);
                    // The tag encodes the section and row position; for example, section 1 row 2
                    // gives "&1_2&". Reordering the menu config therefore changes which rows count
                    // as already clicked.
                    String location = "&" + j + "_" + i + "&";
                    // A red dot and a location tag are given only to rows whose alert flag is set
                    // and whose tag is not yet among the clicked tags.
                    if (myConfig.getAlert() != 0 && !MeMenuConfig.getInstance().getClickedTags().contains(location)) {
                        MoreListItemView.setRedDotVisable(true);
                        myConfig.setLocationTag(location);
                    }
                    // The background is set now for the current theme, and the same drawable is
                    // passed to addSkinView as a background SkinAttr.
                    MoreListItemView.setBackgroundResource(ThemeManager.getCurrentTheme().getId(R.drawable.selector_setting_bg));

                    List<SkinAttr> urlViewAttrs = new ArrayList<SkinAttr>();
                    urlViewAttrs.add(new SkinAttr("background", R.drawable.selector_setting_bg));
                    addLayout.addView(MoreListItemView);
                    addSkinView(MoreListItemView,urlViewAttrs);
                    // 分组内最后一项之后不加分割线
                    if (i != sectionList.get(j).size() - 1) {
                        View v1 = new View(AppContext.getContext());
                        v1.setLayoutParams(lp3);
                        v1.setBackgroundColor(ThemeManager.getCurrentTheme().getColor(R.color.setting_divider));
                        List<SkinAttr> urlViewAttrs2 = new ArrayList<SkinAttr>();
                        urlViewAttrs2.add(new SkinAttr("background", R.color.setting_divider));
                        addLayout.addView(v1);
                        addSkinView(v1,urlViewAttrs2);
                    }
                    // 消息中心 和 皮肤
                    if(myConfig.getJumpAppUrl().equals(CustomURL.MyMessage.getUrlPattern())) {
                        messageItem = MoreListItemView;
                    } else if(myConfig.getJumpAppUrl().equals(skinUrl)){
                        SkinTheme skinTheme = ThemeManager.getCurrentTheme();
                        // skinItem is assigned only when a current theme exists; the skin dialog's
                        // listener later writes the new theme name into it.
                        if(skinTheme!=null){
                            skinItem = MoreListItemView;
                            MoreListItemView.setRightText(skinTheme.getThemeName());
                        }
                    }
                }
            }
        }
    }

    //===================================功能实现=============================

    /**
     * 登录状态的设置页
     */
    private void showLoggedInView() {
        // When logged in, the account row is hidden and the user header is shown instead.
        accountItem.setVisibility(View.GONE);//设置和修改帐户
        userTitle.setVisibility(View.VISIBLE);//显示用户头像、满意度、关注和粉丝标签
        userTitle.showInMoreFragment();
    }

    /**
     * 未登录状态的设置页
     */
    private void showLoggedOutView() {
        // The header data is cleared so that a later login cannot show the previous user's
        // details.
        accountItem.setVisibility(View.VISIBLE);//设置和修改帐户
        accountItem.doNotLoginCondition();
        userTitle.setVisibility(View.GONE);
        userTitle.clearData();
    }

    /**
     * 打开登陆或帐户管理界面
     */
    private void openLoginOrManage() {
        Intent intent;
        // Login is started for a result with request code 0, the same code as the petition screen;
        // onActivityResult also checks for result code 100.
        if (!AccountManager.isLogin()) {
            intent = new Intent();
            intent.setClassName(mActivity, "com.elveza.android.account.activity.LoginActivity");
            intent.putExtra("BACK_TO_FLAG", 1);
            startActivityForResult(intent, 0);
            EMLogEvent.w(getView(), "more.login");
        } else {
            // The first time account management is opened, the looked_countmanager flag is set to
            // true in the user_guide preferences.
            SharedPreferences spLookedCountManager = AppContext.getContext().getSharedPreferences("user_guide", Context.MODE_PRIVATE);
            boolean looked = spLookedCountManager.getBoolean("looked_countmanager", false);
            if (looked == false) {
                SharedPreferences.Editor editor = spLookedCountManager.edit();
                editor.putBoolean("looked_countmanager", true);
                editor.commit();
            }
            intent = new Intent();
            intent.setClassName(mActivity, "com.elveza.android.account.activity.CountManagerActivity");
            startActivity(intent);
            EMLogEvent.w(getView(), "more.manage");
        }
    }

    /**
     * 刷新登录状态
     */
    private void refreshLoginState() {
        // Example: if the account switches from A to B while this screen is in the background,
        // userInfoLoaded is true but uid A differs from B, so B is loaded. After logout the flag
        // is false, so the next login always reloads.
        if (AccountManager.isLogin()) {
            showLoggedInView();

            if (!userInfoLoaded || (uid != null && !uid.equals(AccountManager.currentAccount.getUID()))) {
                loadUserInfo(AccountManager.currentAccount.getUID());
            }
        } else {
            showLoggedOutView();
            userInfoLoaded = false;//用户信息是否成功加载过
            uid = "";
        }
    }

    /**
     * 加载用户信息
     *
     * @param uid 用户ID
     */
    private void loadUserInfo(String uid) {
        // The stored id is replaced, so a late response to an earlier request is ignored by
        // onEvent.
        EMLogEvent.w(rootView, "gb.gr.jianjie");
        userInfoRequestId = GubaDataManager.getInstance().requestUserInfo(uid).requestId;
    }

    private void loadPetitionState() {
        // Only the request id is kept; the petition fields are filled when the matching type-98
        // event arrives.
        petitionRequestId = GubaDataManager.getInstance().requestPetitionInfo().requestId;
    }

    private void openWebPage(String url) {
        Intent intent = new Intent();
        // The page opens in WebH5Activity with zoom enabled, and the intent is limited to this
        // app's package.
        intent.setClass(mActivity, WebH5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("supportzoom", true);
        intent.putExtras(bundle);
        intent.setPackage(mActivity.getPackageName());
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 with request code 0 carries the updated petition state; if data is
        // missing, the state falls back to 0.
        if (resultCode == 100) {
            if (requestCode == 0) {
                Intent mIntent = data != null ? data : new Intent();
                petitionState = mIntent.getIntExtra("PETITION_STATE", 0);
                userTitle.setPetitionTitle(petitionState);
            }
        }
    }

    // ================================ 设置皮肤================================

    private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // The confirm button of the theme-switched dialog opens the self-stock page.
            CustomURL.handle(CustomURL.SelfStock.toString());
        }

    };
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // The cancel button only dismisses the dialog.
            dialog.dismiss();
        }
    };

    /**
     * 创建切换皮肤对话框
     */
    private AlertDialog createSkinDialog() {
        // The item the user taps maps to a theme by its index: 0 default, 1 white, 2 black.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        DialogInterface.OnClickListener switchThemeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SkinTheme toSkinTheme = null;
                switch (which) {
                    case firstIndex:
                        toSkinTheme = SkinTheme.DEFAULT;
                        break;
                    case secondIndex:
                        toSkinTheme = SkinTheme.WHITE;
                        break;
                    case 2:
                        toSkinTheme = SkinTheme.BLACK;
                        break;
                }
                if (toSkinTheme != null) {
                    // Picking the current theme does nothing. A switch casts the host activity to
                    // BaseSkinActivity, so this dialog requires a skin-aware host.
                    if (!ThemeManager.getCurrentTheme().equals(toSkinTheme)) {
                        ThemeManager.switchTheme(toSkinTheme, (BaseSkinActivity) MeFragment.this.getActivity());
                        // After the switch, the login view is re-applied, the title bar icon is
                        // reset for the new theme, and the skin row shows the new name before the
                        // confirmation dialog opens.
                        refreshLoginState();
                        titleBar.setCustomRightButton(ThemeManager.getCurrentTheme().getId(R.drawable.plus_homefragment));
                        skinItem.setRightText(toSkinTheme.getThemeName());
                        ConfirmDialogUtil.showConfirmDialog(MeFragment.this.getActivity(), "", "换肤成功，快去自选股页面体验新的皮肤吧！", "前往自选股", "再看看", confirmListener, cancelListener);
                    }
                }
                // The chooser is dismissed in every case, including when the same theme is picked.
                dialog.dismiss();
            }
        };
        // The black theme is listed only while the skin-switch config flag is on.
        if(SwitchSkinConfig.isSwitchEnable.get()){
            builder.setSingleChoiceItems(skinThemeNames, currentSkinIndex(), switchThemeListener);
        } else{
            builder.setSingleChoiceItems(skinThemeNamesNoBlack, currentSkinIndex(), switchThemeListener);
        }
        builder.setTitle("皮肤设置");
        return builder.create();
    }

    private int currentSkinIndex() {
        // Falls back to 0 when the current theme is none of the three listed.
        int index=0;
        if(ThemeManager.getCurrentTheme() == SkinTheme.DEFAULT){
            index=firstIndex;
        } else if(ThemeManager.getCurrentTheme() == SkinTheme.WHITE){
            index=secondIndex;
        }else if(ThemeManager.getCurrentTheme() == SkinTheme.BLACK){
            index=2;
        }
        return index;
    }

}
