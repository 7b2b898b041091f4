/*
 * Supplies a list of LikeReply beans to GDataAdapter, pairing each view key with the name of a
 * LikeReply method. The key set matches the liked-post adapter, except that mType chooses which
 * methods feed "text" and "titleSource". user_id also reads from its own method.
 */
package com.elveza.android.gubainfo.adapter;

import com.elveza.android.gubainfo.list.GDataAdapter;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.network.bean.LikeReply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LikeReplyListAdapter extends GDataAdapter {

	private ArrayList<LikeReply> mList;
	/**
	 * Only 1 selects the "2" variants of the text and source methods. 0, the default, and any
	 * other value use the plain ones.
	 */
	private int mType = 0;
	public LikeReplyListAdapter(ArrayList<LikeReply> mlist,ArrayList<GInfoData> adapter){
		super(adapter);
		mList = mlist;
	}
	
	/**
	 * Takes effect on the next getMap call, since the map is rebuilt on each call.
	 */
	public void setType(int type){
		mType = type;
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

        map.put("publishTime", "getLikePublishTimeFormat");
        map.put("from", "getLikeReplyFromFormat");
        // With mType 1, "text" maps to getReplyTextFormat2 and "titleSource" maps to
        // getSourceTextFormat2.
        if(mType == 1){
        	map.put("text", "getReplyTextFormat2");
        	map.put("titleSource","getSourceTextFormat2");
        }else{
        	map.put("text", "getReplyTextFormat");
        	map.put("titleSource","getSourceTextFormat");
        }

        map.put("userAge", "getUserAge");
        map.put("influLevel", "getUserInfluLevel");
        // user_id comes from getReply_like_user_id here, unlike the other adapters, which use
        // getUserId.
        map.put("user_id", "getReply_like_user_id");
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
		return LikeReply.class;
	}

}
