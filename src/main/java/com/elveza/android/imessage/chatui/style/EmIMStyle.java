package com.elveza.android.imessage.chatui.style;

/**
 * 私信页面抬头样式. 颜色值为资源id, -1表示未设置(使用布局默认值)
 */
public class EmIMStyle {

	private int titleBarTextColor = -1;

	private int titleBarBgColor = -1;

	public int getTitleBarTextColor() {
		return titleBarTextColor;
	}

	public EmIMStyle setTitleBarTextColor(int titleBarTextColor) {
		this.titleBarTextColor = titleBarTextColor;
		return this;
	}

	public int getTitleBarBgColor() {
		return titleBarBgColor;
	}

	public EmIMStyle setTitleBarBgColor(int titleBarBgColor) {
		this.titleBarBgColor = titleBarBgColor;
		return this;
	}
}
