/*
 * Carries one answer option with its id, name, score and an extra text field, and orders options
 * by their id read as an integer, so a list of answers sorts numerically rather than
 * alphabetically.
 */
package com.elveza.server.kaihu.bean;

import android.support.annotation.NonNull;

public class AnswerEntity implements Comparable<AnswerEntity>{
	private String AnswerId;
	private String AnswerName;
	private String AnswerScore;
	private String AnswerC0;

	public String getAnswerId() {
		return AnswerId;
	}

	public void setAnswerId(String value) {
		this.AnswerId = value;
	}

	public String getAnswerName() {
		return AnswerName;
	}

	public void setAnswerName(String value) {
		this.AnswerName = value;
	}

	public String getAnswerScore() {
		return AnswerScore;
	}

	public void setAnswerScore(String value) {
		this.AnswerScore = value;
	}

	public String getAnswerC0() {
		return AnswerC0;
	}

	public void setAnswerC0(String value) {
		this.AnswerC0 = value;
	}

	@Override
	public String toString() {
		return "AnswerEntity{" +
				"AnswerId='" + AnswerId + '\'' +
				", AnswerName='" + AnswerName + '\'' +
				", AnswerScore='" + AnswerScore + '\'' +
				", AnswerC0='" + AnswerC0 + '\'' +
				'}';
	}

	@Override
	public int compareTo(@NonNull AnswerEntity answerEntity) {
		int id1;
		int id2;
		// If either id is null or not a whole number, parsing throws and the pair counts as equal;
		// e.g. "10" against "9" gives 1, while "a" against "9" gives 0.
		try {
			id1 = Integer.parseInt(this.AnswerId);
			id2 = Integer.parseInt(answerEntity.getAnswerId());
		} catch (NumberFormatException e) {
			return 0;
		}
		return id1 > id2 ? 1 : (id1 == id2 ? 0 : -1);
	}
}
