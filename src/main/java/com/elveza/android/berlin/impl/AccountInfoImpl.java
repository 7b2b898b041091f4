/*
 * Supplies the security manager's G token as the account key, giving an empty string rather than
 * null when no token exists.
 */
package com.elveza.android.berlin.impl;

import com.elveza.account.callback.TokenSource;
import com.elveza.android.berlin.startup.SecurityTokenManager;

public class AccountInfoImpl implements TokenSource {
	@Override
	public String getKey() {
		String token = SecurityTokenManager.getInstance().getGToken();
		if (token != null) {
			return token;
		} else {
			return "";
		}
	}
}
