/*
 * Caches four kinds of per-user data in one CommonCache table: user info, follower list, feed data
 * list and post list. Each entry's key is the user id followed by a fixed suffix. Every save, get
 * and clear uses the same table and one-day expiry, so the methods for one kind must keep the same
 * key to reach the same entry. Getters pass a TypeToken describing the stored type, which must
 * match what the matching save method stored.
 */
package com.elveza.android.cfh.home.follow;

import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.follow.bean.HomeFollowBean;
import com.elveza.service.guba.bean.GbFollowList;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FollowInfoCache {
    /**
     * Shared by every entry kind; entries are told apart only by key.
     */
    private static final String TABLE_NAME = "home_follow_info_list";
    /**
     * Keys are plain concatenations: user id 123 gives "123home_guba_user_info".
     */
    private static final String USER_INFO_KEY = "home_guba_user_info";
    private static final String FOLLOWER_KEY = "home_guba_follower";
    /**
     * Passed to expireDays on every call, saves and reads alike.
     */
    private static final int CACHE_DAY = 1;

    private static final String NEWS_DATA_LIST_KEY = "home_follow_news_data_list";
    private static final String USER_10_MIN_POST_KEY = "home_follow_user_10_min_post";

    public static void saveUserInfo(String userId,UserInfo bean) {
        CommonCache
                .where(TABLE_NAME)
                .key(userId + USER_INFO_KEY)
                .expireDays(CACHE_DAY)
                .save(bean);
    }

    public static UserInfo getUserInfo(String userId) {
        // Can return null when nothing is stored; FollowUserAdapter.setUsers handles that by
        // building a UserInfo from the account.
        return CommonCache
                .where(TABLE_NAME)
                .key(userId + USER_INFO_KEY)
                .expireDays(CACHE_DAY)
                .get(new TypeToken<UserInfo>() {
                });
    }

    public static void saveFollowerList(String userId,GbFollowList bean) {
        CommonCache
                .where(TABLE_NAME)
                .key(userId + FOLLOWER_KEY)
                .expireDays(CACHE_DAY)
                .save(bean);
    }

    public static GbFollowList getFollowerList(String userId) {
        return CommonCache
                .where(TABLE_NAME)
                .key(userId + FOLLOWER_KEY)
                .expireDays(CACHE_DAY)
                .get(new TypeToken<GbFollowList>() {
                });
    }

    /**
     * Only the clear methods add force(true) before delete; user info has no clear method.
     */
    public static void clearFollowerList(String userId) {
        CommonCache
                .where(TABLE_NAME)
                .key(userId + FOLLOWER_KEY)
                .expireDays(CACHE_DAY)
                .force(true)
                .delete();
    }

    /**
     * 保存新闻数据列表
     */
    public static void saveNewsDataList(String userId,List<HomeFollowBean.HomeFollowDataBean.HomeFollowList> hdataList) {
        CommonCache
                .where(TABLE_NAME)
                .key(userId + NEWS_DATA_LIST_KEY)
                .expireDays(CACHE_DAY)
                .save(hdataList);
    }

    /**
     * 获取新闻数据列表
     */
    public static List<HomeFollowBean.HomeFollowDataBean.HomeFollowList> getNewsDataList(String userId) {
        // The TypeToken carries the full generic list type, since a plain List class would not
        // name the element type.
        return CommonCache
                .where(TABLE_NAME)
                .key(userId + NEWS_DATA_LIST_KEY)
                .expireDays(CACHE_DAY)
                .get(new TypeToken<List<HomeFollowBean.HomeFollowDataBean.HomeFollowList>>() {
                });
    }

    /**
     * 清除缓存的新闻数据列表
     */
    public static void clearNewsDataList(String userId) {
        CommonCache
                .where(TABLE_NAME)
                .key(userId + NEWS_DATA_LIST_KEY)
                .expireDays(CACHE_DAY)
                .force(true)
                .delete();
    }

    /**
     * 保存10分钟帖子
     */
    public static void savePostList(String userId,List<PostArticle> bean) {
        CommonCache
                .where(TABLE_NAME)
                .key(userId + USER_10_MIN_POST_KEY)
                .expireDays(CACHE_DAY)
                .save(bean);
    }

    /**
     * 获取10分钟帖子
     */
    public static List<PostArticle> getPostList(String userId) {
        return CommonCache
                .where(TABLE_NAME)
                .key(userId + USER_10_MIN_POST_KEY)
                .expireDays(CACHE_DAY)
                .get(new TypeToken<List<PostArticle>>() {
                });
    }

    /**
     * 清除缓存的10分钟帖子
     */
    public static void clearPostList(String userId) {
        CommonCache
                .where(TABLE_NAME)
                .key(userId + USER_10_MIN_POST_KEY)
                .expireDays(CACHE_DAY)
                .force(true)
                .delete();
    }
}
