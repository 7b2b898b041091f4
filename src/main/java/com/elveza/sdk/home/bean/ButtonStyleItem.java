/*
 * Feed item holding a button's text and jump URL, set at construction, plus an optional log-event
 * info object set afterward. Two buttons are equal when their infoCode, text and jumpUrl all
 * match.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.logevent.bean.EmAppLogEventInfo;

public class ButtonStyleItem extends BaseFlowItem{
    @Nullable
    String text;
    @Nullable
    String jumpUrl;
    @Nullable
    EmAppLogEventInfo logEventInfo;

    /**
     * No no-arg constructor exists, so this type is made in code with its text and URL rather than
     * by a feed parser.
     */
    public ButtonStyleItem(@Nullable String text, @Nullable String jumpUrl){
        this.text = text;
        this.jumpUrl = jumpUrl;
    }

    @Nullable
    public String getText() {
        return text;
    }

    @Nullable
    public String getJumpUrl() {
        return jumpUrl;
    }

    @Nullable
    public EmAppLogEventInfo getLogEventInfo() {
        return logEventInfo;
    }

    public void setLogEventInfo(@Nullable EmAppLogEventInfo logEventInfo) {
        this.logEventInfo = logEventInfo;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The inherited infoCode and class check runs first; logEventInfo takes no part in
        // equality, so buttons differing only in it are equal.
        if (!super.equals(o)) return false;

        ButtonStyleItem that = (ButtonStyleItem) o;

        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        return jumpUrl != null ? jumpUrl.equals(that.jumpUrl) : that.jumpUrl == null;
    }

    @Override
    public int hashCode() {
        // Combines the base hash with text and jumpUrl, a null adding 0, mirroring the fields that
        // equals compares.
        int result = super.hashCode();
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (jumpUrl != null ? jumpUrl.hashCode() : 0);
        return result;
    }
}
