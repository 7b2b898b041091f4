/*
 * Defines only static constants and nested enums: string keys, status and error message strings,
 * numeric codes, size limits, preview dimensions and one file path, with no methods and no state
 * that changes after loading. Each String and int here is set by a constant expression, so javac
 * copies its value into any class that uses it, except the photo path, which is computed at run
 * time.
 */
package com.elveza.linkface.util;

import android.os.Environment;

import java.io.File;

/**
 * Because the values are inlined at compile time, changing any String or int below takes effect in
 * other classes only after those classes are recompiled too.
 */
public class LFConstants {

    /**
     * Evaluated once, when the class is first loaded, by joining the external storage root, the
     * platform separator and the file name, so later changes to the storage location do not alter
     * this value.
     */
    public static final String livenessEncryPhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"livenessEncryPhoto.JPG";

    public static final String liveFaceTypeKey = "livefaceType";
    public static final String liveVoiceTypeKey = "livevoiceType";
    public static final String actionOrderKey = "actionOrder";
    public static final String uploadUrlKey = "uploadURL";
    public static final String idCardNumKey = "idcardNum";
    /**
     * These three keys are text written in scientific notation, not numbers, so they match only by
     * exact string equality, and "1e-5" differs from "1E-5".
     */
    public static final String thresholdLevel1e5Key = "1e-5";
    public static final String thresholdLevel1e4Key = "1e-4";
    public static final String thresholdLevel1e3Key = "1e-3";
    /**
     * 512*1024 is 524288 and the next line's 1024*1024 is 1048576, both well within int range.
     */
    public static final int fileSizeLimit512k = 512*1024;
    public static final int fileSizeLimit1m = 1024*1024;
    public static final String productChannelKey = "PRODUCT_CHANNEL";
    public static final String orderIdKey = "ORDER_ID";
    public static final String actionKey = "action";
    public static final String liveStatusKey = "livestatus";
    public static final String controlSequenceKey = "controlsequence";
    public static final String controlSequenceJsonFileName = "ControlSequence.json";
    public static final String pointsKey = "points";
    public static final String openCameraErrorMessage = "OpenCameraError";
    public static final String getCameraInfoErrorMessage = "GetCameraInfoError";
    public static final String mediaMuxerCreationFailedMessage = "MediaMuxerCreationFailed";
    public static final String encoderOutputBufferNullMessage = "EncoderOutputBufferWasNull";
    public static final String fileCreateErrorMessage = "FileCreateError";
    public static final String timeOutErrorMessage = "TimeOutError";
    public static final String faceChangeErrorMessage = "FaceChangeError";
    public static final String sequenceActionKey = "sequence_action";
    public static final String sequenceJsonKey = "sequence_json";
    /**
     * The pair gives 640 by 480, a 4:3 aspect ratio.
     */
    public static final int previewWidth = 640;
    public static final int previewHeight = 480;
    /**
     * Holds the same value, 1, as successCode below, so an int comparison alone cannot tell the
     * two apart.
     */
    public static final int flagOne = 1;
    public static final String resultFaceIdKey = "result_faceid";
    public static final String confidenceKey = "confidence";
    public static final String thresholdsKey = "thresholds";
    public static final String resultKey = "result";
    public static final String internalErrorCode = "INTERNALERROR";
    public static final String okCode = "OK";
    public static final String cancelByUserCode = "CANCEL_BY_USER";
    public static final String sdkVersionSnakeKey = "sdk_version";
    public static final String sysVersionSnakeKey = "sys_version";
    public static final String usedKey = "used";
    public static final String timestampKey = "timestamp";
    public static final String scoreKey = "score";
    public static final String stateKey = "state";
    public static final String pointKey = "point";
    /**
     * successCode, failureCode and unknownCode are 1, 2 and -1, so all three are distinct from
     * noneCode, which is 0.
     */
    public static final int successCode = 1;
    public static final int failureCode = 2;
    public static final int unknownCode = -1;
    public static final String thresholdKey = "threshold";
    public static final String lostKey = "lost";
    public static final String singleImageKey = "singleImg";
    public static final String multiImageKey = "multiImg";
    public static final String videoKey = "video";
    public static final String fullVideoKey = "fullVideo";
    /**
     * The three error codes are consecutive negative ints, each one greater than the one before.
     */
    public static final int errorCode1 = -2044447951;
    public static final int errorCode2 = -2044447950;
    public static final int errorCode3 = -2044447949;
    public static final int noneCode = 0;
    public static final int nineCode = 9;
    public static final String resultLogJsonExceptionKey = "RESULT_LOG_RESULT_JSON_EXCEPTION";
    public static final String osKey = "os";
    public static final String sysVersionKey = "sysversion";
    public static final String deviceKey = "device";
    public static final String uuidKey = "uuid";
    public static final String timeKey = "time";
    public static final String authKey = "auth";
    public static final String rectKey = "rect";
    public static final String logKey = "log";
    public static final String dataKey = "data";
    public static final String userIdKey = "userid";
    public static final String planKey = "plan";
    public static final String sequenceKey = "sequence";

    public static final String numKey = "num";
    public static final String outTypeKey = "outType";
    /**
     * The action names are upper case, and String.equals is case sensitive, so "blink" would not
     * match blinkAction.
     */
    public static final String blinkAction = "BLINK";
    public static final String nodAction = "NOD";
    public static final String mouthAction = "MOUTH";
    public static final String yawAction = "YAW";

    /**
     * Java assigns enum ordinals in declaration order, so reordering these constants changes
     * ordinal() and compareTo results for any code that relies on them.
     */
    public enum RECOG_RESULTCODE {
        RECOG_SCAN_RESULT_OK,
        RECOG_SCAN_RESULT_FAIL;
    }

    /**
     * BOTH is a separate value rather than a combination of FRONT and REAR, so code must test for
     * it on its own.
     */
    public enum RECOG_MODE {
        FRONT,
        REAR,
        BOTH;
    }

    public enum RECOG_TYPE {
        BC_SCAN,
        ID_SCAN;
    }

    public enum RECOG_CHANNEL {

        SCAN_CHANNEL,
        CAMERA_CHANNEL,
        GALLERY_CHANNEL;
    }

    /**
     * 识别过程中的错误信息
     */
    public static final String errorKey = "error";
    public static final String requestIdKey = "request_id";
    public static final String timeUsedKey = "time_used";

    /**
     * 活体检测结果
     */
    public static final String aliveKey = "alive";

    /**
     * 0x1388 is 5000 and 0x1389 is 5001, so the two request codes are distinct and adjacent.
     */
    public static final int requestCodeFirst = 0x1388;
    public static final int requestCodeSecond = 0x1389;

    public static final String scanModeBundleKey = "bundle_key_scan_mode";
    public static final String livenessFileKey = "LivenessFile";

    public static final String idCardImageUrlKey = "bound_key_id_card_image_url";
    public static final String livenessFilePathKey = "bound_key_liveness_file_path";
    public static final String livenessVideoKey = "bound_key_liveness_video";
    public static final String livenessImageKey = "bound_key_liveness_image";
    public static final String customerNameKey = "bound_key_liveness_customer_name";
    public static final String titleTextKey = "bound_key_liveness_title_text";
    public static final String scanChannelFrontKey = "bound_key_scan_channel_front";
    public static final String scanChannelBackKey = "bound_key_scan_channel_back";
    public static final String typeKey = "type";
    public static final String logFileKey = "logfile";
    public static final String imagesKey = "images";
    public static final String videosKey = "videos";
    public static final String fileNameKey = "filename";
    public static final String framesKey = "frames";
    public static final String versionKey = "version";
    public static final String payloadKey = "payload";
    public static final String idCardKey = "idcard";
    public static final String nameKey = "name";
    public static final String tarballKey = "tarball";
    public static final String liveTypeKey = "liveType";
    public static final String liveFaceKey = "liveface";
    public static final String liveVoiceKey = "livevoice";
}
