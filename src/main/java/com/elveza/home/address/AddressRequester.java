package com.elveza.home.address;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.android.network.connect.RequestParams;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;

import java.io.IOException;
import java.util.Map;

/**
 * 请求地址获取
 */
public class AddressRequester extends RequestParams {

    private static AddressApi api;

    /**
     * Created on first use and reused by later fetches.
     */
    private static AddressApi getApi(){
        if (api == null) {
            api = ServiceFactory.Holder.INSTANCE.create(AddressApi.class);
        }
        return api;
    }

    /**
     * Executes the call on the calling thread and reports to the callback before returning the
     * call; on IOException the exception's cause, or the exception itself when it has none, goes to onFailure.
     */
    public static Call<String> fetch(String address, Callback<String> callback, Map<String, Object> params){
        Call<String> call = getApi().requestAddress(address, params);
        try {
            Response<String> response = call.execute();
            callback.onResponse(call, response);

        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(call, e.getCause() != null ? e.getCause() : e);
        }
        return call;
    }

}
