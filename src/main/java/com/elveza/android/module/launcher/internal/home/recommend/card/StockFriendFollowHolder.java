/*
 * Binds a home card holding a titled horizontal list of followed users, backed by a
 * StockFriendFollowAdapter. That adapter is created once per inner RecyclerView and given new data
 * on later binds. The provider remembers the last bound item in a field and skips rebinding that
 * same instance unless the optional StateCallback is absent or reports the list as scrollable.
 * When the callback reports it scrollable, each bind also asks the callback to scroll to top and
 * resets the inner list to its first entry. The more button opens the item's more URL through
 * openMoreUrl.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.adapter.StockFriendFollowAdapter;
import com.elveza.android.module.launcher.internal.home.ui.SpacingItemDecoration;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ScreenUtils;
import com.elveza.sdk.home.bean.StockFriendFollowItem;

/**
 * 首页关注的股友
 */
public class StockFriendFollowHolder extends AbstractItemProvider {

    private StateCallback callback;
    /**
     * Last item bound by this provider, compared by reference, so a new instance with equal
     * content still triggers a full rebind.
     */
    private StockFriendFollowItem item;

    @Override
    protected void bindObject(ViewCacheHolder holder, Object item) {
        bindStockFriend(holder, (StockFriendFollowItem) item);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindStockFriend((ViewCacheHolder) holder, (StockFriendFollowItem) item);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_list_horizontal;
    }

    /**
     * A null callback makes every bind refresh the views, and no scroll reset happens.
     */
    public StockFriendFollowHolder(StateCallback callback) {
        this.callback = callback;
    }

    protected void bindStockFriend(final ViewCacheHolder holder, final StockFriendFollowItem item) {
        // E.g. binding the same item twice with a callback whose isScrollable returns false
        // changes nothing on the second call.
        if (this.item != item || callback == null || callback.isScrollable()) {
            this.item = item;
            TextView headerTitle = (TextView) holder.findView(R.id.header_title);
            headerTitle.setText(item.getTitle());

            RecyclerView stockFriendFollowRV = (RecyclerView) holder.findView(R.id.stockFriendFollowRV);
            // The adapter, layout manager and 2dp spacing decoration are set up only once per
            // inner list; calling addItemDecoration on every bind would stack decorations.
            if (stockFriendFollowRV.getAdapter() == null) {
                StockFriendFollowAdapter adapter = new StockFriendFollowAdapter(item);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.itemView.getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                stockFriendFollowRV.setLayoutManager(linearLayoutManager);
                stockFriendFollowRV.addItemDecoration(new SpacingItemDecoration(ScreenUtils.dpToPx(2f)));
                stockFriendFollowRV.setNestedScrollingEnabled(false);
                adapter.setOnFollowItemClickListener(new StockFriendFollowAdapter.OnFollowItemClickListener() {
                    @Override
                    public void onFollowItemClick(View v, String infoCode) {
                        Tracking.newEvent("", v)
                                .put("infoCode", infoCode)
                                .put("eventContent", item.getLogEventStr(holder.getAdapterPosition()))
                                .send();
                    }
                });
                stockFriendFollowRV.setAdapter(adapter);
            } else {
                StockFriendFollowAdapter adapter = (StockFriendFollowAdapter) stockFriendFollowRV.getAdapter();
                adapter.setData(item);
            }

            TextView moreTv = (TextView) holder.findView(R.id.more_tv);
            moreTv.setVisibility(item.isShowMoreBtn() ? View.VISIBLE : View.GONE);

            moreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //trackingLog统计
                    Tracking.newEvent("gydzk_more_right", v).send();
                    openMoreUrl(item.getMoreUrl());
                }
            });
            if (callback != null && callback.isScrollable()) {
                callback.scrollToTop();
                stockFriendFollowRV.scrollToPosition(0);
            }
        }
    }

    private void openMoreUrl(String moreUrl) {
        // Empty URLs are ignored; values starting with http go through the router as a url
        // parameter, and the remaining branch hands the string to CustomURL.handle.
        if (TextUtils.isEmpty(moreUrl)) return;

        if (moreUrl.startsWith("http") || moreUrl.startsWith("https")) {
            Router.newBuilder("", "")
                    .put("url", moreUrl)
                    .navigate(AppContextHolder.getContext());
        } else if (moreUrl.startsWith("")) {
            CustomURL.handle(moreUrl);
        }
    }

    /**
     * Supplied by the constructor's caller; isScrollable both forces rebinding and triggers the
     * scroll reset in bindStockFriend.
     */
    public interface StateCallback {

        /**
         * 滑动到顶部
         */
        void scrollToTop();

        /**
         * 是否可以左右滑动
         */
        boolean isScrollable();
    }
}
