/*
 * Envelope holding a TitleArticle array in re, with no count field.
 */
package com.elveza.service.guba.bean;

public class TitleArticles
{
    public int rc;
    public TitleArticle[] re;
    public String me;
}
