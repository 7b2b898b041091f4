/*
 * Lists the portfolios the user follows by reusing the parent list fragment with request type 5
 * and its own empty state.
 */
package com.elveza.android.porfolio.app.fragment;

import com.elveza.android.porfolio.request.callback.ListCallback;
import com.elveza.service.portfolio.bean.RPfDetailInfo;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

/**
 * 我的Tab关注的组合
 */
public class MyFollowPfListFragment extends UserCreatePfListFragment {
    /**
     * 初始化请求
     */
    @Override
    protected void createModel(ListCallback<PfDR<List<RPfDetailInfo>>> callback) {
        super.createModel(callback);
        model.setType((short) 5);
    }

    /**
     * 空状态
     */
    @Override
    protected void onEmptyState() {
        adapter.clearData();
        listView.completeRefresh();
        progressView.hide();
        // The empty handling is the same as the contest list, except that the hint variant passed
        // is 2.
        emptyHintView.show(2);
    }
}
