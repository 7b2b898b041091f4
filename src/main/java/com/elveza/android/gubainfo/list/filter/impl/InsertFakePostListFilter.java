/*
 * Builds one PostFakeData block from the all-post chain's fake PostList and inserts it just after
 * any leading run of type-7 ad items. onIntercept returns early when the list, the
 * IAllPostListChain cast, the fake list or its re entries are missing. It then sorts each article
 * into a fake or checked sublist before translating it. getNoH5TextAdPosition is static and
 * public, and it computes the insert index only from the list's current contents.
 */
package com.elveza.android.gubainfo.list.filter.impl;

import com.elveza.android.gubainfo.list.bean.PostFakeData;
import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.IAllPostListChain;
import com.elveza.android.gubainfo.list.translate.impl.PostArticleTranslator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.list.vo.PostRetAdVo;
import com.elveza.android.gubainfo.network.bean.AdvertiseResp;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.PostRetAd;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 插入假数据：如图文数据<p>
 * 注:仅在全部帖子列表使用
 *
 */
public class InsertFakePostListFilter extends AbsListFilter<PostList> {

    private PostArticleTranslator postArticleTranslator = new PostArticleTranslator();

    @Override
    protected void onIntercept(List<Object> targetList, ListFilter.Chain<PostList> chain) {
        if (targetList == null) {
            return;
        }

        if (!(chain instanceof IAllPostListChain)) {
            return;
        }
        PostList allPostList = ((IAllPostListChain) chain).getFakePostList();
        if (allPostList == null) {
            return;
        }

        ArrayList<PostArticle> rePostList = allPostList.getRe();
        if ((rePostList == null || rePostList.isEmpty())) {
            return;
        }
        // The index is computed before anything is added, so it counts only items already in the
        // list.
        int position = getNoH5TextAdPosition(targetList);
        PostFakeData postFakeData = new PostFakeData();
        List<PostArticleVo> fakeList = new ArrayList<>();
        List<PostArticleVo> checkedList = new ArrayList<>();
        PostArticleVo tempVo;
        // An article that matches both isFakeData and isCheckedData goes only to the fake list
        // because of the continue. An article that matches neither is dropped.
        for (PostArticle article : rePostList) {
            //优先读取假数据
            if (PostArticleUtils.isFakeData(article)) {
                tempVo = postArticleTranslator.translate(article);
                fakeList.add(tempVo);
                continue;
            }
            if (PostArticleUtils.isCheckedData(article)){
                tempVo = postArticleTranslator.translate(article);
                checkedList.add(tempVo);
            }
        }

        postFakeData.setFakeList(fakeList);
        postFakeData.setCheckedList(checkedList);
        // Exactly one PostFakeData is added whenever re is non-empty, even when both sublists end
        // up empty.
        targetList.add(position, postFakeData);

    }

    /**
     * 获取嵌入位置<p>
     * 在非h5广告之后
     */
    public static int getNoH5TextAdPosition(List<Object> targetList) {
        // Scans from index 0 and stops at the first item that is not a PostRetAdVo with a non-null
        // article vo, source ad, AdvertiseResp and ad type 7. The result is one past the last
        // matching index. For example, [ad7, ad7, post, ad7] gives 2, and an empty list or a
        // non-matching first item gives 0.
        int result = 0;
        int size = targetList.size();
        PostRetAdVo postRetAdVo;
        PostRetAd ad;
        AdvertiseResp resp;
        for (int i = 0; i < size; i++) {
            Object obj = targetList.get(i);
            if (!(obj instanceof PostRetAdVo)) {
                break;
            }
            postRetAdVo = (PostRetAdVo) obj;
            if (postRetAdVo.getPostArticleVo() == null) {
                break;
            }
            ad = postRetAdVo.getSourceData();
            if (ad == null) {
                break;
            }
            resp = ad.getAdvertiseResp();
            if (resp == null) {
                break;
            }
            if (resp.getAdType() != 7) {
                break;
            }
            result = i + 1;
        }
        return result;
    }
}
