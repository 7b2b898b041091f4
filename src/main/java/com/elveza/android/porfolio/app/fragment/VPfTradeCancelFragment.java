/*
 * Lists the account's cancelable orders and lets the user cancel one. registerListener builds a
 * CancelableOrderLoader for the account from the "zjzh" argument, and CancelAdapter shows its
 * list. Each row's button opens showCancelDialog, which calls submitCancel to send the shared
 * cancelRequest. cancelCallback then either removes the cancelled rows locally or shows the error
 * and refreshes. The fields resubmitPending, resubmitCode, resubmitPrice and direction carry state
 * from the dialog to the success callback, where a "cancel then continue" choice passes the
 * order's code and price back to VPfTradeActivity.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.app.base.VPfTradeListBaseFragment;
import com.elveza.android.porfolio.request.CancelableOrderLoader;
import com.elveza.android.porfolio.request.PfSummaryRequest;
import com.elveza.android.porfolio.util.PfDialogBuilder;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.account.AccountManager;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.service.portfolio.bean.PfCancelableOrderItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.Iterator;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 撤单页面
 */
public class VPfTradeCancelFragment extends VPfTradeListBaseFragment<CancelableOrderLoader, VPfTradeCancelFragment.CancelAdapter> {

    private String portfolioName;           // 组合名称
    private String capitalAccount;          // 资金账号
    /**
     * One request object is reused for every cancel. submitCancel overwrites its parameters before
     * each send, and the success handler reads getSortOrder() from it to choose which rows to
     * drop.
     */
    private PfSummaryRequest cancelRequest;
    /**
     * Set only by the dialog's continue button. It is cleared on error, or once the success dialog
     * is confirmed. While it is true, confirming success also switches VPfTradeActivity's tab.
     */
    private boolean resubmitPending = false; // 撤单后是否选择继续操作标识位
    private String resubmitCode;            // 撤单后继续操作--待买卖证券代码
    private String resubmitPrice;           // 撤单后继续操作--待买卖证券价格
    /**
     * showCancelDialog overwrites this with the row's getMmflag(). The success handler picks tab 0
     * when it equals the buy string and tab 1 for any other value.
     */
    private String direction = "买入";        // 原操作是买入还是卖出

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments() is used without a null check, so the fragment must be created with
        // arguments. A missing "pf_name" falls back to an empty string, which then appears in the
        // dialog text.
        this.capitalAccount = args.getString("zjzh");
        this.portfolioName = args.getString("pf_name", "");

        // cancelCallback is a field initializer, so it already exists when onCreate runs and can
        // be handed to the request here.
        this.cancelRequest = new PfSummaryRequest(this.cancelCallback);
        this.getReqModelManager().add(this.cancelRequest);
    }

    @Override
    protected void registerListener(ModelCallback listener) {
        // The loader gets the base class's list callback and is keyed to capitalAccount through
        // setPfId; capitalAccount is set in onCreate.
        this.model = new CancelableOrderLoader(listener);
        this.model.setPfId(this.capitalAccount);
    }

    @Override
    protected void initAdapter() {
        this.listView.setDivider(SkinManager.getTheme().getDrawable(R.drawable.pf_list_divider_color9_left_padding_16dp));

        this.adapter = new CancelAdapter(this.getContext());
        this.adapter.setData(this.model.getDataList());
    }

    @Override
    protected void initHeader() {
        this.headerStub.setLayoutResource(R.layout.vpf_trade_cancel_header_view);
        this.headerStub.inflate();
    }

    @Override
    protected int getNoMoreTextRes() {
        // This is a format string: the success handler fills it with the adapter's current count.
        return R.string.vpf_trade_cancel_no_more;
    }

    @Override
    protected int getEmptyTextRes() {
        return R.string.vpf_trade_cancel_no_data;
    }

    /**
     * 撤单数据回调
     */
    private RequestCallback<PfDR> cancelCallback = new RequestCallback<PfDR>() {

        @Override
        public void onSuccess(PfDR data) {
            showResult(data);
        }

        // First closes the loading dialog that the confirm buttons opened, then shows the server's
        // message. The list edit and any tab switch wait until the user confirms that message.
        public void showResult(PfDR data) {
            PortfolioDialogs.dismissLoadingDialog();
            PfDialogBuilder.showMessageWithConfirm(VPfTradeCancelFragment.this.activity,
                    data.getMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 撤单后不刷新，直接删除相应的条目
                            List<PfCancelableOrderItem> list = VPfTradeCancelFragment.this.model.getDataList();
                            // Instead of reloading, this walks the loaded list with an Iterator so
                            // entries can be removed during the walk. It drops every row whose
                            // getWth() equals cancelRequest.getSortOrder(), including duplicates.
                            Iterator<PfCancelableOrderItem> i = list.iterator();
                            while (i.hasNext()) {
                                PfCancelableOrderItem dr = i.next();
                                String wtId = VPfTradeCancelFragment.this.cancelRequest.getSortOrder();
                                if (wtId.equals(dr.getWth())) {
                                    i.remove();
                                }
                            }
                            // If the removal emptied the list, the base listener's onNoData shows
                            // the empty state. Otherwise the list is redrawn, and unless the list
                            // view reports more opened, the footer shows the no-more text. For
                            // example, 3 remaining rows fill 3 into that string.
                            if (list.size() <= 0) {
                                VPfTradeCancelFragment.this.listener.onNoData(null);
                            } else {
                                VPfTradeCancelFragment.this.adapter.notifyDataSetChanged();
                                if (!VPfTradeCancelFragment.this.listView.getMoreOpened()) {
                                    VPfTradeCancelFragment.this.listView
                                            .showNoMoreData(getResources().getString(getNoMoreTextRes(),
                                                    VPfTradeCancelFragment.this.adapter.getCount()));
                                }
                            }

                            // 撤单后需跳转到买入或卖出页面
                            if(!resubmitPending){
                                return;
                            }
                            // The flag is cleared before the switch so that a later plain cancel
                            // does not switch tabs too. getActivity() is cast to VPfTradeActivity,
                            // so this fragment must be hosted by that activity.
                            resubmitPending = false;
                            // Example: cancelling a sell order with the continue button leaves
                            // direction at the sell string, so tab 1 receives the saved code and
                            // price. Only the exact buy string selects tab 0.
                            if (direction.equals("买入"))
                                ((VPfTradeActivity) getActivity()).updateTabData(0, resubmitCode, resubmitPrice);
                            else
                                ((VPfTradeActivity) getActivity()).updateTabData(1, resubmitCode, resubmitPrice);
                        }
                    });
        }

        @Override
        public void onError(int errno, String errString) {
            PortfolioDialogs.dismissLoadingDialog();
            // On failure the continue choice is dropped. Confirming the error dialog reloads the
            // list through refresh() rather than editing it locally.
            resubmitPending = false;
            PfDialogBuilder.showMessageWithConfirm(VPfTradeCancelFragment.this.activity,
                    errString, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VPfTradeCancelFragment.this.refresh();
                        }
                    });
        }
    };


    /**
     * Binds one PfCancelableOrderItem to each row. The rise and fall colors are read once, when
     * the adapter is built.
     */
    public class CancelAdapter extends BaseListAdapter<PfCancelableOrderItem> {
        private int buyColor = PfTextHelper.getRiseColor();
        private int sellColor = PfTextHelper.getFallColor();

        public CancelAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.vpf_item_trade_cancel;
        }

        @Override
        public void bindView(View convertView, final PfCancelableOrderItem item, int position) {
            // A null item returns early and leaves the recycled row showing whatever it held
            // before.
            if (null == item) {
                return;
            }

            TextView tvName = (TextView) findView(convertView, R.id.pf_item_trade_hold_name);
            Button btnRevoke = (Button) findView(convertView, R.id.btn_revoke);
            TextView tvDirection = (TextView) findView(convertView, R.id.pf_item_trade_hold_profit);
            TextView tvCcPrice = (TextView) findView(convertView, R.id.pf_item_trade_hold_cc);
            TextView tvCcCost = (TextView) findView(convertView, R.id.pf_item_trade_hold_cost);
            TextView tvCcYk = (TextView) findView(convertView, R.id.pf_item_trade_hold_profit_percentage);
            TextView tvCcAmount = (TextView) findView(convertView, R.id.pf_item_trade_hold_latest_price);
            TextView tvCjPrice = (TextView) findView(convertView, R.id.pf_item_trade_cancel_jj);
            TextView tvCjAmount = (TextView) findView(convertView, R.id.pf_item_trade_hold_sz);

            tvName.setText(item.getName());

            // A new listener is set on every bind, so a recycled row's button always acts on the
            // item now bound to it, never on an earlier one.
            btnRevoke.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("mnjy.nav.chedan.chedan",v).send();
                    // After the tracking event, the click goes through
                    // ViewClickUtil.disableClickTemporarily with 1000 before the confirm dialog
                    // opens.
                    ViewClickUtil.disableClickTemporarily(v, 1000);
                    showCancelDialog(item);
                }
            });

            tvDirection.setText(item.getMmflag());
            // Only the exact buy string gets the rise color. Any other flag, including null, gets
            // the fall color.
            tvDirection.setTextColor("买入".equals(item.getMmflag()) ? buyColor : sellColor);
            tvCcPrice.setText(item.getWtjg());
            tvCcCost.setText(item.getCjsl());
            tvCcYk.setText(item.getZtflag());
            tvCcAmount.setText(item.getWtsl());
            tvCjPrice.setText(item.getCjjg());
            tvCjAmount.setText(item.getWtsj());
        }
    }

    /**
     * 点击撤单弹出对话框
     *
     * @param item 待撤单的信息
     */
    private void showCancelDialog(final PfCancelableOrderItem item) {
        StringBuilder sb = new StringBuilder();
        // Builds HTML for the dialog body. Each line is a label plus a trimmed field, lines are
        // separated by <br/>, and price and quantity are wrapped in font tags; Html.fromHtml
        // renders the result below. The trim() calls require the code, name, flag, price and
        // quantity to be non-null.
        sb.append("交易账户：").append(AccountManager.accountInfo.getNickName() + " (" + VPfTradeCancelFragment.this.portfolioName + ")").append("<br/>")   // 交易账户 昵称 组合名称
                .append("证券代码：").append(item.getCode().trim()).append("<br/>")   // 证券代码
                .append("证券名称：").append(item.getName().trim()).append("<br/>")   // 证券名称
                .append("委托方式：").append("委托").append(item.getMmflag().trim()).append("<br/>")  // 委托方式
                .append(item.getMmflag().trim()).append("价格：").append("<font color=\"#FF00000\">").append(item.getWtjg().trim()).append("</font>").append("<br/>")// 委托价格
                .append(item.getMmflag()).append("数量：").append("<font color=\"#FF00000\">").append(item.getWtsl().trim()).append("</font>"); // 委托数量

        // 撤单后需跳转到买入或卖出页面
        direction = item.getMmflag();

        // 委托类型,0:买入,1:卖出
        String type = null;
        // Maps the flag to the request's type string. A flag that is neither buy nor sell returns
        // here without showing a dialog, although direction has already been overwritten above.
        switch (item.getMmflag()) {
            case "买入":
                type = "0";
                break;
            case "卖出":
                type = "1";
                break;
            default:
                return;

        }

        // type is assigned inside the switch, so it is copied into a final local for the anonymous
        // listeners to capture.
        final String finalType = type;
        // Three buttons: confirm submits the cancel; "continue" first records the order's code and
        // price and sets resubmitPending, then submits the same request; cancel only throttles the
        // click.
        PfDialogBuilder.showTitledWithChoicesAndCancel(this.getActivity(), "您确定要撤单吗?", Html.fromHtml(sb.toString()), true
                , "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickUtil.disableClickTemporarily(v, 1000);
                        PortfolioDialogs.showLoadingDialog(VPfTradeCancelFragment.this.getContext(), VPfTradeCancelFragment.this.getString(R.string.pf_submiting), true);
                        // The market argument comes from getMktAndCode() through StockMarketUtil.
                        // Appending an empty string turns the result into the String that
                        // submitCancel takes.
                        submitCancel(finalType, StockMarketUtil.getMarketValue(item.getMktAndCode()) + "", item.getCode(), item.getWth());
                    }
                }, "撤单后继续" + item.getMmflag(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickUtil.disableClickTemporarily(v, 1000);
                        // These fields must be set before submitCancel, because the success
                        // callback reads them when its dialog is confirmed.
                        resubmitPending = true;
                        resubmitCode = item.getCode();
                        resubmitPrice = item.getWtjg();
                        PortfolioDialogs.showLoadingDialog(VPfTradeCancelFragment.this.getContext(), VPfTradeCancelFragment.this.getString(R.string.pf_submiting), true);
                        submitCancel(finalType, StockMarketUtil.getMarketValue(item.getMktAndCode()) + "", item.getCode(), item.getWth());
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickUtil.disableClickTemporarily(v, 1000);
                    }
                });
    }

    /**
     * 提交撤单请求到服务器
     *
     * @param type 类型
     * @param sc   市场代码
     * @param code 证券代码
     * @param wth  委托号
     */
    private void submitCancel(String type, String sc, String code, String wth) {
        // Overwrites the shared request's parameters and sends it. The outcome arrives in
        // cancelCallback's onSuccess or onError.
        this.cancelRequest.setParams(this.capitalAccount, type, sc, code, wth);
        this.cancelRequest.request();
    }
}
