/*
 * Static helpers behind the security centre: grouping login history by day, caching per-uid data,
 * and ordering and counting trusted devices. A HistoryLoginInfoPo goes through
 * buildHistoryLoginInfo into a HistoryLoginInfoWrapper, which is saved and loaded through
 * CommonCache under "HISTORY_LOGIN_LOG" with a 5-minute expiry. Trusted device lists are cached
 * the same way, and moveCurrentDeviceToTop and countTrustDevices work on that list, finding the
 * current device by getDeviceId. Security status is cached without an expiry being set, and the
 * password change time lives in PrefsHelper under a uid-suffixed key.
 */
package com.elveza.android.account.manager;

import android.os.Build;
import android.text.TextUtils;

import com.elveza.account.AccountInfo2;
import com.elveza.android.account.bean.HistoryLoginInfoPo;
import com.elveza.android.account.bean.PwdChangeTimeInfoPo;
import com.elveza.android.account.bean.TrustDeviceInfoPo;
import com.elveza.android.account.presenter.ISecurityCenterView;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils2;
import com.elveza.android.util.PrefsHelper;
import com.elveza.passport.PassportDynConfigManager;
import com.elveza.library.cache.db.CommonCache;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SecurityCenterManager {

	/**
	 * Compared against each item's uniqueid in indexOfDevice and stored as the uniqueid in
	 * createCurrentDeviceItem, so both rely on this one source.
	 */
	public static String getDeviceId() {
		// 使用本地deviceUuid
		return DeviceUtils2.getDeviceUuid();
	}

	/**
	 * Groups items into a two-level map: the outer key is the login time parsed with DATE_FORMAT,
	 * the inner key the same text parsed with DATE_TIME_FORMAT. Two logins with the same
	 * DATE_FORMAT value but different DATE_TIME_FORMAT values land in one LoginInfo, newest first.
	 * Two items with an identical full timestamp keep only the later one in the list, and
	 * unparseable times are skipped. A null PO returns null, while a null item list gives a
	 * wrapper with an empty list.
	 */
	public static SecurityCenterManager.HistoryLoginInfoWrapper buildHistoryLoginInfo(HistoryLoginInfoPo historyLoginInfoPo) {
		if (historyLoginInfoPo == null) {
			return null;
		}

		// 按时间倒序排列
		Comparator<Long> keyComparator = new Comparator<Long>() {
			@Override
			public int compare(Long lhs, Long rhs) {
				if (rhs > lhs) {
					return 1;
				}
				if (rhs < lhs) {
					return -1;
				}
				return 0;
			}
		};

		List<HistoryLoginInfoPo.Item> dataTemp = historyLoginInfoPo.getLoginHistoryList();

		Map<Long, TreeMap<Long, HistoryLoginInfoPo.Item>> treeMap = new TreeMap<>(keyComparator);
		if (dataTemp != null) {
			for (HistoryLoginInfoPo.Item item : dataTemp) {
				String time = item.getLoginTime();
				try {
					Date date = DateUtils.DATE_FORMAT.parse(time);
					TreeMap<Long, HistoryLoginInfoPo.Item> subTreeMap = treeMap.get(date.getTime());
					if (subTreeMap == null) {
						subTreeMap = new TreeMap<>(keyComparator);
						treeMap.put(date.getTime(), subTreeMap);
					}
					long l = DateUtils.DATE_TIME_FORMAT.parse(time).getTime();
					subTreeMap.put(l, item);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		HistoryLoginInfoWrapper wrapper = new HistoryLoginInfoWrapper();
		wrapper.setUid(historyLoginInfoPo.getUid());
		List<HistoryLoginInfoWrapper.LoginInfo> data = new ArrayList<>();
		for (Map.Entry<Long, TreeMap<Long, HistoryLoginInfoPo.Item>> entry : treeMap.entrySet()) {
			Long key_time = entry.getKey();
			if (key_time == null) continue;
			TreeMap<Long, HistoryLoginInfoPo.Item> value = entry.getValue();
			if (value == null) continue;

			HistoryLoginInfoWrapper.LoginInfo data_item = new HistoryLoginInfoWrapper.LoginInfo();
			String time = DateUtils.DATE_FORMAT.format(new Date(key_time));
			data_item.setTime(time);
			// The inner map's values arrive in descending time order and are copied into a new
			// list for each group.
			data_item.setItems(new ArrayList<>(value.values()));
			data.add(data_item);
		}
		wrapper.setLoginInfoList(data);

		return wrapper;
	}

	public static void saveHistoryLoginInfo(final String uid, HistoryLoginInfoWrapper wrapper) {
		CommonCache.where("HISTORY_LOGIN_LOG")
				.withKey(uid)
				.expireAfter(1000 * 60 * 5) // 5分钟缓存
				.save(wrapper);
	}

	public static HistoryLoginInfoWrapper loadHistoryLoginInfo(final String uid) {
		return CommonCache.where("HISTORY_LOGIN_LOG")
				.withKey(uid)
				.load(HistoryLoginInfoWrapper.class);
	}

	public static void saveTrustDeviceList(final String uid, TrustDeviceInfoPo trustDeviceInfoPo) {
		CommonCache.where("TRUST_DEVICE_LIST")
				.withKey(uid)
				.expireAfter(1000 * 60 * 5) // 5分钟缓存
				.save(trustDeviceInfoPo);
	}

	public static TrustDeviceInfoPo loadTrustDeviceList(final String uid) {
		return CommonCache.where("TRUST_DEVICE_LIST")
				.withKey(uid)
				.load(TrustDeviceInfoPo.class);
	}

	/**
	 * A bound phone makes the current device count as trusted even if the server list lacks it, so
	 * a 2-item list without this device gives 3. A null PO or list gives 0.
	 */
	public static int countTrustDevices(TrustDeviceInfoPo trustDeviceInfoPo) {
		int count = 0;

		if (trustDeviceInfoPo != null) {
			List<TrustDeviceInfoPo.Item> dataList = trustDeviceInfoPo.getDevices();
			if (dataList != null) {
				if (AccountInfo2.user.bindPhoneState() && indexOfDevice(dataList, getDeviceId()) == -1) {
					count = dataList.size() + 1;
				} else {
					count = dataList.size();
				}
			}
		}

		return count;
	}

	/**
	 * Mutates the PO's own list: sorts it newest login first, then moves the current device to
	 * index 0. A null list is left alone, since the sort skips it and the lookup returns -1.
	 */
	public static void moveCurrentDeviceToTop(TrustDeviceInfoPo trustDeviceInfoPo) {
		if (trustDeviceInfoPo != null) {
			List<TrustDeviceInfoPo.Item> dataList = trustDeviceInfoPo.getDevices();
			String deviceId = getDeviceId();
			sortDevicesByLoginTime(dataList);
			int index = indexOfDevice(dataList, deviceId);
			// Index 0 is already on top and -1 means the device is absent, so only positive
			// indexes move.
			if (index > 0) { // 不在最上面时将当前device放到最上面。
				TrustDeviceInfoPo.Item item = dataList.remove(index);
				dataList.add(0, item);
			}
		}
	}

	/**
	 * Returns the first position whose uniqueid equals deviceId, or -1 for an empty id, a null
	 * list or no match.
	 */
	public static int indexOfDevice(List<TrustDeviceInfoPo.Item> trustItems, String deviceId) {
		if (!TextUtils.isEmpty(deviceId) && trustItems != null) {
			for (int i = 0; i < trustItems.size(); i++) {
				TrustDeviceInfoPo.Item trustDeviceInfo = trustItems.get(i);
				if (TextUtils.equals(trustDeviceInfo.getUniqueid(), deviceId)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Empty or unparseable login times count as 0 and sink to the end, and a larger time returns
	 * -1 so newer devices come first. Collections.sort is stable, so equal times keep their
	 * previous order.
	 */
	private static void sortDevicesByLoginTime(List<TrustDeviceInfoPo.Item> trustItems) {
		if (trustItems != null) {
			Collections.sort(trustItems, new Comparator<TrustDeviceInfoPo.Item>() {
				@Override
				public int compare(TrustDeviceInfoPo.Item lhs, TrustDeviceInfoPo.Item rhs) {
					long l = 0;
					if (!TextUtils.isEmpty(lhs.getLastLoginTime())) {
						try {
							l = DateUtils.DATE_TIME_FORMAT.parse(lhs.getLastLoginTime()).getTime();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					long r = 0;
					if (!TextUtils.isEmpty(rhs.getLastLoginTime())) {
						try {
							r = DateUtils.DATE_TIME_FORMAT.parse(rhs.getLastLoginTime()).getTime();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					long diff = l - r;
					if (diff > 0) {
						return -1;
					} else if (diff < 0) {
						return 1;
					} else {
						return 0;
					}
				}
			});
		}
	}

	/**
	 * Builds an entry for this device from local values: Build.MODEL for the alias and model
	 * names, the app version name, the app type, and "Android" joined to the OS release. Fields
	 * with no local value, and an empty last login time, are set to "——".
	 */
	public static TrustDeviceInfoPo.Item createCurrentDeviceItem() {
		String model = Build.MODEL;
		TrustDeviceInfoPo.Item currentDeviceItem = new TrustDeviceInfoPo.Item();
		currentDeviceItem.setUniqueid(getDeviceId());
		currentDeviceItem.setdAlias(model);
		currentDeviceItem.setdModel(model);
		currentDeviceItem.setdModelFullName(model);
		currentDeviceItem.setVersion(AppUtil2.getVersionName());
		currentDeviceItem.setProductType(PassportDynConfigManager.getAppType());
		currentDeviceItem.setDeviceType("Android" + Build.VERSION.RELEASE);
		currentDeviceItem.setInTime("——");
		currentDeviceItem.setLastActTime("——");
		currentDeviceItem.setLastLoginIp("——");
		currentDeviceItem.setLastLoginIPRegion("——");

		String lastLoginTime = AccountInfo2.user.getLastLoginTime();
		if (TextUtils.isEmpty(lastLoginTime)) {
			currentDeviceItem.setLastLoginTime("——");
		} else {
			currentDeviceItem.setLastLoginTime(lastLoginTime);
		}
		return currentDeviceItem;
	}

	/**
	 * Unlike the history and device caches, no expiry is set here.
	 */
	public static void saveSecurityStatus(final String uid, ISecurityCenterView.SecurityStatus securityStatus) {
		CommonCache.where("SECURITY_LEVEL_")
				.withKey(uid)
				.save(securityStatus);
	}

	public static ISecurityCenterView.SecurityStatus loadSecurityStatus(final String uid) {
		return CommonCache.where("SECURITY_LEVEL_")
				.withKey(uid)
				.load(ISecurityCenterView.SecurityStatus.class);
	}

	/**
	 * A null PO is ignored, leaving any earlier stored time in place.
	 */
	public static void savePwdChangeTime(final String uid, final PwdChangeTimeInfoPo pwdChangeTimeInfoPo) {
		if (pwdChangeTimeInfoPo != null) {
			PrefsHelper.putString("PWD_CHANGE_TIME_" + uid, pwdChangeTimeInfoPo.getTime());
		}
	}

	/**
	 * A missing or empty stored value returns null rather than a PO with an empty time.
	 */
	public static PwdChangeTimeInfoPo loadPwdChangeTime(final String uid) {
		String key = "PWD_CHANGE_TIME_" + uid;
		PwdChangeTimeInfoPo pwdChangeTimeInfoPo = null;
		String time = PrefsHelper.getString(key, null);
		if (!TextUtils.isEmpty(time)) {
			pwdChangeTimeInfoPo = new PwdChangeTimeInfoPo();
			pwdChangeTimeInfoPo.setTime(time);
		}
		return pwdChangeTimeInfoPo;
	}

	/**
	 * Serializable so CommonCache can store and load it; the setters are package-private, so only
	 * code in this package fills it.
	 */
	public static class HistoryLoginInfoWrapper implements Serializable {
		private String uid;
		private List<LoginInfo> mLoginInfoList;

		public String getUid() {
			return uid;
		}

		void setUid(String uid) {
			this.uid = uid;
		}

		public List<LoginInfo> getLoginInfoList() {
			return mLoginInfoList;
		}

		void setLoginInfoList(List<LoginInfo> loginInfoList) {
			mLoginInfoList = loginInfoList;
		}

		/**
		 * One group of the history: time is the group key formatted with DATE_FORMAT, and items
		 * are that group's logins, newest first.
		 */
		public static class LoginInfo implements Serializable {
			private String time;
			private List<HistoryLoginInfoPo.Item> items;

			public String getTime() {
				return time;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public List<HistoryLoginInfoPo.Item> getItems() {
				return items;
			}

			public void setItems(List<HistoryLoginInfoPo.Item> items) {
				this.items = items;
			}
		}
	}
}
