package com.elveza.mars.im.service;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;

import com.elveza.emlive.common.utils.ServerEnvironment;
import com.elveza.mars.im.MarsLogger;
import com.elveza.mars.im.bean.MarsProtocolMessage;
import com.elveza.mars.im.bean.PlayFinishNotice;
import com.elveza.mars.im.bean.Question;
import com.elveza.mars.im.bean.QuestionItem;
import com.elveza.mars.im.bean.QuestionResult;
import com.elveza.mars.im.bean.WealthSummitPCU;
import com.elveza.mars.im.proto.MessageEntity;
import com.google.protobuf.InvalidProtocolBufferException;
import com.tencent.mars.Mars;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The binder that MarsServiceNative hands to every caller. start() opens the million show's long
 * link (the Mars library's, see stubs/com/tencent/mars) to the live server's long-link address, and
 * the liveness upload task logs in each time the link comes up. Each pushed frame is read as a
 * MarsProtocolMessage, parsed into the MessageEntity message of its kind and posted on the
 * EventBus, from the main-thread handler, as the bean the show reads; a frame that does not parse
 * is dropped and the link goes on.
 */
public class MarsClient extends Binder implements Mars.LinkCallback {

    private static final String TAG = "MarsClient";

    /** The pushed messages' kinds, the protocol byte of their frames. */
    public static final byte PROTOCOL_QUESTION = 3;
    public static final byte PROTOCOL_QUESTION_RESULT = 4;
    public static final byte PROTOCOL_PLAY_FINISH = 5;
    public static final byte PROTOCOL_PCU = 6;

    private final Context context;
    private final LivenessUploadTask livenessUploadTask;
    private Handler handler;
    private boolean started;

    public MarsClient(Context context, LivenessUploadTask livenessUploadTask) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.livenessUploadTask = livenessUploadTask;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Starts the client once; a second call while it runs does nothing. */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Mars.onCreate(ServerEnvironment.getLongLinkHost(), ServerEnvironment.getLongLinkPort(), this);
        MarsLogger.info(TAG, "mars_im client started");
    }

    @Override
    public void onConnected() {
        Mars.send(LivenessUploadTask.PROTOCOL_LOGIN, livenessUploadTask.buildRequest());
    }

    @Override
    public void onPush(int cmdId, byte[] body) {
        final Object bean;
        try {
            bean = read(MarsProtocolMessage.parse((byte) cmdId, body));
        } catch (InvalidProtocolBufferException | RuntimeException e) {
            MarsLogger.info(TAG, "mars_im dropped a frame of kind " + cmdId + ": " + e);
            return;
        }
        Handler main = handler;
        if (bean != null && main != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(bean);
                }
            });
        }
    }

    /** The bean of one message, or null for a kind the show does not read. */
    private Object read(MarsProtocolMessage message) throws InvalidProtocolBufferException {
        byte[] content = message.getContentBytes();
        switch (message.getProtocol()) {
            case LivenessUploadTask.PROTOCOL_LOGIN_FEEDBACK:
                MarsLogger.info(TAG, "mars_im login " + (livenessUploadTask.onFeedback(content) ? "taken" : "refused"));
                return null;
            case PROTOCOL_QUESTION:
                return toQuestion(MessageEntity.EMLiveIM_Question.parseFrom(content));
            case PROTOCOL_QUESTION_RESULT: {
                MessageEntity.EMLiveIM_QuestionResult result = MessageEntity.EMLiveIM_QuestionResult.parseFrom(content);
                return new QuestionResult(toQuestion(result.getQuestionInfo()), result.getCorrectItem());
            }
            case PROTOCOL_PLAY_FINISH:
                return new PlayFinishNotice(MessageEntity.EMLiveIM_PlayFinishNotice.parseFrom(content).getTime());
            case PROTOCOL_PCU: {
                MessageEntity.EMLiveIM_WealthSummitPCU pcu = MessageEntity.EMLiveIM_WealthSummitPCU.parseFrom(content);
                return new WealthSummitPCU(pcu.getPlayId(), pcu.getPCUCount());
            }
            default:
                return null;
        }
    }

    private static Question toQuestion(MessageEntity.EMLiveIM_Question question) {
        List<QuestionItem> items = new ArrayList<>();
        for (MessageEntity.EMLiveIM_Item item : question.getItemsList()) {
            items.add(new QuestionItem(item.getItemId(), item.getItemContent(), item.getSelectCount()));
        }
        return new Question(question.getId(), question.getContent(), items, question.getQuestionId(), question.getTime());
    }
}
