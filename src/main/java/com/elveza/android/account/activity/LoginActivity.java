/*
 * Runs the login screen. It handles account-and-password login, with an optional verification
 * code, and login through a third-party platform after the user authorizes there. After login it
 * runs a fixed chain: load the user's self-stocks, optionally fetch account permissions, then
 * return to the caller as the BACK_TO_FLAG extra directs. Clicks start requests through
 * AccountApiService or SocialAuth, and results come back as EventBus events that pass control on
 * to SelfStockSyncCallback and finally loginDoneHandler. loginType records which path is running,
 * one progress dialog and one alert dialog are reused across all steps, and loginSuccess becomes
 * true only once the self-stock sync succeeds.
 */
package com.elveza.android.account.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.account.AccountPowerHelper;
import com.elveza.account.LoginHelper;
import com.elveza.account.api.AccountApiService;
import com.elveza.account.api.AccountPowerApi;
import com.elveza.account.callback.AccountPowerResultCallback;
import com.elveza.account.callback.AccountResultCallback;
import com.elveza.account.event.AccountEvent;
import com.elveza.account.event.AccountPowerEvent;
import com.elveza.account.util.AccountUtil;
import com.elveza.account.util.PasswordEncoder;
import com.elveza.android.account.R;
import com.elveza.android.account.util.AccountSessionManager;
import com.elveza.android.account.view.AccountPopupWindow;
import com.elveza.android.account.view.EditTextWithDelete;
import com.elveza.android.account.view.VerifyCodeView;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.module.H5WebActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.ActionTracker;
import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.bean.EmAppLoginEventInfo;
import com.elveza.android.logevent.bean.QuoteServerInfo;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.SocketClient;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.server.SocketServer;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AvatarPathUtil;
import com.elveza.android.util.BitmapUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.TradeLoginHelper;
import com.elveza.android.util.ViewUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.stock.selfstock.SelfStockManager;
import com.elveza.stock.selfstock.api.SelfStockService;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.data.SelfStockDataProvider;
import com.elveza.stock.selfstock.event.SelfStockSyncEvent;
import com.elveza.stock.selfstock.sync.SelfStockSyncHelper;
import com.vellebex.android.socialsdk.SocialAuth;
import com.vellebex.android.socialsdk.SocialPlatforms;
import com.vellebex.android.socialsdk.WeChatHelper;
import com.vellebex.android.socialsdk.model.AuthUserInfo;
import com.vellebex.android.socialsdk.model.UserInfo;
import com.vellebex.android.socialsdk.otto.CustomAuthEvent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the BACK_TO_FLAG extra; the default -1 matches no case in handleBackTo, so it
	 * takes the default branch.
	 */
	protected int backToFlag = -1;
	/**
	 * Used by handleBackTo: case 5 passes it to the trade login, and the default branch returns it
	 * as the extra_scheme result when it is non-empty.
	 */
	protected String extraUri = null;
	/**
	 * When present, handleBackTo sends it one empty Message just before finishing; any send
	 * failure is swallowed.
	 */
	protected Messenger resultMessenger = null;
	/**
	 * Volatile because it is written from sync callbacks and read in onResume and the progress
	 * dialog's key listener. It is true only between a successful self-stock sync and the next
	 * loadSelfStocks call.
	 */
	protected volatile boolean loginSuccess = false;
	/**
	 * Tag of the login path in progress. "tencent" and "sina" make onActivityResult forward
	 * results to SocialAuth, while the default account-password value and "weixin" decide whether
	 * onResume dismisses the progress dialog.
	 */
	protected String loginType = "eastmoney";
	/**
	 * spendTime first holds the start timestamp set on click, and on success it is replaced by the
	 * elapsed time. Example: clicked at 1000 ms and succeeded at 3500 ms, so 2500 is reported.
	 */
	private EmAppLoginEventInfo loginEventInfo;
	private EditTextWithDelete accountEditText;
	private EditText passwordEditText;
	private ImageView headImage;
	private ImageView arrowImage;
	private View moveDownView;
	private View loginButton;
	VerifyCodeView verifyCodeView;
	/**
	 * Captured on the login click; messageHandler and showVerifyCodeError use it to decide on and
	 * refresh the verification code for that exact account.
	 */
	protected String loginAccount;
	protected ProgressDialog progressDialog;
	/**
	 * Receives the self-stock sync results. It is created in onCreate and its anonymous-stock list
	 * and authBind flag are reset before every sync starts.
	 */
	SelfStockSyncCallback selfStockCallback;
	/**
	 * Shared by messageHandler and the import prompts; it is reset to null when the user closes a
	 * dialog, so the next message builds a fresh one.
	 */
	private AlertDialog alertDialog;
	/**
	 * Kept so setupLayoutListener adds it only once and onDestroy can remove it.
	 */
	LoginLayoutListener layoutListener;
	View accountLoginLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An already logged-in user never sees the screen: it closes before any layout, session or
		// EventBus setup.
		if (AccountManager.isLoggedIn()) {
			finish();
			return;
		}
		setContentView(R.layout.account_activity_sync_login);
		// Must run before initViews, because initAccountViews reads the saved accounts to prefill
		// the form.
		AccountSessionManager.getInstance().init();
		selfStockCallback = new SelfStockSyncCallback(false);
		// Clears a flag that may be left over from an earlier screen, so onResume does not keep
		// the progress dialog up for a WeChat login that is not running.
		LoginHelper.thirdAuthRunning = false;
		backToFlag = getIntent().getIntExtra("BACK_TO_FLAG", -1);
		extraUri = getIntent().getStringExtra("EXTRA_URI");
		resultMessenger = (Messenger)getIntent().getParcelableExtra("EXTRA_MESSAGER");
		initViews();
		EventBus.getDefault().register(this);
		// The "register" extra opens the registration page at once; request code 102 routes its
		// result to onActivityResult, which can log in with the returned apiContext.
		if (getIntent().getBooleanExtra("register", false)) {
			Intent intent = ModuleRouter.get(H5WebActivity.class).createIntent(LoginActivity.this);
			Bundle bundle = new Bundle();
			bundle.putString("url", AccountUtil.getRegisterUrl());
			intent.putExtras(bundle);
			startActivityForResult(intent, 102);
		}

		// A fresh event record for each screen instance; the click handlers fill in the type and
		// start time.
		loginEventInfo = new EmAppLoginEventInfo("");
	}

	private void initViews() {
		// title的back按钮
		findViewById(R.id.img_title).setOnClickListener(this);
		accountLoginLayout=findViewById(R.id.account_login_rl);
		// 初始化账号登录相关的view
		initAccountViews();

		// 初始化第三方登录相关的view
		initThirdLoginViews();

		// Must be assigned before updateLoginButtonState runs, because that method reads
		// loginButton as well as the input fields set up above.
		loginButton = findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		// 根据剩余高度调整第三方登录区域的位置
		setupLayoutListener();
		// 更新按钮状态
		updateLoginButtonState();
	}

	/**
	 * 初始化账号登录相关的view
	 */
	private void initAccountViews() {
		accountEditText = (EditTextWithDelete)findViewById(R.id.et_account);
		passwordEditText = (EditText)findViewById(R.id.et_password);
		headImage = (ImageView)findViewById(R.id.img_head);
		arrowImage = (ImageView)findViewById(R.id.img_arrow);
		moveDownView = findViewById(R.id.view_move_down);
		verifyCodeView = (VerifyCodeView)findViewById(R.id.verifyCodeView_account);
		// Links the code view to the account field so it can tell which account needs a code.
		verifyCodeView.setAccountEditText(accountEditText);
		// 找回密码按钮
		findViewById(R.id.tv_forgetpassword).setOnClickListener(this);

		// 如果存在登录条则显示登录条,展示效果：默认选中登录条中第一条记录
		if (AccountSessionManager.getInstance().hasAccounts()) {
			// When saved accounts exist, the first one (index 0) is preselected: its avatar and
			// name fill the form and focus moves to the password.
			BitmapUtil.loadImage(AvatarPathUtil.getAvatarPath(
					AccountSessionManager.getInstance().getAvatar(0)), headImage,
					R.drawable.transparent, R.drawable.account_login_head);
			accountEditText.setText(AccountSessionManager.getInstance().getAccountName(0));
			passwordEditText.requestFocus();

			// 展开登录条入口
			arrowImage.setVisibility(View.VISIBLE);
			arrowImage.setOnClickListener(this);
		} else {
			accountEditText.requestFocus();
			arrowImage.setVisibility(View.GONE);
		}
		
		//监听账号输入状态变化
		accountEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Editing the name of a selected saved account clears the whole field, restores
				// the default avatar and drops the selection, so the name of a saved account
				// cannot be partly changed. The nested clear() fires this watcher again, but the
				// selection is already false then, so it stops.
				if (AccountSessionManager.getInstance().hasAccounts() && AccountSessionManager.getInstance().isSelected()) {
					headImage.setImageResource(R.drawable.account_login_head);
					AccountSessionManager.getInstance().setSelected(false);
					s.clear();
				}
			}
		});

		
		
		// 监听账号和密码输入状态变化
		accountEditText.addTextChangedListener(textWatcher);
		// The same watcher is attached to all three inputs, so any change in account, password or
		// code recomputes whether the login button is enabled.
		passwordEditText.addTextChangedListener(textWatcher);
		verifyCodeView.getVerifyCodeEditText().addTextChangedListener(textWatcher);
	}

	/**
	 * 初始化第三方登录的view
	 */
	private void initThirdLoginViews() {

		// For two specific package names the QQ and WeChat entries are always hidden, whatever the
		// controller extra says.
		if (getPackageName().equals("com.elveza.android.gubaproj")) {
			findViewById(R.id.rl_qq).setVisibility(View.GONE);
			findViewById(R.id.rl_weixin).setVisibility(View.GONE);
		} else if (getPackageName().equals("com.elveza.android.tokyo")) {
			findViewById(R.id.rl_qq).setVisibility(View.GONE);
			findViewById(R.id.rl_weixin).setVisibility(View.GONE);
		}

		//从启动activity时传递过来的参数中，取出第三方在登录时需要显示还是隐藏的标志，然后显示或隐藏
		Serializable dlc = getIntent().getSerializableExtra("DISPLAY_LOGIN_CONTROLLER_FLAG");
		// The controller extra can only hide entries; it never shows again an entry hidden above.
		if (dlc != null && dlc instanceof LoginHelper.LoginDisplayController) {
			LoginHelper.LoginDisplayController controller = (LoginHelper.LoginDisplayController)dlc;

			if (!controller.isDisplayWechatFlag()) {
				findViewById(R.id.rl_weixin).setVisibility(View.GONE);
			}

			if (!controller.isDisplayQQFlag()) {
				findViewById(R.id.rl_qq).setVisibility(View.GONE);
			}

			if (!controller.isDisplaySinaFlag()) {
				findViewById(R.id.rl_sina).setVisibility(View.GONE);
			}
		}

		// The icon and the label of each platform share one click branch in onClick.
		findViewById(R.id.img_qq).setOnClickListener(this);
		findViewById(R.id.tv_qq).setOnClickListener(this);
		findViewById(R.id.img_sina).setOnClickListener(this);
		findViewById(R.id.tv_sina).setOnClickListener(this);
		findViewById(R.id.img_wx).setOnClickListener(this);
		findViewById(R.id.tv_wx).setOnClickListener(this);
		// 现在注册按钮
		findViewById(R.id.tv_register).setOnClickListener(this);
	}

	
	private void setupLayoutListener() {
		// The null check stops duplicate listeners if this is called again; onDestroy removes the
		// one that was added.
		if (layoutListener==null) {
			View root = getWindow().getDecorView();
			layoutListener=new LoginLayoutListener();
			root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the social SDK state and stops event delivery before the screen goes away.
		SocialAuth.release();
		EventBus.getDefault().unregister(this);
		if (layoutListener!=null) {
			getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
		
	}

	/**
	 * Shared watcher that only re-evaluates the login button after each edit.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			updateLoginButtonState();
		}
	};

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		// Opens the password-recovery page in the H5 web screen without waiting for a result.
		if (resId == R.id.tv_forgetpassword) {//忘记密码按钮
			EMLogEvent.w(this, "dl.btn.zhaohui");
			Intent intent = ModuleRouter.get(H5WebActivity.class)
					.newIntent();
			intent.putExtra("url", AccountUtil.getForgetPasswordUrl());
			startActivity(intent);
		} else if (resId == R.id.tv_register) {//现在注册按钮
			EMLogEvent.w(this, "dl.mianfei");
			// A missing network only shows a toast; the registration page still opens.
			if (!NetworkUtil.isConnected()) {
				Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
			}
			Intent intent = ModuleRouter.get(H5WebActivity.class).createIntent(LoginActivity.this);
			Bundle bundle = new Bundle();
			bundle.putString("url", AccountUtil.getRegisterUrl());
			intent.putExtras(bundle);
			// Request code 102 matches the registration branch in onActivityResult.
			startActivityForResult(intent, 102);
		} else if (resId == R.id.btn_login) {//登录按钮
			EMLogEvent.w(this, "dl.login");
			// Event type 1 and the click time are stored; on success the time becomes the elapsed
			// duration.
			loginEventInfo.setLoginType(1);
			loginEventInfo.setSpendTime(System.currentTimeMillis());
			loginAccount = accountEditText.getText().toString();
			String password = passwordEditText.getText().toString();
			// Repeats the button-state checks because the button may still be tapped during the
			// disable window. Tag 1 tells messageHandler not to refresh the verification code.
			if (loginAccount.length() == 0 || password.length() == 0) {
				showMessageDialog(ResourceUtil.getString(R.string.login_want_params_hint), 1);
			} else if (verifyCodeView.needsVerifyCode(loginAccount) && verifyCodeView.getVerifyCode().length() == 0) {
				showMessageDialog(ResourceUtil.getString(R.string.want_verify_code_hint), 1);
			} else {
				loginType = "eastmoney";
				showProgressDialog(ResourceUtil.getString(R.string.logining_hint));
				// 发送登录请求，其中要对密码加密
				if (verifyCodeView.needsVerifyCode(loginAccount)) {
					String code = verifyCodeView.getVerifyCode();
					AccountApiService.getInstance().loginWithVerifyCode(
							loginAccount,
							PasswordEncoder.encode(password, false),
							code,
							verifyCodeView.getVerifyCodeContext(),
							verifyCodeView.getLoginVerifyApiContext());
				} else {
					ActionTracker.start(BaseActionEvent.ACTION_LOGIN);
					ActionTracker.beginStep(BaseActionEvent.ACTION_LOGIN, BaseActionEvent.STEP_LOGIN);
					loginEventInfo.setLoginAccount(loginAccount);
					// The result arrives later as an AccountEvent. The button is then disabled for
					// 500 ms to block repeated taps.
					AccountApiService.getInstance().login(
							loginAccount,
							PasswordEncoder.encode(password, false));
				}

				// 短时间内禁用登录按钮，防止密集登录操作
				ViewUtil.disableTemporarily(loginButton, 500);
			}
		} else if (resId == R.id.img_sina || resId == R.id.tv_sina) {//sina登录按钮
			EMLogEvent.w(this, "dl.sina");
			// Each third-party branch stores its own event type, sets the field loginType used by
			// onActivityResult and onResume, and shows a progress dialog until CustomAuthEvent
			// arrives.
			loginEventInfo.setLoginType(30);// 新浪第三方
			loginEventInfo.setSpendTime(System.currentTimeMillis());
			loginType = "sina";
			showProgressDialog(ResourceUtil.getString(R.string.get_thrid_info_hint));
			SocialAuth.authSina(this);
		} else if (resId == R.id.img_qq || resId == R.id.tv_qq) {//QQ登录按钮
			EMLogEvent.w(this, "dl.qq");
			loginEventInfo.setLoginType(22);// QQ第三方
			loginEventInfo.setSpendTime(System.currentTimeMillis());
			loginType = "tencent";
			showProgressDialog(ResourceUtil.getString(R.string.get_thrid_info_hint));
			SocialAuth.authQq(this);
		} else if (resId == R.id.img_wx || resId == R.id.tv_wx) {//微信登录按钮
			// Authorization needs the WeChat app, so without it only a toast is shown and no state
			// changes.
			if (!WeChatHelper.getApi().isWXAppInstalled()) {
				Toast.makeText(this, R.string.not_install_wechat_hint, Toast.LENGTH_LONG).show();
			} else {
				EMLogEvent.w(this, "dl.weixin");
				loginEventInfo.setLoginType(99);// 微信第三方
				loginEventInfo.setSpendTime(System.currentTimeMillis());
				loginType = "weixin";
				showProgressDialog(ResourceUtil.getString(R.string.get_thrid_info_hint));
				SocialAuth.authWeChat((Context) this);
			}
		} else if (resId == R.id.img_title) {//title返回按钮
			// Closes without a result.
			finish();
		} else if (resId == R.id.img_arrow) {//展开登录条按钮
			// Only reachable when saved accounts exist, because the arrow is hidden otherwise.
			showAccountPopup();
		}
	}

	/**
	 * 监听账号、密码、(验证码)状态变化，如果为空，则禁用登录按钮<br>
	 */
	private void updateLoginButtonState() {
		// Example: account "abc", password "x", and a required but empty code leaves the button at
		// alpha 0.5 and disabled. Once a code is typed, it returns to alpha 1 and is enabled.
		String account = accountEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		if (account.length() == 0 || password.length() == 0 ||
				(verifyCodeView.needsVerifyCode(account) && verifyCodeView.getVerifyCode().length() == 0)) {
			loginButton.setAlpha(0.5f);
			loginButton.setEnabled(false);
		} else {
			loginButton.setAlpha(1.0f);
			loginButton.setEnabled(true);
		}
	}

	/**
	 * 展开登录条
	 */
	private void showAccountPopup() {
		// The current selection flag is saved and cleared so that setText in the item click does
		// not trigger the account watcher and wipe the name being filled in.
		arrowImage.setImageResource(R.drawable.account_login_arrow_up);
		// 取出当前状态，然后置为false
		final boolean savedFlag = AccountSessionManager.getInstance().isSelected();
		AccountSessionManager.getInstance().setSelected(false);

		// 设置编辑框处于不可点击的状态和透明底
		moveDownView.setVisibility(View.VISIBLE);
		android.view.ViewGroup.LayoutParams params = moveDownView.getLayoutParams();
		// 根据账户条的个数设置编辑框隐藏区域的高度
		if (AccountSessionManager.getInstance().getAccountCount() == 2) {
			params.height = getResources().getDimensionPixelSize(R.dimen.account_login_input_height)
					* 2;
		} else {
			params.height = getResources().getDimensionPixelSize(R.dimen.account_login_input_height);
		}
		moveDownView.setLayoutParams(params);

		final AccountPopupWindow popup = new AccountPopupWindow(this);
		// 点击登录条时选中对应的账号
		popup.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item view's tag holds the saved-account index.
				int index = (Integer)v.getTag();
				BitmapUtil.loadImage(AvatarPathUtil.getAvatarPath(AccountSessionManager
						.getInstance().getAvatar(index)), headImage, R.drawable.transparent, R.drawable.account_login_head);
				accountEditText.setText(AccountSessionManager.getInstance().getAccountName(index));
				passwordEditText.requestFocus();
				// Dismissing here fires the dismiss listener, which restores savedFlag after 50
				// ms. The 100 ms task below then runs later and sets the selection to true, so
				// picking an item always ends with the account selected.
				popup.dismiss();

				// 延迟一会儿再把选中标志置为true，
				// 这样AccountEditText的监听器里面就可以根据用户是否进行输入来设置选中标志了
				messageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						AccountSessionManager.getInstance().setSelected(true);
					}
				}, 100);
			}
		});

		// 登录条关闭时，恢复最初的选中状态和编辑框进入可点击的状态
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the arrow and the field area. The previous selection is restored after
				// a delay so that any pending text-change callbacks run first.
				arrowImage.setImageResource(R.drawable.account_login_arrow_down);
				moveDownView.setVisibility(View.GONE);
				messageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						AccountSessionManager.getInstance().setSelected(savedFlag);
					}
				}, 50);
			}
		});
		// Shows the popup anchored under the account field.
		popup.showBelow(accountEditText);
	}

	@Override
	public void onResume() {
		super.onResume();

		//如果是东财登录，退出进度条框
		if (loginType != null && loginType.equals("eastmoney")) {
			dismissProgressDialog();
		}

		//如果是微信方式登录过程，则退出进度条框
		if (loginType != null && loginType.equals("weixin") &&
				!LoginHelper.thirdAuthRunning) {
			dismissProgressDialog();
		}
		// On resume after login, a finished chain (loginSuccess) goes straight to the return step.
		// An unfinished one restarts the self-stock load as a plain login rather than an auth
		// binding.
		if (AccountManager.isLoggedIn()) {
			if (loginSuccess) {
				loginDoneHandler.sendEmptyMessage(0);
			} else {
				selfStockCallback.setAuthBind(false);
				loadSelfStocks();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press (repeat count 0) closes the screen; while it is finishing, every key
		// is consumed.
		if (!isFinishing()) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// QQ and Sina send their authorization results through onActivityResult, so they are
		// forwarded only when that path is the one in progress.
		if("tencent".equals(loginType)){
			SocialAuth.handleQqResult(requestCode, resultCode, data);
		}
		if("sina".equals(loginType)){
			SocialAuth.handleSinaResult(this, requestCode, resultCode, data);
		}

		// A successful registration may return an apiContext; logging in with it reports through
		// the same AccountEvent handler as a normal login.
		if (requestCode == 102) { // 处理从注册页面返回的逻辑
            if (resultCode == RESULT_OK && data != null) {
                String apiContext = data.getStringExtra("apiContext");
                if (StringUtil.isNotEmpty(apiContext)) {
					showProgressDialog(ResourceUtil.getString(R.string.get_user_info_hint));
					AccountApiService.getInstance().loginByApiContext(apiContext);
                }
            }
        }
	}

	/**
	 * Usable from any thread: the text is handed to messageHandler. An empty text becomes the
	 * network-error hint. Callers use tag 1 for input or network problems, 2 for a failing server
	 * code and 3 for a failed self-stock load. Every call also completes the tracked login action.
	 */
	protected final void showMessageDialog(String message, int tag) {
		dismissProgressDialog();
		if (StringUtil.isEmpty(message)) { // 非法参数直接使用网络异常
			message = ResourceUtil.getString(R.string.network_error_hint);
		}

		Message msg = messageHandler.obtainMessage(); // 消息重用
		msg.obj = message;
		msg.what = tag;
		messageHandler.sendMessage(msg);
		ActionTracker.complete(BaseActionEvent.ACTION_LOGIN, AccountManager.user.getUID());
	}

	/**
	 * Ends the login step as failed, opens the verification-code step and has the code view show
	 * the message for the account that tried to log in.
	 */
	protected final void showVerifyCodeError(final String message) {
		dismissProgressDialog();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActionTracker.endStep(BaseActionEvent.ACTION_LOGIN, BaseActionEvent.STEP_LOGIN, true);
				ActionTracker.beginStep(BaseActionEvent.ACTION_LOGIN,
						BaseActionEvent.STEP_VERIFY_CODE);
				verifyCodeView.showError(message, loginAccount);
			}
		});
	}

	/**
	 * 登录流程结束后，按来源标志返回
	 */
	protected Handler loginDoneHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every completed login path sends message 0 here; the message content is ignored.
			handleBackTo(backToFlag);
		}
	};

	private void handleBackTo(int backToFlag) {
		// Example: flag 3 returns RESULT_OK with both booleans set to true, while flags 0 and 2
		// only close the screen. The default branch also covers -1.
		dismissProgressDialog();

		Intent intent = null;
		switch (backToFlag) {
		case 0:
		case 2:
			break;
		case 1:
			CustomURL.handle("dfcft://selfstock");
			break;
		case 3:
			Bundle bundle = new Bundle();
			bundle.putBoolean("NFinish", true);
			bundle.putBoolean("SuOrNot", true);
			intent = new Intent().putExtras(bundle);
			setResult(RESULT_OK, intent);
			break;
		case 4:
			intent = new Intent();
			intent.setClassName(LoginActivity.this,
					"com.elveza.android.virtualtrade.activity.VMainActivity");
			startActivity(intent);
			break;
		case 5:
			//H5版新交易
			if (isLogin()) {
				TradeLoginHelper.onLogin(this, extraUri,
						AccountManager.user.getCToken(),
						AccountManager.user.getUToken(),
						AccountManager.user.getNickName());
			}
			break;
		default:
			// The default branch sets a result only when extraUri is non-empty; otherwise the
			// caller gets no data.
			if (StringUtil.isNotEmpty(extraUri)) {
				Bundle mBundle = new Bundle();
				mBundle.putString("extra_scheme", extraUri);
				intent = new Intent().putExtras(mBundle);
				setResult(RESULT_OK, intent);
			}
			break;
		}
		
		//添加对登录activity退出回调
		if (resultMessenger!=null) {
			try {
				resultMessenger.send(new Message());
			} catch (Exception e) {
			}
		}
		
		finish();
	}

	protected void showProgressDialog(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread, so background callbacks can call it. The dialog is built
				// once and reused, and later calls only change its message.
				try {
					// Skipped while finishing, to avoid showing a dialog on a closing window.
					if (isFinishing()) {
						return;
					}
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(LoginActivity.this);
						progressDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setTitle(ResourceUtil
								.getString(R.string.app_name));
						progressDialog.setMessage(message);
						progressDialog.setIndeterminate(false);
						// Cannot be cancelled by touch. The key listener handles back instead:
						// after a completed chain it returns to the caller, otherwise it clears
						// any half-set login state and closes.
						progressDialog.setCancelable(false);
						progressDialog
								.setOnKeyListener(new DialogInterface.OnKeyListener() {
									@Override
									public boolean onKey(DialogInterface dialog,
														 int keyCode, KeyEvent event) {
										if (keyCode == KeyEvent.KEYCODE_BACK
												&& event.getRepeatCount() == 0) {
											progressDialog.dismiss();
											if(AccountManager.isLoggedIn() && loginSuccess){
												loginDoneHandler
														.sendEmptyMessage(0);
											}else{
												if(AccountManager.isLoggedIn()){
													LogUtil.log("LoginActivity", "login: double click backKey setLoginState:false"+"uid="+AccountManager.user.getUID());
													AccountManager.setLoginState(false);
												}
												finish();
											}
										}
										// Returning false leaves the back key to the dialog's
										// default handling after the work above.
										return false;
									}
								});
					}
					// Both branches set the message; the one dialog only needs show() when it is
					// not visible yet.
					if (progressDialog.isShowing()) {
						progressDialog.setMessage(message);
					} else {
						progressDialog.setMessage(message);
						progressDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * The outer check avoids posting when no dialog was ever built; the inner check runs later on
	 * the UI thread, when the state may have changed.
	 */
	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(SelfStockSyncEvent event) {
		if (event != null) {
			int interfaceId = event.getRequestId();
			// Only these four request ids are passed to the sync callback; other self-stock events
			// are ignored.
			if (interfaceId == 900
					|| interfaceId == 917
					|| interfaceId == 914
					|| interfaceId == 923) {
				SelfStockSyncHelper.handleEvent(event, selfStockCallback);
			}
		}
	}

	@SuppressWarnings("unused")
	public void onEvent(CustomAuthEvent event) {
		if (event != null) {
			// Category 1 starts the server login, 3 shows an error with tag 1 and clears the
			// platform's stored authorization, and 4 only closes the progress dialog. This is
			// onEvent, not onEventMainThread, so it may run off the UI thread; the dialog helpers
			// post to the UI thread.
			switch (event.getCategory()) {
				case 1://授权成功回调
					handleThirdLoginSuccess(event);
					break;
				case 3://错误回调
					showMessageDialog(
							ResourceUtil.getString(R.string.get_thrid_info_error_hint),
							1);
					handleThirdLoginError(event);
					break;
				case 4://授权完成
					dismissProgressDialog();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 处理第三方授权错误
	 */
	private void handleThirdLoginError(CustomAuthEvent event) {
		// Platform 1 clears QQ, 2 clears Sina, and any other value clears WeChat.
		int platform = event.getPlatform();
		if (platform == 1) {
			SocialAuth.clearQqAuth(AppContext.get());
		} else if (platform == 2) {
			SocialAuth.clearSinaAuth(AppContext.get());
		} else {
			SocialAuth.clearWeChatAuth(AppContext.get());
		}
	}

	/**
	 * 第三方授权成功之后，调取第三方登录接口
	 */
	private void handleThirdLoginSuccess(CustomAuthEvent event) {
		// The local loginType hides the field. The defaults 100 and WeChat apply to any platform
		// other than 1 (200, QQ) or 2 (500, Sina).
		int loginType = 100;
		String loginMethod = SocialPlatforms.WECHAT;
		int platform = event.getPlatform();
		if (platform == 1) {
			loginType = 200;
			loginMethod = SocialPlatforms.QQ;
		} else if (platform == 2) {
			loginType = 500;
			loginMethod = SocialPlatforms.SINA;
		}

		AuthUserInfo loginObj = event.getAuthInfo();
		String weixinInfo = loginObj.getAuthData();
		UserInfo userInfo = loginObj.getUserInfo();
		String openId = userInfo.getOpenId();
		String headUrl = userInfo.getHeadUrl();

		// For platform type 2 the alternate open id replaces the one from the user info.
		if (loginObj.getPlatformType() == 2) {
			openId = loginObj.getAlternateOpenId();
		}

		showProgressDialog(ResourceUtil.getString(R.string.get_user_info_hint));
		ActionTracker.start(BaseActionEvent.ACTION_LOGIN);
		ActionTracker.beginStep(BaseActionEvent.ACTION_LOGIN,
				BaseActionEvent.STEP_LOGIN);
		// A new tracked login action starts here; the server answer arrives as an AccountEvent.
		AccountApiService.getInstance().thirdLogin(loginType, loginMethod, openId, headUrl, weixinInfo);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(AccountEvent event) {
		if (event != null) {
			final int interfaceId = event.getRequestId();
			// Only these four request ids go through the login result handling.
			if (interfaceId == 1001
					|| interfaceId == 1003
					|| interfaceId == 1006
					|| interfaceId == 1014) {
				AccountUtil.handleResult(event, new AccountResultCallback() {
					@Override
					public void success() {
						// 取出匿名用户的自选股
						SelfStockGroupPo groupBean = SelfStockDataProvider
								.getInstance().getGroup(true);
						ArrayList list = null;
						// Stocks saved before login are kept only when the group's uid equals the
						// anonymous-user literal, so the sync can offer to import them; otherwise
						// the list is null.
						if (groupBean != null
								&& groupBean.getUid().equals(
								"eastmoneyAnonymousUid")) {
							list = groupBean.getSelfStockPos();
						}
						selfStockCallback.setAnonymousStocks(list);
						// Request id 1014 marks the sync as an auth binding; all the others count
						// as plain logins.
						if (interfaceId == 1014) {
							selfStockCallback.setAuthBind(true);
						} else {
							selfStockCallback.setAuthBind(false);
						}
						ActionTracker.endStep(BaseActionEvent.ACTION_LOGIN, BaseActionEvent.STEP_VERIFY_CODE, true);
						ActionTracker.endStep(BaseActionEvent.ACTION_LOGIN, BaseActionEvent.STEP_LOGIN, true);

						// 上报登录事件
						try {
							// Converts the stored start time into the elapsed time.
							loginEventInfo.setSpendTime(System.currentTimeMillis() - loginEventInfo.getSpendTime());
							ArrayList<QuoteServerInfo> list1 = new ArrayList<QuoteServerInfo>();
							QuoteServerInfo qsi = new QuoteServerInfo();
							// Two server entries are always added, but each host is set only when
							// that socket is connected and has an address.
							qsi.setConnectionType("neipan");
							SocketServer server = EmSocketManager.getInstance().getServer(
									Nature.ServerType.LINUX);
							if (server != null && server.isConnected() && server.getAddress() != null) {
								qsi.setHost(server.getAddress().host);
							}
							list1.add(qsi);

							qsi = new QuoteServerInfo();
							qsi.setConnectionType("waipan");
							server = EmSocketManager.getInstance().getServer(
									Nature.ServerType.WINDOWS);
							if (server != null && server.isConnected() && server.getAddress() != null) {
								qsi.setHost(server.getAddress().host);
							}
							list1.add(qsi);

							loginEventInfo.setQuoteConnInfos(list1);
							loginEventInfo.setUid(AccountManager.user.getUID());

							ActionTracker.report(loginEventInfo); // 登录事件
						} catch (Exception e) {
						}

						//登录后加载自选股
						loadSelfStocks();
					}

					@Override
					public void fail(String code, String message) {
						// A non-empty message goes to the verification-code error view. Otherwise
						// the bare code is used as the dialog text with tag 2, which also
						// refreshes a required code.
						if (StringUtil.isNotEmpty(message)) {
							showVerifyCodeError(message);
						} else {
							showMessageDialog(code, 2);
						}
					}

					@Override
					public void dealNetworkError() {
						showMessageDialog(
								ResourceUtil.getString(R.string.network_error_hint), 1);
					}
				});
			}
		}
	}

	/**
	 * 加载自选股
	 */
	private void loadSelfStocks() {
		// Clears loginSuccess so onResume will not finish early. The result returns as a
		// SelfStockSyncEvent and reaches selfStockCallback.
		ActionTracker.beginStep(BaseActionEvent.ACTION_LOGIN,
				BaseActionEvent.STEP_SELF_STOCK);
		loginSuccess = false;
		showProgressDialog(ResourceUtil
				.getString(R.string.get_self_stocks_hint));
		SelfStockService.getInstance().requestSelfStocks(AccountManager.user.getCToken(), AccountManager.user.getUToken());
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(AccountPowerEvent event) {
		if (event != null) {
			// Success and network error both end the login and return to the caller; they differ
			// only in the flag given to the tracker.
			AccountPowerHelper.handlePowerEvent(event, false, new AccountPowerResultCallback() {
				@Override
				public void onSuccess() {
					ActionTracker.endStep(BaseActionEvent.ACTION_LOGIN, BaseActionEvent.STEP_USER_POWER, false);
					// 登录成功后:
					loginDoneHandler.sendEmptyMessage(0);
					ActionTracker.complete(BaseActionEvent.ACTION_LOGIN, AccountManager.user.getUID());
				}

				@Override
				public void onNetworkError(boolean isSwitchAccount) {
					ActionTracker.endStep(BaseActionEvent.ACTION_LOGIN, BaseActionEvent.STEP_USER_POWER, true);
					// 登录成功后:
					loginDoneHandler.sendEmptyMessage(0);
					ActionTracker.complete(BaseActionEvent.ACTION_LOGIN, AccountManager.user.getUID());
				}
			});
		}
	}

	/**
	 * Constructed with false in onCreate; it holds the state that handleEvent uses for import and
	 * binding decisions.
	 */
	private class SelfStockSyncCallback extends SelfStockSyncHelper {
		public SelfStockSyncCallback(boolean isThirdLogin) {
			super(isThirdLogin);
		}

		// 自选股加载结果
		@Override
		public void onSyncResult(boolean isSuccess) {
			// On success, the login flag is set and the refresh broadcast and socket reconnect
			// happen before permissions are checked.
			if (isSuccess) {
				// 登录成功后:
				ActionTracker.endStep(BaseActionEvent.ACTION_LOGIN, BaseActionEvent.STEP_SELF_STOCK, true);
				loginSuccess = true;
				// 登录成功设置登录标志位

				AccountManager.setLoginState(true);
				LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("RECEIVE_REFRESH"));// 自选股产生变化发广播刷新
				SocketClient.reconnect();
				showProgressDialog(ResourceUtil
						.getString(R.string.get_user_power_hint));
				// When permissions must be fetched, the chain continues in the AccountPowerEvent
				// handler. Otherwise it completes here and returns at once.
				if (AccountPowerHelper.shouldFetchPower()) {
					ActionTracker.beginStep(BaseActionEvent.ACTION_LOGIN,
							BaseActionEvent.STEP_USER_POWER);
					AccountPowerApi.getInstance().requestPower(AccountManager.user.getUID());
				} else {
					ActionTracker.complete(BaseActionEvent.ACTION_LOGIN,
							AccountManager.user.getUID());
					clearNewsCategory();
					loginDoneHandler.sendEmptyMessage(0);
				}
				SelfStockManager.refresh();
			} else {
				ActionTracker.endStep(BaseActionEvent.ACTION_LOGIN, BaseActionEvent.STEP_SELF_STOCK, false);
				ActionTracker.complete(BaseActionEvent.ACTION_LOGIN,
						AccountManager.user.getUID());
				// A failed load rolls back the login state, so the user is not left logged in
				// without stocks; tag 3 shows the error.
				loginSuccess = false;
				LogUtil.log("LoginActivity", "login: updateStock_isGetStock:false setLoginState:false"+"uid="+AccountManager.user.getUID());
				AccountManager.setLoginState(false);
				showMessageDialog(ResourceUtil.getString(R.string.get_self_stocks_error_hint), 3);
			}
		}

		// 需要用户决定是否导入自选股
		@Override
		public void askImport(final String cToken, final String uToken) {
			// The prompt waits for the user. Both buttons continue the sync and differ only in
			// whether the local stocks are imported.
			dismissProgressDialog();
			int size = getLocalStockCount();
			String message = ResourceUtil.getString(
					R.string.import_local_self_stock_hint, size);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					LoginActivity.this);
			builder.setMessage(message).setCancelable(false)
					.setPositiveButton(R.string.add_self_stock, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							// Cleared so the next messageHandler call builds its own dialog
							// instead of reusing this prompt.
							alertDialog = null;

							// 导入自选股
							setImportLocal(true);
							showProgressDialog(ResourceUtil
									.getString(R.string.import_local_self_stocks_hint));
							syncStocks(SelfStockSyncCallback.this, cToken, uToken);
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							alertDialog = null;

							// 取消导入自选股
							setImportLocal(false);
							showProgressDialog(ResourceUtil
									.getString(R.string.get_self_stocks_hint));
							syncStocks(SelfStockSyncCallback.this, cToken, uToken);
						}
					});
			alertDialog = builder.create();
			alertDialog.show();
		}

		// 需要用户决定是否导入自选股
		@Override
		public void askImportWithProfile(final String cToken, final String uToken,
				final String uid, final String nickName, final String avatar) {
			// Same prompt as askImport, but the sync also sends the profile values the helper
			// passed in.
			dismissProgressDialog();
			int size = getLocalStockCount();
			String message = ResourceUtil.getString(
					R.string.import_local_self_stock_hint, size);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					LoginActivity.this);
			builder.setMessage(message).setCancelable(false)
					.setPositiveButton(R.string.add_self_stock, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							alertDialog = null;

							setImportLocal(true);
							
							showProgressDialog(ResourceUtil.getString(R.string.import_local_self_stocks_hint));
							syncStocksWithProfile(SelfStockSyncCallback.this, cToken, uToken, uid, nickName, avatar);
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							alertDialog = null;
							setImportLocal(false);
							syncStocksWithProfile(SelfStockSyncCallback.this, cToken, uToken, uid, nickName, avatar);
						}
					});
			alertDialog = builder.create();
			alertDialog.show();
		}
	}

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {

			// Messages that arrive after finishing are dropped, so no dialog is shown on a closing
			// window.
			if (isFinishing()) {
				return;
			}
			// Every tag except 1 refreshes a required code, so a failed attempt can get a new
			// code.
			if (verifyCodeView.needsVerifyCode(loginAccount)&& msg.what!=1) {
				verifyCodeView.refreshVerifyCode(loginAccount);
			}

			final String message = (String)msg.obj;
			// One dialog is built and reused; each later message only replaces its text.
			if (alertDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LoginActivity.this);
				builder.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								alertDialog = null;
							}
						});
				alertDialog = builder.create();
			}
			alertDialog.setMessage(message);
			alertDialog.show();

			super.handleMessage(msg);
		}
	};
	
	private class LoginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		/**
		 * These fields are set when setupLayoutListener creates the listener, after
		 * setContentView, so the views exist.
		 */
		View scrollView = findViewById(R.id.scroll_view);
		View headLayout= findViewById(R.id.fl_head);
		View accountLoginLayout= findViewById(R.id.account_login_rl);
		View thirdLoginLayout= findViewById(R.id.ll_thrid_login);
		View thirdBottomLayout = findViewById(R.id.ll_third_bottom);
		int thirdMarginBottom=(int) getResources().getDimension(R.dimen.account_login_third_margin_bottom_normal);
		int thirdTipMarginBottom=(int) getResources().getDimension(R.dimen.account_login_third_tip_margin_bottom_normal);
		int contentPaddingBottom=(int) getResources().getDimension(R.dimen.account_login_content_padding_bottom_normal);

		@Override
		public void onGlobalLayout() {
			// Free height is the scroll view height minus the head, account and third-party
			// blocks. Example: 1600 − (400 + 600 + 300) = 300.
			int scrollViewHeight=scrollView.getHeight();
			int totalHeight=headLayout.getHeight()+accountLoginLayout.getHeight()+thirdLoginLayout.getHeight();
			int freeHeight=scrollViewHeight-totalHeight;
			if(freeHeight>0){
				// Each offset is how far a current padding is below its normal value. Example:
				// normal values 60, 40 and 30 against current paddings 20, 10 and 10 give offsets
				// 40, 30 and 20, so 300 − 90 leaves 210.
				int offsetMarginBottom=thirdMarginBottom-thirdBottomLayout.getPaddingBottom();
				int offsetTipMarginBottom=thirdTipMarginBottom-thirdBottomLayout.getPaddingTop();
				int currentContentPaddingBottom=contentPaddingBottom-accountLoginLayout.getPaddingBottom();
				int  remainingHeight = freeHeight-(offsetMarginBottom+offsetTipMarginBottom+currentContentPaddingBottom);
				// With room to spare, the bottom block gets its normal paddings and the
				// third-party block moves down by the free height minus the first two offsets (300
				// − 70 = 230 in the example).
				if(remainingHeight>=0){
					// 重新设置第三方登录区域及其子View的位置
					int firstPos=thirdTipMarginBottom;
					int secondPos=thirdMarginBottom;
					thirdBottomLayout.setPadding(0, firstPos, 0, secondPos);
					thirdLoginLayout.setPadding(0, freeHeight-(offsetMarginBottom+offsetTipMarginBottom), 0, 0);
				}else{
					// Without enough room, all the free height goes into top padding, and the
					// bottom block's paddings stay unchanged.
					thirdLoginLayout.setPadding(0, freeHeight, 0, 0);
				}
			}
		}
		
	}

}
