package com.elveza.android.imessage.chatui.engine;

import com.elveza.android.imessage.ImApi;
import com.elveza.android.imessage.chatui.bean.dto.ResultStatus;
import com.elveza.android.imessage.chatui.bean.http.ChatMessageBody;

/**
 * 会话中的一条消息. isSend为true时是本人发出的消息
 */
public class ChatMessage {

	private final String chatId;
	private final String imsId;
	private final String userId;
	private final boolean isSend;
	private final ChatMessageBody body;

	private boolean correct;
	private boolean needSend;
	private ResultStatus resultStatus;
	private ImApi.AnswerCallBack answerCallBack;

	/**
	 * 本人发出的消息默认需要发送, 状态为发送中
	 */
	public ChatMessage(String chatId, String imsId, String userId, boolean isSend, ChatMessageBody body) {
		this.chatId = chatId;
		this.imsId = imsId;
		this.userId = userId;
		this.isSend = isSend;
		this.body = body;
		this.needSend = isSend;
		this.resultStatus = isSend ? ResultStatus.SENDING : ResultStatus.SUCCESS;
	}

	public String getChatId() {
		return chatId;
	}

	public String getImsId() {
		return imsId;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isSend() {
		return isSend;
	}

	public ChatMessageBody getBody() {
		return body;
	}

	public boolean isCorrect() {
		return correct;
	}

	public ChatMessage setCorrect(boolean correct) {
		this.correct = correct;
		return this;
	}

	public boolean isNeedSend() {
		return needSend;
	}

	public ChatMessage setNeedSend(boolean needSend) {
		this.needSend = needSend;
		return this;
	}

	public ResultStatus getResultStatus() {
		return resultStatus;
	}

	public ChatMessage setResultStatus(ResultStatus resultStatus) {
		this.resultStatus = resultStatus;
		return this;
	}

	public ImApi.AnswerCallBack getAnswerCallBack() {
		return answerCallBack;
	}

	public void setAnswerCallBack(ImApi.AnswerCallBack answerCallBack) {
		this.answerCallBack = answerCallBack;
	}
}
