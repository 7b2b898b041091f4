package com.elveza.android.gubainfo.replylist.multilevel.filter.chain;

import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.AbsListFilterChain;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiChildReplyVo;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyDetailSort;
import com.elveza.android.gubainfo.replylist.multilevel.translate.MultiReplyDetailChildTranslator;
import com.elveza.android.gubainfo.replylist.multilevel.translate.MultiReplyDetailHeadTranslator;
import com.elveza.service.guba.bean.MultiReply;
import com.elveza.service.guba.bean.MultiReplyDetail;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 回复详情列表: 第一页为 [一级回复, 排序栏, 子回复...], 之后的页只追加当前列表中还没有的子回复
 */
public class MultiReplyDetailFilterChain extends AbsListFilterChain<MultiReplyDetail> {

    public MultiReplyDetailFilterChain(MultiReplyDetail sourceData, boolean isRefresh, List<Object> currentList) {
        super(sourceData, isRefresh, currentList);
    }

    @Override
    protected void initFilter(List<ListFilter<MultiReplyDetail>> filterList) {
        filterList.add(new InsertReplyDetailFilter());
    }

    private static class InsertReplyDetailFilter extends AbsListFilter<MultiReplyDetail> {

        @Override
        protected void onIntercept(List<Object> target, ListFilter.Chain<MultiReplyDetail> chain) {
            MultiReplyDetail detail = chain.getSourceData();
            MultiReply reply = detail == null ? null : detail.getReply();
            if (reply == null) {
                return;
            }
            Set<Long> shownIds = new HashSet<>();
            if (chain.isFirstRequest()) {
                target.add(new MultiReplyDetailHeadTranslator().translate(reply));
                target.add(new MultiReplyDetailSort());
            } else if (chain.currentList() != null) {
                for (Object o : chain.currentList()) {
                    if (o instanceof MultiChildReplyVo) {
                        shownIds.add(((MultiChildReplyVo) o).getReplyId());
                    }
                }
            }
            MultiReplyDetailChildTranslator childTranslator = new MultiReplyDetailChildTranslator();
            childTranslator.setRootReplyId(reply.getReplyId());
            for (MultiChildReplyVo childVo : childTranslator.translateList(reply.getChildReplyList())) {
                if (shownIds.add(childVo.getReplyId())) {
                    target.add(childVo);
                }
            }
        }
    }
}
