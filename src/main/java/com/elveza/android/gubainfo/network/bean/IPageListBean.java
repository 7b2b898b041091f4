/*
 * Lets a paged list response report whether another page should be requested.
 */
package com.elveza.android.gubainfo.network.bean;

/**
 * 分页相关
 *
 *
 */
public interface IPageListBean {
	public boolean hasMore();
}
