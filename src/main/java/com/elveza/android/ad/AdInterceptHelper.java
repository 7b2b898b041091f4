package com.elveza.android.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs ads through a chain of filters in order; each filter gets what the one before kept.
 */
public class AdInterceptHelper {

    @SuppressWarnings("unchecked")
    public static <T> List<T> intercept(List<? extends AdFilter> interceptors, List<T> ads) {
        List<T> result = ads == null ? new ArrayList<T>() : new ArrayList<>(ads);
        if (interceptors == null) {
            return result;
        }
        for (AdFilter interceptor : interceptors) {
            if (result.isEmpty()) {
                break;
            }
            List<T> kept = interceptor.filter(result);
            result = kept == null ? new ArrayList<T>() : kept;
        }
        return result;
    }
}
