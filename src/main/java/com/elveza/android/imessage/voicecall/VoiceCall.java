/*
 * Singleton that drives one peer-to-peer voice call. A caller loads the call's identifiers with
 * setCallInfo, sets the role with setIsMaster, then calls chat() to open a P2pVoiceChat session
 * whose numeric events move chatStatus through connecting, chatting and end. Status changes are
 * broadcast locally under ACTION_VOICE_CALL with the call's identifying extras, and are relayed on
 * the main thread to an optional VoiceCallCallBack. A main-looper handler counts seconds while
 * chatting and, when the activity is in the background, mirrors the count to a floating view and a
 * notification. clearCall is the shared teardown: it leaves the session, closes the UI and stops
 * the ringtone.
 */
package com.elveza.android.imessage.voicecall;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.elveza.android.imessage.lib.org.LogAgent;
import com.elveza.android.imessage.voicecall.adapter.ImageAdapter;
import com.elveza.android.imessage.voicecall.impl.VoiceCallCallBack;
import com.elveza.android.imessage.voicecall.utils.VoiceCallUtils;
import com.elveza.android.imessage.voicecall.view.VoiceCallFloat;
import com.elveza.android.imessage.voicecall.view.VoiceCallNotification;

import eastmoney.lkvoicep2pchat.P2pVoiceChat;

import java.util.HashMap;

public class VoiceCall {
    private  static  final  String TAG="VoiceCall";
    private String roomServer = "http://203.0.113.1:9876/webrtc";
    private P2pVoiceChat mLkVoiceP2pChat = null;
    /**
     * chatStatus only ever holds N0_CHAT, CONNECTING, CHATTING, END or CHAT_CONNECT_FAILED. REFUSE
     * and OUT_TIME are only sent in broadcasts, while the stored status becomes END.
     */
    public static final int STATUS_N0_CHAT = 1000;
    public static final int STATUS_CHATTING = 1001;
    public static final int STATUS_CONNECTING = 1002;
    public static final int STATUS_END = 1003;
    public static final int STATUS_CHAT_CONNECT_FAILED = 1004;
    public static final int STATUS_CHAT_REFUSE = 1005;
    public static final int STATUS_CHAT_OUT_TIME = 1006;
    private int chatStatus = STATUS_N0_CHAT;
    /**
     * Extra keys for the broadcast intent; setCallInfo reads the same keys out of the callInfo
     * map.
     */
    public static final String ACTION_VOICE_CALL = "actionVoiceCall";
    public static final String VOICE_CALL_STATUS = "voiceCallStatus";
    public static final String VOICE_CALL_DURING = "voiceCallDuring";
    public static final String VOICE_CHAT_ID = "voiceChatId";
    public static final String VOICE_CALL_ID = "voiceCallId";
    public static final String VOICE_CALL_INFO = "voiceCallInfo";
    public static final String VOICE_CALL_UID = "voiceCallUid";
    public static final String VOICE_CALL_NICK_NAME = "voiceCallNickName";
    public static final String VOICE_CALL_HEAD_URL = "voiceCallHeadUrl";
    public static final String VOICE_CALL_IS_MASTER = "voiceCallIsMaster";
    private VoiceCallCallBack voiceCallCallBack;
    private String callId;
    private String chatId;
    private String uid;
    private String nickName;
    private String headUrl;
    private HashMap<String, String> callInfo;
    private Context mApplicationContext;
    private boolean isMaster;
    private boolean isBack = false;
    private static VoiceCall call;
    private VoiceCallFloat voiceCallFloat;
    private VoiceCallNotification voiceCallNotification;
    /**
     * Elapsed-realtime milliseconds at which event 313 started chatting. Zero means that phase was
     * never reached, so event 312 then reports a duration of 0.
     */
    private long acceptTime;
    /**
     * callDuring counts one-second handler ticks, while finalCallDuring is in milliseconds.
     */
    private int callDuring;
    private long finalCallDuring;
    /**
     * Message codes 8192, 8193 and 8195; they share bit 13 and differ in the low bits.
     */
    private static final int MES_CHATTING = 1<<13;
    private static final int MES_CHATTING_END = 1<<13|1;
    public static final int MES_CONNECT_FAILED = 1<<13|3;
    private ImageAdapter imageAdapter;
    /**
     * Set true by events 310, 312 and 313, reset by chat(); leaveRoom acts only when it is true.
     */
    private boolean isChatRoomCreated = false;
    private boolean isRecord = false;
    private MediaPlayer mp;
    private int iconRes;

    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Each tick re-posts itself 1000 ms later, so it keeps counting until MES_CHATTING
                // is removed by event 310, event 312 or clearCall.
                case MES_CHATTING:
                    callDuring++;
                    LogAgent.i(TAG,"CHATTING:during====="+callDuring);
                    // The float and the notification are refreshed only while the activity is
                    // stopped (isBack).
                    if (isBack){
                        if (voiceCallFloat!=null){
                            voiceCallFloat.updateCallDuring(callDuring);
                        }
                        if (voiceCallNotification!=null){
                            voiceCallNotification.sendNotification("与 "+nickName+" 通话中...", VoiceCallUtils.getDuringStr(callDuring));
                        }
                    }
                    if (voiceCallCallBack != null ){
                        voiceCallCallBack.callDuring(callDuring);
                    }
                    handler.sendEmptyMessageDelayed(MES_CHATTING,1000);
                    break;
                case MES_CHATTING_END:
                    clearCall();
                    break;
                // Posted by event 311 so that closeRoom runs on the main thread. Because the
                // status is then not CHATTING, closeRoom takes the cancelCall branch.
                case MES_CONNECT_FAILED:
                    closeRoom();
                    break;
            }
        }
    };

    private VoiceCall() {

    }

    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static VoiceCall getInstance() {
        if (call == null) {
            call = new VoiceCall();
        }
        return call;
    }

    /**
     * Broadcasts, the session and the ringtone all use mApplicationContext, so this must run
     * before them.
     */
    public void init(Context context, String roomServer) {
        this.roomServer = roomServer;
        mApplicationContext = context;
        LogAgent.i(TAG,"init:=====roomServer:"+roomServer);
        P2pVoiceChat.setRoomServer(roomServer);
    }



    /**
     * Leaves the previous session before replacing it, then attaches the event callback to the new
     * one. Passing null just drops the old session.
     */
    private void setLkVoiceP2pChat(P2pVoiceChat lkVoiceP2pChat) {
        if (mLkVoiceP2pChat != null){
            LogAgent.i(TAG,"LKVoiceP2pChat:leaveRoom()====="+"callId:"+callId);
            mLkVoiceP2pChat.leaveRoom();
        }
        mLkVoiceP2pChat = lkVoiceP2pChat;
        if (mLkVoiceP2pChat != null) {
            mLkVoiceP2pChat.setCallback(new P2pVoiceChat.Callback2() {
                @Override
                public void onEvent(int i) {
                    // The intent captures callId, chatId, uid and isMaster as they are when the
                    // event arrives, before the switch changes any state.
                    Intent broadIntent = getBroadIntent();
                    switch(i) {
                        //通话中
                        case 313:
                            LogAgent.i(TAG,"LKVoiceP2pChat:P2P_CHAT_CHATTING====="+"callId:"+callId);
                            isChatRoomCreated = true;
                            chatStatus = STATUS_CHATTING;
                            callDuring = 0;
                            finalCallDuring = 0;
                            acceptTime = SystemClock.elapsedRealtime();
                            handler.sendEmptyMessage(MES_CHATTING);
                            broadIntent.putExtra(VOICE_CALL_STATUS, chatStatus);
                            LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(broadIntent);
                            break;
                        //进入VoiceRoom失败
                        case 311:
                            // Nothing is broadcast here; the later cancelCall broadcasts
                            // STATUS_END with a duration of 0.
                            LogAgent.i(TAG,"LKVoiceP2pChat:P2P_CHAT_ENTERVOICEROOMFAILED====="+"callId:"+callId);
                            chatStatus = STATUS_CHAT_CONNECT_FAILED;
                            handler.sendEmptyMessage(MES_CONNECT_FAILED);
                            break;
                        //通话成功之后结束通话
                        case 312:
                            // Stops the tick first so no further duration updates follow. For
                            // example, acceptTime 10,000 and a disconnect at 75,500 broadcast
                            // finalCallDuring 65,500 ms; the counters are reset afterwards and
                            // MES_CHATTING_END then runs clearCall.
                            handler.removeMessages(MES_CHATTING);
                            chatStatus = STATUS_END;
                            isChatRoomCreated = true;
                            if (acceptTime != 0) finalCallDuring = SystemClock.elapsedRealtime() - acceptTime;
                            broadIntent.putExtra(VOICE_CALL_STATUS, chatStatus);
                            broadIntent.putExtra(VOICE_CALL_DURING, finalCallDuring);
                            LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(broadIntent);
                            LogAgent.i(TAG,"LKVoiceP2pChat:P2P_CHAT_VOICEDISCONNECTED ======During:"+finalCallDuring);
                            acceptTime = 0;
                            callDuring = 0;
                            finalCallDuring = 0;
                            handler.sendEmptyMessage(MES_CHATTING_END);
                            break;
                        //进入VoiceRoom成功
                        case 310:
                            LogAgent.i(TAG,"LKVoiceP2pChat:P2P_CHAT_ENTERVOICEROOMOK====="+"callId:"+callId);
                            // If clearCall has already nulled callId, the new session is left at
                            // once, and the return also skips the callback notification below.
                            if (!isCallStarted()){
                                LogAgent.i(TAG,"LKVoiceP2pChat:leaveRoom()====="+"callId:"+callId);
                                if (mLkVoiceP2pChat != null) mLkVoiceP2pChat.leaveRoom();
                                mLkVoiceP2pChat = null;
                                return;
                            }
                            isChatRoomCreated = true;
                            chatStatus = STATUS_CONNECTING;
                            callDuring = 0;
                            handler.removeMessages(MES_CHATTING);
                            broadIntent.putExtra(VOICE_CALL_STATUS, chatStatus);
                            LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(broadIntent);
                            break;
                    }

                    if (voiceCallCallBack != null ){
                        // Hops to the main thread and checks again, since the callback may be
                        // removed before the runnable runs. chatStatus is read at run time, so a
                        // later event can change what is reported.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (voiceCallCallBack != null )
                                    voiceCallCallBack.callEvent(chatStatus);
                            }
                        });
                    }
                }

                @Override
                public void onMessage(String s) {
                }
            });

        }

    }

    /**
     * 关闭房间,移除房间之后根据之前的状态做不同的处理
     */
    public void closeRoom() {
        //如果连接未成功,告诉另一端取消;连接成功就挂断
        if (chatStatus != STATUS_CHATTING){
            cancelCall();
        }else {
            clearCall();
        }
    }

    /**
     * The registered listener gets status events, duration ticks, nickname refreshes and closeRoom
     * from clearCall.
     */
    public void VoiceCallCallBack(VoiceCallCallBack callBack){
        this.voiceCallCallBack = callBack;
    }

    public void removeVoiceCallCallBack() {
        this.voiceCallCallBack = null;
    }


    /**
     * The stored status becomes END, while listeners see STATUS_CHAT_REFUSE; no duration extra is
     * sent.
     */
    public void refuseCall() {
        chatStatus = STATUS_END;
        Intent broadIntent = getBroadIntent();
        broadIntent.putExtra(VOICE_CALL_STATUS, STATUS_CHAT_REFUSE);
        LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(broadIntent);
        clearCall();
    }

    private void timeOut(){
        chatStatus = STATUS_END;
        Intent broadIntent = getBroadIntent();
        broadIntent.putExtra(VOICE_CALL_STATUS, STATUS_CHAT_OUT_TIME);
        LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(broadIntent);
        clearCall();

    }
    /**
     * Broadcasts END with an explicit duration of 0 before tearing the call down.
     */
    public void cancelCall(){
        chatStatus = STATUS_END;
        finalCallDuring = 0;
        Intent broadIntent = getBroadIntent();
        broadIntent.putExtra(VOICE_CALL_STATUS,chatStatus);
        broadIntent.putExtra(VOICE_CALL_DURING, finalCallDuring);
        LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(broadIntent);
        clearCall();
    }

    /**
     * A non-null callId marks an active call; setCallInfo or setCallId sets it, and clearCall
     * clears it.
     */
    public boolean isCallStarted() {
        if (callId == null) {
            return false;
        } else {
            return true;
        }
    }

    private Intent getBroadIntent(){
        Intent broadIntent = new Intent(ACTION_VOICE_CALL);
        broadIntent.putExtra(VOICE_CALL_ID, callId);
        broadIntent.putExtra(VOICE_CHAT_ID, chatId);
        broadIntent.putExtra(VOICE_CALL_UID, uid);
        broadIntent.putExtra(VOICE_CALL_IS_MASTER, isMaster);
        // The callInfo extra is added only when a map is present; after clearCall it is absent.
        if (callInfo != null) broadIntent.putExtra(VOICE_CALL_INFO, callInfo);
        return broadIntent;
    }


    private void showCallFloat(){
        // Reuses the existing float only while it reports itself available; otherwise a new one is
        // built. It is then initialised with 1 and the elapsed seconds when chatting, or with 0
        // and 0 when connecting.
        if (null != voiceCallFloat && voiceCallFloat.isAvailable()){
            voiceCallFloat.showFloat();
        } else {
            voiceCallFloat = new VoiceCallFloat(mApplicationContext);
            voiceCallFloat.show();
        }
        if (chatStatus==STATUS_CHATTING) voiceCallFloat.initStatus(1,callDuring);
        if (chatStatus==STATUS_CONNECTING) voiceCallFloat.initStatus(0,0);
    }

    private void closeCallFloat(){
        if (null != voiceCallFloat) voiceCallFloat.closeFloat();
    }


    private void showNotification() {
        // The notification is created and posted only once; later text updates come from the tick
        // handler.
        if (voiceCallNotification==null){
            voiceCallNotification = new VoiceCallNotification(mApplicationContext);
            voiceCallNotification.sendNotification(nickName,"等待接听...");
        }
    }

    private void closeNotification(){
        if (null != voiceCallNotification){
            voiceCallNotification.closeNotification();
            // Nulling the reference lets the next showNotification create a fresh notification.
            voiceCallNotification = null;
        }
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setIsMaster(boolean master) {
        isMaster = master;
    }

    /**
     * A null map is ignored, so the previous fields and status stay. Otherwise the status resets
     * to N0_CHAT, and any key missing from the map leaves its field null.
     */
    public void setCallInfo(HashMap<String, String> callInfo) {
        if (null != callInfo) {
            chatStatus = STATUS_N0_CHAT;
            this.callInfo = callInfo;
            setCallId(callInfo.get(VOICE_CALL_ID));
            setChatId(callInfo.get(VOICE_CHAT_ID));
            setUid(callInfo.get(VOICE_CALL_UID));
            setHeadUrl(callInfo.get(VOICE_CALL_HEAD_URL));
            setNickName(callInfo.get(VOICE_CALL_NICK_NAME));

        }
    }

    /**
     * Unlike clearCall, this leaves identifiers, UI and ringtone untouched and only drops a
     * session that produced an event.
     */
    public void leaveRoom() {
        if (mLkVoiceP2pChat != null && isChatRoomCreated) {
            LogAgent.i(TAG,"LKVoiceP2pChat:leaveRoom()====="+"callId:"+callId);
            mLkVoiceP2pChat.leaveRoom();
            mLkVoiceP2pChat = null;
        }
    }

    /**
     * The session is always left and its reference dropped.
     * Nulling callId makes isCallStarted() false, and a late 310 is then abandoned. chatStatus is
     * left unchanged.
     */
    public void clearCall() {
        handler.removeMessages(MES_CHATTING);
        if (mLkVoiceP2pChat != null) {
            LogAgent.i(TAG,"LKVoiceP2pChat:leaveRoom()====="+"callId:"+callId);
            mLkVoiceP2pChat.leaveRoom();
        }
        mLkVoiceP2pChat = null;
        // The listener is told to close before the float and notification are dismissed.
        if (null != voiceCallCallBack) voiceCallCallBack.closeRoom();
        if (null != voiceCallFloat) voiceCallFloat.closeFloat();
        if (null != voiceCallNotification) voiceCallNotification.closeNotification();
        LogAgent.i(TAG,"clearCall:callId:"+callId);
        // Identifiers are cleared only after the log line, so the log still shows the ending
        // callId.
        callInfo = null;
        setCallId(null);
        setChatId(null);
        setUid(null);
        setHeadUrl(null);
        setNickName(null);
        stopRing();
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }


    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Unlike setNickName, this also pushes the new name to the listener.
     */
    public void refreshNickName(String nickName) {
        this.nickName = nickName;
        if (null != voiceCallCallBack) voiceCallCallBack.refreshNickName(this.nickName);
    }

    public HashMap<String, String> getCallInfo() {
        return callInfo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public int getChatStatus() {
        return chatStatus;
    }

    /**
     * Marking isBack makes each tick update the float and the notification. They are shown only
     * for a connecting or chatting call.
     */
    public void onActivityStop() {
        isBack = true;
        if (chatStatus == STATUS_CHATTING || chatStatus == STATUS_CONNECTING) {
            showCallFloat();
            showNotification();
        }
    }

    public void onActivityStart() {
        isBack = false;
        closeCallFloat();
        closeNotification();
    }

    /**
     * Joins with the current callId, isMaster and isRecord, so setCallInfo, setIsMaster and
     * setRecord must come first. The session is attached through setLkVoiceP2pChat after joinRoom,
     * and that call first leaves any earlier session.
     */
    public void chat(){
        LogAgent.i(TAG,"chat start:isMaster:"+isMaster+"====="+"callId:"+callId+"====="+"uid:"+uid);
        isChatRoomCreated = false;
        P2pVoiceChat p2pVoiceChat = new P2pVoiceChat(mApplicationContext);
        p2pVoiceChat.joinRoom(callId,isMaster,isRecord);
        setLkVoiceP2pChat(p2pVoiceChat);
    }

    public void setImageAdapter(ImageAdapter imageAdapter) {
        this.imageAdapter = imageAdapter;
    }

    public ImageAdapter getImageAdapter() {
        return imageAdapter;
    }

    /**
     * Read by chat() when joining a room; changing it mid-call has no effect on the current
     * session.
     */
    public void setRecord(boolean record) {
        isRecord = record;
        LogAgent.i("isRecord:"+record);
    }

    public void setRecordService(String record) {
        LogAgent.i("setRecordService:"+record);
        P2pVoiceChat.setRecorderServer(record);
    }

    /**
     * Only normal ringer mode plays anything: the default ringtone, looping, on a lazily created
     * player that is started only if it is not already playing. Any failure is logged and
     * swallowed.
     */
    public void ring(){
        try {
            AudioManager audio = (AudioManager)mApplicationContext.getSystemService(Context.AUDIO_SERVICE);
            if (audio != null){
                switch (audio.getRingerMode()){
                    case AudioManager.RINGER_MODE_VIBRATE:
                        LogAgent.i("getRingerMode:RINGER_MODE_VIBRATE");
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        if (null == mp) {
                            mp = new MediaPlayer();
                        }
                        if (!mp.isPlaying()) {
                            mp.setDataSource(mApplicationContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                            mp.prepare();
                            mp.setLooping(true);
                            mp.start();
                        }
                        break;
                    case AudioManager.RINGER_MODE_SILENT:
                        LogAgent.i("getRingerMode:RINGER_MODE_SILENT");
                        break;
                }
            }
        }catch (Throwable t){
            LogAgent.e(t.getMessage());
        }
    }

    public void stopRing(){
        try {
            // Releases and nulls the player only if it is playing, so the next ring() builds a new
            // one.
            if (null != mp && mp.isPlaying()){
                mp.stop();
                mp.release();
                mp = null;
            }
        }catch (Throwable t){
            LogAgent.e(t.getMessage());
        }

    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Only stored and returned here.
     */
    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

}
