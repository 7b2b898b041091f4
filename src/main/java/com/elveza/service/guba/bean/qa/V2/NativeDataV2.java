/*
 * Forms the Data payload of QANativeListV2, gathering question, answer and invite entries, a tag
 * list of the older QATag type and one DZList object. Each list is null, not empty, when its key
 * is missing, so callers must check before iterating.
 */
package com.elveza.service.guba.bean.qa.V2;

import com.elveza.service.guba.bean.qa.QATag;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NativeDataV2 {

    @SerializedName("QuestionList")
    private List<QuestionListV2> QuestionList;
    @SerializedName("AnswerList")
    private List<AnswerListV2> AnswerList;
    @SerializedName("TagList")
    private List<QATag> TagList;
    /**
     * The field shares its name with its type, DZList. Inside getDZList the bare name resolves to
     * the field, and in setDZList to the parameter, so renaming either one needs care in those
     * bodies.
     */
    @SerializedName("DZList")
    private DZList DZList;
    @SerializedName("InviteList")
    private List<Invite> inviteList;

    public List<QuestionListV2> getQuestionList() {
        return QuestionList;
    }

    public void setQuestionList(List<QuestionListV2> QuestionList) {
        this.QuestionList = QuestionList;
    }

    public List<AnswerListV2> getAnswerList() {
        return AnswerList;
    }

    public void setAnswerList(List<AnswerListV2> AnswerList) {
        this.AnswerList = AnswerList;
    }

    public List<QATag> getTagList() {
        return TagList;
    }

    public void setTagList(List<QATag> TagList) {
        this.TagList = TagList;
    }

    public DZList getDZList() {
        return DZList;
    }

    public void setDZList(DZList DZList) {
        this.DZList = DZList;
    }

    public List<Invite> getInviteList() {
        return inviteList;
    }

    public void setInviteList(List<Invite> inviteList) {
        this.inviteList = inviteList;
    }
}
