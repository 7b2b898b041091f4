/*
 * Runs a margin-account cash repayment screen. It queries account assets and open contracts, shows
 * the contracts in a list headed by a summary row, and sends repayment requests for a typed
 * amount, for the special fee or for one list row. Each network reply reaches completed, is
 * wrapped in a parser chosen by its message id, and is posted to a main-looper Handler that
 * updates the views. refreshBlocked clears the screen and sends the assets and contract queries.
 * Their replies fill the available amount, the special fee and the list, and the amount to repay
 * is derived from the list totals plus the fee. Every repay path checks the amount against text
 * already on screen before building a CreditRepayReq, and a successful repay reply shows a dialog
 * whose button refreshes again.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.CreditCashRepayAdapter;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradeListView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.credit.CreditAssets;
import com.elveza.service.trade.bean.credit.CreditCashRepayHy;
import com.elveza.service.trade.bean.credit.CreditHyProduct;
import com.elveza.service.trade.bean.credit.CreditRepayResult;
import com.elveza.service.trade.response2.CreditAssetsParser;
import com.elveza.service.trade.response2.CreditHyProductParser;
import com.elveza.service.trade.response.credit.CreditRepayParser;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.credit.CreditAccountReq;
import com.elveza.service.trade.req.credit.CreditAssetsReq;
import com.elveza.service.trade.req.credit.CreditRepayReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 两融现金还款界面
 */
public class CreditCashRepayFragment extends TradeBaseFragment {

    /**
     * Reset to 0 on every refresh. updateHyList uses 0 to clear the list and to show the
     * no-contract message instead of the end-of-list tip.
     */
    private int pageIndex;
    private int pageSize = 10;

    private TextView availableAmountTv;//可用金额
    private TextView allTv;//全部
    private EditText repayInput;//还款金额输入框
    private TextView specialFeeTv;//专项费用金额
    private View rootView;
    private View headerView;
    private TradeListView listView;
    /**
     * Holds the total computed in updateHyList or showNoRepayContract. The All and repay buttons
     * parse this text as an upper bound.
     */
    private TextView needRepayTv;
    private CreditCashRepayAdapter adapter;
    /**
     * Backing list shared with the adapter. After a successful contract reply its first element is
     * the summary row of type 2, followed by one row per contract.
     */
    private List<CreditCashRepayHy> repayList;
    private EMTitleBar titleBar;
    private RelativeLayout customTitleBar;
    private AppCompatCheckedTextView mainTitleTv;
    private AppCompatCheckedTextView subTitleTv;
    private ImageView arrowIv;
    private TextView refreshBtn;
    private ProgressBar progressBar;
    /**
     * First item of the latest assets reply. resetList clears it, so until the new assets reply is
     * handled, updateHyList treats the special fee as absent.
     */
    private CreditAssets assets;
    /**
     * Created on the first onViewCreated and reused if the view is created again for this fragment
     * instance.
     */
    private CreditCashRepayAdapter.OnRepayClickListener repayListener;

    /**
     * Epoch milliseconds of the last refresh that canRefreshNow allowed. The starting value 0 lets
     * the first tap through.
     */
    private long lastRefreshTime = 0;

    /**
     * Bound to the main looper so that parsers posted from completed update views on the UI
     * thread, whatever thread completed runs on. The what values 1, 2 and 3 match the three
     * message ids that completed handles.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    /** 负责更新合约数据 **/
                    updateHyList((CreditHyProductParser) msg.obj);
                    // Only the contract reply ends the loading state. The assets and repay replies
                    // leave the title bar spinner as it is.
                    finishLoading();
                    break;
                case 2:
                    /**  负责更新资产数据 **/
                    updateAssets((CreditAssetsParser) msg.obj);
                    break;
                case 3:
                    /** 处理还款结果 **/
                    handleRepayResult((CreditRepayParser) msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; all view lookups and listeners are set up in onViewCreated.
        rootView = inflater.inflate(R.layout.fragment_credit_cash_repay, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = (EMTitleBar) view.findViewById(R.id.frame_titlebar_layout);
        customTitleBar = (RelativeLayout) titleBar.addCustomTitleBarView(R.layout.ui_custom_trade_frame_titlebar);
        mainTitleTv = (AppCompatCheckedTextView) customTitleBar.findViewById(R.id.ctv_em_titlebar_maintitle);
        mainTitleTv.setVisibility(View.VISIBLE);
        subTitleTv = (AppCompatCheckedTextView) customTitleBar.findViewById(R.id.ctv_em_titlebar_subtitle);
        arrowIv = (ImageView) customTitleBar.findViewById(R.id.imagearrow2);
        refreshBtn = (TextView) customTitleBar.findViewById(R.id.titlebar_button_refresh);
        progressBar = (ProgressBar) customTitleBar.findViewById(R.id.titlebar_progress_bar);
        // The refresh button is swapped for the progress bar at once. If canRefreshNow refuses,
        // showRefreshButton swaps them straight back and no request is sent.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBtn.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                if (canRefreshNow()) {
                    refresh();
                } else {
                    showRefreshButton();
                }

            }
        });
        View settingBtn = customTitleBar.findViewById(R.id.text_trade_title_setting);
        settingBtn.setVisibility(View.GONE);
        mainTitleTv.setText(StringResUtil.getString(R.string.credit_cash_repay_prefix));
        // The user's display name goes through TradeSettings.maskPrivacyName before it appears in
        // the subtitle.
        subTitleTv.setText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
        customTitleBar.findViewById(R.id.layout_trade_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the back press when the activity is already finishing.
                if (!mActivity.isFinishing()) {
                    mActivity.onBackPressed();
                }
            }
        });
        arrowIv.setVisibility(View.GONE);

        listView = (TradeListView) rootView.findViewById(R.id.content_listview);

        headerView = View.inflate(mActivity, R.layout.fragment_credit_cash_repay_head_view, null);
        // The header is added here, before setAdapter is called further down, which older Android
        // list views require for header views.
        listView.addHeaderView(headerView);

        availableAmountTv = (TextView) rootView.findViewById(R.id.kyje_tv);
        needRepayTv = (TextView) rootView.findViewById(R.id.need_repay_tv);
        repayInput = (EditText) rootView.findViewById(R.id.input_tv);
        allTv = (TextView) rootView.findViewById(R.id.all_tv);
        specialFeeTv = (TextView) rootView.findViewById(R.id.zxfy_tv);

        rootView.findViewById(R.id.all_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击全部
                String whbj = needRepayTv.getText().toString();
                String ableJe = availableAmountTv.getText().toString();
                // If either text is not a decimal, the tap does nothing, for example before the
                // replies have filled these fields.
                if (!TradeUtils.isDecimal(whbj) || !TradeUtils.isDecimal(ableJe)) {
                    return;
                }
                // Fills in the smaller of the amount to repay and the available amount. For
                // example, 152.73 to repay with 100.00 available gives 100.0, which roundScale
                // then limits to two decimal places.
                String edje = String.valueOf(Math.min(Double.parseDouble(whbj), Double.parseDouble(ableJe)));
                repayInput.setText(DecimalMath.roundScale(edje, 2));
                // Moves the cursor to the end of the filled-in text.
                repayInput.setSelection(repayInput.length());

                Tracking.newEvent("", (View) null).send();
            }
        });
        rootView.findViewById(R.id.zxfy_wenhao_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //专项费用说明
                String title = getString(R.string.trade_dailog_title);
                String realMessage = getString(R.string.credit_cash_repay_zxfy_tips);
                // The dialog button's listener is empty; the dialog only explains the special fee.
                AlertDialog alert = DialogUtils.createMessageDialog(
                        mActivity, title, realMessage, "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                DialogUtils.showDialogSafely(mActivity, alert);
            }
        });
        rootView.findViewById(R.id.repay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //输入还款金额，点击还款按钮
                String hkje = repayInput.getText().toString().trim();//还款金额
                String whbj = needRepayTv.getText().toString();//需还金额
                String ableJe = availableAmountTv.getText().toString();//可用金额
                // Checks run in this order: empty, not a number, not above zero, above the amount
                // to repay, above the available amount. The last two are skipped when the shown
                // text is not a decimal.
                if (TextUtils.isEmpty(hkje)) {
                    showToastDialog("请输入还款金额");
                    return;
                }

                if (!TradeUtils.isDecimal(hkje)) {
                    showToastDialog("还款金额必须是数字！");
                    return;
                }
                if (Double.parseDouble(hkje) <= 0) {
                    showToastDialog("还款金额不能为0");
                    return;
                }
                if (TradeUtils.isDecimal(whbj) && Double.parseDouble(hkje) > Double.parseDouble(whbj)) {
                    showToastDialog("还款金额不能高于需还金额");
                    return;
                }
                if (TradeUtils.isDecimal(ableJe) && Double.parseDouble(hkje) > Double.parseDouble(ableJe)) {
                    showToastDialog("可用金额不足");
                    return;
                }
                //否则，调还款接口 //zxf 字段传0
                sendRepay(hkje, "0");
                // The input is cleared as soon as the request is sent, before any reply arrives.
                repayInput.setText("");

                Tracking.newEvent("", (View) null).send();
            }
        });
        rootView.findViewById(R.id.zxfy_repay_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //专项费用还款
                View rootView = View.inflate(mActivity, R.layout.dialog_trade_credit_cash_repay, null);
                TextView whzeTitleTv = (TextView) rootView.findViewById(R.id.whze_title_tv);
                TextView whzeTv = (TextView) rootView.findViewById(R.id.whze_tv);
                EditText hkjeEt = (EditText) rootView.findViewById(R.id.hkje_et);
                TextView tipsTv = (TextView) rootView.findViewById(R.id.tips_tv);
                final TextView warnTv = (TextView) rootView.findViewById(R.id.warn_tv);

                tipsTv.setVisibility(View.GONE);
                // The special fee already on screen becomes both the ceiling and the default
                // amount. The title text is blanked and the tips line is hidden.
                String zxfy = specialFeeTv.getText().toString().trim();
                whzeTitleTv.setText("");
                whzeTv.setText(zxfy);
                hkjeEt.setText(whzeTv.getText().toString());
                // Live validation only shows or hides the warning line. It does not block the
                // confirm button, which repeats the same checks itself.
                hkjeEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String hkje = hkjeEt.getText().toString().trim();
                        // An emptied field hides the warning instead of showing an error.
                        if (TextUtils.isEmpty(hkje)) {
                            if (warnTv.getVisibility() != View.GONE) {
                                warnTv.setVisibility(View.GONE);
                            }
                            return;
                        }
                        if (!TradeUtils.isDecimal(hkje)) {
                            warnTv.setText("还款金额必须是数字！");
                            warnTv.setVisibility(View.VISIBLE);
                        } else if (Double.parseDouble(hkje) <= 0) {
                            warnTv.setText("还款金额不能为0");
                            warnTv.setVisibility(View.VISIBLE);
                        } else if (TradeUtils.isDecimal(whzeTv.getText().toString()) && Double.parseDouble(hkje) > Double.parseDouble(whzeTv.getText().toString())) {
                            warnTv.setText("还款金额不能高于专项费用");
                            warnTv.setVisibility(View.VISIBLE);
                        } else {
                            if (warnTv.getVisibility() != View.GONE) {
                                warnTv.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                AlertDialog alert = DialogUtils.createViewDialog(mActivity, null, rootView,
                        "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Checks the amount again at confirm time. Only an amount that
                                // passes every check is sent, through sendRepay with zxf set to
                                // "1".
                                String hkje = hkjeEt.getText().toString().trim();
                                if (!TradeUtils.isDecimal(hkje)) {
                                    showToastDialog("还款金额必须是数字！");
                                } else if (Double.parseDouble(hkje) <= 0) {
                                    showToastDialog("还款金额不能为0");
                                } else if (TradeUtils.isDecimal(whzeTv.getText().toString()) && Double.parseDouble(hkje) > Double.parseDouble(whzeTv.getText().toString())) {
                                    showToastDialog("还款金额不能高于专项费用");
                                } else {
                                    //否则，调还款接口
                                    sendRepay(hkje, "1");
                                }
                            }
                        }, "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                DialogUtils.showDialogSafely(mActivity, alert);

                Tracking.newEvent("", (View) null).send();
            }
        });

        rootView.findViewById(R.id.yzzz_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fixed in-app custom URL, but only when CustomURL reports that it can
                // handle it.
                if (CustomURL.canHandle("dfcft://quicktrade?tradeflag=credityzzz"))
                    CustomURL.handle("dfcft://quicktrade?tradeflag=credityzzz");

                Tracking.newEvent("", (View) null).send();
            }
        });

        // The list starts empty, and both get-more and auto get-more are turned off, so the rows
        // come only from the reply to queryRepayContracts.
        repayList = new ArrayList<>();
        adapter = new CreditCashRepayAdapter(repayList, mActivity);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);
        listView.setGetMoreEnabled(false);
        listView.setAutoGetMoreEnabled(false);
        // Pull-to-refresh queries only the contracts, not the assets, and does not pass through
        // canRefreshNow.
        listView.setOnRefreshListener(new TradeListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryRepayContracts();
            }
        });
        listView.setParentView(mScrollView);
        // Reuses the existing listener when the view is recreated and creates one only the first
        // time.
        adapter.setListener(repayListener != null ? repayListener : (repayListener = new RepayItemListener()));
    }

    /**
     * 控制查询合约间隔
     */
    private boolean canRefreshNow() {
        // Allows at most one refresh per five seconds, and updates the timestamp only when a
        // refresh is allowed. For example, after a refresh allowed at 10 s, a tap at 13 s has
        // passed 3000 ms and returns false, and a tap at 15 s has passed 5000 ms and returns true.
        long current = System.currentTimeMillis();
        long passed = current - lastRefreshTime;
        if (passed >= 5 * DateUtils.SECOND_IN_MILLIS) {
            lastRefreshTime = current;
            return true;
        } else {
            return false;
        }

    }

    /**
     * 显示刷新按钮
     */
    public void showRefreshButton() {
        // Restores the idle title bar. finishLoading also calls it after each contract reply and
        // after each request error.
        refreshBtn.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, without the canRefreshNow throttle.
        refresh();
    }

    /**
     * 刷新数据
     */
    @Override
    protected void refreshBlocked() {
        // Resets paging and clears the screen before querying. With no network the list is hidden,
        // an error is shown and loading ends at once.
        pageIndex = 0;
        resetList();
        if (!NetworkUtil.isNetworkAvailableForUse(mActivity)) {
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
            showToastDialog(StringResUtil.getString(R.string.network_connect_error_retry));
            finishLoading();
        } else {
            // Both queries are sent back to back. Because resetList has just cleared assets, the
            // total in updateHyList includes the special fee only if the assets reply is handled
            // before the contract reply.
            queryCreditAssets();// 查询资产
            queryRepayContracts(); //查询合约
        }
    }


    /**
     * 处理还款结果
     */
    private void handleRepayResult(CreditRepayParser parser) {

        // The reply is ignored if the activity is gone or finishing. On success, an empty result
        // list shows nothing. Otherwise the first result's mSjhkje is formatted into the success
        // message.
        if (mActivity != null && !mActivity.isFinishing()) {
            if (parser.isSuccess()) {
                List<CreditRepayResult> repayItems = parser.getList();
                if (repayItems == null || repayItems.size() <= 0) return;
                String title = StringResUtil.getString(R.string.trade_dailog_title);
                String realMessage = String.format(StringResUtil.getString(R.string.credit_cash_repay_success_tips), repayItems.get(0).mSjhkje);
                AlertDialog alert = DialogUtils.createMessageDialog(
                        mActivity, title, realMessage,
                        "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Refreshes after the dialog closes so the amounts and the list
                                // reflect the repayment.
                                refresh();
                            }
                        });
                DialogUtils.showDialogSafely(mActivity, alert);
            } else {
                // On failure, the server message is shown as it stands.
                showToastDialog(parser.getMessage());
            }
        }
    }

    /**
     * 发送普通还款请求
     *
     * @param hkje （还款金额）
     * @param zxf  （是否专项费用偿还 0：否 1：是（专项费用时传1），默认传0）
     */
    private void sendRepay(String hkje, String zxf) {
        // Repays without naming a contract. The slots that sendHyRepay fills with wtrq and hybh
        // are left empty here, and the currency is RMB.
        TradeRequest request = new CreditRepayReq(TradeRule.BZ.RMB.name(), hkje, "", "0", "", "", "", zxf).build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }

    /**
     * 发送合约还款请求
     *
     * @param hy （合约）
     * @param je （还款金额）
     */
    private void sendHyRepay(CreditCashRepayHy hy, String je) {
        // Builds the same request as sendRepay, but carries the row's wtrq and hybh, and zxf is
        // always "0". For the summary row, updateHyList never assigns wtrq or hybh.
        TradeRequest request = new CreditRepayReq(TradeRule.BZ.RMB.name(), je, "", "0", "", hy.wtrq, hy.hybh, "0").build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }


    /**
     * 查询两融金融资产
     */
    private void queryCreditAssets() {
        TradeRequest request = new CreditAssetsReq(TradeRule.BZ.RMB.name()).build();
        // The reply comes back through completed with message id 1204 and is handled by
        // updateAssets.
        sendRequest(new TradeRequestTask(request, 0, null));
    }

    private void queryRepayContracts() {
        // Queries the contracts of the user's main credit account. The reply comes back with
        // message id 1212.
        TradeRequest request = new CreditAccountReq("", "", UserInfo.getInstance().getUser().getMainCreditAccount(), "", "", "", "").build();
        sendRequest(new TradeRequestTask(request, 0, null));
        // The header stays hidden until updateHyList handles a successful reply.
        headerView.setVisibility(View.GONE);
    }

    private void resetList() {
        // Empties the shared list and notifies the adapter before the footer is rebuilt and the
        // list's refresh indicator starts. The input and assets are cleared even when listView is
        // null.
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            repayList.clear();
            adapter.notifyDataSetChanged();
            listView.removeFooter();
            listView.initFooterView();
            listView.refreshStart();
        }
        repayInput.setText("");
        assets = null;
        repayInput.requestFocus();
    }

    @Override
    protected void completed(Processor data) {
        // Only TradeResponseParser data is handled. Message id 1212 goes to the contract handler,
        // 1204 to the assets handler and 1203 to the repay result, and any other id is dropped.
        // The typed parser is built here, so the handler does only view work.
        if (data instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) data;
            TradeLog.logDebug(TAG, parser.getHeader().getmPkgSize() + ">>>>>>>" + (int) parser.getHeader().getmMsgId());
            if (parser.getHeader().getmMsgId() == 1212) {
                postMessage(1, new CreditHyProductParser(parser));
            } else if (parser.getHeader().getmMsgId() == 1204) {
                postMessage(2, new CreditAssetsParser(parser));
            } else if (parser.getHeader().getmMsgId() == 1203) {
                postMessage(3, new CreditRepayParser(parser));
            }
        }
    }

    private void postMessage(int what, Object obj) {
        // obtainMessage takes a pooled Message already targeted at handler.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    protected void exception(Exception exp, HttpHandler fromwhere) {
        // Any request failure ends the loading state on the main thread. No message is shown to
        // the user here.
        exp.printStackTrace();
        handler.post(new Runnable() {
            @Override
            public void run() {
                finishLoading();
            }
        });
    }

    private void finishLoading() {
        // Hides the progress dialog and puts the refresh button back in place of the spinner.
        hideProgressDialog();
        showRefreshButton();
    }

    private void updateAssets(CreditAssetsParser parser) {
        // Uses only the first item. The available amount is always rounded from zjkys. The special
        // fee is shown rounded when it is a decimal of zero or more, and as 0.00 otherwise, so a
        // value of -1 shows 0.00.
        List<CreditAssets> items = parser.getList();
        if (items != null && items.size() > 0) {
            assets = items.get(0);
            if (assets != null) {
                //可用金额
                availableAmountTv.setText(DecimalMath.roundScale(assets.zjkys, 2));
                if (TradeUtils.isDecimal(assets.zxfy) && Double.parseDouble(assets.zxfy) >= 0) {
                    //专项费用金额
                    specialFeeTv.setText(DecimalMath.roundScale(assets.zxfy, 2));
                } else {
                    specialFeeTv.setText("0.00");
                }
            }
        }
    }

    /**
     * 更新合约
     */
    private void updateHyList(CreditHyProductParser parser) {
        // A failed reply shows the no-contract message. On the first page, a successful reply with
        // no items or a null list does the same. Otherwise a summary row hj goes first, followed
        // by one row per contract whose rzrqfx is "0" or "1". Contracts with any other rzrqfx
        // value are left out of both the list and the totals.
        CreditCashRepayHy hj = null;
        TradeLog.logDebug(TAG, "updateView " + parser.getMessage() + ">>>>>>>" + parser.isSuccess());
        if (parser.isSuccess()) {
            List<CreditHyProduct> items = parser.getList();
            if (items != null) {
                if (items.size() == 0) {
                    if (pageIndex == 0) {
                        showNoRepayContract();
                    } else {
                        listView.showNoMoreData(String.format(StringResUtil.getString(R.string.credit_hy_query_list_bottom_tips), repayList.size()));
                    }
                } else {
                    if (pageIndex == 0) {
                        repayList.clear();
                    }
                    int size = items.size();
                    // 汇总
                    hj = new CreditCashRepayHy();

                    hj.name = "";
                    // Type 2 marks the summary row, both for the adapter and for the repay dialog
                    // in RepayItemListener.
                    hj.type = 2;//汇总行
                    hj.rzje = "";
                    hj.rzsl = "";
                    hj.rqsl = "";
                    hj.whbj = "";

                    List<CreditCashRepayHy> repayItems = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        CreditCashRepayHy total = new CreditCashRepayHy();
                        CreditHyProduct p = items.get(i);
                        String rzfx = p.rzrqfx;
                        // For rzrqfx "0", whze is whbj plus whxf. For example, yhje 100.5 and
                        // rzwhxf 1.234 give whze 101.734.
                        if ("0".equals(rzfx)) {
                            total.wtrq = p.wtrq;
                            total.hybh = p.hybh;
                            total.type = 0;//融资
                            total.name = p.zqmc;
                            total.code = p.zqdm;
                            total.rzrqfx = rzfx;
                            total.dqrq = p.fzjzrq;
                            total.rzje = p.qsje;
                            total.whxf = p.rzwhxf;
                            total.whbj = p.yhje;
                            total.whze = DecimalMath.add3(toSafeNumber(total.whbj), toSafeNumber(total.whxf));
                            total.rzsl = p.cjsl;

                            // The summary sums rzje, rzsl, whze, whbj and whxf from unrounded
                            // values. The row's own fields are rounded only afterwards, so the
                            // totals are not built from rounded parts.
                            hj.rzje = DecimalMath.add3(toSafeNumber(hj.rzje), toSafeNumber(total.rzje)); //融资金额
                            hj.rzsl = DecimalMath.add3(toSafeNumber(hj.rzsl), toSafeNumber(total.rzsl));

                            hj.whze = DecimalMath.add3(toSafeNumber(hj.whze), toSafeNumber(total.whze));//未还总额

                            hj.whbj = DecimalMath.add3(toSafeNumber(hj.whbj), toSafeNumber(total.whbj));//未还本金

                            hj.whxf = DecimalMath.add3(toSafeNumber(hj.whxf), toSafeNumber(total.whxf));//未还费用

                            total.rzje = DecimalMath.roundScale(total.rzje, 2);
                            total.whze = DecimalMath.roundScale(total.whze, 2);
                            total.whbj = DecimalMath.roundScale(total.whbj, 2);
                            total.whxf = DecimalMath.roundScale(total.whxf, 2);
                            repayItems.add(total);
                        } else if ("1".equals(rzfx)) {
                            total.wtrq = p.wtrq;
                            total.hybh = p.hybh;
                            total.type = 1;//融券
                            total.name = p.zqmc;
                            total.code = p.zqdm;
                            total.rzrqfx = rzfx;
                            total.dqrq = p.fzjzrq;
                            total.whxf = p.yhje;
                            total.rqsl = p.cjsl;

                            hj.rqsl = DecimalMath.add3(toSafeNumber(hj.rqsl), toSafeNumber(total.rqsl));//融券数量汇总

                            hj.whxf = DecimalMath.add3(toSafeNumber(hj.whxf), toSafeNumber(total.whxf));//融券未还费用

                            // Continuing the example, a lending row with yhje 3 brings the summary
                            // to whbj 100.5, whxf 4.234 and whze 104.734.
                            hj.whze = DecimalMath.add3(toSafeNumber(hj.whze), toSafeNumber(total.whxf));//融券未还总额增加

                            total.whxf = DecimalMath.roundScale(total.whxf, 2);

                            //融券没有未还本金
                            repayItems.add(total);
                        }
                    }
                    // Summary amounts are rounded to two decimal places only after every row is
                    // added, so 104.734 is shown as 104.73. rzsl and rqsl are not rounded.
                    hj.rzje = DecimalMath.roundScale(hj.rzje, 2);
                    hj.whze = DecimalMath.roundScale(hj.whze, 2);
                    hj.whbj = DecimalMath.roundScale(hj.whbj, 2);
                    hj.whxf = DecimalMath.roundScale(hj.whxf, 2);
                    // The summary row is added before the contract rows so that it is always the
                    // first list element.
                    repayList.add(hj);

                    repayList.addAll(repayItems);
                    adapter.notifyDataSetChanged();
                    // The count in the bottom tip subtracts one so that the summary row is not
                    // counted.
                    listView.showNoMoreData(String.format(StringResUtil.getString(R.string.credit_hy_query_list_bottom_tips), repayList.size() - 1));

                    //计算所需总金额
                    boolean exceed = assets != null && TradeUtils.isDecimal(assets.zxfy) && Double.parseDouble(assets.zxfy) > 0;
                    String total = null;
                    if (exceed) {
                        total = DecimalMath.addThree(toSafeNumber(hj.whbj), toSafeNumber(hj.whxf),
                                toSafeNumber(assets.zxfy));
                    } else {
                        total = DecimalMath.add3(toSafeNumber(hj.whbj), toSafeNumber(hj.whxf));
                    }
                    total = DecimalMath.roundScale(total, 2);
                    needRepayTv.setText(total);
                }
            } else {
                if (pageIndex == 0) {
                    showNoRepayContract();
                } else {
                    listView.showNoMoreData(String.format(StringResUtil.getString(R.string.credit_hy_query_list_bottom_tips), repayList.size()));
                }
            }
            // The header is shown again for any successful reply, including one with no contracts.
            headerView.setVisibility(View.VISIBLE);
        } else {
            showNoRepayContract();
        }
    }

    /**
     * 非数字时按0处理
     */
    private static String toSafeNumber(String value) {
        // Lets the sums treat any value that is not a decimal as zero instead of passing it on to
        // DecimalMath.
        if (TradeUtils.isDecimal(value)) {
            return value;
        } else {
            return "0";
        }
    }

    /**
     * 没有还款的单子
     */
    private void showNoRepayContract() {
        // With no contracts, the amount to repay is the special fee already on screen, so it
        // depends on updateAssets having run first. The list footer shows the no-contract message.
        String total = DecimalMath.roundScale(specialFeeTv.getText().toString(), 2);
        needRepayTv.setText(total);
        listView.showNoMoreData(StringResUtil.getString(R.string.trade_credit_no_repay_contract));
    }

    /**
     * 点击列表还款事件的监听
     */
    private class RepayItemListener implements CreditCashRepayAdapter.OnRepayClickListener {

        @Override
        public void onRepayClick(final CreditCashRepayHy repay) {
            // The dialog ceiling depends on the row type. Financing rows (0) and the summary row
            // (2) use whze. Lending rows (1) use whxf and also get their own title and no tips
            // line. Any other type sets no ceiling text.
            View rootView = View.inflate(mActivity, R.layout.dialog_trade_credit_cash_repay, null);
            TextView whzeTv = (TextView) rootView.findViewById(R.id.whze_tv);
            EditText hkjeEt = (EditText) rootView.findViewById(R.id.hkje_et);
            TextView tipsTv = (TextView) rootView.findViewById(R.id.tips_tv);
            final TextView warnTv = (TextView) rootView.findViewById(R.id.warn_tv);
            final int repayType = repay.type;
            switch (repayType) {
                case 0:
                    whzeTv.setText(repay.whze);
                    tipsTv.setText("提示： 单笔合约还款顺序为未还息费-本金");
                    break;
                case 1:
                    TextView titleTv = (TextView) rootView.findViewById(R.id.whze_title_tv);
                    titleTv.setText("融券未还息费：");
                    whzeTv.setText(repay.whxf);
                    tipsTv.setVisibility(View.GONE);
                    break;
                case 2:
                    /* 全部合约 */
                    whzeTv.setText(repay.whze);
                    tipsTv.setText("提示： 系统会按照合约到期日依次还款");
                    break;
            }
            //默认填入应还金额
            hkjeEt.setText(whzeTv.getText().toString());
            hkjeEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs the same live checks as the special fee dialog. Only the over-limit
                    // wording changes for lending rows.
                    String hkje = hkjeEt.getText().toString().trim();
                    if (TextUtils.isEmpty(hkje)) {
                        if (warnTv.getVisibility() != View.GONE) {
                            warnTv.setVisibility(View.GONE);
                        }
                        return;
                    }
                    if (!TradeUtils.isDecimal(hkje)) {
                        warnTv.setText("还款金额必须是数字！");
                        warnTv.setVisibility(View.VISIBLE);
                    } else if (Double.parseDouble(hkje) <= 0) {
                        warnTv.setText("还款金额不能为0");
                        warnTv.setVisibility(View.VISIBLE);
                    } else if (TradeUtils.isDecimal(whzeTv.getText().toString()) && Double.parseDouble(hkje) > Double.parseDouble(whzeTv.getText().toString())) {
                        warnTv.setText(repayType == 1 ? "还款金额不能高于融券未还息费" : "还款金额不能高于未还总额");
                        warnTv.setVisibility(View.VISIBLE);
                    } else {
                        if (warnTv.getVisibility() != View.GONE) {
                            warnTv.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            AlertDialog alert = DialogUtils.createViewDialog(mActivity, null, rootView,
                    "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Repeats the checks at confirm time and sends the amount for the
                            // tapped row through sendHyRepay. The summary row is sent this way
                            // too.
                            String hkje = hkjeEt.getText().toString().trim();
                            if (!TradeUtils.isDecimal(hkje)) {
                                showToastDialog("还款金额必须是数字！");
                            } else if (Double.parseDouble(hkje) <= 0) {
                                showToastDialog("还款金额不能为0");
                            } else if (TradeUtils.isDecimal(whzeTv.getText().toString()) && Double.parseDouble(hkje) > Double.parseDouble(whzeTv.getText().toString())) {
                                showToastDialog(repayType == 1 ? "还款金额不能高于融券未还息费" : "还款金额不能高于未还总额");
                            } else {
                                //否则，调还款接口
                                sendHyRepay(repay, hkje);
                            }
                        }
                    }, "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            DialogUtils.showDialogSafely(mActivity, alert);

            Tracking.newEvent("", (View) null).send();
        }
    }
}
