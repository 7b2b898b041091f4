/*
 * Declares methods marked with JsBridgeMethod for calls from the page. The thirteen top-level
 * methods take a single string or no argument. The ten methods in ITriggerPageActionMethods each
 * take an already-parsed JSONObject.
 */
package com.elveza.android.gubainfo.h5;

import com.elveza.android.lib.h5.JsBridgeMethod;

import org.json.JSONObject;

@JsBridgeMethod
public interface IWebGuBaH5Methods {

    @JsBridgeMethod
    void emAddStocks(String stockJson);

    @JsBridgeMethod
    void emGetBigEmoji(String stockJson);

    @JsBridgeMethod
    void emGetMedalInfo(String medalId);

    @JsBridgeMethod
    void emGrabRedPacket(String jsonString);

    /**
     * One of the two top-level methods that take no argument; the other is emh5ClosePostView.
     */
    @JsBridgeMethod
    void emH5ReportSearcher();

    @JsBridgeMethod
    void emH5ReplyArticle(String stockJson);

    @JsBridgeMethod
    void emH5ReplyTieZi(String stockJson);

    @JsBridgeMethod
    void emH5CommonReply(String replyObj);

    @JsBridgeMethod
    void emH5PostArticle(String channelIdObj);

    @JsBridgeMethod
    void emH5PostTieZi(String channelIdObj);

    @JsBridgeMethod
    void emH5AskDM(String data);

    @JsBridgeMethod
    void emH5VoteDetail(String data);

    @JsBridgeMethod
    void emh5ClosePostView();

    /**
     * Unlike the outer methods, each method here receives a JSONObject, the same type that
     * onReceiveTriggerPageAction in CFHWebPresenter is given.
     */
    interface ITriggerPageActionMethods {

        @JsBridgeMethod
        void gubaShare(JSONObject data);

        @JsBridgeMethod
        void grab_redpacket(JSONObject data);

        @JsBridgeMethod
        void pay(JSONObject data);

        @JsBridgeMethod
        void clickcomment(JSONObject data);

        @JsBridgeMethod
        void personalpage_appeal(JSONObject data);

        @JsBridgeMethod
        void userBlackSet(JSONObject data);

        @JsBridgeMethod
        void take_vote(JSONObject data);

        @JsBridgeMethod
        void getFollowed(JSONObject data);

        @JsBridgeMethod
        void setIsFollow(JSONObject data);

        @JsBridgeMethod
        void wakeupGubaAction(JSONObject data);

    }
}
