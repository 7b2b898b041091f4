/*
 * Sends the two decision requests asynchronously through one DecisionService that is created
 * lazily and shared. Each full URL is the configured base URL plus a fixed path, and the
 * parameters go as a query map. Results arrive on the supplied Retrofit callback, and the returned
 * Call lets the caller cancel.
 */
package com.elveza.android.stocktable.ui.fragment.decision.api;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.stocktable.ui.fragment.decision.model.BreakResponse;
import com.elveza.android.stocktable.ui.fragment.decision.model.RatioResponse;
import com.elveza.config.FluctuationConfig;

import java.util.HashMap;
import java.util.Map;

public class DecisionApi {
    /**
     * Created on the first request and reused for every later one.
     */
    private static DecisionService service;

    private static DecisionService getService() {
        if (service == null) {
            service = ServiceFactory.create(DecisionService.class);
        }
        return service;
    }

    public static Call<BreakResponse> fetchBreakChange(String date, Callback<BreakResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("date", date);
        // Plain concatenation adds no separator, so the base URL must already end in a slash.
        String url = FluctuationConfig.baseUrl.get() + "api/Quote/BreakChange";
        Call<BreakResponse> call = getService().getBreakChange(url, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * All four strings must be non-null, because Retrofit rejects a null value in a query map when
     * it builds the call.
     */
    public static Call<RatioResponse> fetchBreakRatio(String date, String codes, String bkCodes, String ztCodes, Callback<RatioResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("date", date);
        params.put("codes", codes);
        params.put("bkcodes", bkCodes);
        params.put("ztcodes", ztCodes);
        String url = FluctuationConfig.baseUrl.get() + "api/Quote/BreakRatio";
        Call<RatioResponse> call = getService().getBreakRatio(url, params);
        call.enqueue(callback);
        return call;
    }
}
