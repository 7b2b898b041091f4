/*
 * Converts a MultiReplyUser to a User by writing it to JSON and reading it back with JsonUtil2, so
 * only fields whose JSON names match in both classes carry over; null input gives null.
 */
package com.elveza.android.gubainfo.network.util;

import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.util.JsonUtil2;
import com.elveza.service.guba.bean.MultiReplyUser;

public final class MultiReplyUserUtils {
	/**
	 * 经JSON把MultiReplyUser对象转换成User格式
	 */
	public static User translateToUser(MultiReplyUser multiReplyUser) {
		if(multiReplyUser == null){
			return null;
		}
		String json = JsonUtil2.toJson(multiReplyUser);
		return JsonUtil2.fromJson(json, User.class);
	}
}
