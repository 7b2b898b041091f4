package com.elveza.android.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import com.elveza.android.base.R;
import com.elveza.android.ui.TitleBar;

/**
 * Binds a weibo account in a web page: the subclass loads the platform's authorize page into
 * webView and watches each page start (handlePageStarted) for the redirect to the callback
 * address, which carries the code it trades for a token.
 */
public abstract class WeiboOAuthActivity extends Activity {

	protected WebView webView;
	protected TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_oauth);
		setupViews();
	}

	protected void setupViews() {
		titleBar = (TitleBar) findViewById(R.id.TitleBar);
		titleBar.setActivity(this);
		webView = (WebView) findViewById(R.id.weibo_oauth_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WeiboOAuthActivity$1(this));
	}

	/** Called by the web client before each page loads. */
	public abstract void handlePageStarted(WebView view, String url, Bitmap favicon);

	/**
	 * The text between key and the next end after it in content, e.g. ("\"uid\":\"",
	 * "{\"uid\":\"42\"}", "\"") gives "42"; "" when content is null or holds no key.
	 */
	String extractValue(String key, String content, String end) {
		if (content == null) {
			return "";
		}
		int start = content.indexOf(key);
		if (start < 0) {
			return "";
		}
		start += key.length();
		int stop = content.indexOf(end, start);
		return stop < 0 ? content.substring(start) : content.substring(start, stop);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
		super.onDestroy();
	}
}
