/*
 * Callback that receives a clicked View together with an associated object of type B.
 */
package com.elveza.android.gubainfo.handler;

import android.view.View;

public interface ActionEventCallBack<B> {
	public void click(View view, B obj);
}
