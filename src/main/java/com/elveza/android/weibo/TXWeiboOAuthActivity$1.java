/*
 * Runs on a separate thread started by TXWeiboOAuthActivity. It exchanges the authorization code
 * for tokens, looks up the nickname and saves the account. It then sends the activity's
 * resultHandler message 0 on success, or 1 when the token request returns null. While cutting the
 * form-encoded reply it uses the activity's accessToken field as a scratch buffer.
 */
package com.elveza.android.weibo;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.report.ErrorReporter;

// 用授权码换取凭证并保存腾讯微博账号信息
class TXWeiboOAuthActivity$1
	implements Runnable
{

	public void run()
	{
		activity.accessToken = WeiboHttp.get(WeiboApi.txAccessTokenUrl + code, "");
		if (activity.accessToken != null)
		{
			// A non-null reply without the access_token prefix sends no message at all.
			if (activity.accessToken.startsWith("access_token="))
			{
				String access_token;
				int index1 = activity.accessToken.indexOf("access_token=");
				// Example: 'access_token=A&expires_in=9&refresh_token=R&x=1' becomes
				// 'A&expires_in=...', and the text up to the first '&' gives A; the same cut then
				// yields R. Each token must therefore be followed by another '&' parameter.
				activity.accessToken = activity.accessToken.substring(index1 + "access_token=".length());
				index1 = activity.accessToken.indexOf("&");
				access_token = activity.accessToken.substring(0, index1);
				String refresh_token;
				int index2 = activity.accessToken.indexOf("refresh_token=");
				activity.accessToken = activity.accessToken.substring(index2 + "refresh_token=".length());
				index2 = activity.accessToken.indexOf("&");
				refresh_token = activity.accessToken.substring(0, index2);
				String infoUrl = WeiboApi.buildTxUserInfoUrl(access_token, openId, "111.111.111.111");
				String resultJson = WeiboHttp.get(infoUrl, null);
				String nick = activity.extractValue("nick\":\"", resultJson, "\"");
				MyApp.weiboAccount.saveTxAuth(access_token, refresh_token, openId, openKey, 0, nick);
				activity.resultHandler.sendEmptyMessage(0);
			}
		} 
		else
		{
			ErrorReporter.getInstance().report(TXWeiboOAuthActivity.class, "pageStarted", "CFT_WEIBO_BIND_ERR", "type=TX,username=" + MyApp.weiboAccount.nickName + ",errormsg=TX\u7ED1\u5B9A\u5931\u8D25");
			activity.resultHandler.sendEmptyMessage(1);
		}
	}

	final String code;
	final String openId;
	final String openKey;
	final TXWeiboOAuthActivity activity;

	TXWeiboOAuthActivity$1(TXWeiboOAuthActivity activity, String code, String openId, String openKey)
	{
		this.activity = activity;
		this.code = code;
		this.openId = openId;
		this.openKey = openKey;
	}
}
