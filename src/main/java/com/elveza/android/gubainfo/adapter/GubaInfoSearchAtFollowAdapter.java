/*
 * Types the rows of the @-follow search list: String items are section titles, UserInfo items are
 * followed users, and SearchUser items are search results, each with its own item adapter.
 */
package com.elveza.android.gubainfo.adapter;

import android.text.TextUtils;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.atfollow.SearchAtFollowDataAdapter;
import com.elveza.android.gubainfo.adapter.atfollow.SearchAtFollowTitleAdapter;
import com.elveza.android.gubainfo.adapter.atfollow.SearchResultDataAdapter;
import com.elveza.android.gubainfo.network.bean.SearchUser;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.util.AppContextHolder;

/**
 * 关注列表搜索结果adapter
 */

public class GubaInfoSearchAtFollowAdapter extends MultiRecyclerViewAdapter {

    private static final int TYPE_CONTACT_TITLE = 1;
    private static final int TYPE_MY_FOLLOW_TITLE = 2;
    private static final int TYPE_MY_FOLLOW_DATA = 3;
    private static final int TYPE_RESULT_DATA = 4;

    /**
     * Both title texts are resolved once when the class loads, so the app context must be set
     * before this class is first used. The follow title gets a trailing colon.
     */
    private static final String TITLE_CONTACT = AppContextHolder.getAppContext().getString(R.string.ac_search_recent_contact);
    private static final String TITLE_FOLLOW = AppContextHolder.getAppContext().getString(R.string.gubainfo_ac_tabmain_guanzhuderen) + ":";

    /**
     * 创建ItemViewAdapter
     */
    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case TYPE_CONTACT_TITLE:
            case TYPE_MY_FOLLOW_TITLE:
                // Both title types share one adapter class and differ only in the text passed in.
                return new SearchAtFollowTitleAdapter(viewType == TYPE_CONTACT_TITLE ? TITLE_CONTACT : TITLE_FOLLOW);
            case TYPE_MY_FOLLOW_DATA:
                return new SearchAtFollowDataAdapter();
            case TYPE_RESULT_DATA:
                return new SearchResultDataAdapter();
            default:
                return new EmptyItemAdapter();
        }
    }

    /**
     * 返回ViewHolder的ViewType
     */
    @Override
    public int getViewType(Object item, int position) {
        // Only the exact string "MyContact" selects the contact title, and any other string
        // selects the follow title. Unmatched items return 0, which onCreateItemViewAdapter maps
        // to an empty row.
        if (item instanceof String) {
            if (TextUtils.equals((String) item, "MyContact")){
                return TYPE_CONTACT_TITLE;
            } else {
                return TYPE_MY_FOLLOW_TITLE;
            }
        } else if (item instanceof UserInfo) {
            return TYPE_MY_FOLLOW_DATA;
        } else if (item instanceof SearchUser){
            return TYPE_RESULT_DATA;
        }
        return 0;
    }

}
