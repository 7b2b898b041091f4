/*
 * Shows one login-history entry from the launching Intent: operation, device, time, and region
 * with a partly masked IP. It also offers a popup explaining the location and a route to change
 * the password. onCreate closes the screen at once when the item is missing, so the views are only
 * built for a valid entry. After a successful password change, the returned apiContext reloads the
 * user info. The AccountEvent answering that request is matched by request id on the main thread
 * and handed to HistoryLoginCallback, which closes the dialog that showLoading opened.
 */
package com.elveza.android.account.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.account.login2.LoginCallback;
import com.elveza.passport.PassportDynConfigManager;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.account.R;
import com.elveza.android.account.bean.HistoryLoginInfoPo;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.dialog.ProgressAlertDialog;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录日志详情
 */
public class LoginHistoryDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created lazily once a password change succeeds; its requestId is what onEvent compares each
	 * AccountEvent against, so only the user-info reply started here reaches the callback.
	 */
	private HistoryLoginCallback requestCallback;

	/**
	 * Read from the HISTORY_LOGIN_ITEM extra; every binding in bindData reads from it, so it must
	 * be non-null before initViews runs.
	 */
	private HistoryLoginInfoPo.Item historyItem;
	private TextView operateText;
	private TextView loginTimeText;
	private TextView deviceText;
	private TextView locationText;

	/**
	 * Built on the first showLoading and kept for reuse; dismissLoading cancels it but leaves the
	 * field set.
	 */
	private ProgressAlertDialog loadingDialog;

	private View locationHelpView;// 登录地点帮助的提示View

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_activity_login_history_detail);
		// 解析Intent
		try {
			// A failed cast or unreadable extra is only logged and leaves the item null, which the
			// check below turns into an early finish.
			historyItem = (HistoryLoginInfoPo.Item) getIntent().getSerializableExtra("HISTORY_LOGIN_ITEM");
		} catch (Exception e) {
			Logger3.error("LoginHistoryDetailActivity", "when parse intent", e);
		}
		if (null == historyItem) {
			this.finish();
			return;
		}
		// 初始化视图
		initViews();
		EventBus.getDefault().register(this);
	}

	private void initViews() {
		// 标题栏
		initTitleBar();
		// 操作类型
		operateText = (TextView) findViewById(R.id.operate_text);
		// 登录设备
		deviceText = (TextView) findViewById(R.id.login_device_text);
		// 登录时间
		loginTimeText = (TextView) findViewById(R.id.login_time_text);
		// 登录地点
		locationHelpView = findViewById(R.id.login_location_help);
		locationHelpView.setOnClickListener(this);
		locationText = (TextView) findViewById(R.id.login_location_text);
		// 修改密码
		View changePwd = findViewById(R.id.changepwd);
		// 未绑定手机且没有证券账户时,隐藏修改密码
		if (!AccountManager.info.bindPhoneState() && !AccountManager.info.isHasSecurities()) {
			changePwd.setVisibility(View.GONE);
		} else {
			// Shown when either a phone is bound or a securities account exists; onClick then
			// picks the password page or the bind-phone guide from the phone state alone.
			changePwd.setVisibility(View.VISIBLE);
			changePwd.setOnClickListener(this);
		}

		// 绑定数据
		bindData();
	}

	private void bindData() {
		String operateStr = historyItem.getOperationText();
		String deviceFullName = historyItem.getDeviceModelFullName();
		String deviceModel = historyItem.getDeviceModel();
		String loginTime = historyItem.getLoginTime();
		// Empty fields show a dash, but the login time is only checked for null. Region and masked
		// IP are joined as region（ip） with full-width brackets, so an invalid IP leaves the
		// brackets empty.
		String address = historyItem.getCipRegion();
		// 操作
		operateText.setText(TextUtils.isEmpty(operateStr) ? "——" : operateStr);
		// 设备
		if (TextUtils.isEmpty(deviceFullName)) {
			// Falls back from the full device name to the short model, then to the dash when both
			// are empty.
			deviceText.setText(TextUtils.isEmpty(deviceModel) ? "——" : deviceModel);
		} else {
			deviceText.setText(deviceFullName);
		}
		// 登录时间
		loginTimeText.setText(loginTime == null ? "——" : loginTime);
		// 登录地点
		locationText.setText(String.format("%s（%s）", TextUtils.isEmpty(address) ? "——" : address, formatIp(historyItem
				.getCip())));
	}

	private void initTitleBar() {
		EMTitleBar emTitleBar = (EMTitleBar) findViewById(R.id.TitleBar);
		emTitleBar.setTitleText("历史登录日志");
		emTitleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginHistoryDetailActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void
			onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 201 is the request code used when opening the password page; a success carrying a
		// non-blank apiContext starts a user-info request with that context behind a loading
		// dialog.
		if (requestCode == 201 && resultCode == Activity.RESULT_OK) { // 修改密码成功
			if (null != data) {
				String apiContext = data.getStringExtra("apiContext");
				if (StringUtil.isNotBlank(apiContext)) {
					EMToast.show(R.string.modify_password_success_hint);
					showLoading(StringResUtil.getString3(R.string.get_user_info_hint));
					if (null == requestCallback) requestCallback = new HistoryLoginCallback();
					// Overwriting requestId means a newer request replaces the tracked one, so
					// only its reply is handled.
					requestCallback.requestId = AccountLoginApi.getInstance().getUserInfo(apiContext).requestId;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.changepwd) {
			if (AccountManager.info.bindPhoneState()) {
				// The password page is an H5 screen whose URL comes from the dynamic config entry
				// UpdatePwd, opened for result 201 so onActivityResult can refresh the user info.
				Intent intent = ModuleRouter.getService(H5Host.class).createIntent(this);
				Bundle bundle = new Bundle();
				bundle.putString("url", PassportDynConfigManager.getInstance().getUrl("UpdatePwd", null));
				intent.putExtras(bundle);
				startActivityForResult(intent, 201);
			} else { // 绑定手机
				Router.newBuilder("account", "bindPhoneGuide").addParam("displaySkipFlag", true).navigate(this,
						202);
			}
			// Sent for either branch.
			Tracking.newEvent("sc.lsdl.xgmm", null).send();
		} else if (id == R.id.login_location_help) {
			// Width is the measured content width plus 15 dp on each side, height a fixed 68 dp;
			// e.g. 200 px of content at 3x density gives 200 + 2 × 45 = 290 px.
			int padding = ScreenUtils.dpToPx(15.0F);
			// 加载PopupWindow
			View contentView = View.inflate(this, R.layout.account_popwindow_login_history_help, null);
			contentView.measure(0, 0);
			PopupWindow keyboardPopupWindow = new PopupWindow(contentView, contentView.getMeasuredWidth() + padding * 2,
					ScreenUtils.dpToPx(68.0F), true);
			keyboardPopupWindow.setOutsideTouchable(true);
			keyboardPopupWindow.setTouchable(true);
			// A background drawable together with outside-touchable lets a touch outside the popup
			// dismiss it.
			keyboardPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			keyboardPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			keyboardPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			keyboardPopupWindow.setAnimationStyle(0);
			// Anchored under the help icon and shifted 30 dp to the left.
			keyboardPopupWindow.showAsDropDown(locationHelpView, -ScreenUtils.dpToPx(30.0F), 0);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(AccountEvent ap) {
		if (ap == null) return;
		// Only the event whose id matches the pending user-info request is handled;
		// completeAccountLogin then calls one of the callback methods.
		if (null != requestCallback && requestCallback.requestId == ap.getRequestId()) {
			AccountLoginHelper.completeAccountLogin(ap, requestCallback);
		}
	}

	/**
	 * Every outcome closes the loading dialog; only a network error also shows a toast.
	 */
	private class HistoryLoginCallback extends LoginCallback {
		@Override
		public void dealNetworkError() {
			dismissLoading();
			EMToast.show(R.string.network_error_hint);
		}

		@Override
		public void success() {
			dismissLoading();
		}

		@Override
		public void fail(String msg, String code, String[] params) {
			dismissLoading();
		}
	}

	private String formatIp(String cip) {
		if (TextUtils.isEmpty(cip) || !isValidIp(cip)) {
			return "";
		}
		String[] values = cip.split("\\.");
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<values.length; i++) {
			if (i <= 1 || i <= values.length - 3) {
				sb.append(values[i]).append(".");
			} else {
				sb.append("*");
				if (i != values.length - 1) {
					sb.append(".");
				}
			}
		}
		return sb.toString();
	}

	private boolean isValidIp(String cip) {
		// 通过正则表达式验证
		String regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(cip);
		return matcher.matches();
	}

	/**
	 * Posted to the UI thread so it can be called from any thread; does nothing once the activity
	 * is finishing.
	 */
	private void showLoading(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (isFinishing()) return;
					if (null == loadingDialog) {
						loadingDialog = new ProgressAlertDialog(LoginHistoryDetailActivity.this);
						loadingDialog.setStyle(ProgressDialog.STYLE_SPINNER);
						loadingDialog.setTitle(StringResUtil.getString3(R.string.app_name));
						loadingDialog.setMessage(msg);
						loadingDialog.setIndeterminate(false);
						// Not cancelable, yet the key listener dismisses it on the first back
						// press; returning false leaves the key to normal handling.
						loadingDialog.setCancelable(false);
						loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
									loadingDialog.dismiss();
								}
								return false;
							}
						});
					}
					// A visible dialog only gets its text replaced; otherwise the existing dialog
					// is shown as it is.
					if (loadingDialog.isShowing()) {
						loadingDialog.setMessage(msg);
					} else {
						loadingDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void dismissLoading() {
		// Returns at once if showLoading never built a dialog.
		if (null == loadingDialog) return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if ((null != loadingDialog) && loadingDialog.isShowing()) {
						loadingDialog.cancel();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
}
