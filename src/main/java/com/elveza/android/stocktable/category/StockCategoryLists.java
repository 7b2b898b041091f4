/*
 * Builds the category list for each market section of the quote table and combines the sections
 * three ways: as titled groups in an array, as one flat list, and as a flat list in which each
 * group header is followed by its categories. Every getter returns a new ArrayList, so a caller
 * may add or remove entries without affecting later calls, but the StockCategories constants
 * inside are shared. All three combiners visit the sections in the same order and leave out the
 * off-exchange fund section when otcFundDisabled is set.
 */
package com.elveza.android.stocktable.category;

import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.bean.StockCategoryGroup;
import com.elveza.config.AppConfig;
import com.elveza.config.OtcFundConfig;

import java.util.ArrayList;
import java.util.List;

public class StockCategoryLists {

	/**
	 * Read once when the class is initialized, because it is static final; a later change in
	 * OtcFundConfig is not seen by this class.
	 */
	private static final boolean otcFundDisabled = OtcFundConfig.isOtcFundDisabled.get();
	/**
	 * 沪深市场
	 */
	public static List<StockCategory> getShanghaiShenzhenCategories() {
		// 20 entries, rebuilt on each call in this fixed order, which is the order callers
		// receive.
		List<StockCategory> categories = new ArrayList<>(14);
		categories.add(StockCategories.ShenzhenShanghaiAShares);
		categories.add(StockCategories.ShanghaiAShares);
		categories.add(StockCategories.ShenzhenAShares);
		categories.add(StockCategories.SmallMidBoard);
		categories.add(StockCategories.ChiNextBoard);
		categories.add(StockCategories.Cdr);
		categories.add(StockCategories.ShenShanghaiIndex);
		categories.add(StockCategories.IndustrySector);
		categories.add(StockCategories.ConceptSector);
		categories.add(StockCategories.RegionSector);
		categories.add(StockCategories.ShanghaiDelisted);
		categories.add(StockCategories.ShanghaiRiskWarning);
		categories.add(StockCategories.ShenzhenDelisted);
		categories.add(StockCategories.StarRisk);
		categories.add(StockCategories.ShanghaiBShares);
		categories.add(StockCategories.ShenzhenBShares);
		categories.add(StockCategories.StarMarket);
		categories.add(StockCategories.StyleSector);
		categories.add(StockCategories.ShenzhenRisk);
		categories.add(StockCategories.ChiNextRisk);
		return categories;
	}

	/**
	 * 场内基金
	 */
	public static List<StockCategory> getFundInsideCategories() {
		// 7 entries; the three combiners below each use this section second.
		List<StockCategory> categories = new ArrayList<>(7);
		categories.add(StockCategories.ShanghaiFund);
		categories.add(StockCategories.ShenzhenFund);
		categories.add(StockCategories.StructuredFund);
		categories.add(StockCategories.Etf);
		categories.add(StockCategories.Lof);
		categories.add(StockCategories.ClosedEndFund);
		categories.add(StockCategories.MoneyMarketFund);
		return categories;
	}

	/**
	 * 场外基金
	 */
	public static List<StockCategory> getFundOutsideCategories() {
		// 8 entries, starting with All; the combiners include this section only while
		// otcFundDisabled is false.
		List<StockCategory> categories = new ArrayList<>(7);
		categories.add(StockCategories.All);
		categories.add(StockCategories.MoneyType);
		categories.add(StockCategories.StockType);
		categories.add(StockCategories.IndexType);
		categories.add(StockCategories.BondType);
		categories.add(StockCategories.MixedType);
		categories.add(StockCategories.GuaranteedType);
		categories.add(StockCategories.QdiiType);
		return categories;
	}

	/**
	 * 债券
	 */
	public static List<StockCategory> getBondCategories() {
		// 8 entries.
		List<StockCategory> categories = new ArrayList<>(11);
		categories.add(StockCategories.ShanghaiBond);
		categories.add(StockCategories.ShenzhenBond);
		categories.add(StockCategories.GovernmentBond);
		categories.add(StockCategories.MunicipalBond);
		categories.add(StockCategories.CorporateBond);
		categories.add(StockCategories.ConvertibleBond);
		categories.add(StockCategories.BondRepurchase);
		categories.add(StockCategories.CompanyBond);
		return categories;
	}

	/**
	 * 沪深港通
	 */
	public static List<StockCategory> getShenzhenHkConnectCategories() {
		// 6 entries.
		List<StockCategory> categories = new ArrayList<>(6);
		categories.add(StockCategories.ShenHkConnect);
		categories.add(StockCategories.AhPremium);
		categories.add(StockCategories.ShanghaiConnect);
		categories.add(StockCategories.HkConnectShanghai);
		categories.add(StockCategories.ShenzhenConnect);
		categories.add(StockCategories.HkConnectShenzhen);
		return categories;
	}

	/**
	 * 沪伦通
	 */
	public static List<StockCategory> getShanghaiLondonCategories() {
		// 5 entries.
		List<StockCategory> categories = new ArrayList<>(6);
		categories.add(StockCategories.ShanghaiLondonConnect);
		categories.add(StockCategories.CdrSecondary);
		categories.add(StockCategories.GdrSecondary);
		categories.add(StockCategories.GdrAPremium);
		categories.add(StockCategories.CdrUkPremium);
		return categories;
	}

	/**
	 * 香港市场
	 */
	public static List<StockCategory> getHongKongCategories() {
		// 13 entries.
		List<StockCategory> categories = new ArrayList<>(13);
		categories.add(StockCategories.AllHkStocks);
		categories.add(StockCategories.HkMainBoard);
		categories.add(StockCategories.HkGemBoard);
		categories.add(StockCategories.HkWarrants);
		categories.add(StockCategories.HkBullBearCerts);
		categories.add(StockCategories.HkIndex);
		categories.add(StockCategories.HkSector);
		categories.add(StockCategories.HkEtf);
		categories.add(StockCategories.FamousHkStocks);
		categories.add(StockCategories.AhStocks);
		categories.add(StockCategories.RedChipStocks);
		categories.add(StockCategories.BlueChipStocks);
		categories.add(StockCategories.StateOwnedEnterpriseStocks);
		return categories;
	}

	/**
	 * 美国市场
	 */
	public static List<StockCategory> getUsCategories() {
		// 7 entries.
		List<StockCategory> categories = new ArrayList<>(5);
		categories.add(StockCategories.AllUsStocks);
		categories.add(StockCategories.ChineseConceptUsStocks);
		categories.add(StockCategories.FamousUsStocks);
		categories.add(StockCategories.UsSector);
		categories.add(StockCategories.UsEtf);
		categories.add(StockCategories.UsIndex);
		categories.add(StockCategories.UsWarrants);
		return categories;
	}

	/**
	 * 英国市场
	 */
	public static List<StockCategory> getUkCategories() {
		List<StockCategory> categories = new ArrayList<>(5);
		categories.add(StockCategories.AllUkStocks);
		categories.add(StockCategories.Gdr);
		categories.add(StockCategories.FamousUkStocks);
		categories.add(StockCategories.UkEtf);
		// UkIndex is added only when StockUtilBridge reports the IndexCodeFilter as off, so this
		// list holds 4 entries with the filter on and 5 with it off.
		if (!StockUtilBridge.isStockUtilEnabled()) {
			categories.add(StockCategories.UkIndex);
		}
		return categories;
	}

	/**
	 * 新三板市场
	 */
	public static List<StockCategory> getNewThirdBoardCategories() {
		// 10 entries.
		List<StockCategory> categories = new ArrayList<>(7);
		categories.add(StockCategories.NewThirdBoard);
		categories.add(StockCategories.CallAuctionTrading);
		categories.add(StockCategories.ContinuousTrading);
		categories.add(StockCategories.MarketMakingTrading);
		categories.add(StockCategories.PreferredStock);
		categories.add(StockCategories.InnovationTier);
		categories.add(StockCategories.BasicTier);
		categories.add(StockCategories.TwoNetDelisted);
		categories.add(StockCategories.ThreeBoardIndex);
		categories.add(StockCategories.SelectedTier);
		return categories;
	}

	/**
	 * 金融期货
	 */
	public static List<StockCategory> getFinancialFuturesCategories() {
		// 2 entries.
		List<StockCategory> categories = new ArrayList<>(3);
		categories.add(StockCategories.StockIndexFutures);
		categories.add(StockCategories.GovBondFutures);
		return categories;
	}

	/**
	 * 期权
	 */
	public static List<StockCategory> getOptionsCategories() {
		List<StockCategory> categories = new ArrayList<>();
		categories.add(StockCategories.ShanghaiFuturesOptions);
		categories.add(StockCategories.DalianOptions);
		categories.add(StockCategories.ZhengzhouOptions);
		categories.add(StockCategories.CnyOptions);
		categories.add(StockCategories.EtfOptions);
		categories.add(StockCategories.StockIndexOptions);

		categories.add(StockCategories.ShanghaiExchangeOptions);
		categories.add(StockCategories.ShenzhenExchangeOptions);
		categories.add(StockCategories.CffexOptions);
		// SimulatedOptions appears only in the option simulation build, so this list holds nine or ten
		// entries.
		if (AppConfig.isOptionSimulationAPP()) {
			categories.add(StockCategories.SimulatedOptions);
		}
		return categories;
	}

	/**
	 * 全球指数
	 */
	public static List<StockCategory> getGlobalIndexCategories() {
		// 3 entries.
		List<StockCategory> categories = new ArrayList<>(3);
		categories.add(StockCategories.GlobalIndex);
		categories.add(StockCategories.EuropeAmericaIndex);
		categories.add(StockCategories.AsiaPacificIndex);
		return categories;
	}

	/**
	 * 国内期货
	 */
	public static List<StockCategory> getDomesticFuturesCategories() {
		// 5 entries.
		List<StockCategory> categories = new ArrayList<>(4);
		categories.add(StockCategories.ShanghaiFuturesExchange);
		categories.add(StockCategories.DalianExchange);
		categories.add(StockCategories.ZhengzhouExchange);
		categories.add(StockCategories.ShanghaiEnergyFutures);
		categories.add(StockCategories.ZhengzhouCommodityIndex);
		return categories;
	}

	/**
	 * 国际期货
	 */
	public static List<StockCategory> getForeignFuturesCategories() {
		// 13 entries.
		List<StockCategory> categories = new ArrayList<>(13);
		categories.add(StockCategories.ComexFutures);
		categories.add(StockCategories.NymexFutures);
		categories.add(StockCategories.CbotFutures);
		categories.add(StockCategories.LmeFutures);
		categories.add(StockCategories.NybotFutures);
		categories.add(StockCategories.IceFutures);
		categories.add(StockCategories.HkexIndexFutures);
		categories.add(StockCategories.HkexStockFutures);
		categories.add(StockCategories.HkexCommodityFutures);
		categories.add(StockCategories.HkexForexFutures);
		categories.add(StockCategories.SgxFutures);
		categories.add(StockCategories.TocomFutures);
		categories.add(StockCategories.BmdFutures);
		return categories;
	}

	/**
	 * 现货市场
	 */
	public static List<StockCategory> getSpotCategories() {
		// 3 entries.
		List<StockCategory> categories = new ArrayList<>(3);
		categories.add(StockCategories.ShanghaiGoldExchange);
		categories.add(StockCategories.InternationalSpot);
		categories.add(StockCategories.HkPreciousMetals);
		return categories;
	}

	/**
	 * 外汇市场
	 */
	public static List<StockCategory> getForexCategories() {
		// 4 entries.
		List<StockCategory> categories = new ArrayList<>(9);
		categories.add(StockCategories.InternationalExchangeRate);
		categories.add(StockCategories.CnyMidpoint);
		categories.add(StockCategories.CnyFxSpotMix);
		categories.add(StockCategories.CnyAuction);
		return categories;
	}

	/**
	 * 所有类型分类
	 */
	public static StockCategoryGroup[] getCategoryGroups() {
		// The two arrays differ only in the 场外基金 group, which is third in the else branch, giving
		// 16 groups when the off-exchange section is disabled and 17 otherwise. Each group
		// receives a freshly built list, so two calls yield groups that share no lists.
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
			// Same order as the branch above, with 场外基金 placed between 场内基金 and 债券.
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
		// Concatenates the section lists in the same order as getCategoryGroups. With the
		// off-exchange funds included, UkIndex added and the simulation build's extra option
		// present, the sizes add up as 20+7+8+8+6+5+13+7+5+10+2+10+3+5+13+3+4 = 129 entries. When
		// all three are left out, the total is 119.
		List<StockCategory> categories = new ArrayList<StockCategory>();
		categories.addAll(getShanghaiShenzhenCategories());
		categories.addAll(getFundInsideCategories());
		// Same condition as in getCategoryGroups, so this flat list and the group array always
		// cover the same sections.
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
		// The raw List holds both StockCategoryGroup headers and StockCategory entries, so readers
		// must tell them apart by type. Each header is followed directly by the categories of its
		// own section.
		List allGroups = new ArrayList();
		// This first header is built with its title only; each later header also carries its
		// category list.
		allGroups.add(new StockCategoryGroup("沪深市场"));
		allGroups.addAll(getShanghaiShenzhenCategories());
		// Each section getter runs twice here, so the header's list and the entries added after it
		// are separate lists holding the same constants. Changing one of them leaves the other
		// unchanged.
		allGroups.add(new StockCategoryGroup("场内基金", getFundInsideCategories()));
		allGroups.addAll(getFundInsideCategories());
		// The header and its entries are skipped together, which keeps every header next to its
		// own categories.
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
		// The size is the category count plus one header per section: 129 + 17 = 146 with
		// everything included, and 119 + 16 = 135 at the minimum.
		return allGroups;
	}

}
