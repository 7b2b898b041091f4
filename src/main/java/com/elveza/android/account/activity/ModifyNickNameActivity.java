/*
 * Edits either the nickname or the introduction, picked by the modifyType extra (1 for nickname),
 * with the title and starting text also from the Intent. Save checks the network and finishes at
 * once when nothing changed; otherwise it submits the text and stores the request id in
 * ModifyResultCallback so the answering AccountEvent can be routed back. In nickname mode each
 * onResume also requests user info, whose reply sets the hint under the field. A successful save
 * returns the new value to the caller and closes the screen.
 */
package com.elveza.android.account.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.account.login2.LoginCallback;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.account.R;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.dialog.ProgressAlertDialog;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 修改昵称或简介
 */
public class ModifyNickNameActivity extends BaseActivity {
	private EMTitleBar titleBar;
	// 昵称
	private EditText aliasEdit;
	private TextView aliasHintText;
	// 简介
	private EditText introEdit;
	private TextView remainCountText;

	/**
	 * Lives for the whole screen; each submit overwrites its requestId, and onEventMainThread sets
	 * resultCode before completeAccountLogin calls it.
	 */
	private ModifyResultCallback requestCallback = new ModifyResultCallback();
	/**
	 * Id of the user-info request sent in onResume, used to tell the hint reply apart from a save
	 * reply.
	 */
	private int userInfoRequestId;

	// 区分 昵称和简介 1=昵称，其他=简介
	private int modifyType = 1;
	/**
	 * Made non-null in initViews when an Intent is present; compared with the edited text to skip
	 * a request when nothing changed.
	 */
	private String originalContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_activity_modify_alias_or_intro);
		initViews();
		EventBus.getDefault().register(this);
	}

	private void initViews() {
		// 标题栏
		titleBar = (EMTitleBar) findViewById(R.id.TitleBar);
		// 昵称
		aliasEdit = (EditText) findViewById(R.id.et_alias);
		aliasHintText = (TextView) findViewById(R.id.tv_alias_hint);
		// 简介
		introEdit = (EditText) findViewById(R.id.et_intro);
		remainCountText = (TextView) findViewById(R.id.tv_remain_count);
		// 读取Intent数据
		if (null != getIntent()) {
			titleBar.setTitleText(getIntent().getStringExtra("titleName"));
			modifyType = getIntent().getIntExtra("modifyType", 1);
			originalContent = getIntent().getStringExtra("modifyContent");
			originalContent = originalContent == null ? "" : originalContent;
		}
		// Only one of the two editors and its side text is visible at a time.
		final boolean isAlias = modifyType == 1;
		setEditVisibility(isAlias);
		titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}).setRightText(StringResUtil.getString3(R.string.save)).setRightCtvOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a network only a toast is shown and nothing is sent.
				if (NetworkUtil.isConnectedWithAppContext()) {
					if (modifyType == 1) {
						// The nickname is trimmed and must pass isValidNickname, otherwise the
						// naming rule is shown; an unchanged nickname closes the screen without a
						// request.
						String newAlias = aliasEdit.getText().toString().trim();
						if (AppUtil2.isValidNickname(newAlias)) {
							if (originalContent.equals(newAlias)) {
								ModifyNickNameActivity.this.finish();
							} else {
								submitAlias(newAlias);
								// The button is blocked for 1000 ms after a submit so a quick
								// second tap does not send the request twice.
								ViewClickUtil.disableClickTemporarily(view, 1000);
							}
						} else {
							EMToast.show(StringResUtil.getString3(R.string.nickname_rule));
						}
					} else {
						// The introduction is compared and sent as typed, with no trimming or
						// validation.
						String newIntro = introEdit.getText().toString();
						if (originalContent.equals(newIntro)) {
							ModifyNickNameActivity.this.finish();

						} else {
							submitIntro(newIntro);
							ViewClickUtil.disableClickTemporarily(view, 1000);
						}

					}
				} else {
					EMToast.show(StringResUtil.getString3(R.string.network_error_hint));
				}
			}
		});
		// 设置初始内容
		if (modifyType == 1) {
			aliasEdit.setText(originalContent);
			if (StringUtil.isNotBlank(originalContent)) {
				// Places the cursor after the prefilled text.
				aliasEdit.setSelection(originalContent.length());
			}
		} else {
			introEdit.setText(originalContent);
			if (StringUtil.isNotBlank(originalContent)) {
				introEdit.setSelection(originalContent.length());
			}
			// Runs once for the initial text, then again on every change through the watcher.
			updateRemainCount();
			introEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					updateRemainCount();
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
	}

	private void setEditVisibility(boolean isAlias) {
		// 修改昵称
		aliasEdit.setVisibility(isAlias ? View.VISIBLE : View.GONE);
		aliasHintText.setVisibility(isAlias ? View.VISIBLE : View.GONE);
		// 修改简介
		introEdit.setVisibility(isAlias ? View.GONE : View.VISIBLE);
		remainCountText.setVisibility(isAlias ? View.GONE : View.VISIBLE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Focuses whichever editor is visible and opens the keyboard for it.
		showSoftInput(aliasEdit.getVisibility() == View.GONE ? introEdit : aliasEdit);
		// 只有在修改昵称的时候才需要获取文案提示
		if (modifyType == 1) {
			// 获取昵称修改成功/待审核的文案提示
			userInfoRequestId = AccountLoginApi.getInstance()
					.getUserInfo(AccountManager.info.getCToken(), AccountManager.info.getUToken()).requestId;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any open progress dialog when the screen is destroyed.
		dismissProgress();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Caps the introduction at 100 characters and shows how many remain. A paste reaching 105
	 * characters is cut to the first 100 with the cursor clamped to 100. setText fires the watcher
	 * again, which sees exactly 100 and shows 0 in red; at 37 characters it shows 63 in the skin
	 * colour.
	 */
	private void updateRemainCount() {
		// 在editText中限制字数
		Editable editable = introEdit.getText();
		int len = editable.length();
		if (len > 100) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			String newStr = str.substring(0, 100);
			introEdit.setText(newStr);
			editable = introEdit.getText();

			int newLen = editable.length();
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
		}
		int remainCount = 0;
		// len is the length before any cut, so text of 100 or more always shows 0.
		if (len < 100) {
			remainCount = 100 - len;
			remainCountText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
		} else {
			remainCount = 0;
			remainCountText.setTextColor(Color.RED);
		}
		remainCountText.setText(StringResUtil.getFormattedString(R.string.input_count_hint, remainCount));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}



	/**
	 * 提交进度对话框
	 */
	protected ProgressAlertDialog progressDialog;

	private void submitAlias(final String newAlias) {
		// The dialog appears before the request is sent; the matching reply closes it in
		// onEventMainThread.
		showProgress(StringResUtil.getString3(R.string.submitting_hint));
		requestCallback.requestId = AccountLoginApi.getInstance()
				.updateAlias(AccountManager.info.getCToken(), AccountManager.info.getUToken(), newAlias).requestId;
	}

	/** 提交新简介 */
	private void submitIntro(final String newIntro) {
		showProgress(StringResUtil.getString3(R.string.submitting_hint));
		requestCallback.requestId = AccountLoginApi.getInstance()
				.updateIntroduction(AccountManager.info.getCToken(), AccountManager.info.getUToken(), newIntro).requestId;
	}

	/**
	 * 处理账户请求的结果（昵称文案提示及修改结果）
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AccountEvent event) {

		// An event is checked first against the user-info request, which also needs code 1044, and
		// only then against the pending save.
		if (event == null) return;
		// 获取文案提示
		if (userInfoRequestId == event.getRequestId() && event.getCode() == 1044) {
			if (event.isError()) {
				// 获取信息失败的情况下直接显示默认的文案提示即可
				return;
			}
			JSONObject jsonObj = AccountLoginHelper.parseResponse(event);
			String retCode = AccountLoginHelper.getReturnCode(jsonObj);
			if (AccountLoginHelper.isSuccessCode(retCode)) {
				JSONObject data = AccountLoginHelper.getData(jsonObj);

				String changedStatus = AccountLoginHelper.getStringField(data, "UAliasActed");
				// A UAliasActed value of "1" selects one hint; anything else, including a missing
				// field, selects the other.
				boolean changed = changedStatus != null && changedStatus.equals("1");
				String hint = StringResUtil.getString3(changed ? R.string.modify_alias_hint_login : R.string.modify_alias_hint_no_login);
				aliasHintText.setText(hint);
			}
		} else if (null != requestCallback && requestCallback.requestId == event.getRequestId()) {
			// The dialog is closed before dispatching, so the callback methods never need to close
			// it.
			dismissProgress();
			requestCallback.resultCode = event.getCode();
			AccountLoginHelper.completeAccountLogin(event, requestCallback);
		}

	}

	private class ModifyResultCallback extends LoginCallback {
		/**
		 * Set from the event code just before dispatch and -1 until then; in success() 1024
		 * returns the nickname, any other code the introduction.
		 */
		public int resultCode = -1;

		@Override
		public void dealNetworkError() {
			EMToast.show(StringResUtil.getString3(R.string.network_error_hint), Gravity.CENTER, 0, 0);
		}

		@Override
		public void success() {
			if (resultCode == 1024) {
				// The caller receives the nickname or the intro under its matching extra key.
				ModifyNickNameActivity.this.setResult(RESULT_OK,
						new Intent().putExtra("nickname", AccountManager.info.getNickName()));
			} else {
				ModifyNickNameActivity.this.setResult(RESULT_OK,
						new Intent().putExtra("intro", AccountManager.info.getIntro()));
			}
			ModifyNickNameActivity.this.finish();
			// The toast is shown after finish() so it stays visible over the caller.
			EMToast.show(StringResUtil.getString3(R.string.modify_want_audit_hint), Gravity.CENTER, 0, 0);
		}

		@Override
		public void fail(String msg, String code, String[] params) {

			// A null server message falls back to the generic failure text; the screen stays open
			// for another attempt.
			EMToast.show(msg == null ? StringResUtil.getString3(R.string.modify_fail_hint) : msg, Gravity.CENTER, 0, 0);
		}

	}

	/**
	 * Runs after 100 ms through AppUtil2.postDelayed; any exception is ignored, so a failure only
	 * means the keyboard does not open.
	 */
	public void showSoftInput(final EditText editText) {
		if (null == editText) {
			return;
		}
		AppUtil2.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					editText.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) editText.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.viewClicked(editText);
					inputManager.showSoftInput(editText, 0);
				} catch (Exception ex) {

				}
			}
		}, 100L);
	}

	/**
	 * 弹出提示框
	 * 
	 * @param message
	 */
	private void showProgress(String message) {
		try {
			if (isFinishing()) {
				return;
			}
			// Blank messages and a finishing activity show nothing.
			if (StringUtil.isBlank(message)) {
				return;
			}
			// dismissProgress clears this field, so the first show after each dismissal builds a
			// new dialog.
			if (null == progressDialog) {
				progressDialog = new ProgressAlertDialog(this);
				progressDialog.setStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setTitle(StringResUtil.getString3(R.string.app_name));
				progressDialog.setMessage(message);
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Back dismisses the dialog even though it is not cancelable; returning
						// false leaves the key to normal handling.
						if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
							progressDialog.dismiss();
						}
						return false;
					}
				});
			}
			if (progressDialog.isShowing()) {
				progressDialog.setMessage(message);
			} else {
				progressDialog.show();
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * 关闭提示框
	 */
	private void dismissProgress() {
		try {
			if ((null != progressDialog) && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			progressDialog = null;
		} catch (Exception ex) {

		}

	}
}
