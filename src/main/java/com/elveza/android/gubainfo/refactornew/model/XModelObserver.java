/*
 * Builds one page list from a header object followed by the lists of ADataModel and BListModel
 * keys, then reports the Status value in the Bundle to the no-data, success or error listener. The
 * models seen in earlier calls stay in allMap, so each call rebuilds the list from every model
 * received so far.
 */
package com.elveza.android.gubainfo.refactornew.model;

import android.os.Bundle;

import com.elveza.android.gubainfo.qa.bean.HeadData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XModelObserver extends ModelObserver  {

	List<Object> qaNativeSectionList = null;//提问人的问题
	List<Object> qaHotSectionList = null;//问答热门
	HeadData headData = new HeadData();
	
	/**
	 * Only ever added to through putAll and never cleared, so a model delivered in an earlier call
	 * keeps contributing its list to later rebuilds.
	 */
	private Map<IModel, List<Object>> allMap = new HashMap<IModel, List<Object>>();
	private List<Object> qaList = new ArrayList<Object>();
	
	@Override
	public void updateModel(Bundle data, Map<IModel, List<Object>> map) {

		super.updateModel(data, map);
		// Rebuilt from scratch on every call with headData first, so the page list always starts
		// with the header object.
		qaList.clear();
		qaList.add(headData);
		if (map != null) {
			allMap.putAll(map);
		}
		if (allMap != null) {
			// If several keys are ADataModel or BListModel instances, the last one the HashMap
			// visits wins, and that order is not defined.
			Iterator iter = allMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				if (entry.getKey() instanceof ADataModel) {
					qaNativeSectionList = (List<Object>) entry.getValue();
				}

				if (entry.getKey() instanceof BListModel) {
					qaHotSectionList = (List<Object>) entry.getValue();
				}

			}

			if (qaNativeSectionList != null) {
				qaList.addAll(qaNativeSectionList);
			}

			if (qaHotSectionList != null) {
				qaList.addAll(qaHotSectionList);
			}

		}

		// getInt returns 0 for a missing key, so a Bundle without Status triggers no callback, and
		// neither does any value outside 1 to 3.
		int Status = data.getInt("Status");
		if (0 == Status) {
			// do nothing
		} else if (1 == Status) {// 没有数据的展现
			String noDataMsg = data.getString("noDataMsg");
			noDataListener.onNoData(noDataMsg);
		} else if (2 == Status) {// 加载数据成功
			boolean isFirstRequest = data.getBoolean("isFirstRequest");
			boolean isLastPage = data.getBoolean("hasMore");
			boolean isCache = data.getBoolean("isCache");
			successListener.onSuccess(isFirstRequest, isLastPage, isCache);
		} else if (3 == Status) {// 加载数据失败
			int errorCode = data.getInt("errorCode");
			String errorMsg = data.getString("errorMsg");
			boolean firstPageReq = data.getBoolean("firstPageReq");
			errorListener.onError(errorCode, errorMsg, firstPageReq);
		}
	};


	@Override
	public List<Object> getPageList() {
		// The same list object is returned each time, so a caller holding it sees every later
		// rebuild.
		return qaList;
	}
}
