/*
 * Keeps the raw item configuration JSON, a version and an item type string, each backed by the
 * sp_lastmyconfig preferences. Values follow a set-then-save pattern: setters change only memory,
 * and the matching save method commits the value. getConfig prefers the stored value. getVersion
 * and getItemType always return the stored value and overwrite anything set but not yet saved.
 */
package com.elveza.android.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.berlin.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyConfigManager {

	public static MyConfigManager instance;
	private String config = "";
	private String version = "";
	private String itemType = "0";
	private SharedPreferences prefs = null;
	private final String prefsName = "sp_lastmyconfig"; // sharepreference

	public static MyConfigManager getInstance() {
		if (instance == null) {
			// Locks on HomePageManager.class, the same monitor HomePageManager.getInstance uses.
			synchronized (HomePageManager.class) {
				if (instance == null)
					instance = new MyConfigManager();
			}
		}
		return instance;
	}

	private String readAssetFile(String fileName) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();// 字节数组输出流
		int len = 0;
		byte[] bts = new byte[1024];
		try {
			InputStream is;
			is = MyApp.getInstance().getAssets().open(fileName);
			while ((len = is.read(bts)) != -1) {
				buf.write(bts, 0, len);
			}
			buf.close();
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return buf.toString();
	}

	MyConfigManager() {
		prefs = MyApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		config = prefs.getString("sp_lastconfig", "");
		// Falls back to the myconfig_json.txt asset when nothing is stored, so getConfig returns
		// that default until a downloaded config is saved.
		if (TextUtils.isEmpty(config)) {
			config = readAssetFile("myconfig_json.txt");
		}
	}

	public String getConfig() {
		prefs = MyApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// An empty stored value keeps the in-memory config, such as the asset default or a config
		// set but not yet saved.
		if (!prefs.getString("sp_lastconfig", "").equals("")) {
			config = prefs.getString("sp_lastconfig", "");
		}
		return config;
	}

	/*** 设置config **/
	public void setConfig(String config) {
		this.config = config;
	}

	/*** 存储config **/
	public void saveConfig() {
		prefs = MyApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		prefs.edit().putString("sp_lastconfig", config).commit();
	}

	/*** 取得版本 **/
	public String getVersion() {
		prefs = MyApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		version = prefs.getString("sp_version", "");
		return version;
	}

	/*** 设置版本 **/
	public void setVersion(String version) {
		this.version = version;
	}

	/*** 存储版本 **/
	public void saveVersion() {
		prefs = MyApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		prefs.edit().putString("sp_version", version).commit();
	}

	/*** 取得itemtype **/
	public String getItemType() {
		prefs = MyApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to "0" when no item type was saved.
		itemType = prefs.getString("sp_item_type", "0");
		return itemType;
	}

	/*** 设置itemType **/
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	/*** 存储itemType **/
	public void saveItemType() {
		prefs = MyApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		prefs.edit().putString("sp_item_type", itemType).commit();
	}
}
