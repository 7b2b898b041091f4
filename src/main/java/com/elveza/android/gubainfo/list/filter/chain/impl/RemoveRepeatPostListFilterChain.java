/*
 * Builds a filter chain over a PostList that holds a single RemoveRepeatedFilter, made with its
 * no-argument constructor. Subclasses can supply a Translator through getTranslator and can append
 * more filters after calling super.initFilter.
 */
package com.elveza.android.gubainfo.list.filter.chain.impl;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.AbsListFilterChain;
import com.elveza.android.gubainfo.list.filter.impl.RemoveRepeatedFilter;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;

import java.util.List;

/**
 * 去重+映射
 */
public class RemoveRepeatPostListFilterChain extends AbsListFilterChain<PostList> {

    public RemoveRepeatPostListFilterChain(PostList data, boolean firstRequest, List<Object> extendObjects) {
        super(data, firstRequest, extendObjects);
    }

    @Override
    protected void initFilter(List<ListFilter<PostList>> filterList) {
        // 去重
        RemoveRepeatedFilter removeRepeatedFilter = new RemoveRepeatedFilter();
        Translator<PostArticle, PostArticleVo> translator = getTranslator();
        // When getTranslator returns null, setTranslator is never called and the filter keeps its
        // default.
        if (translator != null)
            removeRepeatedFilter.setTranslator(translator);
        filterList.add(removeRepeatedFilter);
    }

    /**
     * A hook for subclasses. This base version returns null, so no translator is set unless a
     * subclass overrides it.
     */
    protected Translator<PostArticle, PostArticleVo> getTranslator() {
        return null;
    }
}
