/*
 * Generic follow callback that receives the item's data and its list position.
 */
package com.elveza.android.cfh.adapter.listener;

public interface OnFollowListener<T> {
    void onFollow(T data, int position);
}
