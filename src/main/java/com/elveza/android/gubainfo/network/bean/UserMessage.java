package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 用户消息提示: 关注的吧与关注的人是否有新帖, 新热帖, 新回复(决定标签上的小圆点)
 */
public class UserMessage implements Serializable {

	private boolean follow_guba_has_newpost;
	private boolean follow_guba_has_newhotpost;
	private boolean follow_user_has_newpost;
	private boolean follow_user_has_newreply;

	public boolean isFollow_guba_has_newpost() {
		return follow_guba_has_newpost;
	}

	public void setFollow_guba_has_newpost(boolean follow_guba_has_newpost) {
		this.follow_guba_has_newpost = follow_guba_has_newpost;
	}

	public boolean isFollow_guba_has_newhotpost() {
		return follow_guba_has_newhotpost;
	}

	public void setFollow_guba_has_newhotpost(boolean follow_guba_has_newhotpost) {
		this.follow_guba_has_newhotpost = follow_guba_has_newhotpost;
	}

	public boolean isFollow_user_has_newpost() {
		return follow_user_has_newpost;
	}

	public void setFollow_user_has_newpost(boolean follow_user_has_newpost) {
		this.follow_user_has_newpost = follow_user_has_newpost;
	}

	public boolean isFollow_user_has_newreply() {
		return follow_user_has_newreply;
	}

	public void setFollow_user_has_newreply(boolean follow_user_has_newreply) {
		this.follow_user_has_newreply = follow_user_has_newreply;
	}
}
