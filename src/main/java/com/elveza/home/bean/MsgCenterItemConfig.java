/*
 * Holds one message-center entry's settings as plain strings; the four flag fields tiptype,
 * isFiexed, loginPassport and loginAccount are exposed as booleans that are true only for the
 * exact value "1".
 */
package com.elveza.home.bean;

import java.io.Serializable;

//消息中心item对应字段json解析
public class MsgCenterItemConfig implements Serializable {

	private String code;
	private String name;
	private String content;
	private String imageLink;
	private String jumpLink;
	private String moduleCode;
	private String tiptype;
	private String isFiexed;
	private String loginPassport;
	private String loginAccount;
	private String burriedPoint;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getImageLink() {
		return imageLink;
	}

	public String getJumpLink() {
		return jumpLink;
	}

	public String getModuleCode() {
		return moduleCode;
	}

	public String getBurriedPoint() {
		return burriedPoint;
	}

	/**
	 * null or any other text, such as "0" or "true", reads as false, so a missing value means no
	 * count tip and no login requirement.
	 */
	public boolean useCountTip() {
		return "1".equals(tiptype);
	}

	public boolean isFixed() {
		return "1".equals(isFiexed);
	}

	public boolean needPassportLogin() {
		return "1".equals(loginPassport);
	}

	public boolean needTradeLogin() {
		return "1".equals(loginAccount);
	}

	public void setLoginPassport(String loginPassport) {
		this.loginPassport = loginPassport;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public void setBurriedPoint(String burriedPoint) {
		this.burriedPoint = burriedPoint;
	}

}
