/*
 * Integer event codes that MediaLiveContext hands to its MediaLiveMessageHandler. The negative
 * values are setup failures sent by the init thread, which stops at the first one; ML_SUCCESS is
 * 0, and the positive values name connection and streaming events.
 */
package com.velvavia;

public class MediaLiveMessage {
	public static final int ML_RTMP_CONNECT_FAILED = 1;
	public static final int ML_RTMP_DISCONNECT = 2;
	public static final int ML_RTMP_TRY_RECONNECT = 17;
	public static final int ML_RTMP_RECONNECT_TRY_FAILED = 3;
	public static final int ML_RTMP_RECONNECT_SUCCESS = 4;
	public static final int ML_RTMP_SEND_FAILED=5;
	
	public static final int ML_RTMP_NEED_ADJUST_VBITRATE = 6;
	public static final int ML_RTMP_NEED_DROP_VFRAME = 7;
	
	
	public static final int ML_VIDEO_PUSH_PROGRESS = 14;
	
	public static final int ML_INIT_FAILED = -1;
	public static final int ML_INIT_VIDEO_ENCODER_FAILED = 15;

	/**
	 * The init thread sends these with param 0 for output and container failures, and with the
	 * encoder type for codec failures.
	 */
	public static final int ML_SETUP_OUTPUT_FAILED = -4;
	public static final int ML_SETUP_CONTAINER_FAILED = -3;
	public static final int ML_SETUP_CODEC_FAILED = -2;
	public static final int ML_START_SUCCESS = 8;
	public static final int ML_SUCCESS = 0;
}
