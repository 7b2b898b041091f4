/*
 * Decodes a historical entrust reply, one MGHistoryEntrust per fixed-width record, through the
 * ListResponse loop that calls fillEntity once per record. Its layout resembles the daily entrust
 * record but inserts mhtxh and uses a different field order after mMarket.
 */
package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.MGHistoryEntrust;
import com.elveza.service.trade.common.TradeRule;

import java.io.UnsupportedEncodingException;

public class HistoryEntrustResponse extends ListResponse<MGHistoryEntrust> {
    public HistoryEntrustResponse(TradeResponseParser parser) {
        super(parser, MGHistoryEntrust.class);
    }

    @Override
    void fillEntity(MGHistoryEntrust entity, ByteReader br) {
        try {
            entity.mWtrq = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mWtsj = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mZqdm = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mZqmc = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mMmsm = TradeRule.toGbkString(br.readBytes(64)).trim();
            entity.mWtsl = TradeRule.toGbkString(br.readBytes(32)).trim();
            // 10-byte status, as in the daily entrust layout.
            entity.mWtzt = TradeRule.toGbkString(br.readBytes(10)).trim();
            entity.mWtjg = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mCjsl = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mCjje = TradeRule.toGbkString(br.readBytes(32)).trim();

            // mhtxh occupies offsets 330 to 362, so mMarket starts at 362 rather than at 330 as in
            // the daily entrust record.
            entity.mhtxh = TradeRule.toGbkString(br.readBytes(32)).trim();

            entity.mMarket = TradeRule.toGbkString(br
                    .readBytes(4)).trim();
            // The order here is mGddm, mDwc, mXyjylx, then mWtbh and mCjjg, which differs from the
            // daily layout; reads must follow this wire order.
            entity.mGddm = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mDwc = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mXyjylx = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mWtbh = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mCjjg = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.reporttime = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.operdate = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.cancelqty = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.orderfrzamt = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.moneytype = TradeRule.toGbkString(br.readBytes(4)).trim();
            entity.orgid = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.seat = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.custid = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.custname = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.fundid = TradeRule.toGbkString(br.readBytes(32)).trim();
            // creditid comes where the daily layout has no counterpart, just before creditmethod;
            // the record ends with mMmlb at byte 858.
            entity.creditid = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.creditmethod = TradeRule.toGbkString(br.readBytes(4)).trim();
            entity.mMmlb = TradeRule.toGbkString(br.readBytes(4)).trim();
        } catch (UnsupportedEncodingException e) {
            // A decoding failure leaves the remaining fields of this record unset.
            e.printStackTrace();
        }
    }
}
