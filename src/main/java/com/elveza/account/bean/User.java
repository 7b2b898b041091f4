/*
 * Holds one account's profile as a serializable bean: identity and tokens, third-party and phone
 * bindings, verification and influence data, ban state and location. Values go in through setters
 * and come out through getters, with no checks in between. Some getters turn null into an empty
 * string while the rest pass null through, so callers must know which kind they read. A few
 * methods derive booleans or numbers from string flags, and isNonRealNameUser combines its stored
 * flag with the phone and securities bindings.
 */
package com.elveza.account.bean;

import com.elveza.android.util.StringUtil;

import java.io.Serializable;

public class User implements Serializable {
	private String UID; // 用户唯一ID
	private String UName; // 获取用户名称
	private String CID; // 客户ID


	private String banned; // 是否被封号 1-封号，非1-正常
	private String bannedMsg; // 封号提示消息
	
	/**
	 * Comma-separated string of three keys in a static field, so it is shared by every instance
	 * and is not part of the serialized state.
	 */
	public static String POWER_MODULE_KEY = "StockOperationLifeline,MainMonitor,RNGDD";
	
	private String C1;
	private String C2;
	public static final byte USER_PERMISSION_STATUS = 0x03;

	private boolean hasTaoBao; //是否绑定淘宝
	private boolean hasJinRiTouTiao; //是否绑定今日头条
    private boolean hasZaker; //是否绑定Zaker
	private boolean hasFund; //是否绑定基金
	private boolean hasSecurities; //是否绑定券商


	private String uToken; //用户身份令牌
	private String cToken; //用户登录标识

	private String mUsrName = ""; // 用户名
	private String isBindPhone;//是否绑定手机，"1"代表已绑定
	private String isBindQQ;//是否绑定QQ
	private String isBindSinaMicroBlog;//是否绑定新浪微博
	private String isBindWX;//是否绑定微信

	private String uMobPhone;//用户手机号码
	private long registerTime;//注册账号时间

	private String locationNo;
	public String getLocationNo() {
		return locationNo;
	}

	public void setLocationNo(String locationNo) {
		this.locationNo = locationNo;
	}

	private int bizAvailFlag1;
	private int bizAvailFlag2;

	public int getBizAvailFlag1() {
		return bizAvailFlag1;
	}

	public void setBizAvailFlag1(int bizAvailFlag1) {
		this.bizAvailFlag1 = bizAvailFlag1;
	}

	public int getBizAvailFlag2() {
		return bizAvailFlag2;
	}

	public void setBizAvailFlag2(int bizAvailFlag2) {
		this.bizAvailFlag2 = bizAvailFlag2;
	}

	public int getSecBindStatus() {
		return secBindStatus;
	}

	public void setSecBindStatus(int secBindStatus) {
		this.secBindStatus = secBindStatus;
	}

	private int secBindStatus;
	private String mNickName = ""; // 昵称
	private String mUsrPswd = ""; // 用户密码
	/**
	 * Public, so code can change it directly without going through setPermissionStatus; it starts
	 * at 0x00, not the 0x03 held in USER_PERMISSION_STATUS.
	 */
	public byte mPermissionStatus = 0x00;

	private String authMap = "";
	private String mPI = "";

	private String intro; // 简介
	private int introduceLineCount;// 简介行数
	

	
	private String vType; //认证类型
	private String vTypeStatus; //认证类型详细状态
	private boolean vFlag; //是否认证
	private String vTitle; //认证头衔
	private String influVal; //影响力值
	private String influStar; //影响力星级
	private String loginType; //登录方式

	private boolean isNewUser;//是否为新用户

	private boolean isNonRealNameUser; //未绑定手机，未开通证券账户的用户人群
	private boolean isGubaSuspiciousUser;//是否为股吧可疑用户

	public String getUpdateInfoApiContext() {
		return updateInfoApiContext;
	}

	public void setUpdateInfoApiContext(String updateInfoApiContext) {
		this.updateInfoApiContext = updateInfoApiContext;
	}

	private String lastLoginTime;

	/**
	 * Returns "" for null, so callers can concatenate or compare without a null check.
	 */
	public String getLastLoginTime() {
		return lastLoginTime==null?"":lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	private String updateInfoApiContext;
	/**
	 * The field starts as "" but setAuthMap can store null, which this getter maps back to "".
	 */
	public String getAuthMap() {
		return authMap == null ? "" : authMap;
	}

	public void setAuthMap(String authMap) {
		this.authMap = authMap;
	}

	/**
	 * Nothing in this class derives the count from intro, so it stays 0 until
	 * setIntrudeceLineCount is called.
	 */
	public int getIntrudeceLineCount() {
		return introduceLineCount;
	}

	public void setIntrudeceLineCount(int count) {
		this.introduceLineCount = count;
	}

	private String sso;

	public String getSSO() {
		return this.sso;
	}

	public void setSSO(String sso) {
		this.sso = sso;
	}



	private String uProvince;//用户所在省份
	private String uCity;//用户所在城市
	private String uGender;//用户性别

	public String getUProvince() {
		return uProvince;
	}

	public void setUProvince(String uProvince) {
		this.uProvince = uProvince;
	}

	public String getUCity() {
		return uCity;
	}

	public void setUCity(String uCity) {
		this.uCity = uCity;
	}

	public String getUGender() {
		return uGender;
	}

	public void setUGender(String uGender) {
		this.uGender = uGender;
	}



	public String getCID() {
		return CID == null ? "" : CID;
	}

	public void setCID(String CID) {
		this.CID = CID;
	}

	public String getUName() {
		return UName;
	}

	public void setUName(String UName) {
		this.UName = UName;
	}

	public String getC1() {
		return C1;
	}

	public void setC1(String C1) {
		this.C1 = C1;
	}

	public String getC2() {
		return C2;
	}

	public void setC2(String C2) {
		this.C2 = C2;
	}

	public boolean isHasTaoBao() {
		return hasTaoBao;
	}

	public void setHasTaoBao(boolean hasTaoBao) {
		this.hasTaoBao = hasTaoBao;
	}

	public boolean isHasJinRiTouTiao() {
		return hasJinRiTouTiao;
	}

	public void setHasJinRiTouTiao(boolean hasJinRiTouTiao) {
		this.hasJinRiTouTiao = hasJinRiTouTiao;
	}

	public boolean isHasZaker() {
		return hasZaker;
	}

	public void setHasZaker(boolean hasZaker) {
		this.hasZaker = hasZaker;
	}

	public boolean isHasFund() {
		return hasFund;
	}

	public void setHasFund(boolean hasFund) {
		this.hasFund = hasFund;
	}

	public boolean isHasSecurities() {
		return hasSecurities;
	}

	public void setHasSecurities(boolean hasSecurities) {
		this.hasSecurities = hasSecurities;
	}


	/**
	 * Like the CID and token getters, this maps null to "", so a missing ID reads as an empty
	 * string rather than null.
	 */
	public String getUID() {
		return UID == null ? "" : UID;
	}

	public void setUID(String UID) {
		this.UID = UID;
	}

	public String getCToken() {
		return cToken == null ? "" : cToken;
	}

	public void setCToken(String cToken) {
		this.cToken = cToken;
	}

	public String getUToken() {
		return uToken == null ? "" : uToken;
	}

	public void setUToken(String uToken) {
		this.uToken = uToken;
	}

	/**
	 * 是否绑定手机
	 * @return
	 */
	public String isBindPhone() {
		// Raw value, which may be null; bindPhoneState gives the boolean form.
		return this.isBindPhone;
	}

	/**
	 * A value that StringUtil.isBlank reports as blank gives false; otherwise only the exact
	 * string "1" gives true, so "0", "true" or " 1" all give false.
	 */
	public boolean bindPhoneState() {
		if (StringUtil.isBlank(this.isBindPhone)) {
			return false;
		} else {
			return this.isBindPhone.equals("1");
		}
	}

	public void setBindPhone(String pIsBindPhone) {
		this.isBindPhone = pIsBindPhone;
	}

	/**
	 * 是否绑定QQ
	 * @return
	 */
	public String isBindQQ() {
		return this.isBindQQ;
	}

	public void setBindQQ(String pBindInfo) {
		this.isBindQQ = pBindInfo;
	}

	/**
	 * 是否绑定新浪微博
	 * @return
	 */
	public String isBindSinaMicroBlog() {
		return this.isBindSinaMicroBlog;
	}

	public void setBindSinaMicroBlog(String pBindInfo) {
		this.isBindSinaMicroBlog = pBindInfo;
	}

	public String getIsBindWX() {
		return isBindWX;
	}

	public void setIsBindWX(String isBindWX) {
		this.isBindWX = isBindWX;
	}

	/**
	 * 用户基本信息
	 * @return
	 */
	public String getUserName() {
		// Unlike getNickName, this does no null mapping: the field starts as "" but
		// setUserName(null) makes it return null.
		return mUsrName;
	}

	public void setUserName(String usname) {
		this.mUsrName = usname;
	}

	public String getNickName() {
		return mNickName == null ? "" : mNickName;
	}

	public void setNickName(String usname) {
		this.mNickName = usname;
	}

	public String getUserPswd() {
		return mUsrPswd;
	}

	public void setUserPswd(String uspd) {
		this.mUsrPswd = uspd;
	}

	public byte getPermissionStatus() {
		return mPermissionStatus;
	}

	public void setPermissionStatus(byte permisson) {
		this.mPermissionStatus = permisson;
	}

	public String getPI() {
		return mPI;
	}

	public void setPI(String pi) {
		this.mPI = pi;
	}

	/**
	 * Null gives "". Otherwise each run of one or more newlines becomes a single one, e.g.
	 * "a\n\n\nb" returns "a\nb". The stored field keeps the original text, which is what toString
	 * prints.
	 */
	public String getIntro() {
		return intro == null ? "" : intro == null ? intro : intro.replaceAll("\\n+", "\n");
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setLoginType(String loginType){
		this.loginType= loginType;
	}

	public String getLoginType(){
		return loginType==null?"":loginType;
	}

	/************用户影响力相关数据getter,setter****************************/
	public boolean isvFlag() {
		return vFlag;
	}

	public void setvFlag(boolean vFlag) {
		this.vFlag = vFlag;
	}

	public String getvTypeStatus() {
		return vTypeStatus;
	}

	public void setvTypeStatus(String vTypeStatus) {
		this.vTypeStatus = vTypeStatus;
	}

	public String getInfluVal() {
		return influVal;
	}

	public void setInfluVal(String influVal) {
		this.influVal = influVal;
	}

	public String getvType() {
		return vType;
	}

	public void setvType(String vType) {
		this.vType = vType;
	}

	/**
	 * A false vFlag returns false before vType is read; otherwise vType must equal "303" exactly,
	 * and a null vType gives false.
	 */
	public boolean isEnterpriseV() {
		if (!vFlag) {
			return false;
		}
		return vType != null && vType.equals("303");
	}

	/**
	 * Same gate as isEnterpriseV, but here vType must be exactly "301" or "302".
	 */
	public boolean isPersonalV() {
		if (!vFlag) {
			return false;
		}
		return vType != null && (vType.equals("301") || vType.equals("302"));
	}

	public String getInfluStar() {
		return influStar;
	}

	public void setInfluStar(String influStar) {
		this.influStar = influStar;
	}

	/**
	 * Parses influStar as a float and halves it, e.g. "7" returns 3.5 and "10" returns 5.0. Text
	 * that is not a number makes Float.valueOf throw; the exception is caught, so that case, like
	 * a null influStar, returns 0.
	 */
	public float getInfluence() {
		if (influStar != null) {
			try {
				return Float.valueOf(influStar) / 2.0F;
			} catch (Exception e) {

			}
		}
		return 0;
	}

	/**
	 * Null or any value other than exactly "1" counts as not banned.
	 */
	public boolean isBanned() {
		return this.banned != null && this.banned.equals("1");
	}

	public String getBanned() {
		return banned;
	}

	public void setBanned(String banned) {
		this.banned = banned;
	}

	public String getBannedMsg() {
		return bannedMsg;
	}

	public void setBannedMsg(String bannedMsg) {
		this.bannedMsg = bannedMsg;
	}

	/**
	 * Maps null to "", so an unset group ID reads as an empty string.
	 */
	public String getStockGroupId() {
		return stockGroupId == null ? "" : stockGroupId;
	}

	public void setStockGroupId(String stockGroupId) {
		this.stockGroupId = stockGroupId;
	}

	private String stockGroupId;

	public String getuMobPhone() {
		return uMobPhone;
	}

	public void setuMobPhone(String uMobPhone) {
		this.uMobPhone = uMobPhone;
	}

	/**
	 * A primitive long, so it reads 0 until setRegisterTime is called.
	 */
	public long getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(long registerTime) {
		this.registerTime = registerTime;
	}

	public String getvTitle() {
		return vTitle;
	}

	public void setvTitle(String vTitle) {
		this.vTitle = vTitle;
	}

	public boolean isNewUser(){
		return this.isNewUser;
	}
	public void setNewUser( boolean isNewUser){
		this.isNewUser = isNewUser;
	}

	/**
	 * 检查证券相关信息
	 */

	public boolean isNonRealNameUser() {
		// The stored flag counts only while bindPhoneState is false and hasSecurities is false.
		// For example, with the flag set to true and isBindPhone set to "1", this returns false.
		return !bindPhoneState() && !isHasSecurities() ? isNonRealNameUser : false;
	}

	public void setNonRealNameUser(boolean isNonRealNameUser) {
		this.isNonRealNameUser = isNonRealNameUser;
	}

	public boolean isGubaSuspiciousUser() {
		return isGubaSuspiciousUser;
	}

	public void setGubaSuspiciousUser(boolean gubaSuspiciousUser) {
		isGubaSuspiciousUser = gubaSuspiciousUser;
	}

	@Override
	public String toString() {
		// Prints the raw fields, so unset values appear as "null" and intro keeps its repeated
		// newlines; tokens and the password are left out.
		return "User: uid=" + UID + " uName=" + UName + " intro=" + intro + " nickName=" + mNickName;
	}
}
