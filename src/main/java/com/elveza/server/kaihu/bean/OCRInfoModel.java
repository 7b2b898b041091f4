package com.elveza.server.kaihu.bean;

/**
 * The identity-card fields read by OCR (and possibly edited by the user), sent under "OCR" with the
 * personal info. IsModified tells the server that the user changed the recognised text.
 */
public class OCRInfoModel {
	private int IdType;
	private String Name;
	private String IdentificationCode;
	private String Department;
	private String Address;
	private String Nation;
	private String StartDate;
	private String EndDate;
	private boolean IsModified;

	public OCRInfoModel(int idType, String name, String identificationCode, String department, String address, String nation, String startDate, String endDate, boolean isModified) {
		IdType = idType;
		Name = name;
		IdentificationCode = identificationCode;
		Department = department;
		Address = address;
		Nation = nation;
		StartDate = startDate;
		EndDate = endDate;
		IsModified = isModified;
	}

	@Override
	public String toString() {
		return "OCRInfoModel{IdType=" + IdType + ", Name=" + Name + ", IdentificationCode=" + IdentificationCode
				+ ", Department=" + Department + ", Address=" + Address + ", Nation=" + Nation
				+ ", StartDate=" + StartDate + ", EndDate=" + EndDate + ", IsModified=" + IsModified + "}";
	}
}
