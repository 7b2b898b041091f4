/*
 * Merges the latest replies held by GubaLatestReplyListManager into the reply previews of posts
 * already in the target list. onIntercept asks PostItemBindHelper for the normal or QA
 * PostArticleVos behind each list item. It passes each non-null one to insertReplyList, which
 * looks up that post's entry in the manager's reply map by post_id. Matching replies are converted
 * to PostReply, merged with the post's own replies, translated into reply items, and the growth in
 * count is added to the comment count. No items are added to or removed from the target list
 * itself.
 */
package com.elveza.android.gubainfo.list.filter.impl;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.translate.impl.PostReplyTranslator;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.manager.GubaLatestReplyListManager;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.service.guba.GbLatestReply;
import com.elveza.service.guba.GbUserLatestReply;
import com.elveza.service.guba.bean.GbUserLatestReplyList;
import com.elveza.service.guba.bean.MultiReplyUser;
import com.elveza.service.guba.bean.PostReply;
import com.elveza.service.guba.bean.PostSourceReply;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 最近十分钟的在线回复列表
 *
 */
public class InsertLatest10MinReplyList extends AbsListFilter<PostList> {
    /**
     * The translator is shared across posts, and its user id is reset per post before translating,
     * so setUserId must stay ahead of translateList.
     */
    private PostReplyTranslator postReplyTranslator = new PostReplyTranslator(false);

    @Override
    protected void onIntercept(List<Object> targetList, ListFilter.Chain<PostList> chain) {
        if (targetList == null) {
            return;
        }
        GbUserLatestReplyList latestReplyList = GubaLatestReplyListManager.getInstance().getLatestReplyList();
        if (latestReplyList == null) {
            return;
        }
        Map<String, GbUserLatestReply> replyMap= latestReplyList.getReplyMap();
        if (replyMap == null) {
            return;
        }
        List<PostArticleVo> list;
        for(Object obj :targetList){
            // Items the helper does not map to post vos come back as null and are skipped.
            list = PostItemBindHelper.getNormalOrQaForReplyPostArticleVo(obj);
            if(list == null){
                continue;
            }
            for(PostArticleVo vo : list){
                if(vo == null){
                    continue;
                }
                insertReplyList(replyMap, vo);
            }
        }
    }

    private void insertReplyList(Map<String, GbUserLatestReply> replyMap, PostArticleVo vo){
        // 检验源头帖子唯一id
        PostArticle postArticle = vo.getSourceData();
        if(postArticle == null){
            return;
        }
        String postId = postArticle.getPost_id();
        if(TextUtils.isEmpty(postId)){
            return;
        }

        // 检验最近十分钟回复结构
        GbUserLatestReply gbUserLatestReply = replyMap.get(postId);
        if(gbUserLatestReply == null){
            return;
        }
        // A post with no map entry, or with an empty reply list, is left unchanged.
        List<GbLatestReply> latestReplyList = gbUserLatestReply.getReplyList();
        if(latestReplyList == null || latestReplyList.isEmpty()){
            return;
        }

        // 仅保留回复状态为 2 的回复
        Set<PostReply> gbReplyList = new LinkedHashSet<>(latestReplyList.size());
        for(GbLatestReply latestReply : latestReplyList){
            if(latestReply.getReplyState() != 2){
                continue;
            }
            gbReplyList.add(pointToPostReply(latestReply));
        }

        // 合并回复，用于统计新增数量
        List<PostReply> originReplyList = postArticle.getReplyList();
        int originSize = 0;
        if(originReplyList == null){
            originReplyList = new ArrayList<>(0);
        }else{
            originSize = originReplyList.size();
            gbReplyList.addAll(originReplyList);
        }
        // 发帖用户的用户id
        String userId = postArticle.getUserId();
        postReplyTranslator.setUserId(userId);
        // The merged latest and original replies become visible reply items.
        vo.setReplyVoList(postReplyTranslator.translateList(new ArrayList<>(gbReplyList)));
        // 更新评论总数
        int finalSize = gbReplyList.size();
        // The increment is the merged size minus the original size. For example, 3 original
        // replies plus 2 kept latest ones, one of them equal to an original, give a set of 4 and
        // add 1 to the count.
        PostArticleUtils.incCommentCount(postArticle, finalSize - originSize);
        // The displayed count is read from the article again after the increment.
        vo.setCommentCount(PostArticleUtils.getCommentCountFormatBlack(postArticle));
    }

    @Nullable
    private static PostReply pointToPostReply(GbLatestReply latestReply) {
        if(latestReply == null){
            return null;
        }
        PostReply postReply = new PostReply();
        postReply.setReplyId(latestReply.getReplyId());
        postReply.setReplyPicture(latestReply.getReplyPicture());

        // With no reply user, setReplyUser is not called.
        User gbUser = latestReply.getReplyUser();
        if(gbUser != null) {
            MultiReplyUser multiReplyUser = new MultiReplyUser();
            multiReplyUser.setUserId(gbUser.getUser_id());
            multiReplyUser.setUserName(gbUser.getUser_name());
            multiReplyUser.setUserNickName(gbUser.getUser_nickname());
            multiReplyUser.setUserThirdIntro(gbUser.getUser_introduce());
            multiReplyUser.setUserAge(gbUser.getUser_age());
            multiReplyUser.setUserBlackType(GubaUtils.StringToInt(gbUser.getUser_black_type()));
            multiReplyUser.setUserInfluLevel(GubaUtils.StringToInt(gbUser.getUser_influ_level()));
            multiReplyUser.setUserIsMajia(gbUser.getUserIsMajia());
            multiReplyUser.setUserLevel(GubaUtils.StringToInt(gbUser.getUser_level()));
            multiReplyUser.setUserV(GubaUtils.StringToInt(gbUser.getUser_v()));
            multiReplyUser.setUserFirstEnName(gbUser.getUser_first_en_name());
            multiReplyUser.setUserBizFlag(gbUser.getUserBizFlag());
            multiReplyUser.setUserBizSubFlag(gbUser.getUserBizSubFlag());
            multiReplyUser.setUserType(GubaUtils.StringToInt(gbUser.getUser_type()));
            postReply.setReplyUser(multiReplyUser);
        }

        // The state is copied as is, so every reply converted by insertReplyList carries state 2
        // because of its filter.
        postReply.setReplyState(latestReply.getReplyState());

        PostSourceReply sourceReply = new PostSourceReply();
        sourceReply.setSourceReplyId(latestReply.getSourceReplyId());
        sourceReply.setSourceReplyText(latestReply.getSourceReplyText());
        sourceReply.setSourceReplyPicture(latestReply.getSourceReplyPicture());
        sourceReply.setSourceReplyTime(latestReply.getSourceReplyTime());
        User user = new User();
        user.setUser_nickname(latestReply.getSourceReplyUserName());
        user.setUser_id(latestReply.getSourceReplyUserId());
        user.setUser_age(latestReply.getSourceReplyUserAge());
        sourceReply.setSourceReplyUser(user);
        List<PostSourceReply> sourceReplyList = new ArrayList<>();
        sourceReplyList.add(sourceReply);
        postReply.setSourceReplyList(sourceReplyList);

        postReply.setReplyText(latestReply.getReplyText());
        postReply.setReplyTime(latestReply.getReplyPublishTime());
        return postReply;
    }
}
