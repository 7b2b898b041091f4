/*
 * OkHttp interceptor that writes image traffic to a Logger2 at a level set through setLevel. Level
 * 0 passes requests through silently and 1 logs only failures. Level 3 logs request and response
 * lines with timing plus headers, and any other value logs those lines without headers. logError
 * forwards throwables to the same logger.
 */
package com.elveza.android.lib_image;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LogInterceptor implements Interceptor {

    private final Logger2 logger;
    /**
     * volatile so a level set from another thread is seen by the next request.
     */
    private volatile int level = 0;

    public LogInterceptor(Logger2 logger) {
        this.logger = logger;
    }

    public LogInterceptor setLevel(int level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Read once, so a concurrent setLevel cannot switch branches halfway through one request.
        int _level = level;
        Logger2 _logger = this.logger;

        Request request = chain.request();

        if (_logger == null || _level == 0) {
            return chain.proceed(request);
        }

        if (_level == 1) {

            // only monitor exception
            HttpUrl url = request.url();
            try {
                return chain.proceed(request);
            } catch (Exception e) {
                // failed
                _logger.log(String.format("Image load from %s failed. Exception: %s.", url.toString(), e.getMessage()));
                // Rethrown so the caller still sees the failure; logging does not swallow it.
                throw e;
            }

        } else {
            // for debug and develop

            boolean logBody = _level == 3;

            HttpUrl url = request.url();

            Connection connection = chain.connection();
            // connection() is null in application interceptors, such as one added through
            // addInterceptor, and then the protocol is left off.
            _logger.log("--> " + request.method() + ' ' + url + (connection != null ? " " + connection.protocol() : ""));

            if (logBody) {
                Headers headers = request.headers();
                for (int i = 0, count = headers.size(); i < count; i++) {
                    String name = headers.name(i);
                    // Skip Content-Type & Content-Length headers
                    if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                        _logger.log(name + ": " + headers.value(i));
                    }
                }
                _logger.log("--> END " + request.method());
            }

            long startNs = System.nanoTime();
            Response response = null;
            try {
                response = chain.proceed(request);
            } catch (Exception e) {
                _logger.log("<-- HTTP FAILED: " + e);
                throw e;
            }
            // Covers the whole downstream call; a start at 1,000,000,000 ns and an end at
            // 1,250,000,000 ns logs 250ms.
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

            // Prints the response's own request URL, which can differ from the one logged above if
            // the call was redirected.
            _logger.log("<-- " + response.code() + (response.message().isEmpty() ? ""
                    : ' ' + response.message()) + ' ' + response.request().url() + " (" + tookMs + "ms" + ')');

            if (logBody) {
                Headers headers = response.headers();
                for (int i = 0, count = headers.size(); i < count; i++) {
                    _logger.log(headers.name(i) + ": " + headers.value(i));
                }
                _logger.log("<-- END HTTP");
            }

            return response;
        }

    }

    void logError(Throwable throwable) {
        Logger2 _logger = this.logger;
        if (_logger != null) {
            _logger.logError(throwable);
        }
    }

    /**
     * Receives formatted log lines and raw throwables.
     */
    public interface Logger2 {

        void log(String message);

        void logError(Throwable t);

    }

}
