/*
 * Reads the reply to an entrust number query. After the common header, a successful reply carries
 * three fixed-width text fields, and only the first, the 32-byte entrust number, is kept.
 */
package com.elveza.service.trade.resp.body;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.TradeResponse;

/**
 * 委托编号查询响应
 *
 */

public class EntrustNoResp extends TradeResponse {

    private String entrustNo;

    public EntrustNoResp(TradeResponseParser parser) {
        parse(parser);
    }

    @Override
    public void parseBody(ByteReader buffer) {
        try {
            readHeader(buffer);
            if (isSuccess()) {
                // Reads follow the wire order: 32 bytes for the number, then 11 and 32 bytes that
                // are consumed and discarded.
                entrustNo = new String(buffer.readBytes(32)).trim();
                String entrustOrderNo = new String(buffer.readBytes(11)).trim();
                String entrustType = new String(buffer.readBytes(32)).trim();
            }
            logResponse();
        } catch (Exception e) {
            // Any failure is printed and swallowed; entrustNo then stays null.
            e.printStackTrace();
        }
    }

    public String getEntrustNo() {
        return entrustNo;
    }

    @Override
    public String toDebugString() {
        return (super.toDebugString() + ",wtbh=" + entrustNo);
    }
}
