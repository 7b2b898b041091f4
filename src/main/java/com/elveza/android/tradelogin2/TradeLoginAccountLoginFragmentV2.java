/*
 * Runs the account-and-password trade login screen. It builds the form, fills the account from
 * launch arguments, saved account numbers, the current user or an event-bus message, checks input
 * when the login button is tapped, and then calls login() or starts a phone verification step
 * first. Phone login, account help and login settings panels are stacked in a child fragment
 * container. Back presses, keyboard dismissal and delayed panel openings go through that back
 * stack and uiHandler. loginType, onlineTimeModify and inputAccount are shared by the text
 * watcher, the settings panel and loginSuccess, which saves loginType for the account.
 */
package com.elveza.android.tradelogin2;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.trade.R;
import com.elveza.android.trade.callback.TradeLauncher;
import com.elveza.android.trade.panel.callback.ActionCallback;
import com.elveza.android.trade.panel.callback.BaseCallback;
import com.elveza.android.trade.panel.callback.FlaggedCallback;
import com.elveza.android.trade.controller.TradeQrqmAdController;
import com.elveza.android.trade.fragment.TradeLoginBaseFragment;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.LoginPhoneAuthDialog;
import com.elveza.android.trade.ui.entry.CallbackRegistry;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradeAdView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.ViewUtil;
import com.elveza.android.verifyphone.ColorClickableSpan;
import com.elveza.android.verifyphone.VerifyPhoneController;
import com.elveza.event.TypedValue2;
import com.elveza.home.bean.TradeLoginPrivacyConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.keyboard.base.TradeKeyboardView;
import com.elveza.phoneauth.TradeSecretStore;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The TextWatcher callbacks are registered only on the account field. The focus callback is
 * registered on both the account and password fields and branches on the view id.
 */
public class TradeLoginAccountLoginFragmentV2 extends TradeLoginBaseFragment implements
    TextWatcher, OnFocusChangeListener {

  // log
  public static final String LOG_TAG = "TradeLoginAccountLoginFragmentV2";

  /**
   * Finds only the ad, keyboard and lower-link containers. The other views are looked up later in
   * initViews, which depends on rootView being set here. The inflater field is later used to build
   * the new-stock dialog.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_trade_login_account_login, container, false);
    this.inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    adLayout = (LinearLayout) rootView.findViewById(R.id.ad_layout);
    adLayout.setOnClickListener(onClickListener);

    keyboardContainer = (LinearLayout) rootView.findViewById(R.id.linear_keyboard);
    otherLayout = (LinearLayout) rootView.findViewById(R.id.ll_other);

    return rootView;
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Position 3 is the default online-time choice, the same value afterTextChanged falls back to
    // when nothing is saved for the account.
    this.loginType = 3;

    Bundle bundle = this.getArguments();
    if (bundle != null) {
      isTimeout = bundle.getBoolean("istimeout");
      loginFuncId = bundle.getString("login_funcid");
      isForced = bundle.getBoolean("isForced");
      isNewStockFrom = bundle.getBoolean("isnewstock_from");
      notFillAccount = bundle.getBoolean("NOT_FILL_ACCOUNT");

      // A "uri" argument can also carry istimeout=1. The OR keeps isTimeout true if either source
      // set it: a false boolean plus a query value of "1" gives true. Any failure while reading
      // the uri is printed and leaves the boolean argument's value.
      try {
        String uriStr = bundle.getString("uri");
        Uri uri = Uri.parse(uriStr);
        String istimeout1 = uri.getQueryParameter("istimeout");
        isTimeout = "1".equals(istimeout1) | isTimeout;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    final List<TradeLoginPrivacyConfig.PrivacyConfigBean> privacyPolicies = AppConfigManager.getInstance()
        .getPrivacyPolicies();
    // A null or empty policy list alone is enough to keep the privacy row hidden.
    boolean hasPrivacyValue = privacyPolicies != null && privacyPolicies.size() > 0;

    // 是否需要展示隐私协议，隐私协议开关开启 && 未登录过交易 && 未同意过隐私协议 && 配置了有效的隐私协议选项
    showPrivacy =
        AppConfigManager.getInstance().isPrivacyAgreed() &&
            !TradeLocalManager.hasLoginToTrade(mActivity) &&
            !TradeLocalManager.isTradeLoginAgreePrivacy(mActivity) &&
            hasPrivacyValue;
  }

  @Override
  protected void onVerCodeRequired() {
    super.onVerCodeRequired();

    // Once a verification code is required, the password field switches to keyboard type 1, the
    // type the account field uses, and the login button's vertical margins drop to 10 dp.
    setupInputKeyboard(passwordInput, 1);

    LinearLayout.LayoutParams loginParams = (LinearLayout.LayoutParams) loginButton.getLayoutParams();
    loginParams.setMargins(0, DensityUtil2.dip2px(10f), 0, DensityUtil2.dip2px(10f));
    loginButton.setLayoutParams(loginParams);

    // One params object, read from accountTopLayout, is set on all three rows. They therefore
    // share it and get the same height: 45 dp when the privacy row is shown, 55 dp otherwise.
    RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) accountTopLayout.getLayoutParams();
    if (showPrivacy) {
      topLayoutParams.height = DensityUtil2.dip2px(45f);
    } else {
      topLayoutParams.height = DensityUtil2.dip2px(55f);
    }
    accountTopLayout.setLayoutParams(topLayoutParams);
    passwordTopLayout.setLayoutParams(topLayoutParams);
    varcodeTopLayout.setLayoutParams(topLayoutParams);
  }

  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The shared KeyboardManager is reset before initViews attaches keyboards to the inputs. The
    // account is prefilled only after every view has been found.
    KeyboardManager.getInstance().reset();
    initViews();
    prefillAccount();

    String[] tradeFuncNumberArray = TradeLocalManager.getTradeFuncNumberArray(mActivity);
    // The new-stock dialog appears only when saved account numbers exist and the fragment was
    // opened from the new-stock entry.
    if (tradeFuncNumberArray != null && tradeFuncNumberArray.length > 0) {
      if (isNewStockFrom) {
        showNewStockApplyDialog();
      }
    }
  }

  /**
   * Finds the form views and wires the listeners. The account field gets keyboard type 1, and the
   * password and code fields get type 2.
   */
  private void initViews() {
    accountTopLayout = (LinearLayout) rootView.findViewById(R.id.login_by_account_layout_top);
    passwordTopLayout = (LinearLayout) rootView.findViewById(R.id.paw_layout_top);
    varcodeTopLayout = (LinearLayout) rootView.findViewById(R.id.varcodell_top);
    privacyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_privacy);
    checkBox = (ImageView) rootView.findViewById(R.id.check_box);
    privacyTextView = (TextView) rootView.findViewById(R.id.tv_privacy);
    // 账户输入
    accountInput = (EditTextWithDel) rootView.findViewById(R.id.account_tv);
    // 登录设置
    loginSettingView = (TextView) rootView.findViewById(R.id.tv_login_setting);
    // 切换账户
    switchAccountView = (TextView) rootView.findViewById(R.id.tv_switch_account);
    closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
    closeButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        exitLogin();
      }
    });

    setupInputKeyboard(accountInput, 1);
    accountInput.setOnClickListener(onClickListener);
    loginSettingView.setOnClickListener(onClickListener);
    switchAccountView.setOnClickListener(onClickListener);
    checkBox.setOnClickListener(onClickListener);

    accountInput.setOnFocusChangeListener(this);
    accountInput.addTextChangedListener(this);
    // Keeps inputAccount in step after a paste, as afterTextChanged does for typed text.
    accountInput.setOnPasteCallback(new EditTextWithDel.PasteCallback() {
      @Override
      public void onPasted() {
        inputAccount = accountInput.getText().toString().trim();
        TradeLog.logDebug(LOG_TAG,
            "onPaste, mInputStr=" + inputAccount);
      }
    });
    // 密码输入
    passwordInput = (EditTextWithDel) rootView.findViewById(R.id.password_tv);
    setupInputKeyboard(passwordInput, 2);
    passwordInput.setOnFocusChangeListener(this);
    // 登录按钮
    loginButton = (Button) rootView.findViewById(R.id.trade_login_btn);
    loginButton.setOnClickListener(onClickListener);

    // bindViews runs first. The verification-code input set up next is not assigned anywhere in
    // this class.
    bindViews(rootView);
    setupInputKeyboard(verCodeInput, 2);

    initPrivacyView();
    initOtherViews();
  }

  private void initPrivacyView() {
    // privacyAgreed starts from the configured default check state even when the privacy row stays
    // hidden. The login check only reads it while showPrivacy is true.
    privacyAgreed = AppConfigManager.getInstance().isPrivacyDefaultItemChecked();
    // The privacy row and the ad row are mutually exclusive. The mid-word ad is loaded only when
    // no privacy row is shown.
    if (showPrivacy) {
      privacyLayout.setVisibility(View.VISIBLE);
      adLayout.setVisibility(View.GONE);

      checkBox.setImageResource(AppConfigManager.getInstance().isPrivacyDefaultItemChecked() ?
          R.drawable.trade_login_check_box_selected : R.drawable.trade_login_check_box_normal);

      final List<TradeLoginPrivacyConfig.PrivacyConfigBean> privacyPolicies = AppConfigManager.getInstance()
          .getPrivacyPolicies();

      if (privacyPolicies != null && privacyPolicies.size() > 0) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("本人已阅读并同意 ");

        // privacyLength records one span length per non-null title. Every title except the last
        // gets one extra character, and the span loop below walks these lengths in order.
        List<Integer> privacyLength = new ArrayList<>();
        for (int i = 0; i < privacyPolicies.size(); i++) {
          final TradeLoginPrivacyConfig.PrivacyConfigBean privacyPolicy = privacyPolicies.get(i);
          if (privacyPolicy != null) {
            stringBuilder.append(privacyPolicy.getTitle());
            if (i < privacyPolicies.size() - 1) {
              privacyLength.add(privacyPolicy.getTitle().length() + 1);
              stringBuilder.append("");
            } else {
              privacyLength.add(privacyPolicy.getTitle().length());
            }
          }
        }

        final SpannableString spannableString = new SpannableString(stringBuilder);
        // 协议标题从前缀文字之后开始
        int currentPrivacyStart = 9;
        for (int i = 0; i < privacyLength.size(); i++) {
          final String jumpUrl = privacyPolicies.get(i).getUrl();
          // Each span opens its policy URL through Router when tapped. An empty URL makes the tap
          // do nothing.
          ColorClickableSpan clickableSpan = new ColorClickableSpan(SkinColors.getSkinColor(R.color.em_skin_color_23), new OnClickListener() {

            @Override
            public void onClick(View v) {
              if (android.text.TextUtils.isEmpty(jumpUrl)) {
                return;
              }
              Router
                  .newBuilder("", "")
                  .with("url", jumpUrl)
                  .navigate(AppContextHolder.getContext());
            }
          });

          // A span whose end would run past the built text is skipped, and the start is not
          // advanced. Example: the 9-character prefix plus one 4-character title gives a text
          // length of 13 and a single span from 9 to 13.
          if (!(currentPrivacyStart < stringBuilder.length()
              && currentPrivacyStart + privacyLength.get(i) <= stringBuilder.length())) {
            continue;
          }
          spannableString.setSpan(clickableSpan, currentPrivacyStart, currentPrivacyStart
              + privacyLength.get(i),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          currentPrivacyStart += privacyLength.get(i);
        }

        privacyTextView.setText(spannableString);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
      }
    } else {
      loadMidWordAd();
      privacyLayout.setVisibility(View.GONE);
      adLayout.setVisibility(View.VISIBLE);
    }
  }

  private void initOtherViews() {
    // 切换账号登录方式
    switchLoginView = (TextView) rootView.findViewById(R.id.switch_login_by_phone_or_account_tv);
    // 找回账号
    View findAccountTv = rootView.findViewById(R.id.find_account_tv);
    findAccountTv.setOnClickListener(onClickListener);
    switchLoginView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Tracking.newEvent("",
            (View) null).send();
        if (isKeyboardShowing()) {
          dismissKeyboards();
        }
        // The delay comes from a second keyboard check made after dismissal: 300 ms if any
        // keyboard still reports showing, otherwise 0. Message 2 then opens the phone login panel.
        uiHandler.sendEmptyMessageDelayed(2, isKeyboardShowing() ? 300L : 0);
      }
    });

    final View refreshIcon = rootView.findViewById(R.id.authcode_refresh_icon);
    View refreshView = rootView.findViewById(R.id.authcode_refresh_layout);
    refreshView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each tap issues a new verification challenge and turns the refresh icon from 0 to 180
        // degrees, since recover is false.
        authCodeView.resetVerification();
        rotateIcon(refreshIcon, false);
      }
    });
  }

  private void prefillAccount() {
    // Only timeout and forced entries prefill here; normal entries are filled in onResume. When
    // both flags are set, the forced loginFuncId is written last and wins over the current user's
    // id.
    if ((isTimeout) || (isForced)) {
      if (isTimeout) {
        User user = UserInfo.getInstance().getCurrentUser(UserInfo.getInstance().getKeyFunc());
        if (user != null) {
          accountInput.setText(user.getUserId());
          accountInput.setTag(user.getUserId());
        }
        // A timeout entry hides the lower links even if no current user was found.
        otherLayout.setVisibility(View.INVISIBLE);
      }
      if (isForced) {
        accountInput.setText(loginFuncId);
        accountInput.setTag(loginFuncId);
      }
      // When the account ends up non-empty it is locked: not editable, no delete icon, no
      // switch-account link, and focus moves to the password. An empty account leaves the field
      // editable.
      String accountStr = accountInput.getText().toString().trim();
      if (TextUtils.isEmpty(accountStr)) {
        return;
      } else {
        accountInput.setCursorVisible(true);
        accountInput.setEnabled(false);
        accountInput.setClickable(false);
        accountInput.showDeleteImg(false);
        passwordInput.requestFocusFromTouch();
        switchAccountView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * The text is trimmed before checking. An 11-character account is invalid and a 12-character one
   * is valid.
   */
  private boolean isAccountValid() {
    String inputAccount = accountInput.getText().toString().trim();
    return !TextUtils.isEmpty(inputAccount) && inputAccount.length() >= 12;
  }

  public void onResume() {
    super.onResume();

    FragmentManager fm = getChildFragmentManager();
    // While a child panel occupies the container, refilling and refocusing are skipped so the
    // panel keeps control of input.
    if(fm.findFragmentById(R.id.container) != null){
      return;
    }

    if (!notFillAccount) {
      fillAccountFromFuncNumbers();
    }

    // With saved numbers, focus goes to the first empty field after a valid account: the password,
    // then the code if its row is visible. The account field is made focusable again here because
    // fillAccountFromFuncNumbers turns that off while filling.
    if (funcNumbers != null && !funcNumbers.isEmpty()) {
      if (isAccountValid()) {
        if (android.text.TextUtils.isEmpty(passwordInput.getText().toString())) {
          passwordInput.requestFocusFromTouch();
        } else if (verCodeLayout.getVisibility() == View.VISIBLE
            && TextUtils.isEmpty(verCodeInput.getText().toString())) {
          verCodeInput.requestFocusFromTouch();
        }
      }
      accountInput.setFocusable(true);
      accountInput.setFocusableInTouchMode(true);
    } else {
      if (isForced || isTimeout) {
        if (isAccountValid()) {
          passwordInput.requestFocusFromTouch();
        }
      } else {
        if (!TextUtils.isEmpty(accountInput.getText().toString())) {
          if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            passwordInput.requestFocusFromTouch();
          }
        }
      }
    }
    // Pending notices are started only while this fragment is visible.
    if (!isHidden()) {
      NoticeUtils.getInstance()
          .startWithFragment(this, 1, true, NoticeUtils.MarketType.A);
    }
  }

  private void fillAccountFromFuncNumbers() {
    String[] tradeFuncNumberArray = TradeLocalManager.getTradeFuncNumberArray(mActivity);
    // Saved numbers are used only when no loginFuncId was given. funcNumbers is set only in this
    // branch, and onResume checks it to choose its focus rules.
    if (tradeFuncNumberArray != null && tradeFuncNumberArray.length > 0 && TextUtils.isEmpty(loginFuncId)) {
      funcNumbers = Arrays.asList(tradeFuncNumberArray);
      // Only an empty field is filled, with the first saved number. The cursor is placed at the
      // end, and focusability is turned off until onResume turns it back on.
      if (this.accountInput.getText().length() == 0) {
        this.accountInput.setFocusable(false);
        this.accountInput.setFocusableInTouchMode(false);
        this.accountInput.setText(tradeFuncNumberArray[0]);
        accountInput.setSelection(this.accountInput.getText().length());
        this.accountInput.setTag(tradeFuncNumberArray[0]);
        accountInput.showDeleteImg(false);
      }
      // The switch-account link is shown only on a normal entry, meaning neither timeout nor
      // forced. The empty forced branch leaves the link's visibility unchanged.
      if (!isTimeout) {
        if (isForced) {
        } else {
          switchAccountView.setVisibility(View.VISIBLE);
        }
      }
    } else {
      if (!TextUtils.isEmpty(loginFuncId)) {
        this.accountInput.setText(loginFuncId);
        accountInput.setSelection(this.accountInput.getText().length());
        this.accountInput.setTag(loginFuncId);
        accountInput.showDeleteImg(false);
        if (!isTimeout) {
          if (isForced) {
          } else {
            switchAccountView.setVisibility(View.VISIBLE);
          }
        }
      } else {
        // With neither saved numbers nor loginFuncId, there is nothing to switch between.
        switchAccountView.setVisibility(View.GONE);
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onEvent(TypedValue2 value) {
    // Only code 2 with a non-empty string is handled. POSTING runs on the poster's thread, so the
    // value is passed to uiHandler as message 1 and the view update runs on that handler's looper.
    if (value.getCode() == 2 && !TextUtils.isEmpty((String) value.getValue())) {
      Message.obtain(uiHandler, 1, 0, 0, value.getValue()).sendToTarget();
    }
  }

  // 收到登录成功消息
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(String message) {
    // A "fp_login_success" event completes login the same way a phone-panel login does.
    if(!TextUtils.isEmpty(message)&&"fp_login_success".equals(message)){
      loginSuccess();
    }
  }

  private void hideSoftKeyboard() {
    InputMethodManager imm =
        (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (accountInput != null) {
      // Uses the account field's window token, so this hides the system keyboard for the whole
      // window. Nothing happens before the account field has been found.
      imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
    }
  }

  public void onPause() {
    super.onPause();
    // The single shared dialog is dismissed whenever the fragment pauses.
    DialogUtils.dismissDialog(dialog);
  }

  /**
   * Closes the custom keyboards on all three inputs. The null checks let this run from onDestroy
   * even if the views were never found.
   */
  private void dismissKeyboards() {
    if (passwordInput != null) {
      passwordInput.dismissKeyboardView();
    }
    if (accountInput != null) {
      accountInput.dismissKeyboardView();
    }
    if(verCodeInput != null){
      verCodeInput.dismissKeyboardView();
    }
  }

  private boolean isKeyboardShowing() {
    // No null checks are made here, so this must only run after initViews and bindViews.
    return passwordInput.isKeyboardShow() || accountInput.isKeyboardShow() || verCodeInput.isKeyboardShow();
  }

  /**
   * Attaches one of the custom keyboards to the shared container. Its left-key messages go to
   * keyboardHandler, and its show and hide events toggle the ad row.
   */
  private void setupInputKeyboard(EditTextWithDel editText, int keyboardType) {
    editText.setLeftKeyHandler(keyboardHandler);
    editText.setupKeyboardViewContainer(this.keyboardContainer);
    editText.setReuseKeyboard(true);
    editText.setNeedCoverViewAnimate(true);
    editText.setDimBehind(true);
    editText.setmOnKeyboardStateListener(new KeyboardManager.KeyboardStateListener() {
      @Override
      public void onKeyboardStateChanged(TradeKeyboardView view, boolean showing) {
        if (!showing) {
          // The ad row is restored on hide and removed on show only while the code row is visible
          // and no privacy row is shown. In every other case the ad row's visibility is left
          // alone.
          if (verCodeLayout.getVisibility() == View.VISIBLE && !showPrivacy) {
            adLayout.setVisibility(View.VISIBLE);
          }
        }
      }
    });
    editText.setmListener(new EditTextWithDel.ExtendedInputListener() {
      @Override
      public void onClearClicked() {}

      @Override
      public void onKeyboardShowing() {
        if (verCodeLayout.getVisibility() == View.VISIBLE && !showPrivacy) {
          adLayout.setVisibility(View.GONE);
        }
      }

      @Override
      public void onFocusChanged3(boolean ifShow) {}
    });

    // Any keyboardType other than 1 or 2 leaves the field's keyboard type unchanged.
    if (keyboardType == 1) {
      editText.setmKeyboardType(10);
    } else if (keyboardType == 2) {
      editText.setmKeyboardType(13);
    }
  }

  private Handler keyboardHandler = new Handler(Looper.getMainLooper()) {
    public void handleMessage(android.os.Message msg) {
      super.handleMessage(msg);
      // msg.what carries the key code from the custom keyboard. The target is whichever EditText
      // KeyboardManager reports as focused.
      int keyCode = msg.what;
      TradeLog.logDebug(LOG_TAG,
          "" + keyCode + ">>>>>>>handlerKeyboard>>>>>>>>");
      EditText focusView = KeyboardManager.getInstance().getFocusedEditText();
      switch (keyCode) {
        // Key -24 moves forward: from account to password, and from password it closes the
        // keyboard and moves to the code field if that row is visible. Any other field does
        // nothing.
        case -24:
          if (focusView == accountInput) {
            passwordInput.requestFocusFromTouch();
          } else if (focusView == passwordInput) {
            passwordInput.dismissKeyboardView();
            if (verCodeLayout.getVisibility() == View.VISIBLE) {
              verCodeInput.requestFocusFromTouch();
            }
          }
          break;
        case -8:
          // Key -8 submits through the same click handler as the login button.
          ViewUtil.clickSafely(loginButton);
          break;
      }
    }
  };

  /**
   * The no-argument Handler binds to the looper of the thread that creates the fragment. Message 1
   * fills the account from the event bus after clearing child panels; messages 2 to 4 open the
   * phone, help and settings panels, usually after a keyboard-dismissal delay.
   */
  private Handler uiHandler = new Handler() {

    public void handleMessage(Message message) {
      switch (message.what) {
        case 1:
          // Removing every child panel first means an account that arrives by event is shown on
          // the bare form.
          initPresenter();
          if (message.obj != null) {
            if (accountInput != null) {
              String account = (String) message.obj;
              accountInput.setText(account);
              accountInput.setSelection(accountInput.getText().length());
              accountInput.setTag(account);
              accountInput.showDeleteImg(false);
            }
          }
          break;
        case 2:
          showPhoneLoginPanel();
          break;
        case 3:
          showQuestionPanel();
          break;
        case 4:
          showSettingPanel();
          break;
      }
    }
  };

  private LoginPhoneAuthDialog.PhoneAuthListener authDialogListener = new LoginPhoneAuthDialog.PhoneAuthListener() {
    @Override
    public void onCancel() {
      if (authDialog != null) {
        authDialog.dismiss();
        authDialog = null;
      }
    }

    @Override
    public void onComplete() {
      // On success the dialog is dropped, and the login click runs again through every check.
      if (authDialog != null) {
        authDialog.dismiss();
        authDialog = null;
      }
      loginButton.performClick();
    }
  };

  public OnClickListener onClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (v.getId() == R.id.trade_login_btn) {
        // Unclosed notices block login; they are shown again instead.
        if (!NoticeUtils.getInstance().isAllClosable(1)) {
          NoticeUtils.getInstance().startWithFragment(TradeLoginAccountLoginFragmentV2.this, 1,
              true, NoticeUtils.MarketType.A);
          return;
        }
        // The field password takes inputAccount, the trimmed account text kept by the watcher and
        // the paste callback. The "*" check, the 12-character check, isLogin and the saved online
        // time in loginSuccess all read it. Example: an 11-character account stops here with the
        // second account message.
        password = inputAccount;
        String mAccountStr = accountInput.getText().toString().trim();
        if (android.text.TextUtils.isEmpty(mAccountStr)) {
          showToastById(R.string.login_account_noempty_message);
          return;
        }
        if (password != null && password.contains("*")) {
          showToastDialog(String.format(
              mActivity.getResources().getString(R.string.login_account_validate_message),
              password));
          return;
        }
        if (password != null && password.length() < 12) {
          showToastDialog(mActivity.getResources().getString(R.string.login_account_noempty_message2));
          return;
        }
        String passwordStr = passwordInput.getText().toString().trim();
        if (android.text.TextUtils.isEmpty(passwordStr)) {
          showToastById(R.string.login_password_noempty_message);
          return;
        }
        if (verCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verCodeInput.getText().toString().trim())) {
          showToastById(R.string.login_varcode_noempty_message);
          return;
        }
        // A wrong code also resets the challenge, so the user has to read and enter a new one.
        if (verCodeLayout.getVisibility() == View.VISIBLE && authCodeView != null && !authCodeView.isCorrect(verCodeInput.getText().toString().trim())) {
          showToastById(R.string.login_varcode_notcorrect_message);
          authCodeView.resetVerification();
          return;
        }
        // An account that is already logged in is refused unless this is a timeout re-login.
        if (UserInfo.getInstance().isLogin(password) && isTimeout == false) {
          showToastById(R.string.login_online_already);
          return;
        }
        if ((showPrivacy) && !privacyAgreed) {
          EMToast.show(StringResUtil.getString3(R.string.trade_login_privacy_tips),
              Gravity.CENTER, 0, 0);
          return;
        }

        // The phone step runs only when the feature flag is on, no mobile secret is stored and the
        // skip flag is off. Both keyboards are closed before it starts.
        if (TradeGlobalConfigManager.featureLoginPhoneAuth &&
            TradeSecretStore.isNewMobileSecretEmpty(AppContextHolder.getContext()) &&
            !TradeLocalManager.isSkipTradeLoginPhoneAuth(AppContextHolder.getContext())) {

          if (accountInput.isKeyboardShow() || passwordInput.isKeyboardShow()) {
            accountInput.dismissKeyboardView();
            passwordInput.dismissKeyboardView();
          }
          startPhoneVerification();
        } else {
          // The field account takes the trimmed password text just before login() is called.
          account = passwordInput.getText().toString().trim();
          login();

          Tracking.newEvent("", (View) null).send();
        }
      } else if (v.getId() == R.id.find_account_tv) {
        Tracking.newEvent("", (View) null).send();
        // With a keyboard open, the help panel opens 300 ms after dismissal through message 3.
        // Otherwise it opens at once. The settings branch below uses message 4 in the same way.
        if (isKeyboardShowing()) {
          dismissKeyboards();
          uiHandler.sendEmptyMessageDelayed(3, 300);
        } else {
          showQuestionPanel();
        }
      } else if (v.getId() == R.id.tv_login_setting) {
        Tracking.newEvent("", (View) null).send();
        if (isKeyboardShowing()) {
          dismissKeyboards();
          uiHandler.sendEmptyMessageDelayed(4, 300);
        } else {
          showSettingPanel();
        }
      } else if (v.getId() == R.id.tv_switch_account) {
        Tracking.newEvent("", (View) null).send();
        showSwitchAccountPanel();
      } else if (v.getId() == R.id.check_box) {
        // Each tap flips privacyAgreed and swaps the check box image to match.
        privacyAgreed = !privacyAgreed;
        checkBox.setImageResource(privacyAgreed ? R.drawable.trade_login_check_box_selected :
            R.drawable.trade_login_check_box_normal);
      }
    }
  };

  private void showPhoneLoginPanel() {
    TradeLog.logDebug(LOG_TAG, "startPhoneLoginPanel");

    Bundle bundle = new Bundle();
    // The current loginType is passed under the key "trade_login_time_out", together with the
    // timeout flag.
    bundle.putInt("trade_login_time_out", loginType);
    bundle.putBoolean("istimeout", isTimeout);
    phoneLoginFragment = (TradeLoginPhoneLoginFragmentV2) showOrCreateFragment(getChildFragmentManager(), R.id.container,
        TradeLoginPhoneLoginFragmentV2.class, TradeLoginPhoneLoginFragmentV2.class.getSimpleName(),
        R.anim.thunder_right_in, R.anim.thunder_right_out, true, bundle);
    // The panel's back event pops it off the stack, and its action event counts as a successful
    // login.
    phoneLoginFragment.setListener(new ActionCallback() {
      @Override
      public void onEvent() {
        popChildFragment();
      }

      @Override
      public void onAction() {
        loginSuccess();
      }
    });
  }

  private void showQuestionPanel() {
    TradeLog.logDebug(LOG_TAG, "startLoginQuestionPanel");
    questionFragment = (TradeLoginQuestionFragmentV2) showOrCreateFragment(getChildFragmentManager(), R.id.container,
        TradeLoginQuestionFragmentV2.class, TradeLoginQuestionFragmentV2.class.getSimpleName(),
        R.anim.thunder_right_in, R.anim.thunder_right_out, true, null);
    questionFragment.setListener(new BaseCallback() {

      @Override
      public void onEvent() {
        popChildFragment();
      }
    });
  }

  /**
   * Passes the current account, loginType and modify flag so the panel can show the current
   * choice.
   */
  private void showSettingPanel() {
    TradeLog.logDebug(LOG_TAG, "startLoginSettingPanel");
    Bundle bundle = new Bundle();
    bundle.putString("trade_login_account", inputAccount);
    bundle.putInt("trade_login_online_time", loginType);
    bundle.putBoolean("trade_login_online_time_modify", onlineTimeModify);
    settingFragment = (TradeLoginSettingFragmentV2) showOrCreateFragment(getChildFragmentManager(), R.id.container,
        TradeLoginSettingFragmentV2.class, TradeLoginSettingFragmentV2.class.getSimpleName(),
        R.anim.thunder_right_in, R.anim.thunder_right_out, true, bundle);
    settingFragment.setListener(new FlaggedCallback() {
      @Override
      public void onFlagged(String onlineTime, int onlineTimePos, boolean onlineTimeModify) {
        // The tracked index is one-based: position 0 is reported as 1.
        Tracking.newEvent("", (View) null)
            .put("", Integer.valueOf(onlineTimePos + 1))
            .send();
        TradeLog.logDebug(LOG_TAG,
            "选中的在线时间为------>" + onlineTime + "index=" + onlineTimePos);
        popChildFragment();
        // The panel's choice becomes loginType, and its modify flag decides whether later account
        // edits may reset it to 3.
        loginType = onlineTimePos;
        TradeLoginAccountLoginFragmentV2.this.onlineTimeModify = onlineTimeModify;
      }
    });
  }

  private void showSwitchAccountPanel() {
    TradeLog.logDebug(LOG_TAG, "startSwitchAccountPanel");
    // Switching accounts is left entirely to the listener; without one, the tap only logs and
    // tracks.
    if (switchAccountListener != null) {
      switchAccountListener.onSwitch();
    }
  }

  public boolean onBackPressed() {
    // 点击系统返回键先关闭键盘，否则是原有功能
    if (accountInput.isKeyboardShow() || passwordInput.isKeyboardShow()) {
      accountInput.dismissKeyboardView();
      passwordInput.dismissKeyboardView();
      return true;
    }

    final FragmentManager fm = getChildFragmentManager();
    Fragment child = fm.findFragmentById(R.id.container);

    if(child instanceof TradeLoginPhoneLoginFragmentV2){
      if (((TradeLoginPhoneLoginFragmentV2) child).onBackPressed()) {
        return true;
      }
    }else if(child instanceof TradeLoginSettingFragmentV2){
      if (((TradeLoginSettingFragmentV2) child).onBackPressed()) {
        return true;
      }
    }

    // A stacked panel counts as handled even if the immediate pop throws; the exception is
    // printed.
    if (fm.getBackStackEntryCount() > 0) {
      try {
        fm.popBackStackImmediate();
      } catch (Exception e) {
        e.printStackTrace();
      }
      return true;
    }

    // A registered launcher with a navigator consumes back by showing its prompt instead of
    // leaving.
    TradeLauncher launcher = CallbackRegistry.getInstance().get(mNavigatorId);
    if (launcher != null && launcher.getNavigator() != null) {
      launcher.getNavigator().getPrompt()
          .onShow(mActivity, "");
      return true;
    }

    return false;
  }

  /**
   * Clears every panel in the child container, whatever its back-stack state.
   */
  protected void initPresenter() {
    removeAllFragment(getChildFragmentManager(), R.id.container);
  }

  protected void popChildFragment() {
    // Acts only while attached. With an empty back stack it does nothing.
    if (isAdded()) {
      FragmentManager fm = getChildFragmentManager();
      if (fm.getBackStackEntryCount() > 0) {
        try {
          fm.popBackStackImmediate();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Verification result handling: success stores the encrypted mobile and clicks login again,
   * closing reopens the manual dialog only when shouldResetAuth is set, and choosing another way
   * always opens it.
   */
  private void startPhoneVerification() {
    VerifyPhoneController controller = new VerifyPhoneController(mActivity,
        new VerifyPhoneController.VerifyCallback() {
          @Override
          public void onPhoneVerified(String encryptMobile) {
            TradeLog.logDebug(LOG_TAG,
                "enMobile" + encryptMobile);
            TradeSecretStore.saveNewMobileSecret(AppContextHolder.getContext(), encryptMobile);
            // The repeated click runs every input check again before the phone-auth condition is
            // tested.
            loginButton.performClick();
          }

          @Override
          public void onClosed(String errorMsg, boolean shouldResetAuth) {
            TradeLog.logDebug(LOG_TAG,
                "本机号验证失败----->" + errorMsg);
            if (shouldResetAuth) {
              showAuthDialog();
            }
          }

          @Override
          public void onOtherWay() {
            showAuthDialog();
          }
        });
    controller.startVerify();
  }

  /**
   * authDialog is kept so authDialogListener can dismiss it and clear the reference. The phone
   * field is focused only while the activity is not finishing.
   */
  private void showAuthDialog() {
    authDialog = new LoginPhoneAuthDialog(mActivity);
    authDialog.setListener(authDialogListener);
    if (mActivity != null && !mActivity.isFinishing()) {
      authDialog.focusPhoneField();
    }
  }

  public void loginSuccess() {
    super.loginSuccess();

    dismissKeyboards();
    Tracking.newEvent("", (View) null).send();
    // The online-time position is stored under the account text held in password. afterTextChanged
    // reads it back the next time that account is entered.
    TradeLocalManager.saveTradeOnlineTimePosition(mActivity, password,
        loginType);

    // Agreement is recorded only when the privacy row was shown. That also keeps showPrivacy false
    // on later openings.
    if (showPrivacy) {
      TradeLocalManager.saveTradeLoginAgreePrivacy(mActivity, true);
    }

    TradeLauncher launcher = CallbackRegistry.getInstance().get(mNavigatorId);
    if (launcher != null && launcher.getNavigator() != null) {
      launcher.getNavigator().getPrompt().onShow(mActivity);
    }

    // 首次登陆交易，默认打开通知开关
    if (!TradeLocalManager.hasLoginToTrade(mActivity)) {
      if (!com.elveza.android.util.PrefsHelper.containsKey("notification_ipo")) {
        PrefsHelper.putBoolean("notification_remind", true);
        PrefsHelper.putBoolean("notification_ipo", true);
        PrefsHelper.putBoolean("notification_ipob", true);
      }
      TradeLocalManager.saveHasLoginToTrade(mActivity, true);
    }
  }

  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      // When the fragment is shown again, the system keyboard is hidden for the focused view. If
      // no view has focus, the resulting exception is caught and printed.
      try {
        View view = mActivity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      TradeLog.logDebug(LOG_TAG, "on hidden change!!!");
    }
  }

  private void showToastById(int msgId) {
    // A failure to resolve or show the message is caught and printed.
    try {
      showToastDialog(mActivity.getResources().getString(msgId));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void showToastDialog(String toastTxt) {
    // Only one dialog is kept: the one held in dialog is dismissed before a new one replaces it.
    // The new-stock dialog uses the same field.
    DialogUtils.dismissDialog(dialog);
    String strTitle = mActivity.getResources().getString(R.string.trade_dailog_title);
    dialog = DialogUtils.createMessageDialog(mActivity, strTitle, toastTxt, "",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
          }
        }
    );
    if (dialog != null && (!dialog.isShowing())) {
      DialogUtils.showDialogSafely(mActivity, dialog);
    }
  }

  public void showNewStockApplyDialog() {
    DialogUtils.dismissDialog(dialog);
    // In the inflated dialog view, the CustomDlgButtonOK button just closes the dialog. The
    // CustomDlgButtonCancel button closes it and opens the configured list-menu URL, or a fixed
    // link when none is configured. The back button leaves login.
    LinearLayout loginView = (LinearLayout) inflater.inflate(R.layout.ui_newstock_apply_dialog, null);

    Button submitButton = (Button) loginView.findViewById(R.id.CustomDlgButtonOK);
    submitButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        DialogUtils.dismissDialog(dialog);
      }
    });

    Button applyButton = (Button) loginView.findViewById(R.id.CustomDlgButtonCancel);
    applyButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        DialogUtils.dismissDialog(dialog);
        String listMenuEntryUrl = TradeConfigManager.getInstance().fetchListMenuEntryUrl();
        if (TextUtils.isEmpty(listMenuEntryUrl)) {
          TradeUtils.openCustomUrl("dfcft://kaihu?url=http%3A%2F%2Fpromo.example%2F11071");
        } else {
          TradeUtils.openCustomUrl("" + listMenuEntryUrl);
        }
      }
    });

    Button backButton = (Button) loginView.findViewById(R.id.CustomDlgButtonBack);
    backButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        exitLogin();
      }
    });
    dialog = DialogUtils.createDialogWithView(mActivity, loginView);

    if (dialog != null && (!dialog.isShowing())) {
      DialogUtils.showDialogSafely(mActivity, dialog);
    }
  }

  @Override
  public void onDestroy() {
    // Removing uiHandler messages drops any pending delayed panel opening or account fill, so none
    // runs after destroy. The notice and ad registrations are released as well.
    DialogUtils.dismissDialog(dialog);
    hideSoftKeyboard();
    dismissKeyboards();
    super.onDestroy();
    this.uiHandler.removeCallbacksAndMessages(null);
    NoticeUtils.getInstance().releaseFragment(this);
    if (adController != null) {
      adController.unregister();
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Up to 11 characters, loginType resets to 3 unless the user changed it in settings. Longer
    // accounts use their saved position. Example: a 12-character account saved with position 1
    // sets loginType to 1 and clears onlineTimeModify. An unsaved one falls back to 3 unless
    // modified.
    inputAccount = accountInput.getText().toString().trim();
    if (inputAccount.length() <= 11) {
      if (!onlineTimeModify) {
        loginType = 3;
      }
    } else {
      if (TradeLocalManager.tradeOnlineTimeContainsKey(mActivity, inputAccount)) {
        loginType = TradeLocalManager.getTradeOnlineTimePosition(mActivity,
            inputAccount);
        onlineTimeModify = false;
      } else {
        if (!onlineTimeModify) {
          loginType = 3;
        }
      }
    }
  }

  /**
   * 退出登录界面
   */
  public void exitLogin() {
    // With a launcher navigator, its prompt is shown and the screen stays. Otherwise the host
    // activity is finished.
    TradeLauncher launcher = CallbackRegistry.getInstance().get(mNavigatorId);
    if (launcher != null && launcher.getNavigator() != null) {
      launcher.getNavigator().getPrompt()
          .onShow(mActivity, "");
    } else {
      mActivity.finish();
    }
  }

  @Override
  public void onFocusChange(View view, boolean isFocused) {
    int viewId = view.getId();
    if (viewId == R.id.account_tv) {
      if (isFocused) {
        if (!TextUtils.isEmpty(accountInput.getText().toString())) {
          accountInput.showDeleteImg(true);
        }

        passwordInput.showDeleteImg(false);

        // The account is cleared only on its first focus, and only when no loginFuncId fixed it.
        // accountFocusCleared makes this happen once per fragment instance.
        if (TextUtils.isEmpty(loginFuncId)) {
          if (!accountFocusCleared) {
            accountFocusCleared = true;
            accountInput.setText("");
            accountInput.setTag(null);
          }
        }
      }
    } else if (viewId == R.id.password_tv) {
      TradeLog.logDebug(LOG_TAG,
              "password_tv hasFocus:" + isFocused);
      if (isFocused) {
        accountInput.showDeleteImg(false);
        if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
          passwordInput.showDeleteImg(true);
        }
        // The password uses the custom keyboard, so any system keyboard is hidden as soon as it
        // gains focus.
        hideSoftKeyboard();
      }
    }
  }

  public void loadMidWordAd() {
    // The controller is created once and reused; unregister in onDestroy releases it.
    if (adController == null) {
      adController = new TradeQrqmAdController(mActivity);
    }
    adController.setListener(new TradeQrqmAdController.AdListener() {
      @Override
      public void onAdAndFundLoaded(TradeQrqmAdController.AdData adData, TradeQrqmAdController.FundInfo fundInfo) {}

      @Override
      public void onAdLoaded(final TradeQrqmAdController.AdData adData) {
        // The callback may arrive off the main thread, so view work is posted to the main looper.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            if (adData == null || adData.adLists == null || !adData.adLists.containsKey(
                "Trade_Login_Mid_Word")) {
              return;
            }

            // Only the first item of the "Trade_Login_Mid_Word" slot is shown. A missing slot or
            // an empty list adds nothing.
            List<TradeQrqmAdController.AdItem> midWordAdList = adData.adLists.get("Trade_Login_Mid_Word");
            if (midWordAdList != null && midWordAdList.size() > 0) {
              TradeAdView contentView = new TradeAdView(mActivity);
              contentView.removeAllViews();
              contentView.initSingleWordAdView(midWordAdList.get(0).label, midWordAdList.get(0).title,
                  midWordAdList.get(0).jumpUrl, "",
                  mActivity.getResources().getColor(R.color.trade_login_ad_text_color),
                  new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      Tracking.newEvent("",
                          (View) null).send();
                    }
                  });
              contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT));
              adLayout.addView(contentView);
            }
          }
        });
      }
    });
    adController.loadAd("Trade_Login",
        TradeQrqmAdController.Market.A);
  }

  public interface SwitchAccountListener {
    void onSwitch();
  }

  public void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
    this.switchAccountListener = switchAccountListener;
  }

  /**
   * Setting loginFuncId as well makes later focus and fill logic treat the account as fixed. The
   * views must already exist when this is called.
   */
  public void setAccountText(String account) {
    this.loginFuncId = account;
    this.accountInput.setText(account);
  }

  private void rotateIcon(final View view, final boolean recover) {
    if(view == null){
      return;
    }
    // Rotates around the view's center over 300 ms and keeps the end angle. recover turns it from
    // 180 to 360 degrees, otherwise from 0 to 180.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        final float centerX = view.getWidth() / 2f;
        final float centerY = view.getHeight() / 2f;

        RotateAnimation rotateAnimation;
        if (recover) {
          rotateAnimation = new RotateAnimation(180f, 360f, centerX, centerY);
        } else {
          rotateAnimation = new RotateAnimation(0, 180f, centerX, centerY);
        }
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);

        view.clearAnimation();
        view.startAnimation(rotateAnimation);
      }
    });
  }

  // views
  private LinearLayout accountTopLayout;
  private LinearLayout passwordTopLayout;
  private LinearLayout varcodeTopLayout;
  private RelativeLayout privacyLayout;
  private ImageView checkBox;
  private TextView privacyTextView;
  private EditTextWithDel accountInput;
  private EditTextWithDel passwordInput;
  private Button loginButton;
  private TextView switchLoginView;
  private TextView loginSettingView;
  private TextView switchAccountView;
  private ImageView closeButton;
  // 是否从新股申购入口进入
  private boolean isNewStockFrom = false;
  // 账户名
  private String inputAccount;
  // other
  private boolean privacyAgreed;
  /**
   * Computed once in onCreate. It sets the privacy row, the row heights and when the ad row may
   * appear.
   */
  private boolean showPrivacy;
  private View rootView;

  /**
   * The single dialog shared by the message and new-stock dialogs, dismissed on pause and destroy.
   */
  private AlertDialog dialog;
  private LinearLayout keyboardContainer;

  /**
   * Comes from the arguments or setAccountText. A non-empty value marks the account as given,
   * which changes filling, focus clearing and the switch-account link.
   */
  private String loginFuncId;
  // 在线时间设置发生了改变
  boolean onlineTimeModify;
  /**
   * Set only when saved account numbers exist and no loginFuncId was given. onResume uses it to
   * choose its focus rules.
   */
  private List<String> funcNumbers;
  private boolean isTimeout = false;
  private boolean isForced = false;
  // 账户输入框首次获得焦点时是否已清空
  private boolean accountFocusCleared = false;
  private LayoutInflater inflater = null;

  /**
   * From the "NOT_FILL_ACCOUNT" argument. When true, onResume skips filling the account.
   */
  private boolean notFillAccount = false;
  private SwitchAccountListener switchAccountListener;
  private LinearLayout adLayout;
  private TradeQrqmAdController adController = null;
  private LinearLayout otherLayout;

  /**
   * References to the last-shown child panels, set each time a panel is shown or created.
   */
  private TradeLoginPhoneLoginFragmentV2 phoneLoginFragment;
  private TradeLoginQuestionFragmentV2 questionFragment;
  private TradeLoginSettingFragmentV2 settingFragment;

  private LoginPhoneAuthDialog authDialog = null;
}
