/*
 * Holds one credit account's asset, debt and quota figures as public String fields that callers
 * fill and read directly, with no setters or checks. Only getTrueAsset turns values into numbers,
 * parsing zzc and zfz and returning their difference as text. toString builds a one-line dump of
 * most fields. Nothing is derived inside the class, so the formulas in the field comments hold
 * only if whoever fills the object keeps them true.
 */
package com.elveza.service.trade.bean.credit;

public class CreditAssets {

    //币种代码
    public String bz;

    //总资产  注意：总资产=资金可用 + 股份可卖市值 + 融资担保证券市值（含融资买入）
    public String zzc;

    //资金可用=资金余额+ 充抵保证金可用金额-融资冻结担保金
    public String kqzj;

    //资金余额
    public String zjye;

    //资金账号
    public String zjzh;

    public String rzll;

    public String rqll;

    public String fxll;

    //维持担保比例：维持担保比例=  总资产/总负债（含融资融券负债）*100
    public String wcdbbl;

    //追保线比例
    public String ssdbbl;

    //总负债
    public String zfz;

    /*资金可用+风险处置的可用资金*/
    //保证金可用
    public String bzjkys;

    //资金可用
    public String zjkys;

    /*充担保物资产+融资担保物资产*/
    //融券未了结卖出估算总值
    public String rqmcsdzj;

    //可转担保证券资产
    public String kzcdbzc;

    //担保证券市值
    public String dbzqsz;

    //融资金额
    public String rzbj;

    //已融资息费
    public String rzxf;

    //融资负债合计
    public String rzfzhj;

    //应付融券市值
    public String yfrqsz;

    //应付融券息费
    public String rqxf;

    //融券负债合计
    public String rqfzhj;

    //融资授信金额
    public String rzsxed;

    //融资可用
    public String rzkyed;

    //融资额度冻结
    public String rzeddj;

    //融券授信金额
    public String rqsxed;

    //融券可用
    public String rqkyed;

    //融券额度冻结
    public String rqeddj;

    //上海担保品划转权益
    public String hlqy;

    //上海担保品划转权益状态
    public String hlqyzt;

    //深圳担保品划转权益
    public String hgqy;

    //深圳担保品划转权益状态
    public String hgqyzt;

    //授信额度
    public String zed;

    //可用额度 授信额度 - 已用额度
    public String zkyed;

    public String sz;

    //浮动盈亏
    public String fdyk;

    public String zxfy;

    //信用状态 1正常，2 警告，3 限制，4 平仓
    public String xyzt;



    //真实资产 = 总资产 - 总负债，无法解析时返回 "-"
    public String getTrueAsset(){
        // Double.valueOf throws NullPointerException when a field is null and
        // NumberFormatException when it is empty or not a number, so both cases fall through to
        // the catch.
        try {
            // The double difference becomes text through string concatenation, so it follows
            // Double.toString: zzc "1000.5" and zfz "200" give "800.5", "100" and "40" give
            // "60.0", and a result of 12000000 comes out as "1.2E7". Decimal fractions can carry
            // binary rounding, e.g. "0.3" minus "0.1" gives "0.19999999999999998".
            return (Double.valueOf(zzc) - Double.valueOf(zfz)) + "";
        }catch (NumberFormatException | NullPointerException e){
            return "-";
        }
    }



    @Override
    public String toString() {
        // Fields are printed in single quotes, with xyzt moved to follow fxll, while sz, fdyk and
        // zxfy are left out. A null field prints as null inside the quotes.
        return "CreditAssets{" +
                "bz='" + bz + '\'' +
                ", zzc='" + zzc + '\'' +
                ", kqzj='" + kqzj + '\'' +
                ", zjye='" + zjye + '\'' +
                ", zjzh='" + zjzh + '\'' +
                ", rzll='" + rzll + '\'' +
                ", rqll='" + rqll + '\'' +
                ", fxll='" + fxll + '\'' +
                ", xyzt='" + xyzt + '\'' +
                ", wcdbbl='" + wcdbbl + '\'' +
                ", ssdbbl='" + ssdbbl + '\'' +
                ", zfz='" + zfz + '\'' +
                ", bzjkys='" + bzjkys + '\'' +
                ", zjkys='" + zjkys + '\'' +
                ", rqmcsdzj='" + rqmcsdzj + '\'' +
                ", kzcdbzc='" + kzcdbzc + '\'' +
                ", dbzqsz='" + dbzqsz + '\'' +
                ", rzbj='" + rzbj + '\'' +
                ", rzxf='" + rzxf + '\'' +
                ", rzfzhj='" + rzfzhj + '\'' +
                ", yfrqsz='" + yfrqsz + '\'' +
                ", rqxf='" + rqxf + '\'' +
                ", rqfzhj='" + rqfzhj + '\'' +
                ", rzsxed='" + rzsxed + '\'' +
                ", rzkyed='" + rzkyed + '\'' +
                ", rzeddj='" + rzeddj + '\'' +
                ", rqsxed='" + rqsxed + '\'' +
                ", rqkyed='" + rqkyed + '\'' +
                ", rqeddj='" + rqeddj + '\'' +
                ", hlqy='" + hlqy + '\'' +
                ", hlqyzt='" + hlqyzt + '\'' +
                ", hgqy='" + hgqy + '\'' +
                ", hgqyzt='" + hgqyzt + '\'' +
                ", zed='" + zed + '\'' +
                ", zkyed='" + zkyed + '\'' +
                '}';
    }
}
