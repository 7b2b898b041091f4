/*
 * Requests getUserQuestions from QaServiceImpl as one QANativeListV2 result and saves each
 * non-null network result to a versioned CommonCache entry. loadCache reads that entry through a
 * CacheLoader and passes it to the same RequestCallback, but only if no network result has arrived
 * yet, which hasNetData tracks. The cache callback holds the model through a weak reference, so a
 * collected model simply drops the cached result.
 */
package com.elveza.android.gubainfo.qa.module;

import com.elveza.android.lib.content.callback.CacheLoadCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.request.CacheLoader;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.bean.qa.V2.QANativeListV2;
import com.elveza.service.guba.network.qa.QaServiceImpl;

import java.lang.ref.WeakReference;

public class NativeListV2ReqModel extends BaseRequest<QANativeListV2> {
    private static final String CACHE_KEY = "QANativeListV2";
    private static final int CACHE_VERSION = 1;
    /**
     * Kept in this class as well so that the cache callback can deliver cached data to the same
     * receiver that gets network results.
     */
    private RequestCallback<QANativeListV2> callback;
    /**
     * Set by the first non-null network result and never reset, so for the rest of this model's
     * life any cache load that finishes later is ignored.
     */
    private boolean hasNetData;

    public NativeListV2ReqModel(RequestCallback<QANativeListV2> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected EMRequest buildRequest() {
        return QaServiceImpl.getInstance().getUserQuestions();
    }

    public void loadCache() {
        CacheModel model = new CacheModel(new CacheModelCallback(this));
        model.loadCache();
    }

    @Override
    public void onSuccess(Object result, Object extra) {
        // The base class handles the result first; the cache is written afterwards, and only for a
        // non-null result.
        super.onSuccess(result, extra);
        if (result != null) {
            hasNetData = true;
            // The result is stored under the same key and version that onGetCache reads.
            CommonCache.where(CACHE_KEY).version(CACHE_VERSION).save(result);
        }
    }

    private static class CacheModel extends CacheLoader<QANativeListV2> {

        public CacheModel(CacheLoadCallback<QANativeListV2> callback) {
            super(callback);
        }

        @Override
        protected QANativeListV2 onGetCache() {
            return CommonCache.where(CACHE_KEY).version(CACHE_VERSION).load(QANativeListV2.class);
        }
    }

    private static class CacheModelCallback implements CacheLoadCallback<QANativeListV2> {
        WeakReference<NativeListV2ReqModel> modelRef;

        CacheModelCallback(NativeListV2ReqModel model) {
            modelRef = new WeakReference<NativeListV2ReqModel>(model);
        }

        @Override
        public void onCacheLoadSuccess(QANativeListV2 nativeListV2) {
            NativeListV2ReqModel model = modelRef.get();
            if (model == null) {
                return;
            }

            // A network result has already been delivered, so older cached data must not replace
            // it.
            if (model.hasNetData) {
                return;
            }

            if (model.callback != null) {
                // Cached data reaches the callback through the same onSuccess method that network
                // data uses.
                model.callback.onSuccess(nativeListV2);
            }
        }

    }
}
