/*
 * Shows a disclaimer read from a bundled asset, an agree checkbox, a confirm button, and a rules
 * line with a link that opens the trading rules page in DisclaimerActivity. The checkbox toggles
 * the confirm button's background, focus and clickability, and it starts checked. When no mobile
 * secret is stored, confirming opens an H5 pre-info screen with the trade URL. Otherwise it
 * launches trading through ActivityLauncher and clears the navigation stack. Both confirm paths
 * finish this activity.
 */
package com.elveza.android.tel_to_security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elveza.android.berlin.ActivityLauncher;
import com.elveza.android.berlin.DisclaimerActivity;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.stocksync.account.TradeSettings;
import com.elveza.android.trade.R;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.BaseActivity;
import com.elveza.android.util.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class StatementActivity extends BaseActivity implements GoBackListener {
	private TextView contentView;
	private String imageUrl = "file:///android_assets/a1.png";
	private String statementFileName = "statement.txt";
	private TextView rulesView;
	CheckBox agreeCheckBox;
	Button confirmButton;
	private TitleBar titleBar;
	private String statementText = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_statement);
		this.initViews();
	}

	public void initViews() {
		titleBar = (TitleBar) findViewById(R.id.tradeTitleBar);
		rulesView = (TextView) findViewById(R.id.statement_rules);
		contentView = (TextView) findViewById(R.id.trade_statement_tv);
		confirmButton = (Button) findViewById(R.id.trade_statement_confirm);
		agreeCheckBox = (CheckBox) findViewById(R.id.trade_confirmToggleButton);
		// Starts unclickable; from here on, only the checkbox listener below changes its state.
		confirmButton.setClickable(false);

		TitleBarHelper.setup(titleBar, this, "免责声明");
		// The tab is prepended, so the length includes it. For example, 20 characters of rules
		// text give a length of 21 and a span from 17 to 21.
		String user_rule = "\t";
		user_rule += rulesView.getText().toString();
		LogUtil.log("dev", user_rule);
		int endcolor = user_rule.length();
		int statecolor = endcolor - 4;
		LogUtil.log("dev", endcolor + " ---" + statecolor);
		SpannableString msp = new SpannableString(user_rule);

		// the last four characters link to the trading rules page
		msp.setSpan(new ClickableSpan() {
			// Records this activity as the back target before opening the rules page.
			public void onClick(View widget) {
				EventLogger.logEvent(StatementActivity.this, "jiaoyi.mianze.detail");
				setGoBack();
				Intent i = new Intent();
				i.putExtra("url", "http://static.example/sj/android/jiaoyiguize.html");
				i.setClass(StatementActivity.this, DisclaimerActivity.class);
				startActivity(i);
			}
		}, statecolor, endcolor, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		rulesView.setText(msp);
		rulesView.setMovementMethod(LinkMovementMethod.getInstance());

		contentView.setText(loadStatement(statementFileName));
		contentView.setTextSize(15);

		contentView.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		agreeCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isCheck) {
						if (isCheck) {
							EventLogger.logEvent(StatementActivity.this, "jiaoyi.mianze.tick");
							confirmButton
									.setBackgroundResource(R.drawable.yes_b_41);
							confirmButton.setFocusable(true);
							confirmButton.setClickable(true);
						} else {
							confirmButton.setFocusable(false);
							confirmButton
									.setBackgroundResource(R.drawable.yes_g_41);
							confirmButton.setClickable(false);
						}
					}
				});
		// Set after the listener is registered. If the box was unchecked, this change fires the
		// listener, which enables the button with the yes_b_41 background.
		agreeCheckBox.setChecked(true);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (agreeCheckBox.isChecked()) {
					// isExist is true when no mobile secret is stored, which sends the user to the
					// H5 pre-info screen.
					boolean isExist = TextUtils.isEmpty(TradeSettings.getMobileSecret(StatementActivity.this));
					if (isExist) {
						Intent i = new Intent();
						i.putExtra("url", TradeSettings.getTradeUrl(StatementActivity.this));
						i.setClassName(StatementActivity.this, "com.elveza.android.berlin.h5trade.H5TradePreInfoActivity");
						startActivity(i);
						finish();
					} else {
						EventLogger.logEvent(StatementActivity.this, "jiaoyi.mianze.btn.sure");
						ActivityLauncher.launchTrade(StatementActivity.this);
						// The stack is cleared after launching trade, so back navigation does not
						// return to the screens that led here.
						ActivityNavigator.clearStack();
						finish();
					}
				}
			}
		});
	}

	/**
	 * Reads the asset into a buffer sized by available() and decodes it as GB2312. On IOException
	 * it prints the trace and returns statementText unchanged, which is null on the first call.
	 */
	private String loadStatement(String msg) {
		InputStream is = null;
		try {
			is = getResources().getAssets().open(statementFileName);
			int len = is.available();
			byte[] buff = new byte[len];
			is.read(buff);
			statementText = EncodingUtils.getString(buff, "GB2312");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the stream whether or not the read succeeded.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return statementText;
	}

	@Override
	public void setGoBack() {
		// Same back2 key used by BrokerConfigActivity.setGoBack, here with this class name.
		Bundle go = new Bundle();
		go.putString("back2", StatementActivity.class.getName());
		ActivityNavigator.pushBackState(go);

	}
}
