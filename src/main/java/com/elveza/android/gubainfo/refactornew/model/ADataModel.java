/*
 * Loads the question-and-answer landing feed with one request and flattens the response into a
 * single mixed list. DataModel sends the request built here and hands the parsed result to
 * onSuccessData. That method puts a Label header before the question, answer, tag and answerer
 * items, in a fixed section order. Observers get the list keyed by this model, with "Status" 0.
 */
package com.elveza.android.gubainfo.refactornew.model;

import android.os.Bundle;

import com.elveza.android.gubainfo.qa.bean.Label;
import com.elveza.android.gubainfo.qa.bean.ListQATag;
import com.elveza.android.network.connect.NetRequest;
import com.elveza.service.guba.manager.qa.QaRequestManager;
import com.elveza.service.guba.bean.qa.QATag;
import com.elveza.service.guba.bean.qa.V2.AnswerListV2;
import com.elveza.service.guba.bean.qa.V2.DZInfo;
import com.elveza.service.guba.bean.qa.V2.DZList;
import com.elveza.service.guba.bean.qa.V2.NativeDataV2;
import com.elveza.service.guba.bean.qa.V2.QANativeListV2;
import com.elveza.service.guba.bean.qa.V2.QuestionListV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ADataModel extends DataModel<QANativeListV2> {

    @Override
    protected NetRequest buildRequest() {
        return QaRequestManager.instance().nativeListRequest();
    }

    @Override
    public void onSuccessData(QANativeListV2 nativeList) {
        // Stays empty when the response has no data block, so observers still get a map entry,
        // only with an empty list.
        ArrayList<Object> dataList = new ArrayList<>();
        NativeDataV2 data = nativeList.getData();
        if (null != data) {
            List<QuestionListV2> questionList = data.getQuestionList();
            List<AnswerListV2> answerList = data.getAnswerList();
            List<QATag> tagList = data.getTagList();
            DZList dzList = data.getDZList();
            // Each section is added only when its list is non-null and non-empty, so a header
            // never appears without items. The first Label argument, 0 to 4, follows section
            // order.
            if (null != questionList && questionList.size() > 0) {
                Label label = new Label(0, "热门问题", "全部问题");
                dataList.add(label);
                dataList.addAll(questionList);
            }
            if (null != answerList && answerList.size() > 0) {
                Label label = new Label(1, "精选回答", "查看更多");
                dataList.add(label);
                dataList.addAll(answerList);
            }
            if (null != tagList && tagList.size() > 0) {
                Label label = new Label(2, "问答专题", null);
                dataList.add(label);

                // The tags go into one ListQATag object, so the whole tag list takes a single
                // entry after its header.
                ListQATag listQATag = new ListQATag();
                listQATag.setList(tagList);
                dataList.add(listQATag);
            }

            if (null != dzList) {
                List<DZInfo> dZInfoList = dzList.getDzInfoList();
                if (null != dZInfoList && dZInfoList.size() > 0) {
                    Label label = new Label(3, "人气答主", "更多答主");
                    dataList.add(label);
                    dataList.addAll(dZInfoList);
                }
            }
            // This trailing header checks only for non-null lists, so it is appended even when
            // every present list is empty.
            if (null != questionList || null != answerList || null != tagList || null != dzList) {
                Label label = new Label(4, "最新内容", null);
                dataList.add(label);
            }
        }

        Map<IModel, List<Object>> map = new HashMap<>();
        map.put(this, dataList);
        Bundle bundle = new Bundle();
        bundle.putInt("Status", 0);
        notifyModelObserver(bundle, map);
    }

    @Override
    public void onErrorData(int errorCode, String errorMsg) {
        Bundle bundle = new Bundle();
        // Errors reuse Status 0 but pass a null map, so only the missing map marks the failure.
        bundle.putInt("Status", 0);
        notifyModelObserver(bundle, null);
    }
}
