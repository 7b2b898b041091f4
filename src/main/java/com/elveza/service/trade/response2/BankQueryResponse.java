/*
 * Decodes the body of a bank-related trade reply from fixed-width GBK text blocks. Which fields or
 * list get filled depends on packetType. A 1226 reply fills either the single-record bank fields
 * or, if it failed, the extend fields. A 1227 reply fills dayAccounts, 1225 and 1229 replies both
 * fill creditBanks with different record layouts, and a 1228 reply fills the entrust pair. Parsing
 * is started from the constructor, so the getters describe that one reply, and fields of any
 * branch not taken stay null or zero. Any exception during parsing is caught and printed, and
 * whatever was read before it is kept.
 */
package com.elveza.service.trade.response2;

import android.text.TextUtils;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.BankDayAccount;
import com.elveza.service.trade.bean.BankTransfer;
import com.elveza.service.trade.bean.credit.CreditBank;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class BankQueryResponse extends TradeResponse {
    /**
     * bankCode through bankStatus hold only the last record of a 1226 reply, because each loop
     * pass overwrites them.
     */
    private String bankCode;
    private String bankName;
    private String bankType;
    private String bankRemark;
    private String bankStatus;

    private String entrustNote;
    private String entrustCode;
    /**
     * Shared by 1225 and 1229 replies; which CreditBank setters are filled depends on the packet
     * type.
     */
    private List<CreditBank> creditBanks;
    private List<BankDayAccount> dayAccounts;
    private List<BankTransfer> transfers;
    private String remark;

    /**
     * Set only by a successful 1226 reply; it stays 0 for a failed 1226 and for every other packet
     * type.
     */
    private int count;
    // A failed transfer (1226) may carry a dialog to show: flag > 0, its type, link, text and button label.
    private int extendFlag;
    private String extendType;
    private String extendUrl;
    private String extendMessage;
    private String extendButtonText;
    /**
     * Parsing is started here, so each reply needs its own instance.
     */
    public BankQueryResponse(TradeResponseParser parser) {
        super();
        parse(parser);
    }


    @Override
    public void parseBody(ByteReader reader) {
        try {
            // The header is consumed before any body field, so every branch below starts at the
            // first body byte.
            readHeader(reader);
            // Checked before the success branch because a failed 1226 carries the extend block
            // instead of a count and records. Returning early also skips logResponse.
            if (packetType == 1226 && !isSuccess()) {
                // Failure block: 4-byte flag, 4-byte type, 255-byte url, 255-byte text, 32-byte button label.
                extendFlag = reader.readInt();
                // With the 4-byte flag, the block totals 4+4+255+255+32 = 550 bytes. trim strips
                // surrounding whitespace from each text.
                extendType = TradeRule.toGbkString(reader.readBytes(4)).trim();
                extendUrl = TradeRule.toGbkString(reader.readBytes(255)).trim();
                extendMessage = TradeRule.toGbkString(reader.readBytes(255)).trim();
                extendButtonText = TradeRule.toGbkString(reader.readBytes(32)).trim();
                return;
            }
            if (packetType == 1226) {
                // Each record is 255+4+255+255+32 = 801 bytes. All count records are read, but
                // only the last one's values remain after the loop. A count of 0 or less skips the
                // loop and leaves the bank fields null.
                count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    bankCode = TradeRule.toGbkString(reader.readBytes(255)).trim();
                    // bankType and bankRemark are decoded as GBK like the other fields, but an empty
                    // one stays "" rather than "-": the remark is the dialog's link.
                    bankType = TradeRule.toGbkString(reader.readBytes(4), false).trim();

                    // readBytes runs before decoding, so a decoding failure still consumes the 255
                    // bytes and the later fields stay aligned. bankName then keeps the previous
                    // record's value, or null on the first record.
                    try {
                        bankName = TradeRule.toGbkString(reader.readBytes(255)).trim();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    bankRemark = TradeRule.toGbkString(reader.readBytes(255), false).trim();
                    bankStatus = TradeRule.toGbkString(reader.readBytes(32)).trim();
                    TradeLog.logDebug("MGTradeRespBankBody", count + ">>>>>>>" + bankCode);

                }

                // Logged only after the loop, so it shows the last record's code.
                logResponse();
            }
            else if (packetType == 1227) {
                // A fresh list for this parse; each record becomes one BankDayAccount, appended in
                // wire order.
                dayAccounts = new ArrayList<BankDayAccount>();
                // Each record is 390 bytes: seven 32-byte fields (224), then 4, 32, 64, 32, 2 and
                // 32 in the order read below. Any exception leaves dayAccounts holding the records
                // added before it.
                int itemCount = reader.readInt();
                for (int i = 0; i < itemCount; i++) {
                    BankDayAccount ba = new BankDayAccount();

                    // Every record from this reply is tagged as a daily query.
                    ba.queryType = BankDayAccount.QueryType.daily;
                    // 1 发生日期 string
                    ba.setFsrq(TradeRule.toGbkString(
                            reader.readBytes(32)).trim());
                    // 2 发生时间
                    ba.setFssj(TradeRule.toGbkString(
                            reader.readBytes(32)).trim());
                    // 3 银行代码
                    ba.setYhdm(TradeRule.toGbkString(reader.readBytes(32))
                            .trim());
                    // 4 银行名称
                    ba.setYhmc(TradeRule.toGbkString(reader.readBytes(32))
                            .trim());
                    // 5 业务名称
                    ba.setYwmc(TradeRule.toGbkString(reader.readBytes(32))
                            .trim());
                    // 6 发生金额
                    ba.setFsje(TradeRule.toGbkString(reader.readBytes(32))
                            .trim());
                    // 7 委托编号
                    ba.setWtbh(TradeRule.toGbkString(reader.readBytes(32))
                            .trim());
                    // 8 货币类别
                    ba.setMoney_type(TradeRule.toGbkString(
                            reader.readBytes(4)).trim());
                    // 9 资金余额
                    ba.setZjye(TradeRule.toGbkString(reader.readBytes(32))
                            .trim());
                    // 10 确认信息
                    ba.setQrxx(TradeRule.toGbkString(reader.readBytes(64))
                            .trim());
                    // 11 Dwc，仅在为数字时设置
                    {
                        // The 32 bytes are always consumed, even when the value is not stored, so
                        // the following fields stay aligned.
                        String s = TradeRule.toGbkString(reader.readBytes(32)).trim();
                        // Empty text is rejected here because the pattern [0-9]* also matches an
                        // empty string, and parseInt would then throw. The text "-" is skipped as
                        // well.
                        if (!TextUtils.isEmpty(s) && !"-".equals(s)) {
                            Pattern pattern = Pattern.compile("[0-9]*");
                            // Only all-digit text passes: "42" sets Dwc to 42, while "-5" or "1.5"
                            // leaves it unset. A digit run beyond Integer.MAX_VALUE makes parseInt
                            // throw, and the outer catch then ends the parse.
                            if (pattern.matcher(s).matches()) {
                                ba.setDwc(Integer.parseInt(s));
                            }
                        }
                    }

                    // 12 清算日期(与确认信息内容相同)
                    ba.setQsrq(ba.getQrxx());
                    // 13 交易状态
                    ba.setJyzt(TradeRule.toGbkString(reader.readBytes(2))
                            .trim());
                    // 14 交易状态说明
                    ba.setJyztsm(TradeRule.toGbkString(
                            reader.readBytes(32)).trim());

                    dayAccounts.add(ba);

                    TradeLog.logDebug("MGTradeRespBankBody", ba.getZzje() + ">>>>>>" + ba.getZzrq() + "<<<<" +
                            ba.getZzsj() + "<<<<" + ba.getYhdm() + ">>>>>" + ba.getYhmc());
                }
            }
            else if (packetType == 1225) {
                // Each 1225 record is 60 bytes: a 32-byte bank code followed by seven 4-byte
                // fields.
                creditBanks = new ArrayList<CreditBank>();
                int itemCount = reader.readInt();
                for (int i = 0; i < itemCount; i++) {
                    CreditBank cb = new CreditBank();
                    cb.setYhdm(TradeRule.toGbkString(
                            reader.readBytes(32)).trim());
                    cb.setBz(TradeRule.toGbkString(reader.readBytes(4))
                            .trim());
                    cb.setY_z_zjmm(TradeRule.toGbkString(
                            reader.readBytes(4)).trim());
                    cb.setZ_y_zjmm(TradeRule.toGbkString(
                            reader.readBytes(4)).trim());
                    cb.setY_z_yhmm(TradeRule.toGbkString(
                            reader.readBytes(4)).trim());
                    cb.setZ_y_yhmm(TradeRule.toGbkString(
                            reader.readBytes(4)).trim());
                    cb.setYhye_yhmm(TradeRule.toGbkString(
                            reader.readBytes(4)).trim());
                    cb.setYhye_zjmm(TradeRule.toGbkString(
                            reader.readBytes(4)).trim());
                    creditBanks.add(cb);
                    TradeLog.logDebug("MGTradeRespBankBody", cb.getYhdm() + ">>>>>" + cb.getYhmc() + ">>>>>" + cb.getYhye_yhmm());
                }
            }
            else if (packetType == 1229) {
                // 1229 reuses creditBanks with a 220-byte layout: five 32-byte fields, then 4, 32,
                // 4, 4 and 16 bytes.
                creditBanks = new ArrayList<>();
                int itemCount = reader.readInt();
                for (int i = 0; i < itemCount; i++) {
                    CreditBank cb = new CreditBank();
                    cb.setYhdm(TradeRule.toGbkString(
                            reader.readBytes(32)).trim());
                    cb.setYhmc(TradeRule.toGbkString(reader.readBytes(32))
                            .trim());
                    cb.setYhzh(TradeRule.toGbkString(reader.readBytes(32))
                            .trim());
                    cb.setKhdm(TradeRule.toGbkString(reader.readBytes(32))
                            .trim());
                    cb.setJgbm(TradeRule.toGbkString(reader.readBytes(32))
                            .trim());
                    cb.setHbdm(TradeRule.toGbkString(reader.readBytes(4))
                            .trim());
                    cb.setZjzh(TradeRule.toGbkString(reader.readBytes(32))
                            .trim());
                    cb.setZzbs(TradeRule.toGbkString(reader.readBytes(4))
                            .trim());
                    cb.setFqfx(TradeRule.toGbkString(reader.readBytes(4))
                            .trim());
                    cb.setYysj(TradeRule.toGbkString(reader.readBytes(16))
                            .trim());
                    creditBanks.add(cb);

                    TradeLog.logDebug("MGTradeRespBankBody", cb.getYhdm() + ">>>>>" + cb.getYhmc());
                }
            }
            else if (packetType == 1228) {
                // Each 1228 record is 64 bytes. entrustCode and entrustNote are overwritten per
                // record, so only the last pair remains; both stay null when the count is 0 or
                // less.
                int itemCount = reader.readInt();
                for (int i = 0; i < itemCount; i++) {
                    entrustCode = TradeRule.toGbkString(
                            reader.readBytes(32)).trim();
                    entrustNote = TradeRule.toGbkString(
                            reader.readBytes(32)).trim();

                    TradeLog.logDebug("MGTradeRespBankBody", itemCount + ">>>>>>>" + entrustCode + ">>>>>" +
                            entrustNote + ">>>>>>>");
                }

                logResponse();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set only by a 1228 reply.
     */
    public String getEntrustCode() {
        return entrustCode;
    }

    @Override
    public void logResponse(){
        TradeLog.logDebug("MGTradeRespBankBody", message + ">>>>>>" + (int) status + ">>>" + bankCode + ">>>" + entrustNote +
                "<>>>" + entrustCode + ">>>" + remark);
    }

    @Override
    public List<BankTransfer> getItems() {
        return transfers;
    }

    /**
     * Returns the list filled by a 1225 or 1229 reply, and null for any other packet type.
     */
    public List<CreditBank> getCreditBanks() {
        return creditBanks;
    }

    /**
     * Same list as getCreditBanks.
     */
    public List<CreditBank> getDataList() {
        return creditBanks;
    }

    /**
     * The result text of a transfer (1226): the first field of its record, kept as bankCode.
     */
    public String getResultMessage() {
        return bankCode;
    }

    public String getBankCode() {
        return bankCode;
    }

    /**
     * Null unless the reply was 1227.
     */
    public List<BankDayAccount> getDayAccounts() {
        return dayAccounts;
    }

    public String getBankType() {
        return bankType;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankRemark() {
        return bankRemark;
    }

    public int getCount() {
        return count;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    /**
     * Non-zero only after a failed 1226 reply; the other extend getters likewise stay null in
     * every other case.
     */
    public int getExtendFlag() {
        return extendFlag;
    }

    public String getExtendType() {
        return extendType;
    }

    public String getExtendUrl() {
        return extendUrl;
    }

    public String getExtendMessage() {
        return extendMessage;
    }

    public String getExtendButtonText() {
        return extendButtonText;
    }
}
