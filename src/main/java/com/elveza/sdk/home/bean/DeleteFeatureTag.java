/*
 * Describes one reason a user can give for removing a feed item: a display name, a code in tag and
 * a category in tagType, optionally tied to a market and security code. Three shared instances
 * cover the general reasons, each with its own code ("101", "201", "301") and the common type
 * "S00". DeleteFeatureArg.make copies a tag into a new object rather than sending the shared
 * instance. The icon is held only in memory and is kept out of serialization.
 */
package com.elveza.sdk.home.bean;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeleteFeatureTag implements Serializable {

    /**
     * Wire codes and types; the three general reasons share type "S00" and are told apart only by
     * their code.
     */
    public static class CodeAndType{
        public static final String CODE_NOT_INTEREST = "101";
        public static final String TYPE_NOT_INTEREST="S00";

        public static final String CODE_NOT_RELATE = "201";
        public static final String TYPE_NOT_RELATE="S00";

        public static final String CODE_NOT_GOOD = "301";
        public static final String TYPE_NOT_GOOD="S00";


        public static final String TYPE_TAG_STOCK="S01";
        public static final String TYPE_TAG_FOLLOW="F02";
        public static final String TYPE_TAG_MARK="S02";
        public static final String TYPE_TAG_PLATE="S12";
    }

    /**
     * 不感兴趣
     */
    public static final DeleteFeatureTag NOT_INTEREST_TAG=new DeleteFeatureTag("不感兴趣",CodeAndType.CODE_NOT_INTEREST,CodeAndType.TYPE_NOT_INTEREST);
    /**
     * 与财经无关
     */
    public static final DeleteFeatureTag NOT_RELATE_TAG=new DeleteFeatureTag("与财经无关",CodeAndType.CODE_NOT_RELATE,CodeAndType.TYPE_NOT_RELATE);
    /**
     * 内容质量差
     */
    public static final DeleteFeatureTag NOT_GOOD_TAG=new DeleteFeatureTag("内容质量差",CodeAndType.CODE_NOT_GOOD,CodeAndType.TYPE_NOT_GOOD);


    /**
     * Leaves market at 0 and securityCode null, which is what the three general reasons use.
     */
    public DeleteFeatureTag(String name, String tag, String tagType) {
        this.name = name;
        this.tag = tag;
        this.tagType = tagType;
    }

    public DeleteFeatureTag(String name, String tag, String tagType, int market, String securityCode) {
        this.name = name;
        this.tag = tag;
        this.tagType = tagType;
        this.market = market;
        this.securityCode = securityCode;
    }

    /**
     * 【名称】
     */
    @SerializedName("name")
    public String name;

    /**
     * 【标签】
     */
    @SerializedName("tag")
    public String tag;

    /**
     * 【标签类型】
     * 【备注】
     *      不感兴趣-S00、与财经无关-S00、内容质量差-S00
     */
    @SerializedName("tagType")
    public String tagType;
    @SerializedName("market")
    public int market;

    @SerializedName("securityCode")
    public String securityCode;
    /**
     * transient keeps the Drawable out of Java serialization and, by Gson's default rules, out of
     * JSON, so it has to be set again after an instance is deserialized.
     */
    private transient Drawable iconRes;

    public Drawable getIconRes() {
        return iconRes;
    }

    public void setIconRes(Drawable iconRes) {
        this.iconRes = iconRes;
    }

    /**
     *
     *【name】, 【tag】, 【tagType】 ；
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder=new StringBuilder();
        try {
            // Encodes name with the platform default charset and decodes it as UTF-8; with a UTF-8
            // default the text comes back unchanged. If name is null, the exception is caught
            // before anything is appended and the result is "". Example: ("x", "101", "S00")
            // yields "x,101,S00;".
            stringBuilder.append(new String(name.getBytes(),"utf-8"));
            stringBuilder.append(",");
            stringBuilder.append(tag);
            stringBuilder.append(",");
            stringBuilder.append(tagType);
            stringBuilder.append(";");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  stringBuilder.toString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
