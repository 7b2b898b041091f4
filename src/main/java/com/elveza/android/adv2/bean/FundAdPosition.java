/*
 * Describes one ad position as serializable data: its title texts, card layout code, fund list of
 * FundAdItem entries and the more and buy buttons. Getters mostly return fields as stored, while
 * isShowMore and the three card-type checks derive their answers from them.
 */
package com.elveza.android.adv2.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * description: 基金广告位综合信息类
 */
public class FundAdPosition implements Serializable {

    // 板块描述
    private String ItemSource;
    // 广告顺序号
    private String ordernumber;
    // 广告卡片类型：3901 单卡片、3902 竖向卡片、3903 横向卡片
    private String AdType;
    // 数据类型
    private int dataType;
    // 广告位编码
    private String AdPositionCode;
    // 标签
    private String ItemLabel;
    // 名称（一级标题）
    private String ItemName;
    // 部分卡片使用，作为二级标题
    private String ItemSubName;
    // 基金列表数据
    private List<FundAdItem> FundList;
    // 是否需要显示更多按钮（MoreUrl为空时不显示）
    private boolean IsShowMore;
    // 更多按钮url地址
    private String MoreUrl;
    // 是否需要显示购买按钮
    private boolean IsShowBuyBtn;
    // 购买按钮文案
    private String BuyBtnText;

    public String getBuyBtnText() {
        return BuyBtnText;
    }

    public String getMoreUrl() {
        return MoreUrl;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * True only when the flag is set and MoreUrl is non-null and non-empty, so a set flag with a
     * blank URL still hides the button.
     */
    public boolean isShowMore() {
        return IsShowMore && !TextUtils.isEmpty(MoreUrl);
    }

    public String getItemSource() {
        return ItemSource;
    }

    public String getAdType() {
        return AdType;
    }

    public String getItemSubName() {
        return ItemSubName;
    }

    public boolean isShowBuyBtn() {
        return IsShowBuyBtn;
    }

    public String getAdPositionCode() {
        return AdPositionCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getItemLabel() {
        return ItemLabel;
    }

    /**
     * Returned as stored, with no copy and no null check, so callers get null when the list was
     * never set.
     */
    public List<FundAdItem> getFundList() {
        return FundList;
    }

    public String getOrderNumber() {
        return ordernumber;
    }

    /**
     * The three card-type checks use TextUtils.equals, which accepts null, so a null or unknown
     * AdType makes all three false and at most one can be true.
     */
    public boolean isSingleCardType() {
        return TextUtils.equals(AdType, "3901");
    }

    public boolean isVerticalCardType() {
        return TextUtils.equals(AdType, "3902");
    }

    public boolean isHorizontalCardType() {
        return TextUtils.equals(AdType, "3903");
    }
}
