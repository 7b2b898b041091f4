/*
 * Edits either the user's nickname or intro, chosen by the modifytype extra: 1 shows the nickname
 * field, any other value shows the intro field with a live remaining-character counter. The save
 * listener checks the input and calls sendModify, which shows a progress toast and queues a
 * request carrying the URL-encoded text and the stored pi token. httpCompleted reads the reply: a
 * JSON body replaces pi, updates MyApp.userInfo, returns the new value as the result and goes
 * back, while a non-JSON body is read as an error code and mapped to a message.
 */
package com.elveza.android.stocksync.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.R;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 * 
 */
public class ModifyNickNameActivity extends HttpListenerActivity {

	/**
	 * Read by the save listener; visible only when modifyType is 1.
	 */
	EditText nicknameInput;
	EditText introInput;
	private TextView remainCountView;
	private final static int MAX_INTRO = 100;

	private TitleBar titleBar;
	/**
	 * 1 edits the nickname and any other value edits the intro; requests use the intro name for
	 * every value but 1, while httpCompleted handles only 1 and 2.
	 */
	int modifyType = 1;
	/**
	 * The save listener compares against this so an unchanged nickname goes back without sending a
	 * request.
	 */
	String originalNickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_nickname);
		initViews();
	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.TitleBar);
		titleBar.setActivity(this);
		titleBar.init();
		nicknameInput = (EditText) findViewById(R.id.nickname);
		introInput = (EditText) findViewById(R.id.introname);
		remainCountView = (TextView) findViewById(R.id.remain_count);
		Intent intent = getIntent();
		if (intent != null) {
			titleBar.setTitleName(intent.getStringExtra("titleName"));
			// Falls back to 1, the nickname mode, when the extra is absent.
			modifyType = intent.getIntExtra("modifytype", 1);
			if (modifyType == 1) {
				originalNickname = intent.getStringExtra("nickname");
				nicknameInput.setText(originalNickname);
				if (!TextUtils.isEmpty(originalNickname)) {
					// Puts the cursor after the existing text; skipped when the value is null or
					// empty.
					nicknameInput.setSelection(originalNickname.length());
				}
				findViewById(R.id.input_layout2).setVisibility(View.GONE);
			} else {
				// Intro mode reuses the nickname extra as its starting text.
				introInput.setText(intent.getStringExtra("nickname"));
				if (!TextUtils.isEmpty(intent.getStringExtra("nickname"))) {
					introInput.setSelection(intent.getStringExtra("nickname")
							.length());
				}
				// Sets the counter for the starting text before the watcher is attached.
				updateRemainCount();
				introInput.addTextChangedListener(new ModifyNickNameActivity$1(this));
				findViewById(R.id.input_layout1).setVisibility(View.GONE);
			}
		}

		titleBar.setSecondToRightButtonVisibility(View.VISIBLE);
		titleBar.setSecondToRightButton(0, "保存", 0);

		// This listener validates the input and calls sendModify.
		titleBar.setSecondToRightButtonListener(new ModifyNickNameActivity$2(this));

	}

	/**
	 * Caps the intro at MAX_INTRO characters and refreshes the counter. Example: pasting up to 105
	 * characters cuts the text to its first 100, clamps a cursor at 105 to 100, and shows 0 in
	 * red; 37 characters shows 63 in grey.
	 */
	final void updateRemainCount() {
		Editable editable = introInput.getText();
		int len = editable.length();
		if (len > MAX_INTRO) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			String newStr = str.substring(0, MAX_INTRO);
			introInput.setText(newStr);
			editable = introInput.getText();
			int newLen = editable.length();
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
		}
		// len holds the length before truncation, so exactly 100 also lands in the red zero
		// branch.
		if (len < 100) {
			remainCountView.setText("还可输入" + String.valueOf(100 - len) + "字");
			remainCountView.setTextColor(0xffb4b4b4);
		} else {
			remainCountView.setTextColor(Color.RED);
			remainCountView.setText("还可输入" + String.valueOf(0) + "字");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs goBack and still passes the event on to the superclass handler.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			ActivityNavigator.goBack(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	final void sendModify(String str) {
		if (!NetworkUtil.isNetworkAvailable()) {
			showError("修改失败，请检查网络是否正常");
		} else {
			showProgress("正在提交，请稍候...");

			SharedPreferences pfs = getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
			// Empty string when no token is stored yet; httpCompleted overwrites it after each
			// JSON reply.
			String pi = pfs.getString("pi", "");
			String url = "";
			try {
				// The mode picks both the op value and the parameter name; URLEncoder uses form
				// encoding, so "a b" is sent as "a+b".
				url = "https://passport.finance.example/mobileapp/mobile.aspx?op=set"
						+ (modifyType == 1 ? "nickname" : "intro") + "&"
						+ (modifyType == 1 ? "nickname" : "intro") + "=" + URLEncoder.encode(str, "UTF-8") + "&pi=" + pi;
				// The reply arrives in httpCompleted, or a failure in exception.
				addRequest(new NetworkRequest(url));
			} catch (UnsupportedEncodingException e) {
			}
		}
	}

	@Override
	public void exception(Exception e, NetworkError networkError) {
		// Any request failure shows the same message as the offline check.
		showError("修改失败，请检查网络是否正常");
	}

	/**
	 * Messages are posted through runOnUiThread, so showError and showProgress can be called from
	 * any thread.
	 */
	private void showMessage(final String msg, final int length) {
		runOnUiThread(new ModifyNickNameActivity$3(this, msg, length));
	}

	final void showError(String msg) {
		showMessage(msg, Toast.LENGTH_LONG);
	}

	private void showProgress(String msg) {
		showMessage(msg, Toast.LENGTH_SHORT);
	}

	@Override
	public void httpCompleted(HttpResponse3 response) {
		if (response instanceof StringResponse) {
			StringResponse sResp = (StringResponse) response;
			// the body carries the login token "pi", so it is not logged
			Logger.debug("content received");
			try {
				// A non-JSON body throws here and moves control to the error-code branch below.
				JSONObject json = new JSONObject(sResp.body);
				SharedPreferences pfs = getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
				// pi is stored before the mode fields are read, so a JSON reply missing the
				// nickname or intro key still replaces the token before falling into the error
				// branch.
				pfs.edit().putString("pi", json.getString("pi")).commit();
				String nickName;
				String intro;

				// A modifyType other than 1 or 2 matches no case, so only the success toast runs.
				switch (modifyType) {
				case 1:
					nickName = json.getString("nickname");
					setResult(Activity.RESULT_OK, new Intent().putExtra(
							"nickname", nickName));
					MyApp.userInfo.setNickName(nickName);
					ActivityNavigator.goBack(this);
					break;
				case 2:
					intro = json.getString("intro");
					setResult(Activity.RESULT_OK, new Intent().putExtra(
							"intro", intro));
					MyApp.userInfo.setIntro(intro);
					ActivityNavigator.goBack(this);
					break;
				}

				runOnUiThread(new ModifyNickNameActivity$4(this));

			} catch (JSONException e) {// 返回值非json
				Logger.error(new StringBuilder().append("error code:").append(sResp.body).toString());
				
				String errorMsg = "";
				// Each mode starts from a generic fallback message that a known code replaces.
				// Example: a nickname reply of "-33" gives the already-exists message, while a
				// JSON body without the nickname key matches no code and keeps the fallback.
				switch (modifyType) {
				case 1:// 昵称error code
					errorMsg = "修改个人昵称失败，系统繁忙，请稍后重试。";
					if (sResp.body.equals("-31")) {
						errorMsg = "加V用户不能修改昵称";
					} else if (sResp.body.equals("-30")) {
						errorMsg = "登录信息已过期,请重新登录";
					} else if (sResp.body.equals("-33")) {
						errorMsg = "此昵称已存在";
					} else if (sResp.body.equals("-32")) {
						errorMsg = "昵称只能是3-16个字符";
					}
					break;
				case 2:// 简介error code
					errorMsg = "修改个人简介失败，系统繁忙，请稍后重试。";
					if (sResp.body.equals("-40")) {
						errorMsg = "加V用户不能修改简介";
					} else if (sResp.body.equals("-39")) {
						errorMsg = "登录信息已过期,请重新登录";
					} else if (sResp.body.equals("-41")) {
						errorMsg = "请输入200以内字符(汉字、中英文字母、数字均可)";
					}
					break;
				}

				runOnUiThread(new ModifyNickNameActivity$5(this, errorMsg));

			}
		}
	}
}
