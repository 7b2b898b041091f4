/*
 * Reads a reply carrying one 32-byte number after the common header, kept only when the header
 * reports success. The result is logged at error level through Android's Log, since logResponse is
 * overridden to do nothing.
 */
package com.elveza.service.trade.resp.body;

import android.util.Log;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.TradeResponse;

public class SecopNumResp extends TradeResponse {

    private String secopNum;

    public SecopNumResp(TradeResponseParser parser) {
        parse(parser);
    }

    @Override
    public void parseBody(ByteReader buffer) {
        try {
            readHeader(buffer);
            if (isSuccess()) {
                secopNum = new String(buffer.readBytes(32)).trim();
            }
            Log.e("TradeRespSecopNumBody", toDebugString() + ">>>>>>" + message + ">>>>>>" + (int) status + ">>>" + secopNum);
        } catch (Exception e) {
            // Any failure is printed and swallowed; secopNum then stays null.
            e.printStackTrace();
        }
    }

    @Override
    public void logResponse() {

    }

    public String getSecopNum() {
        return secopNum;
    }
}
