package com.elveza.android.lib.content.model.callback;

import com.elveza.android.lib.content.callback.ModelCallback;

/**
 * 列表数据模型的回调, 同{@link ModelCallback}
 */
public interface ModelParams extends ModelCallback {
}
