package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.credit.CreditHyProduct;
import com.elveza.service.trade.common.TradeRule;

import java.io.UnsupportedEncodingException;

/**
 * 融资融券合约
 * 
 */
public class CreditHyProductParser extends ListResponse<CreditHyProduct> {

	public CreditHyProductParser(TradeResponseParser p) {
		super(p, CreditHyProduct.class);
	}

	/**
	 * One contract record is 1668 bytes. Only market takes 4 bytes, and each of the other 52
	 * fields takes 32 (4 + 52×32). The reads must follow the wire order exactly. Adding, dropping
	 * or reordering any field after market shifts every later field by that field's width, and all
	 * values after it come out wrong.
	 */
	@Override
	void fillEntity(CreditHyProduct entry, ByteReader buff) {
		// Every value is kept as trimmed GBK text, including those marked N for numbers and the
		// date fields. Nothing here converts or checks them, so an empty or non-numeric field is
		// passed through exactly as it came.
		try {
			// market comes first in this record, unlike the bill and product records where it
			// appears later. The order belongs to this message alone and cannot be copied from the
			// others.
			entry.market = TradeRule.toGbkString(buff.readBytes(4)).trim(); // 市场代码
																			// C
			entry.zqdm = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 证券代码
																			// C
			entry.zqmc = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 证券名称
																			// C
			entry.wtrq = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 委托日期
																			// C
			entry.wtbh = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 委托编号
																			// C
			entry.rzrqfx = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 俩融分析
																				// C
			entry.wtsl = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 委托数量
																			// N
			entry.cjsl = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 成交数量
																			// N
			entry.wtje = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 委托金额
																			// N
			entry.wtdjje = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 委托冻结金额
																			// N
			entry.cjje = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 成交金额
																			// N
			entry.qsje = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 清算金额
																			// N
			entry.hyzt = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 合约状态
																			// C
			entry.fzjzrq = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 负债截至日|
																				// N
			entry.ysfzjzrq = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 应收客户剩余负债截至日
																				// N
			entry.trzqghje = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 客户融入证券归还金额
																				// N
			entry.trghje = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 客户融入股份归还金额
																				// N
			entry.yhje = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 客户应还金额
																			// N
			entry.trzqghsl = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 客户融入证券已归还数量
																				// N
			entry.trghsl = TradeRule.toGbkString(buff.readBytes(32)).trim();// ["trghsl"
																			//数量
																			// N]
																			// 客户融入股份已归还数量
																			// 个32
																			// N
			entry.yhzqsl = TradeRule.toGbkString(buff.readBytes(32)).trim();// ["yhzqsl"
																			// 数量
																			// N]
																			// 客户应还证券数量
																			// 个32
																			// N
			entry.yhzqsz = TradeRule.toGbkString(buff.readBytes(32)).trim();// ["yhzqsz"
																			// N]
																			// 应还证券市值
																			// 个32
																			// N
			entry.rzrqxf = TradeRule.toGbkString(buff.readBytes(32)).trim();// ["rzrqxf"
																			// 数量
																			// N]
																			// 融资融券息费
																			// 个32
																			// N
			entry.yqwchxf = TradeRule.toGbkString(buff.readBytes(32)).trim();// ["yqwchxf"
																				// 数量
																				// N]
																				// 已清未偿还息费
																				// 个32
																				// N
			entry.ychxf = TradeRule.toGbkString(buff.readBytes(32)).trim();// ["ychxf"
																			// 数量
																			// N]
																			// 已偿还息费
																			// 个32
																			// N
			entry.lxcsfx = TradeRule.toGbkString(buff.readBytes(32)).trim();// [["lxcsfx"
																				// 数量
																				// N]
																				// 利息差死罚息
																				// 个32
																				// N
			entry.ychfx = TradeRule.toGbkString(buff.readBytes(32)).trim();// [["ychfx"
																			// 数量
																			// N]
																			// 已偿还罚息
																			// 个32
																			// N
			entry.wchqyje = TradeRule.toGbkString(buff.readBytes(32)).trim();// ["wchqyje"
																				// 数量
																				// N]
																				// 未偿还权益金额
																				// 个32
																				// N
			entry.yqwchqy = TradeRule.toGbkString(buff.readBytes(32)).trim();// [["yqwchqy"
																				// 数量
																				// N]
																				// 已清未偿还权益
																				// 个32
																				// N
			entry.ychqy = TradeRule.toGbkString(buff.readBytes(32)).trim();// [["ychqy"
																			// 数量
																			// N]
																			// 已偿还权益
																			// 个32
																			// N
			entry.zxj = TradeRule.toGbkString(buff.readBytes(32)).trim();// [["zxj"
																			// 数量
																			// N]
																			// 最新价
																			// 个32
																			// N
			entry.fdyk = TradeRule.toGbkString(buff.readBytes(32)).trim();// [["fdyk"
																			// 数量
																			// N]
																			// 浮动盈亏
																			// 个32
																			// N
			entry.dwc = TradeRule.toGbkString(buff.readBytes(32)).trim();// [["dwc"
																			// C]
																			// 单位，个
			entry.hybh = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 合约编号
																			// C
			entry.zhycjsxfrq = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 最后一次计算息费日期
																					// C
			entry.hyqbchrq = TradeRule.toGbkString(buff.readBytes(32)).trim(); // C
			// This field starts at byte offset 1124 (4 + 35×32). The 17 fields from here to rzwhxf
			// take the last 544 bytes (17×32), which ends the record at 1668.
			entry.yqbjfx = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 预期本金罚息
																				// n
			entry.bjfxch = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 本金罚息偿还
																				// n
			entry.yqbjfxdj = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 预期本金罚息冻结
																				// n
			entry.yqxffx = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 预期息费罚息
																				// n
			entry.yqqyfx = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 预期权益罚息
																				// n
			entry.qyfxch = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 权益罚息偿还
																				// n
			entry.yqqyfxdj = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 预期权益罚息冻结
																				// n
			entry.sschlx = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 实时偿还利息
																				// n
			entry.sschyqlx = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 实时偿还预期利息
																				// n
			entry.wchqysl = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 未偿还权益数量
																				// n
			entry.yqwchqysl = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 已清未偿还权益数量
																				// n
			entry.zqzh = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 证券账号
																			// c
			entry.hyscfs = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 合约生成方式
																				// C
			entry.tcbh = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 头寸编号
																			// c
			entry.xtsj = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 系统时间
																			// C
			entry.gfky = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 股份可用
																			// n
			entry.rzwhxf = TradeRule.toGbkString(buff.readBytes(32)).trim(); // 融资维护息费
																				// n
		} catch (UnsupportedEncodingException e) {
			// If decoding fails, the stack trace is printed and the fields from the failing one
			// onward are left unset on this entry. The entry is still handed back to the caller.
			e.printStackTrace();
		}
	}

}
