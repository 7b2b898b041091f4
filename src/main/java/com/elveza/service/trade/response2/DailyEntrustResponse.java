/*
 * Parses an entrust-list reply into MGDailyEntrust records, with ListResponse supplying the
 * header, count and per-record loop. fillEntity covers the longest daily layout in this package,
 * adding many trailing fields after the columns it shares with the C variant.
 */
package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.MGDailyEntrust;
import com.elveza.service.trade.common.TradeRule;

import java.io.UnsupportedEncodingException;

public class DailyEntrustResponse extends ListResponse<MGDailyEntrust> {

    public DailyEntrustResponse(TradeResponseParser parser) {
        super(parser, MGDailyEntrust.class);
    }

    @Override
    void fillEntity(MGDailyEntrust entity, ByteReader br) {
        try {
            entity.mWtrq = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mWtsj = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mZqdm = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mZqmc = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mMmsm = TradeRule.toGbkString(br.readBytes(64)).trim();
            entity.mWtsl = TradeRule.toGbkString(br.readBytes(32)).trim();
            // mWtzt is only 10 bytes, unlike the 32-byte status in the C variant; reading 32 here
            // would shift every later field by 22 bytes.
            entity.mWtzt = TradeRule.toGbkString(br.readBytes(10)).trim();
            entity.mWtjg = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mCjsl = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mCjje = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mMarket = TradeRule.toGbkString(br
                    .readBytes(4)).trim();
            entity.mWtbh = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mGddm = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mXyjylx = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mXyjylbbz = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mDwc = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mCjjg = TradeRule.toGbkString(br.readBytes(32)).trim();
            // reporttime starts at offset 526 of the record: 128+64+32+10+96+4+192.
            entity.reporttime = TradeRule.toGbkString(br
                    .readBytes(32)).trim();
            entity.operdate = TradeRule.toGbkString(br
                    .readBytes(32)).trim();
            entity.cancelqty = TradeRule.toGbkString(br
                    .readBytes(32)).trim();
            entity.orderfrzamt = TradeRule.toGbkString(br
                    .readBytes(32)).trim();
            entity.moneytype = TradeRule.toGbkString(br
                    .readBytes(4)).trim();
            entity.orgid = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.seat = TradeRule.toGbkString(br
                    .readBytes(32)).trim();
            entity.custid = TradeRule.toGbkString(br
                    .readBytes(32)).trim();
            entity.custname = TradeRule.toGbkString(br
                    .readBytes(32)).trim();
            entity.orderid = TradeRule.toGbkString(br.readBytes(32)).trim();
            // The 4-byte widths of creditmethod, mMmlb, wtztbz and cancelflag sit between 32-byte
            // fields; the record ends with cancelflag at byte 898.
            entity.creditmethod = TradeRule.toGbkString(br
                    .readBytes(4)).trim();
            entity.fundid = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.mMmlb = TradeRule.toGbkString(br.readBytes(4)).trim();
            entity.xyjylbflag = TradeRule.toGbkString(br.readBytes(32)).trim();
            entity.wtztbz = TradeRule.toGbkString(br.readBytes(4)).trim();
            entity.cancelflag = TradeRule.toGbkString(br.readBytes(4)).trim();
        } catch (UnsupportedEncodingException e) {
            // Fields after the failing one stay unset, and the record is still appended.
            e.printStackTrace();
        }
    }
}
