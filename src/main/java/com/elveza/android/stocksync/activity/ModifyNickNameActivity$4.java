/*
 * Runnable that shows the short success toast on the activity after a successful modify reply has
 * been parsed and applied.
 */
package com.elveza.android.stocksync.activity;

import android.widget.Toast;

class ModifyNickNameActivity$4 implements Runnable {
	final ModifyNickNameActivity activity;

	ModifyNickNameActivity$4(ModifyNickNameActivity paramModifyNickNameActivity) {
		activity = paramModifyNickNameActivity;
	}

	@Override
	public void run() {
		Toast.makeText(this.activity, "修改成功", Toast.LENGTH_SHORT).show();
	}
}
