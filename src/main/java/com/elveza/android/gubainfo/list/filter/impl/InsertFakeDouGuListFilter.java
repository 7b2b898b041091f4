/*
 * Prepends fake-data articles from a DouGu chain to the list being built, as one step of the list
 * filter pipeline. onIntercept leaves the list unchanged unless the target list is non-null, the
 * chain implements IDouGuListChain, and that chain's fake PostList has a non-empty re list.
 */
package com.elveza.android.gubainfo.list.filter.impl;

import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.IDouGuListChain;
import com.elveza.android.gubainfo.list.translate.impl.PostArticleTranslator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class InsertFakeDouGuListFilter extends AbsListFilter<PostList> {

    private PostArticleTranslator postArticleTranslator = new PostArticleTranslator();

    @Override
    protected void onIntercept(List<Object> targetList, ListFilter.Chain<PostList> chain) {
        if (targetList == null) {
            return;
        }

        if (!(chain instanceof IDouGuListChain)) {
            return;
        }
        PostList fakeDouGuList = ((IDouGuListChain) chain).getFakeDouGuList();
        if (fakeDouGuList == null) {
            return;
        }

        ArrayList<PostArticle> fakeList = fakeDouGuList.getRe();
        if (CollectionUtils.isEmpty(fakeList)) {
            return;
        }

        // Articles that fail PostArticleUtils.isFakeData are skipped. The rest keep their source
        // order after translation.
        List<Object> convertedList = new ArrayList<>();
        PostArticleVo tempVo;
        for (PostArticle article : fakeList) {
            if (PostArticleUtils.isFakeData(article)) {
                tempVo = postArticleTranslator.translate(article);
                convertedList.add(tempVo);
            }
        }
        // The converted items go in front of everything already in the list. When no article
        // passed the check, addAll of the empty list leaves the list unchanged.
        targetList.addAll(0, convertedList);
    }
}
