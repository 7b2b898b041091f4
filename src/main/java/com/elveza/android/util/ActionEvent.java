/*
 * Turns a CustomURL value into a tracking event id and reports it through Tracking. For two URL
 * types the choice also depends on a substring of the data string. The rest is public tables of
 * tracking-id strings, mostly arrays that callers index by position, plus a few printf-style
 * templates. Nothing here keeps state between calls.
 */
package com.elveza.android.util;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.lib.tracking.Tracking;

/**
 * No instance state; every member is static.
 */
public  class ActionEvent {

    /**
     * data is read only for SelfStock and MoneyFlow, and it may be null.
     */
    public static void reportUrlEvent(CustomURL url,String data) {
        // An empty string means no event. Only a case that assigns an id leads to a report.
        String eventId="";
        // Switching on a null url throws NullPointerException before any case runs.
        switch (url){
            case SelfStock:
                // This is a plain substring test, so data such as "page=2&index=1" matches, and so
                // does "index=10".
                if (data!=null&&data.contains("index=1")) {
                    // In this case SelfStock reports the same id as GubaHome.
                    eventId = "jgg.btn.guba";
                }else{
                    // Null data, or data without "index=1", gets this id.
                    eventId = "jgg.btn.zixuangu";
                }
                break;
            case News:
                eventId = "jgg.btn.caijingzixun";
                break;
            case MoneyFlow:
                // A null data string skips the check and goes to the else branch.
                if(data!=null&&data.contains("menu=0")) {
                    eventId = "jgg.btn.zijinliu";
                }else{
                    eventId = "jgg.btn.dde";
                }
                break;
            case ZuHeRank:
                eventId = "jgg.btn.zuhe";
                break;
            case GubaHome:
                eventId = "jgg.btn.guba";

                break;
            case Dfjg:
                eventId = "jgg.btn.jingu";

                break;
            case Ttjj:
                eventId = "jgg.btn.jijin";

                break;
            case XgIPO:
                eventId = "jgg.btn.xingu";

                break;
            case KaiHu:
                eventId = "jgg.btn.kaihu";

                break;
            case Trade:
                eventId = "jgg.btn.weituo";

                break;
            case Discover:
                // Discover is the only case whose id begins with "page." instead of "jgg.btn.".
                eventId = "page.faxiangaoshou";
                break;
            case NewsData:
                eventId = "jgg.btn.shuju";
                break;

            // Any enum value not listed above leaves eventId empty, so no report follows.
            default:
                break;

        }
        // Skips reporting both for the default branch and for any id left empty.
        if(!TextUtils.isEmpty(eventId)){
            // The cast decides which newEvent signature receives the null. report() then sends the
            // event.
            Tracking.newEvent(eventId, (View) null).report();
        }
    }


    //tab
    public static final String tabTrackIds[] = {"tab.zixun", "tab.zixuan", "tab.hangqing", "tab.jiaoyi"};


    //悬浮菜单
    public static final String fxBtnTrackIds[] = {"fx.btn.guba", "fx.btn.zixun", "fx.btn.pankou", "fx.btn.f10", "fx.btn.xiangguan", "fx.btn.cfg", "fx.btn.caiwu"};

    //隐藏版块
    public static final String xgTrackIds[] = {

            "xg.tese1"//已上市
            , "xg.tese2"//分类板块
            , "xg.tese3"//龙虎榜
            , "xg.zhineng1"//z强势股
            , "xg.zhineng2"//z次新股
            , "xg.zhineng3"//z个股热度
            , "xg.zhineng4"//z连续升g
            , "xg.zhineng5"//z连续下g
            , "xg.zhineng6"//z短期趋势
            , "xg.zhineng7"//z长期趋势

    };


    //全部A股
    public static final String zdGgUpDnIds[][] = {
            {"zd.gg.zuixin.up", "zd.gg.zhangfu.up", "zd.gg.zhangdie.up", "zd.gg.zongshou.up", "zd.gg.jine.up", "zd.gg.zuigao.up", "zd.gg.zuidi.up", "zd.gg.huanshou.up", "zd.gg.shiying.up", "zd.gg.zongzhi.up", "zd.gg.liutong.up"}, //涨变跌回调id
            {"zd.gg.zuixin.dn", "zd.gg.zhangfu.dn", "zd.gg.zhangdie.dn", "zd.gg.zongshou.dn", "zd.gg.jine.dn", "zd.gg.zuigao.dn", "zd.gg.zuidi.dn", "zd.gg.huanshou.dn", "zd.gg.shiying.dn", "zd.gg.zongzhi.dn", "zd.gg.liutong.dn"} //涨变跌回调id
    };

    //板块
    public static final String zdBkUpDnIds[][] = {
            {"zd.bk.zhangfu.up", "zd.bk.zhangfu3.up", "zd.bk.lingzhang.up", "zd.bk.szjs.up", "zd.bk.xdjs.up", "zd.bk.zonge.up", "zd.bk.zongshou.up", "zd.bk.zuixin.up", "zd.bk.huanshou.up", "zd.bk.huanshou3.up", "zd.bk.zongzhi.up", "zd.bk.liuzhi.up"}, //涨变跌回调id
            {"zd.bk.zhangfu.dn", "zd.bk.zhangfu3.dn", "zd.bk.lingzhang.dn", "zd.bk.szjs.down", "zd.bk.xdjs.down", "zd.bk.zonge.dn", "zd.bk.zongshou.dn", "zd.bk.zuixin.dn", "zd.bk.huanshou.dn", "zd.bk.huanshou3.dn", "zd.bk.zongzhi.dn", "zd.bk.liuzhi.dn"} //涨变跌回调id
    };

    //特色
    public static final String teseTrackIds[] = {"tese.zijinliuxiang", "tese.zhinengxuagu", "tese.dde", "tese.cjgpc"};


    //资金流向
    public static final String zijinTrackIds[] = {"zijin.zixuan", "zijin.hushenA", "zijin.shangzhengA", "zijin.shenzhengA", "zijin.zhongxiao", "zijin.chuangye", "zijin.ganggu", "zijin.hangyeban",
            "zijin.gainianban", "zijin.diquban", "zijin.gangguban",};

    //特色主导得到优势
    public static final String ddeTrackIds[] = {"dde.zixuan", "dde.hushenA", "dde.shangzhengA", "dde.shenzhengA", "dde.zhongxiao", "dde.chuangye", "dde.hangyeban",
            "dde.gainianban", "dde.diquban",};


    //港股
    public static final String gangguMoreTrackIds[] = {
            "ganggu.more.ganggutongsh",//港股通沪
            "ganggu.more.ganggutongsz",//港股通深
            "ganggu.more.ahgu",//AH股
            "ganggu.more.famous",//知名港股
            "ganggu.more.zhuban",
            "ganggu.more.chuangye"
    };

    //美股
    public static final String meiguMoreTrackIds[] = {
            "meigu.more.zhonggai",
            "meigu.more.famous",
            "meigu.more.lingzhang", //领涨美股
            "meigu.more.lingdie" //领跌美股
    };

    //沪港深通
    public static final String hugangMoreTrackIds[] = {
            "hugang.more.hugutong",//港股通
            "hugang.more.ganggutongsh",// 港股通沪股
            "hugang.more.shengutong",// 沪股通
            "hugang.more.ganggutongsz",//港股通深股
            "hugang.more.ahyijia",//A+H溢价
    };

    /**
     * A trailing comma adds no element, so this array holds 27 ids, at indices 0 to 26, and
     * callers must stay inside that range.
     */
    public static final String addTrackIds[] = {
            "add.yaowen",    //市场要闻，市场动向
            "add.zixuan",//自选看盘
            "add.zhibo",// 财经直播间
            "add.ggdj",//个股动静
            "add.gskp",// 港美股看盘
            "add.gundong",//今日滚动
            "add.dpfx",//        大盘分析
            "add.gszb",//       公司直播
            "add.jyts",//        交易提示
            "add.cjxw",//          7X24期货资讯
            "add.bktt",//          板块舌战
            "add.ggyw",//       个股要闻
            "add.mgyw",//       美股要闻
            "add.gs",// 港美股
            "add.fund",//  基金
            "add.worldmarket",//  全球市场
            "add.goods",//        大宗商品
            "add.exchange",//      外汇
            "add.bond",//    债券
            "add.china",//   中国
            "add.usa",//   美国
            "add.euro",//   欧洲
            "add.uk",//     英国
            "add.japan",   //日本
            "add.canada",//  加拿大
            "add.aus",//     澳洲
            "add.xxmarket",
    };

    /**
     * Holds 16 ids, at indices 0 to 15, ordered as written; the trailing comma adds no element.
     */
    public static final String f10TrackIds[] = {
            "fx.f10.cpbd",//   产品变动
            "fx.f10.cbzy",//      存包质押
            "fx.f10.gdqk",//        股东情况
            "fx.f10.zyyw",//          主营业务
            "fx.f10.hxtc",//    核心题材
            "fx.f10.jgpj",// 机构评级
            "fx.f10.gbqk",// 股本情况
            "fx.f10.cjhb",// 超级汇报
            "fx.f10.dzjy",// 大宗交易
            "fx.f10.rzrq",// 融资融券
            "fx.f10.glc",// 高管增持
            "fx.f10.fhrz",// 解禁限售
            "fx.f10.gsgk",//公司概况
            "fx.f10.hgzw",//宏观指数
            "fx.f10.zbyz",//重编有助
            "fx.f10.bkfx",//板块分析
    };

    //底导航
    public static final String navBtnIds[] = {"zx.btn", "zxzh.btn", "gy.btn",};


    //homepage 自选模块 栏目名称
    public static final String homepageColumnIds[] = {"homepage.column.self.all", "homepage.column.self.news", "homepage.column.self.announce", "homepage.column.self.report", "homepage.column.self.guba",};


    //行情指数
    public static final String hqZsIds[][] = {
            {"hq.zs.szzs ", "hq.zs.szcz ", "hq.zs.hszs "},
            {"hq.zs.zxbz ", "hq.zs.cybz", "hq.zs.dylx"}
    };


    //行情类型
    public static final String hqTabIds[] = {"hq.tab.hushen", "hq.tab.quanqiu", "hq.tab.ganggu", "hq.tab.meigu"};

    //行情指数排行数据
    public static final String hqZsRankIds[][] = {
            {"hq.zs.szzs", "hq.zs.szcz", "hq.zs.hs300"},
            {"hq.zs.zxbz", "hq.zs.cybz", "hq.zs.more"}
    };

    //行情排行
    public static final String hqPhIds[] = {"hq.ph.hsgg", "hq.ph.hsbk", "hq.ph.zxb", "hq.ph.cyb"};

    //行情排行 更多
    public static final String hqMoreIds[] = {
            //排序方式
            "hq.more.zhang",  //涨跌幅
            "hq.more.die",  //跌幅
            "hq.more.jiner",//成交额
            "hq.more.huanshou", //换手
            "hq.more.zhang5",  //5涨速
            "hq.more.die5",  //5跌幅
            "hq.more.zongshizhi",  //总市值
            "hq.more.liutongshizhi", //流通时值


    };

    //行情排行 更多分类
    public static final String hqMoreCategoryIds[] = {
            "hq.more.all",
            "hq.more.hangye",
            "hq.more.gainian",
            "hq.more.diqu"

    };


    //中小更多板块 排序id
    public static final String hqMoreZxIds[] = {
            "hq.more.zx.zhang",  //涨跌幅
            "hq.more.zx.die",  //跌幅
            "hq.more.zx.jiner",//成交额
            "hq.more.zx.huanshou", //换手
            "hq.more.zx.zongshizhi",  //总市值
            "hq.more.zx.liutongshizhi", //流通时值

    };

    //创新更多板块 排序
    public static final String hqMoreCyIds[] = {
            "hq.more.cy.zhang",  //涨跌幅
            "hq.more.cy.die",  //跌幅
            "hq.more.cy.jiner",//成交额
            "hq.more.cy.huanshou", //换手
            "hq.more.cy.zongshizhi",  //总市值
            "hq.more.cy.liutongshizhi", //流通时值

    };


    //行情频道
    public static final String hqNavIds[] = {
            "hq.nav.hangqing",
            "hq.nav.fenlei",
            "hq.nav.zijin",
            "hq.nav.xuangu"
    };

    //行情指数 - 自选 文字模块
    public static final String hqZsWzIds[][] = {
            {"hq.zs.wz1", "hq.zs.wz2", "hq.zs.wz3"},
            {"hq.zs.wz4", "hq.zs.wz5", "hq.zs.more"}
    }; //自选 指数 跳转更多

    //行情板块类型 - 文字模块
    public static final String hqBkWzIds[][] = {
            {"hq.bk.wz1", "hq.bk.wz2", "hq.bk.wz3"},
            {"hq.bk.wz4", "hq.bk.wz5", "hq.bk.wz6",}
    };

    //行情个股排行排序埋点
    public static final String hqPxIds[] = {
            "hq.px.zuixin",
            "hq.px.zhangfu",
            "hq.px.zhangdie",
            "hq.px.huanshou",
            "hq.px.zongshou",
            "hq.px.jine",
            "hq.px.liangbi", //量比
            "hq.px.5fz",    //五分钟涨速
            "hq.px.zuigao",
            "hq.px.zuidi",
            "hq.px.shiyin",
            "hq.px.zshizhi",
            "hq.px.ltshizhi"
    };




    //全球市场
    public static final String hqGgShangqisuoIds[] = {
            "hq.gg.shangqisuo", //上期所
            "hq.gg.dashangsuo", //大商所
            "hq.gg.zhenshangsuo", //郑商所
    };


    //国际期交
    public static final String hqGgForeignIds[] = {

            "hq.gg.nycomex",
            "hq.gg.nymex",
            "hq.gg.cbot",
            "hq.gg.sgx",
            "hq.gg.nybot",
            "hq.gg.lme",
            "hq.gg.bmd",
            "hq.gg.tocom",
            "hq.gg.ice", //欧洲期货交易所
    };


    //贵金属
    public static final String hqGgGoldIds[] = {
            "hq.gg.shangjinsuo",//上海金本位
            "hq.gg.guojixianhuo", //国际现货
            "hq.gg.guijinshu",  //贵金属
    };


    //交易模拟模块
    public static final String mnjyNavIds[] = {
            "mnjy.nav.buy",
            "mnjy.nav.sell",
            "mnjy.nav.chedan",
            "mnjy.nav.weituo",
            "mnjy.nav.chicang",
    };

    /**
     * Ordered from sell five down to sell one, then buy one up to buy five, so index 4 is
     * ".sellone" and index 5 is ".buyone". Each starts with a dot and carries no prefix of its
     * own.
     */
    public static final String sellBuyIds[] = {
            ".sellfive",
            ".sellfour",
            ".sellthree",
            ".selltwo",
            ".sellone",
            ".buyone",
            ".buytwo",
            ".buythree",
            ".buyfour",
            ".buyfive"
    };


    /**
     * The %d takes an int; for example, String.format(jggSpjpWzFormat, 3) gives "jgg.spjp.wz3".
     * The field is not final, so any code can reassign it.
     */
    public static String jggSpjpWzFormat = "jgg.spjp.wz%d"; // 视频解盘-文字消息列表


    //综合榜单
    public static String jggZhdrWzFormat = "jgg.zhdr.wz%d";
    /**
     * String.format(jggZhdrWzMoreFormat, 2) gives "jgg.zhdr.wz2.more".
     */
    public static String jggZhdrWzMoreFormat = "jgg.zhdr.wz%d.more";


    /**
     * Same %d template pattern; an argument of 1 gives "jgg.zbdr.wz1".
     */
    public static String jggZbdrWzFormat = "jgg.zbdr.wz%d"; // 看准指标榜单 点击 找文字消息
    /**
     * This key and the next have no placeholder and are used as they are.
     */
    public static String jggZbdrZhiboKey = "jgg.zbdr.zhibo"; // 看准指标榜单-更多直播
    public static String jggZbdrMoreKey = "jgg.zbdr.more"; // 看准指标榜单-更多


    // 直播列表tab
    public static final String zbListTabIds[]={
            "zb.list.rm.tab", //热门
            "zb.list.zx.tab", //在线
            "zb.list.gz.tab", //关注

    };
}
