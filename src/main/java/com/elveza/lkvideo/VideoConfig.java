/*
 * Holds the settings for face-checked video recording: tip texts and resource ids, face size and
 * position limits, light and blur thresholds, a detection timeout and playback options. Detectors
 * read it through getInstance each time they evaluate a reading, so a setter call on that shared
 * instance affects the next frame or sensor event. Some getters and setters with different names
 * read or write the same field, so setting one changes what the others return.
 */
package com.elveza.lkvideo;

import android.support.annotation.DrawableRes;
import android.support.annotation.RawRes;
import android.support.annotation.StringRes;

public class VideoConfig {
    //提示
    private String title;
    private String subtitle;
    private String hint;

    //脸部抠图资源
    private int maskResId;

    //人脸识别检测延迟时间
    private int detectDelay;
    //人脸识别稳定时间
    private int stableFrames;
    //控制是否自动拍摄
    private boolean autoStart;
    //控制人脸识别是否开启
    private boolean enabled;
    //检查时长间隔
    private long intervalMs;
    // 语音文件
    private int tipsRawResId;
    //语音提示
    private int tipsStringResId;
    // 拍摄图片缓存路径
    private String cachePath;
    //拍摄模式
    private int mode;
    //人脸检测重拍次
    private int retryCount;
    //人脸检测超时时间
    private int detectTimeout;
    //拍照频率
    private int frameInterval;
    //至少检测到的人脸数
    private int minFaces;
    //人脸最小范围
    private float faceMinRatio;
    //人脸最大范围
    private float faceMaxRatio;
    //图片模糊阈值
    private float blurThreshold;

    //人脸过小
    private float smallFaceRatio;
    //人脸过大
    private float largeFaceRatio;

    //人脸右边距
    private float faceRightBound;
    //人脸下边距
    private float faceBottomBound;
    //人脸左边距
    private float faceLeftBound;
    //人脸上边距
    private float faceTopBound;

    private float lightThreshold;

    private float blurScoreThreshold;

    //录像开始前倒数秒数
    private int countdownSeconds = 3;
    //回放是否硬解
    private boolean hardwareDecode = false;

    //默认拍摄比例
    private static float defaultFaceMinRatio = 0.6f;
    private static float defaultFaceMaxRatio = 0.5f;

    /**
     * Only the three resource ids are chosen by the caller; every other setting starts from the
     * defaults below, and countdownSeconds and hardwareDecode keep their field initializers.
     */
    public VideoConfig(@DrawableRes int maskResId, @RawRes int tipsRawResId, @StringRes int tipsStringResId) {
        this.maskResId = maskResId;
        this.tipsRawResId = tipsRawResId;
        this.tipsStringResId = tipsStringResId;

        this.title = "";
        this.subtitle = "";
        this.hint = "";
        this.frameInterval = 35;
        this.stableFrames = 15;
        this.detectDelay = 300;
        this.retryCount = 0;
        this.enabled = true;
        //至少检测到的人脸数
        this.minFaces = 3;
        // Copied from the static defaults when each instance is built, so changing the statics
        // later does not affect an existing config.
        this.faceMinRatio = defaultFaceMinRatio;
        this.faceMaxRatio = defaultFaceMaxRatio;
        this.blurThreshold = 0.3f;
        this.autoStart = true;
        this.intervalMs = 200L;

        // FaceDetectorController measures face size as rect height over 2000, a fraction of the
        // frame height; with these defaults a face between 0.4 and 0.9 of the height passes.
        this.largeFaceRatio = 0.9f;
        this.smallFaceRatio = 0.4f;

        // Position bounds apply to the face centre on a -1 to 1 scale with 0 at the frame centre;
        // the defaults accept x from -0.4 to 0.3 and y from -0.3 to 0.4, so a centre x of 0.35
        // fails the horizontal check.
        this.faceBottomBound = 0.4f;
        this.faceRightBound = 0.3f;
        this.faceTopBound = -0.3f;
        this.faceLeftBound = -0.4f;

        //暗光闭值, 小于这个值时认为光线不足
        this.lightThreshold = 10.0f;
        //模糊度闭值, 大于这个值时认为不模糊
        this.blurScoreThreshold = 5.0f;
        //人脸检测超时时间2秒（2000毫秒）
        this.detectTimeout = 2000;
    }

    /**
     * Returns one shared instance, which the JVM creates when InstanceHolder is first loaded, that
     * is, on the first call.
     */
    public static VideoConfig getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        /**
         * Built from the constructor's three resource ids; every caller of getInstance gets this
         * same mutable object.
         */
        private static VideoConfig instance
                = new VideoConfig(R.drawable.mask, R.raw.tips, R.string.kaihu_record_tip);
    }

    /**
     * A value of 0 turns off FaceDetectorController's no-face timeout; any other value is the
     * delay in milliseconds before it reports no face.
     */
    public int getDetectTimeout() {
        return detectTimeout;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * hint is only set to "" in the constructor and has no setter, so this returns "".
     */
    public String getHint() {
        return hint;
    }

    public int getMaskResId() {
        return maskResId;
    }

    public int getTipsRawResId() {
        return tipsRawResId;
    }

    public int getTipsStringResId() {
        return tipsStringResId;
    }

    public int getFrameInterval() {
        return frameInterval;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 人脸识别延迟时间
     */
    public int getDetectDelay() {
        return detectDelay;
    }

    /**
     * 人脸识别稳定时间
     */
    public int getStableFrames() {
        return stableFrames;
    }

    /**
     * 人脸识别重试次数
     */
    public int getRetryCount() {
        return retryCount;
    }

    public int getMinFaces() {
        return minFaces;
    }

    public float getFaceMinRatio() {
        return faceMinRatio;
    }

    public void setFaceMinRatio(float faceMinRatio) {
        this.faceMinRatio = faceMinRatio;
    }

    public float getFaceMaxRatio() {
        return faceMaxRatio;
    }

    public void setFaceMaxRatio(float faceMaxRatio) {
        this.faceMaxRatio = faceMaxRatio;
    }

    public float getBlurThreshold() {
        return blurThreshold;
    }

    public void setBlurThreshold(float blurThreshold) {
        this.blurThreshold = blurThreshold;
    }

    /**
     * 录像启动时是否进行人脸识别检测
     */
    public boolean isAutoStart() {
        return autoStart;
    }

    public long getIntervalMs() {
        return intervalMs;
    }

    /**
     * 小人脸闭值
     */
    public float getSmallFaceRatio() {
        return smallFaceRatio;
    }

    /**
     * Clamped at 0: passing -0.2 stores 0, and since the measured ratio is never negative, no face
     * is then reported as too small.
     */
    public void setSmallFaceRatio(float smallFaceRatio) {
        this.smallFaceRatio = Math.max(smallFaceRatio, 0.0f);
    }

    /**
     * 大人脸闭值
     */
    public float getLargeFaceRatio() {
        return largeFaceRatio;
    }

    /**
     * Clamped at 1: passing 1.5 stores 1.0, and since a camera face rect is at most 2000 high, the
     * ratio never exceeds 1, so no face is then reported as too large.
     */
    public void setLargeFaceRatio(float largeFaceRatio) {
        this.largeFaceRatio = Math.min(largeFaceRatio, 1.0f);
    }

    /**
     * 人脸向右偏移闭值
     */
    public float getFaceRightBound() {
        return faceRightBound;
    }

    /**
     * 人脸向下偏移闭值
     */
    public float getFaceBottomBound() {
        return faceBottomBound;
    }

    /**
     * 人脸向左偏移闭值
     */
    public float getFaceLeftBound() {
        return faceLeftBound;
    }

    /**
     * 人脸向上偏移闭值
     */
    public float getFaceTopBound() {
        return faceTopBound;
    }

    /**
     * 暗光闭值, 小于这个值时认为光线不足
     */
    public float getLightThreshold() {
        return lightThreshold;
    }

    /**
     * SensorDetector compares this with the raw lux reading, and a reading equal to it also counts
     * as dark: with 10, a reading of 10 is dark.
     */
    public void setLightThreshold(float lightThreshold) {
        this.lightThreshold = lightThreshold;
    }

    /**
     * 模糊度闭值, 大于这个值时认为不模糊
     */
    public float getBlurScoreThreshold() {
        return blurScoreThreshold;
    }

    /**
     * BlurDetector posts a blur message only when the score is strictly below this value, so
     * raising it flags more photos.
     */
    public void setBlurScoreThreshold(float blurScoreThreshold) {
        this.blurScoreThreshold = blurScoreThreshold;
    }

    /**
     * 客户需朗读的文字
     */
    public void setReadText(String readText) {
        // Writes the same field as setSubtitle, so getSubtitle, getHighlightKeywords and
        // getPlayCheckMessage all return whichever of the two was set last.
        this.subtitle = readText;
    }

    /**
     * The words highlighted in the tip: the text the customer reads.
     */
    public String getHighlightKeywords() {
        return subtitle;
    }

    /**
     * What to check while the recording plays back: the text the customer was to read.
     */
    public String getPlayCheckMessage() {
        return subtitle;
    }

    public void setTipText(String tipText) {
        // Shares title with setTitle; getTitle and getDefaultTipMessage return the last value
        // written by either.
        this.title = tipText;
    }

    /**
     * The tip shown while recording when the layout gives none.
     */
    public String getDefaultTipMessage() {
        return title;
    }

    /**
     * Neither field has a setter, so this returns 3 and isHardwareDecodeEnabled returns false.
     */
    public int getCountdownSeconds() {
        return countdownSeconds;
    }

    public boolean isHardwareDecodeEnabled() {
        return hardwareDecode;
    }

    public void setProxyIp(String proxyHost) {
        this.cachePath = proxyHost;
    }

    public String getProxyHost() {
        return cachePath;
    }

    public void setProxyPort(int proxyPort) {
        this.mode = proxyPort;
    }

    public int getProxyPort() {
        return mode;
    }
}
