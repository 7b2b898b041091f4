/*
 * Hosts the trade tab by putting one child fragment into tradetab_content: a login page when no
 * mobile secret is stored, or an H5 trade page whose URL depends on ActivityLauncher.currentId and
 * the selected stock. If a secret exists but no trade URL is saved, it posts message 2 to
 * HomeHandler, which downloads the broker lists and then posts 3 to call openTrade. openTrade
 * sends the user to broker selection or broker configuration, or starts trading directly. The
 * state field records the last child shown, so activity results reach only the trade page. Resume
 * and pause are passed to the children by hand.
 */
package com.elveza.android.berlin.h5trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elveza.android.activity.EastmoneyTradeActivity;
import com.elveza.android.base.R;
import com.elveza.android.berlin.ActivityLauncher;
import com.elveza.android.stocksync.trade.TradeSettings;
import com.elveza.android.ui.fragment.AbsFragment;
import com.elveza.android.util.ActivityClassResolver;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.LoggerFactory;
import com.elveza.android.util.log.Logger2;
import com.ez08.trade.port.TradeRequest;

import java.util.ArrayList;
import java.util.Map;

public class H5TradeHomeFragment extends AbsFragment {

    /**
     * Stays Normal until a child transaction has executed; onActivityResult reads it to decide
     * whether to forward results.
     */
    private HomeState state = HomeState.Normal;

    private static Logger2 logger = LoggerFactory.getLogger("H5TradeHomeFragment");

    /**
     * Shared with both children through setHandler; the integer codes it accepts are handled in
     * HomeHandler.
     */
    Handler handler = new HomeHandler(this);

    private H5TradeFragment tradeFragment;

    private H5TradePerInfoFragment perInfoFragment;

    /**
     * HomeHandler shows this while lists download (code 2) and hides it on code 3, so it must be
     * set before any message is handled.
     */
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_h5tradehome, container, false);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned before loadContent because loadContent may post message 2, whose handling
        // touches progressBar.
        progressBar = (ProgressBar) getView().findViewById(R.id.progress);
        loadContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The children get onResume and onPause called directly from this fragment, in addition to
        // their own lifecycle.
        if (perInfoFragment != null) {
            perInfoFragment.onResume();
        }
        if (tradeFragment != null) {
            tradeFragment.onResume();
        }
        // The static flag is cleared before posting, so each return from the trade activity
        // triggers one reload; message 1 runs loadContent on a later loop pass, not inline.
        if (H5TradeActivity.hasOpenTradeActivity) {
            H5TradeActivity.hasOpenTradeActivity = false;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (perInfoFragment != null) {
            perInfoFragment.onPause();
        }
        if (tradeFragment != null) {
            tradeFragment.onPause();
        }
    }

    /**
     * Builds the child's arguments. Example: with a secret and trade URL stored, currentId 2 and a
     * stock selected, the bundle holds the market URL as "url", the stock's code and market, and
     * currentId 2.
     */
    final void loadContent() {
        String mobileSecret = TradeSettings.getMobileSecret(AppContext.get());

        // No secret stored: only the login URL is passed; stock and currentId are ignored.
        if (TextUtils.isEmpty(mobileSecret)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", TradeSettings.getLoginUrl(AppContext.get()));
            showPerInfoFragment(bundle);
        } else {
            if(TextUtils.isEmpty(TradeSettings.getTradeUrl(AppContext.get()))){
                // A secret exists but no trade URL is saved, so the broker lists are fetched and
                // the trade flow is opened via codes 2 and 3.
                handler.sendEmptyMessage(2);
            }
            else{
                String url;
                Bundle bundle = new Bundle();
                // If stock is null, ids 1 and 2 fall through to the plain trade URL without code
                // or market.
                if (ActivityLauncher.currentId == 1 && ActivityLauncher.stock != null) {
                    url = TradeSettings.getStockUrl(AppContext.get());
                    bundle.putString("code", ActivityLauncher.stock.getCode());
                    bundle.putString("market", ActivityLauncher.stock.getStockMarketStr());
                } else if (ActivityLauncher.currentId == 2 && ActivityLauncher.stock != null) {
                    url = TradeSettings.getMarketUrl(AppContext.get());
                    bundle.putString("code", ActivityLauncher.stock.getCode());
                    bundle.putString("market", ActivityLauncher.stock.getStockMarketStr());
                } else {
                    url = TradeSettings.getTradeUrl(AppContext.get());
                }
                bundle.putString("url", url);
                // currentId is always included, even when the plain trade URL is used.
                bundle.putInt("currentId", ActivityLauncher.currentId);

                showTradeFragment(bundle);
            }
        }
    }

    private void showPerInfoFragment(Bundle bundle) {
        // If the info page is already showing, nothing changes: the new bundle is dropped and
        // perInfoFragment is not reassigned.
        Fragment old = getChildFragmentManager().findFragmentById(R.id.tradetab_content);
        if(old != null && old.getTag().equals("TradePerInfo")){
            LogUtil.e("h5trade", "current fragment is already H5TradePerInfoFragment");
            return;
        }
        perInfoFragment = new H5TradePerInfoFragment();
        perInfoFragment.setArguments(bundle);
        perInfoFragment.setHandler(handler);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.tradetab_content, perInfoFragment, "TradePerInfo");
        // commitAllowingStateLoss lets the swap happen even after state was saved;
        // executePendingTransactions applies it at once, so the next findFragmentById sees the new
        // child.
        ft.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
        state = HomeState.H5TradePerInfoFragment;
    }

    final void showTradeFragment(Bundle bundle) {
        Fragment old = getChildFragmentManager().findFragmentById(R.id.tradetab_content);
        // Unlike the info page, an existing trade page is kept, adopted into the field and
        // refreshed; the new bundle is not applied to it.
        if(old != null && old.getTag().equals("trade")){
            LogUtil.e("h5trade", "current fragment is already H5TradeFragment");
            tradeFragment = (H5TradeFragment) old;
            tradeFragment.refresh();
            return;
        }
        tradeFragment = new H5TradeFragment();
        tradeFragment.setArguments(bundle);
        tradeFragment.setHandler(handler);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.tradetab_content, tradeFragment, "trade");
        ft.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
        state = HomeState.H5TradeFragment;
    }

    /**
     * 打开券商配置页面和交易页面
     */
    final void openTrade() {
        // Routes by broker data. Without a stored broker or secret, it opens the broker list. With
        // no loaded brokers it also opens the list. If brokers are configured, TradeRequest starts
        // trading. Otherwise the built intent is redirected to broker configuration.
        ActivityLauncher.tradeUrl = EastmoneyTradeActivity.tradeUrl;
        Intent intent = new Intent();

        String mobileSecret = TradeSettings.getMobileSecret(AppContext.get());
        logger.info("mobile_secret in TradeMianActivity is===>>>>>>>>>>>>>"
                + (TextUtils.isEmpty(mobileSecret) ? "empty" : "present"));
        ActivityLauncher.init();
        boolean hasBroker = ActivityLauncher.hasBroker(AppContext.get());
        if (hasBroker && !TextUtils.isEmpty(mobileSecret)) {
            ArrayList<Map<String, String>> brokers = ActivityLauncher.loadBrokers(AppContext.get());
            if (brokers.size() == 0) {
                intent.setClass(AppContext.get(), ActivityClassResolver.resolve("BrokersListActivity"));// 弹出券商选择菜单
            } else {
                intent = ActivityLauncher.buildIntent(brokers);// 构造意图
                boolean isConfigured = ActivityLauncher.isConfigured();// 检查是否配置过

                if (isConfigured) {
                    Context context = getActivity();
                    // If the fragment is detached, getActivity is null: nothing starts, but the
                    // method still returns.
                    if (context != null) {
                        TradeRequest.getInstance(getActivity().getApplication(), ActivityLauncher.getTradeContext(getActivity()))
                                .startTrade(intent, (Activity) context);
                    }
                    return;
                } else {
                    // setClass only changes the target; any extras that buildIntent put on the
                    // intent are kept.
                    intent.setClass(AppContext.get(), ActivityClassResolver.resolve("BrokerConfigActivity"));// 调转到券商入口配置界面
                }
            }
            startActivity(intent);// 根据不同意图，构造下一个界面
        } else {
            intent.setClass(AppContext.get(), ActivityClassResolver.resolve("BrokersListActivity"));// 调转到券商列表选择界面

            startActivity(intent);
        }
    }

    /**
     * Can be called from HomeHandler's download thread, so the UI work is posted to the main
     * thread; when detached, no toast shows and progress is not closed.
     */
    final void showNetworkBusy() {
        Activity activity = getActivity();
        if(activity != null)activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProgress();
                Toast.makeText(AppContext.get(), "网络繁忙，请稍后再试", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only while the trade page is the current child; otherwise they are
        // dropped, and super is not called.
        if (tradeFragment != null && state == HomeState.H5TradeFragment) {
            tradeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
