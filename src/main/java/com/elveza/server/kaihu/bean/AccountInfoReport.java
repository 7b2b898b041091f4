/*
 * Holds one account-opening report record as ten string fields. Each getter returns the
 * placeholder text 暂无 in place of an unset (null) field, so display code never receives null.
 * Setters store values unchanged, including null, and toString prints the raw fields, so a missing
 * value shows there as null rather than the placeholder.
 */
package com.elveza.server.kaihu.bean;

public class AccountInfoReport {
	private String AccountSH;
	private String CustName;
	private String IDNO;
	private String BranchName;
	private String Mobile;
	private String BankName;
	private String YMTAcctId;
	private String AccountSZ;
	private String Commission;
	private String OpenTime;

	public String getAccountSH() {
		// Only null is replaced; an empty string is returned as is, so a blank value shows as
		// blank, not as 暂无.
		return AccountSH == null ? "暂无" : AccountSH;
	}

	public void setAccountSH(String value) {
		this.AccountSH = value;
	}

	public String getAccountSZ() {
		return AccountSZ == null ? "暂无" : AccountSZ;
	}

	public void setAccountSZ(String value) {
		this.AccountSZ = value;
	}

	public String getBankName() {
		return BankName == null ? "暂无" : BankName;
	}

	public void setBankName(String value) {
		this.BankName = value;
	}

	public String getBranchName() {
		return BranchName == null ? "暂无" : BranchName;
	}

	public void setBranchName(String value) {
		this.BranchName = value;
	}

	public String getCommission() {
		return Commission == null ? "暂无" : Commission;
	}

	public void setCommission(String value) {
		this.Commission = value;
	}

	public String getCustName() {
		return CustName == null ? "暂无" : CustName;
	}

	public void setCustName(String value) {
		this.CustName = value;
	}

	public String getIDNO() {
		return IDNO == null ? "暂无" : IDNO;
	}

	public void setIDNO(String value) {
		this.IDNO = value;
	}

	public String getMobile() {
		return Mobile == null ? "暂无" : Mobile;
	}

	public void setMobile(String value) {
		this.Mobile = value;
	}

	public String getOpenTime() {
		return OpenTime == null ? "暂无" : OpenTime;
	}

	public void setOpenTime(String value) {
		this.OpenTime = value;
	}

	public String getYMTAcctId() {
		return YMTAcctId == null ? "暂无" : YMTAcctId;
	}

	public void setYMTAcctId(String value) {
		this.YMTAcctId = value;
	}

	@Override
	public String toString() {
		// Reads the fields directly rather than through the getters, so log output tells an unset
		// field (null) apart from one that holds the placeholder text.
		return "AccountInfoReport{" +
				"AccountSH='" + AccountSH + '\'' +
				", CustName='" + CustName + '\'' +
				", IDNO='" + IDNO + '\'' +
				", BranchName='" + BranchName + '\'' +
				", Mobile='" + Mobile + '\'' +
				", BankName='" + BankName + '\'' +
				", YMTAcctId='" + YMTAcctId + '\'' +
				", AccountSZ='" + AccountSZ + '\'' +
				", Commission='" + Commission + '\'' +
				", OpenTime='" + OpenTime + '\'' +
				'}';
	}
}
