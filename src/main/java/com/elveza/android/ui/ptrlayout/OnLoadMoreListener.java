package com.elveza.android.ui.ptrlayout;

/**
 * Loads more when the content is scrolled to its end; callers write onLoadMoreBegin.
 */
public abstract class OnLoadMoreListener extends LoadMoreHandler {
}
