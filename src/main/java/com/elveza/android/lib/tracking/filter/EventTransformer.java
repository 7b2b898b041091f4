package com.elveza.android.lib.tracking.filter;

import com.elveza.android.lib.tracking.core.data.TrackEvent;

/**
 * 事件转换器.
 *
 */
public interface EventTransformer {
    /**
     * 事件转换方法.
     *
     * @param trackEvent 事件实体.
     * @return 对象{@link TrackEvent}
     */
    TrackEvent transform(TrackEvent trackEvent);
}
