package com.elveza.service.trade.response.query;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.Assets;
import com.elveza.service.trade.bean.Position;

import java.util.ArrayList;

/**
 * 资产与持仓查询(2016)的回复: 报文头之后先是一条资产记录(同资金查询), 再是持仓条数和各条持仓(同 303)
 */
public class Msg2016Response extends Msg303Response {

    private Assets assets;

    public Msg2016Response(TradeResponseParser parser) {
        super(parser);
    }

    @Override
    public void parseBody(ByteReader reader) {
        readHeader(reader);
        try {
            Assets item = new Assets();
            item.setBz(text(reader, 4)); // 币种
            item.setZjye(text(reader, 32)); // 资金余额
            item.setKyzj(text(reader, 32)); // 可用资金
            item.setKqzj(text(reader, 32)); // 可取资金
            item.setZxsz(text(reader, 32)); // 最新市值
            item.setZzc(text(reader, 32)); // 总资产
            item.setDrckyk(text(reader, 32)); // 当日参考盈亏
            item.setLjyk(text(reader, 32)); // 累计盈亏
            assets = item;
            int count = reader.readInt();
            for (int i = 0; i < count; i++) {
                Position position = new Position();
                readRecord(position, reader);
                getList().add(position);
            }
        } catch (RuntimeException e) {
            // a failed reply ends after the header
        }
        logResponse();
    }

    public Assets getAssets() {
        return assets;
    }

    public ArrayList<Position> getPositionList() {
        return getList();
    }
}
