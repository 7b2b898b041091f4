/*
 * Loads a portfolio's position holdings in one request and flattens the block-grouped response
 * into a single list of detail items. Each item is stamped with its block's name and ratio, so the
 * flat list still carries its grouping. The block named "现金" also gets an extra row of its own.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.RPfHoldDetailItem;
import com.elveza.service.portfolio.bean.RPfPositionHoldItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.ArrayList;
import java.util.List;

public class PfPositionHoldListLoader extends ListRequest {
    private String portfolioId;

    @Override
    protected boolean fillListData(Object response, boolean isFirstInit) {
        return parsePositionHoldList((PfDR) response, isFirstInit);
    }

    public PfPositionHoldListLoader(ModelCallback callback) {
        super(false, callback);
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().createPositionHoldRequest(portfolioId);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }

    protected boolean parsePositionHoldList(PfDR<List<RPfPositionHoldItem>> response, boolean isFirstInit) {
        if (isFirstInit) {
            dataList.clear();
        }

        // Rows are collected here first and added to dataList only when the payload was present.
        List<RPfHoldDetailItem> list = new ArrayList<>();
        List<RPfPositionHoldItem> result = response.getData();
        if (result != null) {
            for (RPfPositionHoldItem item : result) {
                for (RPfHoldDetailItem holdDetailItem : item.getData()) {
                    holdDetailItem.setBlockName(item.getBlockName());
                    holdDetailItem.setBlkRatio(item.getBlkRatio());
                    list.add(holdDetailItem);
                }
                // The block named "现金" gets one more row after its children, holding only the name
                // and ratio. A block with two items plus a "现金" block with none yields three rows.
                if ("现金".equals(item.getBlockName())) {
                    RPfHoldDetailItem holdItem = new RPfHoldDetailItem();
                    holdItem.setBlockName(item.getBlockName());
                    holdItem.setBlkRatio(item.getBlkRatio());
                    list.add(holdItem);
                }
            }
        }

        if (result != null) {
            dataList.addAll(list);
        }

        // No paging for this loader.
        return false;
    }
}
