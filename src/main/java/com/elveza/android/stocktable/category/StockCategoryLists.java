package com.elveza.android.stocktable.category;

import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.bean.StockCategoryGroup;
import com.elveza.config.AppConfig;
import com.elveza.config.OtcFundConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Catalogue of market categories. Every getter builds a new list on each call, so callers may add
 * or remove entries freely. The StockCategory elements are the same StockCategories fields every
 * time, so they are shared by all the lists.
 */
public class StockCategoryLists {

	/**
	 * Read once when the class is initialized. A later change to the OTC fund switch is not seen
	 * by any method here.
	 */
	private static final boolean otcFundDisabled = OtcFundConfig.isOtcFundDisabled.get();
	/**
	 * 沪深市场
	 */
	public static List<StockCategory> getShanghaiShenzhenCategories() {
		// The ArrayList capacity is only a starting size. The list grows as entries are added, so
		// the add calls alone decide how many categories are returned.
		List<StockCategory> categories = new ArrayList<>(14);
		categories.add(StockCategories.SH_SZ_1);
		categories.add(StockCategories.SH_SZ_2);
		categories.add(StockCategories.SH_SZ_3);
		categories.add(StockCategories.SH_SZ_4);
		categories.add(StockCategories.SH_SZ_5);
		categories.add(StockCategories.SH_SZ_6);
		categories.add(StockCategories.SH_SZ_7);
		categories.add(StockCategories.SH_SZ_8);
		categories.add(StockCategories.SH_SZ_9);
		categories.add(StockCategories.SH_SZ_10);
		categories.add(StockCategories.SH_SZ_11);
		categories.add(StockCategories.SH_SZ_12);
		categories.add(StockCategories.SH_SZ_13);
		categories.add(StockCategories.SH_SZ_14);
		categories.add(StockCategories.SH_SZ_15);
		categories.add(StockCategories.SH_SZ_16);
		categories.add(StockCategories.SH_SZ_17);
		categories.add(StockCategories.SH_SZ_18);
		categories.add(StockCategories.SH_SZ_19);
		categories.add(StockCategories.SH_SZ_20);
		return categories;
	}

	/**
	 * 场内基金
	 */
	public static List<StockCategory> getFundInsideCategories() {
		List<StockCategory> categories = new ArrayList<>(7);
		categories.add(StockCategories.FUND_INSIDE_1);
		categories.add(StockCategories.FUND_INSIDE_2);
		categories.add(StockCategories.FUND_INSIDE_3);
		categories.add(StockCategories.FUND_INSIDE_4);
		categories.add(StockCategories.FUND_INSIDE_5);
		categories.add(StockCategories.FUND_INSIDE_6);
		categories.add(StockCategories.FUND_INSIDE_7);
		return categories;
	}

	/**
	 * 场外基金
	 */
	public static List<StockCategory> getFundOutsideCategories() {
		List<StockCategory> categories = new ArrayList<>(7);
		categories.add(StockCategories.FUND_OUTSIDE_1);
		categories.add(StockCategories.FUND_OUTSIDE_2);
		categories.add(StockCategories.FUND_OUTSIDE_3);
		categories.add(StockCategories.FUND_OUTSIDE_4);
		categories.add(StockCategories.FUND_OUTSIDE_5);
		categories.add(StockCategories.FUND_OUTSIDE_6);
		categories.add(StockCategories.FUND_OUTSIDE_7);
		categories.add(StockCategories.FUND_OUTSIDE_8);
		return categories;
	}

	/**
	 * 债券
	 */
	public static List<StockCategory> getBondCategories() {
		List<StockCategory> categories = new ArrayList<>(11);
		categories.add(StockCategories.BOND_1);
		categories.add(StockCategories.BOND_2);
		categories.add(StockCategories.BOND_3);
		categories.add(StockCategories.BOND_4);
		categories.add(StockCategories.BOND_5);
		categories.add(StockCategories.BOND_6);
		categories.add(StockCategories.BOND_7);
		categories.add(StockCategories.BOND_8);
		return categories;
	}

	/**
	 * 沪深港通
	 */
	public static List<StockCategory> getShenzhenHkConnectCategories() {
		List<StockCategory> categories = new ArrayList<>(6);
		categories.add(StockCategories.HK_CONNECT_1);
		categories.add(StockCategories.HK_CONNECT_2);
		categories.add(StockCategories.HK_CONNECT_3);
		categories.add(StockCategories.HK_CONNECT_4);
		categories.add(StockCategories.HK_CONNECT_5);
		categories.add(StockCategories.HK_CONNECT_6);
		return categories;
	}

	/**
	 * 沪伦通
	 */
	public static List<StockCategory> getShanghaiLondonCategories() {
		List<StockCategory> categories = new ArrayList<>(6);
		categories.add(StockCategories.SH_LONDON_1);
		categories.add(StockCategories.SH_LONDON_2);
		categories.add(StockCategories.SH_LONDON_3);
		categories.add(StockCategories.SH_LONDON_4);
		categories.add(StockCategories.SH_LONDON_5);
		return categories;
	}

	/**
	 * 香港市场
	 */
	public static List<StockCategory> getHongKongCategories() {
		List<StockCategory> categories = new ArrayList<>(13);
		categories.add(StockCategories.HK_1);
		categories.add(StockCategories.HK_2);
		categories.add(StockCategories.HK_3);
		categories.add(StockCategories.HK_4);
		categories.add(StockCategories.HK_5);
		categories.add(StockCategories.HK_6);
		categories.add(StockCategories.HK_7);
		categories.add(StockCategories.HK_8);
		categories.add(StockCategories.HK_9);
		categories.add(StockCategories.HK_10);
		categories.add(StockCategories.HK_11);
		categories.add(StockCategories.HK_12);
		categories.add(StockCategories.HK_13);
		return categories;
	}

	/**
	 * 美国市场
	 */
	public static List<StockCategory> getUsCategories() {
		List<StockCategory> categories = new ArrayList<>(5);
		categories.add(StockCategories.US_1);
		categories.add(StockCategories.US_2);
		categories.add(StockCategories.US_3);
		categories.add(StockCategories.US_4);
		categories.add(StockCategories.US_5);
		categories.add(StockCategories.US_6);
		categories.add(StockCategories.US_7);
		return categories;
	}

	/**
	 * 英国市场
	 */
	public static List<StockCategory> getUkCategories() {
		List<StockCategory> categories = new ArrayList<>(5);
		categories.add(StockCategories.UK_1);
		categories.add(StockCategories.UK_2);
		categories.add(StockCategories.UK_3);
		categories.add(StockCategories.UK_4);
		// UK_5 is offered only while the index code filter is off. When the filter is on, this
		// group has four entries.
		if (!StockUtilBridge.isStockUtilEnabled()) {
			categories.add(StockCategories.UK_5);
		}
		return categories;
	}

	/**
	 * 新三板市场
	 */
	public static List<StockCategory> getNewThirdBoardCategories() {
		List<StockCategory> categories = new ArrayList<>(7);
		categories.add(StockCategories.NEW_THIRD_BOARD_1);
		categories.add(StockCategories.NEW_THIRD_BOARD_2);
		categories.add(StockCategories.NEW_THIRD_BOARD_3);
		categories.add(StockCategories.NEW_THIRD_BOARD_4);
		categories.add(StockCategories.NEW_THIRD_BOARD_5);
		categories.add(StockCategories.NEW_THIRD_BOARD_6);
		categories.add(StockCategories.NEW_THIRD_BOARD_7);
		categories.add(StockCategories.NEW_THIRD_BOARD_8);
		categories.add(StockCategories.NEW_THIRD_BOARD_9);
		categories.add(StockCategories.NEW_THIRD_BOARD_10);
		return categories;
	}

	/**
	 * 金融期货
	 */
	public static List<StockCategory> getFinancialFuturesCategories() {
		List<StockCategory> categories = new ArrayList<>(3);
		categories.add(StockCategories.FINANCIAL_FUTURES_1);
		categories.add(StockCategories.FINANCIAL_FUTURES_2);
		return categories;
	}

	/**
	 * 期权
	 */
	public static List<StockCategory> getOptionsCategories() {
		List<StockCategory> categories = new ArrayList<>();
		categories.add(StockCategories.OPTIONS_1);
		categories.add(StockCategories.OPTIONS_2);
		categories.add(StockCategories.OPTIONS_3);
		categories.add(StockCategories.OPTIONS_4);
		categories.add(StockCategories.OPTIONS_5);
		categories.add(StockCategories.OPTIONS_6);

		categories.add(StockCategories.OPTIONS_7);
		categories.add(StockCategories.OPTIONS_8);
		categories.add(StockCategories.OPTIONS_9);
		// OPTIONS_10 appears only in the option simulation build, so this list holds nine or ten
		// entries.
		if (AppConfig.isOptionSimulationAPP()) {
			categories.add(StockCategories.OPTIONS_10);
		}
		return categories;
	}

	/**
	 * 全球指数
	 */
	public static List<StockCategory> getGlobalIndexCategories() {
		List<StockCategory> categories = new ArrayList<>(3);
		categories.add(StockCategories.GLOBAL_INDEX_1);
		categories.add(StockCategories.GLOBAL_INDEX_2);
		categories.add(StockCategories.GLOBAL_INDEX_3);
		return categories;
	}

	/**
	 * 国内期货
	 */
	public static List<StockCategory> getDomesticFuturesCategories() {
		List<StockCategory> categories = new ArrayList<>(4);
		categories.add(StockCategories.DOMESTIC_FUTURES_1);
		categories.add(StockCategories.DOMESTIC_FUTURES_2);
		categories.add(StockCategories.DOMESTIC_FUTURES_3);
		categories.add(StockCategories.DOMESTIC_FUTURES_4);
		categories.add(StockCategories.DOMESTIC_FUTURES_5);
		return categories;
	}

	/**
	 * 国际期货
	 */
	public static List<StockCategory> getForeignFuturesCategories() {
		List<StockCategory> categories = new ArrayList<>(13);
		categories.add(StockCategories.FOREIGN_FUTURES_1);
		categories.add(StockCategories.FOREIGN_FUTURES_2);
		categories.add(StockCategories.FOREIGN_FUTURES_3);
		categories.add(StockCategories.FOREIGN_FUTURES_4);
		categories.add(StockCategories.FOREIGN_FUTURES_5);
		categories.add(StockCategories.FOREIGN_FUTURES_6);
		categories.add(StockCategories.FOREIGN_FUTURES_7);
		categories.add(StockCategories.FOREIGN_FUTURES_8);
		categories.add(StockCategories.FOREIGN_FUTURES_9);
		categories.add(StockCategories.FOREIGN_FUTURES_10);
		categories.add(StockCategories.FOREIGN_FUTURES_11);
		categories.add(StockCategories.FOREIGN_FUTURES_12);
		categories.add(StockCategories.FOREIGN_FUTURES_13);
		return categories;
	}

	/**
	 * 现货市场
	 */
	public static List<StockCategory> getSpotCategories() {
		List<StockCategory> categories = new ArrayList<>(3);
		categories.add(StockCategories.SPOT_1);
		categories.add(StockCategories.SPOT_2);
		categories.add(StockCategories.SPOT_3);
		return categories;
	}

	/**
	 * 外汇市场
	 */
	public static List<StockCategory> getForexCategories() {
		List<StockCategory> categories = new ArrayList<>(9);
		categories.add(StockCategories.FOREX_1);
		categories.add(StockCategories.FOREX_2);
		categories.add(StockCategories.FOREX_3);
		categories.add(StockCategories.FOREX_4);
		return categories;
	}

	/**
	 * 所有类型分类
	 */
	public static StockCategoryGroup[] getCategoryGroups() {
		// Both branches list the same groups in the same order. The only difference is the 场外基金
		// group, which sits third and is left out when OTC funds are disabled. getAllCategories
		// and getAllCategoryGroups follow this same order and exclusion, so a new or moved group
		// must be changed in all three places.
		if (otcFundDisabled) {
			return new StockCategoryGroup[]{
					new StockCategoryGroup("沪深市场", getShanghaiShenzhenCategories()),
					new StockCategoryGroup("场内基金", getFundInsideCategories()),
					new StockCategoryGroup("债券", getBondCategories()),
					new StockCategoryGroup("沪深港通", getShenzhenHkConnectCategories()),
					new StockCategoryGroup("沪伦通", getShanghaiLondonCategories()),
					new StockCategoryGroup("香港市场", getHongKongCategories()),
					new StockCategoryGroup("美国市场", getUsCategories()),
					new StockCategoryGroup("英国市场", getUkCategories()),
					new StockCategoryGroup("新三板", getNewThirdBoardCategories()),
					new StockCategoryGroup("金融期货", getFinancialFuturesCategories()),
					new StockCategoryGroup("期权", getOptionsCategories()),
					new StockCategoryGroup("全球指数", getGlobalIndexCategories()),
					new StockCategoryGroup("国内期货", getDomesticFuturesCategories()),
					new StockCategoryGroup("国际期货", getForeignFuturesCategories()),
					new StockCategoryGroup("现货市场", getSpotCategories()),
					new StockCategoryGroup("外汇市场", getForexCategories())
			};
		} else {
			return new StockCategoryGroup[]{
					new StockCategoryGroup("沪深市场", getShanghaiShenzhenCategories()),
					new StockCategoryGroup("场内基金", getFundInsideCategories()),
					new StockCategoryGroup("场外基金", getFundOutsideCategories()),
					new StockCategoryGroup("债券", getBondCategories()),
					new StockCategoryGroup("沪深港通", getShenzhenHkConnectCategories()),
					new StockCategoryGroup("沪伦通", getShanghaiLondonCategories()),
					new StockCategoryGroup("香港市场", getHongKongCategories()),
					new StockCategoryGroup("美国市场", getUsCategories()),
					new StockCategoryGroup("英国市场", getUkCategories()),
					new StockCategoryGroup("新三板", getNewThirdBoardCategories()),
					new StockCategoryGroup("金融期货", getFinancialFuturesCategories()),
					new StockCategoryGroup("期权", getOptionsCategories()),
					new StockCategoryGroup("全球指数", getGlobalIndexCategories()),
					new StockCategoryGroup("国内期货", getDomesticFuturesCategories()),
					new StockCategoryGroup("国际期货", getForeignFuturesCategories()),
					new StockCategoryGroup("现货市场", getSpotCategories()),
					new StockCategoryGroup("外汇市场", getForexCategories())
			};
		}
	}

	/**
	 * 所有类型分类
	 */
	public static List<StockCategory> getAllCategories() {
		// Flattened form of getCategoryGroups. It holds every group's categories, group by group,
		// with no headers between them.
		List<StockCategory> categories = new ArrayList<StockCategory>();
		categories.addAll(getShanghaiShenzhenCategories());
		categories.addAll(getFundInsideCategories());
		// Mirrors the otcFundDisabled branch of getCategoryGroups, so the flat list and the
		// grouped array agree.
		if (!otcFundDisabled) {
			categories.addAll(getFundOutsideCategories());
		}
		categories.addAll(getBondCategories());
		categories.addAll(getShenzhenHkConnectCategories());
		categories.addAll(getShanghaiLondonCategories());
		categories.addAll(getHongKongCategories());
		categories.addAll(getUsCategories());
		categories.addAll(getUkCategories());
		categories.addAll(getNewThirdBoardCategories());
		categories.addAll(getFinancialFuturesCategories());
		categories.addAll(getOptionsCategories());
		categories.addAll(getGlobalIndexCategories());
		categories.addAll(getDomesticFuturesCategories());
		categories.addAll(getForeignFuturesCategories());
		categories.addAll(getSpotCategories());
		categories.addAll(getForexCategories());
		return categories;
	}

	/**
	 * 分组标题与其下分类交替排列的列表
	 */
	public static List getAllCategoryGroups() {
		// Raw list that mixes StockCategoryGroup headers with StockCategory entries, so readers
		// must check each element's type. Each header is followed directly by its own categories.
		// For example, the 期权 header is followed by its nine or ten options entries.
		List allGroups = new ArrayList();
		// Unlike every later header, this first one is built without its category list.
		allGroups.add(new StockCategoryGroup("沪深市场"));
		allGroups.addAll(getShanghaiShenzhenCategories());
		// Each getter runs twice per group. The header's list and the entries added after it are
		// separate list instances that hold the same elements.
		allGroups.add(new StockCategoryGroup("场内基金", getFundInsideCategories()));
		allGroups.addAll(getFundInsideCategories());
		if (!otcFundDisabled) {
			allGroups.add(new StockCategoryGroup("场外基金", getFundOutsideCategories()));
			allGroups.addAll(getFundOutsideCategories());
		}
		allGroups.add(new StockCategoryGroup("债券", getBondCategories()));
		allGroups.addAll(getBondCategories());
		allGroups.add(new StockCategoryGroup("沪深港通", getShenzhenHkConnectCategories()));
		allGroups.addAll(getShenzhenHkConnectCategories());
		allGroups.add(new StockCategoryGroup("沪伦通", getShanghaiLondonCategories()));
		allGroups.addAll(getShanghaiLondonCategories());
		allGroups.add(new StockCategoryGroup("香港市场", getHongKongCategories()));
		allGroups.addAll(getHongKongCategories());
		allGroups.add(new StockCategoryGroup("美国市场", getUsCategories()));
		allGroups.addAll(getUsCategories());
		allGroups.add(new StockCategoryGroup("英国市场", getUkCategories()));
		allGroups.addAll(getUkCategories());
		allGroups.add(new StockCategoryGroup("新三板", getNewThirdBoardCategories()));
		allGroups.addAll(getNewThirdBoardCategories());
		allGroups.add(new StockCategoryGroup("金融期货", getFinancialFuturesCategories()));
		allGroups.addAll(getFinancialFuturesCategories());
		allGroups.add(new StockCategoryGroup("期权", getOptionsCategories()));
		allGroups.addAll(getOptionsCategories());
		allGroups.add(new StockCategoryGroup("全球指数", getGlobalIndexCategories()));
		allGroups.addAll(getGlobalIndexCategories());
		allGroups.add(new StockCategoryGroup("国内期货", getDomesticFuturesCategories()));
		allGroups.addAll(getDomesticFuturesCategories());
		allGroups.add(new StockCategoryGroup("国际期货", getForeignFuturesCategories()));
		allGroups.addAll(getForeignFuturesCategories());
		allGroups.add(new StockCategoryGroup("现货市场", getSpotCategories()));
		allGroups.addAll(getSpotCategories());
		allGroups.add(new StockCategoryGroup("外汇市场", getForexCategories()));
		allGroups.addAll(getForexCategories());
		return allGroups;
	}

}
