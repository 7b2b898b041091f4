/*
 * Fetches the bar black list through GubaApiImpl.getBlackList. There are no parameters, and the
 * GubaBlackList result goes to the callback.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.GubaBlackList;

public class GubaBlackListModel extends BaseRequest<GubaBlackList> {

	public GubaBlackListModel(RequestCallback<GubaBlackList> callback) {
		super(callback);
	}

	@Override
	protected EMRequest buildRequest() {
		return GubaApiImpl.getInstance().getBlackList();
	}
}
