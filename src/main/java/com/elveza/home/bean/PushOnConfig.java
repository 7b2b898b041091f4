package com.elveza.home.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped holder for three push-setting entries under the keys zixun, popup and mymsg, each an
 * on/off switch with a text. Every entry starts as a fresh PushOnItem, so a key missing from the
 * JSON still yields a non-null item with the switch off and null text.
 */
public class PushOnConfig {

    @SerializedName("zixun")
    private PushOnItem zixun = new PushOnItem();
    @SerializedName("popup")
    private PushOnItem popup = new PushOnItem();
    @SerializedName("mymsg")
    private PushOnItem mymsg = new PushOnItem();

    public PushOnItem getZixun() {
        return zixun;
    }

    public void setZixun(PushOnItem zixun) {
        this.zixun = zixun;
    }

    public PushOnItem getPopup() {
        return popup;
    }

    public void setPopup(PushOnItem popup) {
        this.popup = popup;
    }

    public PushOnItem getMymsg() {
        return mymsg;
    }

    public void setMymsg(PushOnItem mymsg) {
        this.mymsg = mymsg;
    }

    public static class PushOnItem {

        @SerializedName("switch")
        private boolean pushSwitch; //资讯推送账号开关


        @SerializedName("text")
        private String text;


        public boolean isPushSwitch() {
            return pushSwitch;
        }

        public void setPushSwitch(boolean pushSwitch) {
            this.pushSwitch = pushSwitch;
        }


        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
