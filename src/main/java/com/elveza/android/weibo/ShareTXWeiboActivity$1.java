/*
 * Handles the share button. With a bound Tencent Weibo account it checks the text length and sends
 * either a picture upload or a text post through the owning activity; otherwise it opens the
 * authorization screen.
 */
package com.elveza.android.weibo;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.berlin.MyApp;

// 分享按钮点击处理
class ShareTXWeiboActivity$1
	implements android.view.View.OnClickListener
{

	public void onClick(View v)
	{
		if (MyApp.weiboAccount.isBound())
		{
			// 判断字数
			if (activity.contentEdit.getText().toString().length() > 140)
			{
				// The limit is checked on the raw edit text. The URL and source tag appended below
				// are not counted.
				Toast.makeText(activity, "\u5B57\u6570\u8D85\u51FA\u8303\u56F4\uFF01", Toast.LENGTH_SHORT).show();
			} 
			else if (activity.fromStockActivity && StockActivity.screenshot != null)
			{
				// A stock screenshot takes priority over shareBitmap, and this branch does not
				// call startProgress.
				activity.sharePicture(StockActivity.screenshot);
			} 
			else
			{
				if (activity.shareBitmap != null)
				{
					activity.shareContent = activity.contentEdit.getText().toString().trim() + activity.shareUrl + activity.sourceTag;
					activity.sharePicture(activity.shareBitmap);
				} 
				else
				{
					activity.shareText(activity.contentEdit.getText().toString().trim() + activity.shareUrl + activity.sourceTag);
				}
				activity.startProgress();
			}
		} 
		else
		{
			Toast.makeText(activity, "\u52A0\u8F7D\u817E\u8BAF\u5FAE\u535A\u6388\u6743\u9875\u9762", Toast.LENGTH_SHORT).show();
			activity.setGoBack();
			Intent accountIntent = new Intent(activity, TXWeiboOAuthActivity.class);
			activity.startActivity(accountIntent);
		}
	}

	final ShareTXWeiboActivity activity;

	ShareTXWeiboActivity$1(ShareTXWeiboActivity activity)
	{
		this.activity = activity;
	}
}
