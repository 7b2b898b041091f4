/*
 * Builds complete trade request packets for several numeric request types, picking the body layout
 * from the type. Each constructor stores the type plus some of this class's own fields; the fields
 * it does not set keep their default null or zero. createPacket opens a TradeRequest for the type
 * and writes the shared header from buildPacket. It then writes the branch code and that type's
 * body slots, and records the packet's byte length through setResponseLength. logRequest is
 * overridden, so these requests are not logged through describe.
 */
package com.elveza.service.trade.req.impl;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class TypedTradeReq extends AbstractTradeReq {
	
	private String marketCode;
	private String securityCode;
	private String orderPrice;
	private String orderQuantity;
	private String extra;
	private String account;
	private String accountId;
	private String contractNo;
	private String flag;
	
	/**
	 * The 2011 layout reuses stockCode, stockName and the two ints for its dates and paging. The
	 * 414 and 448 layouts write stockCode and stockName as plain slots, and 414 also writes
	 * intParam2.
	 */
	private String stockCode;
	private String stockName;
	private int intParam1;
	private int intParam2;
	private String extraCode;
	private String extraInfo;

	/**
	 * Sets only the type, which is all the 401 body needs besides the inherited branch code.
	 */
	public TypedTradeReq(short type) {
		this.type = type;
	}
	
	/**
	 * Sets every field the 402 body reads, in the same sequence the body writes them.
	 */
	public TypedTradeReq(short type,  String account, String accountId, String marketCode, String contractNo, String orderPrice, String orderQuantity,String securityCode) {
		this.type = type;
		this.account = account;
		this.accountId = accountId;
		this.marketCode = marketCode;
		this.contractNo = contractNo;
		this.orderPrice = orderPrice;
		this.orderQuantity = orderQuantity;
		this.securityCode = securityCode;
	}
	
	/**
	 * Matches the 403 body. The arguments come as market, extra, security, but the body writes
	 * security, market, extra. Callers must follow this signature, not the packet layout.
	 */
	public TypedTradeReq(short type, String marketCode, String extra,String securityCode) {
		this.type = type;
		this.marketCode = marketCode;
		this.extra = extra;
		this.securityCode = securityCode;
	}
	
	/**
	 * Sets every field the 404 body reads.
	 */
	public TypedTradeReq(short type,  String accountId, String marketCode, String orderPrice, String orderQuantity,String securityCode) {
		this.type = type;
		this.accountId = accountId;
		this.marketCode = marketCode;
		this.orderPrice = orderPrice;
		this.orderQuantity = orderQuantity;
		this.securityCode = securityCode;
	}
	
	/**
	 * Matches the 413 body, where the flag fills a four-wide slot after accountId.
	 */
	public TypedTradeReq(short type, String accountId, String requestFlag) {
		this.type = type;
		this.accountId = accountId;
		this.flag = requestFlag;
	}

	/**
	 * 2011 资金流水(历史): the two dates go in the 32-byte code/name fields, then page index and
	 * page size, then the bank account in the security code field.
	 */
	public TypedTradeReq(short type, String startDate, String endDate, int pageIndex, int pageSize, String bankAccount) {
		this.type = type;
		this.stockCode = startDate;
		this.stockName = endDate;
		this.intParam1 = pageIndex;
		this.intParam2 = pageSize;
		this.securityCode = bankAccount;
	}

	/**
	 * Every branch encodes branchCode into its 10-wide slot before calling buildPacket. That slot
	 * therefore sees branchCode as loaded from UserInfo, before buildPacket swaps null for empty.
	 * A type that matches no branch gets nothing written after the TradeRequest constructor, not
	 * even the header. Only UnsupportedEncodingException is caught here, and the packet is
	 * returned in either case.
	 */
	@Override
	public TradeRequest createPacket() {
		// the body layout depends on the request type; each one starts with the common header
		TradeRequest packet = new TradeRequest(type);	
		try {
			
			// Header followed by the branch code and nothing else.
			if(type == 401){
				byte[] yybdm10 = TradeRule.fillBytes(10, branchCode);
				packet.writeBytes(buildPacket());
				packet.writeBytes(yybdm10);
			}else if(type == 402){
				byte[] yybdm10 = TradeRule.fillBytes(10, branchCode); //10 营业部编码
				byte[] account16 = TradeRule.fillBytes(16, account); //16 券商账号
				byte[] accountId16 = TradeRule.fillBytes(16, accountId); //16 资金账号
				byte[] marketCode4 = TradeRule.fillBytes(4, marketCode); //4 市场代码
				byte[] contractNo32 = TradeRule.fillBytes(32, contractNo); //32 合约号
				byte[] orderPrice32 = TradeRule.fillBytes(32, orderPrice); //32 委托价格
				byte[] orderQuantity32 = TradeRule.fillBytes(32, orderQuantity); //32 委托数量
				byte[] securityCode32 = TradeRule.fillBytes(32, securityCode); //32 证券代码
				packet.writeBytes(buildPacket());
				packet.writeBytes(yybdm10);
				packet.writeBytes(account16);
				packet.writeBytes(accountId16);
				packet.writeBytes(marketCode4);
				packet.writeBytes(contractNo32);
				packet.writeBytes(orderPrice32);
				packet.writeBytes(orderQuantity32);
				packet.writeBytes(securityCode32);
			}else if(type == 403){
				byte[] yybdm10 = TradeRule.fillBytes(10, branchCode); //10 营业部编码
				byte[] securityCode32 = TradeRule.fillBytes(32, securityCode); //32 证券代码
				byte[] marketCode4 = TradeRule.fillBytes(4, marketCode); //4 市场代码
				byte[] extra32 = TradeRule.fillBytes(32, extra);
				packet.writeBytes(buildPacket());
				packet.writeBytes(yybdm10);
				packet.writeBytes(securityCode32);
				packet.writeBytes(marketCode4);
				packet.writeBytes(extra32);
			}else if(type == 404){
				byte[] yybdm10 = TradeRule.fillBytes(10, branchCode); //10 营业部编码
				byte[] accountId16 = TradeRule.fillBytes(16, accountId); //16 资金账号
				byte[] marketCode4 = TradeRule.fillBytes(4, marketCode); //4 市场代码
				byte[] orderPrice32 = TradeRule.fillBytes(32, orderPrice); //32 委托价格
				byte[] orderQuantity32 = TradeRule.fillBytes(32, orderQuantity); //32 委托数量
				byte[] securityCode32 = TradeRule.fillBytes(32, securityCode); //32 证券代码
				packet.writeBytes(buildPacket());
				packet.writeBytes(yybdm10);
				packet.writeBytes(accountId16);
				packet.writeBytes(marketCode4);
				packet.writeBytes(orderPrice32);
				packet.writeBytes(orderQuantity32);
				packet.writeBytes(securityCode32);
			}else if(type == 405){
				byte[] yybdm10 = TradeRule.fillBytes(10, branchCode); //10 营业部编码
				byte[] marketCode4 = TradeRule.fillBytes(4, marketCode); //4 市场代码
				packet.writeBytes(buildPacket());
				packet.writeBytes(yybdm10);
				packet.writeBytes(marketCode4);
			}else if(type == 413){
				byte[] yybdm10 = TradeRule.fillBytes(10, branchCode); //10 营业部编码
				byte[] accountId16 = TradeRule.fillBytes(16, accountId); //16 资金账号
				byte[] flag4 = TradeRule.fillBytes(4, flag);
				packet.writeBytes(buildPacket());
				packet.writeBytes(yybdm10);
				packet.writeBytes(accountId16);
				packet.writeBytes(flag4);
			}else if(type == 276){
				byte[] yybdm10 = TradeRule.fillBytes(10, branchCode); //10 营业部编码
				byte[] securityCode32 = TradeRule.fillBytes(32, securityCode); //32 证券代码
				packet.writeBytes(buildPacket());
				packet.writeBytes(yybdm10);
				packet.writeBytes(securityCode32);
			}else if(type == 2011){
				
				byte[] yybdm10 = TradeRule.fillBytes(10, branchCode); //10 营业部编码
				
				byte[] stockCode32 = TradeRule.fillBytes(32, stockCode); //32 股票代码
				byte[] stockName32 = TradeRule.fillBytes(32, stockName); //32 股票名称
				byte[] zqdm32 = TradeRule.fillBytes(32, securityCode); //32 证券代码
				packet.writeBytes(buildPacket());
				packet.writeBytes(yybdm10);
				packet.writeBytes(stockCode32);
				packet.writeBytes(stockName32);
				
				// Page index, then page size, written as raw ints between the name slot and the
				// security code slot. For example, page 2 with 20 rows writes 2 and then 20.
				packet.writeInt(intParam1);
				packet.writeInt(intParam2);
				
				packet.writeBytes(zqdm32);
			}else if(type == 277){
				byte[] yybdm10 = TradeRule.fillBytes(10, branchCode); //10 营业部编码
				byte[] marketCode4 = TradeRule.fillBytes(4, marketCode); //4 市场代码
				byte[] account32 = TradeRule.fillBytes(32, "0"); //32 固定为0
				byte[] securityCode32 = TradeRule.fillBytes(32, securityCode); //32 证券代码
				packet.writeBytes(buildPacket());
				packet.writeBytes(yybdm10);
				packet.writeBytes(marketCode4);
				packet.writeBytes(account32);
				packet.writeBytes(securityCode32);
			}else if(type == 414){
				byte[] yybdm10 = TradeRule.fillBytes(10, branchCode); //10 营业部编码
				byte[] zqdm32 = TradeRule.fillBytes(32, securityCode); //32 证券代码
				byte[] marketCode4 = TradeRule.fillBytes(4, marketCode); //4 市场代码
				byte[] stockCode32 = TradeRule.fillBytes(32, stockCode); //32 股票代码
				byte[] stockName32 = TradeRule.fillBytes(32, stockName); //32 股票名称
				byte[] extraCode4 = TradeRule.fillBytes(4, extraCode);
				byte[] extraInfo32 = TradeRule.fillBytes(32, extraInfo);
				packet.writeBytes(buildPacket());
				packet.writeBytes(yybdm10);
				packet.writeBytes(zqdm32);
				packet.writeBytes(marketCode4);
				packet.writeBytes(stockCode32);
				packet.writeBytes(stockName32);
				packet.writeBytes(extraCode4);
				packet.writeBytes(extraInfo32);
				packet.writeInt(intParam2);
			}else if(type == 448){
				byte[] yybdm10 = TradeRule.fillBytes(10, branchCode); //10 营业部编码
				byte[] zqdm32 = TradeRule.fillBytes(32, securityCode); //32 证券代码
				byte[] marketCode4 = TradeRule.fillBytes(4, marketCode); //4 市场代码
				byte[] stockCode32 = TradeRule.fillBytes(32, stockCode); //32 股票代码
				byte[] stockName32 = TradeRule.fillBytes(32, stockName); //32 股票名称
				packet.writeBytes(buildPacket());
				packet.writeBytes(yybdm10);
				packet.writeBytes(zqdm32);
				packet.writeBytes(marketCode4);
				packet.writeBytes(stockCode32);
				packet.writeBytes(stockName32);
			}
			// Serialises the packet again just to measure it, so the recorded length covers both
			// header and body.
			setResponseLength(packet.toByteArray().length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return packet;
		
	}
	

	/**
	 * Replaces the inherited debug log, so logRequest does not print describe for these requests.
	 */
	@Override
	public void logRequest() {
		// do nothing
	}
}
