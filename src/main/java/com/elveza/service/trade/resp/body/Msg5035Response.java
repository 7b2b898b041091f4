package com.elveza.service.trade.resp.body;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.ggt.GGTAssets;
import com.elveza.service.trade.bean.ggt.GGTPosition;
import com.elveza.service.trade.response2.FieldListResponse;

import java.util.ArrayList;

/**
 * 港股通资产与持仓查询(5035)的回复: 报文头之后先是一条港股通资产记录, 再是持仓条数和各条持仓
 */
public class Msg5035Response extends FieldListResponse<GGTPosition> {

    private GGTAssets assets;

    public Msg5035Response(TradeResponseParser parser) {
        super(parser, GGTPosition.class);
    }

    @Override
    public void parseBody(ByteReader reader) {
        readHeader(reader);
        try {
            assets = Msg5033Response.readAssets(reader);
            int count = reader.readInt();
            for (int i = 0; i < count; i++) {
                GGTPosition position = new GGTPosition();
                readRecord(position, reader);
                getList().add(position);
            }
        } catch (RuntimeException e) {
            // a failed reply ends after the header
        }
        logResponse();
    }

    @Override
    protected void readRecord(GGTPosition position, ByteReader reader) {
        position.mZqdm = text(reader, 32);
        position.mZqmc = text(reader, 32);
        position.mMarket = text(reader, 4);
        position.mGddm = text(reader, 32);
        position.setScmc(text(reader, 32));
        position.setZqlxsm(text(reader, 32));
        position.setMoneyType(text(reader, 32));
        position.setZqsl(text(reader, 32));
        position.setKysl(text(reader, 32));
        position.setDjsl(text(reader, 32));
        position.setCbjg(text(reader, 32));
        position.setZxjg(text(reader, 32));
        position.setYkbl(text(reader, 32));
        position.setLjyk(text(reader, 32));
        position.setZxsz(text(reader, 32));
        position.setCcbl(text(reader, 32));
        position.setKhdm(text(reader, 32));
        position.setZjzh(text(reader, 32));
        position.setJgbm(text(reader, 32));
        position.setGfye(text(reader, 32));
        position.setDqcb(text(reader, 32));
        position.setZqlx(text(reader, 32));
        position.setCkyk(text(reader, 32));
        position.setSzjsbs(text(reader, 32));
        position.setCkcb(text(reader, 32));
        position.setCkcbj(text(reader, 32));
        position.setGfmrjd(text(reader, 32));
        position.setGfmcdj(text(reader, 32));
        position.setKsssl(text(reader, 32));
        position.setMrssc(text(reader, 32));
        position.setSssl(text(reader, 32));
        position.setGfssmmce(text(reader, 32));
        position.setZtmr(text(reader, 32));
        position.setZtmc(text(reader, 32));
        position.setCbjgex(text(reader, 32));
    }

    public GGTAssets getAssets() {
        return assets;
    }

    public ArrayList<GGTPosition> getPositions() {
        return getList();
    }

    public ArrayList<GGTPosition> getDataList() {
        return getList();
    }

    public boolean isFailed() {
        return !isSuccess();
    }
}
