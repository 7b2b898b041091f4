package com.elveza.service.news.bean;

import cn.jiajixin.nuwa.Hack;

public class NewsContent {

	/**
	 * Kept as a String, so it may be null and must be parsed before any arithmetic.
	 */
	private String readnum;// 阅读数

	private int rc;// 返回码

	private String me; // 返回消息

	private News news; // 新闻

	/**
	 * This Digest object is a different thing from NewsItem's digest, which is a plain String.
	 */
	private Digest digest; // 摘要

	private ReportAStock reportAStock;// A股_研报

	private ReportIndustry reportIndustry;// 全行业_研报

	private String shareUrl;// 分享URL

	private Guba guba;// 论坛

	public NewsContent() {
		// Never runs, since Boolean.FALSE unboxes to false. It only keeps a reference to Hack.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 获取论坛
	 * 
	 * @return
	 */
	public Guba getGuba() {
		// Getters hand back the stored reference, so changes to the returned object show in this
		// response.
		return guba;
	}
	/**
	 * 设置论坛
	 * 
	 * @param guba
	 */
	public void setGuba(Guba guba) {
		this.guba = guba;
	}

	/**
	 * 获取阅读数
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
	 * 获取 返回码
	 * 
	 * @return
	 */
	public int getRc() {
		return rc;
	}

	/**
	 * 设置 返回码
	 * 
	 * @param rc
	 */
	public void setRc(int rc) {
		this.rc = rc;
	}

	/**
	 * 获取返回消息
	 * 
	 * @return
	 */
	public String getMe() {
		return me;
	}

	/**
	 * 设置返回消息
	 * 
	 * @param me
	 */
	public void setMe(String me) {
		this.me = me;
	}

	/**
	 * 获取新闻
	 * 
	 * @return
	 */
	public News getNews() {
		return news;
	}

	/**
	 * 设置新闻
	 * 
	 * @param news
	 */
	public void setNews(News news) {
		this.news = news;
	}

	/**
	 * 获取摘要
	 * 
	 * @return
	 */
	public Digest getDigest() {
		return digest;
	}

	/**
	 * 设置摘要
	 * 
	 * @param digest
	 */
	public void setDigest(Digest digest) {
		this.digest = digest;
	}

	/**
	 * 获取A股_研报
	 * 
	 * @return
	 */
	public ReportAStock getReportAStock() {
		return reportAStock;
	}

	/**
	 * 设置A股_研报
	 * 
	 * @param reportAStock
	 */
	public void setReportAStock(ReportAStock reportAStock) {
		this.reportAStock = reportAStock;
	}

	/**
	 * 获取全行业_研报
	 * 
	 * @return
	 */
	public ReportIndustry getReportIndustry() {
		return reportIndustry;
	}

	/**
	 * 设置全行业_研报
	 * 
	 * @param reportIndustry
	 */
	public void setReportIndustry(ReportIndustry reportIndustry) {
		this.reportIndustry = reportIndustry;
	}

	/**
	 * 获取分享URL
	 * 
	 * @return
	 */
	public String getShareUrl() {
		return shareUrl;
	}

	/**
	 * 设置分享URL
	 * 
	 * @param shareUrl
	 */
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}
