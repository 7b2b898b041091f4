/*
 * Envelope with a count and an Article array in re.
 */
package com.elveza.service.guba.bean;

public class Articles
{
    public int rc;
    public int count;
    public Article[] re;
    public String me;
}
