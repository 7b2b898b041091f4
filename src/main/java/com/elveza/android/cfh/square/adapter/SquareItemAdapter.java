/*
 * Turns each list item into an integer view type and builds the matching item view for that type.
 * getViewType checks the item's class first. Guba posts are split further: a post with an original
 * post is a forwarded post, and its extend map picks a red-packet, vote or PK variant. Three
 * String sentinels become footer and marker rows, and anything unrecognized gets 0.
 * onCreateItemViewAdapter maps the same numbers back to item views, falling back to EmptyItem, so
 * any new type needs a matching entry in both methods.
 */
package com.elveza.android.cfh.square.adapter;

import android.text.TextUtils;

import com.elveza.android.cfh.adapter.article.EmptyItem;
import com.elveza.android.cfh.adapter.article.LoadingMoreItem;
import com.elveza.android.cfh.square.adapter.redpacket.AnnouncementCardItem;
import com.elveza.android.cfh.square.adapter.redpacket.HotStockCard;
import com.elveza.android.cfh.square.adapter.redpacket.HotSubjectCard;
import com.elveza.android.cfh.square.adapter.redpacket.HotTopicItemViewSlice;
import com.elveza.android.cfh.square.adapter.redpacket.NewsItemViewSlice;
import com.elveza.android.cfh.square.adapter.redpacket.PkPostSlice;
import com.elveza.android.cfh.square.adapter.redpacket.QACardItemViewSlice;
import com.elveza.android.cfh.square.adapter.redpacket.RedPacketPostAdapterSlice;
import com.elveza.android.cfh.square.adapter.redpacket.ResearchCardBinder;
import com.elveza.android.cfh.square.adapter.redpacket.SquareAnswerItemBinder;
import com.elveza.android.cfh.square.adapter.redpacket.SquareItemBinder;
import com.elveza.android.cfh.square.adapter.redpacket.SquarePostSlice;
import com.elveza.android.cfh.square.adapter.redpacket.SquareVoteItemViewSlice;
import com.elveza.android.cfh.square.adapter.redpacket.TransferPkPostSlice;
import com.elveza.android.cfh.square.adapter.redpacket.TransferPostSlice;
import com.elveza.android.cfh.square.adapter.redpacket.TransferRedPacketSlice;
import com.elveza.android.cfh.square.adapter.redpacket.TransferVoteAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.bean.QACardItem;
import com.elveza.service.cfh.bean.CFHItemDataBean;
import com.elveza.service.cfh.bean.CFHQaAnswerBean;
import com.elveza.service.cfh.bean.GubaPostBean;
import com.elveza.service.cfh.bean.base.GubaOriginalPost;
import com.elveza.service.follow.bean.GubaRedPacketPostBean;
import com.elveza.service.follow.bean.GubaVotePostBean;
import com.elveza.service.square.bean.GongGaoBean;
import com.elveza.service.square.bean.GubaPKData;
import com.elveza.service.square.bean.HotStockBean;
import com.elveza.service.square.bean.HotSubjectBean;
import com.elveza.service.square.bean.HotTopicBean;
import com.elveza.service.square.bean.NewsBean;
import com.elveza.service.square.bean.StockResearchBean;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 广场页适配器
 *
 */
public class SquareItemAdapter extends MultiRecyclerViewAdapter {
    @Override
    public int getViewType(Object data, int position) {
        // GubaPostBean is tested before every other class; once it matches, none of the later
        // checks run for that item.
        if (data instanceof GubaPostBean) {//普通帖子
            GubaPostBean gubaPostBean = (GubaPostBean) data;
            // A non-null originalPost marks a forwarded post, so such items never get the
            // plain-post code 11.
            if (gubaPostBean.originalPost != null) {
                GubaOriginalPost post = gubaPostBean.originalPost;
                // 转链帖的扩展信息：红包、投票、pk
                if (post.extend != null && post.extend instanceof LinkedTreeMap) {
                    Object bless = ((LinkedTreeMap) post.extend).get("bless");
                    // A non-empty bless value wins over vote options, so a post carrying both is
                    // shown as a forwarded red packet (19).
                    if (bless != null && !TextUtils.isEmpty(bless.toString())) {
                        return 19;
                    }
                    Object optionDescription = ((LinkedTreeMap) post.extend).get("vote_options");
                    if (optionDescription != null && !TextUtils.isEmpty(optionDescription.toString())) {
                        try {
                            // vote_options holds a JSON array that is parsed into PKOption
                            // objects; only the first option is examined.
                            List<GubaPKData.PKData.PKOption> optionList = JsonUtil2
                                    .fromJson(optionDescription.toString(),
                                            new TypeToken<List<GubaPKData.PKData.PKOption>>() {
                                            });
                            // A null or empty option list falls through to the generic forwarded
                            // code 16.
                            if (!CollectionUtils.isEmpty(optionList)) {
                                // An empty description on the first option means a forwarded vote
                                // (18); a non-empty one, e.g. "Bull", means a forwarded PK (20).
                                if (TextUtils.isEmpty((optionList.get(0).optionDescription))) {
                                    //转投票帖
                                    return 18;
                                } else {
                                    // pk 转贴
                                    return 20;
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged; the item still gets code 16 instead
                            // of failing the bind.
                            e.printStackTrace();
                        }
                    }
                }
                // Reached by forwarded posts with no extend map, no usable bless or vote data, or
                // a failed parse.
                return 16;
            }
            return 11;
        } else if (data instanceof GubaVotePostBean) {//投票帖
            return 13;
        } else if (data instanceof GubaRedPacketPostBean) {//红包帖
            return 14;
        } else if (data instanceof GubaPKData) {//pk帖
            return 15;
        } else if (data instanceof CFHItemDataBean) {
            return 8;
        } else if (data instanceof NewsBean) { //新闻
            return 21;
        } else if (data instanceof StockResearchBean) { //投研
            return 22;
        } else if (data instanceof GongGaoBean) { //公告
            return 23;
        } else if (data instanceof HotStockBean) { //个股
            return 2;
        } else if (data instanceof HotSubjectBean) { //板块
            return 3;
        } else if (data instanceof HotTopicBean) { //话题
            return 1;
        } else if (data instanceof QACardItem) { //问一问
            return 9;
        } else if (data instanceof CFHQaAnswerBean) { //问答回答
            return 10;
        } else if (data instanceof String) {
            // The String sentinels are compared exactly; any other string, like any null or
            // unknown item, gets 0.
            if (data.equals("loadingMore")) {
                return 31;
            } else if (data.equals("noMore")) {
                return 32;
            } else if (data.equals("reading_here")) {
                return 33;
            }
        }
        // No case handles 0, so such items end up as an EmptyItem row.
        return 0;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        // Each case here must return the view for the code getViewType produces for that data; a
        // mismatch binds data to the wrong view class.
        switch (viewType) {
            case 1:
                return new HotTopicItemViewSlice();
            case 22:
                return new ResearchCardBinder();
            case 10:
                return new SquareAnswerItemBinder();
            case 21:
                return new NewsItemViewSlice();
            case 23:
                return new AnnouncementCardItem();
            case 2:
                return new HotStockCard();
            case 3:
                return new HotSubjectCard();
            case 8:
                return new SquareItemBinder();
            case 9: // 问一问
                return new QACardItemViewSlice();
            case 11:
                return new SquarePostSlice();
            case 13:
                return new SquareVoteItemViewSlice();
            case 14:
                return new RedPacketPostAdapterSlice();
            case 15:
                return new PkPostSlice();
            case 31:
                // One LoadingMoreItem class serves both footers, with the constructor argument (31
                // or 32) choosing the loading or no-more state.
                return new LoadingMoreItem(31);
            case 33:
                return new LastReadingHereAdapter();
            case 32:
                return new LoadingMoreItem(32);
            case 19:
                return new TransferRedPacketSlice();
            case 20:
                return new TransferPkPostSlice();
            case 18:
                return new TransferVoteAdapter();
            case 16:
                return new TransferPostSlice();
        }
        // Any code without a case, including 0 from getViewType, gets an EmptyItem, so an unknown
        // item still has a view.
        return new EmptyItem();
    }
}
