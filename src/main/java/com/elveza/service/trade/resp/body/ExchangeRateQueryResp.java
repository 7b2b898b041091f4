/*
 * Reads an exchange rate query reply. After the header, a successful reply gives a row count and
 * that many fixed-width records of 425 bytes: two 4-byte codes, nine 32-byte codes and a 129-byte
 * remark. Only the buy and sell customer codes are kept, and each row overwrites them, so the last
 * row's values remain.
 */
package com.elveza.service.trade.resp.body;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.response.TradeResponse;

public class ExchangeRateQueryResp extends TradeResponse {
    private String buyCustomerCode, sellCustomerCode;

    public ExchangeRateQueryResp(TradeResponseParser parser) {
        parse(parser);
    }

    @Override
    public void parseBody(ByteReader buffer) {
        try {
            readHeader(buffer);
            if (isSuccess()) {
                // With a row count of zero, both customer codes stay null.
                int rowCount = buffer.readInt();
                for (int i = 0; i < rowCount; i++) {
                    String currencyCode = new String(buffer.readBytes(4)).trim();
                    String platformCode = new String(buffer.readBytes(4)).trim();
                    buyCustomerCode = new String(buffer.readBytes(32)).trim();
                    String buyOfficeCode = new String(buffer.readBytes(32)).trim();
                    String buyCurrencyCode = new String(buffer.readBytes(32)).trim();
                    sellCustomerCode = new String(buffer.readBytes(32)).trim();
                    String sellOfficeCode = new String(buffer.readBytes(32)).trim();
                    String sellCurrencyCode = new String(buffer.readBytes(32)).trim();
                    String buyCurrencyExchangeCode = new String(buffer.readBytes(32)).trim();
                    String sellCurrencyExchangeCode = new String(buffer.readBytes(32)).trim();
                    String exchangeRateCode = new String(buffer.readBytes(32)).trim();
                    String userRemark = new String(buffer.readBytes(129)).trim();
                    // Every row is logged at error level together with the header's message and
                    // status.
                    TradeLog.logError("GGTRespExchangeRateQuery", toDebugString() + ">>>>>>" + message + ">>>>>>" + (int) status + ">>>mrckhl= " + buyCustomerCode + ">>>mcckhl= " + sellCustomerCode);

                }
            }
        } catch (Exception e) {
            // A failure part-way through is swallowed; the codes keep whatever the last fully read
            // row set.
            e.printStackTrace();
        }

    }

    /**
     * Overridden with an empty body, so any logging done through logResponse is suppressed; rows
     * are logged inside parseBody instead.
     */
    @Override
    public void logResponse() {

    }

    public String getBuyCustomerCode() {
        return buyCustomerCode;
    }

    public String getSellCustomerCode() {
        return sellCustomerCode;
    }
}
