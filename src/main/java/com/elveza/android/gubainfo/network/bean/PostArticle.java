package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.home.bean.GubaComplexAd;
import com.elveza.service.guba.bean.SelectTopic;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * 帖子：在基本信息之外，带上列表里插入的广告、话题和横幅，以及各字段的格式化取值
 */
public class PostArticle extends PostBaseArticle {

    @SerializedName("source_relay_data")
    public SourceRelayData source_relay_data;

    @SerializedName("extend_share_url")
    public String extend_share_url;

    // 以下为列表中插入的数据，本地设置
    private transient GubaComplexAd.ItemAd itemAd;
    private transient SelectTopic selectTopic;
    private transient PostRetAd postRetAd;
    private transient Banner banner;

    public static PostArticle parseData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        PostArticle bean = new PostArticle();
        try {
            bean = ParseJSONUtil.parseString(jsonObject, bean);
            bean.setPost_user(User.parseData(jsonObject.optJSONObject("post_user")));
            bean.setPost_guba(Guba.parseData(jsonObject.optJSONObject("post_guba")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getPostTypeFormat() {
        return parseInt(post_type);
    }

    public int getPostStatusFormat() {
        return parseInt(post_status);
    }

    public int getPostTopStatusFormat() {
        return parseInt(post_top_status);
    }

    public int getZwpageFlag() {
        return zwpage_flag;
    }

    public String getPostTitleFormat() {
        return post_title;
    }

    public String getPostPublishTimeFormat() {
        return post_publish_time;
    }

    public String getPostPublishTimeFormat2() {
        return DataFormatter.formatPublishTime(post_publish_time);
    }

    public String getLastTimeFormat() {
        return DataFormatter.formatPublishTime(post_last_time);
    }

    /**
     * Only the exact lowercase string "true" counts as liked.
     */
    public boolean getIsLikedFormat() {
        return "true".equals(post_is_like);
    }

    public boolean getPost_is_collected() {
        return post_is_collected;
    }

    /**
     * 本地构造的假数据：审核状态为 "2"
     */
    public boolean isFackeData() {
        return "2".equals(post_checkState);
    }

    public boolean isSourceFakeData() {
        return "2".equals(source_post_state);
    }

    public String getUserId() {
        if (post_user == null) {
            return "";
        }
        return post_user.getUser_id();
    }

    public boolean getUserIsMaJia() {
        if (post_user == null) {
            return false;
        }
        return post_user.getUserIsMajia();
    }

    public boolean getSourcePostUserIsMajia() {
        return "true".equals(source_post_user_is_majia);
    }

    public String getVUserFormat() {
        if (post_user == null) {
            return "0";
        }
        return post_user.getUser_v();
    }

    public float getUserInfluLevel() {
        if (post_user == null) {
            return 0;
        }
        return post_user.getUserInfluLevel();
    }

    public String getUserAge() {
        if (post_user == null) {
            return "";
        }
        return post_user.getUser_age();
    }

    public String getStockBarNameFormat() {
        if (post_guba == null) {
            return null;
        }
        return post_guba.getStockBarNameFormat();
    }

    public boolean getStockNameGray() {
        return post_guba != null && post_guba.isGray();
    }

    public boolean isTopic() {
        return post_guba != null && post_guba.isTopic();
    }

    /**
     * 第一张图片地址，没有图片时为空串
     */
    public String getPicUrl() {
        if (post_pic_url != null && !post_pic_url.isEmpty()) {
            return post_pic_url.get(0);
        }
        return "";
    }

    public String getExtendShareUrl() {
        return extend_share_url;
    }

    public SourceRelayData getSource_relay_data() {
        return source_relay_data;
    }

    public GubaComplexAd.ItemAd getItemAd() {
        return itemAd;
    }

    public void setItemAd(GubaComplexAd.ItemAd itemAd) {
        this.itemAd = itemAd;
    }

    public SelectTopic getSelectTopic() {
        return selectTopic;
    }

    public void setSelectTopic(SelectTopic selectTopic) {
        this.selectTopic = selectTopic;
    }

    public PostRetAd getPostRetAd() {
        return postRetAd;
    }

    public void setPostRetAd(PostRetAd postRetAd) {
        this.postRetAd = postRetAd;
    }

    public Banner getBanner() {
        return banner;
    }

    /**
     * The author's third-party (CFH) introduction, or null when the post has no user.
     */
    public String getUserCFHIntro() {
        return getPost_user() == null ? null : getPost_user().getUserCFHIntro();
    }
}
