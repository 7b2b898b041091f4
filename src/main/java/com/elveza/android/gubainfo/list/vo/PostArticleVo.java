/*
 * Holds the display state of one post in a list, built around a PostArticle that the base class
 * exposes through getSourceData. Most fields are text and counters set from outside and read back
 * by the list. The class also computes values from the extension object. updateRiseFallValue
 * derives a signed percentage from a start price and either a supplied price or a close price, and
 * stores it as text in riseFallValue. The three isValid/isLK checks decide which extension layout
 * applies by testing the extension object's type and flags.
 */
package com.elveza.android.gubainfo.list.vo;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.vo.base.BaseVo;
import com.elveza.android.gubainfo.network.bean.DouGuInfoExtBean;
import com.elveza.android.gubainfo.network.bean.LKLivingExtBean;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.config.DouGuConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class PostArticleVo extends BaseVo<PostArticle> {
    private String title;               //主贴标题
    private CharSequence text;                //摘要
    private String publishTime;         //发布时间
    private String lastReplyTime;
    private CharSequence titleSource;
    private CharSequence textSource;
    private CharSequence shareCount;          //分享计数
    private CharSequence commentCount;        //评论计数
    private CharSequence likeCount;           //点赞计数
    private CharSequence readCount;           //阅读计数
    private CharSequence qaContent;
    private boolean isAskDm;
    private boolean isHotReplyStyle = false;
    private Object extendObject;        //扩展信息
    private Object sourceExtendObject;
    private List<PostReplyVo> replyVoList;
    private boolean isShowFakeMore;

    /**
     * Three selection slots, written by setCurrentSelect. The getter returns this same array, so
     * any change a caller makes to it changes this object's state.
     */
    private int[] currentSelect = new int[]{0, 0, 0};

    private boolean replyTipFlag = false;
    /**
     * Shown whenever no percentage can be computed; updateRiseFallValue resets to it before every
     * calculation.
     */
    private String riseFallValue = "--";
    /**
     * Resolved once, when the object is constructed, from the skin colour lookup; later skin
     * changes are not picked up unless the setter is called.
     */
    private int riseFallTextColorId = SkinColors.getSkinColor(R.color.em_skin_color_15);

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(String lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public CharSequence getTitleSource() {
        return titleSource;
    }

    public void setTitleSource(CharSequence titleSource) {
        this.titleSource = titleSource;
    }

    public CharSequence getTextSource() {
        return textSource;
    }

    public void setTextSource(CharSequence textSource) {
        this.textSource = textSource;
    }

    public CharSequence getShareCount() {
        return shareCount;
    }

    public void setShareCount(CharSequence shareCount) {
        this.shareCount = shareCount;
    }

    public CharSequence getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(CharSequence commentCount) {
        this.commentCount = commentCount;
    }

    public CharSequence getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(CharSequence likeCount) {
        this.likeCount = likeCount;
    }

    public CharSequence getReadCount() {
        return readCount;
    }

    public void setReadCount(CharSequence readCount) {
        this.readCount = readCount;
    }

    public CharSequence getQaContent() {
        return qaContent;
    }

    public void setQaContent(CharSequence qaContent) {
        this.qaContent = qaContent;
    }

    public boolean getIsAskDm() {
        return isAskDm;
    }

    public void setAskDm(boolean askDm) {
        isAskDm = askDm;
    }

    public boolean getIsHotReplyStyle() {
        return isHotReplyStyle;
    }

    public void setHotReplyStyle(boolean hotReplyStyle) {
        isHotReplyStyle = hotReplyStyle;
    }

    public Object getExtendObject() {
        return extendObject;
    }

    public void setExtendObject(Object extendObject) {
        this.extendObject = extendObject;
    }

    public Object getSourceExtendObject() {
        return sourceExtendObject;
    }

    public void setSourceExtendObject(Object sourceExtendObject) {
        this.sourceExtendObject = sourceExtendObject;
    }

    public List<PostReplyVo> getReplyVoList() {
        return replyVoList;
    }

    public void setReplyVoList(List<PostReplyVo> replyVoList) {
        this.replyVoList = replyVoList;
    }

    public boolean isShowFakeMore() {
        return isShowFakeMore;
    }

    public void setShowFakeMore(boolean showFakeMore) {
        isShowFakeMore = showFakeMore;
    }

    public int[] getCurrentSelect() {
        return currentSelect;
    }

    /**
     * Argument order is (value, slot): position is stored into slot index, and an index outside
     * 0..2 throws ArrayIndexOutOfBoundsException.
     */
    public void setCurrentSelect(int position, int index) {
        currentSelect[index] = position;
    }

    public String getRiseFallValue() {
        return riseFallValue;
    }

    public void setRiseFallValue(String riseFallValue) {
        this.riseFallValue = riseFallValue;
    }

    /**
     * Returns the percentage change from the post's start price, rounded to two decimals with
     * HALF_UP, and stores it with a % suffix; every exit that cannot compute it returns 0.0 and
     * leaves "--". Example: newPrice 1050 becomes 10.50; with start price 10.00 and status 2,
     * (10.50 - 10.00) * 100 / 10.00 = 5.00, so the text is "+5.00%".
     */
    public double updateRiseFallValue(double newPrice) {
        setRiseFallValue("--");
        // The reset comes first so that each early return below leaves the placeholder rather than
        // a stale value from an earlier call.
        if (newPrice == 0.0 || PostArticleUtils.isFakeData(getSourceData())) {
            return 0.0;
        }

        // The incoming value is divided by 100 before it is compared with the start price; the
        // close-position branch uses its price without this scaling.
        newPrice = newPrice / 100.0;

        Object extend = extendObject;
        if (!(extend instanceof DouGuInfoExtBean)) {
            return 0.0;
        }
        DouGuInfoExtBean.DouGuExtBean bean = ((DouGuInfoExtBean) extend).getDougu_Info();
        if (bean == null) {
            return 0.0;
        }

        DouGuInfoExtBean.PostStart start = bean.getPost_start();
        // The start price is the divisor in both branches, so zero must be rejected here.
        if (start == null || start.getPrice() == 0.0) {
            return 0.0;
        }

        double riseFall = 0.0;
        BigDecimal newBigPrice = null;
        // Building BigDecimal from Double.toString keeps the short decimal form (10.5 stays 10.5)
        // instead of the exact binary expansion of the double.
        BigDecimal oldBigPrice = new BigDecimal(Double.toString(start.getPrice()));
        BigDecimal multBigValue = new BigDecimal(Double.toString(100));
        // Status 2 measures against the supplied price; any other status needs a non-zero
        // close-position price and measures against that instead.
        if (bean.getClose_position_status() == 2) {
            newBigPrice = new BigDecimal(Double.toString(newPrice)).subtract(oldBigPrice).multiply(multBigValue)
                    .divide(oldBigPrice, 2, RoundingMode.HALF_UP);
            riseFall = newBigPrice.doubleValue();
        } else if (bean.getClose_position() == null) {
            return 0.0;
        } else if (bean.getClose_position().getPrice() == 0.0) {
            return 0.0;
        } else {
            newBigPrice = new BigDecimal(Double.toString(bean.getClose_position().getPrice())).subtract(oldBigPrice)
                    .multiply(multBigValue).divide(oldBigPrice, 2, RoundingMode.HALF_UP);
            riseFall = newBigPrice.doubleValue();
        }

        // Only positive results get an explicit "+"; negatives already print their "-", and zero
        // prints "0.00%".
        if (riseFall > 0) {
            setRiseFallValue("+" + newBigPrice + "%");
        } else {
            setRiseFallValue(newBigPrice + "%");
        }

        return riseFall;
    }

    public int getRiseFallTextColorId() {
        return riseFallTextColorId;
    }

    public void setRiseFallTextColorId(int riseFallTextColorId) {
        this.riseFallTextColorId = riseFallTextColorId;
    }

    /**
     * True only when the global switch is on, the post type format is 61, and the extension is a
     * DouGuInfoExtBean whose info is present.
     */
    public boolean isValidDouGu() {
        if (getSourceData() == null) return false;

        return DouGuConfig.douGuSwitch.get()
                && getSourceData().getPostTypeFormat() == 61
                && getExtendObject() instanceof DouGuInfoExtBean
                && ((DouGuInfoExtBean) getExtendObject()).getDougu_Info() != null;
    }

    /**
     * Requires both biz type 1 and video UI style 1, whereas isLKData below checks only the biz
     * type.
     */
    public boolean isValidLKLiving() {
        if (getSourceData() == null) return false;

        return getExtendObject() != null && getExtendObject() instanceof LKLivingExtBean
                && ((LKLivingExtBean) getExtendObject()).getZMTBizType() == 1
                && ((LKLivingExtBean) getExtendObject()).getZMTLKVideoUIStyle() == 1;
    }

    // 判断扩展信息是否为LK业务类型
    public boolean isLKData() {
        if (getSourceData() == null) return false;

        return getExtendObject() != null && getExtendObject() instanceof LKLivingExtBean
                && ((LKLivingExtBean) getExtendObject()).getZMTBizType() == 1;
    }
}
