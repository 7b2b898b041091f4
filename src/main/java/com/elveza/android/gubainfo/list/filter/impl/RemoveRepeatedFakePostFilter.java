/*
 * Removes from the page being built each PostArticleVo whose post id also appears in the chain's
 * fake post list (getFakePostList().getRe()). It also offers a static helper that measures the
 * leading run of type-7 ad items in a list.
 */
package com.elveza.android.gubainfo.list.filter.impl;

import android.text.TextUtils;

import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.IAllPostListChain;
import com.elveza.android.gubainfo.list.translate.impl.PostArticleTranslator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.list.vo.PostRetAdVo;
import com.elveza.android.gubainfo.network.bean.AdvertiseResp;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;

import java.util.ArrayList;
import java.util.List;

public class RemoveRepeatedFakePostFilter extends AbsListFilter<PostList> {
    private PostArticleTranslator postArticleTranslator = new PostArticleTranslator();

    @Override
    protected void onIntercept(List<Object> processedList, ListFilter.Chain<PostList> sourceList) {
        if (processedList == null) {
            return;
        }
        // Only this chain type exposes the fake post list, so other chains leave the page
        // unchanged.
        if (!(sourceList instanceof IAllPostListChain)) {
            return;
        }
        IAllPostListChain allPostListChain = (IAllPostListChain) sourceList;
        PostList fake = allPostListChain.getFakePostList();
        if (fake == null) {
            return;
        }
        ArrayList<PostArticle> post_list;
        if ((post_list = fake.getRe()) != null && !post_list.isEmpty()) {
            for(int i = 0 ; i< processedList.size() ; i++){
                final Object object = processedList.get(i);
                if(object instanceof  PostArticleVo){
                    final PostArticleVo postArticleVo = (PostArticleVo) object;
                    final PostArticle postArticle = postArticleVo.getSourceData();
                    if(postArticle == null){
                        continue;
                    }
                    String post_id = postArticle.getPost_id();
                    if(TextUtils.isEmpty(post_id)){
                        continue;
                    }
                    for(int postIndex = 0 ; postIndex < post_list.size() ; postIndex++){
                        final PostArticle remotePostArticle = post_list.get(postIndex);
                        if(remotePostArticle == null){
                            continue;
                        }
                        String remotePostId = remotePostArticle.getPost_id();
                        if(!TextUtils.isEmpty(post_id) && post_id.equals(remotePostId)){
                            // Stepping i back and breaking moves on to the item that shifted into
                            // i.
                            processedList.remove(postArticleVo);
                            i--;
                            break;
                        }
                    }
                }
            }
        }


    }

    /**
     * Returns the index just after the leading run of PostRetAdVo items that wrap an article and
     * whose AdvertiseResp has type 7. The first item that fails any of these ends the run.
     * Example: [ad7, ad7, post] gives 2, and [post, ad7] gives 0.
     */
    public static int getNoH5TextAdPosition(List<Object> voList) {
        int start = 0;
        for (int i = 0; i < voList.size(); i++) {
            if (voList.get(i) instanceof PostRetAdVo && ((PostRetAdVo) voList.get(i)).getPostArticleVo() != null) {
                PostRetAdVo adVo = (PostRetAdVo) voList.get(i);
                if (adVo.getSourceData() == null) {
                    break;
                }
                // 只计入类型为7的广告
                AdvertiseResp adResp = adVo.getSourceData().getAdvertiseResp();
                if (adResp == null || adResp.getAdType() != 7) {
                    break;
                }
                start = i + 1;
            } else {
                break;
            }
        }
        return start;
    }
}
