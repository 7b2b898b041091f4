/*
 * Runs the change-password screen for the logged-in user. Submit checks the new password locally
 * and sends the username, old password and new password as one request on channel 2910.
 * httpCompleted reads a one-byte result code from the reply and passes it to resultHandler. On
 * code 0, resultHandler updates MyApp.password and rewrites the encrypted login file.
 */
package com.elveza.android.config;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.elveza.android.base.R;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.network.http.BinaryReader;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.ui.AlertUtil;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.SyncCipher;
import com.elveza.android.util.FileStore;

public class RevisePassword extends HttpListenerActivity {
	NetworkError requestManager;
	EditText oldPassword;
	EditText newPassword;
	EditText confirmPassword;
	/**
	 * msg.arg1 holds the server's result byte. 0 means success; any other value is reported as a
	 * wrong old password.
	 */
	Handler resultHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.arg1) {
			case 0: {
				AlertUtil.showAlert(RevisePassword.this,"温馨提示","修改密码成功,请牢记您修改的新密码");

				// Saves the new password in memory and on disk so later logins use it. The file
				// holds "flag;user;password;", with flag "1" or "0" from MyApp.loginFlag, and is
				// encrypted before writing.
				MyApp.password = newPassword.getText().toString().trim();
				final FileStore fileStore = new FileStore();
				fileStore.setPath(getFileStreamPath("login").getPath());
				final String loginString = (MyApp.loginFlag ? "1"
						: "0") + ";" + MyApp.userName + ";" + MyApp.password + ";";
				final SyncCipher encryptedPrefs = new SyncCipher(
						"KEY_PLACEHOLDER");
				fileStore
						.write(encryptedPrefs.encrypt(loginString), 'o');
				
				oldPassword.setText("");
				newPassword.setText("");
				confirmPassword.setText("");
				
				break;
			}
			default: {
				AlertUtil.showAlert(RevisePassword.this,"温馨提示","您输入的旧密码不正确,请重新输入");
				oldPassword.setText("");
				newPassword.setText("");
				confirmPassword.setText("");
				break;
			}
			}
			super.handleMessage(msg);
		}

	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_password);
		this.requestManager = new NetworkError(this,
				1000);
		initViews();

	}

	public void initViews() {
		final TitleBar titleBar = (TitleBar) this.findViewById(R.id.TitleBar);
		titleBar.setActivity(this);
		titleBar.setTitleName("修改密码");
		titleBar.initStyle();

		final EditText username = (EditText) findViewById(R.id.username);
		username.setText(MyApp.userName);
		final Button submitBtn = (Button) findViewById(R.id.submit);
		final Button reSetBtn = (Button) findViewById(R.id.reset);
		oldPassword = (EditText) findViewById(R.id.oldpass);
		newPassword = (EditText) findViewById(R.id.newpass);
		confirmPassword = (EditText) findViewById(R.id.confirmpass);

		submitBtn.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				// The minimum length of 6 and the match with the confirm field are both checked on
				// trimmed text.
				if (newPassword.getText().toString().trim().length() < 6) {
					AlertUtil.showAlert(RevisePassword.this,"温馨提示","您输入的新密码少于6位,请重新设置新密码");
				} else if (!newPassword.getText().toString().trim().equals(
						confirmPassword.getText().toString().trim())) {
					AlertUtil.showAlert(RevisePassword.this,"温馨提示","您两次输入的新密码不符,请重新输入");
				} else {
					// The fields are sent without trimming. The progress overlay starts after the
					// request has been handed off.
					submitPassword(username.getText().toString(),oldPassword.getText().toString(),newPassword.getText().toString());
					startProgress();
				}
			}
		});

		reSetBtn.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				oldPassword.setText("");
				newPassword.setText("");
				confirmPassword.setText("");
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		if (isFinishing()) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// menu key is consumed
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			ActivityNavigator.goBack(RevisePassword.this);
		} else if ((keyCode == KeyEvent.KEYCODE_SEARCH)) {
			// do nothing
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Builds one NetTask on channel 2910 with three strings in this order: username, old password,
	 * new password. It sends the task inside a CompositeRequest, then marks the task as sent.
	 */
	final void submitPassword(final String username, final String oldPassword, final String newPassword){
		final NetTask netTask = new NetTask(
				2910);
		netTask.writeString(username);
		netTask.writeString(oldPassword);
		netTask.writeString(newPassword);

		final NetTask[] netTasks = { netTask };
		final CompositeRequest request = new CompositeRequest(
				netTasks, 0);
		this.sendRequest(request);
		netTask.markSent();
	}
	
	public void sendRequest(final HttpRequest request) {
		this.requestManager.sendRequest(request);
	}

	/**
	 * Looks only at the package on channel 2910. If that package is absent, the progress stays
	 * open and no message is shown. Otherwise the progress closes before the result is handed to
	 * resultHandler.
	 */
	@Override
	public void httpCompleted(final HttpResponse3 response) {

		final HttpResponse2 res = (HttpResponse2) response;
		final byte[] data = res
				.getPackageBytes(2910);
		if (data != null) {
			final BinaryReader br = new BinaryReader(data);
			final int findFlag = br.readByte();
			final Message msg = new Message();
			msg.arg1 = findFlag;
			closeProgress();
			resultHandler.sendMessage(msg);

		}

	}

	@Override
	public void exception(final Exception e, final NetworkError requestManager) {

	}

	@Override
	public boolean acceptResponse(final HttpRequest request) {
		return true;
	}

	/**
	 * Records this class name under "back2" in ActivityNavigator's go-back extras.
	 */
	@Override
	public void setGoBack() {
		Bundle extra = new Bundle();
		extra.putString("back2", "com.elveza.android.config.RevisePassword");
		ActivityNavigator.setGoBackExtras(extra);




	}

}
