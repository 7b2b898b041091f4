/*
 * Opens the free trial by having the user bind a phone number in a web page shown in a WebView.
 * onCreate builds the page URL in two steps before initWebView loads it: initTitleAndUrl fills the
 * %s slot with a module name chosen by funcType, and buildBindUrl appends the SDK level, app info
 * and the user's PI. The page reports back through the JavaScript interface methods. On success
 * the binding is recorded in preferences; for funcType 22 or 23 a mobile secret is requested first
 * and its 1004 reply leads to goToNextPage, while other types go there at once. PageWebViewClient
 * and the error tip drive setLoadState, which switches between the progress bar and the error tip.
 */
package com.elveza.android.choosestocks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.appinfo.AppInfo;
import com.elveza.android.base.R;
import com.elveza.android.berlin.GuessActivity;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.ActivityLauncher;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.req.MobileSecretRequest;
import com.elveza.android.stocksync.activity.BindAccountActivity;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.json.JsonUtil;
import com.elveza.android.util.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 免费体验2类，通过H5页面绑定手机号开通体验
 */
public class OpenExpeActivityA2 extends HttpListenerActivity implements
        GoBackListener {
    private TitleBar titleBar;
    /**
     * From the FuncType extra, -1 if absent and 0 if there are no extras at all; it picks the
     * module name and title in initTitleAndUrl and the destination in goToNextPage.
     */
    private int funcType; // 功能类型

    /**
     * Holds one %s that initTitleAndUrl fills; buildBindUrl then appends to the formatted result.
     */
    private String bindUrl = "https://account.service.example/mobile/%s/bindphone";// 绑定手机号的H5页面URL

    WebView webView;
    ProgressBar progressBar;
    LinearLayout errorTip;
    /**
     * Set by PageWebViewClient.onReceivedError and cleared when the error tip triggers a reload;
     * while set, a finished page load keeps the error tip showing.
     */
    boolean loadFailed;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            funcType = bundle.getInt("FuncType", -1);
        }
        setContentView(R.layout.activity_openexp_nophnum);
        // Order matters: the %s must be formatted before buildBindUrl appends text, and the URL
        // must be complete before initWebView loads it.
        initTitleAndUrl();
        buildBindUrl();
        initWebView();
        // Without a network the error tip shows at once; tapping it checks again.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            setLoadState(2);
        }
    }

    /**
     * 拼接绑定手机号的url
     */
    @SuppressLint("NewApi")
    private void buildBindUrl() {
        StringBuilder sb = new StringBuilder(bindUrl);
        // Appends /android/, the SDK level, /cft/, the app info and ?pi= with the user's PI; on
        // SDK level 30, for example, the path gains /android/30/cft/ before the app info.
        sb.append("/android/").append(Build.VERSION.SDK_INT).append("/cft/")
                .append(AppInfo.get(AppContext.get()))
                .append("?pi=").append(MyApp.currentUser.getPI());
        bindUrl = sb.toString();
        LogUtil.e("OpenExpeActivityA2", "initBindUrl : " + bindUrl);
    }

    /**
     * 初始化WebView及H5页面失败时显示的提示
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.bind_num_web);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        errorTip = (LinearLayout) findViewById(R.id.error_tip);
        errorTip.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));
        errorTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap first shows progress; with no network it falls back to the error state,
                // after a failed load it clears loadFailed and reloads, and otherwise it only
                // hides both indicators.
                setLoadState(0);
                if(!NetworkUtil.isNetworkAvailable(OpenExpeActivityA2.this)){
                    setLoadState(2);
                    return;
                }
                if(loadFailed) {
                    loadFailed = false;
                    webView.reload();
                } else {
                    setLoadState(1);
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Makes this activity's @JavascriptInterface methods, bindMobSuccessCallback and
        // bindMobFailCallback, callable from the page's JavaScript, which the line above enables.
        webView.addJavascriptInterface(this, "eastmoney");
        // PageWebViewClient keeps the view on this page, cancels on SSL errors and reports load
        // progress back through setLoadState and loadFailed.
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(bindUrl);
    }

    /**
     * Load states used by setLoadState and PageWebViewClient; any other value leaves both views
     * unchanged.
     */
    static final int Loading = 0;
    static final int DataLoaded = 1;
    static final int ShowError = 2;

    /**
     * 设置加载数据、加载完成、出错时的状态
     */
    void setLoadState(final int state) {
        // Posting to the UI thread lets any thread call this; when the caller is already on the UI
        // thread, runOnUiThread runs the change at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case Loading:
                        errorTip.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case DataLoaded:
                        errorTip.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        break;
                    case ShowError:
                        errorTip.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 根据功能类型设置标题和H5页面地址
     */
    private void initTitleAndUrl() {
        titleBar =  findViewById(R.id.TitleBar);
        titleBar.setActivity(this);
        titleBar.setTitleName("免费体验");
        // moni is the fallback module; 22 uses weituo, 21 jingcai, 23 moni, 24 guba and 25 zuhe.
        // Types 21, 23 and 25 also retitle the bar, and 21 and 23 to 25 hide its right button.
        String bindModUrl = "moni";
        if (funcType == 22) {
            bindModUrl = "weituo";
        } else if (funcType == 21) {
            bindModUrl = "jingcai";
            titleBar.setTitleName("绑定手机号");
            titleBar.hideRightButton();
        } else if (funcType == 23) {
            bindModUrl = "moni";
            titleBar.setTitleName("绑定手机号");
            titleBar.hideRightButton();
        } else if (funcType == 24) {
            bindModUrl = "guba";
            titleBar.hideRightButton();
        } else if (funcType == 25) {
            bindModUrl = "zuhe";
            titleBar.setTitleName("绑定手机号");
            titleBar.hideRightButton();
        }
        // Fills the single %s, e.g. funcType 24 puts guba in the path segment before /bindphone.
        bindUrl = String.format(bindUrl,bindModUrl);
        LogUtil.e("OpenExpeActivityA2", "format bind_mod_url : " + bindUrl);
    }

    @Override
    public void setGoBack() {

        Bundle bundle = new Bundle();
        bundle.putBoolean("needClean", true);
        bundle.putString("back2", OpenExpeActivityA2.class.getName());
        ActivityNavigator.saveGoBackInfo(bundle);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void httpCompleted(HttpResponse3 result) {
        if (result != null) {
            // Every non-null result is cast to StringResponse; only request id 1004 is handled.
            StringResponse response = (StringResponse) result;
            short action = (short) response.requestId;
            String text = response.content;
            switch (action) {
                case 1004:// 获取手机认证signature
                    // secret stays empty when rc is non-zero, when data is missing (optString then
                    // returns an empty string) or when parsing throws; an empty secret shows a
                    // retry toast instead of moving on.
                    String secret = "";
                    try {
                        JSONObject inner1 = new JSONObject(text);
                        int rc = JsonUtil.getInt(text, "rc");
                        if (rc == 0) {
                            secret = inner1.optString("data");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!"".equals(secret)) {
                        LogUtil.e("OpenExpeActivityA2", "get mobile secret");
                        // The secret is committed to private preferences under mobile_secret
                        // before goToNextPage runs.
                        Editor e = this.getSharedPreferences("eastmoney",
                                MODE_PRIVATE).edit();
                        e.putString("mobile_secret", secret);
                        e.commit();
                        goToNextPage();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(OpenExpeActivityA2.this,
                                        "体验页面失败，请重试", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // While finishing, every key is reported handled with no action; otherwise back goes
        // through ActivityNavigator and search saves go-back info first.
        if (!isFinishing()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    ActivityNavigator.goBack(this);
                    break;
                case KeyEvent.KEYCODE_SEARCH:
                    setGoBack();
                    Intent intent = new Intent();
                    intent.setClassName(this,"com.elveza.android.gubainfo.activity.GubaSearchActivity");
                    this.startActivity(intent);
                    break;
                default:
                    result = super.onKeyDown(keyCode, event);
                    break;
            }
        }
        return result;
    }

    /**
     * H5绑定手机号成功时回调 <br>
     * 记录绑定手机号成功
     *
     */
    @JavascriptInterface
    public void bindMobSuccessCallback(String phoneNumber) {
        // Called by the page's JavaScript on a thread other than the UI thread.
        LogUtil.e("OpenExpeActivityA2", "bindMobSuccessCallback phoneNumber : " + phoneNumber);
        Editor editor = this.getSharedPreferences("eastmoney",
                Context.MODE_PRIVATE).edit();
        // Records the binding as BindMob yes and bindmobile 1, each written by its own commit
        // call.
        editor.putString("BindMob", "yes");
        editor.commit();
        editor.putString("bindmobile", "1");
        editor.commit();
        // 委托和模拟交易先请求手机认证信息
        if (funcType == 22 || funcType == 23) {
            sendSctMobile(phoneNumber);
        } else {
            goToNextPage();
        }

    }

    /**
     * 调转到各个功能页面
     */
    private void goToNextPage() {

        // Any open instance of this activity known to ActivityNavigator is finished first, before
        // the destination is chosen.
        if(ActivityNavigator.isActivityOpen(OpenExpeActivityA2.class.getName())){
            ActivityNavigator.finishActivity(OpenExpeActivityA2.class.getName());
        }
        // 21 opens GuessActivity and 23 opens VMainActivity by class name, both finishing here; 24
        // goes back to BindAccountActivity, 25 just finishes, and every other type, 22 included,
        // calls ActivityLauncher.launch.
        if (funcType == 21) {
            Intent intent = new Intent();
            intent.setClass(this,
                    GuessActivity.class);
            this.startActivity(intent);
            finish();
        } else if (funcType == 23) {
            Intent intent = new Intent();
            intent.setClassName(this, "com.elveza.android.virtualtrade.activity.VMainActivity");
            this.startActivity(intent);
            finish();
        } else if (funcType == 24) {
            ActivityNavigator.goBackTo(this, BindAccountActivity.class.getName());
        } else if (funcType == 25) {
            finish();
        } else {
            ActivityLauncher.launch(this);
        }
    }

    /**
     * H5绑定手机号失败时回调 <br>
     * 记录绑定手机号失败
     */
    @JavascriptInterface
    public void bindMobFailCallback() {
        // Only records BindMob no; nothing navigates away from the page.
        LogUtil.e("OpenExpeActivityA2", "bindMobFailCallback");
        Editor editor = this.getSharedPreferences("eastmoney",
                Context.MODE_PRIVATE).edit();
        editor.putString("BindMob", "no");
        editor.commit();
    }

    /**
     * 发送手机号以获取手机认证信息
     *
     * @param phoneNumber
     */
    protected void sendSctMobile(String phoneNumber) {
        LogUtil.e("OpenExpeActivityA2", "sendSctMob");
        // httpCompleted's 1004 case stores the secret from the reply and then calls goToNextPage.
        addRequest(MobileSecretRequest.create(phoneNumber));
    }
}
