/*
 * Builds the account header of a trade screen: the current account's masked name, a message badge,
 * a logo, an exit button and an assets-visibility toggle, plus a drop-down PopupWindow listing
 * saved accounts with add and log-out-all entries. Taps on the header and popup go through
 * confirmation dialogs and then to an AccountActionListener, which by default is
 * AccountActionAdapter forwarding to the TradeAccountPresenter. The presenter answers through the
 * LoginView callbacks near the end. This view relays them to an AccountStateListener as loading
 * and account-changed events, or turns them into login page launches. Both constructors run
 * initViews, then initPresenter, then install the default listener. The popup's adapter holds the
 * selected account key that the resume methods set.
 */
package com.elveza.android.trade.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.common.presenter.UserLoginPresenter;
import com.elveza.android.common.presenter.TradeAccountPresenter;
import com.elveza.android.common.view.LoginView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DeviceTypeUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.TradeLog;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

public class TradePopupAccountViewV3 extends LinearLayout implements LoginView {
    /**
     * Receives the loading and account-changed events relayed from the LoginView callbacks; while
     * it is null those events are dropped.
     */
    protected AccountStateListener accountListener;
    /**
     * Created by initPresenter after the views exist; every use of it in this class checks it for
     * null first.
     */
    protected TradeAccountPresenter presenter;

    public void setAccountListener(AccountStateListener accountListener) {
        this.accountListener = accountListener;
    }

    /**
     * 账户状态监听器
     */
    public interface AccountStateListener {
        void hideLoading();

        /**
         * Takes a string resource id for the loading text; loginStart passes
         * R.string.loading_progress_text.
         */
        void showLoading(int id);

        void onAccountChanged();
    }

    /**
     * 账户触发事件
     */
    public interface AccountActionListener {
        void onLogoClick();

        void onDeleteUser(User u);

        void onAddUser();

        void onSelectUser(User u);

        void onLogoutAll();

        void onLogout();

        void onHideAssets();

        void onShowAssets();
    }

    /**
     * Default listener installed by both constructors. It is an inner class, so it reads the outer
     * presenter field at call time. Each account action first runs beforeAction, then forwards to
     * the presenter only if one exists.
     */
    public class AccountActionAdapter implements AccountActionListener {
        /**
         * Hook that runs before each presenter-backed action; it does nothing here and can be
         * overridden by a subclass of the adapter.
         */
        public void beforeAction() {
        }

        @Override
        public void onLogoutAll() {
            beforeAction();
            if (presenter != null) presenter.logoutAll();
        }

        @Override
        public void onLogout() {
            beforeAction();
            // Logging out of the current account is routed to presenter.switchAccount, not to a
            // separate logout call.
            if (presenter != null) presenter.switchAccount();
        }

        @Override
        public void onAddUser() {
            beforeAction();
            if (presenter != null) presenter.showLoginPage();
        }

        @Override
        public void onDeleteUser(User u) {
            beforeAction();
            if (presenter != null) presenter.removeAccount(u);
        }

        @Override
        public void onSelectUser(User u) {
            beforeAction();
            if (presenter != null) presenter.switchToAccount(u);
        }

        /**
         * Logo taps and the two assets toggles are no-ops in this default; a listener set through
         * setmListener can handle them instead.
         */
        @Override
        public void onLogoClick() {

        }

        @Override
        public void onHideAssets() {

        }

        @Override
        public void onShowAssets() {

        }

    }

    /**
     * Target of every user action in the header and popup; setmListener replaces it, and each call
     * site checks it for null.
     */
    protected AccountActionListener listener;
    private ListView accountListView;
    private AccountListAdapter accountAdapter;
    private TextView addUserView;
    private TextView loginOutAllView;
    private ImageView logoView;
    private TextView userNameView;
    private TextView centerExtraView;
    private Button exitButton;
    private ImageView seeAssetsView;
    private ViewGroup headView;
    private PopupWindow popupWindow;

    private ImageView arrowView;
    private int messageCount;
    /**
     * Read by initPresenter when the presenter is built, and put into every login page bundle this
     * view launches.
     */
    protected boolean postSettingEvent;// 是否发送设置事件
    private Context context;
    /**
     * Starts true, so the first tap on the assets icon hides assets and shows the refuse icon.
     */
    private boolean assetsVisible = true;
    private RelativeLayout topClickArea;
    private MessageIconView messageIconView;
    /**
     * Length in milliseconds of each arrow rotation in rotateArrow.
     */
    private final int animationDuration = 300;
    private static final String LOG_TAG = TradePopupAccountViewV3.class.getSimpleName();
    private boolean hideDeleteView;
    private AlertDialog loginDialog;
    /**
     * Layout drawable ids that getArrowResId and getArrowUpResId resolve through the skin before
     * use; customArrowRes replaces both.
     */
    private int arrowResId = R.drawable.ic_login_assets_arrow;
    private int arrowUpResId = R.drawable.ic_login_assets_arrow_up;
    /**
     * Supplies the tracking event name sent each time showPopup runs.
     */
    private TextHolder clickSwitchUserLogger = new TextHolder("");

    public void setmClickSwitchUserLogEvent(TextHolder clickSwitchUserLogEvent) {
        this.clickSwitchUserLogger = clickSwitchUserLogEvent;
    }

    public void setmListener(AccountActionListener mListener) {
        this.listener = mListener;
    }

    /**
     * Changes the flag sent in later login page bundles; the presenter built in the constructor
     * has already captured the earlier value.
     */
    public void setmPostSettingEvent(boolean postSettingEvent) {
        this.postSettingEvent = postSettingEvent;
    }

    /**
     * Works only after construction, because accountAdapter is created inside initViews.
     */
    public void setmDataSourceListener(AccountListAdapter.UserProvider provider) {
        accountAdapter.setDataProvider(provider);
    }

    /**
     * Protected so a subclass can supply another presenter. The anonymous UserLoginPresenter reads
     * postSettingEvent at this moment. Its showResult override ends the loading state and then
     * offers a password-login dialog for the given function id.
     */
    protected void initPresenter() {
        presenter = new UserLoginPresenter(this, postSettingEvent) {
            @Override
            public void showResult(String funcId, String msg) {
                // 隐藏loading
                if (accountListener != null) {
                    accountListener.hideLoading();
                }
                showLoginDialog(funcId, msg);
            }
        };
    }

    /**
     * Keeps a single login dialog: an earlier one is dismissed before the new one replaces the
     * field. The positive button dismisses the dialog and opens the streamlined login page with
     * finalFuncId; the negative button only dismisses. Back-key and outside-touch cancel are off,
     * so the user has to pick a button. context must be an Activity, since it is cast here.
     */
    protected void showLoginDialog(String finalFuncId, String finalMsg) {
        if (loginDialog != null) {
            DialogUtils.dismissDialogSafely((Activity) context, loginDialog);
        }
        loginDialog = DialogUtils
                .createMessageDialogTwo((Activity) context, "", finalMsg, "密码登录",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                DialogUtils.dismissDialogSafely((Activity) context,
                                        loginDialog);

                                // 登录
                                jumpToLoginStreamlinePage(finalFuncId);
                            }

                        }, "取消", new DialogInterface.OnClickListener() {

                            // 取消
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                DialogUtils.dismissDialogSafely((Activity) context,
                                        loginDialog);
                            }
                        });

        loginDialog.setCancelable(false);
        loginDialog.setCanceledOnTouchOutside(false);
        if (!loginDialog.isShowing()) {
            DialogUtils.showDialogSafely((Activity) context, loginDialog);
        }
    }

    /**
     * Creates the view with postSettingEvent false.
     */
    public TradePopupAccountViewV3(Context context, int messageCount) {
        this(context, messageCount, false);
    }

    /**
     * 切换头部视图
     */
    public void changeHeadView(View v) {
        // Swaps the whole content for v; headView stays in its field, so resetHeadView can put it
        // back.
        removeAllViews();
        addView(v);
    }

    /**
     * 重新设置头部视图 恢复头部视图
     */
    public void resetHeadView() {
        removeAllViews();
        addView(headView);
    }

    /**
     * 设置头像
     */
    public void setAvaterImage(int resId) {
        if (logoView != null) {
            logoView.setImageResource(resId);
        }
    }

    /**
     * 设置头像是否显示
     */
    public void setAvaterImageVisible(boolean visible) {
        if (logoView != null)
            logoView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 自定义旋转箭头
     */
    public void customArrowRes(int arrowRes, int arrowUpRes) {
        // Stores both ids for later rotations. The down arrow is applied right away when the skin
        // lookup returns a positive id.
        this.arrowResId = arrowRes;
        this.arrowUpResId = arrowUpRes;

        int arrowId = getArrowResId();
        if (arrowView != null) {
            if (arrowId > 0) {
                arrowView.setImageResource(arrowId);
            }
        }
    }

    /**
     * Maps arrowResId through the skin's resources and returns -1 when the skin has no match, so
     * callers set the image only when the result is above 0.
     */
    private int getArrowResId() {
        int id = -1;
        try {
            id = SkinManager.getSkinResources().getId(arrowResId);
        } catch (Resources.NotFoundException e) {
        }
        return id;
    }

    /**
     * Same lookup for the up arrow, which is shown once the popup is open.
     */
    private int getArrowUpResId() {
        int id = -1;
        try {
            id = SkinManager.getSkinResources().getId(arrowUpResId);
        } catch (Resources.NotFoundException e) {
        }
        return id;
    }

    /**
     * 重新修改UserName渲染的颜色
     *
     * @param color
     */
    public void setFuncUserNameColor(int color) {
        if (userNameView != null) {
            userNameView.setTextColor(color);
        }
    }

    /**
     * 更新消息盒子
     *
     * @param newMessageCount
     */
    public void updateMessageIconView(int newMessageCount) {
        // A count of 0 or below hides the badge; a count of 3, for example, sets the badge text
        // and shows it.
        this.messageCount = newMessageCount;
        if (messageCount > 0) {
            messageIconView.setMessageCount(messageCount);
            messageIconView.setVisibility(View.VISIBLE);
        } else {
            messageIconView.setVisibility(View.GONE);
        }
    }

    public void resumeView(User u) {
        // Updates only when the user, its name and its user id are all present and non-empty. The
        // name goes through maskPrivacyName and the id through getHiddenAccount, joined by a
        // space. The id also becomes the adapter's selected key, so the list marks this account.
        if (u != null && !TextUtils.isEmpty(u.getKhmc()) && !TextUtils.isEmpty(u.getUserId())) {
            String name = TradeSettings.maskPrivacyName(u.getKhmc()) + " " + TradeRule.getHiddenAccount(u.getUserId());
            userNameView.setText(name);
            accountAdapter.setSelectedKey(u.getUserId());
            accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 判断当前选中的账户是否为指定账户
     */
    public boolean isCurrentUserShow(String userId) {
        // Returns false whenever userId, the adapter or the selected key is null; otherwise
        // compares the selected key with userId.
        if (userId != null && accountAdapter != null && accountAdapter.getSelectedKey() != null) {
            return accountAdapter.getSelectedKey().equals(userId);
        }
        return false;
    }

    /**
     * 只设置并显示用户名
     */
    public void resumeNameView(User u) {
        // Unlike resumeView, this shows the raw name with no masking and no account number, and
        // does not check for empty values.
        if (u != null) {
            String name = u.getKhmc();
            userNameView.setText(name);
            accountAdapter.setSelectedKey(u.getUserId());
            accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示港股账户类型及账号
     *
     * @param u
     */
    public void resumeAccountView(HkUser u) {
        if (u != null) {
            // The label depends only on the HkTradeAccountManager singleton: an HK or US margin
            // account gives 融资账户 (margin account), anything else gives 现金账户 (cash account). u
            // supplies only the hidden number and the selected key.
            String type = HkTradeAccountManager.getInstance()
                    .isHkRzrqAccount()
                    || HkTradeAccountManager
                    .getInstance().isUSARzrqAccount() ? "融资账户" : "现金账户";
            String account = type + " "
                    + TradeRule.getHiddenAccount(u.getUserId());
            userNameView.setText(account);
            accountAdapter.setSelectedKey(u.getUserId());
            accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 改变箭头的位于名称的右侧
     */
    public void changeImageArrowLayout() {
        if (arrowView != null) {
            // New params replace the arrow's old ones: right of the username, vertically centred,
            // with a 5 dp left margin. Any earlier rules on the arrow are lost.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.username);
            params.addRule(RelativeLayout.CENTER_VERTICAL);

            params.leftMargin = DensityUtil2.dip2px(5.0f);
            arrowView.setLayoutParams(params);
            requestLayout();
        }

    }

    /**
     * 改变用户名的位置显示在箭头的左边
     */
    public void changeUserNameLayout() {
        if (userNameView != null) {
            // Places the username left of the arrow with a 5 dp right margin, replacing its
            // previous params.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.LEFT_OF, R.id.imagearrow2);
            params.addRule(RelativeLayout.CENTER_VERTICAL);

            params.rightMargin = DensityUtil2.dip2px(5.0f);
            userNameView.setLayoutParams(params);
            requestLayout();
        }

    }

    /**
     * 是否展示额外按钮
     *
     * @param show
     */
    public void setCenterExtraBtnShow(boolean show) {
        if (centerExtraView != null) {
            centerExtraView.setVisibility(show ? View.VISIBLE : GONE);
        }
    }

    /**
     * 展示额外按钮并设置点击事件
     *
     * @param listener
     */
    public void setCenterExtraBtnShow(OnClickListener listener) {
        // Does nothing when listener is null, so the button is never shown without a handler.
        if (centerExtraView != null && listener != null) {
            centerExtraView.setVisibility(View.VISIBLE);
            centerExtraView.setOnClickListener(listener);
        }
    }

    /**
     * 设置隐藏删除账户按钮
     */
    public void setHideDeleteView(boolean hide) {
        // Read in showPopup, where only a true value is pushed to the adapter.
        this.hideDeleteView = hide;
    }

    /**
     * 设置消息盒子样式
     */
    public void setIconTextStyle(int colorRes, int backgroundRes) {
        if (messageIconView != null) {
            // colorRes is a resource id resolved here, not a colour value; backgroundRes goes
            // straight to setBackgroundResource.
            messageIconView.setTextColor(this.getResources().getColor(colorRes));
            messageIconView.setBackgroundResource(backgroundRes);
        }
    }

    public TradePopupAccountViewV3(Context context, int messageCount, boolean postSettingEvent) {
        super(context);
        this.context = context;
        // messageCount has to be set before initViews, which shows the badge when it is above 0.
        // initPresenter then reads postSettingEvent as set just above.
        this.messageCount = messageCount;
        this.postSettingEvent = postSettingEvent;
        initViews(null);

        initPresenter();

        // listener
        listener = new AccountActionAdapter();
        setmListener(listener); // 默认监听
    }

    /**
     * Selects the thunder layout, colours and arrows in initViews; only the XML constructor sets
     * it.
     */
    private boolean thunderStyle = false;

    /**
     * Reads thunderStyle from the PopAccountView styleable before initViews, because initViews
     * picks the popup layout, the adapter style and the arrow drawables from it. messageCount
     * stays 0 here, so the badge starts hidden, and postSettingEvent stays false.
     */
    public TradePopupAccountViewV3(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.PopAccountView);
        boolean isThunder = typedArray.getBoolean(R.styleable.PopAccountView_thunderStyle, false);
        this.thunderStyle = isThunder;
        // Recycles the TypedArray once its single attribute is read, as the platform requires.
        typedArray.recycle();

        initViews(null);

        initPresenter();

        // listener
        listener = new AccountActionAdapter();
        setmListener(listener); // 默认监听

    }

    /**
     * Builds the header and the popup in one pass. accountAdapter, arrowView and popupWindow are
     * all set when it returns, and later methods rely on that. When dismissListener is given, it
     * is called each time the popup closes.
     */
    private void initViews(final PopupWindow.OnDismissListener dismissListener) {
        // 账户区
        headView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.ui_account_top_view_v3, null);
        // The header fills this LinearLayout; changeHeadView and resetHeadView later swap it out.
        addView(headView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        messageIconView = (MessageIconView) headView
                .findViewById(R.id.text_extra);
        // The text defaults to white; setIconTextStyle can change it.
        messageIconView.setTextColor(context.getResources().getColor(R.color.trade_white));// 默认都是白色
        if (messageCount > 0) {
            messageIconView.setMessageCount(messageCount);
            messageIconView.setVisibility(View.VISIBLE);
        }

        logoView = (ImageView) headView.findViewById(R.id.image_logo);
        // Consumes every touch on the logo by returning true, and reports a click only on
        // ACTION_UP.
        logoView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (listener != null)
                        listener.onLogoClick();
                }
                return true;
            }
        });

        // 用户名
        userNameView = (TextView) headView
                .findViewById(R.id.username);
        centerExtraView = (TextView) headView.findViewById(R.id.center_extra);

        // 退出按钮
        exitButton = (Button) headView.findViewById(R.id.exit);
        // Asks for confirmation first. Only the positive button calls listener.onLogout, which the
        // default adapter passes to presenter.switchAccount.
        exitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 展示退出当前账户的确认对话框
                AlertDialog dialog = DialogUtils.createMessageDialogTwo(
                        (Activity) context, "", "确定退出当前账户？", "确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                if (listener != null)
                                    listener.onLogout();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                DialogUtils.showDialogSafely((Activity) context, dialog);
            }
        });

        // 查看资产
        seeAssetsView = (ImageView) headView
                .findViewById(R.id.see_assets);
        seeAssetsView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts on the state from before the tap, then flips the flag. From true, for
                // example, the refuse icon appears, onHideAssets fires and assetsVisible becomes
                // false.
                if (assetsVisible) {
                    seeAssetsView
                            .setImageResource(R.drawable.trade_refuse_see_assets);
                    if (listener != null) {
                        listener.onHideAssets();
                    }
                } else {
                    seeAssetsView
                            .setImageResource(R.drawable.trade_allow_see_assets);
                    if (listener != null) {
                        listener.onShowAssets();
                    }
                }
                assetsVisible = !assetsVisible;
            }
        });

        topClickArea = (RelativeLayout) headView.findViewById(R.id.top_click_area);
        arrowView = (ImageView) headView
                .findViewById(R.id.imagearrow2);
        // The optional top-click listener is told first, then the popup opens anchored on this
        // whole view.
        topClickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTopClickListener != null) {
                    mTopClickListener.onTopClick();
                }

                showPopup();
            }
        });

        LinearLayout popView;
        // thunderStyle must already be set here, which is why the XML constructor reads it before
        // calling initViews.
        if (thunderStyle) {
            popView = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.layout_popup_account_v3_thunder, null);
        } else {
            popView = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.layout_popup_account_v3, null);
        }
        // Tapping the blank area of the popup layout closes the popup.
        popView.findViewById(R.id.blank)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
        popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true) {
            @Override
            public void showAsDropDown(View anchor) {
                // On API 24 and above, except on long-screen devices, the height is set to the
                // space between the anchor's visible bottom and the screen bottom. For example, a
                // 1920 px screen with the anchor ending at 300 px gives 1620. Exceptions from
                // showing are printed and dropped, so a failed show leaves no popup and no crash.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !DeviceTypeUtils.isLongScreen(context)) {
                    Rect rect = new Rect();
                    anchor.getGlobalVisibleRect(rect);
                    int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                    setHeight(h);
                }

                try {
                    super.showAsDropDown(anchor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Runs after popupWindow exists, because the list handlers call dismiss on it.
        initAccountList(popView);

        // 设置能响应外面的点击事件

        popupWindow.setFocusable(true);
        // The background drawable together with outside-touchable lets taps outside the popup
        // close it; older platform versions honour outside touches only when a background is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Every close, by tap, by selection or by dismiss, turns the arrow back down and resets
        // the background alpha to fully opaque.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) dismissListener.onDismiss();

                rotateArrow(false);
                backgroundAlpha(1f);
            }
        });

        // Thunder style also recolours the username from the skin and switches to the gray arrows,
        // which customArrowRes applies at once.
        if (thunderStyle) {
            setFuncUserNameColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));
            customArrowRes(R.drawable.arrow_gray_down,
                    R.drawable.arrow_gray_up);
        }
    }

    public void showPopup(View v) {
        // Sends the click tracking event, turns the arrow up, refreshes the account list and then
        // shows the popup below v, so the list is current when it appears.
        Tracking.newEvent(clickSwitchUserLogger.getText(), this).send();

        rotateArrow(true);

        // 刷新账户
        if (hideDeleteView) {
            accountAdapter.setHideDelete(hideDeleteView);
        }
        accountAdapter.refresh();
        showDropDown(v);
    }

    public void showPopup() {
        // Anchors the popup on this header view.
        showPopup(this);
    }

    private void showDropDown(View view) {
        // A null anchor or missing popup is ignored.
        if (popupWindow != null && view != null) {
            popupWindow.showAsDropDown(view);
        }
    }

    private void rotateArrow(final boolean up) {
        // Rotates from 0 to 180 degrees to turn up, or to -180 to turn down, pivoting at 52% of
        // the width and 50% of the height, over animationDuration ms.
        RotateAnimation animation = new RotateAnimation(0, up ? 180 : -180, Animation.RELATIVE_TO_SELF, 0.52f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(animationDuration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end the animation is cleared and the matching up or down drawable is set,
                // so the resting image shows the direction without a lasting rotation. A skin
                // lookup of -1 keeps the current image.
                arrowView.clearAnimation();

                int arrowId = getArrowResId();
                int arrowUpId = getArrowUpResId();
                if (up) {
                    if (arrowUpId > 0) {
                        arrowView.setImageResource(arrowUpId);
                    }
                } else {
                    if (arrowId > 0) {
                        arrowView.setImageResource(arrowId);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Holds the rotated frame until onAnimationEnd swaps the image.
        animation.setFillAfter(true);
        arrowView.startAnimation(animation);
    }

    public void dismiss() {
        // Does nothing when the popup is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Wires the saved-account list and the two footer entries inside the popup. Each handler
     * closes the popup before acting, and the popup's dismiss listener then turns the arrow back.
     */
    private void initAccountList(ViewGroup popView) {
        // 账户列表
        accountListView = (ListView) popView
                .findViewById(R.id.list_account_saved);
        accountAdapter = new AccountListAdapter(context,
                new AccountListAdapter.OnAccountClickListener() {
                    @Override
                    public void onDelete(final User user) {
                        // Closes the popup, then asks for confirmation, showing the name and the
                        // hidden account key. On confirm the user is removed from the adapter
                        // first, then the listener is told, which by default calls
                        // presenter.removeAccount.
                        TradeLog.logDebug(LOG_TAG, "delUser " + user.getKey());
                        dismiss();
                        // 展示删除账户的确认对话框
                        String msg = String.format("用户:%s(%s)", user.getKhmc(),
                                TradeRule.getHiddenAccount(user.getKey()));
                        AlertDialog dialog = DialogUtils.createMessageDialogTwo(
                                (Activity) context, "删除用户", msg + "<br/>确定删除该资金账号？", "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        accountAdapter.removeUser(user);
                                        dialog.dismiss();

                                        if (listener != null)
                                            listener.onDeleteUser(user);
                                    }

                                }, "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        DialogUtils.showDialogSafely((Activity) context, dialog);
                    }

                    @Override
                    public void onSelect(final User user) {
                        // Records the switch event and closes the popup. Only when a listener
                        // exists is the arrow reset to the down image and the user handed to
                        // onSelectUser.
                        TradeLog.logDebug(LOG_TAG,
                                "selectUser " + user.getKey());
                        Tracking.newEvent("jy.hs.qhjyzh", (View) null).send();
                        dismiss();
                        if (listener != null) {
                            int arrowId = getArrowResId();
                            if (arrowId > 0) {
                                arrowView.setImageResource(arrowId);
                            }

                            listener.onSelectUser(user);
                        }
                    }

                }, thunderStyle);
        accountListView.setAdapter(accountAdapter);

        // 添加用户
        addUserView = (TextView) popView.findViewById(R.id.adduser_layout);
        addUserView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // Allows at most five saved accounts: with 4 in the list the add flow starts, with
                // 5 a notice dialog appears instead.
                if (accountAdapter.getCount() < 5) {
                    if (listener != null) {
                        int arrowId = getArrowResId();
                        if (arrowId > 0) {
                            arrowView.setImageResource(arrowId);
                        }
                        listener.onAddUser();
                    }
                } else {
                    AlertDialog dialog = DialogUtils
                            .createMessageDialogRes((Activity) context, "",
                                    R.string.login_online_max_number, "确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialogInterface,
                                                int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                    DialogUtils.showDialogSafely((Activity) context, dialog);
                }
            }
        });

        // 全部账户退出
        loginOutAllView = (TextView) popView.findViewById(R.id.login_out_all_user);
        // Closes the popup and asks for confirmation before calling listener.onLogoutAll;
        // setLoginOutAllView can replace this whole handler.
        loginOutAllView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // 展示退出全部账户的确认对话框
                AlertDialog dialog = DialogUtils.createMessageDialogTwo(
                        (Activity) context, "", "确定退出全部账户？", "确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                if (listener != null)
                                    listener.onLogoutAll();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                DialogUtils.showDialogSafely((Activity) context, dialog);
            }
        });
    }

    /**
     * 设置退出所有按钮的内容
     *
     * @param text
     * @param click
     */
    public void setLoginOutAllView(String text, OnClickListener click) {
        // Replaces both the text and the click handler, so the built-in confirmation no longer
        // runs after this call.
        if (loginOutAllView != null) {
            loginOutAllView.setText(text);
            loginOutAllView.setOnClickListener(click);
        }

    }

    /**
     * 显示查看资产的按钮
     *
     * @param show
     */
    public void showSeeAssetsView(boolean show) {
        // Needs initViews to have run; seeAssetsView is not null-checked here.
        seeAssetsView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTopViewHidden() {
        this.setVisibility(GONE);
    }

    /**
     * 去掉下拉账户显示
     */
    public void disablePopAccountShow() {
        // Hides the arrow and removes the header click handler, so taps no longer open the popup;
        // showPopup can still be called directly.
        arrowView.setVisibility(View.GONE);
        topClickArea.setOnClickListener(null);
    }

    /**
     * 设置箭头
     */
    public void setImageArrow(ImageView v) {
        // The given view becomes the one that rotateArrow animates and customArrowRes updates, in
        // place of the header's own arrow.
        this.arrowView = v;
    }

    @Override
    public void jumpToLoginPage(boolean isNotFillAccount) {
        // Opens the full login page, flagged as coming from the trade account view and forced to
        // normal login. isNotFillAccount is passed through, and postSettingEvent carries the
        // current flag.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromTradeAccount", true);
        bundle.putBoolean("FORCE_NORMAL_LOGIN", true);
        bundle.putBoolean("NOT_FILL_ACCOUNT", isNotFillAccount);
        bundle.putBoolean("BUNDLE_KEY_POST_SETTING_EVENT", postSettingEvent);

        new TradeFrameEntry().launch(context, false, null, bundle);
    }

    @Override
    public void jumpToLoginStreamlinePage(String type) {
        // Opens the streamlined login for the function id that the login dialog received from
        // showResult, forced, with the current postSettingEvent.
        Bundle bundle = new Bundle();
        bundle.putString("login_funcid", type);
        bundle.putBoolean("isForced", true);
        bundle.putBoolean("BUNDLE_KEY_POST_SETTING_EVENT", postSettingEvent);
        new TradeFrameEntry().launch(context, false, null, bundle);
    }

    @Override
    public String getVerCodeText() {
        return null;
    }

    @Override
    public void showVerCode() {
    }

    @Override
    public void notifyAccountStateChanged() {
        // Relays to the AccountStateListener, and does nothing without one.
        if (accountListener != null) {
            accountListener.onAccountChanged();
        }
    }

    @Override
    public void loginStart() {
        if (accountListener != null) {
            accountListener.showLoading(R.string.loading_progress_text);
        }
    }

    @Override
    public void loginFail(String msg) {
        // Ends the loading state and sends the user to the full login page with NOT_FILL_ACCOUNT
        // false; msg is not displayed here.
        if (accountListener != null) {
            accountListener.hideLoading();
        }
        jumpToLoginPage(false);
    }

    @Override
    public void loginSuccess() {
        if (accountListener != null) {
            accountListener.hideLoading();
        }
    }

    @Override
    public void networkException() {
        // Treated as a login failure, passing the network error text.
        loginFail(getContext().getResources().getString(R.string.network_connect_error));
    }

    /**
     * 设置背景透明度，默认不处理，子类可覆盖
     *
     * @param bgAlpha 透明度0.0-1.0 1表示完全不透明
     */
    public void backgroundAlpha(float bgAlpha) {
    }

    public void onDestroy() {
        // Releases the presenter through unregister; call it when the host screen is destroyed.
        if (presenter != null) presenter.unregister();
    }

    public void setmTopClickListener(TopClickListener mTopClickListener) {
        // This listener runs before the popup opens on a header tap.
        this.mTopClickListener = mTopClickListener;
    }

    public interface TopClickListener {
        void onTopClick();
    }

    /**
     * Null by default, in which case a header tap only opens the popup.
     */
    private TopClickListener mTopClickListener;
}
