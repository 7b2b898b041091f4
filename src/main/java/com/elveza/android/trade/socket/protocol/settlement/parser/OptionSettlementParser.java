/*
 * Reads one option settlement record from a socket stream into an OptionSettlement. It parses the
 * OptionFundQuery result schema and copies each keyed value into the matching bean field.
 * ObjectParser calls readValue and writeValue. readValue delegates to parseOptionSettlement, and
 * writeValue casts its argument and hands it to writeOptionSettlement. The field layout lives in
 * OptionFundQuery.resultFields, so the bytes taken per record follow that schema.
 */
package com.elveza.android.trade.socket.protocol.settlement.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.ObjectParser;
import com.elveza.android.trade.socket.protocol.optionfund.OptionFundQuery;
import com.elveza.android.trade.socket.protocol.settlement.dto.OptionSettlement;

import java.io.InputStream;
import java.io.OutputStream;

public class OptionSettlementParser extends ObjectParser{

    /**
     * The cast throws ClassCastException if data is not an OptionSettlement.
     */
    @Override
    protected void writeValue(Object data, OutputStream out) throws Exception {
        writeOptionSettlement((OptionSettlement) data, out);
    }

    /**
     * Each call builds a fresh OptionSettlement, so no state carries over from one record to the
     * next.
     */
    @Override
    protected Object readValue(InputStream in) throws Exception {
        return parseOptionSettlement(in);
    }

    protected OptionSettlement parseOptionSettlement(InputStream in) throws Exception {
        OptionSettlement settlement = new OptionSettlement();
        // All wire reading happens here in one pass over resultFields. The get calls below only
        // look up the parsed map, so their order does not change what is read.
        TypedDataMap result = OptionFundQuery.resultFields.parse(in);
        settlement.trdDate = result.get(OptionFundQuery.trdDate);
        settlement.intOrg = result.get(OptionFundQuery.intOrg);
        settlement.custCode = result.get(OptionFundQuery.custCode);
        settlement.custName = result.get(OptionFundQuery.custName);
        settlement.cuacctCode = result.get(OptionFundQuery.cuacctCode);
        settlement.currency = result.get(OptionFundQuery.currency);
        // The four fundPrebln keys go into four separate fields. The bean's getters give Part2 and
        // Part3 their own meanings, so swapping keys here would swap closing balance and available
        // funds on screen.
        settlement.fundPrebln = result.get(OptionFundQuery.fundPrebln);
        settlement.fundPreblnPart2 = result.get(OptionFundQuery.fundPreblnPart2);
        settlement.fundPreblnPart3 = result.get(OptionFundQuery.fundPreblnPart3);
        settlement.fundPreblnPart4 = result.get(OptionFundQuery.fundPreblnPart4);
        settlement.fundExeMargin = result.get(OptionFundQuery.fundExeMargin);
        settlement.fundUsedMargin = result.get(OptionFundQuery.fundUsedMargin);
        settlement.paylater = result.get(OptionFundQuery.paylater);
        settlement.expectPnint = result.get(OptionFundQuery.expectPnint);
        settlement.repayPaylater = result.get(OptionFundQuery.repayPaylater);
        settlement.repayPnint = result.get(OptionFundQuery.repayPnint);
        settlement.remitPnint = result.get(OptionFundQuery.remitPnint);
        settlement.interstIncome = result.get(OptionFundQuery.interstIncome);
        settlement.interstIncomeTax = result.get(OptionFundQuery.interstIncomeTax);
        settlement.interstIncomeTaxPart2 = result.get(OptionFundQuery.interstIncomeTaxPart2);
        settlement.interstIncomeTaxPart3 = result.get(OptionFundQuery.interstIncomeTaxPart3);
        settlement.premiumPay = result.get(OptionFundQuery.premiumPay);
        // execPay and its Part keys are copied one to one; in OptionSettlement, Part4 alone feeds
        // two getters.
        settlement.execPay = result.get(OptionFundQuery.execPay);
        settlement.execPayPart2 = result.get(OptionFundQuery.execPayPart2);
        settlement.execPayPart3 = result.get(OptionFundQuery.execPayPart3);
        settlement.execPayPart4 = result.get(OptionFundQuery.execPayPart4);
        settlement.execPayPart5 = result.get(OptionFundQuery.execPayPart5);
        settlement.execPayPart6 = result.get(OptionFundQuery.execPayPart6);
        settlement.execPayPart7 = result.get(OptionFundQuery.execPayPart7);
        settlement.execPayPart8 = result.get(OptionFundQuery.execPayPart8);
        settlement.optFloatProfit = result.get(OptionFundQuery.optFloatProfit);
        settlement.quotaValUsed = result.get(OptionFundQuery.quotaValUsed);
        settlement.quotaVal = result.get(OptionFundQuery.quotaVal);
        settlement.rightMktVal = result.get(OptionFundQuery.rightMktVal);
        settlement.duteMktVal = result.get(OptionFundQuery.duteMktVal);
        settlement.marginRiskRate = result.get(OptionFundQuery.marginRiskRate);
        settlement.addMarginAmt = result.get(OptionFundQuery.addMarginAmt);
        settlement.addMarginNotice = result.get(OptionFundQuery.addMarginNotice);
        settlement.confirmFlag = result.get(OptionFundQuery.confirmFlag);
        settlement.confirmTime = result.get(OptionFundQuery.confirmTime);
        return settlement;
    }

    protected void writeOptionSettlement(OptionSettlement data, OutputStream out) throws Exception {
    }

}
