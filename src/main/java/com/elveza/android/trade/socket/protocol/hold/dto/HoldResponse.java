package com.elveza.android.trade.socket.protocol.hold.dto;

import java.io.Serializable;

/**
 * One combination position of the 30061 reply: fieldN holds the reply column HoldFieldDefs.fieldDefN
 * as text (HoldResponseParser fills them); the getters name the columns the screens show.
 */
public class HoldResponse implements Serializable {

    public String field1; // CUST_CODE
    public String field2; // CUACCT_CODE
    public String field3; // STKBD
    public String field4; // STKPBU
    public String field5; // TRDACCT
    public String field6; // SUBACCT_CODE
    public String field7; // OPT_TRDACCT
    public String field8; // CURRENCY
    public String field9; // COMB_NUM
    public String field10; // COMB_STRA_CODE
    public String field11; // COMB_STRA_NAME
    public String field12; // COMB_PREBLN
    public String field13; // COMB_BLN
    public String field14; // COMB_BLN_AVL
    public String field15; // COMB_BLN_TRD
    public String field16; // COMB_BLN_FRZ
    public String field17; // COMB_BLN_UFZ
    public String field18; // COMB_MARGIN
    public String field19; // LEG_CNT
    public String field20; // LEG1_NUM
    public String field21; // LEG1_NAME
    public String field22; // LEG1_TYPE
    public String field23; // LEG1_SIDE
    public String field24; // LEG1_POSI
    public String field25; // LEG2_NUM
    public String field26; // LEG2_NAME
    public String field27; // LEG2_TYPE
    public String field28; // LEG2_SIDE
    public String field29; // LEG2_POSI
    public String field30; // LEG3_NUM
    public String field31; // LEG3_NAME
    public String field32; // LEG3_TYPE
    public String field33; // LEG3_SIDE
    public String field34; // LEG3_POSI
    public String field35; // LEG4_NUM
    public String field36; // LEG4_NAME
    public String field37; // LEG4_TYPE
    public String field38; // LEG4_SIDE
    public String field39; // LEG4_POSI
    public String field40; // EXERCISE_DATE
    public String field41; // EXPIRE_DATE
    public String field42; // COMB_DATE
    public String field43; // COMB_TIME
    public String field44; // QUERY_POS
    public String field45; // REMARK
    public String field46; // UPD_TIME

    /** 交易板块 */
    public String getMarket() {
        return field3;
    }

    /** 交易账户 */
    public String getHolderAccount() {
        return field5;
    }

    /** 组合编码 */
    public String getCombinationCode() {
        return field9;
    }

    /** 组合策略代码 */
    public String getStrategyCode() {
        return field10;
    }

    /** 组合策略名称 */
    public String getStrategyName() {
        return field11;
    }

    /** 组合持仓数量 */
    public String getHoldQuantity() {
        return field13;
    }

    /** 可解除数量 */
    public String getRelievableQuantity() {
        return field14;
    }

    /** 第一腿合约编码 */
    public String getFirstLegCode() {
        return field20;
    }

    /** 第一腿合约名称 */
    public String getFirstLegName() {
        return field21;
    }

    /** 第一腿持仓方向 */
    public String getFirstLegSide() {
        return field23;
    }

    /** 第二腿合约编码 */
    public String getSecondLegCode() {
        return field25;
    }

    /** 第二腿合约名称 */
    public String getSecondLegName() {
        return field26;
    }

    /** 第二腿持仓方向 */
    public String getSecondLegSide() {
        return field28;
    }

}
