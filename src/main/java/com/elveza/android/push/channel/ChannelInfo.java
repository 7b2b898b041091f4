package com.elveza.android.push.channel;

/**
 * 推送通道信息: the channel's type (0 own push "android", 1 xiaomi, 2 huawei, 5 oppo, 10 several
 * at once "mixed"), the token (regId) the channel's service gave, and a tag and extra text.
 */
public class ChannelInfo {

    public static final int TYPE_ANDROID = 0;
    public static final int TYPE_XIAOMI = 1;
    public static final int TYPE_HUAWEI = 2;
    public static final int TYPE_OPPO = 5;
    public static final int TYPE_MIXED = 10;

    private int type = TYPE_ANDROID;
    private String token = "";
    private String tag = "";
    private String extra = "";

    public int getType() { return type; }
    public int getChannelId() { return type; }
    public void setChannelType(int type) { this.type = type; }
    public void setChannelId(int type) { this.type = type; }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token == null ? "" : token; }
    public void setRegId(String regId) { setToken(regId); }

    public String getTag() { return tag; }
    public void setChannelTag(String tag) { this.tag = tag == null ? "" : tag; }

    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra == null ? "" : extra; }

    /** The channel's name by its type; "" for an unknown type. */
    public String getName() {
        switch (type) {
            case TYPE_ANDROID: return "android";
            case TYPE_XIAOMI: return "xiaomi";
            case TYPE_HUAWEI: return "huawei";
            case TYPE_OPPO: return "oppo";
            case TYPE_MIXED: return "mixed";
            default: return "";
        }
    }

    public String describe() {
        return "[channel:" + getName() + "(" + type + "), token:" + token + ", tag:" + tag + ", extra:" + extra + "]";
    }

    @Override
    public String toString() {
        return describe();
    }
}
