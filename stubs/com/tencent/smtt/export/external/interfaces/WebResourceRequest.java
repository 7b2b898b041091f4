// Stand-in for the X5 web view SDK's WebResourceRequest (not served by any registry).
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;


import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    boolean hasGesture();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
