/*
 * Lets the user enter the SMS verification code sent to a phone number so that number can be
 * bound. Intent extras supply funcType and the phone number; the text watcher enables submit,
 * whose click calls verifyCode to queue a bind request. httpCompleted parses each response by
 * request id and posts a Message to resultHandler, which shows alerts and navigates. A 60-second
 * countdown in timerHandler keeps the resend link disabled until it reaches zero, and the link
 * then calls sendSmsCode.
 */
package com.elveza.android.choosestocks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.req.BindMobileRequest;
import com.elveza.android.network.req.SmsCodeRequest;
import com.elveza.android.report.ErrorReporter;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenExpeActivityA22 extends HttpListenerActivity implements GoBackListener{ 
	// 常用变量
    private int activityType;
    /**
     * Read from the FuncType extra, -1 when absent; it picks the destination after a bind and
     * whether httpCompleted re-sends an SMS.
     */
    int funcType;
	/**
	 * Used in the hint text and for the re-send after a bind; the submit and resend-link paths
	 * take the number from MyApp.userInfo instead.
	 */
	String phoneNumber;
	// 界面上的控件
	private TextView funcHint;
	Button submitButton;
	EditText codeEdit;
	TextView timerView;
	/**
	 * Seconds left before a resend is allowed; only timerHandler reads and writes it.
	 */
	int countdown;
	// 标题栏
	private TitleBar titleBar;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		// Without extras, funcType stays 0 and phoneNumber stays null, so the hint shows the text
		// "null".
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			activityType = bundle.getInt("ActivityType");
			funcType = bundle.getInt("FuncType", -1);
			phoneNumber = bundle.getString("phoneNumber");
		}
        setContentView(R.layout.activity_expsms);
        initView(activityType);
        // This must follow initView because each tick writes to timerView; what=60 starts the
        // count at 60.
        this.timerHandler.sendEmptyMessage(60);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }
    
    private void initView(int p_activityType) {
        // 标题栏
        titleBar = (TitleBar) findViewById(R.id.TitleBar);
        titleBar.setActivity(this);
        titleBar.setTitleName("免费体验");
        // 功能提示
        funcHint = (TextView) findViewById(R.id.tv_funchint);
        String msg = "请输入手机" + phoneNumber + "收到的短信验证码";
        funcHint.setText(msg);
        // 提交按钮
        submitButton = (Button) findViewById(R.id.btn_submit_exp);
        submitButton.setOnClickListener(new OpenExpeActivityA22$2(this));
        submitButton.setEnabled(false);
        codeEdit = (EditText) findViewById(R.id.et_phonehint);
        codeEdit.addTextChangedListener(new OpenExpeActivityA22$3(this));
        
        timerView = (TextView) findViewById(R.id.btn_timer);
        timerView.setEnabled(false);
        // A resend disables the link again and restarts the countdown from 60.
        timerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSmsCode(MyApp.userInfo.getPhoneNum());
				timerView.setEnabled(false);
				timerHandler.sendEmptyMessage(60);
			}
		});
    }
    
    /**
     * Shows progress and queues the bind request; the reply arrives in httpCompleted under request
     * id 1001.
     */
    void verifyCode(String phoneNumber, String verifyCode) {
    	startProgress();
    	addRequest(BindMobileRequest.create(phoneNumber, verifyCode));
    }
    
    /**
     * Ticks once a second through delayed messages: what=60 resets the count to 60, and each tick
     * decrements it, so the first tick shows 59. When the count drops below 1, the link is
     * re-enabled and no further tick is scheduled.
     */
    Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 60 表示开始倒计时
			if (msg.what == 60) {
				countdown = 60;
			}
			countdown--;
			if (countdown < 1) {
				timerView.setText("重新发送");
				timerView.setEnabled(true);
			} else {
				timerView.setText(countdown + "秒后重新发送");
				this.sendEmptyMessageDelayed(0, 1000);
			}
		};
	};
    
    Handler resultHandler = new OpenExpeActivityA22$7(this);
    
    /**
     * Builds a cancelable dialog whose only button dismisses it.
     */
    void showAlert(String msg, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

	/**
	 * Registers back-navigation parameters naming this class with needClean set; the search key
	 * calls it before leaving.
	 */
	@Override
	public void setGoBack() {
		Bundle requestParams = new Bundle();
		requestParams.putBoolean("needClean", true);
		requestParams.putString("back2", OpenExpeActivityA22.class.getName());
		ActivityNavigator.setBackParams(requestParams);
	}
	
	protected void sendSmsCode(String mobile) {
		addRequest(SmsCodeRequest.create(mobile));
	}
	
	@Override
	public void httpCompleted(HttpResponse3 response) {
		// A null response returns before closeProgress is reached.
		if (response == null)
			return;
		
		SharedPreferences pref = this.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		// The response is cast to StringResponse, and its requestId chooses the branch.
		StringResponse srp = (StringResponse)response;
		switch(srp.requestId) {
		case 1000: {
			String content = srp.content;
			int rc = JsonUtil.getInt(content, "rc");
			Message msg = Message.obtain();
			msg.what = 1000;
			// Success sets arg1 to 0 so the handler stays silent; failure carries rc and a generic
			// retry text.
			if (rc == 0) {
				msg.arg1 = 0;
			} else {
				msg.arg1 = rc;
				msg.obj = "出错啦，请再试一次!";
			}
			resultHandler.sendMessage(msg);
			break;
		}
		
		case 1001:
			String content = srp.content;
            int rc = JsonUtil.getInt(content, "rc");
            String desc = JsonUtil.getString(content, "desc");
            Message msg = Message.obtain();
            msg.what = 1001;
            // On rc 0, BindMob is set to yes; for funcType 22 or 23 an SMS is re-sent to
            // phoneNumber and the method returns before posting a message or closing progress.
            if (rc == 0) {
                msg.arg1 = 0;
                pref.edit().putString("BindMob", "yes").commit();
                if (funcType == 22 || funcType == 23) {
					sendSmsCode(phoneNumber);
					return;
                }
            } else {
                msg.arg1 = -1;
                // rc -4 with that exact desc gets the already-bound text, and any other failure
                // gets the wrong-code text; both set arg1 to -1 and report the user's phone to
                // ErrorReporter.
                if (rc == -4 && "active error:-31".equals(desc)) {
                	msg.obj = "您输入的手机号已被绑定，请输入其他手机号。";
                        ErrorReporter
                                .getInstance()
	                                .report(OpenExpeActivityA22.class, "httpCompleted",
                                    "CFT_CHSSTOCKS_BIND_MOBILE_ERR",
                                    "手机号已被绑定,手机号=" + MyApp.userInfo.getPhoneNum());
                } else {
                	msg.obj = "您输入的验证码有误，请重新输入。";
                        ErrorReporter
                                .getInstance()
	                                .report(OpenExpeActivityA22.class, "httpCompleted",
                                    "CFT_CHSSTOCKS_BIND_MOBILE_ERR",
                                    "输入的验证码有误,手机号=" + MyApp.userInfo.getPhoneNum());
                }
                pref.edit().putString("BindMob", "no").commit();
            }
            resultHandler.sendMessage(msg);
			break;
		// On rc 0 the data field is saved as mobile_secret, and a success 1001 message is posted,
		// which follows the same navigation as a verified bind.
		case 1004:
			String content2 = srp.content;
			String mobile = "";
			try {
				JSONObject jsonObject = new JSONObject(content2);
	            int rc2 = JsonUtil.getInt(content2, "rc");
	            if (rc2 == 0) {
	            	mobile = jsonObject.getString("data");
	            }
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// mobile stays empty on a nonzero rc, on a parse failure or when data is empty; the
			// dialog is shown through runOnUiThread.
			if ("".equals(mobile)) {
				runOnUiThread(new Runnable() {
					public void run() {
						new AlertDialog.Builder(OpenExpeActivityA22.this)
							.setTitle("温馨提示")
							.setMessage("数据异常，请您稍后重试")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
					}
				});
			} else {
				Message msg2 = Message.obtain();
				msg2.what = 1001;
				pref.edit().putString("mobile_secret", mobile).commit();
				msg2.arg1 = 0;
				resultHandler.sendMessage(msg2);
			}
		}
		this.closeProgress();
	}
	
	/**
	 * Queues a bind request that carries only the phone number.
	 */
	final void bindMobile(String phoneNumber) {
		addRequest(BindMobileRequest.createWithPhone(phoneNumber));
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        // While the activity is finishing, every key is consumed.
        if (this.isFinishing()) {
            return result;
        } else {
            // Back goes through ActivityNavigator instead of the default finish. Search registers
            // back params and opens the search screen by class name. Other keys get default
            // handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
            	ActivityNavigator.goBack(this);
                return result;
            } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                this.setGoBack();
                Intent i = new Intent();
                i.setClassName(OpenExpeActivityA22.this,
                        "com.elveza.android.gubainfo.activity.GubaSearchActivity");
                OpenExpeActivityA22.this.startActivity(i);
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        }
        return result;

    }
}
