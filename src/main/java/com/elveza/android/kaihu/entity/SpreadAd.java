package com.elveza.android.kaihu.entity;

/**
 * Promotion texts of the account-opening flow ("outer" of the spread-ad reply): the home banner
 * text and the two texts and two buttons of the points dialog on the complete page. Status 0 means
 * the promotion is on; a SpreadAd that was never filled holds -1, so it shows nothing.
 */
public class SpreadAd {

    private int status = -1;
    private String homeText;
    private String completeText1;
    private String completeText2;
    private String completeBtn1;
    private String completeBtn2;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHomeText() {
        return homeText;
    }

    public void setHomeText(String homeText) {
        this.homeText = homeText;
    }

    public String getCompleteText1() {
        return completeText1;
    }

    public void setCompleteText1(String completeText1) {
        this.completeText1 = completeText1;
    }

    public String getCompleteText2() {
        return completeText2;
    }

    public void setCompleteText2(String completeText2) {
        this.completeText2 = completeText2;
    }

    public String getCompleteBtn1() {
        return completeBtn1;
    }

    public void setCompleteBtn1(String completeBtn1) {
        this.completeBtn1 = completeBtn1;
    }

    public String getCompleteBtn2() {
        return completeBtn2;
    }

    public void setCompleteBtn2(String completeBtn2) {
        this.completeBtn2 = completeBtn2;
    }
}
