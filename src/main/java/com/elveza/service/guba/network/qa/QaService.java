/*
 * Declares the question-and-answer calls, and each one returns an EMRequest handle while its
 * result is delivered separately from the return value. QaServiceImpl.getInstance supplies the
 * shared implementation of this contract.
 */
package com.elveza.service.guba.network.qa;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.bean.qa.QAImgListData;

import java.util.List;

public interface QaService {
    /**
     * Overloaded with the five-parameter String form below. The two differ in arity, so a call
     * always reaches exactly one of them, and QaServiceImpl gives them different builders and
     * callbacks.
     */
    EMRequest getHotList(int userId, int questionId, int pageIndex);
    
    EMRequest getUserQuestions();
    
    EMRequest getQuestionList(String deviceId, String deviceUUID,
                                    int resultSize,
                                    int pageNum, int pageSize);
    
    EMRequest getAnswerList(String deviceId, String deviceUUID,
                                  int pageNum,
                                  int pageSize, int questionId);
    
    EMRequest getHotList(String deviceId, String deviceUUID,
                               int questionTypeId,
                               int pageNum, int pageSize);
    
    EMRequest getQuestionHintList(String deviceId, int pageSize);
    
    EMRequest followQuestion(String deviceId, String questionId);
    
    EMRequest unfollowQuestion(String deviceId, String questionId);
    
    EMRequest searchQuestions(String deviceId, String questionBody);
    
    /**
     * maxCount is typed String, so a caller has to turn a count into text before passing it.
     */
    EMRequest getQuestionDetail(String type, String maxCount);
    
    /**
     * Attachments arrive both as the attachments String and as imgList, and the implementation
     * passes both to its builder.
     */
    EMRequest postQuestionWithImages(String questionBody, String attachments,
                                   String clientUd,
                                   String clientMac, String clientCode,
                                   List<QAImgListData> imgList);
    
    EMRequest postAnswerWithImages(String questionId, String userId,
                                       String questionBody, String clientUd,
                                       String clientCode,
                                       List<QAImgListData> imgList);
    
    /**
     * Differs from postAnswerWithImages only by the extra imgUrl, which the implementation passes
     * to its builder just before imgList.
     */
    EMRequest postAnswerWithCustomUrl(String questionId, String userId,
                                        String questionBody, String clientUd,
                                        String clientCode,
                                        String imgUrl,
                                        List<QAImgListData> imgList);
    
    EMRequest getQuestionAnswers(String userId, String type);
    
    EMRequest getQuestionStatus(String questionId);
    
    EMRequest getAnswerComments(String clientUd, String questionId);
    
    EMRequest likeAnswer(String clientUd, String questionId);
    
    EMRequest unlikeAnswer(String clientUd, String questionId);
    
    EMRequest deleteQuestion(String questionId);
    
    EMRequest getMyQuestions(String userId, String type);
    
    EMRequest getQuestionHints(String questionId, String userId);
}
