/*
 * Binds a Tencent Weibo account. It loads the authorization page, and when the callback URL starts
 * loading it stops the page and takes code, openid and openkey from the query. It then hands the
 * token exchange to a background thread running TXWeiboOAuthActivity$1, which reports to
 * resultHandler.
 */
package com.elveza.android.weibo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

public class TXWeiboOAuthActivity extends WeiboOAuthActivity
{
	/**
	 * Scratch text written by TXWeiboOAuthActivity$1 while it parses the token reply.
	 */
	String accessToken = "";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		webView.loadUrl(WeiboApi.txAuthUrl);
	}

	@Override
	protected void setupViews()
	{
		super.setupViews();
		titleBar.setTitleName("绑定腾讯微博");
	}

	@Override
	public void handlePageStarted(WebView view, String url, Bitmap favicon)
	{
		if (url.startsWith("http://www.app-callback.example/phone"))
		{
			view.cancelLongPress();
			view.stopLoading();
			Uri uri = Uri.parse(url);
			String code = uri.getQueryParameter("code");
			String openId = uri.getQueryParameter("openid");
			String openKey = uri.getQueryParameter("openkey");
			// With no code, no thread is started and resultHandler gets no message.
			if (code != null)
			{
				Thread thread = new Thread(new TXWeiboOAuthActivity$1(this, code, openId, openKey));
				thread.start();
			}
		}
	}

	Handler resultHandler = new ChicangRegistry(this);
}
