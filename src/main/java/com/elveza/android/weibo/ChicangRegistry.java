package com.elveza.android.weibo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * TXWeiboOAuthActivity's result handler: the token worker sends 0 when the Tencent account is
 * bound (the screen closes) and 1 when the bind failed (the page stays for another try).
 */
class ChicangRegistry extends Handler {

	private final TXWeiboOAuthActivity activity;

	ChicangRegistry(TXWeiboOAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Toast.makeText(activity, "绑定成功", Toast.LENGTH_LONG).show();
			activity.finish();
		} else {
			Toast.makeText(activity, "绑定失败请再试一次", Toast.LENGTH_LONG).show();
		}
	}
}
