/*
 * Constant IndexCategory entries, each built from a number, a Chinese name and a code string, plus
 * two lists. Numbers run 1–17 for mainland entries, 100–114 for Hong Kong ones, 200–202 for US
 * ones and 300–305 for UK and Europe entries, with 111 unused. Only some constants appear in the
 * lists: ALL_A, ALL_A_EX_FINANCE_PETRO and the 200 and 300 range entries are in neither.
 */
package com.elveza.android.stocktable.category;

import com.elveza.android.stocktable.bean.IndexCategory;

import java.util.Arrays;
import java.util.List;

/**
 * 指数存放
 */
public class StockIndexCategories {
	/**
	 * Several codes here also appear in IndexConfig's default codes (such as SH000001 and
	 * QQZS|HSI), though neither class refers to the other.
	 */
	public static final IndexCategory SH_COMPOSITE = new IndexCategory(1, "上证指数", "SH000001");
	public static final IndexCategory SZ_COMPONENT = new IndexCategory(2, "深证成指", "SZ399001");
	public static final IndexCategory CHINEXT = new IndexCategory(3, "创业板指", "SZ399006");
	public static final IndexCategory CSI300 = new IndexCategory(4, "沪深300", "SH000300");
	/**
	 * Declared between CSI300 and SSE50 but numbered 10, and placed by that number in
	 * getDefaultIndexes.
	 */
	public static final IndexCategory SME_BOARD = new IndexCategory(10, "中小板指", "SZ399005");
	public static final IndexCategory SSE50 = new IndexCategory(5, "上证50", "SH000016");
	public static final IndexCategory CSI500 = new IndexCategory(6, "中证500", "SH000905");
	public static final IndexCategory IF_CURRENT_MONTH = new IndexCategory(7, "IF当月连续", "SF040120");
	public static final IndexCategory SSE180 = new IndexCategory(8, "上证180", "SH000010");
	public static final IndexCategory SSE380 = new IndexCategory(9, "上证380", "SH000009");
	public static final IndexCategory SZ_COMPOSITE = new IndexCategory(11, "深证综指", "SZ399106");
	public static final IndexCategory SZ100R = new IndexCategory(12, "深证100R", "SZ399004");
	public static final IndexCategory CHINEXT_COMPOSITE = new IndexCategory(13, "创业板综", "SZ399102");
	
	public static final IndexCategory SH_B_SHARE = new IndexCategory(14, "B股指数", "SH000003");
	public static final IndexCategory SZ_B_COMPONENT = new IndexCategory(15, "成分B指", "SZ399003");
	/**
	 * Numbers 16 and 17 are not returned by either list method.
	 */
	public static final IndexCategory ALL_A = new IndexCategory(16, "星海全A", "ZT800000");
	public static final IndexCategory ALL_A_EX_FINANCE_PETRO = new IndexCategory(17, "星海全A（非金融石油石化）", "ZT800001");
	public static final IndexCategory HSI = new IndexCategory(100, "恒生指数", "QQZS|HSI");
	public static final IndexCategory HSCEI = new IndexCategory(101, "国企指数", "QQZS|HSCEI");
	public static final IndexCategory HSAHP = new IndexCategory(102, "AH股溢价", "QQZS|HSAHP");
	public static final IndexCategory  CES300 = new IndexCategory(103, "沪港通300", "HKIN|CES300");
	public static final IndexCategory CES100 = new IndexCategory(104, "港股通100", "HKIN|CES100");
	public static final IndexCategory SPHKG = new IndexCategory(105, "创业板指数", "HKIN|SPHKG");
	public static final IndexCategory HSLI = new IndexCategory(106, "恒生大型", "HS|HSLI");
	public static final IndexCategory HSMI = new IndexCategory(107, "恒生中型", "HS|HSMI");
	public static final IndexCategory HSSI = new IndexCategory(108, "恒生小型", "HS|HSSI");
	public static final IndexCategory SH_CONNECT = new IndexCategory(109, "沪股通", "SH000159");
	public static final IndexCategory HK_CONNECT_SH = new IndexCategory(110, "港股通(沪)", "HKBLOCK|HK32");
	public static final IndexCategory SZ_CONNECT = new IndexCategory(112, "深股通", "BI0804");
	public static final IndexCategory HK_CONNECT_SZ = new IndexCategory(113, "港股通(深)", "HKBLOCK|HK31");
	public static final IndexCategory HSCCI = new IndexCategory(114, "红筹指数", "HS|HSCCI");
	public static final IndexCategory DJIA = new IndexCategory(200, "道琼斯", "QQZS|DJIA");
	public static final IndexCategory NDX = new IndexCategory(201, "纳斯达克", "QQZS|NDX");
	public static final IndexCategory SPX = new IndexCategory(202, "标普500", "QQZS|SPX");
	public static final IndexCategory FTSE = new IndexCategory(300, "英国富时100", "QQZS|FTSE");
	public static final IndexCategory MCX = new IndexCategory(301, "英国富时250", "QQZS|MCX");
	public static final IndexCategory AXX = new IndexCategory(302, "富时AIM全股", "QQZS|AXX");
	public static final IndexCategory SX5E = new IndexCategory(303, "欧洲斯托克50", "QQZS|SX5E");
	public static final IndexCategory GBP_CNY_CENTRAL = new IndexCategory(304, "英镑人民币中间价", "CNYRATE|GBPCNYC");
	public static final IndexCategory GBP_USD = new IndexCategory(305, "英镑兑美元", "FOREX|GBPUSD");

	public static List<IndexCategory> getDefaultIndexes() {
		// Ordered by number 1 through 15, not by declaration order. Arrays.asList gives a
		// fixed-size list, so add or remove throws UnsupportedOperationException; set writes into
		// a new backing array built on each call.
		return Arrays.asList(SH_COMPOSITE, SZ_COMPONENT, CHINEXT, CSI300, SSE50, CSI500, IF_CURRENT_MONTH, SSE180, SSE380, SME_BOARD, SZ_COMPOSITE, SZ100R, CHINEXT_COMPOSITE, SH_B_SHARE, SZ_B_COMPONENT);
	}

	public static List<IndexCategory> getHkIndexes() {
		// Mostly in number order, except that HSCCI (114) follows CES100 (104). SH_CONNECT,
		// SZ_CONNECT and both HK_CONNECT entries are included, and 111 does not exist.
		return Arrays.asList(HSI, HSCEI, HSAHP, CES300, CES100, HSCCI, SPHKG, HSLI, HSMI, HSSI, SH_CONNECT, HK_CONNECT_SH, SZ_CONNECT, HK_CONNECT_SZ);
	}
}
