/*
 * Parses a "^^"-separated trade notification into account, numeric trade type, title, body and
 * time, in that order. The parsed title is returned unchanged as the push title.
 */
package com.elveza.android.push.bean;

import android.content.Context;

import com.elveza.android.push.interfaces.IPushMessage;

public class TradeMessage extends EmPushMessage {
	private String account;
	private int tradeType;
	private String title;

	@Override
	public IPushMessage parse(String msg) {
		try {
			String[] arrays = msg.split(divide());

			account = arrays[0];
			// A non-numeric trade type throws NumberFormatException, which is caught and leaves
			// isOk false.
			tradeType = Integer.parseInt(arrays[1]);
			title = arrays[2];
			this.msg = arrays[3];
			dataTime = arrays[4];
		} catch (Exception e) {
			e.printStackTrace();
			isOk = false;
		}

		return this;
	}

	@Override
	public String divide() {
		// "^" is a regex anchor, so each one is escaped.
		return "\\^\\^";
	}

	@Override
	public String getPushTitle(Context context) {
		return title;
	}

	public int getTradeType() {
		return tradeType;
	}

	public String getAccount() {
		return account;
	}

	public String getTitle() {
		return title;
	}
}
