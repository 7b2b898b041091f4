/*
 * Shows the result of one bank-to-securities transfer. onCreate reads the transfer type, amount,
 * bank and order from the arguments, and the order's amount replaces the passed amount.
 * onCreateView inflates the layout and initViews, which prints the signed amount and calls
 * updateStatusView; that method maps the order state to resultState (1 processing, 2 success, 3
 * failure) and sets the icon, texts and button labels. Both buttons read resultState when clicked,
 * so their roles swap between the processing layout and the final layouts. Only when the type is 1
 * does onViewCreated load an ad, which is added to the content layout; onDestroy unregisters the
 * ad controller.
 */
package com.elveza.android.trade.fragment.bank;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.config2.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.controller.TradeQrqmAdController;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.widget.TradeAdView;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.Bank;
import com.elveza.service.trade.bean.BankDayAccount;
import com.elveza.service.trade.common.UserInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 银证转账处理结果
 *
 */
public class BankStockTransferResultFragment extends TradeBaseFragment {


    /**
     * Container that loadTradeAd appends the ad view to; set in initViews, so ads can only be
     * added after onCreateView.
     */
    private LinearLayout contentLayout;
    /**
     * titleBar
     */
    private EMTitleBarWithSubTitle titleBar;

    /**
     * 转账状态图片
     */
    private ImageView statusImage;

    /**
     * 金额
     */
    private TextView amountText;
    /**
     * 状态文本
     */
    private TextView statusText;
    /**
     * 状态详细文本
     */
    private TextView statusDesText;
    /**
     * 左侧按钮
     */
    private Button leftButton;
    /**
     * 右侧按钮
     */
    private Button rightButton;
    /**
     * Created on the first ad callback that carries the bottom ad key, and reused for later
     * callbacks.
     */
    private TradeAdView adView;
    /**
     * 转账类型，1为转入
     */
    private int transferType = 1;

    /**
     * 转账金额
     */
    private String transferAmount;

    /**
     * 1为正在处理， 2为成功 3为失败
     */
    private int resultState = 1;
    /**
     * 底部提示文字
     */
    private TextView questionText;
    /**
     * 银行信息
     */
    private Bank bank;
    /**
     * 转账订单
     */
    private BankDayAccount dayAccount;
    /**
     * 资讯广告视图
     */
    private TradeQrqmAdController adController = null;


    /**
     * Bundle.getInt returns 0 for a missing key, so arguments without "bank_transfer_type" give
     * type 0, which every check here treats as outgoing. With no arguments at all, the type stays
     * 1 and the amount stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            transferType = bundle.getInt("bank_transfer_type");
            transferAmount = bundle.getString("bank_transfer_amount");
            bank = (Bank) bundle.getSerializable("bank_transfer_bank");
            dayAccount = (BankDayAccount) bundle.getSerializable("bank_transfer_order");
            if (dayAccount != null) {
                // When an order is passed, its amount wins over "bank_transfer_amount".
                transferAmount = dayAccount.getZzje();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRootView must be set before initViews, because every lookup there goes through it.
        mRootView = inflater.inflate(R.layout.fragment_bank_stock_transfer_result, container, false);
        initViews();
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 资讯广告，仅转入时加载
        if (transferType == 1) {
            loadTradeAd();
        }
    }






    /**
     * 初始化视图
     */
    private void initViews() {
        contentLayout=(LinearLayout) mRootView.findViewById(R.id.ll_content);
        titleBar = (EMTitleBarWithSubTitle) mRootView.findViewById(R.id.frame_titlebar_layout);
        statusImage = (ImageView) mRootView.findViewById(R.id.iv_transfer_status);
        amountText = (TextView) mRootView.findViewById(R.id.tv_amount);
        statusText = (TextView) mRootView.findViewById(R.id.tv_transfer_status);
        statusDesText = (TextView) mRootView.findViewById(R.id.tv_status_des);
        leftButton = (Button) mRootView.findViewById(R.id.btn_left);
        rightButton = (Button) mRootView.findViewById(R.id.btn_right);
        questionText = (TextView) mRootView.findViewById(R.id.tv_transfer_question);

        titleBar.setTitleText(R.string.display_name_bank_prefix);
        // The subtitle shows the logged-in user's display name after it is masked for privacy.
        titleBar.setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });


        // In the processing state this button is labelled "confirm" and only closes the screen. In
        // the final states it is labelled "check orders" and also posts the record-jump event.
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (resultState == 1) {
                    goBack();
                } else {
                    // 跳转到银证转账记录界面
                    goBack();
                    jumpToRecordFragment();
                }
            }
        });

        // This mirrors the left button: while processing, it is the "check orders" button; after a
        // result, it is "confirm" and only goes back.
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (resultState == 1) {
                    // 查看转账记录按钮
                    goBack();
                    jumpToRecordFragment();
                } else {
                    // 确定按钮
                    goBack();
                }

            }
        });
        // The amount is rounded to 2 decimals and given a sign that depends on the direction. For
        // example, a rounded "100.00" shows as "+100.00" for type 1 and "-100.00" otherwise. A
        // value that already contains that sign is shown as it is.
        String amount = DecimalMath.roundScale(transferAmount, 2);

        if (transferType == 1) {
            if (amount.contains("+")) {
                amountText.setText(amount);
            } else {
                amountText.setText("+" + amount);
            }
        } else {
            if (amount.contains("-")) {
                amountText.setText(amount);
            } else {
                amountText.setText("-" + amount);
            }
        }


        // This runs last, so the buttons' listeners already exist when resultState is decided.
        updateStatusView();
    }

    /**
     * 更新交易状态
     */
    private void updateStatusView() {
        // Order states "2" and "7" count as success and "3" and "8" as failure. Any other state,
        // or no order at all, falls through to the processing layout.
        if (dayAccount != null) {
            String state = dayAccount.getJyzt();
            if ("2".equals(state) || "7".equals(state)) {
                // 转账成功
                resultState = 2;
                statusImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_bank_transfer_result_success));
                statusText.setText(transferType == 1 ? "转入成功" : "转出成功");
                statusDesText.setVisibility(View.GONE);
                leftButton.setText(R.string.trade_bank_btn_check_transfer_order);
                rightButton.setText(R.string.trade_sure);
            } else if ("3".equals(state) || "8".equals(state)) {
                // 转账失败
                resultState = 3;
                statusImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_bank_transfer_result_warning));
                statusText.setText(transferType == 1 ? "转入失败" : "转出失败");
                // The failure reason is the order's getQrxx text, inserted into a formatted string
                // resource.
                statusDesText.setText(StringResUtil.getFormattedString(R.string.trade_bank_transfer_reason, dayAccount.getQrxx()));
                statusDesText.setVisibility(View.VISIBLE);
                leftButton.setText(R.string.trade_bank_btn_check_transfer_order);
                rightButton.setText(R.string.trade_sure);
                // The help link is only considered on failure.
                setupQuestionLink();
            } else {
                // 转账处理中
                showLoadingStatus();
            }
        } else {
            // 转账处理中
            showLoadingStatus();
        }
    }

    /**
     * Shows the help link only for the three listed bank codes and hides it for any other code.
     * With a null bank, the question text keeps the visibility it has in the layout.
     */
    private void setupQuestionLink() {
        if (bank != null) {
            final String bankCode = bank.getYhdm();
            if ("2020".equals(bankCode) || "2031".equals(bankCode) || "2028".equals(bankCode)) {
                questionText.setVisibility(View.VISIBLE);
                questionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTransferHelp(bankCode);
                    }
                });
            } else {
                questionText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 弹出 转账帮助说明
     */
    private void openTransferHelp(String code) {
        Bundle bundle = new Bundle();
        // The bank code goes into a relative path. The global config turns that path into a full
        // URL, which is opened as a web page through the trade module route with the flags below.
        String url = "/More/TransferHelp_App?code=" + code;
        url = TradeGlobalConfigManager.getInstance().resolveHttpUrl(url);
        bundle.putString("url", url);
        bundle.putString("islogin", "1");
        bundle.putString("tradeflag", "webh5");
        ModuleRouter.openRoute(mActivity, ModuleNames.TRADE, bundle);
    }

    /**
     * Resets resultState to 1. The labels are the reverse of the final states: here the right
     * button is "check orders" and the left one is "confirm".
     */
    private void showLoadingStatus() {
        resultState = 1;
        statusImage.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_bank_transfer_result_loading));
        statusText.setText(R.string.trade_bank_tips_check_order);
        statusDesText.setVisibility(View.GONE);
        rightButton.setText(R.string.trade_bank_btn_check_transfer_order);
        leftButton.setText(R.string.trade_sure);
    }


    /**
     * 返回上一个界面
     */
    private void goBack() {
        // If onBackPressed throws, the activity is finished instead. A failure of finish is
        // ignored as well, so goBack itself never throws.
        try {
            mActivity.onBackPressed();
        } catch (Exception e) {
            try {
                mActivity.finish();
            } catch (Exception e1) {
            }
        }

    }

    /**
     * 跳转到银证转账记录界面
     */
    private void jumpToRecordFragment() {
        // Posts a plain string on the default EventBus. The move to the record screen happens in
        // whatever subscriber receives that String event.
        EventBus.getDefault().post("jumpToBankRecordFragment");
    }


    /**
     * The controller is created once and reused, but the listener is replaced on every call.
     * onAdAndFundLoaded is ignored. onAdLoaded posts to the main looper because it touches views,
     * and it only builds the view when adLists contains "trade_yzzz_bottom_ad".
     */
    public void loadTradeAd() {

        if (adController == null) {
            adController = new TradeQrqmAdController(mActivity);
        }
        adController.setListener(new TradeQrqmAdController.AdListener() {

            @Override
            public void onAdAndFundLoaded(TradeQrqmAdController.AdData adData, TradeQrqmAdController.FundInfo fundInfo) {

            }

            @Override
            public void onAdLoaded(final TradeQrqmAdController.AdData adData) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        if (adData != null && adData.adLists != null) {
                            if (adData.adLists.containsKey("trade_yzzz_bottom_ad")) {

                                if (adView == null) {
                                    adView = new TradeAdView(mActivity);
                                    adView.setIsReSkin(true);
                                    adView.setmHeightForViewPager(ScreenUtils.dpToPx(80));
                                    adView.setmTopMarginForViewPager(ScreenUtils.dpToPx(10));
                                    adView.initQRQMAdDefaultView();
                                }
                                // The ad view goes at the end of contentLayout, below the result
                                // content.
                                contentLayout.addView(adView);
                                adView.assembleQRQMAdView(false, null, adData,
                                        "trade_yzzz_bottom_ad", "", "");


                            }
                        }
                    }
                });


            }
        });
        // Requests the ads for this page's placement key, market A.
        adController.loadAdForMethod("app_trade_yzzz", TradeQrqmAdController.Market.A, "marketad");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The controller only exists when loadTradeAd ran, which happens for type 1, hence the
        // null check.
        if (adController != null) {
            adController.unregister();
        }
    }
}
