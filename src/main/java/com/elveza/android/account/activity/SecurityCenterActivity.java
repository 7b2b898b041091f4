/*
 * Shows the account security screen for a logged-in user. The screen has a header whose drawables
 * and level text follow a security level of 1, 2 or 3, up to three action rows that open web
 * pages, and a two-column grid of three entries for trusted devices, login history and reporting.
 * On creation it applies the status cached for the current UID and then attaches a presenter. Each
 * onResume asks the presenter to reload and posts a message that starts the ring and breathing
 * animations on the main thread. The presenter's callbacks update the views and the shared
 * optionItems list, whose entries are matched by a numeric key built from the level constants.
 */
package com.elveza.android.account.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.account.R;
import com.elveza.android.account.adapter.SecurityAdapter;
import com.elveza.android.account.bean.HistoryLoginInfoPo;
import com.elveza.android.account.bean.PwdChangeTimeInfoPo;
import com.elveza.android.account.bean.RecordInfo;
import com.elveza.android.account.bean.TrustDeviceInfoPo;
import com.elveza.android.account.image.DividerItemDecoration2;
import com.elveza.android.account.manager.SecurityCenterManager;
import com.elveza.android.account.presenter.ISecurityCenterView;
import com.elveza.android.account.presenter.SecurityCenterPresenter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.dialog.ProgressAlertDialog;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.config.AccountConfig;
import com.elveza.passport.PassportDynConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号安全中心页面，包括设备管理、安全级别等级变化展示、历史登录记录、安全选项(绑定手机/绑定交易账号/修改密码)等。
 * 
 */
public class SecurityCenterActivity extends BaseActivity implements
        View.OnClickListener, ISecurityCenterView {
    /**
     * 页面是否已初始化完成，用于决定安全级别切换时是否使用过渡动画
     */
    private boolean contentReady = false;

    // 安全级别动画控制
    private View innerRing;
    private View outerRing;
    private TextView levelText;
    private TextView highLevelText;

    // 安全选项
    private View pwdOption;
    private TextView pwdTitleText;
    private View bindPhoneOption;
    private View bindSecuritiesOption;
    private RecyclerView optionListView;
    private View topSpace;

    // 安全级别动效参数
    private int currentLevel = -1;
    private View headerView;
    private ImageView headerCenterImage;
    /**
     * Starts as the high-level drawable, but the first updateSecurityStatus call replaces it
     * before any cross-fade can use it as the starting image.
     */
    private Drawable headerBackground = SkinColors
            .getSkinDrawable(R.drawable.account_security_header_bg_high);
    private Drawable headerCenter = SkinColors
            .getSkinDrawable(R.drawable.account_security_header_center_high);
    /**
     * Created lazily in startAnimations and kept, so later resumes can see through hasStarted that
     * it is already running.
     */
    private AlphaAnimation breathingAnimation;

    // 外圈和内圈因为旋转方向不同，分开被设置动画参数
    private RotateAnimation innerRingAnimation;
    /**
     * Both ring animations are created once and reused across resumes, like breathingAnimation.
     */
    private RotateAnimation outerRingAnimation;

    // 安全选项列表及数据
    private SecurityAdapter optionAdapter;
    private SecurityCenterPresenter presenter;
    /**
     * Shared by initOptionList, both update callbacks and the adapter, so changing an entry's
     * extra text and then notifying the adapter is enough to refresh the grid.
     */
    private List<RecordInfo> optionItems;

    // 安全级别参数常量
    private static final int LEVEL_HIGH = 3;
    /**
     * Besides naming the levels, these constants build the grid keys: 3 + 97 = 100 for devices, 2
     * + 99 = 101 for login history and 1 + 101 = 102 for reporting. Every lookup and click branch
     * matches on these sums.
     */
    private static final int LEVEL_MIDDLE = 2;
    private static final int LEVEL_LOW = 1;

    // 启动动画消息
    private static final int MSG_START_ANIM = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 判断登录情况
        if (!AccountManager.isLoggedIn()) {
            // The method returns before setContentView, so no views are bound and presenter stays
            // null, which is why onResume and onDestroy check it.
            EMToast.show("", Gravity.CENTER, 0, 0);
            finish();
            return;
        }

        setContentView(R.layout.account_activity_security_center);
        initViews();
        // Set only after initViews, so the first updateSecurityStatus call, made from cached data,
        // assigns header drawables directly instead of cross-fading from the default high-level
        // images.
        contentReady = true;
    }

    private void initViews() {
        // TitleBar
        initTitleBar();

        // others
        innerRing = findViewById(R.id.inner_ring);
        outerRing = findViewById(R.id.outter_ring);
        bindPhoneOption = findViewById(R.id.security_option_bind_phone);
        bindSecuritiesOption = findViewById(R.id.security_option_bind_securities);
        pwdOption = findViewById(R.id.security_option_pwd);
        pwdTitleText = (TextView) findViewById(R.id.security_option_pwd_title);
        levelText = (TextView) findViewById(R.id.illustration);
        highLevelText = (TextView) findViewById(R.id.illustration_high_level);
        headerCenterImage = (ImageView) findViewById(R.id.header_center);
        topSpace = findViewById(R.id.security_option_top_space);
        headerView = findViewById(R.id.header_view);

        initOptionList();
        presenter = new SecurityCenterPresenter();
        // Applies the locally saved status for this UID at once, so the header and rows show
        // something before the presenter reloads. A null result changes nothing, because
        // updateSecurityStatus ignores null.
        updateSecurityStatus(SecurityCenterManager
                .loadSecurityStatus(AccountManager.accountInfo.getUID()));

        // Attached after the cached status is applied, so that first call comes from this method
        // and not from the presenter.
        presenter.attachView(this);
    }

    private void initTitleBar() {
        EMTitleBar titleBar = ((EMTitleBar) findViewById(R.id.TitleBar));
        titleBar.setTitleText("");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initOptionList() {
        optionListView = (RecyclerView) findViewById(R.id.security_option_list);
        // 设置列表分隔线
        optionListView.addItemDecoration(new DividerItemDecoration2());
        // 设置item样式为GridView样式
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2); // 每行显示2个
        optionListView.setLayoutManager(gridLayoutManager);
        optionListView.setNestedScrollingEnabled(false);
        optionListView.setHasFixedSize(true);

        // 构建列表数据
        optionItems = new ArrayList<RecordInfo>();

        // The key 100 marks this entry for updateTrustDevices and the click listener. The extra
        // text is a zero-device placeholder until the presenter reports a count.
        RecordInfo deviceRecord = new RecordInfo("", LEVEL_HIGH + 97, R.drawable.account_security_device);
        deviceRecord.setExtra("当前0个信任设备");

        // The key 101 marks the login-history entry. The dash text stays until updateLoginHistory
        // finds a device name.
        RecordInfo logRecord = new RecordInfo("历史登录日志", LEVEL_MIDDLE + 99,
                R.drawable.account_security_log);
        logRecord.setExtra("最近操作: ——");

        // The key 102 marks the report entry, which only the click listener looks for.
        RecordInfo reportRecord = new RecordInfo("", LEVEL_LOW + 101,
                R.drawable.account_security_report);
        reportRecord.setExtra("");

        optionItems.add(deviceRecord);
        optionItems.add(logRecord);
        optionItems.add(reportRecord);

        optionAdapter = new SecurityAdapter(this, optionItems, optionClickListener);
        optionListView.setAdapter(optionAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (presenter != null) {
            // Runs on every resume, so returning from the device, history or web pages reloads the
            // status and the grid texts.
            presenter.loadSecurityInfo();
        }

        // Posted on every resume. startAnimations builds each animation only once and starts only
        // those whose hasStarted is false, so repeated messages do not restart running animations.
        mainHandler.sendEmptyMessage(MSG_START_ANIM);
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        if (isTranslucentSupport()) {
            // Pads the title bar by the status bar height only when translucent status bars are
            // supported.
            StatusBarUtil.setTopPadding(this, 0, findViewById(R.id.TitleBar));
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        int viewId = view.getId();
        // Each of the three rows opens the H5 host activity with its page URL in the "url" extra
        // and a distinct request code: 201 for the phone, 202 for the trading account and 203 for
        // the password. Only 203 gets result handling.
        if (viewId == R.id.security_option_bind_phone) { // 绑定手机号
            H5Host hostService = ModuleRouter.getService(H5Host.class);
            intent = hostService.createIntent(this);
            Bundle extras = new Bundle();
            extras.putString("url", AccountConfig.changePhone.get());
            intent.putExtras(extras);
            startActivityForResult(intent, 201);
            Tracking.newEvent("", (View) null).send();
        } else if (viewId == R.id.security_option_bind_securities) { // 绑定交易账号
            H5Host hostService2 = ModuleRouter.getService(H5Host.class);
            intent = hostService2.createIntent(this);
            Bundle extras2 = new Bundle();
            extras2.putString("url", AccountConfig.bindTradeAccount.get());
            intent.putExtras(extras2);
            startActivityForResult(intent, 202);
            Tracking.newEvent("", (View) null).send();
        } else if (viewId == R.id.security_option_pwd) { // 修改登录密码
            H5Host h5Host1 = ModuleRouter.getService(H5Host.class);
            intent = h5Host1.createIntent(SecurityCenterActivity.this);
            Bundle bundle1 = new Bundle();
            bundle1.putString("url",
                    PassportDynConfigManager.getInstance().getUrl("UpdatePwd", (String) null));
            intent.putExtras(bundle1);
            startActivityForResult(intent, 203);
            Tracking.newEvent("", (View) null).send();
        }
    }

    /**
     * H5页面操作返回后结果处理
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 附带数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // A successful password change needs all three: RESULT_OK, a non-null intent and a
        // non-blank "apiContext" extra. Any other return is ignored.
        case 203: // 修改登录密码
            if (resultCode == RESULT_OK && data != null) {
                String updatePwdContext = data.getStringExtra("apiContext");
                if (StringUtil.isNotBlank(updatePwdContext)) {
                    EMToast.show(R.string.modify_password_success_hint);
                    if (presenter != null) {
                        // The progress dialog opened here is closed in onPwdChangeTimeLoaded,
                        // after the presenter answers requestPwdChange.
                        showProgressDialog(StringResUtil.getString(R.string.get_user_info_hint));
                        presenter.requestPwdChange(updatePwdContext);
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Detached before super.onDestroy, so the view is released while the activity's state
            // is still intact.
            presenter.detachView(this);
        }
        super.onDestroy();
    }

    @Override
    public void updateSecurityStatus(SecurityStatus loginStatus) {
        if (loginStatus != null) {
            // This local shadows the field of the same name, so the comparison below needs
            // this.currentLevel to reach the stored value.
            int currentLevel = loginStatus.getLevel();

            // 显示或隐藏信息
            if (!loginStatus.isBindPhone()) {
                bindPhoneOption.setVisibility(View.VISIBLE);
                bindPhoneOption.setOnClickListener(this);
            } else {
                bindPhoneOption.setVisibility(View.GONE);
            }

            if (!loginStatus.isHasSecurities()) {
                bindSecuritiesOption.setVisibility(View.VISIBLE);
                bindSecuritiesOption.setOnClickListener(this);
            } else {
                bindSecuritiesOption.setVisibility(View.GONE);
            }

            if (!loginStatus.isChangedPwdWithInAYear()) {
                pwdOption.setVisibility(View.VISIBLE);
                pwdOption.setOnClickListener(this);
            } else {
                pwdOption.setVisibility(View.GONE);
            }

            // 保存状态
            SecurityCenterManager.saveSecurityStatus(
                    AccountManager.accountInfo.getUID(), loginStatus);

            if (this.currentLevel == currentLevel) {
                return;
            }

            // Stored before the branches, so a level outside 1 to 3 is remembered but leaves the
            // header and level text as they were.
            this.currentLevel = currentLevel;
            if (currentLevel == LEVEL_LOW) {
                highLevelText.setVisibility(View.GONE);
                topSpace.setVisibility(View.VISIBLE);
                // Once the page is ready, the helper methods cross-fade to the new images. Before
                // that, the images are set directly, and the fields are still updated so the next
                // transition starts from them.
                if (contentReady) {
                    setHeaderBackground(SkinColors
                            .getSkinDrawable(R.drawable.account_security_header_bg_low));
                    setHeaderCenter(SkinColors
                            .getSkinDrawable(R.drawable.account_security_header_center_low));
                } else {
                    headerBackground = SkinColors
                            .getSkinDrawable(R.drawable.account_security_header_bg_low);
                    headerView.setBackgroundDrawable(headerBackground);
                    headerCenter = SkinColors
                            .getSkinDrawable(R.drawable.account_security_header_center_low);
                    headerCenterImage.setImageDrawable(headerCenter);
                }
                SpannableString levelTipSpan = new SpannableString("当前账号安全级别: 低");
                // Colouring starts at index 9. In "当前账号安全级别: 低" the eight leading characters fill
                // indexes 0 to 7, the colon is at 8, the space at 9 and the level character at 10,
                // so the span covers indexes 9 and 10 of the 11 characters. The middle and high
                // branches use the same layout.
                levelTipSpan.setSpan(
                        new ForegroundColorSpan(
                                SkinColors.getSkinColor(R.color.security_center_level_content_low)),
                        9, levelTipSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                levelText.setText(levelTipSpan);
            } else if (currentLevel == LEVEL_MIDDLE) {
                highLevelText.setVisibility(View.GONE);
                topSpace.setVisibility(View.VISIBLE);
                if (contentReady) {
                    setHeaderBackground(SkinColors
                            .getSkinDrawable(R.drawable.account_security_header_bg_middle));
                    setHeaderCenter(SkinColors
                            .getSkinDrawable(R.drawable.account_security_header_center_middle));
                } else {
                    headerBackground = SkinColors
                            .getSkinDrawable(R.drawable.account_security_header_bg_middle);
                    headerView.setBackgroundDrawable(headerBackground);
                    headerCenter = SkinColors
                            .getSkinDrawable(R.drawable.account_security_header_center_middle);
                    headerCenterImage.setImageDrawable(headerCenter);
                }
                SpannableString levelTipSpan = new SpannableString("当前账号安全级别: 中");
                levelTipSpan
                        .setSpan(new ForegroundColorSpan(SkinColors
                                .getSkinColor(R.color.security_center_level_content_middle)), 9,
                                levelTipSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                levelText.setText(levelTipSpan);
            } else if (currentLevel == LEVEL_HIGH) {
                // Only the high level shows the extra high-level text, and it hides the top spacer
                // that the low and middle levels show.
                highLevelText.setVisibility(View.VISIBLE);
                topSpace.setVisibility(View.GONE);
                if (contentReady) {
                    setHeaderBackground(SkinColors
                            .getSkinDrawable(R.drawable.account_security_header_bg_high));
                    setHeaderCenter(SkinColors
                            .getSkinDrawable(R.drawable.account_security_header_center_high));
                } else {
                    headerBackground = SkinColors
                            .getSkinDrawable(R.drawable.account_security_header_bg_high);
                    headerView.setBackgroundDrawable(headerBackground);
                    headerCenter = SkinColors
                            .getSkinDrawable(R.drawable.account_security_header_center_high);
                    headerCenterImage.setImageDrawable(headerCenter);
                }
                SpannableString levelTipSpan = new SpannableString("当前账号安全级别: 高");
                levelTipSpan
                        .setSpan(new ForegroundColorSpan(SkinColors
                                .getSkinColor(R.color.security_center_level_content_high)), 9,
                                levelTipSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                levelText.setText(levelTipSpan);
            }
        }
    }

    /**
     * 更新信任设备数量展示
     * @param device 信任设备列表数据
     */
    @Override
    public void updateTrustDevices(TrustDeviceInfoPo device) {
        // Finds the first entry with key 100 and rewrites its text with the count from
        // SecurityCenterManager.countTrustDevices. A null device object or device list gives the
        // zero-device text. When an adapter exists the grid is refreshed, even if no entry
        // matched.
        List<RecordInfo> items = optionItems;
        SecurityAdapter adapter = optionAdapter;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                RecordInfo record = items.get(i);
                if (record.getLevel() == LEVEL_HIGH + 97) {
                    if (device != null && device.getDevices() != null) {
                        record.setExtra(String.format("当前%s个信任设备",
                                SecurityCenterManager.countTrustDevices(device)));
                    } else {
                        record.setExtra("当前0个信任设备");
                    }
                    break;
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateLoginHistory(SecurityCenterManager.HistoryLoginInfoWrapper loginInfoWrapper) {
        List<RecordInfo> items = optionItems;
        SecurityAdapter adapter = optionAdapter;

        // 遍历查找历史登录记录的列表展示对象
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                RecordInfo record = items.get(i);
                // Only the first login record in the first group is read. A non-empty full model
                // name is preferred and cut to 8 characters plus "...", so "ABCDEFGHIJ" becomes
                // "ABCDEFGH...". If the full name is empty, the short model is cut to 10
                // characters the same way. A non-null but empty short model gives an empty device
                // name, so the text reads as a login with no device.
                if (record.getLevel() == LEVEL_MIDDLE + 99) {
                    String deviceModel = null;
                    if (loginInfoWrapper != null
                            && loginInfoWrapper.getLoginInfoList() != null
                            && loginInfoWrapper.getLoginInfoList().size() > 0) {
                        SecurityCenterManager.HistoryLoginInfoWrapper.LoginInfo loginInfo =
                                loginInfoWrapper.getLoginInfoList().get(0);
                        if (loginInfo != null
                                && loginInfo.getItems() != null
                                && loginInfo.getItems().size() > 0) {
                            String DeviceModelFullName = loginInfo.getItems().get(0)
                                    .getDeviceModelFullName();
                            String DeviceModel = loginInfo.getItems().get(0)
                                    .getDeviceModel();
                            if (!TextUtils.isEmpty(DeviceModelFullName)) {
                                deviceModel = DeviceModelFullName.length() > 8 ? (DeviceModelFullName
                                        .substring(0, 8) + "...")
                                        : DeviceModelFullName;
                            } else {
                                if (DeviceModel != null) {
                                    deviceModel = DeviceModel.length() > 10 ? (DeviceModel
                                            .substring(0, 10) + "...")
                                            : DeviceModel;
                                }
                            }

                        }
                    }
                    if (deviceModel != null) {
                        record.setExtra(String.format("最近操作: %s登录", deviceModel));
                    } else {
                        // Reached when there is no wrapper, no record, no item, or neither model
                        // name.
                        record.setExtra("最近操作: ——");
                    }
                    break;
                }
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPwdChangeTimeLoaded(PwdChangeTimeInfoPo info) {
        // A null result skips the presenter, but the dialog opened in onActivityResult is still
        // dismissed.
        if (info != null) {
            if (presenter != null) {
                presenter.showPwdChangeStatus(this, info);
            }
        }
        dismissProgressDialog();
    }

    /**
     * 设置开始动画状态
     */
    private void startAnimations() {
        // The inner ring spins clockwise from 0 to 360 degrees and the outer ring spins back from
        // 360 to 0. Each turns about its own centre, takes 8000 ms per turn at constant speed and
        // repeats forever.
        if (innerRingAnimation == null) {
            Rect rect = new Rect();
            innerRing.getLocalVisibleRect(rect);

            innerRingAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            innerRingAnimation.setInterpolator(new LinearInterpolator());
            innerRingAnimation.setRepeatCount(Animation.INFINITE);
            innerRingAnimation.setRepeatMode(Animation.RESTART);
            innerRingAnimation.setDuration(8000);
        }

        if (outerRingAnimation == null) {
            Rect rect = new Rect();
            outerRing.getLocalVisibleRect(rect);

            outerRingAnimation = new RotateAnimation(360.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            outerRingAnimation.setInterpolator(new LinearInterpolator());
            outerRingAnimation.setRepeatCount(Animation.INFINITE);
            outerRingAnimation.setRepeatMode(Animation.RESTART);
            outerRingAnimation.setDuration(8000);
        }

        // These checks keep a resume from restarting a rotation that is already running.
        if (!innerRingAnimation.hasStarted()) {
            innerRing.startAnimation(innerRingAnimation);
        }
        if (!outerRingAnimation.hasStarted()) {
            outerRing.startAnimation(outerRingAnimation);
        }

        if (breathingAnimation == null) {
            // Alpha goes from 1 to 0 over 2000 ms, and REVERSE makes it fade back in, so one full
            // pulse takes 4000 ms.
            breathingAnimation = new AlphaAnimation(1.0f, 0.0f);
            breathingAnimation.setInterpolator(new LinearInterpolator());
            breathingAnimation.setDuration(2000);
            breathingAnimation.setRepeatCount(Animation.INFINITE);
            breathingAnimation.setRepeatMode(Animation.REVERSE);
        }

        if (!breathingAnimation.hasStarted()) {
            View breathingView = findViewById(R.id.header_breathing);
            breathingView.startAnimation(breathingAnimation);
        }
    }

    /**
     * 切换中心图标
     * @param drawable 图片
     */
    private void setHeaderCenter(Drawable drawable) {
        // Cross-fades from the stored headerCenter to the new image over 800 ms. The field is
        // replaced afterwards, so the next level change fades from this image.
        Drawable[] drawables = new Drawable[2];
        drawables[0] = headerCenter;
        drawables[1] = drawable;
        TransitionDrawable td = new TransitionDrawable(drawables);
        headerCenterImage.setImageDrawable(td);
        td.setCrossFadeEnabled(true);
        td.startTransition(800);

        headerCenter = drawable;
    }

    /**
     * 切换页面背景
     * @param drawable 图片资源
     */
    private void setHeaderBackground(Drawable drawable) {
        // Works like setHeaderCenter, but on the header view's background and the stored
        // headerBackground.
        Drawable[] drawables = new Drawable[2];
        drawables[0] = headerBackground;
        drawables[1] = drawable;
        TransitionDrawable td = new TransitionDrawable(drawables);
        headerView.setBackgroundDrawable(td);
        td.setCrossFadeEnabled(true);
        td.startTransition(800);

        headerBackground = drawable;
    }

    /**
     * One dialog instance is created lazily and reused by every later show and dismiss call.
     */
    private ProgressAlertDialog progressDialog = null;

    /**
     * 显示进度条
     * @param pStrMsg 提示信息
     */
    private void showProgressDialog(final String pStrMsg) {
        // Posted to the UI thread and skipped once the activity is finishing. The dialog is built
        // on first use, with its message set at that point, and cannot be cancelled by a touch
        // outside. Later calls replace the message if the dialog is showing, or show it again if
        // not.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (isFinishing()) {
                        return;
                    }

                    if (progressDialog == null) {
                        progressDialog = new ProgressAlertDialog(SecurityCenterActivity.this);
                        progressDialog.setStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setTitle(StringResUtil.getString(R.string.app_name));
                        progressDialog.setMessage(pStrMsg);
                        progressDialog.setIndeterminate(false);
                        progressDialog.setCancelable(false);

                        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                    KeyEvent event) {
                                // The first press of Back closes the dialog, and key repeats are
                                // ignored. Returning false still lets the dialog handle the key
                                // itself.
                                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                                    progressDialog.dismiss();
                                }
                                return false;
                            }
                        });
                    }

                    if (progressDialog.isShowing()) {
                        progressDialog.setMessage(pStrMsg);
                    } else {
                        progressDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 隐藏进度条
     */
    private void dismissProgressDialog() {
        // Does nothing if no dialog was ever created. Otherwise the dialog is cancelled on the UI
        // thread, and only if it is showing.
        if (progressDialog != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if (progressDialog != null && progressDialog.isShowing() == true) {
                            progressDialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 动画开始播放消息处理
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so startAnimations always runs on the UI thread. Any message
        // other than MSG_START_ANIM is ignored.
        public void handleMessage(Message message) {
            if (message != null) {
                switch (message.what) {
                case MSG_START_ANIM:
                    startAnimations();
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * 安全选项菜单点击处理
     */
    private SecurityAdapter.ItemViewHolder.OnItemClickListener optionClickListener = new SecurityAdapter.ItemViewHolder.OnItemClickListener() {

        @Override
        public void onItemClick(View view, RecordInfo data) {
            // Dispatches on the grid key: 100 opens device management, 101 opens login history and
            // 102 starts a router navigation. Each branch also sends a tracking event.
            if (data.getLevel() == LEVEL_HIGH + 97) { // 信任设备
                Intent intent = new Intent(SecurityCenterActivity.this, DeviceManagerActivity.class);
                startActivity(intent);
                Tracking.newEvent("", (View) null).send();
            } else if (data.getLevel() == LEVEL_MIDDLE + 99) { // 历史登录记录
                Intent intent = new Intent(SecurityCenterActivity.this, LoginHistoryActivity.class);
                startActivity(intent);
                Tracking.newEvent("", (View) null).send();
            } else if (data.getLevel() == LEVEL_LOW + 101) { // 举报反馈
                Router.newBuilder("", "").withParam("url","").start(AppContextHolder.getContext());
                Tracking.newEvent("", (View) null).send();
            }
        }
    };
}
