/*
 * Static helpers that turn portfolio actions into navigation. Most build an explicit Intent for
 * PfShellActivity whose fragment_class extra names the screen, next to string, int or parcel
 * extras such as zjzh, pf_name, uid and title_name. Others go through Router, CustomURL links, the
 * H5Host module service or activities named by string. Most methods taking a Fragment call
 * startActivityForResult with a fixed request code (1000, 1001 or 3001 to 3003), so the caller's
 * onActivityResult must test those same codes. Type-dispatch methods map integer investment codes
 * to detail and create screens, and the trade helpers read the shared static
 * PortfolioDetailPage.tradeZjzh before building a quicktrade link.
 */
package com.elveza.android.porfolio.util;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.app.detail.PortfolioDetailPage;
import com.elveza.android.porfolio.app.fragment.CPfAdjustDayDetailFragment;
import com.elveza.android.porfolio.app.fragment.CPfAdjustDetailFragment;
import com.elveza.android.porfolio.app.fragment.CPfHoldDetailFragment;
import com.elveza.android.porfolio.app.fragment.HKVPfTradeSettingsFragment;
import com.elveza.android.porfolio.app.fragment.MyCPfSettingsFragment;
import com.elveza.android.porfolio.app.fragment.MyRPfSettingsFragment;
import com.elveza.android.porfolio.app.fragment.MyVPfSettingsFragment;
import com.elveza.android.porfolio.app.fragment.OthersPfSettingsFragment;
import com.elveza.android.porfolio.app.fragment.PfAddIntroFragment;
import com.elveza.android.porfolio.app.fragment.PfChartsListFragment;
import com.elveza.android.porfolio.app.fragment.PfDetailFragment;
import com.elveza.android.porfolio.app.fragment.PfExchangeFragment;
import com.elveza.android.porfolio.app.fragment.PfFollowFansListFragment;
import com.elveza.android.porfolio.app.fragment.PfHomeFragment;
import com.elveza.android.porfolio.app.fragment.PfMarketHotFragment;
import com.elveza.android.porfolio.app.fragment.PfMarketHotListAllFragment;
import com.elveza.android.porfolio.app.fragment.PfMasterOperateListFragment;
import com.elveza.android.porfolio.app.fragment.PfModifyIntroFragment;
import com.elveza.android.porfolio.app.fragment.PfRankListFragment;
import com.elveza.android.porfolio.app.fragment.PfRenameFragment;
import com.elveza.android.porfolio.app.fragment.RPfAdjustDayDetailFragment;
import com.elveza.android.porfolio.app.fragment.RPfAdjustDetailFragment;
import com.elveza.android.porfolio.app.fragment.RPfHoldDetailFragment;
import com.elveza.android.porfolio.app.fragment.VPfAdjustListFragment;
import com.elveza.android.porfolio.app.fragment.VPfHistoryDealFragment;
import com.elveza.android.porfolio.app.fragment.VPfHistoryEntrustFragment;
import com.elveza.android.porfolio.app.fragment.VPfHoldFragment;
import com.elveza.android.porfolio.app.fragment.VPfMonthAdjustListFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeSettingsFragment;
import com.elveza.android.porfolio.app.fragment.create.CreatePfFragment;
import com.elveza.android.porfolio.app.fragment.create.CreateRPfFragment;
import com.elveza.android.porfolio.app.fragment.create.CreateVPfFragment;
import com.elveza.android.porfolio.app.fragment.create.SelectVPfMarketFragment;
import com.elveza.android.portfolio.PortfolioIntents;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.config.ContestPfConfig;
import com.elveza.home.bean.HomePageData;
import com.elveza.service.portfolio.bean.PfAdjustItem;
import com.elveza.service.portfolio.bean.PfRankType;
import com.elveza.service.portfolio.bean.RPfNewDetailInfo;
import com.elveza.stock.bean.Stock;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds no fields; every member is static, so callers need no instance.
 */
public class PfNavigator {

    /**
     * 打开自定义URL，无法处理时以H5页面打开
     */
    public static void openUrl(final Context mContext, String url) {
        // Returns without doing anything when StringUtil.isNotBlank rejects the url, so neither
        // CustomURL nor the H5 page sees it.
        if (!StringUtil.isNotBlank(url)) {
            return;
        }
        // URLs that CustomURL reports it can handle go to its handler; all others fall back to
        // openH5Page, so an unsupported scheme still opens in the web container.
        if (CustomURL.canHandle(url)) {
            CustomURL.handle(url, new CustomURL.UrlInterceptor() {
                @Override
                public boolean onHandle(CustomURL customUrl, String param, CustomURL.HandleContext handleContext) {
                    // The interceptor runs inside CustomURL.handle and stores the caller's Context
                    // under CONTEXT_KEY_ACTIVITY_INSTANCE before answering false; mContext is
                    // declared final so the anonymous class can capture it.
                    handleContext.put("CONTEXT_KEY_ACTIVITY_INSTANCE", mContext);
                    return false;
                }
            });
        } else {
            openH5Page(mContext, url);
        }
    }

    /**
     * 打开H5页面
     */
    public static void openH5Page(Context mContext, String url) {
        // The web container intent comes from the H5Host service looked up through ModuleRouter,
        // and the page address travels in the url extra.
        Intent intent = ModuleRouter.getService(H5Host.class).createIntent(mContext)
                .putExtra("url", url);
        mContext.startActivity(intent);
    }

    public static void openH5PageForResult(Fragment fragment, String url, int requestCode) {
        // A fragment that is not attached has no context; then no intent is built and the call is
        // dropped without notice. Otherwise the result comes back to this fragment under the
        // caller's requestCode.
        if (fragment.getContext() != null) {
            Intent intent = ModuleRouter.getService(H5Host.class).
                    createIntent(fragment.getContext()).putExtra("url", url);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 打开组合消息
     */
    public static void openPortfolioMessages(Context context) {
        // Navigation goes through Router with the content/portfolioMsg pair rather than an
        // explicit activity class.
        Router.newBuilder("content", "portfolioMsg").navigate(context);
    }

    public static void openExchange(Context context, String zjzh, String pfName) {
        // The Class object is stored as a Serializable extra under fragment_class, and zjzh and
        // pf_name travel alongside it in the same intent.
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("fragment_class",
                PfExchangeFragment.class).putExtra("zjzh", zjzh).putExtra("pf_name",
                pfName));
    }

    public static void openCreatePf(Context context) {
        // The create, select-market, home and master-operate helpers carry only fragment_class and
        // no other extras.
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("fragment_class",
                CreatePfFragment.class));
    }

    public static void openCreateVPf(Context context, int pfTypeNum) {
        // pfTypeNum is passed on unchanged as the pf_market_type extra; openCreateByType calls
        // this with its marketType argument.
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("fragment_class",
                CreateVPfFragment.class).putExtra("pf_market_type", pfTypeNum));
    }

    public static void openSelectVPfMarket(Context context) {
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("fragment_class",
                SelectVPfMarketFragment.class));
    }

    public static void openCreateRPf(Context context) {
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("fragment_class",
                CreateRPfFragment.class));
    }

    public static void openLogin(Context context) {
        Router.newBuilder("account", "login").navigate(context);
    }

    public static void openLoginForResult(Fragment fragment, int requestCode) {
        // Same account/login route as openLogin, but with extraUri=portfolio and a request code,
        // and navigated from the fragment's host activity rather than from the fragment itself.
        Router.newBuilder("account", "login")
                .addParam("extraUri", "portfolio")
                .navigate(fragment.getActivity(), requestCode);
    }

    public static void openPfHome(Context context) {
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("fragment_class",
                PfHomeFragment.class));
    }

    public static void openRankList(Context context, PfRankType rankType) {
        // The cast to Parcelable selects the Parcelable overload of putExtra for rankType;
        // openChartsList uses the same pf_rank_data key for a different fragment.
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("fragment_class",
                PfRankListFragment.class).putExtra("pf_rank_data", (Parcelable) rankType));
    }

    public static void openChartsList(Context context, PfRankType rankType) {
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("fragment_class",
                PfChartsListFragment.class).putExtra("pf_rank_data", (Parcelable) rankType));
    }

    public static void openMasterOperateList(Context context) {
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("fragment_class",
                PfMasterOperateListFragment.class));
    }

    public static void openVPfTrade(Context context, String pfName, String zjzh, String stockWithMarket, byte tradeOperateIndex) {
        // Unlike most helpers this starts VPfTradeActivity directly, and tradeOperateIndex is
        // stored as a byte extra, so the receiver has to read it as a byte.
        context.startActivity(new Intent().setClass(context,
                VPfTradeActivity.class).putExtra("pf_name", pfName).putExtra("zjzh", zjzh).putExtra("stock_with_market", stockWithMarket).putExtra("trade_operate_index", tradeOperateIndex));
    }

    public static void openVPfHistoryDeal(Context context, String zjzh, String pfName) {
        // title_name carries a fixed title string; openVPfHistoryEntrust below differs only in
        // that title and in the fragment class.
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("title_name", "历史成交").putExtra("zjzh", zjzh).putExtra("pf_name", pfName).putExtra("fragment_class",
                VPfHistoryDealFragment.class));
    }

    public static void openVPfHistoryEntrust(Context context, String zjzh, String pfName) {
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("title_name", "历史委托").putExtra("zjzh", zjzh).putExtra("pf_name", pfName).putExtra("fragment_class",
                VPfHistoryEntrustFragment.class));
    }

    public static void openRPfSettings(Fragment fragment, RPfNewDetailInfo portfolio) {
        // Without an attached context nothing starts; otherwise the whole RPfNewDetailInfo goes in
        // the arg_data_portfolio extra, and the result returns to this fragment under request code
        // 1001.
        if (fragment.getContext() == null) {
            return;
        }
        fragment.startActivityForResult(new Intent().setClass(fragment.getContext(),
                PfShellActivity.class).putExtra("title_name", "实盘组合设置").putExtra("fragment_class",
                MyRPfSettingsFragment.class)
                .putExtra("arg_data_portfolio", portfolio), 1001);
    }

    public static void openCPfSettings(Fragment fragment, String pfName, String zjzh) {
        if (fragment.getContext() == null) {
            return;
        }
        // Shares request code 1001 with openRPfSettings, so a fragment that can open both screens
        // cannot tell the two results apart by code alone.
        fragment.startActivityForResult(new Intent().setClass(fragment.getContext(),
                PfShellActivity.class).putExtra("title_name", "大赛组合设置").putExtra("fragment_class",
                MyCPfSettingsFragment.class)
                .putExtra("pf_name", pfName)
                .putExtra("zjzh", zjzh), 1001);
    }

    public static void openVPfSettings(Fragment fragment, String zjzh, String uid) {
        // Uses request code 1000, distinct from the 1001 used by the real and contest settings
        // screens.
        fragment.startActivityForResult(new Intent().setClass(fragment.getContext(),
                PfShellActivity.class).putExtra("title_name", "模拟组合设置").putExtra("zjzh", zjzh).putExtra("uid", uid).putExtra("fragment_class",
                MyVPfSettingsFragment.class), 1000);
    }

    /**
     * 打开股吧
     */
    public static void openStockGuba(Context mContext, String mStockCode, String mStockName) {
        // Builds a Stock from code and name, then starts the stock screen by a class-name string
        // rather than a class reference; the cast makes putExtra take the Serializable overload,
        // and fromGuba=true marks the entry as coming from here.
        Stock stock = new Stock(mStockCode, mStockName);
        mContext.startActivity(new Intent().setClassName(mContext,
                "com.elveza.android.activity.StockActivity").putExtra("stock", (Serializable) stock)
                .putExtra("fromGuba", true));   // 标记从组合中进入股吧
    }

    public static void openVPfAdjustList(Context context, String zjzh, String pfName, String uid) {
        // A view.zh.tcjl tracking event with infoCode set to zjzh is sent on every call, before
        // the screen opens; the null is cast to View to pick the View overload of newEvent.
        Tracking.newEvent("view.zh.tcjl", (View) null).put("infoCode", zjzh).send();
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("title_name", "所有调仓").putExtra("zjzh", zjzh).putExtra("pf_name", pfName).putExtra("uid", uid).putExtra("fragment_class",
                VPfAdjustListFragment.class));
    }

    public static void openVPfMonthAdjustList(Context context, String zjzh, String pfName, String uid, String pfMonth, ArrayList<PfAdjustItem> pfList) {
        // pfList goes through putParcelableArrayListExtra under arg_pf_list, which needs
        // PfAdjustItem to be Parcelable; pfMonth travels as arg_pf_month, alongside the same title
        // and ids as openVPfAdjustList.
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("title_name", "所有调仓").putExtra("zjzh", zjzh).putExtra("pf_name", pfName).putExtra("uid", uid).putExtra("arg_pf_month", pfMonth).putParcelableArrayListExtra("arg_pf_list", pfList).putExtra("fragment_class",
                VPfMonthAdjustListFragment.class));
    }

    public static void openVPfHold(Context context, String zjzh, String pfName, String uid) {
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("title_name", "持仓明细").putExtra("zjzh", zjzh).putExtra("pf_name", pfName).putExtra("uid", uid).putExtra("fragment_class",
                VPfHoldFragment.class));
    }

    public static void openRPfHold(Context context, String zjzh, String uid) {
        // Real and contest holdings use the same title and zjzh/uid extras as openVPfHold but no
        // pf_name, and they differ from each other only in fragment class.
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("title_name", "持仓明细").putExtra("zjzh", zjzh).putExtra("uid", uid).putExtra("fragment_class",
                RPfHoldDetailFragment.class));
    }

    public static void openCPfHold(Context context, String zjzh, String uid) {
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("title_name", "持仓明细").putExtra("zjzh", zjzh).putExtra("uid", uid).putExtra("fragment_class",
                CPfHoldDetailFragment.class));
    }

    /**
     * 打开他人组合设置
     */
    public static void openOthersPfSettings(Context context, String zjzh, int pfType) {
        // The Bundle from OthersPfSettingsFragment.newArguments(zjzh) is merged last with
        // putExtras, so any key it shares with pf_type, title_name or fragment_class replaces the
        // earlier value.
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("pf_type", pfType).putExtra("title_name", "组合设置").putExtra("fragment_class",
                OthersPfSettingsFragment.class).putExtras(OthersPfSettingsFragment.newArguments(zjzh)));
    }

    public static void openVPfTradeSettings(Context context) {
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("title_name", "交易设置").putExtra("fragment_class",
                VPfTradeSettingsFragment.class));
    }

    public static void openHKVPfTradeSettings(Context context) {
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("title_name", "港股交易设置").putExtra("fragment_class",
                HKVPfTradeSettingsFragment.class));
    }

    public static void openMarketHotList(Context context, String hotType) {
        // hotType travels as the string pf_rank_code, unlike the rank and chart lists, which send
        // a PfRankType as pf_rank_data.
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("title_name", "市场热点").putExtra("fragment_class",
                PfMarketHotListAllFragment.class).putExtra("pf_rank_code", hotType));
    }

    public static void openMarketHot(Context context) {
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("title_name", "市场热点").putExtra("fragment_class",
                PfMarketHotFragment.class));
    }

    public static void openModifyIntro(Fragment fragment, String pfZh, String content, int pfType) {
        if (fragment.getContext() == null) {
            return;
        }
        // Sends the portfolio account as zjzh, the current text as introduce_content, and pfType;
        // the edited result comes back under request code 3001.
        fragment.startActivityForResult(new Intent().setClass(fragment.getContext(),
                PfShellActivity.class).putExtra("fragment_class",
                PfModifyIntroFragment.class).putExtra("zjzh", pfZh).putExtra("introduce_content", content).putExtra("pf_type", pfType),
                3001);
    }

    public static void openAddIntro(Fragment fragment, String content) {
        if (fragment.getContext() == null) {
            return;
        }
        // Unlike openModifyIntro this carries only the text, with no account or type, and uses
        // request code 3002.
        fragment.startActivityForResult(new Intent().setClass(fragment.getContext(),
                PfShellActivity.class).putExtra("fragment_class",
                PfAddIntroFragment.class).putExtra("introduce_content", content),
                3002);
    }

    public static void openQuickTrade(Context context, boolean isBuyTabClicked, String stockCode, String stockName) {
        // Delegates with an empty zjzh, so the built link has an empty login_funcid value.
        openQuickTradeWithCode(context, isBuyTabClicked, stockCode, stockName, "");
    }

    public static void openQuickTradeWithCode(Context context, boolean isBuyTabClicked, String stockCode, String stockName, String zjzh) {
        // Built by plain concatenation. Example: buy tab, code 600000, name X and empty zjzh give
        // login_funcid=&isForced=true&stock_code=600000&stock_name=X&tab_position=0&is_trade_shortcut=true
        // after the quicktrade prefix; a sell tab gives tab_position=1.
        String url = "dfcft://quicktrade?login_funcid=" + zjzh + "&isForced=true&stock_code=" + stockCode
                + "&stock_name=" + stockName + "&tab_position=" + (isBuyTabClicked ? "0" : "1")
                + "&is_trade_shortcut=" + true;
        // Only hands the link to CustomURL when canHandle accepts it; otherwise the call does
        // nothing and there is no H5 fallback.
        if (CustomURL.canHandle(url)) {
            CustomURL.handle(url);
        }
    }

    public static void openTradeWithLoginCheck(Context context, boolean isBuyTabClicked, String stockCode, String stockName) {
        // Passes an empty pfuid, which makes openTradeWithLoginDialog clear the account, so this
        // path always sends an empty login_funcid.
        openTradeWithLoginDialog(context, isBuyTabClicked, stockCode, stockName, "");
    }

    public static void openTradeWithLoginDialog(final Context context, final boolean isBuyTabClicked, final String stockCode, final String stockName, String pfuid) {
        // Starts from the static PortfolioDetailPage.tradeZjzh, state shared with the detail page.
        // It is kept only when pfuid is non-empty and equals the UID from
        // AccountManager.accountInfo. Example: tradeZjzh A with a pfuid matching the current UID
        // keeps A; another user's pfuid, or an empty one, gives an empty string.
        String zjzh = PortfolioDetailPage.tradeZjzh;
        //判断组合是否属于当前用户，不属于则置空
        if (TextUtils.isEmpty(pfuid) || !AccountManager.accountInfo.getUID().equals(pfuid)) {
            zjzh = "";
        }
        // Copied into a final local because the anonymous listener below captures it, and zjzh is
        // reassigned above, so it is not effectively final.
        final String finalZjzh = zjzh;
        //判断直接交易还是调起交易登录页面
        if (PfLoginChecker.isLoggedIn(context)) {
            openQuickTradeWithCode(context, isBuyTabClicked, stockCode, stockName, finalZjzh);
        } else {
            //打开交易风险提示dialog
            final RiskTipDialog dialog = new RiskTipDialog(context);

            // The trade opens only from onConfirm. PfLoginChecker.login is called first, and only
            // when the dialog's box is checked, so an unchecked confirm still trades without
            // recording anything here.
            dialog.setListener(new RiskTipDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    if (dialog.isChecked()) {
                        //记录状态
                        PfLoginChecker.login(context);
                    }
                    openQuickTradeWithCode(context, isBuyTabClicked, stockCode, stockName, finalZjzh);
                }
            });
            // The listener is set before show, so it is attached before the user can confirm.
            dialog.show();
        }
    }

    public static void openRename(Fragment fragment, String pfName, String pfZh) {
        if (fragment.getContext() == null) {
            return;
        }
        // Sends the current name and account; the rename result comes back under request code
        // 3003.
        fragment.startActivityForResult(new Intent().setClass(fragment.getContext(),
                PfShellActivity.class).putExtra("fragment_class",
                PfRenameFragment.class).putExtra("pf_name", pfName).putExtra("zjzh", pfZh),
                3003);
    }

    /**
     * 首页数据跳转规则
     */
    public static void handleHomePageJump(final Context context, View view, HomePageData homePageData) {
        // A null item returns early, with no tracking event and no toast.
        if (homePageData == null) {
            return;
        }

        // The tracking event named by getLogeventStr is sent before any navigation and tied to the
        // tapped view; it is skipped when that string is empty.
        if (!TextUtils.isEmpty(homePageData.getLogeventStr())) {
            Tracking.newEvent(homePageData.getLogeventStr(), view).send();
        }
        String jumpAppUrl = homePageData.getJumpAppUrl();
        // The app link wins when it is non-blank and CustomURL accepts it, and the early return
        // keeps the web URL from also opening. Example: an app link CustomURL cannot handle, plus
        // a web URL, opens the web URL; with neither set, the 跳转配置信息缺失 toast shows.
        if (StringUtil.isNotBlank(jumpAppUrl) && CustomURL.canHandle(jumpAppUrl)) {
            CustomURL.handle(jumpAppUrl, new CustomURL.UrlInterceptor() {
                @Override
                public boolean onHandle(CustomURL customURL, String param, CustomURL.HandleContext handleContext) {
                    // As in openUrl, the caller's context is put under
                    // CONTEXT_KEY_ACTIVITY_INSTANCE before answering false.
                    handleContext.put("CONTEXT_KEY_ACTIVITY_INSTANCE", context);
                    return false;
                }
            });
            return;
        }
        String jumpWebUrl = homePageData.getJumpWebUrl();
        if (StringUtil.isNotBlank(jumpWebUrl)) {
            openH5Page(context, jumpWebUrl);
        } else {
            EMToast.show("跳转配置信息缺失");
        }
    }

    /**
     * 打开主播搜索
     */
    public static void openAnchorSelect(Context mCtx) {
        Intent intent = new Intent();
        // The search activity is resolved by the class name that ActivityNames supplies, and
        // selectAnchor=1 is passed as an int extra.
        intent.setClassName(mCtx, ActivityNames.getSearchActivityName());
        intent.putExtra("selectAnchor", 1);
        mCtx.startActivity(intent);
    }

    public static void openFollowFansList(Context context, String zjzh) {
        // Takes only zjzh beyond the fixed title and fragment class.
        context.startActivity(new Intent().setClass(context, PfShellActivity.class)
                .putExtra("title_name", "关注我的人")
                .putExtra("fragment_class",
                        PfFollowFansListFragment.class)
                .putExtra("zjzh", zjzh));
    }

    /**
     * 打开组合详情
     * @param linkType      1-原生,其他-h5
     * @param investType    投资类型1-实盘,2-模拟,3/4-大赛
     * @param linkUrl       h5跳转路径
     */
    public static void openPfByType(Context context, String zjzh, int linkType, int investType, String linkUrl) {
        // linkType 1 picks a native screen by investType; any other linkType opens linkUrl as H5.
        // Example: linkType 1 with investType 4 opens the contest detail; linkType 1 with
        // investType 5 opens nothing; linkType 2 with an empty linkUrl returns without opening
        // anything.
        if (linkType == 1) {
            if (investType == 1) {
                openRealPfDetail(context, zjzh);
            } else if (investType == 2) {
                openSimPfDetail(context, zjzh);
            } else if (investType == 3 || investType == 4) {
                openContestPfDetail(context, zjzh);
            }
        } else {
            if (TextUtils.isEmpty(linkUrl)) {
                return;
            }
            openH5Page(context, linkUrl);
        }
    }

    /**
     * 进入创建组合流程
     * @param investType    投资类型1-实盘,0-模拟
     */
    public static void openCreateByType(Context context, int investType, int marketType) {
        // Only codes 1 and 0 start a flow, and marketType is used only in the simulated case; any
        // other investType does nothing.
        if (investType == 1) {
            openCreateRPf(context);
        } else if (investType == 0) {
            openCreateVPf(context, marketType);
        }
    }

    /**
     * 进入组合详情页
     * @param investType    投资类型1-实盘,2-大赛,0-模拟
     */
    public static void openDetailByType(Context context, String zjzh, int investType, boolean isScrollToComment) {
        // Codes here differ from openPfByType: 2 means contest, not simulated. Real portfolios go
        // through openRealPfDetailScrollToReply so isScrollToComment reaches the detail screen,
        // and unknown codes fall back to the simulated detail; investType 7, for example, calls
        // openSimPfDetail.
        switch (investType) {
            case 0:
                openSimPfDetail(context, zjzh);
                break;
            case 1:
                openRealPfDetailScrollToReply(context, zjzh, isScrollToComment);
                break;
            case 2:
                openContestPfDetail(context, zjzh);
                break;
            default:
                openSimPfDetail(context, zjzh);
        }
    }

    public static void openDetailByTypeCode(Context context, int investType, String zjzh) {
        // Same code mapping as openDetailByType, but the real case uses openRealPfDetail, so no
        // ARG_IS_SCROLL_TO_REPLY extra is set.
        switch (investType) {
            case 0:
                openSimPfDetail(context, zjzh);
                break;
            case 1:
                openRealPfDetail(context, zjzh);
                break;
            case 2:
                openContestPfDetail(context, zjzh);
                break;
            default:
                openSimPfDetail(context, zjzh);
        }
    }

    public static void openSimPfDetail(Context context, String zjzh) {
        // All four detail helpers start the same PfDetailFragment and are told apart by pf_type (0
        // simulated, 1 real, 2 contest) and by title. FLAG_ACTIVITY_NEW_TASK lets them start from
        // a Context that is not an Activity.
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("title_name", "模拟组合详情").putExtra("fragment_class",
                PfDetailFragment.class).putExtra("zjzh", zjzh).putExtra("pf_type", 0));

    }

    public static void openRealPfDetail(Context context, String zjzh) {
        // The real-portfolio detail adds arg_need_title_change=true, which the simulated and
        // contest variants do not set.
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("title_name", "实盘组合详情").putExtra("fragment_class",
                PfDetailFragment.class).putExtra("zjzh", zjzh).putExtra("pf_type", 1).putExtra("arg_need_title_change", true));

    }

    /**
     * 打开实盘组合详情，可通过 isScrollToReply控制是否滚动到评论
     */
    public static void openRealPfDetailScrollToReply(Context context, String zjzh, boolean isScrollToReply) {
        // Identical to openRealPfDetail, plus the ARG_IS_SCROLL_TO_REPLY boolean.
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("title_name", "实盘组合详情").putExtra("fragment_class",
                PfDetailFragment.class).putExtra("zjzh", zjzh).
                putExtra("pf_type", 1).putExtra("arg_need_title_change", true).
                putExtra("ARG_IS_SCROLL_TO_REPLY", isScrollToReply));

    }

    public static void openContestPfDetail(Context context, String zjzh) {
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("title_name", "大赛组合详情").putExtra("fragment_class",
                PfDetailFragment.class).putExtra("zjzh", zjzh).putExtra("pf_type", 2));

    }

    public static void openAllAdjust(Context context, String uid) {
        // Passes only uid, with no zjzh, to CPfAdjustDetailFragment.
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("title_name", "所有调仓").putExtra("fragment_class",
                CPfAdjustDetailFragment.class).putExtra("uid", uid));
    }

    public static void openRPfAdjustDetail(Context context, String uid, String zjzh) {
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("title_name", "全部调仓").putExtra("fragment_class",
                RPfAdjustDetailFragment.class).putExtra("uid", uid).putExtra("zjzh", zjzh));

    }

    public static void openCPfAdjustDayDetail(Context context, String zh, String code, String tradeDate) {
        // The day-level detail uses arg_-prefixed keys: zh as arg_zh, code as arg_full_code and
        // tradeDate as arg_date. The real variant below adds uid.
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("title_name", "调仓明细").putExtra("fragment_class",
                CPfAdjustDayDetailFragment.class).putExtra("arg_zh", zh).putExtra("arg_full_code", code).putExtra("arg_date", tradeDate));
    }

    public static void openRPfAdjustDayDetail(Context context, String uid, String zh, String code, String tradeDate) {
        context.startActivity(new Intent().setClass(context,
                PfShellActivity.class).putExtra("title_name", "调仓详情").putExtra("fragment_class",
                RPfAdjustDayDetailFragment.class).putExtra("uid", uid).putExtra("arg_zh", zh).putExtra("arg_full_code", code).putExtra("arg_date", tradeDate));
    }

    public static void handleCustomUrlByKey(String portfolioKey) {
        // Hands the URL built by PortfolioIntents.buildUserHomeUrl to CustomURL.handle; unlike
        // openUrl, no context is attached.
        CustomURL.handle(PortfolioIntents.buildUserHomeUrl(portfolioKey));
    }

    public static void handleCustomUrlByAltKey(String portfolioKey) {
        // Same as handleCustomUrlByKey, but with the anchor variant of the user home URL.
        CustomURL.handle(PortfolioIntents.buildUserHomeAnchorUrl(portfolioKey));
    }

    /**
     * 跳转大赛主页H5
     */
    public static void openUserContestH5(Context context) {
        // get() is called on every invocation rather than cached here, so the current config value
        // is used each time.
        openH5Page(context, ContestPfConfig.userContestH5Url.get());
    }

    /**
     * 跳转大赛说明H5
     */
    public static void openContestIntroH5(Context context) {
        openH5Page(context, ContestPfConfig.contestIntroductionH5Url.get());
    }

    /**
     * 跳转历史大赛收益H5
     */
    public static void openContestHistoryProfitH5(Context context, String zjzh, String uid) {
        // The configured base is used as it stands, with the zjzh and uid pairs appended directly
        // after it. Example: base B, zjzh 12 and uid 34 give Bzjzh=12&uid=34.
        String url = ContestPfConfig.contestHistoryProfitH5Url.get() +
                "zjzh=" + zjzh +
                "&uid=" + uid;
        openH5Page(context, url);
    }
}
