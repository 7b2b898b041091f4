/*
 * Abstract payment counter screen: it lists the available payment channels, restores the last one
 * chosen, and on the pay button shows a blocking overlay and hands the chosen PayType to the
 * subclass's doPay. Subclasses then call startAliPay, startWeChatPay or openRouterUrl. The outcome
 * returns through the Alipay handler, through onNewIntent for WeChat or through onActivityResult
 * for the routed page, and ends in finishWithCode, finishWithError or onPayCancelled. Two panels,
 * the pay panel and the channel list, slide sideways on the same screen, and pageState records
 * which one has settled.
 */
package com.elveza.android.module.launcher.internal.pay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.h5.config.DataMiningUrls;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.message.view.OverlayBaseView;
import com.elveza.android.module.pay.OnPayListener.PayType;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.PayConfig;
import com.elveza.third.pay.PayManager;
import com.elveza.third.pay.bean.AliPayOrder;
import com.elveza.third.pay.bean.WeChatPay;
import com.elveza.third.pay.wechat.util.WxPayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;

/**
 * 统一收银台
 */
public abstract class AbstractPayCounterActivity extends BaseActivity {

    protected final String logTag = AbstractPayCounterActivity.class.getSimpleName();

    /**
     * 主状态：选择支付的方式
     * */
    private final int stateMain = 1;

    /**
     * 切换页面动画时长
     * */
    private final int animDuration = 300;

    /**
     * pageState becomes stateChannelList only when the list's slide-in ends and stateDefault when
     * the pay panel's slide-back ends; while an animation runs it keeps the old value.
     */
    private final int stateDefault = 1;
    private final int stateChannelList = 2;
    private int pageState = stateDefault;

    /** 支付方式列表的键名 */
    private final String[] itemKeys = new String[] {"icon", "channelName", "isSelect", "type", "logevent"};
    /** 支付方式列表的视图id */
    private final int[] itemViewIds = new int[] {R.id.iv_icon, R.id.tv_paychannelname, R.id.iv_icon_select};


    /**
     * 用户选择的支付类型
     * */
    protected PayType payType;

    /**
     * Shown by submitPay and hidden by onResume and onPayCancelled, so coming back from a payment
     * app clears it.
     */
    protected FrameLayout loadingView;

    /**
     * 选择支付渠道
     * */
    private RelativeLayout channelSwitchLayout;
    private LinearLayout channelListPanel;
    private LinearLayout payPanel;
    private ListView channelListView;
    /**
     * Rows behind channelAdapter: each map holds an icon sub-map, the display name, the selection
     * drawable id (null when not selected), the PayType name and the tracking event. Only the
     * first three keys are bound to views, because itemViewIds has three ids; type and logevent
     * are read back by row index.
     */
    private ArrayList<HashMap<String, Object>> channelItems;
    private SimpleAdapter channelAdapter;

    /**
     * 支付页面
     * */
    private TextView currentChannelText;
    private TextView priceText;
    private TextView descText;
    private Button payButton;

    @Override
    public boolean isTranslucentSupport(){
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_paycounter);

        loadingView = (FrameLayout) findViewById(R.id.fl_loading);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 该点击事件用于拦截本Activity,防止误点击下面的内容
            }
        });

        // Order matters: loadChannels needs the adapter from initChannelList and
        // currentChannelText from initPayViews.
        initChannelList();

        initPayViews();

        loadChannels();
    }

    @Override
    public void onBackPressed() {
        // While the list is showing, back slides to the pay panel without changing the selection;
        // otherwise it leaves the counter with result 1002.
        if (pageState == stateChannelList) {
            selectPayChannel(null);
        } else {
            exitPayCounter();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents that carry a WeChat callback code are handled; any other new intent is
        // ignored here.
        String callBcakCode = PayManager.getWeChatCallbackCode(intent);
        if (!TextUtils.isEmpty(callBcakCode)) {
            Logger2.info(logTag, "WeChat callBcakCode:" + callBcakCode);
            // 微信支付回调
            try {
                // A code that isn't a number throws here and ends the screen as an error with the
                // exception text; codes other than 0, -1 and -2 leave the screen open.
                int callBcakCodeInt = Integer.parseInt(callBcakCode);
                switch (callBcakCodeInt) {
                    case 0:
                        // 支付成功
                        finishWithCode(0);
                        break;
                    case -1:
                        // 错误
                        finishWithError(-1, "");
                        break;
                    case -2:
                        // 用户点击取消并返回
                        onPayCancelled();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                finishWithError(-1, e.toString());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 1 is the code openRouterUrl uses; any other result code from that page is
        // ignored.
        if(requestCode == 1 && resultCode == 4096){
            if (data != null) {
                String extras = data.getStringExtra(DataMiningUrls.extraResultDataKey);
                if(!TextUtils.isEmpty(extras)){
                    try {
                        JSONObject extra = new JSONObject(extras);
                        String type = extra.optString("type");
                        int code = extra.optInt("code", 0);
                        // Only a result of type empay decides the outcome, with code 1 as success;
                        // a missing extra, bad JSON or another type falls through to
                        // exitPayCounter.
                        if ("empay".equals(type)) {
                            if (code == 1) {
                                finishWithCode(0);
                            } else {
                                finishWithError(-1, extra.optString("msg"));
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            exitPayCounter();
        }
    }

    /**
     * Called by submitPay with the selected channel after the overlay is shown; the overlay stays
     * until onResume or onPayCancelled hides it.
     */
    abstract void doPay(PayType payType);

    protected void startAliPay(AliPayOrder info){
        // A null order ends with an error without starting Alipay. Success ends with
        // finishWithCode(0), cancel calls onPayCancelled and an error gives result 1001.
        if (info != null) {
            PayManager.startAliPay(this, info.getOrderNo(),
                    info.getOrderInfo(), new PayManager.AliPayStatusHandler() {
                        @Override
                        public void onPaySuccess(String source, String payResultStatus, String orderNo) {
                            // 支付成功
                            Logger2.info(logTag, "goPayAli success payResultStatus:" + payResultStatus + " orderNo:" + orderNo);
                            finishWithCode(0);
                        }

                        @Override
                        public void onUserCancel() {
                            Logger2.info(logTag, "goPayAli payUserCancel");
                            onPayCancelled();
                        }

                        @Override
                        public void onPayError(String errorCode, String errorMsg) {
                            Logger2.info(logTag, "goPayAli error errorCode:" + errorCode + " errorMsg:" + errorMsg);
                            finishWithError(-1, "");
                        }

                        @Override
                        public void onPayPending(String source, String payResultStatus, String outTradeNo) {
                            // 已提交，待确认；请查询交易确认是否成功
                            Logger2.info(logTag, "goPayAli payUnknownNeedCheck payResultStatus:"
                                    + payResultStatus + " tradeNo:" + outTradeNo);
                            // A pending trade still goes through finishWithCode, so the caller
                            // gets result 1000 with errorcode -1 and must confirm the trade
                            // itself.
                            finishWithCode(-1);
                        }
                    });
        } else {
            finishWithError(-1, "");
        }
    }

    protected void startWeChatPay(WeChatPay weChatPay){
        if (weChatPay != null) {
            // Only a failed launch is handled here; the payment result arrives later through
            // onNewIntent.
            boolean result = PayManager.startWeChatPay(this, weChatPay);
            if (!result) {
                finishWithError(-1, "weChatpay error");
            }
        } else {
            Logger2.info(logTag, "WeChat goPayWeChat = null");
            finishWithError(-1, "goPayWeChat = null");
        }
    }

    protected void openRouterUrl(String url){
        // Request code 1 lets onActivityResult recognise the page when it returns.
        Router.newBuilder("", "").put("url", url).navigate(this, 1);
    }

    /**
     * 初始化支付渠道列表
     */
    private void initChannelList() {
        channelListPanel = (LinearLayout) findViewById(R.id.ll_paychannels);
        channelListPanel.setVisibility(View.GONE);
        // Parks the list one screen width to the right at once, so showChannelList can slide it in
        // from there.
        channelListPanel.animate().setDuration(0)
                .translationX(DeviceUtils.measureScreenWidth(AppContextHolder.getContext()));

        channelListView = (ListView) findViewById(R.id.lv_paychannel);

        channelItems = new ArrayList<>();
        channelAdapter = new SimpleAdapter(this,
                channelItems,
                R.layout.pay_item_paychannel,
                itemKeys,
                itemViewIds);

        channelAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // Only the icon view gets the icon sub-map, so only it is handled here; returning
                // false lets SimpleAdapter bind the name and the selection mark itself.
                if (view instanceof ImageView && data instanceof HashMap) {
                    HashMap<String, Object> iconData = (HashMap<String, Object>) data;
                    final String redDotKey = (String) iconData.get("reddotKey");
                    final PayType type = (PayType) iconData.get("paytype");
                    // The icon takes its own clicks, so tapping it selects the channel just as
                    // tapping the row does.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectPayChannel(type);
                        }
                    });
                    // Both branches set a red-dot description on the icon before
                    // MessageCounter.bindRedDot; without a key the description carries an empty
                    // key.
                    if (!TextUtils.isEmpty(redDotKey)) {
                        view.setContentDescription("eastmoney://message/newfeature?type=reddot&radiusPx=4&key="
                                + redDotKey + "#0,0");
                        MessageCounter.bindRedDot(view);
                    } else {
                        view.setContentDescription("eastmoney://message/newfeature?type=reddot&key=");
                        MessageCounter.bindRedDot(view);
                    }

                    // The local drawable is set first and also passed as both placeholders when
                    // loading the online icon URL.
                    int resId = (Integer) iconData.get("res");
                    ImageView img = (ImageView) view;
                    img.setImageResource(resId);
                    ImageUtil.loadImageWithPlaceholders((String) iconData.get("resOnlineUrl"), img, resId, resId);
                    return true;
                }
                return false;
            }
        });
        channelListView.setAdapter(channelAdapter);
        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If the icon sits inside an OverlayBaseView, its overlay click is performed
                // before the channel is selected.
                View iconView = view.findViewById(itemViewIds[0]);
                ViewParent iconParent = iconView.getParent();
                if (iconParent instanceof OverlayBaseView) {
                    ((OverlayBaseView)iconParent).performOverlayOnClick();
                }

                // 1. 隐藏当前面板及项目列表
                // 2.设置选中项
                // 3. 移动到支付面板
                PayType selectedType = payTypeAt(position);
                selectPayChannel(selectedType);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadChannels(){
        // Rebuilds the rows from the remote config: a WeChat entry is kept only when the device
        // supports WeChat pay, Alipay entries are kept, and EmPay and unknown ids are dropped.
        channelItems.clear();

        ArrayList<PayConfig.PayCounterChannelItem> channelList = PayConfig.payCounterChannels.get();
        if (channelList != null && channelList.size() > 0) {
            for (PayConfig.PayCounterChannelItem channelItem : channelList) {
                int serverReqType = channelItem.getPayid();
                if (serverReqType == PayType.WeChat.getServerReqType() && isWeChatAvailable()) {
                    channelItems.add(buildChannelItem(PayType.WeChat, channelItem));
                } else if (serverReqType == PayType.AliPay.getServerReqType()) {
                    channelItems.add(buildChannelItem(PayType.AliPay, channelItem));
                } else if (serverReqType == PayType.EmPay.getServerReqType()) {
                    // EmPay 不加入列表
                }
            }
        }
        // 为空，则使用默认配置
        if (channelItems.isEmpty()) {
            // Fallback when the config yields no row, for example when it lists only EmPay: WeChat
            // if supported, then Alipay, both built without config so local icons and default
            // names apply.
            if (isWeChatAvailable()) {
                channelItems.add(buildChannelItem(PayType.WeChat, null));
            }
            channelItems.add(buildChannelItem(PayType.AliPay, null));
        }
        channelAdapter.notifyDataSetChanged();

        // The list can't be empty here, because the fallback always adds Alipay; a saved type that
        // isn't listed selects row 0.
        updateSelectedChannel(getLastPayType());
    }

    private void initPayViews() {
        payPanel = (LinearLayout) findViewById(R.id.ll_pay);
        payPanel.setVisibility(View.VISIBLE);

        channelSwitchLayout = (RelativeLayout) findViewById(R.id.rl_paychannel);
        channelSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChannelList();
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        currentChannelText = (TextView) findViewById(R.id.tv_current_paychannel);
        priceText = (TextView) findViewById(R.id.tv_price);
        descText = (TextView) findViewById(R.id.tv_des);

        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPay();
            }
        });
    }

    private void showChannelList() {
        // Repeat taps are ignored only after the list has settled; during the slide pageState is
        // unchanged, so another tap restarts the animation.
        if (pageState == stateChannelList) {
            return;
        }
        onChannelSwitching();

        // The list slides in from the right, and when it starts the pay panel slides one screen
        // width to the left; the pay panel is hidden only once the list has arrived.
        channelListPanel.animate().translationX(0).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                channelListPanel.setVisibility(View.VISIBLE);
                payPanel.animate().translationX(-DeviceUtils.measureScreenWidth(AppContextHolder.getContext()))
                        .setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                }).start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                payPanel.setVisibility(View.GONE);
                pageState = stateChannelList;
            }
        }).start();
    }

    private void selectPayChannel(PayType newPayType){
        // stateMain has the same value as stateDefault, so this returns early unless the list has
        // finished sliding in; row taps during the slide are ignored.
        if (pageState == stateMain) {
            return;
        }
        // A null type means going back without choosing: the selection, the saved preference and
        // the hook are skipped, but the panels still slide back.
        if (newPayType != null) {
            // 更新当前选择项
            updateSelectedChannel(newPayType);
            // Saves the PayType name so getLastPayType can restore this channel next time.
            PrefsHelper.putString("em_last_paychannel", newPayType.toString());

            // 触发选择支付后的动作
            int selectedIdx = indexOfPayType(newPayType);
            // Looks the row up again to pass its logevent value to the subclass hook.
            onChannelChanged(newPayType, (String) channelItems.get(selectedIdx).get(itemKeys[4]));
        }
        // 切换到支付页
        payPanel.animate().setDuration(animDuration).translationX(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                payPanel.setVisibility(View.VISIBLE);

                channelListPanel.animate().setDuration(animDuration)
                        .translationX(DeviceUtils.measureScreenWidth(AppContextHolder.getContext()))
                        .setListener(new AnimatorListenerAdapter() {
                        }).start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The list stays visible but sits one screen width to the right after sliding out.
                channelListPanel.setVisibility(View.VISIBLE);
                pageState = stateDefault;
            }
        }).start();
    }

    /**
     * Hook run after the user picks a channel, with that row's tracking event; empty by default.
     */
    protected void onChannelChanged(PayType payType, String logEvent) {
    }

    /**
     * Hook run just before the channel list slides in; empty by default.
     */
    protected void onChannelSwitching() {
    }

    /**
     * Builds one row. Config values win when present: the online icon URL, the display name and a
     * non-empty tracking event; otherwise local defaults are used. The red-dot key is the PayType
     * name only when the config marks the channel with isred 1.
     */
    private HashMap<String, Object> buildChannelItem(PayType payType, PayConfig.PayCounterChannelItem channelItem) {
        int icon;
        String channelName;
        String logEvent;
        switch (payType) {
            case WeChat:
                icon = R.drawable.icon_pay_wechat;
                channelName = "";
                logEvent = "";
                break;
            case AliPay:
                icon = R.drawable.icon_alipay;
                channelName = "";
                logEvent = "";
                break;
            case EmPay:
                icon = R.drawable.icon_empay;
                channelName = "";
                logEvent = "";
                break;
            default:
                icon = -1;
                channelName = "";
                logEvent = "";
        }

        HashMap<String, Object> newItem = new HashMap<String, Object>();
        // icon
        HashMap<String, Object> iconData = new HashMap<>();
        iconData.put("res", icon);
        iconData.put("resOnlineUrl", channelItem != null ? channelItem.getPayimage() : "");
        iconData.put("paytype", payType);
        String reddotKey = channelItem != null && channelItem.getIsred() == 1 ? payType.toString() : "";
        // 设置红点key
        iconData.put("reddotKey", reddotKey);
        newItem.put(itemKeys[0], iconData);
        // channelName
        newItem.put(itemKeys[1], channelItem != null ? channelItem.getPayname() : channelName);
        // paytype
        newItem.put(itemKeys[3], payType.toString());
        // logvent
        newItem.put(itemKeys[4],
                channelItem != null && !TextUtils.isEmpty(channelItem.getBuriedpoint()) ? channelItem.getBuriedpoint() : logEvent);
        return newItem;
    }

    /**
     * 更新当前选中的支付渠道
     */
    private void updateSelectedChannel(PayType newPayType) {
        int selectedIdx = indexOfPayType(newPayType);

        // Shows the name of the row found for newPayType, which is row 0 when that type isn't
        // listed.
        currentChannelText.setText(channelItems.get(selectedIdx).get(itemKeys[1]).toString());

        // Exactly one row gets the skin's selected drawable id and every other row null, which
        // clears the previous mark.
        for (int i = 0; i < channelItems.size(); i++) {
            if (i == selectedIdx) {
                channelItems.get(i).put(itemKeys[2], SkinManager.getInstance().getId(R.drawable.pay_paycounter_selected));
            } else {
                channelItems.get(i).put(itemKeys[2], null);
            }
        }

        // payType is read back from the row, not taken from newPayType, so it always names a
        // listed channel; a saved EmPay becomes whatever row 0 holds.
        payType = payTypeAt(selectedIdx);
        channelAdapter.notifyDataSetChanged();
    }

    private PayType getLastPayType(){
        // Defaults to Alipay when nothing is saved, and an unknown saved string also maps to
        // Alipay.
        String strLastPayType = PrefsHelper.getString("em_last_paychannel", PayType.AliPay.toString());

        if (strLastPayType.equals(PayType.WeChat.toString())) {
            return PayType.WeChat;
        } else if (strLastPayType.equals(PayType.AliPay.toString())) {
            return PayType.AliPay;
        } else if (strLastPayType.equals(PayType.EmPay.toString())) {
            return PayType.EmPay;
        }
        return PayType.AliPay;
    }
    private int indexOfPayType(PayType payType) {
        for (int i = 0; i < channelItems.size(); i++) {
            Object payTypeValue = channelItems.get(i).get(itemKeys[3]);
            if (payType.toString().equals(payTypeValue)) {
                return i;
            }
        }
        // Returns 0 instead of -1 when the type isn't found, so callers always get a valid index
        // as long as the list has a row.
        return 0;
    }

    private PayType payTypeAt(int position) {
        String payTypeValue = (String) channelItems.get(position).get(itemKeys[3]);
        if (PayType.AliPay.toString().equals(payTypeValue)) {
            return PayType.AliPay;
        } else if (PayType.WeChat.toString().equals(payTypeValue)) {
            return PayType.WeChat;
        } else if (PayType.EmPay.toString().equals(payTypeValue)) {
            return PayType.EmPay;
        } else {
            // An unknown type name maps to Alipay.
            return PayType.AliPay;
        }
    }

    protected void setPrice(String price) {
        try {
            // A price that doesn't parse as a number is shown as given by the catch below.
            double yuan = Double.valueOf(price);
            String yuanSign = "";
            priceText.setText("" + String.format(yuanSign, yuan));
        } catch (Exception e) {
            priceText.setText("" + price);
        }
    }

    protected void setDescription(String des) {
        descText.setText(des);
    }

    private boolean isWeChatAvailable() {
        // Checks WeChat pay support through a WeChat SDK API object created for this activity.
        return WxPayUtil.isWxPaySupported(com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, null));
    }

    private void submitPay() {
        // The overlay blocks further taps, including on the pay button, until it is hidden again.
        loadingView.setVisibility(View.VISIBLE);
        doPay(payType);
    }

    protected void onPayCancelled() {
        loadingView.setVisibility(View.GONE);
        EMToast.show("");
    }

    /**
     * Ends with result 1000 and only an errorcode extra; it is used both for success (0) and for
     * an Alipay pending trade (-1).
     */
    protected void finishWithCode(int code) {
        Intent intent = new Intent();
        intent.putExtra("errorcode", code);
        finishWithIntent(1000, intent);
    }

    protected void finishWithError(int errorCode, String errorMsg) {
        finishWithResult(errorCode, errorMsg, null);
    }

    /**
     * Ends with result 1001 and the errorcode, msg and source_resp extras; finishWithError passes
     * null as the source.
     */
    protected void finishWithResult(int errorCode, String errorMsg, Serializable respSource) {
        Intent intent = new Intent();
        intent.putExtra("errorcode", errorCode);
        intent.putExtra("msg", errorMsg);
        intent.putExtra("source_resp", respSource);
        finishWithIntent(1001, intent);
    }

    protected void exitPayCounter() {
        // Records a quit tracking event, then ends with result 1002 and no data.
        Tracking.newEvent("zf.quit", (View) null)
                .put("eventContent", "1")
                .send();

        finishWithIntent(1002, null);
    }

    protected void finishWithIntent(int resultCode, Intent data) {
        setResult(resultCode, data);

        finish();
        // Called right after finish so that the counter's own exit animation replaces the default
        // transition.
        overridePendingTransition(R.anim.paycounter_in, R.anim.paycounter_out);
    }
}
