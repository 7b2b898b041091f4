package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.HotGubaAdapter;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.model.GubaBatchFollowStarModel;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.guba.api3.GubaApi;
import com.elveza.service.guba.bean.HotGuba;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门股吧列表：未登录时自选股吧页显示的内容，下拉刷新，点击进入对应股吧
 */
public class HotGbFragment extends BaseFragment {

    public static final DataKey<Context> $CONTEXT = DataKey.of("HotGbFragment.context");
    private static final int PAGE_SIZE = 20;

    private View rootView;
    private EMPtrLayout emPtrLayout;
    private HotGubaAdapter adapter;
    private final List<Object> dataList = new ArrayList<>();
    private HotGubaRequest request;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_follow_guba_post_list, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        adapter = new HotGubaAdapter();
        adapter.setData(dataList);
        adapter.getContextMap().put($CONTEXT, mActivity);
        recyclerView.setAdapter(adapter);

        request = new HotGubaRequest(new RequestCallback<HotGuba>() {
            @Override
            public void onSuccess(HotGuba hotGuba) {
                emPtrLayout.refreshComplete();
                dataList.clear();
                if (hotGuba != null && hotGuba.getRc() == 1 && hotGuba.getRe() != null && !hotGuba.getRe().isEmpty()) {
                    dataList.addAll(hotGuba.getRe());
                } else {
                    String message = hotGuba == null ? null : hotGuba.getMe();
                    dataList.add(new GbError(0, TextUtils.isEmpty(message) ? "暂时没有数据" : message));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String message) {
                emPtrLayout.refreshComplete(false);
                // Rows already shown stay; only an empty list turns into the error row.
                if (dataList.isEmpty()) {
                    dataList.add(new GbError(1, TextUtils.isEmpty(message) ? "加载失败，点此重试" : message));
                    adapter.notifyDataSetChanged();
                }
            }
        });
        getReqModelManager().add(request);

        emPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        emPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                request.request();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emPtrLayout.autoRefresh();
            }
        });
    }

    private static class HotGubaRequest extends BaseRequest<HotGuba> {

        HotGubaRequest(RequestCallback<HotGuba> callback) {
            super(callback);
        }

        @Override
        protected EMRequest buildRequest() {
            EMRequest emRequest = new EMRequest();
            emRequest.bindTarget(GubaApi.getHotGubaListData(PAGE_SIZE, GubaBatchFollowStarModel.<HotGuba>createCallback(emRequest.requestId)));
            return emRequest;
        }
    }
}
