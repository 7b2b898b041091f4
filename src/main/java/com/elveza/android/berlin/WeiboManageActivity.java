/*
 * Lets the user bind or unbind two weibo accounts through one button each. Each button's label
 * carries the binding state: onResume sets it from MyApp.weiboAccountManager, and the click
 * handler reads it back to choose between unbinding through WeiboBindHelper and starting the
 * matching OAuth activity. Back presses go through ActivityNavigator, and setGoBack stores the
 * state it uses.
 */
package com.elveza.android.berlin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.elveza.android.base.R;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.BaseActivity;
import com.elveza.android.weibo.SinaWeiboOAuthActivity;
import com.elveza.android.weibo.TXWeiboOAuthActivity;

public class WeiboManageActivity extends BaseActivity implements GoBackListener {

	private TitleBar titleBar;
	/**
	 * Static, so every instance shares it and code can read it without an instance. onDestroy
	 * resets it to false.
	 */
	public static boolean running = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibomanage);
		initViews();
	}

	/**
	 * The buttons are looked up here, during onCreate, so they already exist when onResume calls
	 * refreshBindButtons.
	 */
	private void initViews() {
		initTitleBar();
		sinaBindButton = (Button) findViewById(R.id.new_tag1);
		txBindButton = (Button) findViewById(R.id.new_tag2);
		sinaBindButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label decides the action. The unbind label set by refreshBindButtons calls
				// unbind(2), and any other label opens the Sina OAuth screen. The Tencent button
				// does the same with unbind(1).
				if (sinaBindButton.getText().equals("取消绑定")) {
					new WeiboBindHelper(WeiboManageActivity.this, WeiboManageActivity.this).unbind(2);
				}else {
					Intent intent = new Intent();
					intent.setClass(WeiboManageActivity.this, SinaWeiboOAuthActivity.class);
					startActivity(intent);
				}
			}
		});
		txBindButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (txBindButton.getText().equals("取消绑定")) {
					new WeiboBindHelper(WeiboManageActivity.this, WeiboManageActivity.this).unbind(1);
				}else {
					Intent intent = new Intent();
					intent.setClass(WeiboManageActivity.this, TXWeiboOAuthActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.TitleBar);
		titleBar.setTitleName("微博账号管理");
		titleBar.setActivity(this);
		titleBar.init();

	}
	
	Button sinaBindButton;
	Button txBindButton;
	
	@Override
	protected void onResume() {
		// Runs on every resume, so a binding changed while the OAuth screen was in front shows up
		// on return.
		refreshBindButtons();
		super.onResume();
	}
	
	final void refreshBindButtons() {
		// The result of getInstance is discarded. The bound state comes from the static
		// weiboAccountManager field.
		MyApp.getInstance();
		if (MyApp.weiboAccountManager.isSinaBound()) {
			sinaBindButton.setText("取消绑定");
		}else {
			sinaBindButton.setText("绑定");
		}
		
		MyApp.getInstance();
		if (MyApp.weiboAccountManager.isTxBound()){
			txBindButton.setText("取消绑定");
		}else {
			txBindButton.setText("绑定");
		}
	}

	@Override
	public void setGoBack() {
		// Hands ActivityNavigator a bundle with needClean set to true and this class's name under
		// back2.
		Bundle bundle = new Bundle();
		bundle.putBoolean("needClean", true);
		bundle.putString("back2", getClass().getName());
		ActivityNavigator.saveBackState(bundle);
	}

	@Override
	protected void onDestroy() {
		running = false;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back goes through ActivityNavigator instead of the default finish, and the key is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityNavigator.goBack(this);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
