/*
 * Base for item adapters that check whether an article code is marked read, delegating to
 * NewsReadStatus.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.news.ui.NewsReadStatus;

abstract class ArticleBaseItemAdapter<D> extends ItemViewAdapter<D> {

    protected boolean isReadArticle(String artCode) {
        return NewsReadStatus.isNewsRead(artCode);
    }
}
