/*
 * Drives the account-opening home screen inside a host Activity: init binds the header views,
 * normalizes the API base URL and sends two requests, and every result comes back through EventBus
 * to onEvent, which dispatches on the event's numeric type in handleEvent. The click listener
 * sends further requests for share content and the bank list, and the events for those fill
 * bankList, shareContent and qqShareBitmap, which showBankList and showShareDialog then read.
 * KaihuState supplies the status text and the step index that choose which header views show. init
 * must run before the listener is clicked or any event arrives, since it sets the service, domain
 * and view references. onDestroy unregisters and clears both Activity fields, and onEvent and the
 * image callbacks then skip work.
 */
package com.elveza.android.kaihu.data;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.entity.SpreadAd;
import com.elveza.android.kaihu.ui.KaihuAdView;
import com.elveza.android.kaihu.ui.PickerDialog;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.KaihuShareContent;
import com.elveza.server.kaihu.bean.NoticeInfo;
import com.elveza.server.kaihu.event.KaihuEvent;
import com.elveza.server.kaihu.net.KaihuApiImpl;
import com.elveza.server.kaihu.net.KaihuApiService;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one screen and is registered with the default EventBus from init until
 * onDestroy.
 */
public class KaihuHomeHelper {
    private KaihuApiService kaihuApiService;
    /**
     * activity is used for resources and preferences, and context for findViewById, dialogs and
     * the off-screen ImageView; a null context is how onEvent and the image callbacks tell that
     * onDestroy already ran.
     */
    private Activity activity;
    private Activity context;
    private String domain;
    /**
     * Null until a bank-list event is handled; showBankList opens the picker with an empty list
     * while it is still null.
     */
    private ArrayList<Bank> bankList;
    /**
     * Latch for the share button: the first click only sends the config request and sets it, later
     * clicks open the dialog at once; nothing here resets it.
     */
    private boolean isReqRecommend = false;
    private ImageView ivHomeTop;
    private TextView tvKaihuHomeTopAd, tvHomeTop;
    private KaihuAdView kaihuAdView;

    /**
     * Bitmap loaded from the share content's picture link; while null, showShareDialog uses the
     * bundled default icon.
     */
    private Bitmap qqShareBitmap;

    /**
     * Latest share content from an event; showShareDialog replaces it with built-in text whenever
     * isShareContentValid rejects it.
     */
    private KaihuShareContent shareContent;

    /**
     * Call after the Activity's layout is set, because initView looks views up by id and a missing
     * id leaves that field null for the later visibility and text updates.
     */
    public void init(Activity act, Activity ctx ) {

        activity = act;
        kaihuApiService = KaihuApiImpl.getInstance();

        // A trailing slash is added so paths can be appended directly; a value ending in "api"
        // becomes "api/", while one already ending in "/" is left unchanged.
        domain = TradeGlobalConfigManager.getInstance().accountApiUrl;
        if (!domain.endsWith("/")) {
            domain += "/";
        }
        this.context = ctx;
        // EventBus throws when the same subscriber registers twice, so this check keeps a repeated
        // init from throwing.
        if (!EventBus.getDefault().isRegistered(KaihuHomeHelper.this)) {
            EventBus.getDefault().register(KaihuHomeHelper.this);
        }

        // Views are bound before the requests go out, so handleEvent finds the header fields
        // already set.
        initView();
        loadVerifyInfo();
        getAd();
    }

    private void initView() {
        TextView tvTitle = (TextView) context.findViewById(R.id.tv_title);
        String statusMsg = KaihuState.getInstance().getStatusMessage();
        // The open-account string is shown when KaihuState has no status text, whether null or
        // empty.
        tvTitle.setText(TextUtils.isEmpty(statusMsg) ? StringResUtil.getString(R.string.open_account) : statusMsg);
        ivHomeTop = (ImageView) context.findViewById(R.id.image_home_top);
        tvKaihuHomeTopAd = (TextView) context.findViewById(R.id.text_kaihu_home_top_ad);
        kaihuAdView = (KaihuAdView) context.findViewById(R.id.view_kaihu_home_top_ad);
        tvHomeTop = (TextView) context.findViewById(R.id.text_home_top);

    }

    /**
     * Dispatches on the clicked view's id; ids other than the three checked do nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_share) {

                if (!isReqRecommend) {
                    isReqRecommend = true;
                    // Only the request goes out here; the dialog opens on a later click, or from
                    // handleEvent when share content arrives in an event.
                    kaihuApiService.fetchConfig(domain, KaihuState.getInstance().getStatusMessage());
                } else {
                    showShareDialog();
                }

            } else if (v.getId() == R.id.layout_home_id_card) {

                // Shows the sample ID-card layout in a PickerDialog, and the close image inside it
                // dismisses that dialog.
                PickerDialog.showDialog(context, R.layout.dialog_id_card_example, true, new PickerDialog.ViewInitializer() {
                    @Override
                    public void onViewReady(View view, final PickerDialog dialog) {

                        ((ImageView) view.findViewById(R.id.image_kaihu_dialog_close))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });


            } else if (v.getId() == R.id.layout_home_bank_card) {
                if (!isReqBankList) {
                    isReqBankList = true;
                    // Sends the saved bank list version, which is "-1" if none was ever saved; the
                    // list itself is shown by handleEvent or by a later click.
                    kaihuApiService.updateStepFlag(domain, KaihuPrefs.loadBankListVersion(activity), true);
                } else {
                    showBankList();
                }
            }
        }
    };
    /**
     * Callers attach this to the share, ID-card and bank-card views; it depends on init having set
     * the service and domain.
     */
    public View.OnClickListener getClickListener() {
        return onClickListener;
    }

    private void getAd() {
        // Returns nothing; any result reaches this class only as a KaihuEvent through onEvent.
        kaihuApiService.fetchSummary(domain, KaihuState.getInstance().getReferralCode());
    }

    private void loadVerifyInfo() {
        // The app version is read from the global application context, not from the host Activity.
        kaihuApiService.fetchHistory(domain, KaihuDialogs.getAppVersion(AppContextHolder.getContext()));
    }

    // 银行卡支持列表
    private boolean isReqBankList = false;

    private void showShareDialog() {
        // The built-in fallback has an empty picture link, so it never passes isShareContentValid
        // and is rebuilt on every call that lacks valid content.
        if (!isShareContentValid(shareContent)) {
            shareContent = new KaihuShareContent(
                    "股票开户，选示例券商！1分钟极速开通，佣金低至万2.5！",
                    "开户即得短线雷达,Level-2极速行情,DK操盘密码各1年使用权限，还能参加实盘大赛，每月赢巨额现金奖励！",
                    "https://share.example/pub/wap_kh_dcfxy_wz_01_01_01_0",
                    "");
        }
        // Decoded on each call, even when qqShareBitmap ends up being used instead.
        Bitmap bigIcon = BitmapFactory.decodeResource(activity.getResources(),
                com.elveza.android.base.R.drawable.wx_default_image);

        int[] pannelIds = {1, 2, 3, 5, 7, 0};


        SocialShareScene socialShareData = new SocialShareScene(shareContent.getTitle(),
                shareContent.getContent(),
                shareContent.getLink());
        // A downloaded share picture wins; when it is null, for example after a failed load, the
        // default icon is sent.
        socialShareData.setShareBitmap(qqShareBitmap != null ? qqShareBitmap : bigIcon);
        socialShareData.setQqThumbnailUrl(shareContent.getPicLink());

        ShareHelper.shareWithListener(pannelIds, null, context, socialShareData, null);
    }


    /**
     * Shows whatever list the last event stored, so a click made before any bank event shows an
     * empty picker.
     */
    private void showBankList() {
        if (bankList != null) {
            PickerDialog.showBankList(context, bankList);
        } else {
            PickerDialog.showBankList(context, new ArrayList<Bank>());

        }

    }

    /**
     * Each step shows one header group: 0 shows the top image and its text, 1 the banner view, 2
     * the top ad text, and any other index, such as 3, hides all four.
     */
    private void updateTopAdView() {
        int stepIndex = KaihuState.getInstance().getStepIndex();
        ivHomeTop.setVisibility(stepIndex == 0 ? View.VISIBLE : View.GONE);
        tvHomeTop.setVisibility(stepIndex == 0 ? View.VISIBLE : View.GONE);
        tvKaihuHomeTopAd.setVisibility(stepIndex == 2 ? View.VISIBLE : View.GONE);
        kaihuAdView.setVisibility(stepIndex == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * POSTING runs this on the thread that posted the event, so the view updates in handleEvent
     * require events posted on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(KaihuEvent event) {
        // Events posted after onDestroy find context null and are dropped.
        if (context == null) {
            return;
        }

        if (event == null) {
            return;
        }

        if (event.success) {
            handleEvent(event);
        } else {
            handleFailure(event);
        }
    }

    /**
     * Each branch casts event.data to the type it expects, so a payload of another type throws
     * ClassCastException; types not listed are ignored.
     */
    private void handleEvent(KaihuEvent event) {
        if (event.type == 13001) { //银行卡支持列表

            if (event.data != null) {
                // With no data, the list last saved in KaihuPrefs is used; that load gives an
                // empty list when nothing is cached, so bankList is non-null after this branch.
                bankList = (ArrayList<Bank>) event.data;
            } else {
                bankList = (ArrayList) KaihuPrefs.loadBankList(activity);
            }
            showBankList();
        } else if (event.type == 10034) {

            if (event.data != null) {
                // The payload is a raw JSON string, and a missing "result" object ends handling
                // without touching KaihuState or the views.
                String result = (String) event.data;
                try {
                    JSONObject jsonData = new JSONObject(result);
                    JSONObject jsonResult = jsonData.optJSONObject("result");
                    if (jsonResult == null) {
                        return;
                    }
                    //广告位状态列表
                    JSONArray statusArray = jsonResult.optJSONArray("status");
                    if (statusArray != null) {
                        Gson gson = new GsonBuilder()
                                .serializeNulls()
                                .create();

                        Type listType = new TypeToken<ArrayList<TradeHomePageAdItem>>() {
                        }.getType();
                        ArrayList<TradeHomePageAdItem> listAds = null;
                        // On malformed JSON listAds stays null, and that null is still passed to
                        // KaihuState.
                        try {
                            listAds = gson.fromJson(statusArray.toString(), listType);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        KaihuState.getInstance().setHomePageAds(listAds);
                    }

                    //开户广告
                    SpreadAd spreadAd = new SpreadAd();
                    JSONObject jsonObjectOuter = jsonResult.optJSONObject("outer");
                    if (jsonObjectOuter != null) {
                        // optInt gives 0 when Status is missing or cannot be read as a number.
                        int adStatus = jsonObjectOuter.optInt("Status");
                        spreadAd.setStatus(adStatus);

                        JSONObject jsonObjectAdData = jsonObjectOuter.optJSONObject("Data");
                        if (jsonObjectAdData != null) {

                            JSONObject tempObject;
                            // WORD1 to WORD5 hold their text under ELEMENTVALUE; optString returns
                            // "" when that key is absent, so a present WORD object always sets a
                            // non-null string.
                            tempObject = jsonObjectAdData.optJSONObject("WORD1");
                            if (tempObject != null) {
                                String homepageTitle = tempObject.optString("ELEMENTVALUE");
                                spreadAd.setHomeText(homepageTitle);
                            }

                            tempObject = jsonObjectAdData.optJSONObject("WORD2");
                            if (tempObject != null) {
                                String completeText1 = tempObject.optString("ELEMENTVALUE");
                                spreadAd.setCompleteText1(completeText1);
                            }

                            tempObject = jsonObjectAdData.optJSONObject("WORD3");
                            if (tempObject != null) {
                                String completeText2 = tempObject.optString("ELEMENTVALUE");
                                spreadAd.setCompleteText2(completeText2);
                            }

                            tempObject = jsonObjectAdData.optJSONObject("WORD4");
                            if (tempObject != null) {
                                String completeBtn1 = tempObject.optString("ELEMENTVALUE");
                                spreadAd.setCompleteBtn1(completeBtn1);
                            }

                            tempObject = jsonObjectAdData.optJSONObject("WORD5");
                            if (tempObject != null) {
                                String completeBtn2 = tempObject.optString("ELEMENTVALUE");
                                spreadAd.setCompleteBtn2(completeBtn2);
                            }

                            // Only the block for the current step is read, and updateTopAdView
                            // runs only in these branches, so a payload without Data leaves header
                            // visibility as it was.
                            if (KaihuState.getInstance().getStepIndex() == 0) {
                                tempObject = jsonObjectAdData.optJSONObject("PIC1");
                                if (tempObject != null) {
                                    String picUrl = tempObject.optString("ELEMENTVALUE");
                                    // The bundled drawable shows as placeholder until the picture
                                    // loads.
                                    ImageUtil.loadImageWithPlaceholder(picUrl, ivHomeTop, R.drawable.bg_kaihu_home_top);
                                }
                                updateTopAdView();
                            } else if (KaihuState.getInstance().getStepIndex() == 2) {
                                tempObject = jsonObjectAdData.optJSONObject("WORD6");
                                if (tempObject != null) {
                                    String adTopText = tempObject.optString("ELEMENTVALUE");
                                    tvKaihuHomeTopAd.setText(adTopText);
                                }
                                updateTopAdView();
                            } else if (KaihuState.getInstance().getStepIndex() == 1) {

                                ArrayList<TradeHomePageAdItem> listBanners = new ArrayList<>();

                                // Reads PIC1, PIC2 and so on until the first missing number; PIC1,
                                // PIC2 and PIC4 give two banners, because the missing PIC3 ends
                                // the loop.
                                for (int index = 1; ; index++) {
                                    tempObject = jsonObjectAdData.optJSONObject("PIC" + index);
                                    if (tempObject == null) {
                                        break;
                                    }

                                    TradeHomePageAdItem adItem = new TradeHomePageAdItem();
                                    adItem.mPicUrl = tempObject.optString("ELEMENTVALUE");
                                    listBanners.add(adItem);
                                }

                                kaihuAdView.setData(listBanners, true);
                                updateTopAdView();
                            }
                        }
                    }

                    //保存开户广告
                    KaihuState.getInstance().setSpreadAd(spreadAd);
                    // With WORD1 present, the top text is replaced even when its value is empty.
                    if (spreadAd.getHomeText() != null) {
                        tvHomeTop.setText(spreadAd.getHomeText());
                    }

                } catch (JSONException e) {
                    // Only the parse of the top-level string can throw, since everything after it
                    // uses opt accessors, so on failure nothing is stored.
                    e.printStackTrace();
                }
            }
        } else if (event.type == 10040) {
            if (event.data != null) {
                //noinspection unchecked
                List<NoticeInfo> listContent = (List<NoticeInfo>) event.data;
                if (!listContent.isEmpty()) {
                    NoticeInfo content = listContent.get(0);
                    if (content != null && content.isShow()) {
                        // A notice is closable only when getCanClose returns exactly 1; a
                        // non-closable one gets an empty click listener, a closable one gets null.
                        boolean canClose = content.getCanClose() == 1;
                        String message = KaihuDialogs.toHalfWidth(content.getContent());
                        KaihuDialogs.showNoCancelDialog(context, canClose, content.getTitle(),
                                message, !canClose ? new KaihuDialogs.DialogClickListener() {
                                    @Override
                                    public void onDialogClick(DialogInterface dialog) {

                                    }
                                } : null);
                    }
                }
            } else {
                // A missing notice list is only logged; no dialog is shown.
                Logger.log("kaihuVerifyPhoneCtHelper", "获取公告失败");
            }
        } else if (event.type == 10048) {
            if (event.data != null) {

                // Stored even when invalid; showShareDialog then swaps in the built-in text.
                shareContent = (KaihuShareContent) event.data;

                if (isShareContentValid(shareContent)) {
                    // A detached ImageView is only the load target, and the bitmap comes back
                    // through the callback.
                    ImageView imageView = new ImageView(context);
                    ImageUtil.loadBitmapWithCallback(shareContent.getPicLink(), imageView,
                            new ImageUtil.LoadCallback() {
                                @Override
                                public void onResourceReady(String url, Bitmap bitmap) {
                                    qqShareBitmap = bitmap;
                                    // The load can finish after onDestroy, so both callbacks check
                                    // context; on error the dialog still opens with the previous
                                    // qqShareBitmap or the default icon.
                                    if (context != null) {
                                        showShareDialog();
                                    }
                                }

                                @Override
                                public void onLoadError(String reqUrl) {
                                    if (context != null) {
                                        showShareDialog();
                                    }
                                }
                            });
                } else {
                    showShareDialog();
                }
            }
        }
    }

    /**
     * All four fields must be non-empty; an empty picture link alone rejects the content.
     */
    private boolean isShareContentValid(KaihuShareContent shareContent) {
        return shareContent != null &&
                !TextUtils.isEmpty(shareContent.getContent()) &&
                !TextUtils.isEmpty(shareContent.getTitle()) &&
                !TextUtils.isEmpty(shareContent.getLink()) &&
                !TextUtils.isEmpty(shareContent.getPicLink());
    }

    private void handleFailure(KaihuEvent event) {

    }

    /**
     * Pairs with init: unregistering stops new events, and clearing the Activity fields makes
     * pending image callbacks skip the dialog.
     */
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(KaihuHomeHelper.this)) {
            EventBus.getDefault().unregister(KaihuHomeHelper.this);
        }
        activity = null;
        context = null;
    }
}
