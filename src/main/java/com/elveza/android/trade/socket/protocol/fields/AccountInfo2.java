package com.elveza.android.trade.socket.protocol.fields;

import com.elveza.android.trade.socket.protocol.option2.model.ComboEntrustItem;
import com.elveza.android.trade.socket.protocol.optiongroup.model.OptionGroupResult;

/**
 * 期权委托记录(批量查询 30050 的一行). 字段名即 OptionBatchQueryProtocol 中的字段名; 与请求条件共用字段的三列
 * 以请求条件的名字称呼. The getters name the columns the lists show; the reply's columns carry no names,
 * so they are taken in the reply's order after the contract code (batchField25): name, business type,
 * status, entrust time, price, quantity, matched quantity and amount, contract unit.
 */
public class AccountInfo2 implements AccountFields {
    public String market;       // batchField2, 交易市场(与请求中的市场条件同一字段)
    public String batchField4;
    public String batchField5;
    public String batchField9;
    public String batchField10;
    public String batchField11;
    public String batchField12;
    public String batchField13;
    public String batchField14;
    public String batchField15;
    public String batchField16;
    public String batchField17;
    public String batchField18;
    public String batchField19;
    public String batchField20;
    public String batchField21;
    public String batchField22;
    public String batchField23;
    public String batchField24;
    public String batchField25;
    public String batchField26;
    public String batchField27;
    public String batchField28;
    public String entrustDate;  // batchField29, 委托日期(与请求中的起始日期条件同一字段)
    public String batchField30;
    public String batchField31;
    public String batchField32;
    public String batchField33;
    public String batchField34;
    public String batchField35;
    public String batchField36;
    public String batchField37;
    public String batchField38;
    public String batchField39;
    public String batchField40;
    public String batchField41;
    public String batchField42;
    public String batchField43;
    public String batchField44;
    public String batchField45;
    public String batchField46;
    public String batchField47;
    public String entrustNo;    // batchField48, 委托编号(与请求中的委托编号条件同一字段)
    public String batchField49;
    public String batchField50;
    public String batchField51;
    public String batchField52;
    public String batchField53;
    public String batchField54;
    public String batchField55;
    public String batchField56;
    public String batchField57;
    public String batchField58;
    public String batchField59;

    @Override
    public String getBranchCode() {
        return batchField9;
    }

    @Override
    public String getAccountCode() {
        return batchField10;
    }

    @Override
    public String getCurrency() {
        return batchField11;
    }

    @Override
    public String getTradeDate() {
        return entrustDate;
    }

    @Override
    public String getName() {
        return batchField26;
    }

    @Override
    public String getBusinessType() {
        return batchField27;
    }

    public String getOrderStatus() {
        return batchField28;
    }

    public String getDateTime() {
        return batchField30;
    }

    public String getEntrustPrice() {
        return batchField31;
    }

    public String getEntrustQuantity() {
        return batchField32;
    }

    public String getMatchQuantity() {
        return batchField33;
    }

    public String getMatchAmount() {
        return batchField34;
    }

    public String getContractUnit() {
        return batchField35;
    }

    @Override
    public String getSecurityName() {
        return batchField36;
    }

    @Override
    public String getCombinationCode() {
        return batchField37;
    }

    /**
     * Takes the three columns a revoke names (entrust number, market, entrust date) from a combo
     * entrust row, so that row can be revoked like a batch query row.
     */
    public AccountInfo2 from(ComboEntrustItem item) {
        entrustNo = item.getEntrustNo();
        market = item.getMarket();
        entrustDate = item.getEntrustDate();
        return this;
    }

    /**
     * The same for a daily entrust row.
     */
    public AccountInfo2 from(OptionGroupResult item) {
        entrustNo = item.getEntrustNo();
        market = item.getMarket();
        entrustDate = item.getEntrustDate();
        return this;
    }
}
