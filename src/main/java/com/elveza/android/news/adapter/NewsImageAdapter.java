package com.elveza.android.news.adapter;

import android.view.View;

import com.elveza.service.news.bean.NewsListItemBean;

/**
 * 焦点图: each row is the article's picture with its title.
 */
public abstract class NewsImageAdapter extends NewsBaseAdapter {

    @Override
    protected void bindItem(ItemHolder holder, NewsListItemBean bean, int position) {
        showImage(holder, bean);
        holder.source.setVisibility(View.GONE);
        holder.time.setVisibility(View.GONE);
    }
}
