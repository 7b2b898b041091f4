/*
 * Envelope holding one ArticleReply in reply, plus a reply_id string.
 */
package com.elveza.service.guba.bean;

public class ReturnArticleReply
{
	public int rc;
	public ArticleReply reply;
	public String reply_id;
	public String me;
}
