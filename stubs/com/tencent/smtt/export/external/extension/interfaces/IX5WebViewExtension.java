// Stand-in for the X5 web view SDK's IX5WebViewExtension (not served by any registry): the X5 core is never loaded here, so no extension is ever given.
package com.tencent.smtt.export.external.extension.interfaces;

import android.graphics.drawable.Drawable;


public interface IX5WebViewExtension {
    void setVerticalTrackDrawable(Drawable drawable);
}
