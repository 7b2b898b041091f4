package com.elveza.android.base.fragment;

/**
 * 停止使用
 */
@Deprecated
public abstract class HttpListenerFragment extends AbsFragment {

}
