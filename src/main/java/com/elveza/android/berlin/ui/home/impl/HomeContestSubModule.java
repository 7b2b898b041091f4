/*
 * Shows one contest's ranking list inside a tab of the parent card, inflating its RecyclerView
 * from a ViewStub the first time any data arrives. Creation schedules a load 1200 ms later. A
 * worker thread reads cached rows keyed by the data URL and hands them to the handler, then
 * triggers refresh, which requests fresh ranks from PortfolioManager. The matching ResponseEvent
 * replaces the rows, pads the list to five with placeholders and posts event 753 for the parent.
 * On destroy the current rows are cached for 48 hours under the same URL key.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.berlin.ui.home.CardPositions;
import com.elveza.android.berlin.ui.home.HomeEvent;
import com.elveza.android.berlin.ui.home.HomeModuleHelper;
import com.elveza.android.berlin.ui.home.HomeWrapperAdapter;
import com.elveza.android.berlin.ui.home.adapter.HomeContestAdapter;
import com.elveza.android.network.connect.ResponseEvent;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.home.bean.HomeModuleContent.HomeStockGameData;
import com.elveza.library.cache.db.CacheDb;
import com.elveza.service.portfolio.manager.PortfolioManager;
import com.elveza.service.portfolio.bean.HomePageContestItem;
import com.elveza.service.portfolio.bean.HomePageContestResult;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class HomeContestSubModule extends AbsHomeModule<HomeStockGameData> {

    /**
     * Lists shorter than this are padded with placeholder rows, so after any response the ranking
     * shows at least five rows.
     */
    private static final int MIN_ITEM_COUNT = 5;
    private static final int MSG_DATA_LOADED = 1;

    private HomeContestAdapter adapter;
    /**
     * Shared with the adapter and only filled in place with clear and addAll, so the adapter's
     * reference stays valid.
     */
    private List<HomePageContestItem> items = new ArrayList<>();
    private ViewStub stub;
    /**
     * Id of the latest rank request; responses that carry any other id are ignored.
     */
    private int requestId;

    private View headerView;

    /**
     * Makes setupRecycler inflate the stub and add the header only once.
     */
    private boolean headerAdded;

    public HomeContestSubModule(Context context, @NonNull HomeStockGameData moduleData) {
        super(context, moduleData);
        onModuleCreated();
    }

    @Override
    protected View createContentView() {
        return inflate(getContext(), R.layout.view_stub_home_module, this);
    }

    @Override
    public void onModuleCreated() {
        stub = (ViewStub) contentView.findViewById(R.id.module_stub);
        // Loading starts 1200 ms after creation. onDestroy removes this callback if the module
        // goes away first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 1200);
    }

    private void setupRecycler() {
        // Also returns when the stub was already inflated, since an inflated ViewStub is detached
        // from its parent.
        if (headerAdded || stub.getParent() == null) {
            return;
        }
        stub.setVisibility(VISIBLE);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.home_recycler_view);
        adapter = new HomeContestAdapter(R.layout.item_home_contest, items, moduleData.getLabel());
        themeListener = new HomeWrapperAdapter<>(getContext(), adapter);
        HomeModuleHelper.setup(recyclerView, themeListener);
        // The header is added only after the adapter exists, which addAdapterHeader requires.
        addAdapterHeader();
        headerAdded = true;
    }

    @Override
    public void reSkin(SkinTheme newTheme) {
        super.reSkin(newTheme);
        // The header is built outside the adapter's rows, so its text colours are repainted here,
        // while the rows repaint through notifyDataSetChanged.
        if (null != headerView) {
            TextView rank = (TextView) headerView.findViewById(R.id.rank);
            TextView userName = (TextView) headerView.findViewById(R.id.user_name);
            TextView profit = (TextView) headerView.findViewById(R.id.profit);
            int color = SkinManager.getInstance().getColor(R.color.em_skin_color_16);
            rank.setTextColor(color);
            userName.setTextColor(color);
            profit.setTextColor(color);
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        // Without a data URL nothing loads, and refresh is not reached either.
        if (canLoadData()) {
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    List<HomePageContestItem> data = CardPositions.getInstance().readCache(moduleData.getGetdataurl(), new TypeToken<List<HomePageContestItem>>() {
                    });
                    // An empty or missing cache sends no message, so the stub stays uninflated
                    // until the network response arrives.
                    if (!CollectionUtil.isEmpty(data)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_DATA_LOADED;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    }
                    // Posted after the cache message on the same queue, so cached rows are applied
                    // before the rank request is sent.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                }
            });
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the module, and the worker thread's messages run there.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DATA_LOADED:
                    if (msg.obj != null) {
                        setupRecycler();
                        if (adapter != null) {
                            // Replaces the rows in place rather than swapping the list the adapter
                            // holds.
                            items.clear();
                            items.addAll((List<HomePageContestItem>) msg.obj);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };

    public void addAdapterHeader() {
        if (adapter != null) {
            // Reuses the row layout as a column-title header, inflated without a parent so it can
            // be handed to the adapter.
            headerView = inflate(getContext(), R.layout.item_home_contest, null);
            int paddingLeft = headerView.getPaddingLeft();
            int paddingRight = headerView.getPaddingRight();
            // Keeps the layout's horizontal padding and sets 3 dp above and below.
            int paddingVertical = DensityUtil.dp2px(3.0F);
            headerView.setPadding(paddingLeft, paddingVertical, paddingRight, paddingVertical);
            TextView rank = (TextView) headerView.findViewById(R.id.rank);
            TextView userName = (TextView) headerView.findViewById(R.id.user_name);
            TextView profit = (TextView) headerView.findViewById(R.id.profit);
            int color = SkinManager.getInstance().getColor(R.color.em_skin_color_16);
            rank.setTextColor(color);
            userName.setTextColor(color);
            profit.setTextColor(color);
            int textSize = getResources().getDimensionPixelSize(R.dimen.rank_type_size);
            userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            profit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            rank.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            rank.setText("排名");
            userName.setText("用户名");
            if (moduleData != null) {
                // The profit column title comes from the module data's remind text.
                profit.setText(moduleData.getRemind());
            }
            adapter.addHeaderView(headerView);
        }
    }

    @Override
    public void refresh() {
        if (canLoadData()) {
            // Only the id is kept here; the result arrives later through onEventMainThread.
            requestId = PortfolioManager.getInstance().requestContestRank(moduleData.getGetdataurl()).requestId;
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResponseEvent response) {
        // Every ResponseEvent on the bus arrives here, including those for other modules, so the
        // event is matched by id.
        if (requestId != response.requestId) {
            return;
        }
        // Runs even on failure, so placeholder rows can still be shown.
        setupRecycler();
        if (response.success && response.data != null) {
            HomePageContestResult result = (HomePageContestResult) response.data;
            List<HomePageContestItem> temp = result.getData();
            // Any failure leaves the previous rows, whether cached or loaded earlier, in place.
            if (result.isSuccess() && temp != null) {
                items.clear();
                items.addAll(temp);
            }
        }
        // For example, two real rows get placeholders ranked 3, 4 and 5, and a failed response
        // with no cache gives five placeholder rows.
        fillPlaceholders(items);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        HomeEvent.post(753, null);
    }

    private List<HomePageContestItem> fillPlaceholders(@NonNull List<HomePageContestItem> items) {
        // The ranking is size + 1 taken before each add, so placeholder numbers continue on from
        // the real rows.
        while (items.size() < MIN_ITEM_COUNT) {
            HomePageContestItem placeHolder = new HomePageContestItem();
            placeHolder.setRanking(String.valueOf(items.size() + 1));
            items.add(placeHolder);
        }
        return items;
    }

    @Override
    public void onDestroy() {
        // Saves the rows as shown, placeholders included, with an expiry of 1000 * 60 * 60 * 48 =
        // 172,800,000 ms (48 hours). Pending loads and messages are then dropped.
        if (canLoadData() && !CollectionUtil.isEmpty(items)) {
            CacheDb.create(moduleData.getGetdataurl()).setExpireTime(1000 * 60 * 60 * 48).save(items);
        }
        handler.removeCallbacksAndMessages(null);
    }

    private boolean canLoadData() {
        return moduleData != null && !TextUtils.isEmpty(moduleData.getGetdataurl());
    }

    /**
     * 是否有真实数据（不是全占位）
     */
    public boolean hasRealData() {
        // A row counts as real when its nick differs from "- - -"; an empty list yields false.
        if (items != null) {
            for (HomePageContestItem item : items) {
                if (!"- - -".equals(item.getUidNick())) {
                    return true;
                }
            }
        }
        return false;
    }
}
