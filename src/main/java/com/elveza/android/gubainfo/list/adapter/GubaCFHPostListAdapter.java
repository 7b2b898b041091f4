package com.elveza.android.gubainfo.list.adapter;

/**
 * Row adapter of the bar's CFH (fortune account) article list; the items are the post list's kinds,
 * so it uses the same row types.
 */
public class GubaCFHPostListAdapter extends GubaPostListAdapter {
}
