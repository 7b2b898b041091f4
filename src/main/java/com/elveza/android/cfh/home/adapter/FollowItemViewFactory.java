/*
 * Maps each feed item to a numeric view type, and each view type to the binder that draws it.
 * getViewType checks the item's class in a fixed order, and for some classes its fields, and
 * returns a code. onCreateItemViewAdapter turns that code into a new binder instance. The two
 * methods must agree: a code from getViewType with no case below falls to EmptyItem. Because the
 * instanceof checks run top to bottom, an object matching two branches gets the earlier code.
 */
package com.elveza.android.cfh.home.adapter;

import android.text.TextUtils;

import com.elveza.android.cfh.adapter.article.EmptyItem;
import com.elveza.android.cfh.adapter.article.LoadingMoreItem;
import com.elveza.android.cfh.home.adapter.feed.AnswerItem;
import com.elveza.android.cfh.home.adapter.feed.DirectQaAnswerAdapter;
import com.elveza.android.cfh.home.adapter.feed.DirectQuestionAdapter;
import com.elveza.android.cfh.home.adapter.feed.DouGuItemBinder;
import com.elveza.android.cfh.home.adapter.feed.FollowArticleBinder;
import com.elveza.android.cfh.home.adapter.feed.FollowPostBinder;
import com.elveza.android.cfh.home.adapter.feed.FollowPostItem;
import com.elveza.android.cfh.home.adapter.feed.FollowRecommendAdapter;
import com.elveza.android.cfh.home.adapter.feed.FollowSliceBinder;
import com.elveza.android.cfh.home.adapter.feed.FollowTransferPostBinder;
import com.elveza.android.cfh.home.adapter.feed.FollowTransferVoteHolder;
import com.elveza.android.cfh.home.adapter.feed.FollowVoteHolder;
import com.elveza.android.cfh.home.adapter.feed.HomeFollowDirectAdapter;
import com.elveza.android.cfh.home.adapter.feed.QaQuestionItem;
import com.elveza.android.cfh.home.adapter.feed.RedPacketItem;
import com.elveza.android.cfh.home.adapter.feed.TransferRedPacketItem;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.sdk.home.bean.dynamic.TypeDouGu;
import com.elveza.service.cfh.bean.CFHDirectQaAnswerBean;
import com.elveza.service.cfh.bean.CFHDirectQaQuestionBean;
import com.elveza.service.cfh.bean.CFHItemDataBean;
import com.elveza.service.cfh.bean.CFHQaAnswerBean;
import com.elveza.service.cfh.bean.CFHQaQuestionBean;
import com.elveza.service.cfh.bean.CFHRecommendBean;
import com.elveza.service.cfh.bean.GubaArticleBean;
import com.elveza.service.cfh.bean.GubaPostBean;
import com.elveza.service.cfh.bean.base.GubaOriginalPost;
import com.elveza.service.follow.bean.GubaRedPacketPostBean;
import com.elveza.service.follow.bean.GubaVotePostBean;
import com.elveza.service.follow.bean.HomeFollowItem;
import com.elveza.service.guba.bean.GbFollowList;
import com.google.gson.internal.LinkedTreeMap;

/**
 * 关注列表多类型适配器
 */

public class FollowItemViewFactory extends MultiRecyclerViewAdapter {

    @Override
    public int getViewType(Object data, int position) {
        if (data instanceof GbFollowList) {
            // 头部推荐关注
            return 20;
        } else if (data instanceof GubaPostBean) {
            GubaPostBean gubaPostBean = (GubaPostBean) data;
            // A post without originalPost gets 1, which is drawn by the same FollowPostBinder as
            // code 19.
            if (null == gubaPostBean.originalPost) {
                return 1;
            }

            GubaOriginalPost originalPost = gubaPostBean.originalPost;
            // 转发祝福回复，转发投票回复单独处理。
            if (originalPost.extend != null && originalPost.extend instanceof LinkedTreeMap) {
                Object postExtend = ((LinkedTreeMap) originalPost.extend).get("bless");
                if (postExtend != null && !TextUtils.isEmpty(postExtend.toString())) {
                    return 22;
                }
                // Reached only when bless is absent or empty; a non-empty vote_title gives 21
                // (FollowTransferVoteHolder).
                postExtend = ((LinkedTreeMap) originalPost.extend).get("vote_title");
                if (postExtend != null && !TextUtils.isEmpty(postExtend.toString())) {
                    return 21;
                }
            }

            // Otherwise postType 61 selects FollowTransferPostBinder (25), and every other
            // postType selects FollowPostBinder (19).
            if (originalPost.postType == 61) {
                return 25;
            } else {
                return 19;
            }
        } else if (data instanceof GubaVotePostBean) {
            return 6;
        } else if (data instanceof GubaRedPacketPostBean) {
            return 5;
        } else if (data instanceof HomeFollowItem) {
            return 23;
        } else if (data instanceof GubaArticleBean) {
            return 12;
        } else if (data instanceof CFHRecommendBean) {
            return 24;
        } else if (data instanceof CFHQaAnswerBean) {
            return 14;
        } else if (data instanceof CFHQaQuestionBean) {
            return 13;
        } else if (data instanceof CFHDirectQaAnswerBean) {
            // limit false gives 17, built as DirectQaAnswerAdapter(true); limit true gives 18,
            // built as DirectQaAnswerAdapter(false), so the constructor receives the inverse of
            // limit.
            boolean isVip = ((CFHDirectQaAnswerBean) data).limit;
            if (!isVip) {
                return 17;
            } else {
                return 18;
            }
        } else if (data instanceof CFHDirectQaQuestionBean) {
            // Same pattern for direct questions: limit false gives 15 and
            // DirectQuestionAdapter(true), limit true gives 16 and DirectQuestionAdapter(false).
            boolean isVip = ((CFHDirectQaQuestionBean) data).limit;
            if (!isVip) {
                return 15;
            } else {
                return 16;
            }

        } else if (data instanceof CFHItemDataBean) {
            // CFHItemDataBean is tested after the Q&A bean classes, so an object matching one of
            // those and this class has already returned there.
            return 11;
        } else if (data instanceof TypeDouGu) {
            return 2;
        } else if (data instanceof String) {
            String paramString = (String) data;
            // Marker strings choose the footer: "loadingMore" gives 31 and "noMore" gives 32.
            // equals is called on the string itself, which is non-null after the instanceof check.
            if (paramString.equals("loadingMore")) {
                return 31;
            } else if (paramString.equals("noMore")) {
                return 32;
            }
        }
        // Fallback for anything unmatched, including other strings; 0 has no case below and is
        // drawn by EmptyItem.
        return 0;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        // Every call builds a new binder; nothing is kept per view type here.
        ItemViewAdapter itemViewAdapter = null;
        switch (viewType) {
            case 2:
                itemViewAdapter = new DouGuItemBinder();
                break;
            case 25:
                itemViewAdapter = new FollowTransferPostBinder();
                break;
            case 19:   //转发贴
                itemViewAdapter = new FollowPostBinder();
                break;
            case 23:
                itemViewAdapter = new HomeFollowDirectAdapter();
                break;
            // Codes 1 and 19 share FollowPostBinder.
            case 1:
                itemViewAdapter = new FollowPostBinder();
                break;
            case 5:   // 红包
                itemViewAdapter = new RedPacketItem();
                break;
            case 6:   // 投票贴
                itemViewAdapter = new FollowVoteHolder();
                break;
            case 11:
                itemViewAdapter = new FollowPostItem();
                break;
            case 12: //资讯
                itemViewAdapter = new FollowArticleBinder();
                break;
            case 13: // qa问题
                itemViewAdapter = new QaQuestionItem();
                break;
            case 14: // qa回答
                itemViewAdapter = new AnswerItem();
                break;
            case 15:// qa直问问题
                itemViewAdapter = new DirectQuestionAdapter(true);
                break;
            case 16:// qa直问问题
                itemViewAdapter = new DirectQuestionAdapter(false);
                break;
            case 17:// qa直问答案
                itemViewAdapter = new DirectQaAnswerAdapter(true);
                break;
            case 18:// qa直问答案
                itemViewAdapter = new DirectQaAnswerAdapter(false);
                break;
            case 24:   // 为你推荐
                itemViewAdapter = new FollowRecommendAdapter();
                break;
            case 20: // 头部推荐关注组件
                itemViewAdapter = new FollowSliceBinder();
                break;
            case 21:   //转发投票贴
                itemViewAdapter = new FollowTransferVoteHolder();
                break;
            case 22:   //转发祝福语红包
                itemViewAdapter = new TransferRedPacketItem();
                break;
            case 31:
            case 32:
                // 31 and 32 share LoadingMoreItem, which is given the code itself, the only input
                // that differs between the two.
                itemViewAdapter = new LoadingMoreItem(viewType);
                break;
            // Covers 0 and any code not listed above.
            default:
                itemViewAdapter = new EmptyItem();
                break;

        }

        return itemViewAdapter;
    }
}
