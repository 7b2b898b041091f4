/*
 * A debug screen that shows six account values held in AccountManager.info and lets each one be
 * overwritten by hand. onResume reloads every label from the account info, so values changed
 * elsewhere appear when the screen returns. Each apply button works only while a user is logged
 * in. It writes the trimmed input first to the in-memory account info, then to its label, then to
 * a private preferences file.
 */
package com.elveza.android.account.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.account.R;
import com.elveza.android.util.AppContextHolder;

/**
 * 测试界面，可以修改token等值
 */
public class LoginTestActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Each account value has a label for the current value, an edit box for the new one and a
	 * button that applies it; initViews wires the six triples.
	 */
	TextView accountText;
	EditText accountEdit;
	Button accountButton;
	TextView piText;
	EditText piEdit;
	Button piButton;
	TextView ctokenText;
	EditText ctokenEdit;
	Button ctokenButton;
	TextView utokenText;
	EditText utokenEdit;
	Button utokenButton;
	TextView c1Text;
	EditText c1Edit;
	Button c1Button;
	TextView c2Text;
	EditText c2Edit;
	Button c2Button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_activity_test_login);

		initViews();
	}

	private void initViews() {

		accountText = (TextView) findViewById(R.id.account_txt);
		accountEdit = (EditText) findViewById(R.id.account_edt);
		accountButton = (Button) findViewById(R.id.account_btn);
		piText = (TextView) findViewById(R.id.pi_txt);
		piEdit = (EditText) findViewById(R.id.pi_edt);
		piButton = (Button) findViewById(R.id.pi_btn);
		ctokenText = (TextView) findViewById(R.id.ctoken_txt);
		ctokenEdit = (EditText) findViewById(R.id.ctoken_edt);
		ctokenButton = (Button) findViewById(R.id.ctoken_btn);
		utokenText = (TextView) findViewById(R.id.utoken_txt);
		utokenEdit = (EditText) findViewById(R.id.utoken_edt);
		utokenButton = (Button) findViewById(R.id.utoken_btn);
		c1Text = (TextView) findViewById(R.id.c1_txt);
		c1Edit = (EditText) findViewById(R.id.c1_edt);
		c1Button = (Button) findViewById(R.id.c1_btn);
		c2Text = (TextView) findViewById(R.id.c2_txt);
		c2Edit = (EditText) findViewById(R.id.c2_edt);
		c2Button = (Button) findViewById(R.id.c2_btn);

		accountButton.setOnClickListener(this);
		piButton.setOnClickListener(this);
		ctokenButton.setOnClickListener(this);
		utokenButton.setOnClickListener(this);
		c1Button.setOnClickListener(this);
		c2Button.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate keeps the labels current every time the screen
		// comes back to the foreground.
		refreshTokens();
	}

	private void refreshTokens() {
		String account = AccountManager.info.getUserName();
		accountText.setText(account);
		String pi = AccountManager.info.getPI();
		piText.setText(pi);
		String ctoken = AccountManager.info.getCToken();
		ctokenText.setText(ctoken);
		String utoken = AccountManager.info.getUToken();
		utokenText.setText(utoken);
		String c1 = AccountManager.info.getC1();
		c1Text.setText(c1);
		String c2 = AccountManager.info.getC2();
		c2Text.setText(c2);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 当前未登录，不能进行操作
		if (!AccountManager.isLoggedIn()) {
			return;
		}
		// 更新字段
		SharedPreferences sharePrefer = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		if (id == R.id.account_btn) {
			String oldAccount = AccountManager.info.getUserName();
			// A null current value counts as empty, so an empty input leaves it alone, while any
			// other difference is applied, including clearing a value by submitting blank text.
			if (null == oldAccount) oldAccount = "";
			String newAccount = accountEdit.getText().toString().trim();
			if (!oldAccount.equals(newAccount)) { // 有变化才更新
				AccountManager.info.setUserName(newAccount);
				accountText.setText(newAccount);
				// The saved value is read back from the account info rather than from the input,
				// and stored under the key PassUsrName.
				sharePrefer.edit().putString("PassUsrName", AccountManager.info.getUserName()).commit();
			}
		} else if (id == R.id.pi_btn) {
			// The PI, token, C1 and C2 branches repeat the same compare, set, label and save steps
			// under the keys pi, cToken, uToken, c1 and c2.
			String oldPi = AccountManager.info.getPI();
			if (null == oldPi) oldPi = "";
			String newPi = piEdit.getText().toString().trim();
			if (!oldPi.equals(newPi)) { // 有变化才更新
				AccountManager.info.setPI(newPi);
				piText.setText(newPi);
				sharePrefer.edit().putString("pi", AccountManager.info.getPI()).commit();
			}
		} else if (id == R.id.ctoken_btn) {
			String oldCToken = AccountManager.info.getCToken();
			if (null == oldCToken) oldCToken = "";
			String newCToken = ctokenEdit.getText().toString().trim();
			if (!oldCToken.equals(newCToken)) { // 有变化才更新
				AccountManager.info.setCToken(newCToken);
				ctokenText.setText(newCToken);
				sharePrefer.edit().putString("cToken", AccountManager.info.getCToken()).commit();
			}
		} else if (id == R.id.utoken_btn) {
			String oldUToken = AccountManager.info.getUToken();
			if (null == oldUToken) oldUToken = "";
			String newUToken = utokenEdit.getText().toString().trim();
			if (!oldUToken.equals(newUToken)) { // 有变化才更新
				AccountManager.info.setUToken(newUToken);
				utokenText.setText(newUToken);
				sharePrefer.edit().putString("uToken", AccountManager.info.getUToken()).commit();
			}
		} else if (id == R.id.c1_btn) {
			String oldC1 = AccountManager.info.getC1();
			if (null == oldC1) oldC1 = "";
			String newC1 = c1Edit.getText().toString().trim();
			if (!oldC1.equals(newC1)) { // 有变化才更新
				AccountManager.info.setC1(newC1);
				c1Text.setText(newC1);
				sharePrefer.edit().putString("c1", AccountManager.info.getC1()).commit();
			}
		} else if (id == R.id.c2_btn) {
			String oldC2 = AccountManager.info.getC2();
			if (null == oldC2) oldC2 = "";
			String newC2 = c2Edit.getText().toString().trim();
			if (!oldC2.equals(newC2)) { // 有变化才更新
				AccountManager.info.setC2(newC2);
				c2Text.setText(newC2);
				sharePrefer.edit().putString("c2", AccountManager.info.getC2()).commit();
			}
		}
	}
}
