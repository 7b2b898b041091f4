/*
 * Drives a screen where the user picks a combined options strategy, then a first and a second
 * contract leg, then a quantity, and submits the combination as one order. Picking the strategy
 * starts a server query for the leg 1 contracts, and picking leg 1 starts a query for the matching
 * leg 2 contracts. Once the strategy and both legs are set, a third query fetches how many
 * combinations can be built. Trade jobs report back through a shared MessageHandlerHelper, whose
 * messages land in onMessage, where the text and dialogs are updated. Four Boolean flags hold the
 * progress of the selection, and they decide which popup opens, which tip is shown and whether the
 * build button is live.
 */
package com.elveza.android.trade.fragment.options;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.common.handler.MessageHandlerHelper;
import com.elveza.android.common.request.TradeRequestBuilder;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.OptionsContractPopupAdapter;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.optionquery4.OptionQuery;
import com.elveza.android.trade.socket.protocol.optionquery.model.OptionQueryItem;
import com.elveza.android.trade.socket.protocol.tp30060.CombineStrategyEntrustProtocol;
import com.elveza.android.trade.socket.protocol.tp30060.dto.OptionsCombineStrategyEntrust;
import com.elveza.android.trade.socket.protocol.tp30062.OptionsContractQuery;
import com.elveza.android.trade.socket.protocol.tp30062.dto.OptionsContractItem;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.StrategySelectDialog;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradeScrollView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * Results from the trade jobs come back as message codes: 0 and 1 are order success and failure, 2
 * and 3 are the max-build value or its failure, 4 and 5 are the contract list or its failure.
 */
public class OptionsBuildStrategyFragment extends TradeBaseFragment implements View.OnClickListener, MessageHandlerHelper.Callback {

    private View rootView;
    private RelativeLayout strategyLayout;
    private RelativeLayout contract1Layout;
    private RelativeLayout contract2Layout;
    private TextView strategyText;
    private TextView contract1Text;
    private TextView contract2Text;
    private EditTextWithDel amountEdit;

    private ImageView arrow1;
    private ImageView arrow2;

    private TextView maxBuildText;
    private TextView tipsText;
    private TextView buildButton;

    /**
     * Filled lazily by getStrategyList on the first click on the strategy row, and then reused for
     * every later dialog.
     */
    private List<String> strategyList; //策略列表

    private ListPopupWindow contractPopup;

    /**
     * Backing list of popupAdapter; showContractPopup clears and refills it in place so the
     * adapter keeps pointing at the same list object.
     */
    private List<OptionsContractItem> popupContracts = new ArrayList<>();
    private OptionsContractPopupAdapter popupAdapter;
    private OptionsCombinedStrategyTabBottomFragment tabFragment;

    // 自定义键盘左侧按键消息
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes coming from the custom keyboard's left key: -8 hides the keyboard, -22 and -23
            // rewrite the amount through the two format helpers.
            switch (msg.what) {
                case -8:
                    KeyboardManager.getInstance().hide();
                    break;
                case -22:
                    formatAmountNonZero();
                    break;
                case -23:
                    formatAmount();
                    break;
                default:
            }
        }
    };

    /**
     * Selection progress; a new strategy clears both contract flags, and a new contract 1 clears
     * the contract 2 flag, so a leg can't outlive the choice it was queried for.
     */
    private Boolean hasStrategy = false;
    private Boolean hasContract1 = false;
    private Boolean hasContract2 = false;
    private Boolean hasAmount = false;

    /**
     * OPT_NUM values of the chosen legs; contract1Code is sent as leg1 when the leg 2 list is
     * queried, and both codes go into the max-build query and the order.
     */
    private String contract1Code = "";
    private String contract2Code = "";
    /**
     * Not cleared when the strategy changes, so later queries keep sending the market and trading
     * account of the last leg 1 picked; before the first pick those fields are sent as empty
     * strings.
     */
    private OptionsContractItem selectedContract1; //已选中的合约1

    /**
     * Holds the last successful query result for each leg; on failure the old contents are kept.
     */
    private List<OptionsContractItem> contracts1 = new ArrayList<>();
    private List<OptionsContractItem> contracts2 = new ArrayList<>();


    private MessageHandlerHelper messageHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and released in onDestroy, so job callbacks that arrive between those
        // two points reach onMessage.
        messageHelper = MessageHandlerHelper.getInstance();
        messageHelper.register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.options_fragment_bulid_strategy, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up only here, after the activity exists, because initContractPopup and
        // the pixel sizes both read mActivity.
        initViews();
    }

    private void initViews() {
        // mScrollView is declared in the base class; setmPtrLayout checks it for null because it
        // stays unset until this line runs.
        mScrollView = (ScrollView) rootView.findViewById(R.id.scroll_container);
        strategyLayout = (RelativeLayout) rootView.findViewById(R.id.options_select_strategy);
        contract1Layout = (RelativeLayout) rootView.findViewById(R.id.options_contract_1);
        contract2Layout = (RelativeLayout) rootView.findViewById(R.id.options_contract_2);
        buildButton = (TextView) rootView.findViewById(R.id.options_build_combination);

        arrow1 = (ImageView) rootView.findViewById(R.id.options_arrow_1);
        arrow2 = (ImageView) rootView.findViewById(R.id.options_arrow_2);

        strategyText = (TextView) rootView.findViewById(R.id.options_selected_strategy);
        contract1Text = (TextView) rootView.findViewById(R.id.options_selected_contract_1);
        contract2Text = (TextView) rootView.findViewById(R.id.options_selected_contract_2);
        maxBuildText = (TextView) rootView.findViewById(R.id.options_max_build);
        tipsText = (TextView) rootView.findViewById(R.id.options_tips);

        amountEdit = (EditTextWithDel) rootView.findViewById(R.id.amount_et);
        // Hooks the amount field to the custom keyboard, placed in the parent frame's content
        // layout, and routes the keyboard's left key to handler.
        amountEdit.setmKeyboardType(59);
        amountEdit.setupKeyboardViewContainer(getKeyboardContainer());
        amountEdit.setLeftKeyHandler(handler);
        amountEdit.clearFocus();

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every edit from the trimmed real text, so an amount of only spaces
                // counts as empty and keeps the button disabled.
                hasAmount = getAmountText().length() > 0;
                updateBuildButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The popup and its adapter have to exist before the row click listeners below can call
        // showContractPopup.
        initContractPopup();

        strategyLayout.setOnClickListener(this);
        contract1Layout.setOnClickListener(this);
        contract2Layout.setOnClickListener(this);
        buildButton.setOnClickListener(this);

        // All flags start false, so this applies the disabled background.
        updateBuildButton();

        // Only a TradeScrollView is tied to the bottom tab container and the pull-to-refresh
        // layout; any other ScrollView is left unchanged.
        if (mScrollView instanceof TradeScrollView) {
            ((TradeScrollView) mScrollView).init(rootView.findViewById(R.id.tab_bottom));
            ((TradeScrollView) mScrollView).setmPtrLayout(mPtrLayout);
        }


        initTabFragment();

    }


    private List<String> getStrategyList() {
        if (strategyList == null) {
            strategyList = OptionsTradeUtil.getCombineStrategyLabels();
        }
        return strategyList;
    }

    @Override
    public void onClick(View v) {

        // Any tap on this screen hides the custom keyboard first, so a dialog or popup never opens
        // on top of it.
        KeyboardManager.getInstance().hide();

        int id = v.getId();
        if (id == R.id.options_select_strategy) {
            final StrategySelectDialog dialog = new StrategySelectDialog.StrategyDialogBuilder(getStrategyList())
                    .setCancelable(true).setBottomText(getString(R.string.app_cancel)).create2(mActivity);
            dialog.build();
            dialog.setListener(new StrategySelectDialog.StrategySelectListener() {
                @Override
                public void onItemSelected(String content, int position) {
                    dialog.dismiss();
                    // The dialog's bottom button reports its own label, so picking the cancel text
                    // leaves the current state as it was.
                    if (!content.equals(getString(R.string.app_cancel))) {
                        // 选择策略
                        strategyText.setText(content);

                        // A new strategy makes any earlier legs invalid: both contract flags are
                        // reset and their labels go back to the prompt before the leg 1 list is
                        // queried again.
                        hasStrategy = true;
                        hasContract1 = false;
                        hasContract2 = false;

                        contract1Text.setText(mActivity.getResources().getString(R.string.options_build_strategy_please_select));
                        contract2Text.setText(mActivity.getResources().getString(R.string.options_build_strategy_please_select));
                        setTipsText("");

                        queryContracts(1);

                        updateBuildButton();
                        // Since the legs were just cleared, this only hides the old max-build text
                        // and doesn't start a query.
                        updateMaxBuild();
                    }
                }
            });
            dialog.show();

        } else if (id == R.id.options_contract_1) {

            // Each row needs the step before it: leg 1 requires a strategy, and leg 2 also
            // requires leg 1; otherwise a tip names the missing step.
            if (hasStrategy) {
                showContractPopup(1);
            } else {
                setTipsText(mActivity.getResources().getString(R.string.options_build_strategy_please_select_strategy));
            }

        } else if (id == R.id.options_contract_2) {
            if (hasStrategy) {
                if (hasContract1) {
                    showContractPopup(2);
                } else {
                    setTipsText(mActivity.getResources().getString(R.string.options_build_strategy_please_select_contract_1));
                }
            } else {
                setTipsText(mActivity.getResources().getString(R.string.options_build_strategy_please_select_strategy));
            }
        } else if (id == R.id.options_build_combination) {
            // The button stays clickable while disabled, so the click is ignored here unless all
            // four flags are set.
            if (canBuild()) {

                KeyboardManager.getInstance().hide();

                StringBuilder msg = new StringBuilder();
                // Builds the confirmation text from the strategy label, both leg labels, the
                // trimmed amount and a closing notice.
                msg.append("").append(strategyText.getText()).append("")
                        .append("").append(contract1Text.getText()).append("")
                        .append("").append(contract2Text.getText()).append("")
                        .append("").append(getAmountText()).append("")
                        .append("").append(getString(R.string.options_order_dialog_bottom_tips, StringResUtil.getString3(R.string.options_select_strategy_build_combination)));
                DialogUtils.createMessageDialogGravityTwo(mActivity, "", msg.toString(), 3, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The order is sent only if a network connection is present; otherwise a
                        // toast dialog is shown and nothing is submitted.
                        if (NetworkUtil.isConnectedWithAppContext()) {
                            submitOrder();
                        } else {
                            showToastDialog("");
                        }
                    }
                }, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }
    }

    private void setTipsText(String value) {

        tipsText.setText(value);

    }

    private boolean canBuild() {
        // True only when the strategy, both legs and a non-empty amount are all set; it decides
        // both the button's look and whether a click goes on to submit.
        return hasContract1 && hasContract2 && hasStrategy && hasAmount;
    }


    private void updateBuildButton() {
        if (canBuild()) {
            // The button is never disabled; only its background changes to show whether it can be
            // used.
            buildButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.options_build_strategy_button_can_click_bg));
        } else {
            buildButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.options_build_strategy_button_bg));
        }

    }

    private void updateMaxBuild() {

        // The old value is always hidden first, so a stale count never stays visible while the
        // selection is incomplete or a new query is running.
        maxBuildText.setText("");
        maxBuildText.setVisibility(View.INVISIBLE);


        // queryMaxBuild reads selectedContract1's fields, so it runs only when both legs are set.
        if (hasStrategy && hasContract1 && hasContract2) {
            queryMaxBuild();
        }

    }


    private void showContractPopup(final int index) {

        // 刷新弹窗中的合约列表
        popupContracts.clear();
        // Index 1 shows the leg 1 list, and any other index shows the leg 2 list.
        popupContracts.addAll((index == 1 ? contracts1 : contracts2));

        // An empty list, for example before the query has returned or when the server sent none,
        // shows an information dialog in place of the popup and stops here.
        if (popupContracts.isEmpty()) {
            // 没有可选合约时弹出提示
            DialogUtils.createMessageDialog(mActivity, mActivity.getResources().getString(R.string.trade_dailog_title), mActivity.getResources().getString(R.string.dialog_tips_can_not_build), mActivity.getResources().getString(R.string.dialog_tips_I_know), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            return;
        }

        popupAdapter.notifyDataSetChanged();

        // The anchor is later read by the item click listener to tell which leg was picked, so it
        // has to be set before the popup is shown.
        final RelativeLayout anchorView = index == 1 ? contract1Layout : contract2Layout;

        if (index == 1) {
            // Turns the arrow of the opened row to 180 degrees over 300 ms; the dismiss listener
            // turns it back.
            ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrow1,
                    "rotation", 0f, 180f);
            arrowAnimator.setDuration(300);
            arrowAnimator.start();
        } else {
            ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrow2,
                    "rotation", 0f, 180f);
            arrowAnimator.setDuration(300);
            arrowAnimator.start();
        }

        contractPopup.setAnchorView(anchorView);
        // Above four entries the list is held at 180dp and scrolls; for example, at a density of 3
        // that is 540 pixels, while four or fewer entries wrap their content.
        if (popupContracts.size() > 4) {

            int popupHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180f,
                    mActivity.getResources().getDisplayMetrics());

            contractPopup.setHeight(popupHeight);
        } else {
            contractPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        contractPopup.show();

    }


    private void initContractPopup() {
        contractPopup = new ListPopupWindow(rootView.getContext());
        popupAdapter = new OptionsContractPopupAdapter(rootView.getContext(), popupContracts);
        contractPopup.setAdapter(popupAdapter);
        contractPopup.setModal(true);

        // The popup starts 100dp from the left edge and fills the rest of the screen width; for
        // example, on a 1080-pixel screen at density 3 the offset is 300 and the width is 780.
        int leftOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f,
                mActivity.getResources().getDisplayMetrics());

        int screenWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        int popupWidth = screenWidth - leftOffset;
        contractPopup.setWidth(popupWidth);
        contractPopup.setHorizontalOffset(leftOffset);

        contractPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Either arrow may be the one turned, so each one not resting at 0 degrees is
                // animated back.
                if (arrow1.getRotation() != 0) {
                    ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrow1,
                            "rotation", 180f, 0f);
                    arrowAnimator.setDuration(300);
                    arrowAnimator.start();
                }

                if (arrow2.getRotation() != 0) {
                    ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrow2,
                            "rotation", 180f, 0f);
                    arrowAnimator.setDuration(300);
                    arrowAnimator.start();
                }

            }
        });

        contractPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // 隐藏 popup
                contractPopup.dismiss();

                // Dismissing first means the popup closes even if the position gives no item, in
                // which case nothing else changes.
                final OptionsContractItem contractItem = TradeUtils.getItemAt(popupContracts, position);

                if (null == contractItem) {
                    return;
                }

                // The label shown on the row comes from the list row's text view, not from a field
                // of the item.
                final TextView contractName = view.findViewById(R.id.options_contract_name);

                // 合约 1
                if (contractPopup.getAnchorView() == contract1Layout) {

                    // Picking leg 1 stores its code and item, clears leg 2 and queries a new leg 2
                    // list based on this leg.
                    contract1Code = contractItem.OPT_NUM;
                    selectedContract1 = contractItem;
                    contract1Text.setText(contractName.getText());

                    setTipsText("");

                    hasContract1 = true;
                    hasContract2 = false;
                    contract2Text.setText(mActivity.getResources().getString(R.string.options_build_strategy_please_select));

                    queryContracts(2);

                } else {

                    // 合约 2
                    contract2Code = contractItem.OPT_NUM;
                    contract2Text.setText(contractName.getText());
                    setTipsText("");

                    // Leg 2 doesn't start any further query; the max-build query below then runs
                    // because all three flags are set.
                    hasContract2 = true;
                }

                // Both pick paths end here so the button look and the max-build text follow the
                // new selection.
                updateBuildButton();
                updateMaxBuild();

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends message delivery so that job results arriving after destruction don't reach views
        // that are gone.
        if (messageHelper != null) {
            messageHelper.release();
        }
    }


    /**
     * Queries the contracts for one leg under the chosen strategy; index 1 sends an empty leg1,
     * and index 2 sends contract1Code so the server can return legs matching it. The result
     * replaces contracts1 or contracts2 and is announced with code 4, and a missing list or a
     * failure is sent as code 5.
     */
    private void queryContracts(final int index) {
        User user = UserInfo.getInstance().getUser();
        TypedDataMap map = new TypedDataMap();

        map.put2(OptionsContractQuery.intOrgKey, user.getYybdm());
        map.put2(OptionsContractQuery.cuacctCodeKey, user.getCustomID());
        map.put2(OptionsContractQuery.stkbdKey, selectedContract1 == null ? "" : selectedContract1.STKBD);
        map.put2(OptionsContractQuery.trdacctKey, selectedContract1 == null ? "" : selectedContract1.TRDACCT);
        // The visible strategy label is turned back into its strategy code; the same conversion is
        // used in the max-build query and in the order.
        map.put2(OptionsContractQuery.combStraCodeKey, OptionsTradeUtil.toCombineStrategyName(strategyText.getText().toString()));
        map.put2(OptionsContractQuery.leg1NumKey, index == 1 ? "" : contract1Code);


        final TradeRequestBuilder requestBuilder = TradeRequestBuilder.create(new OptionsContractQuery(), "");

        requestBuilder.addParams(map)
                .setJobCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap resultMap = job.getResponseData();
                        // A missing response map ends the callback quietly, with no message, so
                        // the lists stay as they were.
                        if (resultMap == null) {
                            return;
                        }
                        String msg = resultMap.get(TradePackCodec.MESSAGE);
                        List<OptionsContractItem> contractItems = resultMap.get(OptionsContractQuery.listDataKey);
                        // A null list is treated as a server refusal, and the response message is
                        // shown through code 5.
                        if (contractItems != null) {


                            if (index == 1) {
                                contracts1.clear();
                                contracts1.addAll(contractItems);
                            } else {
                                contracts2.clear();
                                contracts2.addAll(contractItems);
                            }

                            // onMessage has no case for code 4; the popup reads the stored list
                            // the next time it opens.
                            messageHelper.sendMessage(messageHelper.obtainMessage(4, contractItems));

                        } else {
                            messageHelper.sendMessage(messageHelper.obtainMessage(5, msg));
                        }
                    }
                }).setResultCallback(new TradeRequestBuilder.ResultCallback() {
            @Override
            public void onResult(Job job, byte netErrorCode, String errorMsg, String errorDetail) {
                // Result and error callbacks both send code 5 with their error text, which
                // onMessage shows as a toast dialog.
                messageHelper.sendMessage(messageHelper.obtainMessage(5, errorMsg));
            }
        }).setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
            @Override
            public void onError(Job job, String errorMsg) {
                messageHelper.sendMessage(messageHelper.obtainMessage(5, errorMsg));
            }
        }).build(true).start();

    }

    /**
     * Asks how many combinations can be built for the current strategy and legs, using OptionQuery
     * fields to carry the combination data. Needs selectedContract1 to be set; it is called from
     * updateMaxBuild once all three selections exist, and again after a successful order.
     */
    private void queryMaxBuild() {

        User user = UserInfo.getInstance().getUser();
        String strategy = OptionsTradeUtil.toCombineStrategyName(strategyText.getText().toString());
        String contract1 = contract1Code;
        String contract2 = contract2Code;
        TypedDataMap query = new TypedDataMap();
        query.put2(OptionQuery.accountKey, user.getYybdm());
        // Unlike the other two requests, this one reads selectedContract1 with no null fallback.
        query.put2(OptionQuery.exchangeKey, selectedContract1.STKBD);
        query.put2(OptionQuery.stockCodeKey, "");
        query.put2(OptionQuery.stockNameKey, "");
        query.put2(OptionQuery.quantityKey, "");
        query.put2(OptionQuery.priceKey, "435");
        query.put2(OptionQuery.amountKey, "100");
        query.put2(OptionQuery.dateKey, "");
        query.put2(OptionQuery.timeKey, strategy);             // 组合策略代码
        query.put2(OptionQuery.orderNoKey, contract1);         // 组合合约1
        query.put2(OptionQuery.statusKey, contract2);          // 组合合约2
        query.put2(OptionQuery.branchKey, "");
        query.put2(OptionQuery.remarkKey, "");
        query.put2(OptionQuery.sessionKey, selectedContract1.TRDACCT);

        TradeRequestBuilder.create(new OptionQuery(), "")
                .addParams(query).setJobCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap resultMap = job.getResponseData();
                        if (resultMap == null) {
                            return;
                        }
                        String msg = resultMap.get(TradePackCodec.MESSAGE);
                        List<OptionQueryItem> items = resultMap.get(OptionQuery.resultList);
                        // Only the first result row is used; its amount fills the max-build text
                        // through code 2, and no row sends code 3 with the server message.
                        OptionQueryItem item = TradeUtils.getItemAt(items, 0);
                        if (item != null) {
                            messageHelper.sendMessage(messageHelper.obtainMessage(2, item.getAmount()));
                        } else {
                            messageHelper.sendMessage(messageHelper.obtainMessage(3, msg));
                        }
                    }
                }).setResultCallback(new TradeRequestBuilder.ResultCallback() {
            @Override
            public void onResult(Job job, byte netErrorCode, String errorMsg, String errorDetail) {
                messageHelper.sendMessage(messageHelper.obtainMessage(3, errorMsg));
            }
        }).setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
            @Override
            public void onError(Job job, String errorMsg) {
                messageHelper.sendMessage(messageHelper.obtainMessage(3, errorMsg));
            }
        }).build(true).start();
    }

    /**
     * Sends the combined strategy order built from the two legs, the strategy code and the amount;
     * the third and fourth legs are always sent empty. It runs only from the confirmation dialog,
     * after canBuild and the network check have passed.
     */
    private void submitOrder() {

        User user = UserInfo.getInstance().getUser();
        TypedDataMap map = new TypedDataMap();

        map.put2(CombineStrategyEntrustProtocol.intOrg, user.getYybdm());       // 营业部代码
        map.put2(CombineStrategyEntrustProtocol.custCode, user.getCustomID());       // 客户代码
        // The asset account here is the user's option asset account, while the contract query
        // sends the customer ID under its account key.
        map.put2(CombineStrategyEntrustProtocol.cuacctCode, user.getmOptionZczh());       // 资产账号
        map.put2(CombineStrategyEntrustProtocol.stkbd, selectedContract1 == null ? "" : selectedContract1.STKBD);          // 交易市场
        map.put2(CombineStrategyEntrustProtocol.trdacct, selectedContract1 == null ? "" : selectedContract1.TRDACCT);         // 交易账户
        map.put2(CombineStrategyEntrustProtocol.combNum, "");               // 组合编码
        map.put2(CombineStrategyEntrustProtocol.combStraCode, OptionsTradeUtil.toCombineStrategyName(strategyText.getText().toString()));   // 组合策略代码
        // The amount text is sent as the trimmed string; the format helpers are what keep it to a
        // valid number while typing.
        map.put2(CombineStrategyEntrustProtocol.orderQty, getAmountText());           // 委托数量

        map.put2(CombineStrategyEntrustProtocol.leg1Num, contract1Code);             // 组合合约1
        map.put2(CombineStrategyEntrustProtocol.leg2Num, contract2Code);             // 组合合约2
        map.put2(CombineStrategyEntrustProtocol.leg3Num, "");               // 组合合约3
        map.put2(CombineStrategyEntrustProtocol.leg4Num, "");               // 组合合约4

        map.put2(CombineStrategyEntrustProtocol.stkBiz, "435");                 // 业务类别
        map.put2(CombineStrategyEntrustProtocol.stkBizAction, "100");                 // 业务行为
        map.put2(CombineStrategyEntrustProtocol.stkpbu, "");                           // 交易单元

        map.put2(CombineStrategyEntrustProtocol.orderBsn, "");
        map.put2(CombineStrategyEntrustProtocol.clientInfo, "");
        map.put2(CombineStrategyEntrustProtocol.securityLevel, "");               // 安全等级
        map.put2(CombineStrategyEntrustProtocol.securityInfo, "");                  // 安全信息
        map.put2(CombineStrategyEntrustProtocol.orderIdEx, "");                   // 扩展字段
        map.put2(CombineStrategyEntrustProtocol.encryptType, "1");                  // 加密类型
        map.put2(CombineStrategyEntrustProtocol.encryptKey, "");                      // 密钥

        TradeRequestBuilder.create(new CombineStrategyEntrustProtocol(), "")
                .addParams(map).setJobCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap resultMap = job.getResponseData();
                        if (resultMap == null) {
                            return;
                        }
                        // Success is shown by a first row in the result list; its ORDER_BSN goes
                        // into the success dialog, and otherwise the server message is shown as a
                        // failure.
                        String msg = resultMap.get(TradePackCodec.MESSAGE);
                        List<OptionsCombineStrategyEntrust> items = resultMap.get(CombineStrategyEntrustProtocol.listData);
                        OptionsCombineStrategyEntrust item = TradeUtils.getItemAt(items, 0);
                        if (item != null) {
                            messageHelper.sendMessage(messageHelper.obtainMessage(0, item.ORDER_BSN));
                        } else {
                            messageHelper.sendMessage(messageHelper.obtainMessage(1, msg));
                        }
                    }
                }).setResultCallback(new TradeRequestBuilder.ResultCallback() {
            @Override
            public void onResult(Job job, byte netErrorCode, String errorMsg, String errorDetail) {
                messageHelper.sendMessage(messageHelper.obtainMessage(1, errorMsg));
            }
        }).setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
            @Override
            public void onError(Job job, String errorMsg) {
                messageHelper.sendMessage(messageHelper.obtainMessage(1, errorMsg));
            }
        }).build(true).start();

    }

    @Override
    public void onMessage(Message msg) {
        // Runs on the helper's side for all request results; the cases only touch views and
        // dialogs, keyed by the codes that the three request methods send.
        switch (msg.what) {
            case 5:
                showToastDialog((String) msg.obj);
                break;
            case 2:
                maxBuildText.setVisibility(View.VISIBLE);
                // The value from the first result row is shown as is, for example "最多可构建5份" for an
                // amount of 5.
                maxBuildText.setText(String.format("最多可构建%s份", msg.obj));
                break;
            case 3:
                maxBuildText.setVisibility(View.VISIBLE);
                maxBuildText.setText("最多可构建--份");
                break;
            case 0:
                // The order number is appended to the success tip; when the dialog closes, the
                // max-build count is queried again and the amount is cleared.
                showToastDialog(getString(R.string.options_order_result_tips) + (String) msg.obj, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        queryMaxBuild();
                        // Clearing the amount fires the text watcher, which sets hasAmount to
                        // false and greys the button, so the same order can't be resent without
                        // typing a new amount.
                        amountEdit.setText("");
                    }
                }, true);
                break;
            case 1:
                showToastDialog((String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void setmPtrLayout(EMPtrLayout mPtrLayout) {
        super.setmPtrLayout(mPtrLayout);
        // This can be called before initViews, when mScrollView is still null; in that case
        // initViews applies the layout itself.
        if (mScrollView != null) {
            if (mScrollView instanceof TradeScrollView) {
                ((TradeScrollView) mScrollView).setmPtrLayout(this.mPtrLayout);
            }
        }
    }

    @Override
    protected void refreshBlocked() {
        super.refreshBlocked();
        // A blocked refresh is passed on to the bottom tab fragment, if it has been created.
        if (tabFragment != null) {
            tabFragment.refresh();
        }
    }

    public void initTabFragment() {
        Bundle bundle = new Bundle();

        // Reuses the child fragment under this tag in tab_bottom if one exists, or creates it, and
        // then gives it the scroll view so both scroll together.
        tabFragment = (OptionsCombinedStrategyTabBottomFragment) showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom,
                OptionsCombinedStrategyTabBottomFragment.class,
                "OptionsCombinedStrategyTabBottomFragment", -1, -1, true, bundle);
        tabFragment.setScrollView(mScrollView);
    }

    protected LinearLayout getKeyboardContainer() {
        // Returns null unless this fragment sits inside the combined strategy frame fragment,
        // whose content layout then hosts the keyboard.
        if (getParentFragment() instanceof OptionsCombinedStrategyFrameFragment) {
            return ((OptionsCombinedStrategyFrameFragment) getParentFragment()).getContentLayout();
        }
        return null;
    }

    protected String getAmountText(){
        // Gives an empty string before the views exist, so the text watcher and canBuild can call
        // this safely from the start.
        if(null!=amountEdit){
            return amountEdit.getRealText().toString().trim();
        }
        return "";
    }


    private static String defaultValue() {
        // The fallback amount, "1", used by both format helpers.
        return "1";
    }

    /**
     * Runs on keyboard code -22; TradeUtils turns the current text into a non-zero value, using
     * the default when it can't. The result is written back and the cursor is moved to the end.
     */
    private void formatAmountNonZero(){
        String originText = getAmountText();
        String text = TradeUtils.formatNonZeroValue(originText, defaultValue());
        amountEdit.setText(text, false);
        amountEdit.setSelection(amountEdit.length());
    }

    /**
     * Runs on keyboard code -23; the same as above, but through formatOrDefault, with the same
     * default of "1" and the cursor placed at the end.
     */
    private void formatAmount() {
        String originText = getAmountText();
        String text = TradeUtils.formatOrDefault(originText, defaultValue());
        amountEdit.setText(text, false);
        amountEdit.setSelection(amountEdit.length());
    }



}
