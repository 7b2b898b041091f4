/*
 * Binds the followed-users slice: a "more" entry that forwards to a listener from the context map,
 * and a horizontal RecyclerView filled by one shared FollowUserAdapter. A rebind is skipped when
 * the same list object, the same skin theme and the same RecyclerView tag are all seen again. Any
 * change rebuilds the row, so a theme switch or a recycled view gets fresh data.
 */
package com.elveza.android.cfh.home.adapter.feed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.adapter.listener.OnItemMoreClickListener;
import com.elveza.android.cfh.home.adapter.FollowUserAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.AppContextHolder;
import com.elveza.service.guba.bean.GbFollowList;

import skin.lib.SkinManager;

public class FollowSliceBinder extends ItemViewAdapter {

    private LinearLayoutManager layoutManager;
    private FollowUserAdapter followAdapter;

    private GbFollowList followData;
    private String themeName;

    /**
     * The theme name is captured here so the first bind can compare against it. The layout manager
     * made here is replaced on every real bind.
     */
    public FollowSliceBinder() {
        layoutManager = new LinearLayoutManager(AppContextHolder.getContext(), RecyclerView.HORIZONTAL,
                false);
        followAdapter = new FollowUserAdapter();
        themeName = SkinManager.getTheme().getThemeName();
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object data, int index) {
        bindFollowList(itemViewHolder, (GbFollowList) data, index);
    }


    @Override
    protected int onGetLayoutId() {
        return R.layout.slice_home_follow;
    }

    public void bindFollowList(ItemViewHolder viewHolder, GbFollowList gbFollowList, int index) {
        // All three checks must hold to skip. The tag check catches a recycled view that
        // previously showed another list even though this binder last saw the same data.
        if (followData == gbFollowList && TextUtils.equals(themeName, SkinManager.getTheme().getThemeName())
                && viewHolder.getView(R.id.recycler_view).getTag(R.id.recycler_view) == gbFollowList) {
            return;
        }
        themeName = SkinManager.getTheme().getThemeName();

        followData = gbFollowList;
        final OnItemMoreClickListener onItemMoreClickListener = viewHolder.getContextMap().get(ListenerKeys.itemMoreClickKey);
        TextView more = viewHolder.getView(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemMoreClickListener != null) {
                    onItemMoreClickListener.onMoreClicked();
                }
                // The tap is tracked even when no listener is registered.
                Tracking.newEvent("", v).commit();
            }
        });
        RecyclerView recyclerView = viewHolder.getView(R.id.recycler_view);
        // Tagging the RecyclerView with its list is what the early-return check compares against
        // on the next bind.
        recyclerView.setTag(R.id.recycler_view, gbFollowList);
        // A layout manager serves one list only, so each bound list gets its own.
        layoutManager = new LinearLayoutManager(AppContextHolder.getContext(), RecyclerView.HORIZONTAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // The same adapter instance receives the new users and is set again, so every bound slice
        // shares one adapter.
        followAdapter.setUsers(gbFollowList.followList);
        recyclerView.setAdapter(followAdapter);
    }

}
