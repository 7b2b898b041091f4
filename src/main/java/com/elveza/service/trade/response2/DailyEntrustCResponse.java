/*
 * Fills one MGDailyEntrustC per fixed-width record of an entrust-list reply. ListResponse drives
 * the loop and calls fillEntity once per record, and this class also exposes the inherited timeout
 * check.
 */
package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.MGDailyEntrustC;
import com.elveza.service.trade.common.TradeRule;

import java.io.UnsupportedEncodingException;

public class DailyEntrustCResponse extends ListResponse<MGDailyEntrustC> {

    public DailyEntrustCResponse(TradeResponseParser parser) {
        super(parser, MGDailyEntrustC.class);
    }

    @Override
    void fillEntity(MGDailyEntrustC entity, ByteReader br) {
        try {
            entity.mWtrq = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mWtsj = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mZqdm = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mZqmc = TradeRule.toGbkString(br.readBytes(32)).trim();
            // mMmsm is 64 bytes here, against 255 in the C2R layout, and mXyjylxbz comes after
            // mCjjg; the reads must follow the wire order exactly.
            entity.mMmsm = TradeRule.toGbkString(br.readBytes(64)).trim();
            entity.mWtsl = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mWtzt = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mWtjg = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mCjsl = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mCjje = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mMarket = TradeRule.toGbkString(br
                    .readBytes(4)).trim();
            entity.mWtbh = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mGddm = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mXyjylx = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mDwc = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mCjjg = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mXyjylxbz = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mMmlb = TradeRule.toGbkString(br.readBytes(4)).trim();
        } catch (UnsupportedEncodingException e) {
            // A decoding failure leaves this record's later fields unset, and the entity is still
            // appended.
            e.printStackTrace();
        }
    }

    /**
     * Gives callers the inherited isTimeout result under this name.
     */
    public boolean isLoginTimeout() {
        return isTimeout();
    }
}
