package com.elveza.server.kaihu.bean;

import java.util.List;

/**
 * 风险测评的一道题
 */
public class QAEntity {
    private String QuestionId;
    private String QuestionName;
    private String QuestionType;
    private String QuestionHint;
    private String ErrorHint;
    private String SuggestAnswerId;
    private String ShowDefaultAnswer;
    private List<AnswerEntity> Answers;

    public String getQuestionId() {
        return QuestionId;
    }

    public String getQuestionName() {
        return QuestionName;
    }

    public String getQuestionType() {
        return QuestionType;
    }

    public String getQuestionHint() {
        return QuestionHint;
    }

    public String getErrorHint() {
        return ErrorHint;
    }

    public String getSuggestAnswerId() {
        return SuggestAnswerId;
    }

    public String getShowDefaultAnswer() {
        return ShowDefaultAnswer;
    }

    public List<AnswerEntity> getAnswers() {
        return Answers;
    }
}
