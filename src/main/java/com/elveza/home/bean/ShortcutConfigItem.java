/*
 * Holds one shortcut: a code, a display name, a jump address and an icon address. Gson fills them
 * from the same-named JSON keys, or they are set through the constructor and the setters. All four
 * are marked nullable, so each getter's result must be checked before use.
 */
package com.elveza.home.bean;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class ShortcutConfigItem {

    /**
     * 快捷方式编码
     */
    @SerializedName("shortcutCode")
    @Nullable
    private String shortcutCode;

    /**
     * 名称
     */
    @SerializedName("shortcutName")
    @Nullable
    private String shortcutName;

    /**
     * 跳转地址
     */
    @SerializedName("jumpUrl")
    @Nullable
    private String jumpUrl;

    /**
     * 快捷图标url
     */
    @SerializedName("iconUrl")
    @Nullable
    private String iconUrl;

    /**
     * Takes the four values in field order and stores them unchecked, so null or empty arguments
     * are kept as given.
     */
    public ShortcutConfigItem(String shortcutCode, String shortcutName, String jumpUrl, String iconUrl) {
        this.shortcutCode = shortcutCode;
        this.shortcutName = shortcutName;
        this.jumpUrl = jumpUrl;
        this.iconUrl = iconUrl;
    }

    @Nullable
    public String getShortcutCode() {
        return shortcutCode;
    }

    /**
     * Setters carry no nullable mark, yet a null passed here is stored and later comes back from
     * the nullable getter.
     */
    public void setShortcutCode(String shortcutCode) {
        this.shortcutCode = shortcutCode;
    }

    @Nullable
    public String getShortcutName() {
        return shortcutName;
    }

    public void setShortcutName(String shortcutName) {
        this.shortcutName = shortcutName;
    }

    @Nullable
    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    @Nullable
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
