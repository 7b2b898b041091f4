/*
 * Connects the account H5 pages to their hosting activity and reloads failing pages from a
 * rewritten address. The bridge methods come from IWebAccountH5Methods, whose class is handed to
 * the base constructor. Registration and password change return the JS string as "apiContext" in
 * an OK result and close the activity. When a load error or an error-like title arrives while the
 * network is up, redirectIfNeeded loads the address from PassportDynConfigManager and records it
 * in lastRedirectUrl. doUpdateVisitedHistory clears the WebView history once that address is
 * visited.
 */
package com.elveza.android.account.h5;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.elveza.android.deeplink.DeepLinkHandler;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.passport.PassportDynConfigManager;

public class WebAccountPresenter extends BaseJsBridge implements IWebAccountH5Methods {
	private final String TAG = "AccountWebPresenter";
	/**
	 * Holds one pending rewritten address at a time; redirectIfNeeded sets it and
	 * doUpdateVisitedHistory resets it to null once the WebView records that exact address.
	 */
	private String lastRedirectUrl;

	public WebAccountPresenter(H5ViewActions viewHandler) {
		super(viewHandler, IWebAccountH5Methods.class);
	}

	@Override
	public void xregsuccess(String str) {
		Logger2.log(TAG, "xregsuccess  str:" + str);
		Activity activity = mH5WebView.getRootActivity();
		Intent intent = new Intent();
		intent.putExtra("apiContext", str);
		// Only registration adds BACK_TO_FLAG = 1, so the caller's result handler can tell the two
		// outcomes apart.
		intent.putExtra("BACK_TO_FLAG", 1);
		activity.setResult(Activity.RESULT_OK, intent);
		mH5WebView.closeActivity();
	}

	@Override
	public void modifyPWDsuccess(String str) {
		Logger2.log(TAG, "modifyPWDsuccess  str:" + str);
		Activity activity = mH5WebView.getRootActivity();
		Intent intent = new Intent();
		intent.putExtra("apiContext", str);
		activity.setResult(Activity.RESULT_OK, intent);
		mH5WebView.closeActivity();
	}

	@Override
	public void setDirectArriveFlag(String str) {
		DeepLinkHandler.initSession();
	}

	@Override
	public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (view == null) {
			return false;
		}
		// With no connection a rewritten address would fail too, so false is returned without
		// trying one.
		if (!NetworkUtil.isConnectedWithAppContext()) {
			return false;
		}
		return redirectIfNeeded(view, failingUrl);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (view == null) {
			return;
		}
		if (StringUtil.isBlank(title)) {
			return;
		}
		if (!NetworkUtil.isConnectedWithAppContext()) {
			return;
		}
		// 标题显示为错误页时尝试改用替换后的地址
		if (title.contains("404") || (title.contains("50") && title.contains("错误"))) {
			// For example "404 Not Found" and "502 错误" both match, while "500" alone does not,
			// since it lacks "错误".
			redirectIfNeeded(view, view.getUrl());
		}
	}

	@Override
	public boolean doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
		// Clearing only on an exact match means the failed page is dropped from history once the
		// rewritten page is committed; other history updates leave the pending address in place.
		if (StringUtil.isNotBlank(lastRedirectUrl) && url != null && lastRedirectUrl.equals(url)) {
			lastRedirectUrl = null;
			view.clearHistory();
		}
		return true;
	}

	private boolean redirectIfNeeded(WebView view, String url) {
		String newUrl = PassportDynConfigManager.getInstance().rewriteUrl(url);
		// A blank or unchanged result means no rewrite exists, and false lets the caller keep its
		// normal error handling; url must be non-null whenever newUrl is non-blank.
		if (!StringUtil.isBlank(newUrl) && !url.equals(newUrl)) {
			lastRedirectUrl = newUrl;
			// The failed page finishes hidden, without the error layout; the next page start shows
			// the view again.
			webH5JSPresenter.setErrorLayoutEnabled(false);
			webH5JSPresenter.setErrorVisibility(4); // View.INVISIBLE
			view.loadUrl(newUrl);
			return true;
		}
		return false;
	}
}
