package com.elveza.android.gubainfo.pages.likepostlist;

import com.elveza.android.gubainfo.fragment.LikePostBaseListFragment;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

/**
 * 点赞列表-给我点赞的帖子
 */
public class LikePostListFragment extends LikePostBaseListFragment {

    @Override
    public String getOnRefreshUrl(int pageNumber, int flag) {
        // Only the refresh URL is given here. The paging arguments come from the base list.
        return UrlBaseList.createPageUrl(URLUtil.LIKE_USER_POST_LIST_URL + "", pageNumber, flag);
    }

    /**
     * Pages are loaded through getOnRefreshUrl with the next page number, as in the reply list.
     */
    @Override
    public String getOnGetDownUrl(int pageId, int pageSize, String requestPostId) {
        return null;
    }

}
