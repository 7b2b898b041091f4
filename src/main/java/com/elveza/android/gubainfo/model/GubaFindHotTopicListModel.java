/*
 * Loads the hot topic list one page at a time. Only the first page is ever requested: buildRequest
 * resets pageNo to 1 and buildMoreRequest returns null. fillListData reports that more topics
 * exist when the list holds fewer than the server's total count.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.gubainfo.network.bean.GubaHotTopicResp;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.CollectionUtils;
import com.elveza.service.guba.api.GubaApiImpl;

/**
 * 吧友发现的热门话题列表
 */
public class GubaFindHotTopicListModel extends ListRequest<GubaHotTopicResp, GubaHotTopicResp.HotTopic> {
    private int pageSize = 20;
    private int pageNo = 1;

    public GubaFindHotTopicListModel(boolean isRefresh, ModelCallback callback) {
        super(isRefresh, callback);
    }

    @Override
    protected EMRequest buildRequest() {
        // A refresh always asks for page 1, whatever pageNo held before.
        pageNo = 1;
        return GubaApiImpl.getInstance().getHotTopicList(pageNo, pageSize);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }

    @Override
    protected void onRequestFailed(boolean isRefresh) {
        super.onRequestFailed(isRefresh);
        // pageNo is never raised above 1 here, so this always leaves it at 1.
        if(!isRefresh && pageNo>1){
            pageNo --;
        }else{
            pageNo = 1;
        }
    }

    @Override
    protected boolean fillListData(GubaHotTopicResp hotTopicResp, boolean isRefresh) {
        boolean hasMore = false;
        if (isRefresh) {
            dataList.clear();
        }
        // An empty page returns false after a refresh has already cleared the list.
        if(CollectionUtils.isEmpty(hotTopicResp.getRe())){
            return false;
        }
        dataList.addAll(hotTopicResp.getRe());
        // Example: with a server count of 45 and 20 topics loaded, the result is true; once 45 are
        // loaded, it is false.
        if(dataList.size() < hotTopicResp.getCount()){
            hasMore = true;
        }

        return hasMore;
    }
}
