package com.elveza.service.portfolio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 组合的一笔调仓：股票、买卖标志、成交价、调仓前后仓位与时间；可放入 Intent 传给按月调仓页
 */
public class PfAdjustItem implements Parcelable, Serializable {
    private String cjjg;
    private String hold1;
    private String hold2;
    private String mmbz;
    private String stkMktCode;
    private String stkName;
    private String tzrq;
    private String tzsj;

    public PfAdjustItem() {
    }

    protected PfAdjustItem(Parcel in) {
        cjjg = in.readString();
        hold1 = in.readString();
        hold2 = in.readString();
        mmbz = in.readString();
        stkMktCode = in.readString();
        stkName = in.readString();
        tzrq = in.readString();
        tzsj = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cjjg);
        dest.writeString(hold1);
        dest.writeString(hold2);
        dest.writeString(mmbz);
        dest.writeString(stkMktCode);
        dest.writeString(stkName);
        dest.writeString(tzrq);
        dest.writeString(tzsj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PfAdjustItem> CREATOR = new Creator<PfAdjustItem>() {
        @Override
        public PfAdjustItem createFromParcel(Parcel in) {
            return new PfAdjustItem(in);
        }

        @Override
        public PfAdjustItem[] newArray(int size) {
            return new PfAdjustItem[size];
        }
    };

    public String getCjjg() {
        return cjjg;
    }

    public String getHold1() {
        return hold1;
    }

    public String getHold2() {
        return hold2;
    }

    public String getMmbz() {
        return mmbz;
    }

    public String getStkMktCode() {
        return stkMktCode;
    }

    public String getStkName() {
        return stkName;
    }

    public String getTzrq() {
        return tzrq;
    }

    public String getTzsj() {
        return tzsj;
    }
}
