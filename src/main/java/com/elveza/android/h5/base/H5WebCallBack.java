package com.elveza.android.h5.base;

import android.webkit.WebView;

/**
 * Page callback that takes the loading progress.
 */
public abstract class H5WebCallBack extends WebCallBack {

    /**
     * @return true when the progress is handled here and the view's own progress bar stays as it is
     */
    public abstract boolean onProgressChanged(int progress);

    @Override
    public boolean onProgressChanged(WebView view, int newProgress) {
        return onProgressChanged(newProgress);
    }
}
