package com.elveza.android.lib.content.request.callback;

import com.elveza.android.lib.content.callback.ModelCallback;

/**
 * 列表请求的回调, 同{@link ModelCallback}
 */
public interface RequestListener extends ModelCallback {
}
