/*
 * Envelope with a count and a LikeArticle array in re.
 */
package com.elveza.service.guba.bean;

public class LikeArticles
{
	public int rc;
	public int count;
	public LikeArticle[] re;
	public String me;
}
