/*
 * Parses the login server's JSON replies (ReturnCode, Data and Msg fields), classifies return
 * codes, starts automatic login and turns a finished login AccountEvent into a LoginCallback
 * outcome. completeAccountLogin is the central path. It parses the event text, and on return code
 * "0" it saves credentials and loads Data into account state. Otherwise the event's request code
 * decides whether to treat 999 as success, retry with password or C1/C2 login, or report failure.
 * The shared state is the static AccountManager.accountInfo, read for tokens and credentials, and
 * each login route opens a LogEventDispatcher timing event that is closed on success.
 */
package com.elveza.account.login2;

import com.elveza.account.AccountManager;
import com.elveza.account.callback.TokenSource;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.config.PassportConfigManager;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录工具类。
 */
public class AccountLoginHelper {
	
	/**
	 * 解析我的账户事件，获取其中的json对象，失败时，返回null。
	 * @param event
	 * @return
	 */
	public static JSONObject parseResponse(AccountEvent event) {
		// Stays null when the event text is not valid JSON; getReturnCode and getData both return
		// null for a null object, so completeAccountLogin then reports a network error.
		JSONObject owner = null;
		try {
			String json = (String)event.getData();
			owner = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return owner;
	}
	/**
	 * 判断错误码是否为-999,如果为-999，则返回true，否则返回false。
	 * @param errorCode
	 * @return
	 */
	public static boolean isInvalidCode(int errorCode) {
		// Compares string forms, so only the int -999 yields true; for example 999 gives "999",
		// which does not match "-999".
		String scode = String.valueOf(errorCode);
		boolean invalid = scode.equals(String.valueOf(-999));
		return invalid;
	}
	
	/**
	 * 检验服务器返回内容的合法性。返回码不存在或者为-999时，返回true。
	 * @param responseText
	 * @return
	 */
	public static boolean isInvalidResponse(String responseText) {
		// Stays null when the text cannot be parsed or has no ReturnCode, and both cases count as
		// invalid.
		String code = null;
		try {
			JSONObject json = new JSONObject(responseText);
			code = getStringField(json, "ReturnCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For example "{}" gives true, while {"ReturnCode":0} is read by optString as "0" and
		// gives false.
		boolean invalid = code==null || code.equals("-999");
		return invalid;
	}

	/** 解析json，获取返回码（ReturnCode）。 */
	public static String getReturnCode(JSONObject json) {
		return getStringField(json, "ReturnCode");
	}
	
	/** 解析json，获取数据对象（Data）。 */
	public static JSONObject getData(JSONObject json) {
		// Null is returned when json is null, when Data is absent, or when Data is not an object,
		// because getJSONObject then throws and the exception is caught.
		JSONObject data = null;
		try {
			if (json != null && json.has("Data")) {
				data = json.getJSONObject("Data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/** 解析json，获取消息文本（Msg）。 */
	public static String getMessage(JSONObject json) {
		return getStringField(json, "Msg");
	}
	
	/**
	 * 返回码是否表示成功。
	 * 
	 * @param returnCode
	 * @return
	 */
	public static boolean isSuccessCode(String returnCode) {
		// Only the exact text "0" counts as success, so "00" and a missing code both return false.
		if (returnCode == null) {
			return false;
		}
		boolean success = returnCode.equals("0");
		return success;
	}
	/**
	 * 返回码是否为999。
	 * @param returnCode
	 * @return
	 */
	public static boolean isCode999(String returnCode) {
		if (returnCode == null) {
			return false;
		}
		boolean success = returnCode.equals("999");
		return success;
	}
	/**
	 * 返回码是否为34。
	 * @param returnCode
	 * @return
	 */
	public static boolean isCode34(String returnCode) {
		return returnCode != null && returnCode.equals("34");
	}
	/**
	 * 返回码是否为39。
	 * @param returnCode
	 * @return
	 */
	public static boolean isCode39(String returnCode) {
		return returnCode != null && returnCode.equals("39");
	}
	/**
	 * 返回码是否为40。
	 * @param returnCode
	 * @return
	 */
	public static boolean isCode40(String returnCode) {
		return returnCode != null && returnCode.equals("40");
	}
	/**
	 * 返回码是否为95或96。
	 * @param returnCode
	 * @return
	 */
	public static boolean isCode95Or96(String returnCode) {
		return returnCode != null && (returnCode.equals("95")||returnCode.equals("96"));
	}
	/**
	 * 返回码是否为95。
	 * @param returnCode
	 * @return
	 */
	public static boolean isCode95(String returnCode) {
		return returnCode != null && returnCode.equals("95");
	}
	/**
	 * 返回码是否为42或97。
	 * @param returnCode
	 * @return
	 */
	public static boolean isCode42Or97(String returnCode) {
		return returnCode != null && (returnCode.equals("42")||returnCode.equals("97"));
	}
	/**
	 * 返回码是否为42。
	 * @param returnCode
	 * @return
	 */
	public static boolean isCode42(String returnCode) {
		return returnCode != null && returnCode.equals("42");
	}
	
	/**
	 * 自动登录。
	 * @return 请求ID。
	 */
	public static int autoLogin() {
		String cToken = AccountManager.accountInfo.getCToken();
		String uToken = AccountManager.accountInfo.getUToken();
		// The token route needs both tokens to be non-empty; otherwise login falls back to PI.
		// Each route opens its own timing event, and the returned id is that of whichever request
		// was sent.
		if (StringUtil.isNotEmpty(cToken) && StringUtil.isNotEmpty(uToken)) {
			LogEventDispatcher.startEvent(BaseActionEvent.CATEGORY_LOGIN, BaseActionEvent.AUTO_LOGIN_CTOKEN);
			return AccountLoginApi.getInstance()
							.autoLoginByCToken(
									AccountManager.accountInfo.getUID(),
									cToken, uToken).requestId;
		} 
		LogEventDispatcher.startEvent(BaseActionEvent.CATEGORY_LOGIN, BaseActionEvent.AUTO_LOGIN_PI);
		return AccountLoginApi.getInstance().autoLoginByPI(AccountManager.accountInfo.getPI()).requestId;
	}
	
	/**
	 * 完成各种类型的登录操作。
	 * 
	 * @param event
	 * @param callback
	 */
	public static void completeAccountLogin(AccountEvent event, 
					LoginCallback callback) {
		// With a null event or callback nothing is reported at all.
		if (event == null || callback == null) {
			return;
		}
		if (event.isNetworkError()) {
			callback.dealNetworkError();
			return;
		}
		// 请求码1030直接视为成功。
		if (event.getCode() == 1030) {
			callback.success();
			return;
		}
		JSONObject json = null;
		String returnCode = null;
		JSONObject data = null;

		json = AccountLoginHelper.parseResponse(event);
		returnCode = AccountLoginHelper.getReturnCode(json);
		data = AccountLoginHelper.getData(json);
		boolean isSuccess = AccountLoginHelper.isSuccessCode(returnCode);

		if (AccountLoginHelper.isSuccessCode(returnCode)) {
			Logger3.info("login:completedAccountLogin returnCode:" + returnCode + " data is null:" + (data == null));
		} else {
			// On failure the whole raw response text is logged, not only the code.
			String rs = "";
			if (event != null) {
				rs = (String) event.getData();
			}
			Logger3.info("login:completedAccountLogin returnCode:" + returnCode + "data:" + rs);
		}

		// A reply that parsed but lacks ReturnCode or Data is treated like a network error, so
		// fail is reached only when both are present.
		if (returnCode == null || data == null) {
			callback.dealNetworkError();
			return;
		}

		String returnMessage = AccountLoginHelper.getMessage(json);

		int code = event.getCode();

		String[] urlParams = null;

		boolean handled = true;

		if (isSuccess) {
			// Credentials are stored before Data is loaded, so they remain stored even if
			// loadLoginResponse then fails.
			saveCredentials(event);
			boolean loadSucc = AccountUtil.loadLoginResponse(data);
			if (loadSucc) {
				// All four start events are closed, because this method does not know which login
				// route started.
				LogEventDispatcher.endEvent(BaseActionEvent.CATEGORY_LOGIN,
						BaseActionEvent.AUTO_LOGIN_CTOKEN, true);
				LogEventDispatcher.endEvent(BaseActionEvent.CATEGORY_LOGIN,
						BaseActionEvent.LOGIN_C1C2, true);
				LogEventDispatcher.endEvent(BaseActionEvent.CATEGORY_LOGIN,
						BaseActionEvent.LOGIN_PASSWORD, true);
				LogEventDispatcher.endEvent(BaseActionEvent.CATEGORY_LOGIN,
						BaseActionEvent.AUTO_LOGIN_PI, true);
				callback.success();
			} else {
				callback.fail("解析用户信息失败", returnCode, null);
			}
			return;
		}

		// The switch is keyed on the request code, which names the request that was made, while
		// returnCode is the server's verdict; each case closes the timing event of its own route.
		switch (code) {
		case 1020:
			// Codes 39 and 40 go straight to failure, with no fallback login.
			if (AccountLoginHelper.isCode39(returnCode) || AccountLoginHelper.isCode40(returnCode)) {
				handled = false;
			} else if (AccountLoginHelper.isCode999(returnCode)) {
				LogEventDispatcher.endEvent(BaseActionEvent.CATEGORY_LOGIN,
						BaseActionEvent.AUTO_LOGIN_CTOKEN, true);
				callback.success();
			} else {
				// 有账号和密码时，改用账号密码登录。
				String userName;
				// Login name is chosen in this order: user name, then nickname, then empty; an
				// empty name or a blank password disables the retry.
				if (StringUtil.isNotEmpty(AccountManager.accountInfo.getUserName())) {
					userName = AccountManager.accountInfo.getUserName();
				} else if (StringUtil.isNotEmpty(AccountManager.accountInfo.getNickName())) {
					userName = AccountManager.accountInfo.getNickName();
				} else {
					userName = "";
				}
				if (StringUtil.isNotEmpty(userName)
						&& !StringUtil.isBlank(AccountManager.accountInfo.getUserPswd())) {
					LogEventDispatcher.startEvent(BaseActionEvent.CATEGORY_LOGIN,
							BaseActionEvent.LOGIN_PASSWORD);
					// Neither success nor fail is called now; requestId is replaced so the caller
					// can match the retry's reply, which is passed back through this method.
					callback.requestId = AccountLoginApi.getInstance()
							.loginByPassword(userName, AccountManager.accountInfo.getUserPswd()).requestId;
				} else {
					handled = false;
				}
			}
			break;
		case 1021:
			if (AccountLoginHelper.isCode999(returnCode)) {
				LogEventDispatcher.endEvent(BaseActionEvent.CATEGORY_LOGIN,
						BaseActionEvent.LOGIN_PASSWORD, true);
				callback.success();
			} else {
				handled = false;
			}
			break;
		case 1022:
			if (AccountLoginHelper.isCode999(returnCode)) {
				LogEventDispatcher.endEvent(BaseActionEvent.CATEGORY_LOGIN,
						BaseActionEvent.AUTO_LOGIN_PI, true);
				callback.success();
			} else {
				// 有账号和密码时，改用C1、C2登录。
				String loginName;
				if (StringUtil.isNotEmpty(AccountManager.accountInfo.getUserName())) {
					loginName = AccountManager.accountInfo.getUserName();
				} else if (StringUtil.isNotEmpty(AccountManager.accountInfo.getNickName())) {
					loginName = AccountManager.accountInfo.getNickName();
				} else {
					loginName = "";
				}
				if (StringUtil.isNotEmpty(loginName)
						&& !StringUtil.isBlank(AccountManager.accountInfo.getUserPswd())) {
					LogEventDispatcher.startEvent(BaseActionEvent.CATEGORY_LOGIN,
							BaseActionEvent.LOGIN_C1C2);
					// Same fallback as for 1020, but it uses C1/C2 login and also sends the stored
					// C1 and C2 values.
					callback.requestId = AccountLoginApi.getInstance()
							.loginByC1C2(loginName,
									AccountManager.accountInfo.getUserPswd(),
									AccountManager.accountInfo.getC1(),
									AccountManager.accountInfo.getC2()).requestId;
				} else {
					handled = false;
				}
			}
			break;
		case 1023:
			if (AccountLoginHelper.isCode999(returnCode)) {
				LogEventDispatcher.endEvent(BaseActionEvent.CATEGORY_LOGIN,
						BaseActionEvent.LOGIN_C1C2, true);
				callback.success();
			} else {
				handled = false;
			}
			break;

		default:
			// Any other request code with a non-zero return code ends in fail.
			handled = false;
			break;
		}

		if (!handled) {
			// Passing false turns whitespace-only values into null. For example Data
			// {"ApiContext":"x"} gives ["x", null], while a blank ApiContext gives null params.
			final String apiContext = AccountLoginHelper.getStringFieldChecked(
					data, "ApiContext", false);
			final String umobPhone = AccountLoginHelper.getStringFieldChecked(
					data, "UMobPhone", false);
			urlParams = StringUtil.isNotEmpty(apiContext) ? new String[] { apiContext,
					umobPhone } : null;

			callback.fail(returnMessage, returnCode, urlParams);
		}
	}
	
	
	/**
	 * 登录是否有效。
	 * @param responseText 获取自服务器的验证内容。
	 * @return 有效返回true，否则为false。
	 */
	public static boolean isLoginValid(String responseText) {
		// Text with no UID, a mismatched UID, a non-zero code or invalid JSON all leave passed
		// false.
		if (responseText == null) {
			return false;
		}
		JSONObject json = null;
		JSONObject data = null;
		boolean passed = false;
		try {
			json = new JSONObject(responseText);
			String returnCode = AccountLoginHelper.getReturnCode(json);
			if (AccountLoginHelper.isSuccessCode(returnCode)) {
				data = AccountLoginHelper.getData(json);
				String uid = AccountLoginHelper.getStringFieldChecked(data, "UID", false);
				if (StringUtil.isEmpty(uid)) {
					return false;
				}
				// The UID check and the load happen under the accountInfo lock; because of &&,
				// Data is loaded only when the UIDs match.
				synchronized (AccountManager.accountInfo) {
					if (uid.equals(AccountManager.accountInfo.getUID())
									&& AccountUtil.loadLoginResponse(data)) {
						passed = true;
					} 
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return passed;
	}
	
	/**
	 * 按请求码保存登录所用的账号信息。
	 * @param event
	 */
	private static void saveCredentials(AccountEvent event) {
		// Called only on return code "0". The request code picks the source: 1001/1027 re-store
		// the values already in accountInfo, 1002 reads a name/password array, 1004 a name with an
		// empty password, 1007 sets the login account, and 1026 only the password. Other codes
		// store nothing.
		int code = event.getCode();
		String userName = null;
		String password = null;
		switch (code) {
		case 1001:
		case 1027:
			userName = AccountManager.accountInfo.getUserName();
			password = AccountManager.accountInfo.getUserPswd();
			AccountUtil.setCredentials(userName, password);
			break;
		case 1002: {
			// The extra must hold at least two elements; a null extra skips saving.
			String[] ids = (String[]) event.getExtra();
			if (ids != null) {
				userName = ids[0];
				password = ids[1];
				AccountUtil.setCredentials(userName, password);
			}
		}
			break;
		case 1004: {
			userName = (String) event.getExtra();
			// A null or empty name is stored as "".
			AccountUtil.setCredentials(StringUtil.isEmpty(userName) ? "" : userName, "");
		}
			break;
		case 1007: {
			String[] names = (String[])event.getExtra();
			if (names != null) {
				AccountUtil.setLoginAccount(names[0], names[1]);
			}
		}
			break;
		case 1026:
			AccountUtil.setPassword((String) event.getExtra());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取json的字段值，字段不存在或值为null、"null"、空白时，返回null。
	 * @param json
	 * @param field
	 * @return
	 */
	public static String getStringField(JSONObject json, String field) {
		return getStringFieldChecked(json, field, true);
	}
	
	/** 获取字段值，字段不存在或值为null、"null"时，返回null.
	 * @param checkSpace 为false时，空白字符串也返回null。*/
	public static String getStringFieldChecked(
			JSONObject json, String field, boolean checkSpace) {
		String result = null;
		if (json == null || field == null) {
			return result;
		}
		if (json.has(field)) {
			// optString gives any value as text, so the text "null" is mapped to null below.
			result = json.optString(field);
			if (result==null || result.equals("null")) {
				return null;
			}
			// With true, as getStringField passes, whitespace-only values come back unchanged;
			// only false maps them to null.
			if (!checkSpace) {
				result = result.trim().equals("") ? null : result;
			}
		}
		return result;
	}
	
	/**
	 * 以UTF-8进行URL编码，为null时返回空字符串。
	 * @param pwd
	 * @return
	 */
	public static String urlEncode(String pwd) {
		// Empty input is returned unchanged and null becomes ""; if encoding throws, the raw input
		// is returned. For example "a b&c" becomes "a+b%26c".
		String encryptedString = pwd;
		if (StringUtil.isNotEmpty(pwd)) {
			try {
				encryptedString = URLEncoder.encode(pwd, "UTF-8");
			} catch (Exception e1) {
			}
		}

		if (encryptedString == null) {
			encryptedString = "";
		}
		return encryptedString;
	}
	
	/**
	 * 获取TokenSource服务提供的Key。
	 * @return
	 */
	public static String getAccountConfig() {
		// The result of getService is used directly to read the key.
		return ModuleRouter.getService(TokenSource.class).getKey();
	}
	
	/**
	 * @return
	 */
	public static String getDeviceInfo() {
		// Returns the application name from AppUtil2.
		return AppUtil2.getAppName();
	}
	
	/**
	 * @return
	 */
	public static String getHomeConfig() {
		// Delegates to PassportConfigManager for the bound account value.
		return PassportConfigManager.getBindAccount();
	}
}
