package com.elveza.service.follow.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 关注页的本地状态：看过的帖子/回答（各版本叫法不同：read、viewed、followed、click 都是同一个已读记录），
 * 以及本地关注的组合。
 */
public class FollowManager {
    private static final String PREFS = "follow_local";
    private static final String KEY_READ = "read_ids";
    private static final int MAX_READ = 500;
    private static final FollowManager INSTANCE = new FollowManager();

    private static Set<String> readIds;

    public static FollowManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : AppContextHolder.getContext();
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static synchronized Set<String> readIds() {
        if (readIds == null) {
            readIds = Collections.synchronizedSet(new LinkedHashSet<String>());
            String stored = prefs(null).getString(KEY_READ, "");
            if (!TextUtils.isEmpty(stored)) {
                Collections.addAll(readIds, stored.split(","));
            }
        }
        return readIds;
    }

    // region 已读
    public static boolean isRead(String id) {
        return !TextUtils.isEmpty(id) && readIds().contains(id);
    }

    public static synchronized void markRead(String id) {
        if (TextUtils.isEmpty(id) || isRead(id)) {
            return;
        }
        Set<String> ids = readIds();
        ids.add(id);
        while (ids.size() > MAX_READ) {
            ids.remove(ids.iterator().next());
        }
        prefs(null).edit().putString(KEY_READ, TextUtils.join(",", ids)).apply();
    }

    public static boolean isPostRead(String postId) {
        return isRead(postId);
    }

    public static void markPostRead(String postId) {
        markRead(postId);
    }

    public static boolean isFollowed(String id) {
        return isRead(id);
    }

    public static boolean isFollowing(String id) {
        return isRead(id);
    }

    public static void markViewed(String id) {
        markRead(id);
    }

    public static void recordClick(String id) {
        markRead(id);
    }
    // endregion

    // region 本地关注的组合
    /**
     * 记下组合的关注状态，"1" 为关注
     */
    public void saveFollowState(Context context, String portfolioCode, String state) {
        if (TextUtils.isEmpty(portfolioCode)) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        if ("1".equals(state)) {
            editor.putString("pf_" + portfolioCode, state);
        } else {
            editor.remove("pf_" + portfolioCode);
        }
        editor.apply();
    }

    public void setFollowed(Context context, String portfolioCode, String state) {
        saveFollowState(context, portfolioCode, state);
    }

    /**
     * 本地关注的组合代码，逗号分隔
     */
    public String getLocalFollowList(Context context) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : prefs(context).getAll().entrySet()) {
            if (e.getKey().startsWith("pf_") && "1".equals(e.getValue())) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(e.getKey().substring(3));
            }
        }
        return sb.toString();
    }
    // endregion
}
