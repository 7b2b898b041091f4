package com.elveza.android.base;

/**
 * 停止使用
 */
@Deprecated
public abstract class HttpListenerActivity extends BaseActivity {

}
