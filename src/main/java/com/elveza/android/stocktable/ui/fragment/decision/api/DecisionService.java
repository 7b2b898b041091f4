/*
 * Retrofit interface for both decision endpoints. Each method takes the full relative URL as its
 * path and sends the map entries as query parameters.
 */
package com.elveza.android.stocktable.ui.fragment.decision.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import com.elveza.android.stocktable.ui.fragment.decision.model.BreakResponse;
import com.elveza.android.stocktable.ui.fragment.decision.model.RatioResponse;

import java.util.Map;

public interface DecisionService {
    /**
     * With encoded = true, the slashes of the passed URL are not escaped, and the query values are
     * sent as given, without percent-encoding.
     */
    @GET("{address}")
    Call<BreakResponse> getBreakChange(@Path(value = "address", encoded = true) String endUrl, @QueryMap(encoded = true) Map<String, String> params);

    @GET("{address}")
    Call<RatioResponse> getBreakRatio(@Path(value = "address", encoded = true) String endUrl, @QueryMap(encoded = true) Map<String, String> params);
}
