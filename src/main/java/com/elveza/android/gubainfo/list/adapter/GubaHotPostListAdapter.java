package com.elveza.android.gubainfo.list.adapter;

/**
 * Row adapter of the hot post list: the hot list carries the same item kinds (posts, Q&A, CFH
 * articles, ads, votes ...) as the bar's post list, so it uses the same row types.
 */
public class GubaHotPostListAdapter extends GubaPostListAdapter {
}
