/*
 * Holds a control response: an enable flag and a sampling config with stock items, three interval
 * settings and a version. SpeedSampler matches quotes against the items' code and market and takes
 * their sampling type and interval into each sample record.
 */
package com.elveza.android.sampling.response;

import java.util.List;

public class ControlResponse {

    /**
     * Exposed only through its getter and toString; nothing here reads it.
     */
    private int enableSampling;

    private SamplingConfig samplingConfig;

    public SamplingConfig getSamplingConfig() {
        return samplingConfig;
    }

    public int getEnableSampling() {
        return enableSampling;
    }

    @Override
    public String toString() {
        return "ControlResponse{" +
                "sampling_config=" + samplingConfig +
                ", enable_sampling=" + enableSampling +
                '}';
    }

    public static class SamplingConfig {

        /**
         * Stocks to sample; SpeedSampler.matchItem walks this list in order and stops at the first
         * match.
         */
        private List<SamplingItem> items;

        private int ntpInterval;

        private int postInterval;

        private int ctrlInterval;

        /**
         * Has no getter and is used only in toString.
         */
        private String version;

        public List<SamplingItem> getItems() {
            return items;
        }

        public int getNtpInterval() {
            return ntpInterval;
        }

        public int getPostInterval() {
            return postInterval;
        }

        public int getCtrlInterval() {
            return ctrlInterval;
        }

        @Override
        public String toString() {
            return "SamplingConfigEntity{" +
                    "items=" + items +
                    ", ntp_interval=" + ntpInterval +
                    ", post_interval=" + postInterval +
                    ", ctrl_interval=" + ctrlInterval +
                    ", version='" + version + '\'' +
                    '}';
        }

        /**
         * One stock to sample. Code and market must both equal the normalised quote values.
         * samplingInterval is the step, in seconds of the day, between written samples.
         */
        public static class SamplingItem {

            private String market;

            private int samplingInterval;

            private int samplingType;

            /**
             * Neither enable nor changed has a getter; both appear only in toString, and matching
             * ignores them.
             */
            private int enable;

            private String code;

            private boolean changed;

            public String getMarket() {
                return market;
            }

            public int getSamplingInterval() {
                return samplingInterval;
            }

            public int getSamplingType() {
                return samplingType;
            }

            public String getCode() {
                return code;
            }

            @Override
            public String toString() {
                return "ItemsEntity{" +
                        "market='" + market + '\'' +
                        ", sampling_interval=" + samplingInterval +
                        ", sampling_type=" + samplingType +
                        ", enable=" + enable +
                        ", code='" + code + '\'' +
                        ", isChanged=" + changed +
                        '}';
            }
        }
    }
}
