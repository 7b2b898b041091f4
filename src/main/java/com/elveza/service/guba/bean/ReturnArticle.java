/*
 * Public fields only, no accessors: main_post_id, an untyped main_post Object, me, rc and
 * error_code.
 */
package com.elveza.service.guba.bean;

public class ReturnArticle {
	public String main_post_id;

	public Object main_post;

	public String me;

	public int rc;

	public int error_code;
}
