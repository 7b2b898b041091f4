package com.elveza.service.news.bean;

import cn.jiajixin.nuwa.Hack;

import java.util.ArrayList;

/**
 * One entry of a news list. All counts and times are held as the Strings received, and none is
 * parsed or checked here.
 */
public class NewsItem {

	private String id;

	private String newsid;

	/**
	 * url_w, url_m and url_pdf are separate links. A missing one is null, with no fallback to
	 * another.
	 */
	private String url_w;

	private String url_m;

	private String title;

	private String simtitle;

	private String digest;

	private String simdigest;

	private String image;

	private String titlestyle;

	private String url_pdf;

	private String type;

	private String simtype_zh;

	private ArrayList<SimSpecial> simspecial;

	private String column;

	private String showtime;

	private String ordertime;

	/**
	 * Like readnum, sharenum and thumbupnum, this count is a String. Parse it before comparing,
	 * since "10" sorts before "9" as text.
	 */
	private String commentnum;

	private String newstype;

	private String readnum;

	private String sharenum;

	private String thumbupnum;

	public NewsItem() {
		// Never runs. It only keeps a reference to Hack in this class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 点赞数
	 * 
	 * @return
	 */
	public String getThumbupnum() {
		return thumbupnum;
	}

	/**
	 * 设置点赞数
	 * 
	 * @param thumbupnum
	 */
	public void setThumbupnum(String thumbupnum) {
		this.thumbupnum = thumbupnum;
	}

	/**
	 * 阅读数
	 * 
	 * @return
	 */
	public String getReadnum() {
		return readnum;
	}

	/**
	 * 设置阅读数
	 * 
	 * @param readnum
	 */
	public void setReadnum(String readnum) {
		this.readnum = readnum;
	}

	/**
	 * 分享数
	 * 
	 * @return
	 */
	public String getSharenum() {
		return sharenum;
	}

	/**
	 * 设置分享数
	 * 
	 * @param sharenum
	 */
	public void setSharenum(String sharenum) {
		this.sharenum = sharenum;
	}

	/**
	 * 获取新闻id
	 * 
	 * @return
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置新闻id
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取新闻类型
	 * 
	 * @return
	 */
	public String getNewsid() {
		// newsid is a field of its own, apart from id and newstype, and is set only through its
		// own setter.
		return newsid;
	}

	/**
	 * 设置新闻类型
	 * 
	 * @param newsid
	 */
	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	/**
	 * 返回网页版链接地址
	 * 
	 * @return
	 */
	public String getUrl_w() {
		return url_w;
	}

	/**
	 * 设置网页版链接地址
	 * 
	 * @param url_w
	 */
	public void setUrl_w(String url_w) {
		this.url_w = url_w;
	}

	/**
	 * 返回移动版链接地址
	 * 
	 * @return
	 */
	public String getUrl_m() {
		return url_m;
	}

	/**
	 * 设置移动版链接地址
	 * 
	 * @param url_m
	 */
	public void setUrl_m(String url_m) {
		this.url_m = url_m;
	}

	/**
	 * 返回标题
	 * 
	 * @return
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 返回无标记标题
	 * 
	 * @return
	 */
	public String getSimtitle() {
		return simtitle;
	}

	/**
	 * 设置无标记标题
	 * 
	 * @param simtitle
	 */
	public void setSimtitle(String simtitle) {
		this.simtitle = simtitle;
	}

	/**
	 * 返回摘要
	 * 
	 * @return
	 */
	public String getDigest() {
		return digest;
	}

	/**
	 * 设置摘要
	 * 
	 * @param digest
	 */
	public void setDigest(String digest) {
		this.digest = digest;
	}

	/**
	 * 返回无标记摘要
	 * 
	 * @return
	 */
	public String getSimdigest() {
		return simdigest;
	}

	/**
	 * 设置无标记摘要
	 * 
	 * @param simdigest
	 */
	public void setSimdigest(String simdigest) {
		this.simdigest = simdigest;
	}

	/**
	 * 返回图片
	 * 
	 * @return
	 */
	public String getImage() {
		return image;
	}

	/**
	 * 设置图片
	 * 
	 * @param image
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * 获取标题样式
	 * 
	 * @return
	 */
	public String getTitlestyle() {
		return titlestyle;
	}

	/**
	 * 设置标题样式
	 * 
	 * @param titlestyle
	 */
	public void setTitlestyle(String titlestyle) {
		this.titlestyle = titlestyle;
	}

	/**
	 * 返回PDF版链接地址
	 * 
	 * @return
	 */
	public String getUrl_pdf() {
		return url_pdf;
	}

	/**
	 * 设置PDF版链接地址
	 * 
	 * @param url_pdf
	 */
	public void setUrl_pdf(String url_pdf) {
		this.url_pdf = url_pdf;
	}

	/**
	 * 返回类型
	 * 
	 * @return
	 */
	public String getType() {
		return type;
	}

	/**
	 * 设置类型
	 * 
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 返回简版类型
	 * 
	 * @return
	 */
	public String getSimtype_zh() {
		return simtype_zh;
	}

	/**
	 * 设置简版类型
	 * 
	 * @param simtype_zh
	 */
	public void setSimtype_zh(String simtype_zh) {
		this.simtype_zh = simtype_zh;
	}

	/**
	 * 返回广告/专题
	 * 
	 * @return
	 */
	public ArrayList<SimSpecial> getSimspecial() {
		// Returns the stored list itself, not a copy, so edits by the caller change this item.
		return simspecial;
	}

	/**
	 * 设置广告/专题
	 * 
	 * @param simspecial
	 */
	public void setSimspecial(ArrayList<SimSpecial> simspecial) {
		// Keeps the caller's list as given, and null is accepted.
		this.simspecial = simspecial;
	}

	/**
	 * 返回栏目名称
	 * 
	 * @return
	 */
	public String getColumn() {
		return column;
	}

	/**
	 * 设置栏目名称
	 * 
	 * @param column
	 */
	public void setColumn(String column) {
		this.column = column;
	}

	/**
	 * 返回显示时间
	 * 
	 * @return
	 */
	public String getShowtime() {
		return showtime;
	}

	/**
	 * 设置显示时间
	 * 
	 * @param showTime
	 */
	public void setShowtime(String showTime) {
		this.showtime = showTime;
	}

	/**
	 * 返回排序时间
	 * 
	 * @return
	 */
	public String getOrdertime() {
		return ordertime;
	}

	/**
	 * 设置排序时间
	 * 
	 * @param ordertime
	 */
	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}

	/**
	 * 获取评论数
	 * 
	 * @return
	 */
	public String getCommentnum() {
		return commentnum;
	}

	/**
	 * 设置评论数
	 * 
	 * @param commentnum
	 */
	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}

	/**
	 * Returns newstype, a String held apart from type and simtype_zh.
	 */
	public String getNewstype() {
		return newstype;
	}

	public void setNewstype(String newstype) {
		this.newstype = newstype;
	}

}
