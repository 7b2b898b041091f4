/*
 * Sends a question or answer that carries images and reports the server reply to a Handler.
 * Parameters travel in a Bundle: getInatance packs them, and the constructor unpacks them and
 * decodes the answer text with AtUserTextHandler. send registers this object on the default
 * EventBus and starts one of three QaServiceImpl requests. onEvent matches the reply by request
 * id, unregisters, and posts one Message whose obj is a Bundle holding the response JSON. clear
 * unregisters when the caller leaves before a reply arrives.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.network.qa.QaServiceImpl;
import com.elveza.service.guba.bean.qa.QAImgListData;
import com.elveza.service.guba.errors.GubaNetworkBase;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 回复有图片管理器（问 、 答）
 */
public class WenDaReplyManager {

    public static final String TAG_RESP_JSON = "respJson";
    public static final String TAG_IS_SUCCESS = "isSuccess";
    public static final String TAG_ANSWER_DATA = "answer";
    /**
     * Holds the request id used to pick this send's reply out of all GubaNetworkBase events. It
     * stays null when send starts no request, and then onEvent ignores every event.
     */
    private EMRequest mRequest;

    public static final String TAG_QA_ANSWER_TYPE = "answerType";
    public static final String TAG_QA_IS_FROM_WEB = "isFromWeb";
    public static final String TAG_QA_WEB_URL = "webUrl";
    public static final String TAG_QID = "qId";
    public static final String TAG_ANSWER_CONTENT = "answerContent";
    public static final String TAG_STOCK_CODE_STR = "stockCodeStr";
    public static final String TAG_USER_LIST_STR = "userListStr";
    public static final String TAG_Q_USER_ID = "qUserId";
    public static final String TAG_IMG_LIST = "imgList";

    //提问相关数据
    private boolean isFromWeb;
    /**
     * Used only when isFromWeb is true, as the URL to post the answer to.
     */
    private String webUrl;
    /**
     * When not from web, 0 posts a question and 1 posts an answer. Any other value makes send
     * start no request.
     */
    private int answerType;
    private String qId;
    private String answerContent;
    private String stockCodeStr;
    private String userListStr;
    private String qUserId;
    /**
     * Passed unchanged to whichever QaServiceImpl call send makes.
     */
    private List<QAImgListData> imgList;

    //回调
    private Handler mHandler;

    /**
     * Missing keys read back as Bundle defaults: false, 0 or null.
     */
    public WenDaReplyManager(Bundle bundle) {
        isFromWeb = bundle.getBoolean(TAG_QA_IS_FROM_WEB);
        webUrl = bundle.getString(TAG_QA_WEB_URL);
        answerType = bundle.getInt(TAG_QA_ANSWER_TYPE);
        qId = bundle.getString(TAG_QID);
        stockCodeStr = bundle.getString(TAG_STOCK_CODE_STR);
        userListStr = bundle.getString(TAG_USER_LIST_STR);
        qUserId = bundle.getString(TAG_Q_USER_ID);
        // This cast is unchecked; a value of another type would fail only when the list is used.
        imgList = (List<QAImgListData>) bundle.getSerializable(TAG_IMG_LIST);
        answerContent = bundle.getString(TAG_ANSWER_CONTENT);
        // The text is decoded once here, so every request path sends the decoded content.
        answerContent = AtUserTextHandler.decode(answerContent);
    }

    /**
     * 将发消息参数存在Bundle里
     */
    public static WenDaReplyManager getInatance(boolean isWeb, String wbUrl, int ansType, String qId
            , String ansContent, String stcStr, String usrStr, String qUsrId, List<QAImgListData> imgLst){
        // Going through a Bundle keeps the constructor as the one place that reads and decodes the
        // fields. imgLst must be a Serializable list or null, or the cast throws
        // ClassCastException.
        Bundle bundle = new Bundle();
        bundle.putString(TAG_QA_WEB_URL,wbUrl);
        bundle.putBoolean(TAG_QA_IS_FROM_WEB,isWeb);
        bundle.putInt(TAG_QA_ANSWER_TYPE,ansType);
        bundle.putString(TAG_QID,qId);
        bundle.putString(TAG_ANSWER_CONTENT,ansContent);
        bundle.putString(TAG_STOCK_CODE_STR,stcStr);
        bundle.putString(TAG_USER_LIST_STR,usrStr);
        bundle.putString(TAG_Q_USER_ID,qUsrId);
        bundle.putSerializable(TAG_IMG_LIST,(Serializable)imgLst);
        return new WenDaReplyManager(bundle);
    }

    /**
     * A second call replaces the handler and mRequest, so only the newest request's reply is
     * delivered.
     */
    public void send(Handler handler){
        this.mHandler = handler;
        try {
            // Registering before the request is built means a reply cannot arrive before the
            // subscriber exists. An error, such as already being registered, is ignored.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        // isFromWeb takes priority over answerType.
        if( isFromWeb ){
            mRequest = QaServiceImpl.getInstance().postAnswerWithCustomUrl(webUrl
                    , qId, answerContent, stockCodeStr, userListStr, qUserId, imgList);
        }else{
            if( answerType== 0 ){
                mRequest = QaServiceImpl.getInstance().postQuestionWithImages(qId, answerContent, stockCodeStr, userListStr, qUserId, imgList);
            }else if( answerType == 1 ){
                mRequest = QaServiceImpl.getInstance().postAnswerWithImages(qId, answerContent, stockCodeStr, userListStr, qUserId, imgList);
            }
        }
    }

    /**
     * POSTING runs this on the thread that posted the event, which is why the result is handed on
     * through mHandler.sendMessage.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GubaNetworkBase bean) {
        if( mRequest !=null && bean.requestId == mRequest.requestId ){
            try {
                // Unregistering on the first matching reply stops further events from reaching
                // this object.
                EventBus.getDefault().unregister(this);
            } catch (Exception e) {
            }
            // bean.data must be a String here, or the cast throws.
            String respjson = (String) bean.data;
            if (!bean.success ) {
                if (mHandler != null) {
                    mHandler.sendMessage(getMessage(respjson));
                    // The handler is cleared so that at most one message is sent per send.
                    mHandler = null;
                }
                return;
            }

            if (mHandler == null) {
                return;
            }
            // Success and failure produce the same message; the receiver only gets the raw JSON
            // under TAG_RESP_JSON.
            if (mHandler != null) {
                mHandler.sendMessage(getMessage(respjson));
                mHandler = null;
            }
        }
    }

    /**
     * Needed when the caller goes away before a reply, because otherwise EventBus keeps this
     * object registered.
     */
    public void clear(){
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    public Message getMessage(String json) {
        // Only obj is set, so what stays 0; the receiver must read the Bundle from obj.
        Message message = new Message();
        Bundle b = new Bundle();
        b.putString(TAG_RESP_JSON, json);
        message.obj = b;
        return message;
    }
}
