package com.elveza.android.imessage.voicecall.utils;

import java.util.Locale;

public class VoiceCallUtils {

	/**
	 * 通话时长文本: 不足一小时为"mm:ss", 如65秒为"01:05"; 否则为"h:mm:ss"
	 */
	public static String getDuringStr(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}
}
