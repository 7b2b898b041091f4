/*
 * Reads a stock list reply: after the header come a count and that many GBK-decoded records of 187
 * bytes. Only the first three fields, market, code and name, are kept in StockInfo objects, and
 * both getters return the same list.
 */
package com.elveza.service.trade.resp.body;

import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.android.trade.base.ByteReader;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.service.trade.response.TradeResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 股票列表查询
 *
 */

public class StockInfoListResp extends TradeResponse {

    /**
     * Created once per object; each parseBody call appends to it and never clears it.
     */
    protected ArrayList<StockInfo> stockInfos = new ArrayList<StockInfo>();

    protected int stockCount;

    public StockInfoListResp(TradeResponseParser parser) {
        parse(parser);
    }

    @Override
    public void parseBody(ByteReader buffer) {
        try {
            readHeader(buffer);

            // The count is read whether or not the header reports success.
            stockCount = buffer.readInt();

            for (int i = 0; i < stockCount; i++) {
                StockInfo stockInfo = new StockInfo();

                stockInfo.setmZqsc(TradeRule.toGbkString(buffer.readBytes(4)).trim());
                stockInfo.setmZqdm(TradeRule.toGbkString(buffer.readBytes(9)).trim());
                stockInfo.setmZqmc(TradeRule.toGbkString(buffer.readBytes(9)).trim());
                // 跳过其余未使用的字段
                TradeRule.toGbkString(buffer.readBytes(2));

                TradeRule.toGbkString(buffer.readBytes(2));

                TradeRule.toGbkString(buffer.readBytes(32));

                TradeRule.toGbkString(buffer.readBytes(129));

                stockInfos.add(stockInfo);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<StockInfo> getStockInfoList() {
        return stockInfos;
    }

    /**
     * Returns the same list object as getStockInfoList, as a raw List.
     */
    @Override
    public List getItems() {
        return getStockInfoList();
    }
}
