/*
 * Reads each fixed-width record of a historical deal reply into an MGHistoryDeal. ListResponse
 * supplies the header, count and record loop.
 */
package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.MGHistoryDeal;
import com.elveza.service.trade.common.TradeRule;

import java.io.UnsupportedEncodingException;

public class HistoryDealResponse extends ListResponse<MGHistoryDeal> {

    public HistoryDealResponse(TradeResponseParser parser) {
        super(parser, MGHistoryDeal.class);
    }

    @Override
    void fillEntity(MGHistoryDeal entity, ByteReader br) {
        try {
            entity.mCjrq = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mCjsj = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mZqdm = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mZqmc = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mMmsm = TradeRule.toGbkString(br.readBytes(64)).trim();
            entity.mCjsl = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mCjjg = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mCjje = TradeRule.toGbkString(br.readBytes(32)).trim();
            // mSxf, mYhs, mGhf, mZjye and mGfye occupy offsets 288 to 448, between mCjje and
            // mMarket.
            entity.mSxf = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mYhs = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mGhf = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mZjye = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mGfye = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mMarket = TradeRule.toGbkString(
                    br.readBytes(4)).trim();
            entity.mCjbh = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mWtbh = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mGddm = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mXyjy = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mXyjylx = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mDwc = TradeRule.toGbkString(br.readBytes(32)).trim();
            // The record ends with the 4-byte mMmlb at byte 648.
            entity.mMmlb = TradeRule.toGbkString(br.readBytes(4)).trim();
        } catch (UnsupportedEncodingException e) {
            // On failure the remaining fields stay unset, while ListResponse still appends the
            // entity.
            e.printStackTrace();
        }
    }
}
