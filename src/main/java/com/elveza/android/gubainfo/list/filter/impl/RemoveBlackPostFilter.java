/*
 * Removes from the page being built each PostArticleVo whose post id matches a post in the list
 * returned by GubaUtils.getBlackPostList(). Ads and other item types stay in place. Matching is a
 * nested scan, so the work grows with page size times list size.
 */
package com.elveza.android.gubainfo.list.filter.impl;

import android.text.TextUtils;

import com.elveza.android.gubainfo.list.bean.BlackPostArticleVoList;
import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.translate.impl.PostArticleTranslator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.util.GubaUtils;

import java.util.List;

public class RemoveBlackPostFilter extends AbsListFilter<PostList> {

    private Translator<PostArticle, PostArticleVo> translator = new PostArticleTranslator();

    @Override
    protected void onIntercept(List<Object> processedList, ListFilter.Chain<PostList> sourceList) {
        if (processedList == null) {
            return;
        }
        if( processedList.size() <=0){
            return;
        }
        // A missing or empty black list leaves the page unchanged.
        BlackPostArticleVoList blackPostArticleVoList = GubaUtils.getBlackPostList();
        if (null == blackPostArticleVoList) {
            return;
        }
        List<PostArticleVo> blackPostList = blackPostArticleVoList.getBlackPostList();
        if (blackPostList == null) {
            return;
        }
        if( blackPostList.size() <=0){
            return;
        }
        for (int i = 0; i < processedList.size(); i++) {
            Object object = processedList.get(i);
            if(object instanceof PostArticleVo){
                PostArticleVo postArticleVo = (PostArticleVo) object;
                if(postArticleVo != null && postArticleVo.getSourceData() !=null){
                    String post_id = postArticleVo.getSourceData().getPost_id();
                    int blackListSize = blackPostList.size();
                    for(int blackListIndex = 0 ; blackListIndex < blackListSize ; blackListIndex ++){
                        PostArticleVo  blackPostArticleVo = blackPostList.get(blackListIndex);
                        if(blackPostArticleVo == null ){
                            continue;
                        }
                        PostArticle blackPostArticle = blackPostArticleVo.getSourceData();
                        if(blackPostArticle == null){
                            continue;
                        }
                        String blackPostId = blackPostArticle.getPost_id();
                        // An item with an empty post id skips every entry, so it is kept.
                        if(TextUtils.isEmpty(post_id)){
                            continue;
                        }
                        if(post_id.equals(blackPostId)){
                            // After removing the item, i steps back and the inner loop stops, so
                            // the item that shifted into i is checked next.
                            processedList.remove(postArticleVo);
                            i--;
                            break;
                        }
                    }
                }
            }
        }
    }

}
