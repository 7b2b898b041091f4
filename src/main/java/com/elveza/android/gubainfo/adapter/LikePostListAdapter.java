/*
 * Supplies a list of LikePost beans to GDataAdapter. getMap pairs each view key with the name of a
 * LikePost method, and getClazz names the class those methods belong to. getCount and getList both
 * use the list passed to the constructor.
 */
package com.elveza.android.gubainfo.adapter;

import com.elveza.android.gubainfo.list.GDataAdapter;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.network.bean.LikePost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LikePostListAdapter extends GDataAdapter {

	private ArrayList<LikePost> mList;

	public LikePostListAdapter(ArrayList<LikePost> list,ArrayList<GInfoData> adapter){
		super(adapter);
		// The list is kept by reference, so later changes to the caller's list show up in
		// getCount.
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public HashMap<String, String> getMap() {
		HashMap<String, String> map = new HashMap<String, String>();

        map.put("profileImageUrl", "getUserPicUrl");
        map.put("userName", "getUserNameFormat");

        map.put("text", "getReplyTextFormat");
        map.put("publishTime", "getLikePublishTimeFormat");
        map.put("from", "getPostLikeFromFormat");

        map.put("titleSource","getSourceTextFormat");

        map.put("userAge", "getUserAge");
        map.put("influLevel", "getUserInfluLevel");
        map.put("user_id", "getUserId");
        map.put("user_is_majia", "getUserIsMaJia");
        map.put("user_black_type", "getUserBlackType");

        return map;
	}

	@Override
	public List getList() {
		return mList;
	}

	@Override
	public Class getClazz() {
		return LikePost.class;
	}

}
