/*
 * Gson-mapped model of a recorded channel that adds playback segment lists, top users, a list of
 * other RecordEntity videos and typed video variants to Channel. Playback files and their
 * durations come from record_hls when it lists any files, and otherwise from the plain
 * record_file_set and record_file_duration lists. Both getters use the same test, so index i in
 * one matches index i in the other. The by-index helpers rebuild those lists on every call, and a
 * few fields carry client-side state such as playing, last area and publish state.
 */
package com.elveza.emlive.sdk.channel.model;

import android.text.TextUtils;

import com.elveza.emlive.sdk.CryptoConstants;
import com.google.gson.annotations.SerializedName;
import com.elribex.android.util.haitunutil.CipherUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 录播vod
 */
public class RecordEntity extends Channel implements Serializable {

    /** The publish state of a record the user posted: the server took it. */
    public static final int PUBLISH_SUCC = 1;

    /**
     * 录播分片文件集合
     */
    @SerializedName("record_file_set")
    private List<String> recordFileSet;

    /**
     * 录播分片文件的时长（与record_file_set一一对应)
     */
    @SerializedName("record_file_duration")
    private List<Integer> recordFileDuration;

    @SerializedName("top_users")
    private List<VodTopUser> topUsers;

    /**
     * 录播HLS信息
     */
    @SerializedName("record_hls")
    private RecordHlsEntity recordHls;

    @SerializedName("comm_videos")
    private List<RecordEntity> videoInfos;

    @SerializedName("otype_video")
    private List<VideoType> videoTypes;

    /** The viewer's diamonds after paying for the record (in the charge answers). */
    private int myCoin;

    public int getMyCoin() {
        return myCoin;
    }

    public List<String> getRecordFileSet() {
        return recordFileSet;
    }

    public void setRecordFileSet(List<String> recordFileSet) {
        this.recordFileSet = recordFileSet;
    }

    public List<Integer> getRecordFileDuration() {
        return recordFileDuration;
    }

    public void setRecordFileDuration(List<Integer> recordFileDuration) {
        this.recordFileDuration = recordFileDuration;
    }

    public List<VodTopUser> getTopUsers() {
        return topUsers;
    }

    public void setTopUsers(List<VodTopUser> topUsers) {
        this.topUsers = topUsers;
    }

    public RecordHlsEntity getRecordHls() {
        return recordHls;
    }

    public void setRecordHls(RecordHlsEntity recordHls) {
        this.recordHls = recordHls;
    }

    public List<RecordEntity> getVideoInfos() {
        return videoInfos;
    }

    public void setVideoInfos(List<RecordEntity> videoInfos) {
        this.videoInfos = videoInfos;
    }

    /**
     * HLS files win whenever record_hls has any, otherwise record_file_set is used. HLS URLs for
     * view type 1 or charged records are encrypted and decrypted here with CryptoConstants.KEY. A
     * file that fails to decrypt is kept as an empty string, so both lists stay the same length.
     */
    public List<String> getVideoRecordFiles() {
        List<String> result;
        if (recordHls != null && recordHls.getVideoFiles() != null
                && recordHls.getVideoFiles().size() != 0) {
            result = new ArrayList<>();
            for (VideoFile videoFile : recordHls.getVideoFiles()) {
                // getViewType and isCharge come from Channel. Only a record that is neither view
                // type 1 nor charged has its URLs used as sent.
                if (getViewType() != 1 && !isCharge()) {
                    result.add(videoFile.getVideoUrl());
                } else {
                    // 加密地址需先解密
                    String netSrc = "";
                    try {
                        netSrc = CipherUtil.decrypt(videoFile.getVideoUrl(), CryptoConstants.KEY);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    }
                    result.add(netSrc);
                }
            }
        } else {
            if (recordFileSet != null && recordFileSet.size() != 0) {
                // The field's own list is returned, not a copy, so a caller that edits it changes
                // this entity.
                result = recordFileSet;
            } else {
                // Returning a fresh empty list here means this method never returns null.
                result = new ArrayList<>();
            }
        }
        return result;
    }

    /**
     * Mirrors getVideoRecordFiles: with three HLS files it returns their three durations in the
     * same order and ignores record_file_duration entirely. Otherwise it returns the
     * record_file_duration list itself, or a new empty list.
     */
    public List<Integer> getVideoRecordFileDuration() {
        List<Integer> result;
        if (recordHls != null && recordHls.getVideoFiles() != null &&
                recordHls.getVideoFiles().size() != 0) {
            result = new ArrayList<>();
            for (VideoFile videoFile : recordHls.getVideoFiles()) {
                result.add(videoFile.getVideoDuration());
            }
        } else {
            if (recordFileDuration != null && recordFileDuration.size() != 0) {
                result = recordFileDuration;
            } else {
                result = new ArrayList<>();
            }
        }
        return result;
    }

    /**
     * Rebuilds the whole file list on each call, decrypting every HLS entry again whenever
     * decryption applies. An empty list yields "", but on a non-empty list an index outside
     * 0..size-1 throws IndexOutOfBoundsException, for example i = 2 with two files.
     */
    public String getVideoRecordFilesByIndex(int i) {
        String fileUrl = "";
        List<String> result = getVideoRecordFiles();
        if (result != null && result.size() != 0) {
            fileUrl = result.get(i);
        }
        return fileUrl;
    }

    /**
     * Follows the same pattern for durations: it returns 0 when there are none, and an
     * out-of-range index on a non-empty list throws.
     */
    public int getVideoRecordFileDurationByIndex(int i) {
        int duration = 0;
        List<Integer> result = getVideoRecordFileDuration();
        if (result != null && result.size() != 0) {
            duration = result.get(i);
        }
        return duration;
    }

    /**
     * 是否是hls格式录播
     */
    public boolean isRecordFileHLS() {
        // Uses the same test as the two list getters, so true means both files and durations come
        // from record_hls.
        return recordHls != null && recordHls.getVideoFiles() != null &&
                recordHls.getVideoFiles().size() != 0;
    }


    /**
     * Walks videoTypes in order and returns the first non-empty MP4 URL. It returns null when the
     * list is null or empty, or when every entry's URL is null or empty.
     */
    public String getMp4Url() {
        String url;
        if (videoTypes == null || videoTypes.size() == 0) {
            return null;
        }
        Iterator<VideoType> iterator = videoTypes.iterator();
        while (iterator.hasNext()) {
            VideoType videoType = iterator.next();
            url = videoType.getMP4Url();
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return null;
    }

    private boolean isPlaying; //是否正在播放

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    private int mLastArea = 4;

    public int getLastArea() {
        return mLastArea;
    }

    public void setLastArea(int lastArea) {
        this.mLastArea = lastArea;
    }

    /** Set on this device while a posted record is uploaded (PUBLISH_SUCC once the server took it). */
    private transient int publishState;

    /**
     * Because it is transient, publishState is skipped by Java serialization and reads 0 after
     * deserialization, which is not PUBLISH_SUCC. Gson's default settings skip transient fields as
     * well.
     */
    public int getPublishState() {
        return publishState;
    }

    public void setPublishState(int publishState) {
        this.publishState = publishState;
    }
}
