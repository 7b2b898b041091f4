/*
 * Shows a disclaimer web page. It loads the url extra when that is an http or https address, and
 * otherwise a fixed default page, with the layout's bottom menu and progress bar hidden. The title
 * bar's left button and the back key both leave through ActivityNavigator, but back first steps
 * through the WebView's own history. onDestroy detaches the WebView from its layout and then
 * destroys it.
 */
package com.elveza.android.berlin;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elveza.android.base.R;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.ui.BottomMenu;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.BaseActivity;

/**
 * 免责声明
 */
public class DisclaimerActivity extends BaseActivity implements GoBackListener {
	WebView webView;
	/**
	 * Used when the url extra is missing, empty or not http/https.
	 */
	private String defaultUrl = "http://disclaimer.example/mob_service.html";
	protected TitleBar titleBar;
	private RelativeLayout webLayout;

	@TargetApi(7)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview);
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		setupTitleBar();
		BottomMenu bottom_menu = (BottomMenu) findViewById(R.id.bottommenu);
		bottom_menu.setVisibility(View.GONE);
		ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
		progress.setVisibility(View.GONE);
		webLayout = (RelativeLayout) findViewById(R.id.webview_layout);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, "eastmoney");
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    // On Lollipop and later, http content inside an https page is blocked.
		    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}


			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {

			}


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Prefixing "" turns a null title into "null", so indexOf cannot throw; returning
				// false lets the WebView load the url itself in every case.
				String ad = "" + view.getTitle();
				if (ad.indexOf("酬宾") != -1 || ad.indexOf("活动") != -1) {
					view.loadUrl(url);
				}
				return false;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
			}
		});
		Intent intent = getIntent();
		
		
		String strUrl = intent.getStringExtra("url");
		if (TextUtils.isEmpty(strUrl) || !isWebUrl(strUrl)) {
			webView.loadUrl(defaultUrl);
		} else {
			webView.loadUrl(strUrl);
		}
		if(intent.getStringExtra("title")!=null){
			titleBar.setTitleName(intent.getStringExtra("title"));
		}
		super.onCreate(savedInstanceState);
	}

	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		/**
		 * webview的解决方法
		 */
		webLayout.removeView(webView);
		// The WebView is removed from webLayout before destroy, so its parent no longer holds the
		// destroyed view.
		webView.removeAllViews();
		webView.destroy();
	}

	/**
	 * titlebar
	 */
	protected void setupTitleBar() {
		titleBar.setActivity(this);
		titleBar.init();
		titleBar.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.goBack(DisclaimerActivity.this);
			}
		});
	}
	
	@Override
	public void setGoBack() {
		Bundle b = new Bundle();
		// getClass().getName() makes a subclass record its own name.
		b.putString("back2", getClass().getName());
		ActivityNavigator.saveGoBack(b);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (webView != null) {
			// Back with history steps back and is consumed; back without history leaves through
			// the navigator and still reaches super; with no webView, any key leaves.
			if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
				webView.goBack();
				return true;
			} else if(keyCode == KeyEvent.KEYCODE_BACK){
				ActivityNavigator.goBack(this);
			}
		}else{
			ActivityNavigator.goBack(this);
		}
		return super.onKeyDown(keyCode, msg);
	}

	
}
