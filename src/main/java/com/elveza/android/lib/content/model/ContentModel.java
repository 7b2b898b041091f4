package com.elveza.android.lib.content.model;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;

/**
 * 列表数据模型, 同{@link ListRequest}
 *
 * @param <B> 接口返回的数据
 * @param <T> 列表项
 */
public abstract class ContentModel<B, T> extends ListRequest<B, T> {

    public ContentModel(boolean canGetMore, ModelCallback callback) {
        super(canGetMore, callback);
    }
}
