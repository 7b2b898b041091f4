/*
 * Sends a vote post typed ReturnPost. setParams stores nine values, and buildRequest forwards them
 * in the same order to requestWithNineParams.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.gubainfo.network.bean.ReturnPost;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;

public class GubaVoteModel extends BaseRequest<ReturnPost> {
	private String mGubaCode;
	private String mTopic;
	private String mTitle;
	private String mContent;
	private String mOptions;
	private String mEndTime;
	private int mVoteType;
	private int mShowType;
	private String mStockExchangeCode;

	public GubaVoteModel(RequestCallback<ReturnPost> requestCallback) {
		super(requestCallback);
	}

	/**
	 * Call this before the request is built; unset strings are null, and voteType and showType are
	 * 0. The order is kept end to end, so swapping two arguments of the same type changes what is
	 * sent without any error.
	 */
	public void setParams(String gubaCode, String topic, String title, String content, String options, String endTime, int voteType, int showType, String stockExchangeCode) {
		this.mGubaCode = gubaCode;
		this.mTopic = topic;
		this.mTitle = title;
		this.mContent = content;
		this.mOptions = options;
		this.mEndTime = endTime;
		this.mVoteType = voteType;
		this.mShowType = showType;
		this.mStockExchangeCode = stockExchangeCode;
	}

	@Override
	protected EMRequest buildRequest() {
		return GubaApiImpl.getInstance().requestWithNineParams(mGubaCode, mTopic, mTitle, mContent, mOptions, mEndTime, mVoteType, mShowType, mStockExchangeCode);
	}
}
