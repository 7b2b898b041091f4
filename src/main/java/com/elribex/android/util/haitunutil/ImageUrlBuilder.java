package com.elribex.android.util.haitunutil;

import android.text.TextUtils;

import com.elveza.passport.PassportDynConfigManager;

/**
 * 头像地址: 头像服务的地址是 根地址/用户id/尺寸 (见 PassportDynConfigManager.getAvatarUrl),
 * 此类按用户id生成地址, 或把已有地址的尺寸段换成另一个尺寸
 */
public class ImageUrlBuilder {

    /** 直播间里头像的默认尺寸 */
    public static final String DEFAULT_SIZE = "180";

    /** 小头像(列表、榜单上的头像框)的尺寸 */
    public static final String SMALL_SIZE = "50";

    /**
     * 用户id对应的头像地址; 没有id或头像服务地址未下发时为""
     */
    public static String build(String userId, String size) {
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        int pixel;
        try {
            pixel = Integer.parseInt(size);
        } catch (NumberFormatException e) {
            pixel = Integer.parseInt(DEFAULT_SIZE);
        }
        String url = PassportDynConfigManager.getInstance().getAvatarUrl(userId, pixel, 0, null);
        return url == null ? "" : url;
    }

    /**
     * 同上, 带头像版本号(用户换头像后版本变化, 作为查询串让旧缓存失效)
     */
    public static String build(String userId, String size, String version) {
        String url = build(userId, size);
        if (url.isEmpty() || TextUtils.isEmpty(version)) {
            return url;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + version;
    }

    /**
     * 头像地址换成默认尺寸
     */
    public static String build(String avatarUrl) {
        return resize(avatarUrl, DEFAULT_SIZE);
    }

    public static String buildSmallUrl(String avatarUrl) {
        return resize(avatarUrl, SMALL_SIZE);
    }

    public static String toSmallAvatarUrl(String avatarUrl) {
        return resize(avatarUrl, SMALL_SIZE);
    }

    public static String buildResized(String avatarUrl, String size) {
        return resize(avatarUrl, size);
    }

    public static String buildUrl(String avatarUrl, String size) {
        return resize(avatarUrl, size);
    }

    /**
     * 把地址末尾的尺寸段(问号前最后一个全为数字的路径段)换成size, 查询串保留;
     * 没有尺寸段的地址(不是头像服务的地址)原样返回, null变成""
     */
    public static String resize(String avatarUrl, String size) {
        if (TextUtils.isEmpty(avatarUrl) || TextUtils.isEmpty(size)) {
            return avatarUrl == null ? "" : avatarUrl;
        }
        int queryStart = avatarUrl.indexOf('?');
        String path = queryStart >= 0 ? avatarUrl.substring(0, queryStart) : avatarUrl;
        String query = queryStart >= 0 ? avatarUrl.substring(queryStart) : "";
        int slash = path.lastIndexOf('/');
        String last = slash >= 0 ? path.substring(slash + 1) : "";
        if (last.isEmpty() || !TextUtils.isDigitsOnly(last) || path.indexOf("//") == slash - 1) {
            return avatarUrl;
        }
        return path.substring(0, slash + 1) + size + query;
    }

    /**
     * 认证类型(identify/vipType)大于0即为认证用户(VIP), 0为普通用户
     */
    public static boolean isVip(int vipType) {
        return vipType > 0;
    }
}
