/*
 * Keeps the logged-in user's follow list, fetched page by page and cached per account UID both in
 * memory and in CommonCache. sendRequest starts at page 1. The callback keeps asking for more
 * pages while the server reports more and fewer than five pulls have run, then saves the collected
 * list and marks each followed user in StateCacheUtils. updateFollowList edits the cached list for
 * one user and writes it back, and isFollowed checks membership against it. Error and empty
 * responses still save whatever was collected.
 */
package com.elveza.android.gubainfo.manager;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.model.GubaFollowingAndFollowerListModel;
import com.elveza.android.gubainfo.network.bean.GubaRecommendFriendList;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.util.StateCacheUtils;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.library.cache.db.CommonCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注登录用户的好友列表
 * 
 */
@Deprecated
public class GubaFollowListManager
{
	public static final String TAG = "GubaFollowListManager";
	/**
	 * Counts the pages pulled in the current fetch; sendRequest resets it to 1 for the first page.
	 */
	private int pullTime = 0;
	/** 缓存Key：关注列表*/
	public static final String CACHE_KEY_GUBA_FOLLOWLIST = "GubaFollowList";
	/**本地缓存版本*/
	public static final int CACHE_VERSION_GUBA_FOLLOWLIST = 1;
	/**
	 * 是否初始化关注用户*/
	public static boolean isInit;

	private static volatile GubaFollowListManager mInstance = null;
	private int pageSize = 100;
	/**
	 * The request parameters are set when the singleton is built, at 100 users per page. The UID is
	 * set again from the current account on each sendRequest.
	 */
	public GubaFollowListManager() {
		// The callback field's initializer has already run by this point, so the model receives a
		// non-null callback.
		model = new GubaFollowingAndFollowerListModel(true, callback);
		model.setModelParams(1, AccountManager.accountInfo.getUID(), pageSize);
		new RequestManager().addListener(model);
	}

	ModelCallback callback = new ModelCallback() {
		@Override
		public void onSuccess(boolean hasError, boolean hasMore, boolean hasCache) {
			// Trace: after sendRequest, pullTime is 1. Responses with more data raise it to 2, 3,
			// 4 and 5, requesting pages 2 to 5, and the fifth response saves the list. So at most
			// 5 pages of 100, or 500 users, are kept.
			if(pullTime < 5 && hasMore){//最多拉取5次
				pullTime = pullTime + 1;
				model.requestMore();
			} else {
				List<UserInfo> mList = model.getDataList();
				GubaRecommendFriendList list = new GubaRecommendFriendList();
				list.setDatalist(mList);
				//缓存关注列表
				saveFollowList(list);
				//缓存关注列表和初始化关注用户
				initCache(mList);
			}
		}

        @Override
        public void onError(int i, String error, boolean cache) {
			List<UserInfo> mList = model.getDataList();
			GubaRecommendFriendList list = new GubaRecommendFriendList();
			list.setDatalist(mList);
			//缓存关注列表
			saveFollowList(list);
			//缓存关注列表和初始化关注用户
			initCache(mList);
			// After an error the collected users are still cached, but isInit is reset to false,
			// overriding the true set in initCache.
			isInit = false;
		}

		@Override
		public void onNoData(String msg) {
			List<UserInfo> mList = model.getDataList();
			GubaRecommendFriendList list = new GubaRecommendFriendList();
			list.setDatalist(mList);
			//缓存关注列表
			saveFollowList(list);
			//缓存关注列表和初始化关注用户
			initCache(mList);
		}
	};

	/**
	 * Double-checked locking; mInstance is volatile, so a thread that skips the lock sees a fully
	 * built instance.
	 */
	public static GubaFollowListManager getInstance() {
		if (mInstance == null) {
			synchronized (GubaFollowListManager.class) {
				if (mInstance == null) {
					mInstance = new GubaFollowListManager();
				}
			}
		}
		
		return mInstance;
	}

	private GubaFollowingAndFollowerListModel model;
	public void sendRequest() {
		pullTime = 1;
		// The UID is read again here, so a fetch after an account switch uses the current account.
		model.setModelParams(1, AccountManager.accountInfo.getUID(), pageSize);
		model.request();
	}

	/**
	 * 缓存关注列表
	 * 保存本地关注缓存
	 */
	private Map<String, GubaRecommendFriendList> map = new HashMap<String, GubaRecommendFriendList>();
	public synchronized void saveFollowList(GubaRecommendFriendList list) {
		// Keys include the UID, so each account's list is stored apart: UID 123 gives
		// GubaFollowList123.
		String followListKey = CACHE_KEY_GUBA_FOLLOWLIST + AccountManager.accountInfo.getUID();
		if(map != null){
			map.put(followListKey, list);
		}
		
		CommonCache.where(followListKey).version(CACHE_VERSION_GUBA_FOLLOWLIST).put(list);
	}

	/**
	 * 获取关注列表
	 * 获取本地关注缓存
	 * @return 关注列表
	 */
	public synchronized GubaRecommendFriendList getFollowList(){
		GubaRecommendFriendList list = null;
		String followListKey = CACHE_KEY_GUBA_FOLLOWLIST + AccountManager.accountInfo.getUID();
		
		// The in-memory map is checked first; a list read from CommonCache is returned but not put
		// into the map.
		if(map != null && map.containsKey(followListKey)){
			list = map.get(followListKey);
		} else {
			list = CommonCache
					.where(followListKey)
					.version(CACHE_VERSION_GUBA_FOLLOWLIST)
					.get(GubaRecommendFriendList.class);
		}
		return list;
	}

	/**
	 * 从本地缓存关注列表中添加或删除指定用户
	 */
	public void updateFollowList(String uid, boolean isFollow){
		synchronized (GubaFollowListManager.this) {
			if (TextUtils.isEmpty(uid)) {
				return;
			}
			List<UserInfo> mList = null;
			GubaRecommendFriendList list = getFollowList();
			// Removal deletes only the first entry whose user_id equals uid, and does nothing when
			// no list is cached.
			if(!isFollow){//删除
				if(list == null)
					return;
				if(list.getDatalist() == null)
					return;
				mList = list.getDatalist();
				int len = mList != null ? mList.size() : 0;
				if(len <= 0)
					return;
				UserInfo temp = null;
				for (int i = 0; i < len; i++) {
					temp = mList.get(i);
					if(temp == null)
						continue;

					String user_id = temp.getUser_id();
					if (!TextUtils.isEmpty(user_id)) {
						if (uid.equals(user_id)) {
							mList.remove(i);
							break;
						}
					}
				}
			} else {//添加
				// With no cached list, a new one is built around a fresh empty ArrayList. An uid
				// already present returns without saving, so adding twice leaves one entry.
				mList = new ArrayList<UserInfo>();
				if(list == null) {
					list = new GubaRecommendFriendList();
				} else {
					mList = list.getDatalist();
				}
				if(isFollowed(mList, uid)) {
					return;
				}
				UserInfo info = new UserInfo();
				info.setUser_id(uid);
				mList.add(info);
				list.setDatalist(mList);
			}
			// The edited list, possibly the same object held in the map, is saved under the
			// current UID key to both caches.
			saveFollowList(list);
		}

	}
	
	private boolean isFollowed(List<UserInfo> list, String uid) {
		// An empty list or a blank uid counts as not followed.
		if(CollectionUtils.isEmpty(list) || !StringUtil.isNotBlank(uid)) {
			return false;
		}
		for (UserInfo userInfo : list) {
			if (userInfo != null) {
				if (uid.equals(userInfo.getUser_id())) {
					return true;
				}
			}
		}
		return false;
	}
	
	private void initCache(List<UserInfo> list) {
		isInit = true;
		//初始化全局关注列表
		if(list != null) {
			UserInfo temp = null;
			for(int i = 0, len = list.size(); i < len; i++) {
				temp = list.get(i);
				// Only users flagged as being followed get an IS_FOLLOW_KEY state entry; others
				// are skipped and nothing is removed for them.
				if(!temp.isIs_following())
					continue;
				//初始化状态缓存
				StateCacheUtils.saveState("IS_FOLLOW_KEY", temp.getUser_id(), "true", false);
			}
		}
	}

	/**
	 * 是否是已关注用户
	 * @param authorID
	 * @return 是否已关注
	 */
	public boolean isFollowed(String authorID) {
		// Reads the singleton's list rather than this instance's, so every instance gives the same
		// answer.
		GubaFollowListManager manager = GubaFollowListManager.getInstance();
		GubaRecommendFriendList list = manager.getFollowList();
		if(list == null)
			return false;
		List<UserInfo> mList = list.getDatalist();
		if(isFollowed(mList, authorID)){
			return true;
		}
		return false;
	}
}
