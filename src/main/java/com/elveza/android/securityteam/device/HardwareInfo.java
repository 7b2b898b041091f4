/*
 * Reads hardware and display facts: CPU frequencies, core count and model from sysfs and /proc,
 * time zone offsets, screen brightness, resolution and size class, font names, the Android ID,
 * device configuration, memory with language, and a summary of music albums. The methods are
 * static, share no state and need no call order. The ones taking a Context use it for system
 * services, the content resolver or permission checks through CommonUtil.hasPermission. Failures
 * are caught and turned into a fallback such as "N/A", "", 0, 1, false or null rather than thrown.
 */
package com.elveza.android.securityteam.device;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import com.elveza.android.securityteam.util.CommonUtil;
import com.elveza.android.securityteam.util.LogUtil2;

public class HardwareInfo {
	/**
	 * 获取设备的当前频率
	 * 
	 * @return
	 */
	public static String getCurrentCpuFreq() {
		// "N/A" stays when the cpu0 scaling_cur_freq file is absent, unreadable or empty, since a
		// null first line makes trim throw and the Throwable branch catches it.
		String strCurFreq = "N/A";
		FileReader localFileReader = null;
		BufferedReader localBufferedReader = null;
		try {
			localFileReader = new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
			localBufferedReader = new BufferedReader(localFileReader);
			strCurFreq = localBufferedReader.readLine().trim();
		} catch (FileNotFoundException localFileNotFoundException) {
			if (LogUtil2.enabled) {
				localFileNotFoundException.printStackTrace();
			}
		} catch (IOException localIOException) {
			if (LogUtil2.enabled) {
				localIOException.printStackTrace();
			}
		} catch (Throwable throwable) {
			if (LogUtil2.enabled) {
				throwable.printStackTrace();
			}
		} finally {
			if (localBufferedReader != null) {
				try {
					localBufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return strCurFreq;
	}

	/**
	 * 时区信息
	 * 
	 * @return
	 */
	public static String getTimeZoneInfo() {
		String timezoneDetail = "";

		try {

			TimeZone tz = TimeZone.getDefault();
			if (tz != null) {
				// Both offsets are milliseconds divided by 60000 to give minutes, e.g. a zone
				// eight hours ahead without DST gives "dstSaving:0,rawOffset:480".
				int diff = tz.getRawOffset() / 60000;
				timezoneDetail = ("dstSaving:" + (tz.getDSTSavings() / 60000)
						+ "," + "rawOffset:" + diff);
			}
		} catch (Throwable e) {
			LogUtil2.logError("BaseDeviceInfo", "时区信息获取失败");

			if (LogUtil2.enabled) {
				e.printStackTrace();
			}
		}
		return timezoneDetail;
	}

	/**
	 * 获取屏幕亮度
	 * 
	 * @param context
	 * @return
	 */
	public static String getScreenBrightness(Context context) {
		int val = 0;
		ContentResolver cr = context.getContentResolver();
		try {
			// Brightness is read only when CommonUtil reports the WRITE_SETTINGS permission;
			// otherwise val stays 0 and the result is "0%".
			if (CommonUtil.hasPermission(context,
					Manifest.permission.WRITE_SETTINGS)) {
				val = Settings.System.getInt(cr,
						Settings.System.SCREEN_BRIGHTNESS);
			}
		} catch (Throwable e) {
			LogUtil2.logError("SettingsGetter", "Screen_brightness getter error ");
			if (LogUtil2.enabled) {
				e.printStackTrace();
			}
		}
		// Scales the 0 to 255 setting to a percentage with integer division, e.g. 128 × 100 / 255
		// = 50, and 255 gives 100.
		val = val * 100 / 255;
		return val + "%";
	}

	/**
	 * 获取字体名称
	 * 
	 * @return
	 */
	public static String getFontNames() {

		final StringBuilder fontNames = new StringBuilder();
		try {

			final File fontsFolder = new File("/system/fonts/");
			String[] ttfFiles = fontsFolder.list();
			if (null != ttfFiles) {
				for (String str : ttfFiles) {
					// Only .ttf files count, and the four-character extension is cut, so
					// "Roboto-Regular.ttf" becomes "Roboto-Regular"; a folder that cannot be
					// listed gives "".
					if (str != null && str.endsWith(".ttf")) {
						if (fontNames.length() > 0) {
							fontNames.append(",");
						}
						fontNames.append(str.substring(0, str.length() - 4));
					}
				}

			}
		} catch (Throwable e) {
			if (LogUtil2.enabled) {
				e.printStackTrace();
			}
			return "";
		}
		return fontNames.toString();
	}

	/**
	 * 获取屏幕分辨率
	 * 
	 * @param context
	 * @return 宽x高
	 */
	public static String getScreenResolution(Context context) {
		int width = 0;
		int height = 0;
		try {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			// Width and height are the default display's size in pixels; a failure leaves both at
			// 0 and returns "0x0".
			width = wm.getDefaultDisplay().getWidth();
			height = wm.getDefaultDisplay().getHeight();

		} catch (Throwable e) {
			LogUtil2.logError("BaseInfo", "BaseInfo ScreenDisplay error");
			if (LogUtil2.enabled) {
				e.printStackTrace();
			}

		}
		return width + "x" + height;
	}

	/**
	 * 获取最大频率
	 * 
	 * @return
	 */

	public static String getMaxCpuFreq() {
		String result = "";
		// InputStream 可以快速读入大块数据
		InputStream is = null;
		java.lang.Process process = null;
		// Runs /system/bin/cat on the cpu0 cpuinfo_max_freq file and reads its output; any failure
		// gives "N/A", and finally closes the stream and destroys the process.
		try {
			// 先看cpu最高频率
			String[] order = {
					"/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			// 构建ProcessBuilder对象，用cat读取频率文件
			ProcessBuilder bulder = new ProcessBuilder(order);
			// 执行，返回一个进程对象
			process = bulder.start();
			// 通过process对象的getInputStream()方法获取运行
			is = process.getInputStream();
			byte[] buffer = new byte[24];// 每次读取24字节
			while (is.read(buffer) != -1) {
				// Each 24-byte read is decoded with the default charset and appended. The final
				// trim drops the newline and any zero bytes from an unfilled buffer, since trim
				// removes every character up to U+0020.
				result = result + new String(buffer);
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			result = "N/A";

		} catch (Throwable e) {
			result = "N/A";
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (process != null) {
				process.destroy();
			}
		}

		return result.trim();
	}

	/**
	 * 读取CPU信息，得到CPU核数
	 * 
	 * @return
	 */

	@SuppressWarnings("serial")
	public static int getCpuCoreCount() {
		// Private Class to display only CPU devices in the directory listing
		class CpuFilter implements FileFilter {
			/**
			 * Accepts only names that are exactly "cpu" plus one digit, because Pattern.matches
			 * must match the whole name; cpu0 to cpu7 count as eight cores, while cpufreq or
			 * cpuidle are skipped.
			 */
			@Override
			public boolean accept(File pathname) {

				// Check if filename is "cpu", followed by a single digit
				// number
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {

					return true;

				}
				return false;
			}
		}

		// If the directory cannot be listed, listFiles yields null, the length access throws, and
		// the catch reports a single core.
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());

			// The number of cores is the number FileFilter accepted
			return files.length;
		} catch (Throwable e) {
			if (LogUtil2.enabled) {
				e.printStackTrace();
			}
			return 1;
		}
	}

	/**
	 * 获取最小的频率
	 * 
	 * @return
	 */
	public static String getMinCpuFreq() {
		String result = "";
		InputStream is = null;
		java.lang.Process process = null;
		// Works like the maximum-frequency read, but cat prints cpuinfo_min_freq; "N/A" on
		// failure.
		try {
			// 再看cpu最低频率
			String[] order = {
					"/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq" };
			ProcessBuilder bulder = new ProcessBuilder(order);
			// 执行，返回一个进程对象
			process = bulder.start();
			// 通过process对象的getInputStream()方法获取运行
			is = process.getInputStream();
			byte[] buffer = new byte[24];// 每次读取24字节
			while (is.read(buffer) != -1) {
				result = result + new String(buffer);
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			result = "N/A";
		} catch (Throwable e) {
			e.printStackTrace();
			result = "N/A";
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (process != null) {
				process.destroy();
			}
		}
		return result.trim();
	}

	/**
	 * 获取判断是否为平板
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isLargeScreen(Context context) {
		try {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics disp = new DisplayMetrics();
			display.getMetrics(disp);
			// The diagonal in inches is the square root of the summed squares of each pixel count
			// divided by its dpi, and 6.0 or more counts as large. For example, 1080 by 1920 at
			// 440 dpi gives about 2.45 and 4.36 inches, a diagonal near 5.0, so the result is
			// false.
			if (Math.sqrt(Math.pow(disp.widthPixels / disp.xdpi, 2)
					+ Math.pow(disp.heightPixels / disp.ydpi, 2)) >= 6.0) {
				return true;
			} else {
				return false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取设备ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {

		String android_id = "";

		try {
			// Returns "" if the settings lookup throws.
			android_id = android.provider.Settings.Secure.getString(
					context.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		} catch (Throwable e) {
			LogUtil2.logError("BaseInfo", "BaseInfo getAndroid_id error");
			if (LogUtil2.enabled) {
				e.printStackTrace();
			}
		}

		return android_id;
	}

	/**
	 * 获取设备信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceConfig(Context context) {
		try {
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// The ConfigurationInfo text has its class name removed, and each of the touchscreen,
			// inputMethod, navigation, reqInputFeatures and reqGlEsVersion labels is replaced with
			// a comma, leaving mainly the values; "" on failure.
			return (mActivityManager.getDeviceConfigurationInfo())
					.toString().replace("ConfigurationInfo", "")
					.replace("touchscreen = ", ",")
					.replace("inputMethod = ", ",")
					.replace("navigation = ", ",")
					.replace("reqInputFeatures = ", ",")
					.replace("reqGlEsVersion = ", ",");
		} catch (Throwable e) {
			LogUtil2.logError("BaseInfo", "BaseInfo getDeviceConfigurationInfo error");
			if (LogUtil2.enabled) {
				e.printStackTrace();
			}
			return "";
		}
	}

	/**
	 * 获取CPU型号
	 * 
	 * @return
	 */
	public static String getCpuModel() {
		FileReader localFileReader = null;
		BufferedReader localBufferedReader = null;
		try {
			localFileReader = new FileReader("/proc/cpuinfo");
			localBufferedReader = new BufferedReader(localFileReader);
			// Takes the first line of /proc/cpuinfo and splits it into at most two parts at the
			// first colon followed by whitespace, so "Processor\t: ARMv7 rev 1" gives "ARMv7 rev
			// 1". A line without such a colon throws on index 1, and the method returns null.
			String[] arrayOfString = localBufferedReader.readLine().split(
					":\\s+", 2);
			for (int i = 0; i < arrayOfString.length; i++) {
			}
			return arrayOfString[1];
		} catch (FileNotFoundException localFileNotFoundException) {
			if (LogUtil2.enabled) {
				localFileNotFoundException.printStackTrace();
			}
		} catch (IOException localIOException) {
			if (LogUtil2.enabled) {
				localIOException.printStackTrace();
			}
		} catch (Throwable throwable) {
			if (LogUtil2.enabled) {
				throwable.printStackTrace();
			}
		} finally {
			if (localBufferedReader != null) {
				try {
					localBufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 获取当前系统内存信息
	 * 
	 * @param context
	 * @return 总内存大小 ^^ 可用内存大小 ^^ 系统语言
	 */

	public static String getMemoryInfo(Context context) {
		long availableSize = 0;
		long totalSize = 0;
		String lang = null;
		try {
			// Memory and language are filled only when CommonUtil.isSdkAtLeast(15) passes;
			// otherwise the result is "0^^0^^null".
			if (CommonUtil.isSdkAtLeast(15)) {
				android.app.ActivityManager activityManager = (android.app.ActivityManager) context
						.getSystemService(context.ACTIVITY_SERVICE);

				android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
				activityManager.getMemoryInfo(mi);
				availableSize = mi.availMem;
				totalSize = mi.totalMem;
				lang = Locale.getDefault().getLanguage();
			}
		} catch (Throwable e) {
			if (LogUtil2.enabled) {
				e.printStackTrace();
			}
		}
		// Total bytes, available bytes and the default locale's language code, joined by "^^".
		return (totalSize + "^^" + availableSize + "^^" + lang);
	}

	/**
	 * 获取音乐profile
	 * 
	 * @param context
	 * @return
	 */
	public static String getMusicAlbumInfo(Context context) {
		String result = "";
		// Needs WRITE_EXTERNAL_STORAGE per CommonUtil.hasPermission; otherwise returns "".
		if (!CommonUtil.hasPermission(context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return result;
		}

		String sortOrder = MediaStore.Audio.Media.ARTIST + ", "
				+ MediaStore.Audio.Media.ALBUM;

		Cursor mCursor = null;
		String[] projection = { MediaStore.Audio.Albums._ID,
				MediaStore.Audio.AlbumColumns.ARTIST,
				MediaStore.Audio.AlbumColumns.ALBUM,
				MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS

		};
		try {
			Uri contentUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;

			mCursor = context.getContentResolver().query(contentUri,
					projection, null, null, sortOrder);
			if (mCursor != null && mCursor.moveToFirst()) {

				int length = 0;
				do {
					int albumContent = mCursor
							.getColumnIndex(MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS);
					int songsAlbum = mCursor
							.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM);
					String song = mCursor.getString(songsAlbum);
					int songCount = mCursor.getInt(albumContent);
					// Takes at most the first ten albums, in artist-then-album order, as
					// "album:songCount" pairs; the eleventh row breaks the loop, and the trailing
					// comma is removed afterwards.
					if (length++ < 10) {
						result += song + ":" + songCount + ",";
					} else {
						break;
					}
				} while (mCursor.moveToNext());

				mCursor.close();
			}
			result = (result.length() > 0) ? result.substring(0,
					result.length() - 1) : result;
		} catch (Throwable e) {
			LogUtil2.logError("BaseDeviceInfo", "音乐hash数据获取失败");
			if (LogUtil2.enabled) {
				e.printStackTrace();
			}
			return "";
		} finally {
			// Also closes the cursor here, covering the path where the loop throws before the
			// close above.
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return result;
	}
}
