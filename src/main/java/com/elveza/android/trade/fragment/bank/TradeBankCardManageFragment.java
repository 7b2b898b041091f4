/*
 * Bank card management screen. On each resume it asks for the RMB bank list and, while the
 * fragment is visible, for the entrust type. completed sorts the replies by message id (276 card
 * list, 277 collection result, 180 maintenance flag) and passes them to the message helper as what
 * codes 0–3, and handleMessage does the UI work. The card list drives the rest: one view per card,
 * a transfer entry once there are two or more cards, no add-card entry at five or more, and a
 * collection dialog opened once if the arguments asked for it. Picking a card in that dialog sends
 * request 277 with that card's fund account, and a success reloads the list.
 */
package com.elveza.android.trade.fragment.bank;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.handler.MessageHandlerHelper;
import com.elveza.android.common.handler.MessageHandlerHelper.MessageCallback;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.BankCollectionPopup;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.BankHelper;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.Bank;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.impl.TypedTradeReq;
import com.elveza.service.trade.req.entrust.EntrustType;
import com.elveza.service.trade.response.bank.BankTransferResponse;
import com.elveza.service.trade.response.entrust.EntrustTypeResponse;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.SkinViewAttr;

/**
 * Acts as the click listener for the two fixed entries and as the message callback for
 * messageHelper.
 */
public class TradeBankCardManageFragment extends TradeBaseFragment implements OnClickListener, MessageCallback {

    private View fragmentView;

    /**
     * Created in onCreate and released in onDestroy. The what codes are: 0 bank list ready, 1
     * collection succeeded, 2 collection failed (optional message in obj), 3 maintenance flag
     * string in obj.
     */
    private MessageHandlerHelper messageHelper;

    private LinearLayout bankCardContainer;

    /**
     * Banner built once by addMaintenanceTip and kept hidden until a flag of "1" arrives.
     */
    private LinearLayout maintenanceLayout;

    private TextView maintenanceText;

    private TextView addBankText, transferText, addBankArrowText, transferArrowText;

    private LinearLayout bankCardLayout;

    private View transferLayout, addBankLayout;

    /**
     * Rebuilt on every showBankSelectDialog call, so its listener always refers to the current
     * instance.
     */
    private BankCollectionPopup bankSelectDialog;

    /**
     * Holds only the banks that have both getSfcgyhdm and getZjzh filled in. It is replaced only
     * when a 276 reply has a non-empty list, and both handleMessage and the collection dialog read
     * it.
     */
    private List<Bank> bankList = new ArrayList<>();

    // 是否弹框提示银证归集风险披露
    private boolean showRiskNotice = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageHelper = MessageHandlerHelper.create();
        messageHelper.setCallback(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to false when the key is missing.
            showRiskNotice = bundle.getBoolean("bundle_key_options_risk_notification", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.trade_fragment_bankcard_manage, container, false);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are wired here, after onCreateView has set fragmentView. addMaintenanceTip needs
        // bankCardContainer from this step.
        initTitleBarAndViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so cards or balances changed on other screens show
        // up. Risk status is only asked for while visible; onHiddenChanged covers the fragment
        // becoming visible again.
        queryBankList();
        if (!isHidden()) {
            queryRiskStatus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {
            queryRiskStatus();
        }
    }

    private void initTitleBarAndViews() {
        EMTitleBarWithSubTitle title = fragmentView.findViewById(R.id.frame_titlebar_layout);

        title.setTitleText(R.string.display_name_bank_card_manage_prefix);

        title.setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
        title.hiddenRightCtv();
        title.setLeftCtvOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mActivity != null)
                    mActivity.onBackPressed();
            }
        });

        bankCardContainer = fragmentView.findViewById(R.id.addlayout);
        bankCardLayout = fragmentView.findViewById(R.id.bankcard_layout);
        addBankText = fragmentView.findViewById(R.id.add_bankcard_tv);
        transferText = fragmentView.findViewById(R.id.capital_transfer_tv);
        addBankArrowText = fragmentView.findViewById(R.id.add_bankcard_arrow_tv);
        transferArrowText = fragmentView.findViewById(R.id.capital_transfer_arrow_tv);
        transferLayout = fragmentView.findViewById(R.id.capital_transfer_layout);
        transferLayout.setOnClickListener(this);
        addBankLayout = fragmentView.findViewById(R.id.add_bankcard_layout);
        addBankLayout.setOnClickListener(this);

        applySkinIcons();

        addMaintenanceTip();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_bankcard_layout) {
            // Both fixed entries open native pages by path and need no card data.
            TradeJumpUtils.openNativeUri(mActivity, "/AssetMerge/AddCard_App");
        } else if (id == R.id.capital_transfer_layout) {
            TradeJumpUtils.openNativeUri(mActivity, "/AssetMerge/Transfer_App");
        }
    }

    private void queryBankList() {
        // Request 276 carries the RMB currency name. completed treats replies with id 276 as the
        // card list.
        TradeRequest request = new TypedTradeReq((short) 276, TradeRule.BZ.RMB.name(), "", "")
                .createPacket();
        sendRequest(new TradeRequestTask(request, 0, null, true));
    }

    /**
     * Called only from the collection dialog, with the chosen card's getZjzh value, which goes
     * into the last field. Replies with id 277 are read as the collection result.
     */
    private void requestUnbindCard(String bankCode) {
        TradeRequest request = new TypedTradeReq((short) 277, "0", "", bankCode)
                .createPacket();
        sendRequest(new TradeRequestTask(request, 0, null, true));
    }

    private void queryRiskStatus() {
        TradeRequest request = new EntrustType("0").createPacket();
        sendRequest(new TradeRequestTask(request, 0, null, true));
    }

    @Override
    protected void completed(Processor processor) {
        if (processor instanceof TradeResponseParser) {
            final TradeResponseParser parser = (TradeResponseParser) processor;
            if (parser.getHeader().getmMsgId() == 276) {
                BankTransferResponse response = new BankTransferResponse(parser);
                if (response.isSuccess()) {
                    List<Bank> list = response.getAvailableBanks();
                    // A failed reply or an empty list leaves bankList and the card views as they
                    // were, and sends no message.
                    if (TradeUtils.isNotEmptyList(list)) {
                        bankList.clear();
                        if (TradeUtils.getSize(list) > 0) {
                            for (Bank bank : list) {
                                // Cards missing either the bank code or the fund account are
                                // dropped. For example, 3 returned cards where one has an empty
                                // fund account give a bankList of 2.
                                if (TradeUtils.isNotEmpty(bank.getSfcgyhdm()) && TradeUtils.isNotEmpty(bank.getZjzh())) {
                                    bankList.add(bank);
                                }
                            }
                        }
                        messageHelper.sendEmptyMessage(0);
                    }
                }
            } else if (parser.getHeader().getmMsgId() == 277) {
                BankTransferResponse response = new BankTransferResponse(parser);
                if (response.isSuccess()) {
                    messageHelper.sendEmptyMessage(1);
                } else {
                    // The server message, which may be null or empty, travels in obj;
                    // handleMessage falls back to a default text.
                    messageHelper.obtainMessage(2, response.getMessage()).sendToTarget();
                }
            } else if (parser.getHeader().getmMsgId() == 180) {
                String tmc = new EntrustTypeResponse(parser).getMaintenanceFlag();
                // The flag string is passed through as it is; only "1" shows the banner.
                messageHelper.obtainMessage(3, tmc).sendToTarget();
            }
        }
    }

    /**
     * 应用换肤
     */
    private void applySkinIcons() {
        // Only the BLACK theme swaps in the dark icons; other themes keep the layout's drawables.
        if (SkinManager.getTheme() == SkinTheme.BLACK) {
            addBankText.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(
                    R.drawable.add_bankcard_black), null, null, null);
            transferText.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(
                    R.drawable.capital_transfer_black), null, null, null);
            addBankArrowText.setCompoundDrawablesWithIntrinsicBounds(null, null, mActivity.getResources().getDrawable(
                    R.drawable.arrow_right_black), null);
            transferArrowText.setCompoundDrawablesWithIntrinsicBounds(null, null, mActivity.getResources().getDrawable(
                    R.drawable.arrow_right_black), null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the handler so no queued message reaches this fragment after it is destroyed.
        messageHelper.release();
    }

    /**
     * The main (collection) account opens the bank picker to collect funds. Any other card goes
     * straight to the transfer screen for that card.
     */
    private void onBankItemClicked(Bank bank) {
        if (bank != null) {
            if (BankHelper.isMainAccount(bank)) {
                showBankSelectDialog();
            } else {
                jumpToTransfer(bank);
            }
        }
    }

    /**
     * 弹出可取转账银行列表的对话框
     */
    private void showBankSelectDialog() {
        // The picker lists the whole filtered bankList with a visible count of 5 and can be
        // cancelled. Only onCollectionClick acts; onBankClick is empty.
        bankSelectDialog = new BankCollectionPopup.Builder(bankList).setVisibleCount(5).setCancelable(true).build(mActivity)
                .prepare();
        bankSelectDialog.setListener(new BankCollectionPopup.BankClickListener() {

            @Override
            public void onCollectionClick(Bank bank) {
                if (bank != null) {
                    bankSelectDialog.dismiss();
                    // 以所选银行的资金账号发起归集请求
                    showProgressDialog(R.string.loading_progress_text);
                    requestUnbindCard(bank.getZjzh());
                }
            }

            @Override
            public void onBankClick(Bank bank) {
            }
        });
        bankSelectDialog.show();
    }

    /**
     * 跳转到指定银行进行转账的界面
     */
    private void jumpToTransfer(Bank bank) {
        if (bank != null) {
            Bundle bundle = new Bundle();
            // Opens the quick-trade flow for transfers. The selected bank is nested as a
            // serializable under "target_params_data".
            bundle.putString("uri", "dfcft://quicktrade?tradeflag=yzzz");
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("bundle_key_bank_info", bank);
            bundle.putBundle("target_params_data", mBundle);
            new TradeFrameEntry().launch(mActivity, true, null, bundle);
        }
    }

    /**
     * 打开银行卡相关信息
     */
    private void openCardInfo(Bank bank) {
        // Needs a bank code. The code and the bank name fill the two placeholders of the card-info
        // path.
        if (bank != null && !TextUtils.isEmpty(bank.getSfcgyhdm())) {
            TradeJumpUtils.openNativeUri(
                    mActivity,
                    String.format("/AssetMerge/CardInfo_App?yhdm=%1$s&yhmc=%2$s", bank.getSfcgyhdm(),
                            bank.getBankmc()));
        }
    }

    /**
     * 弹出归集相关问题说明
     */
    private void showCollectionTips() {
        showToastDialog(StringResUtil.getString(R.string.bank_collection_tips));
    }

    @Override
    public void handleMessage(Message msg) {
        // Rebuilds every card view from bankList. When filtering left no cards, the views from the
        // previous list stay on screen.
        if (msg.what == 0) {
            // 查询结果
            int length = TradeUtils.getSize(bankList);
            if (length > 0) {
                bankCardLayout.removeAllViews();
                for (int i = 0; i < length; i++) {
                    final Bank bank = bankList.get(i);
                    final View itemView = View.inflate(mActivity, R.layout.trade_bankcard_item, null);
                    View bgLayout = itemView.findViewById(R.id.bg_layout);
                    ImageView bankIconView = (ImageView) itemView.findViewById(R.id.bank_icon_iv);
                    TextView depositNameText = (TextView) itemView.findViewById(R.id.bank_deposit_name_tv);
                    TextView codeText = (TextView) itemView.findViewById(R.id.bank_code_tv);
                    TextView balanceText = (TextView) itemView.findViewById(R.id.bank_balance_tv);
                    TextView withdrawText = (TextView) itemView.findViewById(R.id.bank_withdraw_tv);
                    TextView transferBtn = (TextView) itemView.findViewById(R.id.transfer_tv);
                    View tipsIcon = itemView.findViewById(R.id.tips_iv);
                    // The tag carries the bank to the click listeners, which check the tag type
                    // before using it.
                    itemView.setTag(bank);

                    bgLayout.setBackgroundDrawable(BankHelper.getBankBackground(bank.getSfcgyhdm()));
                    bankIconView.setImageResource(BankHelper.getBankIconResId(bank.getSfcgyhdm()));

                    boolean isCollectionCard = BankHelper.isMainAccount(bank);
                    depositNameText.setText(isCollectionCard ? bank.getBankmc()
                            + StringResUtil.getString(R.string.bank_main_account) : bank.getBankmc());
                    // Shows the masked card number when there is one; otherwise the row is hidden.
                    if (TradeUtils.isNotEmpty(bank.getYhkh())) {
                        codeText.setText(getString(R.string.trade_bankcard_manager_code,
                                TradeRule.getHiddenBankcodeFirstRemain3(bank.getYhkh())));
                    } else {
                        codeText.setVisibility(View.GONE);
                    }
                    balanceText.setText(getString(R.string.trade_bankcard_manager_balance,
                            DecimalMath.roundScale(bank.getYe(), 2)));
                    withdrawText.setText(getString(R.string.trade_bankcard_manager_withdraw,
                            DecimalMath.roundScale(bank.getKq(), 2)));

                    // With a single card there is no transfer action: the button is INVISIBLE, so
                    // it still takes up space, and no tip icon appears. With several cards, the
                    // main account shows the collection label and a tip icon, and the other cards
                    // show the transfer label.
                    if (length > 1) {
                        if (isCollectionCard) {
                            tipsIcon.setVisibility(View.VISIBLE);
                            tipsIcon.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    showCollectionTips();
                                }
                            });
                        }
                        transferBtn
                                .setText(StringResUtil.getString(isCollectionCard ? R.string.bank_fund_collection
                                        : R.string.bank_fund_transfer));
                        transferBtn.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (itemView.getTag() instanceof Bank) {
                                    onBankItemClicked((Bank) itemView.getTag());
                                }
                            }
                        });
                    } else {
                        transferBtn.setVisibility(View.INVISIBLE);
                    }
                    // Each card row has a fixed height of 120 dp.
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(mActivity, 120));
                    bankCardLayout.addView(itemView, params);

                    // Tapping anywhere else on the card opens its info page.
                    itemView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (itemView.getTag() instanceof Bank) {
                                openCardInfo((Bank) itemView.getTag());
                            }
                        }
                    });
                }
                bankCardLayout.setVisibility(View.VISIBLE);
                // For example, 2 cards show the transfer entry, and 5 or more cards hide the
                // add-card entry, so 5 is the limit this screen allows.
                if (length > 1) {
                    transferLayout.setVisibility(View.VISIBLE);
                }
                if (length >= 5) {
                    addBankLayout.setVisibility(View.GONE);
                }
                // Runs after the views are built, so the picker can open over the finished list.
                checkRiskNotice();
            }
        } else if (msg.what == 1) {
            // 归集成功
            hideProgressDialog();
            showToastDialog(StringResUtil.getString(R.string.bank_collection_success), new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The list is only reloaded after the success dialog is dismissed, so balances
                    // refresh once the user closes it.
                    queryBankList();
                }
            }, true);
        } else if (msg.what == 2) {
            // 归集失败
            hideProgressDialog();
            // A non-empty server message is preferred; otherwise the default failure text is
            // shown.
            if (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                showToastDialog((String) msg.obj);
            } else {
                showToastDialog(StringResUtil.getString(R.string.bank_collection_failed));
            }
        } else if (msg.what == 3) {
            // 根据查询结果显示维护提示
            if (msg.obj instanceof String && "1".equals(msg.obj)) {
                setMaintenanceVisibility(View.VISIBLE);
            } else {
                setMaintenanceVisibility(View.GONE);
            }
        }
    }

    /**
     * 检查是否需要显示风险披露提示
     */
    private void checkRiskNotice() {
        // Needs the argument flag and at least 2 cards. For example, a flag of true with 2 cards
        // opens the picker on the first list result, and later reloads do not reopen it.
        if (showRiskNotice && TradeUtils.getSize(bankList) > 1) {
            showRiskNotice = false;
            showBankSelectDialog();
        }
    }

    private void addMaintenanceTip() {
        // The banner views are built only once; later calls reuse them and only re-attach them.
        if (maintenanceLayout == null) {
            maintenanceLayout = new LinearLayout(mActivity);
            maintenanceLayout.setOrientation(LinearLayout.HORIZONTAL);
            maintenanceLayout.setBackgroundColor(SkinManager.getTheme().getColor(R.color.em_skin_color_54_1_whitemode));

            // 文本提示信息
            maintenanceText = new TextView(mActivity);
            maintenanceText.setGravity(Gravity.CENTER);
            maintenanceText.setText(StringResUtil.getString(R.string.trade_tips_maintenance));
            maintenanceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            maintenanceText.setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_54_whitemode));
            maintenanceText.setSingleLine(true);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(35), 1);

            layoutParams.setMargins(ScreenUtils.dpToPx(10), 0, ScreenUtils.dpToPx(10), 0);
            maintenanceLayout.addView(maintenanceText, layoutParams);

            // 关闭提示按钮
            ImageView closeBtn = new ImageView(mActivity);
            closeBtn.setImageDrawable(SkinManager.getTheme().getDrawable(R.drawable.top_qrqm_close_ic_whitemode));
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (maintenanceLayout != null) {
                        maintenanceLayout.setVisibility(View.GONE);
                    }
                }
            });
            // The close icon is created hidden, so in the shown code the banner is hidden only
            // through setMaintenanceVisibility.
            closeBtn.setVisibility(View.GONE);
            layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(18), ScreenUtils.dpToPx(18));
            layoutParams.setMargins(ScreenUtils.dpToPx(5), ScreenUtils.dpToPx(5), ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(5));
            maintenanceLayout.addView(closeBtn, layoutParams);

            // Registers the skin attributes so the background and text colour follow later theme
            // changes.
            List<SkinViewAttr> skinViewAttrs = new ArrayList<>();
            skinViewAttrs.add(new SkinViewAttr("background", R.color.em_skin_color_54_1_whitemode));
            addSkinView(maintenanceLayout, skinViewAttrs);

            skinViewAttrs = new ArrayList<>();
            skinViewAttrs.add(new SkinViewAttr("textColor", R.color.em_skin_color_54_whitemode));
            addSkinView(maintenanceText, skinViewAttrs);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Detaching from any earlier parent first avoids the exception Android throws when adding
        // a view that already has a parent.
        if (maintenanceLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) maintenanceLayout.getParent()).removeView(maintenanceLayout);
        }
        bankCardContainer.addView(maintenanceLayout, layoutParams);
        // Starts hidden; what 3 with "1" shows it.
        maintenanceLayout.setVisibility(View.GONE);
    }

    private void setMaintenanceVisibility(int visibility) {
        // The null check covers a flag that arrives before addMaintenanceTip has built the banner.
        if (maintenanceLayout != null) {
            maintenanceLayout.setVisibility(visibility);
        }
    }

}
