/*
 * Holds a list of RecommendUser entries together with the count, rc and me values that come with
 * it. Each setter stores its argument and each getter returns it, with no checks or copying.
 * Neither class carries serialization annotations, so any binding that maps keys by field name
 * depends on these exact spellings, including the snake_case names in RecommendUser.
 */
package com.elveza.service.guba.bean;

import java.util.List;

public class RecommendFriends {
	/**
	 * Holds the very list passed to setRe, by reference, so later changes to that list show
	 * through getRe. It stays null until set, and getRe then returns null rather than an empty
	 * list.
	 */
	private List<RecommendUser> re;

	/**
	 * count is not derived from re; it keeps whatever value was set, or 0 by default, so it can
	 * differ from re.size().
	 */
	private int count;

	/**
	 * rc stays 0 and me stays null until their setters run.
	 */
	private int rc;

	private String me;

	public void setRe(List<RecommendUser> re) {
		this.re = re;
	}

	public List<RecommendUser> getRe() {
		return this.re;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return this.count;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public int getRc() {
		return this.rc;
	}

	public void setMe(String me) {
		this.me = me;
	}

	public String getMe() {
		return this.me;
	}

	/**
	 * Non-static inner class, so every RecommendUser holds a reference to an enclosing
	 * RecommendFriends, and code outside must create it through one, as outer.new RecommendUser().
	 * Like the outer class, it only stores and returns values.
	 */
	public class RecommendUser {
		/**
		 * The String fields stay null and the int counters stay 0 until set, so a reader cannot
		 * tell an unset counter from a real zero.
		 */
		private String user_first_en_name;

		private String user_introduce;

		private int user_fans_count;

		private String user_description;

		private String user_id;

		private int user_type;

		/**
		 * user_is_majia, user_is_following and user_is_following_each default to false when never
		 * set, and they are read through get-prefixed getters.
		 */
		private boolean user_is_majia;

		private String user_nickname;

		/**
		 * user_age is kept as a String, not a number, so it is returned exactly as stored with no
		 * parsing.
		 */
		private String user_age;

		private boolean user_is_following;

		private int user_black_type;

		private int user_following_count;

		private String user_name;

		private int user_level;

		private int user_post_count;

		private int user_select_stock_count;

		private int user_influ_level;

		private boolean user_is_following_each;

		private int user_v;

		public void setUser_is_following(boolean user_is_following) {
			this.user_is_following = user_is_following;
		}

		public boolean getUser_is_following() {
			return this.user_is_following;
		}

		public void setUser_is_following_each(boolean user_is_following_each) {
			this.user_is_following_each = user_is_following_each;
		}

		public boolean getUser_is_following_each() {
			return this.user_is_following_each;
		}

		public void setUser_introduce(String user_introduce) {
			this.user_introduce = user_introduce;
		}

		public String getUser_introduce() {
			return this.user_introduce;
		}

		public void setUser_following_count(int user_following_count) {
			this.user_following_count = user_following_count;
		}

		public int getUser_following_count() {
			return this.user_following_count;
		}

		public void setUser_fans_count(int user_fans_count) {
			this.user_fans_count = user_fans_count;
		}

		public int getUser_fans_count() {
			return this.user_fans_count;
		}

		public void setUser_select_stock_count(int user_select_stock_count) {
			this.user_select_stock_count = user_select_stock_count;
		}

		public int getUser_select_stock_count() {
			return this.user_select_stock_count;
		}

		public void setUser_post_count(int user_post_count) {
			this.user_post_count = user_post_count;
		}

		public int getUser_post_count() {
			return this.user_post_count;
		}

		public void setUser_description(String user_description) {
			this.user_description = user_description;
		}

		public String getUser_description() {
			return this.user_description;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getUser_id() {
			return this.user_id;
		}

		public void setUser_nickname(String user_nickname) {
			this.user_nickname = user_nickname;
		}

		public String getUser_nickname() {
			return this.user_nickname;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getUser_name() {
			return this.user_name;
		}

		public void setUser_v(int user_v) {
			this.user_v = user_v;
		}

		public int getUser_v() {
			return this.user_v;
		}

		public void setUser_type(int user_type) {
			this.user_type = user_type;
		}

		public int getUser_type() {
			return this.user_type;
		}

		public void setUser_is_majia(boolean user_is_majia) {
			this.user_is_majia = user_is_majia;
		}

		public boolean getUser_is_majia() {
			return this.user_is_majia;
		}

		public void setUser_level(int user_level) {
			this.user_level = user_level;
		}

		public int getUser_level() {
			return this.user_level;
		}

		public void setUser_first_en_name(String user_first_en_name) {
			this.user_first_en_name = user_first_en_name;
		}

		public String getUser_first_en_name() {
			return this.user_first_en_name;
		}

		public void setUser_age(String user_age) {
			this.user_age = user_age;
		}

		public String getUser_age() {
			return this.user_age;
		}

		public void setUser_influ_level(int user_influ_level) {
			this.user_influ_level = user_influ_level;
		}

		public int getUser_influ_level() {
			return this.user_influ_level;
		}

		public void setUser_black_type(int user_black_type) {
			this.user_black_type = user_black_type;
		}

		public int getUser_black_type() {
			return this.user_black_type;
		}

	}

}
