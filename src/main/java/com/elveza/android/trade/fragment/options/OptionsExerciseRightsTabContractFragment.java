/*
 * Lists the user's option holdings page by page with request 30039 and lets the user exercise one
 * holding as an order. loadData runs queryHoldings, which sends the current queryKey and hands the
 * returned list to postItems. buildQueryKey then takes the next key from the last row's dwc.
 * Tapping a row opens an amount dialog, then a confirmation dialog, then submitExercise, which
 * sends an OptionQueryRequest. Each outcome of that request goes to tradeHandler as message 3 or
 * 4, which handleMessage shows as a toast. tradeHandler is created in initViewLastChance and
 * released in onDestroy, so submissions depend on the view having been set up.
 */
package com.elveza.android.trade.fragment.options;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.common.handler.MessageHandlerHelper;
import com.elveza.android.common.request.TradeRequestBuilder;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.OptionHoldAdapter2;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.optionaccount.model.OptionAccount;
import com.elveza.android.trade.socket.protocol.optionquery3.OptionQueryRequest;
import com.elveza.android.trade.socket.protocol.optionquery.model.OptionQueryResult;
import com.elveza.android.trade.socket.protocol.tp30039.OptionHoldProtocol;
import com.elveza.android.trade.socket.protocol.tp30039.dto.OptionHold;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 期权行权-合约行权  持仓查询
 *
 */
public class OptionsExerciseRightsTabContractFragment extends TradeListBaseFragment<OptionHold> implements MessageHandlerHelper.MessageCallback {

    /**
     * Header row above the holdings list, styled in initViewLastChance.
     */
    private ListHeadView headView;
    private MessageHandlerHelper tradeHandler;
    /**
     * Selects the header background in initViewLastChance: skin color 5 when true, skin color 6
     * when false.
     */
    private boolean darkSkin = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_option_tab_my_holding;
    }

    @Override
    protected void initAdapter() {
        // The adapter starts with an empty list and is filled through the base class's item
        // handling.
        adapter = new OptionHoldAdapter2(mActivity, new ArrayList<OptionHold>());
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        // Header text color comes from the current skin, and the left padding is set to 25dp
        // converted to pixels while the other three paddings are kept.
        headView = rootView.findViewById(R.id.head);
        String[] stringArray = {"", "", "", ""};
        headView.showStringList(stringArray);
        if (darkSkin) {
            headView.setBackgroundColor(SkinManager.getSkin().getColor(R.color.em_skin_color_5));
        } else {
            headView.setBackgroundColor(SkinManager.getSkin().getColor(R.color.em_skin_color_6));
        }
        headView.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_16));
        headView.setPadding(DensityUtil2.dp2px(25.f), headView.getPaddingTop(), headView.getPaddingRight(), headView.getPaddingBottom());
        // The instanceof check guards the cast, so the row click listener is attached only when
        // initAdapter built an OptionHoldAdapter2.
        if (adapter instanceof OptionHoldAdapter2) {
            final OptionHoldAdapter2 adapter = (OptionHoldAdapter2) this.adapter;
            adapter.setItemListener(new OptionHoldAdapter2.OnOptionHoldClickListener() {
                @Override
                public void onOptionHoldClick(final OptionHold o) {
                    // hykysl is captured once and used for both the label and the "all" button, so
                    // both show the same figure for the tapped row.
                    final String availanbleAmount = o.hykysl;
                    View view = View.inflate(mActivity, R.layout.dialog_options_exercise_rights, null);
                    TextView availableAmountTV = view.findViewById(R.id.kxqsl_tv);
                    final EditText amountET = view.findViewById(R.id.amount_et);
                    View allBtn = view.findViewById(R.id.all_btn);
                    availableAmountTV.setText(getString(R.string.options_can_exercise_rights_number, availanbleAmount));
                    allBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Fills the field with the full hykysl value and moves the cursor to
                            // the end of the text.
                            amountET.setText(availanbleAmount);
                            amountET.setSelection(amountET.length());
                        }
                    });
                    DialogUtils.createViewDialog(mActivity, o.hyjc, view, "", new Dialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Input is trimmed first, so whitespace-only input counts as empty,
                            // shows the prompt toast and goes no further.
                            String amount = amountET.getText().toString().trim();
                            if (TextUtils.isEmpty(amount)) {
                                showToastDialog("请输入行权数量");
                            } else {
                                String hyjc = o.hyjc;
                                String hybm = o.hybm;
                                String xqj = o.xqj;
                                // A fixed price string is passed on with every exercise order,
                                // whatever the holding.
                                String price = "100";
                                String jybk = o.jybk;
                                // OptionsTradeUtil.containsMarkChar on hyjc picks between the two
                                // business codes, "407" when true and "406" otherwise. The same
                                // code later names the business in the confirmation tips and is
                                // sent as businessCode.
                                String orderType = OptionsTradeUtil.containsMarkChar(hyjc) ? "407" : "406";
                                showExerciseConfirmDialog(hyjc, hybm, xqj, amount, orderType, price, jybk);
                            }
                        }
                    }, "", new Dialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            });
        }
        // Both submitExercise's callbacks and onDestroy dereference tradeHandler, so they rely on
        // this assignment having run.
        tradeHandler = MessageHandlerHelper.create();
        tradeHandler.setCallback(this);
    }


    /**
     * Builds the confirmation text from the order fields plus a tip naming the business type
     * derived from orderType. The positive button dismisses the dialog before anything else. The
     * negative button only dismisses it.
     */
    private void showExerciseConfirmDialog(final String hyjc, final String hybm, final String xqj, final String amount, final String orderType, final String price, final String jybk) {
        String businessCode = orderType;
        String businessName = OptionsTradeUtil.getBusinessTypeName(businessCode);
        String tips = getString(R.string.options_order_dialog_bottom_tips, businessName);
        Dialog dlg = DialogUtils.createMessageDialogGravityTwo(mActivity, "", ""
                + hybm + "" + hyjc + ""
                + xqj + "" + amount + ""
                + tips, Gravity.LEFT, "", new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // When the network check fails, only a toast is shown and no request is made.
                if (NetworkUtil.isConnected()) {
                    submitExercise(hybm, xqj, amount, orderType, price, jybk);
                } else {
                    showToastDialog("");
                }
            }
        }, "", new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlg.show();
    }

    @Override
    protected String buildQueryKey(List<OptionHold> t) {
        if (null != t && t.size() > 0) {
            OptionHold o = t.get(t.size() - 1);
            return o.dwc;
        }
        return null;
    }

    @Override
    protected void resetQuery() {
        super.resetQuery();
    }

    @Override
    protected void showItems(List<OptionHold> items) {
        // Calls super first, then notifies the adapter so the rows added by the base class are
        // redrawn.
        super.showItems(items);
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void updateQueryKey() {
        // Calls super first, then redraws the list after the base class updates the key.
        super.updateQueryKey();
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadData() {
        queryHoldings();
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.option_query_list_exercise_holding);
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.option_query_list_exercise_holding_empty);
    }

    @Override
    protected void setPageCallback(TradeResponse response) {
        super.setPageCallback(response);
        response.getPacketType();
    }

    /**
     * Request fields are the user's getYybdm as exchangeType, fixed empty strings, direction 0,
     * and queryKey carried in the quantity field as the paging position. A business failure logs
     * the status and goes to handleQueryFailed. A network failure goes to handleNetworkException.
     * Both pass getFunctionId.
     */
    private void queryHoldings() {
        // 去查询持仓
        TypedDataMap request = new TypedDataMap();
        request.put2(OptionHoldProtocol.exchangeType, UserInfo.getInstance().getUser().getYybdm());
        request.put2(OptionHoldProtocol.accountNo, "");
        request.put2(OptionHoldProtocol.costPrice, "");
        request.put2(OptionHoldProtocol.marketCode, "");
        request.put2(OptionHoldProtocol.marketValue, "");
        request.put2(OptionHoldProtocol.stockCode, "");
        request.put2(OptionHoldProtocol.stockName, "");
        request.put2(OptionHoldProtocol.direction, 0);
        request.put2(OptionHoldProtocol.quantity, queryKey);
        TradeRequestBuilder.create(new OptionHoldProtocol(), "")
                .addParams(request).setJobCallback(
                new com.elveza.android.lib.job.JobCallback2() {
                    @Override
                    public void run(com.elveza.android.lib.job.jobs.Job job) {
                        TypedDataMap map = job.getResponseData();
                        // With no response data the callback returns without posting items or
                        // reporting failure, so the list stays as it was.
                        if (map == null) {
                            return;
                        }
                        // The list found under optionHoldList is handed to postItems as is.
                        List<OptionHold> holdList = map.get(OptionHoldProtocol.optionHoldList);
                        postItems(holdList);
                    }
                }).setResultCallback(new TradeRequestBuilder.ResultCallback() {
            @Override
            public void onResult(com.elveza.android.lib.job.jobs.Job job, byte status, String msg, String sessionId) {
                TradeLog.logDebug(TAG, "TP30039 tradeOnBusinessFail status=" + status + " msg=" + msg + " sessionId=" + sessionId);
                handleQueryFailed(getFunctionId(), msg);

            }
        }).setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
            @Override
            public void onError(com.elveza.android.lib.job.jobs.Job job, String msg) {
                TradeLog.logDebug(TAG, "TP30039 tradeOnNetworkFail msg=" + msg);
                handleNetworkException(getFunctionId(), msg);
            }
        }).build().start();
    }

    @Override
    protected int getFunctionId() {
        // The same function number appears as TP30039 in the failure logs and is passed to both
        // failure handlers.
        return 30039;
    }

    /**
     * The option account is looked up by trading board jybk. If none is found, connectSerial,
     * accountCode, shareHolderCode and moneyType are all sent as empty strings. If one is found,
     * they come from the account's khdm parts and moneyType is "1". Unlike the holdings query,
     * this request is built with build(true).
     */
    public void submitExercise(String hybm, String xqj, String amount, String orderType, String price, String jybk) {
        OptionAccount optionAccount = OptionsTradeUtil.findOptionAccount(jybk);
        String connectSerial = "";
        String accountCode = "";
        String moneyType = "";
        String shareHolderCode = "";
        if (null != optionAccount) {
            connectSerial = optionAccount.khdmPart5;
            accountCode = optionAccount.khdmPart14;
            moneyType = "1";
            shareHolderCode = optionAccount.khdmPart2;
        }
        TypedDataMap params = new TypedDataMap();
        params.put2(OptionQueryRequest.branchCode, UserInfo.getInstance().getUser().getYybdm());
        params.put2(OptionQueryRequest.tradeBoard, jybk);
        params.put2(OptionQueryRequest.contractCode, hybm);
        params.put2(OptionQueryRequest.exercisePrice, xqj);
        params.put2(OptionQueryRequest.amount, amount);
        params.put2(OptionQueryRequest.businessCode, orderType);
        params.put2(OptionQueryRequest.price, price);
        params.put2(OptionQueryRequest.accountCode, accountCode);
        params.put2(OptionQueryRequest.firstReserved, "");
        params.put2(OptionQueryRequest.secondReserved, "");
        params.put2(OptionQueryRequest.thirdReserved, "");
        params.put2(OptionQueryRequest.fourthReserved, "");
        params.put2(OptionQueryRequest.fifthReserved, "");
        params.put2(OptionQueryRequest.moneyType, moneyType);
        params.put2(OptionQueryRequest.shareHolderCode, shareHolderCode);
        params.put2(OptionQueryRequest.connectSerial, connectSerial);
        TradeRequestBuilder.create(new OptionQueryRequest(), "")
                .addParams(params).setJobCallback(
                new com.elveza.android.lib.job.JobCallback2() {
                    @Override
                    public void run(com.elveza.android.lib.job.jobs.Job job) {
                        TypedDataMap map = job.getResponseData();
                        if (map == null) {
                            return;
                        }
                        String message = map.get(TradePackCodec.MESSAGE);
                        // Only the first element of resultList is read. When it is null, the
                        // server's MESSAGE text is sent as failure message 4 instead.
                        OptionQueryResult result = TradeUtils.getItemAt(map.get(OptionQueryRequest.resultList), 0);
                        if (result != null) {
                            tradeHandler.sendMessage(tradeHandler.obtainMessage(3, result.fund)); // first reply column: the order number
                        } else {
                            tradeHandler.sendMessage(tradeHandler.obtainMessage(4, message));
                        }
                    }
                }).setResultCallback(new TradeRequestBuilder.ResultCallback() {
            @Override
            public void onResult(com.elveza.android.lib.job.jobs.Job job, byte status, String msg, String sessionId) {
                // Business failures and network errors share message 4, and each carries its own
                // message text.
                tradeHandler.sendMessage(tradeHandler.obtainMessage(4, msg));
            }
        }).setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
            @Override
            public void onError(com.elveza.android.lib.job.jobs.Job job, String msg) {
                tradeHandler.sendMessage(tradeHandler.obtainMessage(4, msg));
            }
        }).build(true).start();
    }

    /**
     * Message 3 appends msg.obj to the success tips string. Message 4 casts obj to String, so
     * every sender of 4 must put a String in obj. Other codes are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        // 3: 行权委托成功, 4: 行权委托失败
        switch (msg.what) {
            case 3:
                showToastDialog(getString(R.string.options_order_result_tips) + msg.obj);
                break;
            case 4:
                showToastDialog((String) msg.obj);
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the handler created in initViewLastChance once the base class has finished
        // destroying.
        tradeHandler.release();
    }
}
