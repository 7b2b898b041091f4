/*
 * Callback that receives a collected result as a map keyed by string.
 */
package com.elveza.android.module.collect;

import java.util.Map;

public interface CollectListener {
    void onCollect(Map<String, Object> result);
}
