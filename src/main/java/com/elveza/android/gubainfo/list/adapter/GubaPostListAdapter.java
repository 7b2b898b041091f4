/*
 * Maps each item of a mixed post list to an integer view type and builds the matching item view
 * adapter. getViewType checks the item's runtime class and, for the post and ad wrappers, fields
 * of the wrapped source data, then returns one of the TYPE_ constants. onCreateItemViewAdapter
 * switches on that constant and creates a new item adapter for it. The two methods must stay in
 * step: a type that has no case in the switch is drawn by an EmptyItemAdapter, and any item that
 * matches no rule falls back to TYPE_EMPTY.
 */
package com.elveza.android.gubainfo.list.adapter;

import android.text.TextUtils;

import com.elveza.android.gubainfo.adapter.DouGuPostListItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item.GbErrorItemAdapter;
import com.elveza.android.gubainfo.list.adapter.item.AdListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.CFHListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.GbHGSListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.GbNewsLHBListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.GbNewsRZRQListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.GbPKADItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.GbPKListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.GbZJJMListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.GubaRankHistoryItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.GubaRankItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.HorizontalListWideFundAdItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.HotArticleListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.KanPanListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.LKLivingItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.PostAdListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.PostFakeDataItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.PostFundAdItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.PostH5AdListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.PostListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.QAListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.QATopItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.RedPacketItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.SelectListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.SingleCardWithButtonBuyFundAdItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.TopicListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.VerticalListFundAdItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.item.VoteListItemViewAdapter;
import com.elveza.android.gubainfo.list.bean.PostFakeData;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.list.vo.PostRetAdVo;
import com.elveza.android.gubainfo.list.vo.PostRetFundAdVo;
import com.elveza.android.gubainfo.network.bean.AdvertiseFundResp;
import com.elveza.android.gubainfo.network.bean.AdvertiseResp;
import com.elveza.android.gubainfo.network.bean.HotArticle;
import com.elveza.android.gubainfo.network.bean.Popularity;
import com.elveza.android.gubainfo.network.bean.PopularityHistory;
import com.elveza.android.gubainfo.network.bean.PopularityIndicator;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostRetAd;
import com.elveza.android.gubainfo.network.bean.PostRetFundAd;
import com.elveza.android.gubainfo.network.bean.QATopResp;
import com.elveza.android.gubainfo.network.bean.SelectPost;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.home.bean.GubaComplexAd;
import com.elveza.service.guba.bean.GbFundsDisclosure;
import com.elveza.service.guba.bean.GbJJHSG;
import com.elveza.service.guba.bean.GbNews;
import com.elveza.service.guba.bean.LhbAbstract;
import com.elveza.service.guba.bean.SelectTopic;

/**
 * Desc : 股吧帖子列表Adapter
 */
public class GubaPostListAdapter extends MultiRecyclerViewAdapter<Object> {
    /**
     * This is the fallback type for items that match no rule or lack required data.
     * onCreateItemViewAdapter has no case for it, so its default branch builds an
     * EmptyItemAdapter. The constants below are not in numeric order, but every value must be
     * distinct because they are case labels in one switch.
     */
    public static final int TYPE_EMPTY = 0;

    /**
     * 错误
     */
    public static final int TYPE_ERROR = 1;
    /**
     * 普通帖子。普通帖子、视频帖子
     */
    public static final int TYPE_POST_LIST = 2;
    /**
     * 一问一答。QA帖子，普通帖子也有一问一答属性。
     */
    public static final int TYPE_POST_LIST_QA = 3;
    /**
     * 超赞会。
     */
    public static final int TYPE_POST_LIST_CFH = 4;
    /**
     * 话题。
     */
    public static final int TYPE_POST_LIST_TOPIC = 5;
    /**
     * 精选股吧内容帖子。
     */
    public static final int TYPE_POST_LIST_SELECT = 6;
    /**
     * 广告。
     */
    public static final int TYPE_POST_LIST_AD = 7;
    /**
     * 广告。
     */
    public static final int TYPE_POST_LIST_NEW_POST_AD = 8;
    /**
     * This type is for ordinary ads whose advertise response has adType 7, 8 or 9, and it is drawn
     * by a PostH5AdListItemViewAdapter.
     */
    public static final int TYPE_POST_LIST_NEW_H5_AD = 9;
    /**
     * 现金红包
     */
    public static final int TYPE_POST_LIST_REDPACKET = 10;
    /**
     * 投票
     */
    public static final int TYPE_POST_LIST_VOTE = 11;

    /**
     * 广告位-垂直滚动
     */
    public static final int TYPE_FUND_AD_VERTICAL = 12;
    /**
     * 广告位-横向滚动
     */
    public static final int TYPE_FUND_AD_HORIZONTAL = 13;
    /**
     * 广告位-单条卡片
     */
    public static final int TYPE_FUND_AD_SINGLE = 14;
    /**
     * 广告位-穿插帖子
     */
    public static final int TYPE_FUND_AD_POST = 15;
    /**
     * 问答型广告位卡片
     */
    public static final int TYPE_FUND_AD_QA = 17;

    /**
     * 评论回复
     */
    public static final int TYPE_POST_LIST_REPLY = 19;

    /**
     * PK列表PK帖子
     */
    public static final int TYPE_POST_LIST_PK = 18;

    /**
     * 列表PK广告
     */
    public static final int TYPE_POST_LIST_AD_PK = 20;

    /**
     * 热门帖子搜索列表
     */
    public static final int TYPE_POST_LIST_HOT_ARTICLE = 21;

    /**
     * 帖子列表假数据
     */
    public static final int TYPE_POST_LIST_FAKE_DATA = 22;

    /**
     * 帖子列表等式开头新闻
     */
    public static final int TYPE_POST_LIST_NEWS_RZRQ = 23;
    /**
     * 帖子列表龙虎榜开头新闻
     */
    public static final int TYPE_POST_LIST_NEWS_LHB = 24;
    /**
     * 帖子列表赠金基民开头
     */
    public static final int TYPE_POST_LIST_ZJJM = 25;
    /**
     * 帖子列表基金回上岗开头
     */
    public static final int TYPE_POST_LIST_JJHGS = 26;
    /**
     * 帖子列表豆股
     */
    public static final int TYPE_POST_LIST_DOUGU = 27;

    /**
     * 看盘帖子。
     */
    public static final int TYPE_POST_LIST_KANPAN = 16;

    /**
     * 人气 指标卡片item
     */
    public static final int TYPE_RANK_INDICATOR_CARD = 28;

    /**
     * 人气 历史预测卡片item
     */
    public static final int TYPE_RANK_HISTORY_CHART = 29;

    /**
     * 直播
     */
    public static final int TYPE_LK_LIVING = 30;

    /**
     * The checks run in a fixed order and the first match wins. SelectPost and HotArticle come
     * before the QA check, and the QA check comes before the CFH check, so a SelectPost that also
     * has QA info still maps to TYPE_POST_LIST_SELECT. The position argument is not read.
     */
    @Override
    public int getViewType(Object data, int position) {
        if (data instanceof PostArticleVo) {
            // 帖子
            PostArticleVo postArticleVo = (PostArticleVo) data;
            // Every check below calls methods on the source post, so a PostArticleVo must carry a
            // non-null PostArticle when it reaches this method.
            PostArticle postArticle = postArticleVo.getSourceData();
            if (postArticle instanceof SelectPost) {
                // 精选内容帖子
                return TYPE_POST_LIST_SELECT;
            }
            if (postArticle instanceof HotArticle) {
                return TYPE_POST_LIST_HOT_ARTICLE;
            }
            // QA info wins over every format-based check below. For example, a post with format 37
            // that also has QA info becomes TYPE_POST_LIST_QA, not the red packet type.
            if (postArticle.getQaInfo() != null) {
                // 一问一答
                return TYPE_POST_LIST_QA;
            }
            if (PostArticleUtils.isCFHType(postArticle)) {
                // For CFH posts, isValidLKLiving alone chooses between the living card and the CFH
                // card. A CFH post never reaches the format checks below.
                if(postArticleVo.isValidLKLiving()) {
                    return TYPE_LK_LIVING;
                } else {
                    // 超赞会
                    return TYPE_POST_LIST_CFH;
                }
            }
            // 红包
            if (postArticle.getPostTypeFormat() == 37
                    && postArticleVo.getExtendObject() != null) {
                // The checks for formats 37, 38, 42 and 51 also need an extend object. A post with
                // one of these formats but no extend object falls through, and unless a later rule
                // matches it ends as TYPE_POST_LIST.
                return TYPE_POST_LIST_REDPACKET;
            }
            // 投票
            if (postArticle.getPostTypeFormat() == 38
                    && postArticleVo.getExtendObject() != null) {
                return TYPE_POST_LIST_VOTE;
            }
            // 看盘卡片
            if (postArticle.getPostTypeFormat() == 42
                    && postArticleVo.getExtendObject() != null) {
                return TYPE_POST_LIST_KANPAN;
            }
            // pk
            if (postArticle.getPostTypeFormat() == 51
                    && postArticleVo.getExtendObject() != null) {
                return TYPE_POST_LIST_PK;
            }
            // 赠金基民
            if (postArticle.getPostTypeFormat() == 29
                    && (postArticleVo.getExtendObject() != null)
                    && (postArticleVo.getExtendObject() instanceof GbFundsDisclosure)
                    && (((GbFundsDisclosure) postArticleVo.getExtendObject()).getNewAbstract() != null)
                    ) {
                // Format 29 needs the extend object to be a GbFundsDisclosure with a non-null new
                // abstract. If any of these is missing, the post keeps falling through to the
                // later checks.
                return TYPE_POST_LIST_ZJJM;
            }
            // 基金回上岗
            if (postArticle.getPostTypeFormat() == 27
                    && (postArticleVo.getExtendObject() != null)
                    && (postArticleVo.getExtendObject() instanceof GbJJHSG)
                    && (((GbJJHSG) postArticleVo.getExtendObject()).getNewAbstract() != null)
                    ) {
                // Format 27 uses the same rule with a GbJJHSG extend object, and it also needs a
                // non-null new abstract.
                return TYPE_POST_LIST_JJHGS;
            }
            //新闻类型 业务方 等式开头，龙虎榜开头
            if (postArticle.getPostTypeFormat() == 1
                    && (postArticleVo.getExtendObject() != null)
                    && (postArticleVo.getExtendObject() instanceof GbNews)) {
                // For format 1 with a GbNews extend object, the column list string picks the
                // layout, and the runtime class of the new abstract must agree with it. "697"
                // needs a GbNews.NewAbstract and "696" needs an LhbAbstract array. Any other pair
                // moves on to the DouGu check and then to the plain post type.
                GbNews gbNews = (GbNews) postArticleVo.getExtendObject();
                if (TextUtils.equals(gbNews.getArtColumnList(), "697")
                        && gbNews.getNewAbstract() instanceof GbNews.NewAbstract) {
                    //等式类型
                    return TYPE_POST_LIST_NEWS_RZRQ;
                }
                if (TextUtils.equals(gbNews.getArtColumnList(), "696")
                        && gbNews.getNewAbstract() instanceof LhbAbstract[]) {
                    //龙虎榜类型
                    return TYPE_POST_LIST_NEWS_LHB;
                }
            }

            //豆股帖子
            if (postArticle.getPostTypeFormat() == 61
                    &&  postArticleVo.isValidDouGu()) {
                // The DouGu type needs both format 61 and isValidDouGu. Format 61 alone is not
                // enough.
                return TYPE_POST_LIST_DOUGU;
            }

            // This is the default for every post that no earlier rule matched, including posts
            // with a format not tested above.
            return TYPE_POST_LIST;
        } else if (data instanceof PostRetAdVo) {
            // 普通广告
            PostRetAdVo postRetAdVo = (PostRetAdVo) data;
            // An ordinary ad is shown only when the wrapper has a post article VO and the source
            // ad exists with its own post article. If any of these is missing, the item is hidden
            // as TYPE_EMPTY.
            if (postRetAdVo.getPostArticleVo() == null) {
                return TYPE_EMPTY;
            } else {
                PostRetAd postRetAd = postRetAdVo.getSourceData();
                if (postRetAd == null) {
                    return TYPE_EMPTY;
                }
                if (postRetAd.getPostArticle() == null) {
                    return TYPE_EMPTY;
                }

                //通用卡片样式广告
                AdvertiseResp advertiseResp = postRetAd.getAdvertiseResp();
                if (advertiseResp != null) {
                    // adType 1 to 6 map to the post-style ad, 7 to 9 to the H5 ad, and 10 to the
                    // PK ad. Any other value, or a null advertise response, leaves the branch and
                    // ends at the final TYPE_EMPTY. For example, adType 8 returns
                    // TYPE_POST_LIST_NEW_H5_AD, and adType 11 returns TYPE_EMPTY.
                    switch (advertiseResp.getAdType()) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            return TYPE_POST_LIST_NEW_POST_AD;
                        case 7:
                        case 8:
                        case 9:
                            return TYPE_POST_LIST_NEW_H5_AD;
                        case 10:
                            return TYPE_POST_LIST_AD_PK;
                    }
                }
            }
        } else if (data instanceof GubaComplexAd.ItemAd) {
            // 吧列表广告
            return TYPE_POST_LIST_AD;
        } else if (data instanceof SelectTopic) {
            // 话题卡片
            return TYPE_POST_LIST_TOPIC;
        } else if (data instanceof PostRetFundAdVo) {
            //广告位类型
            PostRetFundAdVo postRetFundAdVo = (PostRetFundAdVo) data;
            PostRetFundAd postRetFundAd = postRetFundAdVo.getSourceData();
            // A fund ad wrapper without source data maps to TYPE_EMPTY.
            if (postRetFundAd == null) {
                return TYPE_EMPTY;
            }
            Object fundAdvertiseResp;
            // The response is tested against two classes, AdvertiseFundResp and QATopResp. A
            // response of any other class, or a null one, ends at TYPE_EMPTY.
            if (postRetFundAd.getAdvertiseResp() != null) {
                fundAdvertiseResp = postRetFundAd.getAdvertiseResp();
                if (fundAdvertiseResp instanceof AdvertiseFundResp) {
                    AdvertiseFundResp advertiseFundResp = (AdvertiseFundResp) fundAdvertiseResp;
                    if (advertiseFundResp != null) {
                        // jType 1, 2 and 3 need only the response. jType 4 also needs the source
                        // post article and the wrapper's post article VO. Other jType values leave
                        // the switch and end at TYPE_EMPTY.
                        switch (advertiseFundResp.getJType()) {
                            case 1:
                                return TYPE_FUND_AD_VERTICAL;
                            case 2:
                                return TYPE_FUND_AD_HORIZONTAL;
                            case 3:
                                return TYPE_FUND_AD_SINGLE;
                            case 4:
                                if (postRetFundAd.getPostArticle() == null) {
                                    return TYPE_EMPTY;
                                }
                                if (postRetFundAdVo.getPostArticleVo() == null) {
                                    return TYPE_EMPTY;
                                }
                                return TYPE_FUND_AD_POST;
                        }
                    }
                } else if (fundAdvertiseResp instanceof QATopResp) {
                    QATopResp qaTopResp = (QATopResp) fundAdvertiseResp;
                    PostArticle postArticle = postRetFundAd.getPostArticle();
                    // A QATopResp is shown only when the fund ad also carries a post article that
                    // has QA info.
                    if (qaTopResp != null && (postArticle != null) && (postArticle.getQaInfo() != null)) {
                        return TYPE_FUND_AD_QA;
                    }
                }
            }
        } else if (data instanceof Popularity) {
            Popularity popularity = (Popularity) data;
            // Popular type "1" must come with PopularityIndicator data, and "2" must come with
            // PopularityHistory data. A mismatched pair, such as type "1" with history data,
            // returns TYPE_EMPTY.
            if ("1".equals(popularity.getPopular_type()) && popularity.getPopular_data() instanceof PopularityIndicator) {
                return TYPE_RANK_INDICATOR_CARD;
            }
            if ("2".equals(popularity.getPopular_type()) && popularity.getPopular_data() instanceof PopularityHistory) {
                return TYPE_RANK_HISTORY_CHART;
            }
        } else if(data instanceof PostFakeData) {
            return TYPE_POST_LIST_FAKE_DATA;
        } else if (data instanceof GbError) {
            return TYPE_ERROR;
        }
        // This line is reached by unknown item classes and by every branch above that matched the
        // item's class but not its data.
        return TYPE_EMPTY;
    }

    /**
     * A new item adapter is built for each view type requested. Each case here must match a
     * constant that getViewType can return. TYPE_EMPTY and any value without a case get an
     * EmptyItemAdapter.
     */
    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case TYPE_POST_LIST:
                return new PostListItemViewAdapter();
            case TYPE_POST_LIST_QA:
                return new QAListItemViewAdapter();
            case TYPE_POST_LIST_CFH:
                return new CFHListItemViewAdapter();
            case TYPE_POST_LIST_TOPIC:
                return new TopicListItemViewAdapter();
            case TYPE_POST_LIST_SELECT:
                return new SelectListItemViewAdapter();
            case TYPE_POST_LIST_AD:
                return new AdListItemViewAdapter();
            case TYPE_POST_LIST_NEW_POST_AD:
                return new PostAdListItemViewAdapter();
            case TYPE_POST_LIST_NEW_H5_AD:
                return new PostH5AdListItemViewAdapter();
            case TYPE_POST_LIST_REDPACKET:
                return new RedPacketItemViewAdapter();
            case TYPE_POST_LIST_VOTE:
                return new VoteListItemViewAdapter();
            case TYPE_FUND_AD_VERTICAL:
                return new VerticalListFundAdItemViewAdapter();
            case TYPE_FUND_AD_HORIZONTAL:
                return new HorizontalListWideFundAdItemViewAdapter();
            case TYPE_FUND_AD_SINGLE:
                return new SingleCardWithButtonBuyFundAdItemViewAdapter();
            case TYPE_FUND_AD_POST:
                return new PostFundAdItemViewAdapter();
            case TYPE_POST_LIST_KANPAN:
                return new KanPanListItemViewAdapter();
            case TYPE_FUND_AD_QA:
                return new QATopItemViewAdapter();
            case TYPE_POST_LIST_PK:
                return new GbPKListItemViewAdapter();
            case TYPE_POST_LIST_AD_PK:
                return new GbPKADItemViewAdapter();
            case TYPE_POST_LIST_HOT_ARTICLE:
                return new HotArticleListItemViewAdapter();
            case TYPE_RANK_INDICATOR_CARD:
                return new GubaRankItemViewAdapter();
            case TYPE_RANK_HISTORY_CHART:
                return new GubaRankHistoryItemViewAdapter();
            case TYPE_POST_LIST_FAKE_DATA:
                return new PostFakeDataItemViewAdapter();
            case TYPE_ERROR:
                return new GbErrorItemAdapter();
            case TYPE_POST_LIST_NEWS_RZRQ:
                return new GbNewsRZRQListItemViewAdapter();
            case TYPE_POST_LIST_NEWS_LHB:
                return new GbNewsLHBListItemViewAdapter();
            case TYPE_POST_LIST_ZJJM:
                return new GbZJJMListItemViewAdapter();
            case TYPE_POST_LIST_JJHGS:
                return new GbHGSListItemViewAdapter();
            case TYPE_POST_LIST_DOUGU:
                return new DouGuPostListItemAdapter();
            case TYPE_LK_LIVING:
                return new LKLivingItemViewAdapter();
            default:
                return new EmptyItemAdapter<>();

        }
    }
}
