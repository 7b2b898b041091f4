package com.elveza.sdk.home;

/**
 * 信息流条目类型(infoType)按含义的判断 (编号同 FlowInfoTypes 与各条目的 @FlowItemType)
 */
public class InfoTypes {

    /** 公告: 一只股票一条公告 */
    public static boolean isOneToOne(int infoType) {
        return FlowInfoTypes.isInfoType1401(infoType);
    }

    /** 公告: 一只股票的多条公告 */
    public static boolean isStockNotice(int infoType) {
        return FlowInfoTypes.isInfoType1402(infoType);
    }

    /** 公告: 多只自选股的公告 */
    public static boolean isSelfNotice(int infoType) {
        return FlowInfoTypes.isInfoType1403(infoType);
    }

    /** 图片叠加文字的广告 */
    public static boolean isImageOverlay(int infoType) {
        return FlowInfoTypes.isInfoType2002(infoType);
    }

    /** 三图广告 */
    public static boolean isThreeImageAd(int infoType) {
        return FlowInfoTypes.isInfoType2003(infoType);
    }

    /** 单图广告 */
    public static boolean isSingleImageAd(int infoType) {
        return FlowInfoTypes.isInfoType2005(infoType);
    }

    /** 要闻组里的一条 */
    public static boolean isHeadline(int infoType) {
        return infoType == 1300;
    }

    /** 炒股大赛的组合(普通模拟组合为 1600) */
    public static boolean isContest(int infoType) {
        return infoType == 1800;
    }
}
