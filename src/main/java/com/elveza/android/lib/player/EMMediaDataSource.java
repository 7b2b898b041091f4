package com.elveza.android.lib.player;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 播放的数据源: 地址, 媒体类型和附加信息
 */
public class EMMediaDataSource implements Parcelable {

    /** 直播: RTMP */
    public static final int TYPE_LIVE_RTMP = 0;
    /** 直播: FLV */
    public static final int TYPE_LIVE_FLV = 1;
    /** 直播: HLS */
    public static final int TYPE_LIVE_HLS = 2;
    /** 点播: FLV */
    public static final int TYPE_VOD_FLV = 3;
    /** 点播: HLS */
    public static final int TYPE_VOD_HLS = 4;
    /** 点播: MP4 */
    public static final int TYPE_VOD_MP4 = 5;
    /** 本地文件 */
    public static final int TYPE_LOCAL = 6;

    private static final String[] TYPE_NAMES = {"rtmp", "flv", "hls", "vod_flv", "vod_hls", "mp4", "file"};
    /** the names the callers pass (NewsTopicLiveActivity) */
    private static final String[] CALLER_NAMES = {"rtmp", "liveFlv", "liveHls", "vodFlv", "vodHls", "vodMp4", "file"};

    public final String uri;

    public final int mediaType;

    public final Bundle extras;

    public EMMediaDataSource(String uri, int mediaType) {
        this(uri, mediaType, new Bundle());
    }

    private EMMediaDataSource(String uri, int mediaType, Bundle extras) {
        this.uri = uri;
        this.mediaType = mediaType;
        this.extras = extras;
    }

    /**
     * 按名称(rtmp, flv, hls, vod_flv, vod_hls, mp4, file 或 liveFlv, liveHls, vodFlv, vodHls, vodMp4)或数字解析媒体类型, 无法识别返回-1
     */
    public static int parseMediaType(String type) {
        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            if (TYPE_NAMES[i].equalsIgnoreCase(type.trim()) || CALLER_NAMES[i].equalsIgnoreCase(type.trim())) {
                return i;
            }
        }
        try {
            int value = Integer.parseInt(type.trim());
            return value >= 0 && value < TYPE_NAMES.length ? value : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(uri) && mediaType >= 0 && mediaType < TYPE_NAMES.length;
    }

    public boolean isLiveStream() {
        return mediaType == TYPE_LIVE_RTMP || mediaType == TYPE_LIVE_FLV || mediaType == TYPE_LIVE_HLS;
    }

    @Override
    public String toString() {
        return "EMMediaDataSource{" + uri + ", type=" + mediaType + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeInt(mediaType);
        dest.writeBundle(extras);
    }

    public static final Creator<EMMediaDataSource> CREATOR = new Creator<EMMediaDataSource>() {
        @Override
        public EMMediaDataSource createFromParcel(Parcel source) {
            String uri = source.readString();
            int mediaType = source.readInt();
            Bundle extras = source.readBundle(EMMediaDataSource.class.getClassLoader());
            return new EMMediaDataSource(uri, mediaType, extras != null ? extras : new Bundle());
        }

        @Override
        public EMMediaDataSource[] newArray(int size) {
            return new EMMediaDataSource[size];
        }
    };
}
