/*
 * Loads the QA tab of the my-reports list as pages of Reports. getRequest builds the request
 * through GubaApiImpl, and createListFilterChain hands each Reports response, the first-page flag
 * and the inherited dataList to GubaReportThirdFilterChain. The cache hooks return and store
 * nothing.
 */
package com.elveza.android.gubainfo.adapter.report.model;

import com.elveza.android.gubainfo.adapter.report.filter.chain.GubaReportThirdFilterChain;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.Reports;

/**
 * 我的举报-问股
 */
public class GubaReportQAModel extends AbsPageListModel<Reports> {

    public GubaReportQAModel(boolean cacheTimely, ModelCallback callback) {
        super(cacheTimely, callback);
    }

    @Override
    protected EMRequest getRequest(int page, int rnum) {
        // This is the only report model whose first argument is 5; the others pass 1, 1; 2, 1; 1,
        // 2 and 1, 3.
        return GubaApiImpl.getInstance().requestByIntPairTwenty(5, 2);
    }

    @Override
    protected ListFilter.Chain<Reports> createListFilterChain(Reports reports, boolean firstPage) {
        return new GubaReportThirdFilterChain(reports, firstPage, dataList);
    }

    @Override
    protected Reports onGetCache() {
        return null;
    }

    @Override
    protected void saveCache(Reports reports) {

    }
}
