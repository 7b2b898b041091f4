/*
 * Receives the picture-upload result: what 0 counts as success and leaves the screen through
 * ActivityNavigator, and any other value shows the failure toast.
 */
package com.elveza.android.weibo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.android.global.ActivityNavigator;

// 图片分享结果处理
class ShareTXWeiboActivity$2 extends Handler
{

	public void handleMessage(Message msg)
	{
		activity.closeProgress();
		// The failure text is the default, so every what except 0 reports failure.
		String toastText = "\u5206\u4EAB\u5931\u8D25";
		switch (msg.what)
		{
			case 0:
				toastText = "\u5206\u4EAB\u6210\u529F";
				break;
		}
		Toast.makeText(activity, toastText, Toast.LENGTH_LONG).show();
		if (msg.what == 0)
		{
			ActivityNavigator.goBack(activity);
		}
		super.handleMessage(msg);
	}

	final ShareTXWeiboActivity activity;

	ShareTXWeiboActivity$2(ShareTXWeiboActivity activity)
	{
		this.activity = activity;
	}
}
