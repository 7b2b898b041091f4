/*
 * Places hot articles from the all-post chain into the feed, each three slots after the first post
 * whose post_type is "0". getResultList first prunes the chain's list in place. It drops items
 * that fail translation, match a blacklisted post id, or whose author BlackStateManager reports as
 * blocked. On the first request, onIntercept searches only the new page; on later requests it
 * searches the shown list followed by the new page, but it inserts only into the new page. Each
 * placed article is removed from that same list, so articles it does not place stay in it.
 */
package com.elveza.android.gubainfo.list.filter.impl;

import android.text.TextUtils;

import com.elveza.android.gubainfo.list.bean.BlackPostArticleVoList;
import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.IAllPostListChain;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.translate.impl.PostArticleTranslator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.manager.BlackStateManager;
import com.elveza.android.gubainfo.network.bean.HotArticle;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.util.GubaUtils;

import java.util.List;

public class InsertHotArticleFilter extends AbsListFilter<PostList> {

    private Translator<PostArticle, PostArticleVo> translator;

    public InsertHotArticleFilter() {
        translator = new PostArticleTranslator();
    }


    @Override
    protected void onIntercept(List<Object> targetList, ListFilter.Chain<PostList> chain) {
        if (!(chain instanceof IAllPostListChain)) {
            return;
        }
        // getResultList returns the same list it was given after removals. It returns null when
        // that list is null or empty.
        List<HotArticle> hotArticleList = getResultList(((IAllPostListChain) chain).getHotArticleList());
        if (hotArticleList == null) {
            return;
        }
        if (hotArticleList.size() <= 0) {
            return;
        }

        if (hotArticleList != null && hotArticleList.size() > 0) {
            for (int hotIndex = 0; hotIndex < hotArticleList.size(); hotIndex++) {
                HotArticle hot = hotArticleList.get(hotIndex);
                // Each article is translated again here. A null translation removes the entry, and
                // hotIndex steps back so the shifted next item is not skipped.
                PostArticleVo tempVo = translator.translate(hot);
                if (tempVo == null) {
                    hotArticleList.remove(hotIndex);
                    hotIndex -= 1;
                    continue;
                }

                if (chain.isFirstRequest()) {
                    if (targetList != null) {
                        // The scan restarts at index 0 for every hot article, so each one lands
                        // three slots after the same first type-0 post and pushes earlier inserts
                        // down. For example, with that post at index 2, the first hot article goes
                        // to 5, and the next one also goes to 5, moving the first to 6.
                        for (int targetIndex = 0; targetIndex < targetList.size(); targetIndex++) {
                            Object tempObj = targetList.get(targetIndex);
                            if (tempObj instanceof PostArticleVo) {
                                PostArticleVo vo = (PostArticleVo) tempObj;
                                if (vo != null) {
                                    PostArticle article = vo.getSourceData();
                                    if (article != null && !TextUtils.isEmpty(article.getPost_type())) {
                                        if ("0".equals(article.getPost_type())) {
                                            // Only the first type-0 post is tried. A slot equal to
                                            // the list size appends at the end. A larger slot
                                            // inserts nothing and keeps the article in
                                            // hotArticleList.
                                            targetIndex = targetIndex + 3;
                                            if (targetIndex > targetList.size()) {
                                                break;
                                            }
                                            targetList.add(targetIndex, tempVo);
                                            hotArticleList.remove(hotIndex);
                                            hotIndex -= 1;
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    }

                } else {
                    List<Object> currList = chain.currentList();
                    if (currList != null && targetList != null) {
                        // Indexes below currList.size() read the shown list and the rest read the
                        // new page, so the two are walked as one combined sequence.
                        for (int targetIndex = 0; targetIndex < currList.size() + targetList.size(); targetIndex++) {
                            Object tempObj = null;
                            if (targetIndex < currList.size()) {
                                tempObj = currList.get(targetIndex);
                            } else {
                                tempObj = targetList.get(targetIndex - (currList.size()));
                            }

                            if (tempObj instanceof PostArticleVo) {
                                PostArticleVo vo = (PostArticleVo) tempObj;
                                if (vo != null) {
                                    PostArticle article = vo.getSourceData();
                                    if (article != null && !TextUtils.isEmpty(article.getPost_type())) {
                                        if ("0".equals(article.getPost_type())) {
                                            targetIndex = targetIndex + 3;
                                            // If the slot is past the combined size or within the
                                            // earlier items, nothing is inserted for this article.
                                            if (targetIndex > currList.size() + targetList.size()
                                                    || targetIndex < currList.size()) {
                                                break;
                                            }

                                            // For example, with 20 shown items and a 10-item page,
                                            // a first type-0 post at combined index 18 gives slot
                                            // 21, which is inserted at page index 1.
                                            targetList.add(targetIndex - currList.size(), tempVo);
                                            hotArticleList.remove(hotIndex);
                                            hotIndex -= 1;
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    private List<HotArticle> getResultList(List<HotArticle> hotArticleList) {
        if (hotArticleList == null) {
            return null;
        }

        if (hotArticleList.size() <= 0) {
            return null;
        }
        // One builder is reused for every candidate, and its id is reset before each state lookup.
        BlackStateManager.BlackBuilder blackBuilder = new BlackStateManager.BlackBuilder(null,null);
        for (int hotIndex = 0; hotIndex < hotArticleList.size(); hotIndex++) {
            HotArticle hot = hotArticleList.get(hotIndex);
            PostArticleVo tempVo = translator.translate(hot);
            if (tempVo == null) {
                hotArticleList.remove(hotIndex);
                hotIndex -= 1;
                continue;
            }

            boolean isBlackPost = false;
            // The blacklist is fetched from GubaUtils again for each candidate. Matching uses a
            // non-empty, equal post_id.
            BlackPostArticleVoList blackPostArticleVoList = GubaUtils.getBlackPostList();
            if (blackPostArticleVoList != null) {
                List<PostArticleVo> blackPostVoList = blackPostArticleVoList.getBlackPostList();
                if (blackPostVoList != null) {
                    for (int i = 0; i < blackPostVoList.size(); i++) {
                        PostArticleVo postArticleVo = blackPostVoList.get(i);
                        if (postArticleVo != null
                                && postArticleVo.getSourceData() != null
                                && tempVo.getSourceData() != null
                                && !TextUtils.isEmpty(postArticleVo.getSourceData().getPost_id())
                                && postArticleVo.getSourceData().getPost_id().equals(tempVo.getSourceData().getPost_id())) {
                            hotArticleList.remove(hotIndex);
                            hotIndex -= 1;
                            isBlackPost = true;
                            break;
                        }
                    }
                }
            }
            // 已移除的帖子不再按用户检查，避免误删其他帖子
            if (isBlackPost) {
                continue;
            }

            // The author's user id is looked up through BlackStateManager, and a true state drops
            // the article.
            blackBuilder.setId(tempVo.getSourceData().getUserId());
            if (tempVo.getSourceData() != null && BlackStateManager.getInstance().getStateByKey(blackBuilder)){
                hotArticleList.remove(hotIndex);
                hotIndex -= 1;
            }
        }
        return hotArticleList;
    }
}
