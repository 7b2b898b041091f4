/*
 * Offers login or registration at the start of the free-trial flow. It reads funcType from the
 * intent extras, chooses the hint text from it, and passes it on to LoginActivity or RegActivity
 * so the chosen flow can continue. Both button listeners call setGoBack before launching, so
 * ActivityNavigator can return here. Back and search keys go through ActivityNavigator, as in the
 * code-entry screen.
 */
package com.elveza.android.choosestocks;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.stocksync.activity.LoginActivity;
import com.elveza.android.ui.TitleBar;

public class OpenExpeActivityA3 extends HttpListenerActivity implements GoBackListener{ 
	private Button registerButton;
	private Button loginButton;
	int funcType;
	private int activityType;
	private TextView funcHint;
	// 标题栏
			private TitleBar titleBar;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			activityType = bundle.getInt("ActivityType");
			// Missing FuncType gives -1; with no extras at all, funcType stays 0.
			funcType = bundle.getInt("FuncType", -1);
		}
        setContentView(R.layout.activity_openexp_nologin);
        initView(activityType);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }
    
    private void initView(int p_activityType) {
    	// 标题栏
        titleBar = (TitleBar) findViewById(R.id.TitleBar);
        titleBar.setActivity(this);
        titleBar.setTitleName("");
        titleBar.hideRightButton();
        // One Intent and Bundle are made per initView and shared by both listeners, so extras from
        // an earlier click stay in the bundle.
        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		// Clickable is cleared and restored within this same call.
        		v.setClickable(false);
        		OpenExpeActivityA3.this.setGoBack();
        		intent.setClass(OpenExpeActivityA3.this, LoginActivity.class);
        		bundle.putBoolean("FromOpenExpeActivity", true);
        		bundle.putInt("FuncType", funcType);
        		intent.putExtras(bundle);
        		OpenExpeActivityA3.this.startActivity(intent);
        		v.setClickable(true);
        	}
        });
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(new OpenExpeActivityA3$2(this, intent, bundle));
        // 功能提示
        funcHint = (TextView) findViewById(R.id.tv_funchint);
        // funcType 22 and 23 get their own hint strings; every other value, including -1 and 0,
        // uses func_text_1.
        if (funcType == 22)
        	funcHint.setText(Html.fromHtml(getString(R.string.func_text_2)));
        else if (funcType == 23)
        	funcHint.setText(Html.fromHtml(getString(R.string.func_text_4)));
        else
        	funcHint.setText(Html.fromHtml(getString(R.string.func_text_1)));
    }

	/**
	 * Names this class as the back target with needClean set, before launching login, registration
	 * or search.
	 */
	@Override
	public void setGoBack() {
		Bundle requestParams = new Bundle();
		requestParams.putBoolean("needClean", true);
		requestParams.putString("back2", OpenExpeActivityA3.class.getName());
		ActivityNavigator.setBackParams(requestParams);
	}
	
	/**
	 * This screen queues no requests, so responses are ignored.
	 */
	@Override
	public void httpCompleted(HttpResponse3 response) {
		
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        // While finishing, keys are consumed. Back goes through ActivityNavigator, search
        // registers back params and opens the search screen, and other keys get default handling.
        if (this.isFinishing()) {
            return result;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
            	ActivityNavigator.goBack(this);
                return result;
            } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                this.setGoBack();
                Intent i = new Intent();
                i.setClassName(OpenExpeActivityA3.this,
                        "com.elveza.android.gubainfo.activity.GubaSearchActivity");
                OpenExpeActivityA3.this.startActivity(i);
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        }
        return result;

    }
}
