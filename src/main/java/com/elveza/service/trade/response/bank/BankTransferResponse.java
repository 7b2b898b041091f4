/*
 * Parses replies to bank and securities transfer requests. After the shared header, parseBody
 * picks a fixed-width record layout by packetType, reads a record count and then that many
 * records, most fields GBK-decoded and trimmed. Some types fill a list (banks, dayAccounts,
 * availableBanks, capitalCollections, transferHistory). Others fill a TransferSummary, or scalar
 * fields that end up holding only the last record read. Any field the received type does not touch
 * keeps its default of null or 0. Parsing runs in the constructor, and an exception part-way
 * leaves the results filled up to that point.
 */
package com.elveza.service.trade.response.bank;

import android.text.TextUtils;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.Bank;
import com.elveza.service.trade.bean.BankCapitalCollection;
import com.elveza.service.trade.bean.BankDayAccount;
import com.elveza.service.trade.bean.BankTransfer;
import com.elveza.service.trade.bean.BankTransferHistoryRecord;
import com.elveza.service.trade.bean.TransferSummary;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class BankTransferResponse extends TradeResponse {
    /**
     * Written by both the 402 and 404 branches, each time with the last record read.
     */
    private String entrustNo; // 交易委托编号
    private String statusText; // 委托状态
    private String transferId;// 历史转账操作编号
    private String transferType;// 业务类别(如：1卖出2买入)
    private String transferMessage;// 业务说明
    private String transferDesc;// 费用资金(正数：转入负数：转出)
    private String serialNo;// 银行流水号
    private String bankAccount;// 银行帐号	银行转账业务
    private String targetAccount;// 目标机构代码    	银行转账业务
    /**
     * Only the 402 branch sets this, to the record count read from the body.
     */
    private int recordCount;// 记录数
    /**
     * Filled by 401 or by 405, which use different field orders and widths, so what a Bank holds
     * depends on the reply type.
     */
    private List<Bank> banks;

    private String detail; // 委托状态说明
    /**
     * Set by the 413 branch, keeping the last 4-byte code read.
     */
    private String statusCode;// 区分银证转账结果：0成功，2失败
    private List<Bank> availableBanks;
    /**
     * Filled by 403 with entries marked daily, or by 2011 with entries marked history.
     */
    private List<BankDayAccount> dayAccounts;
    private List<BankCapitalCollection> capitalCollections;
    private List<BankTransferHistoryRecord> transferHistory;
    private TransferSummary summary;

    public List<BankCapitalCollection> getCapitalCollections() {
        return capitalCollections;
    }

    public List<Bank> getAvailableBanks() {
        return availableBanks;
    }

    private List<BankTransfer> transfers;

    public BankTransferResponse(TradeResponseParser responseParser) {
        // Parses as soon as it is built, so the getters are ready when the constructor returns.
        parse(responseParser);
    }

    @Override
    public void parseBody(ByteReader in) {
        // A single try wraps every branch. A short buffer or a decode error ends parsing at that
        // record, and the list keeps the entries added before it.
        try {
            // 头部
            readHeader(in);
            if (packetType == 401) {
                // Each 401 record is 32+16+4 bytes plus seven 2-byte fields, 66 bytes in all; for
                // example a count of 3 means 198 bytes of records.
                banks = new ArrayList<Bank>();
                int nCount = in.readInt();
                for (int i = 0; i < nCount; i++) {
                    Bank bank = new Bank();
                    bank.setYhmc(TradeRule.toGbkString(in.readBytes(32)).trim());
                    bank.setYhdm(TradeRule.toGbkString(in.readBytes(16)).trim());
                    bank.setBz(TradeRule.toGbkString(in.readBytes(4)).trim());
                    bank.setY_z_zjmm(TradeRule.toGbkString(in.readBytes(2)).trim());
                    bank.setZ_y_zjmm(TradeRule.toGbkString(in.readBytes(2)).trim());
                    bank.setY_z_yhmm(TradeRule.toGbkString(in.readBytes(2)).trim());
                    bank.setZ_y_yhmm(TradeRule.toGbkString(in.readBytes(2)).trim());
                    bank.setYhye_yhmm(TradeRule.toGbkString(in.readBytes(2)).trim());
                    bank.setYhye_zjmm(TradeRule.toGbkString(in.readBytes(2)).trim());
                    bank.setYhls(TradeRule.toGbkString(in.readBytes(2)).trim());

                    banks.add(bank);
                }
            } else if (packetType == 402) {
                // Each 402 record is 255+4+255+255+4×32 = 897 bytes. Every pass overwrites the
                // scalar fields, so with a count of 2 the getters return the second record's
                // values.
                recordCount = in.readInt();
                for (int i = 0; i < recordCount; i++) {
                    transferId = TradeRule.toGbkString(in.readBytes(255)).trim();
                    // This field and transferDesc are decoded with the platform's default charset,
                    // not with TradeRule.toGbkString.
                    transferType = new String(in.readBytes(4)).trim();
                    // This inner catch lets the loop go on reading the following fields after a
                    // decode failure.
                    try {
                        transferMessage = TradeRule.toGbkString(in.readBytes(255)).trim();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    transferDesc = new String(in.readBytes(255)).trim();
                    serialNo = TradeRule.toGbkString(in.readBytes(32)).trim();
                    entrustNo = TradeRule.toGbkString(in.readBytes(32)).trim();
                    bankAccount = TradeRule.toGbkString(in.readBytes(32)).trim();
                    targetAccount = TradeRule.toGbkString(in.readBytes(32)).trim();
                    TradeLog.logDebug("TradeRespBankTransferBody", ">>>>>>" + transferId + "<<<<" + transferType + "<<<<"
                            + transferMessage + ">>>>>" + transferDesc + ">>>>>" + serialNo + ">>>>wtbh=" + entrustNo);
                }
            } else if (packetType == 403) {
                dayAccounts = new ArrayList<BankDayAccount>();
                int nCount = in.readInt();
                for (int i = 0; i < nCount; i++) {
                    BankDayAccount dayAcount = new BankDayAccount();
                    // Marked daily so consumers can tell these entries from the 2011 history
                    // entries in the same list. Each record is 858 bytes: twelve 32-byte fields,
                    // two 4-byte fields, and one 16-byte and one 4-byte field alongside two
                    // 255-byte fields.
                    dayAcount.queryType = BankDayAccount.QueryType.daily;
                    dayAcount.setZzrq(TradeRule.toGbkString(in.readBytes(32)).trim()); // 转账日期
                    dayAcount.setZzsj(TradeRule.toGbkString(in.readBytes(32)).trim()); // 转账时间
                    dayAcount.setYhdm(TradeRule.toGbkString(in.readBytes(16)).trim()); // 银行代码
                    dayAcount.setMoney_type(TradeRule.toGbkString(in.readBytes(4)).trim()); // 币种
                    dayAcount.setZzje(TradeRule.toGbkString(in.readBytes(32)).trim()); // 转账金额
                    dayAcount.setYwmc(TradeRule.toGbkString(in.readBytes(32)).trim()); // 业务名称
                    dayAcount.setFshye(TradeRule.toGbkString(in.readBytes(32)).trim()); // 返回余额
                    dayAcount.setQrxx(TradeRule.toGbkString(in.readBytes(255)).trim()); // 确认信息
                    dayAcount.setSqh(TradeRule.toGbkString(in.readBytes(32)).trim()); // 授权号
                    dayAcount.setWtbh(TradeRule.toGbkString(in.readBytes(32)).trim()); // 委托编号
                    dayAcount.setCljg(TradeRule.toGbkString(in.readBytes(255)).trim()); // 处理结果
                    dayAcount.setZjzh(TradeRule.toGbkString(in.readBytes(32)).trim()); // 交易账户
                    dayAcount.setZzlb(TradeRule.toGbkString(in.readBytes(4)).trim());  // 转账类别
                    dayAcount.setYhmc(TradeRule.toGbkString(in.readBytes(32)).trim()); // 银行名称
                    dayAcount.setJyzt(TradeRule.toGbkString(in.readBytes(4)).trim());  // 交易状态

                    dayAcount.setJyztsm(TradeRule.toGbkString(in.readBytes(32)).trim()); // 交易状态说明

                    dayAccounts.add(dayAcount);
                    // Logs every record at error level, not at debug level.
                    TradeLog.logError("TradeRespBankTransferBody", dayAcount.getZzje() + ">>>>>>" + dayAcount.getZzrq()
                            + "<<<<" + dayAcount.getZzsj() + "<<<<" + dayAcount.getYhdm() + ">>>>>" + dayAcount.getYhmc());
                }
            } else if (packetType == 404) {
                // Each 404 record is 32+32+255 = 319 bytes. The loop keeps only the last record,
                // and logResponse prints it once after the loop.
                int nCount = in.readInt();
                for (int i = 0; i < nCount; i++) {
                    entrustNo = TradeRule.toGbkString(in.readBytes(32)).trim(); // 委托编号
                    statusText = TradeRule.toGbkString(in.readBytes(32)).trim(); // 委托状态
                    detail = TradeRule.toGbkString(in.readBytes(255)).trim(); // 委托状态说明
                    TradeLog.logDebug("TradeRespBankTransferBody", nCount + ">>>>>>>" + entrustNo + ">>>>>" + statusText
                            + ">>>>>>>" + detail);
                }
                logResponse();
            } else if (packetType == 405) {

                // The 405 layout puts the code before the name and has no 4-byte field. It ends
                // with a 32-byte account and a 16-byte time, 108 bytes per record.
                banks = new ArrayList<Bank>();
                int nCount = in.readInt();
                for (int i = 0; i < nCount; i++) {
                    Bank bank = new Bank();
                    bank.setYhdm(TradeRule.toGbkString(in.readBytes(16)).trim());
                    bank.setYhmc(TradeRule.toGbkString(in.readBytes(32)).trim());
                    bank.setY_z_zjmm(TradeRule.toGbkString(in.readBytes(2)).trim());
                    bank.setZ_y_zjmm(TradeRule.toGbkString(in.readBytes(2)).trim());
                    bank.setY_z_yhmm(TradeRule.toGbkString(in.readBytes(2)).trim());
                    bank.setZ_y_yhmm(TradeRule.toGbkString(in.readBytes(2)).trim());
                    bank.setYhye_yhmm(TradeRule.toGbkString(in.readBytes(2)).trim()); // 银行余额查询
                    bank.setYhye_zjmm(TradeRule.toGbkString(in.readBytes(2)).trim());
                    bank.setYhzh(TradeRule.toGbkString(in.readBytes(32)).trim()); // 银行帐号
                    bank.setYysj(TradeRule.toGbkString(in.readBytes(16)).trim());
                    banks.add(bank);
                    TradeLog.logDebug("TradeRespBankTransferBody",
                            bank.getYhdm() + ">>>>>" + bank.getYhmc() + ">>>222>>" + bank.getYhye_yhmm());
                }
            } else if (packetType == 413) {
                int nCount = in.readInt();
                for (int i = 0; i < nCount; i++) {
                    statusCode = TradeRule.toGbkString(in.readBytes(4)).trim();
                    TradeLog.logDebug("TradeRespBankTransferBody", nCount + ">>>>>>>" + statusCode);
                }
            } else if (packetType == 276) { // 银行余额

                // Each 276 record is 312 bytes. Every field is read even for records that are
                // skipped, so the reader stays lined up for the next record.
                availableBanks = new ArrayList<Bank>();
                int nCount = in.readInt(); /* 返回记录数 */
                for (int i = 0; i < nCount; i++) {
                    Bank availableBank = new Bank();
                    availableBank.setJgdm(TradeRule.toGbkString(in.readBytes(32)).trim()); // 机构代码
                    availableBank.setZjzh(TradeRule.toGbkString(in.readBytes(32)).trim()); // 资金账户
                    availableBank.setZhlb(TradeRule.toGbkString(in.readBytes(4)).trim()); // 账户类别
                    availableBank.setHbdm(TradeRule.toGbkString(in.readBytes(32)).trim()); // 货币代码
                    availableBank.setYe(TradeRule.toGbkString(in.readBytes(32)).trim()); // 余额
                    availableBank.setKy(TradeRule.toGbkString(in.readBytes(32)).trim()); // 可用

                    String yhdm = TradeRule.toGbkString(in.readBytes(32), false).trim(); // 银行代码
                    availableBank.setSfcgyhdm(yhdm);
                    availableBank.setYhdm(yhdm);
                    String bankmc = TradeRule.toGbkString(in.readBytes(32)).trim(); // 银行名称
                    availableBank.setBankmc(bankmc);
                    availableBank.setYhmc(bankmc);
                    String yysj = TradeRule.toGbkString(in.readBytes(16)).trim(); // 运营时间
                    availableBank.setYhjysj(yysj);
                    availableBank.setYysj(yysj);
                    availableBank.setKq(TradeRule.toGbkString(in.readBytes(32), false).trim()); // 开启
                    availableBank.setYhzzbz(TradeRule.toGbkString(in.readBytes(4)).trim()); // 银行转帐标志
                    availableBank.setYhkh(TradeRule.toGbkString(in.readBytes(32)).trim()); // 银行卡号

                    // A record is kept only when the bank code is non-empty and both the code and
                    // the account pass isValidValue. For example, a code of "-" gets past this
                    // check but fails isValidValue, so it is logged on the next lines but not
                    // added.
                    if (!TextUtils.isEmpty(yhdm)) {
                        if (isValidValue(availableBank.getSfcgyhdm()) && isValidValue(availableBank.getZjzh())) {
                            availableBanks.add(availableBank);
                        }
                        TradeLog.logDebug("TradeRespBankTransferBody", availableBank.getSfcgyhdm() + ">>>>>" + availableBank.getBankmc());
                    }
                }
            } else if (packetType == 2011) {

                dayAccounts = new ArrayList<BankDayAccount>();
                int nCount = in.readInt();
                for (int i = 0; i < nCount; i++) {
                    BankDayAccount dayAcount = new BankDayAccount();
                    // Marked history, in contrast with the daily entries from 403. This layout
                    // reads dwc as an int in the middle of the strings, and jyzt here is 2 bytes
                    // where the 403 layout uses 4.
                    dayAcount.queryType = BankDayAccount.QueryType.history;
                    dayAcount.setFsrq(TradeRule.toGbkString(in.readBytes(32)).trim());
                    dayAcount.setFssj(TradeRule.toGbkString(in.readBytes(32)).trim());
                    dayAcount.setZqdm(TradeRule.toGbkString(in.readBytes(32)).trim());
                    dayAcount.setZqmc(TradeRule.toGbkString(in.readBytes(32)).trim());
                    dayAcount.setYwdm(TradeRule.toGbkString(in.readBytes(32)).trim());
                    dayAcount.setFsje(TradeRule.toGbkString(in.readBytes(32)).trim());

                    dayAcount.setZjye(TradeRule.toGbkString(in.readBytes(32)).trim());
                    dayAcount.setGfye(TradeRule.toGbkString(in.readBytes(32)).trim());
                    dayAcount.setCjsl(TradeRule.toGbkString(in.readBytes(32)).trim());
                    dayAcount.setCjjg(TradeRule.toGbkString(in.readBytes(32)).trim());
                    dayAcount.setCjje(TradeRule.toGbkString(in.readBytes(32)).trim());
                    dayAcount.setMarket(TradeRule.toGbkString(in.readBytes(4)).trim());
                    dayAcount.setGddm(TradeRule.toGbkString(in.readBytes(32)).trim());
                    dayAcount.setQsrq(TradeRule.toGbkString(in.readBytes(255)).trim());
                    dayAcount.setYwrq(TradeRule.toGbkString(in.readBytes(32)).trim());
                    dayAcount.setYwmc(TradeRule.toGbkString(in.readBytes(32)).trim());

                    dayAcount.setDwc(in.readInt());
                    dayAcount.setJyzt(TradeRule.toGbkString(in.readBytes(2)).trim());
                    dayAcount.setJyztsm(TradeRule.toGbkString(in.readBytes(32)).trim());
                    dayAccounts.add(dayAcount);

                }
            } else if (packetType == 277) {

                // Each 277 record is two 32-byte fields. The logResponse call after the loop
                // prints the header and scalar fields, not this list.
                capitalCollections = new ArrayList<BankCapitalCollection>();
                int nCount = in.readInt();
                for (int i = 0; i < nCount; i++) {
                    BankCapitalCollection capitalCollection = new BankCapitalCollection();
                    capitalCollection.setGjje(TradeRule.toGbkString(in.readBytes(32)).trim());
                    capitalCollection.setFhbs(TradeRule.toGbkString(in.readBytes(32)).trim());
                    capitalCollections.add(capitalCollection);
                    TradeLog.logDebug("TradeRespBankTransferBody",
                            capitalCollection.getGjje() + ">>>>>" + capitalCollection.getFhbs());
                }
                logResponse();

            } else if (packetType == 414) {// 历史转账流水查询

                // Each 414 record goes into a BankTransferHistoryRecord. Here dwc is read as a
                // 32-byte string, not as the int used by 2011.
                transferHistory = new ArrayList<BankTransferHistoryRecord>();
                int nCount = in.readInt();
                for (int i = 0; i < nCount; i++) {
                    BankTransferHistoryRecord record = new BankTransferHistoryRecord();
                    record.operdate = TradeRule.toGbkString(in.readBytes(32)).trim();
                    record.opertime = TradeRule.toGbkString(in.readBytes(32)).trim();
                    record.fundid = TradeRule.toGbkString(in.readBytes(32)).trim();
                    record.moneytype = TradeRule.toGbkString(in.readBytes(4)).trim();

                    record.custid = TradeRule.toGbkString(in.readBytes(32)).trim();
                    record.bankcode = TradeRule.toGbkString(in.readBytes(32)).trim();
                    record.banktranid = TradeRule.toGbkString(in.readBytes(32)).trim();
                    record.sno = TradeRule.toGbkString(in.readBytes(32)).trim();
                    record.fundeffect = TradeRule.toGbkString(in.readBytes(32)).trim();
                    record.fundbal = TradeRule.toGbkString(in.readBytes(32)).trim();
                    record.remark = TradeRule.toGbkString(in.readBytes(255)).trim();
                    record.status = TradeRule.toGbkString(in.readBytes(4)).trim();
                    record.sourcetype = TradeRule.toGbkString(in.readBytes(4)).trim();
                    record.bankmsgid = TradeRule.toGbkString(in.readBytes(32)).trim();
                    record.bankmsg = TradeRule.toGbkString(in.readBytes(255)).trim();

                    record.errormsg = TradeRule.toGbkString(in.readBytes(255)).trim();
                    record.syserrid = TradeRule.toGbkString(in.readBytes(32)).trim();
                    record.bankname = TradeRule.toGbkString(in.readBytes(32)).trim();
                    record.transtype = TradeRule.toGbkString(in.readBytes(4)).trim();
                    record.statusdesc = TradeRule.toGbkString(in.readBytes(32)).trim();
                    record.dwc = TradeRule.toGbkString(in.readBytes(32)).trim();
                    transferHistory.add(record);
                }
            } else if (packetType == 448) {
                // The summary is created even when the count is 0. Each pass overwrites fundsum,
                // so it ends up holding the last value read.
                summary = new TransferSummary();
                int nCount = in.readInt();
                for (int i = 0; i < nCount; i++) {
                    summary.fundsum = TradeRule.toGbkString(in.readBytes(32)).trim();
                    TradeLog.logDebug("TradeRespBankTransferBody", "448>>>>>" + summary.fundsum);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logResponse() {
        TradeLog.logDebug("TradeRespBankTransferBody", message + ">>>>>>" + status + ">>>" + transferId + ">>>" + statusText
                + "<>>>" + entrustNo + ">>>" + detail);
    }

    /**
     * 获取委托编号
     */
    public String getEntrustNo() {
        return entrustNo;
    }

    /**
     * 获取银行成交流水列表
     */
    @Override
    public List<BankTransfer> getItems() {
        return transfers;
    }

    /**
     * Holds 401 or 405 records depending on the reply received, so callers must know which layout
     * filled the Bank objects.
     */
    public List<Bank> getBanks() {
        return banks;
    }

    public String getTransferId() {
        return transferId;
    }

    /**
     * Check each entry's queryType to tell 403 daily records from 2011 history records.
     */
    public List<BankDayAccount> getDayAccounts() {
        return dayAccounts;
    }

    public String getTransferType() {
        return transferType;
    }

    public String getTransferMessage() {
        return transferMessage;
    }

    public String getTransferDesc() {
        return transferDesc;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getTargetAccount() {
        return targetAccount;
    }

    /**
     * Returns false for null, for "" and for "-", and true for any other string, including one
     * made only of spaces.
     */
    private static boolean isValidValue(String value) {
        return !(TextUtils.isEmpty(value) || "-".equals(value));
    }

}
