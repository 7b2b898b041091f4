/*
 * Handles a combination push message. parse splits the content on "##", skips the first field and
 * reads the type, cid, uid, name, content and time; the content also becomes the base msg.
 * isSwitchOn picks a preference key by combination type, and logEvent tracks a click with the cid
 * as infoCode.
 */
package com.elveza.android.push.messages;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.util.PushHelper;
import com.elveza.android.push.model.Payload;

import java.util.HashMap;

/**
 * 组合消息
 * 
 */
public class CombinationMessage extends EmPushMessage {

	/**
	 * 虚拟组合-1
	 */
	private static final int TYPE_VIRTUAL = 1;

	/**
	 * 大赛组合-2
	 */
	private static final int TYPE_DASAI = 2;

	/**
	 * 实盘组合-3
	 */
	private static final int TYPE_SHIPAN = 3;

	private int cType;
	private String cid;
	private String cUid;
	private String cName;
	private String content;

	@Override
	public boolean isSwitchOn(Context context) {
		String uName = null;
		// Virtual (1) reads "push_combination_on" and real (3) reads "push_rpf_combination_on";
		// contest type 2 or any other value leaves the key null, and PushHelper.isFlagSet decides
		// what null yields.
		if (cType == TYPE_VIRTUAL) {
			uName = "push_combination_on";
		} else if (cType == TYPE_SHIPAN) {
			uName = "push_rpf_combination_on";
		}

		return PushHelper.isFlagSet(uName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elveza.android.push.messages.EmPushMessage#showType()
	 */
	@Override
	public String showType() {
		return "1";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elveza.android.push.messages.EmPushMessage#divide()
	 */
	@Override
	public String divide() {
		return "##";
	}

	//消息正文：（未使用）##组合类型（1虚拟 2大赛 3实盘）##cid##uid##组合名称##内容##日期时间
	@Override
	public IPushMessage parse(String msg) {
		try {
			String[] msgs = msg.split(divide());
			// Starting at 1 skips field 0, and i++ keeps the order; "x##1##c##u##n##b##t" gives
			// cType 1, cid "c", cUid "u", cName "n", content "b" and dataTime "t".
			int i = 1;
			cType = Integer.parseInt(msgs[i++]);
			cid = msgs[i++];
			cUid = msgs[i++];
			cName = msgs[i++];
			content = msgs[i++];
			dataTime = msgs[i++];
			// Copying the content into msg lets the base getShowDetail return it.
			this.msg = content;
		} catch (Exception e) { // 含parseInt
			e.printStackTrace();
			this.isOk = false;
		}

		return this;
	}

	public boolean isVirtualCmb() {
		return cType == TYPE_VIRTUAL;
	}

	public int getcType() {
		return cType;
	}

	public void setcType(int cType) {
		this.cType = cType;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getcUid() {
		return cUid;
	}

	public void setcUid(String cUid) {
		this.cUid = cUid;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public HashMap<String, Object> logEvent(Context context, @NonNull Payload payload) {
		final HashMap<String, Object> params = super.logEvent(context, payload);
		putIfNonEmpty(params, "infoCode", getCid());
		Tracking.trackViewSimple(
				null,
				this.getEvent(payload.getType(), ""),
				params, "click", false);
		return params;
	}
}
