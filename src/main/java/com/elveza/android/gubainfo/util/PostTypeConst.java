package com.elveza.android.gubainfo.util;

/**
 * Values are neither contiguous nor listed in order (PORTFOLIO 9 comes after ASK_DM 11), and some
 * numbers, such as 6 and 7, have no constant.
 */
public interface PostTypeConst {
    int NORMAL = 0;// 普通帖

    int NEWS = 1;// 资讯
    int REPORT = 2; // 研报
    int NOTICE = 3;// 公告
    int DATA = 4;// 数据
    int SHAREHOLDER_MEETING = 5;// 股东大会
    int INTERVIEW = 8;// 采访
    int ASK_DM = 11;// 问董秘
    int PORTFOLIO = 9;// 我的组合
    int FUND_PORTFOLIO = 10; // 基金组合
    int CFH = 20; // 来自蚕房汇的帖子
    int TOPIC = 21; // 来自话题
    int HSG_CONNECT = 27; // 通过沪深港连通选股
    int LIMIT_UP_EXPOSE = 28; // 涨停大爆
    int LEVEL_MONEY_FLOW = 29;// 分档资金流向
    int STOCK_OPERATION_PORTFOLIO = 30;// 股票操作组合
    int TRADE_TRACE = 31;// 交易追踪
    int QUESTION = 34;// 问
    int ANSWER = 35;// 答
    int PRIVATE_PLACEMENT = 36;// 定增信息
    int RED_PACKET = 37;// 帖子红包
    int VOTE = 38;// 帖子投票
    int VOTE_SHARE = 39;
    int VIDEO = 40;// 小视频
    int KANPAN = 42; // K 盘
    int PK = 51; // PK
    int NEWS_OPINION = 55; // 观点
    int DOUGU = 61; // 鬥股合作
}
