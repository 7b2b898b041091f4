/*
 * Binds a list of PostArticle rows to GDataAdapter by building a table from each display key to
 * the name of the PostArticle getter that supplies it. getMap builds a fresh table on every call:
 * mListType picks the time getters, mStyleType picks the count getters, and setPortfolioMap then
 * adds the portfolio and order keys. getList and getClazz give the base class the rows and their
 * class, and getCount reads its size from the same list. setListType and setStyleType only affect
 * the next call to getMap, because getMap reads those fields when it runs.
 */
package com.elveza.android.gubainfo.adapter;

import com.elveza.android.gubainfo.list.GDataAdapter;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.network.bean.PostArticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 列表的 adapter
 */
public class PostListAdapter extends GDataAdapter {

    /**
     * A value of 1 selects the getters ending in Black for the comment, like and read counts in
     * getMap. Any other value, including the default 0, selects the plain getters. The share
     * getter is the same in both cases.
     */
    private int mStyleType;//==1（黑色风格），默认蓝色
    /**
     * 1 and 4 use the second publish-time format and map lastReplyTime to getLastTimeFormat, and 4
     * also adds the isTop, articleType and status keys. Any other value, including the default 0,
     * maps lastReplyTime to the stock bar name and adds isStockNameGray.
     */
    private int mListType;
    private ArrayList<PostArticle> mList = null;

    /**
     * The post list is stored by reference without copying, so rows the caller adds later are seen
     * by getCount and getList. blockList goes only to the base class.
     */
    public PostListAdapter(ArrayList<PostArticle> list, ArrayList<GInfoData> blockList) {
        super(blockList);
        this.mList = list;
    }

    public void setListType(int listType) {
        this.mListType = listType;
    }

    public void setStyleType(int type) {
        this.mStyleType = type;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the adapter was built with a null list.
        return mList.size();
    }

    @Override
    public HashMap<String, String> getMap() {
        // A new map is built on each call, so the current list type and style type decide its
        // contents. Keys such as clcikCount and fowardCount are used exactly as spelled.
        HashMap<String, String> map = new HashMap<String, String>();
        if (mListType == 1 || mListType == 4) {
            map.put("publishTime", "getPostPublishTimeFormat2");
            map.put("lastReplyTime", "getLastTimeFormat");
        } else {
            map.put("publishTime", "getPostPublishTimeFormat");
            map.put("lastReplyTime", "getStockBarNameFormat");
            map.put("isStockNameGray", "getStockNameGray");
        }

        //头像
        map.put("profileImageUrl", "getUserPicUrl");
        //用户昵称
        map.put("userName", "getNameFormat");
        //帖子标题
        map.put("title", "getPostTitleFormat");
        //帖子#内容
        map.put("text", "getPostContentFormat");
        //发帖手机
        map.put("from", "getPostFromFormat");
        //删除标识（推荐位帖子被删除时）
        map.put("isFackData", "isFackeData");
        //帖子图标url
        map.put("thumbnailPicList", "getPost_pic_url");
        map.put("thumbnailPicListSource", "getSource_post_pic_url");

        //mListType==4时
        if (mListType == 4) {
            //是否置顶
            map.put("isTop", "getPostTopStatusFormat");
            //帖子类型
            map.put("articleType", "getPostTypeFormat");
            //帖子状态，审核状态
            map.put("status", "getPostStatusFormat");
        }

        //==1时，风格为黑色（默认蓝色）
        if (mStyleType == 1) {
            //评论数
            map.put("clcikCount", "getCommentCountFormatBlack");
            //转发数
            map.put("fowardCount", "getShareFormat");
            //点赞数
            map.put("likeCount", "getLikeCountFormatBlack");
            //阅读数
            map.put("readCount", "getReadCountFormatBlack");
        } else {
            //评论数
            map.put("clcikCount", "getCommentCountFormat");
            //转发数
            map.put("fowardCount", "getShareFormat");
            //点赞数
            map.put("likeCount", "getLikeCountFormat");
            //阅读数
            map.put("readCount", "getReadCountFormat");
        }

        //评论数
        map.put("commentCount", "getShareFormat");

        /*帖子点赞信息*/
        map.put("isLiked", "getIsLikedFormat");
        //用户等级映射
        map.put("userLevel", "getUserLevelFormat");
        //目前是否为VIP（1-true,0-false）
        map.put("vUser1", "getVUserFormat");
        //被遮罩转发的帖子id
        map.put("sourceId", "getSource_post_id");
        //被遮罩帖子正文
        map.put("titleSource", "getSourceTitleFormat");
        //被遮罩帖子#
        map.put("textSource", "getSourceContentFormat");

        map.put("banner", "getBanner");
        //用户年龄
        map.put("userAge", "getUserAge");
        //大咖等级
        map.put("influLevel", "getUserInfluLevel");
        //用户id
        map.put("user_id", "getUserId");
        //是否是马甲用户（0-否，1-是）
        map.put("user_is_majia", "getUserIsMaJia");
        //广告帖子黑名单标识（0-非黑名单，1-黑名单）
        map.put("user_black_type", "getUserBlackType");


        // Added last. None of the portfolio or order keys repeat a key set above, so the order of
        // the two steps changes nothing.
        setPortfolioMap(map);

        return map;
    }

    @Override
    public List getList() {
        return mList;
    }

    @Override
    public Class getClazz() {
        return PostArticle.class;
    }

    /**
     * Adds the fourteen portfolio and seven-day order keys for every list type and style type.
     */
    private void setPortfolioMap(HashMap<String, String> map) {
        //组合ID
        map.put("portfolioId", "getPortfolioId");
        //组合名称
        map.put("portfolioName", "getPortfolioName");
        //显示组合收益率开关
        map.put("portfolioFlag", "getPortfolioFlag");
        //组合收益率类型 1日，2周，3月，4年，5全周期
        map.put("portfolioType", "getPortfolioType");
        //组合收益率
        map.put("portfolioRate", "getPortfolioRate");
        //组合标签
        map.put("portfolioLabel", "getPortfolioLabel");
        //组合用户头像
        map.put("portfolioUserImageUrl", "getPortfolioUserImageUrl");
        //组合用户昵称
        map.put("portfolioUserNickname", "getPortfolioUserNickname");
        //组合关注数
        map.put("portfolioFollowCount", "getPortfolioFollowCount");
        //7日，开关
        map.put("OrderFlag", "getOrderFlag");
        //7日，股票名称
        map.put("OrderStockName", "getOrderStockName");
        //7日，股票代码
        map.put("OrderStockCode", "getOrderStockCode");
        //7日，买入价
        map.put("OrderPrice", "getOrderPrice");
        //7日，买入时间
        map.put("OrderTime", "getOrderTime");
    }

}
