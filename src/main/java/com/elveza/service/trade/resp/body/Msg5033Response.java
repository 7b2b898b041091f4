package com.elveza.service.trade.resp.body;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.ggt.GGTAssets;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

import java.io.UnsupportedEncodingException;

/**
 * 资金托管查询(5033)的回复: 报文头之后是一条港股通资产记录, 含人民币与港股通可用资金
 */
public class Msg5033Response extends TradeResponse {

    private GGTAssets fundInfo;

    public Msg5033Response(TradeResponseParser parser) {
        parse(parser);
    }

    @Override
    public void parseBody(ByteReader reader) {
        readHeader(reader);
        if (isSuccess()) {
            try {
                fundInfo = readAssets(reader);
            } catch (RuntimeException e) {
                // the body ended before the record
            }
        }
        logResponse();
    }

    /**
     * 一条港股通资产记录: 币种 4 字节, 其余字段各 32 字节
     */
    static GGTAssets readAssets(ByteReader reader) {
        GGTAssets assets = new GGTAssets();
        assets.setBz(text(reader, 4)); // 币种
        assets.setZjye(text(reader, 32)); // 资金余额
        assets.setKyzj(text(reader, 32)); // 可用资金
        assets.setKqzj(text(reader, 32)); // 可取资金
        assets.setZxsz(text(reader, 32)); // 最新市值
        assets.setZzc(text(reader, 32)); // 总资产
        assets.setDrckyk(text(reader, 32)); // 当日参考盈亏
        assets.setLjyk(text(reader, 32)); // 累计盈亏
        assets.setHgtljyk(text(reader, 32)); // 沪港通今日累计盈亏
        assets.setSgtljyk(text(reader, 32)); // 深港通今日累计盈亏
        assets.setHkkyzj(text(reader, 32)); // 港股通可用资金
        assets.setHgtzxsz(text(reader, 32)); // 沪港通最新市值
        assets.setSgtzxsz(text(reader, 32)); // 深港通最新市值
        assets.setHkzxsz(text(reader, 32)); // 港股通最新市值
        return assets;
    }

    private static String text(ByteReader reader, int width) {
        try {
            return TradeRule.toGbkString(reader.readBytes(width)).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public GGTAssets getFundInfo() {
        return fundInfo;
    }
}
