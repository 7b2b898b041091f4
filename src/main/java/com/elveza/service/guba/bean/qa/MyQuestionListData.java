/*
 * Holds one page of question entries from the QAList key, together with the Page describing that
 * page. The list keeps the order of the JSON array and is null, not empty, when the key is
 * missing.
 */
package com.elveza.service.guba.bean.qa;

import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyQuestionListData implements Serializable{
    @SerializedName("QAList")
    private List<QuestionUserV2> questionList;//问答列表
    @SerializedName("Page")
    private Page page;


    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public List<QuestionUserV2> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionUserV2> questionList) {
        this.questionList = questionList;
    }
}
