/*
 * Connects JavaScript calls from an H5 page to native Android screens and sends results back to
 * the page as JavaScript. Each incoming method parses the page's JSON and opens an activity,
 * dialog or service. It also records the page's callback function name, either in a field or as an
 * Intent extra. When a launched activity returns, onActivityResult picks the branch by request
 * code and runs `callbackName(json)` through the web view. Payment needs two calls in order:
 * "open" builds and keeps a pay listener, then a later "gopay" call gives it the trade data and
 * sets the result callback. Blacklist state is kept in one flag that the page sets, the shield
 * callbacks overwrite and getCFHUserIsAddToBlackList reads.
 */
package com.elveza.android.gubainfo.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.QAReplyActivity;
import com.elveza.android.gubainfo.activity.RecognizeStockActivity;
import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity;
import com.elveza.android.gubainfo.manager.BlackStateManager;
import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.ui.StockPostPopWindow;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.module.pay.OnPayListener;
import com.elveza.android.module.pay.PayRequester;
import com.elveza.android.module.pay.bean.PayInfo;
import com.elveza.android.news.base.listener.NewsStateListener;
import com.elveza.android.simu.activity.SimuQAPostQuestionActivity;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FileUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.GubaConfig;
import com.elveza.config.MedalConfig;
import com.elveza.d.navigation.BlackListManager;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.ShieldCallback;
import com.elveza.home.config.AppConfigManager;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both method interfaces are handed to the base bridge in the constructor. The em* methods take
 * the page's raw JSON string, while the trigger-page-action methods take a JSONObject whose
 * arguments sit under "param".
 */
public class GubaWebPresenter extends BaseJsBridge implements IWebGuBaH5Methods, IWebGuBaH5Methods.ITriggerPageActionMethods, BlackListManager {
    final String TAG = "GubaWebPresenter";

    /**
     * onActivityResult branches only on these request codes, so the five values must stay
     * distinct. REQUEST_CODE_QUESTION is shared by both question screens that emH5PostArticle can
     * open.
     */
    private int REQUEST_CODE_QUESTION = 0;
    private int REQUEST_CODE_ANSWER = 1;
    private int REQUEST_CODE_ASK_DM = 2;
    private int REQUEST_CODE_POST = 3;
    private int REQUEST_CODE_REPLY = 4;
    /**
     * Holds the listener built by the most recent pay "open" call. A later "gopay" call delivers
     * its trade data only to this instance, so a second "open" replaces the first.
     */
    private OnPayListener currentPayListner;
    /**
     * Set by pay "gopay" and read inside the listener's onReceivePayResult, so the result reaches
     * the page only if "gopay" ran before the pay result arrives.
     */
    private String qaPayResultCallBack;
    /**
     * Stored by emH5PostTieZi before the post screen opens, and read when REQUEST_CODE_POST
     * returns.
     */
    private String postieZiCallBackName;
    /**
     * Written by both emH5ReplyTieZi and emH5CommonReply, so whichever reply was opened last
     * decides which page function gets the REQUEST_CODE_REPLY result.
     */
    private String replyTieZiCallBackName;
    /**
     * Set by clickcomment and used only by executeClickCommentCallBack.
     */
    private String clickCommentCallBackName;
    //保存html传过来的 黑名单回调 函数名
    private String callAddToBlacklistCallBackName;
    /**
     * Set first from the page's "isUserBlack" in userBlackSet, then replaced by the status the
     * shield or cancel-shield callback reports.
     */
    private boolean isAddToBlackList = false;//是否已拉黑当前用户

    public GubaWebPresenter(H5ViewActions view) {
        // Registers the string-JSON method interface with the base bridge, then registers the
        // JSONObject-style interface as a separate set.
        super(view, IWebGuBaH5Methods.class);
        setTriggerPageActionMethods(ITriggerPageActionMethods.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each branch needs RESULT_OK, so cancelled screens send nothing to the page. The QUESTION,
     * ANSWER and ASK_DM branches take the callback name from the returned Intent, while POST and
     * REPLY use the names stored in fields.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // JSONObject.quote wraps and escapes the value as a JS string literal. String.valueOf
        // turns a missing extra into the text "null", so a null pay result with callback "cb" runs
        // cb("null").
        if (requestCode == REQUEST_CODE_QUESTION && resultCode == Activity.RESULT_OK) {
            String callbackname = data.getStringExtra("callbackname");
            String payresult = data.getStringExtra("PayResult");

            mH5WebView.executeJS(callbackname + "(" + JSONObject.quote(String.valueOf(payresult)) + ")");

        } else if (requestCode == REQUEST_CODE_ANSWER && resultCode == Activity.RESULT_OK) {

            String callbackname = data.getStringExtra("callbackname");
            String respJson = data.getStringExtra("respJson");

            mH5WebView.executeJS(callbackname + "(" + JSONObject.quote(String.valueOf(respJson)) + ")");
        } else if (requestCode == REQUEST_CODE_ASK_DM && resultCode == Activity.RESULT_OK) {

            // This key matches the extra emH5AskDM put on the launch Intent, unlike the plain
            // "callbackname" key read by the other two branches.
            String callbackname = data.getStringExtra("AskDM-callback");
            String respJson = data.getStringExtra("respJson");

            mH5WebView.executeJS(callbackname + "(" + JSONObject.quote(String.valueOf(respJson)) + ")");
        } else if (requestCode == REQUEST_CODE_POST && resultCode == Activity.RESULT_OK) { //发帖成功回调
            PostArticle article = (PostArticle) data.getSerializableExtra("ARTICLE");
            String sourceJson = data.getStringExtra("sourceJson");
            boolean isSuccess = data.getBooleanExtra("isSuccess", false);
            // Nothing is sent to the page when the ARTICLE extra is absent. If sourceJson does not
            // parse, the exception is caught after "tid" was already put, so the page still gets
            // the post id without "data".
            if (article != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("tid", article.getPost_id());
                    if (!TextUtils.isEmpty(sourceJson)) {
                        jsonObject.put("data", new JSONObject(sourceJson));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // getCacllBackJson comes from the base bridge. Here it wraps the success flag, an
                // empty message and the {"tid":..., "data":...} object into the argument of the
                // stored post callback.
                String js = postieZiCallBackName + "(" + getCacllBackJson(isSuccess, "", jsonObject) + ")";
                Logger2.info(TAG, "H5 发帖成功回调  js:" + js);
                mH5WebView.executeJS(js);
            }
        } else if (requestCode == REQUEST_CODE_REPLY && resultCode == Activity.RESULT_OK) { //回帖和回答成功回调
            // Unlike the post branch, this one always calls back. If there is no "tid" extra,
            // Android's JSONObject.put with a null value leaves the key out, so the object is
            // empty.
            boolean isSuccess = data.getBooleanExtra("isSuccess", false);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tid", data.getStringExtra("tid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String js = replyTieZiCallBackName + "(" + getCacllBackJson(isSuccess, "", jsonObject) + ")";
            Logger2.info(TAG, "H5 回复成功回调  js:" + js);
            mH5WebView.executeJS(js);
        }
    }

    /**
     * directionType 0 opens WenDaAddQuestionActivity and 1 opens SimuQAPostQuestionActivity; any
     * other value opens nothing. optInt returns 0 for a missing key, so JSON without directionType
     * takes the first path. The callback name goes out as "CallBackName", but the
     * REQUEST_CODE_QUESTION branch reads "callbackname" and "PayResult" from the returned Intent.
     */
    @Override
    public void emH5PostArticle(String json) {
        Logger2.info(TAG, "emH5PostArticle json:" + json);
        try {
            JSONObject  m_Data = new JSONObject(json);

            int directionType = m_Data.optInt("directionType");
            String QuestionType = m_Data.optString("qaType");
            String AnswererName = m_Data.optString("answererName");
            String AnswererId = m_Data.optString("answererId");
            // optDouble returns NaN, not 0, when "money" is missing or not numeric, and that NaN
            // is passed on as QuestionMoney.
            double GiftPrice = m_Data.optDouble("money");
            int OpenStatus = m_Data.optInt("openStatus");
            String AnswererIntroduction = m_Data.optString("answererIntroduction");
            String CallBackName = m_Data.optString("callbackname");
            if (directionType == 0) {
                Intent mIntent = new Intent();
                mIntent.setClass(mH5WebView.getRootActivity(), WenDaAddQuestionActivity.class);

                mIntent.putExtra("QuestionType", QuestionType);
                mIntent.putExtra("AnswererName", AnswererName);
                mIntent.putExtra("AnswererId", AnswererId);
                mIntent.putExtra("QuestionMoney", GiftPrice);
                mIntent.putExtra("OpenStatus", OpenStatus);
                mIntent.putExtra("AnswererIntroduction", AnswererIntroduction);
                mIntent.putExtra("CallBackName", CallBackName);
                mIntent.putExtra("IsFromWeb", true);

                mH5WebView.getRootActivity().startActivityForResult(mIntent, REQUEST_CODE_QUESTION);
            } else if (directionType == 1) {
                Intent mIntent = new Intent();
                mIntent.setClass(mH5WebView.getRootActivity(), SimuQAPostQuestionActivity.class);

                mIntent.putExtra("QuestionType", QuestionType);
                mIntent.putExtra("AnswererName", AnswererName);
                mIntent.putExtra("AnswererId", AnswererId);
                mIntent.putExtra("QuestionMoney", GiftPrice);
                mIntent.putExtra("OpenStatus", OpenStatus);
                mIntent.putExtra("AnswererIntroduction", AnswererIntroduction);
                mIntent.putExtra("CallBackName", CallBackName);
                mIntent.putExtra("IsFromWeb", true);

                mH5WebView.getRootActivity().startActivityForResult(mIntent, REQUEST_CODE_QUESTION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens QAReplyActivity for an answer. Its result comes back through the REQUEST_CODE_ANSWER
     * branch, which reads "callbackname" and "respJson" from the returned Intent.
     */
    @Override
    public void emH5ReplyArticle(String paramJson) {//回答
        Logger2.info(TAG, "emH5ReplyArticle  json:" + paramJson);
        try {
            JSONObject json = new JSONObject(paramJson);

            String type = json.optString("type");
            int qaType = json.optInt("qaType");
            String id = json.optString("id");
            String summary = json.optString("summary");
            int attachFlag = json.optInt("attach", 0);
            String api = json.optString("api");
            String callbackname = json.optString("callbackname");
            int isToDiscuss = json.optInt("toDiscuss", 0);

            // Only toDiscuss exactly 1 gives true. A missing key defaults to 0 and gives false.
            boolean isP = isToDiscuss == 1 ? true : false;

            // Each mask keeps one bit of "attach". For attach 5 (binary 101) this gives
            // hasImageFlag 1, isGG 0, isTongCaoAnswer 4, hasVoiceFlag 0 and isSpecify 0.
            int hasImageFlag = attachFlag & 1;
            int isGG = attachFlag & 2;
            int isTongCaoAnswer = attachFlag & 4;
            int hasVoiceFlag = attachFlag & 8;
            int isSpecify = attachFlag & 0x10;

            Intent intent = new Intent();
            intent.putExtra("isFromWenDa", true);

            intent.putExtra("answerType", qaType);
            intent.putExtra("questionId", id);
            intent.putExtra("summary", summary);
            intent.putExtra("isToDiscuss", isP);
            intent.putExtra("api", api);
            intent.putExtra("callbackname", callbackname);
            intent.putExtra("intent_hint_text", "回答不能少于20个字");
            intent.putExtra("stockCodeStr", "");
            intent.putExtra("isFromWeb",true);
            intent.setClass(mH5WebView.getRootActivity(), QAReplyActivity.class);
            mH5WebView.getRootActivity().startActivityForResult(intent, REQUEST_CODE_ANSWER);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回复帖子
     */
    @Override
    public void emH5ReplyTieZi(String paramJson) {
        // The callback name is saved to the shared reply field before the dialog starts, so the
        // REQUEST_CODE_REPLY result can call it. hide_forward "1" gives isRepost true, which
        // passes false as the negated flag. Any other value, including a missing key, passes true.
        // h_name fills both the name argument and the draft's @ text.
        try {
            JSONObject json = new JSONObject(paramJson);
            String tid = json.optString("tid");
            String hid = json.optString("hid");
            String tName = json.optString("h_name");
            boolean isRepost = "1".equals(json.optString("hide_forward"));
            replyTieZiCallBackName = json.optString("callbackname");
            DraftsData draftsData = new DraftsData();
            draftsData.setAtText(tName);
            Intent intent = StartActivityUtils.getStartPostReplyDialogIntent(mH5WebView.getRootActivity(), tid, hid, tName, draftsData, !isRepost, true, 0, 0);
            mH5WebView.getRootActivity().startActivityForResult(intent, REQUEST_CODE_REPLY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回复文章
     */
    @Override
    public void emH5CommonReply(String paramJson) {
        // Uses the same reply request code and callback field as emH5ReplyTieZi, so both kinds of
        // reply return through one branch of onActivityResult. The "hide_forward" flag is negated
        // here the same way, so "1" passes false.
        try {
            JSONObject json = new JSONObject(paramJson);
            int type = json.optInt("type");
            String m_id = json.optString("id");
            String reply_id = json.optString("reply_id");
            String userName = json.optString("user_name");
            boolean isMultiReply = json.optBoolean("isMultiReply");
            boolean isRepost = "1".equals(json.optString("hide_forward"));
            replyTieZiCallBackName = json.optString("callbackname");
            DraftsData draftsData = new DraftsData();
            draftsData.setAtText(userName);
            Intent intent = StartActivityUtils.getStartReplyDialogIntent(mH5WebView.getRootActivity(), m_id, type, reply_id, userName, draftsData, !isRepost);
            mH5WebView.getRootActivity().startActivityForResult(intent, REQUEST_CODE_REPLY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发表文章
     */
    @Override
    public void emH5PostTieZi(String paramJson) {
        // Opens the post editor with "intent_post_only" set. The stored callback is called only if
        // the editor returns RESULT_OK with an ARTICLE extra.
        try {
            JSONObject json = new JSONObject(paramJson);
            String stockCode = json.optString("code");
            String stockName = json.optString("guba_name");
            String topicId = json.optString("topic_id");
            String topicName = json.optString("topic_name");
            postieZiCallBackName = json.optString("callbackname");
            Intent intent = new Intent(mH5WebView.getRootActivity(), GubaInfoProjPostActivity.class);
            intent.putExtra("intent_guba_code", stockCode);
            intent.putExtra("intent_guba_name", stockName);
            intent.putExtra("intent_topic_id", topicId);
            intent.putExtra("intent_topic_name", topicName);
            intent.putExtra("intent_post_only", true);
            mH5WebView.getRootActivity().startActivityForResult(intent, REQUEST_CODE_POST);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭发帖，回帖页面
     */
    @Override
    public void emh5ClosePostView() {
        // The force-show flag is set before tryShowBindToast so that call sees it. The host
        // activity gets result code 4099, but nothing here finishes it.
        BindPhoneHelper.setForceShow(true);
        mH5WebView.getRootActivity().setResult(4099);
        BindPhoneHelper.tryShowBindToast(mH5WebView.getRootActivity());
    }

    /**
     * When logged in, the page's "stocks" array is wrapped as {"ResultObj":[...]} and passed as
     * text to the stock import screen. If "stocks" is absent, the put drops the key and the screen
     * gets "{}". When logged out, no login screen opens; the page is made to run a prompt naming
     * emH5NativeLogin with the fixed callback "callbackLogin".
     */
    @Override
    public void emAddStocks(String paramJson) {
        try {
            if (AccountManager.isLogin()) {
                Logger2.debug(TAG, "emAddStocks");
                JSONObject json = new JSONObject(paramJson);
                JSONArray itemArr = json.optJSONArray("stocks");

                JSONObject myJson = new JSONObject();
                myJson.put("ResultObj", itemArr);
                Logger2.debug(TAG, "myJson:" + myJson.toString());
                Intent intent = new Intent(mH5WebView.getRootActivity(), RecognizeStockActivity.class);
                intent.putExtra("intent_title", "添加自选股");
                intent.putExtra("intent_import_stocks", myJson.toString());
                mH5WebView.getRootActivity().startActivity(intent);
            } else {
                String executeJS = "prompt('emH5NativeLogin', '{\"callbackname\":\"callbackLogin\"}')";
                H5Logger.log(executeJS);
                mH5WebView.executeJS(executeJS);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The page's callback comes from the key "callback", not "callbackname". It travels as
     * "AskDM-callback" and is read back under that same key in onActivityResult.
     */
    @Override
    public void emH5AskDM(String json) {
        try {
            Logger2.debug(TAG, "emH5AskDM");
            JSONObject o = new JSONObject(json);
            String stockCode = o.optString("code");
            String callbackname = o.optString("callback");
            Intent intent = new Intent();
            intent.putExtra("isFromAskDM", true);
            intent.putExtra("AskDM-StockCode", stockCode);
            intent.putExtra("AskDM-callback", callbackname);
            intent.setClass(mH5WebView.getRootActivity(), ReplyDialogActivity.class);
            mH5WebView.getRootActivity().startActivityForResult(intent, REQUEST_CODE_ASK_DM);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The steps run in a fixed order: parse, login check, then the real-name or bind-phone flow,
     * and only then the red-packet dialog. startRealNameFlow returning true means that flow took
     * over, so the dialog does not open on that call.
     */
    @Override
    public void emGrabRedPacket(String json) {
        try {
            Logger2.debug(TAG, "emGrabRedPacket");
            JSONObject o = new JSONObject(json);
            String packetId = o.optString("packetId");
            String userId = o.optString("userId");
            String userName = o.optString("userName");
            String luckSingle = o.optString("luckSingle");

            if (!BaseActivity.isLogin()) {
                StartActivityUtils.openLoginActvity(mH5WebView.getRootActivity());

                return;
            }

            if (BindPhoneHelper.startRealNameFlow(mH5WebView.getRootActivity(), GubaConfig.isBindPhoneTipType.get(), AppConfigManager.getInstance().getReportPhone(), onDealBindPhoneEvent)) {
                return;
            }
            StartActivityUtils.startRedPacketDialog(mH5WebView.getRootActivity(), packetId, userId, userName, luckSingle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no arguments and sends nothing back to the page.
     */
    @Override
    public void emH5ReportSearcher() {
        Router.newBuilder("guba","reportSearch").navigate(mH5WebView.getRootActivity());
    }

    /**
     * Long.parseLong throws NumberFormatException for an empty or non-numeric postId. Only
     * JSONException is caught here, so that exception leaves this method.
     */
    @Override
    public void emH5VoteDetail(String json) {
        try {
            Logger2.debug(TAG, "emH5VoteDetail");
            JSONObject o = new JSONObject(json);
            String postId = o.optString("postId");
            StartActivityUtils.startVoteDetail(mH5WebView.getRootActivity(), Long.parseLong(postId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * File reads and Base64 encoding run on a new thread, and AppUtil2.post hands the executeJS
     * call back to run later. Any exception on the worker thread, such as a failed file read, ends
     * it without calling the page.
     */
    @Override
    public void emGetBigEmoji(final String json) {
        EMThreadFactory.newThread().start(new Runnable() {
            public void run() {
                try {
                    Logger2.info(TAG, "emGetBigEmoji");
                    JSONObject o = new JSONObject(json);
                    final String callbackname = o.optString("callbackname");
                    JSONArray titleArr = o.optJSONArray("title");
                    final JSONArray imageJSONArray = new JSONArray();

                    // The output keeps one entry per title, in order, with "" where no face file
                    // exists. Titles ["a","b"] where only "[a]" resolves give ["<base64 of
                    // a>",""]. A missing "title" array gives [""].
                    if (titleArr == null) {
                        imageJSONArray.put("");
                    } else {
                        for (int index = 0; index < titleArr.length(); index++) {
                            // Each title is wrapped in brackets before lookup, so title "x" is
                            // looked up as "[x]".
                            String path = FaceDataManager.getFacePath("[" + titleArr.optString(index) + "]");
                            if (StringUtil.isNotBlank(path)) {
                                byte[] bitmap = FileUtils.readFileBytes(path);
                                // NO_PADDING and NO_WRAP give one unbroken Base64 string without
                                // trailing '=' characters, which can sit inside the JSON array.
                                imageJSONArray.put(new String(Base64.encode(bitmap, Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
                            } else {
                                imageJSONArray.put("");
                            }
                        }
                    }

                    AppUtil2.post(new Runnable() {
                        public void run() {
                            mH5WebView.executeJS(callbackname + "(" + imageJSONArray + ")");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The medal config value is put into the JavaScript call as raw text, not quoted. The page
     * gets it as a JS expression, so it must already be valid JSON or JS.
     */
    @Override
    public void emGetMedalInfo(final String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String callbackname = jsonObject.optString("callbackname");
            mH5WebView.executeJS(callbackname + "(" + MedalConfig.content.get() + ")");
        } catch (Exception e) {
            Logger3.error(TAG, "emGetMedalInfo error", e);
        }
    }

    /**
     * 支付
     */
    @Override
    public void pay(JSONObject json) {
        // A missing "param" shows a toast and an unknown "action" does nothing. A logged-out user
        // gets the login dialog before the action is read.
        JSONObject param = json.optJSONObject("param");
        if (param == null) {
            EMToast.show("支付参数获取失败");
            return;
        }

        if (!AccountManager.isLogin()) {
            BaseActivity.openLoginDialog(mH5WebView.getRootActivity());
            return;
        }

        String action = param.optString("action");
        if ("open".equals(action)) {
            // This "cb" is the callback for the moment a pay type is chosen. It receives the
            // type's server request value as a string, so a type whose value is 2 sends "2".
            final String qaPayCallBack = param.optString("cb");
            final String payTitle = param.optString("payTitle");
            final int payMoney = param.optInt("payMoney");
            currentPayListner = new OnPayListener() {
                @Override
                protected void pay(PayType payType) {
                    executeCallBack(qaPayCallBack, "" + payType.getServerReqType());
                }

                @Override
                public String getPrice() {
                    return String.valueOf(payMoney);
                }

                @Override
                public void onReceivePayResult(int requestCode, Bundle data) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // A missing "errorcode" in the result bundle is reported as -2.
                        jsonObject.put("resultCode", data.getInt("errorcode", -2));
                        jsonObject.put("message", data.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only request code 1000 is reported as success. 1001 and 1002 are both
                    // reported as failure, and any other code sends nothing to the page.
                    switch (requestCode) {
                        case 1000:
                            executeCallBack(qaPayResultCallBack, getCacllBackJson(true, "", jsonObject));
                            break;
                        case 1001:
                            executeCallBack(qaPayResultCallBack, getCacllBackJson(false, "", jsonObject));
                            break;
                        case 1002:
                            executeCallBack(qaPayResultCallBack, getCacllBackJson(false, "", jsonObject));
                            break;
                    }
                }

                @Override
                public String getPayShowContent() {
                    return payTitle;
                }
            };
            ModuleRouter.getService(PayRequester.class).requestPay(currentPayListner);
        } else if ("gopay".equals(action)) {
            // "gopay" needs an earlier "open" whose listener has a pay-info data listener set.
            // Otherwise the trade data is dropped, though the result callback name is still
            // recorded.
            JSONObject stack = param.optJSONObject("stack");

            qaPayResultCallBack = param.optString("cb");

            if (currentPayListner != null && currentPayListner.getOnReceivePayInfoDataListener() != null) {
                PayInfo payInfo = new PayInfo();
                // Success needs a non-empty stack.Data. Then Msg becomes the trade number and Data
                // the message. Otherwise the trade number carries stack.Msg or the fixed fallback
                // text.
                if (stack != null && !TextUtils.isEmpty(stack.optString("Data"))) {
                    payInfo.setSuccess(true);
                    payInfo.setTradeNo(stack.optString("Msg"));
                    payInfo.setMessage(stack.optString("Data"));
                } else {
                    payInfo.setSuccess(false);
                    payInfo.setTradeNo(stack == null ? "支付参数为空" : stack.optString("Msg", "支付参数为空"));
                }

                currentPayListner.getOnReceivePayInfoDataListener().onReceivePayInfoData(payInfo);
            }
        }
    }

    @Override
    public void take_vote(JSONObject json) {
        // The post id is read from "param" and turned into a long by Long.valueOf, which throws
        // for an empty or non-numeric value.
        JSONObject param = json.optJSONObject("param");
        String postId = param.optString("postId");
        StartActivityUtils.startVoteDetail(mH5WebView.getRootActivity(), Long.valueOf(postId));
    }

    /**
     * Same login, real-name flow and dialog order as emGrabRedPacket, but it reads a ready
     * JSONObject "param" and has no try block.
     */
    @Override
    public void grab_redpacket(JSONObject json) {
        Logger2.debug(TAG, "emGrabRedPacket");
        JSONObject param = json.optJSONObject("param");

        String packetId = param.optString("packetId");
        String userId = param.optString("userId");
        String userName = param.optString("userName");
        String luckSingle = param.optString("luckSingle");

        if (!BaseActivity.isLogin()) {
            StartActivityUtils.openLoginActvity(mH5WebView.getRootActivity());
            return;
        }

        if (BindPhoneHelper.startRealNameFlow(mH5WebView.getRootActivity(), GubaConfig.isBindPhoneTipType.get(), AppConfigManager.getInstance().getReportPhone(), onDealBindPhoneEvent)) {
            return;
        }
        StartActivityUtils.startRedPacketDialog(mH5WebView.getRootActivity(), packetId, userId, userName, luckSingle);
    }

    /**
     * Copies the "type" array into a list in the same order, so ["a","b"] becomes a two-element
     * list, and passes it with the stock ids to the post pop-up.
     */
    @Override
    public void wakeupGubaAction(JSONObject json) {
        JSONObject param = json.optJSONObject("param");

        String gubaId = param.optString("gubaId");
        String gubaName = param.optString("gubaName");
        String exchangedId = param.optString("stockExchangeCode");
        JSONArray typeJSONArray = param.optJSONArray("type");
        List<String> types = new ArrayList<>(typeJSONArray.length());
        for (int i = 0, size = typeJSONArray.length(); i < size; i++) {
            types.add(typeJSONArray.optString(i));
        }
        StockPostPopWindow.show(mH5WebView.getRootActivity(), gubaId, gubaName, exchangedId, types);
    }

    @Override
    public void personalpage_appeal(JSONObject json) {
        // Without "param" nothing happens. Otherwise the appeal type (0 if missing) and time go to
        // the appeal dialog.
        JSONObject param = json.optJSONObject("param");

        if(param != null) {
            int appealType = param.optInt("appealType");
            String appealTime = param.optString("appealTime");
            StartActivityUtils.startAppealDialog(mH5WebView.getRootActivity(), appealType, appealTime);
        }
    }

    /**
     * The callback name and the flag are stored on every call. The shield service is contacted
     * only when "type" is "click". isUserBlack 1 then calls addToBlackNameList, and any other
     * value calls removeFromBlackNameList.
     */
    @Override
    public void userBlackSet(JSONObject json) {
        Logger2.debug(TAG, "userBlackSet");
        JSONObject param = json.optJSONObject("param");
        String uid = param.optString("uid");
        callAddToBlacklistCallBackName = param.optString("callbackname");
        isAddToBlackList = param.optInt("isUserBlack") == 1;
        String type = param.optString("type");
        if("click".equals(type)){
            if(isAddToBlackList){
                addToBlackNameList(uid);
            }else {
                removeFromBlackNameList(uid);
            }
        }
    }

    /**
     * The page's callback runs only when the share dialog was actually shown, and it always
     * reports true. If the dialog was not shown, the page gets no call.
     */
    @Override
    public void gubaShare(JSONObject json) {
        Logger2.debug(TAG, "gubaShare");
        JSONObject param = json.optJSONObject("param");
        if(param != null) {
            String callbackname = param.optString("callbackname");
            String data = param.optString("data");
            boolean isShow = ModuleRouter.getService(GubaActionHandler.class).gubaShareDialog(data, mH5WebView.getRootActivity());
            if(isShow){
                executeCallBack(callbackname, getCacllBackJsonStr(isShow, "", ""));
            }
        }
    }

    /**
     * Follow state comes from the action-handler service and blacklist state from
     * BlackStateManager. With callback "cb", the page gets
     * cb({"isFollow":true,"isBlackUser":false}). With no callback name, the states are read but
     * not sent.
     */
    @Override
    public void getFollowed(JSONObject json) {
        try {
            Logger2.debug(TAG, "getFollowed");
            JSONObject param = json.optJSONObject("param");
            if(param != null) {
                String userid = param.optString("userid");
                String callbackname = param.optString("callbackname");
                boolean isFollow = ModuleRouter.getService(GubaActionHandler.class).getFollowState(userid);
                boolean isBlackUser = BlackStateManager.getInstance().getStateByKey(new BlackStateManager.BlackBuilder(null,userid));
                if(StringUtil.isNotBlank(callbackname)) {
                    JSONObject data = new JSONObject();
                    data.put("isFollow",isFollow);	//是否被当前用户关注
                    data.put("isBlackUser",isBlackUser);

                    String callbackJson = data.toString();
                    executeCallBack(callbackname,callbackJson);
                }
            }
        } catch (Exception e) {
            Logger3.error("getFollowed","Exception",e);
        }
    }

    /**
     * Only isFollow exactly 1 counts as following; a missing key defaults to 0. The new state is
     * handed to FollowStateManager so other parts of the app using it can update.
     */
    @Override
    public void setIsFollow(JSONObject json) {
        Logger2.debug(TAG, "setFollowed");
        JSONObject param = json.optJSONObject("param");
        if(param != null) {
            String userid = param.optString("userid");
            boolean isFollow = param.optInt("isFollow",0) == 1 ? true : false;
            FollowStateManager.getInstance().updateAllDataByHybridModule(userid,isFollow);
        }
    }

    /**
     * Only records the callback name. The page is called later, when executeClickCommentCallBack
     * runs.
     */
    @Override
    public void clickcomment(JSONObject json) {
        try {
            Logger2.debug(TAG, "clickcomment");
            JSONObject param = json.optJSONObject("param");
            if(param != null) {
                clickCommentCallBackName =param.optString("callbackname");
            }
        } catch (Exception e) {
            Logger3.error("clickcomment","Exception",e);
        }
    }

    /**
     * 拉黑接口
     */
    @Override
    public void addToBlackNameList(String userId) {
        // The shield service reports the final status through the callback. That status replaces
        // the local flag, goes to the page's stored blacklist callback, and reaches the view too
        // if it implements NewsStateListener.
        ModuleRouter.getService(GubaActionHandler.class).shield(mH5WebView.getRootActivity(), userId, new ShieldCallback() {
            @Override
            public void updateShieldStatus(boolean isShield) {
                isAddToBlackList = isShield;
                executeAddToBlacklistCallBack(isShield);
                if (mH5WebView instanceof NewsStateListener){
                    ((NewsStateListener) mH5WebView).onBlackStateChanged(isAddToBlackList);
                }
            }
        });
    }

    /**
     * 取消拉黑接口
     */
    @Override
    public void removeFromBlackNameList(String userId) {
        // Mirrors addToBlackNameList through the cancel-shield service. The flag is set to
        // whatever status comes back, not forced to false.
        ModuleRouter.getService(GubaActionHandler.class).cancelShield(mH5WebView.getRootActivity(), userId, new ShieldCallback() {
            @Override
            public void updateShieldStatus(boolean isShield) {
                isAddToBlackList = isShield;
                executeAddToBlacklistCallBack(isShield);
                if (mH5WebView instanceof NewsStateListener){
                    ((NewsStateListener) mH5WebView).onBlackStateChanged(isAddToBlackList);
                }
            }
        });
    }

    /**
     * Returns the last known status, whether set by userBlackSet or by a shield callback.
     */
    @Override
    public boolean getCFHUserIsAddToBlackList() {
        return isAddToBlackList;
    }

    /**
     * 调用js 通知H5页面执行js
     */
    private void executeAddToBlacklistCallBack(boolean isBlack) {
        // Sends "1" for blacklisted and "0" otherwise, to the callback name recorded by the last
        // userBlackSet call.
        executeCallBack(callAddToBlacklistCallBackName, isBlack ? "1" : "0");
    }

    /**
     * 调用JS 通知H5页面  点击了评论按钮
     */
    public void executeClickCommentCallBack(){
        // Does nothing until clickcomment has stored a non-blank callback name, and then calls it
        // with an empty argument.
        if(StringUtil.isNotBlank(clickCommentCallBackName)) {
            executeCallBack(clickCommentCallBackName, "");
        }
    }

    /**
     * Passed to startRealNameFlow by both red-packet methods. Its handler has an empty body.
     */
    BindPhoneHelper.SelfEventListener onDealBindPhoneEvent = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {

        }
    };

}
