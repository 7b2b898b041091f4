/*
 * Declares a fixed catalogue of shared StockCategory instances, one for each market, board,
 * sector, fund type, bond type, derivative, exchange, interest rate or currency group, each built
 * from an integer id and a Chinese display label. Interface fields are implicitly public, static
 * and final, so the repeated modifiers change nothing, and callers read the constants as
 * StockCategories.Name. StockCategory instances are not compile-time constants, so every instance
 * here is created together when the interface is first initialized by a field access. No lookup
 * method is declared, so any code that maps an id or label back to a constant must handle the ids
 * and labels that several constants share, noted below.
 */
package com.elveza.android.stocktable.category;

import com.elveza.android.stocktable.bean.StockCategory;

/**
 * 股票板块分类
 */
public interface StockCategories {

    /**
     * Ids are not declared in numeric order. Ids 6 and 14 sit between the first entries
     * numerically but are declared much further down as Cdr and StarRisk.
     */
    public static final StockCategory ShenzhenShanghaiAShares = new StockCategory(1, "沪深A股");
    public static final StockCategory ShanghaiAShares = new StockCategory(2, "上证A股");
    public static final StockCategory ShenzhenAShares = new StockCategory(3, "深证A股");
    public static final StockCategory SmallMidBoard = new StockCategory(4, "中小板");
    public static final StockCategory ChiNextBoard = new StockCategory(5, "创业板");
    /**
     * The jump from 5 to 7 is not a gap in the id range, because id 6 belongs to Cdr near the end
     * of the interface.
     */
    public static final StockCategory ShenShanghaiIndex = new StockCategory(7, "沪深指数");
    public static final StockCategory IndustrySector = new StockCategory(8, "行业板块");
    public static final StockCategory ConceptSector = new StockCategory(9, "概念板块");
    public static final StockCategory RegionSector = new StockCategory(10, "地区板块");
    public static final StockCategory ShanghaiDelisted = new StockCategory(11, "上证退市");
    public static final StockCategory ShanghaiRiskWarning = new StockCategory(12, "上证风险");
    public static final StockCategory ShenzhenDelisted = new StockCategory(13, "深证退市");
    public static final StockCategory ShanghaiBShares = new StockCategory(15, "上证B股");
    public static final StockCategory ShenzhenBShares = new StockCategory(16, "深证B股");
    public static final StockCategory ShanghaiFund = new StockCategory(17, "上证基金");
    public static final StockCategory ShenzhenFund = new StockCategory(18, "深证基金");
    public static final StockCategory StructuredFund = new StockCategory(19, "分级基金");
    public static final StockCategory Etf = new StockCategory(20, "ETF");
    public static final StockCategory Lof = new StockCategory(21, "LOF");
    public static final StockCategory ClosedEndFund = new StockCategory(22, "封闭基金");
    public static final StockCategory MoneyMarketFund = new StockCategory(23, "货币基金");
    public static final StockCategory ShanghaiBond = new StockCategory(32, "上证债券");
    public static final StockCategory ShenzhenBond = new StockCategory(33, "深证债券");
    public static final StockCategory GovernmentBond = new StockCategory(34, "国债");
    public static final StockCategory MunicipalBond = new StockCategory(35, "地方债");
    public static final StockCategory CorporateBond = new StockCategory(36, "企业债");
    public static final StockCategory ConvertibleBond = new StockCategory(37, "可转债");
    /**
     * ExchangeableBond (28), AssetBacked (29) and GovernmentBondPreIssue (31) share their ids with
     * the fund types BondType, MixedType and QdiiType below. Any code matching on the id alone
     * treats each pair as one category.
     */
    public static final StockCategory ExchangeableBond = new StockCategory(28, "可交换债");
    public static final StockCategory AssetBacked = new StockCategory(29, "资产证券化");
    public static final StockCategory BondRepurchase = new StockCategory(38, "债券回购");
    public static final StockCategory GovernmentBondPreIssue = new StockCategory(31, "国债预发行");
    public static final StockCategory CompanyBond = new StockCategory(39, "公司债");

    /**
     * The connect group uses ids 40 to 45, and ids 46 to 50 for the Shanghai–London connect and
     * the CDR/GDR entries are declared near the end.
     */
    public static final StockCategory ShenHkConnect = new StockCategory(40, "沪深港通");
    public static final StockCategory AhPremium = new StockCategory(41, "AH股溢价");
    public static final StockCategory ShanghaiConnect = new StockCategory(42, "沪股通");
    public static final StockCategory HkConnectShanghai = new StockCategory(43, "港股通(沪)");
    public static final StockCategory ShenzhenConnect = new StockCategory(44, "深股通");
    public static final StockCategory HkConnectShenzhen = new StockCategory(45, "港股通(深)");
    public static final StockCategory AllHkStocks = new StockCategory(51, "全部港股");
    public static final StockCategory HkMainBoard = new StockCategory(52, "香港主板");
    public static final StockCategory HkGemBoard = new StockCategory(53, "香港创业板");
    public static final StockCategory HkWarrants = new StockCategory(54, "香港窝轮");
    public static final StockCategory HkBullBearCerts = new StockCategory(55, "香港牛熊证");
    public static final StockCategory HkIndex = new StockCategory(56, "香港指数");
    public static final StockCategory HkSector = new StockCategory(57, "香港板块");
    public static final StockCategory FamousHkStocks = new StockCategory(59, "知名港股");
    public static final StockCategory AhStocks = new StockCategory(60, "AH股");
    public static final StockCategory RedChipStocks = new StockCategory(61, "红筹股");
    public static final StockCategory BlueChipStocks = new StockCategory(62, "蓝筹股");
    public static final StockCategory StateOwnedEnterpriseStocks = new StockCategory(63, "国企股");
    public static final StockCategory AllUsStocks = new StockCategory(64, "全部美股");
    public static final StockCategory ChineseConceptUsStocks = new StockCategory(65, "中概股");
    /**
     * Id 67 for UsSector, which falls between FamousUsStocks and UsEtf, is declared further down
     * with the other late entries.
     */
    public static final StockCategory FamousUsStocks = new StockCategory(66, "知名美股");

    public static final StockCategory UsEtf = new StockCategory(68, "美国ETF");
    public static final StockCategory UsIndex = new StockCategory(69, "美国指数");
    public static final StockCategory AllUkStocks = new StockCategory(70, "全部英股");
    public static final StockCategory Gdr = new StockCategory(71, "GDR");
    public static final StockCategory FamousUkStocks = new StockCategory(72, "知名英股");
    public static final StockCategory UkEtf = new StockCategory(73, "英国ETF");
    public static final StockCategory UkIndex = new StockCategory(74, "英国指数");
    public static final StockCategory NewThirdBoard = new StockCategory(75, "新三板");

    public static final StockCategory PreferredStock = new StockCategory(79, "优先股");
    public static final StockCategory InnovationTier = new StockCategory(80, "创新层");
    public static final StockCategory BasicTier = new StockCategory(81, "基础层");
    public static final StockCategory TwoNetDelisted = new StockCategory(82, "两网及退市");

    public static final StockCategory StockIndexFutures = new StockCategory(84, "股指期货");
    public static final StockCategory GovBondFutures = new StockCategory(85, "国债期货");
    /**
     * A50Futures reuses id 64, which AllUsStocks already holds, so the two share one numeric key.
     */
    public static final StockCategory A50Futures = new StockCategory(64, "A50期指");
    public static final StockCategory SimulatedOptions = new StockCategory(86, "沪深仿真期权");
    public static final StockCategory DalianOptions = new StockCategory(88, "大商所期权");
    public static final StockCategory ZhengzhouOptions = new StockCategory(89, "郑商所期权");
    public static final StockCategory CnyOptions = new StockCategory(90, "人民币期权");
    /**
     * GlobalIndex, EuropeAmericaIndex and AsiaPacificIndex take ids 91 to 93. The exchange and
     * futures entries after them continue to 103. GovRepo through RepoFixing reuse ids 91 to 99.
     */
    public static final StockCategory GlobalIndex = new StockCategory(91, "全球指数");
    public static final StockCategory EuropeAmericaIndex = new StockCategory(92, "欧美指数");
    public static final StockCategory AsiaPacificIndex = new StockCategory(93, "亚太指数");
    public static final StockCategory ShanghaiFuturesExchange = new StockCategory(94, "上期所");
    public static final StockCategory DalianExchange = new StockCategory(95, "大商所");
    public static final StockCategory ZhengzhouExchange = new StockCategory(96, "郑商所");

    public static final StockCategory ComexFutures = new StockCategory(98, "纽约COMEX");
    public static final StockCategory NymexFutures = new StockCategory(99, "纽约NYMEX");
    public static final StockCategory CbotFutures = new StockCategory(100, "芝加哥CBOT");
    public static final StockCategory LmeFutures = new StockCategory(101, "伦敦LME");
    public static final StockCategory NybotFutures = new StockCategory(102, "纽约NYBOT");
    public static final StockCategory IceFutures = new StockCategory(103, "洲际ICE");

    public static final StockCategory HkexIndexFutures = new StockCategory(104, "HKEX指数期货");
    public static final StockCategory HkexStockFutures = new StockCategory(105, "HKEX股票期货");
    public static final StockCategory HkexCommodityFutures = new StockCategory(106, "HKEX商品期货");
    public static final StockCategory HkexForexFutures = new StockCategory(107, "HKEX外汇期货");
    public static final StockCategory SgxFutures = new StockCategory(108, "新加坡SGX");
    public static final StockCategory TocomFutures = new StockCategory(109, "东京TOCOM");
    public static final StockCategory BmdFutures = new StockCategory(110, "马来西亚BMD");

    public static final StockCategory ShanghaiGoldExchange = new StockCategory(111, "上金所");
    public static final StockCategory InternationalSpot = new StockCategory(112, "国际现货");

    public static final StockCategory HkPreciousMetals = new StockCategory(113, "香港贵金属");
    /**
     * Ids 91 to 99 are each used a second time here. For example, GovRepo and GlobalIndex are both
     * 91, and RepoFixing and NymexFutures are both 99. Code that needs to tell the rate entries
     * from the index and futures entries cannot rely on the id.
     */
    public static final StockCategory GovRepo = new StockCategory(91, "国债逆回购");
    public static final StockCategory Shibor = new StockCategory(92, "人民币SHIBOR");
    public static final StockCategory Chibor = new StockCategory(93, "人民币CHIBOR");
    public static final StockCategory HiborHkd = new StockCategory(94, "港元HIBOR");
    public static final StockCategory HiborUsd = new StockCategory(95, "美元HIBOR");
    public static final StockCategory HiborEur = new StockCategory(96, "欧元HIBOR");
    public static final StockCategory HiborGbp = new StockCategory(97, "英镑HIBOR");
    public static final StockCategory HiborSevenDayRepo = new StockCategory(98, "七日回购HIBOR");
    public static final StockCategory RepoFixing= new StockCategory(99, "回购定盘");

    /**
     * The exchange-rate group continues the main sequence at 114 to 118, directly after
     * HkPreciousMetals at 113.
     */
    public static final StockCategory InternationalExchangeRate = new StockCategory(114, "国际汇率");
    public static final StockCategory CnyMidpoint = new StockCategory(115, "人民币中间价");
    public static final StockCategory CnyFxSpotMix = new StockCategory(116, "人民币外汇即期混合");
    public static final StockCategory CnyAuction = new StockCategory(117, "人民币竞价");
    public static final StockCategory OffshoreCny = new StockCategory(118, "离岸人民币");

    /**
     * ShanghaiEnergyFutures takes 97, an id HiborGbp also holds. UsSector (67) and HkEtf (58) fill
     * ids left unused between their neighbouring groups above.
     */
    public static final StockCategory ShanghaiEnergyFutures = new StockCategory(97, "上期能源");
    public static final StockCategory UsSector = new StockCategory(67, "美国板块");
    public static final StockCategory HkEtf = new StockCategory(58, "香港ETF");

    /**
     * Ids 76 to 78 fill the space between NewThirdBoard (75) and PreferredStock (79).
     */
    public static final StockCategory CallAuctionTrading = new StockCategory(76, "集合竞价交易");
    public static final StockCategory ContinuousTrading = new StockCategory(77, "连续竞价交易");
    public static final StockCategory MarketMakingTrading = new StockCategory(78, "做市交易");

    /**
     * The fund-type entries form the contiguous run 24 to 31 and overlap the bond ids at 28, 29
     * and 31.
     */
    public static final StockCategory All = new StockCategory(24, "全部");
    public static final StockCategory MoneyType = new StockCategory(25, "货币型");
    public static final StockCategory StockType = new StockCategory(26, "股票型");
    public static final StockCategory IndexType = new StockCategory(27, "指数型");
    public static final StockCategory BondType = new StockCategory(28, "债券型");
    public static final StockCategory MixedType = new StockCategory(29, "混合型");
    public static final StockCategory GuaranteedType = new StockCategory(30, "保本型");
    public static final StockCategory QdiiType = new StockCategory(31, "QDII型");
    /**
     * StarMarket continues the main sequence at 119, after OffshoreCny at 118.
     */
    public static final StockCategory StarMarket = new StockCategory(119, "科创板");

    /**
     * Cdr fills id 6 between ChiNextBoard (5) and ShenShanghaiIndex (7).
     */
    public static final StockCategory Cdr = new StockCategory(6, "CDR");

    public static final StockCategory ShanghaiFuturesOptions = new StockCategory(87, "上期所期权");
    /**
     * CdrSecondary and GdrSecondary have the same labels as Cdr (6) and Gdr (71) but different
     * ids. A list keyed or deduplicated by label would merge each pair.
     */
    public static final StockCategory CdrSecondary = new StockCategory(47, "CDR");
    public static final StockCategory GdrSecondary = new StockCategory(48, "GDR");
    public static final StockCategory ThreeBoardIndex = new StockCategory(83, "三板指数");

    /**
     * Ids 46, 49 and 50 complete the 46 to 50 range together with the two secondary entries just
     * above.
     */
    public static final StockCategory ShanghaiLondonConnect = new StockCategory(46, "沪伦通");
    public static final StockCategory CdrUkPremium = new StockCategory(50, "CDR/英溢价");
    public static final StockCategory GdrAPremium = new StockCategory(49, "GDR/A溢价");

    /**
     * StarRisk fills id 14 between ShenzhenDelisted (13) and ShanghaiBShares (15).
     */
    public static final StockCategory StarRisk = new StockCategory(14, "科创风险");
    public static final StockCategory UsWarrants = new StockCategory(120, "美国权证");
    public static final StockCategory SelectedTier = new StockCategory(121, "精选层");
    public static final StockCategory EtfOptions = new StockCategory(122, "ETF期权");
    public static final StockCategory StockIndexOptions = new StockCategory(123, "股指期权");
    public static final StockCategory ShanghaiExchangeOptions = new StockCategory(124, "上交所期权");
    public static final StockCategory ShenzhenExchangeOptions = new StockCategory(125, "深交所期权");
    public static final StockCategory CffexOptions = new StockCategory(126, "中金所期权");
    public static final StockCategory StyleSector = new StockCategory(127, "风格板块");
    public static final StockCategory ShenzhenRisk = new StockCategory(128, "深证风险");
    public static final StockCategory ChiNextRisk = new StockCategory(129, "创业板风险");
    /**
     * Counting every constant above, each id from 1 to 130 is used at least once, and 130 is the
     * highest id declared. A new category given an existing id would join the shared-id cases
     * noted above.
     */
    public static final StockCategory ZhengzhouCommodityIndex = new StockCategory(130, "郑商所商品指数");

}
