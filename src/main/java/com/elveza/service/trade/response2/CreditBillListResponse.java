package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.credit.CreditBill;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 信用交易的交割单数据
 *
 */
public class CreditBillListResponse  extends TradeResponse {
	/**
	 * Returns the same list as getBills.
	 */
	@Override
	public List getItems() {
		return this.getBills();
	}

	protected ArrayList<CreditBill> bills = new ArrayList<CreditBill>();

	/**
	 * Field initializers run before this body, so bills exists when parse reaches parseBody.
	 */
	public CreditBillListResponse(TradeResponseParser parser) {
		parse(parser);
	}

	@Override
	public void parseBody(ByteReader buff) {
		try {
			readHeader(buff);

			// The count is read before the success check. On failure no records are read and bills
			// stays empty.
			int count = buff.readInt();
			
			if(this.isSuccess()){
				TradeLog.logDebug("TradeRespCreditBill", "count=" + count + ">>>>>>>" + message + ">>>" + (int) this.status);
				
				// Each bill is a 784-byte record of 27 fields: 24 of 32 bytes, market and mmlb of
				// 4 bytes, and hbdm of 8 bytes.
				for (int i = 0; i < count; ++i) {
					CreditBill entry = new CreditBill();
					
					entry.wtrq = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  委托日期 C 委托日期
					entry.ywsm = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  业务说明 C 业务说明
					entry.qsrq = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  清算日期 C 清算日期
					entry.ywrq = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  业务日期 C 业务日期
					entry.zqdm = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  证券代码 C 证券代码
					entry.zqmc = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  证券名称 C 证券名称
					entry.ywdm = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  业务代码 C 业务代码
					// Quantities, prices and amounts are kept as trimmed text and are not
					// converted here.
					entry.cjsl = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  成交数量 C 成交数量
					entry.cjjg = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  成交价格 C 成交价格
					entry.cjje = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  成交金额 C 成交金额
					entry.sxf = TradeRule.toGbkString(buff.readBytes(32)).trim();       //  手续费 C 手续费
					entry.yhs = TradeRule.toGbkString(buff.readBytes(32)).trim();       //  印花税 C 印花税
					entry.ghf = TradeRule.toGbkString(buff.readBytes(32)).trim();       //  过户费 C 过户费
					entry.gfye = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  股份余额 C 股份余额
					entry.zjye = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  资金余额 C 资金余额
					entry.cjbh = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  成交编号 C 成交编号
					entry.gddm = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  股东代码 C 股东代码
					entry.htbh = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  合同编号 C 合同编号
					entry.market = TradeRule.toGbkString(buff.readBytes(4)).trim();      //  市场代码 C 市场代码
					entry.dwc = TradeRule.toGbkString(buff.readBytes(32)).trim();       //  单位、个人 C 单位、个人
					entry.fsje = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  发生金额 C 发生金额
					entry.wtsj = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  委托时间 C 委托时间
					entry.jsxf = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  结算费 C 结算费
					entry.jygf = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  交易规费 C 交易规费
					entry.hbdm = TradeRule.toGbkString(buff.readBytes(8)).trim();       //  货币代码 C 货币代码
					entry.cjsj = TradeRule.toGbkString(buff.readBytes(32)).trim();      //  成交时间 C 成交时间
					entry.mmlb = TradeRule.toGbkString(buff.readBytes(4)).trim();       //  买卖类别 C 买卖类别
					
					bills.add(entry);
					TradeLog.logDebug("TradeRespCreditBill", entry.toString());
				}
			}
			
			logResponse();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The bills themselves are not included in the debug text.
	 */
	@Override
	public String toDebugString() {
		return super.toDebugString();
	}

	/**
	 * Returns the internal list itself, so a caller's changes show up in this response.
	 */
	public ArrayList<CreditBill> getBills() {
		return this.bills;
	}
}
