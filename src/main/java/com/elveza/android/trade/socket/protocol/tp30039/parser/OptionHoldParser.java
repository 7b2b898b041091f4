/*
 * Turns one option position from a socket response into an OptionHold. readValue hands the stream
 * to parseOptionHold, which decodes one record with OptionHoldProtocol.responseFormat and copies
 * each value from the resulting map into a DTO field. On the outgoing side, writeValue casts the
 * object to OptionHold before passing it to writeOptionHold.
 */
package com.elveza.android.trade.socket.protocol.tp30039.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.trade.socket.protocol.tp30039.OptionHoldProtocol;
import com.elveza.android.trade.socket.protocol.tp30039.dto.OptionHold;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * [期权]期权持仓
 */
public class OptionHoldParser extends BaseParser{

	@Override
	protected void writeValue(Object po, OutputStream out) throws Exception {
		// Any object that is not an OptionHold fails here with a ClassCastException, before
		// writeOptionHold is reached.
		writeOptionHold((OptionHold) po, out);
	}

	@Override
	protected Object readValue(InputStream in) throws Exception {
		// Each call reads one record and returns a new OptionHold, typed as Object for the
		// BaseParser caller.
		return parseOptionHold(in);
	}

	protected OptionHold parseOptionHold(InputStream in) throws Exception {
		OptionHold tpObj = new OptionHold();
		// The format parses one record's fields from in, consuming those bytes. It yields them as
		// a typed map keyed by OptionHoldProtocol's fields.
		TypedDataMap dataMap = OptionHoldProtocol.responseFormat.parse(in);
		// The DTO field each value lands in is decided only by these assignments, not by the key
		// names. Changing the key on one line moves that value into a different field. The
		// trailing comments describe the destination field.
		tpObj.nbjg = dataMap.get(OptionHoldProtocol.requestType);// 内部机构号
		tpObj.jysc = dataMap.get(OptionHoldProtocol.branchCode);// 交易市场
		tpObj.jybk = dataMap.get(OptionHoldProtocol.accountNo);// 交易板块
		tpObj.jydy = dataMap.get(OptionHoldProtocol.secAccount);// 交易单元
		tpObj.zqzh = dataMap.get(OptionHoldProtocol.profitLoss);// 证券账号
		tpObj.zqzhzbm = dataMap.get(OptionHoldProtocol.holdDays);// 证券账号子编码
		tpObj.qqhyzh = dataMap.get(OptionHoldProtocol.availableQty);
		tpObj.hbdm = dataMap.get(OptionHoldProtocol.frozenQty);// 货币代码
		tpObj.hybm = dataMap.get(OptionHoldProtocol.marketCode);// 合约编码
		tpObj.hydm = dataMap.get(OptionHoldProtocol.lastPrice);// 合约代码
		tpObj.hyjc = dataMap.get(OptionHoldProtocol.openPrice);// 合约简称
		tpObj.hylx = dataMap.get(OptionHoldProtocol.closePrice);// 合约类型
		tpObj.ccfx = dataMap.get(OptionHoldProtocol.stockCode);// 持仓方向
		tpObj.bdbz = dataMap.get(OptionHoldProtocol.stockName);
		tpObj.hyzrye = dataMap.get(OptionHoldProtocol.highPrice);
		tpObj.hyye = dataMap.get(OptionHoldProtocol.lowPrice);
		tpObj.hykysl = dataMap.get(OptionHoldProtocol.turnover);// 合约可用数量
		tpObj.hydjsl = dataMap.get(OptionHoldProtocol.contractUnit);// 合约冻结数量
		tpObj.hyjdsl = dataMap.get(OptionHoldProtocol.settleBalance);
		tpObj.hyjydjsl = dataMap.get(OptionHoldProtocol.marginRate);// 交易冻结数量
		tpObj.hyjyjdsl = dataMap.get(OptionHoldProtocol.expiryDate);// 交易解冻数量
		tpObj.hyjyztsl = dataMap.get(OptionHoldProtocol.strikePrice);// 交易在途数量
		tpObj.hyjyzcsl = dataMap.get(OptionHoldProtocol.optionType);
		tpObj.hyqsdjsl = dataMap.get(OptionHoldProtocol.underlyingCode);
		tpObj.hyqsjdsl = dataMap.get(OptionHoldProtocol.premium);
		tpObj.hyqsztsl = dataMap.get(OptionHoldProtocol.tradeDate);
		tpObj.hymrcb = dataMap.get(OptionHoldProtocol.tradeTime);// 买入成本
		tpObj.hymrcbss = dataMap.get(OptionHoldProtocol.orderNo);
		tpObj.hyykje = dataMap.get(OptionHoldProtocol.dealNo);
		tpObj.hyykjess = dataMap.get(OptionHoldProtocol.feeAmount);
		tpObj.hysz = dataMap.get(OptionHoldProtocol.taxAmount);
		tpObj.qlj = dataMap.get(OptionHoldProtocol.netAmount);
		tpObj.bzj = dataMap.get(OptionHoldProtocol.currency);// 保证金
		tpObj.bdgfsl = dataMap.get(OptionHoldProtocol.bankCode);// 备兑股份数量
		tpObj.drpcyk = dataMap.get(OptionHoldProtocol.fundAccount);
		tpObj.ljpcyk = dataMap.get(OptionHoldProtocol.positionSide);
		tpObj.fdyk = dataMap.get(OptionHoldProtocol.openDate);
		tpObj.zyk = dataMap.get(OptionHoldProtocol.openTime);
		tpObj.hysjcc = dataMap.get(OptionHoldProtocol.lotSize);
		tpObj.hypcgdsl = dataMap.get(OptionHoldProtocol.minQty);
		tpObj.drljkqsl = dataMap.get(OptionHoldProtocol.maxQty);
		tpObj.yzhhysl = dataMap.get(OptionHoldProtocol.tickSize);
		tpObj.dwc = dataMap.get(OptionHoldProtocol.quantity);
		tpObj.khdm = dataMap.get(OptionHoldProtocol.riskLevel);
		tpObj.zczh = dataMap.get(OptionHoldProtocol.status);
		tpObj.xqj = dataMap.get(OptionHoldProtocol.remark);
		tpObj.qqxqr = dataMap.get(OptionHoldProtocol.extraInfo);
		tpObj.syts = dataMap.get(OptionHoldProtocol.limitFlag);// 剩余天数
		// This last assignment fills hydw; by this point all 49 fields of OptionHold have been set
		// from the map.
		tpObj.hydw = dataMap.get(OptionHoldProtocol.pageNo);
		
		// The instance is built fresh on every call, so the caller owns it and no state is shared
		// between parses.
		return tpObj;
	}

	protected void writeOptionHold(OptionHold po, OutputStream out) throws Exception {
		
	}

}
