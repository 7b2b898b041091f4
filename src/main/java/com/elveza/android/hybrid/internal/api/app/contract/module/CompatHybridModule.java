/*
 * Declares the contract for a hybrid bridge module. getMethods builds a list of 36 named
 * ModuleMethod entries, and each entry's invoke passes its request object and callback to one
 * matching abstract method that a concrete subclass implements. The name string in an entry often
 * differs from the Java method it calls, for example "getDataToCache" calls getDataFromCache.
 * Results go back only through the Callback2 handed in, because every handler returns void. The
 * nested static classes are the request and response shapes: public mutable fields with no logic.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

/**
 * getMethods is the only concrete member, and every handler stays abstract. A subclass that is not
 * itself abstract must therefore implement all 36 handlers, even for names it does not otherwise
 * support.
 */
public abstract class CompatHybridModule implements HybridModule2 {

    @Override
    public List<ModuleMethod> getMethods() {
        // Arrays.asList wraps a new array on each call, so every call creates fresh anonymous
        // ModuleMethod instances. The returned list is fixed-size: set works, but add or remove
        // throws UnsupportedOperationException. To expose a new name, add an entry here and
        // declare a matching abstract method below.
        return Arrays.asList(
                new ModuleMethod<EmH5ClipBoardRequest, EmH5ClipBoardResponse>("emH5ClipBoard", EmH5ClipBoardRequest.class) {

                    @Override
                    public void invoke(EmH5ClipBoardRequest param, Callback2<EmH5ClipBoardResponse> callback) {
                        // The exposed name is the string passed to the ModuleMethod constructor,
                        // here emH5ClipBoard, while the Java handler is writeClipBoard. Renaming
                        // either one does not rename the other.
                        writeClipBoard(param, callback);
                    }
                },

                new ModuleMethod<CallTelRequest, Void>("callTel", CallTelRequest.class) {

                    @Override
                    public void invoke(CallTelRequest param, Callback2<Void> callback) {
                        // The response type is Void, which has no instances, so any value this
                        // callback carries can only be null. The same holds for every entry
                        // declared with Void as its second type argument.
                        callTel(param, callback);
                    }
                },

                new ModuleMethod<EmH5NativeSmsRequest, Void>("emH5NativeSms", EmH5NativeSmsRequest.class) {

                    @Override
                    public void invoke(EmH5NativeSmsRequest param, Callback2<Void> callback) {
                        sendNativeSms(param, callback);
                    }
                },

                new ModuleMethod<EmH5toOpenAppRequest, EmH5toOpenAppResponse>("emH5toOpenApp", EmH5toOpenAppRequest.class) {

                    @Override
                    public void invoke(EmH5toOpenAppRequest param, Callback2<EmH5toOpenAppResponse> callback) {
                        openApp(param, callback);
                    }
                },

                new ModuleMethod<EmH5addVRequest, Void>("emH5addV", EmH5addVRequest.class) {

                    @Override
                    public void invoke(EmH5addVRequest param, Callback2<Void> callback) {
                        addV(param, callback);
                    }
                },

                new ModuleMethod<BindPhoneSuccessRequest, Void>("bindPhoneSuccess", BindPhoneSuccessRequest.class) {

                    @Override
                    public void invoke(BindPhoneSuccessRequest param, Callback2<Void> callback) {
                        bindPhoneSuccess(param, callback);
                    }
                },

                new ModuleMethod<IsLegalUrlRequest, IsLegalUrlResponse>("isLegalUrl", IsLegalUrlRequest.class) {

                    @Override
                    public void invoke(IsLegalUrlRequest param, Callback2<IsLegalUrlResponse> callback) {
                        isLegalUrl(param, callback);
                    }
                },

                new ModuleMethod<EmH5doLoginRequest, Void>("emH5doLogin", EmH5doLoginRequest.class) {

                    @Override
                    public void invoke(EmH5doLoginRequest param, Callback2<Void> callback) {
                        doLogin(param, callback);
                    }
                },

                new ModuleMethod<EmOpenImagesRequest, Void>("emOpenImages", EmOpenImagesRequest.class) {

                    @Override
                    public void invoke(EmOpenImagesRequest param, Callback2<Void> callback) {
                        openImages(param, callback);
                    }
                },

                new ModuleMethod<TellAppBindResultRequest, Void>("tellAppBindResult", TellAppBindResultRequest.class) {

                    @Override
                    public void invoke(TellAppBindResultRequest param, Callback2<Void> callback) {
                        tellAppBindResult(param, callback);
                    }
                },

                new ModuleMethod<TellAppUnBindResultRequest, Void>("tellAppUnBindResult", TellAppUnBindResultRequest.class) {

                    @Override
                    public void invoke(TellAppUnBindResultRequest param, Callback2<Void> callback) {
                        tellAppUnBindResult(param, callback);
                    }
                },

                new ModuleMethod<StockSearchRequest, StockSearchResponse>("stockSearch", StockSearchRequest.class) {

                    @Override
                    public void invoke(StockSearchRequest param, Callback2<StockSearchResponse> callback) {
                        // The name and handler use opposite word orders: "stockSearch" calls
                        // searchStock.
                        searchStock(param, callback);
                    }
                },

                new ModuleMethod<XregsuccessRequest, Void>("xregsuccess", XregsuccessRequest.class) {

                    @Override
                    public void invoke(XregsuccessRequest param, Callback2<Void> callback) {
                        // The name is all lower case ("xregsuccess"), but the handler is
                        // xRegSuccess. The string must be kept exactly as written.
                        xRegSuccess(param, callback);
                    }
                },

                new ModuleMethod<ModifyPWDsuccessRequest, Void>("modifyPWDsuccess", ModifyPWDsuccessRequest.class) {

                    @Override
                    public void invoke(ModifyPWDsuccessRequest param, Callback2<Void> callback) {
                        // The name "modifyPWDsuccess" is bound to the handler
                        // modifyPasswordSuccess.
                        modifyPasswordSuccess(param, callback);
                    }
                },

                new ModuleMethod<SaveDataToCacheRequest, Void>("saveDataToCache", SaveDataToCacheRequest.class) {

                    @Override
                    public void invoke(SaveDataToCacheRequest param, Callback2<Void> callback) {
                        saveDataToCache(param, callback);
                    }
                },

                new ModuleMethod<GetDataToCacheRequest, GetDataToCacheResponse>("getDataToCache", GetDataToCacheRequest.class) {

                    @Override
                    public void invoke(GetDataToCacheRequest param, Callback2<GetDataToCacheResponse> callback) {
                        // The name says "To" but the handler says "From": "getDataToCache" calls
                        // getDataFromCache, which answers with a GetDataToCacheResponse.
                        getDataFromCache(param, callback);
                    }
                },

                new ModuleMethod<DeleteDataToCacheRequest, Void>("deleteDataToCache", DeleteDataToCacheRequest.class) {

                    @Override
                    public void invoke(DeleteDataToCacheRequest param, Callback2<Void> callback) {
                        deleteDataToCache(param, callback);
                    }
                },

                new ModuleMethod<ImageSaveRequest, ImageSaveResponse>("imageSave", ImageSaveRequest.class) {

                    @Override
                    public void invoke(ImageSaveRequest param, Callback2<ImageSaveResponse> callback) {
                        // The name "imageSave" is bound to saveImage.
                        saveImage(param, callback);
                    }
                },

                new ModuleMethod<Void, IsAgreePrivacyPolicyResponse>("isAgreePrivacyPolicy", Void.class) {

                    // The request type here is Void.class, so param can only be null. It is
                    // dropped, and the handler takes only the callback. emOpenOptRealNameDialog,
                    // getEMH5HkBuyPrice, getEMH5HkSellPrice and emH5ReportSearcher follow the same
                    // pattern.
                    @Override
                    public void invoke(Void unused, Callback2<IsAgreePrivacyPolicyResponse> callback) {
                        isAgreePrivacyPolicy(callback);
                    }
                },

                new ModuleMethod<ShowPrivacyPolicyRequest, ShowPrivacyPolicyResponse>("showPrivacyPolicy", ShowPrivacyPolicyRequest.class) {

                    @Override
                    public void invoke(ShowPrivacyPolicyRequest param, Callback2<ShowPrivacyPolicyResponse> callback) {
                        showPrivacyPolicy(param, callback);
                    }
                },

                new ModuleMethod<Void, EmOpenOptRealNameDialogResponse>("emOpenOptRealNameDialog", Void.class) {

                    @Override
                    public void invoke(Void unused, Callback2<EmOpenOptRealNameDialogResponse> callback) {
                        // The name "emOpenOptRealNameDialog" is bound to openRealNameDialog, which
                        // takes no request.
                        openRealNameDialog(callback);
                    }
                },

                new ModuleMethod<Void, GetEMH5HkBuyPriceResponse>("getEMH5HkBuyPrice", Void.class) {

                    @Override
                    public void invoke(Void unused, Callback2<GetEMH5HkBuyPriceResponse> callback) {
                        // Only the callback is passed on. The price comes back as a String inside
                        // GetEMH5HkBuyPriceResponse.
                        getHkBuyPrice(callback);
                    }
                },

                new ModuleMethod<Void, GetEMH5HkSellPriceResponse>("getEMH5HkSellPrice", Void.class) {

                    @Override
                    public void invoke(Void unused, Callback2<GetEMH5HkSellPriceResponse> callback) {
                        getHkSellPrice(callback);
                    }
                },

                new ModuleMethod<Pe_ReplyNoteRequest, Void>("Pe_ReplyNote", Pe_ReplyNoteRequest.class) {

                    // The name starts with an upper-case letter and an underscore
                    // ("Pe_ReplyNote"), unlike most names in this list. It is kept exactly as
                    // written.
                    @Override
                    public void invoke(Pe_ReplyNoteRequest param, Callback2<Void> callback) {
                        replyNote(param, callback);
                    }
                },

                new ModuleMethod<Pe_PostNoteRequest, Void>("Pe_PostNote", Pe_PostNoteRequest.class) {

                    @Override
                    public void invoke(Pe_PostNoteRequest param, Callback2<Void> callback) {
                        postNote(param, callback);
                    }
                },

                new ModuleMethod<QaPostArticleRequest, QaPostArticleResponse>("qaPostArticle", QaPostArticleRequest.class) {

                    @Override
                    public void invoke(QaPostArticleRequest param, Callback2<QaPostArticleResponse> callback) {
                        // The name "qaPostArticle" is bound to postQaArticle. The name and the
                        // handler order the two words differently.
                        postQaArticle(param, callback);
                    }
                },

                new ModuleMethod<EmH5ReplyArticleRequest, EmH5ReplyArticleResponse>("emH5ReplyArticle", EmH5ReplyArticleRequest.class) {

                    @Override
                    public void invoke(EmH5ReplyArticleRequest param, Callback2<EmH5ReplyArticleResponse> callback) {
                        replyArticle(param, callback);
                    }
                },

                new ModuleMethod<EmH5ReplyTieZiRequest, EmH5ReplyTieZiResponse>("emH5ReplyTieZi", EmH5ReplyTieZiRequest.class) {

                    @Override
                    public void invoke(EmH5ReplyTieZiRequest param, Callback2<EmH5ReplyTieZiResponse> callback) {
                        replyTieZi(param, callback);
                    }
                },

                new ModuleMethod<EmH5CommonReplyRequest, EmH5CommonReplyResponse>("emH5CommonReply", EmH5CommonReplyRequest.class) {

                    @Override
                    public void invoke(EmH5CommonReplyRequest param, Callback2<EmH5CommonReplyResponse> callback) {
                        commonReply(param, callback);
                    }
                },

                new ModuleMethod<EmH5PostTieZiRequest, EmH5PostTieZiResponse>("emH5PostTieZi", EmH5PostTieZiRequest.class) {

                    @Override
                    public void invoke(EmH5PostTieZiRequest param, Callback2<EmH5PostTieZiResponse> callback) {
                        postTieZi(param, callback);
                    }
                },

                new ModuleMethod<EmAddStocksRequest, Void>("emAddStocks", EmAddStocksRequest.class) {

                    @Override
                    public void invoke(EmAddStocksRequest param, Callback2<Void> callback) {
                        addStocks(param, callback);
                    }
                },

                new ModuleMethod<EmH5AskDMRequest, EmH5AskDMResponse>("emH5AskDM", EmH5AskDMRequest.class) {

                    @Override
                    public void invoke(EmH5AskDMRequest param, Callback2<EmH5AskDMResponse> callback) {
                        askDm(param, callback);
                    }
                },

                new ModuleMethod<EmGrabRedPacketRequest, Void>("emGrabRedPacket", EmGrabRedPacketRequest.class) {

                    @Override
                    public void invoke(EmGrabRedPacketRequest param, Callback2<Void> callback) {
                        grabRedPacket(param, callback);
                    }
                },

                new ModuleMethod<Void, Void>("emH5ReportSearcher", Void.class) {

                    @Override
                    public void invoke(Void unused, Callback2<Void> callback) {
                        // Void is used in both directions, so this entry neither receives request
                        // data nor returns anything but null.
                        reportSearcher(callback);
                    }
                },

                new ModuleMethod<EmH5VoteDetailRequest, Void>("emH5VoteDetail", EmH5VoteDetailRequest.class) {

                    @Override
                    public void invoke(EmH5VoteDetailRequest param, Callback2<Void> callback) {
                        // The handler name starts with "get", but its callback is typed Void, so
                        // it can hand back only null.
                        getVoteDetail(param, callback);
                    }
                },

                new ModuleMethod<EmGetBigEmojiRequest, EmGetBigEmojiResponse>("emGetBigEmoji", EmGetBigEmojiRequest.class) {

                    @Override
                    public void invoke(EmGetBigEmojiRequest param, Callback2<EmGetBigEmojiResponse> callback) {
                        getBigEmoji(param, callback);
                    }
                }
        );
    }

    /**
     * The abstract handlers are declared in ASCII order of their request class names, so upper
     * case sorts before lower case (EmH5VoteDetailRequest comes before EmH5addVRequest). The five
     * handlers with no request come last. Each receives exactly the objects that its entry's
     * invoke was given.
     */
    public abstract void bindPhoneSuccess(BindPhoneSuccessRequest param, Callback2<Void> callback);

    public abstract void callTel(CallTelRequest param, Callback2<Void> callback);

    public abstract void deleteDataToCache(DeleteDataToCacheRequest param, Callback2<Void> callback);

    public abstract void addStocks(EmAddStocksRequest param, Callback2<Void> callback);

    public abstract void getBigEmoji(EmGetBigEmojiRequest param, Callback2<EmGetBigEmojiResponse> callback);

    public abstract void grabRedPacket(EmGrabRedPacketRequest param, Callback2<Void> callback);

    public abstract void askDm(EmH5AskDMRequest param, Callback2<EmH5AskDMResponse> callback);

    public abstract void writeClipBoard(EmH5ClipBoardRequest param, Callback2<EmH5ClipBoardResponse> callback);

    public abstract void commonReply(EmH5CommonReplyRequest param, Callback2<EmH5CommonReplyResponse> callback);

    public abstract void sendNativeSms(EmH5NativeSmsRequest param, Callback2<Void> callback);

    public abstract void postTieZi(EmH5PostTieZiRequest param, Callback2<EmH5PostTieZiResponse> callback);

    public abstract void replyArticle(EmH5ReplyArticleRequest param, Callback2<EmH5ReplyArticleResponse> callback);

    public abstract void replyTieZi(EmH5ReplyTieZiRequest param, Callback2<EmH5ReplyTieZiResponse> callback);

    public abstract void getVoteDetail(EmH5VoteDetailRequest param, Callback2<Void> callback);

    public abstract void addV(EmH5addVRequest param, Callback2<Void> callback);

    public abstract void doLogin(EmH5doLoginRequest param, Callback2<Void> callback);

    public abstract void openApp(EmH5toOpenAppRequest param, Callback2<EmH5toOpenAppResponse> callback);

    public abstract void openImages(EmOpenImagesRequest param, Callback2<Void> callback);

    public abstract void getDataFromCache(GetDataToCacheRequest param, Callback2<GetDataToCacheResponse> callback);

    public abstract void saveImage(ImageSaveRequest param, Callback2<ImageSaveResponse> callback);

    public abstract void isLegalUrl(IsLegalUrlRequest param, Callback2<IsLegalUrlResponse> callback);

    public abstract void modifyPasswordSuccess(ModifyPWDsuccessRequest param, Callback2<Void> callback);

    public abstract void postNote(Pe_PostNoteRequest param, Callback2<Void> callback);

    public abstract void replyNote(Pe_ReplyNoteRequest param, Callback2<Void> callback);

    public abstract void postQaArticle(QaPostArticleRequest param, Callback2<QaPostArticleResponse> callback);

    public abstract void saveDataToCache(SaveDataToCacheRequest param, Callback2<Void> callback);

    public abstract void showPrivacyPolicy(ShowPrivacyPolicyRequest param, Callback2<ShowPrivacyPolicyResponse> callback);

    public abstract void searchStock(StockSearchRequest param, Callback2<StockSearchResponse> callback);

    public abstract void tellAppBindResult(TellAppBindResultRequest param, Callback2<Void> callback);

    public abstract void tellAppUnBindResult(TellAppUnBindResultRequest param, Callback2<Void> callback);

    public abstract void xRegSuccess(XregsuccessRequest param, Callback2<Void> callback);

    /**
     * These five handlers take only a callback because their entries declare Void.class as the
     * request type.
     */
    public abstract void isAgreePrivacyPolicy(Callback2<IsAgreePrivacyPolicyResponse> callback);

    public abstract void openRealNameDialog(Callback2<EmOpenOptRealNameDialogResponse> callback);

    public abstract void getHkBuyPrice(Callback2<GetEMH5HkBuyPriceResponse> callback);

    public abstract void getHkSellPrice(Callback2<GetEMH5HkSellPriceResponse> callback);

    public abstract void reportSearcher(Callback2<Void> callback);


    /**
     * images is a List of String. Nothing in this type ties its size or order to titles in
     * EmGetBigEmojiRequest.
     */
    @ExposedMethod
    public static class EmGetBigEmojiResponse {
        public List<String> images;
    }

    @ExposedMethod
    public static class EmGetBigEmojiRequest {
        public List<String> titles;
    }

    @ExposedMethod
    public static class EmH5VoteDetailRequest {
        public String postId;
    }

    /**
     * All four fields are Strings, so luckSingle and the IDs are carried as text without any
     * numeric check.
     */
    @ExposedMethod
    public static class EmGrabRedPacketRequest {
        public String userId;

        public String userName;

        public String packetId;

        public String luckSingle;
    }

    @ExposedMethod
    public static class EmH5AskDMResponse {
        public String respJson;
    }

    @ExposedMethod
    public static class EmH5AskDMRequest {
        public String code;
    }

    /**
     * Every Stock field is a String, including count. Numeric use needs parsing:
     * Integer.parseInt("3") gives 3, while null or "3.5" throws NumberFormatException.
     */
    @ExposedMethod
    public static class EmAddStocksRequest {

        public List<Stock> stocks;

        /**
         * This type is nested, so it is referred to as EmAddStocksRequest.Stock. It carries two
         * separate market fields, market and market2.
         */
        @ExposedMethod
        public static class Stock {
            public String code;

            public String market;

            public String updown;

            public String name;

            public String count;

            public String third_app_code;

            public String third_m_code;

            public String market2;
        }
    }

    /**
     * The boolean isSuccess starts false on a new instance and stays false until assigned. tid and
     * sourceJson stay null until assigned.
     */
    @ExposedMethod
    public static class EmH5PostTieZiResponse {
        public boolean isSuccess;

        public String sourceJson;

        public String tid;
    }

    @ExposedMethod
    public static class EmH5PostTieZiRequest {
        public String code;

        public String guba_name;

        public String topic_id;

        public String topic_name;
    }

    @ExposedMethod
    public static class EmH5CommonReplyResponse {
        public boolean isSuccess;

        public String tid;
    }

    /**
     * type is a double, so code that branches on it as a whole number must narrow it first. (int)
     * 2.0 gives 2, and (int) 2.7 also gives 2 because narrowing truncates.
     */
    @ExposedMethod
    public static class EmH5CommonReplyRequest {
        public String reply_id;

        public String user_name;

        public double type;

        public String id;

        public boolean isHideForward;
    }

    @ExposedMethod
    public static class EmH5ReplyTieZiResponse {
        public boolean isSuccess;

        public String tid;
    }

    /**
     * The forwarding flag is named hide_forward here, while EmH5CommonReplyRequest names it
     * isHideForward, so the two types cannot share field access by name.
     */
    @ExposedMethod
    public static class EmH5ReplyTieZiRequest {
        public String tid;

        public String h_name;

        public String hid;

        public boolean hide_forward;
    }

    @ExposedMethod
    public static class EmH5ReplyArticleResponse {
        public String respJson;
    }

    /**
     * This type has two type fields with different Java types: type is a String and qaType is a
     * double.
     */
    @ExposedMethod
    public static class EmH5ReplyArticleRequest {
        public String api;

        public String type;

        public double qaType;

        public String id;

        public String summary;

        public boolean isToDiscuss;
    }

    @ExposedMethod
    public static class QaPostArticleResponse {
        public String PayResult;
    }

    /**
     * qaType is a String here but a double in EmH5ReplyArticleRequest. directionType is an int,
     * while openStatus and money are doubles. As binary floating point, 0.1 + 0.2 yields
     * 0.30000000000000004.
     */
    @ExposedMethod
    public static class QaPostArticleRequest {
        public String qaType;

        public String answererId;

        public String answererName;

        public int directionType;

        public String answererIntroduction;

        public double openStatus;

        public double money;
    }

    @ExposedMethod
    public static class Pe_PostNoteRequest {
        public String mainCode;

        public boolean showFace;  //是否显示真实人照片
    }

    /**
     * type is a double, as in EmH5CommonReplyRequest. It must be narrowed before use as an int,
     * and (int) 1.0 gives 1.
     */
    @ExposedMethod
    public static class Pe_ReplyNoteRequest {
        public String tid;

        public String h_name; //被回复的用户昵称

        public String hid; //被回复的用户ID

        public double type;
    }

    /**
     * The price travels as text, so a value such as "1.50" keeps its trailing zero and is never
     * rounded by this type.
     */
    @ExposedMethod
    public static class GetEMH5HkSellPriceResponse {
        public String sellPrice; //价格
    }

    @ExposedMethod
    public static class GetEMH5HkBuyPriceResponse {
        public String buyPrice; //价格
    }

    @ExposedMethod
    public static class EmOpenOptRealNameDialogResponse {
        public boolean isRealNameUser;  //是否已经认证实名了
    }

    @ExposedMethod
    public static class ShowPrivacyPolicyResponse {
        public boolean isAgree;  //是否同意用户协议
    }

    @ExposedMethod
    public static class ShowPrivacyPolicyRequest {
        public boolean mustSureAgree;  //是否必须同意隐私协议
    }

    /**
     * All three flags default to false on a new instance, so an unset field is indistinguishable
     * from an explicit false.
     */
    @ExposedMethod
    public static class IsAgreePrivacyPolicyResponse {
        public boolean isAgree;

        public boolean isCoverInstall; //是否覆盖安装

        public boolean isDownwardPolicy; //是否是向下兼容的政策
    }

    /**
     * The two flags are independent. Any of the four combinations can be represented, and nothing
     * here makes isSuccess imply isGrantedPermission.
     */
    @ExposedMethod
    public static class ImageSaveResponse {
        public boolean isSuccess;

        public boolean isGrantedPermission;
    }

    @ExposedMethod
    public static class ImageSaveRequest {
        public String url;
    }

    /**
     * The three cache request types and GetDataToCacheResponse all identify an entry by the same
     * String key field.
     */
    @ExposedMethod
    public static class DeleteDataToCacheRequest {
        public String key;
    }

    /**
     * The response carries key alongside data, and both are Strings.
     */
    @ExposedMethod
    public static class GetDataToCacheResponse {
        public String key;

        public String data;
    }

    @ExposedMethod
    public static class GetDataToCacheRequest {
        public String key;
    }

    /**
     * cachetime is a double with no unit given in this type. value is a String, so structured data
     * must already be encoded as text.
     */
    @ExposedMethod
    public static class SaveDataToCacheRequest {
        public String key;

        public double cachetime;

        public String value;
    }

    @ExposedMethod
    public static class ModifyPWDsuccessRequest {
        public String apiContext;
    }

    @ExposedMethod
    public static class XregsuccessRequest {
        public String apiContext;
    }

    /**
     * Result field names start with upper-case letters, unlike most fields here. MarketNum is a
     * String, not a number.
     */
    @ExposedMethod
    public static class StockSearchResponse {
        public List<Result> result;

        @ExposedMethod
        public static class Result {
            public String Name;

            public String Code;

            public String MarketNum;

            public String MarketName;

            public String JYS;

            public String PinYin;
        }
    }

    /**
     * limit is a double, so using it as a count needs narrowing: (int) 20.0 gives 20. The nested
     * type is StockSearchRequest.Datum, which is distinct from EmOpenImagesRequest.Datum.
     */
    @ExposedMethod
    public static class StockSearchRequest {
        public String input;

        public List<Datum> data;

        public double limit;

        @ExposedMethod
        public static class Datum {
            public List<String> type;

            public String market;
        }
    }

    @ExposedMethod
    public static class TellAppUnBindResultRequest {
        public boolean isSuccess;
    }

    @ExposedMethod
    public static class TellAppBindResultRequest {
        public boolean isSuccess;
    }

    /**
     * pos is a double. To index data it must be narrowed, for example (int) 1.0 gives 1. Only
     * results from 0 to data.size() - 1 address an element, and any other result makes List.get
     * throw IndexOutOfBoundsException.
     */
    @ExposedMethod
    public static class EmOpenImagesRequest {
        public List<Datum> data;

        public double pos;

        public String gubaData;

        /**
         * This is EmOpenImagesRequest.Datum, a separate class from StockSearchRequest.Datum
         * despite the shared simple name. Code referring to either must use the outer class name.
         */
        @ExposedMethod
        public static class Datum {
            public String title;

            public String url;
        }
    }

    /**
     * The field is spelled apicontext in lower case, unlike apiContext in XregsuccessRequest and
     * ModifyPWDsuccessRequest. Code copying between these types must use each spelling.
     */
    @ExposedMethod
    public static class EmH5doLoginRequest {
        public String apicontext;

        public String uid;

        public String ct;

        public String ut;
    }

    @ExposedMethod
    public static class IsLegalUrlResponse {
        public boolean isLegal;
    }

    @ExposedMethod
    public static class IsLegalUrlRequest {
        public String url;
    }

    /**
     * The phone number is a String, so leading zeros or a plus sign are kept as given. isSuccess
     * defaults to false.
     */
    @ExposedMethod
    public static class BindPhoneSuccessRequest {
        public String phone;

        public boolean isSuccess;
    }

    @ExposedMethod
    public static class EmH5addVRequest {
        public boolean isSuccess;
    }

    /**
     * The field is named isinstall, all in lower case, and defaults to false on a new instance.
     */
    @ExposedMethod
    public static class EmH5toOpenAppResponse {
        public boolean isinstall;
    }

    @ExposedMethod
    public static class EmH5toOpenAppRequest {
        public String appname;

        public String scheme;
    }

    @ExposedMethod
    public static class EmH5NativeSmsRequest {
        public String smscontent;

        public String smsnumber;
    }

    /**
     * tel is kept as a String, so symbols such as '+' or '-' survive unchanged.
     */
    @ExposedMethod
    public static class CallTelRequest {
        public String tel;
    }

    @ExposedMethod
    public static class EmH5ClipBoardResponse {
        public boolean isSuccess;
    }

    @ExposedMethod
    public static class EmH5ClipBoardRequest {
        public String content;
    }
}
