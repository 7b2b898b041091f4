package com.elveza.service.pay.qa.reward;

import com.elveza.android.network.connect.EMRequest;

/**
 * Reward question submissions. Results come back as RewardEvent posts carrying the requestId of
 * the returned EMRequest.
 */
public interface RewardServiceBase {

    EMRequest submitQuestionV1(String questContent, String stockCodeStr, String userListStr, String money,
                               String answererId, String stockCode, int payType, String subject,
                               String username, String password);

    EMRequest submitQuestionV3(String questContent, String stockCodeStr, String userListStr, String money,
                               String answererId, String stockCode, int openStatus, int payType, String subject,
                               String username, String password);
}
