/*
 * Signs a user in from tokens in the launching intent, or from built-in defaults when the intent
 * carries none, then finishes once an account is in place. At creation it compares the decoded
 * incoming user id with the id kept in ConfigHelper. A matching id with a live session reuses the
 * saved account, while any change clears user data and asks the account service for a token login.
 * Results arrive as AccountEvent posts, which onEvent routes to two handlers that end in
 * completeLogin.
 */
package com.elveza.emlive.million.view.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.util.LoginHelper2;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.live.ui.ToastUtil;
import com.elribex.android.util.ConfigHelper;
import com.elribex.android.util.codec.id.IdCodec;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity {
  public static final String EXTRA_EMC_TOKEN = "EMCToken";
  public static final String EXTRA_EMU_TOKEN = "EMUToken";
  public static final String EXTRA_EMU_ID = "EMUId";
  public static final String EXTRA_REAL_NAME_CERTIFICATED = "EMRealNameCertificated"; // 实名认证状态

  private static final int REQUEST_CODE_LOGIN = 1001;
  private static final int REQUEST_CODE_REGISTER = 1002;

  private static final String DEFAULT_EMC_TOKEN = "YOUR_EMC_TOKEN";
  private static final String DEFAULT_EMU_TOKEN = "YOUR_EMU_TOKEN";
  private static final String DEFAULT_EMU_ID = "YOUR_EMU_ID";

  public static boolean loginInProgress = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registration comes before the token login request sent from the call below, so the
    // AccountEvent that answers it can reach onEvent; onDestroy undoes it.
    EventBus.getDefault().register(this);

    showLoading();
    if (!applyStatusBarColor()) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void initEvents() {
  }

  @Override
  public void initViews() {
  }

  @Override
  public void initData() {

  }

  /**
   * Only types 9 and 21 are handled, and other types are ignored. Type 9 goes straight to
   * completeLogin on a zero code, while type 21 may first need the user initialised.
   */
  public void onEvent(AccountEvent event) {
    switch (event.type) {
      case 9:
        handleSimpleLoginEvent(event);
        break;
      case 21:
        handleLoginEvent(event);
        break;
      default:
        break;
    }
  }

  private void handleLoginEvent(AccountEvent event) {
    hideLoading();
    if (event.success) {
      LoginResponse loginResponse = (LoginResponse) event.data;
      if (loginResponse.getCode() == 0) {
        final Account account = loginResponse.getData();
        // An account flagged for init is not finished here. initUser is sent with a null nickname
        // turned into an empty string, and any gender other than 2 is sent as 1, so gender 0
        // becomes 1.
        if (account.isNeedInit() && getIntent() != null) {
          final String nickname = account.getDisplayName();
          final int gender = account.getGender();
          final String apiContext = account.getApiContext();
          final String registerTime = account.getRegisterTime();
          SdkManager.getAccountService().initUser(nickname == null ? "" : nickname, gender == 2 ? 2 : 1, apiContext, registerTime);
        } else {
          completeLogin(account);
        }
      } else {
        // A non-zero code shows the server's message; a failed event shows the generic network
        // error instead.
        ToastUtil.show(loginResponse.getMsg());
      }
    } else {
      ToastUtil.showNetworkError();
    }
  }

  private void handleSimpleLoginEvent(AccountEvent event) {
    hideLoading();
    if (event.success) {
      LoginResponse loginResponse = (LoginResponse) event.data;
      if (loginResponse.getCode() == 0) {
        completeLogin(loginResponse.getData());
      } else {
        ToastUtil.show(loginResponse.getMsg());
      }
    } else {
      ToastUtil.showNetworkError();
    }
  }

  private boolean applyStatusBarColor() {
    String emcToken = getIntent().getStringExtra(EXTRA_EMC_TOKEN);
    String emuToken = getIntent().getStringExtra(EXTRA_EMU_TOKEN);
    String emuId = getIntent().getStringExtra(EXTRA_EMU_ID);
    // built-in credentials are used only when the intent carries none
    if (TextUtils.isEmpty(emcToken) && TextUtils.isEmpty(emuToken) && TextUtils.isEmpty(emuId)
        && !TextUtils.isEmpty(DEFAULT_EMC_TOKEN) && !TextUtils.isEmpty(DEFAULT_EMU_TOKEN) && !TextUtils.isEmpty(DEFAULT_EMU_ID)) {
      emcToken = DEFAULT_EMC_TOKEN;
      emuToken = DEFAULT_EMU_TOKEN;
      emuId = DEFAULT_EMU_ID;
    }
    // decode the incoming user id
    String newId = null;
    // The id is decoded before use, so the value stored under EXTRA_EMU_ID and compared below is
    // the decoded form, not the raw extra.
    if (!TextUtils.isEmpty(emuId)) {
      newId = IdCodec.decode(emuId);
    }
    String oldId = ConfigHelper.getString(EXTRA_EMU_ID, null);

    // With no stored id, user data and the login UI are reset every time, and a token login starts
    // only when a new id arrived.
    if (TextUtils.isEmpty(oldId)) {
      clearUserData();
      completeLogin(null);
      if (!TextUtils.isEmpty(newId)) { // first login
        ConfigHelper.putString(EXTRA_EMU_ID, newId);
        SdkManager.getAccountService().loginByToken(emcToken, emuToken);
        showLoadingWithMessage(getResources().getString(R.string.auto_logining), true);
      }
    } else {
      if (TextUtils.isEmpty(newId)) {
        clearUserData();
        completeLogin(null);
      } else {
        // The saved account is reused only when the ids match and a session exists. For example,
        // stored id A with incoming A but no session falls through to a fresh token login.
        if (newId.equals(oldId) && AccountManager.isLoggedIn()) {
          completeLogin(AccountManager.getAccount());
        } else {
          // completeLogin(null) hides the loading view, so the auto-login message is shown again
          // after the request is sent; an event handler hides it when the result arrives.
          clearUserData();
          completeLogin(null);
          ConfigHelper.putString(EXTRA_EMU_ID, newId);
          SdkManager.getAccountService().loginByToken(emcToken, emuToken);
          showLoadingWithMessage(getResources().getString(R.string.auto_logining), true);
        }
      }
    }

    return true;
  }

  /**
   * A non-null account is handed to LoginHelper2, saved, and its uid set on the user config before
   * a toast and finish. Null only signals logout to the helper and hides loading, leaving the
   * screen open.
   */
  private void completeLogin(Account account) {
    LoginHelper2 loginUIHelper = new LoginHelper2();
    if (account != null) {
      loginUIHelper.onLogin(account);
      AccountManager.saveAccount(account);
      SdkManager.getUserConfig().setUid(account.getUid());
      hideLoading();
      ToastUtil.show("\u767b\u5f55\u6210\u529f");
      finish();
    } else {
      loginUIHelper.onLogout();
      hideLoading();
    }
  }
}
