/*
 * Supplies the page URL for the like-reply list; loading and display come from
 * LikeReplyBaseListFragment.
 */
package com.elveza.android.gubainfo.fragment;

import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

/**
 * 点赞列表-谁赞过我
 */
public class LikeMeReplyFragment extends LikeReplyBaseListFragment {

    @Override
    public String getOnRefreshUrl(int pageNumber, int flag) {
        return UrlBaseList.createPageUrl(URLUtil.LIKE_USER_REPLY_LIST_URL + "", pageNumber, flag);
    }

}
