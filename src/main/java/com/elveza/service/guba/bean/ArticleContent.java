/*
 * Envelope holding one Article in post, beside the rc and me fields.
 */
package com.elveza.service.guba.bean;

public class ArticleContent
{
    public int rc;
    public Article post;
    public String me;
}
