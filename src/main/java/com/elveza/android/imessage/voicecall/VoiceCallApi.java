package com.elveza.android.imessage.voicecall;

import android.content.Context;

import com.elveza.android.imessage.voicecall.adapter.ImageAdapter;

/**
 * 音视频通话模块对外接口, 内部交给{@link VoiceCall}
 */
public class VoiceCallApi {

	public static void init(Context context, String roomServer) {
		VoiceCall.getInstance().init(context, roomServer);
	}

	public static void setRecord(boolean record) {
		VoiceCall.getInstance().setRecord(record);
	}

	public static void setRecordService(String recordService) {
		VoiceCall.getInstance().setRecordService(recordService);
	}

	public static void setImageViewAdapter(ImageAdapter imageAdapter) {
		VoiceCall.getInstance().setImageAdapter(imageAdapter);
	}

	public static void setIcon(int iconRes) {
		VoiceCall.getInstance().setIconRes(iconRes);
	}
}
