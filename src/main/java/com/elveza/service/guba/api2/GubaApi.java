/*
 * Declares the Retrofit endpoints for the Guba services: one multipart image upload, three GET
 * queries and six form-encoded POSTs. Each method takes a headUrl path value marked encoded, so it
 * is inserted as given, with slashes and scheme kept, and the rest of the template path follows
 * it. Every POST except the upload takes a query map and a separate form-field map. A caller can
 * therefore put a parameter in either place. GubaRequests fills these maps, resolves headUrl from
 * configuration and enqueues the returned calls.
 */
package com.elveza.service.guba.api2;

import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.SearchUserList;
import com.elveza.service.guba.bean.ArticleBriefInfo;
import com.elveza.service.guba.bean.ConceptualStockReply;
import com.elveza.service.guba.bean.HotStockReply;
import com.elveza.service.guba.bean.RecognizeStockResp;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface GubaApi {
    /**
     * Sends a single multipart part with the JSON Accept header. headUrl is the whole target URL,
     * and c carries a checksum of the image as a query parameter.
     */
    @Headers({"Accept: application/json"})
    @Multipart
    @POST("{headUrl}")
    Call<RecognizeStockResp> uploadOcrImage(@Path(encoded = true, value = "headUrl") String headUrl, @Query("c") long crc, @Part MultipartBody.Part file);

    /**
     * Every search parameter travels in the query string. The fixed path is appended after the
     * configured search host.
     */
    @GET("{headUrl}/api/usersearch/app")
    Call<SearchUserList> searchUser(@Path(encoded = true, value = "headUrl") String headUrl, @QueryMap Map<String, Object> params);

    /**
     * The template is headUrl alone, so the value passed in must already hold the full endpoint
     * path. GubaRequests.postSigned builds it as the base URL plus the api path.
     */
    @FormUrlEncoded
    @POST("{headUrl}")
    Call<String> postSigned(@Path(encoded = true, value = "headUrl") String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> params);

    @GET("{headUrl}/api/Stock/OptionalRank")
    Call<HotStockReply> getOptionalRank(@Path(encoded = true, value = "headUrl") String headUrl, @QueryMap Map<String, Object> params);

    /**
     * The response comes back as the raw String body, left for the caller to parse. The FavUser
     * and HotUser calls below do the same.
     */
    @FormUrlEncoded
    @POST("{headUrl}/read/Discover/RecommendUserList.aspx")
    Call<String> recommendUsers(@Path(encoded = true, value = "headUrl") String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> params);

    @GET("{headUrl}/api/Stock/AccuracyBlock")
    Call<ConceptualStockReply> getAccuracyBlock(@Path(encoded = true, value = "headUrl") String headUrl, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{headUrl}/read/User/Suggest/FavUser.aspx")
    Call<String> getFavUsers(@Path(encoded = true, value = "headUrl") String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{headUrl}/read/User/Suggest/HotUser.aspx")
    Call<String> getHotUsers(@Path(encoded = true, value = "headUrl") String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> params);

    /**
     * Unlike the other user-facing POSTs, this one and getMasterViews let the converter build a
     * typed result instead of returning a String.
     */
    @FormUrlEncoded
    @POST("{headUrl}/read/Custom/Web/GetArticleBriefInfo.aspx")
    Call<ArticleBriefInfo> getArticleBriefInfo(@Path(encoded = true, value = "headUrl") String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{headUrl}/read/Discover/MasterViews.aspx")
    Call<PostList> getMasterViews(@Path(encoded = true, value = "headUrl") String headUrl, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> params);
}
