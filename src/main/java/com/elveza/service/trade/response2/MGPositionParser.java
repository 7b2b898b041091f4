/*
 * Parses position records into MGPositionEntity entries, each holding security code, name, market,
 * balance and available quantity as fixed-width text fields.
 */
package com.elveza.service.trade.response2;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.MGPositionEntity;
import com.elveza.service.trade.common.TradeRule;

import java.io.UnsupportedEncodingException;

public class MGPositionParser extends ListResponse<MGPositionEntity> {
    public MGPositionParser(TradeResponseParser p) {
        super(p, MGPositionEntity.class);
    }

    @Override
    void fillEntity(MGPositionEntity entry, ByteReader buff) {
        try {
            // Each record is 32+32+4+32+32 = 132 bytes. The 4-byte market field sits between name
            // and balance, so reordering these reads misaligns every field after it.
            entry.mZqdm = TradeRule.toGbkString(buff.readBytes(32)).trim();
            entry.mZqmc = TradeRule.toGbkString(buff.readBytes(32)).trim();
            entry.mMarket = TradeRule.toGbkString(buff.readBytes(4)).trim();
            entry.mZqye = TradeRule.toGbkString(buff.readBytes(32)).trim();
            entry.mZqky = TradeRule.toGbkString(buff.readBytes(32)).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
}
