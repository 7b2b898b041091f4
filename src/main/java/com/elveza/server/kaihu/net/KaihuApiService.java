package com.elveza.server.kaihu.net;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.server.kaihu.bean.ContactAddressModel;
import com.elveza.server.kaihu.bean.IdentInfoModel;
import com.elveza.server.kaihu.bean.OCRInfoModel;
import com.elveza.server.kaihu.bean.VocationDetailModel;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * No endpoint is fixed here: every method takes the full request url first and returns an
 * EMRequest. Parameters named first, second and so on carry only their position, so callers must
 * pass values in exactly the order each method lists them.
 */
public interface KaihuApiService {

    EMRequest queryProgress(String url);

    EMRequest submitPersonalInfo(String url, IdentInfoModel identInfo, OCRInfoModel ocrInfo, VocationDetailModel vocationDetail, ContactAddressModel contactAddress);

    EMRequest sendSmsCode(String url, String first);

    EMRequest login(String url, String first, String second);

    EMRequest submitContactInfo(String url, String first, String second, String third);

    EMRequest submitAddressInfo(String url, String first, String second, String third, String fourth);

    EMRequest submitBranchInfo(String url, String first, String second, String third, String fourth, String fifth);

    EMRequest submitOcrResult(String url, String first, String second, String third, String fourth, String fifth, String sixth);

    /**
     * All string parameters share one type, so swapping two of them still compiles and only
     * changes what is sent. The boolean always comes after the strings.
     */
    EMRequest submitIdentity(String url, String first, String second, String third, String fourth, String fifth, String sixth, String seventh, String eighth, boolean flag);

    /**
     * extras sits after the positional strings and before the trailing flag, as in submitSurvey.
     */
    EMRequest submitExtendedInfo(String url, String first, String second, String third, String fourth, String fifth, String sixth, String seventh, Map<String, String> extras,
            boolean flag);

    EMRequest submitSurvey(String url, String first, String second, String third, String fourth, String fifth, String sixth, Map<String, String> extras, boolean flag);

    EMRequest submitAgentInfo(String url, String first, String second, String third, String fourth, String fifth, boolean flag);

    EMRequest submitCompliance(String url, String first, String second, boolean firstFlag, boolean secondFlag, boolean thirdFlag);

    EMRequest queryAccountType(String url, String first, boolean flag);

    /**
     * openMarketAccount takes one string plus a flag, while openMarketAccounts takes a list of
     * values. The names differ by a single letter.
     */
    EMRequest openMarketAccount(String url, String first, boolean flag, String second);

    EMRequest signProtocols(String url, List<String> values);

    EMRequest queryRiskQuestionPage(String url, List<String> values, int number);

    /**
     * Upload methods take a ready okhttp3 RequestBody, which carries its own media type, so the
     * caller decides content type and encoding for each file.
     */
    EMRequest uploadIdCardFront(String url, RequestBody body);

    EMRequest queryVideoConfig(String url, boolean flag);

    EMRequest queryBankList(String url);

    EMRequest verifySmsCode(String url, String first);

    EMRequest checkIdentity(String url, String first, String second);

    EMRequest submitBankInfo(String url, String first, String second, String third, String fourth, String fifth, String sixth);

    EMRequest queryMarketRights(String url, String first, boolean flag);

    EMRequest openMarketAccounts(String url, List<String> values);

    EMRequest uploadIdCardBack(String url, RequestBody body);

    EMRequest queryBranchList(String url);

    EMRequest queryDictionary(String url, String first);

    EMRequest submitVideoResult(String url, String first, String second, String third, String fourth, String fifth, String sixth);

    EMRequest uploadHeadPhoto(String url, RequestBody body);

    EMRequest queryProtocolList(String url);

    EMRequest queryProtocolContent(String url, String first);

    EMRequest uploadSignature(String url, RequestBody body);

    EMRequest queryRiskQuestions(String url);

    EMRequest submitVocation(String url, String first);

    EMRequest uploadVideo(String url, RequestBody body);

    EMRequest queryVideoStatus(String url);

    EMRequest submitEducation(String url, String first);

    EMRequest uploadBankCardPhoto(String url, RequestBody body);

    EMRequest submitTaxResident(String url, String first);

    EMRequest submitBeneficiary(String url, String first);

    EMRequest submitControllingPerson(String url, String first);

    EMRequest submitBadCredit(String url, String first);

    EMRequest submitRiskAnswers(String url, String first);

    EMRequest setTradePassword(String url, String first);

    EMRequest setFundPassword(String url, String first);

    EMRequest bindBankCard(String url, String first);

    EMRequest enterVideoQueue(String url, String first);

    EMRequest leaveVideoQueue(String url, String first);

    EMRequest submitApplication(String url, String first);
}
