package com.elveza.android.gubainfo.list.filter.impl;

import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.PostRet;
import com.elveza.service.guba.bean.SelectTopic;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 插入话题卡片：取返回数据 ret 中第一个话题类型（PostType 1）的第一个精选话题，放在第 3、8 或 16 条的随机位置
 */
public class InsertTopicFilter extends AbsListFilter<PostList> {

    private static final int POST_TYPE_TOPIC = 1;
    private static final int[] TOPIC_POSITIONS = {3, 8, 16};

    @Override
    protected void onIntercept(List<Object> targetList, ListFilter.Chain<PostList> chain) {
        PostList postList = chain.getSourceData();
        if (postList == null || targetList == null) {
            return;
        }
        ArrayList<PostRet> postRets = postList.getRet();
        if (postRets == null) {
            return;
        }
        for (PostRet ret : postRets) {
            if (ret == null || ret.getPostType() != POST_TYPE_TOPIC) {
                continue;
            }
            ArrayList<SelectTopic> selectTopics = ret.getSelectTopic();
            if (selectTopics == null || selectTopics.isEmpty() || selectTopics.get(0) == null) {
                return;
            }
            // A slot past the end of this page appends the topic.
            int position = TOPIC_POSITIONS[new Random().nextInt(TOPIC_POSITIONS.length)];
            targetList.add(Math.min(position, targetList.size()), selectTopics.get(0));
            return;
        }
    }
}
