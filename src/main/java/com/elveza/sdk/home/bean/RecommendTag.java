/*
 * Holds one recommendation tag with its code, name, type and display state, and notifies
 * registered java.util.Observable observers whenever its selected flag is set. Two shared tags are
 * created statically and flagged as local. Every other tag starts non-local unless the
 * four-argument constructor is given true.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import java.util.Observable;

public class RecommendTag extends Observable {
    // 本地的tag
    public static final RecommendTag NOT_GOOD_TAG = new RecommendTag(RecommendTag.CodeAndType.CODE_NOT_GOOD, "内容质量差", RecommendTag.CodeAndType.TYPE_NOT_GOOD, true);
    public static final RecommendTag ALREADY_SEE_TAG = new RecommendTag(RecommendTag.CodeAndType.CODE_ALREADY_SEE, "已经看过", RecommendTag.CodeAndType.TYPE_ALREADY_SEE, true);

    @Nullable
    String tagCode;
    @Nullable
    String tagName;
    @Nullable
    String tagType;
    boolean isLocal;
    String color;
    boolean selected;
    boolean isDisplay;

    public RecommendTag(String tagCode, String tagName, String tagType) {
        this(tagCode, tagName, tagType, false);
    }

    public RecommendTag(String tagCode, String tagName, String tagType, boolean isLocal) {
        this.tagCode = tagCode;
        this.tagName = tagName;
        this.tagType = tagType;
        this.isLocal = isLocal;
    }

    @Nullable
    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(@Nullable String tagCode) {
        this.tagCode = tagCode;
    }

    @Nullable
    public String getTagName() {
        return tagName;
    }

    public void setTagName(@Nullable String tagName) {
        this.tagName = tagName;
    }

    @Nullable
    public String getTagType() {
        return tagType;
    }

    public void setTagType(@Nullable String tagType) {
        this.tagType = tagType;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * setChanged must come before notifyObservers, or Observable sends nothing; observers are
     * called on every call, even when the value is unchanged.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        setChanged();
        notifyObservers();
    }

    public boolean isLocal() {
        return isLocal;
    }

    public String getColor() {
        return color;
    }

    /**
     * Only selected triggers a notification; color, display and the text fields change silently.
     */
    public void setColor(String color) {
        this.color = color;
    }

    public boolean isDisplay() {
        return isDisplay;
    }

    public void setDisplay(boolean display) {
        isDisplay = display;
    }

    public static class CodeAndType {
        public static final String CODE_NOT_GOOD = "101";
        /**
         * Both local tags use the same type value and differ only by code.
         */
        public static final String TYPE_NOT_GOOD = "000";
        public static final String CODE_ALREADY_SEE = "201";
        public static final String TYPE_ALREADY_SEE = "000";
    }
}
