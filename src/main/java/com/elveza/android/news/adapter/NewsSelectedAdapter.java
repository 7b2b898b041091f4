package com.elveza.android.news.adapter;

import android.view.View;

import com.elveza.service.news.bean.NewsListItemBean;

/**
 * 精选图文列表: picture, title, source and time. A click goes to {@link #onNewsItemClick}.
 */
public abstract class NewsSelectedAdapter extends NewsBaseAdapter {

    @Override
    protected void bindItem(ItemHolder holder, NewsListItemBean bean, int position) {
        showImage(holder, bean);
        showSourceAndTime(holder, bean);
    }

    @Override
    protected void onItemClick(View view, NewsListItemBean bean, int position) {
        onNewsItemClick(view, bean, position);
    }

    /**
     * Opens the article's detail page.
     */
    protected void onNewsItemClick(View view, NewsListItemBean bean, int position) {
        super.onItemClick(view, bean, position);
    }
}
