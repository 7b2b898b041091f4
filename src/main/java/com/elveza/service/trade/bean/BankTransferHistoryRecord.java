package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * All fields are public Strings and null when absent.
 */
public class BankTransferHistoryRecord implements Serializable {

	/**
	 * dwc is text here, unlike the int in BankDayAccount, so it must be parsed before being used
	 * as a digit count.
	 */
	public String dwc;//小数位数
	public String custid;//客户号
	public String fundid;//资金账号
	public String opertime;//发生时间
	public String operdate;//发生日期
	public String bankmsgid;//银行消息ID
	public String sno;//业务流水号
	public String fundeffect;//成交资金
	public String fundbal;//资金余额
	public String bankcode;//银行编号
	public String bankname;//银行名称
	public String bankmsg;//银行消息
	public String banktranid;//银行交易流水号
	public String sourcetype;//流水类型
	public String errormsg;//错误消息
	public String status;//状态
	public String statusdesc;//状态描述
	public String transtype;//转账类型
	public String syserrid;//系统错误消息
	public String moneytype;//货币类型
	public String remark;//备注
}
