package com.elveza.service.data.kline;

import com.elveza.service.bean.BullishBearishResp;
import com.elveza.service.bean.BullishBearishWriteResp;
import com.elveza.service.bean.QuanXiResp;
import com.elveza.service.bean.RZRQHistoryResp;

import java.util.Map;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * K线页面的 http 接口: 权息、融资融券历史、多空投票. Each caller passes the full URL from config.
 */
public interface KlineDataApi {

    @GET("{http}")
    Call<QuanXiResp> getQuanXi(@Path(value = "http", encoded = true) String http, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<RZRQHistoryResp> getRzrqHistory(@Path(value = "http", encoded = true) String http, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<BullishBearishResp> getBullishBearish(@Path(value = "http", encoded = true) String http, @QueryMap Map<String, String> params);

    @GET("{http}")
    Call<BullishBearishWriteResp> setBullishBearish(@Path(value = "http", encoded = true) String http, @QueryMap Map<String, String> params);
}
