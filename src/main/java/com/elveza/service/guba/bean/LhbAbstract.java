/*
 * Gson-mapped tree of three Serializable levels: a title plus a LhbData object, which holds two
 * lists of LhbOneLine rows under the keys mr and mc. Every row value is kept as a String, so no
 * number is parsed here. A missing data key leaves getData null, and a missing list leaves that
 * list null, so readers must check each level.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LhbAbstract implements Serializable{

    @SerializedName("title")
    private String title;

    @SerializedName("data")
    private LhbData data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LhbData getData() {
        return data;
    }

    public void setData(LhbData data) {
        this.data = data;
    }

    /**
     * The keys mr and mc appear here as lists and again inside LhbOneLine as strings; the
     * annotations belong to separate classes, so they do not clash.
     */
    public static class LhbData implements Serializable{
        @SerializedName("mr")
        private List<LhbOneLine> mr;


        @SerializedName("mc")
        private List<LhbOneLine> mc;

        public List<LhbOneLine> getMr() {
            return mr;
        }

        public void setMr(List<LhbOneLine> mr) {
            this.mr = mr;
        }

        public List<LhbOneLine> getMc() {
            return mc;
        }

        public void setMc(List<LhbOneLine> mc) {
            this.mc = mc;
        }
    }

    public static class LhbOneLine implements Serializable{
        @SerializedName("name")
        private String name;

        @SerializedName("mr")
        private String mr;

        @SerializedName("mc")
        private String mc;


        @SerializedName("je")
        private String je;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMr() {
            return mr;
        }

        public void setMr(String mr) {
            this.mr = mr;
        }

        public String getMc() {
            return mc;
        }

        public void setMc(String mc) {
            this.mc = mc;
        }

        public String getJe() {
            return je;
        }

        public void setJe(String je) {
            this.je = je;
        }
    }

}
