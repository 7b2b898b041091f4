/*
 * Shows up to three recommended users, each of whose follow state can be toggled. onModuleCreated
 * wires the adapter, fills the list from a per-account cache, then requests fresh recommendations.
 * GubaEvents of type 99 that match the request replace the list, types 87 and 88 complete follow
 * and unfollow calls tracked in pendingFollows, and types 103 and 104 set the follow flag for a
 * user id. The list is cached per account UID on destroy, and onResume reloads it when the
 * signed-in account has changed.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.berlin.ui.home.CardPositions;
import com.elveza.android.berlin.ui.home.HomeModuleHelper;
import com.elveza.android.berlin.ui.home.HomeWrapperAdapter;
import com.elveza.android.berlin.ui.home.ItemClickListener;
import com.elveza.android.berlin.ui.home.adapter.FriendsAdapter;
import com.elveza.android.constants.ModuleConstants;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.connect.NetRequest;
import com.elveza.android.util.log.Logger;
import com.elveza.home.bean.HomeModuleData;
import com.elveza.library.cache.db.CacheDb;
import com.elveza.service.guba.manager.GubaRequestManager;
import com.elveza.service.guba.event.GubaEvent;
import com.elveza.service.guba.bean.UserInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFriendsModule extends AbsHomeModule<HomeModuleData> implements FriendsAdapter.FollowListener {

    private static final String TAG = HomeFriendsModule.class.getSimpleName();

    /**
     * The count passed to the recommendation request.
     */
    private static final int MAX_FRIENDS = 3;

    /**
     * Prefix of the cache key; the account UID is appended, so each account has a separate cache.
     */
    public static final String CACHE_KEY_GUBA = "home_guba_friends";

    private FriendsAdapter friendsAdapter;
    private List<UserInfo> friends;
    private int requestId;
    /**
     * Maps each follow or unfollow request id to the user it targets, so the reply can update that
     * user.
     */
    private HashMap<Integer, UserInfo> pendingFollows;

    /**
     * UID the list was loaded for, set only after a successful load. While it is null, onResume
     * skips the account check.
     */
    private String cacheUid = null;

    public HomeFriendsModule(Context context, HomeModuleData moduleData) {
        super(context, moduleData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, if the list was loaded for account A and the user is now B, the list is
        // cleared, cacheUid becomes B and a new request is sent.
        if (cacheUid != null && !cacheUid.equals(AccountManager.currentUser.getUID())) {
            friends.clear();
            cacheUid = AccountManager.currentUser.getUID();
            refresh();
        }
        // Redraws on every resume, picking up flags that events changed in the meantime.
        friendsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        cacheFriends();
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        friends = new ArrayList<>();
        friendsAdapter = new FriendsAdapter(getContext(), this);
        friendsAdapter.setData(friends);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.home_recycler_view);
        themeListener = new HomeWrapperAdapter<>(getContext(), friendsAdapter);
        HomeModuleHelper.setup(recyclerView, themeListener);
        friendsAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Opens the tapped user's home page with their id, then logs the click with its
                // 1-based position.
                String uid = friends.get(position).getUserId();
                Bundle params = new Bundle();
                params.putString("uid", uid);
                ModuleLoader.start(getContext(), ModuleConstants.USER_MODULE, "userhome", params);

                // 股吧推荐关注点击日志
                String logPos = "jgg.tjgy.wz" + (position + 1);
                EMLogEvent.viewCodeType(HomeFriendsModule.this, logPos, "14", uid);
            }
        });
        pendingFollows = new HashMap<>();
        // Cached rows show at once, and refresh replaces them when its response arrives.
        restoreFromCache();
        refresh();
    }

    @Override
    public void refresh() {
        requestId = GubaRequestManager.getInstance().requestRecommendUsers(MAX_FRIENDS).requestId;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GubaEvent event) {
        switch (event.type) {
            case 87:
            case 88: {
                // friend is null for requests this module did not make; such events still redraw
                // the list.
                UserInfo friend = pendingFollows.get(event.requestId);
                // Type 88 means the request set following to true and type 87 to false, which is
                // the value applied on success.
                boolean following = event.type == 88;
                if (event.success) {
                    if (friend != null) {
                        friend.setUserIsFollowing(following);
                    }
                } else if (pendingFollows.containsKey(event.requestId)) {
                    Toast.makeText(getContext(), following ? "关注失败" : "取消关注失败", Toast.LENGTH_SHORT).show();
                }
                if (friend != null) {
                    friendsAdapter.refreshUser(friend.getUserId());
                }
                friendsAdapter.notifyDataSetChanged();
                break;
            }
            case 99: {
                // A response for another request leaves the handler entirely.
                if (requestId != event.requestId) {
                    return;
                }
                if (event.success && event.data != null) {
                    friends.clear();
                    friends.addAll((List<UserInfo>) event.data);
                    friendsAdapter.notifyDataSetChanged();
                    cacheUid = AccountManager.currentUser.getUID();
                    setVisibility(VISIBLE);
                } else {
                    // On failure the current rows, possibly from the cache, are kept; the module
                    // hides only when it has nothing to show.
                    if (friends.size() == 0) {
                        setVisibility(GONE);
                    }
                }
                break;
            }
            case 103:
            case 104: {
                // Matches the event data against each user id and sets following to true for type
                // 103 and false for 104, with no redraw until the next notify.
                if (event.data != null) {
                    for (UserInfo friend : friends) {
                        if (event.data.equals(friend.getUserId())) {
                            friend.setUserIsFollowing(event.type == 103);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    private void cacheFriends() {
        // Nothing is cached until a load has succeeded, because cacheUid stays null until then;
        // entries expire after 48 hours.
        if (friends.size() > 0 && cacheUid != null) {
            Logger.debug(TAG, "cacheGubaData key : " + cacheUid);
            CacheDb.create(CACHE_KEY_GUBA + cacheUid).setExpireTime(1000 * 60 * 60 * 48).save(friends);
        }
    }

    private void restoreFromCache() {
        // The key uses the UID signed in when the module was created.
        List<UserInfo> temp = CardPositions.getInstance().readCache(CACHE_KEY_GUBA + AccountManager.currentUser.getUID(), new TypeToken<List<UserInfo>>() {});
        if (temp != null && temp.size() > 0) {
            Logger.debug(TAG, "restore from cache key : " + AccountManager.currentUser.getUID());
            friends.addAll(temp);
        }
    }

    @Override
    public void setFollowing(int position) {
        UserInfo friend = friends.get(position);
        NetRequest request;
        // Unfollows a user who is already followed and follows one who is not, logging the 1-based
        // position. The local flag changes only when the success event arrives.
        if (friend.isUserIsFollowing()) {
            // 股吧推荐关注用户取关日志
            String logPos = String.format("jgg.tjgy.wz%d.qxgz", position + 1);
            EMLogEvent.viewCodeType(HomeFriendsModule.this, logPos, "14", friend.getUserId());
            request = GubaRequestManager.getInstance().unfollowUser(friend.getUserId());
        } else {
            // 股吧推荐关注用户日志
            String logPos = String.format("jgg.tjgy.wz%d.gz", position + 1);
            EMLogEvent.viewCodeType(HomeFriendsModule.this, logPos, "14", friend.getUserId());
            request = GubaRequestManager.getInstance().followUser(friend.getUserId());
        }
        // Recorded so that the matching event type 87 or 88 can find this user.
        pendingFollows.put(request.requestId, friend);
    }
}
