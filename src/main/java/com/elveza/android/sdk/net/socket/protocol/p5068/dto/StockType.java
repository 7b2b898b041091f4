package com.elveza.android.sdk.net.socket.protocol.p5068.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 获取行情列表接口请求包中的股票类型.
 */
public enum StockType implements ValueConvertible<Short> {
    /**
     * T0自选股<br/>
     * 表示返回的检索的股票不限制在某种类型中，返回的是自选股和不是自选股的交集<br/>
     * 比如：当前排序的股票为300001，返回的结果集中没有包括该股票<br/>
     * 那么再返回的结果集中补齐300001，周围的数据结构和约定一致<br/>
     * 比如：按照涨跌幅排序，那么补入300001时统计出来的数字为XXXX<br/>
     * 则会在集合中从中间丢掉一个最接近xxxx的股票的数据
     */
    T0_ZI_XUAN(0),
    /**
     * T1沪深A <br>
     * 包含：沪深A+指数+两网。
     */
    T1_HU_SHEN_A(1),
    /**
     * T2沪A <br>
     * 包含：沪A+沪指数+两网。
     */
    T2_HU_A(2),
    /**
     * T3深A <br>
     * 包含：深A+深指数+两网。
     */
    T3_SHEN_A(3),
    /**
     * T4中小板 <br>
     * 包含：中小板指数+中小板。
     */
    T4_ZHONG_XIAO_BAN(4),
    /**
     * T5创业板 <br>
     * 包含：创业板指数+创业板。
     */
    T5_CHUANG_YE_BAN(5),
    /**
     * T6沪B<br>
     * 包含：沪B股、沪B指数、上海基金。
     */
    T6_HU_B(6),
    /**
     * T7沪深权证<br>
     * 包含：股改权证、认沽证、认购证。
     */
    T7_HU_SHEN_QUAN_ZHENG(7),
    /**
     * T8大盘指数<br>
     * 包含：沪市大盘指数数据、深市大盘指数数据以及主要板块指数和两网。
     */
    T8_DA_PAN_ZHI_SHU(8),
    /**
     * T9沪基金<br>
     * 包含：沪股基金以及基金指数。
     */
    T9_HU_JI_JIN(9),
    /**
     * T10板块个股<br>
     * 包含：板块内的个股，比如：沪深首页上的上涨家数中的所有股票。
     */
    T10_BAN_KUAI_GE_GU(10),
    /**
     * T11全球指数<br>
     * 包含：亚太、美洲、欧盟主要指数。
     */
    T11_QUAN_QIU_ZHI_SHU(11),
    /**
     * T12港股<br>
     * 包含：HK港股以及HK港股指数。
     */
    T12_GANG_GU(12),
    /**
     * T13股指期货<br>
     * 包含：IF当月及当季期货。
     */
    T13_GU_ZHI_QI_HUO(13),
    /**
     * T14板块追踪<br>
     * 包含：板块追踪的个股，比如：沪深首页上的涨跌幅居前的板块中的所有股票。
     */
    T14_BAN_KUAI_ZHUI_ZONG(14),
    /**
     * T15深B<br>
     * 包含：深B股、深B指数、深市基金。
     */
    T15_SHEN_B(15),
    /**
     * T16深基金<br>
     * 包含：深市基金以及基金指数。
     */
    T16_SHEN_JI_JIN(16),
    /**
     * T17沪债权<br>
     * 包含：沪市所有债券。
     */
    T17_HU_ZAI_QUAN(17),
    /**
     * T18深债权<br>
     * 包含：深市所有债券。
     */
    T18_SHEN_ZAI_QUAN(18),
    /**
     * T19基金<br>
     * 包含：沪市、深市所有基金以及基金指数。
     */
    T19_JI_JIN(19),
    /**
     * T20债权<br>
     * 包含：沪市深市所有债券。
     */
    T20_ZHAI_QUAN(20),
    /**
     * T21沪退市<br>
     * 包含：沪市已退市股票。
     */
    T21_HU_TUI_SHI(21),
    /**
     * T22沪风险<br>
     * 包含：沪市ST和*ST类股票。
     */
    T22_HU_FENG_XIAN(22),
    /**
     * T23深退市<br>
     * 包含：深市已退市股票。
     */
    T23_SHEN_TUI_SHI(23),
    /**
     * T24国债期货<br>
     * 包含：中金所国债期货。
     */
    T24_GUO_ZAI_QI_HUO(24),
    /**
     * T25股指期货+国债期货 <br>
     * 包含：中金所国债期货和股指期货。
     */
    T25_GU_ZHI_QI_HUO_T_GUO_ZAI_QI_HUO(25),
    /**
     * T26新股上市<br>
     * 返回上海、深圳新股的情况（次新股），按上市日期串成一个字符串返回，具体看说明文档。
     */
    T26_XIN_GU_SHANG_SHI(26),
    /**
     * T27新股未上市<br>
     * 返回上海、深圳新股的情况（次新股），按上市日期串成一个字符串返回，具体看说明文档。
     */
    T27_XIN_GU_WEI_SHANG_SHI(27),
    /**
     * T28期权<br>
     * 旧版全市场类型，应该是没有现货没有权证，同时是17个有现货的标的的期权列表
     * 包含上证50、沪深300期权。
     */
    T28_QI_QUAN(28),
    /**
     * T29期权认购<br>
     * 返回期权认购的合约列表，包含权证和现货下的期权。
     */
    T29_QI_QUAN_REN_GOU(29),
    /**
     * T30期权认沽 <br>
     * 返回期权认沽的合约列表，包含权证和现货下的期权。
     */
    T30_QI_QUAN_REN_GU(30),
    /**
     * T31期权标的股<br>
     * 返回的是沪股、深股以及沪深指数所有，不含FTW期权标的
     */
    T31_QI_QUAN_BIAO_DI_GU(31),
    /**
     * T32个股期权<br>
     * 返回所有沪深权证期权。
     */
    T32_GE_GU_QI_QUAN(32),
    /**
     * T33三板<br>
     * 包含沪B、深B、创业板、非中关村非上海非深圳的代码。
     */
    T33_SAN_BAN(33),
    /**
     * T34期权认购<br>
     * 包含<includeOption>标签的查询条件，认购类型的权证下的所有期权
     * 比如：T34所对应的类型为3，结果等价于查询类型为29的结果集中的所有的期权集合
     */
    T34_T_QI_QUAN_REN_GOU(34),
    /**
     * T35期权认沽 <br>
     * 包含<includeOption>标签的查询条件，认沽类型的权证下的所有期权
     * 比如：T35所对应的类型为3，结果等价于查询类型为30的结果集中的所有的期权集合
     */
    T35_T_QI_QUAN_REN_GU(35),
    /**
     * T36股转退市.
     */
    T36_GUZHUAN_TUISHI(36),
    /**
     * T37股转挂牌.
     */
    T37_GUZHUAN_GUAPAI(37),
    /**
     * T38做市转让.
     */
    T38_ZUOSHIZHUANRANG(38),
    /**
     * T39协议转让.
     */
    T39_XIEYIZHUANRANG(39),
    /**
     * T40创新层.
     */
    T40_CHUANGXINCENG(40),
    /**
     * T41基础层.
     */
    T41_JICHUCENG(41),
    /**
     * T42板块个股.
     */
    T42_BKGG(42),
    /**
     * T43自选板块.
     */
    T43_BK_ZIXUAN(43),
    /**
     * T44集合竞价转让.
     */
    T44_JHJJZR(44),
    /**
     * T45连续竞价转让.
     */
    T45_LXJJZR(45),
    /**
     * T48 CDR.
     */
    T48_CDR(48),
    /**
     * T49沪伦通CDR.
     */
    T49_HLT_CDR(49),
    /**
     * T50申报指数列表.
     */
    T50_SBZS_LIST(50),
    /**
     * T51申报指数配置.
     */
    T51_SBZS_CFG(51),
    /**
     * T52科创板.
     */
    T52_KCB(52),
    /**
     * These codes follow T52_KCB, and the ordinal-plus-2 offset still holds: T53_ZB has ordinal
     * 51.
     */
    T53_ZB(53),
    T54_KCFX(54),
    /**
     * T55沪深A不含科创板.
     */
    T55_HSA_EXCEPT_KC(55),
    /**
     * T56所有期权.
     */
    T56_OPTION(56),
    /**
     * T57所有期权除去股指期货.
     */
    T57_OPTION_EXCEPT_FO(57),
    /**
     * T58新三板精选层.
     */
    T58_NEEQ_JXC(58),
    /**
     * Codes 59 to 62 fill the run between T58_NEEQ_JXC and T63 without a gap, keeping the same
     * offset from ordinal.
     */
    T59_NEEQ_XGP(59),
    T60_NEEQ_ZF(60),
    T61_NEEQ_YY(61),
    T62_NEEQ_FX(62),
    /**
     * T63深圳期权.
     */
    T63_SHENZHEN_QIQUAN(63),
    /**
     * T64中金期权.
     */
    T64_ZHONGJIN_QIQUAN(64),
    /**
     * T65股指期权.
     */
    T65_GUZHI_QIQUAN(65),
    /**
     * T66沪深A除创业板和科创板.
     */
    T66_HSA_EXCEPT_CYB_KCB(66),
    /**
     * T67深圳风险警示板.
     */
    T67_SHEN_ZHEN_FENG_XIAN(67),
    /**
     * T68创业板风险警示板.
     */
    T68_CYB_FENG_XIAN(68),
    /**
     * T69注册制创业板.
     */
    T69_ZHU_CE_ZHI_CYB(69),
    /**
     * T70核准制创业板.
     */
    T70_HE_ZHUN_ZHI_CYB(70),
    /**
     * Codes must stay unique and do not follow declaration order. 46 and 47 are skipped, so any
     * new constant needs its code chosen explicitly.
     */
    ;

    /**
     * This is the protocol code, distinct from ordinal(). Up to T45 the two match. From T48 on,
     * the code is ordinal plus 2: T52_KCB has ordinal 50 and code 52.
     */
    private long value;

    private StockType(long value) {
        // The code is stored as a long. It is narrowed only in toValue(), not here.
        this.value = value;
    }

    @Override
    public Short toValue() {
        // The code is narrowed to a short. The largest code, 70, fits, so no constant wraps or
        // changes sign.
        return (short) value;
    }

}
