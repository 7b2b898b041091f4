/*
 * Runs the normal linear layout pass but catches any exception it throws and logs it instead, so a
 * failing layout is dropped for that call rather than propagating to the RecyclerView.
 */
package com.elveza.android.module.launcher.internal.home.recommend;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elveza.android.util.log.Logger2;

// 捕获并记录 RecyclerView 布局时抛出的异常, 如 Inconsistency detected. Invalid view holder adapter positionViewHolder
public class LinearLayoutManagerWrapper extends LinearLayoutManager {
    private static final String TAG = "LinearLayoutManagerWrapper";
    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Index and state errors each get their own log text and every other exception a
            // generic prefix; nothing is rethrown, so the caller never sees the failure.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger2.e(TAG, "java.lang.IndexOutOfBoundsException: Inconsistency detected. Invalid view holder adapter positionViewHolder" + e);
        } catch (IllegalStateException e) {
            Logger2.e(TAG, "java.lang.IllegalStateException: ViewHolder views must not be attached when created" +
                    " Ensure that you are not passing 'true' to the attachToRoot parameter of LayoutInflater.inflate" +
                    "->onLayoutChildren" + e);
        } catch(Exception e) {
            Logger2.e(TAG, "Exception: " + e);
        }
    }
}
