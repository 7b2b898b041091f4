package com.elveza.android.gubainfo.replylist.multilevel.filter;

import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiChildReplyVo;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyVo;
import com.elveza.android.gubainfo.replylist.multilevel.filter.chain.IAllReplyListChain;
import com.elveza.android.gubainfo.replylist.multilevel.translate.MultiChildReplyTranslator;
import com.elveza.android.util.CollectionUtils;
import com.elveza.service.guba.bean.MultiChildReply;
import com.elveza.service.guba.bean.MultiReplyList;

import java.util.List;

/**
 * 在每条一级回复之后插入它的子回复(转换为 MultiChildReplyVo)
 */
public class InsertChildReplyFilter extends AbsListFilter<MultiReplyList> {

    @Override
    protected void onIntercept(List<Object> source, ListFilter.Chain<MultiReplyList> chain) {
        if (CollectionUtils.isEmpty(source)) {
            return;
        }
        String postId = null;
        int postType = 0;
        int sortType = 0;
        if (chain instanceof IAllReplyListChain) {
            postId = ((IAllReplyListChain) chain).getPostId();
            postType = ((IAllReplyListChain) chain).getPostType();
            sortType = ((IAllReplyListChain) chain).getSortType();
        }
        MultiChildReplyTranslator translator = new MultiChildReplyTranslator();
        for (int i = 0; i < source.size(); i++) {
            Object o = source.get(i);
            if (o instanceof MultiReplyVo) {
                i += insertMultiChildReply(source, translator, i, (MultiReplyVo) o, postId, postType, sortType);
            }
        }
    }

    /**
     * Inserts the child replies of the reply at index right after it and returns how many rows
     * were inserted (0 when it has none).
     */
    public static int insertMultiChildReply(List<Object> list, MultiChildReplyTranslator translator, int index,
                                            MultiReplyVo replyVo, String postId, int postType, int sortType) {
        List<MultiChildReply> childReplyList = replyVo.getChildReplyList();
        if (CollectionUtils.isEmpty(childReplyList)) {
            return 0;
        }
        translator.setRootReplyId(replyVo.getReplyId());
        translator.setPostId(postId);
        translator.setPostType(postType);
        translator.setSortType(sortType);
        List<MultiChildReplyVo> childVoList = translator.translateList(childReplyList);
        if (CollectionUtils.isEmpty(childVoList)) {
            return 0;
        }
        replyVo.setHasChild(true);
        list.addAll(index + 1, childVoList);
        return childVoList.size();
    }
}
