/*
 * Builds the pocket-business screen: a title bar, a login panel and five icon grids (more, query,
 * personal info, account management, business opening). onActivityCreated runs initViews, which
 * looks up every view and fills each grid from a TradeConfigManager list filtered by
 * ExtendedHsTradeMenuProcessor. Each grid is bound through GridAdapter with a local icon list
 * matched by position. Grid taps resolve a TradeRoute through CommonTradeEntry and dispatch it on
 * mActivity. onResume redraws the login panel from UserInfo, which needs initViews to have run.
 * When a pocket_grid_businesstransaction tap has set needStockHolderRefresh, onResume also sends
 * one stockholder request, and completed writes the reply back into UserInfo.
 */
package com.elveza.android.trade.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.menu.ExtendedHsTradeMenuProcessor;
import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.ConfigParser;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.StockHolderRequest;
import com.elveza.service.trade.response.StockHolderMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 掌上交易集合 Fragment
 * */
public class TradeHandOfficeFragment extends TradeBaseFragment {

    /**
     * Application context, set in onActivityCreated and used to launch TradeFrameEntry from the
     * settings button.
     */
    private Context appContext;

    private View rootView;

    private View accountLayout;//点击登录
    private View bankLayout;

    private View lockedLayout;

    private TextView topTipText;//上部提示语
    private TextView accountTipText;
    private TextView accountText;//用户名/资金账号
    private TextView bankNameText;//银行信息
    private TextView bankNumText;//银行卡号/密码

    private GridView moreGrid; // 掌上办理更多
    /**
     * Each items list is kept in a field because that grid's click listener indexes it by the same
     * position the adapter used to draw the cell.
     */
    private List<TradeEntryGridItem> moreItems;
    private GridView queryGrid; // 查询中心
    private List<TradeEntryGridItem> queryItems;
    private GridView personalInfoGrid; // 个人信息
    private List<TradeEntryGridItem> personalInfoItems;
    private GridView accountManageGrid; // 账户管理
    private List<TradeEntryGridItem> accountManageItems;
    private GridView businessOpenGrid; // 业务开通
    private List<TradeEntryGridItem> businessOpenItems;

    private ConfigParser itemParser;

    /**
     * One-shot flag: set by a tap on the pocket_grid_businesstransaction item in any grid, and
     * cleared by requestStockHolder at the next onResume.
     */
    private boolean needStockHolderRefresh;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // Created here because initViews, reached from onActivityCreated, calls filterEntries on
        // it for all five grids.
        itemParser = new ExtendedHsTradeMenuProcessor();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching; the framework adds the returned view to the container.
        rootView = inflater.inflate(R.layout.fragment_trade_hand_office, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appContext = mActivity.getApplicationContext();

        initViews();

    }

    private void initViews() {
        EMTitleBar titleBar = (EMTitleBar) rootView.findViewById(R.id.titleBar);
        titleBar.setTitleText(StringResUtil.getString(R.string.trade_hand_office));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against calling finish a second time while the activity is already
                // closing.
                if(!mActivity.isFinishing()){
                    mActivity.finish();
                }
            }
        });
        titleBar.setRightDrawable(SkinManager.getSkinTheme().getId(R.drawable.trade_setting_icon), 25, 25);
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("jy.hs.gd.jysz", v).commit();

                Bundle bundle = new Bundle();
                // The settings screen is chosen by the uri placed in the bundle rather than by a
                // class, and the bundle is handed to TradeFrameEntry.
                bundle.putString("uri", "dfcft://quicktrade?tradeflag=tradeset");
                new TradeFrameEntry().launch(appContext, false, null, bundle);
            }
        });

        moreGrid = (GridView) rootView.findViewById(R.id.hand_office_more_grid_view);
        queryGrid = (GridView)rootView.findViewById(R.id.hand_office_query_grid_view);
        personalInfoGrid = (GridView)rootView.findViewById(R.id.hand_office_personal_info_grid_view);
        accountManageGrid = (GridView)rootView.findViewById(R.id.hand_office_account_manage_grid_view);
        businessOpenGrid = (GridView)rootView.findViewById(R.id.hand_office_business_open_grid_view);

        lockedLayout = rootView.findViewById(R.id.layout_trade_hand_office_account_locked);

        accountTipText = (TextView)rootView.findViewById(R.id.text_trade_hand_office_account_tip);
        accountText = (TextView)rootView.findViewById(R.id.text_trade_hand_office_account);
        bankNameText = (TextView)rootView.findViewById(R.id.text_trade_hand_office_bank_name);
        bankNumText = (TextView)rootView.findViewById(R.id.text_trade_hand_office_bank_num);
        topTipText = (TextView) rootView.findViewById(R.id.text_trade_hand_office_top_tip);
        accountLayout = rootView.findViewById(R.id.layout_trade_hand_office_account);
        bankLayout = rootView.findViewById(R.id.layout_trade_hand_office_bank);

        // Each setup call needs its GridView found above; the five grids share only itemParser, so
        // their order among themselves does not matter.
        setupMoreGrid();
        setupQueryGrid();
        setupPersonalInfoGrid();
        setupAccountGrid();
        setupBusinessOpenGrid();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume so a login or logout done on another screen shows when the user
        // comes back.
        updateLoginViews();

        // Notices start only while the fragment is visible; releaseFragment in onDestroy undoes
        // this registration.
        if (!isHidden()) {
            NoticeUtils.getInstance().startWithFragment(this, 7, true, NoticeUtils.MarketType.A);
        }

        // Sends nothing unless a grid tap has set needStockHolderRefresh since the last resume.
        requestStockHolder();

    }

    private void requestStockHolder() {
        if (!needStockHolderRefresh) {
            return;
        }
        // The flag is cleared before sending, so later resumes do not resend; a failed reply does
        // not set it again.
        needStockHolderRefresh = false;
        TradeRequest req = new StockHolderRequest().build();
        TradeRequestTask task = new TradeRequestTask(req, 0, null);
        sendRequest(task);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        NoticeUtils.getInstance().releaseFragment(this);
    }

    /**更新用户名/密码等显示*/
    private void updateLoginViews() {
        // Logged in, the panel shows the masked customer name and user id, and every panel view
        // loses its click handler. Logged out, it shows prompts and hooks the four views to
        // clickHandler.
        if (UserInfo.getInstance().getUser().getLoginStatus()) {
            String maskKhmc = TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getKhmc());
            topTipText.setText(StringResUtil.getFormattedString(R.string.trade_login_top_tip, maskKhmc));
            topTipText.setOnClickListener(null);

            accountTipText.setVisibility(View.VISIBLE);
            accountText.setText(UserInfo.getInstance().getUser().getUserId());
            accountLayout.setOnClickListener(null);

            bankNameText.setVisibility(View.VISIBLE);
            // Cleared because the logged-out branch writes the forgot-password prompt into this
            // same view.
            bankNumText.setText("");
            bankLayout.setOnClickListener(null);

            // Setting listeners to null undoes the handlers attached while logged out, so these
            // views stop reacting after login.
            lockedLayout.setOnClickListener(null);
        } else {
            topTipText.setText("未开户，一分钟极速开户");
            topTipText.setOnClickListener(clickHandler);

            accountTipText.setVisibility(View.GONE);
            accountText.setText("忘记资金账号？");
            accountLayout.setOnClickListener(clickHandler);

            bankNameText.setVisibility(View.GONE);
            bankNumText.setText("忘记密码？");
            bankLayout.setOnClickListener(clickHandler);

            lockedLayout.setOnClickListener(clickHandler);
        }
    }

    /**
     * Shared by the top tip, account, bank and locked views set in updateLoginViews; the branch is
     * chosen by the clicked view's id.
     */
    private View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id =v.getId();
            if (id == R.id.text_trade_hand_office_top_tip) {
                String url = TradeConfigManager.getInstance().fetchListMenuEntryUrl();
                // An empty or null configured entry url falls back to a fixed link; both branches
                // open through TradeUtils.openCustomUrl.
                if (TextUtils.isEmpty(url)) {
                    url = "dfcft://kaihu?url=http%3A%2F%2Fstattg.elveza.com%2F11071";
                    TradeUtils.openCustomUrl(url);
                } else {
                    TradeUtils.openCustomUrl(url);
                }
            } else if (id == R.id.layout_trade_hand_office_account) {
                Intent intent = new Intent();
                // The activity is named by a class-name string, so this class holds no
                // compile-time reference to it; the extras ENTRY_KEY 1 and OPEN_LOGIN true go to
                // that activity.
                intent.setClassName(mActivity, "com.elveza.android.kaihu.activity.KaihuFrameActivity");
                intent.putExtra("ENTRY_KEY", 1);
                intent.putExtra("OPEN_LOGIN", true);
                startActivity(intent);
            } else if (id == R.id.layout_trade_hand_office_bank) {
                // The modify-password entry is looked up by its config key; a null route means
                // nothing opens.
                TradeEntryCommonItem common = TradeConfigManager.getInstance().lookUpItem("list_modifypassword");

                TradeRoute route = new CommonTradeEntry(common).resolve().getRoute();
                if (route != null) {
                    route.dispatch(mActivity);
                }
            } else if (id == R.id.layout_trade_hand_office_account_locked) {
                // Same lookup and dispatch as the bank branch, using the account-unlock key.
                TradeEntryCommonItem common = TradeConfigManager.getInstance().lookUpItem("list_accountunlock");

                TradeRoute route = new CommonTradeEntry(common).resolve().getRoute();
                if (route != null) {
                    route.dispatch(mActivity);
                }
            }
            // Runs after every branch, including an unmatched id, and blocks repeat taps on this
            // view for 1000 ms.
            ViewClickUtil.disableClickTemporarily(v, 1000);
        }
    };

    @Override
    protected void completed(Processor processor) {
        // Only TradeResponseParser results are handled; any other processor finishes with no
        // effect here.
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) processor;
            TradeLog.logDebug("TradeHandOfficeFragment", "" + parser.getHeader().getmPkgSize() + ">>>>>>>" + (int) parser.getHeader().getmMsgId());

            if (parser.getHeader().getmMsgId() == 0x07e2) {//股东账户信息
                StockHolderMessage msg = new StockHolderMessage(parser);
                // A failed reply leaves the stored stockholders unchanged.
                if (msg.isSuccess()) {
                    UserInfo.getInstance().updateStockHolder(msg.getStockHolders());
                }
            }
        }
    }

    private void setupMoreGrid(){
        // Icons are matched to items by position. The list is copied into an ArrayList because
        // Arrays.asList is fixed-size. GridAdapter appends default logos when there are more items
        // than icons, which would throw UnsupportedOperationException on a fixed-size list.
        List<Integer> moreImageList = new ArrayList<>(Arrays.asList(
                R.drawable.ic_trade_func_huobijijin,
                R.drawable.ic_trade_func_changneijijin,
                R.drawable.ic_trade_func_wangluotoupiao,
                R.drawable.ic_trade_func_zhaizhuangu,
                R.drawable.ic_trade_func_zhaiquanhuishou,
                R.drawable.ic_trade_func_yaoyueshougou,
                R.drawable.ic_trade_func_guzhuanxitong,
                R.drawable.ic_trade_func_dazongjiaoyi,
                R.drawable.ic_trade_func_jijinzhuanchangnei,
                R.drawable.ic_trade_func_guquanjili,
                R.drawable.ic_trade_func_caifudai
        ));

        // The same filterEntries call, with true as the second argument, feeds all five grids from
        // their own TradeConfigManager lists.
        moreItems = itemParser.filterEntries(TradeConfigManager.getInstance().fetchPocketBusinessMoreTrade(), true);

        GridAdapter moreAdapter = new GridAdapter(moreItems, moreImageList);
        moreGrid.setAdapter(moreAdapter);
        moreAdapter.setOnItemClickListener(new GridItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position is the adapter position and moreItems is the list the adapter draws, so
                // the indexes line up; a null entry does nothing.
                TradeEntryGridItem item = moreItems.get(position);
                if (item == null) {
                    return;
                }

                // Only marks the stockholder refresh; the request goes out at this fragment's next
                // onResume.
                if (item.getmMenuName() != null && item.getmMenuName().equals("pocket_grid_businesstransaction")) {
                    needStockHolderRefresh = true;
                }

                // The tracking event is committed before routing, even when the route turns out
                // null.
                Tracking.newEvent(item.getLogevent(), (View) null).commit();
                TradeRoute route = new CommonTradeEntry(item).resolve().getRoute();
                if (route != null) {
                    route.dispatch(mActivity);
                }
            }
        });
    }

    private void setupQueryGrid(){
        List<Integer> queryImageList = new ArrayList<>(Arrays.asList(
                R.drawable.ic_trade_func_dangrichengjiao,
                R.drawable.ic_trade_func_dangriweituo,
                R.drawable.ic_trade_func_lishichengjiao,
                R.drawable.ic_trade_func_lishiweituo,
                R.drawable.ic_trade_func_jiaogedan,
                R.drawable.ic_trade_func_yinhangliushui,
                R.drawable.ic_trade_func_xingupeihao,
                R.drawable.ic_trade_func_xinguzhongqian
        ));

        queryItems = itemParser.filterEntries(TradeConfigManager.getInstance().fetchPocketBusinessQueryInfo(), true);

        GridAdapter queryAdapter = new GridAdapter(queryItems, queryImageList);
        queryGrid.setAdapter(queryAdapter);
        queryAdapter.setOnItemClickListener(new GridItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Same click flow as the more grid: a null entry is ignored, then the refresh
                // flag, tracking and route steps run.
                TradeEntryGridItem item = queryItems.get(position);
                if (item == null) {
                    return;
                }

                if (item.getmMenuName() != null && item.getmMenuName().equals("pocket_grid_businesstransaction")) {
                    needStockHolderRefresh = true;
                }

                Tracking.newEvent(item.getLogevent(), (View) null).commit();
                TradeRoute route = new CommonTradeEntry(item).resolve().getRoute();
                if (route != null) {
                    route.dispatch(mActivity);
                }
            }
        });
    }

    private void setupPersonalInfoGrid(){
        List<Integer> personalImageList = new ArrayList<>(Arrays.asList(
                R.drawable.ic_trade_func_fengxiandengji,
                R.drawable.ic_trade_func_gerenziliaoxiugai,
                R.drawable.ic_trade_func_shenfenzhenggengxin,
                R.drawable.ic_trade_func_mimaxiugai,
                R.drawable.ic_trade_func_chongbangshoujihao,
                R.drawable.ic_trade_func_yinhangkaguanli,
                R.drawable.ic_trade_func_yinhangbiangeng,
                R.drawable.ic_trade_func_xinxiwanshan,
                R.drawable.ic_trade_func_yiqianxieyi,
                R.drawable.ic_trade_func_cailiaozhengming
        ));

        personalInfoItems = itemParser.filterEntries(TradeConfigManager.getInstance().fetchPocketBusinessPersonalInfo(), true);

        GridAdapter personalInfoAdapter = new GridAdapter(personalInfoItems, personalImageList);
        personalInfoGrid.setAdapter(personalInfoAdapter);
        personalInfoAdapter.setOnItemClickListener(new GridItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // As in the more grid, position indexes personalInfoItems, the list the adapter
                // was built from.
                TradeEntryGridItem item = personalInfoItems.get(position);
                if (item == null) {
                    return;
                }

                if (item.getmMenuName() != null && item.getmMenuName().equals("pocket_grid_businesstransaction")) {
                    needStockHolderRefresh = true;
                }

                Tracking.newEvent(item.getLogevent(), (View) null).commit();
                TradeRoute route = new CommonTradeEntry(item).resolve().getRoute();
                if (route != null) {
                    route.dispatch(mActivity);
                }
            }
        });
    }

    private void setupAccountGrid(){
        List<Integer> accountManageImageList = new ArrayList<>(Arrays.asList(
                R.drawable.ic_trade_func_wangshangkaihu,
                R.drawable.ic_trade_func_gudongzhanghaoguanli,
                R.drawable.ic_trade_func_waijikaihuyuyue,
                R.drawable.ic_trade_func_zaixianxiaohu
        ));

        accountManageItems = itemParser.filterEntries(TradeConfigManager.getInstance().fetchPocketBusinessAccountManage(), true);

        GridAdapter accountManageAdapter = new GridAdapter(accountManageItems, accountManageImageList);
        accountManageGrid.setAdapter(accountManageAdapter);
        accountManageAdapter.setOnItemClickListener(new GridItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The refresh-flag and tracking steps run before the special case below, as in the
                // other grids.
                TradeEntryGridItem item = accountManageItems.get(position);
                if (item == null) {
                    return;
                }

                if (item.getmMenuName() != null && item.getmMenuName().equals("pocket_grid_businesstransaction")) {
                    needStockHolderRefresh = true;
                }

                Tracking.newEvent(item.getLogevent(), (View) null).commit();
                // The online account opening item skips the route and hands its link url to
                // CustomURL. If its text equals the trade_open_account_online string and the user
                // is logged in for getKeyFunc(), a toast dialog is shown instead. Any other text,
                // or no login, opens the link.
                if ("pocket_grid_wssfzkh".equals(item.getmMenuName())) {
                    if (StringResUtil.getString(R.string.trade_open_account_online).equals(item.getmText())) {
                        if (UserInfo.getInstance().isLogin(UserInfo.getInstance().getKeyFunc())) {
                            showToastDialog(StringResUtil.getString(R.string.trade_open_account_online_tips));
                            return;
                        }
                    }
                    CustomURL.handle(item.getmLinkUrl());
                } else {
                    // Every other account item routes like the items in the other grids.
                    TradeRoute route = new CommonTradeEntry(item).resolve().getRoute();
                    if (route != null) {
                        route.dispatch(mActivity);
                    }
                }
            }
        });
    }

    private void setupBusinessOpenGrid(){
        List<Integer> openImageList = new ArrayList<>(Arrays.asList(
                R.drawable.ic_trade_func_yewukaitong,
                R.drawable.ic_trade_func_yingyebu,
                R.drawable.ic_trade_func_chuangyeban,
                R.drawable.ic_trade_func_chuangyebanzhuanqian,
                R.drawable.ic_trade_func_kechuangban,
                R.drawable.ic_trade_func_xinsanban
        ));

        businessOpenItems = itemParser.filterEntries(TradeConfigManager.getInstance().fetchPocketBusinessBusinessOpen(), true);

        GridAdapter openAdapter = new GridAdapter(businessOpenItems, openImageList);
        businessOpenGrid.setAdapter(openAdapter);
        openAdapter.setOnItemClickListener(new GridItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Same flow as the more grid; a null route leaves the tap with only its tracking
                // event.
                TradeEntryGridItem item = businessOpenItems.get(position);
                if (item == null) {
                    return;
                }

                if (item.getmMenuName() != null && item.getmMenuName().equals("pocket_grid_businesstransaction")) {
                    needStockHolderRefresh = true;
                }

                Tracking.newEvent(item.getLogevent(), (View) null).commit();
                TradeRoute route = new CommonTradeEntry(item).resolve().getRoute();
                if (route != null) {
                    route.dispatch(mActivity);
                }
            }
        });
    }

    /**
     * Binds one cell per item with its text and icon. getItem returns null and getItemId returns
     * 0, so taps reach the fragment through GridItemClickListener with the position, not through
     * the GridView's own item click.
     */
    private class GridAdapter extends BaseAdapter {
        private List<TradeEntryGridItem> items;
        private List<Integer> iconResIds;
        private GridItemClickListener clickListener;

        /**
         * Pads the icon list to the item count, adding to the caller's list itself. With 13 items
         * and 11 icons, two default logos are appended and positions 11 and 12 get them.
         */
        public GridAdapter(List<TradeEntryGridItem> items, List<Integer> iconResIds) {
            this.items = items;
            this.iconResIds = iconResIds;

            // pad missing icons with the default logo
            int itemSize = items != null ? items.size() : 0;
            int iconSize = iconResIds != null ? iconResIds.size() : 0;
            if (itemSize > iconSize) {
                for (int i = 0; i < itemSize - iconSize; i++) {
                    iconResIds.add(R.drawable.account_default_logo);
                }
            }
        }


        @Override
        public int getCount() {
            // A null items list gives an empty grid.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            // A new cell is inflated only when there is none to recycle; its holder is stored in
            // the tag so a recycled cell skips the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity)
                        .inflate(R.layout.trade_hand_office_grid_item, parent, false);
                holder = new ViewHolder2();
                holder.icon = (ImageView) convertView.findViewById(R.id.hand_office_grid_item_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.hand_office_grid_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            // position stays below items.size() because getCount reports exactly that many cells.
            TradeEntryGridItem item = items.get(position);
            String menuName = item.getmText();
            String url = item.getmIconUrl();

            // Empty or null text is shown as "-".
            if (TextUtils.isEmpty(menuName)) {
                holder.nameText.setText("-");
            } else {
                holder.nameText.setText(menuName);
            }

            // Without an icon url the local icon at this position is shown. With a url, the image
            // is loaded from it and the local icon is the placeholder, or 0 when none exists.
            if (TextUtils.isEmpty(url)) {
                if (iconResIds != null && iconResIds.size() > position) {
                    holder.icon.setImageResource(iconResIds.get(position));
                }
            } else {
                int placeHolderId = 0;
                if (iconResIds != null && iconResIds.size() > position) {
                    placeHolderId = iconResIds.get(position);
                }
                ImageUtil.loadImageWithPlaceholder(url, holder.icon, placeHolderId);
            }

            // A fresh listener is set on every bind because position is captured; a recycled cell
            // would otherwise report the position it was first drawn for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled before the callback so a second tap within 1000 ms does not open
                    // the entry twice.
                    ViewClickUtil.disableClickTemporarily(v, 1000);
                    if (clickListener != null) {
                        clickListener.onItemClick(v, position);
                    }
                }
            });

            TradeUtils.bindPressFilter(convertView, holder.icon);

            return convertView;
        }

        public void setOnItemClickListener(GridItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        private class ViewHolder2 {
            ImageView icon;
            TextView nameText;
        }

    }

    /**
     * Receives the tapped cell and its adapter position, which each grid uses to index its own
     * items list.
     */
    private interface GridItemClickListener {
        void onItemClick(View v, int position);
    }


}
