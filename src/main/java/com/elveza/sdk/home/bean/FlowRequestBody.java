/*
 * Builds the envelope for home-feed requests. The constructor fills the fixed fields, and the
 * caller then sets the random code, timestamp, client version and an args object. The nested
 * classes are the shapes that args can take; those that carry a device id read it through
 * getDeviceId when they are created. FlowAdArgs gathers fund-ad values, which setAdArgs copies
 * into FetchRecommendArg or DynamicArgs. DeleteFeatureArg builds a single-reason delete request
 * from a feed item.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DeviceUtils2;
import com.elveza.config.ADConfig;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: [请求参数封装] <br>
 *
 */
public class FlowRequestBody {

    /**
     * url的接口名，比如homePage
     */
    String method;
    /**
     * 接口版本号，保持1
     */
    int version;
    /**
     * 接口业务参数，非固定格式
     */
    @Nullable
    Object args;
    /**
     * 随机数
     */
    @Nullable
    String randomCode;
    /**
     * 时间戳
     */
    long timestamp;
    /**
     * 客户端平台，android
     */
    String client;
    /**
     * 按包名区分的客户端类型
     */
    @NonNull
    String clientType;
    /**
     * 客户端版本号
     */
    @Nullable
    String clientVersion;
    /**
     * 保留字段，默认1
     */
    String reserve;

    /**
     * Leaves randomCode, clientVersion and args null, and timestamp 0, until their setters are
     * called.
     */
    public FlowRequestBody() {
        method = "homePage";
        version = 1;
        client = "android";
        clientType = getClientByPackage();
        reserve = "1";
    }

    public static class ReportPortraitArg {
        String uid;
        List<String> codes;
        String deviceId;
        String mbid;

        /**
         * Both ids are read once here, so an id that changes later is not reflected in an existing
         * arg.
         */
        private ReportPortraitArg(String uid, List<String> codes) {
            this.uid = uid;
            this.codes = codes;
            this.deviceId = getDeviceId();
            this.mbid = DeviceUtils2.getDeviceIdFor(AppContextHolder.getContext());
        }

        /**
         * The constructor is private, so this factory is the only way to create the arg.
         */
        public static ReportPortraitArg make(String uid, List<String> codes) {
            return new ReportPortraitArg(uid, codes);
        }
    }

    public static class ConceptIndustryArg {

        @Nullable
        String type;

        private ConceptIndustryArg(String type) {
            this.type = type;
        }

        public static ConceptIndustryArg make(@Nullable String type) {
            return new ConceptIndustryArg(type);
        }
    }

    public static class FetchRecommendArg {
        @Nullable
        protected String uid;
        @NonNull
        protected String condition;
        int pageSize;
        String labelCodes;
        String fundId;
        boolean fundLogin;
        String fundIds;
        String hkFundId;
        boolean hkFundLogin;
        String mbid;
        String deviceId;
        int line;
        protected Boolean isOnlyLabel;

        public FetchRecommendArg(String uid, int pageSize, String condition, String labelCodes) {
            this.uid = uid;
            // Null becomes "", keeping the @NonNull contract. isOnlyLabel is set to true for every
            // instance built here.
            this.condition = condition != null ? condition : "";
            this.pageSize = pageSize;
            this.labelCodes = labelCodes;
            this.deviceId = getDeviceId();
            this.mbid = DeviceUtils2.getDeviceIdFor(AppContextHolder.getContext());
            isOnlyLabel = true;
        }

        /**
         * Copies all six ad fields, overwriting any earlier values. A null adArgs leaves the
         * current values untouched. The same object is returned either way, so calls can be
         * chained.
         */
        public FetchRecommendArg setAdArgs(FlowAdArgs adArgs){
            if (adArgs == null) {
                return this;
            }

            fundId = adArgs.fundId;
            fundLogin = adArgs.fundLogin;
            hkFundId = adArgs.hkFundId;
            hkFundLogin = adArgs.hkFundLogin;
            fundIds = adArgs.fundIds;
            line = adArgs.line;
            return this;
        }

    }

    public static class FlowAdArgs {
        String fundId;
        boolean fundLogin;
        String fundIds;
        String hkFundId;
        boolean hkFundLogin;
        /**
         * Read from ADConfig when the builder is created, not when setAdArgs copies it.
         */
        int line = ADConfig.line.get();

        public FlowAdArgs fundId(String fundId) {
            this.fundId = fundId;
            return this;
        }

        public FlowAdArgs fundLogin(boolean fundLogin) {
            this.fundLogin = fundLogin;
            return this;
        }

        public FlowAdArgs hkFundId(String hkFundId) {
            this.hkFundId = hkFundId;
            return this;
        }

        /**
         * Sets hkFundLogin, even though the method name is shorter.
         */
        public FlowAdArgs hkLogin(boolean hkFundLogin) {
            this.hkFundLogin = hkFundLogin;
            return this;
        }

        public FlowAdArgs fundIds(String fundIds) {
            this.fundIds = fundIds;
            return this;
        }
    }

    public static class DynamicArgs {
        @NonNull
        protected String uid;
        @NonNull
        protected String condition;
        @NonNull
        protected int pageSize;
        protected String mbid;
        protected String deviceId;
        protected Boolean isReload;
        protected long hffCloseTime;
        String fundId;
        boolean fundLogin;
        String fundIds;
        String hkFundId;
        boolean hkFundLogin;
        int line;

        /**
         * Unlike FetchRecommendArg, condition is stored as given, with no null check.
         */
        public DynamicArgs(@NonNull String uid, @NonNull String condition, @NonNull int pageSize, Boolean isReload, long hffCloseTime) {
            this.uid = uid;
            this.condition = condition;
            this.pageSize = pageSize;
            this.deviceId = getDeviceId();
            this.mbid = DeviceUtils2.getDeviceIdFor(AppContextHolder.getContext());
            this.isReload = isReload;
            this.hffCloseTime = hffCloseTime;
        }

        /**
         * Same copy rule as FetchRecommendArg.setAdArgs. If it is never called, the fund fields
         * stay null or false and line stays 0.
         */
        public DynamicArgs setAdArgs(FlowAdArgs adArgs){
            if (adArgs == null) {
                return this;
            }

            this.fundId = adArgs.fundId;
            this.fundLogin = adArgs.fundLogin;
            this.hkFundId = adArgs.hkFundId;
            this.hkFundLogin = adArgs.hkFundLogin;
            this.fundIds = adArgs.fundIds;
            this.line = adArgs.line;
            return this;
        }

    }

    public static class DynamicCountArgs {
        @NonNull
        protected String uid;
        @NonNull
        protected String condition;
        @NonNull
        protected String deviceId;
        protected String mbid;

        public DynamicCountArgs(@NonNull String uid, @NonNull String condition) {
            this.uid = uid;
            this.deviceId = getDeviceId();
            this.mbid = DeviceUtils2.getDeviceIdFor(AppContextHolder.getContext());
            this.condition = condition;
        }


    }

    public static class HighAttentionArgs {
        @NonNull
        protected String uid;
        @NonNull
        protected String condition;
        @NonNull
        protected int pageSize;
        protected String mbid;
        protected String deviceId;
        protected Boolean isReload;

        public HighAttentionArgs(@NonNull String uid, @NonNull String condition, @NonNull int pageSize, Boolean isReload) {
            this.uid = uid;
            this.condition = condition;
            this.pageSize = pageSize;
            this.deviceId = getDeviceId();
            this.mbid = DeviceUtils2.getDeviceIdFor(AppContextHolder.getContext());
            this.isReload = isReload;
        }
    }

    /**
     * Prefers the tracking fallback id. TextUtils.isEmpty treats both null and "" as missing, and
     * then the DeviceUtils2 id is used, the same value stored in mbid. Example: a fallback id "g1"
     * gives deviceId "g1" while mbid holds the DeviceUtils2 id; an empty fallback makes the two
     * fields equal.
     */
    private static String getDeviceId() {
        String guid = Tracking.getFallbackId();
        return TextUtils.isEmpty(guid) ? DeviceUtils2.getDeviceIdFor(AppContextHolder.getContext()) : guid;
    }

    public static class RecommendSelfStock {
        @NonNull
        protected String uid;
        @NonNull
        protected String deviceId;
        @NonNull
        protected String codes;

        /**
         * No mbid here, and codes is a single String rather than the list used by
         * ReportPortraitArg.
         */
        public RecommendSelfStock(@NonNull String uid, @NonNull String codes) {
            this.uid = uid;
            this.deviceId = getDeviceId();
            this.codes = codes;
        }
    }

    public static class DeleteFeatureArg {
        String deviceId;
        String uid;
        int infoType;
        String infoCode;
        List<DeleteFeatureTag> deleteFeatures;

        public void setDeleteFeatureTags(List<DeleteFeatureTag> deleteFeatures) {
            this.deleteFeatures = deleteFeatures;
        }

        public void setInfoCode(String infoCode) {
            this.infoCode = infoCode;
        }

        public void setInfoType(int infoType) {
            this.infoType = infoType;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * With a null item, only deviceId and uid are set, leaving infoCode null, infoType 0 and
         * deleteFeatures null. With a non-null item, tag must also be non-null. The tag is copied
         * into a new object, so shared constants such as NOT_INTEREST_TAG never go into the list.
         * This overload copies only name, tag and tagType, so market and securityCode go out as 0
         * and null.
         */
        public static DeleteFeatureArg make(String uid, BaseFlowItem item, DeleteFeatureTag tag) {
            DeleteFeatureArg arg = new DeleteFeatureArg();
            arg.deviceId = getDeviceId();
            arg.setUid(uid);
            if (item != null) {
                arg.setInfoCode(item.getInfoCode());
                arg.setInfoType(item.getInfoType());
                List<DeleteFeatureTag> listDel = new ArrayList<>();
                listDel.add(new DeleteFeatureTag(tag.name, tag.tag, tag.tagType));
                arg.setDeleteFeatureTags(listDel);
            }
            return arg;
        }
        /**
         * Same as the BaseFlowItem overload, but reads the infoCode and infoType fields directly
         * and also copies market and securityCode from the tag.
         */
        public static DeleteFeatureArg make(String uid, HomeRecommendItem item, DeleteFeatureTag tag) {
            DeleteFeatureArg arg = new DeleteFeatureArg();
            arg.deviceId = getDeviceId();
            arg.setUid(uid);
            if (item != null) {
                arg.setInfoCode(item.infoCode);
                arg.setInfoType(item.infoType);
                List<DeleteFeatureTag> listDel = new ArrayList<>();
                listDel.add(new DeleteFeatureTag(tag.name, tag.tag, tag.tagType, tag.market, tag.securityCode));
                arg.setDeleteFeatureTags(listDel);
            }
            return arg;
        }
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setArgs(@Nullable Object args) {
        this.args = args;
    }

    public void setRandomCode(@Nullable String randomCode) {
        this.randomCode = randomCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setClientVersion(@Nullable String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    /**
     * The client type comes from AppUtil2.getAppType() and is read once per body, in the
     * constructor.
     */
    @NonNull
    private String getClientByPackage() {
        return AppUtil2.getAppType();
    }
}
