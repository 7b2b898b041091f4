/*
 * Removes from the page being built each post, or ad wrapping a post, whose author's user id
 * BlackStateManager reports as blocked. The chain is not read; only processedList is edited in
 * place.
 */
package com.elveza.android.gubainfo.list.filter.impl;

import android.text.TextUtils;

import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.list.vo.PostRetAdVo;
import com.elveza.android.gubainfo.list.vo.PostRetFundAdVo;
import com.elveza.android.gubainfo.manager.BlackStateManager;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;

import java.util.List;

public class RemoveBlackListFilter extends AbsListFilter<PostList> {
    @Override
    protected void onIntercept(List<Object> processedList, ListFilter.Chain<PostList> sourceList) {
        removeBlackList(processedList);
    }

    private static void removeBlackList(List<Object> listToFilter) {
        if (listToFilter == null) {
            return;
        }
        if( listToFilter.size() <=0){
            return;
        }
        // One builder is reused, with its id reset for each item before the lookup.
        BlackStateManager.BlackBuilder builder = new BlackStateManager.BlackBuilder(null, null);
        for (int i = 0; i < listToFilter.size(); i++) {
            Object o = listToFilter.get(i);
            PostArticleVo article = null;
            // Fund ads and plain ads are unwrapped to the article they carry. Items of any other
            // type yield no article and stay in the list.
            if (o instanceof PostRetFundAdVo) {
                PostRetFundAdVo adVo = (PostRetFundAdVo) o;
                if (adVo == null) continue;
                article = adVo.getPostArticleVo();
            } else if (o instanceof PostRetAdVo) {
                PostRetAdVo adVo = (PostRetAdVo) o;
                if (adVo == null) continue;
                article = adVo.getPostArticleVo();
            } else if (o instanceof PostArticleVo) {
                article = (PostArticleVo) o;
            }
            if (article == null) {
                continue;
            }
            PostArticle source = article.getSourceData();
            if (source != null) {
                String userId = source.getUserId();
                // Articles without a user id are kept.
                if (TextUtils.isEmpty(userId)) {
                    continue;
                }
                builder.setId(userId);
                if (BlackStateManager.getInstance().getStateByKey(builder)) {
                    // Stepping i back keeps the item that shifted into i from being skipped.
                    listToFilter.remove(i);
                    i--;
                }
            }
        }
    }
}
