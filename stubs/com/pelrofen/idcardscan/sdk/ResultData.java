// Stand-in for the ID-card scan SDK's ResultData (not served by any registry): the fields of one recognized card.
package com.pelrofen.idcardscan.sdk;

import android.graphics.Bitmap;

public class ResultData {
    private boolean front;
    private String id;
    private String name;
    private String sex;
    private String national;
    private String birthday;
    private String address;
    private String validity;
    private String issueauthority;
    private Bitmap idshots;
    private boolean complete;
    private boolean blurImage;

    public boolean isFront() {
        return front;
    }

    public void setIsFront(boolean front) {
        this.front = front;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNational() {
        return national;
    }

    public void setNational(String national) {
        this.national = national;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getIssueauthority() {
        return issueauthority;
    }

    public void setIssueauthority(String issueauthority) {
        this.issueauthority = issueauthority;
    }

    public void setIdshots(Bitmap idshots) {
        this.idshots = idshots;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isBlurImage() {
        return blurImage;
    }
}
