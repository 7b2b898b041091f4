package com.elveza.android.gubainfo.list;

import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;

import java.util.ArrayList;

/**
 * 帖子转为列表项展示数据
 */
public class PostDataAdapter extends GInfoDataAdapter<PostArticle> {

    private int listType;
    private int styleType;

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public ArrayList<GInfoData> changeDataTypeList(ArrayList<PostArticle> list) {
        ArrayList<GInfoData> result = new ArrayList<>();
        if (list != null) {
            for (PostArticle post : list) {
                result.add(changeDataType(post));
            }
        }
        return result;
    }

    @Override
    protected void onTranslate(GInfoData data, PostArticle post) {
        data.setSourceData(post);
        data.setArticleType(post.getPostTypeFormat());
        data.setIsTop(post.getPostTopStatusFormat());
        data.setStatus(post.getPostStatusFormat());
        data.setTitle(post.getPostTitleFormat());
        data.setText(PostArticleUtils.getPostContentFormat(post, true));
        data.setPublishTime(post.getPostPublishTimeFormat2());
        data.setLastReplyTime(post.getLastTimeFormat());
        data.setLiked(post.getIsLikedFormat());
        data.setLikeCount(PostArticleUtils.getLikeCountFormat(post));
        data.setUser_id(post.getUserId());
        data.setUser_is_majia(post.getUserIsMaJia());
        data.setUserAge(post.getUserAge());
        data.setInfluLevel(post.getUserInfluLevel());
        data.setvUser1(post.getVUserFormat());
        data.setFackData(post.isFackeData());
        data.setStockNameGray(post.getStockNameGray());
        data.setThumbnailPicList(post.post_pic_url);
        data.setThumbnailPicListSource(post.source_post_pic_url);
        data.setItemAd(post.getItemAd());
        data.setSelectTopic(post.getSelectTopic());
        data.setPostRetAd(post.getPostRetAd());
    }
}
