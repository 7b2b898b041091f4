/*
 * Bridges calls from web pages in a hybrid container to native Android features: clipboard,
 * dialer, SMS, launching other apps, account status updates, a key-value cache, stock search,
 * image saving, privacy dialogs and a set of posting and reply screens. Each bridge method takes a
 * request object and answers through its Callback2, mostly with onSuccess. Methods that open a
 * screen and need its answer take a code from randomRequestCode, start the screen, and add a
 * one-shot lifecycle listener on the host context; in onActivityResult the listener matches that
 * code, removes itself and answers the callback. Login takes two steps: doLogin stores the request
 * id of an auto-login call, and the EventBus subscriber onEvent finishes the login when an
 * AccountEvent with that id arrives. The bus registration lasts from construction until the host's
 * onDestroy.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.elveza.account.AccountManager;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.account.login2.LoginCallback;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.h5.calendar.ImageSaveTask;
import com.elveza.android.h5.calendar.UrlWhitelist;
import com.elveza.android.hybrid.internal.api.app.contract.module.CompatHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridModule2.Callback2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.privacy.PrivacyManager;
import com.elveza.android.searchapi.SearchModuleApi;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FileUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.home.config.AppConfigManager;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.permission.PermissionCompat;
import com.elveza.permission.model.PermissionCallback;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5BridgeModule extends CompatHybridModule {

    /**
     * Source of the host activity, system services, package manager and lifecycle listeners for
     * every bridge call; it is fixed for the module's life.
     */
    private final HybridContextWrapper hostContext;
    /**
     * Created lazily by the first doLogin and reused after that; its requestId links a pending
     * auto-login to the AccountEvent that onEvent receives.
     */
    private LoginCallback loginState;

    /**
     * Namespace for every CommonCache entry the save, get and delete cache methods touch, so web
     * page keys stay apart from other cache users.
     */
    private final String cacheName = "h5cache";
    private final int defaultTimeout = 10000;

    /**
     * Registers with EventBus at once so login events can arrive, and pairs that with an onDestroy
     * listener that unregisters. Without the unregister, the bus would keep this module and its
     * host context alive after the page is gone.
     */
    public H5BridgeModule(HybridContextWrapper hostContext) {
        this.hostContext = hostContext;

        EventBus.getDefault().register(this);
        this.hostContext.addLifecycleListener(new HybridContextWrapper.LifecycleAdapter() {
            @Override
            public void onDestroy() {
                super.onDestroy();
                EventBus.getDefault().unregister(H5BridgeModule.this);
            }
        });
    }

    /**
     * POSTING runs this on whatever thread posts the event. Events are used only when a login is
     * pending (loginState set) and the ids match; other AccountEvents, including those from logins
     * this module did not start, are ignored. setStateOnSuccess is set before
     * completeAccountLogin, which receives the same callback object.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AccountEvent event) {
        if (event == null) {
            return;
        }

        if (loginState != null && loginState.requestId == event.getRequestId()) {
            loginState.setStateOnSuccess = true;
            AccountLoginHelper.completeAccountLogin(event, loginState);
        }
    }

    @Override
    public void writeClipBoard(EmH5ClipBoardRequest emH5ClipBoardRequest,
            Callback2<EmH5ClipBoardResponse> callback) {
        // Copies the text into the system clipboard as a plain-text clip. isSuccess is false only
        // when the clipboard service cannot be obtained; the callback is answered in both cases.
        String content = emH5ClipBoardRequest.content;
        ClipboardManager cmb = (ClipboardManager) hostContext.getSystemService(Context.CLIPBOARD_SERVICE);
        EmH5ClipBoardResponse response = new EmH5ClipBoardResponse();
        if (cmb != null) {
            ClipData clip = ClipData.newPlainText("reasmoney_label", content);
            cmb.setPrimaryClip(clip);
            response.isSuccess = true;
        } else {
            response.isSuccess = false;
        }
        callback.onSuccess(response);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. Devices
     * whose phone type is NONE get a toast asking the user to check that the device can make
     * calls. Any failure to start the dialer is only logged, and the callback reports success
     * whatever happened.
     */
    @Override
    public void callTel(CallTelRequest callTelRequest, Callback2<Void> callback) {
        if (hasTelephony(hostContext)) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callTelRequest.tel));
                hostContext.getHostActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            EMToast.show("请确认您的设备是否具有通话功能。");
        }

        callback.onSuccess(null);
    }

    @Override
    public void sendNativeSms(EmH5NativeSmsRequest nativeSmsRequest, Callback2<Void> callback) {
        String number = nativeSmsRequest.smsnumber;
        String content = nativeSmsRequest.smscontent;
        sendSms(hostContext.getHostActivity(), content, number);
        callback.onSuccess(null);
    }

    @Override
    public void openApp(EmH5toOpenAppRequest emH5toOpenAppRequest,
            Callback2<EmH5toOpenAppResponse> callback) {
        EmH5toOpenAppResponse response = new EmH5toOpenAppResponse();

        String packageName = emH5toOpenAppRequest.appname;
        String scheme = emH5toOpenAppRequest.scheme;
        PackageManager pm = hostContext.getPackageManager();
        PackageInfo packageinfo = null;
        try {
            packageinfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (packageinfo == null) {
                response.isinstall = false;
                callback.onSuccess(response);
            } else {
                // The launch intent gets FLAG_ACTIVITY_NEW_TASK so the other app starts in its own
                // task. A non-empty scheme is set as the intent data so the target can route to a
                // deep link.
                Intent resolveIntent = hostContext.getPackageManager().getLaunchIntentForPackage(packageName);
                resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!TextUtils.isEmpty(scheme)) {
                    resolveIntent.setData(Uri.parse(scheme));
                }
                // The account tokens are attached only when a user is logged in and the target app
                // is signed with the same certificate as this app (SIGNATURE_MATCH); apps with any
                // other signature get the launch intent without tokens.
                if (AccountManager.isLogin()
                        && pm.checkSignatures(hostContext.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH) {
                    resolveIntent.putExtra("CTOKEN", AccountManager.currentUser.getCToken());
                    resolveIntent.putExtra("UTOKEN", AccountManager.currentUser.getUToken());
                }
                hostContext.getHostActivity().startActivity(resolveIntent);
                response.isinstall = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            response.isinstall = false;
        }

        callback.onSuccess(response);
    }

    @Override
    public void addV(EmH5addVRequest emH5addVRequest, Callback2<Void> callback) {
        if (emH5addVRequest.isSuccess) {
            AccountManager.updateVStatus(true);
        } else {
            AccountManager.updateVStatus(false);
        }

        callback.onSuccess(null);
    }

    @Override
    public void bindPhoneSuccess(BindPhoneSuccessRequest request, Callback2<Void> callback) {
        if (request.isSuccess) {
            AccountManager.updateBindPhone(request.phone, "1");
        }

        callback.onSuccess(null);
    }

    @Override
    public void isLegalUrl(IsLegalUrlRequest request, Callback2<IsLegalUrlResponse> callback) {
        IsLegalUrlResponse response = new IsLegalUrlResponse();
        response.isLegal = UrlWhitelist.isUrlAllowed(request.url);

        callback.onSuccess(response);
    }

    @Override
    public void doLogin(EmH5doLoginRequest emH5doLoginRequest, Callback2<Void> callback) {
        if (loginState == null) {
            loginState = new LoginCallback();
        }

        if (!TextUtils.isEmpty(emH5doLoginRequest.ct) && !TextUtils.isEmpty(emH5doLoginRequest.ut)) {
            loginState.requestId = AccountLoginApi.getInstance()
                    .autoLoginByCToken(emH5doLoginRequest.uid, emH5doLoginRequest.ct, emH5doLoginRequest.ut).requestId;
        } else if (!TextUtils.isEmpty(emH5doLoginRequest.apicontext)) {
            loginState.requestId = AccountLoginApi.getInstance().autoLoginByPI(emH5doLoginRequest.apicontext).requestId;
        }

        callback.onSuccess(null);
    }

    @Override
    public void openImages(EmOpenImagesRequest emOpenImagesRequest, Callback2<Void> callback) {
        List<EmOpenImagesRequest.Datum> data = emOpenImagesRequest.data;
        int pos = (int) emOpenImagesRequest.pos;
        Intent intent = new Intent();
        intent.putExtra("pos", pos);
        String gubaData = emOpenImagesRequest.gubaData;
        if (!TextUtils.isEmpty(gubaData)) {
            intent.putExtra("type", 1);
            intent.putExtra("gubaData", gubaData);
        }
        // titles and imageUrls are parallel arrays: index i in both comes from data item i. With a
        // null or empty list no viewer opens, yet the callback still reports success.
        if (data != null && data.size() > 0) {
            String[] imageArray = new String[data.size()];
            String[] titels = new String[data.size()];
            for (int i = 0; i < imageArray.length; ++i) {
                titels[i] = data.get(i).title;
                imageArray[i] = data.get(i).url;
            }
            intent.putExtra("imageUrls", imageArray);
            intent.putExtra("titles", titels);
            intent.setClassName(hostContext, "com.elveza.android.news.activity.NewsImageViewerActivity");
            hostContext.getHostActivity().startActivity(intent);
        }

        callback.onSuccess(null);
    }

    @Override
    public void tellAppBindResult(TellAppBindResultRequest request, Callback2<Void> callback) {
        if (request.isSuccess && AccountManager.isLogin()) {
            AccountManager.updateBindStatus(true);
        }

        callback.onSuccess(null);
    }

    @Override
    public void tellAppUnBindResult(TellAppUnBindResultRequest request, Callback2<Void> callback) {
        if (request.isSuccess && AccountManager.isLogin()) {
            AccountManager.updateBindStatus(false);
        }

        callback.onSuccess(null);
    }

    @Override
    public void searchStock(final StockSearchRequest request, Callback2<StockSearchResponse> callback) {
        StockSearchResponse response = new StockSearchResponse();
        String keyword = request.input;
        int limit = (int) request.limit;
        String[] typeFilters = null;
        if (request.data != null && request.data.size() > 0) {
            typeFilters = new String[request.data.size()];
            for (int i = 0; i < typeFilters.length; i++) {
                StockSearchRequest.Datum datum = request.data.get(i);
                if (datum != null && !StringUtil.isEmpty(datum.market)) {
                    // Example: market "1" with types ["2", "", "3"] skips the empty type and
                    // builds "(market = 1 AND type IN (2,3))"; with no usable types the entry is
                    // just "(market = 1)".
                    StringBuilder buffer = new StringBuilder();
                    buffer.append("(market = ").append(datum.market);
                    if (datum.type != null && datum.type.size() > 0) {
                        StringBuilder typeBuffer = null;
                        for (int j = 0; j < datum.type.size(); j++) {
                            String type = datum.type.get(j);
                            if (!StringUtil.isEmpty(type)) {
                                if (typeBuffer == null) {
                                    typeBuffer = new StringBuilder(" AND type IN (");
                                }
                                typeBuffer.append(type);
                                // The comma is added by list position, not by whether a later type
                                // is non-empty, so a trailing empty type leaves a trailing comma:
                                // ["2", ""] gives " AND type IN (2,", which the check below trims
                                // to " AND type IN (2".
                                if (j < datum.type.size() - 1) {
                                    typeBuffer.append(",");
                                }
                            }
                        }
                        if (typeBuffer != null) {
                            String typeString = typeBuffer.toString();
                            if (typeString.endsWith(",")) {
                                typeString = typeString.substring(0, typeString.lastIndexOf(","));
                            }
                            buffer.append(typeString);
                            // Closes the IN list; the append after this block closes the
                            // parenthesis opened with "(market = ".
                            buffer.append(")");
                        }
                    }
                    buffer.append(")");
                    typeFilters[i] = buffer.toString();
                }
            }
        }
        List<StockDataBaseHelper.StockRecord> data = StockDataBaseHelper.getInstance().searchStocksByCustomMarkets(keyword, typeFilters, limit);
        // result is always a list, empty when the search returns null, so the page never receives
        // a null result.
        response.result = new ArrayList<>();
        if (data != null) {
            int dataSize = data.size();
            for (int i = 0; i < dataSize; i++) {
                StockDataBaseHelper.StockRecord stockRecord = data.get(i);
                StockSearchResponse.Result responseResultItem = new StockSearchResponse.Result();
                responseResultItem.Name = stockRecord.name;
                responseResultItem.Code = stockRecord.code;
                responseResultItem.PinYin = stockRecord.pinyin;
                // MarketNum is the raw market id as text, MarketName is the prefix StockMarketUtil
                // maps that id to, and JYS carries the record's type as text.
                responseResultItem.MarketNum = String.valueOf(stockRecord.market);
                responseResultItem.MarketName = StockMarketUtil.getMarketPrefixById(stockRecord.market, false);
                responseResultItem.JYS = stockRecord.type + "";
                response.result.add(responseResultItem);
            }
        }
        callback.onSuccess(response);
    }

    @Override
    public void xRegSuccess(XregsuccessRequest request, Callback2<Void> callback) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("apiContext", request.apiContext);
        resultIntent.putExtra("BACK_TO_FLAG", 1);
        hostContext.getHostActivity().setResult(Activity.RESULT_OK, resultIntent);

        callback.onSuccess(null);
    }

    @Override
    public void modifyPasswordSuccess(ModifyPWDsuccessRequest request,
            Callback2<Void> callback) {
        Intent intent = new Intent();
        intent.putExtra("apiContext", request.apiContext);
        hostContext.getHostActivity().setResult(Activity.RESULT_OK, intent);

        callback.onSuccess(null);
    }

    @Override
    public void saveDataToCache(SaveDataToCacheRequest request, Callback2<Void> callback) {
        String value = request.value;
        String key = request.key;
        int cacheTime = (int) request.cachetime;
        (CommonCache.where(cacheName).key(key)).withExpiration((long) cacheTime * 60 * 1000).save((Object) value);

        callback.onSuccess(null);
    }

    @Override
    public void getDataFromCache(GetDataToCacheRequest request,
            Callback2<GetDataToCacheResponse> callback) {
        String key = request.key;
        String value = (CommonCache.where(cacheName).key(key)).getString();
        GetDataToCacheResponse response = new GetDataToCacheResponse();
        response.key = key;
        response.data = value;

        callback.onSuccess(response);
    }

    @Override
    public void deleteDataToCache(DeleteDataToCacheRequest request, Callback2<Void> callback) {
        String key = request.key;
        (CommonCache.where(cacheName).key(key)).delete();

        callback.onSuccess(null);
    }

    @Override
    public void saveImage(final ImageSaveRequest request, final Callback2<ImageSaveResponse> callback) {
        final String url = request.url;
        final ImageSaveResponse imageResponse = new ImageSaveResponse();
        imageResponse.isSuccess = false;

        PermissionCompat.createRequest(AppContextHolder.getContext())
                .requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .onGranted(new PermissionCallback() {
                    @Override
                    public void dosth(List<String> permissions) {
                        imageResponse.isGrantedPermission = true;
                        // Both save outcomes go through onSuccess; the page tells success from
                        // failure by isSuccess, not by which callback method fires.
                        new ImageSaveTask(url, new ImageSaveTask.SaveCallback() {
                            @Override
                            public void onSuccess(String path) {
                                imageResponse.isSuccess = true;
                                callback.onSuccess(imageResponse);
                            }

                            @Override
                            public void onFailure(String errMsg) {
                                imageResponse.isSuccess = false;
                                callback.onSuccess(imageResponse);
                            }
                        }).execute();
                    }
                })
                .onDenied(new PermissionCallback() {
                    @Override
                    public void dosth(List<String> permissions) {
                        imageResponse.isGrantedPermission = false;
                        imageResponse.isSuccess = false;
                        // shouldShowRequestPermissionRationale returns false when Android will not
                        // show the request again, so the toast appears only in that case or when
                        // the check itself throws. The page is answered in every denied case.
                        try {
                            Activity activity = hostContext.getHostActivity();
                            if (activity != null && !ActivityCompat
                                    .shouldShowRequestPermissionRationale(activity,
                                            "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                EMToast.show("获取文件读写权限失败");
                            }
                        } catch (Throwable e) {
                            EMToast.show("获取文件读写权限失败");
                        }
                        callback.onSuccess(imageResponse);
                    }
                })
                .execute();
    }

    @Override
    public void isAgreePrivacyPolicy(Callback2<IsAgreePrivacyPolicyResponse> callback) {
        IsAgreePrivacyPolicyResponse response = new IsAgreePrivacyPolicyResponse();
        response.isAgree = PrivacyManager.getInstance().isAgree();
        response.isCoverInstall = PrivacyManager.getInstance().isCoverInstall();
        response.isDownwardPolicy = PrivacyManager.getInstance().isDownwardPolicy();
        callback.onSuccess(response);
    }

    @Override
    public void showPrivacyPolicy(ShowPrivacyPolicyRequest request, final Callback2<ShowPrivacyPolicyResponse> callback) {
        PrivacyManager.getInstance().showPolicyDialog(request.mustSureAgree, false, new PrivacyChecker.PrivacyResultCallback() {

            @Override
            public void onResult(boolean isAgree) {
                ShowPrivacyPolicyResponse response = new ShowPrivacyPolicyResponse();
                response.isAgree = isAgree;
                callback.onSuccess(response);
            }
        });

    }

    @Override
    public void openRealNameDialog(final Callback2<EmOpenOptRealNameDialogResponse> callback) {
        final EmOpenOptRealNameDialogResponse response = new EmOpenOptRealNameDialogResponse();
        boolean isSuccess = BindPhoneHelper.startRealNameFlow(hostContext.getHostActivity(), GubaConfig.QARealNameOptType.getCurrentConfig(), AppConfigManager.getInstance().getUserQaText(),
                new BindPhoneHelper.SelfEventListener() {
                    @Override
                    public void dealSelfEvent() {
                        response.isRealNameUser = !AccountManager.currentUser.isNonRealNameUser();
                        callback.onSuccess(response);
                    }
                });
        if (!isSuccess) {
            response.isRealNameUser = !AccountManager.currentUser.isNonRealNameUser();
            callback.onSuccess(response);
        }
    }

    @Override
    public void getHkBuyPrice(Callback2<GetEMH5HkBuyPriceResponse> callback) {
        GetEMH5HkBuyPriceResponse response = new GetEMH5HkBuyPriceResponse();
        // The buy level is read as a text label from the search module service and turned into a
        // number, e.g. "买三价" becomes "3".
        String buyPrice = ModuleRouter.getService(SearchModuleApi.class).getModuleName();
        response.buyPrice = String.valueOf(parsePriceLevel(buyPrice));
        callback.onSuccess(response);
    }

    @Override
    public void getHkSellPrice(Callback2<GetEMH5HkSellPriceResponse> callback) {
        GetEMH5HkSellPriceResponse response = new GetEMH5HkSellPriceResponse();
        // Same as getHkBuyPrice but for the sell-side label, e.g. "卖一价" becomes "1".
        String sellPrice = ModuleRouter.getService(SearchModuleApi.class).getModuleTitle();
        response.sellPrice = String.valueOf(parsePriceLevel(sellPrice));
        callback.onSuccess(response);
    }

    /**
     * Maps a buy or sell price-level label to its level number: levels one to five give 1 to 5,
     * "最新价" gives 6, and "空" or any other text gives 0. level must be non-null, since a switch on
     * a null String throws NullPointerException.
     */
    private int parsePriceLevel(String level) {
        int value = 0;
        switch (level) {
            case "卖五价":
            case "买五价":
                value = 5;
                break;
            case "卖四价":
            case "买四价":
                value = 4;
                break;
            case "卖三价":
            case "买三价":
                value = 3;
                break;
            case "卖二价":
            case "买二价":
                value = 2;
                break;
            case "卖一价":
            case "买一价":
                value = 1;
                break;
            case "最新价":
                value = 6;
                break;
            case "空":
                value = 0;
                break;
            default:
                value = 0;
                break;
        }
        return value;
    }

    @Override
    public void replyNote(Pe_ReplyNoteRequest request, Callback2<Void> callback) {
        String articalTid = request.tid;
        String cstamp = request.hid;
        String nickName = request.h_name;
        int FromType = (int) request.type;
        ModuleRouter.getService(GubaActionHandler.class).startSimuReplyDialog(hostContext.getHostActivity(), FromType, articalTid, cstamp, nickName);
        callback.onSuccess(null);
    }

    @Override
    public void postNote(Pe_PostNoteRequest request, Callback2<Void> callback) {
        /** 模拟交易 进入 发帖界面 */
        ModuleRouter.getService(GubaActionHandler.class).startSimuPostActivity(hostContext.getHostActivity(), request.mainCode, request.showFace);
        callback.onSuccess(null);
    }

    @Override
    public void postQaArticle(QaPostArticleRequest request, final Callback2<QaPostArticleResponse> callback) {
        final int requestCode = randomRequestCode();
        final QaPostArticleResponse response = new QaPostArticleResponse();

        if (request.directionType == 0) {
            ModuleRouter.getService(GubaActionHandler.class).startWenDaAddQuestionActivity(
                    hostContext.getHostActivity(),
                    requestCode,
                    request.qaType != null ? request.qaType : "",
                    request.answererName,
                    request.answererId,
                    request.money,
                    (int) request.openStatus,
                    request.answererIntroduction);

            // The listener ignores results for other request codes. It removes itself on its own
            // code so it fires only once. resultCode is not checked: PayResult is filled whenever
            // data is present, and stays null otherwise.
            hostContext.addLifecycleListener(new HybridContextWrapper.LifecycleAdapter() {
                @Override
                public void onActivityResult(Activity activity, int _requestCode, int resultCode, Intent data) {
                    if (_requestCode == requestCode) {
                        hostContext.removeLifecycleListener(this);
                        if (data != null) {
                            String result = data.getStringExtra("PayResult");
                            response.PayResult = result;
                        }
                        callback.onSuccess(response);
                    }
                }
            });
        } else if (request.directionType == 1) {
            ModuleRouter.getService(GubaActionHandler.class).startSimuQAPostQuestionActivity(
                    hostContext.getHostActivity(),
                    requestCode,
                    request.qaType != null ? request.qaType : "",
                    request.answererName,
                    request.answererId,
                    request.money,
                    (int) request.openStatus,
                    request.answererIntroduction);

            hostContext.addLifecycleListener(new HybridContextWrapper.LifecycleAdapter() {
                @Override
                public void onActivityResult(Activity activity, int _requestCode, int resultCode, Intent data) {
                    if (_requestCode == requestCode) {
                        hostContext.removeLifecycleListener(this);
                        if (data != null) {
                            String result = data.getStringExtra("PayResult");
                            response.PayResult = result;
                        }
                        callback.onSuccess(response);
                    }
                }
            });
        } else {
            callback.onError("ERR_BAD_REQUEST", "directionType != 0/1");
        }
    }

    @Override
    public void replyArticle(EmH5ReplyArticleRequest request,
                             final Callback2<EmH5ReplyArticleResponse> callback) {
        final EmH5ReplyArticleResponse response = new EmH5ReplyArticleResponse();
        final int requestCode = randomRequestCode();
        Intent intent = new Intent();
        intent.putExtra("isFromWenDa", true);
        intent.putExtra("answerType", request.qaType);
        intent.putExtra("questionId", request.id);
        intent.putExtra("summary", request.summary);
        intent.putExtra("isToDiscuss", request.isToDiscuss);
        intent.putExtra("api", request.api);
        intent.putExtra("intent_hint_text", "回答不能少于20个字");
        intent.putExtra("isFromWeb", true);
        intent.setClass(hostContext, ModuleRouter.getService(GubaActionHandler.class).getQAReplyActivity());
        hostContext.getHostActivity().startActivityForResult(intent, requestCode);
        hostContext.addLifecycleListener(new HybridContextWrapper.LifecycleAdapter() {
            @Override
            public void onActivityResult(Activity activity, int _requestCode, int resultCode, Intent data) {
                if (_requestCode == requestCode) {
                    hostContext.removeLifecycleListener(this);
                    // respJson is returned only for RESULT_OK with data; a cancelled screen still
                    // answers the page, with respJson left empty.
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            String respJson = data.getStringExtra("respJson");
                            response.respJson = respJson;
                        }
                    }

                    callback.onSuccess(response);
                }
            }
        });
    }

    @Override
    public void replyTieZi(EmH5ReplyTieZiRequest request,
                           final Callback2<EmH5ReplyTieZiResponse> callback) {
        final EmH5ReplyTieZiResponse replyResponse = new EmH5ReplyTieZiResponse();

        final Intent intent = ModuleRouter.getService(GubaActionHandler.class).getStartReplyDialogIntent(request.tid, request.hid, request.h_name, request.hide_forward);
        final int requestCode = randomRequestCode();
        hostContext.getHostActivity().startActivityForResult(intent, requestCode);
        hostContext.addLifecycleListener(new HybridContextWrapper.LifecycleAdapter() {
            @Override
            public void onActivityResult(Activity activity, int _requestCode, int resultCode, Intent data) {
                if (_requestCode == requestCode) {
                    hostContext.removeLifecycleListener(this);
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                        String tid = data.getStringExtra("tid");

                        replyResponse.isSuccess = isSuccess;
                        replyResponse.tid = tid;
                    } else {
                        replyResponse.isSuccess = false;
                    }

                    callback.onSuccess(replyResponse);
                }
            }
        });
    }

    @Override
    public void commonReply(EmH5CommonReplyRequest request,
                            final Callback2<EmH5CommonReplyResponse> callback) {
        final EmH5CommonReplyResponse replyResponse = new EmH5CommonReplyResponse();

        final int requestCode = randomRequestCode();
        final Intent intent = ModuleRouter.getService(GubaActionHandler.class).getStartReplyDialogIntent(request.user_name, request.id, (int) request.type, request.reply_id, request.isHideForward);
        hostContext.getHostActivity().startActivityForResult(intent, requestCode);
        hostContext.addLifecycleListener(new HybridContextWrapper.LifecycleAdapter() {
            @Override
            public void onActivityResult(Activity activity, int _requestCode, int resultCode, Intent data) {
                if (_requestCode == requestCode) {
                    hostContext.removeLifecycleListener(this);
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                        String tid = data.getStringExtra("tid");

                        replyResponse.isSuccess = isSuccess;
                        replyResponse.tid = tid;
                    } else {
                        replyResponse.isSuccess = false;
                    }

                    callback.onSuccess(replyResponse);
                }
            }
        });
    }

    @Override
    public void postTieZi(EmH5PostTieZiRequest request,
                          final Callback2<EmH5PostTieZiResponse> callback) {

        final EmH5PostTieZiResponse postResponse = new EmH5PostTieZiResponse();

        final int requestCode = randomRequestCode();
        final Intent intent = ModuleRouter.getService(GubaActionHandler.class).getEmH5PostTieZiIntent(request.code, request.guba_name, request.topic_id, request.topic_name);
        hostContext.getHostActivity().startActivityForResult(intent, requestCode);

        hostContext.addLifecycleListener(new HybridContextWrapper.LifecycleAdapter() {
            @Override
            public void onActivityResult(Activity activity, int _requestCode, int resultCode, Intent data) {
                if (requestCode == _requestCode) {
                    hostContext.removeLifecycleListener(this);
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        String sourceJson = data.getStringExtra("sourceJson");
                        boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                        String tid = ModuleRouter.getService(GubaActionHandler.class).getPostArticleTid(data.getSerializableExtra("ARTICLE"));

                        postResponse.isSuccess = isSuccess;
                        postResponse.sourceJson = sourceJson;
                        postResponse.tid = tid;

                    } else {
                        postResponse.isSuccess = false;
                    }

                    callback.onSuccess(postResponse);
                }
            }
        });
    }

    @Override
    public void addStocks(final EmAddStocksRequest request, final Callback2<Void> callback) {
        if (request != null) {
            try {
                JSONArray array = new JSONArray();
                for (EmAddStocksRequest.Stock stock : request.stocks) {
                    JSONObject stockObj = new JSONObject();
                    stockObj.put("code", stock.code);
                    stockObj.put("name", stock.name);
                    stockObj.put("third_app_code", stock.third_app_code);
                    stockObj.put("third_m_code", stock.third_m_code);
                    stockObj.put("updown", stock.updown);
                    stockObj.put("count", stock.count);
                    stockObj.put("market", stock.market);
                    stockObj.put("market2", stock.market2);
                    array.put(stockObj);
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ResultObj", array);
                ModuleRouter.getService(GubaActionHandler.class).startRecognizeStockActivity(jsonObject.toString());
                callback.onSuccess(null);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onException(e);
            }
        }
    }

    @Override
    public void askDm(EmH5AskDMRequest request, final Callback2<EmH5AskDMResponse> callback) {
        final int requestCode = randomRequestCode();
        final EmH5AskDMResponse response = new EmH5AskDMResponse();
        ModuleRouter.getService(GubaActionHandler.class).startH5AskDM(hostContext.getHostActivity(),
                requestCode, request.code);

        hostContext.addLifecycleListener(new HybridContextWrapper.LifecycleAdapter() {
            @Override
            public void onActivityResult(Activity activity, int _requestCode, int resultCode, Intent data) {
                if (_requestCode == requestCode) {
                    hostContext.removeLifecycleListener(this);
                    if (data != null) {
                        String respJson = data.getStringExtra("respJson");
                        response.respJson = respJson;
                    }

                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * 抢红包
     */
    @Override
    public void grabRedPacket(EmGrabRedPacketRequest request,
                              Callback2<Void> callback) {
        // Passes the packet id, user id, user name and luckSingle flag to the handler, which opens
        // the dialog; the page gets its answer as soon as the dialog is asked to open.
        ModuleRouter.getService(GubaActionHandler.class).startRedPacketDialog(hostContext.getHostActivity(),
                request.packetId, request.userId, request.userName, request.luckSingle);
        callback.onSuccess(null);

    }


    @Override
    public void reportSearcher(Callback2<Void> callback) {
        // Navigates to the "guba"/"reportSearch" route using the host context, then answers at
        // once.
        Router.newBuilder("guba", "reportSearch").navigate(hostContext);
        callback.onSuccess(null);
    }

    /**
     * 打开投票详情
     */
    @Override
    public void getVoteDetail(EmH5VoteDetailRequest request,
                              Callback2<Void> callback) {
        // postId arrives as text and must be a decimal number; Long.parseLong throws
        // NumberFormatException otherwise, before the callback is reached.
        ModuleRouter.getService(GubaActionHandler.class).startVoteDetail(hostContext.getHostActivity(), Long.parseLong(request.postId));
        callback.onSuccess(null);
    }

    /**
     * 获取大表情
     */
    @Override
    public void getBigEmoji(final EmGetBigEmojiRequest request, final Callback2<EmGetBigEmojiResponse> callback) {
        // Runs on a worker thread because it reads files, so the callback is invoked from that
        // thread, not the caller's. images keeps the order of titles: each title is wrapped in
        // brackets (e.g. "smile" becomes "[smile]") to find its file. A found file is added as
        // Base64 with no padding and no line breaks, and a missing one as "", so index i always
        // matches title i.
        final EmGetBigEmojiResponse response = new EmGetBigEmojiResponse();
        response.images = new ArrayList<>();
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                try {
                    if (request.titles != null && request.titles.size() > 0) {
                        for (String title : request.titles) {
                            String path = ModuleRouter.getService(GubaActionHandler.class).getFacePath("[" + title + "]");
                            if (StringUtil.isNotEmpty(path)) {
                                byte[] bytes = FileUtils.readFileBytes(path);
                                String str = new String(Base64.encode(bytes, Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
                                response.images.add(str);
                            } else {
                                response.images.add("");
                            }
                        }
                    }
                    // A null or empty titles list is answered with an empty images list; any
                    // exception, including a failed file read, goes to onException instead.
                    callback.onSuccess(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onException(e);
                }
            }
        });
    }


    /**
     * Shared by every instance since it is static; it cycles 0 to 9 and gives the offset for the
     * next request code.
     */
    private static int requestCodeSeq = 0;

    /**
     * Returns codes 10000 to 10009 in turn: the first call gives 10000, the tenth gives 10009, and
     * the eleventh wraps back to 10000. Listeners tell results apart only by this code.
     */
    private int randomRequestCode() {
        int code = 10000 + requestCodeSeq;
        requestCodeSeq = (requestCodeSeq + 1) % 10;
        return code;
    }


    /**
     * ACTION_SENDTO with an "smsto:" URI opens a messaging app addressed to phone with smbody
     * filled in as "sms_body"; the user still sends the message.
     */
    public static void sendSms(Activity activity, String smbody, String phone) {
        Uri uri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", smbody);
        activity.startActivity(intent);
    }


    /**
     * True only when the device reports a phone type other than PHONE_TYPE_NONE. If the telephony
     * service cannot be used and any exception is thrown, phoneType keeps NONE and the result is
     * false.
     */
    public boolean hasTelephony(Context context) {
        boolean telephony = false;
        int phoneType = TelephonyManager.PHONE_TYPE_NONE;
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneType = mTelephonyMgr.getPhoneType();
        } catch (Exception e) {

        }
        telephony = phoneType == TelephonyManager.PHONE_TYPE_NONE ? false : true;
        return telephony;
    }
}
