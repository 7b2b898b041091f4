package com.elveza.service.trade.response.credit;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.credit.CreditMoneyFundPosition;
import com.elveza.service.trade.response2.FieldListResponse;

/**
 * 信用账户货币基金持仓查询(1304)的回复: 每条一只基金的持仓
 */
public class CreditMoneyFundPositionParser extends FieldListResponse<CreditMoneyFundPosition> {

    public CreditMoneyFundPositionParser(TradeResponseParser parser) {
        super(parser, CreditMoneyFundPosition.class);
    }

    @Override
    protected void readRecord(CreditMoneyFundPosition p, ByteReader reader) {
        p.zqdm = text(reader, 32); // 证券代码
        p.zqmc = text(reader, 32); // 证券名称
        p.zjzh = text(reader, 32); // 资金账号
        p.gddm = text(reader, 32); // 股东代码
        p.gfye = text(reader, 32); // 股份余额
        p.gfky = text(reader, 32); // 股份可用
        p.yk = text(reader, 32); // 盈亏
        p.fdyk = text(reader, 32); // 浮动盈亏
        p.zxjg = text(reader, 32); // 最新价格
        p.sz = text(reader, 32); // 市值
        p.ykbl = text(reader, 32); // 盈亏比例
        p.zqsl = text(reader, 32); // 证券数量
        p.cbjg = text(reader, 32); // 成本价格
        p.rzmrgfye = text(reader, 32); // 融资买入股份余额
        p.rzmrgfky = text(reader, 32); // 融资买入股份可用
        p.khyq = text(reader, 32); // 客户要求
        p.sfwdbp = text(reader, 4); // 是否为担保品
        p.market = text(reader, 4); // 市场
    }
}
