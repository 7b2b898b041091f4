/*
 * Decodes a news item whose column codes arrive as one String and whose NewAbstract value is held
 * as a generic Object. The nested NewAbstract class lists typed fields for such a record, but Gson
 * does not apply it to the Object field by itself, so converting the generic value into it is a
 * separate step.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GbNews implements Serializable {

    /**
     * Column codes are kept as String constants; this class never compares them against
     * artColumnList itself.
     */
    public static final String ART_COLUMN_LHB = "696";
    public static final String ART_COLUMN_RZRQ = "697";

    /**
     * The whole column list arrives as a single String, and this class does not split it into
     * individual codes.
     */
    @SerializedName("ArtColumnList")
    private String artColumnList;
    /**
     * A lower-case field bound to the upper-case key NewAbstract; Gson fills it with a Map, List,
     * Double, String or Boolean depending on the JSON, or leaves it null when the key is absent.
     */
    @SerializedName("NewAbstract")
    private Object newAbstract;

    public String getArtColumnList() {
        return artColumnList;
    }

    public void setArtColumnList(String artColumnList) {
        this.artColumnList = artColumnList;
    }

    public Object getNewAbstract() {
        return newAbstract;
    }

    /**
     * Inside this setter, NewAbstract names the Object parameter rather than the nested class,
     * because Java resolves a simple name as a variable before a type.
     */
    public void setNewAbstract(Object NewAbstract) {
        this.newAbstract = NewAbstract;
    }

    /**
     * Static nested class, so it can be built without a GbNews; its field names repeat the JSON
     * keys exactly, in upper case.
     */
    public static class NewAbstract implements Serializable {

        @SerializedName("SECURITYCODE")
        private String SECURITYCODE;
        @SerializedName("SECURITYNAME")
        private String SECURITYNAME;
        @SerializedName("MARKET")
        private String MARKET;
        /**
         * NOTICEDATE stays a String, so its format is not checked during decoding.
         */
        @SerializedName("NOTICEDATE")
        private String NOTICEDATE;
        /**
         * Numeric fields are primitive doubles: a missing key or JSON null leaves 0.0, and a
         * quoted numeric string is parsed, while non-numeric text makes decoding fail.
         */
        @SerializedName("RZYE")
        private double RZYE;
        @SerializedName("RZMRE")
        private double RZMRE;
        @SerializedName("RQCHE")
        private double RQCHE;
        /**
         * Keys ending in 1, such as RQCHE1, are separate fields beside their unsuffixed partners
         * and are decoded independently.
         */
        @SerializedName("RQCHE1")
        private double RQCHE1;
        @SerializedName("RQYE")
        private double RQYE;
        /**
         * These four fields are String-typed while the fields around them are double, so their
         * values stay as text; Gson accepts a JSON number here and keeps it as text.
         */
        @SerializedName("RQYL")
        private String RQYL;
        @SerializedName("RQMCL")
        private String RQMCL;
        @SerializedName("RQCHL")
        private String RQCHL;
        @SerializedName("RQCHL1")
        private String RQCHL1;
        @SerializedName("JM")
        private double JM;
        @SerializedName("RZRQYE")
        private double RZRQYE;
        @SerializedName("RZRQYE1")
        private double RZRQYE1;
        @SerializedName("QRZYE")
        private double QRZYE;
        @SerializedName("QRQYE")
        private double QRQYE;
        @SerializedName("QRZRQYE")
        private double QRZRQYE;
        @SerializedName("QRZRQYE1")
        private double QRZRQYE1;
        @SerializedName("LTSZ")
        private double LTSZ;

        public String getSECURITYCODE() {
            return SECURITYCODE;
        }

        public void setSECURITYCODE(String SECURITYCODE) {
            this.SECURITYCODE = SECURITYCODE;
        }

        public String getSECURITYNAME() {
            return SECURITYNAME;
        }

        public void setSECURITYNAME(String SECURITYNAME) {
            this.SECURITYNAME = SECURITYNAME;
        }

        public String getMARKET() {
            return MARKET;
        }

        public void setMARKET(String MARKET) {
            this.MARKET = MARKET;
        }

        public String getNOTICEDATE() {
            return NOTICEDATE;
        }

        public void setNOTICEDATE(String NOTICEDATE) {
            this.NOTICEDATE = NOTICEDATE;
        }

        public double getRZYE() {
            return RZYE;
        }

        public void setRZYE(double RZYE) {
            this.RZYE = RZYE;
        }

        public double getRZMRE() {
            return RZMRE;
        }

        public void setRZMRE(double RZMRE) {
            this.RZMRE = RZMRE;
        }

        public double getRQCHE() {
            return RQCHE;
        }

        public void setRQCHE(double RQCHE) {
            this.RQCHE = RQCHE;
        }

        public double getRQCHE1() {
            return RQCHE1;
        }

        public void setRQCHE1(double RQCHE1) {
            this.RQCHE1 = RQCHE1;
        }

        public double getRQYE() {
            return RQYE;
        }

        public void setRQYE(double RQYE) {
            this.RQYE = RQYE;
        }

        public String getRQYL() {
            return RQYL;
        }

        public void setRQYL(String RQYL) {
            this.RQYL = RQYL;
        }

        public String getRQMCL() {
            return RQMCL;
        }

        public void setRQMCL(String RQMCL) {
            this.RQMCL = RQMCL;
        }

        public String getRQCHL() {
            return RQCHL;
        }

        public void setRQCHL(String RQCHL) {
            this.RQCHL = RQCHL;
        }

        public String getRQCHL1() {
            return RQCHL1;
        }

        public void setRQCHL1(String RQCHL1) {
            this.RQCHL1 = RQCHL1;
        }

        public double getJM() {
            return JM;
        }

        public void setJM(double JM) {
            this.JM = JM;
        }

        public double getRZRQYE() {
            return RZRQYE;
        }

        public void setRZRQYE(double RZRQYE) {
            this.RZRQYE = RZRQYE;
        }

        public double getRZRQYE1() {
            return RZRQYE1;
        }

        public void setRZRQYE1(double RZRQYE1) {
            this.RZRQYE1 = RZRQYE1;
        }

        public double getQRZYE() {
            return QRZYE;
        }

        public void setQRZYE(double QRZYE) {
            this.QRZYE = QRZYE;
        }

        public double getQRQYE() {
            return QRQYE;
        }

        public void setQRQYE(double QRQYE) {
            this.QRQYE = QRQYE;
        }

        public double getQRZRQYE() {
            return QRZRQYE;
        }

        public void setQRZRQYE(double QRZRQYE) {
            this.QRZRQYE = QRZRQYE;
        }

        public double getQRZRQYE1() {
            return QRZRQYE1;
        }

        public void setQRZRQYE1(double QRZRQYE1) {
            this.QRZRQYE1 = QRZRQYE1;
        }

        public double getLTSZ() {
            return LTSZ;
        }

        public void setLTSZ(double LTSZ) {
            this.LTSZ = LTSZ;
        }
    }
}
