/*
 * Registers the roadshow message family with the IM layer through ExtensionProvider, as a table
 * from integer content types to the model classes their payloads are read into. Only one instance
 * exists. getContentMapping builds the table through createContentMapping on its first call and
 * hands back the same SparseArray on later calls. Many codes share one class, so a caller needs
 * the content type as well as the parsed object to tell events apart, such as a live start from a
 * live stop. The model classes are plain field holders whose JSON keys come from their
 * SerializedName annotations.
 */
package com.elveza.android.lib.im.extension.roadshow;

import android.util.SparseArray;

import com.elveza.android.lib.im.ExtensionProvider;
import com.elveza.android.lib.im.extension.roadshow.model.RSIMChannelChangeNameMessage;
import com.elveza.android.lib.im.extension.roadshow.model.RSIMChannelDocumentMessage;
import com.elveza.android.lib.im.extension.roadshow.model.RSIMChannelEnterRoomMessage;
import com.elveza.android.lib.im.extension.roadshow.model.RSIMChannelExitRoomMessage;
import com.elveza.android.lib.im.extension.roadshow.model.RSIMChannelImageMessage;
import com.elveza.android.lib.im.extension.roadshow.model.RSIMChannelInteractionMessage;
import com.elveza.android.lib.im.extension.roadshow.model.RSIMChannelLinkmicMessage;
import com.elveza.android.lib.im.extension.roadshow.model.RSIMChannelLiveMessage;
import com.elveza.android.lib.im.extension.roadshow.model.RSIMChannelPrivateTextMessage;
import com.elveza.android.lib.im.extension.roadshow.model.RSIMChannelTextMessage;
import com.elveza.android.lib.im.extension.roadshow.model.RSIMChannelTextQuoteMessage;

public class RSIMExtension implements ExtensionProvider {

    /**
     * Nine digits, unlike the eight-digit codes below, and createContentMapping gives it no class,
     * so a lookup for it in the mapping returns null.
     */
    public static final int CONTENT_TYPE_SYSTEM_ECHO = 101210001;

    public static final int CONTENT_TYPE_BASE = 10000000;
    /**
     * These bases split the codes below into two ranges. Text, quote, private text and image (for
     * example 10111001 and 10112001) lie between CONTENT_TYPE_BASE_CHANNEL_CLIENT and
     * CONTENT_TYPE_BASE_CHANNEL_SERVER. Every live, interaction, link-mic, document and topic code
     * lies above the server base, for example 10121010 > 10120000.
     */
    public static final int CONTENT_TYPE_BASE_CHANNEL_CLIENT = 10110000;
    public static final int CONTENT_TYPE_BASE_CHANNEL_SERVER = 10120000;

    /**
     * Each code must stay distinct from every other code in this class, because
     * createContentMapping keys a SparseArray by them and a repeated key would replace the class
     * stored earlier.
     */
    public static final int CONTENT_TYPE_CHANNEL_TEXT = 10111001;
    public static final int CONTENT_TYPE_CHANNEL_TEXT_QUOTE = 10111002;
    public static final int CONTENT_TYPE_CHANNEL_PRIVATE_TEXT = 10112001;
    public static final int CONTENT_TYPE_CHANNEL_IMAGE = 10111003;
    /**
     * START, STOP, DELETE and ROADSHOW_LIVE_ADDRESS_CHANGED all decode to RSIMChannelLiveMessage,
     * which adds no fields to its base, so these four events differ only by code.
     */
    public static final int CONTENT_TYPE_CHANNEL_LIVE_START = 10121010;
    public static final int CONTENT_TYPE_CHANNEL_LIVE_STOP = 10121999;
    public static final int CONTENT_TYPE_CHANNEL_LIVE_DELETE = 10121998;
    public static final int CONTENT_TYPE_ROADSHOW_LIVE_ADDRESS_CHANGED = 10121500;

    // 禁止发言
    public static final int CONTENT_TYPE_CHANNEL_INTERACTION_SET_NOSPEAKING = 10124010;
    // 解除禁止发言
    public static final int CONTENT_TYPE_CHANNEL_INTERACTION_REMOVE_NOSPEAKING = 10124011;
    // 申请昵称
    public static final int CONTENT_TYPE_CHANNEL_INTERACTION_CHANGENAME = 10124012;
    // 同意/拒绝申请昵称
    public static final int CONTENT_TYPE_CHANNEL_INTERACTION_CHANGENAME_PASS = 10124013;
    // 设置禁止入场
    public static final int CONTENT_TYPE_CHANNEL_INTERACTION_SET_NOENTERING = 10124014;
    // 解除禁止入场
    public static final int CONTENT_TYPE_CHANNEL_INTERACTION_REMOVE_NOENTERING = 10124015;
    // 进入直播群
    public static final int CONTENT_TYPE_CHANNEL_INTERACTION_ENTER = 10124016;
    // 退出直播群
    public static final int CONTENT_TYPE_CHANNEL_INTERACTION_EXIT = 10124017;

    // 上麦
    public static final int CONTENT_TYPE_CHANNEL_LINKMIC_REQUEST_HUP = 10126010;
    // 下麦
    public static final int CONTENT_TYPE_CHANNEL_LINKMIC_CANCEL_HUP = 10126011;
    // 开麦
    public static final int CONTENT_TYPE_CHANNEL_LINKMIC_ALLOW_JOIN = 10126012;
    // 关麦
    public static final int CONTENT_TYPE_CHANNEL_LINKMIC_DENY_JOIN = 10126013;
    // 退出连麦
    public static final int CONTENT_TYPE_CHANNEL_LINKMIC_QUIT_JOIN = 10126014;
    // 当前用户退出连麦
    public static final int CONTENT_TYPE_CHANNEL_LINKMIC_USER_QUIT_JOIN = 10126015;
    // 主播同意上麦
    public static final int CONTENT_TYPE_CHANNEL_LINKMIC_JOIN_SUCCESS = 10126016;
    // 主播拒绝所有上麦
    public static final int CONTENT_TYPE_CHANNEL_LINKMIC_DENY_ALL_JOIN = 10126017;

    // 举手功能（抢麦）关闭
    public static final int CONTENT_TYPE_CHANNEL_LINKMIC_SET_HUP_OFF = 10126018;
    // 举手功能（抢麦）开启
    public static final int CONTENT_TYPE_CHANNEL_LINKMIC_SET_HUP_ON = 10126019;
    // 拒绝上麦
    public static final int CONTENT_TYPE_CHANNEL_LINKMIC_DENY_BY_USER = 10126020;
    // 用户上麦申请超时
    public static final int CONTENT_TYPE_CHANNEL_LINKMIC_USER_JOIN_TIMEOUT = 10126021;

    //PPT演示准备
    public static final int CONTENT_TYPE_CHANNEL_DOCUMENT_SHOW_READY = 10127010;
    //PPT演示开始
    public static final int CONTENT_TYPE_CHANNEL_DOCUMENT_SHOW_BEGIN = 10127011;
    //下一页
    public static final int CONTENT_TYPE_CHANNEL_DOCUMENT_SHOW_NEXT = 10127012;
    //上一页
    public static final int CONTENT_TYPE_CHANNEL_DOCUMENT_SHOW_PREV = 10127013;
    //跳转
    public static final int CONTENT_TYPE_CHANNEL_DOCUMENT_SHOW_GOTO = 10127014;
    //PPT演示结束
    public static final int CONTENT_TYPE_CHANNEL_DOCUMENT_SHOW_END = 10127015;


    // 话题新增通知（topic_type = 10128000）
    public static final int CONTENT_TYPE_ROADSHOW_NOTIFY_ADD = 10128000;
    // 话题删除通知(topic_type = 10128001)
    public static final int CONTENT_TYPE_ROADSHOW_NOTIFY_DELETE = 10128001;
    // 话题更新通知
    public static final int CONTENT_TYPE_ROADSHOW_NOTIFY_UPDATE = 10128002;

    /**
     * Built eagerly when the class loads, but the content table inside it is built later, on the
     * first getContentMapping call.
     */
    private static final RSIMExtension INSTANCE = new RSIMExtension();
    /**
     * Null until the first getContentMapping call. After that it holds the one table handed to
     * every caller, so a change any caller makes to it is seen by all the others.
     */
    private SparseArray<Class<?>> mContentMapping;

    /**
     * Returns the same instance on every call.
     */
    public static RSIMExtension getInstance() {
        return INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private RSIMExtension() {

    }

    /**
     * Builds the table lazily. It is synchronized so that two threads calling at once can't both
     * see null and build two tables, one of which would be lost. Later calls skip creation and
     * return the cached array.
     */
    @Override
    public synchronized SparseArray<Class<?>> getContentMapping() {
        if (mContentMapping == null) {
            mContentMapping = createContentMapping();
        }
        return mContentMapping;
    }

    /**
     * Builds a fresh SparseArray from the constants on each call, and getContentMapping limits
     * this to one call. Interaction codes get RSIMChannelInteractionMessage, which has only the
     * base header. The exception is CHANGENAME_PASS, which gets RSIMChannelChangeNameMessage so
     * that the old and new alias are read. SparseArray.put replaces the value on an equal key, so
     * the last put for a code wins.
     */
    private static SparseArray<Class<?>> createContentMapping() {
        SparseArray<Class<?>> contentMapping = new SparseArray<>();
        // Codes in the client range map to classes extending RSIMBaseTextMessage. These carry a
        // txt field instead of the server header of channel, users and notify type.
        contentMapping.put(CONTENT_TYPE_CHANNEL_TEXT, RSIMChannelTextMessage.class);
        contentMapping.put(CONTENT_TYPE_CHANNEL_TEXT_QUOTE, RSIMChannelTextQuoteMessage.class);
        contentMapping.put(CONTENT_TYPE_CHANNEL_PRIVATE_TEXT, RSIMChannelPrivateTextMessage.class);
        contentMapping.put(CONTENT_TYPE_CHANNEL_IMAGE, RSIMChannelImageMessage.class);
        // 直播和地址
        contentMapping.put(CONTENT_TYPE_CHANNEL_LIVE_START, RSIMChannelLiveMessage.class);
        contentMapping.put(CONTENT_TYPE_CHANNEL_LIVE_STOP, RSIMChannelLiveMessage.class);
        contentMapping.put(CONTENT_TYPE_CHANNEL_LIVE_DELETE, RSIMChannelLiveMessage.class);
        contentMapping.put(CONTENT_TYPE_ROADSHOW_LIVE_ADDRESS_CHANGED, RSIMChannelLiveMessage.class);
        // 设置禁言
        contentMapping.put(CONTENT_TYPE_CHANNEL_INTERACTION_SET_NOSPEAKING, RSIMChannelInteractionMessage.class);
        // 取消禁言
        contentMapping.put(CONTENT_TYPE_CHANNEL_INTERACTION_REMOVE_NOSPEAKING, RSIMChannelInteractionMessage.class);
        // 申请昵称
        contentMapping.put(CONTENT_TYPE_CHANNEL_INTERACTION_CHANGENAME, RSIMChannelInteractionMessage.class);
        // 同意/拒绝申请昵称
        contentMapping.put(CONTENT_TYPE_CHANNEL_INTERACTION_CHANGENAME_PASS, RSIMChannelChangeNameMessage.class);
        // 禁止入场
        contentMapping.put(CONTENT_TYPE_CHANNEL_INTERACTION_SET_NOENTERING, RSIMChannelInteractionMessage.class);
        // 停止禁止入场
        contentMapping.put(CONTENT_TYPE_CHANNEL_INTERACTION_REMOVE_NOENTERING, RSIMChannelInteractionMessage.class);
        // 直播进出房间通知
        contentMapping.put(CONTENT_TYPE_CHANNEL_INTERACTION_ENTER, RSIMChannelEnterRoomMessage.class);
        // Enter and exit get their own classes, but both extend RSIMChannelLinkmicMessage. Their
        // payloads are therefore read into the same RSIMLinkmicInfo of counts and notice as the
        // link-mic events.
        contentMapping.put(CONTENT_TYPE_CHANNEL_INTERACTION_EXIT, RSIMChannelExitRoomMessage.class);
        // 连麦
        // 上麦
        contentMapping.put(CONTENT_TYPE_CHANNEL_LINKMIC_REQUEST_HUP, RSIMChannelLinkmicMessage.class);
        // 下麦
        contentMapping.put(CONTENT_TYPE_CHANNEL_LINKMIC_CANCEL_HUP, RSIMChannelLinkmicMessage.class);
        // 开麦
        contentMapping.put(CONTENT_TYPE_CHANNEL_LINKMIC_ALLOW_JOIN, RSIMChannelLinkmicMessage.class);
        // 关麦
        contentMapping.put(CONTENT_TYPE_CHANNEL_LINKMIC_DENY_JOIN, RSIMChannelLinkmicMessage.class);
        // 退出连麦
        contentMapping.put(CONTENT_TYPE_CHANNEL_LINKMIC_QUIT_JOIN, RSIMChannelLinkmicMessage.class);
        // Like QUIT_JOIN above it, USER_QUIT_JOIN decodes to RSIMChannelLinkmicMessage, so only
        // the code tells the two apart.
        contentMapping.put(CONTENT_TYPE_CHANNEL_LINKMIC_USER_QUIT_JOIN, RSIMChannelLinkmicMessage.class);
        // 用户上麦成功
        contentMapping.put(CONTENT_TYPE_CHANNEL_LINKMIC_JOIN_SUCCESS, RSIMChannelLinkmicMessage.class);
        // 拒绝所有上麦
        contentMapping.put(CONTENT_TYPE_CHANNEL_LINKMIC_DENY_ALL_JOIN, RSIMChannelLinkmicMessage.class);
        // 抢麦关闭
        contentMapping.put(CONTENT_TYPE_CHANNEL_LINKMIC_SET_HUP_OFF, RSIMChannelLinkmicMessage.class);
        // 抢麦开启
        contentMapping.put(CONTENT_TYPE_CHANNEL_LINKMIC_SET_HUP_ON, RSIMChannelLinkmicMessage.class);
        // 拒绝上麦
        contentMapping.put(CONTENT_TYPE_CHANNEL_LINKMIC_DENY_BY_USER, RSIMChannelLinkmicMessage.class);
        // 申请上麦超时
        contentMapping.put(CONTENT_TYPE_CHANNEL_LINKMIC_USER_JOIN_TIMEOUT, RSIMChannelLinkmicMessage.class);
        // PPT
        contentMapping.put(CONTENT_TYPE_CHANNEL_DOCUMENT_SHOW_READY, RSIMChannelDocumentMessage.class);
        // All six presentation steps share RSIMChannelDocumentMessage, whose document carries
        // currentPage and pages alongside the step code.
        contentMapping.put(CONTENT_TYPE_CHANNEL_DOCUMENT_SHOW_BEGIN, RSIMChannelDocumentMessage.class);
        contentMapping.put(CONTENT_TYPE_CHANNEL_DOCUMENT_SHOW_NEXT, RSIMChannelDocumentMessage.class);
        contentMapping.put(CONTENT_TYPE_CHANNEL_DOCUMENT_SHOW_PREV, RSIMChannelDocumentMessage.class);
        contentMapping.put(CONTENT_TYPE_CHANNEL_DOCUMENT_SHOW_GOTO, RSIMChannelDocumentMessage.class);
        contentMapping.put(CONTENT_TYPE_CHANNEL_DOCUMENT_SHOW_END, RSIMChannelDocumentMessage.class);
        // 话题通知
        contentMapping.put(CONTENT_TYPE_ROADSHOW_NOTIFY_ADD, RSIMChannelLinkmicMessage.class);
        // The topic add, delete and update codes decode to RSIMChannelLinkmicMessage, so the
        // message key of their payload is read as RSIMLinkmicInfo.
        contentMapping.put(CONTENT_TYPE_ROADSHOW_NOTIFY_DELETE, RSIMChannelLinkmicMessage.class);
        contentMapping.put(CONTENT_TYPE_ROADSHOW_NOTIFY_UPDATE, RSIMChannelLinkmicMessage.class);
        // The array itself goes to getContentMapping, which caches it and returns that same
        // instance, not a copy.
        return contentMapping;
    }
}
