/*
 * Chooses one of eight QaServiceImpl calls from a type string and an isRevoke flag, and returns
 * null when the type matches none of the four known strings.
 */
package com.elveza.android.cfh.request;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.network.qa.QaServiceImpl;
import com.elveza.service.guba.bean.qa.QARespData;

public class QaRespRequest extends BaseRequest<QARespData> {
    private String id;
    private String targetId;
    private String type;
    private boolean isRevoke;

    public QaRespRequest(RequestCallback<QARespData> callback) {
        super(callback);
    }

    /**
     * type must be non-null before building, because equals is called on it directly. id and
     * targetId are passed through unchanged.
     */
    public void setParams(String id, String targetId, String type, boolean isRevoke) {
        this.id = id;
        this.targetId = targetId;
        this.type = type;
        this.isRevoke = isRevoke;
    }

    @Override
    protected EMRequest buildRequest() {
        // With isRevoke false, type_answer maps to getQuestionAnswers, type_question to
        // deleteQuestion, type_direct_answer to getAnswerComments and type_direct_question to
        // likeAnswer.
        if (!isRevoke) {
            if (type.equals("type_answer")) {
                return QaServiceImpl.getInstance().getQuestionAnswers(id, targetId);
            } else if (type.equals("type_question")) {
                return QaServiceImpl.getInstance().deleteQuestion(id);
            } else if (type.equals("type_direct_answer")) {
                return QaServiceImpl.getInstance().getAnswerComments(id, targetId);
            } else if (type.equals("type_direct_question")) {
                return QaServiceImpl.getInstance().likeAnswer(id, targetId);
            }
        } else {
            // With isRevoke true, the same four types map to unlikeAnswer, getQuestionStatus,
            // getMyQuestions and getQuestionHints. type_question uses only id in both branches.
            if (type.equals("type_answer")) {
                return QaServiceImpl.getInstance().unlikeAnswer(id, targetId);
            } else if (type.equals("type_question")) {
                return QaServiceImpl.getInstance().getQuestionStatus(id);
            } else if (type.equals("type_direct_answer")) {
                return QaServiceImpl.getInstance().getMyQuestions(id, targetId);
            } else if (type.equals("type_direct_question")) {
                return QaServiceImpl.getInstance().getQuestionHints(id, targetId);
            }
        }
        // Reached for any type string outside the four handled ones, in either branch.
        return null;
    }
}
