package com.elveza.service.trade.bean.credit;

import java.io.Serializable;

/**
 * 融资融券合约（CreditHyProductParser 的一行）
 */
public class CreditHyProduct implements Serializable {
    public String market; // 市场代码
    public String zqdm; // 证券代码
    public String zqmc; // 证券名称
    public String wtrq; // 委托日期
    public String wtbh; // 委托编号
    public String rzrqfx; // 俩融分析
    public String wtsl; // 委托数量
    public String cjsl; // 成交数量
    public String wtje; // 委托金额
    public String wtdjje; // 委托冻结金额
    public String cjje; // 成交金额
    public String qsje; // 清算金额
    public String hyzt; // 合约状态
    public String fzjzrq; // 负债截至日|
    public String ysfzjzrq; // 应收客户剩余负债截至日
    public String trzqghje; // 客户融入证券归还金额
    public String trghje; // 客户融入股份归还金额
    public String yhje; // 客户应还金额
    public String trzqghsl; // 客户融入证券已归还数量
    public String trghsl; // ["trghsl"
    public String yhzqsl; // ["yhzqsl"
    public String yhzqsz; // ["yhzqsz"
    public String rzrqxf; // ["rzrqxf"
    public String yqwchxf; // ["yqwchxf"
    public String ychxf; // ["ychxf"
    public String lxcsfx; // [["lxcsfx"
    public String ychfx; // [["ychfx"
    public String wchqyje; // ["wchqyje"
    public String yqwchqy; // [["yqwchqy"
    public String ychqy; // [["ychqy"
    public String zxj; // [["zxj"
    public String fdyk; // [["fdyk"
    public String dwc; // [["dwc"
    public String hybh; // 合约编号
    public String zhycjsxfrq; // 最后一次计算息费日期
    public String hyqbchrq; // C
    public String yqbjfx; // 预期本金罚息
    public String bjfxch; // 本金罚息偿还
    public String yqbjfxdj; // 预期本金罚息冻结
    public String yqxffx; // 预期息费罚息
    public String yqqyfx; // 预期权益罚息
    public String qyfxch; // 权益罚息偿还
    public String yqqyfxdj; // 预期权益罚息冻结
    public String sschlx; // 实时偿还利息
    public String sschyqlx; // 实时偿还预期利息
    public String wchqysl; // 未偿还权益数量
    public String yqwchqysl; // 已清未偿还权益数量
    public String zqzh; // 证券账号
    public String hyscfs; // 合约生成方式
    public String tcbh; // 头寸编号
    public String xtsj; // 系统时间
    public String gfky; // 股份可用
    public String rzwhxf; // 融资维护息费
}
