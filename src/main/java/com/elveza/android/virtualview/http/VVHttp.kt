/*
 * Wraps one shared HttpApi service in three static helpers. Each helper passes the URL through
 * StringUtils3.ensureHttpPrefix, turns a null map into an empty one, enqueues the call with the
 * given callback and returns the already running Call so the caller can cancel it.
 */
package com.elveza.android.virtualview.http

import android.net.Uri
import retrofit2.Call
import com.elveza.android.network.connect.EMCallback
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory
import com.elveza.android.util.StringUtils3

class VVHttp {
    companion object {

        /**
         * Built on first access, then reused by all three helpers.
         */
        private val retrofitH5Service: HttpApi by lazy {
            ServiceFactory.create(HttpApi::class.java)
        }

        fun getWithQuery(url: String, headerParams: Map<String, String>?, callback: EMCallback<String>): Call<String> {

            val params = headerParams ?: HashMap()
            val tempUrl = Uri.parse(StringUtils3.ensureHttpPrefix(url))
            val baseUrl = "${tempUrl.scheme}://${tempUrl.authority}${tempUrl.path}"

            val queryParams = HashMap<String, Any?>()
            // A repeated key keeps only its first value, since getQueryParameter returns the first
            // match.
            tempUrl.queryParameterNames.forEach {
                queryParams[it] = tempUrl.getQueryParameter(it)
            }
            val call = retrofitH5Service.getWithQuery(baseUrl, queryParams, params)
            // A Retrofit Call runs once only, so the returned Call must not be enqueued or
            // executed again.
            call.enqueue(callback)
            return call
        }

        fun postWithBody(
            url: String,
            headerParams: Map<String, String>?,
            body: String?,
            callback: EMCallback<String>
        ): Call<String> {
            val params = headerParams ?: HashMap()
            // The body string is sent as given, null included.
            val call = retrofitH5Service.postBody(StringUtils3.ensureHttpPrefix(url), body, params)
            call.enqueue(callback)
            return call
        }

        fun postWithHeaders(
            url: String,
            bodyParams: Map<String, String>?,
            headerParams: Map<String, String>?,
            callback: EMCallback<String>
        ): Call<String> {
            val body = bodyParams ?: HashMap()
            val header = headerParams ?: HashMap()
            val call = retrofitH5Service.postForm(StringUtils3.ensureHttpPrefix(url), body, header)
            call.enqueue(callback)
            return call
        }
    }
}
