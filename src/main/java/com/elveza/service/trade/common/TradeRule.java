/*
 * Static helpers for the trade screens. They format times, mask account and bank-card numbers, and
 * map stock codes and market codes to exchange codes, quote prefixes, labels and currencies. They
 * also turn raw entrust and bank-transfer codes into display text. The permission checks read the
 * logged-in user's ordinary or credit shareholder lists from the UserInfo singleton on every call,
 * so their answers follow whatever user is loaded at that moment. The class keeps no mutable state
 * of its own apart from the public STOCK_SEARCH_TYPE_OPTIONS field.
 */
package com.elveza.service.trade.common;

import android.os.Build;
import android.text.TextUtils;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.NetworkUtil;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.bean.User;
import com.elveza.stock.util.StockMarketUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public final class TradeRule {
	public static final String DATA_UNKNOWN = "-";
	public static final String PRICE_UNKNOWN = DataFormatter.SYMBOL_DASH;
	public static final String ENTRUST_STATUS_CODE_REVOKE_SUC_PART = "5";
	public static final String ENTRUST_STATUS_CODE_REVOKE_SUC_ALL = "6";
	/**
	 * Status texts compared exactly by isRevokeable. Any status not in this list, including null
	 * or an unseen text, counts as revokeable.
	 */
	static final String[] UNREVOKEABLE_ENTRUST_STATUS = { "已报待撤", "部成待撤", "已撤", "废单", "已成", "部撤" };
	/**
	 * Status codes accepted by isGGTRevokeable, compared ignoring case, so "c" also matches.
	 */
	static final String[] GGT_REVOKEABLE_ENTRUST_STATUS = { "7", "C" };

	static final String[] CREDIT_REVOKEABLE_ENTRUST_STATUS = { "0", "1","3" };
	public static final String TRADE_XYJY = "0";// 信用交易
	  /** S-深股通，HG-沪股通 */
	public static final String HGT = "HG";// 沪股通
	/**
	 * Tokens below are matched exactly against comma-separated entries of a holder's khqx string
	 * by getUserPermission or the inline scans.
	 */
	private static final String HGT_PERMISSION = "s";// 沪股通用户权限s
	private static final String CYB_PERMISSION_OLD = "X";// 创业板权限
	private static final String CYB_PERMISSION_NEW = "2k";// 创业板权限（新）
	private static final String KCB_PERMISSION = "2C";// 科创板
	private static final String FJJJ_PERMISSION = "^";
	
	  public static final String SGT = "S";// 深股通
	public static final String RISK_STATUS = "Z";
	public static int STOCK_SEARCH_TYPE_OPTIONS = 7;
	/**
	 * Input must be exactly 6 or 8 characters, otherwise an IllegalArgumentException is thrown. An
	 * 8-character value keeps only its first 6, so "09301500" gives "093015" and then "09:30:15".
	 * Pairs are joined with ":" except after the last pair.
	 */
	public static String convertTime(String time) {
		if (time == null || (time.length() != 8 && time.length() != 6)) throw new IllegalArgumentException("time is not illegal");
		String timeTemp = time;
		if (time.length() == 8) {
			timeTemp = time.substring(0, 6);
		}
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < timeTemp.length() / 2; i++){
			sb.append(timeTemp.substring(i * 2, i * 2 + 2));
			if (i != timeTemp.length()/ 2 - 1){
				sb.append(":");
			}
		}
		return sb.toString();
	}
	
	public static String formatTime(String query){
		// Unlike convertTime this never throws: null, empty or fewer than 6 characters give "".
		// Anything longer is cut to 6, so "0930151234" becomes "09:30:15".
		if (TextUtils.isEmpty(query) || query.length() < 6) return "";
		
		if (query.length() > 6){
			query = query.substring(0, 6);
		}
		StringBuilder stringBuilder = new StringBuilder();
		for(int i = 0; i < query.length() / 2; i++){
			stringBuilder.append(query.substring(i * 2, i * 2 + 2));
			if (i < query.length() / 2 - 1){
				stringBuilder.append(":");
			}
		}
		return stringBuilder.toString();
	}
	/**
	 * 判定有无昨收价
	 */
	public static boolean isShowYesterdayPrice(String lastClosePrice) {
		return TextUtils.isEmpty(lastClosePrice) || "0.00".equals(lastClosePrice) || "0.000".equals(lastClosePrice) || "0.0000".equals(lastClosePrice) ||DataFormatter.SYMBOL_DASH.equals(lastClosePrice);
	}
	public static boolean isIllegalPrice(String buyPrice) {
		return TextUtils.isEmpty(buyPrice) || "0.00".equals(buyPrice) || "0.000".equals(buyPrice) || "0.0000".equals(buyPrice) ||DataFormatter.SYMBOL_DASH.equals(buyPrice);
	}
	
	/**
	 * 值为零时返回true
	 */
	public static boolean isZeroValue(String desc) {
		// Empty and "--" are treated as unknown, not zero, and return false.
		if (TextUtils.isEmpty(desc) || "--".equals(desc)) {
			return false;
		}
		// If parsing fails, d keeps -1 and the method returns false, so "abc" is not zero. "0.00"
		// and "-0" both parse to a value equal to 0 and return true.
		Double d = -1d;
		try {
			d = Double.parseDouble(desc);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return 0d == d ? true : false;
	}
	
	/**
	 * 转换为GB2312编码形式的字符串, 若字符串为空，则用"-"填充
	 */
	public static String toGbkString(byte[] result) throws UnsupportedEncodingException {
		return toGbkString(result, true);
	}
	
	/**
	 * 转换为GB2312编码形式的字符串, 若字符串为空，按照isFill来决定是否需要用"-"填充
	 */
	public static String toGbkString(byte[] result, boolean isFill) throws UnsupportedEncodingException {
		// trim removes surrounding whitespace and control bytes, so a buffer of spaces or zero
		// bytes becomes "". With isFill that is replaced by "-".
		String desc = new String(result, "GB2312").trim();
		if (desc != null && desc.isEmpty() && isFill) {
			desc = "-";
		}
		return desc;
	}
	
	/**
	 * Masking keeps more digits as the input grows. "1234" gives "1****4", "12345678" gives
	 * "1****5678", and an 11-character value gives its first 3, "****" and its last 4. Inputs
	 * shorter than 3 are returned unchanged.
	 */
	public static String getHiddenAccount(String account) {
		if (account == null || account.length() < 3) {
			return account;
		}
		String result = "";
		if (account.length() <= 5) {
			result = account.substring(0, 1) + "****" + account.substring(account.length() - 1, account.length());
		} else if (account.length() > 5 && account.length() < 11) {
			result = account.substring(0, 1) + "****" + account.substring(account.length() - 4, account.length());
		} else {
			result = account.substring(0, 3) + "****" + account.substring(account.length() - 4, account.length());
		}
		return result;
	}
	
	/**
	 * Needs at least 8 characters, otherwise the input comes back unmasked. "1234567890123456"
	 * gives "1234****3456".
	 */
	public static String getHiddenBankcode(String name) {
		if (name == null || name.length() < 8) {
			return name;
		}
		String result = "";
		result = name.substring(0, 4) + "****" + name.substring(name.length() - 4, name.length());
		return result;
	}
	
	/**
	 * Same rule as getHiddenBankcode but keeps only 3 leading characters: "1234567890123456" gives
	 * "123****3456".
	 */
	public static String getHiddenBankcodeFirstRemain3(String name) {
		if (name == null || name.length() < 8) {
			return name;
		}
		String result = "";
		result = name.substring(0, 3) + "****" + name.substring(name.length() - 4, name.length());
		return result;
	}
	
	/**
	 * Returns the first four characters, or the input itself when it is null or shorter than 4.
	 */
	public static String getBranchCode(String name) {
		if (name == null || name.length() < 4) {
			return name;
		}
		return name.substring(0, 4);
	}

	/**
	 * Returns the shareholder code of the first ordinary holder whose market equals the argument,
	 * or "" when none matches or the list is empty.
	 */
	public static String getStockHolderWithMarket(String market) {
		List<StockHolder> holderList = UserInfo.getInstance().getUser().getmHolderList();
		if (holderList != null && !holderList.isEmpty()) {
			int size = holderList.size();
			StockHolder holder;
			for (int i = 0; i < size; i++) {
				holder = holderList.get(i);
				if (holder.getMarket().equals(market)) {
					return holder.getGddm();
				}
			}
		}
		return "";
	}

	/**
	 * 判断沪股通、深股通是否权限开通
	 *
	 * @param market
	 *            市场，沪股通=HG
	 */
	public static boolean isGgtAuthenticated(String market) {
		return isGgtAuthenticated(UserInfo.getInstance().getUser().getmHolderList(), market);
	}
	
	/**
	 * 判断沪股通、深股通是否权限开通
	 * 
	 * @param list
	 *            股东帐号列表
	 * @param market
	 *            市场，沪股通=HG,深股通=S
	 */
	public static boolean isGgtAuthenticated(List<StockHolder> list, String market) {
		if (list != null && !list.isEmpty()) {
			int size = list.size();
			StockHolder holder;
			for (int i = 0; i < size; i++) {
				holder = list.get(i);
				if (holder.getMarket().equals(market)) {
					return getUserPermission(holder.getKhqx(), HGT_PERMISSION);
				}
			}
		}
		return false;
	}
	
	/**
	 * Splits khqx on commas and needs an exact token match, so "X,s,2k" grants "s" but "ss" does
	 * not. Either argument being empty gives false.
	 */
	private static boolean getUserPermission(String khqx, String userPermission) {
		if (TextUtils.isEmpty(khqx) || TextUtils.isEmpty(userPermission)) {
			return false;
		}
		String[] kfqx = khqx.split(",");
		if (kfqx != null) {
			for (String s : kfqx) {
				if (userPermission.equals(s)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static boolean isHgtAuthenticated() {
		return isGgtAuthenticated(HGT);
	}
	
	public static boolean isSgtAuthenticated() {
		return isGgtAuthenticated(SGT);
	}
	/**
	 * Like isGgtAuthenticated, only the first holder of the given market decides the result.
	 */
	public static boolean hasFjjjAuthenticated(String marketCode) {
		List<StockHolder> list = UserInfo.getInstance().getUser().getmHolderList();
		if (list == null || list.isEmpty()) return false;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			StockHolder holder = list.get(i);
			if (holder.getMarket().equals(marketCode)) {
				return getUserPermission(holder.getKhqx(), FJJJ_PERMISSION);
			}
		}
		return false;
	}

	/**
	 * Unlike the market-keyed checks, this scans every ordinary holder of any market and returns
	 * true as soon as any one carries the KCB token.
	 */
	public static boolean hasKCBAuthenticated() {
		List<StockHolder> list = UserInfo.getInstance().getUser().getmHolderList();
		if (list != null && !list.isEmpty()) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				StockHolder holder = list.get(i);
				String khqx = holder.getKhqx();
				String[] kfqx = khqx.split(",");
				if (kfqx != null) {
					for (String s : kfqx) {
						if (KCB_PERMISSION.equals(s)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Same scan as hasKCBAuthenticated but over the credit shareholder list.
	 */
	public static boolean hasCreditKCBAuthenticated() {
		List<StockHolder> list = UserInfo.getInstance().getUser().getmCreditHolderList();
		if (list != null && !list.isEmpty()) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				StockHolder holder = list.get(i);
				String khqx = holder.getKhqx();
				String[] kfqx = khqx.split(",");
				if (kfqx != null) {
					for (String s : kfqx) {
						if (KCB_PERMISSION.equals(s)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Either the old or the new board token grants access, and any holder of any market is enough.
	 */
	public static boolean hasCybAuthenticated() {
		List<StockHolder> list = UserInfo.getInstance().getUser().getmHolderList();
		if (list != null && !list.isEmpty()) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				StockHolder holder = list.get(i);
				String khqx = holder.getKhqx();
				String[] kfqx = khqx.split(",");
				if (kfqx != null) {
					for (String s : kfqx) {
						if (CYB_PERMISSION_OLD.equals(s) || CYB_PERMISSION_NEW.equals(s)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Credit-list counterpart of hasCybAuthenticated, accepting the same two tokens.
	 */
	public static boolean hasCreditCybAuthenticated() {
		List<StockHolder> list = UserInfo.getInstance().getUser().getmCreditHolderList();
		if (list != null && !list.isEmpty()) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				StockHolder holder = list.get(i);
				String khqx = holder.getKhqx();
				String[] kfqx = khqx.split(",");
				if (kfqx != null) {
					for (String s : kfqx) {
						if (CYB_PERMISSION_OLD.equals(s) || CYB_PERMISSION_NEW.equals(s)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Credit-list counterpart of getStockHolderWithMarket: first matching holder's shareholder
	 * code, or "".
	 */
	public static String getCreditStockHolderWithMarket(String market) {
		List<StockHolder> holderList = UserInfo.getInstance().getUser().getmCreditHolderList();
		if (holderList != null && !holderList.isEmpty()) {
			int size = holderList.size();
			StockHolder holder;
			for (int i = 0; i < size; i++) {
				holder = holderList.get(i);
				if (holder.getMarket().equals(market)) {
					return holder.getGddm();
				}
			}
		}
		return "";
	}
	
	/**
	 * The order of the prefix tests matters. "110001" is HA under the "11" rule, "128001" is SA,
	 * "204001" is HA and "200001" is SB. "900001" reaches the last branch and gives HB. Codes
	 * starting with other digits, such as 4 or 8, give "".
	 */
	public static String getMarketWithCode(String code) {
		if (TextUtils.isEmpty(code)) {
			return "";
		}
		String exchangeCode = "";
		// 上海
		if (code.startsWith("5") || code.startsWith("6") || code.startsWith("7")) {
			exchangeCode = "HA";
		}
		// 深圳A股
		else if (code.startsWith("0") || code.startsWith("3")) {
			exchangeCode = "SA";
		}
		// 11开头为上海，其余为深圳A股
		else if (code.startsWith("1")) {
			if (code.startsWith("11")) {
				exchangeCode = "HA"; // 债券
			} else {
				exchangeCode = "SA";
			}
		}
		// 204开头为上海，其余为深圳B股
		else if (code.startsWith("2")) {
			if (code.startsWith("204")) {
				exchangeCode = "HA";
			} else {
				exchangeCode = "SB";
			}
		}
		// 上海B股
		else if (code.startsWith("900")) {
			exchangeCode = "HB";
		}
		return exchangeCode;
	}
	
	/**
	 * code must be non-null because switching on a null String throws NullPointerException.
	 * Unlisted codes give "".
	 */
	public static String getMarketCategoryWithMarketCode(String code) {
		String category = "";
		switch (code) {
		case "SA":
			category = "深证A股";
			break;
		case "SB":
			category = "深圳B股";
			break;
		case "HA":
			category = "上海A股";
			break;
		case "HB":
			category = "上海B股";
			break;
		case "S":
			category = "深港通";
			break;
		case "J":
			category = "开放式基金";
			break;
		case "TA":
			category = "三板A股";
			break;
		case "TB":
			category = "三板B股";
			break;
		case "HG":
			category = "港股通";
			break;
		}
		return category;
	}

	/**
	 * Uses the same prefix order as getMarketWithCode but yields quote prefixes. Codes starting
	 * with 0 or 3 get an empty prefix, and the remaining 1 and 2 codes get "SZ".
	 */
	public static String getQuoteMarket(String stockCode) {
		if(stockCode == null){
			return "";
		}
		String market = "";
		// 上海
		if (stockCode.startsWith("5") || stockCode.startsWith("6") || stockCode.startsWith("7")) {
			market = "SH";
		}

		// 0、3开头不设市场
		else if (stockCode.startsWith("0") || stockCode.startsWith("3")) {
			market = "";
		}

		// 11开头为上海，其余为深圳
		else if (stockCode.startsWith("1")) {
			if (stockCode.startsWith("11")) {
				market = "SH"; // 债券
			} else {
				market = "SZ";
			}
		}

		// 204开头为上海，其余为深圳
		else if (stockCode.startsWith("2")) {
			if (stockCode.startsWith("204")) {
				market = "SH";
			} else {
				market = "SZ";
			}
		}
		// 上海B股
		else if (stockCode.startsWith("900")) {
			market = "SH";
		}  
		return market;
	}
	/**
	 * True only for exactly five ASCII digits, for example "00700". Six-digit A-share codes and
	 * codes with letters give false.
	 */
	public static boolean isHgtOrSgt(String stockCode) {
		return stockCode != null && Pattern.matches("^[0-9]{5}$", stockCode);// 5位数字码
	}
	
	/**
	 * Returns a buffer of exactly length bytes. The UTF-8 bytes are copied in and the rest stays
	 * zero. A longer string is cut at the byte count, not at a character edge, so length 4 with
	 * "abcdef" keeps "abcd".
	 */
	public static byte[] fillBytes(int length, String str) throws UnsupportedEncodingException {
		byte[] dest = new byte[length];
		if (!TextUtils.isEmpty(str)) {
			byte[] src = str.getBytes("UTF-8");
			System.arraycopy(src, 0, dest, 0, src.length <= length ? src.length : length);
		}
		return dest;
	}
	
	/**
	 * Same padding and byte-count truncation as the UTF-8 overload, using the given charset name.
	 */
	public static byte[] fillBytes(int length, String str, String enCoding) throws UnsupportedEncodingException {
		byte[] dest = new byte[length];
		if (!TextUtils.isEmpty(str)) {
			byte[] src = str.getBytes(enCoding);
			System.arraycopy(src, 0, dest, 0, src.length <= length ? src.length : length);
		}
		return dest;
	}
	
	/**
	 * Every value other than HKD or USD, including RMB and unknown names, maps to "CNY".
	 */
	public static String changeMoneyType(String moneyTypeReal){
		String moneyType = "";
		if(moneyTypeReal.equals(BZ.RMB.name())){
			moneyType = "CNY";
		}else if(moneyTypeReal.equals(BZ.HKD.name())){
			moneyType = "HKD";
		}else if(moneyTypeReal.equals(BZ.USD.name())){
			moneyType = "USD";
		}else{
		    moneyType = "CNY";
		}
		return moneyType;
	}
	
	public enum BZ {
		RMB, HKD, USD
	}
	
	public static String currencyToMarket(String curency) {

		// 港币持仓、美元持仓、人民币持仓
		String name = "";
		if (TextUtils.isEmpty(curency)) {
			return name;
		}
		if (curency.equals(BZ.RMB.name())) {
			name = "人民币持仓";
		} else if (curency.equals(BZ.HKD.name())) {
			name = "港币持仓";
		} else if (curency.equals(BZ.USD.name())) {
			name = "美元持仓";
		}

		return name;
	}

	public static String currencyToSimplified(String curency) {

		// 港币、美元、人民币
		String name = "";
		if (TextUtils.isEmpty(curency)) {
			return name;
		}
		if (curency.equals(BZ.RMB.name())) {
			name = "人民币";
		} else if (curency.equals(BZ.HKD.name())) {
			name = "港币";
		} else if (curency.equals(BZ.USD.name())) {
			name = "美元";
		}

		return name;
	}

	/**
	 * RMB is the result for empty input and for any market other than HB or SB.
	 */
	public static String marketToCurrency(String market) {

		// HB (USD)、SB(HKD)、其余(RMB)
		BZ bz = BZ.RMB;
		if (TextUtils.isEmpty(market)) {
			return bz.name();
		}
		// The case labels are String hash codes: "HB" hashes to 72*31+66 = 2298 and "SB" to
		// 83*31+66 = 2639. The equals check inside each case guards against other strings sharing
		// the hash.
		switch (market.hashCode()) {
		case 2298:
			if (market.equals("HB")) {
				bz = BZ.USD;
			}
			break;
		case 2639:
			if (market.equals("SB")) {
				bz = BZ.HKD;
			}
			break;
		default:
			break;
		}
		return bz.name();
	}

	public static boolean isEntrustBuyOrSell(String buyOrSell) {
		if (TextUtils.isEmpty(buyOrSell)) {
			return false;
		} else {
			return buyOrSell.equals("证券买入") || buyOrSell.equals("增强限价买入") || buyOrSell.equals("竞价限价买入");
		}
	}

	/**
	 * Exact match on four codes only; lowercase or other forms give false.
	 */
	public static boolean isAEntrustBuyOrSell(String buyOrSell) {
		return "B".equals(buyOrSell) || "0B".equals(buyOrSell) || "S".equals(buyOrSell) || "0S".equals(buyOrSell);
	}

	public static boolean isAEntrustBuy(String buyOrSell) {
		return isBuyOrSellRuleAsMmlb(buyOrSell) == BS.B;
	}

	/**
	 * B is tested before S, so a value containing both, such as "BS", counts as buy. "0s" is
	 * uppercased and gives S, and anything with neither letter, or an empty value, gives O.
	 */
	public static BS isBuyOrSellRuleAsMmlb(String buyOrSell) {
		if (TextUtils.isEmpty(buyOrSell)) {
			return BS.O;
		} else if (buyOrSell.toUpperCase(Locale.getDefault()).contains("B")) {
			return BS.B;
		} else if (buyOrSell.toUpperCase(Locale.getDefault()).contains("S")) {
			return BS.S;
		} else {
			return BS.O;
		}
	}

	public enum BS {
		B, S, O
	}

	/**
	 * Membership test against UNREVOKEABLE_ENTRUST_STATUS; a match means the order cannot be
	 * cancelled.
	 */
	public static boolean isRevokeable(String entrustStatus) {
		for (int i = 0; i < UNREVOKEABLE_ENTRUST_STATUS.length; i++) {
			if (UNREVOKEABLE_ENTRUST_STATUS[i].equals(entrustStatus)) {
				return false;
			}
		}
		return true;
	}
	public static boolean isCreditRevokeable(String entrustStatus) {
		return "1".equals(entrustStatus);
	}
	public static boolean isGGTRevokeable(String entrustStatus) {
		for (int i = 0; i < GGT_REVOKEABLE_ENTRUST_STATUS.length; i++) {
			if (GGT_REVOKEABLE_ENTRUST_STATUS[i].equalsIgnoreCase(entrustStatus)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Only the two listed entrust types count; every other EntrustTypeDict value, and null, gives
	 * false.
	 */
	public static boolean isBSTrade(EntrustTypeDict entrustTypeDict) {

		if (entrustTypeDict == EntrustTypeDict.ALL_XJWT
				|| entrustTypeDict == EntrustTypeDict.STIBOARD_PHDJ) {
			return true;
		}
		return false;
	}

	/**
	 * Unlisted markets, and null, fall back to the "unknown" label set first.
	 */
	public static String convertMarketToDesc(String market) {
		String marketTemp = "未知";
		if ("SA".equals(market)) {
			marketTemp = "深市A股";
		} else if ("SB".equals(market)) {
			marketTemp = "深市B股";
		} else if ("HA".equals(market)) {
			marketTemp = "沪市A股";
		} else if ("HB".equals(market)) {
			marketTemp = "沪市B股";
		} else if ("TA".equals(market)) {
			marketTemp = "三板A股";
		} else if ("TB".equals(market)) {
			marketTemp = "三板B股";
        } else if ("S".equals(market)) {
            marketTemp = "深港通";
        } else if ("HG".equals(market)) {
            marketTemp = "沪港通";
        }
		return marketTemp;
	}

	/**
	 * HK markets map to "HK|" with the separator included, while unlisted markets give "".
	 */
	public static String convertMarketToQuote(String market) {
		String marketTemp = "";
		if ("SA".equals(market)) {
			marketTemp = "SZ";
		} else if ("SB".equals(market)) {
			marketTemp = "SZ";
		} else if ("HA".equals(market)) {
			marketTemp = "SH";
		} else if ("HB".equals(market)) {
			marketTemp = "SH";
		} else if ("TA".equals(market)) {
			marketTemp = "SZ";
		} else if ("TB".equals(market)) {
			marketTemp = "SZ";
		} else if ("S".equals(market)) {
            marketTemp = "HK|";
        } else if ("HG".equals(market)) {
            marketTemp = "HK|";
        }
		return marketTemp;
	}

	/**
	 * Defaults to true when there is no user or no holder list.
	 */
	public static boolean isOnlyRmbDisplay() {
		boolean isOnlyRMB = true;

		User mUser = UserInfo.getInstance().getUser();
		if (null == mUser) {
			return isOnlyRMB;
		}
		List<StockHolder> list = mUser.getmHolderList();
		if (list == null || list.isEmpty()) {
			return isOnlyRMB;
		}
		List<String> moneyTypeList = new ArrayList<String>();
		// Collects each distinct money type once, skipping null holders. Holders RMB, RMB give
		// [RMB], which is true; RMB, HKD gives false. If every holder is null, the list stays
		// empty, its size is 0 and the result is false.
		for (StockHolder stockHolder : list) {
			if (stockHolder == null) {
				continue;
			}
			String moneyType = stockHolder.getMoneyType();
			if (!moneyTypeList.contains(moneyType)) {
				moneyTypeList.add(moneyType);
			}
		}
		isOnlyRMB = moneyTypeList.size() == 1 && BZ.RMB.name().equals(moneyTypeList.get(0));
		return isOnlyRMB;
	}

	/**
	 *  判断是否P、Z单
	 */
	public static boolean isPzTrade(String limitPrice,String quantity) {
		// Starts as true and flips to false only when both values parse and both are greater than
		// zero. For example, "10.5" and "100" give false, while "0" and "100" give true. A parse
		// failure is swallowed and leaves true.
		boolean ret = true;
		if(!TextUtils.isEmpty(limitPrice) && !TextUtils.isEmpty(limitPrice)){
			try{
				if (!(Double.parseDouble(limitPrice) <= 0) && !(Double.parseDouble(quantity) <= 0)) {
					ret = false;
				}
			}catch (Exception e){
				
			}
		}
		return ret;
	}

	/**
	 * Builds five "|"-separated fields: a random UUID with hyphens removed, device id, app version
	 * name, network type code and IP address. A new UUID is generated on every call, so no two
	 * results repeat that field.
	 */
	public static String getStrReserved1(){
		String str = "";
		int netWorkNum = NetworkUtil.getNetworkTypeCode();
		String netWorkIp = NetworkUtil.getIpAddress(AppContextHolder.getContext());
		str += UUID.randomUUID().toString().replaceAll("-", "");
        str += "|";
        str += AppUtil2.getDeviceId();
        str += "|";
        str += AppUtil2.getAppVersionName(AppContextHolder.getContext());
        str += "|";
        str += netWorkNum;
        str += "|";
        str += netWorkIp;
		return str;
	}

	/**
	 * 手机型号+Android系统版本号，如“MI 3 Android4.4.4”
	 */
	public static String getStrReserved2(){
		// Concatenates with no separator between "Android" and the release, giving the form shown
		// in the doc comment.
		String str = "";
		str += Build.MODEL;
		str += " ";
		str += "Android";
		str += Build.VERSION.RELEASE;

		return str;
	}

	/**
	 * Only an "HK" prefix changes the answer; "SH", "SZ", other prefixes and empty input all give
	 * the same default.
	 */
	public static String getStockType(String stockCode) {
		if (!TextUtils.isEmpty(stockCode)){
			if (stockCode.startsWith("HK")) {
				return "港股通";
			}else if (stockCode.startsWith("SH") || stockCode.startsWith("SZ")) {
				return "沪深";
			}
		}
		return "沪深";
	}

    public static String getStockTypeWithStockMarket(String stockCode) {
        if (!TextUtils.isEmpty(stockCode)){
            // The KCB test runs first, so a code it recognises is labelled before the HK/SH/SZ
            // prefix checks are reached.
            if (StockMarketUtil.isKcbStock(stockCode,-1)){
                return "科创";
            }
            if (stockCode.startsWith("HK")) {
                return "港股通";
            }else if (stockCode.startsWith("SH") || stockCode.startsWith("SZ")){
                return "沪深";
            }
        }
        return "沪深";
    }
	
	/**
	 * Matching ignores case, so "RMB", "rmb" and "Rmb" all map to the same label. Unknown or empty
	 * values give "".
	 */
	public static String getCurrency(String currency) {
		if (TextUtils.isEmpty(currency))
			return "";
		else if (currency.toLowerCase().equalsIgnoreCase("rmb"))
			return "人民币";
		else if (currency.toLowerCase().equalsIgnoreCase("usd"))
			return "美元";
		else if (currency.toLowerCase().equalsIgnoreCase("hkd"))
			return "港币";
		else
			return "";
	}
	
	  /**
	   * Codes 2 and 5 share the success label and 3 and 6 share the failure label. Any other
	   * non-empty code falls to the last label, while empty input gives "".
	   */
	  public static String formatBankRecordStatus(String result) {
	        String status = "";
	        if (!TextUtils.isEmpty(result)) {
	            try {
	                if ("1".equals(result)) {
	                    status = "已报";
	                } else if ("2".equals(result) || "5".equals(result)) {
	                    status = "转账成功";
	                } else if ("3".equals(result) || "6".equals(result)) {
	                    status = "转账失败";
	                } else if ("4".equals(result)) {
	                    status = "超时";
	                } else {
	                    status = "未报";
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        return status;
	    }
	    
	  /**
	   * The direction is read from the second character only, so "01" and "11" both map to the
	   * first label. Input shorter than 2 characters, or a second character other than 1 or 2,
	   * gives "".
	   */
	  public static String formatBankRecordDirection(String result) {
	        String direction = "";
	        if (!TextUtils.isEmpty(result) && result.length() >= 2) {
	            try {
	                String dirValue = result.substring(1, 2);
	                if ("1".equals(dirValue)) {
	                    direction = "银行转衍生";
	                } else if ("2".equals(dirValue)) {
	                    direction = "衍生转银行";
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        return direction;
	    }
	  
	    public static final String DEFAULT_CHAR = "-";

}
