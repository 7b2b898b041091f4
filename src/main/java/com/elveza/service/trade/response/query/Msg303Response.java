package com.elveza.service.trade.response.query;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.Position;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response2.FieldListResponse;

import java.util.ArrayList;

/**
 * 持仓查询(303)的回复: 每条一只证券的持仓
 */
public class Msg303Response extends FieldListResponse<Position> {

    public Msg303Response(TradeResponseParser parser) {
        super(parser, Position.class);
    }

    @Override
    protected void readRecord(Position position, ByteReader reader) {
        position.mZqdm = text(reader, 32);
        position.mZqmc = text(reader, 32);
        position.mMarket = text(reader, 4);
        position.setMarketDesc(TradeRule.convertMarketToDesc(position.mMarket));
        position.mGddm = text(reader, 32);
        position.setZxsz(text(reader, 32));
        position.setDryk(text(reader, 32));
        position.setDrykbl(text(reader, 32));
        position.setLjyk(text(reader, 32));
        position.setYkbl(text(reader, 32));
        position.setZxjg(text(reader, 32));
        position.setCbjg(text(reader, 32));
        position.setCcbl(text(reader, 32));
        position.setZqsl(text(reader, 32));
        position.setKysl(text(reader, 32));
        position.setZqlb(text(reader, 32));
        position.setMoneyType(text(reader, 32));
    }

    public ArrayList<Position> getPositions() {
        return getList();
    }
}
