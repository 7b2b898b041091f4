package com.elveza.emlive.svod;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 短视频详情的头部 (social_s_vod_detail_header 的根视图); 不是基础头部, 不再被替换
 */
public class SVodSocialDetailHeader extends BaseSocialDetailHeader {

    public SVodSocialDetailHeader(Context context) {
        super(context);
    }

    public SVodSocialDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isBaseHeader() {
        return false;
    }
}
