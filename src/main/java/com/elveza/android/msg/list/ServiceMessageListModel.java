/*
 * Pages through service messages for the current user via replyServiceMessage, 20 per page. The
 * first request always asks for page 1 with an empty token. Each later request sends pageNo and
 * the nextToken saved from the previous response. onRequestSuccess advances pageNo so that it
 * names the next page to fetch.
 */
package com.elveza.android.msg.list;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.msg.sdk.request.MsgCenterManager;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;

public class ServiceMessageListModel extends ListRequest {

	private final int pageSize ;
	private final int firstPageNo;

	private int pageNo;
	private String nextToken;

	@Override
	protected boolean fillListData(Object responseBean, boolean isFirstRequest) {
		return fillReplyData((ServiceMessageReply)responseBean ,isFirstRequest);
	}

	public ServiceMessageListModel(boolean isMloreModel, ModelCallback callback) {
		super(isMloreModel, callback);
		pageSize = 20;
		firstPageNo = 1;
		pageNo = firstPageNo;
		nextToken = "";
	}


	@Override
	protected EMRequest buildRequest() {
		return MsgCenterManager.getInstance().replyServiceMessage(
				AccountManager.currentUser.getCToken(),
				AccountManager.currentUser.getUToken(),
				AppUtil2.getProductVersion(AppContextHolder.getContext()) + "",
				AppUtil2.getVersionName(),
				firstPageNo,
				pageSize,
			"");

	}

	@Override
	protected EMRequest buildMoreRequest() {
		return MsgCenterManager.getInstance().replyServiceMessage(
				AccountManager.currentUser.getCToken(),
				AccountManager.currentUser.getUToken(),
				AppUtil2.getProductVersion(AppContextHolder.getContext()) + "",
				AppUtil2.getVersionName(),
				pageNo,
				pageSize,
				nextToken
				);
	}

	@Override
	protected void onRequestSuccess(boolean isFirstRequest){
		super.onRequestSuccess(isFirstRequest);
		if (isFirstRequest){
			// After the first page succeeds, the next load asks for page 2; each further success
			// adds one, giving 3, then 4.
			pageNo = firstPageNo+1;
		}else{
			pageNo = pageNo+1;
		}
	}

	protected boolean fillReplyData(ServiceMessageReply replyData, boolean isFirstRequest) {
		if (isFirstRequest){
			// The list is cleared before the null check, so a first response without data still
			// empties it.
			dataList.clear();
		}
		if (replyData.getData() == null || replyData.getData().getMsgList() ==null){
			return false;
		}
		nextToken = replyData.getData().getNextToken();
		dataList.addAll(replyData.getData().getMsgList());

		// Returns true only for a full page: 20 or more items gives true, and 7 gives false.
		return replyData.getData().getMsgList().size() >= pageSize;
	}
}
