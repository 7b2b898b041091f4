/*
 * Builds the credit-account service screen: a title bar, account and bank rows whose content
 * depends on login state, and two grids of menu entries read from trade configuration.
 * onActivityCreated finds the views and fills both grids once, while onResume re-applies the login
 * state every time the screen returns. For a logged-in user that sends a 1229 bank query, and the
 * reply arrives in completed, which posts the bank row update to the UI thread. Logged-out rows
 * share one click listener that picks its action by view id, and grid taps go through the private
 * adapter callback, which builds a route from the tapped entry and dispatches it.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.elveza.android.b.a.a.route.CreditTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.ConfigParser;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.service.trade.bean.credit.CreditBank;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.credit.DayAccountRequest;
import com.elveza.service.trade.response2.BankQueryResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import skin.lib.SkinManager;

/**
 * Relies on TradeBaseFragment for mActivity, sendRequest, runOnUiThread and the completed callback
 * that delivers network replies.
 */
public class CreditTradeHandOfficeFragment extends TradeBaseFragment {

    private Context context;
    private View rootView;

    private EMTitleBarWithSubTitle titleBar;
    private GridView topGridView;
    private GridView bottomGridView;
    private TextView accountTipView;
    private TextView accountView;
    private TextView bankNameView;
    private TextView bankNumView;
    private TextView topTipView;
    private View accountLayout;
    private View bankLayout;
    private View accountLockedLayout;
    private View businessHandlingLayout;
    private List<TradeEntryGridItem> pocketItems;
    /**
     * Created in onCreate, which runs before onActivityCreated, so it is ready when initViews
     * filters the configured grid entries.
     */
    private ConfigParser pocketHelper;
    private CustomerHelpView customerHelpView;
    private boolean toggled;
    /**
     * Set when a tapped grid entry's menu name is the business-transaction item.
     */
    private boolean hasBusinessTransaction = false;

    /**
     * Attached only while logged out; updateLoginState sets these same views' listeners to null
     * when the user is logged in, so tapping them then does nothing.
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.text_trade_hand_office_top_tip) {
                String url = TradeConfigManager.getInstance().fetchListMenuEntryUrl();
                // When configuration supplies no list-menu URL, the fixed custom-scheme URL is
                // opened instead.
                if (TextUtils.isEmpty(url)) {
                    TradeUtils.openCustomUrl("dfcft://kaihu?url=http%3A%2F%2Fstat.example%2F11071");
                } else {
                    TradeUtils.openCustomUrl(url);
                }
            } else if (id == R.id.layout_trade_hand_office_account) {
                // The target activity is named by a string rather than a class reference, and the
                // extras ENTRY_KEY=1 and OPEN_LOGIN=true are passed along with it.
                Intent intent = new Intent();
                intent.setClassName(mActivity, "com.elveza.android.kaihu.activity.KaihuFrameActivity");
                intent.putExtra("ENTRY_KEY", 1);
                intent.putExtra("OPEN_LOGIN", true);
                startActivity(intent);
            } else if (id == R.id.layout_trade_hand_office_bank) {
                TradeEntryCommonItem tradeEntryCommonItem = TradeConfigManager.getInstance().lookUpItem("list_modifypassword");
                // The configured item is wrapped in a credit entry to build a route; build can
                // yield null, and then the tap is ignored.
                TradeRoute route = new CreditTradeEntry(tradeEntryCommonItem).routeBuilder().build();
                if (route != null) {
                    route.dispatch(mActivity);
                }
            } else if (id == R.id.layout_trade_hand_office_account_locked) {
                TradeEntryCommonItem tradeEntryCommonItem = TradeConfigManager.getInstance().lookUpItem("list_accountunlock");
                TradeRoute route = new CreditTradeEntry(tradeEntryCommonItem).routeBuilder().build();
                if (route != null) {
                    route.dispatch(mActivity);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pocketHelper = new ExtendedHsTradeMenuProcessor();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trade_credit_hand_office, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application context is used for dp conversion and for launching the settings entry,
        // so neither holds on to the activity.
        context = mActivity.getApplicationContext();
        initViews();
    }

    private void initViews() {
        titleBar = (EMTitleBarWithSubTitle) rootView.findViewById(R.id.titleBar);
        // The subtitle shows the masked display name; updateLoginState sets it again on resume in
        // case the user changed.
        titleBar.setTitleText(StringResUtil.getString(R.string.trade_credit_hand_office))
                .setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()))
                .setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });

        titleBar.setRightDrawable(SkinManager.getSkinTheme().getId(R.drawable.trade_setting_icon), 25, 25);
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tracking event is sent before the settings screen is launched with the
                // quick-trade URI in its bundle.
                Tracking.newEvent("jy.hs.gd.jysz", view).send();
                Bundle bundle = new Bundle();
                bundle.putString("uri", "dfcft://quicktrade?tradeflag=tradeset");
                new TradeFrameEntry().launch(context, false, null, bundle);
            }
        });

        topGridView = (GridView) rootView.findViewById(R.id.hand_office_top_grid_view);
        bottomGridView = (GridView) rootView.findViewById(R.id.hand_office_bottom_item_container);
        accountLockedLayout = rootView.findViewById(R.id.layout_trade_hand_office_account_locked);
        accountTipView = (TextView) rootView.findViewById(R.id.text_trade_hand_office_account_tip);
        accountView = (TextView) rootView.findViewById(R.id.text_trade_hand_office_account);
        bankNameView = (TextView) rootView.findViewById(R.id.text_trade_hand_office_bank_name);
        bankNumView = (TextView) rootView.findViewById(R.id.text_trade_hand_office_bank_num);
        topTipView = (TextView) rootView.findViewById(R.id.text_trade_hand_office_top_tip);
        accountLayout = rootView.findViewById(R.id.layout_trade_hand_office_account);
        bankLayout = rootView.findViewById(R.id.layout_trade_hand_office_bank);
        customerHelpView = (CustomerHelpView) rootView.findViewById(R.id.customer_help_view);
        // The help view's question URL is built by formatting the global categoryUrl pattern with
        // the code "2-005".
        customerHelpView.setAQuestionUrl(String.format(TradeGlobalConfigManager.getInstance().categoryUrl, "2-005"));
        toggled = !toggled;

        topGridView.setVerticalSpacing(DensityUtil.dip2px(context, 10));
        bottomGridView.setVerticalSpacing(DensityUtil.dip2px(context, 10));

        businessHandlingLayout = rootView.findViewById(R.id.business_handling_layout);
        // Hidden by default; initBottomGrid makes it visible only when at least one deal entry
        // survives filtering.
        businessHandlingLayout.setVisibility(View.GONE);
        // Both grids are built only here, so configuration changes are not picked up on resume.
        initTopGrid();
        initBottomGrid();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from login, password change or unlock refreshes the
        // rows.
        updateLoginState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NoticeUtils.getInstance().releaseFragment(this);
    }

    private void updateLoginState() {
        if (UserInfo.getInstance().getUser().getLoginStatus()) {
            // The top tip greets the logged-in user by masked customer name, and each row loses
            // its click action.
            String user = TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getKhmc());
            topTipView.setText(StringResUtil.getFormattedString(R.string.trade_login_top_tip, user));
            topTipView.setOnClickListener(null);
            accountTipView.setVisibility(View.VISIBLE);
            accountLayout.setOnClickListener(null);
            bankNameView.setVisibility(View.VISIBLE);
            // The old bank number is cleared before the query, so no stale number is shown until
            // completed fills it.
            bankNumView.setText("");
            bankLayout.setOnClickListener(null);
            accountLockedLayout.setVisibility(View.GONE);
            accountLockedLayout.setOnClickListener(null);
            titleBar.setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
            // Asynchronous: the rows are filled now with the masked main credit account, and the
            // bank row follows later in completed.
            requestBankInfo();
            accountView.setText(TradeRule.getHiddenAccount(UserInfo.getInstance().getUser().getMainCreditAccount()));
        } else {
            // Logged-out branch: fixed prompt texts replace the account and bank values, the
            // locked-account row is shown, and all four views route taps through
            // loginClickListener.
            topTipView.setText("未开户，一分钟极速开户");
            topTipView.setOnClickListener(loginClickListener);
            accountTipView.setVisibility(View.GONE);
            accountView.setText("忘记资金账号？");
            accountLayout.setOnClickListener(loginClickListener);
            bankNameView.setVisibility(View.GONE);
            bankNumView.setText("忘记密码？");
            bankLayout.setOnClickListener(loginClickListener);
            accountLockedLayout.setVisibility(View.VISIBLE);
            accountLockedLayout.setOnClickListener(loginClickListener);
        }
    }

    private void requestBankInfo() {
        // Message id 1229 must match the id checked in completed; the request is for the RMB
        // currency.
        DayAccountRequest bankQueryRequest = new DayAccountRequest((short) 1229, TradeRule.BZ.RMB.name());
        TradeRequest request = bankQueryRequest.build();
        TradeRequestTask task = new TradeRequestTask(request, 0, null, false);
        sendRequest(task);
    }

    @Override
    protected void completed(Processor p) {
        // completed receives every processor finishing for this fragment, so only a
        // TradeResponseParser whose header id is 1229 is handled here.
        if (p instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) p;
            TradeLog.logDebug("CreditTradeHandOfficeFragment", parser.getHeader().getmPkgSize() + ">>>>>>>" + parser.getHeader().getmMsgId());
            if (parser.getHeader().getmMsgId() == 1229) {
                BankQueryResponse response = new BankQueryResponse(parser);
                if (response.isSuccess()) {
                    List<CreditBank> creditBanks = response.getCreditBanks();
                    if (creditBanks != null && creditBanks.size() > 0) {
                        // Only the first returned bank is displayed; a null or empty list, or a
                        // null first entry, leaves the cleared bank row as it was.
                        final CreditBank bank = creditBanks.get(0);
                        if (bank != null) {
                            // The views are updated through runOnUiThread, so they are touched
                            // only on the UI thread whatever thread delivers completed.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bankNameView.setText(bank.getYhmc());
                                    bankNameView.setVisibility(View.VISIBLE);
                                    bankNumView.setText(TradeRule.getHiddenBankcode(bank.getYhzh()));
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private void initTopGrid() {
        // The icon list is copied into an ArrayList because the adapter constructor appends
        // fallback icons to it, and the fixed-size list from Arrays.asList would throw
        // UnsupportedOperationException on add. Icons pair with entries by position: icon i
        // belongs to entry i.
        final List<Integer> resIds = new ArrayList<>(Arrays.asList(
                R.drawable.ic_trade_hd_day_deal,
                R.drawable.ic_trade_hd_day_entrust,
                R.drawable.ic_trade_hd_history_deal,
                R.drawable.ic_trade_hd_history_entrust,
                R.drawable.ic_trade_hd_delivery_order,
                R.drawable.ic_trade_hd_bank_statement,
                R.drawable.pocket_grid_credit_security_paper_detail,
                R.drawable.pocket_grid_credit_finance_paper_detail,
                R.drawable.pocket_grid_credit_dbp_list,
                R.drawable.pocket_grid_credit_bd_list,
                R.drawable.pocket_grid_credit_account_assets,
                R.drawable.pocket_grid_credit_account_info
        ));
        List<TradeEntryGridItem> configItems = TradeConfigManager.getInstance().fetchCreditPocketBusinessQueryInfo();
        // Stored in the field so the click listener reads the same filtered list the adapter
        // displays.
        pocketItems = pocketHelper.filterEntries(configItems, true);
        final HandOfficeGridAdapter adapter = new HandOfficeGridAdapter(pocketItems, resIds);
        topGridView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the adapter row, which indexes this same list.
                TradeEntryGridItem item = pocketItems.get(position);
                if (item == null) {
                    return;
                }
                // The null check on the menu name avoids a NullPointerException before comparing
                // it.
                if (item.getmMenuName() != null && item.getmMenuName().equals("pocket_grid_businesstransaction")) {
                    hasBusinessTransaction = true;
                }
                Tracking.newEvent(item.getLogevent(), (View) null).send();
                // The route is dispatched only when build returns one; otherwise the tap does
                // nothing beyond the tracking event.
                TradeRoute route = new CreditTradeEntry(item).routeBuilder().build();
                if (route != null) {
                    route.dispatch(mActivity);
                }
            }
        });
    }


    private void initBottomGrid() {
        List<TradeEntryGridItem> configItems = TradeConfigManager.getInstance().fetchCreditPocketBusinessDealInfo();

        final List<TradeEntryGridItem> dealInfos = pocketHelper.filterEntries(configItems, true);
        // A null result from filterEntries is treated as zero entries, and then the section is
        // hidden and no adapter is set.
        int itemCount = dealInfos == null ? 0 : dealInfos.size();
        if (itemCount <= 0) {
            businessHandlingLayout.setVisibility(View.GONE);
            return;
        } else {
            businessHandlingLayout.setVisibility(View.VISIBLE);
        }

        final List<Integer> resIds = new ArrayList<>(Arrays.asList(
                R.drawable.ic_trade_hd_processing_function,
                R.drawable.ic_trade_hd_password_modify,
                R.drawable.ic_trade_hd_gem_resign,
                R.drawable.ic_trade_hd_rebind_phone_num,
                R.drawable.ic_trade_hd_third_save_change,
                R.drawable.ic_trade_hd_bank_securities_transfer,
                R.drawable.ic_trade_hd_base_info,
                R.drawable.ic_trade_hd_valid_data_change,
                R.drawable.ic_trade_hd_account_transfer
        ));
        // For example, 10 deal entries against these 9 icons make the adapter append one default
        // logo as icon 9.
        final HandOfficeGridAdapter adapter = new HandOfficeGridAdapter(dealInfos, resIds);
        bottomGridView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The list is final and captured, so the listener indexes exactly the list given
                // to this adapter.
                TradeEntryGridItem item = dealInfos.get(position);
                if (item == null) {
                    return;
                }
                if (item.getmMenuName() != null && item.getmMenuName().equals("pocket_grid_businesstransaction")) {
                    hasBusinessTransaction = true;
                }
                Tracking.newEvent(item.getLogevent(), (View) null).send();
                TradeRoute route = new CreditTradeEntry(item).routeBuilder().build();
                if (route != null) {
                    route.dispatch(mActivity);
                }
            }
        });
    }


    /**
     * Shared by both grids, it pairs each entry with a local icon at the same position and reports
     * taps through a one-listener callback.
     */
    private class HandOfficeGridAdapter extends BaseAdapter {

        private List<TradeEntryGridItem> items;
        private List<Integer> iconIds;
        private OnItemClickListener itemClickListener;

        public HandOfficeGridAdapter(List<TradeEntryGridItem> items, List<Integer> iconIds) {
            this.items = items;
            this.iconIds = iconIds;
            int iconCount = 0;
            // A null entry list counts as zero, matching getCount.
            int dataCount = items != null ? items.size() : 0;
            int iconsLim = iconIds != null ? iconIds.size() : 0;

            // pad with the default logo so every item has a fallback icon
            if (dataCount > iconsLim) {
                // The loop adds dataCount minus iconsLim logos; with 14 entries and 12 icons it
                // runs twice, filling positions 12 and 13. This changes the caller's list in
                // place.
                for (; iconCount < dataCount - iconsLim; iconCount++) {
                    iconIds.add(R.drawable.account_default_logo);
                }
            }
        }

        @Override
        public int getCount() {
            // Zero rows for a null list, so getView never reaches items.get with a null list.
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
            GridViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.trade_credit_hand_office_grid_item, parent, false);
                holder = new GridViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.hand_office_grid_item_img);
                holder.name = (TextView) convertView.findViewById(R.id.hand_office_grid_item_name);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }

            TradeEntryGridItem item = items.get(position);
            String name = item.getmText();
            String icon = item.getmIconUrl();
            // A missing or empty entry name is shown as "-".
            holder.name.setText(TextUtils.isEmpty(name) ? "-" : name);
            // With a remote icon URL, the local icon for this position serves as the placeholder;
            // it is 0 when no local icon exists for the position.
            if (!TextUtils.isEmpty(icon)) {
                int defaultResId = 0;
                if (iconIds != null && iconIds.size() > position) {
                    defaultResId = iconIds.get(position);
                }
                ImageUtil.loadImageWithPlaceholder(icon, holder.icon, defaultResId);
            } else if (iconIds != null && iconIds.size() > position) {
                holder.icon.setImageResource(iconIds.get(position));
            }

            // A fresh listener is set on each bind, so a recycled row reports its current position
            // rather than the one it was first created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
            // Applies the shared press effect, with the icon as the view to tint.
            TradeUtils.bindPressFilter(convertView, holder.icon);
            return convertView;
        }

        private class GridViewHolder {
            ImageView icon;
            TextView name;
        }

        public void setOnItemClickListener(OnItemClickListener clickListener) {
            itemClickListener = clickListener;
        }
    }

    /**
     * Lets the fragment receive grid taps with the row position, which the adapter reports from
     * each row's own click listener.
     */
    private interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
