/*
 * Configures the voice call API during ImManager.init. It reads the service URL and recording
 * settings from config, and registers an image adapter that loads head images as bitmaps through
 * Glide and passes them to the callback through BitmapTarget.
 */
package com.elveza.android.imessage;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elveza.android.imessage.config.item.EmIMSDKConfig;
import com.elveza.android.imessage.lib.org.LogAgent;
import com.elveza.android.imessage.voicecall.VoiceCallApi;
import com.elveza.android.imessage.voicecall.adapter.GetBitmapCallBack;
import com.elveza.android.imessage.voicecall.adapter.ImageAdapter;

public class VoiceCallSdkManager {

	public static final String RECORD_SERVICE_URL = "";
	public static final String CALL_SERVICE_URL = "http://203.0.113.31:9876/webrtc";

	/**
	 * 音视频模块初始化
	 *
	 * @param application 应用
	 */
	public static void init(Application application) {
		//音视频模块参数配置
		VoiceCallApi.init(application, EmIMSDKConfig.voice_service_url.get());

		boolean isRecord = EmIMSDKConfig.is_record.get();
		VoiceCallApi.setRecord(isRecord);
		// The record service URL is set only when recording is enabled.
		if (isRecord) {
			VoiceCallApi.setRecordService(EmIMSDKConfig.voice_record_service_url.get());
		}

		VoiceCallApi.setImageViewAdapter(new ImageAdapter() {

			@Override
			public void getBitmap(Context context, String headUrl, final GetBitmapCallBack callback) {
				// head url
				LogAgent.i("ImageAdapter:getBitmap:url:" + headUrl);

				// Glide loads asynchronously; the callback runs later, and only when a bitmap is
				// ready.
				Glide.with(context).asBitmap()
					 .load(headUrl).into(new BitmapTarget(callback));
			}
		});

	}

	private static final class BitmapTarget extends SimpleTarget<Bitmap> {

		private GetBitmapCallBack callback = null;

		BitmapTarget(GetBitmapCallBack callback){
			this.callback = callback;
		}

		@Override
		public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
			// A null callback is allowed; the loaded bitmap is then just ignored.
			if(callback != null) {
				callback.getBitMap(resource);
			}
		}
	}


	
}
