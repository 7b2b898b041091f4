/*
 * Sends one reply to a post and reports the outcome once through a Handler. A caller builds it
 * from arguments or from a Bundle keyed by the TAG_ constants, then calls send, which registers on
 * the event bus and fires the reply request. The matching bus event unregisters the instance and
 * shows a toast on the Handler's thread. It then sends a Message whose obj is a Bundle holding
 * TAG_IS_SUCCESS and TAG_REPLY_DATA. The Handler is then dropped so nothing is reported twice.
 * clear unregisters without waiting for a reply.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.android.gubainfo.network.bean.ReplyComment;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.network.connect.NetRequest;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.event.GubaEvent;
import com.elveza.service.guba.manager.GubaRequestManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 回复帖子
 * 
 * 
 */
public class GubaReplyManager {

	public static final String TAG_IS_REPORT = "is_repost";
	public static final String TAG_CONTENT = "contentStr";
	public static final String TAG_HID = "hid";
	public static final String TAG_TID = "tid";
	public static final String TAG_TYPE = "type";
	public static final String TAG_NEWSID = "newsid";
	public static final String TAG_REPLY_DATA = "mReplyData";
	public static final String TAG_IS_SUCCESS = "isSuccess";

	private NetRequest mRequest;
	private boolean isSuccess = false;
	private ReplyComment mReplyData;

	private String newsid;
	private String type;
	private String tid;
	private String hid;
	private boolean is_repost;
	private String contentStr;
	private Handler mHandler;

	/**
	 * 
	 * @param newsid
	 *            文章id
	 * @param type
	 *            文章类型
	 * @param tid
	 *            回帖的id
	 * @param content
	 *            回帖内容
	 * @param is_repost
	 *            是否转发
	 */
	public static GubaReplyManager getInatance(String newsid, String type, String tid, String hid, String content, boolean is_repost) {
		Bundle bundle = new Bundle();
		bundle.putString(TAG_NEWSID, newsid);
		bundle.putString(TAG_TYPE, type);
		bundle.putString(TAG_TID, tid);
		bundle.putString(TAG_HID, hid);
		bundle.putString(TAG_CONTENT, content);
		bundle.putBoolean(TAG_IS_REPORT, is_repost);
		return new GubaReplyManager(bundle);
	}

	public GubaReplyManager(Bundle bundle) {
		newsid = bundle.getString(TAG_NEWSID);
		type = bundle.getString(TAG_TYPE);
		tid = bundle.getString(TAG_TID);
		hid = bundle.getString(TAG_HID);
		contentStr = bundle.getString(TAG_CONTENT);
		// The text sent is the result of AtUserTextHandler.decode on the Bundle value, not the raw
		// string.
		contentStr = AtUserTextHandler.decode(contentStr);
		is_repost = bundle.getBoolean(TAG_IS_REPORT);
	}

	public void send(Handler handler) {
		mHandler = handler;
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}

		mRequest = GubaRequestManager.getInstance().replyPost(tid, newsid, type, hid, contentStr, is_repost);

	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(GubaEvent response) {
		// Only the event for this instance's request counts. The instance unregisters at once, so
		// one send produces at most one report.
		if (mRequest != null && response.requestId == mRequest.requestId) {
				try {
					EventBus.getDefault().unregister(this);
				} catch (Exception e) {
				}
				// On this path isSuccess is still false and mReplyData still null, so the Message
				// reports a failed reply with no data.
				if (response.success == false) {
					if (mHandler != null) {
						mHandler.sendMessage(getMsg(isSuccess, mReplyData));
						// Toasts are posted to the Handler because this subscriber runs on
						// whatever thread posted the event.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(AppContextHolder.getContext(), "网络可能出问题了", Toast.LENGTH_SHORT).show();
							}
						});
						mHandler = null;
					}
				} else {
					String response2 = (String) response.data;
					if (mHandler != null) {
						// The reply is parsed only while a Handler is present. An rc of "1" marks
						// success, and the server text in me is shown as a long toast when it is
						// not empty.
						mReplyData = new ReplyComment(response2);
						if (mReplyData != null) {
							if ("1".equals(mReplyData.rc)) {
								isSuccess = true;
							}
							final String message = mReplyData.me;
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (StringUtil.isNotEmpty(message)) {
										Toast.makeText(AppContextHolder.getContext(), message, Toast.LENGTH_LONG).show();
									}
								}
							});
						}
						if(null != mHandler){
							mHandler.sendMessage(getMsg(isSuccess, mReplyData));
							mHandler = null;
						}
					}
				}
		}

	}

	public void clear() {
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
	}

	public Message getMsg(boolean isSuccess, ReplyComment mReplyData) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean(TAG_IS_SUCCESS, isSuccess);
		bundle.putSerializable(TAG_REPLY_DATA, mReplyData);
		msg.obj = bundle;
		return msg;
	}
}
