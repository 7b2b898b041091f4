package com.elveza.stock.selfstock.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.elveza.stock.selfstock.bean.StockWarnGroupPo;
import com.elveza.stock.selfstock.bean.StockWarnPo;

import okhttp3.RequestBody;

/**
 * Push-settings config requests of UserConfigApi. Each method takes the complete request URL as
 * host and posts the given JSON body.
 */
public interface UserConfigService {

    @POST("{host}")
    Call<String> postForString(
            @Path(value = "host", encoded = true) String host,
            @Body RequestBody body
    );

    @POST("{host}")
    Call<StockWarnGroupPo> postForResponse(
            @Path(value = "host", encoded = true) String host,
            @Body RequestBody body
    );

    @POST("{host}")
    Call<StockWarnPo> postForStockWarn(
            @Path(value = "host", encoded = true) String host,
            @Body RequestBody body
    );
}
