/*
 * Binds a followed-accounts card: a title, an optional more button that opens a recommendations
 * page through the router, and a horizontal list whose DirectFollowAdapter is built from the
 * item's followUsers. Two adapter fields remember the last bound item and theme, and together with
 * a tag on the inner RecyclerView they let a repeat bind skip rebuilding the nested list. Those
 * fields are shared by every holder this adapter binds.
 */
package com.elveza.android.cfh.home.adapter.feed;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.home.adapter.DirectFollowAdapter;
import com.elveza.config.CFHConfig;
import com.elveza.service.follow.bean.HomeFollowItem;
import skin.lib.SkinManager;

import java.util.List;

/**
 * 我的关注-关注发财号
 */
public class HomeFollowDirectAdapter extends ItemViewAdapter {

    /**
     * Captured when the adapter is created; comparing it with the current theme makes a skin
     * change force a full rebind even for the same item.
     */
    private String themeName = SkinManager.getInstance().getThemeName();

    private HomeFollowItem followItem;

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_follow_direct_view;
    }


    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        bindFollowItem(holder, (HomeFollowItem) data, position);
    }

    /**
     * 绑定关注的发财号数据.
     *
     * @param holder 数据载体
     */
    public void bindFollowItem(ItemViewHolder holder, HomeFollowItem item, final int position) {

        // Skipping needs all three at once: the same item instance by reference, an unchanged
        // theme, and the RecyclerView still tagged with that item.
        if (followItem == item && TextUtils.equals(themeName, SkinManager.getInstance().getThemeName())
                && holder.findViewCached(R.id.recycler_view).getTag(R.id.recycler_view) == item)
            return;

        themeName = SkinManager.getInstance().getThemeName();
        followItem = item;
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);
        List<HomeFollowItem.FollowUser> followUserList = item.followUsers;
        // A null or empty user list returns after the fields have been updated, so the views keep
        // whatever an earlier bind left.
        if (followUserList == null || followUserList.isEmpty())
            return;

        // 更多.
        TextView more = (TextView) holder.findViewCached(R.id.more);
        more.setVisibility(item.isShowMore ? View.VISIBLE : View.GONE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转推荐页面
                Router.newBuilder("", "")
                        .withParam("url", CFHConfig.getCFHNewRecommendH5Url())
                        .open(activity);
            }
        });

        // title.
        TextView title = (TextView) holder.findViewCached(R.id.title);
        // An empty title leaves the previous text in place.
        if (!TextUtils.isEmpty(item.title)) {
            title.setText(item.title);
        }

        // data.
        RecyclerView recyclerView = (RecyclerView) holder.findViewCached(R.id.recycler_view);
        // This tag is what the early-return check reads on the next bind.
        recyclerView.setTag(R.id.recycler_view, item);
        // Every full bind creates a new layout manager and a new adapter, replacing the previous
        // ones.
        LinearLayoutManager layoutManager = new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DirectFollowAdapter adapter = new DirectFollowAdapter(activity, fragment, followUserList);
        recyclerView.setAdapter(adapter);

    }

}
