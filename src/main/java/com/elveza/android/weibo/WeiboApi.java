package com.elveza.android.weibo;

import com.vellebex.android.socialsdk.SocialConfig;

/**
 * Addresses of the Sina and Tencent weibo OAuth pages and APIs that the bind screens use. The
 * hosts come from the system properties weibo.sina.host and weibo.tx.host (default: this
 * machine); the app keys are the social SDK's.
 */
final class WeiboApi {

	/** The redirect address the bind screens watch for: it carries the authorization code. */
	static final String CALLBACK_URL = "http://www.app-callback.example/phone";

	static final String SINA_HOST = System.getProperty("weibo.sina.host", "http://localhost");
	static final String TX_HOST = System.getProperty("weibo.tx.host", "http://localhost");

	/** Sina's authorize page (mobile display); it redirects to CALLBACK_URL with ?code=. */
	static final String sinaAuthUrl = SINA_HOST + "/oauth2/authorize?client_id=" + SocialConfig.weiboAppKey
			+ "&response_type=code&display=mobile&redirect_uri=" + CALLBACK_URL;

	/** Trades a code (appended) for Sina's {"access_token":..,"uid":..} reply. */
	static final String sinaAccessTokenUrl = SINA_HOST + "/oauth2/access_token?client_id=" + SocialConfig.weiboAppKey
			+ "&grant_type=authorization_code&redirect_uri=" + CALLBACK_URL + "&code=";

	/** Tencent's authorize page; it redirects to CALLBACK_URL with code, openid and openkey. */
	static final String txAuthUrl = TX_HOST + "/cgi-bin/oauth2/authorize?client_id=" + SocialConfig.qqAppId
			+ "&response_type=code&wap=2&redirect_uri=" + CALLBACK_URL;

	/** Trades a code (appended) for Tencent's "access_token=..&refresh_token=..&.." reply. */
	static final String txAccessTokenUrl = TX_HOST + "/cgi-bin/oauth2/access_token?client_id=" + SocialConfig.qqAppId
			+ "&grant_type=authorization_code&redirect_uri=" + CALLBACK_URL + "&code=";

	private WeiboApi() {
	}

	/** Sina's users/show for uid: the reply holds "screen_name". */
	static String buildSinaUserInfoUrl(String uid, String accessToken) {
		return SINA_HOST + "/2/users/show.json?uid=" + uid + "&access_token=" + accessToken;
	}

	/** Tencent's user/info for the bound account: the reply holds "nick". */
	static String buildTxUserInfoUrl(String accessToken, String openId, String clientIp) {
		return TX_HOST + "/api/user/info?format=json&oauth_consumer_key=" + SocialConfig.qqAppId
				+ "&access_token=" + accessToken + "&openid=" + openId + "&clientip=" + clientIp
				+ "&oauth_version=2.a&scope=all";
	}
}
