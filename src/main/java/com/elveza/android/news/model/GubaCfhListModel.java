/*
 * Pages through a list of items for one uid, twenty per request, and merges each page into the
 * inherited dataList. A refresh asks for page 1 with an empty condition. Each response's condition
 * is kept and sent back with the next "more" request, while pageIndex moves on only when the base
 * class reports success. Incoming items are de-duplicated by code against the tail of the list,
 * and a registered TotalsListener receives the article and read totals from every non-null
 * response.
 */
package com.elveza.android.news.model;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.GubaCFHListReq;
import com.elveza.service.news.bean.GubaCFHListResp;

import java.util.ArrayList;
import java.util.List;

public class GubaCfhListModel extends ListRequest<GubaCFHListResp.DataBean, GubaCFHListResp.DataBean.ItemsBean> {
    private final int pageSize = 20;
    private TotalsListener listener;
    private int pageIndex = 1;
    private final int firstPage = 1;
    /**
     * Sent with every request, so set it through setUid before the first load.
     */
    private String uid = "";


    public GubaCfhListModel(boolean loadBackUp, ModelCallback callback) {
        super(loadBackUp, callback);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    protected EMRequest buildRequest() {
        // The refresh path always uses page 1, which also clears the stored condition inside
        // buildArgs.
        GubaCFHListReq.ArgsBean argsBean = buildArgs(1);
        return NewsApiImpl.getInstance().requestGubaCFHList(argsBean);
    }

    private GubaCFHListReq.ArgsBean buildArgs(int pageNumber) {
        GubaCFHListReq.ArgsBean argsBean = new GubaCFHListReq.ArgsBean();
        argsBean.setUid(uid);
        argsBean.setPageNumber(pageNumber);
        argsBean.setPageSize(pageSize);
        // Page 1 resets the field itself, not only the request, so a refresh drops the cursor left
        // by earlier paging. Later pages send whatever the last response returned.
        if (pageNumber == firstPage) {
            condition = "";
            argsBean.setCondition(condition);
        } else {
            argsBean.setCondition(condition);
        }
        Logger2.log("GubaCFHList", "request = " + argsBean);
        return argsBean;
    }

    @Override
    protected EMRequest buildMoreRequest() {
        GubaCFHListReq.ArgsBean argsBean = buildArgs(pageIndex);
        return NewsApiImpl.getInstance().requestGubaCFHList(argsBean);
    }

    /**
     * Holds the server's paging condition between requests. It is null until buildArgs(1) runs or
     * a response arrives.
     */
    private String condition;

    @Override
    protected boolean fillListData(GubaCFHListResp.DataBean response, boolean clearOld) {
        return appendPage(response, clearOld);
    }

    /***
     * 将返回的数据合并到列表
     * @return 本次返回条数是否大于0
     */
    protected boolean appendPage(GubaCFHListResp.DataBean response, boolean clearOld) {

        // The list is cleared before the null check, so a refresh with a null response leaves it
        // empty and returns false.
        if (clearOld) {
            dataList.clear();
        }
        if (null == response) {
            return false;
        }
        condition = response.getCondition();
        int totalArticleNum = response.getTotalArticlNum();
        int totalReadNum = response.getTotalReadNum();
        // Totals are reported before this page's items are merged.
        if (null != listener) {
            listener.onTotalsChanged(totalArticleNum, totalReadNum);
        }
        appendUnique(dataList, response.getItems());
        return response.getCount() > 0;
    }

    @Override
    protected void onRequestSuccess(boolean isRefresh) {
        super.onRequestSuccess(isRefresh);
        // After a refresh the next "more" request must be page 2, and each successful "more"
        // request then moves one page on, e.g. 2 -> 3. A failed request leaves pageIndex as it is,
        // so the same page is asked for again.
        if (isRefresh) {
            pageIndex = firstPage + 1;
        } else {
            pageIndex++;
        }
    }

    public void setListener(TotalsListener listener) {
        this.listener = listener;
    }

    public interface TotalsListener {
        void onTotalsChanged(int TotalArticleNum, int TotalReadNum);
    }

    private void appendUnique(List<GubaCFHListResp.DataBean.ItemsBean> des, List<GubaCFHListResp.DataBean.ItemsBean> src) {
        if (NewsUtils.isListEmpty(src)) {
            return;
        }
        if (des.size() == 0) {
            des.addAll(src);
            return;
        }
        // Only the last pageSize items are compared: with 45 items in the list, indexes 25 to 44
        // form the window. Items within src are not compared with each other, because temp is
        // fixed before the loop.
        List<GubaCFHListResp.DataBean.ItemsBean> temp = new ArrayList<>();
        int size = des.size();
        if (size > 20) {
            temp.addAll(des.subList(size - pageSize, size));
        } else {
            temp.addAll(des);
        }

        boolean isRepeated = false;

        for (GubaCFHListResp.DataBean.ItemsBean first : src) {
            for (GubaCFHListResp.DataBean.ItemsBean second : temp) {
                // Items whose code is blank on either side never count as repeats and are always
                // added.
                if (StringUtil.isNotBlank(second.getCode()) && StringUtil.isNotBlank(first.getCode()) && second.getCode().equals(first.getCode())) {
                    Logger3.log("NewsListRepeat", "Tab7X24GroupModel removeRepeatedId:" + first.getCode());
                    isRepeated = true;
                    break;
                }
            }
            if (!isRepeated) {
                des.add(first);
            } else {
                // Resets the flag so the next incoming item starts unmarked.
                isRepeated = false;
            }
        }

    }
}
