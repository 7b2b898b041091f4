package com.elveza.android.lib.content.model;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;

/**
 * 单次请求的数据模型, 同{@link BaseRequest}
 *
 * @param <B> 接口返回的数据
 */
public abstract class SingleContentModel<B> extends BaseRequest<B> {

    public SingleContentModel(RequestCallback<B> callback) {
        super(callback);
    }
}
