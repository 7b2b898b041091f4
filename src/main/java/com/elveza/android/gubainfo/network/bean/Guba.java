/*
 * Describes one stock bar and converts between its market-suffixed code form and other code
 * formats. Instances come from the constructors, from parseData through ParseJSONUtil, or from
 * getFromStockMarket. getFromStockMarket splits a "code.market" string into the stockbar_* fields.
 * The static getStockCodeWithMarket rewrites such a string into a prefixed or pipe-separated form,
 * and the instance variant applies it to stockbar_market. The remaining methods derive display
 * names and yes/no checks from the stored fields. isTopic also reads the running app's package
 * name and version code.
 */
package com.elveza.android.gubainfo.network.bean;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.util.StockMarketUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 股吧基本信息
 */
public class Guba implements Serializable {
	/**
	 * Used by both factory methods, which then fill fields directly. All fields start null.
	 */
	public Guba() {

	}

	/**
	 * Sets six of the eight fields; stockbar_external_code and stockBarInnerCode stay null.
	 */
	public Guba(String stockbar_type, String stockbar_code, String stockbar_name, String stockbar_market,
			String stockbar_quote, String stockbar_exchange) {
		super();
		this.stockbar_type = stockbar_type;
		this.stockbar_code = stockbar_code;
		this.stockbar_name = stockbar_name;
		this.stockbar_market = stockbar_market;
		this.stockbar_quote = stockbar_quote;
		this.stockbar_exchange = stockbar_exchange;
	}

	private static final long serialVersionUID = 1L;
	/**
	 * The only field carrying a Gson key annotation; the stockbar_* fields rely on their names
	 * matching the JSON keys.
	 */
	@SerializedName(value = "stockbar_inner_code")
	public String stockBarInnerCode;

	// 报价非报价标志
	private String stockbar_quote;
	// 仓位匹配
	private String stockbar_exchange;
	// 转发吧相关字段
	private String stockbar_external_code;

	/**
	 * 股吧编码
	 */
	private String stockbar_code;

	/**
	 * 股吧名称
	 */
	private String stockbar_name;
	/**
	 * 股吧所处在股票市场
	 */
	private String stockbar_market;

	/**
	 * 股吧所处市场的类型
	 */
	private String stockbar_type;

	/**
	 * Builds a Guba from "code.market". For "600000.SH" it stores market "600000.sh", code
	 * "600000" and quote "1". "00700.HK" gives code "hk00700", and any other suffix, such as
	 * "AAPL.O", gives "usAAPL". Without a dot, the whole string becomes the code and the quote
	 * stays null. Type is always "" once past the blank check. A blank input returns a Guba with
	 * every field null.
	 */
	public static Guba getFromStockMarket(String stockMarket, String stockName) {
		Guba guba = new Guba();
		if (StringUtil.isBlank(stockMarket)) {
			return guba;
		}
		guba.stockbar_market = stockMarket.toLowerCase();
		guba.stockbar_name = stockName;
		guba.stockbar_type = "";
		if (stockMarket.contains(".")) {
			String[] codeMarket = stockMarket.split("\\.");
			if ("sh".equals(codeMarket[1].toLowerCase()) || "sz".equals(codeMarket[1].toLowerCase())) {
				guba.stockbar_code = codeMarket[0];
			} else if ("hk".equals(codeMarket[1].toLowerCase())) {
				guba.stockbar_code = "hk" + codeMarket[0];
			} else {
				guba.stockbar_code = "us" + codeMarket[0];
			}
			guba.stockbar_quote = "1";
		} else {
			guba.stockbar_code = stockMarket;
		}
		return guba;
	}

	/**
	 * Fills a new Guba through ParseJSONUtil.parseString. If that throws, the assignment never
	 * happens and the empty instance created above is returned.
	 */
	public static Guba parseData(JSONObject jsonData) {
		Guba guba = new Guba();
		if (jsonData == null) {
			return guba;
		}
		try {
			guba = ParseJSONUtil.parseString(jsonData, guba);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return guba;
	}

	public String getStockbar_quote() {
		return stockbar_quote;
	}

	public void setStockbar_quote(String stockbar_quote) {
		this.stockbar_quote = stockbar_quote;
	}

	public String getStockbar_exchange() {
		return stockbar_exchange;
	}

	public void setStockbar_exchange(String stockbar_exchange) {
		this.stockbar_exchange = stockbar_exchange;
	}

	public String getStockbar_external_code() {
		return stockbar_external_code;
	}

	public void setStockbar_external_code(String stockbar_external_code) {
		this.stockbar_external_code = stockbar_external_code;
	}

	public String getStockbar_code() {
		return stockbar_code;
	}

	public void setStockbar_code(String stockbar_code) {
		this.stockbar_code = stockbar_code;
	}

	public String getStockbar_name() {
		return stockbar_name;
	}

	public void setStockbar_name(String stockbar_name) {
		this.stockbar_name = stockbar_name;
	}

	public String getStockbar_market() {
		return stockbar_market;
	}

	public void setStockbar_market(String stockbar_market) {
		this.stockbar_market = stockbar_market;
	}

	public String getStockbar_type() {
		return stockbar_type;
	}

	public void setStockbar_type(String stockbar_type) {
		this.stockbar_type = stockbar_type;
	}

	/**
	 * Feeds stockbar_market, often lower-cased by getFromStockMarket, through the static
	 * converter. That converter compares suffixes case-insensitively and upper-cases its prefix,
	 * so "600000.sh" becomes "SH600000" before StockMarketUtil.stripMarketPrefix is applied.
	 */
	public String getStockCodeWithMarket() {
		return StockMarketUtil.stripMarketPrefix(getStockCodeWithMarket(stockbar_market));
	}

	/**
	 * Drops one trailing "吧" when the name is longer than one character, so "平安银行吧" becomes
	 * "平安银行", while a lone "吧" is returned as is. Null or blank gives "".
	 */
	public String getStockBarName() {
		if (StringUtil.isBlank(stockbar_name)) {
			return "";
		}
		if (stockbar_name.endsWith("吧") && stockbar_name.length() > 1) {
			return stockbar_name.substring(0, stockbar_name.length() - 1);
		} else {
			return stockbar_name;
		}
	}

	@Override
	public String toString() {
		return "Guba [stockbar_type=" + stockbar_type + ", stockbar_code=" + stockbar_code + ", stockbar_name="
				+ stockbar_name + ", stockbar_market=" + stockbar_market + ", stockbar_quote=" + stockbar_quote
				+ ", stockbar_exchange=" + stockbar_exchange + "]";
	}



	/**
	 * Only strings with exactly one dot are rewritten. "600000.sh" gives "SH600000" (likewise sz,
	 * bi, bk, so, fo), "110011.of" gives "OTCFUND|110011", and "aapl.o" gives "O|AAPL". Input with
	 * no dot or with two dots, such as "a.b.c", comes back unchanged, and null gives null. The dot
	 * is escaped because split takes a regex.
	 */
	public static String getStockCodeWithMarket(String inputStockCode) {
		if (inputStockCode == null) {
			return null;
		}

		if (inputStockCode.contains(".")) {
			String[] codeMarket = inputStockCode.split("\\.");
			if (codeMarket == null || codeMarket.length != 2) {
				return inputStockCode;
			}
			if ("sh".equals(codeMarket[1].toLowerCase()) || "sz".equals(codeMarket[1].toLowerCase())
					|| "bi".equals(codeMarket[1].toLowerCase()) || "bk".equals(codeMarket[1].toLowerCase())
					|| "so".equals(codeMarket[1].toLowerCase()) || "fo".equals(codeMarket[1].toLowerCase())) {
				inputStockCode = codeMarket[1].toUpperCase() + codeMarket[0];
			} else if ("of".equals(codeMarket[1].toLowerCase())) {
				inputStockCode = "OTCFUND|" + codeMarket[0];
			} else {
				inputStockCode = codeMarket[1].toUpperCase() + "|" + codeMarket[0].toUpperCase();
			}
		}

		return inputStockCode;
	}

	/**
	 * The stockbar_type value that marks a topic depends on the installed app. For the berlin
	 * package the threshold is version code 53; for any other package it is 11. At or above the
	 * threshold the type must be "201", below it "10". This needs AppContextHolder to hold a
	 * context.
	 */
	public boolean isTopic() {
		if ("com.elveza.android.berlin".equals(AppContextHolder.getContext().getPackageName())) {
			if (AppUtil2.getVersionCode() >= 53) {
				return "201".equals(stockbar_type);
			}
			return "10".equals(stockbar_type);
		}
		if (AppUtil2.getVersionCode() >= 11) {
			return "201".equals(stockbar_type);
		}
		return "10".equals(stockbar_type);
	}

	/**
	 * True when stockbar_code is null or empty, for example a Guba returned by getFromStockMarket
	 * for blank input.
	 */
	public boolean isGray() {
		return TextUtils.isEmpty(stockbar_code);
	}

	/**
	 * Only the two exact names are shortened by removing their trailing "吧"; every other name,
	 * including other names ending in "吧", is returned unchanged. Null stays null.
	 */
	public String getStockBarNameFormat() {
		if (stockbar_name == null) {
			return null;
		} else {
			if (stockbar_name.equals("转发吧")) {
				return "转发";
			} else if (stockbar_name.equals("投资组合吧")) {
				return "投资组合";
			} else {
				return stockbar_name;
			}
		}
	}

	/**
	 * Case-insensitive match, so "ZF" also counts; a null external code gives false.
	 */
	public boolean isRefer() {
		return "zf".equalsIgnoreCase(stockbar_external_code);
	}
}
