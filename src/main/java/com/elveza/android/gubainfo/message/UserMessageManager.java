package com.elveza.android.gubainfo.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.gubainfo.network.bean.UserMessage;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil2;

/**
 * 保存最近一次的用户消息提示(UserMessage)和关注吧最新帖子的id, 存于SharedPreferences
 */
public class UserMessageManager {

	private static final String SP_NAME = "guba_user_message";
	private static final String KEY_USER_MESSAGE = "user_message";
	private static final String KEY_LASTED_STOCK_POST_ID = "lasted_stock_post_id";

	private static final UserMessageManager instance = new UserMessageManager();

	private UserMessageManager() {
	}

	public static UserMessageManager getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return AppContextHolder.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public UserMessage loadData() {
		String json = prefs().getString(KEY_USER_MESSAGE, null);
		return json == null ? null : JsonUtil2.fromJson(json, UserMessage.class);
	}

	public void saveData(UserMessage userMessage) {
		prefs().edit().putString(KEY_USER_MESSAGE, JsonUtil2.toJson(userMessage)).apply();
	}

	public String getLastedstockpostid() {
		return prefs().getString(KEY_LASTED_STOCK_POST_ID, null);
	}

	public void setLastedstockpostid(String postId) {
		prefs().edit().putString(KEY_LASTED_STOCK_POST_ID, postId).apply();
	}

	public void clearData() {
		prefs().edit().clear().apply();
	}
}
