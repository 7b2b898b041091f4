/*
 * Turns each fixed-width record of a deal-list reply into an MGDailyDeal. ListResponse handles the
 * header, the count, entity creation and the final logging.
 */
package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.MGDailyDeal;
import com.elveza.service.trade.common.TradeRule;

import java.io.UnsupportedEncodingException;

public class DailyDealResponse extends ListResponse<MGDailyDeal> {

    public DailyDealResponse(TradeResponseParser parser) {
        super(parser, MGDailyDeal.class);
    }

    @Override
    void fillEntity(MGDailyDeal entity, ByteReader br) {
        try {
            // This layout differs from the entrust records: the date is followed directly by
            // mGddm, and mMmsm is 255 bytes rather than 64.
            entity.mCjrq = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mGddm = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mMmsm = TradeRule.toGbkString(br.readBytes(255)).trim();
            entity.mWtxh = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mMarket = TradeRule.toGbkString(br.readBytes(4)).trim();
            entity.mZqdm = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mZqmc = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mCjsj = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mCjbh = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mCjjg = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mCjsl = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mCjje = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mCjlx = TradeRule.toGbkString(br.readBytes(4)).trim();
            entity.mWtsl = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mWtjg = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mXyjylx = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mDwc = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mMmlb = TradeRule.toGbkString(br.readBytes(4)).trim();
        } catch (UnsupportedEncodingException e) {
            // On a decoding failure the entity is still appended by ListResponse, holding only the
            // fields read so far.
            e.printStackTrace();
        }
    }

}
