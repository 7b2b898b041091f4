/*
 * Declares the IM server's POST endpoints as a Retrofit interface. Each method returns a Call of
 * IMApiResponse that wraps that endpoint's data type. Every path starts with the {baseUrl}
 * placeholder, which is filled from an encoded @Path argument, so the host is supplied on each
 * call. The three auth and token endpoints send only a JSON body. The six /IMAPI/ endpoints also
 * send the user ID and access token as headers.
 */
package com.elveza.android.lib.im.protocol.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.elveza.android.lib.im.protocol.api.model.IMApiAuthUserPayload;
import com.elveza.android.lib.im.protocol.api.model.IMApiAuthUserResult;
import com.elveza.android.lib.im.protocol.api.model.IMApiBaseMessage;
import com.elveza.android.lib.im.protocol.api.model.IMApiChannelMessagesForPriPayload;
import com.elveza.android.lib.im.protocol.api.model.IMApiGetMessageListByIndexPayload;
import com.elveza.android.lib.im.protocol.api.model.IMApiGetMessageOrderListByIndexPayload;
import com.elveza.android.lib.im.protocol.api.model.IMApiGetMsgMaxIndexPayload;
import com.elveza.android.lib.im.protocol.api.model.IMApiOtherLoginAuthPayload;
import com.elveza.android.lib.im.protocol.api.model.IMApiRefreshTokenPayload;
import com.elveza.android.lib.im.protocol.api.model.IMApiRefreshTokenResult;
import com.elveza.android.lib.im.protocol.api.model.IMApiUserEnterPayload;

import java.util.List;

/**
 * IM REST API通用接口
 */
public interface IMApiService {

    /**
     * After substitution the path becomes a full URL, and Retrofit resolves it in place of the
     * builder's base URL. This works only with encoded = true. Otherwise the slashes in the value
     * would be percent-encoded.
     */
    String BASE_URL_PLACEHOLDER = "{baseUrl}";
    String BASE_URL_PARAM = "baseUrl";

    /**
     * These headers are sent on all six /IMAPI/ calls and on none of the auth or token calls.
     */
    String HEADER_IM_USER_ID = "imUserID";
    String HEADER_IM_TOKEN = "accessToken";

    /**
     * The data is IMApiAuthUserResult. otherLoginAuth reuses the same result type with a different
     * payload.
     */
    @POST(BASE_URL_PLACEHOLDER + "/IMUser/AuthUser")
    Call<IMApiResponse<IMApiAuthUserResult>> authUser(@Path(value = BASE_URL_PARAM, encoded = true) String baseUrl,
                                                      @Body IMApiAuthUserPayload payload);

    /**
     * Refresh sends only the body, without the user ID or token headers.
     */
    @POST(BASE_URL_PLACEHOLDER + "/IMToken/RefreshToken")
    Call<IMApiResponse<IMApiRefreshTokenResult>> refreshToken(@Path(value = BASE_URL_PARAM, encoded = true) String baseUrl,
                                                              @Body IMApiRefreshTokenPayload payload);

    @POST(BASE_URL_PLACEHOLDER + "/IMUser/OtherLoginAuth")
    Call<IMApiResponse<IMApiAuthUserResult>> otherLoginAuth(@Path(value = BASE_URL_PARAM, encoded = true) String baseUrl,
                                                            @Body IMApiOtherLoginAuthPayload payload);

    /**
     * The data is a list declared as the base message type, IMApiBaseMessage.
     */
    @POST(BASE_URL_PLACEHOLDER + "/IMAPI/GetMessageListByIndex")
    Call<IMApiResponse<List<IMApiBaseMessage>>> getMessageListByIndex(@Path(value = BASE_URL_PARAM, encoded = true) String baseUrl,
                                                                      @Header(HEADER_IM_USER_ID) String userId,
                                                                      @Header(HEADER_IM_TOKEN) String token,
                                                                      @Body IMApiGetMessageListByIndexPayload payload);


    @POST(BASE_URL_PLACEHOLDER + "/IMAPI/GetMessageOrderListByIndex")
    Call<IMApiResponse<List<IMApiBaseMessage>>> getMessageOrderListByIndex(@Path(value = BASE_URL_PARAM, encoded = true) String baseUrl,
                                                                           @Header(HEADER_IM_USER_ID) String userId,
                                                                           @Header(HEADER_IM_TOKEN) String token,
                                                                           @Body IMApiGetMessageOrderListByIndexPayload payload);


    /**
     * The max index is declared as a String in data, not as a number.
     */
    @POST(BASE_URL_PLACEHOLDER + "/IMAPI/GetMsgMaxIndex")
    Call<IMApiResponse<String>> getMsgMaxIndex(@Path(value = BASE_URL_PARAM, encoded = true) String baseUrl,
                                               @Header(HEADER_IM_USER_ID) String userId,
                                               @Header(HEADER_IM_TOKEN) String token,
                                               @Body IMApiGetMsgMaxIndexPayload payload);

    /**
     * The data of this call is declared as a String.
     */
    @POST(BASE_URL_PLACEHOLDER + "/IMAPI/UserEnter")
    Call<IMApiResponse<String>> userEnter(@Path(value = BASE_URL_PARAM, encoded = true) String baseUrl,
                                          @Header(HEADER_IM_USER_ID) String userId,
                                          @Header(HEADER_IM_TOKEN) String token,
                                          @Body IMApiUserEnterPayload payload);

    /**
     * This reuses IMApiGetMessageOrderListByIndexPayload, the same body type as
     * getMessageOrderListByIndex, but posts it to a different path.
     */
    @POST(BASE_URL_PLACEHOLDER + "/IMAPI/GetUserMsgListByIndex")
    Call<IMApiResponse<List<IMApiBaseMessage>>> getUserMsgListByIndex(@Path(value = BASE_URL_PARAM, encoded = true) String baseUrl,
                                                                      @Header(HEADER_IM_USER_ID) String userId,
                                                                      @Header(HEADER_IM_TOKEN) String token,
                                                                      @Body IMApiGetMessageOrderListByIndexPayload payload);

    /**
     * This endpoint has its own payload type but returns the same list of base messages as the
     * other list endpoints.
     */
    @POST(BASE_URL_PLACEHOLDER + "/IMAPI/ChannelMessagesForPri")
    Call<IMApiResponse<List<IMApiBaseMessage>>> channelMessagesForPri(@Path(value = BASE_URL_PARAM, encoded = true) String baseUrl,
                                                                      @Header(HEADER_IM_USER_ID) String userId,
                                                                      @Header(HEADER_IM_TOKEN) String token,
                                                                      @Body IMApiChannelMessagesForPriPayload payload);
}
