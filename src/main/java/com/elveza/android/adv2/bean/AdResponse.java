/*
 * Response envelope for an ad request, where code 0 means success and Data carries ad slots, fund
 * ad slots and cache timing. Data.isExpire decides whether a cached response may still be used.
 */
package com.elveza.android.adv2.bean;

import java.io.Serializable;

public class AdResponse implements Serializable {
    /**
     * Starts at -1 so a response with no code is not treated as success.
     */
    private int code = -1;
    private String message;
    private Data data;
    private String reserve;
    private String requestId;
    /** 本次请求消耗的总时间 */
    private int costTime;

    public boolean isSuccess() {
        return code == 0;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public String getReserve() {
        return reserve;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getCostTime() {
        return costTime;
    }

    public static class Data implements Serializable {
        private AdPosition[] adpositionidlist;
        private FundAdPosition[] fundPositionList;
        //缓存有效时长（单位：秒）
        private long cacheExpire;
        private boolean exist_usable_asset;
        private long cacheGenerateTimestamp; //缓存生成时间，单位 s


        /*********************************** internal method ****************************************/
        //缓存有效时长（单位：秒），判断过期时不超过 30min
        public long getCacheExpire() {
            return cacheExpire;
        }

        /**
         * 广告位信息数组
         */
        public AdPosition[] getAdPositionIdList() {
            return adpositionidlist;
        }

        /**
         * 基金广告位信息数组
         */
        public FundAdPosition[] getFundPositionList() {
            return fundPositionList;
        }

        public void setCacheGenerateTimestamp(long timestamp) {
            this.cacheGenerateTimestamp = timestamp;
        }

        /**
         * Both timestamps are in seconds. The stored lifetime is capped at 1800, and the caller's
         * limit applies if it is smaller. For example, generated at 1000 with cacheExpire 3600 and
         * effectiveSeconds 600, the cache expires once now passes 1600. A generation time in the
         * future also counts as expired, as does a non-positive effectiveSeconds.
         */
        public boolean isExpire(int effectiveSeconds) {
            if (effectiveSeconds <= 0) {
                return true;
            }
            // Writes the cap back into the field, so the raw value is lost after the first check.
            cacheExpire = Math.min(1800L, cacheExpire);
            long effective = Math.min(effectiveSeconds, cacheExpire);
            long now = System.currentTimeMillis() / 1000;
            return now < cacheGenerateTimestamp || cacheGenerateTimestamp + effective < now;
        }
    }
}
