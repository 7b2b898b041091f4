/*
 * Loads pages of hot replies for one post and turns each response into list items through a chain
 * with a single filter. getRequest asks GubaApiImpl for the requested page with a fixed page size
 * and ignores the extra argument. Nothing is cached: saveCache does nothing and onGetCache returns
 * null. The filter flags every reply in the response as hot, then appends them all.
 */
package com.elveza.android.gubainfo.replylist.multilevel.model;

import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.AbsListFilterChain;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.MultiReply;
import com.elveza.service.guba.bean.MultiReplyList;

import java.util.List;

public class MultiHotReplyListModel extends AbsPageListModel<MultiReplyList> {

    private String postId;
    private int postType;
    /**
     * Fixed at 20; there is no setter, so every page request asks for 20 items.
     */
    private int pageSize = 20;

    public MultiHotReplyListModel(String postId, int postType, boolean add, ModelCallback callback) {
        super(add, callback);
        this.postId = postId;
        this.postType = postType;
    }

    @Override
    protected EMRequest getRequest(int requestPage, int extra) {
        return GubaApiImpl.getInstance().requestByIntStringPair(postType,postId,requestPage,pageSize);
    }

    @Override
    protected void saveCache(MultiReplyList data) {
    }

    @Override
    protected MultiReplyList onGetCache() {
        return null;
    }

    @Override
    protected ListFilter.Chain<MultiReplyList> createListFilterChain(MultiReplyList data, boolean refresh) {
        // A new chain is built for each response and receives the model's dataList as its response
        // list.
        return new AbsListFilterChain<MultiReplyList>(data,refresh,dataList) {
            @Override
            protected void initFilter(List<ListFilter<MultiReplyList>> flowList) {
                flowList.add(new AbsListFilter<MultiReplyList>() {
                    @Override
                    protected void onIntercept(List<Object> newList, ListFilter.Chain<MultiReplyList> chain) {
                        MultiReplyList sourceData = chain.getSourceData();
                        // A null response or a null reply list adds nothing and leaves newList
                        // unchanged; an empty reply list likewise adds nothing.
                        if (sourceData!=null && sourceData.getReplyList()!=null){
                            List<MultiReply> hotReplyList = sourceData.getReplyList();
                            for (MultiReply hotReply:hotReplyList){
                                // setHotReply changes the reply objects of the response itself, so
                                // the same flagged instances are the ones added to newList.
                                hotReply.setHotReply(true);
                            }
                            newList.addAll(hotReplyList);
                        }
                    }
                });
            }
        };
    }
}
