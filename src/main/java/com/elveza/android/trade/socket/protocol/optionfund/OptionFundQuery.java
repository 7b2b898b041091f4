/*
 * Encodes the option fund query request and decodes its reply. encodeRequest and decodeObject
 * override PacketCodec: they cast the raw data and hand it on. encode writes the three
 * basicKeyGroup fields to bytes. decode reads as many records as the packet header's count gives,
 * each with an OptionSettlementParser, and returns them in a new TypedDataMap under keyDataList.
 * The SocketField constants describe the reply fields. The aliases and upper-case names that
 * follow are further references to those same objects, so a value stored under one is found under
 * any other name for it.
 */
package com.elveza.android.trade.socket.protocol.optionfund;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.settlement.dto.OptionSettlement;
import com.elveza.android.trade.socket.protocol.settlement.parser.OptionSettlementParser;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 期权资金查询.
 */
@TradeNature(
        serverType = TradeNature.ServerType.OPTION,
        port = 30053,
        minTokenState = TradeSocketToken.TokenState.LOGGED_IN
)
public final class OptionFundQuery extends PacketCodec {

    /**
     * 营业部代码
     */
    public static final SocketField<String, FieldType> yybdmKey = SocketField.of("$yybdm", FieldDefs.gbkField10);
    /**
     * 交易日期
     */
    public static final SocketField<String, FieldType> trdDateKey = SocketField.of("$trd_date", FieldDefs.gbkField32);
    /**
     * 币种
     */
    public static final SocketField<String, FieldType> currencyKey = SocketField.of("$currency", FieldDefs.gbkField2);
    /**
     * 机构代码
     */
    public static final SocketField<String, FieldType> intOrgKey = SocketField.of("$int_org", FieldDefs.gbkField16);
    /**
     * 客户号
     */
    public static final SocketField<String, FieldType> custCodeKey = SocketField.of("$cust_code", FieldDefs.gbkField32);
    /**
     * 客户姓名
     */
    public static final SocketField<String, FieldType> custNameKey = SocketField.of("$cust_name", FieldDefs.gbkField64);
    /**
     * 资金帐号
     */
    public static final SocketField<String, FieldType> cuacctCodeKey = SocketField.of("$cuacct_code", FieldDefs.gbkField32);
    /**
     * 昨日余额
     */
    public static final SocketField<String, FieldType> fundPreblnKey = SocketField.of("$fund_prebln", FieldDefs.gbkField32);
    /**
     * 资金余额
     */
    public static final SocketField<String, FieldType> fundBlnKey = SocketField.of("$fund_bln", FieldDefs.gbkField32);
    /**
     * 可用资金
     */
    public static final SocketField<String, FieldType> fundAvlKey = SocketField.of("$fund_avl", FieldDefs.gbkField32);
    /**
     * 行权冻结金额
     */
    public static final SocketField<String, FieldType> fundExeFrzKey = SocketField.of("$fund_exe_frz", FieldDefs.gbkField32);
    /**
     * 行权保证金金额
     */
    public static final SocketField<String, FieldType> fundExeMarginKey = SocketField.of("$fund_exe_margin", FieldDefs.gbkField32);
    /**
     * 已用保证金
     */
    public static final SocketField<String, FieldType> fundUsedMarginKey = SocketField.of("$fund_used_margin", FieldDefs.gbkField32);
    /**
     * 待付利息
     */
    public static final SocketField<String, FieldType> paylaterKey = SocketField.of("$paylater", FieldDefs.gbkField32);
    /**
     * 预计利息
     */
    public static final SocketField<String, FieldType> expectPnintKey = SocketField.of("$expect_pnint", FieldDefs.gbkField32);
    /**
     * 已还待付利息
     */
    public static final SocketField<String, FieldType> repayPaylaterKey = SocketField.of("$repay_paylater", FieldDefs.gbkField32);
    /**
     * 已还利息
     */
    public static final SocketField<String, FieldType> repayPnintKey = SocketField.of("$repay_pnint", FieldDefs.gbkField32);
    /**
     * Listed in responseKeyGroup between repayPnintKey and interstIncomeKey, with the same
     * gbkField32 type as its neighbours; the remitPnint alias below refers to this same object.
     */
    public static final SocketField<String, FieldType> remitPnintKey = SocketField.of("$remit_pnint", FieldDefs.gbkField32);
    /**
     * 利息收入
     */
    public static final SocketField<String, FieldType> interstIncomeKey = SocketField.of("$interst_income", FieldDefs.gbkField32);
    /**
     * 利息收入税
     */
    public static final SocketField<String, FieldType> interstIncomeTaxKey = SocketField.of("$interst_income_tax", FieldDefs.gbkField32);
    /**
     * 入金金额
     */
    public static final SocketField<String, FieldType> inAmtKey = SocketField.of("$in_amt", FieldDefs.gbkField32);
    /**
     * 出金金额
     */
    public static final SocketField<String, FieldType> outAmtKey = SocketField.of("$out_amt", FieldDefs.gbkField32);
    /**
     * 权利金支出
     */
    public static final SocketField<String, FieldType> premiumPayKey = SocketField.of("$premium_pay", FieldDefs.gbkField32);
    /**
     * 行权支出
     */
    public static final SocketField<String, FieldType> execPayKey = SocketField.of("$exec_pay", FieldDefs.gbkField32);
    /**
     * 手续费
     */
    public static final SocketField<String, FieldType> sxfFeeKey = SocketField.of("$sxf_fee", FieldDefs.gbkField32);
    /**
     * 清算费
     */
    public static final SocketField<String, FieldType> qsfFeeKey = SocketField.of("$qsf_fee", FieldDefs.gbkField32);
    /**
     * 结算费
     */
    public static final SocketField<String, FieldType> jsfFeeKey = SocketField.of("$jsf_fee", FieldDefs.gbkField32);
    /**
     * 交易所结算费
     */
    public static final SocketField<String, FieldType> jysJsfFeeKey = SocketField.of("$jys_jsf_fee", FieldDefs.gbkField32);
    /**
     * 行权过户费
     */
    public static final SocketField<String, FieldType> xqghFeeKey = SocketField.of("$xqgh_fee", FieldDefs.gbkField32);
    /**
     * 行权结算费
     */
    public static final SocketField<String, FieldType> xqjsfFeeKey = SocketField.of("$xqjsf_fee", FieldDefs.gbkField32);
    /**
     * 行权手续费
     */
    public static final SocketField<String, FieldType> xqsxfFeeKey = SocketField.of("$xqsxf_fee", FieldDefs.gbkField32);
    /**
     * 期权浮动盈亏
     */
    public static final SocketField<String, FieldType> optFloatProfitKey = SocketField.of("$opt_float_profit", FieldDefs.gbkField32);
    /**
     * 已用额度
     */
    public static final SocketField<String, FieldType> quotaValUsedKey = SocketField.of("$quota_val_used", FieldDefs.gbkField32);
    /**
     * 额度
     */
    public static final SocketField<String, FieldType> quotaValKey = SocketField.of("$quota_val", FieldDefs.gbkField32);
    /**
     * 权利仓市值
     */
    public static final SocketField<String, FieldType> rightMktValKey = SocketField.of("$right_mkt_val", FieldDefs.gbkField32);
    /**
     * 义务仓市值
     */
    public static final SocketField<String, FieldType> duteMktValKey = SocketField.of("$dute_mkt_val", FieldDefs.gbkField32);
    /**
     * 保证金风险率
     */
    public static final SocketField<String, FieldType> marginRiskRateKey = SocketField.of("$margin_risk_rate", FieldDefs.gbkField32);
    /**
     * 追加保证金额
     */
    public static final SocketField<String, FieldType> addMarginAmtKey = SocketField.of("$add_margin_amt", FieldDefs.gbkField32);
    /**
     * 追加保证金提示
     */
    public static final SocketField<String, FieldType> addMarginNoticeKey = SocketField.of("$add_margin_notice", FieldDefs.gbkField2048);
    /**
     * 确认标志
     */
    public static final SocketField<String, FieldType> confirmFlagKey = SocketField.of("$confirm_flag", FieldDefs.gbkField2);
    /**
     * 确认时间
     */
    public static final SocketField<String, FieldType> confirmTimeKey = SocketField.of("$confirm_time", FieldDefs.gbkField32);

    /**
     * 请求Key映射
     */
    public static final FieldSchema basicKeyGroup = FieldSchema.of(
            yybdmKey, trdDateKey, currencyKey);

    /**
     * 应答Key映射
     */
    public static final FieldSchema responseKeyGroup = FieldSchema.of(
            trdDateKey, intOrgKey, custCodeKey, custNameKey, cuacctCodeKey,
            currencyKey, fundPreblnKey, fundBlnKey, fundAvlKey, fundExeFrzKey,
            fundExeMarginKey, fundUsedMarginKey, paylaterKey, expectPnintKey, repayPaylaterKey,
            repayPnintKey, remitPnintKey, interstIncomeKey, interstIncomeTaxKey, inAmtKey,
            outAmtKey, premiumPayKey, execPayKey, sxfFeeKey, qsfFeeKey,
            jsfFeeKey, jysJsfFeeKey, xqghFeeKey, xqjsfFeeKey, xqsxfFeeKey,
            optFloatProfitKey, quotaValUsedKey, quotaValKey, rightMktValKey, duteMktValKey,
            marginRiskRateKey, addMarginAmtKey, addMarginNoticeKey, confirmFlagKey, confirmTimeKey
    );

    /**
     * 应答记录的字段集合, 即 responseKeyGroup
     */
    public static final FieldSchema resultFields = responseKeyGroup;

    // Named aliases of the responseKeyGroup fields, as the parser reads them. The server's field numbering is not
    // known here: names follow the fields in declaration order.
    public static final SocketField<String, FieldType> trdDate = trdDateKey;
    /**
     * Each alias is assigned the very same SocketField instance as its key, so a value put under
     * intOrg is found under intOrgKey and the reverse; renaming or removing an alias does not
     * change the wire layout, which responseKeyGroup fixes.
     */
    public static final SocketField<String, FieldType> intOrg = intOrgKey;
    public static final SocketField<String, FieldType> custCode = custCodeKey;
    public static final SocketField<String, FieldType> custName = custNameKey;
    public static final SocketField<String, FieldType> cuacctCode = cuacctCodeKey;
    public static final SocketField<String, FieldType> currency = currencyKey;
    public static final SocketField<String, FieldType> fundPrebln = fundPreblnKey;
    /**
     * fundPreblnPart2, fundPreblnPart3 and fundPreblnPart4 are the same objects as fundBlnKey,
     * fundAvlKey and fundExeFrzKey, so values read through them are those of $fund_bln, $fund_avl
     * and $fund_exe_frz, not of $fund_prebln.
     */
    public static final SocketField<String, FieldType> fundPreblnPart2 = fundBlnKey;
    public static final SocketField<String, FieldType> fundPreblnPart3 = fundAvlKey;
    public static final SocketField<String, FieldType> fundPreblnPart4 = fundExeFrzKey;
    public static final SocketField<String, FieldType> fundExeMargin = fundExeMarginKey;
    public static final SocketField<String, FieldType> fundUsedMargin = fundUsedMarginKey;
    public static final SocketField<String, FieldType> paylater = paylaterKey;
    public static final SocketField<String, FieldType> expectPnint = expectPnintKey;
    public static final SocketField<String, FieldType> repayPaylater = repayPaylaterKey;
    public static final SocketField<String, FieldType> repayPnint = repayPnintKey;
    public static final SocketField<String, FieldType> remitPnint = remitPnintKey;
    public static final SocketField<String, FieldType> interstIncome = interstIncomeKey;
    public static final SocketField<String, FieldType> interstIncomeTax = interstIncomeTaxKey;
    /**
     * interstIncomeTaxPart2 and interstIncomeTaxPart3 are the same objects as inAmtKey and
     * outAmtKey, so they give the $in_amt and $out_amt values rather than $interst_income_tax.
     */
    public static final SocketField<String, FieldType> interstIncomeTaxPart2 = inAmtKey;
    public static final SocketField<String, FieldType> interstIncomeTaxPart3 = outAmtKey;
    public static final SocketField<String, FieldType> premiumPay = premiumPayKey;
    public static final SocketField<String, FieldType> execPay = execPayKey;
    /**
     * execPayPart2 through execPayPart8 are, in order, the same objects as sxfFeeKey, qsfFeeKey,
     * jsfFeeKey, jysJsfFeeKey, xqghFeeKey, xqjsfFeeKey and xqsxfFeeKey; each one yields its own
     * fee field, not $exec_pay.
     */
    public static final SocketField<String, FieldType> execPayPart2 = sxfFeeKey;
    public static final SocketField<String, FieldType> execPayPart3 = qsfFeeKey;
    public static final SocketField<String, FieldType> execPayPart4 = jsfFeeKey;
    public static final SocketField<String, FieldType> execPayPart5 = jysJsfFeeKey;
    public static final SocketField<String, FieldType> execPayPart6 = xqghFeeKey;
    public static final SocketField<String, FieldType> execPayPart7 = xqjsfFeeKey;
    public static final SocketField<String, FieldType> execPayPart8 = xqsxfFeeKey;
    public static final SocketField<String, FieldType> optFloatProfit = optFloatProfitKey;
    public static final SocketField<String, FieldType> quotaValUsed = quotaValUsedKey;
    public static final SocketField<String, FieldType> quotaVal = quotaValKey;
    public static final SocketField<String, FieldType> rightMktVal = rightMktValKey;
    public static final SocketField<String, FieldType> duteMktVal = duteMktValKey;
    public static final SocketField<String, FieldType> marginRiskRate = marginRiskRateKey;
    public static final SocketField<String, FieldType> addMarginAmt = addMarginAmtKey;
    /**
     * Same object as addMarginNoticeKey, the only field in responseKeyGroup declared with
     * gbkField2048; every other field here uses a 2-, 10-, 16-, 32- or 64-wide gbk definition.
     */
    public static final SocketField<String, FieldType> addMarginNotice = addMarginNoticeKey;
    public static final SocketField<String, FieldType> confirmFlag = confirmFlagKey;
    public static final SocketField<String, FieldType> confirmTime = confirmTimeKey;

    /**
     * 应答数据列表
     */
    public static final DataKey<List<OptionSettlement>> keyDataList = DataKey.of("key_data_list");

    // 请求字段与应答列表的另一种称呼(结算单页面所用), 与上面的字段是同一对象
    public static final SocketField<String, FieldType> BRANCH_CODE = yybdmKey;
    /**
     * QUERY_DATE is trdDateKey itself, the one field that appears both in the request group and in
     * the reply group.
     */
    public static final SocketField<String, FieldType> QUERY_DATE = trdDateKey;
    /**
     * QUERY_FLAG is currencyKey itself, so a value stored under QUERY_FLAG is written to the
     * request as $currency.
     */
    public static final SocketField<String, FieldType> QUERY_FLAG = currencyKey;
    /**
     * SETTLEMENT_LIST is the same DataKey as keyDataList, so the list that decode stores can be
     * read back through either name.
     */
    public static final DataKey<List<OptionSettlement>> SETTLEMENT_LIST = keyDataList;

    @Override
    public Object encodeRequest(SocketPacket request, Object requestData) {
        // requestData must be a TypedDataMap; any other type makes the cast throw
        // ClassCastException before anything is written.
        return encode(request, (TypedDataMap) requestData);
    }

    @Override
    public Object decodeObject(SocketPacket response, Object responseData) {

        // responseData must be the raw body as a byte array; the cast throws ClassCastException
        // for any other type.
        return decode(response, (byte[]) responseData);
    }

    /**
     * The request packet is not read here; the bytes come from requestData alone.
     */
    public byte[] encode(SocketPacket request, TypedDataMap requestData) {
        ByteArrayOutputStream byteArr = new ByteArrayOutputStream();
        // basicKeyGroup holds $yybdm, $trd_date and $currency, so the request body carries only
        // these three fields, in the order the group lists them.
        basicKeyGroup.write(requestData, byteArr);
        // The returned array is a fresh copy of the buffer, so the caller owns it.
        return byteArr.toByteArray();
    }

    /**
     * The response packet is used only for its record count; the body bytes are parsed separately.
     */
    public TypedDataMap decode(SocketPacket response, byte[] responseData) {
        // The result map holds just the record list under keyDataList; no header fields of the
        // response are copied into it.
        TypedDataMap responseData1 = new TypedDataMap();
        // A new parser is made on every call, so no parser state carries over from one decoded
        // reply to the next.
        OptionSettlementParser settlementParser = new OptionSettlementParser();
        // The count comes from the packet header, not from the length of the body; the list parser
        // reads that many records from the one stream in turn, each starting where the last one
        // ended.
        int count = response.get(TradePackCodec.COUNT);// 应答数据条数
        ByteArrayInputStream byteArr = new ByteArrayInputStream(responseData);
        // The list reader's result is not typed by element, so the cast is unchecked; because of
        // erasure, a wrong element type would only fail later, when an element is taken out as
        // OptionSettlement.
        @SuppressWarnings("unchecked")
        List<OptionSettlement> data = (List<OptionSettlement>) ParserFactory.listOf(count, settlementParser).read(byteArr);
        // Stored under keyDataList, which callers can also reach as SETTLEMENT_LIST.
        responseData1.put2(keyDataList, data);
        return responseData1;
    }
}
