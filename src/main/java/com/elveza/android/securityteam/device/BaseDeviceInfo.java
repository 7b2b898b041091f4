/*
 * Gathers device facts as plain strings or a map: data-partition storage sizes, the app package
 * name, local interface addresses and masks, the baseband version, installed package names and the
 * packages of running tasks. The methods are static, share no state and may be called in any
 * order. Most wrap their work in a catch of Throwable, print stack traces only when
 * LogUtil2.enabled is set, and fall back to null, "" or an empty map. Methods that need a
 * permission check it first through CommonUtil.hasPermission and return the empty result without
 * it.
 */
package com.elveza.android.securityteam.device;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.elveza.android.securityteam.util.CommonUtil;
import com.elveza.android.securityteam.util.LogUtil2;

public class BaseDeviceInfo {
	/**
	 * 读取文件的第一行
	 * 
	 * @param filePath
	 * @return 第一行内容，无法读取时返回空串
	 */
	private static String readFirstLine(String filePath) {
		// Returns the trimmed first line of the file, or "" when the path is not a readable
		// regular file, the first line is empty, or reading fails; the reader is closed in
		// finally.
		StringBuffer strBuffer = new StringBuffer();
		BufferedReader bufferedReader = null;
		try {
			File file = new File(filePath);
			if (!(file.exists() && file.isFile() && file.canRead())) {
				return "";
			}

			bufferedReader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "utf-8"));
			String line = bufferedReader.readLine();

			if ((line != null) && !line.equals("")) {
				strBuffer.append(line);
			}
		} catch (Exception e) {
			if (LogUtil2.enabled) {
				e.printStackTrace();
			}
			return "";
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return strBuffer.toString().trim();
	}

	/**
	 * 获取内部存储的总大小和可用大小（字节）
	 * 
	 * @return 总大小,可用大小
	 */
	public static String getStorageInfo() {
		try {
			// Block size times block count gives the total, and block size times available blocks
			// gives the free space, both in bytes and in long, e.g. 4096 × 2,000,000 = 8192000000,
			// returned as "total,available"; null on any failure.
			StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long availableBlocks = stat.getAvailableBlocks();
			return (totalBlocks * blockSize) + "," + (availableBlocks * blockSize);
		} catch (Throwable e) {
			LogUtil2.logError("BaseDeviceInfo", "内部存储信息获取异常");
			if (LogUtil2.enabled) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * 获取app包的信息
	 * 
	 * @return
	 */
	public static String getAppPackageName(Context context) {
		try {
			return context.getPackageName();
		} catch (Throwable e) {
			LogUtil2.logError("BaseDeviceInfo", "app包的信息获取失败");
			if (LogUtil2.enabled) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * 获取某个接口下，某个ip地址对应的子网掩码
	 * 
	 * @param intf
	 * @return
	 */
	private static String getInterfaceMasks(NetworkInterface intf) {
		// Addresses passing CommonUtil.isValidAddress have their prefix length converted by
		// CommonUtil.prefixLengthToString and joined with commas; the trailing comma is cut at the
		// end, and a failure midway keeps the masks gathered so far.
		String masks = "";
		try {
			for (InterfaceAddress interfaceAddress : intf
					.getInterfaceAddresses()) {

				InetAddress curr = interfaceAddress.getAddress();
				String sAddr = curr.getHostAddress();

				if (CommonUtil.isValidAddress(sAddr)) {
					String mask = CommonUtil
							.prefixLengthToString(interfaceAddress
									.getNetworkPrefixLength());
					masks += mask + ",";
				}
			}
		} catch (Throwable e) {
			if (LogUtil2.enabled) {
				e.printStackTrace();
			}
		}

		return (!CommonUtil.isEmpty(masks)) ? masks.substring(0,
				masks.length() - 1) : "";
	}

	/**
	 * 获取本地网络接口的地址信息
	 * 
	 * @param context请求上下文
	 * @return
	 */
	public static Map getLocalAddresses(Context context, String... interfaces) {
		// Without the INTERNET permission the map comes back empty.
		Map reply = new HashMap();
		if (!CommonUtil.hasPermission(context, Manifest.permission.INTERNET)) {
			return reply;
		}
		List<String> l = new ArrayList<String>();
		List<NetworkInterface> interfacesList = null;
		try {

			interfacesList = Collections.list(NetworkInterface
					.getNetworkInterfaces());

			for (NetworkInterface intf : interfacesList) {

				final String interfaceName = intf.getName();
				// Every visited name is recorded, including ones the filter below skips, so the
				// "all" entry lists the names seen up to the point the loop stops.
				l.add(interfaceName);

				if (!CommonUtil.matchesAny(interfaceName, interfaces)) {
					continue;
				}

				// Only ppp0 and tun0 also get a mask entry, keyed as the name plus "_mask".
				if (interfaceName.equals("ppp0")) {
					reply.put("ppp0_mask", getInterfaceMasks(intf));
				}

				if (interfaceName.equals("tun0")) {
					reply.put("tun0_mask", getInterfaceMasks(intf));
				}

				String ips = "";
				for (InetAddress inetAddr : Collections.list(intf
						.getInetAddresses())) {
					String sAddr = inetAddr.getHostAddress();
					// Loopback addresses and those failing CommonUtil.isValidAddress are left out;
					// the rest are comma-joined and stored under the interface name, or "" if none
					// remain.
					if (!inetAddr.isLoopbackAddress()
							&& CommonUtil.isValidAddress(sAddr)) {
						ips += sAddr + ",";
					}

				}
				ips = CommonUtil.isEmpty(ips) ? "" : ips.substring(0,
						ips.length() - 1);
				reply.put(interfaceName, ips);

				// Stops at the first interface that matches the filter, so one call reports only
				// one interface's addresses.
				break;
			}

			// When the first filter argument is "all", the brackets from List.toString are
			// stripped, e.g. [wlan0, lo] becomes "wlan0, lo".
			if ("all".equals(interfaces[0])) {
				String all_interfaces = l.toString();

				reply.put("all", all_interfaces.substring(1,
						all_interfaces.length() - 1));
			}

		} catch (Throwable e) {
			LogUtil2.logError("BaseDeviceInfo", "本地地址数据获取异常");
			if (LogUtil2.enabled) {
				e.printStackTrace();
			}
		}
		return reply;
	}

	/**
	 * 获取基带版本信息
	 * 
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static String getBasebandVersion() {
		// Telephony info
		String basebandVersion = null;

		try {
			// SystemProperties.get(key, default) is reached by reflection, so "no message" comes
			// back when gsm.version.baseband is unset, and any reflective failure returns null.
			Class cl = Class.forName("android.os.SystemProperties");
			Object invoker = cl.newInstance();
			Method m = cl.getMethod("get", new Class[] { String.class,
					String.class });
			Object result = m.invoke(invoker, new Object[] {
					"gsm.version.baseband", "no message" });
			basebandVersion = String.valueOf(result);

		} catch (Throwable e) {
			LogUtil2.logError("BaseDeviceInfo", "获取基带版本信息失败");

			if (LogUtil2.enabled) {
				e.printStackTrace();
			}
			return null;
		}

		return basebandVersion;
	}

	/**
	 * 获取设备安装包信息
	 * 
	 * @param context请求上下文
	 * @return
	 */
	public static String getInstalledPackages(Context context) {
		String packagesHash = "";

		final PackageManager packageManager = context.getPackageManager();

		StringBuilder builder = new StringBuilder();
		try {
			// Flags 0 requests plain PackageInfo entries. Names are comma-joined in the order the
			// package manager returns them. A non-empty list is passed with Build.BRAND to
			// CommonUtil.maskBrand; an empty list or a failure yields "".
			final java.util.List<PackageInfo> installedPackages = packageManager
					.getInstalledPackages(0);

			for (PackageInfo packageInfo : installedPackages) {
				if (builder.length() > 0) {
					builder.append(",");
				}

				builder.append(packageInfo.applicationInfo.packageName);
			}

			packagesHash = (builder.toString().length() > 0) ? CommonUtil
					.maskBrand(builder.toString(), Build.BRAND) : "";
		} catch (Throwable e) {
			LogUtil2.logError("BaseDeviceInfo", "安装包信息获取异常");
			if (LogUtil2.enabled) {
				e.printStackTrace();
			}
			packagesHash = "";
		}
		return packagesHash;
	}

	/**
	 * 获取系统运行包设备信息
	 * 
	 * @param context请求上下文
	 * @return
	 */
	public static String getRunningTaskPackages(Context context) {
		String runingProcessHash = "";
		// Without GET_TASKS the result is "" at once.
		if (!CommonUtil.hasPermission(context, Manifest.permission.GET_TASKS)) {
			return runingProcessHash;
		}
		StringBuilder builder = new StringBuilder();

		try {

			final ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			// Integer.MAX_VALUE asks for every running task. Each task adds the package of its
			// base activity, comma-joined with duplicates kept; any failure yields "".
			final java.util.List<RunningTaskInfo> rsi = activityManager
					.getRunningTasks(Integer.MAX_VALUE);

			for (RunningTaskInfo taskInfo : rsi) {
				String pkg = taskInfo.baseActivity.getPackageName();

				if (builder.length() > 0)
					builder.append(",");

				builder.append(pkg);
			}
			runingProcessHash = builder.toString();

		} catch (Throwable e) {
			LogUtil2.logError("BaseDeviceInfo", "运行包数据获取出现异常");
			if (LogUtil2.enabled) {
				e.printStackTrace();
			}
			runingProcessHash = "";
		}
		return runingProcessHash;
	}

}
