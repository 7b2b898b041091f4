package com.elveza.service.trade.response;

import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.response2.FieldListResponse;

import java.util.List;

/**
 * 股东账户列表(2018)的回复: 每条为客户名称、股东代码、市场、股东序号、定位串、客户权限、币种
 */
public class StockHolderMessage extends FieldListResponse<StockHolder> {

    public StockHolderMessage(TradeResponseParser parser) {
        super(parser, StockHolder.class);
    }

    @Override
    protected void readRecord(StockHolder holder, ByteReader reader) {
        readHolder(holder, reader);
    }

    /**
     * One account record; login replies carry their account list in the same layout.
     */
    public static void readHolder(StockHolder holder, ByteReader reader) {
        holder.setKhmc(text(reader, 32)); // 客户名称
        holder.setGddm(text(reader, 16)); // 股东代码
        holder.setMarket(text(reader, 4)); // 市场
        holder.setGdxh(text(reader, 4)); // 股东序号
        holder.setDwc(text(reader, 32)); // 定位串
        holder.setKhqx(text(reader, 32)); // 客户权限
        holder.setMoneyType(text(reader, 4)); // 币种
    }

    public List<StockHolder> getStockHolders() {
        return getList();
    }

    public List<StockHolder> getDataList() {
        return getList();
    }

    public List<StockHolder> getHolderData() {
        return getList();
    }

    /**
     * A successful reply that holds at least one account.
     */
    public boolean isValid() {
        return isSuccess() && getList() != null && !getList().isEmpty();
    }
}
