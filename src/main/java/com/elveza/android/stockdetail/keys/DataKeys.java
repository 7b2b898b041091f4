package com.elveza.android.stockdetail.keys;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.TradeTime;
import com.elveza.android.sdk.net.socket.protocol.p5101.dto.P5101RequestType;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.stock.bean.Stock;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 定义页面数据使用到的键
 *
 */
public class DataKeys {
    /** 股票 */
    public static final DataKey<Stock> stock = DataKey.of("股票");

    /** 请求类型 */
    public static final DataKey<P5101RequestType> requestType = DataKey.of("请求类型");

    /** 刷新报价板 */
    public static final DataKey<TypedDataMap> refreshPriceBoard = DataKey.of("刷新报价板");

    /** 刷新副报价板 */
    public static final DataKey<Boolean> refreshSubPriceBoard = DataKey.of("刷新副报价板");

    /** 刷新轻量个股标题十字数据 */
    public static final DataKey<TypedDataMap> refreshLightStockTitle = DataKey.of("刷新轻量个股标题十字数据");

    /** 锁定今日昨收价 */
    public static final DataKey<Boolean> lockTodayPrevClose = DataKey.of("锁定今日昨收价");

    /** 交易时间 */
    public static final DataKey<String> tradeTime = DataKey.of("交易时间");
    /** 显示/清除 */
    public static final DataKey<Boolean> showOrClear = DataKey.of("显示/清除");

    /** 日期 */
    public static final DataKey<String> date = DataKey.of("日期");

    /** 场外基金日期 */
    public static final DataKey<Integer> fundDate = DataKey.of("场外基金日期");

    /** 最新价 */
    public static final DataKey<Double> latestPrice = DataKey.of("最新价");

    /** 开盘价 */
    public static final DataKey<Double> openPrice = DataKey.of("开盘价");
    /** 最高价 */
    public static final DataKey<Double> highPrice = DataKey.of("最高价");
    /** 最低价 */
    public static final DataKey<Double> lowPrice = DataKey.of("最低价");
    /** 昨收/昨结 */
    public static final DataKey<Double> prevClose = DataKey.of("昨收/昨结");

    /** 换手率 */
    public static final DataKey<Double> turnoverRate = DataKey.of("换手率");
    /** 成交额 */
    public static final DataKey<Double> turnover = DataKey.of("成交额");
    /** 成交量 */
    public static final DataKey<Double> volume = DataKey.of("成交量");

    /** 实时净值 */
    public static final DataKey<Double> realtimeNetValue = DataKey.of("实时净值");

    /** 数据来源 */
    public static final DataKey<Integer> dataSource = DataKey.of("数据来源");

    /** 昨结 */
    public static final DataKey<Double> prevSettle = DataKey.of("昨结");
    /** 结算 */
    public static final DataKey<Double> settlement = DataKey.of("结算");
    /** 持仓 */
    public static final DataKey<Long> openInterest = DataKey.of("持仓");
    /** 日增 */
    public static final DataKey<Long> dailyIncrease = DataKey.of("日增");

    /** 外盘 */
    public static final DataKey<Double> outerVolume = DataKey.of("外盘");
    /** 广播报价板数据 */
    public static final DataKey<TypedDataMap> broadcastPriceBoard = DataKey.of("广播报价板数据");

    /** 广播动态报价板数据 */
    public static final DataKey<TypedDataMap> broadcastDynamicPriceBoard = DataKey.of("广播动态报价板数据");
    /** 广播场外基金报价板数据 */
    public static final DataKey<TypedDataMap> broadcastFundPriceBoard = DataKey.of("广播场外基金报价板数据");
    /** 广播当前标的交易时间段 */
    public static final DataKey<TypedDataMap> broadcastTradeSession = DataKey.of("广播当前标的交易时间段");

    /** 广播当前标的标签 */
    public static final DataKey<TypedDataMap> broadcastTags = DataKey.of("广播当前标的标签");

    /** 用于保存最新价数据 */
    public static final DataKey<BigDecimal> latestPriceDecimal = DataKey.of("最新价");
    /** 用于保存昨收价数据 */
    public static final DataKey<BigDecimal> prevClosePrice = DataKey.of("昨收价");
    /** 用于保存涨跌值数据 */
    public static final DataKey<BigDecimal> priceChange = DataKey.of("涨跌值");
    /** 用于保存涨跌幅数据 */
    public static final DataKey<BigDecimal> priceChangeRate = DataKey.of("涨跌幅");

    /** 委托/经济队列 */
    public static final DataKey<TypedDataMap> entrustQueue = DataKey.of("委托/经济队列");

    /** 委托/经济队列, P5512的版本 */
    public static final DataKey<TypedDataMap> entrustQueue5512 = DataKey.of("委托/经济队列-5512");

    /** 涨停 */
    public static final DataKey<BigDecimal> limitUp = DataKey.of("涨停");
    /** 跌停 */
    public static final DataKey<BigDecimal> limitDown = DataKey.of("跌停");
    /** 下个交易日预估涨停 */
    public static final DataKey<BigDecimal> nextLimitUp = DataKey.of("下个交易日预估涨停");
    /** 下个交易日预估跌停 */
    public static final DataKey<BigDecimal> nextLimitDown = DataKey.of("下个交易日预估跌停");

    /* 成交量(文本) */
    public static final DataKey<String> volumeText = DataKey.of("成交量");

    /* 成交额(文本) */
    public static final DataKey<String> turnoverText = DataKey.of("成交额");

    /* 货币基金X份收益 */
    public static final DataKey<String> moneyFundYieldX = DataKey.of("货币基金X份收益");

    /* 货币基金7日年化 */
    public static final DataKey<String> moneyFund7DayAnnualYield = DataKey.of("货币基金7日年化");

    /* 年收益类型 */
    public static final DataKey<Integer> annualYieldType = DataKey.of("年收益类型");

    /* 交易状态 */
    public static final DataKey<Integer> tradeStatus = DataKey.of("交易状态");

    //科创板/创业板申报上限
    public static final DataKey<String> starMarketUpperLimit = DataKey.of("科创板/创业板申报上限");
    //科创板/创业板申报下限
    public static final DataKey<String> starMarketLowerLimit = DataKey.of("科创板/创业板申报下限");
    /** 重发内盘报价板请求 */
    public static final DataKey<TypedDataMap> resendInnerPriceBoardRequest = DataKey.of("重发内盘报价板请求");
    /** 重发外盘报价板请求 */
    public static final DataKey<TypedDataMap> resendOuterPriceBoardRequest = DataKey.of("重发外盘报价板请求");
    /** 打开历史分时 */
    public static final DataKey<TypedDataMap> openHistoryMinute = DataKey.of("打开历史分时");
    /** 切换历史分时时间 */
    public static final DataKey<TypedDataMap> switchHistoryMinuteTime = DataKey.of("切换历史分时时间");
    /** 打开盘后 */
    public static final DataKey<Boolean> openAfterHours = DataKey.of("打开盘后");
    /** 当日日期 */
    public static final DataKey<Long> todayDate = DataKey.of("当日日期");
    /** 日期 */
    public static final DataKey<Long> dateLong = DataKey.of("日期");
    /** 实际精度 */
    public static final DataKey<Integer> actualPrecision = DataKey.of("实际精度");
    /** 显示精度 */
    public static final DataKey<Integer> displayPrecision = DataKey.of("显示精度");
    /** 第一根K线 */
    public static final DataKey<Boolean> firstCandle = DataKey.of("第一根K线");
    /** 最后一根K线 */
    public static final DataKey<Boolean> lastCandle = DataKey.of("最后一根K线");
    /** 起始时间 */
    public static final DataKey<String> startTime = DataKey.of("起始时间");
    /** 结束时间 */
    public static final DataKey<String> endTime = DataKey.of("结束时间");
    /** 起始价 */
    public static final DataKey<Double> startPrice = DataKey.of("起始价");
    /** 最终价 */
    public static final DataKey<Double> finalPrice = DataKey.of("最终价");
    /** 均价 */
    public static final DataKey<Double> averagePrice = DataKey.of("均价");
    /** 周期个数 */
    public static final DataKey<Integer> periodCount = DataKey.of("周期个数");
    /** 盘后额 */
    public static final DataKey<Double> afterHoursAmount = DataKey.of("盘后额");
    /** 盘后量 */
    public static final DataKey<Double> afterHoursVolume = DataKey.of("盘后量");
    /** 原始最高价数据 */
    public static final DataKey<Long> rawHighPriceData = DataKey.of("原始最高价数据");
    /** 原始最低价数据 */
    public static final DataKey<Long> rawLowPriceData = DataKey.of("原始最低价数据");
    /** 动态盘口数据 */
    public static final DataKey<TypedDataMap> dynamicOrderBookData = DataKey.of("动态盘口数据");
    /** 十字光标数据集 */
    public static final DataKey<PriceBoardData> crosshairDataSet = DataKey.of("十字光标数据集");
    /** 显示查看当日走势图 */
    public static final DataKey<Boolean> showTodayTrendChart = DataKey.of("显示查看当日走势图");
    /** 风险等级 */
    public static final DataKey<String> riskLevel = DataKey.of("风险等级");
    /** 交易时间段 */
    public static final DataKey<ArrayList<TradeTime>> tradeSessions = DataKey.of("交易时间段");

    /** 日内高点时间 */
    public static final DataKey<Integer> intradayHighTime = DataKey.of("日内高点时间");
    /** 日内低点时间 */
    public static final DataKey<Integer> intradayLowTime = DataKey.of("日内低点时间");

    /** GMT-时区偏移 */
    public static final DataKey<String> timezoneOffset = DataKey.of("GMT-时区偏移");

    /** 股票标签 */
    public static final DataKey<String> stockTags = DataKey.of("股票标签");
    /** 理财型场外基金收益类型 */
    public static final DataKey<Integer> moneyFundIncomeType = DataKey.of("理财型场外基金收益类型");

    /** 行情（个股信息的外层数据） */
    public static final DataKey<TypedDataMap> QUOTE = DataKey.of("行情");
    /** 个股信息（逐笔成交明细的应答） */
    public static final DataKey<TypedDataMap> STOCK_INFO = DataKey.of("个股信息");
    /** 初始化 */
    public static final DataKey<TypedDataMap> INIT = DataKey.of("初始化");
    /** 十字光标所在的是场外基金（非货币基金） */
    public static final DataKey<Boolean> otcFund = DataKey.of("场外基金");
    /** 交易子状态 */
    public static final DataKey<Integer> quoteSubStatus = DataKey.of("交易子状态");
    /** 沪深港通持股比例（K线十字光标） */
    public static final DataKey<Double> stockConnectRatio = DataKey.of("沪深港通持股比例");
    /** 沪深港通持股数量（K线十字光标） */
    public static final DataKey<Double> stockConnectVolume = DataKey.of("沪深港通持股数量");
    /** 报价推送的交易类型（广播报价板数据里，无则为0） */
    public static final DataKey<Integer> TRADE_TYPE = DataKey.of("交易类型");
    /** 报价推送的交易参数 */
    public static final DataKey<String> TRADE_PARAM = DataKey.of("交易参数");
    /** 报价推送的交易附加信息 */
    public static final DataKey<String> TRADE_EXTRA = DataKey.of("交易附加信息");
}
