package com.elveza.android.news.adapter;

import android.view.View;

import com.elveza.service.news.bean.NewsListItemBean;

/**
 * 头条列表: text rows with title, source and time.
 */
public abstract class NewsListAdapter extends NewsBaseAdapter {

    @Override
    protected void bindItem(ItemHolder holder, NewsListItemBean bean, int position) {
        holder.image.setVisibility(View.GONE);
        showSourceAndTime(holder, bean);
    }
}
