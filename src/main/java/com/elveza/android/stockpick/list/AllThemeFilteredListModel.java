/*
 * Requests one page of AllTheme entries, chosen through setPaging, and replaces the list with each
 * non-null response. buildMoreRequest returns null, and fillData always returns false.
 */
package com.elveza.android.stockpick.list;

import com.elveza.service.bean.AllTheme;
import com.elveza.service.bean.InvestResp;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * Description:  分页获取全部概念相关的条目
 */
public class AllThemeFilteredListModel extends ListRequest {

    /**
     * Written only by setPaging and read by buildRequest and getPageNo; both stay 0 until
     * setPaging is called.
     */
    private int pageNo;
    private int pageSize;

    public AllThemeFilteredListModel(boolean dataCache, ModelCallback callback) {
        super(dataCache, callback);
    }

    protected boolean fillData(InvestResp.Data<AllTheme> data, boolean isFirstPage) {
        if (data != null) {
            // Every non-null response replaces the list, whatever isFirstPage says; a null
            // response leaves the earlier rows in place, and a null getTData leaves the list
            // empty.
            dataList.clear();

            List<AllTheme> infos = data.getTData();
            if (infos != null) {
                dataList.addAll(infos);
            }
        }

        return false;
    }

    @Override
    protected boolean fillListData(Object data, boolean isFirstPage) {
        return fillData((InvestResp.Data<AllTheme>) data, isFirstPage);
    }

    /**
     * @param pageNo   分页
     * @param pageSize 每页大小
     */
    public void setPaging(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    protected EMRequest buildRequest() {
        return InvestThemeService.getInstance().requestAllTheme(pageNo, pageSize);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }

    public int getPageNo() {
        return pageNo;
    }
}
