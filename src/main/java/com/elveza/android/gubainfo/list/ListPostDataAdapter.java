/*
 * Turns a liked-post bean into the fields of a list row (GInfoData), using LikePostUtils for the
 * picture, text, origin and source. Name, time and the user age, influence, id, sock-puppet and
 * black-type fields are copied from the bean.
 */
package com.elveza.android.gubainfo.list;

import com.elveza.android.gubainfo.network.bean.LikePost;
import com.elveza.android.gubainfo.network.util.LikePostUtils;

/**
 * 转化帖子实体为列表数据
 */
public class ListPostDataAdapter extends GInfoDataAdapter<LikePost> {

    @Override
    protected void onTranslate(GInfoData data, LikePost bean) {
        data.setProfileImageUrl(LikePostUtils.getUserPicUrl(bean));
        data.setUserName(bean.getUserNameFormat());
        data.setText(LikePostUtils.getReplyTextFormat(bean));
        data.setPublishTime(bean.getLikePublishTimeFormat());
        data.setFrom(LikePostUtils.getPostLikeFromFormat(bean));
        data.setTitleSource(LikePostUtils.getSourceTextFormat(bean));
        data.setUserAge(bean.getUserAge());
        data.setInfluLevel(bean.getUserInfluLevel());
        data.setUser_id(bean.getUserId());
        data.setUser_is_majia(bean.getUserIsMaJia());
        data.setUser_black_type(bean.getUserBlackType());
    }
}
