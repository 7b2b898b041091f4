/*
 * Persists MaSettingData in one private SharedPreferences file, with a separate set of keys for
 * each type index, and maps K-line cycles to those indices. load builds a default object and
 * overlays any stored values, and save writes the eight periods and flags back under the same
 * keys.
 */
package com.elveza.android.ma;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.util.AppContextHolder;

public class MaSettingStore {
	private final static String MA_FILE = "ma_file";
	private static final String[] cycleLabels = { "日线", "周线", "月线", "5分钟线",
			"15分钟线", "30分钟线", "60分钟线", "120分钟线", "1分钟线" };

	/**
	 * Any negative type returns null; otherwise every slot is read, and missing keys fall back to
	 * defaults.
	 */
	public static MaSettingData load(int type) {

		if (type < 0) {
			return null;
		}
		MaSettingData data = new MaSettingData(type);
		SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(
				MA_FILE, Context.MODE_PRIVATE);
		for (int i = 1; i <= data.getMaCount(); i++) {
			// These defaults match the field initialisers in MaSettingData, so a missing key gives
			// the same values as a new object.
			int def = 250;
			switch (i) {
			case 1:
				def = 5;
				break;
			case 2:
				def = 10;
				break;
			case 3:
				def = 20;
				break;
			case 4:
				def = 30;
				break;
			case 5:
				def = 60;
				break;
			case 6:
				def = 120;
				break;	
			case 7:
				def = 250;
				break;
			case 8:
				def = 90;
				break;
			default:
				break;
			}
			// For type 3 and slot 2, the period key is "ma3_2" and the flag key is "ma3_2_flag";
			// save uses the same format, so the two must change together.
			data.setMa(i, sp.getInt("ma" + type + "_" + i, def));
			data.setFlag(i, sp.getBoolean("ma" + type + "_" + i + "_flag", i <= 3 ? true : false));
		}
		return data;
	}

	public static void save(MaSettingData data) {
		int type = data.getType();
		if (type == -1) {
			return;
		}
		SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(
				MA_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		for (int i = 1; i <= data.getMaCount(); i++) {
			editor.putInt("ma" + type + "_" + i, data.getMa(i));
			editor.putBoolean("ma" + type + "_" + i + "_flag", data.getFlag(i));
		}
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}

	/**
	 * Wipes the whole file, removing the settings stored for every type at once.
	 */
	public static void clear2() {
		SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(
				MA_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 根据K线周期，返回对应的均线设置类型。
	 * 
	 * @param cycle
	 *            周期。
	 * @return 该周期对应的设置类型
	 */
	public static int indexOfCycle($KlineCycleType cycle) {
		// Any cycle without a case, daily included, maps to type 0; for example MIN1 gives 8 and
		// MIN120 gives 7.
		int type = 0;
		switch (cycle) {
		case WEEK:
			type = 1;
			break;
		case MONTH:
			type = 2;
			break;
		case MIN1:
			type = 8;
			break;
		case MIN5:
			type = 3;
			break;
		case MIN15:
			type = 4;
			break;
		case MIN30:
			type = 5;
			break;
		case MIN60:
			type = 6;
			break;
		case MIN120:
			type = 7;
			break;
		default:
			break;
		}
		return type;
	}
}
