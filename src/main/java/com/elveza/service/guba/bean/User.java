/*
 * Holds one user record built by Gson from JSON, which maps each snake_case key named in the
 * annotations onto its field by reflection. Only userCommonSelectStock is public. The other fields
 * are private and have no accessors, so code outside this class can reach them only through
 * reflection. Keys missing from the JSON leave strings null, ints 0 and booleans false.
 */
package com.elveza.service.guba.bean;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.annotations.SerializedName;

public class User {
	@SerializedName("user_age")
	private String userAge;
	@SerializedName("user_common_select_stock")
	public String[] userCommonSelectStock;
	@SerializedName("user_black_type")
	private int userBlackType;
	@SerializedName("user_description")
	private String userDescription;
	@SerializedName("user_fans_count")
	private int userFansCount;
	@SerializedName("user_first_en_name")
	private String userFirstEnName;
	@SerializedName("user_following_count")
	private int userFollowingCount;
	@SerializedName("user_influ_level")
	private int userInfluLevel;
	@SerializedName("user_introduce")
	private String userIntroduce;
	@SerializedName("user_is_following")
	private boolean userIsFollowing;
	@SerializedName("user_is_following_each")
	private boolean userIsFollowingEach;
	@SerializedName("user_is_majia")
	private boolean userIsMajia;
	@SerializedName("user_level")
	private int userLevel;
	@SerializedName("user_name")
	private String userName;
	@SerializedName("user_nickname")
	private String userNickname;
	@SerializedName("user_post_count")
	private int userPostCount;
	@SerializedName("user_select_stock_count")
	private int userSelectStockCount;
	@SerializedName("user_type")
	private int userType;
	@SerializedName("user_v")
	private int userV;
	@SerializedName("user_id")
	private String userId;
	public User(){
		// Boolean.FALSE unboxes to false, so the print never runs. The block only gives the
		// constructor a reference to Hack.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
