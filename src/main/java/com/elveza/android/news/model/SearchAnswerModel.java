/*
 * Turns a question-and-answer search response into a flat list of typed rows for display.
 * buildRequest sends the current question, and fillListData hands the response to fillAnswer. When
 * both the answer text and the field list are present, fillAnswer appends, in this order, a result
 * header, a title row, a row of field labels, one row per answer record and an optional tips row.
 * The first constructor argument of each SearchDataBean selects its row kind. No more-request is
 * built, and fillAnswer returns false on every path.
 */
package com.elveza.android.news.model;

import android.support.annotation.NonNull;

import com.elveza.android.content.R;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.SearchDataBean;
import com.elveza.service.news.bean.SearchDataReq;
import com.elveza.service.news.bean.SearchDataResp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAnswerModel extends ListRequest {

    /**
     * Sent as is on each refresh, so setQuestion should be called before the request is built;
     * otherwise the empty default goes out.
     */
    private String question="";

    @Override
    protected boolean fillListData(Object data, boolean refresh) {
        return fillAnswer((SearchDataResp.DataBean) data, refresh);
    }

    public SearchAnswerModel(boolean cancelOnInactive, ModelCallback callback) {
        super(cancelOnInactive, callback);
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    @Override
    protected EMRequest buildRequest() {
        SearchDataReq.ArgsBean argsBean=new SearchDataReq.ArgsBean();
        argsBean.setQuestion(question);
        return NewsApiImpl.getInstance().requestGubaCFHList(argsBean);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // Returns null, so this model builds no second-page request.
        return null;
    }



    /**
     * On refresh the old rows are cleared even when the new data turns out unusable, so an empty
     * answer leaves an empty list. Rows are gathered in a local list and appended in one step.
     */
    protected boolean fillAnswer(SearchDataResp.DataBean data, boolean refresh) {
        if (refresh) {
            dataList.clear();
        }
        if (data!=null && data.getContent()!=null && !StringUtil.isEmpty(data.getContent().getAnswer())
                &&!NewsUtils.isListEmpty(data.getContent().getFields())){
            List<SearchDataBean> searchDataBeans=new ArrayList<>();
            addResultHeader(searchDataBeans);
            addTitleItem(data, searchDataBeans);
            List<String> lastData = buildAnswerRows(data, searchDataBeans);
            addTipsItem(data, searchDataBeans, lastData);
            dataList.addAll(searchDataBeans);
            return false;
        }
        return false;
    }

    private void addTipsItem(SearchDataResp.DataBean data, List<SearchDataBean> searchDataBeans, List<String> lastData) {
        if (StringUtil.isNotBlank(data.getContent().getTips())){
            // The tips row carries the last answer row beside the tips text, or the label row when
            // no record was parsed.
            SearchDataBean tipDataBean=new SearchDataBean(8,data.getContent().getTitle(),lastData);
            tipDataBean.setTips(data.getContent().getTips());
            searchDataBeans.add(tipDataBean);
        }
    }

    @NonNull
    private List<String> buildAnswerRows(SearchDataResp.DataBean data, List<SearchDataBean> searchDataBeans) {
        List<String> record;
        String answer = data.getContent().getAnswer();
        List<String> fields = new ArrayList<>();
        List<String> enFields = new ArrayList<>();
        // Row kinds for the label row and the data rows; they are overridden below for the one
        // template case.
        int division =3;
        int lastDivision =5;
        for (SearchDataResp.DataBean.ContentBean.FieldsBean fieldsBean : data.getContent().getFields()) {
            enFields.add(fieldsBean.getEn());
            fields.add(fieldsBean.getCn());
        }
        int type = data.getContent().getType();
        // type 102 answers not using template "1" get their own header and row types
        if (101 != type && 102 == data.getContent().getType()
                && !"1".equals(data.getContent().getTemplate())) {
            lastDivision =6;
            division =7;
        }
        record = fields;
        searchDataBeans.add(new SearchDataBean(division,data.getContent().getTitle(), fields));
        // A malformed answer is caught here, and any rows added before the failure stay in the
        // list.
        try {
            JSONArray mJsonArray = new JSONArray(answer);
            for (int i = 0; i < mJsonArray.length(); i++) {
                record = new ArrayList<>();
                JSONObject object = (JSONObject) mJsonArray.get(i);
                for (String field : enFields) {
                    String rowValue = "";
                    Iterator<String> it = object.keys();
                    while (it.hasNext()) {
                        String line = it.next();
                        if (line.equals(field)) {
                            // A value that is not a string is shown in its string form.
                            rowValue = object.optString(field);
                        }
                    }
                    record.add(rowValue);
                }
                searchDataBeans.add(new SearchDataBean(lastDivision, data.getContent().getTitle(), record));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    private void addTitleItem(SearchDataResp.DataBean data, List<SearchDataBean> searchDataBeans) {
        searchDataBeans.add(new SearchDataBean(2,data.getContent().getTitle(), null));
    }

    private void addResultHeader(List<SearchDataBean> searchDataBeans) {
        searchDataBeans.add(new SearchDataBean(0, StringResUtil.getString3(R.string.news_search_result), null));
    }
}
