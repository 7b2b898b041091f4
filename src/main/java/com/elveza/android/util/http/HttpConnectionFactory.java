package com.elveza.android.util.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens plain HTTP(S) connections for the downloaders; the caller sets its own timeouts.
 */
public class HttpConnectionFactory {

    private HttpConnectionFactory() {
    }

    public static HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setInstanceFollowRedirects(true);
        conn.setUseCaches(false);
        return conn;
    }
}
