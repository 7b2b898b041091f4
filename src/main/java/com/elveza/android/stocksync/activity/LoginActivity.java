/*
 * Runs the stock-sync login screen and starts either an account and password login or a
 * third-party login through Weibo, QQ or WeChat. onCreate reads the launching intent to set
 * inherited mode fields and hides partner buttons for two package names. initViews then fills the
 * fields and wires the register, login and forgot-password links. The loginType value set by each
 * login path decides what onResume and onActivityResult do on return. When the intent flags a
 * password error, onPause and onDestroy wipe the saved password and login flags.
 */
package com.elveza.android.stocksync.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.R;
import com.elveza.android.berlin.DisclaimerActivity;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.passport.account.AccountManager;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.update.UpdateTool;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.android.weibo.WeiboAppConfig;
import com.elveza.android.weibo.WeiboAuth;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Most fields this screen reads and writes (loginType, isSyncing, loginMode, funcType, userName,
 * password, nickName, openId, imageBytes, progressDialog) and helpers such as startLogin are
 * inherited from SynSelfStockActivity.
 */
public class LoginActivity extends SynSelfStockActivity {
	private TitleBar titleBar;
	EditText accountInput, passwordInput;
	/**
	 * Set from the "PswdError" extra in initViews; while true, onPause and onDestroy clear stored
	 * credentials.
	 */
	private boolean pswdError = false;

	/**
	 * Static, so every instance shares it; the QQ completion path takes "openid" from it.
	 */
	static Map<String, String> authParams = new HashMap<String, String>();
	/**
	 * Public static; created when a QQ login starts and set back to null in onDestroy.
	 */
	public static QQAuth qqAuth;
	private Tencent tencent;
	UserInfo userInfo;

	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_login);
		Intent data = getIntent();
		Bundle bundle = data.getExtras();

		// The "msg" extra must be non-blank to count. "toTrade" sets a message saying trading
		// needs a passport login and a bound phone number, "toHome" sets loginMode 0 and "toGuba"
		// sets 1; any other value changes nothing.
		if (data.getStringExtra("msg") != null
				&& data.getStringExtra("msg").toString().trim().length() > 0) {

			if (data.getStringExtra("msg").toString().equals("toTrade")) {
				redirectTarget = "为了您的交易安全，您需要登录示例财经网通行证并绑定手机号后才能使用委托交易功能。";
			} else if (data.getStringExtra("msg").toString().equals("toHome")) {
				loginMode = 0;
			} else if (data.getStringExtra("msg").toString().equals("toGuba")) {
				loginMode = 1;
			}

		}

		// Absent keys fall back to defaults: loggedIn becomes false and funcType becomes 0.
		if (bundle != null) {
			// 判断是哪个模块登录
			loggedIn = bundle.getBoolean("FromOpenExpeActivity", false);
			funcType = bundle.getInt("FuncType");
		}

        // This check runs after the "msg" check, so for the first package loginMode ends up 1
        // whatever "msg" said.
        if(getPackageName().equals("com.elveza.android.gubaproj")){
            loginMode = 1;
            ((TextView)findViewById(R.id.login_introduce)).setText("手机看股吧，随时关注股市动态");
            findViewById(R.id.more1_3).setVisibility(View.GONE);
            findViewById(R.id.more1_5).setVisibility(View.GONE); //微信
        }else if(getPackageName().equals("com.elveza.android.tokyo")) {
            findViewById(R.id.more1_2).setVisibility(View.GONE); //qq
            findViewById(R.id.more1_3).setVisibility(View.GONE);
            findViewById(R.id.more1_5).setVisibility(View.GONE); //微信
        }

		// Must follow setContentView, because initViews looks up views in that layout.
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug("LoginErr", "isLoading = "+isSyncing +">>>>"+ loginType);
		// A password login is retried only while a sync is flagged and both fields hold non-blank
		// text; lowercasing does not change the emptiness test.
		if (isSyncing && loginType.equals("eastmoney")) {
			if (!TextUtils.isEmpty(accountInput.getText().toString().trim().toLowerCase())
					&& !TextUtils.isEmpty(passwordInput.getText().toString()
							.trim().toLowerCase())) {
				startLogin(accountInput.getText().toString().trim(),false);
			}
		} else if (loginType.equals("weixin")) {
			String isComplete = WeiboAppConfig.getAccessToken(LoginActivity.this);
			String openid = WeiboAppConfig.getOpenId(LoginActivity.this);
			if (!TextUtils.isEmpty(isComplete)) {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				nickName = WeiboAppConfig.getNickName(this);
				requestThirdPartyLogin("weixin",openid,isComplete,nickName);
			}
		}
		// A password login that has already succeeded closes the screen when the user returns.
		if (loginType.equals("eastmoney") && MyApp.passportLoggedIn) {
			finish();
		}

	}

	@Override
	public void onDestroy() {
		// Clears the saved password and flags, the current user's password, PI and permission
		// status, and AccountManager, so a password flagged as wrong is not reused.
		if (pswdError) {
			Editor editor = this.getSharedPreferences("eastmoney",
					MODE_PRIVATE).edit();
			editor.putString("PassUsrPswd", "");
			editor.putBoolean("PassAuLoginFlag", false);
			editor.putBoolean("PassFlag", false);
			editor.commit();
			
			MyApp.currentUser.setUserPswd("");
			MyApp.currentUser.setPI("");
			MyApp.currentUser.setPermissionStatus(0);

			MyApp.passFlag = false;
			MyApp.passportLoggedIn = false;
			AccountManager.getInstance().clear();
		}
		// Runs whether or not pswdError is set.
		isSyncing = false;
		qqAuth = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Same clearing as onDestroy, so it also happens when the screen is only paused; running
		// it twice leaves the same cleared state.
		if (pswdError) {
			Editor editor = this.getSharedPreferences("eastmoney",
					MODE_PRIVATE).edit();
			editor.putString("PassUsrPswd", "");
			editor.putBoolean("PassAuLoginFlag", false);
			editor.putBoolean("PassFlag", false);
			editor.commit();
			
			MyApp.currentUser.setUserPswd("");
			MyApp.currentUser.setPI("");
			MyApp.currentUser.setPermissionStatus(0);

			MyApp.passFlag = false;
			MyApp.passportLoggedIn = false;
			AccountManager.getInstance().clear();
		}

		// A progress dialog still showing during a sync is cancelled and dropped when the screen
		// leaves the foreground.
		if (isSyncing && progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog = null;
		}

		super.onPause();
	}

	private void initViews() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			pswdError = bundle.getBoolean("PswdError", false);

		}
		titleBar = (TitleBar) findViewById(R.id.TitleBar);
		titleBar.setActivity(this);
		titleBar.setTitleName("登录");
		titleBar.initLayout();

		accountInput = (EditText) findViewById(R.id.accountinput);
		// The account field starts with the current user's name and the password field starts
		// empty.
		accountInput.setText(MyApp.currentUser.getUserName());
		passwordInput = (EditText) findViewById(R.id.passwordinput);
		TextView textView = (TextView) findViewById(R.id.register);
		textView.setText(Html.fromHtml("<u>免费注册</u>"));

		// The current funcType is passed on to registration in the "FuncType" extra.
		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EventLogger.onEvent(LoginActivity.this, "dl.biaoti.zhuce");
				setGoBack();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("FuncType", funcType);
				intent.putExtras(bundle);
				intent.setClass(LoginActivity.this, RegActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.login).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						EventLogger.onEvent(LoginActivity.this, "dl.login");
						// Trimming makes whitespace-only input count as empty; warningHandler then
						// receives "Please enter account or password".
						if (accountInput.getText().toString().trim().length() == 0
								|| passwordInput.getText().toString().trim()
										.length() == 0) {
							Message msg = new Message();
							msg.obj = "请输入账号或密码";
							warningHandler.sendMessage(msg);
						} else {
							// loginType is set before the login starts, because the retry and
							// auto-finish checks in onResume depend on it. The password is trimmed
							// as well.
							loginType = "eastmoney";
							userName = accountInput.getText().toString().trim();
							password = passwordInput.getText().toString()
									.trim();
							startLogin(userName,false);
						}
					}
				});
		TextView forgetpass = (TextView) findViewById(R.id.forgetpass);

		forgetpass.setText(Html.fromHtml("<u>找回密码</u>"));

		forgetpass.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				//找回密码
				EventLogger.onEvent(LoginActivity.this, "dl.btn.zhaohui");
				setGoBack();
				Intent intent = new Intent();

				intent
						.putExtra("url",
								"http://passport.example/mobileapp/ChangePass.aspx");
				intent.setClass(LoginActivity.this, DisclaimerActivity.class);
				startActivity(intent);

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the activity is finishing, every key event is consumed. A first back press goes
		// through ActivityNavigator.goBack instead of the default handling.
		if (!isFinishing()) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

				ActivityNavigator.goBack(LoginActivity.this);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Branches on the id of the clicked view. Each branch that starts a partner login sets
	 * loginType first, and onResume and onActivityResult read it later.
	 */
	public void partnerLogin(View view) {
		if (view.getId() == R.id.more1_1) {
			EventLogger.onEvent(this, "dl.sina");
			loginType="sina";
			// Clearing the session first forces a fresh authorization. The handler requests phone
			// binding with the uid only when the resulting session is valid.
			WeiboAuth.init();
			WeiboAuth.clearSession(LoginActivity.this);
			WeiboAuth.authorize(this, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (WeiboAuth.isSessionValid(LoginActivity.this)) {
						String uId = WeiboAuth.getUid(LoginActivity.this);
						showLoggingInMessage();
						requestBindPhone(WeiboAuth.buildBindParams(uId));
					}
					super.handleMessage(msg);
				}
			});
		} else if (view.getId() == R.id.more1_2) {
			EventLogger.onEvent(this, "dl.qq");
            // In this package QQ login only shows a dialog telling users to bind a phone number in
            // another product; the OK button does nothing.
            if(getPackageName().equals("com.elveza.android.gubaproj")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setTitle("股吧app暂不支持QQ登录");
                builder.setMessage("若您在示例财经其他产品已使用QQ登录，请至对应产品登" +
                        "录后绑定手机号，使用该手机号在股吧app登录即可。");
                builder.setCancelable(true)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }else {
                loginType="tencent";
                // Logging out before login makes QQ prompt again. The result arrives through
                // BaseUiListener once onActivityResult forwards it to tencent.
                qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
                tencent.logout(this);
                BaseUiListener listener = new BaseUiListener(LoginActivity.this){
                };
                tencent.login(this, "all", listener);
            }

		} else if (view.getId() == R.id.more1_3) {
			// Opens the registration web page in DisclaimerActivity without logging an event.
			setGoBack();
			Intent intent = new Intent();

			intent.setClass(LoginActivity.this, DisclaimerActivity.class);
			intent
					.putExtra("url",
							"http://passport.example/mobileapp/reguser.aspx");
			startActivity(intent);
		} else if (view.getId() == R.id.more1_4) {
			EventLogger.onEvent(this, "dl.mianfei");
			// A stored registerUrl with registerType "web" opens that page in DisclaimerActivity.
			// Otherwise the native RegActivity opens if the network is up, or a "no network" toast
			// shows. The input fields are cleared in every case.
			SharedPreferences sharedPreferences = MyApp.getContext().getSharedPreferences(
					"em_adv", MODE_PRIVATE);
			String registerUrl = sharedPreferences.getString("registerUrl", "");
			String registerType = sharedPreferences.getString("registerType",
					"");
			if (TextUtils.isEmpty(registerUrl)
					|| !TextUtils.equals(registerType, "web")) {
				if (NetworkUtil.isNetworkAvailable()) {
					setGoBack();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("FuncType", funcType);
					intent.putExtras(bundle);
					intent.setClass(LoginActivity.this, RegActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(LoginActivity.this, "没有网络了", Toast.LENGTH_SHORT)
							.show();
				}

			} else {
				setGoBack();
				Intent webIntent = new Intent();
				webIntent.setClass(LoginActivity.this, DisclaimerActivity.class);
				webIntent.putExtra("url", registerUrl);
				startActivity(webIntent);

			}
			accountInput.setText("");
			passwordInput.setText("");
		} else if (view.getId() == R.id.more1_5) {
			loginType="weixin";
			// The app id is registered before any request. The authorization itself finishes
			// outside this screen, and onResume picks up the stored token.
			wxApi = WXAPIFactory.createWXAPI(this, WeiboAppConfig.WEIXIN_APP_ID);
            wxApi.registerApp(WeiboAppConfig.WEIXIN_APP_ID);
            if(!wxApi.isWXAppInstalled()){
                Toast.makeText(LoginActivity.this, "您没有安装微信", Toast.LENGTH_LONG).show();
            }else{
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_for_eastmoney";
                wxApi.sendReq(req);
                Logger.print("isComplete:snsapi_userinfo");
                EventLogger.onEvent(this, "dl.weixin");
            }
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Weibo callback is forwarded only when Weibo is the current login type, while the QQ
		// result is forwarded whenever tencent exists.
		if(loginType.equals("sina")){
			WeiboAuth.authorizeCallback(requestCode, resultCode, data);
		}
		Logger.info("sample", "onActivityResult:" + requestCode
                + ", resultCode:" + resultCode);
        if (tencent != null) {
             if (tencent.onActivityResult (requestCode, resultCode, data) || data == null){
             }
        super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On completion, posts message 0 to show progress. A background thread then acts only on a
     * response with "figureurl": it reads the nickname and openid and downloads the avatar into
     * imageBytes before the third-party login request. Failures are only printed.
     */
    IUiListener uiListener = new IUiListener() {

        @Override
        public void onError(UiError arg0) {
        }

        @Override
        public void onComplete(final Object response) {
            Message msg = new Message();
            msg.obj = response;
            msg.what = 0;
            handler.sendMessage(msg);
            new Thread(){

                @Override
                public void run() {
                    JSONObject json = (JSONObject)response;
                    if(json.has("figureurl")){
                        try {
                            nickName = json.getString("nickname");
                            openId = authParams.get("openid");
                            String logo_url = json.getString("figureurl_qq_2");
                            imageBytes = UpdateTool.download(logo_url);
                            requestThirdPartyLogin("tencent",openId,"",nickName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            }.start();
        }

        @Override
        public void onCancel() {
        }
    };



    /**
     * Message what 0 shows the progress dialog and any other value dismisses it; other code posts
     * here so the dialog is handled on the main thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showProgress("加载中,请稍后");
            } else {
                dismissProgress();
            }

        }
    };


}
