/*
 * Collects the string identifiers for user actions as constants on a single class, each value a
 * lowercase path of dot-separated segments such as gblb.jt.dz, grouped by the heading comments
 * into screens or features. There are no methods and no instance state, so there is no call order
 * to keep: code reads the fields directly. Every field is public and static, and all but
 * WDZY_DONGTAI_DOUGU are final with a literal value, which makes them compile-time constants that
 * the compiler copies into each class that reads them. Some values repeat or sit inside others as
 * prefixes, which matters to any code that compares, switches on or prefix-matches them.
 */
package com.elveza.android.gubainfo.util;

/**
 * Because the final fields are compile-time constants, a changed value here only reaches other
 * classes once they are recompiled too; a class compiled earlier keeps the old string. Equal
 * string literals are interned, so two constants with the same value are one String object and
 * compare equal with == as well as with equals.
 */
public class ActionEvent {

    /**
     * These tab.* values have two segments, as does TAB_ME further down; GUBA_TAB_GUBA and its
     * siblings hold guba.tab.* instead, so tab.guba and guba.tab.guba are distinct identifiers
     * even though both end in the segment guba.
     */
    public static final String TAB_GUBA = "tab.guba";
    /**
     * The four guba.zhw.tab.* values start with guba, so a startsWith("tab.") test does not match
     * them, while it does match the plain tab.* values.
     */
    public static final String TAB_LIKE = "guba.zhw.tab.zan";
    public static final String TAB_COMMENT = "guba.zhw.tab.pinglun";
    public static final String TAB_FORWARD = "guba.zhw.tab.zhuanfa";
    public static final String TAB_SHARE = "guba.zhw.tab.fenxiang";
    public static final String TAB_HANGQING = "tab.hangqing";
    public static final String TAB_ZIXUAN = "tab.zixuan";
    public static final String TAB_ZIXUN = "tab.zixun";
    /**
     * STOCK is the only value here with an upper-case letter, and it has no dot; String.equals is
     * case-sensitive, so "stock" would not match it.
     */
    public static final String STOCK = "Stock";


    //事件名称
    ///> 个股列表
    public static final String GBLB_FTK_TJTP = "gblb.ftk.tjtp";//点击添加图片
    public static final String GBLB_FTK_TJGP = "gblb.ftk.tjgp";//点击添加股票
    public static final String GBLB_FTK_TJBQ = "gblb.ftk.tjbq";//点击添加标签
    public static final String GBLB_FTK_TJHT = "gblb.ftk.tjht";//点击添加话题
    public static final String GBLB_FTK_TJYH = "gblb.ftk.tjyh";//点击添加用户
    public static final String GBLB_FBSB_TSL = "gblb.fbsb.tsl";//点击了重新加载
    /**
     * Splitting GBLB_FT_FT_TPKJ on "." yields gblb, ft, ft, tpkj, with ft twice, so code that
     * reads a segment by position has to count the repeated segment.
     */
    public static final String GBLB_FT_FT_TPKJ = "gblb.ft.ft.tpkj";//点击了图片快捷添加
    public static final String GBLB_FT_FT_TJTP = "gblb.ft.ft.tjtp";//点击添加图片
    public static final String GBLB_FT_FT_TJGP = "gblb.ft.ft.tjgp";//点击添加股票
    public static final String GBLB_FT_FT_TJBQ = "gblb.ft.ft.tjbq";//点击添加标签
    public static final String GBLB_FT_FT_TJHT = "gblb.ft.ft.tjht";//点击添加话题
    public static final String GBLB_FT_FT_TJYH = "gblb.ft.ft.tjyh";//点击添加用户
    /**
     * The sy.cz.ft.* group near the end carries the same endings as this one (tpkj, tjtp, tjgp,
     * tjbq, tjht, tjyh, fb) plus xzgb, under a different first segment.
     */
    public static final String GBLB_FT_FT_FB = "gblb.ft.ft.fb";//点击发表按钮
    public static final String GBLB_LRXW_SJKP = "gblb.lrxw.sjkp";//点击收缩卡片
    /**
     * The value gblb.pl is a prefix of gblb.pl.fb, gblb.pl.tjtp and the other gblb.pl.* values:
     * startsWith("gblb.pl") matches all of them, whereas equals matches only this constant.
     */
    public static final String GBLB_PL = "gblb.pl";//点击了评论按钮
    /**
     * The four ad groups do not carry the same endings: gblb.dkpgg and gblb.hpkpgg each have yc,
     * an and gg, gblb.tzkpgg has only an and yc, and gblb.spkpgg only gg and yc.
     */
    public static final String GBLB_DKPGG_YC = "gblb.dkpgg.yc";//点击关闭大开屏广告
    public static final String GBLB_DKPGG_AN = "gblb.dkpgg.an";//点击大开屏广告容器
    public static final String GBLB_DKPGG_GG  = "gblb.dkpgg.gg";//点击大开屏广告
    public static final String GBLB_TZKPGG_AN = "gblb.tzkpgg.an";//点击投注开屏广告容器
    public static final String GBLB_TZKPGG_YC = "gblb.tzkpgg.yc";//点击关闭投注开屏广告
    public static final String GBLB_SPKPGG_GG = "gblb.spkpgg.gg";//点击视频开屏广告
    public static final String GBLB_SPKPGG_YC = "gblb.spkpgg.yc";//点击关闭视频开屏广告
    public static final String GBLB_HPKPGG_AN = "gblb.hpkpgg.an";//点击红包开屏广告容器
    public static final String GBLB_HPKPGG_GG = "gblb.hpkpgg.gg";//点击红包开屏广告
    public static final String GBLB_HPKPGG_YC = "gblb.hpkpgg.yc";//点击关闭红包开屏广告
    /**
     * GBLB_JT_ZY, declared further down, also starts with gblb.jt, so a list built from these
     * adjacent declarations alone would leave it out.
     */
    public static final String GBLB_JT_FX = "gblb.jt.fx";//点击(右上角)主贴的分享
    public static final String GBLB_JT_BT = "gblb.jt.bt";//点击主贴的被踩按钮
    public static final String GBLB_JT_DZ = "gblb.jt.dz";//点击主贴的点赞按钮
    public static final String GBLB_JT_PL = "gblb.jt.pl";//点击主贴的评论
    public static final String GBLB_JT_NC = "gblb.jt.nc";//点击主贴的昵称
    public static final String GBLB_JT_TX = "gblb.jt.tx";//点击主贴的头像
    /**
     * GBLB_DZ has two segments, gblb.dz, and shares the dz ending with GBLB_JT_DZ and GBLB_WDM_DZ;
     * these are three separate identifiers.
     */
    public static final String GBLB_DZ = "gblb.dz";//点击点赞
    /**
     * The gblb.wdm.* group has six values, ending zz, yd, wt, pl, fx and dz.
     */
    public static final String GBLB_WDM_ZZ = "gblb.wdm.zz";//点击追踪
    public static final String GBLB_WDM_YD = "gblb.wdm.yd";//点击也对
    public static final String GBLB_WDM_WT = "gblb.wdm.wt";//点击疑问
    public static final String GBLB_WDM_PL = "gblb.wdm.pl";//点击评论
    public static final String GBLB_WDM_FX = "gblb.wdm.fx";//点击分享
    public static final String GBLB_WDM_DZ = "gblb.wdm.dz";//点击晒
    public static final String GBLB_TPT_TP = "gblb.tpt.tp";//点击图片容器
    /**
     * Its value falls under the gblb.jt prefix with the other gblb.jt.* constants above.
     */
    public static final String GBLB_JT_ZY = "gblb.jt.zy"; //分享
    public static final String GBLB_HBT_FBZTX = "gblb.hbt.fbztx"; //点击发表
    /**
     * GBLB_HBT_LHB has no inline comment; its value differs from GBLB_HBT_FBZTX only in the last
     * segment.
     */
    public static final String GBLB_HBT_LHB = "gblb.hbt.lhb";
    /**
     * The gblb.pl.* endings fb, tjtp, tjbq, tjyh and zfwdzy also appear under gbzw.pl.* and
     * gb.pl.more.reply.*, each set with its own prefix.
     */
    public static final String GBLB_PL_FB = "gblb.pl.fb"; //点击评论容器
    public static final String GBLB_PL_TJTP = "gblb.pl.tjtp"; //点击评论添加图片
    public static final String GBLB_PL_TJBQ = "gblb.pl.tjbq"; //点击评论添加标签
    public static final String GBLB_PL_TJYH = "gblb.pl.tjyh"; //点击评论添加用户
    public static final String GBLB_PL_ZFWDZY = "gblb.pl.zfwdzy"; //点击评论(固定)转发我的转圜
    public static final String GBLB_NRXF_JRPLMK = "gblb.nrxf.jrplmk"; //点击进入评论模块
    public static final String GBLB_NRXF_GBTZXF = "gblb.nrxf.gbtzxf"; //点击股吧投资信放
    public static final String GBLB_NRXF_TZNC = "gblb.nrxf.tznc"; //点击投资女神
    public static final String GBLB_HBLQY_LQ = "gblb.hblqy.lq"; //点击[零钱积分系统]中的“领取”
    public static final String GBLB_HBLQY_CKLQXQ = "gblb.hblqy.cklqxq"; //点击查看领取详情
    /**
     * The rqpmpmsskp and rqpmpmkp groups each end in gd, pg and tp; a test on
     * startsWith("gblb.rqpmpm") matches both groups, while startsWith("gblb.rqpmpmkp") matches
     * only the second.
     */
    public static final String GBLB_RQPMPMSSKP_GD = "gblb.rqpmpmsskp.gd"; //点击我的虎扑[(添加董秘为微信好友)首页开屏]
    public static final String GBLB_RQPMPMSSKP_PG = "gblb.rqpmpmsskp.pg"; //点击跳过??[(添加董秘为微信好友)首页开屏]
    public static final String GBLB_RQPMPMSSKP_TP = "gblb.rqpmpmsskp.tp"; //点击图片??[(添加董秘为微信好友)首页开屏]
    /**
     * Its value gblb.rqpm.gd also starts with gblb.rqpm, the opening characters of the two longer
     * groups, so only a test that includes the following dot, gblb.rqpm., singles it out.
     */
    public static final String GBLB_RQPM_GD = "gblb.rqpm.gd"; //点击我的虎扑[(添加董秘为微信好友)底部浮窗]
    public static final String GBLB_RQPMPMKP_GD = "gblb.rqpmpmkp.gd"; //点击我的虎扑[(添加董秘为微信好友)首页开屏]
    public static final String GBLB_RQPMPMKP_PG = "gblb.rqpmpmkp.pg"; //点击跳过??[(添加董秘为微信好友)首页开屏]
    public static final String GBLB_RQPMPMKP_TP = "gblb.rqpmpmkp.tp"; //点击图片??[(添加董秘为微信好友)首页开屏]
    /**
     * The gblb.fx.* endings are pyq, wxhy, xlwb, gdgb, wdzy, ggb and gd; endsWith("gb") matches
     * both gdgb and ggb, while endsWith(".gd") matches only GBLB_FX_GD.
     */
    public static final String GBLB_FX_PYQ = "gblb.fx.pyq"; //点击微信朋友圈[分享菜单]
    public static final String GBLB_FX_WXHY = "gblb.fx.wxhy"; //点击微信好友[分享菜单]
    public static final String GBLB_FX_XLWB = "gblb.fx.xlwb"; //点击新浪微博[分享菜单]
    public static final String GBLB_FX_GDGB = "gblb.fx.gdgb"; //点击股吧给你鼓气[分享菜单]
    public static final String GBLB_FX_WDZY = "gblb.fx.wdzy"; //点击我的转圜[分享菜单]
    public static final String GBLB_FX_GGB = "gblb.fx.ggb"; //点击更多吧[分享菜单]
    public static final String GBLB_FX_GD = "gblb.fx.gd"; //点击更多[分享菜单]
    /**
     * The bq.* values have two segments; the rbdj.* values further down reuse similar words with
     * an lb ending.
     */
    public static final String BQ_RMBK = "bq.rmbk";//工具条中点击[热门吧块]按钮--展开
    public static final String BQ_RMBZ = "bq.rmbz";//工具条中的[热门版主]按钮
    public static final String BQ_ZXBK = "bq.zxbk";//工具条中点击[资讯区域]按钮--展开
    public static final String BQ_BKDJB = "bq.bkdjb";//工具条点击[吧块等级榜]按钮


    /**
     * The only field here that is not final, so it is not a compile-time constant: readers fetch
     * its current value at run time instead of having it copied in, any class can assign to it
     * because it is public, and it cannot serve as a switch case label.
     */
    public static String WDZY_DONGTAI_DOUGU =  "wdzy.dongtai.dougu";


    public static final String HT_HTXZ_WDGZ =  "ht.htxz.wdgz";//点击下载“我的公主”


    /**
     * TJHT_DGHT has tjht as its first segment, while elsewhere tjht appears as a last segment, as
     * in gblb.ftk.tjht.
     */
    public static final String TJHT_DGHT =  "tjht.dght";//点击对股话题（默认）

    /**
     * FT_FBW and DBAN_FBW share the fbw ending under different first segments, ft and dban.
     */
    public static final String FT_FBW =  "ft.fbw";//点击发表股我页内的发表股我
    public static final String FT_TZ_TJHT =  "ft.tz.tjht";//添加或者修改话题
    public static final String DBAN_FBW = "dban.fbw";

    /**
     * These three values begin with zhengwen, while CONTENT_MORE and its group further down begin
     * with guba.zhengwen, so a startsWith test written for one group does not match the other.
     */
    public static final String CONTENT_STARTER = "zhengwen.more.ckqb";//点击"查看全部回复"
    public static final String CONTENT_COLLECT = "zhengwen.more.collect";//点击"收藏"
    public static final String CONTENT_CHANGE_PAGE = "zhengwen.more.fanye";//点击上下页进行翻页时

    /**
     * FATIE_*, PINGLUN_* and ZHUANFA_* run in parallel under guba.fatie, guba.pinglun and
     * guba.zhuanfa: all three have express, gu, at and release, tongshi appears only under pinglun
     * and zhuanfa, and pic only under fatie.
     */
    public static final String FATIE_EXPRESS = "guba.fatie.express";//点击表情
    public static final String FATIE_GU = "guba.fatie.gu";//点击'#'插入代码
    public static final String FATIE_PIC = "guba.fatie.pic";//点击插图片
    public static final String FATIE_AT = "guba.fatie.at";//点击@
    /**
     * GB_FATIE_RELEASE further down holds gb.fatie.release, which differs from this value only in
     * the first segment.
     */
    public static final String FATIE_RELEASE = "guba.fatie.release";//点击发帖的时候

    public static final String PINGLUN_EXPRESS = "guba.pinglun.express";//点击表情
    public static final String PINGLUN_GU = "guba.pinglun.gu";//点击'#'插入代码
    public static final String PINGLUN_TONGSHI = "guba.pinglun.tongshi";//是否同时评论该帖
    public static final String PINGLUN_AT = "guba.pinglun.at";//点击@
    public static final String PINGLUN_RELEASE = "guba.pinglun.release";//点击评论的时候

    public static final String ZHUANFA_EXPRESS = "guba.zhuanfa.express";//点击表情
    public static final String ZHUANFA_GU = "guba.zhuanfa.gu";//点击'#'插入代码
    public static final String ZHUANFA_TONGSHI = "guba.zhuanfa.tongshi";//是否同时评论该帖
    public static final String ZHUANFA_AT = "guba.zhuanfa.at";//点击@
    public static final String ZHUANFA_RELEASE = "guba.zhuanfa.release";//点击转发的时候

    /**
     * LIKE_POST ends in zan.tiezi, and so does ME_ZAN_TIEZI (me.zan.tiezi), so
     * endsWith("zan.tiezi") matches both while equals separates them.
     */
    public static final String AT_POST = "xx.at.tiezi";//@的帖子
    public static final String AT_COMMENT = "xx.at.pinglun";//@的评论
    public static final String LIKE_POST = "xx.zan.tiezi";//赞的帖子
    public static final String LIKE_COMMENT = "xx.zan.pinglun";//赞的评论

    public static final String NEWS_TBAR_FABIAO = "news.tbar.fabiao";//点击发表
    /**
     * PAGE_GUBA reverses the order of its segments compared with GUBA_TAB_GUBA style values: page
     * comes first here.
     */
    public static final String PAGE_GUBA = "page.guba";//进入股吧的统计, 出现即发

    ///> 买入卖出类
    public static final String GBSY_FX_XZ = "gbsy.fenxiang.download";//点击分享文字的下载
    public static final String GBSY_FX_WX = "gbsy.fenxiang.weixin";//点击微信
    public static final String GBSY_FX_PYQ = "gbsy.fenxiang.pyq";//点击朋友圈
    public static final String GBSY_FX_WB = "gbsy.fenxiang.weibo";//点击微博
    public static final String GBSY_FX_QQ = "gbsy.fenxiang.qq";//点击QQ
    public static final String GBSY_FX_QQKJ = "gbsy.fenxiang.qqkj";//点击QQ空间
    /**
     * GBSY_FX holds gbsy.fenxiang, a prefix of the six gbsy.fenxiang.* values above; GBSY_FX_FX
     * holds gbsy.fx.fx, a different path, so startsWith("gbsy.fenxiang") leaves it out.
     */
    public static final String GBSY_FX = "gbsy.fenxiang";//点击分享
    /**
     * The gbsy.fb.* group has four endings: ft, dxtw, xstw and fb.
     */
    public static final String GBSY_FB_FT = "gbsy.fb.ft";//点击发帖
    public static final String GBSY_FB_DXTW = "gbsy.fb.dxtw";//点击大keyboard的提问
    public static final String GBSY_FB_XSTW = "gbsy.fb.xstw";//点击小keyboard的提问
    public static final String GBSY_FB_FB = "gbsy.fb.fb";//点击充电页的发表
    public static final String GBSY_RMHT_HT = "gbsy.rmht.ht";//点击热门话题/超话
    public static final String GBSY_RMHT_GD = "gbsy.rmht.gd";//点击热门话题/更多
    /**
     * GBSY_DT_GZDR_GL extends GBSY_DT_GZDR by one segment, so gbsy.dt.gzdr is a prefix of
     * gbsy.dt.gzdr.gl.
     */
    public static final String GBSY_DT_GZDR_GL = "gbsy.dt.gzdr.gl";//点击关注档案页-管理跳转
    public static final String GBSY_DT_GZDR = "gbsy.dt.gzdr";//点击关注档案
    public static final String GBSY_DT_DT = "gbsy.dt.dt";//点击动态
    public static final String GBSY_GRZY_GRZY = "gbsy.grzy.grzy";//点击当前用户的archive页
    public static final String GBSY_TP_TP = "gbsy.tp.tp";//点击BUYBUY的solidoval图片
    public static final String GBSY_FX_FX = "gbsy.fx.fx";//点击save界面的分享
    public static final String GBSY_GBZS_SX = "gbsy.gbzs.sx";//save界面为回调后的刷新
    /**
     * The gbsy.ssscqx.* group ends in gd, an, pl and dz.
     */
    public static final String GBSY_SSSCQX_GD = "gbsy.ssscqx.gd";//点击深市市场前线更多
    public static final String GBSY_SSSCQX_AN = "gbsy.ssscqx.an";//点击深市市场前线安全提示
    public static final String GBSY_SSSCQX_PL = "gbsy.ssscqx.pl";//	点击深市市场前线评论
    public static final String GBSY_SSSCQX_DZ = "gbsy.ssscqx.dz";//点击深市市场前线点赞
    /**
     * In the gbsy.gbrgb.* group, 24hzr and 1hzr begin with digits; splitting on "." gives the
     * strings "24hzr" and "1hzr", not numbers.
     */
    public static final String GBSY_GBRGB_JZX = "gbsy.gbrgb.jzx";//点击股吧日更表静止线
    public static final String GBSY_GBRGB_MG = "gbsy.gbrgb.mg";//点击股吧日更表摩根
    public static final String GBSY_GBRGB_GG = "gbsy.gbrgb.gg";//点击股吧日更表广告
    public static final String GBSY_GBRGB_HS = "gbsy.gbrgb.hs";//点击股吧日更表换手率
    public static final String GBSY_GBRGB_24HZR = "gbsy.gbrgb.24hzr";//点击股吧日更表24小时资讯
    public static final String GBSY_GBRGB_1HZR = "gbsy.gbrgb.1hzr";//点击股吧日更表1月资讯
    public static final String GBSY_GBRGB_GJC = "gbsy.gbrgb.gjc";//点击股吧日更表关键词
    /**
     * GBSY_GBRS_GJC differs from GBSY_GBRGB_GJC only in the middle segment, gbrs against gbrgb.
     */
    public static final String GBSY_GBRS_GJC = "gbsy.gbrs.gjc";//点击股吧热搜关键词


    ///> 底部tab
    public static final String TAB_ME = "tab.me"; // 底部tab 我

    ///> 股友圈
    public static final String RBDJ_ZXBKLB = "rbdj.zxbklb";//点击[资讯区块]第一级板块进入二级板块
    public static final String RBDJ_REMBKLB = "rbdj.rembklb";//点击热门板块进入
    public static final String RBDJ_BKDJBLB = "rbdj.bkdjblb";//点击板块等级榜进入

    ///> 阅读类
    public static final String GBZW_QXDZ = "gbzw.qxdz";//评论页安全提示
    public static final String GBZW_PLLB_PL = "gbzw.pllb.pl";//评论(固定)
    public static final String GBZW_PL_FB = "gbzw.pl.fb";//点击评论容器
    public static final String GBZW_PL_TJTP = "gbzw.pl.tjtp";//点击评论添加图片
    public static final String GBZW_PL_ZFWDZY = "gbzw.pl.zfwdzy";//点击评论(固定)转发我的转圜
    public static final String GBZW_PL_TJYH = "gbzw.pl.tjyh";//点击用户容器
    public static final String GBZW_PL_TJBQ = "gbzw.pl.tjbq";//点击添加标签容器
    /**
     * The gbzw.fx prefix also covers GB_GBLB_GDGB and GB_GBLB_WDZY declared further down, and
     * GBZW_FX holds gbzw.fx itself, so startsWith("gbzw.fx") matches four constants.
     */
    public static final String GBZW_FX_GGB = "gbzw.fx.ggb";//点击（分享到）更多吧


    public static final String GBZW_FX = "gbzw.fx";//点击"分享"进行分享
    public static final String GBZW_DZ = "gbzw.dz";//点击点赞

    /**
     * GB_CFH_CFH repeats cfh as its second and third segments.
     */
    public static final String GB_CFH_CFH = "gb.cfh.cfh";
    /**
     * Its value is gb.cell.cancellzan; endsWith("zan") is true for it and for GUBA_CELL_ZAN, while
     * endsWith(".zan") is true only for GUBA_CELL_ZAN.
     */
    public static final String GUBA_CELL_CANCEL_ZAN = "gb.cell.cancellzan";//点击“取消赞”
    public static final String GUBA_CELL_PINGLUN = "gb.cell.pinglun";//点击cell“评论”按钮
    public static final String GUBA_CELL_SHARE = "gb.cell.share";//点击cell分享按钮
    public static final String GUBA_CELL_ZHUANFA= "gb.cell.zhuanfa";//点击cell“转发”按钮
    public static final String GUBA_CELL_TOUXIANG = "gb.cell.touxiang";//点击cell的头像
    public static final String GUBA_CELL_GB = "gb.cell.gb";//点击cell个股文字和符号
    public static final String GUBA_CELL_ZAN = "gb.cell.zan";//点击cell的赞的操作
    public static final String GUBA_GUYOU = "guba.guyou";//点击股游
    /**
     * GUBA_GUANZHUGU and GUBA_GUANZHUREN hold exactly the same strings as GUANZHUGU and GUANZHUREN
     * declared further down, so an event named through either constant of a pair carries an
     * identical value.
     */
    public static final String GUBA_GUANZHUGU = "guba.guanzhugu";//点击关注股
    public static final String GUBA_GUANZHUREN = "guba.guanzhuren";//点击关注人
    /**
     * These guba.tab.* values mirror the tab.* values at the top with guba prepended; GUBA_TAB_WO
     * ends in wo where TAB_ME ends in me.
     */
    public static final String GUBA_TAB_ZIXUN = "guba.tab.zixun";//点击资讯
    public static final String GUBA_TAB_ZIXUAN = "guba.tab.zixuan";//点击自选
    public static final String GUBA_TAB_GUBA = "guba.tab.guba";//点击股吧
    public static final String GUBA_TAB_HANGQING = "guba.tab.hangqing";//点击行情
    public static final String GUBA_TAB_ZHUHE = "guba.tab.zhuhe";//点击组合
    public static final String GUBA_TAB_WO = "guba.tab.wo";//点击我


    ///> 顶部导航栏
    public static final String GUBA_NAV_FATIE = "guba.nav.fatie";//点击顶部发帖
    public static final String GUBA_NAV_FIND ="guba.nav.find";//点击顶部发现
    public static final String GUBA_NAV_SEARCH = "guba.nav.search";//点击顶部搜索
    public static final String GUBA_NAV_XIAOXI = "guba.nav.xiaoxi";//点击顶部消息
    public static final String GUBA_NAV_DONGTAI ="guba.nav.dongtai";//点击顶部动态
    /**
     * NAVFIND holds the same string as GUBA_NAV_FIND; because both are constants with one value,
     * using both as case labels in a single switch fails to compile with a duplicate label.
     */
    public static final String NAVFIND = "guba.nav.find";

    ///> 股友圈興趣使用
    public static final String GUBA_INTERESTED_TOUXIANG1 ="guba.interested.touxiang1";//点击点击热门推荐用户头像
    public static final String GUBA_INTERESTED_TOUXIANG2 ="guba.interested.touxiang2";//点击点击热门推荐用户头像
    public static final String GUBA_INTERESTED_TOUXIANG3 ="guba.interested.touxiang3";//点击点击热门推荐用户头像
    public static final String GUBA_INTERESTED_GUANZHU1 ="guba.interested.guanzhu1";//点击点击热门推荐用户关注
    public static final String GUBA_INTERESTED_GUANZHU2 ="guba.interested.guanzhu2";//点击点击热门推荐用户关注
    public static final String GUBA_INTERESTED_GUANZHU3 ="guba.interested.guanzhu3";//点击点击热门推荐用户关注
    public static final String GUBA_INTERESTED_CHANGE ="guba.interested.change";//点击点击热门推荐用户刷新

    ///> 帖子item使用
    public static final String GUBA_BANNER ="guba.banner";

    ///> 广告
    public static final String GUBA_AD_CLOSE ="guba.ad.close";//点击关闭股吧广告

    ///> 顶部导航栏广告
    public static final String GUBA_HOT_POST ="guba.nav.hot";//点击热门帖子
    public static final String GUBA_NEW_POST ="guba.nav.new";//点击最新帖子

    ///> 评论使用
    public static final String CONTENT_RECENTLY_COMMENT = "guba.zhengwen.newly";//点击最新评论
    public static final String CONTENT_COMMENT = "guba.zhengwen.pinglun";//点击正文评论
    public static final String CONTENT_FORWARD = "guba.zhengwen.zhuanfa";//点击正文转发
    public static final String CONTENT_REFRESH = "guba.zhengwen.refresh";//手动刷新
    public static final String CONTENT_MORE = "guba.zhengwen.more";//点击正文中"更多"

    ///> 点击头像后（热门榜单）
    public static final String GUANZHUGU = "guba.guanzhugu";//点击点击热门榜单股吧投票ListActivity中[+关注此股]
    public static final String GUANZHUGU_GUBA = "guba.guanzhugu.guba";
    /**
     * GUANZHUREN equals GUBA_GUANZHUREN and is a prefix of guba.guanzhuren.pinglun and
     * guba.guanzhuren.zhutie.
     */
    public static final String GUANZHUREN = "guba.guanzhuren";//点击点击热门榜单关注人ListActivity中[+加关注]
    public static final String GUBA_GUANZHUREN_PINGLUN= "guba.guanzhuren.pinglun";//点击点击热门榜单点击某个人之后，点击[评论]按钮
    public static final String GUBA_GUANZHUREN_ZHUTIE= "guba.guanzhuren.zhutie";//点击点击热门榜单点击某个人之后，点击[科普+]按钮

    ///> 发表
    public static final String TZZH_PINGLUN_RELEASE = "tzzh.pinglun.release";//发表投资组合评论
    public static final String TZZH_PINGLUN_AT = "tzzh.pinglun.at";
    public static final String TZZH_PINGLUN_EXPRESS = "tzzh.pinglun.express";
    public static final String TZZH_PINGLUN_TONGSHI = "tzzh.pinglun.tongshi";
    /**
     * TZZH_DING, TZZH_GLRPL and TZZH_ZJPL have two segments, one fewer than the tzzh.pinglun.*
     * values.
     */
    public static final String TZZH_DING = "tzzh.ding";
    public static final String TZZH_GLRPL = "tzzh.glrpl";
    public static final String TZZH_ZJPL = "tzzh.zjpl";

    ///> tab
    public static final String TAB_CAOGAO = "wdtl.tab.caogao";//草稿普通帖
    public static final String TAB_ZHUTIE = "wdtl.tab.zhutie";//主贴帖子
    public static final String TAB_PINGLUN = "wdtl.tab.pinglun";//评论帖子
    public static final String BTN_FATIE = "wdtl.btn.tiezi";
    public static final String BTN_ZHIBO = "wdtl.btn.zhibo";

    ///> 更多按钮
    public static final String ME_DRAFT = "me.draft";//点击更多草稿箱
    public static final String ME_COMMENT = "me.pinglun";//点击更多评论
    public static final String ME_COLLECT = "me.collect";//点击更多收藏
    public static final String ME_POST = "me.zhutie";//点击更多主帖
    public static final String ME_LIKE = "me.zan";//点击更多赞
    public static final String ME_PAGE = "me.zhuye";//点击更多个人主页
    public static final String ME_ZAN_PINGLUN = "me.zan.pinglun";
    public static final String ME_ZAN_TIEZI = "me.zan.tiezi";

    ///> 个人页面
    public static final String PERSONAL_READ_INFO = "gb.gr.jianjie";//点击阅读简介
    public static final String PERSONAL_STOCK = "gb.gr.zixuangu";//点击自选股
    public static final String PERSONAL_REFRESH = "gb.gr.refresh";//点击多次刷新个人页面
    public static final String PERSONAL_PULLREFRESH = "gb.gr.pullrefresh";//下拉刷新个人页面
    public static final String PERSONAL_CONCERNED = "gb.gr.guanzhuren";//点击关注人
    public static final String PERSONAL_FANS = "gb.gr.fans";//点击粉丝
    public static final String PERSONAL_CONSEQUENCE = "gb.gr.consequence";//点击战绩
    /**
     * Its value gb.gr.guanzhu is a prefix of PERSONAL_CONCERNED's gb.gr.guanzhuren, so
     * "gb.gr.guanzhuren".startsWith(PERSONAL_ADD_CANCEL_COUNT) is true; equals keeps them apart.
     */
    public static final String PERSONAL_ADD_CANCEL_COUNT = "gb.gr.guanzhu";//添加取消关注计数

    ///> 股吧个人设置
    public static final String GB_GR_TDPL = "gb.gr.tdpl";//点击他的评帖页底部"他的评论"
    public static final String GB_GR_TAZ = "gb.gr.taz";//点击他的评帖页底部"他@我的"
    public static final String GB_GR_MORE = "gb.gr.more";//点击我的那用户更多按钮
    public static final String GB_GR_JVBAO = "gb.gr.jvbao";//点击举报他人
    public static final String GB_GR_HEIMINGDAN = "gb.gr.heimingdan";//点击加入黑名单
    public static final String GB_GR_TOUXIANG = "gb.gr.touxiang";//点击他人的头像
    public static final String GB_GR_TZZH = "gb.gr.tzzh";//点击他的投资组合
    public static final String GB_GR_TDZT = "gb.gr.tdzt";//点击TA的主贴


    ///> 回复
    public static final String GB_PL_REPLY = "gb.pl.reply";//点击底部输入框或者发表图标
    public static final String GB_PL_MORE_REPLY = "gb.pl.more.reply";//点击评论更多
    public static final String GB_PL_MORE_COPY = "gb.pl.more.copy";//点击评论更多复制

    public static final String GB_PL_MORE_REPORT = "gb.pl.more.report";//点击评论更多举报
    /**
     * The lpress and more branches carry the same five endings, copy, reply, report, share and
     * delete, under gb.pl.lpress and gb.pl.more.
     */
    public static final String GB_PL_LPRESS_COPY = "gb.pl.lpress.copy";//点击评论长按复制
    public static final String GB_PL_LPRESS_REPLY = "gb.pl.lpress.reply";//点击评论长按回复
    public static final String GB_PL_LPRESS_REPORT = "gb.pl.lpress.report";//点击评论长按举报
    public static final String GB_PL_LPRESS_SHARE = "gb.pl.lpress.share";//点击评论长按分享
    public static final String GB_PL_LPRESS_DELETE = "gb.pl.lpress.delete";//点击评论长按删除
    public static final String GB_PL_MORE_SHARE = "gb.pl.more.share";//点击评论更多分享
    public static final String GB_PL_MORE_DELETE = "gb.pl.more.delete";//点击评论更多删除
    public static final String GB_PL_DELEONLY = "gb.pl.deleonly";//点击评论中删除其中一级
    public static final String GB_PL_DELESHIE = "gb.pl.deleshie";//点击评论中删除其中一楼
    /**
     * GB_PL_INDEX_ADDREPLY and GB_PL_INDEX_SORT both sit under gb.pl.index.
     */
    public static final String GB_PL_INDEX_ADDREPLY = "gb.pl.index.addreply";//帖子有评论时，加号出现的时候点击加号
    public static final String GB_PL_MORE_REPLY_FB = "gb.pl.more.reply.fb";//点击评论回复的发表
    public static final String GB_PL_MORE_REPLY_TJBQ = "gb.pl.more.reply.tjbq";//点击评论回复的添加标签
    public static final String GB_PL_MORE_REPLY_TJTP = "gb.pl.more.reply.tjtp";//点击评论回复的添加图片
    public static final String GB_PL_MORE_REPLY_TJYH = "gb.pl.more.reply.tjyh";//点击评论回复的添加用户
    public static final String GB_PL_MORE_REPLY_ZFWDZY = "gb.pl.more.reply.zfwdzy";//点击评论回复的转发我的转圜
    /**
     * The gb.pl.detail.* values split into direct endings (follow, sort, smartsort, timesort1,
     * timesort2) and the detail.top.* and detail.bottom.* branches.
     */
    public static final String GB_PL_DETAIL_FOLLOW = "gb.pl.detail.follow";//点击回复关注
    public static final String GB_PL_DETAIL_SORT = "gb.pl.detail.sort";//点击回复倒序
    public static final String GB_PL_DETAIL_SMART_SORT = "gb.pl.detail.smartsort";//点击回复智能
    /**
     * The digits 1 and 2 are part of the timesort segment; the two constants differ only in that
     * final character.
     */
    public static final String GB_PL_DETAIL_TIME_SORT1 = "gb.pl.detail.timesort1";//点击回复热度
    public static final String GB_PL_DETAIL_TIME_SORT2 = "gb.pl.detail.timesort2";//点击回复时间
    public static final String GB_PL_DETAIL_TOP_LIKE = "gb.pl.detail.top.like";//点击回复[顶部]点赞
    public static final String GB_PL_DETAIL_TOP_REPLY = "gb.pl.detail.top.reply";//点击回复[顶部]回复
    public static final String GB_PL_DETAIL_TOP_SHARE = "gb.pl.detail.top.share";//点击回复[顶部]分享
    public static final String GB_PL_DETAIL_BOTTOM_REPLY = "gb.pl.detail.bottom.reply";//点击回复[底部]回复

    public static final String GB_PL_INDEX_SORT = "gb.pl.index.sort";//点击回复列表图标


    public static final String GB_PL_ZHIDING = "gb.pl.zhiding";//点击置顶
    public static final String GB_PL_TP = "gb.pl.tp";//点击图片
    public static final String GB_PL_VIEWDETAIL = "gb.pl.viewdetail";//点击回复时查看详情
    public static final String GB_PL_READALL = "gb.pl.readall";//点击回复时查看全文
    /**
     * GB_PL_LIKE (gb.pl.like) and FX_BTN_GUBA_PL_LIKE (fx.btn.guba.pl.like) share the ending
     * pl.like but different prefixes.
     */
    public static final String GB_PL_LIKE = "gb.pl.like";//点击评论回复的点赞按钮
    public static final String GB_PL_QUXIAO = "gb.pl.quxiao";//点击取消点赞
    /**
     * endsWith("more") matches both gb.pl.more and gb.pl.viewmore; equals separates them.
     */
    public static final String GB_PL_MORE = "gb.pl.more";//点击更多
    public static final String GB_PL_VIEWMORE = "gb.pl.viewmore";//点击查看更多

    /**
     * The pllb.* values carry the digits 1 and 2 in their last segment, so each pair differs only
     * in that character.
     */
    public static final String PLLB_PL_XBHF1 = "pllb.pl.xbhf1";
    public static final String PLLB_PL_XBHF2 = "pllb.pl.xbhf2";
    public static final String PLLB_YM_JR1 = "pllb.ym.jr1";
    public static final String PLLB_YM_JR2 = "pllb.ym.jr2";

    /**
     * The three zh.pl.* values have no inline comments and differ only in their last segment.
     */
    public static final String ZH_PL_ZR = "zh.pl.zr";
    public static final String ZH_PL_ZX = "zh.pl.zx";
    public static final String ZH_PL_ZZ = "zh.pl.zz";


    /**
     * pullrefresh is also the last segment of gb.gr.pullrefresh, gb.pullrefresh and
     * gb.gg.pullrefresh, so endsWith("pullrefresh") matches all four.
     */
    public static final String MESSAGE_PULLREFRESH = "xiaoxi.pullrefresh";//下拉刷新消息列表
    /**
     * MESSAGE_COMMENT and MESSAGE_LIKE start with guba.xx, so a startsWith("xx.") test that
     * matches AT_POST and LIKE_POST does not match them.
     */
    public static final String MESSAGE_COMMENT = "guba.xx.pinglun";
    public static final String MESSAGE_LIKE = "guba.xx.zan";
    public static final String GB_SHOUCANG = "gb.shoucang";//点击收藏
    public static final String GB_PULLREFRESH = "gb.pullrefresh";//下拉刷新帖子
    public static final String GB_ZAN = "gb.zan";//点击帖子点赞
    public static final String GB_PINGLUN = "gb.pinglun";//点击帖子评论
    /**
     * The share targets sit under gb.share.zhw, while the guba.zhw.tab.* values at the top put zhw
     * second instead of third.
     */
    public static final String SHARE_SINA = "gb.share.zhw.sina";//点击分享到微博
    public static final String SHARE_TENCENT = "gb.share.zhw.tx";//点击分享到腾讯微博
    public static final String SHARE_QZONE = "gb.share.zhw.qzone";//点击分享到QQ空间
    public static final String SHARE_QQ = "gb.share.zhw.qq";//点击分享到QQ好友
    public static final String SHARE_WECHAT = "gb.share.zhw.weixin";//点击分享到微信好友
    public static final String SHARE_WX_FRIENDS = "gb.share.zhw.pengyouquan";//点击分享到微信朋友圈
    public static final String SHARE_MAIL = "gb.share.zhw.mail";//点击分享到电子邮件
    public static final String SHARE_MSG = "gb.share.zhw.message";//点击分享到信息

    public static final String GB_ZHENGWEN_JVBAO = "gb.zhengwen.jvbao";//点击正文的举报
    public static final String GB_ZHUTIE = "gb.zhutie";//点击帖子带(主贴)或(主)的帖子

    ///> 帖子页链接
    public static final String GB_ZWY_FXTZZ = "gb.zwy.fxtzz";//转至详情页的关键链接
    public static final String GB_ZWY_FX = "gb.zwy.fx";
    public static final String GB_ZWY_FXT = "gb.zwy.fxt";
    public static final String GB_ZWY_FXT_GD = "gb.zwy.fxt-gd";



    /// 更多按钮功能点击入口
    public static final String ME_ACOUNT_MANAGER = "me.manage";//点击账户管理
    public static final String ME_LOGIN = "me.login";//点击登录
    public static final String ME_XIAOXI = "me.xiaoxi";//点击消息
    public static final String ME_SET = "me.set";//点击设置

    /// 用户账户更多中更多按钮
    public static final String ME_MANAGE_TOUXIANG = "me.manage.touxiang"; //点击头像
    public static final String ME_MANAGE_NICKNAME = "me.manage.nickname";
    public static final String ME_MANAGE_SEX = "me.manage.sex";
    public static final String ME_MANAGE_ADDRESS = "me.manage.address";
    public static final String ME_MANAGE_JIANJIE = "me.manage.jianjie";
    public static final String ME_MANAGE_PASSWORD = "me.manage.password";

    ///设置中发送信息
    public static final String MESSAGE_SELF_MESSAGE = "me.set.tuisong.yujing";//接收自选股预警信息
    public static final String MESSAGE_MOSTLY_MESSAGE = "me.set.tuisong.zhongda";//接收自选股重大信息
    public static final String MESSAGE_AT = "me.set.tuisong.at";//接收有人回复我的回复或者@我

    ///用户账户更多中更多按钮
    public static final String INFO_WENDA_FUNC_RECOMMENDED = "info.wenda.func.recommended"; //点击获取推荐
    public static final String INFO_WENDA_FUNC_ASK = "info.wenda.func.ask"; //点击我要提问
    public static final String INFO_WENDA_FUNC_DATING = "info.wenda.func.dating"; //点击我的答听会
    public static final String INFO_WENDA_FUNC_MYANSWER = "info.wenda.func.myanswer"; //点击我的答听会
    /**
     * Hyphenated endings such as content-q stay whole when the value is split on ".", giving four
     * segments: info, wenda, index, content-q.
     */
    public static final String INFO_WENDA_INDEX_CONTENT_Q = "info.wenda.index.content-q"; //问答详情页
    public static final String INFO_WENDA_INDEX_CONTENT_A = "info.wenda.index.content-a"; //回答详情页点击提问后跳转
    public static final String INFO_WENDA_INDEX_CONTENT_U="info.wenda.index.content-u"; //用户详情页
    public static final String INFO_WENDA_INDEX_QUESTION="info.wenda.index.question";//热门问题点击问题
    public static final String INFO_WENDA_INDEX_QUESTION_ALL="info.wenda.index.question-all";//热门问题点击查看全部
    public static final String INFO_WENDA_INDEX_TOPIC="info.wenda.index.topic";//热门话题点击话题
    public static final String INFO_WENDA_INDEX_MASTER="info.wenda.index.master";//点击大咖

    public static final String INFO_WENDA_INDEX_MASTER_ALL="info.wenda.index.master-all"; //点击查看全部的大咖
    public static final String INFO_WENDA_INDEX_MORE="info.wenda.index.more";//点击更多
    public static final String INFO_WENDA_INDEX_ANSWER_A="info.wenda.index.answer-a";//提问页回答类型下点击提交
    public static final String INFO_WENDA_INDEX_ANSWER_Q="info.wenda.index.answer-q";//提问页的添加股票
    /**
     * answer-q.cardshare and answer-q.photo extend INFO_WENDA_INDEX_ANSWER_Q by one segment, so
     * startsWith(INFO_WENDA_INDEX_ANSWER_Q) matches all three.
     */
    public static final String INFO_WENDA_INDEX_ANSWER_Q_CARDSHARE="info.wenda.index.answer-q.cardshare";//提问页卡片分享
    public static final String INFO_WENDA_INDEX_ANSWER_Q_PHOTO="info.wenda.index.answer-q.photo";//提问页添加图片
    public static final String INFO_WENDA_INDEX_ANSWER_U="info.wenda.index.answer-u";//提问页用户类型下点击提交
    public static final String INFO_WENDA_INDEX_ANSWER_ALL="info.wenda.index.answer-all";//提问页添加股票

    public static final String WENDA_ASK_REWARD="wenda.ask.reward";//悬赏按钮点击次数
    /**
     * The more and btn values use the segment rewrad, while WENDA_ASK_REWARD uses reward, so
     * startsWith("wenda.ask.reward") matches only WENDA_ASK_REWARD and not these four.
     */
    public static final String WENDA_ASK_REWARD_MORE= "wenda.ask.rewrad.more";//悬赏按钮中更多悬赏按钮
    public static final String WENDA_ASK_REWARD_BTN1="wenda.ask.rewrad.btn1";//悬赏按钮中的1元悬赏按钮
    public static final String WENDA_ASK_REWARD_BTN2="wenda.ask.rewrad.btn2";//悬赏按钮中的2元悬赏按钮
    public static final String WENDA_ASK_REWARD_BTN3="wenda.ask.rewrad.btn3";//悬赏按钮中的3元悬赏按钮
    public static final String WENDA_ASK_STOCK="wenda.ask.stock";//个股按钮
    /**
     * WENDA_ASK_METION holds wenda.ask.metion; the value is used as spelled.
     */
    public static final String WENDA_ASK_METION="wenda.ask.metion"; //@大咖
    public static final String WENDA_ASK_EMOJI="wenda.ask.emoji"; //表情
    public static final String WENDA_ASK_SUBMIT="wenda.ask.submit"; //提交

    public static final String WENDA_DATING_REPLY="wenda.dating.reply";//回复答听会的点击次数

    public static final String WENDA_PROFILE_ANSWER_A= "wenda.profile.answer-a"; //回答问题的回答
    public static final String WENDA_PROFILE_ANSWER_Q="wenda.profile.answer-q"; //问题
    public static final String WENDA_PROFILE_ASK="wenda.profile.ask"; //提问问题次数

    public static final String WENDA_PROFILE_FILTER_A= "wenda.profile.filter-a"; //回答
    /**
     * WENDA_PROFILE_FILTER_ALL separates filter and all with a dot, giving four segments, while
     * filter-a and filter-q keep a hyphen and give three.
     */
    public static final String WENDA_PROFILE_FILTER_ALL= "wenda.profile.filter.all"; //全部
    public static final String WENDA_PROFILE_FILTER_Q="wenda.profile.filter-q"; //提问

    public static final String WENDA_PROFILE_QUESTION="wenda.profile.question"; //私人问题的统计

    /**
     * WENDA_NOTICE and WENDA_OTHER have two segments, one fewer than the other wenda.* values.
     */
    public static final String WENDA_NOTICE = "wenda.notice";
    public static final String WENDA_OTHER = "wenda.other";


    /// 最新公告
    public static final String ZX_GY_TZ_FX = "zx-gy.tz.fx";//点击分享

    /// 公告
    public static final String GONG_GAO_DSJY_EJWZ = "gonggao.dsjy.ejwz";
    public static final String GONG_GAO_DSJY_GD = "gonggao.dsjy.gd";
    public static final String GONG_GAO_DSJY_TLSJ = "gonggao.dsjy.tlsj";
    public static final String GONG_GAO_DSJY_TZ = "gonggao.dsjy.tz";
    public static final String GONG_GAO_DSJY_XQ_EJWZ = "gonggao.dsjy.xq.ejwz";
    public static final String GONG_GAO_DSJY_XQ_FX = "gonggao.dsjy.xq.fx";
    /**
     * Its value ends in jyts, not in the letters of the constant's name.
     */
    public static final String GONG_GAO_DSJY_XQ_JSTS = "gonggao.dsjy.xq.jyts";
    public static final String GONG_GAO_DSJY_XQ_JYXW = "gonggao.dsjy.xq.jyxw";
    public static final String GONG_GAO_DSJY_XQ_LRFP = "gonggao.dsjy.xq.lrfp";
    public static final String GONG_GAO_DSJY_XQ_QB = "gonggao.dsjy.xq.qb";
    public static final String GONG_GAO_DSJY_XQ_TLSJ = "gonggao.dsjy.xq.tlsj";
    public static final String GONG_GAO_DSJY_XQ_TZ = "gonggao.dsjy.xq.tz";
    public static final String GONG_GAO_DSJY_XQ_YJPL = "gonggao.dsjy.xq.yjpl";
    public static final String GONG_GAO_DSJY_XQ_ZDSX = "gonggao.dsjy.xq.zdsx";

    /// 操作点击
    public static final String CFH_EDIT_PT_BTN = "cfhpt.pt";//点击图形按钮
    public static final String CFH_EDIT_PT_MY_ALBUM = "cfhpt.wdxc";//点击我的相册
    public static final String CFH_EDIT_PT_CFH_IMAG = "cfhpt.cfhtk";//点击财富会提供的图片
    public static final String CFH_EDIT_PT_BC = "cfhpt.bc";//点击保存
    public static final String CFH_EDIT_FB = "cfhpt.fb";//点击发布按钮
    public static final String CFH_EDIT_BC = "cfhfw.bc";//点击保存
    public static final String CFH_EDIT_HT = "cfhfw.ht";
    public static final String CFH_EDIT_JR = "cfhfw.jr";
    public static final String CFH_EDIT_XGGP = "cfhfw.xggp";
    public static final String CFH_EDIT_XYB = "cfhfw.xyb";

    /// 发头条 底部浮窗
    public static final String FWZ_XT_XT = "fwz.zt.xt";//点击写头条
    public static final String FWZ_ZT_DZH = "fwz.zt.dzh";//点击对战会
    public static final String FWZ_ZT_JC = "fwz.zt.jc";//点击荐才
    public static final String FWZ_ZT_XHX = "fwz.zt.xhx";//点击献花献
    public static final String FWZ_ZT_XZH = "fwz.zt.xzh";//点击协作会
    public static final String FWZ_KJFW = "fwz.kjfw";//点击快捷访问
    public static final String FWZ_BQ = "fwz.bq";//点击标签
    public static final String FWZ_FM = "fwz.fm";//点击封面
    public static final String FWZ_TP = "fwz.tp";//点击图片
    public static final String FWZ_HQT = "fwz.hqt";//点击互求胜
    public static final String FWZ_AT = "fwz.at";//点击@
    public static final String FWZ_TZ = "fwz.tz";//点击投资
    public static final String FWZ_XGP = "fwz.xgp";//点击相关个股
    public static final String FWZ_XZLM = "fwz.xzlm";//点击选择栏目
    /**
     * FWZ_ZT holds fwz.zt, a prefix of FWZ_XT_XT and the four FWZ_ZT_* values, so
     * startsWith(FWZ_ZT) matches six constants.
     */
    public static final String FWZ_ZT = "fwz.zt";//长按发头条按钮



    /// jyts
    public static final String JYTS_SS = "jyts.ss"; // 点击追踪搜索
    public static final String JYTS_QX = "jyts.qx"; // 点击分享到三种类型后 取消分享


    ///> 事件变量参数键名
    public static final String ADID = "adid";
    /**
     * The endings active, hottie, hotba and famous recur under find.*, gb.find.* and gb.list.*;
     * HOTZHUTI holds find.hotzhuti while GB_LIST_ZHUTI holds gb.list.zhuti.
     */
    public static final String ACTIVE = "find.active";//点击发现页面里的活动图标
    public static final String HOTTIE = "find.hottie";//点击发现页面里的热帖按钮
    public static final String HOTBA = "find.hotba";//点击发现-->里的发现吧块按钮
    public static final String HOTZHUTI = "find.hotzhuti";//点击发现-->里的热门主题
    public static final String FAMOUS = "find.famous";//点击发现-->里的牛人提醒



    ///> 用户中心更多中股游按钮
    public static final String INTEREST = "guyou.interest";//点击我的感兴趣的股票
    public static final String FANS = "guyou.fans";//点击关注框中粉丝
    public static final String SINA_WEIBO = "guyou.sina";//点击新浪微博
    public static final String TONGXUNLU = "guyou.list";//点击通讯录
    public static final String WEIXIN = "guyou.weixin";//点击微信
    public static final String QQ = "guyou.qq";//点击qq

    public static final String GUANZHU = "guyou.guanzhu";//点击框中的关注

    /**
     * SEARCH_HUXING holds guyou.search.huxiang, which ends in the same segment as HUXIANG
     * (guyou.huxiang).
     */
    public static final String SEARCH_HUXING = "guyou.search.huxiang";//点击搜索框查询互相关注按钮

    public static final String HUXIANG = "guyou.huxiang";//点击框中的互相关注按钮

    /**
     * The gytj.* and gskp.* groups both have a ckgd ending under different prefixes.
     */
    public static final String GYTJ_CKGD = "gytj.ckgd";
    public static final String GYTJ_GYZP = "gytj.gyzp";
    public static final String GYTJ_GZ = "gytj.gz";

    public static final String GSKP_BKXQ = "gskp.bkxq";
    public static final String GSKP_CKGD = "gskp.ckgd";

    /**
     * HOMEPAGE_XZ (homepage.xz) is a prefix of HOMEPAGE_XZ_MORE, and the homepage.name.* endings
     * recur under fx.btn.guba.name.*.
     */
    public static final String HOMEPAGE_NAME_EDIT = "homepage.name.edit";//点击名字修改
    public static final String HOMEPAGE_NAME_CHECK = "homepage.name.check";//点击审核名字更改
    public static final String HOMEPAGE_NAME_CHANGE = "homepage.name.change";//点击名字改变
    public static final String HOMEPAGE_XZ = "homepage.xz";//点击下载
    public static final String HOMEPAGE_XZ_MORE = "homepage.xz.more";//点击点赞或赞过
    /**
     * VIEW_TZ_ keeps its trailing underscore in the name; its value is view.tz.
     */
    public static final String VIEW_TZ_ = "view.tz";//点击帖子数统计
    public static final String MY_INFO = "me.zhuye.information";//点击简介内容
    public static final String MY_STOCK = "me.zhuye.zixuan";//点击自选股
    public static final String MY_CONCERNED = "me.zhuye.guanzhuren";//点击我的关注人条目
    public static final String MY_FANS = "me.zhuye.fans";//点击我的粉丝或者关注人部分

    ///退出登录的统计
    public static final String ME_MANAGE_LOGOUT = "me.manage.logout";//点击退出登录

    ///> 资讯键
    public static final String GB_FATIE_EXPRESS = "gb.fatie.express";//点击发帖表情
    public static final String GB_FATIE_AT = "gb.fatie.at";
    public static final String GB_FATIE_PIC = "gb.fatie.pic";
    public static final String GB_FATIE_RELEASE = "gb.fatie.release";
    public static final String GB_ATSB = "gb.atsb";
    public static final String GB_CAOGAO = "gb.caogao";
    public static final String GB_LIST_HOTTIE = "gb.list.hottie";
    public static final String GB_LIST_HOTBA = "gb.list.hotba";
    public static final String GB_LIST_ACTIVE = "gb.list.active";
    public static final String GB_LIST_FAMOUS = "gb.list.famous";
    public static final String GB_LIST_ZHUTI = "gb.list.zhuti";
    public static final String GB_FT_DLF = "gb.ft.dlf";//点击发帖的登录证卷图标(股游)
    public static final String GB_FT_DBQ = "gb.ft.dbq";
    /**
     * GB_GBLB_FXT_BT (gb.gblb.fxt-bt) is a string prefix of gb.gblb.fxt-bttl and gb.gblb.fxt-btzz,
     * since the hyphenated segment continues without a dot.
     */
    public static final String GB_GBLB_DLF = "gb.gblb.dlf";
    public static final String GB_GBLB_FX = "gb.gblb.fx";
    public static final String GB_GBLB_FXT_BT = "gb.gblb.fxt-bt";
    public static final String GB_GBLB_FXT_BTTL = "gb.gblb.fxt-bttl";
    public static final String GB_GBLB_FXT_BTZZ = "gb.gblb.fxt-btzz";
    /**
     * GB_GBLB_GDGB and GB_GBLB_WDZY hold gbzw.fx.* values, so they fall under the gbzw.fx prefix,
     * not gb.gblb.
     */
    public static final String GB_GBLB_GDGB = "gbzw.fx.gdgb";
    public static final String GB_GBLB_QW = "gb.gblb.qw";
    public static final String GB_GBLB_WDZY = "gbzw.fx.wdzy";
    public static final String GB_LQXQY_FBZTX = "gb.lqxqy.fbztx";
    public static final String GB_LQXQY_GD = "gb.lqxqy.gd";
    public static final String GB_LQXQY_WDHB = "gb.lqxqy.wdhb";
    public static final String GB_LQXQY_YCRQB = "gb.lqxqy.ycrqb";
    public static final String GB_WD_GD = "gb.wd.gd";
    /**
     * The gb.gg.* group includes two refresh values, pullrefresh and refresh, as separate
     * identifiers.
     */
    public static final String GB_GG_ALL = "gb.gg.all";//点击tab全部资讯
    public static final String GB_GG_NEWS = "gb.gg.news";//点击tab市场快讯
    public static final String GB_GG_HANGQING = "gb.gg.hangqing";//点击tab紧急行情
    public static final String GB_GG_GUANZHU = "gb.gg.guanzhu";//点击tab盯紧自选股
    public static final String GB_GG_GONGGAO = "gb.gg.gonggao";//点击tab上市公司公告
    public static final String GB_GG_ZHANG = "gb.gg.zhang";//点击tab涨停板
    public static final String GB_GG_GUDONGHUI = "gb.gg.gudonghui";//点击tab上市公司股东会
    public static final String GB_GG_DIE = "gb.gg.die";//点击tab紧急跌停板
    public static final String GB_GG_YANBAO = "gb.gg.yanbao";//点击tab全球市场日报+研报
    public static final String GB_GG_FATIE = "gb.gg.fatie";//点击tab发帖
    public static final String GB_GG_PULLREFRESH = "gb.gg.pullrefresh"; //下拉刷新
    public static final String GB_GG_REFRESH = "gb.gg.refresh"; //刷新页面
    public static final String GB_FIND_FAMOUS = "gb.find.famous";//点击发现股游牛人
    public static final String GB_FIND_HOTBA = "gb.find.hotba";//点击发现热股板块--》点击顶部发现热股板块
    public static final String GB_FIND_HOTTIE = "gb.find.hottie";//点击发现热帖榜单--》点击顶部发现热帖榜单
    public static final String GB_FIND_HOTZHUTI = "gb.find.hotzhuti";//点击发现热股板块--》点击热门主题模块
    public static final String GB_FIND_ACTIVE = "gb.find.active";//点击发现股游活动
    public static final String GB_FATIE_PHOTO = "gb.fatie.photo";//点击发帖输入按钮插入编辑器照片选择
    ///> 导航取分享
    public static final String FX_TIEZI_SHARE = "fx.tiezi.share";//点击帖子分享
    public static final String FX_TIEZI_PINGLUN = "fx.tiezi.pinglun";//帖子详情弹出[评论]按钮统计
    public static final String FX_TIEZI_ZAN = "fx.tiezi.zan";//点击帖子赞
    public static final String FX_WB = "fx.wb";//帖子分享成功回调新浪微博
    public static final String FX_WDTL = "fx.wdtl";//帖子分享成功回调我的讨论
    public static final String FX_WXHY = "fx.wxhy";//帖子分享成功回调微信好友
    public static final String FX_WXPYQ = "fx.wxpyq";//帖子分享成功回调微信朋友圈

    /**
     * FX_BTN_GUBA_MORE (fx.btn.guba.more) is a string prefix of fx.btn.guba.morehot, so
     * segment-aware matching needs the trailing dot; the same holds for xght and xz with their
     * .more extensions.
     */
    public static final String FX_BTN_GUBA_ALL_POSTSORT = "fx.btn.guba.all.postsort";
    public static final String FX_BTN_GUBA_ALL_QUANBU = "fx.btn.guba.all.quanbu";
    public static final String FX_BTN_GUBA_ALL_REPLYSORT = "fx.btn.guba.all.replysort";
    public static final String FX_BTN_GUBA_ALL_RETIE = "fx.btn.guba.all.retie";
    /**
     * The all, caifu and hot branches each carry postsort and replysort endings, and all adds
     * quanbu and retie.
     */
    public static final String FX_BTN_GUBA_CAIFU_POSTSORT = "fx.btn.guba.caifu.postsort";
    public static final String FX_BTN_GUBA_CAIFU_REPLYSORT = "fx.btn.guba.caifu.replysort";
    public static final String FX_BTN_GUBA_CANCELCOLLECT = "fx.btn.guba.cancelcollect";
    public static final String FX_BTN_GUBA_CANCELLIKE = "fx.btn.guba.cancellike";
    public static final String FX_BTN_GUBA_COLLECT = "fx.btn.guba.collect";
    public static final String FX_BTN_GUBA_COMMONPL = "fx.btn.guba.commonpl";
    public static final String FX_BTN_GUBA_FOLLOW = "fx.btn.guba.follow";
    public static final String FX_BTN_GUBA_HOTPL = "fx.btn.guba.hotpl";
    public static final String FX_BTN_GUBA_HOT_POSTSORT = "fx.btn.guba.hot.postsort";
    public static final String FX_BTN_GUBA_HOT_REPLYSORT = "fx.btn.guba.hot.replysort";
    public static final String FX_BTN_GUBA_LIKE = "fx.btn.guba.like";
    public static final String FX_BTN_GUBA_MORE = "fx.btn.guba.more";
    public static final String FX_BTN_GUBA_MOREHOT = "fx.btn.guba.morehot";
    public static final String FX_BTN_GUBA_NAME_CHANGE = "fx.btn.guba.name.change";
    public static final String FX_BTN_GUBA_NAME_CHECK = "fx.btn.guba.name.check";
    public static final String FX_BTN_GUBA_NAME_EDIT = "fx.btn.guba.name.edit";
    public static final String FX_BTN_GUBA_PL_LIKE = "fx.btn.guba.pl.like";
    public static final String FX_BTN_GUBA_PL_REPLY = "fx.btn.guba.pl.reply";
    public static final String FX_BTN_GUBA_PL_REPORT = "fx.btn.guba.pl.report";
    public static final String FX_BTN_GUBA_PL_SHARE = "fx.btn.guba.pl.share";
    public static final String FX_BTN_GUBA_PL_VIEWMORE = "fx.btn.guba.pl.viewmore";
    public static final String FX_BTN_GUBA_REPLY = "fx.btn.guba.reply";
    public static final String FX_BTN_GUBA_REPORT = "fx.btn.guba.report";
    public static final String FX_BTN_GUBA_RMGD_MORE = "fx.btn.guba.rmgd.more";
    public static final String FX_BTN_GUBA_RMGD_PL = "fx.btn.guba.rmgd.pl";
    public static final String FX_BTN_GUBA_RMGD_TZ = "fx.btn.guba.rmgd.tz";
    public static final String FX_BTN_GUBA_SHARE = "fx.btn.guba.share";
    public static final String FX_BTN_GUBA_SHIELD = "fx.btn.guba.shield";
    public static final String FX_BTN_GUBA_XGHT = "fx.btn.guba.xght";
    public static final String FX_BTN_GUBA_XGHT_MORE = "fx.btn.guba.xght.more";
    public static final String FX_BTN_GUBA_XZ = "fx.btn.guba.xz";
    public static final String FX_BTN_GUBA_XZ_MORE = "fx.btn.guba.xz.more";


    // 个股导航
    public static final String GB_NAV_FATIE = "gb.nav.fatie";//点击导航条的发帖
    public static final String GB_NAV_FIND = "gb.nav.find";//点击导航条的发现
    public static final String GB_NAV_SEARCH = "gb.nav.search";//点击导航条的股票和股吧搜索
    public static final String GB_NAV_BANNER = "gb.nav.banner";//点击导航条的banner 目前除了公告和广告
    public static final String GB_NAV_XIAOXI = "gb.nav.xiaoxi";//点击导航条的消息
    public static final String GB_NAV_NEW = "gb.nav.new";//点击导航条的最新帖子
    public static final String GB_NAV_HOT = "gb.nav.hot";
    public static final String GB_NAV_CAOZUO = "gb.nav.caozuo";
    public static final String GB_NAV_FENSI = "gb.nav.fensi";
    public static final String GB_NAV_GUANZHUDEREN = "gb.nav.guanzhuderen";
    public static final String GB_NAV_PINGLUN = "gb.nav.pinglun";
    public static final String GB_NAV_TOUXIANG = "gb.nav.touxiang";
    public static final String GB_NAV_TOUZIZUHE = "gb.nav.touzizuhe";
    public static final String GB_NAV_ZHUTIE = "gb.nav.zhutie";
    public static final String GB_NAV_ZIXUANBA = "gb.nav.zixuanba";

    /// 图片
    public static final String IMAGE_EDID = "ft.tp.hp.edit";
    public static final String IMAGE_MOVE = "ft.tp.hp.move";
    public static final String IMAGE_PREVIEW = "ft.tp.hp.preview";
    public static final String IMAGE_PREVIEW_EDIT = "ft.tp.hp.preview.edit";
    public static final String IMAGE_PREVIEW_POST = "ft.tp.hp.preview.post";
    public static final String IMAGE_SWITCH_BOX = "ft.tp.hp.preview.switchbox";
    public static final String IMAGE_SWITCH_BUTTON = "ft.tp.hp.preview.switchbutton";

    /**
     * The picture.* values have two segments; cancellike ends in like, so endsWith("like") matches
     * both PICTURE_LIKE and PICTURE_CANCELLIKE.
     */
    public static final String PICTURE_CANCELLIKE = "picture.cancellike";
    public static final String PICTURE_DOWNLOAD = "picture.download";
    public static final String PICTURE_LIKE = "picture.like";
    public static final String PICTURE_REPLY = "picture.reply";
    public static final String PICTURE_RETURN = "picture.return";
    public static final String PICTURE_SHARE = "picture.share";
    public static final String PICTURE_VIEWMORE = "picture.viewmore";

    /// SY新增点击事件
    public static final String SY_CZ_FSZGB = "sy.cz.fszgb";//点击发送给吧

    /**
     * SY_CZ_TJTP (sy.cz.tjtp) has three segments, one fewer than SY_CZ_FT_TJTP and SY_CZ_FCW_TJTP.
     */
    public static final String SY_CZ_CGX = "sy.cz.cgx";//点击垂钓会
    public static final String SY_CZ_TJTP = "sy.cz.tjtp";//点击添加图片

    public static final String SY_CZ_FT_XZGB = "sy.cz.ft.xzgb";//点击选择个吧
    public static final String SY_CZ_FT_TJBQ = "sy.cz.ft.tjbq";//点击添加标签
    public static final String SY_CZ_FT_TJTP = "sy.cz.ft.tjtp";//点击添加图片
    public static final String SY_CZ_FT_TJGP = "sy.cz.ft.tjgp";//点击添加个股
    public static final String SY_CZ_FT_TJYH = "sy.cz.ft.tjyh";//点击添加用户
    public static final String SY_CZ_FT_TJHT = "sy.cz.ft.tjht";//点击添加话题
    public static final String SY_CZ_FT_TPKJ = "sy.cz.ft.tpkj";//点击图片快捷添加
    public static final String SY_CZ_FT_FB = "sy.cz.ft.fb";//点击发表

    /**
     * The sy.cz.fcw.* group carries the same eight endings as sy.cz.ft.*, differing only in the
     * third segment.
     */
    public static final String SY_CZ_FCW_XZGB = "sy.cz.fcw.xzgb";//点击选择个吧
    public static final String SY_CZ_FCW_TJBQ = "sy.cz.fcw.tjbq";//点击添加标签
    public static final String SY_CZ_FCW_TJTP = "sy.cz.fcw.tjtp";//点击添加图片
    public static final String SY_CZ_FCW_TJGP = "sy.cz.fcw.tjgp";//点击添加个股
    public static final String SY_CZ_FCW_TJYH = "sy.cz.fcw.tjyh";//点击添加用户
    public static final String SY_CZ_FCW_TJHT = "sy.cz.fcw.tjht";//点击添加话题
    public static final String SY_CZ_FCW_TPKJ = "sy.cz.fcw.tpkj";//点击图片快捷键添加
    public static final String SY_CZ_FCW_FB = "sy.cz.fcw.fb";//点击发表

    /**
     * cgx is the first segment here, while SY_CZ_CGX holds it as the last segment of sy.cz.cgx.
     */
    public static final String CGX_CGT_FB = "cgx.cgt.fb";
    public static final String CGX_CGT_ZY = "cgx.cgt.zy";

    /**
     * XZHOME_DETAIL prefixes the six values below, and XZHOME_DETAIL_SHARE prefixes the four share
     * targets pyq, qqhy, wxhy and xlwb.
     */
    public static final String XZHOME_DETAIL = "xzhome.detail";
    public static final String XZHOME_DETAIL_ACTIVITY = "xzhome.detail.activity";
    public static final String XZHOME_DETAIL_SHARE = "xzhome.detail.share";
    public static final String XZHOME_DETAIL_SHARE_PYQ = "xzhome.detail.share.pyq";
    public static final String XZHOME_DETAIL_SHARE_QQHY = "xzhome.detail.share.qqhy";
    public static final String XZHOME_DETAIL_SHARE_WXHY = "xzhome.detail.share.wxhy";
    public static final String XZHOME_DETAIL_SHARE_XLWB = "xzhome.detail.share.xlwb";

}
