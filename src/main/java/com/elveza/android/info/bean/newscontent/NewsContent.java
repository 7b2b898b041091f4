/*
 * Root object of an article response: a numeric rc and a string me next to optional sections, of
 * which News, Digest, the two report types and Guba are separate beans. It has only accessors, so
 * each section stays null until it is set.
 */
package com.elveza.android.info.bean.newscontent;

/**
 * 文章的json根节点
 */
public class NewsContent {
	private Guba guba;

	/**
	 * Defaults to 0 when never set, so by this field alone an unset response looks the same as one
	 * whose rc is 0.
	 */
	private int rc;

	private String me;

	private News news;

	private Digest digest;

	private ReportAStock reportAStock;

	private ReportIndustry reportIndustry;

	public Guba getGuba() {
		return guba;
	}

	public void setGuba(Guba guba) {
		this.guba = guba;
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

	public News getNews() {
		return news;
	}

	public void setNews(News news) {
		this.news = news;
	}

	public Digest getDigest() {
		return digest;
	}

	public void setDigest(Digest digest) {
		this.digest = digest;
	}

	public ReportAStock getReportAStock() {
		return reportAStock;
	}

	public void setReportAStock(ReportAStock reportAStock) {
		this.reportAStock = reportAStock;
	}

	public ReportIndustry getReportIndustry() {
		return reportIndustry;
	}

	public void setReportIndustry(ReportIndustry reportIndustry) {
		this.reportIndustry = reportIndustry;
	}

}
