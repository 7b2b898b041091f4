/*
 * Plain data holder for one article's content: strings for identifiers, titles, digest, body,
 * source and display time, two boolean flags, and lists of images, links and related stocks. It
 * has no logic; each field is read and written only through its matching getter and setter, and
 * stays at its default until a setter or a mapper fills it.
 */
package com.elveza.android.info.bean.newscontent;

import java.util.ArrayList;

/**
 * 文章内容
 */
public class News {
	private String newsid;
	private String url_w;

	private String title;
	private String simtitle;
	private String description;
	private String simdigest;
	private String smallimage;

	/**
	 * Stays false unless setIscomment is called; the same default applies to author.
	 */
	private boolean iscomment;
	private String body;
	/**
	 * The list getters hand back the stored list itself and the setters keep the caller's
	 * reference, so changes made through either side show up in this object.
	 */
	private ArrayList<Image> images;
	private ArrayList<Link> links;
	private String source;
	/**
	 * Kept as a boolean and read through isAuthor(), unlike the string fields around it.
	 */
	private boolean author;
	private String showtime;
	private ArrayList<RelatedStock> relatedstocks;
	/**
	 * A single string, not a list like relatedstocks.
	 */
	private String relatedNews;

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public String getUrl_w() {
		return url_w;
	}

	public void setUrl_w(String url_w) {
		this.url_w = url_w;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSimtitle() {
		return simtitle;
	}

	public void setSimtitle(String simtitle) {
		this.simtitle = simtitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSimdigest() {
		return simdigest;
	}

	public void setSimdigest(String simdigest) {
		this.simdigest = simdigest;
	}

	public String getSmallimage() {
		return smallimage;
	}

	public void setSmallimage(String smallimage) {
		this.smallimage = smallimage;
	}

	public boolean isIscomment() {
		return iscomment;
	}

	public void setIscomment(boolean iscomment) {
		this.iscomment = iscomment;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public ArrayList<Image> getImages() {
		return images;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}

	public ArrayList<Link> getLinks() {
		return links;
	}

	public void setLinks(ArrayList<Link> links) {
		this.links = links;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public boolean isAuthor() {
		return author;
	}

	public void setAuthor(boolean author) {
		this.author = author;
	}

	public String getShowtime() {
		return showtime;
	}

	public void setShowtime(String showtime) {
		this.showtime = showtime;
	}

	public ArrayList<RelatedStock> getRelatedstocks() {
		return relatedstocks;
	}

	public void setRelatedstocks(ArrayList<RelatedStock> relatedstocks) {
		this.relatedstocks = relatedstocks;
	}

	public String getRelatedNews() {
		return relatedNews;
	}

	public void setRelatedNews(String relatedNews) {
		this.relatedNews = relatedNews;
	}

}
