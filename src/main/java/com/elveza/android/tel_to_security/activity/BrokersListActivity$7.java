package com.elveza.android.tel_to_security.activity;

import com.elveza.android.berlin.ActivityLauncher;
import com.net.download.HttpDownloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads the broker list and the branch list off the main thread, keeps them on the screen and in
 * ActivityLauncher, and tells the screen's handler: 0 when both came, 1 (the alert) otherwise.
 * Both lists are JSON arrays of objects whose values are kept as strings (brokers: id, name,
 * version; branches: id, name, brokerid, accounttype, area, node, tel). Where they are fetched from
 * is a setting: the system property "broker.list.url" (a folder holding BrokerList.json and
 * BranchList.json), this machine by default.
 */
class BrokersListActivity$7 extends Thread {
	static final String KEY_LIST_URL = "broker.list.url";
	static final String DEFAULT_LIST_URL = "http://localhost/sj/android/";

	final BrokersListActivity activity;

	BrokersListActivity$7(BrokersListActivity paramBrokersListActivity) {
		activity = paramBrokersListActivity;
	}

	@Override
	public void run() {
		activity.ready = false;
		activity.loading = true;
		try {
			String base = System.getProperty(KEY_LIST_URL, DEFAULT_LIST_URL);
			List<Map<String, String>> brokers = parse(HttpDownloader.download(base + "BrokerList.json"));
			List<Map<String, String>> branches = parse(HttpDownloader.download(base + "BranchList.json"));
			if (brokers != null && branches != null) {
				activity.brokerList = brokers;
				activity.branchList = branches;
				ActivityLauncher.brokerList = brokers;
				ActivityLauncher.branchList = branches;
				activity.handler.sendEmptyMessage(0);
			} else {
				activity.handler.sendEmptyMessage(1);
			}
		} finally {
			activity.ready = true;
		}
	}

	/** null when the text is missing or not such an array. */
	static List<Map<String, String>> parse(String text) {
		if (text == null) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(text);
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				for (Iterator<String> keys = item.keys(); keys.hasNext();) {
					String key = keys.next();
					map.put(key, item.optString(key));
				}
				list.add(map);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
}
