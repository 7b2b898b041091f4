/*
 * Builds one upload batch of tracking data. The no-argument constructor copies device and app
 * fields from the shared UploadService.basicInfo, stamps a fresh random logId and starts four
 * empty lists for events, pages, sessions and child pages. Callers then add Event objects to those
 * lists. getEventsSize and isEventsNull report how much the batch holds. Event is a Parcelable
 * record whose fields are written to and read back from an Android Parcel in one fixed order.
 */
package com.elveza.android.lib.tracking.upload.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.elveza.android.lib.tracking.core.data.BaseEntity;
import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.upload.UploadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class AppTrackEventEntity extends BaseEntity {
    /**
     * keyChainId and gToken are not set by the constructor and stay null until a caller assigns
     * them.
     */
    public String keyChainId;
    public String gToken;
    public String logId;//日志id(UUID生成)
    public String deviceId;
    public String androidId;
    public String euid;
    public String oaid;
    public String emInstanceId;
    public String deviceType;
    public String deviceName;
    public String deviceModel;
    public String osVersion;
    public String imei;
    public String imei2;
    public String mac;
    public String resolution;
    public String serialNo;
    public String deviceScreen;
    public String deviceBrand;
    public String language;
    public String xPosed;
    public String appVersion;
    public String sdkVersion;
    public String channel;
    public String productId;
    //分析信息
    public List<Event> events;//事件埋点
    public List<Event> pages;//页面（视图）埋点
    public List<Event> sessions;//会话埋点
    public List<Event> childPages;//子页面埋点

    /**
     * Returns true only when all four lists are null. A single list, even an empty one, makes it
     * false, so right after construction it is false until every list field has been set to null.
     */
    public boolean isEventsNull() {
        return events == null && pages == null && sessions == null && childPages == null;
    }

    /**
     * 初始化各事件集合
     */
    public void initEvents(){
        // Replaces any existing lists with new empty ones, so calling it again discards every
        // event already collected in this entity.
        events = new ArrayList<>();
        pages = new ArrayList<>();
        sessions = new ArrayList<>();
        childPages = new ArrayList<>();
    }

    /**
     * 获取所有事件集合的总数
     * @return 所有事件集合的总个数
     */
    public int getEventsSize(){
        // Null lists count as zero, e.g. 3 events, 2 pages, null sessions and 1 child page give 6.
        int size = 0;
        size += events==null ? 0 : events.size();
        size += pages==null ? 0 : pages.size();
        size += sessions==null ? 0 : sessions.size();
        size += childPages==null ? 0 : childPages.size();
        return size;
    }


    /**
     * 构造函数
     */
    public AppTrackEventEntity() {
        // UploadService.basicInfo must be set before any entity is built, because the first getter
        // call on a null reference throws NullPointerException. Values are read once here, so an
        // entity keeps the device data that was current when it was constructed.
        BasicInfoEntity basicInfoEntity = UploadService.basicInfo;
        this.deviceId = basicInfoEntity.getDeviceId();
        this.androidId = basicInfoEntity.getAndroidId();
        this.euid = basicInfoEntity.getEuid();
        this.oaid = basicInfoEntity.getOAID();
        this.emInstanceId = basicInfoEntity.getInstanceID();
        // The platform tag is a fixed literal rather than a value read from basicInfo.
        this.deviceType = "ANDROID";
        this.deviceName = basicInfoEntity.getDeviceName();
        this.deviceModel = basicInfoEntity.getDeviceModel();
        this.osVersion = basicInfoEntity.getOsVersion();
        this.imei = basicInfoEntity.getImei();
        this.imei2 = basicInfoEntity.getImei2();
        this.mac = basicInfoEntity.getMac();
        this.resolution = basicInfoEntity.getResolution();
        this.serialNo = basicInfoEntity.getSerialNo();
        this.deviceScreen = basicInfoEntity.getDeviceScreen();
        this.deviceBrand = basicInfoEntity.getDeviceBrand();
        this.language = basicInfoEntity.getLanguage();
        this.xPosed = basicInfoEntity.xPosed();
        this.appVersion = basicInfoEntity.getAppVersion();
        this.sdkVersion = basicInfoEntity.getSdkVersion();
        this.channel = basicInfoEntity.getChannel();
        this.productId = basicInfoEntity.getProductId();
        // Each instance gets its own random UUID, which identifies this batch separately from the
        // per-event logId fields.
        this.logId = UUID.randomUUID().toString();

        // The lists start empty, not null, so callers can add events to them directly and
        // isEventsNull returns false.
        initEvents();
    }

    /**
     * Event内部类
     */
    public static class Event implements Parcelable {
        /**
         * Reads fields in exactly the order writeToParcel writes them. Any field added, removed or
         * reordered must change both methods together, or every later value shifts into the wrong
         * field.
         */
        protected Event(Parcel in) {
            trackType = in.readString();
            logId = in.readString();
            eventTrackingType = in.readString();
            eventPage = in.readString();
            eventType = in.readString();
            eventModule = in.readString();
            eventPosition = in.readString();
            eventName = in.readString();
            eventTime = in.readString();
            preEventName = in.readString();
            eventOrder = in.readString();
            preEventInfoId = in.readString();
            sessionId = in.readString();
            sessionLogTime = in.readString();
            sessionDuration = in.readString();
            timezone = in.readString();
            currentPage = in.readString();
            referPage = in.readString();
            referEventInfoId = in.readString();
            pageTime = in.readString();
            referDuration = in.readString();
            pageStayTime = in.readString();
            pageOrder = in.readString();
            isLandPage = in.readString();
            pageType = in.readString();
            childPageDuration = in.readString();
            childPageName = in.readString();
            mainPage = in.readString();
            childPageTime = in.readString();
            carrier = in.readString();
            network = in.readString();
            userId = in.readString();
            tradeType = in.readString();
            tradeId = in.readString();
            loginType = in.readString();
            // The five maps are read last, matching the writeMap calls, with HashMap's class
            // loader used to resolve their values.
            eventParameter = in.readHashMap(HashMap.class.getClassLoader());
            appSetInfo = in.readHashMap(HashMap.class.getClassLoader());
            userParameter = in.readHashMap(HashMap.class.getClassLoader());
            pageParameter = in.readHashMap(HashMap.class.getClassLoader());
            childParameter = in.readHashMap(HashMap.class.getClassLoader());
        }

        /**
         * Parcelable requires this static CREATOR. createFromParcel delegates to the Parcel
         * constructor, and newArray allocates an empty array of the requested length.
         */
        public static final Creator<Event> CREATOR = new Creator<Event>() {
            @Override
            public Event createFromParcel(Parcel in) {
                return new Event(in);
            }

            @Override
            public Event[] newArray(int size) {
                return new Event[size];
            }
        };

        /**
         * Leaves every field null for the caller to fill before the event is added to one of the
         * batch lists.
         */
        public Event(){

        }

        public String trackType;//日志类型
        public String logId;//日志id
        public String eventTrackingType;//埋点事件类型
        public String eventPage;//事件所在页面
        public String eventType;//事件类型
        public String eventModule;//事件所在模块
        public String eventPosition;//事件所在位置
        public String eventName;//事件名称
        public String eventTime;//事件时间
        public String preEventName;//上一事件名称
        public String eventOrder;//事件顺序
        public String preEventInfoId;
        public String sessionId;//会话ID
        public String sessionLogTime;//会话开始时间
        public String sessionDuration;//会话时长
        public String timezone;//时区
        public String currentPage;//当前页面
        public String referPage;//前页面
        public String referEventInfoId;
        public String pageTime;//页面时间
        public String referDuration;//前页面停留时长
        public String pageStayTime;//页面停留时长
        public String pageOrder;//页面顺序
        public String isLandPage;//是否落地页
        public String pageType;//页面类型
        public String childPageDuration;//子页面时长
        public String childPageName;//子页面名称
        public String mainPage;//子页面所在页面
        public String childPageTime;//子页面时间
        public String carrier;//运营商
        public String network;//网络
        public String userId;//用户id
        public String tradeType;//交易类型
        public String tradeId;//交易ID
        public String loginType;//登录类型
        public HashMap<String,Object> eventParameter;//事件自定义参数集合
        public HashMap<String,Object> appSetInfo;//应用设置信息集合
        public HashMap<String,Object> userParameter;//用户自定义属性集合
        public HashMap<String,Object> pageParameter;//页面携带自定义参数集合
        public HashMap<String,Object> childParameter;//子页面携带自定义参数集合

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Strings go first in declaration order and the maps last. Keep this sequence in step
            // with the Parcel constructor.
            dest.writeString(trackType);
            dest.writeString(logId);
            dest.writeString(eventTrackingType);
            dest.writeString(eventPage);
            dest.writeString(eventType);
            dest.writeString(eventModule);
            dest.writeString(eventPosition);
            dest.writeString(eventName);
            dest.writeString(eventTime);
            dest.writeString(preEventName);
            dest.writeString(eventOrder);
            dest.writeString(preEventInfoId);
            dest.writeString(sessionId);
            dest.writeString(sessionLogTime);
            dest.writeString(sessionDuration);
            dest.writeString(timezone);
            dest.writeString(currentPage);
            dest.writeString(referPage);
            dest.writeString(referEventInfoId);
            dest.writeString(pageTime);
            dest.writeString(referDuration);
            dest.writeString(pageStayTime);
            dest.writeString(pageOrder);
            dest.writeString(isLandPage);
            dest.writeString(pageType);
            dest.writeString(childPageDuration);
            dest.writeString(childPageName);
            dest.writeString(mainPage);
            dest.writeString(childPageTime);
            dest.writeString(carrier);
            dest.writeString(network);
            dest.writeString(userId);
            dest.writeString(tradeType);
            dest.writeString(tradeId);
            dest.writeString(loginType);
            // Each map value must be a type Parcel can write; any other type makes the write fail
            // at run time.
            dest.writeMap(eventParameter);
            dest.writeMap(appSetInfo);
            dest.writeMap(userParameter);
            dest.writeMap(pageParameter);
            dest.writeMap(childParameter);
        }
    }
}
