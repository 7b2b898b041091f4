/*
 * Binds a Sina Weibo account in a WebView. It loads the authorization page, and when the callback
 * URL starts loading it stops that page and exchanges the code query parameter for an access
 * token. It then fetches the screen name and stores both in MyApp.weiboAccount. These HTTP calls
 * run inside handlePageStarted itself.
 */
package com.elveza.android.weibo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.report.ErrorReporter;

public class SinaWeiboOAuthActivity extends WeiboOAuthActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		webView.loadUrl(WeiboApi.sinaAuthUrl);
	}

	@Override
	protected void setupViews()
	{
		super.setupViews();
		titleBar.setTitleName("绑定新浪微博");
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
			String content = "";
			// Without a code, content stays empty, so neither the success branch nor the failure
			// report runs.
			if (code != null)
			{
				content = WeiboHttp.get(WeiboApi.sinaAccessTokenUrl + code, "");
			}
			if (content != null)
			{
				if (content.startsWith("{\"access_token\":"))
				{
					String access_token, uid, screenName;
					// Example: for '{"access_token":"abc",...' the start skips the colon and the
					// opening quote, and the end stops before the quote preceding the first comma,
					// giving abc.
					access_token = content.substring(content.indexOf(":") + 2, content.indexOf(",") - 1);
					uid = extractValue("\"uid\":\"", content, "\"");
					String infoUrl = WeiboApi.buildSinaUserInfoUrl(uid, access_token);
					String resultJson = WeiboHttp.get(infoUrl, null);
					screenName = extractValue("\"screen_name\":\"", resultJson, "\"");
					MyApp.weiboAccount.saveSinaAuth(access_token, 0, screenName);
					finish();
					Toast.makeText(this, "绑定成功", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				// Only a null reply from the token request is reported. A reply of another shape
				// is silently ignored.
				ErrorReporter.getInstance().report(SinaWeiboOAuthActivity.class, "pageStarted", "CFT_WEIBO_BIND_ERR", "type=SINA,username=" + MyApp.weiboAccount.loginName + ",errormsg=SINA绑定失败");
				
				Toast.makeText(this, "绑定失败请再试一次", Toast.LENGTH_LONG).show();
			}
		}
	}
}
