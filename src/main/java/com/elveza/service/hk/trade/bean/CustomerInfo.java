/*
 * Holds nineteen string fields that Gson fills from, or writes to, JSON keys identical to the
 * field names, with a getter and setter for each. The class carries no logic and no toString, and
 * leaves all checking of values to callers.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

public class CustomerInfo {

    /**
     * Field names start with a capital letter to match the keys, so each setter needs this.
     * because its parameter has the same name; without it the parameter would be assigned to
     * itself and the field would not change.
     */
    @SerializedName("Channel")
    private String Channel;
    @SerializedName("Company")
    private String Company;
    @SerializedName("ContactAddress")
    private String ContactAddress;
    /**
     * CustID ends in a capital ID while CustIdAddress, CustIdNo and CustIdType use Id; Gson
     * matches keys case-sensitively, so a JSON key CustId would not fill this field.
     */
    @SerializedName("CustID")
    private String CustID;
    @SerializedName("CustIdAddress")
    private String CustIdAddress;
    @SerializedName("CustIdNo")
    private String CustIdNo;
    @SerializedName("CustIdType")
    private String CustIdType;
    @SerializedName("CustName")
    private String CustName;
    @SerializedName("Email")
    private String Email;
    @SerializedName("FamilyName")
    private String FamilyName;
    @SerializedName("GivenName")
    private String GivenName;
    @SerializedName("Mobile")
    private String Mobile;
    /**
     * When Gson serializes with its default settings, null fields are left out, and every non-null
     * field, this one included, is written under its key.
     */
    @SerializedName("Password")
    private String Password;
    @SerializedName("Profession")
    private String Profession;
    @SerializedName("ProfessionStatus")
    private String ProfessionStatus;
    /**
     * Riskanswer and Riskanswer2 are independent keys; Gson fills each only from its exact key and
     * ignores any JSON key that has no matching field.
     */
    @SerializedName("Riskanswer")
    private String Riskanswer;
    @SerializedName("Riskanswer2")
    private String Riskanswer2;
    /**
     * The annotation, field, getter and setter all use this spelling; changing the annotation
     * string changes which JSON key fills the field.
     */
    @SerializedName("SingProtocal")
    private String SingProtocal;
    @SerializedName("WorkPosition")
    private String WorkPosition;


    public String getCustID() {
        return CustID;
    }

    public void setCustID(String CustID) {
        this.CustID = CustID;
    }

    public String getMobile() {
        return Mobile;
    }

    /**
     * Setters accept null and any text without checking, so validation of the mobile, email and
     * other values must happen outside this object.
     */
    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getCustName() {
        return CustName;
    }

    public void setCustName(String CustName) {
        this.CustName = CustName;
    }

    public String getFamilyName() {
        return FamilyName;
    }

    public void setFamilyName(String FamilyName) {
        this.FamilyName = FamilyName;
    }

    public String getGivenName() {
        return GivenName;
    }

    public void setGivenName(String GivenName) {
        this.GivenName = GivenName;
    }

    public String getCustIdType() {
        return CustIdType;
    }

    public void setCustIdType(String CustIdType) {
        this.CustIdType = CustIdType;
    }

    public String getCustIdNo() {
        return CustIdNo;
    }

    public void setCustIdNo(String CustIdNo) {
        this.CustIdNo = CustIdNo;
    }

    public String getCustIdAddress() {
        return CustIdAddress;
    }

    public void setCustIdAddress(String CustIdAddress) {
        this.CustIdAddress = CustIdAddress;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getProfessionStatus() {
        return ProfessionStatus;
    }

    public void setProfessionStatus(String ProfessionStatus) {
        this.ProfessionStatus = ProfessionStatus;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String Company) {
        this.Company = Company;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public String getRiskanswer() {
        return Riskanswer;
    }

    public void setRiskanswer(String Riskanswer) {
        this.Riskanswer = Riskanswer;
    }

    public String getRiskanswer2() {
        return Riskanswer2;
    }

    public void setRiskanswer2(String Riskanswer2) {
        this.Riskanswer2 = Riskanswer2;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String Channel) {
        this.Channel = Channel;
    }

    public String getContactAddress() {
        return ContactAddress;
    }

    public void setContactAddress(String ContactAddress) {
        this.ContactAddress = ContactAddress;
    }

    public String getSingProtocal() {
        return SingProtocal;
    }

    public void setSingProtocal(String SingProtocal) {
        this.SingProtocal = SingProtocal;
    }

    public String getProfession() {
        return Profession;
    }

    public void setProfession(String Profession) {
        this.Profession = Profession;
    }

    public String getWorkPosition() {
        return WorkPosition;
    }

    public void setWorkPosition(String WorkPosition) {
        this.WorkPosition = WorkPosition;
    }
}
