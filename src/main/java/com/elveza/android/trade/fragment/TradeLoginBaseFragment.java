/*
 * Base login fragment that connects a TradeLoginPresenter to the verification-code views and the
 * LoginView callbacks. login reads the protected account, password and loginType fields, so they
 * must be set before it is called, and bindViews must run before any verification-code method. The
 * presenter reports back through loginStart, loginSuccess, loginFail, networkException and
 * showVerCode, and each of these moves its UI work onto the main thread. Trade events of type 102
 * carry ad text, which goes through a main-looper Handler to the onAdMessage hook. Several
 * callbacks are empty hooks for subclasses.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.common.presenter.TradeAccountPresenter;
import com.elveza.android.common.presenter.TradeLoginPresenter;
import com.elveza.android.common.view.LoginView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.ui.AuthCodeView;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.event.TradeEvent2;
import com.elveza.service.trade.manager.TradeLocalManager;

/**
 * @des :登陆界面基类
 */

public class TradeLoginBaseFragment extends TradeBaseFragment implements LoginView{

    
    protected AuthCodeView authCodeView;
    protected View  verCodeLayout;
    protected EditTextWithDel verCodeInput;
    
    protected int requestType;
    protected String account;
    protected String password;
    protected int loginType;
    
    
    /**
     * Bound to the main looper, so onAdMessage runs on the UI thread whatever thread the event
     * arrived on; only what 6 is handled, and other codes are dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // 广告消息
                case 6:
                {
                    String content1 = (String) msg.obj;
                    onAdMessage(content1);
                    break;
                }
            }
        }

    };
    
    protected TradeAccountPresenter loginPresenter;
    /**
     * Read from the fragment arguments in onCreate and passed to the presenter constructor.
     */
    boolean postSettingEvent;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            postSettingEvent = bundle.getBoolean("BUNDLE_KEY_POST_SETTING_EVENT");
        }
        // Must follow the argument read, because the presenter receives postSettingEvent only
        // once, at construction; with no arguments it stays false.
        initPresenter();
    }

    private void initPresenter() {
        loginPresenter = new TradeLoginPresenter(this,postSettingEvent);
    }

    public void bindViews(View view){
        verCodeLayout = view.findViewById(R.id.varcodell);
        verCodeInput = (EditTextWithDel) view.findViewById(R.id.validate_code_tv);
        authCodeView = (AuthCodeView) view.findViewById(R.id.validate_code_iamge);
        
        // Hidden first, then refreshVerCode shows it again if the stored password error count has
        // already reached the limit.
        verCodeLayout.setVisibility(View.GONE);
        refreshVerCode();
    }
    
    public void login(){
        // Whitespace is removed from the password only; the account is passed unchanged, and the
        // presenter takes the password before the account.
        loginPresenter.login(TradeUtils.removeWhitespace(password),account,loginType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loginPresenter is set in onCreate, which runs before onDestroy.
        loginPresenter.unregister();
    }

    @Override
    public void onHandleTradeEvent(TradeEvent2 event) {
        TradeLog.logDebug("TradeLogin" , "content1="+event.requestId + ">>>>" + requestType + ">>>>" + event.type);
        switch (event.type){
            // Types 112 and 113 are only logged and cause no UI change.
            case 112:{
                if(!TextUtils.isEmpty(event.msg)) {
                    TradeLog.logDebug("TradeLogin" , "REQUEST_112MESSAGE=" + event.msg);
                }
                break;
            }
            case 113:{
                if(!TextUtils.isEmpty(event.msg)) {
                    TradeLog.logDebug("TradeLogin" , "REQUEST_112MESSAGE=" + event.msg);
                }
                break;
            }
            // 广告消息
            case 102:{
                // Empty ad text is ignored; otherwise the text is queued to the handler as what 6.
                if(!TextUtils.isEmpty(event.msg)) {
                    TradeLog.logDebug("TradeLogin" , "UI_SHOW_AD_MESSAGE=" + event.msg);
                    sendMessage(6, event.msg);
                }
                break;
            }
        }
    }
    
    public void sendMessage(int what,Object msg){
        Message message = new Message();
        message.what = what;
        message.obj = msg;
        handler.sendMessage(message);
    }

    protected void refreshVerCode() {
        showVerCode();
    }

    protected void onAdMessage(String adMessage) {
    }
    
    protected void onVerCodeRequired() {

    }

    @Override
    public void jumpToLoginPage(boolean isLogin) {
        
    }

    @Override
    public void jumpToLoginStreamlinePage(String user) {

    }

    @Override
    public void loginStart() {
        // Presenter callbacks may arrive off the UI thread, so the progress dialog work is posted
        // to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(R.string.loading_progress_text);
            }
        });
    }

    @Override
    public void loginSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
            }
        });
    }

    @Override
    public void loginFail(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions from hiding the dialog or showing the message are printed and
                // swallowed, so the failure path does not crash.
                try {
                    hideProgressDialog();
                    showToastDialog(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    @Override
    public void showToastDialog(String msg) {

    }

    @Override
    public void networkException() {
        // Network errors reuse the failure path with a fixed message, so the progress dialog is
        // hidden as well.
        loginFail(mActivity.getResources().getString(R.string.network_connect_error));
    }

    @Override
    public String getVerCodeText() {
        // Leading and trailing spaces are trimmed; verCodeInput is null until bindViews runs.
        return verCodeInput.getText().toString().trim();
    }

    @Override
    public void showVerCode() {
        
        TradeLog.logDebug(TAG,"showVerCode:"+TradeLocalManager.getTradePasswordErrorTime(mActivity)+">>>>");
        // The count is read again inside the runnable. With 4 stored errors nothing changes; at 5
        // or more the layout shows, the code image resets and onVerCodeRequired lets a subclass
        // react. Below the limit, the layout is not hidden here.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 密码错误达到5次后显示验证码
                if(TradeLocalManager.getTradePasswordErrorTime(mActivity) >= 5) {
                    verCodeLayout.setVisibility(View.VISIBLE);
                    authCodeView.resetVerification();
                    onVerCodeRequired();
                }
            }
        });
    }
    
    @Override
    public void notifyAccountStateChanged() {
        
    }
    
}
