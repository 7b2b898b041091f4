/*
 * Wraps one response whose NewAbstract value is typed Object, so Gson fills it with its generic
 * form (a Map for a JSON object, a List for an array, numbers as Double) without using the nested
 * bean. GbFundsDisclosureBean describes the same data with typed double fields; filling it takes a
 * second conversion, for example turning the Object back into JSON and decoding that into the bean
 * class.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GbFundsDisclosure implements Serializable {

    /**
     * The uppercase field name matches the JSON key letter for letter, and the getter and setter
     * keep that spelling too.
     */
    @SerializedName("NewAbstract")
    private Object NewAbstract;

    /**
     * Returns whatever generic structure Gson built, or null if the key was absent; check its
     * runtime type before casting.
     */
    public Object getNewAbstract() {
        return NewAbstract;
    }

    public void setNewAbstract(Object NewAbstract) {
        this.NewAbstract = NewAbstract;
    }

    /**
     * Static nested class, so it can be created and decoded without a GbFundsDisclosure instance.
     */
    public static class GbFundsDisclosureBean {

        /**
         * Every field here is a primitive double: a missing key or a JSON null leaves 0.0, and a
         * quoted number is parsed while other text makes decoding fail.
         */
        @SerializedName("Cddlc")
        private double Cddlc;
        @SerializedName("Cddlr")
        private double Cddlr;
        /**
         * Each c/r pair for Cdd, Dd, Xd and Zd has a matching Ratio field; the Zllc and Zllr pair
         * and Zljlr below have no Ratio partner.
         */
        @SerializedName("CddlcRatio")
        private double CddlcRatio;
        @SerializedName("CddlrRatio")
        private double CddlrRatio;
        @SerializedName("Ddlc")
        private double Ddlc;
        @SerializedName("Ddlr")
        private double Ddlr;
        @SerializedName("DdlcRatio")
        private double DdlcRatio;
        @SerializedName("DdlrRatio")
        private double DdlrRatio;
        @SerializedName("Xdlc")
        private double Xdlc;
        @SerializedName("Xdlr")
        private double Xdlr;
        @SerializedName("XdlcRatio")
        private double XdlcRatio;
        @SerializedName("XdlrRatio")
        private double XdlrRatio;
        @SerializedName("Zdlc")
        private double Zdlc;
        @SerializedName("ZdlcRatio")
        private double ZdlcRatio;
        @SerializedName("Zdlr")
        private double Zdlr;
        @SerializedName("ZdlrRatio")
        private double ZdlrRatio;
        @SerializedName("Zllc")
        private double Zllc;
        @SerializedName("Zllr")
        private double Zllr;
        @SerializedName("Zljlr")
        private double Zljlr;

        public double getCddlc() {
            return Cddlc;
        }

        public void setCddlc(double Cddlc) {
            this.Cddlc = Cddlc;
        }

        public double getCddlr() {
            return Cddlr;
        }

        public void setCddlr(double Cddlr) {
            this.Cddlr = Cddlr;
        }

        public double getCddlcRatio() {
            return CddlcRatio;
        }

        public void setCddlcRatio(double CddlcRatio) {
            this.CddlcRatio = CddlcRatio;
        }

        public double getCddlrRatio() {
            return CddlrRatio;
        }

        public void setCddlrRatio(double CddlrRatio) {
            this.CddlrRatio = CddlrRatio;
        }

        public double getDdlc() {
            return Ddlc;
        }

        public void setDdlc(double Ddlc) {
            this.Ddlc = Ddlc;
        }

        public double getDdlr() {
            return Ddlr;
        }

        public void setDdlr(double Ddlr) {
            this.Ddlr = Ddlr;
        }

        public double getDdlcRatio() {
            return DdlcRatio;
        }

        public void setDdlcRatio(double DdlcRatio) {
            this.DdlcRatio = DdlcRatio;
        }

        public double getDdlrRatio() {
            return DdlrRatio;
        }

        public void setDdlrRatio(double DdlrRatio) {
            this.DdlrRatio = DdlrRatio;
        }

        /**
         * The accessors run in a different order from the fields, with Zd before Xd; only the
         * names tie each pair to its field.
         */
        public double getZdlc() {
            return Zdlc;
        }

        public void setZdlc(double Zdlc) {
            this.Zdlc = Zdlc;
        }

        public double getZdlr() {
            return Zdlr;
        }

        public void setZdlr(double Zdlr) {
            this.Zdlr = Zdlr;
        }

        public double getZdlcRatio() {
            return ZdlcRatio;
        }

        public void setZdlcRatio(double ZdlcRatio) {
            this.ZdlcRatio = ZdlcRatio;
        }

        public double getZdlrRatio() {
            return ZdlrRatio;
        }

        public void setZdlrRatio(double ZdlrRatio) {
            this.ZdlrRatio = ZdlrRatio;
        }

        public double getXdlc() {
            return Xdlc;
        }

        public void setXdlc(double Xdlc) {
            this.Xdlc = Xdlc;
        }

        public double getXdlr() {
            return Xdlr;
        }

        public void setXdlr(double Xdlr) {
            this.Xdlr = Xdlr;
        }

        public double getXdlcRatio() {
            return XdlcRatio;
        }

        public void setXdlcRatio(double XdlcRatio) {
            this.XdlcRatio = XdlcRatio;
        }

        public double getXdlrRatio() {
            return XdlrRatio;
        }

        public void setXdlrRatio(double XdlrRatio) {
            this.XdlrRatio = XdlrRatio;
        }

        public double getZllc() {
            return Zllc;
        }

        public void setZllc(double Zllc) {
            this.Zllc = Zllc;
        }

        public double getZllr() {
            return Zllr;
        }

        public void setZllr(double Zllr) {
            this.Zllr = Zllr;
        }

        public double getZljlr() {
            return Zljlr;
        }

        public void setZljlr(double Zljlr) {
            this.Zljlr = Zljlr;
        }
    }
}
