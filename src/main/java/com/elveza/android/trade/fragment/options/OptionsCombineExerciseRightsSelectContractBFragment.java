/*
 * Shows the holdings that can be paired with a contract A, which comes in through the arguments,
 * and runs the combined exercise for a chosen pair. initViewLastChance builds the title bar, list
 * header, pull-to-refresh and empty layout, then calls refresh(). loadContracts fills the list
 * from contract A's fields. Tapping a row runs a chain: queryMaxCombineNum, then
 * showNumberInputDialog, then confirmEntrust, then submitEntrust, then refreshAndBroadcast. Every
 * request in the chain reads the shared contractHold field, and loadContracts and getEmptyTips
 * need emptyLayout, so initViewLastChance must run before any of them.
 */
package com.elveza.android.trade.fragment.options;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.common.request.TradeRequestBuilder;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.OptionHoldAdapter2;
import com.elveza.android.trade.adapter.OptionHoldLabelAdapter;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.holdrequest.OptionHoldListProtocol;
import com.elveza.android.trade.socket.protocol.optionquery4.OptionQuery;
import com.elveza.android.trade.socket.protocol.optionquery.model.OptionQueryItem;
import com.elveza.android.trade.socket.protocol.tp30039.dto.OptionHold;
import com.elveza.android.trade.socket.protocol.tp30063.OptionsCombineExerciseRightsQuery;
import com.elveza.android.trade.socket.protocol.tp30063.dto.OptionsCombineExerciseRightsEntrust;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TradeScrollView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 期权-组合行权-选择合约B
 */
public class OptionsCombineExerciseRightsSelectContractBFragment extends OptionsListRequestFragment<OptionHold> {
    /**
     * Contract A, the first leg. It is read from the arguments on the first load and then reused
     * for every request: its hybm is leg 1, and its jybk and zqzh fill the board and account
     * fields.
     */
    private OptionHold contractHold;
    /**
     * Hidden at the start of each loadContracts and shown only from getEmptyTips, so a stale empty
     * state never covers a fresh load.
     */
    private LinearLayout emptyLayout;
    /**
     * Both title views stay null until initViewLastChance assigns them, and updateTitle writes
     * into them on every resume.
     */
    private AppCompatCheckedTextView titleView;
    private AppCompatCheckedTextView subtitleView;

    @Override
    protected int getLayoutId() {
        return R.layout.options_fragment_select_contract_b;
    }

    @Override
    protected void initAdapter() {
        List<OptionHold> dataList = new ArrayList<>();
        // The adapter starts with an empty list; rows arrive later through onListResponse in
        // loadContracts.
        adapter = new OptionHoldLabelAdapter(mActivity, dataList, "");
    }

    @Override
    protected void loadData() {
        loadContracts();
    }

    /**
     * 根据合约A查询可组合的合约
     */
    private void loadContracts() {
        // Hide the empty layout before the request so it reappears only if this load ends empty.
        emptyLayout.setVisibility(View.GONE);
        // The argument is read once; later pull-to-refresh loads reuse the cached contract A.
        if (contractHold == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                contractHold = (OptionHold) bundle.getSerializable("BUNDLE_KEY_OPTIONS_CONTRACT_A");
            }
        }
        // The query sends five fields taken from contract A plus a fixed "0" for holdFieldG, so
        // the server lists holdings that can pair with that contract.
        TypedDataMap holdMap = new TypedDataMap();
        holdMap.put2(OptionHoldListProtocol.holdFieldB, contractHold.nbjg);
        holdMap.put2(OptionHoldListProtocol.holdFieldC, contractHold.jybk);
        holdMap.put2(OptionHoldListProtocol.holdFieldD3, contractHold.zqzh);
        holdMap.put2(OptionHoldListProtocol.holdFieldE3, contractHold.jydy);
        holdMap.put2(OptionHoldListProtocol.holdFieldF3, contractHold.hybm);
        holdMap.put2(OptionHoldListProtocol.holdFieldG, "0");
        TradeRequestBuilder.create(new OptionHoldListProtocol(), TAG)
                .addParams(holdMap)
                .setJobCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResponse();
                        // A null response returns quietly, so neither onListResponse nor
                        // onRequestFailed runs for it.
                        if (result == null) {
                            return;
                        }
                        List<OptionHold> holdList = result.get(OptionHoldListProtocol.holdListKey);
                        // A missing list is passed on as empty, so the base class still runs its
                        // empty-list handling instead of skipping the update.
                        if (holdList == null) {
                            holdList = new ArrayList<>();
                        }
                        //设置数据
                        onListResponse(holdList);
                    }
                })
                .setResultCallback(new TradeRequestBuilder.ResultCallback() {
                    @Override
                    public void onResult(Job job, byte status, String message, String url) {
                        // A null server message becomes an empty string before onRequestFailed, so
                        // the base class never gets null.
                        String msg = message == null ? "" : message;
                        onRequestFailed(0, msg);
                    }
                })
                .setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
                    @Override
                    public void onError(Job job, String message) {
                        //展示错误信息
                        onNetworkFailed(0, message);
                    }
                }).build().start();
    }

    /**
     * Builds the next 1-based position key. If the adapter already holds 20 rows and this page is
     * non-empty, the key is "21". An empty page resets the key to "1", and a null list gives null.
     */
    @Override
    protected String buildQueryKey(List<OptionHold> list) {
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

        EMTitleBar titleBar = (EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        // The custom title bar layout holds the main title, the subtitle, an entrust-query link
        // and the back arrow.
        RelativeLayout customLayout = (RelativeLayout) titleBar.addCustomTitleBarView(R.layout.ui_custom_options_combine_exercise_rights_titlebar);
        titleView = (AppCompatCheckedTextView)customLayout.findViewById(R.id.ctv_em_titlebar_maintitle);
        titleView.setVisibility(View.VISIBLE);
        subtitleView = (AppCompatCheckedTextView)customLayout.findViewById(R.id.ctv_em_titlebar_subtitle);
        customLayout.findViewById(R.id.text_trade_entrust_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The query screen opens only when CustomURL reports it can handle the link;
                // otherwise the tap does nothing.
                if (CustomURL.canHandle("dfcft://quicktrade?tradeflag=OptionsEntrustQuery")) {
                    CustomURL.handle("dfcft://quicktrade?tradeflag=OptionsEntrustQuery");
                }
            }
        });
        // 左箭头
        customLayout.findViewById(R.id.trade_title_bar_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip the back press while the activity is already finishing, so it is not
                // handled twice.
                if (!mActivity.isFinishing()) {
                    mActivity.onBackPressed();
                }
            }
        });
        ListHeadView headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        // Four header columns are created, and the middle two are centered to match the row
        // layout.
        List<ListHeadView.HeadItem> headItems = ListHeadView.ItemFactory.fromStrings(
                new String[]{"", "", "", ""});
        headItems.get(1).gravity = Gravity.CENTER;
        headItems.get(2).gravity = Gravity.CENTER;
        headView.show(headItems);

        headView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));

        mPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
        //设置刷新数据时间
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        // Load-more is off, so pull-to-refresh only reloads; each pull calls refresh().
        mPtrLayout.setLoadMoreEnabled(false);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        mScrollView = (ScrollView) rootView.findViewById(R.id.scroll_container);
        // Only a TradeScrollView gets the list container and the pull-to-refresh layout; a plain
        // ScrollView is used unchanged.
        if (mScrollView instanceof TradeScrollView) {
            ((TradeScrollView) mScrollView).init(rootView.findViewById(R.id.list_view_layout));
            ((TradeScrollView) mScrollView).setmPtrLayout(mPtrLayout);
        }

        ((OptionHoldLabelAdapter) adapter).setItemListener(new OptionHoldAdapter2.OnOptionHoldClickListener() {
            @Override
            public void onOptionHoldClick(OptionHold hold) {
                //1.查询最大可组合数
                //2.输入对话框
                //3.二次确认
                //4.提交组合行权
                queryMaxCombineNum(hold);
            }
        });
        // First load, run once the views and listeners above are all in place.
        refresh();
    }

    /**
     * 输入组合数量对话框
     */
    private void showNumberInputDialog(final OptionHold hold, String maxNum) {
        // 构建Alertdialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // The view is inflated without a parent, because the AlertDialog hosts it.
        View paramView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_options_input_number, null);
        final EditText amountEt = (EditText) paramView.findViewById(R.id.amount_et);
        TextView titleText = (TextView) paramView.findViewById(R.id.input_number_title);
        TextView maxNumText = (TextView) paramView.findViewById(R.id.max_input_number);
        TextView cancelText = (TextView) paramView.findViewById(R.id.dialog_cancel);
        TextView confirmText = (TextView) paramView.findViewById(R.id.dialog_confirm);
        titleText.setText(StringResUtil.getString3(R.string.options_enter_combine_num));
        // Formats the server's maximum count into the prompt, for example "50" from
        // queryMaxCombineNum.
        maxNumText.setText(String.format(StringResUtil.getString3(R.string.options_combine_max_num), maxNum));
        // show() returns the dialog so both buttons can dismiss it.
        final AlertDialog dialog = builder.setView(paramView).show();
        // 取消
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so bad input ends this attempt; the user
                // gets a toast and must tap the row again.
                dialog.dismiss();
                CharSequence amount = amountEt.getText();
                // Input that is null, empty or rejected by TradeUtils.isDigitsOnly stops here with
                // the prompt toast. Only accepted text moves on to the confirmation step.
                if (amount == null
                        || amount.length() == 0
                        || (!TradeUtils.isDigitsOnly(amount.toString()))) {
                    showToastDialog(StringResUtil.getString3(R.string.options_enter_num));
                    return;
                }
                confirmEntrust(hold, amount.toString());
            }
        });
    }

    /**
     * 查询最大行权数，用于接下来的组合行权
     */
    private void queryMaxCombineNum(final OptionHold hold) {
        TypedDataMap reqData = new TypedDataMap();
        // The user's getYybdm value goes here; submitEntrust sends the same value as intOrgKey.
        reqData.put2(OptionQuery.accountKey, UserInfo.getInstance().getUser().getYybdm());
        reqData.put2(OptionQuery.exchangeKey, contractHold.jybk);
        reqData.put2(OptionQuery.stockCodeKey, "");
        reqData.put2(OptionQuery.stockNameKey, "");
        reqData.put2(OptionQuery.quantityKey, "");
        reqData.put2(OptionQuery.priceKey, "429");
        reqData.put2(OptionQuery.amountKey, "100");
        reqData.put2(OptionQuery.dateKey, "");
        reqData.put2(OptionQuery.timeKey, "");

        //合约1
        reqData.put2(OptionQuery.orderNoKey, contractHold.hybm);
        //合约2
        reqData.put2(OptionQuery.statusKey, hold.hybm);

        reqData.put2(OptionQuery.branchKey, "");
        reqData.put2(OptionQuery.remarkKey, "");
        reqData.put2(OptionQuery.sessionKey, contractHold.zqzh);
        // Unlike the list and submit requests, this one is created with an empty tag.
        TradeRequestBuilder.create(new OptionQuery(),"")
                .addParams(reqData)
                .setJobCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResponse();
                        if (result == null) {
                            return;
                        }

                        String msg = result.get(TradePackCodec.MESSAGE);
                        // The first result row's amount becomes the maximum shown in the input
                        // dialog. With no row, the server message is shown instead and the chain
                        // stops.
                        OptionQueryItem item = TradeUtils.getItemAt(result.get(OptionQuery.resultList), 0);
                        if (item != null) {
                            showNumberInputDialog(hold, item.getAmount());
                        } else {
                            showToastDialog(msg);
                        }
                    }
                })
                .setResultCallback(new TradeRequestBuilder.ResultCallback() {
                    @Override
                    public void onResult(Job job, byte status, String message, String url) {
                        showToastDialog(message);
                    }
                })
                .setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
                    @Override
                    public void onError(Job job, String message) {
                        showToastDialog(message);
                    }
                }).build(true).start();
    }

    /**
     * 二次提示，用于接下来的组合行权
     */
    private void confirmEntrust(final OptionHold hold, final String amount) {
        // The number dialog's keyboard may still be open, so it is hidden before the confirmation
        // dialog appears.
        KeyboardManager.getInstance().hideKeyboard();
        String label1 = contractHold.hyjc;
        String label2 = hold.hyjc;
        String confirmContent = StringResUtil.getString3(R.string.options_confirm_entrust_or_not);

        DialogUtils.createMessageDialogGravityTwo(mActivity,
                StringResUtil.getString3(R.string.options_combine_submit_entrust_confirm), ""
                        + label1
                        + ""
                        + label2
                        + ""
                        + amount
                        + ""
                        + confirmContent,
                3,
                "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The network check runs after the user confirms; when offline, no request
                        // is sent and the network error toast is shown.
                        if (NetworkUtil.isConnectedWithAppContext()) {
                            submitEntrust(hold, amount);
                        } else {
                            showToastDialog(StringResUtil.getString3(R.string.options_network_error));
                        }
                    }
                },
                "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 提交组合行权委托
     */
    private void submitEntrust(OptionHold hold, String amount) {
        TypedDataMap reqData = new TypedDataMap();
        reqData.put2(OptionsCombineExerciseRightsQuery.intOrgKey, UserInfo.getInstance().getUser().getYybdm());
        reqData.put2(OptionsCombineExerciseRightsQuery.stkbdKey, contractHold.jybk);
        reqData.put2(OptionsCombineExerciseRightsQuery.trdacctKey, contractHold.zqzh);
        reqData.put2(OptionsCombineExerciseRightsQuery.orderQtyKey, amount);
        reqData.put2(OptionsCombineExerciseRightsQuery.leg1NumKey, contractHold.hybm);
        reqData.put2(OptionsCombineExerciseRightsQuery.leg2NumKey, hold.hybm);
        reqData.put2(OptionsCombineExerciseRightsQuery.stkBizKey, "429");
        reqData.put2(OptionsCombineExerciseRightsQuery.stkBizActionKey, "100");
        reqData.put2(OptionsCombineExerciseRightsQuery.stkpbuKey, "");
        reqData.put2(OptionsCombineExerciseRightsQuery.orderBsnKey, "");
        reqData.put2(OptionsCombineExerciseRightsQuery.clientInfoKey, "");
        reqData.put2(OptionsCombineExerciseRightsQuery.securityLevelKey, "");
        reqData.put2(OptionsCombineExerciseRightsQuery.securityInfoKey, "");
        reqData.put2(OptionsCombineExerciseRightsQuery.orderIdExKey, "");
        // encryptTypeKey is fixed at "1" and encryptKeyField is sent empty.
        reqData.put2(OptionsCombineExerciseRightsQuery.encryptTypeKey, "1");
        reqData.put2(OptionsCombineExerciseRightsQuery.encryptKeyField, "");
        TradeRequestBuilder.create(new OptionsCombineExerciseRightsQuery(), TAG)
                .addParams(reqData)
                .setJobCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResponse();
                        if (result == null) {
                            return;
                        }

                        String msg = result.get(TradePackCodec.MESSAGE);
                        OptionsCombineExerciseRightsEntrust item = TradeUtils.getItemAt(result.get(OptionsCombineExerciseRightsQuery.listDataKey), 0);
                        // Success means the result list has a first item. The list reloads and
                        // other screens are notified only after the user dismisses the success
                        // toast.
                        if (item != null) {
                            showToastDialog(StringResUtil.getString3(R.string.options_combine_submit_entrust), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    refreshAndBroadcast();
                                }
                            },
                                true);
                        } else {
                            showToastDialog(msg);
                        }
                    }
                })
                .setResultCallback(new TradeRequestBuilder.ResultCallback() {
                    @Override
                    public void onResult(Job job, byte status, @Nullable String message, @Nullable String ext) {
                        // Both failure paths only show the message; the list is not refreshed.
                        showToastDialog(message);
                    }
                })
                .setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
                    @Override
                    public void onError(Job job, String message) {
                        showToastDialog(message);
                    }
                }).build(true).start();
    }

    /**
     * 刷新标题栏中的用户名
     */
    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }

    /**
     * mPtrLayout is set only in initViewLastChance, so this guards against calls made before the
     * views exist.
     */
    public void finishRefresh() {
        if (mPtrLayout != null) {
            mPtrLayout.refreshComplete();
        }
    }

    public void updateTitle(){
        // Posted to the UI thread, so it can be called from any thread. Without an available user
        // the activity finishes; otherwise the subtitle shows the display name masked by
        // TradeSettings.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!UserInfo.getInstance().isUserAvailable()) {
                    //未登录
                    mActivity.finish();
                } else {
                    titleView.setText(mActivity.getResources().getString(R.string.options_display_name_combine_exercise_rights));
                    subtitleView.setText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
                }
            }
        });
    }

    @Override
    protected int getFunctionId() {
        return 30064;
    }

    @Override
    protected boolean isQueryEnabled() {
        // The base class's query option is turned off for this screen.
        return false;
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.option_query_list_exercise_holding);
    }

    /**
     * Shows the custom empty layout as a side effect and returns no tip text of its own, so this
     * layout takes the place of the base class's text tip.
     */
    @Override
    protected String getEmptyTips() {
        emptyLayout.setVisibility(View.VISIBLE);
        return "";
    }

    /**
     * 委托成功后刷新当前列表数据
     */
    public void refreshAndBroadcast() {
        refresh();
        //通知其他界面刷新
        Intent intent = new Intent(TradeAction.ACTION_COMBINE_EXERCISE_RIGHT_REFRESH);
        LocalBroadcastUtil.sendBroadcast(mActivity, intent);
    }
}
