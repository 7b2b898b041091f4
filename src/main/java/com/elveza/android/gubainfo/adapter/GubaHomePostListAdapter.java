/*
 * Chooses item adapters for the post list on a personal home page. Each PostArticleVo is typed by
 * its article's post type format together with the class of its extend object. GbError rows get
 * the error adapter, and anything else becomes an empty row.
 */
package com.elveza.android.gubainfo.adapter;

import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item.GbErrorItemAdapter;
import com.elveza.android.gubainfo.list.adapter.item.NormalItemAdapter;
import com.elveza.android.gubainfo.list.adapter.item.PKListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.RedPacketWhiteItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.VoteListWhiteItemViewAdapter;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.service.guba.bean.GbPK;
import com.elveza.service.guba.bean.GbVote;
import com.elveza.service.guba.bean.RedPacket;

/**
 * 个人主页帖子列表adapter
 */
public class GubaHomePostListAdapter extends MultiRecyclerViewAdapter<Object>{

    /** 错误 */
    public static final int TYPE_ERROR = 1;
    /** 普通 */
    public static final int TYPE_POST_LIST = 2;
    /** 红包贴 */
    public static final int TYPE_POST_LIST_REDPACKET = 3;
    /** 投票贴  */
    public static final int TYPE_POST_LIST_VOTE = 4;
    /** PK贴 */
    public static final int TYPE_POST_LIST_PK = 5;

    public static final int TYPE_EMPTY = 0;

    public GubaHomePostListAdapter() {
    }

    @Override
    public int getViewType(Object item, int position) {
        if (item instanceof PostArticleVo) {
            PostArticleVo vo = (PostArticleVo) item;
            PostArticle article = vo.getSourceData();
            // 红包贴、投票贴、PK贴
            if (article.getPostTypeFormat() == 37
                    && vo.getExtendObject() instanceof RedPacket) {
                return TYPE_POST_LIST_REDPACKET;
            } else if (article.getPostTypeFormat() == 38
                    && vo.getExtendObject() instanceof GbVote) {
                return TYPE_POST_LIST_VOTE;
            } else if (article.getPostTypeFormat() == 51
                    && vo.getExtendObject() instanceof GbPK) {
                return TYPE_POST_LIST_PK;
            } else {
                return TYPE_POST_LIST;
            }
        } else if (item instanceof GbError) {
            return TYPE_ERROR;
        }
        return TYPE_EMPTY;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        // Each code maps to exactly one adapter, and TYPE_EMPTY and any unknown code both give
        // EmptyItemAdapter. Adding a type therefore needs both a getViewType branch and a case
        // here.
        switch (viewType) {
            case TYPE_EMPTY:
                return new EmptyItemAdapter();
            case TYPE_ERROR:
                return new GbErrorItemAdapter();
            case TYPE_POST_LIST:
                return new NormalItemAdapter();
            case TYPE_POST_LIST_REDPACKET:
                return new RedPacketWhiteItemViewAdapter();
            case TYPE_POST_LIST_VOTE:
                return new VoteListWhiteItemViewAdapter();
            case TYPE_POST_LIST_PK:
                return new PKListItemViewAdapter();
            default:
                return new EmptyItemAdapter();
        }
    }

}
