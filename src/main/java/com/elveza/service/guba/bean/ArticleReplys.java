/*
 * Envelope with a count and two ArticleReply arrays, re and point_re.
 */
package com.elveza.service.guba.bean;

public class ArticleReplys
{
    public int rc;
    public int count;
    public ArticleReply[] re;
    public ArticleReply[] point_re;
    public String me;
}
