/*
 * Envelope with a count and a LikeArticleReply array in re.
 */
package com.elveza.service.guba.bean;

public class LikeArticleReplys
{
	public int rc;
	public int count;
	public LikeArticleReply[] re;
	public String me;
}
