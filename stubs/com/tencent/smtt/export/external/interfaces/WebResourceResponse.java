// Stand-in for the X5 web view SDK's WebResourceResponse (not served by any registry): hands on to android.webkit.WebResourceResponse.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;
import java.util.Map;


public class WebResourceResponse {
    final android.webkit.WebResourceResponse response;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        response = new android.webkit.WebResourceResponse(mimeType, encoding, data);
    }

    public void setResponseHeaders(Map<String, String> headers) {
        response.setResponseHeaders(headers);
    }

    public android.webkit.WebResourceResponse toSystem() {
        return response;
    }
}
