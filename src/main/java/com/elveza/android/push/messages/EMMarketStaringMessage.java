/*
 * Handles a market-watch message whose real payload is Base64-encoded JSON. parse splits the
 * content on "@#", decodes the third field, reads it with Gson into Protocol and copies its
 * fields. The title, tag and detail getters prefer Protocol values and fall back to the base
 * defaults. parseOk also requires a Protocol whose type is "1", "2" or "3", and resolve builds and
 * validates a message in one step without checking expiry.
 */
package com.elveza.android.push.messages;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.model.Payload;
import com.elveza.android.util.JsonUtil2;
import com.elveza.config.PushConfig;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 小马盯盘
 *
 */

public class EMMarketStaringMessage extends EmPushMessage {
	/*
	 支持的消息类型
	 */
	private static final List<String> supportTypes = Arrays.asList("1", "2", "3");

	// 解析后的protocol
	Protocol protocol;
	/*
	 * 通知栏展示内容
	 */
	String contentOfNotify;
	/*
	 * 消息 id
	 */
	String id;
	/**
	 * Set at the end of the first parse call, even when that call fails.
	 */
	boolean isParsed;

	/*
	点击事件
	 */
	String logEvent;
	
	String jumpUrl;

	@Override
	public boolean appTopNotifyEnabled() {
		return PushConfig.dingpanUseAppTopNotify.get();
	}

	@Override
	public String showType() {
		return "3";
	}

	@Override
	public String divide() {
		return "@#";
	}

	@Override
	public IPushMessage parse(String msg) {
		// After the first call, parse returns this unchanged, even if a different string is
		// passed.
		if (isParsed) return this;

		try {
			String[] msgs = msg.split(divide());
			
			// With fewer than three fields protocol stays null while isOk stays true, and parseOk
			// then fails on the null protocol.
			if (msgs.length >= 3) {
				// Invalid Base64 throws here and is caught, which clears isOk; the decoded bytes
				// become text in the platform default charset.
				String protocolText = new String(Base64.decode(msgs[2], Base64.DEFAULT));
				protocol = JsonUtil2.fromJson(protocolText, Protocol.class);
				if (protocol != null) {
					// 实际展示消息，只和应用内展示有关系
					this.msg = protocol.contentOfApp;
					// 通知栏展示内容
					this.contentOfNotify = protocol.contentOfNotify;
					// 点击事件
					this.logEvent = protocol.logEvent;
					// 消息ID
					this.id = protocol.id;
					// 点击时跳转的页面
					this.jumpUrl = protocol.jumpUrl;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.isOk = false;
		}

		isParsed = true;

		return this;
	}

	@Override
	public String getPushTitle(Context context) {

		if (protocol != null && !TextUtils.isEmpty(protocol.title)) {
			return protocol.title;
		}

		return super.getPushTitle(context);
	}

	@Override
	public String getNotificationTitle(Context context) {
		if (protocol != null && !TextUtils.isEmpty(protocol.title)) {
			return protocol.title;
		}
		return super.getNotificationTitle(context);
	}

	@Override
	public String getShowTag() {
		// The tag is checked only for null, so an empty tag is returned as is, while an empty
		// title falls back to the base title.
		if (protocol != null && protocol.tag != null)
			return protocol.tag;
		return super.getShowTag();
	}

	@Override
	public String getShowDetail(boolean isNotify) {
		// The notification shows contentOfNotify, and in-app display shows msg, which parse set
		// from contentOfApp.
		return isNotify ? contentOfNotify : msg;
	}

	@Override
	public boolean parseOk() {
		// A message whose JSON parsed but whose type is "4" or null still fails here.
		return super.parseOk() && protocol != null && protocol.type != null && supportTypes.contains(protocol.type);
	}

	public String getJumpUrl(){
		return this.jumpUrl;
	}
	
	@Override
	public HashMap<String, Object> logEvent(Context context, @NonNull Payload payload) {
		final HashMap<String, Object> params = super.logEvent(context, payload);
		// With no log event, no infoCode is added and nothing is tracked; only the base params are
		// returned.
		if (!TextUtils.isEmpty(logEvent)) {
			putIfNonEmpty(params, "infoCode", id);
			Tracking.trackViewSimple(
					null,
					this.getEvent(payload.getType(), logEvent),
					params, "click", false);
		}
		return params;
	}

	/**
	 * Maps one-letter JSON keys to named fields through SerializedName, so renaming a field does
	 * not change the wire format.
	 */
	private static class Protocol implements Serializable {
		private static final long serialVersionUID = 2306804747876401429L;

		/**
		 * 类型
		 */
		@SerializedName("h")
		String type;
		/**
		 * 消息 id
		 */
		@SerializedName("e")
		String id;
		/**
		 * 点击事件
		 */
		@SerializedName("c")
		String logEvent;
		/**
		 * 消息列表标签
		 */
		@SerializedName("f")
		String tag;
		/**
		 * 应用内展示消息（定制消息）
		 */
		@SerializedName("g")
		String contentOfApp;
		/**
		 * 通知栏展示消息
		 */
		@SerializedName("j")
		String contentOfNotify;
		/**
		 * 标题
		 */
		@SerializedName("a")
		String title;
		/**
		 * 跳转页面
		 */
		@SerializedName("i")
		String jumpUrl;

	}

	/*
		解析消息
		* 不验证是否过期
	 */
	public static EMMarketStaringMessage resolve(String msg) {
		try {
			// The cast holds because parse returns this.
			EMMarketStaringMessage message = (EMMarketStaringMessage) new EMMarketStaringMessage().parse(msg);

			return message != null && message.parseOk() ? message : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
