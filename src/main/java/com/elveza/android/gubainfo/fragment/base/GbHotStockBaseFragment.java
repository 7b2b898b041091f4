/*
 * Abstract screen for a hot-stock list with two tabs, the past hour and the past day. A tab change
 * maps its index to a cycle string and calls the subclass's sendRequest, and the subclass is
 * expected to set reqId to the id of that request. Results come back over EventBus as a
 * GubaNetworkTask; onEvent keeps only tasks whose requestId equals reqId, that succeeded and that
 * carry data, then puts the GbHotStock list into the adapter. onCreateView must run before
 * onActivityCreated, since the latter uses the RecyclerView found in initView.
 */
package com.elveza.android.gubainfo.fragment.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.ui.GubaTabBar;
import com.elveza.android.ui.GubaTabBarBase;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.util.ImageUtil;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.service.guba.bean.GbHotStock;
import com.elveza.service.guba.bean.HotStock;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class GbHotStockBaseFragment extends BaseFragment {

    /**
     * Defaults to 0; onEvent drops any task with a different requestId, so a subclass that never
     * sets it only receives tasks with id 0.
     */
    protected int reqId;
    /**
     * Tab index 0 maps to CYCLE_HOUR and index 1 to CYCLE_DAY in the tab listener, so the order of
     * these labels must match.
     */
    private String[] tabStr = {"1小时内最热", "24小时内最热"};
    private int mCurrentPosition = 0;
    public static final String CYCLE_HOUR = "Hour";
    public static final String CYCLE_DAY = "Day";
    public static final String MARKET_HS = "Stock";
    public static final String MARKET_HK = "HK";
    public static final String MARKET_US = "USA";
    /**
     * Starting at the hour cycle means the first request from onActivityCreated asks for the hour
     * list.
     */
    private String cycle = CYCLE_HOUR;
    private List<HotStock> stockList = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_gb_hot_stock,container,false);
        initView(mRootView);
        // The guard avoids registering twice, which EventBus rejects with an exception, when the
        // view is recreated for the same instance; unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private GubaTabBar tabBar;
    private View mRootView;

    private void initView(View view) {
        tabBar = (GubaTabBar) view.findViewById(R.id.tab_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        tabBar.initTabs(tabStr);
        tabBar.setOnCheckedChangedListener(new GubaTabBarBase.CheckedChangedListener() {
            @Override
            public void onCheckedChanged(View v, int checkedIndex) {
                // This records the cycle and requests its data. The first request is sent from
                // onActivityCreated.
                mCurrentPosition = checkedIndex;
                // An index other than 0 or 1 keeps the previous cycle but still sends a request.
                if (mCurrentPosition == 0) {
                    cycle = CYCLE_HOUR;
                } else if (mCurrentPosition == 1) {
                    cycle = CYCLE_DAY;
                }
                sendRequest(cycle);
            }
        });
    }

    public class GbHotStockAdapter extends LayoutItemAdapter<HotStock> {

        @Override
        public int onGetItemLayoutId() {
            return R.layout.item_gb_hot_stock;
        }

        @Override
        public void onFillItemView(CachedViewHolder holder, HotStock data, int position) {
            ImageView iconImg = (ImageView) holder.findViewCached(R.id.img_icon);
            TextView stockTv = (TextView) holder.findViewCached(R.id.tv_stock_name);
            TextView rangeTv = (TextView) holder.findViewCached(R.id.tv_stock_range);
            ImageUtil.loadImage(data.getStockBarIcon(),iconImg);
            stockTv.setText(data.getStockBarName());
        }

    }

    private RecyclerView recyclerView;
    private GbHotStockAdapter adapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // recyclerView is non-null here only because onCreateView already ran initView.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new GbHotStockAdapter();
        recyclerView.setAdapter(adapter);
        sendRequest(cycle);
    }

    /**
     * The subclass issues the request for the given cycle; its answer must arrive as a
     * GubaNetworkTask whose requestId equals reqId to reach the list.
     */
    protected abstract void sendRequest(String cycle);

    /**
     * POSTING runs this on the thread that posted the task, so the adapter update below happens on
     * that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GubaNetworkTask task) {
        //判断返回的数据是否是本fragment对应的
        if (task.requestId != reqId) {
            return;
        }
        if (!task.success) {
            return;
        }
        Object data = task.data;
        if (data == null) {
            return;
        }
        // A task with a matching id but data of another type throws ClassCastException here.
        GbHotStock stock = (GbHotStock) data;

        // The whole list is replaced and fully redrawn on each accepted response.
        adapter.setDataList(stock.getStockList());
        adapter.notifyDataSetChanged();


    }
}
