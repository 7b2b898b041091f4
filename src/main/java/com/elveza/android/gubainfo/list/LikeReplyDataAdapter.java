/*
 * Turns a liked-reply bean into the fields of a list row (GInfoData), mostly through
 * LikeReplyUtils formatters. The user id comes from the reply-like user rather than the reply
 * author. The type set by setType chooses which reply text and source formatters are used.
 */
package com.elveza.android.gubainfo.list;

import com.elveza.android.gubainfo.network.bean.LikeReply;
import com.elveza.android.gubainfo.network.util.LikeReplyUtils;

/**
 * 转化评论实体为列表数据
 */
public class LikeReplyDataAdapter extends GInfoDataAdapter<LikeReply> {

    /**
     * 1 selects the second ("Format2") text and source formatters; 0 or any other value uses the
     * default pair.
     */
    private int mType = 0;

    public void setType(int mType) {
        this.mType = mType;
    }

    @Override
    protected void onTranslate(GInfoData data, LikeReply bean) {
        data.setProfileImageUrl(LikeReplyUtils.getUserPicUrl(bean));
        data.setUserName(bean.getUserNameFormat());
        data.setPublishTime(bean.getLikePublishTimeFormat());
        data.setFrom(LikeReplyUtils.getLikeReplyFromFormat(bean));
        // Only the text and title source depend on mType; every other field is filled the same way
        // for both types.
        if (mType == 1) {
            data.setText(LikeReplyUtils.getReplyTextFormat2(bean));
            data.setTitleSource(LikeReplyUtils.getSourceTextFormat2(bean));
        } else {
            data.setText(LikeReplyUtils.getReplyTextFormat(bean));
            data.setTitleSource(LikeReplyUtils.getSourceTextFormat(bean));
        }
        data.setUserAge(bean.getUserAge());
        data.setInfluLevel(bean.getUserInfluLevel());
        data.setUser_id(bean.getReply_like_user_id());
        data.setUser_is_majia(bean.getUserIsMaJia());
        data.setUser_black_type(bean.getUserBlackType());
    }
}
