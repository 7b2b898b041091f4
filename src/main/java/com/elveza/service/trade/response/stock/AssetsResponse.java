package com.elveza.service.trade.response.stock;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.Assets;
import com.elveza.service.trade.response2.FieldListResponse;

import java.util.List;

/**
 * 资金查询(2001)的回复: 每个币种一条资产
 */
public class AssetsResponse extends FieldListResponse<Assets> {

    public AssetsResponse(TradeResponseParser parser) {
        super(parser, Assets.class);
    }

    @Override
    protected void readRecord(Assets assets, ByteReader reader) {
        assets.setBz(text(reader, 4)); // 币种
        assets.setZjye(text(reader, 32)); // 资金余额
        assets.setKyzj(text(reader, 32)); // 可用资金
        assets.setKqzj(text(reader, 32)); // 可取资金
        assets.setZxsz(text(reader, 32)); // 最新市值
        assets.setZzc(text(reader, 32)); // 总资产
        assets.setDrckyk(text(reader, 32)); // 当日参考盈亏
        assets.setLjyk(text(reader, 32)); // 累计盈亏
    }

    public List<Assets> getAssetsList() {
        return getList();
    }
}
