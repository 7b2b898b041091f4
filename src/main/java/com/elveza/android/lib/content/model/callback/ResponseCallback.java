package com.elveza.android.lib.content.model.callback;

import com.elveza.android.lib.content.callback.RequestCallback;

/**
 * 单次请求的回调, 同{@link RequestCallback}
 */
public interface ResponseCallback<B> extends RequestCallback<B> {
}
