/*
 * Adds the same six values its constructor receives to the base parameter map, in constructor
 * order, and tags the result with Type 4207.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class EntrustParamsRequest extends BaseRequest{

    private String accountNo;
    private String market;
    private String stockCode;
    private String price;
    private String quantity;
    private String date;

    public EntrustParamsRequest(String accountNo, String market, String stockCode, String price, String quantity, String date, String priceCalculator) {
        this.accountNo = accountNo;
        this.market = market;
        this.stockCode = stockCode;
        this.price = price;
        this.quantity = quantity;
        this.date = date;
        this.priceCalculator = priceCalculator;
    }

    @Override
    public Map buildParams() {
        Map map = super.buildParams();
        putParam(map, "", accountNo);
        putParam(map,"",market);
        putParam(map,"",stockCode);
        putParam(map,"",price);
        putParam(map,"",quantity);
        putParam(map,"",date);
        // Type is put directly rather than through putParam, so it goes in under the literal key
        // Type, whatever putParam does with the values above.
        map.put("Type","4207");
        return map;
    }
}
