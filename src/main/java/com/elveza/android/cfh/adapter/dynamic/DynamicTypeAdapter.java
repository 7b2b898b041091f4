/*
 * Decides the row kind for each item in a user's dynamic feed and builds the matching item
 * adapter. Posts are classified by their post type string and the class of their extension object.
 * Posts that match no known kind fall back to the generic post row. A few fixed string markers
 * stand for the footer states and the subscribe-invite row. Any other item becomes type 0 and gets
 * an empty adapter.
 */
package com.elveza.android.cfh.adapter.dynamic;

import android.text.TextUtils;

import com.elveza.android.cfh.adapter.article.LoadingMoreItem;
import com.elveza.android.cfh.adapter.article.SubscribeInviteItem;
import com.elveza.android.gubainfo.network.bean.GbExtendCFH;
import com.elveza.android.gubainfo.network.bean.GbExtendRedPacket;
import com.elveza.android.gubainfo.network.bean.PostBaseArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.service.guba.bean.GbVote;

/**
 * 个人主页动态列表的多类型适配器
 */
public class DynamicTypeAdapter extends MultiRecyclerViewAdapter {

    @Override
    public int getViewType(Object _item, int _position) {
        // Type 0 is kept only for items that are neither a PostBaseArticle nor a recognised marker
        // string.
        int type = 0;
        if (_item instanceof PostBaseArticle) {
            PostBaseArticle post = (PostBaseArticle) _item;
            String postType = post.getPost_type();
            Object extend = post.getGbExtend();
            // Each post type also needs the expected extension: GbExtendCFH for a column post,
            // GbVote for 38 and GbExtendRedPacket for 37. Types 34 and 35 need a qaInfo whose
            // qa_type is 0. A mismatch leaves type at 0.
            if (PostArticleUtils.isCFHType(postType)) {
                if (extend instanceof GbExtendCFH) {
                    type = 4;
                }
            } else if (TextUtils.equals(postType, String.valueOf(38))) {
                if (extend instanceof GbVote) { // 投票贴
                    type = 2;
                }
            } else if (TextUtils.equals(postType, String.valueOf(37))) {
                if (extend instanceof GbExtendRedPacket) { // 抢红包
                    type = 3;
                }
            } else if (TextUtils.equals(postType, String.valueOf(34))) {
                if (post.qaInfo != null && post.qaInfo.getQa_type() == 0) {//提问
                    type = 5;
                }
            } else if (TextUtils.equals(postType, String.valueOf(35))) {
                if (post.qaInfo != null && post.qaInfo.getQa_type() == 0) {//回答
                    type = 6;
                }
            }
            // Any post left unclassified becomes a plain post row, type 1, rather than an empty
            // one.
            if (type == 0) type = 1;
        }else if(_item instanceof String){
            if(_item.equals("loadingMore")){
                type = 14;
            }else if(_item.equals("hasLoadingAll")){
                type = 21;
            }else if(_item.equals("userHomeDynamic")){
                type = 13;
            }
        }
        return type;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int _viewType) {
        ItemViewAdapter itemViewAdapter = null;
        // Type 21 is handled outside the switch. Both 14 and 21 build a LoadingMoreItem, each
        // passing its own type code.
        if(_viewType != 21){
            switch (_viewType) {
                case 1://文章类型的帖子
                    itemViewAdapter = new DynamicPostItem();
                    break;
                case 2://投票贴
                    itemViewAdapter = new VotePostItem();
                    break;
                case 3://红包贴
                    itemViewAdapter = new RedPacketPostItem();
                    break;
                case 4://财富号文章
                    itemViewAdapter = new CfhItemAdapter();
                    break;
                case 5://提问贴
                    itemViewAdapter = new DynamicQuestionItem();
                    break;
                case 6://回答贴
                    itemViewAdapter = new AnswerItemAdapter2();
                    break;
                case 14:
                    itemViewAdapter = new LoadingMoreItem(14);
                    break;
                case 13:
                    itemViewAdapter = new SubscribeInviteItem();
                    break;
                // Types 0, and any value not listed, get an EmptyItemAdapter.
                default:
                    itemViewAdapter = new EmptyItemAdapter<>();
                    break;
            }
        }else{
            itemViewAdapter = new LoadingMoreItem(21);
        }
        return itemViewAdapter;
    }
}
