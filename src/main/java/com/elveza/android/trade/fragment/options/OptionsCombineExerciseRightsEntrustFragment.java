/*
 * Lists the user's combined exercise-rights entrusts and lets the user revoke a row.
 * initViewLastChance builds the title bar, a four-column header that shares columnWeights with the
 * row adapter, and pull-to-refresh, then calls refresh(). loadData sends the list query through
 * the inherited requestList. Tapping a row opens a confirmation dialog, and revokeEntrusts then
 * sends a revoke request. Every revoke callback hides the progress dialog, and a non-null response
 * also shows the outcome in a dialog whose button reloads the list. emptyLayout is hidden by
 * requestEntrustList before each query and shown again by getEmptyTips.
 */
package com.elveza.android.trade.fragment.options;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.common.request.TradeRequestBuilder;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.OptionTradeRecordAdapter;
import com.elveza.android.trade.adapter.OptionsOrderListAdapter;
import com.elveza.android.trade.socket.protocol.fields.AccountInfo2;
import com.elveza.android.trade.socket.protocol.optionorder.OptionOrderRequest;
import com.elveza.android.trade.socket.protocol.optionrevoke.model.OptionRevoke;
import com.elveza.android.trade.socket.protocol.option2.OptionProtocol;
import com.elveza.android.trade.socket.protocol.option2.model.ComboEntrustItem;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class OptionsCombineExerciseRightsEntrustFragment extends OptionsListRequestFragment<ComboEntrustItem> {
    private EMTitleBarWithSubTitle titleBar;
    private ListHeadView listHeadView;

    private LinearLayout emptyLayout;
    /**
     * The same array goes to the row adapter and to the list header, so header cells and row cells
     * get the same weights; changing its length means changing the four header titles too.
     */
    private int[] columnWeights = new int[]{3, 4, 2, 3};

    @Override
    protected int getLayoutId() {
        return R.layout.options_fragment_entrust_query;
    }

    @Override
    protected void initAdapter() {
        List<ComboEntrustItem> list = new ArrayList<ComboEntrustItem>();
        // The adapter starts with an empty list. The cast on the next line relies on adapter being
        // this OptionTradeRecordAdapter, whose order click hands the tapped row's AccountInfo2 to
        // showRevokeDialog.
        adapter = new OptionTradeRecordAdapter(mActivity, list, columnWeights);
        ((OptionTradeRecordAdapter) adapter).setItemListener(new OptionsOrderListAdapter.OrderClickListener() {
            @Override
            public void onOrderClick(AccountInfo2 item) {
                // 弹出提示框，是否可以进行撤单
                showRevokeDialog(item);
            }
        });
    }

    /**
     * Builds a centred two-button dialog: the right button starts the revoke of item, and the left
     * button only dismisses.
     */
    private void showRevokeDialog(final AccountInfo2 item) {
        AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity, StringResUtil.getString3(R.string.trade_revoke_dialog_title), "您确定要撤销该笔委托吗？",
            Gravity.CENTER, StringResUtil.getString3(R.string.trade_revoke_dialog_right_btn_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The progress dialog shown here is hidden by whichever revoke callback fires.
                    showProgressDialog(R.string.dlg_progress_revoking);
                    // The tapped item is wrapped in a one-element list, so a revoke started from
                    // this dialog always carries a quantity of 1 and a single row.
                    List<AccountInfo2> inputList = new ArrayList<AccountInfo2>();
                    inputList.add(item);
                    revokeEntrusts(inputList);
                }
            }, StringResUtil.getString3(R.string.trade_revoke_dialog_left_btn_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        dialog.show();
    }

    /**
     * Builds one request map: a header value from the current user, the row count, and an array of
     * per-item row maps in list order. It then starts the request with three callbacks.
     */
    private void revokeEntrusts(List<AccountInfo2> inputList) {
        TypedDataMap params = new TypedDataMap();
        params.put2(OptionOrderRequest.orderIdKey, UserInfo.getInstance().getUser().getYybdm());
        // The count and the length of orderRowsParams both come from inputList.size(), so the
        // quantity field always matches the number of rows sent.
        params.put2(OptionOrderRequest.quantityKey, inputList.size());
        TypedDataMap[] orderRowsParams = new TypedDataMap[inputList.size()];
        for (int index = 0; index < inputList.size(); index++) {
            TypedDataMap orderRowParams = new TypedDataMap();
            AccountInfo2 entrustItem = inputList.get(index);
            orderRowParams.put2(OptionOrderRequest.priceKey, entrustItem.entrustNo);
            orderRowParams.put2(OptionOrderRequest.tradeTimeKey, entrustItem.market);
            orderRowParams.put2(OptionOrderRequest.marketKey, entrustItem.entrustDate);
            // Only entrust number, market and entrust date are taken from each item; the stock code is always
            // sent as an empty string.
            orderRowParams.put2(OptionOrderRequest.stockCodeKey, "");
            orderRowsParams[index] = orderRowParams;
        }
        params.put2(OptionOrderRequest.orderRowsKey, orderRowsParams);
        // The log tag joins this fragment's TAG with a fixed suffix; it does not use
        // getFunctionId.
        TradeRequestBuilder.create(new OptionOrderRequest(), TAG + "-->30012 revoke").addParams(params)
            .setJobCallback(new JobCallback2() {
                @Override
                public void run(Job job) {
                    TypedDataMap data = job.getResponse();
                    // A null response returns at once, skipping the result dialog and the calls
                    // below.
                    if (data == null) {
                        return;
                    }
                    // The records come from the holder stored under resultHolderKey, so the
                    // response is expected to contain that key whenever it is non-null.
                    List<OptionRevoke> resultList = data.get(OptionOrderRequest.resultHolderKey).records;
                    // A missing result list becomes an empty one. showRevokeResult then shows
                    // nothing, but hideProgressAndNotify still runs.
                    if (resultList == null) {
                        resultList = new ArrayList<OptionRevoke>();
                    }
                    // The progress dialog is hidden before the result dialog is built, so the two
                    // dialogs are never shown together by this path.
                    hideProgressDialog();
                    showRevokeResult(resultList);
                    hideProgressAndNotify();
                }
            }).setResultCallback(new TradeRequestBuilder.ResultCallback() {
            @Override
            public void onResult(Job job, byte resultCode, String msgId, String msg) {
                // The result and error callbacks only hide the progress dialog; neither shows a
                // message nor reloads the list.
                hideProgressDialog();
            }
        }).setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
            @Override
            public void onError(Job job, String error) {
                hideProgressDialog();
            }
        }).build().start();
    }

    /**
     * Shows a dialog only when there is at least one result. With exactly one result, a status of
     * 0 gives a fixed confirmation text and any other status shows that result's own message.
     */
    private void showRevokeResult(List<OptionRevoke> resultList) {
        if (resultList != null && resultList.size() > 0) {
            String msg = "";
            // For two or more results no branch sets msg, so the dialog opens with an empty
            // message.
            if (resultList.size() == 1) {
                if (resultList.get(0).status == 0) {
                    msg = "撤单委托已提交";
                } else {
                    msg = resultList.get(0).message;
                }
            }

            AlertDialog dialog = DialogUtils.createMessageDialog(mActivity, "", msg, StringResUtil.getString3(R.string.dialog_left_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Dismissing the dialog reloads the list, so a revoked entrust shows its
                        // new state.
                        refresh();
                    }
                });

            // showDialogSafely is used instead of dialog.show(), unlike showRevokeDialog.
            DialogUtils.showDialogSafely(mActivity, dialog);
        }
    }

    @Override
    protected void loadData() {
        requestEntrustList();
    }

    /**
     * Sends every query field as an empty string except codeField1, which is "5", and numberField,
     * which is 0. The result rows are read from resultListKey.
     */
    private void requestEntrustList() {
        // Hides the empty view before every request; getEmptyTips (run by showEmpty) makes it visible again.
        emptyLayout.setVisibility(View.GONE);
        TypedDataMap typedDataMap = new TypedDataMap();
        typedDataMap.put2(OptionProtocol.indexField1, "");
        typedDataMap.put2(OptionProtocol.codeField1, "5");
        typedDataMap.put2(OptionProtocol.codeField2, "");
        typedDataMap.put2(OptionProtocol.rawField1, "");
        typedDataMap.put2(OptionProtocol.rawField2, "");
        typedDataMap.put2(OptionProtocol.rawField3, "");
        typedDataMap.put2(OptionProtocol.rawField4, "");
        typedDataMap.put2(OptionProtocol.rawField5, "");
        typedDataMap.put2(OptionProtocol.rawField6, "");
        typedDataMap.put2(OptionProtocol.moneyField1, "");
        typedDataMap.put2(OptionProtocol.moneyField2, "");
        typedDataMap.put2(OptionProtocol.gradeField1, "");
        typedDataMap.put2(OptionProtocol.numberField, 0);
        typedDataMap.put2(OptionProtocol.rawField7, "");
        requestList(new OptionProtocol(), TAG + "-->" + getFunctionId(), typedDataMap, OptionProtocol.resultListKey);
    }

    @Override
    protected String buildQueryKey(List<ComboEntrustItem> list) {
        if (list != null) {
            if (list.size() > 0) {
                return "" + (adapter.size() + 1);
            } else {
                return "1";
            }
        } else {
            return null;
        }
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        // Binds the title bar's left button to a back press that is skipped while the activity is
        // finishing.
        titleBar = (EMTitleBarWithSubTitle) mRootView.findViewById(R.id.frame_titlebar_layout);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mActivity.isFinishing())
                    mActivity.onBackPressed();
            }
        });
        listHeadView = (ListHeadView) mRootView.findViewById(R.id.list_head_view);
        // The four titles line up with the four columnWeights entries. Only the middle two columns
        // are centred, which is why indices 1 and 2 are changed before show().
        List<ListHeadView.HeadItem> items = ListHeadView.ItemFactory.fromStrings(new String[]{"委托时间", "合约名称", "数量", "状态/操作"});
        listHeadView.setWeights(columnWeights);
        items.get(1).gravity = Gravity.CENTER;
        items.get(2).gravity = Gravity.CENTER;
        listHeadView.show(items);
        listHeadView.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_16));
        // Load-more is switched off, so the only reload is a pull-down, which calls refresh().
        mPtrLayout = (EMPtrLayout) mRootView.findViewById(R.id.ptr_frame_layout);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setLoadMoreEnabled(false);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {//添加下拉刷新控件，ScrollCheckHandler里的回掉函数onRefreshBegin
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        // The same layout is also passed to the inherited setter, in addition to the mPtrLayout
        // field just set.
        setmPtrLayout(mPtrLayout);//添加下拉刷新控件
        // emptyLayout is looked up before the final refresh(), because requestEntrustList and
        // getEmptyTips dereference it.
        emptyLayout = (LinearLayout) mRootView.findViewById(R.id.empty_layout);
        refresh();
    }


    @Override
    public void onResume() {
        // The title is rebuilt on each resume, so a user who is no longer available closes the
        // screen as soon as it returns to the front.
        super.onResume();

        refreshTitle();
    }

    /**
     * Ends the pull-to-refresh animation. The null check covers calls made before
     * initViewLastChance has set mPtrLayout.
     */
    public void finishRefresh() {
        if (mPtrLayout != null) {
            mPtrLayout.refreshComplete();//结束下拉刷新控件
        }
    }


    public void refreshTitle() {
        // Runs on the UI thread. If the user is not available the hosting activity is finished, if
        // there is one; otherwise the title is set and the subtitle shows the user's display name
        // passed through maskPrivacyName.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!UserInfo.getInstance().isUserAvailable()) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    titleBar.setTitleText(R.string.options_display_name_combine_exercise_rights_entrust_query)
                        .setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
                }
            }
        });
    }

    @Override
    protected int getFunctionId() {
        // This id is only used here to build the log tag for the list request.
        return 30063;
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.option_query_list_combine_right_holding);
    }

    @Override
    protected String getEmptyTips() {
        // Returns an empty tip and instead makes emptyLayout visible as a side effect.
        emptyLayout.setVisibility(View.VISIBLE);
        return "";
    }

    @Override
    protected boolean isQueryEnabled() {
        // Returning false turns off the inherited query option for this list.
        return false;
    }

}
