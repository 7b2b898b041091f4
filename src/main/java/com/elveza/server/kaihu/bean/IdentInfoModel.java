/*
 * Bundles the identity and profile details gathered for a customer, such as name, identification
 * code, occupation, education, branch, customer manager and contact address, along with a
 * protocol-signing flag. The constructor sets all ten fields at once. Getters and setters exist
 * for only seven of them, so ContactAddress, CustVocation and IsSignTTFundProtocol are set only at
 * construction and read back only through toString, which covers the first two.
 */
package com.elveza.server.kaihu.bean;

public class IdentInfoModel {
	private String BranchNo;
	private String Name;
	private String IdentificationCode;
	private String Vocation;
	private String Education;
	private String CustManagerCode;
	private String CustManagerName;
	private String ContactAddress;
	private String CustVocation;
	private boolean IsSignTTFundProtocol;


	/**
	 * The parameter order differs from the field order: name and identification code come first
	 * and the branch number fifth, so callers must pass arguments in this list's order.
	 */
	public IdentInfoModel(String name, String identificationCode, String vocation, String education, String branchNo, String custManagerCode, String custManagerName, String contactAddress, String custVocation, boolean isSignTTFundProtocol) {
		BranchNo = branchNo;
		CustManagerCode = custManagerCode;
		CustManagerName = custManagerName;
		Education = education;
		IdentificationCode = identificationCode;
		Name = name;
		Vocation = vocation;
		ContactAddress = contactAddress;
		this.CustVocation = custVocation;
		this.IsSignTTFundProtocol = isSignTTFundProtocol;
	}


	public String getBranchNo() {
		return BranchNo;
	}

	public void setBranchNo(String value) {
		this.BranchNo = value;
	}

	public String getCustManagerCode() {
		return CustManagerCode;
	}

	public void setCustManagerCode(String value) {
		this.CustManagerCode = value;
	}

	public String getCustManagerName() {
		return CustManagerName;
	}

	public void setCustManagerName(String value) {
		this.CustManagerName = value;
	}

	public String getEducation() {
		return Education;
	}

	public void setEducation(String value) {
		this.Education = value;
	}

	public String getIdentificationCode() {
		return IdentificationCode;
	}

	public void setIdentificationCode(String value) {
		this.IdentificationCode = value;
	}

	public String getName() {
		return Name;
	}

	public void setName(String value) {
		this.Name = value;
	}

	public String getVocation() {
		return Vocation;
	}

	public void setVocation(String value) {
		this.Vocation = value;
	}

	@Override
	public String toString() {
		// The boolean protocol flag is left out of this output.
		return "IdentInfoModel{" +
				"BranchNo='" + BranchNo + '\'' +
				", Name='" + Name + '\'' +
				", IdentificationCode='" + IdentificationCode + '\'' +
				", Vocation='" + Vocation + '\'' +
				", Education='" + Education + '\'' +
				", CustManagerCode='" + CustManagerCode + '\'' +
				", CustManagerName='" + CustManagerName + '\'' +
				", ContactAddress='" + ContactAddress + '\'' +
				", CustVocation='" + CustVocation + '\'' +
				'}';
	}
}
