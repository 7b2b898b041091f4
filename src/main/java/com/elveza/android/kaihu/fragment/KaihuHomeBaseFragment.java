/*
 * Base for the account-opening home screens. initView sets up the top picture, the ID-card example
 * dialog, the bank-card button, the referee field and the bottom help area, then sends three
 * requests through mKaihuApi. Replies arrive in complete, keyed by event type. KaihuState's step
 * index decides which top content is visible through updateVisibility, which runs at setup and
 * again after the promotion data is parsed. Bank-list replies are handled only while
 * bankRequestPending is set by the bank-card click. Share data from a reply enables a title-bar
 * share action, and share falls back to built-in content when that data is incomplete.
 */
package com.elveza.android.kaihu.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.data.KaihuPrefs;
import com.elveza.android.kaihu.data.KaihuState;
import com.elveza.android.kaihu.data.VerifyPhoneDialog;
import com.elveza.android.kaihu.entity.SpreadAd;
import com.elveza.android.kaihu.ui.KaihuAdView;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.android.kaihu.ui.PickerDialog;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.KaihuShareContent;
import com.elveza.server.kaihu.bean.NoticeInfo;
import com.elveza.server.kaihu.event.KaihuEvent;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class KaihuHomeBaseFragment extends KaihuBaseFragment {
    protected ImageView topImage;
    protected View idCardLayout, bankCardLayout;
    protected KaihuAdView adView;
    protected MyEditTextView refereeEdit;
    protected TextView homeText, adText;
    /**
     * Holds a VerifyPhoneDialog created on first use in startShareHelper and reused after that.
     * onDestroy dismisses it.
     */
    private VerifyPhoneDialog shareHelper;
    
    protected boolean waitingForBank = false;
    /**
     * Set by the bank-card click and cleared by the first 13001 reply. Any 13001 reply that
     * arrives while the flag is false is ignored, so no picker opens without a click.
     */
    protected boolean bankRequestPending = false; // 银行信息请求正在发出
    /**
     * Filled from the 10048 reply and checked by isShareContentComplete before use.
     */
    protected KaihuShareContent shareContent;
    /**
     * Loaded asynchronously from the share picture link. It may still be null when share runs, in
     * which case the default image is used.
     */
    protected Bitmap shareBitmap;
    protected boolean showAdSection = true;

    @Override
    protected void initView() {
        topImage = (ImageView) mParentView.findViewById(R.id.image_home_top);
        homeText = (TextView) mParentView.findViewById(R.id.text_home_top);
        adText = (TextView) mParentView.findViewById(R.id.text_kaihu_home_top_ad);
        adView = (KaihuAdView) mParentView.findViewById(R.id.view_kaihu_home_top_ad);
        idCardLayout = mParentView.findViewById(R.id.layout_home_id_card);
        bankCardLayout = mParentView.findViewById(R.id.layout_home_bank_card);
        refereeEdit = (MyEditTextView) mParentView.findViewById(R.id.edit_referee_num);
        View homeBottom = mParentView.findViewById(R.id.layout_kaihu_home_bottom);
        View helpView = mParentView.findViewById(R.id.view_kaihu_home_bottom_help);
        View kefuView = mParentView.findViewById(R.id.view_kaihu_home_kefu);

        // An empty saved URL means no promotional picture has been stored yet, so the bundled
        // background is decoded instead.
        String url = KaihuPrefs.loadHomeTopUrl(mActivity);
        if(TextUtils.isEmpty(url)){
            topImage.setImageBitmap(BitmapFactory.decodeResource(
                    mActivity.getResources(),
                    R.drawable.bg_kaihu_home_top));
        }else
            ImageUtil.loadImage(url, topImage);
        idCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerDialog.showDialog(
                        mActivity, R.layout.dialog_id_card_example, true,
                        new PickerDialog.ViewInitializer(){

                            @Override
                            public void onViewReady(View view,
                                    final PickerDialog dialog) {
                                ImageView closeImage=(ImageView)view.findViewById(R.id.image_kaihu_dialog_close);
                                closeImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                });
            }
        });
        bankCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is raised before the request so that the reply passes the check in
                // complete.
                bankRequestPending = true;

                mKaihuApi.updateStepFlag(mBaseUrl, KaihuPrefs.loadBankListVersion(mActivity), true);

                showLoadingDialog();
            }
        });
        refereeEdit.setEditTextHint(StringResUtil.getString3(R.string.referee_edit_hint_kaihu))
                .setInputTypeAsText().setEdittextLeftMargin(30);

        // When KaihuState holds a value here, it is shown read-only with a suffix. Otherwise, the
        // field appears only for verified users.
        String refereeCode = KaihuState.getInstance().getIdNumber();
        if(TextUtils.isEmpty(refereeCode)) {
            refereeEdit.setVisibility(KaihuState.getInstance().isVerified() ? View.VISIBLE : View.GONE);
        }
        else {
            refereeEdit.setVisibility(View.VISIBLE);
            refereeEdit.setEdittext(refereeCode + "(邀请码)");
            refereeEdit.getmEditText().setHintTextColor(mActivity.getResources().getColor(R.color.color_ccc));
            refereeEdit.getmEditText().setEnabled(false);
        }
        // Called here so the top area matches the current step before any promotion reply arrives.
        updateVisibility();
        // 客服电话
        switch (KaihuState.getInstance().getChannelType()){
            case "1":
                homeBottom.setVisibility(View.GONE);
                helpView.setVisibility(View.VISIBLE);
                kefuView.setVisibility(View.GONE);
                break;
            case "2":
                homeBottom.setVisibility(View.GONE);
                helpView.setVisibility(View.GONE);
                kefuView.setVisibility(View.VISIBLE);
                break;
            default:
                homeBottom.setVisibility(View.VISIBLE);
                helpView.setVisibility(View.GONE);
                kefuView.setVisibility(View.VISIBLE);break;
        }
        mKaihuApi.fetchSummary(mBaseUrl, KaihuState.getInstance().getReferralCode());

        // 请求公告
        mKaihuApi.fetchHistory(mBaseUrl, KaihuDialogs.getAppVersion(mActivity));

        // 请求分享信息
        mKaihuApi.fetchConfig(mBaseUrl,KaihuState.getInstance().getStatusMessage());
    }

    @Override
    protected void complete(KaihuEvent event) {
        // When fresh data arrives, the list and its "ver" are cached. Otherwise the cached list is
        // used, and if that is null too, the picker still opens with an empty list.
        if(event.type == 13001){// 查询银行信息返回
            if(!bankRequestPending)
                return;
            bankRequestPending = false;

            printEvent(event);
            ArrayList<Bank> banks;
            Map ext;
            if(event.data != null){
                banks = (ArrayList<Bank>)event.data;
                ext = (Map)event.ext;
                KaihuPrefs.saveBankList(mActivity, banks);
                KaihuPrefs.saveBankListVersion(mActivity, (String)ext.get("ver"));
            }else{
                banks = (ArrayList<Bank>)KaihuPrefs.loadBankList(mActivity);
            }
            hideLoadingDialog();
            if(banks != null){
                PickerDialog.showBankList(mActivity, banks);
            }else{
                PickerDialog.showBankList(mActivity, new ArrayList<Bank>());
            }
        } else if(event.type == 10034){// 推广信息返回
            // The reply is a JSON string. result.status becomes the home ad list, and result.outer
            // becomes a SpreadAd. If result is missing, handling stops before any state is saved.
            printEvent(event);
            if(event.data!=null){
                // 返回数据不为空，解析并保存
                String resultJson=(String)event.data;
                JSONObject root;
                JSONArray adList;
                JSONObject adOuter;
                try {
                    root = new JSONObject(resultJson);
                    JSONObject result = root.optJSONObject("result");
                    if(result == null)
                        return;
                    adList = result.optJSONArray("status");
                    if(adList != null ){
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        Type listType = new TypeToken<ArrayList<TradeHomePageAdItem>>(){}.getType();
                        ArrayList<TradeHomePageAdItem> homeAds = null;
                        // A malformed ad array leaves homeAds null, and that null is still stored
                        // in KaihuState.
                        try{
                            homeAds = gson.fromJson(adList.toString(), listType);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        KaihuState.getInstance().setHomePageAds(homeAds);
                    }

                    // 推广内容解析保存
                    SpreadAd spreadAd = new SpreadAd();
                    adOuter = result.optJSONObject("outer");
                    if(adOuter!=null){
                        // 推广状态
                        spreadAd.setStatus(adOuter.optInt("Status"));
                        JSONObject data = adOuter.optJSONObject("Data");
                        if(data != null){
                            // WORD1 to WORD5 fill the home text and the two completion texts and
                            // buttons. Each key is optional.
                            JSONObject wordObj = data.optJSONObject("WORD1");
                            if(wordObj != null){
                                // 设置home文案
                                spreadAd.setHomeText(wordObj.optString("ELEMENTVALUE"));
                            }
                            wordObj = data.optJSONObject("WORD2");
                            if(wordObj != null){
                                // 设置完成文案一
                                spreadAd.setCompleteText1(wordObj.optString("ELEMENTVALUE"));
                            }
                            wordObj = data.optJSONObject("WORD3");
                            if(wordObj != null){
                                // 设置完成文案二
                                spreadAd.setCompleteText2(wordObj.optString("ELEMENTVALUE"));
                            }
                            wordObj = data.optJSONObject("WORD4");
                            if(wordObj != null){
                                // 设置完成按钮一
                                spreadAd.setCompleteBtn1(wordObj.optString("ELEMENTVALUE"));
                            }
                            wordObj = data.optJSONObject("WORD5");
                            if(wordObj != null){
                                // 设置完成按钮二
                                spreadAd.setCompleteBtn2(wordObj.optString("ELEMENTVALUE"));
                            }
                            // The step decides what else is read. Step 0 reads the top picture,
                            // step 2 reads the WORD6 ad text, and step 1 reads the carousel
                            // pictures.
                            if(KaihuState.getInstance().getStepIndex() == 0){
                                // 设置home顶部背景
                                JSONObject picObj = data.optJSONObject("PIC1");
                                if(picObj != null){
                                    String picUrl = picObj.optString("ELEMENTVALUE");
                                    // The picture is reloaded and saved only when its URL differs
                                    // from the stored one, which avoids a redundant load.
                                    if(!KaihuPrefs.loadHomeTopUrl(mActivity).equals(picUrl)){
                                        KaihuPrefs.saveHomeTopUrl(mActivity, picUrl);
                                        ImageUtil.loadImageWithPlaceholder(picUrl,topImage,R.drawable.bg_kaihu_home_top);
                                    }
                                }
                                updateVisibility();
                            }else if(KaihuState.getInstance().getStepIndex() == 2){
                                // 设置顶部广告文案
                                wordObj = data.optJSONObject("WORD6");
                                if(wordObj != null){
                                    String infoWord = wordObj.optString("ELEMENTVALUE");
                                    adText.setText(infoWord);
                                }
                                updateVisibility();
                            }else if(KaihuState.getInstance().getStepIndex() == 1){
                                // 设置推广海报
                                ArrayList<TradeHomePageAdItem> adItems = new ArrayList<TradeHomePageAdItem>();
                                JSONObject picObj;
                                int index = 1;
                                // PIC1, PIC2 and so on are read until the first missing index, so
                                // a gap ends the list. For example, PIC1, PIC2 and PIC4 give two
                                // items.
                                while((picObj = data.optJSONObject("PIC"+index)) != null){
                                    TradeHomePageAdItem adItem = new TradeHomePageAdItem();
                                    adItem.mPicUrl = picObj.optString("ELEMENTVALUE");
                                    adItems.add(adItem);
                                    index++;
                                }
                                adView.setData(adItems,true);
                                updateVisibility();
                            }
                        }
                    }
                    KaihuState.getInstance().setSpreadAd(spreadAd);
                    // The home text is only overwritten when the reply supplied WORD1.
                    if(spreadAd.getHomeText() != null) {
                        homeText.setText(spreadAd.getHomeText());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if(event.type == 10040){// 获取公告
            printEvent(event);
            hideLoadingDialog();
            if(event.data != null) {
                List<NoticeInfo> infoList = (List<NoticeInfo>)event.data;
                if(!infoList.isEmpty()){
                    // Only the first notice is considered, and it is shown only when its show flag
                    // is set. If canClose is 1, the dialog can be backed out of and gets no
                    // listener. Otherwise, its button finishes the activity.
                    NoticeInfo info = infoList.get(0);
                    if(info != null&&info.isShow()){
                        boolean isBackable = false;
                        if(info.getCanClose() == 1){
                            isBackable = true;
                        }
                        String content = KaihuDialogs.toHalfWidth(info.getContent());
                        KaihuDialogs.showNoCancelDialog(mActivity, isBackable, info.getTitle(), content,isBackable?null:new KaihuDialogs.DialogClickListener() {

                            @Override
                            public void onDialogClick(DialogInterface dialog) {
                                if(!mActivity.isFinishing())
                                    mActivity.finish();

                            }
                        });
                    }
                }
            }else {
                Logger2.log(mLogTag, "获取公告失败");
            }
        }else if(event.type == 10048) {//设置分享信息
            // The share action and the picture preload are enabled only when all four share fields
            // are present.
            if(event.data != null){
                shareContent = (KaihuShareContent)event.data;
                if(isShareContentComplete(shareContent)) {
                    mTitleBarView.setRightText("分享");
                    mTitleBarView.setRightCtvOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            share();
                            Tracking.newEvent("yskh.sjh.fx", v).report();
                        }
                    });
                    // A throwaway ImageView serves as the load target. On error, shareBitmap stays
                    // as it was.
                    ImageUtil.loadBitmapWithCallback(shareContent.getPicLink(), new ImageView(mActivity), new ImageUtil.LoadCallback() {
                        @Override
                        public void onResourceReady(String url, Bitmap resource) {
                            shareBitmap = resource;
                        }

                        @Override
                        public void onLoadError(String url) {

                        }
                    });
                }
            }
        }
    }

    @Override
    protected void error(KaihuEvent event) {
        // The parent's error handling runs first, and the notice and share requests then get their
        // own network-error check.
        super.error(event);
        if(event.type == 10040) {// 获取公告
            printEvent(event);
            checkNetError(event,false);
        }else if(event.type == 10048) {//设置分享信息
            printEvent(event);
            checkNetError(event);
        }
    }

    /**
     * Step 0 shows the top image and home text, step 1 the carousel, and step 2 the ad text. Any
     * other step hides all four.
     */
    private void updateVisibility() {
        int stepIndex = KaihuState.getInstance().getStepIndex();
        topImage.setVisibility(stepIndex == 0 ? View.VISIBLE : View.GONE);
        homeText.setVisibility(stepIndex == 0 ? View.VISIBLE : View.GONE);
        adText.setVisibility(stepIndex == 2? View.VISIBLE : View.GONE);
        adView.setVisibility(stepIndex == 1 ? View.VISIBLE : View.GONE);
    }

    /** 分享开户信息 */
    private void share(){
        // Incomplete or missing share data is replaced by built-in content before the scene is
        // built.
        if(!isShareContentComplete(shareContent)) {
           shareContent = new KaihuShareContent("股票开户，选样例投资！1分钟极速开通，佣金低至万2.5！",
                   "开户即得短线雷达,Level-2极速行情,DK操盘密码各1年使用权限，还能参加实盘大赛，每月赢巨额现金奖励！",
                   "https://share.example/pub/wap_kh_dcfxy_wz_01_01_01_0 ","");
        }
        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), com.elveza.android.base.R.drawable.wx_default_image);
        int[] shareChannels = {1,
                2,
                3,
                5,
                7,
                0};

        SocialShareScene scene = new SocialShareScene(shareContent.getTitle(),shareContent.getContent(),shareContent.getLink());
        // The downloaded share picture is preferred over the bundled default.
        bitmap = shareBitmap != null ? shareBitmap : bitmap;
        scene.setShareBitmap(bitmap);
        scene.setQqThumbnailUrl(shareContent.getPicLink());
        ShareHelper.shareWithListener(shareChannels, null, mActivity, scene, null);
    }

    private boolean isShareContentComplete(KaihuShareContent content){
        // The content counts as complete only when it is non-null and its content, title, link and
        // picture link are all non-empty.
        if(content == null || TextUtils.isEmpty(content.getContent()) || TextUtils.isEmpty(content.getTitle())
                || TextUtils.isEmpty(content.getLink()) || TextUtils.isEmpty(content.getPicLink())){
            return false;
        }
        return true;
    }

    /**
     * Removes every fragment whose root view's direct parent has containerViewId. Fragments
     * without a view or parent are skipped, and a null fragment list is treated as empty.
     */
    public void removeFragmentsInContainer(FragmentManager fragmentManager,int containerViewId){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        List<Fragment> removeList = new ArrayList<Fragment>();
        fragmentList = fragmentList == null ? new ArrayList<Fragment>() : fragmentList;
        for(Fragment f:fragmentList){
            if(f != null && f.getView() != null && f.getView().getParent() != null
                    &&(((ViewGroup)f.getView().getParent()).getId() == containerViewId)){
                removeList.add(f);
            }
        }
        for(Fragment f:removeList){
            transaction.remove(f);
        }
        // Committing while allowing state loss lets this run after the activity has saved its
        // state, but the removal is not kept if that saved state is later restored.
        transaction.commitAllowingStateLoss();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so it does not outlive the fragment.
        if (shareHelper != null)
            shareHelper.dismiss();
    }

    protected void startShareHelper(boolean showCaptchaView){
        // The dialog is created once and reused on later calls.
        if (shareHelper == null)
            shareHelper = new VerifyPhoneDialog();
        shareHelper.showVerifying(mActivity,showCaptchaView);
        if (showCaptchaView)
            shareHelper.dismiss();
    }

    protected void stopShareHelper(){
        if (shareHelper != null){
            shareHelper.dismiss();
        }
    }
}
