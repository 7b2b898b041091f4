/*
 * Static helpers that send requests through one lazily created HttpApi service, enqueue them with
 * the caller's callback and return the Call. The GET and multipart helpers split the given URL
 * into scheme, authority and path, moving its query string into a map that Retrofit appends again.
 * The raw POST passes the address through whole.
 */
package com.elveza.sdk.network;

import android.net.Uri;
import android.text.TextUtils;

import retrofit2.Call;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.StringUtils3;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HttpRequests {
    private static HttpApi service;

    /**
     * Created on first use and reused afterwards; ServiceFactory supplies the implementation.
     */
    private static HttpApi getService() {
        if (service == null) {
            service = ServiceFactory.Holder.INSTANCE.create(HttpApi.class);
        }

        return service;
    }

    public static Call<String> getByUrl(String address, Map<String, String> headers, EMCallback<String> callback) {
        Map _headers = headers == null ? new HashMap() : headers;
        Uri uri = Uri.parse(StringUtils3.ensureHttpPrefix(address));
        String _address = uri.getScheme() + "://" + uri.getAuthority() + uri.getEncodedPath();
        HashMap<String, Object> queryParams = new HashMap<>();
        Iterator<String> iterator = uri.getQueryParameterNames().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            // Only the first value of a repeated key is kept.
            queryParams.put(key, uri.getQueryParameter(key));
        }

        Call<String> response = getService().get(_address, queryParams, _headers);
        response.enqueue(callback);
        return response;
    }

    public static Call<String> postRawBody(String address, Map<String, String> headers, String body, EMCallback<String> callback) {
        Map _headers = headers == null ? new HashMap() : headers;
        String _address = StringUtils3.ensureHttpPrefix(address);
        Call<String> response = getService().postRawBody(_address, body, _headers);
        response.enqueue(callback);
        return response;
    }

    public static Call<String> uploadPart(String address,Map<String, Object> queryParams1, Map<String, Object> formFields, MultipartBody.Part file, EMCallback<String> callback) {
        // When the caller supplies a map, URL parameters are added to that same map and override
        // entries with the same key.
        Map queryParams = queryParams1 == null ? new HashMap() : queryParams1;
        Map<String, Object> paramsMap = formFields == null ? new HashMap() : formFields;
        HashMap map = toRequestBodies(paramsMap);
        Uri uri = Uri.parse(StringUtils3.ensureHttpPrefix(address));
        String _address = uri.getScheme() + "://" + uri.getAuthority() + uri.getEncodedPath();
        Iterator<String> iterator = uri.getQueryParameterNames().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = uri.getQueryParameter(key);
            // Unlike getByUrl, empty URL parameter values are skipped here.
            if (!TextUtils.isEmpty(value)) {
                queryParams.put(key, value);
            }
        }

        Call<String> response = getService().postMultipart(_address, queryParams, file, map);
        response.enqueue(callback);
        return response;
    }



    private static HashMap<String, RequestBody> toRequestBodies(Map<String, Object> paramsMap) {
        HashMap result = new HashMap();
        Iterator<Map.Entry<String, Object>> iterator = paramsMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            // Each field becomes a multipart/form-data body holding String.valueOf of its value,
            // so a null value is sent as the text null.
            RequestBody value = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(entry.getValue()));
            result.put(entry.getKey(), value);
        }

        return result;
    }


}
