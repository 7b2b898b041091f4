package com.elveza.service.trade.bean;

/**
 * 资金资产情况(报文 2001 的一条): 币种、资金余额、可用、可取、市值、总资产与盈亏, 金额为服务端给出的文本
 */
public class Assets implements java.io.Serializable {

    private String bz;//币种
    private String zjye;//资金余额
    private String kyzj;//可用资金
    private String kqzj;//可取资金
    private String zxsz;//最新市值
    private String zzc;//总资产
    private String drckyk;//当日参考盈亏
    private String ljyk;//累计盈亏

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getZjye() {
        return zjye;
    }

    public void setZjye(String zjye) {
        this.zjye = zjye;
    }

    public String getKyzj() {
        return kyzj;
    }

    public void setKyzj(String kyzj) {
        this.kyzj = kyzj;
    }

    public String getKqzj() {
        return kqzj;
    }

    public void setKqzj(String kqzj) {
        this.kqzj = kqzj;
    }

    public String getZxsz() {
        return zxsz;
    }

    public void setZxsz(String zxsz) {
        this.zxsz = zxsz;
    }

    public String getZzc() {
        return zzc;
    }

    public void setZzc(String zzc) {
        this.zzc = zzc;
    }

    public String getDrckyk() {
        return drckyk;
    }

    public void setDrckyk(String drckyk) {
        this.drckyk = drckyk;
    }

    public String getLjyk() {
        return ljyk;
    }

    public void setLjyk(String ljyk) {
        this.ljyk = ljyk;
    }

    @Override
    public String toString() {
        return "bz=" + bz + ",zjye=" + zjye + ",kyzj=" + kyzj + ",kqzj=" + kqzj + ",zxsz=" + zxsz
                + ",zzc=" + zzc + ",drckyk=" + drckyk + ",ljyk=" + ljyk;
    }
}
