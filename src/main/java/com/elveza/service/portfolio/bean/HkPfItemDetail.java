/*
 * Gson model of an item detail payload: a detail block, label, pie and holding-share lists, a
 * tendency series, and three sections left untyped. Every class here implements Serializable and
 * has public fields, so the tree can be passed through Java serialization and read or filled
 * directly without accessors. All values arrive as Strings, including rates and ratios, and are
 * left unparsed.
 */
package com.elveza.service.portfolio.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HkPfItemDetail implements Serializable {
    @SerializedName("detail")
    public HkVPfDetailInfo hkVPfDetailInfo;

    @SerializedName("label")
    public List<Blk> mLabelArray;

    @SerializedName("pieplot")
    public List<PiePlot> mPieplotList;

    @SerializedName("tendency")
    public List<PfTrendInfo> mTendencyList;

    /**
     * Declared as Object, so Gson fills these three with whatever shape the JSON has: a map for an
     * object, a list for an array, or a string, number or boolean otherwise. Callers must check
     * the runtime type before casting, and the key "HoldPosition" must keep its capital letters.
     */
    @SerializedName("HoldPosition")
    public Object HoldPosition;

    @SerializedName("tradeSumWeb")
    public Object tradeSumWeb;

    @SerializedName("tradeSumApp")
    public Object tradeSumApp;

    @SerializedName("stkHolePipe")
    public List<StkHolePipe> mStkHolePipeList;

    /**
     * Uses the same three JSON keys as PfItem.Blk, but has public fields and is Serializable so it
     * can sit inside this Serializable tree.
     */
    public static class Blk implements Serializable {
        @SerializedName("fullcode")
        public String mFullCode;

        @SerializedName("blkCode")
        public String mBlkCode;

        @SerializedName("blkName")
        public String mBlkName;
    }

    public static class PiePlot implements Serializable {
        @SerializedName("blk")
        public String blk;

        @SerializedName("blkName")
        public String blkName;

        @SerializedName("pieRate")
        public String pieRate;
    }

    public static class StkHolePipe implements Serializable {
        @SerializedName("stkName")
        public String stkName;

        @SerializedName("stkMktCode")
        public String stkMktCode;

        @SerializedName("pieRate")
        public String pieRate;
    }

    /**
     * Detail fields, all Strings; keys such as "JZ", "zhbs" and "rateTotal" match keys that PfItem
     * also maps, and "JZ" must stay in capitals to match.
     */
    public static class HkVPfDetailInfo implements Serializable {
        @SerializedName("comment")
        public String comment;

        @SerializedName("concerned")
        public String concerned;

        @SerializedName("fundid")
        public String fundid;

        @SerializedName("khqz")
        public String khqz;

        @SerializedName("rateDay")
        public String rateDay;

        @SerializedName("permit")
        public String permit;

        @SerializedName("userid")
        public String userid;

        @SerializedName("uidNick")
        public String uidNick;

        @SerializedName("uidComment")
        public String uidComment;

        @SerializedName("moneyType")
        public String moneyType;

        @SerializedName("rate5Day")
        public String rate5Day;

        @SerializedName("rate20Day")
        public String rate20Day;

        @SerializedName("rangeRate")
        public String rangeRate;

        @SerializedName("JZ")
        public String JZ;

        @SerializedName("rateTotal")
        public String rateTotal;

        @SerializedName("zhbs")
        public String zhbs;

        @SerializedName("zuheName")
        public String zuheName;

        @SerializedName("startDate")
        public String startDate;

        @SerializedName("vType")
        public String vType;

        @SerializedName("vFlag")
        public String vFlag;

        @SerializedName("vTypeStatus")
        public String vTypeStatus;

        @SerializedName("zhjj_flag")
        public String zhjj_flag;

        @SerializedName("zhmc_flag")
        public String zhmc_flag;
    }
}
