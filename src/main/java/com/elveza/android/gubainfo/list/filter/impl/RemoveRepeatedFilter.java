/*
 * Translates the response's re posts into view objects and appends them to the page being built,
 * dropping ones already seen. A first request rebuilds shouldRepeatedList from the response's hot
 * articles and the chain's fake posts, then filters against it. Later requests filter first
 * against the chain's current list and then against that saved list. The same instance must
 * therefore see the first request before later ones. Matching is by post id against at most the
 * last 60 entries of a compare list.
 */
package com.elveza.android.gubainfo.list.filter.impl;

import android.text.TextUtils;

import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.IAllPostListChain;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.translate.impl.PostArticleTranslator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.HotArticle;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;

import java.util.ArrayList;
import java.util.List;

public class RemoveRepeatedFilter extends AbsListFilter<PostList> {

    /**
     * Built with isPostVisited, true by default. setTranslator replaces it for all later calls.
     */
    private Translator<PostArticle, PostArticleVo> translator;
    //用来记录需要过滤的帖子列表；初次请求时重新收集
    private List<Object> shouldRepeatedList = new ArrayList<>();

    public RemoveRepeatedFilter(boolean isPostVisited) {
        translator = new PostArticleTranslator(isPostVisited);
    }

    public RemoveRepeatedFilter() {
        this(true);
    }

    @Override
    public void onIntercept(final List<Object> processedList, ListFilter.Chain<PostList> sourceList) {
        final PostList sourceData = sourceList.getSourceData();
        if (sourceData == null) {
            return;
        }
        final ArrayList<PostArticle> re = sourceData.getRe();
        if (sourceList.isFirstRequest()) {
            // Cleared only here, so hot and fake posts from the first response keep filtering
            // every later page.
            shouldRepeatedList.clear();
            final ArrayList<HotArticle> hotArticleList = sourceData.getHotArticleList();
            if (null != hotArticleList) {
                shouldRepeatedList.addAll(hotArticleList);
            }
            final List<PostArticle> fakePostList = getFakeList(sourceList);
            if (null != fakePostList) {
                shouldRepeatedList.addAll(fakePostList);
            }
            // Results are appended to processedList, not replacing what is there.
            processedList.addAll(translator.translateList(removeRepeated(re, shouldRepeatedList)));
        } else {
            final List<PostArticle> postArticleVoList = removeRepeated(re, sourceList.currentList());
            processedList.addAll(translator.translateList(removeRepeated(postArticleVoList,shouldRepeatedList)));
        }
    }

    public void setTranslator(Translator<PostArticle, PostArticleVo> translator) {
        this.translator = translator;
    }

    /**
     * Returns null when the chain has no fake list or its re list is null or empty, so nothing is
     * added to the saved list.
     */
    private List<PostArticle> getFakeList(ListFilter.Chain<PostList> sourceChain) {
        if (!(sourceChain instanceof IAllPostListChain)) {
            return null;
        }
        IAllPostListChain allPostListChain = (IAllPostListChain) sourceChain;
        PostList fakePostList = allPostListChain.getFakePostList();
        if (fakePostList == null) {
            return null;
        }
        ArrayList<PostArticle> re = fakePostList.getRe();
        if (re == null || re.isEmpty()) {
            return null;
        }
        return re;
    }


    // 去掉source中与compare末尾最多60条帖子id重复的帖子
    private static List<PostArticle> removeRepeated(List<PostArticle> source, List<Object> compare) {
        // Duplicates within source itself are not removed; source is checked only against compare.
        if (source == null) {
            return null;
        }

        ArrayList<PostArticle> result = new ArrayList<>();
        List<Object> comparePost = new ArrayList<>(compare);
        int size = comparePost.size();
        // Only the last 60 compare entries are checked. Example: size 100 scans indexes 99 down to
        // 40.
        int step = Math.min(size, 60);

        boolean isTheSame = false;
        for (PostArticle mark : source) {
            if (mark == null) {
                continue;
            }
            // Posts without an id cannot be matched and are always kept.
            if (TextUtils.isEmpty(mark.getPost_id())) {
                result.add(mark);
                continue;
            }
            for (int i = 0; i < step; i++) {
                int index = size - i - 1;
                Object object = comparePost.get(index);
                PostArticle post = null;
                if (object instanceof PostArticleVo) {
                    post = ((PostArticleVo) object).getSourceData();
                } else if (object instanceof PostArticle) {
                    post = (PostArticle) object;
                }
                // Entries that are neither PostArticleVo nor PostArticle, or that lack a post id,
                // are skipped.
                if (post == null || TextUtils.isEmpty(post.getPost_id())) {
                    continue;
                }
                if (mark.getPost_id().equals(post.getPost_id())) {
                    isTheSame = true;
                    break;
                }
            }

            if (!isTheSame) {
                result.add(mark);
            }
            // Reset for the next source post.
            isTheSame = false;
        }

        return result;


    }
}
