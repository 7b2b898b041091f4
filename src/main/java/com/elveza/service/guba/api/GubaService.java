/*
 * Declares a service contract whose members differ only by a letter suffix, requestA through
 * requestU, and by their parameter lists, so Java overload resolution on the static argument types
 * alone decides which member a call reaches. Every member returns an EMRequest handle except
 * three: uploadImage returns an UploadImageResult, requestA(boolean, String) returns nothing, and
 * requestC(int, String) returns a String. The interface declares no fields and no required call
 * order.
 */
package com.elveza.service.guba.api;

import com.elveza.android.gubainfo.network.bean.UploadImageResult;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.bean.GbVoteExt;

import java.util.Map;

/**
 * Many overloads differ only in int versus long, primitive versus boxed, or String versus Object
 * or Map. Editing any parameter type here can therefore quietly move existing calls onto a
 * different member instead of breaking the build.
 */
public interface GubaService {
    /**
     * Returns its result object directly rather than an EMRequest. The contract says nothing about
     * null or empty arrays, so callers cannot rely on either being accepted.
     */
    UploadImageResult uploadImage(byte[] imageData);
    
    EMRequest requestA(int id);
    
    EMRequest requestA(int number, int number2);
    
    EMRequest requestA(int number, int number2, int number3);
    
    EMRequest requestA(int number, int number2, String text);
    
    EMRequest requestA(int number, int number2, String text, int number3, int number4, int number5, int number6, int number7, boolean flag);
    
    EMRequest requestA(int id, String userId);
    
    EMRequest requestA(int id, String imgurl, int w, int h);
    
    EMRequest requestA(int id, String votedesc, String intro);
    
    EMRequest requestA(int number, String text, String text2, int number2, int number3, int number4, int number5);
    
    /**
     * Reached only with a long-typed argument. requestA(42) binds to requestA(int) because an
     * exact int match beats widening, while requestA(42L) or a long variable lands here.
     */
    EMRequest requestA(long id);
    
    /**
     * Likewise requestA(7, 1) picks requestA(int, int), and this form needs a long first argument
     * such as requestA(7L, 1).
     */
    EMRequest requestA(long id, int sortType);
    
    EMRequest requestA(long postId, int commentId, GbVoteExt extInfo);
    
    EMRequest requestA(long id, String title);
    
    EMRequest requestA(String id);
    
    /**
     * Takes a primitive int. An Integer argument does not unbox into this form, because
     * requestA(String, Object) already accepts it by plain subtyping in the first resolution
     * phase, where no unboxing is tried.
     */
    EMRequest requestA(String id, int questionId);
    
    EMRequest requestA(String id, int questionId, int status);
    
    EMRequest requestA(String text, int number, int number2, int number3);
    
    EMRequest requestA(String text, int number, int number2, int number3, int number4);
    
    EMRequest requestA(String text, int number, int number2, int number3, int number4, String text2, int number5);
    
    EMRequest requestA(String text, int number, int number2, int number3, int number4, String text2, int number5, int number6, String text3);
    
    EMRequest requestA(String text, int number, int number2, int number3, int number4, boolean flag, String text2);
    
    EMRequest requestA(String text, int number, String text2, int number2);
    
    EMRequest requestA(String text, int number, String text2, int number2, int number3, int number4, String text3);
    
    EMRequest requestA(String text, int number, String text2, String text3, String text4, boolean flag, int number2);
    
    /**
     * String and Map second arguments never reach this form, because requestA(String, String) and
     * requestA(String, Map) are more specific. A literal null second argument fits String, Map and
     * Object, and neither String nor Map is more specific than the other, so such a call does not
     * compile until the null is cast.
     */
    EMRequest requestA(String id, Object securitytarotId);
    
    EMRequest requestA(String id, String keyword);
    
    EMRequest requestA(String id, String questionType, int askId);
    
    EMRequest requestA(String text, String text2, int number, int number2);
    
    EMRequest requestA(String text, String text2, int number, String text3, String text4, String text5, String text6);
    
    EMRequest requestA(String id, String code, String iconUrl);
    
    EMRequest requestA(String text, String text2, String text3, String text4, String text5, int number, String text6, String text7);
    
    EMRequest requestA(String text, String text2, String text3, String text4, String text5, String text6, int number, int number2, String text7);
    
    EMRequest requestA(String text, String text2, String text3, String text4, boolean flag, String text5);
    
    EMRequest requestA(String id, Map<String, Object> params);
    
    /**
     * A primitive boolean binds here, but a Boolean object goes to requestA(String, Object)
     * instead, for the same subtyping-before-unboxing reason as requestA(String, int).
     */
    EMRequest requestA(String id, boolean isVerbalQuestion);
    
    /**
     * The only requestA overload returning void, so the caller gets no EMRequest handle for this
     * call.
     */
    void requestA(boolean isModuleFailureTest, String fakeJson);
    
    EMRequest requestB();
    
    EMRequest requestB(int id);
    
    EMRequest requestB(int id, int sortType);
    
    EMRequest requestB(int id, int sortType, String sectionId);
    
    EMRequest requestB(int number, String text);
    
    EMRequest requestB(int number, String text, String text2, int number2, int number3, int number4, int number5);
    
    /**
     * An int first argument such as requestB(3, "x") selects requestB(int, String), so this form
     * is reached only with a long value such as 3L.
     */
    EMRequest requestB(long type, String keyword);
    
    EMRequest requestB(String id);
    
    EMRequest requestB(String id, int questionId);
    
    EMRequest requestB(String id, int questionId, int status);
    
    EMRequest requestB(String text, int number, int number2, int number3, int number4, boolean flag, String text2);
    
    EMRequest requestB(String text, int number, String text2, int number2);
    
    EMRequest requestB(String text, int number, String text2, int number2, int number3, int number4, String text3);
    
    EMRequest requestB(String text, int number, String text2, String text3, String text4, boolean flag, int number2);
    
    /**
     * Mirrors requestA(String, Object). String and Map arguments go to their own overloads, boxed
     * values such as Integer land here rather than in requestB(String, int), and a bare null
     * second argument is ambiguous.
     */
    EMRequest requestB(String text, Object data);
    
    EMRequest requestB(String id, String keyword);
    
    EMRequest requestB(String id, String questionType, int askId);
    
    EMRequest requestB(String deviceId, String userAgent, int attentionIds, int pageNo);
    
    EMRequest requestB(String deviceId, String userAgent, String actionHotTopicId);
    
    EMRequest requestB(String id, Map<String, Object> params);
    
    EMRequest requestC();
    
    EMRequest requestC(int id);
    
    EMRequest requestC(int id, int sortType);
    
    EMRequest requestC(int id, String postId, String tid, int securitytype, int type, int status, int forbidComment);
    
    EMRequest requestC(String id);
    
    EMRequest requestC(String id, int questionId);
    
    EMRequest requestC(String id, int questionId, int status);
    
    EMRequest requestC(String text, int number, int number2, int number3, int number4, boolean flag, String text2);
    
    EMRequest requestC(String text, int number, String text2, int number2);
    
    EMRequest requestC(String deviceId, String userAgent);
    
    EMRequest requestC(String deviceId, String userAgent, int pageNo);
    
    /**
     * Returns a String instead of an EMRequest. Java cannot overload on return type alone, so only
     * its (int, String) parameter list keeps this member distinct from requestC(int) and
     * requestC(int, int).
     */
    String requestC(int number, String text);
    
    EMRequest requestD();
    
    EMRequest requestD(int id);
    
    EMRequest requestD(int id, int sortType);
    
    EMRequest requestD(String userId);
    
    EMRequest requestD(String userId, int sortType);
    
    EMRequest requestD(String userId, int sortType, int pageNo);
    
    EMRequest requestD(String deviceId, String userAgent);
    
    EMRequest requestD(String deviceId, String userAgent, int pageNo);
    
    EMRequest requestE();
    
    EMRequest requestE(int id);
    
    EMRequest requestE(int id, int sortType);
    
    EMRequest requestE(String userId);
    
    EMRequest requestE(String userId, int sortType);
    
    EMRequest requestE(String userId, int sortType, int pageNo);
    
    EMRequest requestE(String deviceId, String userAgent);
    
    EMRequest requestE(String deviceId, String userAgent, int pageNo);
    
    EMRequest requestF();
    
    EMRequest requestF(int id);
    
    EMRequest requestF(int id, int sortType);
    
    EMRequest requestF(String userId);
    
    EMRequest requestF(String userId, int sortType);
    
    EMRequest requestF(String userId, int sortType, int pageNo);
    
    EMRequest requestF(String text, String text2);
    
    EMRequest requestF(String text, String text2, int number);
    
    EMRequest requestG();
    
    EMRequest requestG(int number);
    
    EMRequest requestG(int number, int number2);
    
    EMRequest requestG(String userId);
    
    EMRequest requestG(String userId, int sortType);
    
    EMRequest requestG(String userId, int sortType, int pageNo);
    
    EMRequest requestG(String userAgent, String actionHotTopicId);
    
    EMRequest requestG(String text, String text2, int number);
    
    EMRequest requestH();
    
    EMRequest requestH(int id);
    
    EMRequest requestH(int number, int number2);
    
    EMRequest requestH(String userId);
    
    EMRequest requestH(String userId, int sortType);
    
    EMRequest requestH(String userId, int sortType, int pageNo);
    
    EMRequest requestH(String userAgent, String actionHotTopicId);
    
    EMRequest requestI();
    
    EMRequest requestI(int id);
    
    EMRequest requestI(int id, int sortType);
    
    EMRequest requestI(String userId);
    
    EMRequest requestI(String userId, int sortType, int pageNo);
    
    EMRequest requestI(String userAgent, String actionHotTopicId);
    
    EMRequest requestJ();
    
    EMRequest requestJ(int id, int type);
    
    EMRequest requestJ(String text);
    
    EMRequest requestJ(String text, int number, int number2);
    
    EMRequest requestK();
    
    EMRequest requestK(int id, int type);
    
    EMRequest requestK(String userId);
    
    EMRequest requestK(String userId, int sortType, int pageNo);
    
    /**
     * Both parameters are int, unlike the String deviceId taken by members such as
     * requestC(String, String), so a String device value cannot be passed to requestL.
     */
    EMRequest requestL(int deviceId, int page);
    
    EMRequest requestL(String userId);
    
    EMRequest requestL(String userId, int sortType, int pageNo);
    
    EMRequest requestM(int topicId, int order);
    
    EMRequest requestM(String text);
    
    EMRequest requestM(String text, int number, int number2);
    
    EMRequest requestN(int deviceId, int page);
    
    EMRequest requestN(String text);
    
    EMRequest requestN(String text, int number, int number2);
    
    EMRequest requestO(int deviceId, int page);
    
    EMRequest requestO(String text);
    
    EMRequest requestO(String text, int number, int number2);
    
    EMRequest requestP(int id, int sortType);
    
    EMRequest requestP(String text);
    
    EMRequest requestP(String text, int number, int number2);
    
    EMRequest requestQ(int deviceId, int page);
    
    EMRequest requestQ(String text);
    
    EMRequest requestR(int deviceId, int page);
    
    EMRequest requestR(String text);
    
    EMRequest requestS(int deviceId, int page);
    
    EMRequest requestS(String postId);
    
    EMRequest requestT(int deviceId, int page);
    
    EMRequest requestT(String text);
    
    EMRequest requestU(int id, int type);
}
