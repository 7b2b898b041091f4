/*
 * Loads the user-profile tab of the my-reports list as pages of Reports. getRequest builds the
 * request through GubaApiImpl, and createListFilterChain hands each Reports response, the
 * first-page flag and the inherited dataList to GubaReportUserFilterChain. The cache hooks return
 * and store nothing.
 */
package com.elveza.android.gubainfo.adapter.report.model;

import com.elveza.android.gubainfo.adapter.report.filter.chain.GubaReportUserFilterChain;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.Reports;

/**
 * 我的举报-用户资料
 */
public class GubaReportUserModel extends AbsPageListModel<Reports> {

    public GubaReportUserModel(boolean cacheTimely, ModelCallback callback) {
        super(cacheTimely, callback);
    }

    @Override
    protected EMRequest getRequest(int page, int rnum) {
        // The pair 1, 3 is what sets this request apart from the other report models, which pass
        // 1, 1; 2, 1; 5, 2 and 1, 2.
        return GubaApiImpl.getInstance().requestByIntPairTwenty(1, 3);
    }

    @Override
    protected ListFilter.Chain<Reports> createListFilterChain(Reports reports, boolean firstPage) {
        return new GubaReportUserFilterChain(reports, firstPage, dataList);
    }

    @Override
    protected Reports onGetCache() {
        return null;
    }

    @Override
    protected void saveCache(Reports reports) {

    }
}
