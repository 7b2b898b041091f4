/*
 * Serializable holder of 27 string fields, several of which their comments mark as account and
 * balance amounts; callers fill and read the public fields directly, the class does no parsing or
 * checking, and toString only joins the values.
 */
package com.elveza.android.trade.socket.protocol.tp30023.dto;

import java.io.Serializable;

public class OptionAvailableMoney implements Serializable{
    public String khdm;       //客户代码
    public String zczh;// 资产账户
    public String hbdm; //货币
    public String nbjg;
    public String zczz; //资产总值
    public String zjzc;
    public String sz;
    public String zjzrye;//昨日余额
    public String zjye;   //资金余额
    public String zjkyje; //可用余额
    public String zjdjje;
    public String zjjdje;
    public String zjjydjje;
    public String zjjyjdje;
    public String zjjyztje;
    public String zjjyzcje;
    public String zjzt;
    public String zybzj;
    public String xqsdbzj;
    public String xqzjdjje;
    public String zjfydjje; //资金费用冻结
    public String dfzj;
    public String yjfzlx;
    public String zjkqje;
    public String zjdtky;
    public String dtzybzj;
    public String zybzjEX;

    @Override
    public String  toString(){
        // Concatenates every field in declaration order with empty-string separators, so the
        // values run together with no delimiter and any unset field shows as the text null.
        return ""+ khdm + ""+ zczh + "" +hbdm+ "" +nbjg+ "" +zczz+ "" +zjzc+ "" +sz+ ""+ zjzrye + ""+ zjye + "" +zjkyje+ ""
                +zjdjje+ "" +zjjdje+ "" +zjjydjje+ ""+ zjjyjdje + "" +zjjyztje + "" +zjjyzcje + ""+ zjzt + "" +zybzj+ ""
                 +xqsdbzj+ ""+ xqzjdjje + "" +zjfydjje + "" +dfzj+ "" +yjfzlx+ ""+ zjkqje + "" +zjdtky + "" +dtzybzj + ""
                +zybzjEX + "";
    }
}
