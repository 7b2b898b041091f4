/*
 * Lets the current user link a phone number, a QQ account or a Sina Weibo account, and shows which
 * links already exist. Clicking QQ or Weibo runs that SDK's authorization, and its token goes to
 * requestBind, which queues a bind request; httpCompleted turns a success code into a message for
 * handler, which shows the toasts. The phone button instead opens another activity. bindPlatform
 * records which SDK flow started last, so onActivityResult and the success toast pick the right
 * one. Leaving through the title bar or the back key goes through tryExit, which warns unless the
 * user is already marked as a stockholder.
 */
package com.elveza.android.stocksync.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elveza.android.base.R;
import com.elveza.android.bean.user.User;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.choosestocks.OpenExpeActivityA2;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.req.BindAccountRequest;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.weibo.WeiboAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * <br>
 * <b>功能：</b>绑定一些第三方官网账号activity <br>
 */
public class BindAccountActivity extends HttpListenerActivity implements
		GoBackListener {

	/**
	 * Tencent SDK handle, created in initViews and used both for QQ login and for forwarding
	 * activity results.
	 */
	Tencent tencent;
	private TitleBar titleBar;
	private Button phoneButton, qqButton, sinaButton;
	/**
	 * Private preferences where refreshBindState records that an account is bound.
	 */
	SharedPreferences prefs;
	/**
	 * Holds the last warning dialog built by showUnbindWarning.
	 */
	private AlertDialog dialog;

	String bindType = "all";

	/**
	 * Which third-party flow started last: -1 none yet, 1 QQ, 2 Weibo. The phone flow leaves it
	 * unchanged, so it keeps the last third-party value.
	 */
	int bindPlatform = -1;

	private final int phonePlatform = 0;
	/**
	 * handler 接收第三方平台的绑定结果
	 */
	private Handler handler = new Handler() {
		// The handler is created while the activity is constructed on the main thread, so it uses
		// the main looper; sendResult can therefore be called from SDK or network callbacks and
		// the toasts still appear on the UI thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success: obj carries the server response content. The platform toast is chosen by
			// bindPlatform, so any value other than 1, including 2, shows the Weibo text.
			case 200:
				String msgcode = (String) msg.obj;

				if (bindPlatform == 1) {
					Toast.makeText(BindAccountActivity.this, "绑定QQ成功！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BindAccountActivity.this, "绑定微博成功！",
							Toast.LENGTH_SHORT).show();
				}

				// Only three response strings add a second toast; any other content, and empty or
				// null content, shows just the success toast.
				if (!TextUtils.isEmpty(msgcode)) {
					if (msgcode.equals("1101")) {
						Toast.makeText(BindAccountActivity.this,
								"1分钟内没有同步过新浪或腾讯微博", Toast.LENGTH_SHORT)
								.show();
					} else if (msgcode.equals("1102")) {
						Toast.makeText(BindAccountActivity.this,
								"获取新浪或腾讯微博信息超时，超时时间即10秒",
								Toast.LENGTH_SHORT).show();
					} else if (msgcode.equals("1103")) {
						Toast.makeText(BindAccountActivity.this,
								"新浪或腾讯微博,传入的token不合法", Toast.LENGTH_SHORT)
								.show();
					}
				}

				break;
			// 404 comes from a QQ login error or a Weibo result of 404 or 500; 402 comes from a
			// Weibo result of 505.
			case 404:
				Toast.makeText(BindAccountActivity.this, "绑定失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 402:
				Toast.makeText(BindAccountActivity.this, "接口调用超过上限",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_account_layout);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Must be opened here, before onResume runs refreshBindState, which writes to it.
		prefs = getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		titleBar = (TitleBar) this.findViewById(R.id.title_guba_main_head);
		titleBar.setActivity(this);
		titleBar.setTitleName(getResources().getString(
				R.string.text_bind_account_titile));
		titleBar.showBackButton();
		titleBar.setLeftButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tryExit();
			}
		});
		phoneButton = (Button) findViewById(R.id.bind_account_phone_bnt);
		qqButton = (Button) findViewById(R.id.bind_account_qq_bnt);
		sinaButton = (Button) findViewById(R.id.bind_account_sina_bnt);
		RelativeLayout qqLayout = (RelativeLayout) findViewById(R.id.bind_account_qq_layout);
		// The QQ row is hidden only for the one package name compared here; the button and its
		// listener are still set up.
		if (getPackageName().equals("com.elveza.android.gubaproj")) {
			qqLayout.setVisibility(View.GONE);
		} else {
			qqLayout.setVisibility(View.VISIBLE);
		}

		// Created once per activity; the QQ click handler and onActivityResult both rely on it
		// being non-null.
		tencent = Tencent.createInstance("YOUR_TENCENT_APP_ID",
				getApplicationContext());

		phoneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 绑定手机号
				openExpertise();
			}
		});

		qqButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 绑定QQ
				bindPlatform = 1;
				// bindPlatform is set to 1 before login so the login screen's result, returned
				// through onActivityResult, reaches the Tencent SDK. Without a valid session the
				// SDK login runs first and the bind request is sent from onComplete; with one, the
				// stored token is sent at once.
				if (!tencent.isSessionValid()) {
					tencent.login(BindAccountActivity.this, "all",
							new IUiListener() {

								@Override
								public void onComplete(Object response) {
									requestBind("bind", "tencent",
											tencent.getAppId(),
											tencent.getAccessToken());
								}

								// Login errors become the generic failure toast; cancelling shows
								// nothing.
								@Override
								public void onError(UiError error) {
									sendResult(404, "");
								}

								@Override
								public void onCancel() {
								}
							});
				} else {
					Toast.makeText(BindAccountActivity.this, "正在绑定,请稍候...",
							Toast.LENGTH_SHORT).show();
					requestBind("bind", "tencent", tencent.getAppId(),
							tencent.getAccessToken());
				}
			}
		});
		sinaButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 绑定新浪微博
				WeiboAuth.clearAuth(BindAccountActivity.this);
				// Any stored authorization is cleared first, so each click asks the user to
				// authorize again; the value 2 routes the authorization's activity result to
				// WeiboAuth.
				bindPlatform = 2;
				WeiboAuth.authorize(BindAccountActivity.this, new Handler() {
					public void handleMessage(Message msg) {
						// Authorization codes map onto this activity's messages: 200 sends the
						// bind request, 404 and 500 become failure, 505 becomes the limit message,
						// and other codes are ignored.
						switch (msg.what) {
						case 200:
							requestBind("bind", "sina", WeiboAuth.appKey,
									WeiboAuth.getToken(BindAccountActivity.this));
							break;
						case 404:
						case 500:
							sendResult(404, "");
							break;
						case 505:
							sendResult(402, "");
							break;
						}
					}
				});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the user's bind flags each time the screen returns to the foreground, for
		// example after the phone activity closes.
		refreshBindState();
	}

	/**
	 * 更新绑定状态
	 */
	final void refreshBindState() {
		// Assumes a logged-in user; MyApp.currentUser must be non-null. For each of the three
		// accounts, a bound flag sets the done label, gray text and pressed background and
		// disables clicks, while an unbound one stays blue and clickable.
		User user = MyApp.currentUser;

		phoneButton.setText(user.isBindPhoneBool() ? "已认证" : "认证");
		phoneButton
				.setBackgroundResource(user.isBindPhoneBool() ? R.drawable.guba_btn_bp_click
						: R.drawable.guba_btn_bp_normal);
		phoneButton.setTextColor(user.isBindPhoneBool() ? getResources()
				.getColor(R.color.guba_stockhome_btn_gray) : getResources()
				.getColor(R.color.guba_stockhome_btn_blue));
		phoneButton.setClickable(!user.isBindPhoneBool());

		qqButton.setText(user.isBindQQBool() ? "已认证" : "认证");
		qqButton.setBackgroundResource(user.isBindQQBool() ? R.drawable.guba_btn_bp_click
				: R.drawable.guba_btn_bp_normal);
		qqButton.setTextColor(user.isBindQQBool() ? getResources().getColor(
				R.color.guba_stockhome_btn_gray) : getResources().getColor(
				R.color.guba_stockhome_btn_blue));
		qqButton.setClickable(!user.isBindQQBool());

		sinaButton.setText(user.isBindSinaMicroBlogBool() ? "已认证" : "认证");
		sinaButton
				.setBackgroundResource(user.isBindSinaMicroBlogBool() ? R.drawable.guba_btn_bp_click
						: R.drawable.guba_btn_bp_normal);
		sinaButton
				.setTextColor(user.isBindSinaMicroBlogBool() ? getResources()
						.getColor(R.color.guba_stockhome_btn_gray) : getResources()
						.getColor(R.color.guba_stockhome_btn_blue));
		sinaButton.setClickable(!user.isBindSinaMicroBlogBool());

		// 任一账号已认证时，记录绑定标记并标为股东
		if (user.isBindPhoneBool()
				|| user.isBindQQBool()
				|| user.isBindSinaMicroBlogBool()) {
			// This flag is what lets tryExit close without the warning; commit writes
			// synchronously.
			prefs.edit().putBoolean("bindAccount", true).commit();
			MyApp.currentUser.setStockholder(true);
		}
	}

	/**
	 * 绑定请求接口
	 */
	final void requestBind(String state, String nw, String appId,
			String accesstoken) {
		// The request is sent when any one of state, network name or token is non-empty. It also
		// carries the current user's getPI() value and is queued through the inherited addRequest.
		if (!TextUtils.isEmpty(state) || !TextUtils.isEmpty(nw)
				|| !TextUtils.isEmpty(accesstoken)) {
			addRequest(BindAccountRequest.create(
					state, nw, appId, accesstoken,
					MyApp.currentUser.getPI()));
		}
	}

	@Override
	public void httpCompleted(HttpResponse3 response) {
		// Only a StringResponse whose code is 1005 is reported, as success with its content; other
		// types and codes produce no message and so no toast. Narrowing the code to short keeps
		// 1005 intact.
		if (response instanceof StringResponse) {
			StringResponse result = (StringResponse) response;
			short code = (short) result.code;
			String bindResult = result.content;
			switch (code) {
			case 1005:
				sendResult(200, bindResult);
				break;
			}
		}
	}

	/**
	 * 向handler发送结果
	 * 
	 * @param msgId
	 *            ：消息ID
	 */
	final void sendResult(int msgId, Object obj) {
		// Wraps the id and payload in a message for handler, so callers on any thread get their
		// toast through its looper.
		Message message = new Message();
		message.what = msgId;
		message.obj = obj;
		handler.sendMessage(message);
	}

	@Override
	public void setGoBack() {
		Bundle goBackBundle = new Bundle();
		// Records this class name as the back target so the navigator can return here from the
		// opened screen.
		goBackBundle.putString("back2", this.getClass().getName());
		ActivityNavigator.setBackTarget(goBackBundle);
	}

	final void openExpertise() {
		// The back target is set before the next activity starts; FuncType 24 and type 0 are
		// passed to it as extras.
		setGoBack();
		Intent intent = new Intent();
		intent.setClass(this, OpenExpeActivityA2.class);

		Bundle bundle = new Bundle();

		bundle.putInt("FuncType", 24);
		bundle.putInt("type", 0);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	/**
	 * 按键拦截
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and routed through tryExit; other keys keep their default
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			tryExit();
		} else
			return super.onKeyDown(keyCode, event);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		// Forwards the result according to bindPlatform; while it is still -1, nothing is
		// forwarded.
		switch (bindPlatform) {
		case 1:
			tencent.onActivityResult(requestCode, resultCode, data);
			break;
		case 2:
			WeiboAuth.handleActivityResult(requestCode, resultCode, data);
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	final void tryExit() {
		// 判断是否绑定，如果没有，给提示
		User user = MyApp.currentUser;
		// refreshBindState sets isStockholder once any account is bound; until then the user must
		// choose a button in the warning dialog.
		if (!user.isStockholder()) {
			showUnbindWarning();
		} else {
			ActivityNavigator.goBack(BindAccountActivity.this);
			finish();
		}
	}

	private void showUnbindWarning() {
		// Both dialogs share the text and the continue button; only for this package name does the
		// negative choice log the user out before going back. setCancelable(false) forces a button
		// choice.
		if (getPackageName().equals("com.elveza.android.gubaproj")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					BindAccountActivity.this);
			builder.setMessage("账户认证未完成，认证账户的发言才能得到优先展示，否则您的发言将延迟展示，您真的不完成认证吗？");
			builder.setTitle("系统提示");
			builder.setNegativeButton("不，重新登录",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MyApp.getInstance().logout();
							ActivityNavigator
									.goBack(BindAccountActivity.this);
							finish();
						}

					});
			builder.setPositiveButton("继续认证",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							openExpertise();
						}
					});

			builder.setCancelable(false);
			dialog = builder.create();
			dialog.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					BindAccountActivity.this);
			builder.setMessage("账户认证未完成，认证账户的发言才能得到优先展示，否则您的发言将延迟展示，您真的不完成认证吗？");
			builder.setTitle("系统提示");
			builder.setNegativeButton("下次再说",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ActivityNavigator
									.goBack(BindAccountActivity.this);
							finish();
						}

					});
			builder.setPositiveButton("继续认证",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							openExpertise();
						}
					});

			builder.setCancelable(false);
			dialog = builder.create();
			dialog.show();
		}
	}

}
