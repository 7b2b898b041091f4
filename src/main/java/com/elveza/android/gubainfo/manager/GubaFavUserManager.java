/*
 * Fetches a list of user data through GubaApiImpl and delivers it once to a caller's Handler. send
 * registers with EventBus and issues the request. onEvent ignores every GubaNetworkTask whose
 * requestId differs from this request's, unregisters on the matching one and sends a Message whose
 * Bundle holds the success flag and the list.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GubaFavUserManager {

	public static final String TAG_USER_DATA = "UserData";
	public static final String TAG_IS_SUCCESS = "isSuccess";
	private Handler mHandler;
	private EMRequest mRequest;
	private boolean isSuccess = false;
	
	/**
	 * Returns a new instance on each call, so every request has its own handler and request id.
	 */
	public static GubaFavUserManager getInatance(){
		return new GubaFavUserManager();
	}
	
	public void send(Handler handler) {
		this.mHandler = handler;
		try {
			// Registration comes before the request is issued, so the subscriber is listening once
			// a response can be posted. Any exception from register is ignored.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			// ignore
		}
		mRequest = getRequest();
	}
	
	private EMRequest getRequest() {
		return GubaApiImpl.getInstance().requestByIntEight(3);
	}
	
	@Subscribe(threadMode= ThreadMode.POSTING)
	public void onEvent(GubaNetworkTask gubaEvent) {
		// Events for other requests, or events arriving before mRequest is set, are dropped, and
		// the subscription stays.
		if (mRequest == null || gubaEvent.requestId != mRequest.requestId) {
			return;
		}
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			// ignore
		}
		if(!gubaEvent.success){
			if(mHandler != null) {
				mHandler.sendMessage(getMsg(isSuccess, null));
				// Clearing the handler means at most one message is sent per send call.
				mHandler = null;
			}
			return;
		}
		String result = (String) gubaEvent.data;
		if(mHandler == null)
			return;

		BaseDTO baseDTO = RespUserDataList.getRespData(result);
		ArrayList<GubaUserDataList> list = null;
		// Only code "1" counts as success. A null or other result sends isSuccess as it stands,
		// false on a fresh instance, with a null list.
		if(baseDTO != null && "1".equals(baseDTO.code)) {
			isSuccess = true;
			list = (ArrayList<GubaUserDataList>) baseDTO.gubaUserDataList;
		}
		if(mHandler != null) {
			mHandler.sendMessage(getMsg(isSuccess, list));
			mHandler = null;
		}
	}
	
	/**
	 * Lets the owner stop listening before the response arrives; exceptions from unregister, such
	 * as for a subscriber that is not registered, are ignored.
	 */
	public void clear() {
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			// ignore
		}
	}
	
	/**
	 * 得到消息Message
	 * @param isSuc 是否成功
	 * @param list 用户资料
	 * @return 携带结果Bundle的消息
	 */
	public Message getMsg(boolean isSuc, ArrayList<GubaUserDataList> list){
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean(TAG_IS_SUCCESS, isSuc);
		bundle.putSerializable(TAG_USER_DATA, list);
		msg.obj = bundle;
		return msg;
	}

}
