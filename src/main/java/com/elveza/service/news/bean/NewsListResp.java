/*
 * Holds one page of news results: NewsItem entries, ADItem and YWAD lists, paging totals, ID
 * bounds, rc and me. The getters and setters store and return references exactly as given. A list
 * obtained from getNews or getAdlist is the same object this response holds, so changes made
 * through it show up here.
 */
package com.elveza.service.news.bean;

import cn.jiajixin.nuwa.Hack;
import com.elveza.android.advertisement.bean.ADItem;

import java.util.ArrayList;

/**
 * 新闻资讯数据
 *
 */
public class NewsListResp {

	private int rc;

	private String me;

	private ArrayList<NewsItem> news;

	private ArrayList<ADItem> adlist;

	private ArrayList<YWAD> ywad;

	/**
	 * These field names begin with capitals, so any mapping done by field name needs keys spelled
	 * the same way.
	 */
	private int PageCount;

	private int AllCount;

	private int AtPage;
	
	private String MaxID;
	
	private String MinID;

	public NewsListResp() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public String getMe() {
		return me;
	}

	public void setMe(String me) {
		this.me = me;
	}

	public ArrayList<NewsItem> getNews() {
		return news;
	}

	public void setNews(ArrayList<NewsItem> news) {
		this.news = news;
	}

	public ArrayList<ADItem> getAdlist() {
		return adlist;
	}

	public void setAdlist(ArrayList<ADItem> adlist) {
		this.adlist = adlist;
	}

	public int getPageCount() {
		return PageCount;
	}

	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}

	public int getAllCount() {
		return AllCount;
	}

	public void setAllCount(int allCount) {
		AllCount = allCount;
	}

	public int getAtPage() {
		return AtPage;
	}

	public void setAtPage(int atPage) {
		AtPage = atPage;
	}

	public String getMaxID() {
		return MaxID;
	}

	public void setMaxID(String maxID) {
		MaxID = maxID;
	}

	public String getMinID() {
		return MinID;
	}

	public void setMinID(String minID) {
		MinID = minID;
	}
	
	/**
	 * The accessor pair is named YwadList, but it reads and writes the field ywad.
	 */
	public ArrayList<YWAD> getYwadList() {
		return ywad;
	}

	public void setYwadList(ArrayList<YWAD> data) {
		ywad = data;
	}
	
	
}
