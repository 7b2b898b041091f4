package com.elveza.service.follow.repository;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.elveza.service.follow.bean.HomeFollowBean;
import com.elveza.service.follow.bean.HomeRecommendFollowBean;

import java.util.Map;

/**
 * The home follow feed and its recommended users: the same json service as the other CFH calls
 * (a "method" and its "args" in the body).
 */
public interface FollowApiService {

    @POST("{address}/infoAdviseService")
    Call<HomeFollowBean> getHomeFollow(@Path(value = "address", encoded = true) String address,
            @Body Map<String, Object> params);

    @POST("{address}/infoAdviseService")
    Call<HomeRecommendFollowBean> getRecommendFollow(@Path(value = "address", encoded = true) String address,
            @Body Map<String, Object> params);
}
