package com.elveza.android.berlin.h5.model;

import com.elveza.android.lib.h5.JsBridgeMethod;

/**
 * Q&amp;A bridge methods. The pages call none of them yet.
 */
@JsBridgeMethod
public interface IWebQAH5Methods {
}
