/*
 * Runnable that, once run on the UI thread, shows a short success toast using the save-button
 * listener's activity as its context.
 */
package com.elveza.android.stocksync.activity;

import android.widget.Toast;

class ModifyNickNameActivity$2$1 implements Runnable {
	final ModifyNickNameActivity$2 clickListener;

	ModifyNickNameActivity$2$1(ModifyNickNameActivity$2 paramClickListener) {
		clickListener = paramClickListener;
	}

	@Override
	public void run() {
		Toast.makeText(this.clickListener.activity, "修改成功", Toast.LENGTH_SHORT).show();
	}
}
