/*
 * Supplies a list of ReplyArticle beans to GDataAdapter, pairing each view key with the name of a
 * ReplyArticle method. Beyond the user fields, it maps the reply's level and V marks, the source
 * post id and text, the like count and liked state, and a fake-data flag. getCount and getList use
 * the constructor's list.
 */
package com.elveza.android.gubainfo.adapter;

import com.elveza.android.gubainfo.list.GDataAdapter;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.network.bean.ReplyArticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReplyListAdapter extends GDataAdapter {

	private ArrayList<ReplyArticle> mList;

	public ReplyListAdapter(ArrayList<ReplyArticle> list,ArrayList<GInfoData> adapter){
		super(adapter);
		// The list is stored by reference and is not copied.
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public HashMap<String, String> getMap() {
		// A fresh map is built on each call. A rename of a ReplyArticle method named here is not
		// caught by the compiler.
		HashMap<String, String> map = new HashMap<String, String>();

        map.put("profileImageUrl", "getUserPicUrl");
        map.put("userName", "getUserNameFormat");

        map.put("text", "getReplyTextFormat");
        map.put("publishTime", "getReplyPublishTimeFormat");
        map.put("userLevel","getUserLevelFormat");
        map.put("vUser1", "getVUserFormat");


        // The source post id and source text let a row show the post that was replied to.
        map.put("sourceId", "getSource_post_id");
        map.put("titleSource","getSourceReplyTextFormat");

        // Like count and liked state are read per item on each bind.
        map.put("likeCount", "getReply_like_count");
        map.put("isLiked","getIsLikedFormat");

        map.put("userAge", "getUserAge");
        map.put("influLevel", "getUserInfluLevel");
        map.put("user_id", "getUserId");
        map.put("user_is_majia", "getUserIsMaJia");
        map.put("user_black_type", "getUserBlackType");
        
        // Maps the "isFackData" key to the isFackeData method.
        map.put("isFackData", "isFackeData");

        return map;
	}

	@Override
	public List getList() {
		return mList;
	}

	@Override
	public Class getClazz() {
		return ReplyArticle.class;
	}

}
