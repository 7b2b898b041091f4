/*
 * Callback that delivers one result of type B when a cache load succeeds.
 */
package com.elveza.android.lib.content.callback;

public interface CacheLoadCallback<B> {

    void onCacheLoadSuccess(B result);
}
