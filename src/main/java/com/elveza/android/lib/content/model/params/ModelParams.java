package com.elveza.android.lib.content.model.params;

import com.elveza.android.lib.content.callback.ModelCallback;

/**
 * 列表数据模型的回调, 同{@link ModelCallback}
 */
public interface ModelParams extends ModelCallback {
}
