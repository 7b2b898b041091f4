/*
 * Declares one POST that takes a full address, inserted unescaped, and sends the parameter map as
 * the body.
 */
package com.elveza.service.api;

import com.elveza.service.bean.GMHKIpoResp;

import java.util.Map;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface GmhkIpoService {

    @POST("{http}")
    Call<GMHKIpoResp> getNewStocks(@Path(value = "http", encoded = true) String url, @Body Map<String,Object> param);

}
