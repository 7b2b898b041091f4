/*
 * Shows today's orders for one simulated-trading account and lets the user cancel an order from
 * its row. onCreate reads the account arguments and registers one PfSummaryRequest, which every
 * cancel reuses and which reports to entrustCallback. The loader built in registerListener
 * supplies the list that EntrustAdapter draws. A cancel tap goes from bindView to
 * showCancelConfirm, then submitCancel, then entrustCallback. The callback marks the cancelled row
 * in place, redraws it, and may ask VPfTradeActivity to switch tabs. The pending* fields,
 * direction, continueAfterCancel and isSubmitting carry state from the dialog to the callback.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.app.base.PfTradeBaseFragment;
import com.elveza.android.porfolio.app.base.VPfTradeListBaseFragment;
import com.elveza.android.porfolio.request.PfSummaryRequest;
import com.elveza.android.porfolio.request.PfTodayEntrustListLoader;
import com.elveza.android.porfolio.util.PfDialogBuilder;
import com.elveza.android.porfolio.util.PfReceiverHelper;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.portfolio.bean.PfTodayEntrustItem;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.stock.util.StockMarketUtil;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 模拟交易 - 当日委托列表Fragment
 */
public class VPfTodayEntrustFragment extends VPfTradeListBaseFragment<PfTodayEntrustListLoader,
        VPfTodayEntrustFragment.EntrustAdapter> {

    /**
     * Shown with the user's nickname in the confirm dialog's account line.
     */
    private String portfolioName;
    /**
     * Comes from the "zjzh" argument and is sent with both the list loader and every cancel
     * request.
     */
    private String accountId;
    /**
     * Set only in submitCancel and cleared in both callback branches; while it is true, a row's
     * cancel button only shows a toast.
     */
    private boolean isSubmitting = false; //是否在提交撤单的请求中
    private PfSummaryRequest summaryRequest;
    /**
     * Only chooses which tracking event name a cancel tap sends.
     */
    private boolean fromBuyOrSell = false; //是否从买入、卖出进入
    /**
     * Set only by the "continue" dialog button; the success callback reads and clears it, and
     * onError clears it too.
     */
    private boolean continueAfterCancel = false; //是否在撤单完成后继续操作
    /**
     * pendingCode and pendingPrice are handed to VPfTradeActivity.updateTabData after a "continue"
     * cancel succeeds.
     */
    private String pendingCode;
    private String pendingPrice;
    /**
     * Holds the wth of the order being cancelled, so the success callback can find the matching
     * rows.
     */
    private String pendingWth;
    /**
     * Overwritten with the item's mmflag each time a confirm dialog is built; on success it
     * chooses the target tab.
     */
    private String direction = "买入"; //上笔是买入还是卖出

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must not be null. VPfTradeBottomFragment passes a clone of its own
        // arguments with from_buy_or_sell set to true.
        Bundle arguments = getArguments();
        accountId = arguments.getString("zjzh");
        portfolioName = arguments.getString("pf_name");
        fromBuyOrSell = arguments.getBoolean("from_buy_or_sell", false);

        // Created once and added to the request manager; each cancel only changes its parameters
        // and calls request() again.
        summaryRequest = new PfSummaryRequest(entrustCallback);
        getReqModelManager().add(summaryRequest);
    }

    @Override
    protected void registerListener(ModelCallback listener) {
        // The loader is kept in model, whose data list both the adapter and the cancel callback
        // use.
        model = new PfTodayEntrustListLoader(accountId, listener);
    }

    @Override
    protected void initAdapter() {
        listView.setDivider(SkinManager.getInstance().getDrawable(R.drawable.pf_list_divider_color9_left_padding_16dp));
        // The adapter gets the loader's data list, which the success callback edits before calling
        // notifyDataSetChanged.
        adapter = new EntrustAdapter(getContext());
        //noinspection unchecked
        adapter.setData(model.getDataList());
    }

    @Override
    protected void initHeader() {
        headerStub.setLayoutResource(R.layout.vpf_trade_cancel_header_view);
        headerStub.inflate();
    }

    @Override
    protected int getNoMoreTextRes() {
        return R.string.vpf_trade_today_entrust_no_more;
    }

    @Override
    protected int getEmptyTextRes() {
        return R.string.vpf_trade_today_entrust_no_data;
    }

    /**
     * Builds an HTML summary of the order. The mmflag text is used as a prefix for the price and
     * quantity labels, and the dialog is only shown for a buy or sell flag.
     */
    private void showCancelConfirm(final PfTodayEntrustItem item) {
        StringBuilder builder1 = new StringBuilder();
        final String entrustAction;
        builder1
                .append("交易账户：")
                .append(AccountManager.currentUser.getNickName() + " (" + portfolioName + ")")
                .append("<br/>")
                .append("证券代码：").append(item.getCode().trim())
                .append("<br/>")
                .append("证券名称：").append(item.getName().trim())
                .append("<br/>")
                .append("委托方式：委托").append(item.getMmflag().trim())
                .append("<br/>")
                .append(item.getMmflag().trim())
                .append("价格：<font color=\"#FF00000\">")
                .append(item.getWtjg().trim())
                .append("</font>")
                .append("<br/>")
                .append(item.getMmflag())
                .append("数量：<font color=\"#FF00000\">")
                .append(item.getWtsl().trim())
                .append("</font>");

        // Set before the switch below, so an unknown flag still overwrites direction even though
        // no dialog appears.
        direction = item.getMmflag();
        // Maps the flag to the action code the request expects: "买入" gives "0", "卖出" gives "1",
        // and any other value returns without a dialog.
        switch (item.getMmflag()) {
            case "买入":
                entrustAction = "0";
                break;
            case "卖出":
                entrustAction = "1";
                break;
            default:
                return;
        }

        // Html.fromHtml renders the br and font tags. The three buttons are plain cancel,
        // cancel-then-continue with the same direction, and dismiss.
        PfDialogBuilder.showTitledWithChoicesAndCancel(getActivity(), "您确定要撤单吗?", Html.fromHtml(builder1.toString()), true,
                "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is blocked for 1000 ms so a double tap cannot send two
                        // requests.
                        ViewClickUtil.disableClickTemporarily(v, 1000);
                        PortfolioDialogs.showLoadingDialog(getContext(), getString(R.string.pf_submiting), true);
                        // The exchange ID is the market value that StockMarketUtil derives from
                        // the item's market-and-code, converted to a string.
                        submitCancel(entrustAction, String.valueOf(StockMarketUtil.getMarketValue(item.getMktAndCode())), item.getCode(), item.getWth());
                    }
                }, "撤单后继续" + item.getMmflag(), new View.OnClickListener() {
                    @Override
                    public void onClick(View source) {
                        ViewClickUtil.disableClickTemporarily(source, 1000);
                        // The flag and pending values are set before the request, so the callback
                        // sees them however fast it answers.
                        continueAfterCancel = true;
                        pendingCode = item.getCode();
                        pendingPrice = item.getWtjg();
                        PortfolioDialogs.showLoadingDialog(getContext(), getString(R.string.pf_submiting), true);
                        submitCancel(entrustAction, String.valueOf(StockMarketUtil.getMarketValue(item.getMktAndCode())), item
                                .getCode(), item.getWth());
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickUtil.disableClickTemporarily(v, 1000);
                    }
                });
    }

    /**
     * 执行撤单请求
     */
    private void submitCancel(String action, String exchangeID, String stockCode, String wth) {
        // The wth is stored and isSubmitting raised before the request is sent; both callback
        // branches clear isSubmitting again.
        pendingWth = wth;
        isSubmitting = true;
        summaryRequest.setParams(accountId, action, exchangeID, stockCode, wth);
        summaryRequest.request();
    }

    /**
     * 列表适配器
     */
    public class EntrustAdapter extends BaseListAdapter<PfTodayEntrustItem> {

        /**
         * Rise and fall colours are read once, when the adapter is created.
         */
        private int buyColor = PfTextHelper.getRiseColor();
        private int sellColor = PfTextHelper.getFallColor();

        public EntrustAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.vpf_item_trade_today_entrust;
        }

        @Override
        public void bindView(View convertView, final PfTodayEntrustItem item, int position) {
            // A null item returns early and leaves the row as it was.
            if (item == null) {
                return;
            }

            //绑定控件
            TextView name = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_name);
            Button cancel = (Button) findView(convertView, R.id.pf_item_trade_today_entrust_cancel);
            TextView direction = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_direction);
            TextView wtPrice = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_wt_price);
            TextView cjCount = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_cj_count);
            TextView status = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_state);
            TextView wtCount = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_wt_count);
            TextView cjPrice = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_wt_jj);
            TextView date = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_date);
            ConstraintLayout parent = (ConstraintLayout) findView(convertView, R.id.cl_parent);
            // A row tap only fills the trade form when this fragment sits in a
            // VPfTradeBottomFragment whose own parent is a PfTradeBaseFragment; in any other setup
            // it does nothing.
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment fr = getParentFragment();
                    if (fr instanceof VPfTradeBottomFragment) {
                        Fragment trade = fr.getParentFragment();
                        if (trade instanceof PfTradeBaseFragment) {
                            PfTradeBaseFragment fragment = (PfTradeBaseFragment) trade;
                            fragment.setStockCodeAnim(item.getCode());
                        }
                    }
                }
            });

            // 设置数据
            name.setText(item.getName());

            // A row can be cancelled when canCancel is "true" in any case or "1". The success
            // callback sets it to "0", which moves the row to the disabled branch.
            if ("true".equalsIgnoreCase(item.getCanCancel()) || "1".equals(item.getCanCancel())) {
                cancel.setBackgroundResource(R.drawable.trade_entrust_renok_button_shape);
                cancel.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_23));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event name depends on whether the list was opened from the buy/sell
                        // page.
                        if (fromBuyOrSell) {
                            Tracking.newEvent("mnjy.tab.drwt.chedan", v).send();
                        } else {
                            Tracking.newEvent("mnjy.nav.weituo.drwt.chedan", v).send();
                        }
                        // Only one cancel may be in flight at a time; a second tap shows the
                        // submitting toast instead of a dialog.
                        if (isSubmitting) {
                            PortfolioDialogs.showToast(EntrustAdapter.this.getContext(), getString(R.string.pf_submiting));
                            return;
                        }
                        showCancelConfirm(item);
                    }
                });
            } else {
                // Disabled look for orders that can no longer be cancelled.
                cancel.setBackgroundResource(R.drawable.trade_entrust_unable_renok_button_shape);
                cancel.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
                cancel.setClickable(false);
            }

            cjPrice.setText(item.getCjjg());//设置成交价格
            direction.setText(item.getMmflag());
            // Only "买入" gets the rise colour; every other flag gets the fall colour.
            direction.setTextColor("买入".equals(item.getMmflag()) ? buyColor : sellColor);
            wtPrice.setText(item.getWtjg());
            cjCount.setText(item.getCjsl());
            status.setText(item.getZtflag());
            wtCount.setText(item.getWtsl());
            date.setText(item.getWtsj());
        }

    }

    /**
     * Handles the cancel response. Rows are updated only on success; an error only resets the
     * flags.
     */
    private RequestCallback<PfDR> entrustCallback = new RequestCallback<PfDR>() {

        @Override
        public void onSuccess(PfDR result) {
            onCancelSuccess(result);
        }

        public void onCancelSuccess(PfDR dr) {
            PortfolioDialogs.dismissLoadingDialog();
            isSubmitting = false;
            // Every row whose wth equals pendingWth becomes uncancellable with status "全部撤单", with
            // no reload of the list. For example, cancelling wth 123 disables all rows with wth
            // 123.
            List<PfTodayEntrustItem> list = model.getDataList();
            for (PfTodayEntrustItem item : list) {
                if (pendingWth.equals(item.getWth())) {
                    item.setCanCancel("0");
                    item.setZtflag("全部撤单");
                }
            }
            // PfReceiverHelper is told the trade data changed before this list is redrawn.
            PfReceiverHelper.notifyTradeChanged(getContext());
            adapter.notifyDataSetChanged();
            // The server message is shown if present; otherwise the default success text is shown.
            PortfolioDialogs.showToast(getContext(), TextUtils.isEmpty(dr.getMessage()) ? "撤单成功" : dr.getMessage());
            if (continueAfterCancel) {
                continueAfterCancel = false;
                // A "买入" direction opens tab 0 and anything else opens tab 1, filled with the
                // pending code and price. The host activity must be a VPfTradeActivity.
                if (direction.equals("买入")) {
                    ((VPfTradeActivity) getActivity()).updateTabData(0, pendingCode, pendingPrice);
                } else {
                    ((VPfTradeActivity) getActivity()).updateTabData(1, pendingCode, pendingPrice);
                }
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            // The dialog is closed and both flags are reset, so the user can try again; the rows
            // are not changed.
            PortfolioDialogs.dismissLoadingDialog();
            isSubmitting = false;
            continueAfterCancel = false;
            PortfolioDialogs.showToast(getContext(), TextUtils.isEmpty(message) ? "撤单失败" : message);
        }

    };

}
