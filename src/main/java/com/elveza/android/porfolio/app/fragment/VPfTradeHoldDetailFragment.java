/*
 * Shows the account's fund summary above a child holdings list. onCreate builds a
 * PfHoldFundRequest from the "zjzh" and "uid" arguments. onCreateView inflates the layout once,
 * caches the summary TextViews in HoldViews and adds a VPfTradeHoldFragmentV2 child. Each
 * onCustomResumed calls refresh, which re-sends the request and refreshes the child. holdCallback
 * fills the summary from the first returned record, or sets every field to dashes on error. The
 * three action links show notices, and one of them can open a matching home-page entry.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.request.PfHoldFundRequest;
import com.elveza.android.porfolio.util.PfDialogBuilder;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.EMToast;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomePageConfigManager;
import com.elveza.service.portfolio.bean.VPfHoldFundInfo;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.Iterator;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 持仓页面主页
 */
public class VPfTradeHoldDetailFragment extends PfBaseFragment implements View.OnClickListener {

    private View rootView;
    private PfHoldFundRequest holdRequest;
    private String capitalAccount;          // 资金账号
    /**
     * Created in initView, so refresh skips it until the view exists.
     */
    private VPfTradeHoldFragmentV2 holdFragment;

    /**
     * The holder is created along with the fragment, and bindViews fills it. Both callback paths
     * write through it, so it must be bound before a response arrives.
     */
    private VPfTradeHoldDetailFragment.HoldViews views = new VPfTradeHoldDetailFragment.HoldViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        this.capitalAccount = args.getString("zjzh");

        String uid = args.getString("uid");    // 用户ID
        // The request is built once here and re-sent by every refresh.
        this.holdRequest = new PfHoldFundRequest(this.capitalAccount, uid, this.holdCallback);
        this.getReqModelManager().add(this.holdRequest);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built only once. It is detached from any earlier parent because a view
        // can belong to only one parent, and adding it again would throw.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.vpf_fragment_trade_hold, container, false);
            this.initView(this.rootView);
        }

        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (null != parent) {
            parent.removeView(this.rootView);
        }

        return this.rootView;
    }

    private void initView(View rootView) {
        this.bindViews(rootView);

        // 初始化持仓列表
        this.holdFragment = new VPfTradeHoldFragmentV2();
        // The child receives this fragment's arguments Bundle, so it reads the same "zjzh" and
        // "uid" values.
        this.holdFragment.setArguments(this.getArguments());
        this.getChildFragmentManager()
                .beginTransaction()
                .add(R.id.screen_container, this.holdFragment)
                .commitAllowingStateLoss();
    }

    private void bindViews(View view) {
        VPfTradeHoldDetailFragment.HoldViews v = this.views;
        View icon = view.findViewById(R.id.iv_about);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info icon opens a cancelable titled dialog that shows the today-profit hint
                // string.
                PfDialogBuilder.showCancelableTitled(getContext(), true, "提示信息", getString(R.string.vpf_trade_hold_today_profit_hint));
            }
        });

        v.totalCapital = (TextView) view.findViewById(R.id.tv_total_capital);
        v.holdProfit = (TextView) view.findViewById(R.id.tv_hold_profit);
        v.available = (TextView) view.findViewById(R.id.tv_available);
        v.totalValue = (TextView) view.findViewById(R.id.tv_total_value);
        v.todayProfit = (TextView) view.findViewById(R.id.tv_today_profit);

        v.transferView = (TextView) view.findViewById(R.id.tv_transfer);
        v.analyseView = (TextView) view.findViewById(R.id.tv_analyse);
        v.manageView = (TextView) view.findViewById(R.id.tv_manage);

        // All three action views share this fragment's onClick, which tells them apart by view id.
        v.transferView.setOnClickListener(this);
        v.analyseView.setOnClickListener(this);
        v.manageView.setOnClickListener(this);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Because refresh runs on every custom resume, both the summary and the list reload each
        // time the page comes back.
        this.refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        // The null checks let refresh run before onCreate or initView has created these objects.
        if (null != this.holdRequest) {
            this.holdRequest.request();
        }

        if (null != this.holdFragment) {
            this.holdFragment.refresh();
        }
    }

    private RequestCallback<PfLDR<List<VPfHoldFundInfo>>> holdCallback = new RequestCallback<PfLDR<List<VPfHoldFundInfo>>>() {

        @Override
        public void onSuccess(PfLDR<List<VPfHoldFundInfo>> data) {
            this.bindData(data);
        }

        public void bindData(PfLDR<List<VPfHoldFundInfo>> data) {
            List<VPfHoldFundInfo> listUnits = data.getData();
            // 无数据则不更新界面
            if (listUnits.isEmpty()) {
                return;
            }

            // Only the first record is used; any further records are ignored.
            VPfHoldFundInfo holdFundInfo = listUnits.get(0);

            VPfTradeHoldDetailFragment.HoldViews v = VPfTradeHoldDetailFragment.this.views;

            // 总资产
            v.totalCapital.setText(TextUtils.isEmpty(holdFundInfo.getZzc()) ? "--" : PortfolioNumbers.round(holdFundInfo.getZzc(), 2));

            // 持仓收益
            String holdProfit = holdFundInfo.getYkHold();
            // The two profit figures go through PfTextHelper.setColoredText with "0" as its last
            // argument, while the plain amounts use setText and no color.
            PfTextHelper.setColoredText(v.holdProfit, TextUtils.isEmpty(holdProfit) ? "--" : PortfolioNumbers.round(holdProfit, 2), "0");

            // 可用余额
            v.available.setText(TextUtils.isEmpty(holdFundInfo.getKyye()) ? "--" : PortfolioNumbers.round(holdFundInfo.getKyye(), 2));

            // 总市值
            v.totalValue.setText(TextUtils.isEmpty(holdFundInfo.getMktValue()) ? "--" : PortfolioNumbers.round(holdFundInfo.getMktValue(), 2));

            // 今日收益
            String todayProfit = holdFundInfo.getYkToday();
            PfTextHelper.setColoredText(v.todayProfit, TextUtils.isEmpty(todayProfit) ? "--" : PortfolioNumbers.round(todayProfit, 2), "0");
        }

        @Override
        public void onError(int errno, String errString) {
            VPfTradeHoldDetailFragment.HoldViews v = VPfTradeHoldDetailFragment.this.views;

            // On error every field is reset to "--". The two profit fields are painted with the
            // skin's em_skin_color_13, which replaces whatever color a previous success left on
            // them.
            int color = SkinManager.getTheme().getColor(R.color.em_skin_color_13);
            v.totalCapital.setText("--");

            v.holdProfit.setText("--");
            v.holdProfit.setTextColor(color);

            v.available.setText("--");

            v.totalValue.setText("--");

            v.todayProfit.setText("--");
            v.todayProfit.setTextColor(color);
        }
    };


    /**
     * Holder that lets the callbacks reach the views without repeated findViewById calls. It is
     * static, so it holds no reference to the fragment.
     */
    private static class HoldViews {
        TextView totalCapital;      // 总资产
        TextView holdProfit;        // 持仓收益
        TextView available;         // 可用余额
        TextView totalValue;        // 总市值
        TextView todayProfit;       // 今日收益

        // 操作按钮
        TextView transferView;          // 转账
        TextView analyseView;           // 账户分析
        TextView manageView;            // 余额理财
    }


    @Override
    public void onClick(View v) {
        // The transfer and analysis links only show a notice whose confirm button does nothing.
        int id = v.getId();
        if (id == R.id.tv_transfer) {
            PfDialogBuilder.showBoldTitledWithConfirm(this.getContext(), "温馨提示", "模拟交易暂不支持银证转账功能，实盘账户中您可使用此功能在银行账户和证券账户之间划转资金。", "我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (id == R.id.tv_analyse) {
            PfDialogBuilder.showBoldTitledWithConfirm(this.getContext(), "温馨提示", "模拟交易暂不支持账户分析功能，实盘账户中您可使用此功能全面复盘历史交易盈亏数据，统计账户当前持仓详情。", "我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (id == R.id.tv_manage) {
            // Besides dismissing, the manage notice offers a second button that looks up a
            // home-page function icon.
            PfDialogBuilder.showBoldTitledWithTwoButtons(this.getContext(), "温馨提示", "模拟交易暂不支持余额理财功能，实盘账户中您可使用此功能对账户闲置资金进行增值。", "去体验", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the first configured icon whose title equals a fixed string. A null or
                    // empty list leaves homePageData null.
                    List<HomePageData> lists = HomePageConfigManager.getInstance().getFunctionConfig().getAllicon();
                    HomePageData homePageData = null;
                    if (lists != null && lists.size() > 0) {
                        Iterator<HomePageData> iterator = lists.iterator();
                        while (iterator.hasNext()) {
                            HomePageData item = iterator.next();
                            if (item.getTitle().equals("天天宝")) {
                                homePageData = item;
                                break;
                            }
                        }
                    }

                    // Opens the entry's web URL, or its app URL when the web URL is empty. If no
                    // entry matched, a toast says the jump is not supported.
                    if (homePageData != null) {
                        ActivityLauncher.openUrl(activity, !TextUtils.isEmpty(homePageData.getJumpWebUrl())
                                ? homePageData.getJumpWebUrl()
                                : homePageData.getJumpAppUrl());
                    } else {
                        EMToast.show("暂不支持跳转");
                    }
                }
            }, "我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
