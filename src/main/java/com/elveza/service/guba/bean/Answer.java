/*
 * Serializable bean for a response whose JSON keys are capitalised: Result, Status, Message and
 * OtherInfo bind to fields exposed by plain getters and setters.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization of an instance fails unless the AnswerResult and AnswerOtherInfo it holds are
 * serializable themselves or null.
 */
public class Answer implements Serializable {

	@SerializedName(value = "Result")
	private AnswerResult answerResult;

	@SerializedName(value = "Status")
	private int status;

	@SerializedName(value = "Message")
	private String message;

	@SerializedName(value = "OtherInfo")
	private AnswerOtherInfo answerOtherInfo;

	public AnswerResult getAnswerResult() {
		return answerResult;
	}

	public void setAnswerResult(AnswerResult answerResult) {
		this.answerResult = answerResult;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public AnswerOtherInfo getAnswerOtherInfo() {
		return answerOtherInfo;
	}

	public void setAnswerOtherInfo(AnswerOtherInfo answerOtherInfo) {
		this.answerOtherInfo = answerOtherInfo;
	}
}
