/*
 * Builds the common binary header that every trade request starts with, and declares createPacket
 * so subclasses can add a body for their request type after it. Session values are read from the
 * UserInfo singleton once, when an instance is constructed: mobile, hardware info, user id, branch
 * code, session id, token and timeout. So a request holds the user state as it was at that moment.
 * buildPacket passes each string field to TradeRule.fillBytes with a slot width, then writes the
 * slots, ints and char into a TradeRequest in one set order. describe and logRequest turn the same
 * values into text for the debug log.
 */
package com.elveza.service.trade.req;

import android.os.Build;
import android.text.TextUtils;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.util.CryptoUtil;

import java.io.UnsupportedEncodingException;

public abstract class AbstractTradeReq {

	public enum ParamsKey{
		Sjhm,Yjxx,Jymm,SysParams1,SysParams2,SysParams3,
		SysParams4,SessionId,UserId,Token,Md5,Reservered1,
		Reservered2,Timeout,ReserveredInt;
	}
	
	/**
	 * 报文类型
	 */
	protected int type;
	
	/**
	 * 版本号
	 */
	protected int version = 100226;
	
	/**
	 * 设备类型
	 */
	protected char businessType = '1';
	
	/**
	 * 系统参数1
	 */
	protected String sysParam1 = "";
	
	/**
	 * 系统参数2
	 */
	protected String sysParam2 = "";
	
	/**
	 * 系统参数3
	 */
	protected String sysParam3 = "";
	
	/**
	 * 系统参数4
	 */
	protected String sysParam4 = "";
	
	/**
	 * 手机号码
	 */
	protected String mobile = UserInfo.getInstance().getUser().getMobile();

	/**
	 * 硬件信息
	 */
	protected String hardwareInfo = UserInfo.getInstance().getUser().getHardwareinfo();
	
	/**
	 * 交易密码
	 */
	protected String tradePassword = "";
	
	/**
	 * 用户id
	 */
	protected String userId = UserInfo.getInstance().getUser().getUserId();

	/**
	 * 营业部编码
	 */
	protected String branchCode = UserInfo.getInstance().getUser().getYybdm();

	/**
	 * SessionId
	 */
	protected String sessionId = UserInfo.getInstance().getUser().getSessionId();
	
	/**
	 * Token
	 */
	protected String token = UserInfo.getInstance().getUser().getmToken();

	/**
	 * Mad5
	 */
	protected String md5 = "";
	
	/**
	 * buildPacket overwrites this with TradeRule.getStrReserved1, so a value set before the build
	 * is not the one sent.
	 */
	protected String reserved1 = "";
	
	/**
	 * buildPacket likewise replaces this with TradeRule.getStrReserved2.
	 */
	protected String reserved2 = "";
	
	/**
	 * Written as the second-to-last int of the header, just before reservedInt.
	 */
	protected int timeout = UserInfo.getInstance().getUser().getmTimeout();
	
	protected int reservedInt = 0;
	
	/**
	 * Fills a two-wide slot with the text "0".
	 */
	public byte[] getHeaderBytes() throws UnsupportedEncodingException {
		return TradeRule.fillBytes(2, "0");
	}
	

	/**
	 * Fields are first normalised, with null becoming empty, and each is encoded to its own byte
	 * array. Only then are they written. The write sequence below, not the encoding sequence,
	 * defines the layout. Any exception is caught and printed, and the method still returns
	 * whatever had reached the TradeRequest before the failure. A failed build therefore yields a
	 * short header, not a thrown exception.
	 */
	public byte[] buildPacket() {

		TradeRequest unit = new TradeRequest();
		int length1 = 32;
		int length2 = 128;
		int length3 = 64;
		try {
			// Null and empty both end up as empty, so fillBytes never receives null for the mobile
			// slot.
			mobile = mobile == null || mobile.equals("") ? "" : mobile;
			byte[] mSjhm32 = TradeRule.fillBytes(length1, mobile);
			
			hardwareInfo = hardwareInfo == null ? "" : hardwareInfo;
			byte[] mYjxx128 = TradeRule.fillBytes(length2, hardwareInfo);
			
			tradePassword = tradePassword == null ? "" : tradePassword;
			byte[] mJymm32 = TradeRule.fillBytes(length1, tradePassword);

			byte[] mSyspm164 = TradeRule.fillBytes(length3, sysParam1);
			byte[] mSyspm264 = TradeRule.fillBytes(length3, sysParam2);
			byte[] mSyspm364 = TradeRule.fillBytes(length3, sysParam3);
			byte[] mSyspm464EX = TradeRule.fillBytes(length3, sysParam4);
			
			branchCode = branchCode == null ? "" : branchCode;
			TradeRule.fillBytes(10, branchCode);
			
			userId = userId == null ? "" : userId;
			byte[] mUserId32 = TradeRule.fillBytes(length1, userId);
			if(!TextUtils.isEmpty(userId)){
				TradeLog.logDebug(getClass().getSimpleName(), ">>>>>mUserId32=" + CryptoUtil.Base64Util.encode(userId.getBytes()) + ">>>>mSjhm32=" + mobile);
			}
			sessionId = sessionId == null ? "" : sessionId;
			byte[] mSessionId64 = TradeRule.fillBytes(length3, sessionId);
			
			// The token sent is the device model, a space, "Android" and the OS release. For
			// example, model "X1" on release 14 gives "X1 Android14". The token loaded from
			// UserInfo is replaced, and describe later shows this value.
			token = Build.MODEL+" " + "Android" + Build.VERSION.RELEASE;
			byte[] mToken64 = TradeRule.fillBytes(length3,token);
			
			md5 = md5 == null ? "" : md5;
			byte[] mMad532 = TradeRule.fillBytes(length1, md5);
			
			reserved1 = TradeRule.getStrReserved1();

			// Caps the text at 128 characters before it is filled; a 200-character value keeps its
			// first 128. reserved2 gets no such cap.
			reserved1 = reserved1.length() <= 128 ? reserved1 : reserved1.substring(0, 128);
			byte[] mStrReserved1 = TradeRule.fillBytes(128, reserved1);
			
			reserved2 = TradeRule.getStrReserved2();
			byte[] mStrReserved2 = TradeRule.fillBytes(128,reserved2);
			
			// Wire order starts with type, version and the device-type char, followed by the
			// string slots.
			unit.writeInt(this.type);
			unit.writeInt(this.version);
			unit.writeChar(businessType);
			unit.writeBytes(mSjhm32);
			unit.writeBytes(mYjxx128);
			unit.writeBytes(mJymm32);
			unit.writeBytes(mSyspm164);
			unit.writeBytes(mSyspm264);
			unit.writeBytes(mSyspm364);
			unit.writeBytes(mSyspm464EX);

			// Session id goes out before user id, even though user id was encoded first. The slot
			// sequence here is the layout, so swapping these lines moves both fields.
			unit.writeBytes(mSessionId64);
			unit.writeBytes(mUserId32);
			unit.writeBytes(mToken64);
			unit.writeBytes(mMad532);

			unit.writeBytes(mStrReserved1);
			unit.writeBytes(mStrReserved2);
			unit.writeInt(timeout);
			unit.writeInt(reservedInt);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached both on success and after a caught exception; the array is taken from the unit
		// before it is closed.
		byte[] bytes = unit.toByteArray();
		unit.close();
		return bytes;
	}
	
	/**
	 * 交易请求
	 */
	public abstract TradeRequest createPacket();
	
	/**
	 * TypedTradeReq calls this with the byte length of the whole packet it has just built.
	 */
	public void setResponseLength(int responseLength) {
		this.responseLength = responseLength;
	}
	
	/**
	 * Subclasses may override this; TypedTradeReq makes it do nothing.
	 */
	public void logRequest() {
		TradeLog.logDebug(getClass().getSimpleName(), describe());
	}
	
	/**
	 * Lists the header values in one line. The trade password, user id and branch code are left
	 * out. The token shown is the one buildPacket produced only if a build has already run.
	 */
	public String describe() {
		StringBuilder sb = new StringBuilder();
		sb.append("mType= "+ type)
		.append(",mVersion=" + version)
		.append(",mSblx=" + businessType)
		.append(",mSjhm32=" + mobile)
		.append(",mYjxx32=" + hardwareInfo)
		.append(",mSyspm132=" + sysParam1)
		.append(",mSyspm232=" + sysParam2)
		.append(",mSyspm332=" + sysParam3)
		.append(",mSyspm64EX=" + sysParam4)
		// the session id is a credential and is not written out in clear
		.append(",mSessionId=" + (sessionId == null ? null : "***"))
		.append(",mToken=" + token)
		.append(",mMd5=" + md5)
		.append(",mStrReserved1=" + reserved1)
		.append(",mStrReserved2=" + reserved2)
		.append(",mTimeout=" + timeout)
		.append(",mIntReserved=" + reservedInt);
		return sb.toString();
	}

	private int responseLength;
}
