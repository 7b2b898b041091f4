/*
 * Envelope holding one InterviewArticle in post, beside rc and me.
 */
package com.elveza.service.guba.bean;

public class InterviewContent {

    public int rc;
    public InterviewArticle post;
    public String me;
}
