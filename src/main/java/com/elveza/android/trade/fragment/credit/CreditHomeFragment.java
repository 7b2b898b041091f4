/*
 * Home page for margin trading. It builds the title bar, a four-entry menu grid and six item
 * tiles, requests the asset summary while building the views, and opens subpages in
 * R.id.trade_container through FragmentHelper. Replies arrive in completed: message 1204 fills the
 * asset text views on the UI thread and stores the total-assets value in UserInfo. Message 1219
 * stores a credit list and then requests the bank list. currentFragment records the last page
 * opened from here, so a back press reaches that page first.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.UIItemLayout;
import com.elveza.android.trade.util.NumberCompareUtil;
import com.elveza.android.ui.NoScrollGridView;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.FragmentHelper;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.trade.bean.credit.CreditAssets;
import com.elveza.service.trade.request.credit.CreditAssetsRequestBuilder;
import com.elveza.service.trade.request.credit.CreditBankListRequestBuilder;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.parser.credit.CreditAssetsParser;
import com.elveza.service.trade.parser.credit.CreditListParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 融资融券首页
 */
public class CreditHomeFragment extends TradeBaseFragment implements View.OnClickListener {
    /**
     * The tag is taken from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    private View rootView;
    //当前点击Item对应的Fragment
    private Fragment currentFragment;
    private TradeTitleBar titleBar;

    private LinearLayout frameContainer;
    private NoScrollGridView gridMiddle;

    /**
     * Ids of the six tiles, looked up in this order in initViews. onClick tells tiles apart by
     * these ids, not by index.
     */
    private int[] itemIds = new int[]{R.id.view_rzrq_buy_new_shares, R.id.view_rzrq_dbp_change, R.id
            .view_rzrq_bank_shares_transfer,
            R.id.view_rzrq_protocol_extention, R.id.view_rzrq_trade_query, R.id.view_rzrq_account_info_query};
    /**
     * Filled in initViews with one entry per id in itemIds.
     */
    private UIItemLayout[] itemLayouts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_credit_home, container, false);
        // initViews finds everything on rootView, so it must run after the inflate.
        initViews();
        return rootView;
    }

    private void initViews() {
        // The asset request goes out before any view is bound; its reply is handled in completed.
        queryAssets();
        titleBar = (TradeTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        titleBar.setOnLeftClickedListener(new TradeTitleBar.OnLeftClickedListener() {
            @Override
            public void onLeftClicked() {
                getActivity().onBackPressed();
            }
        });
        // The asset block is made visible when the layout has it, and skipped when the id is
        // absent.
        View ganggusLayout = rootView.findViewById(R.id.layout_credit_assets);
        if (ganggusLayout != null) {
            ganggusLayout.setVisibility(View.VISIBLE);
        }

        gridMiddle = (NoScrollGridView) rootView.findViewById(R.id.grid_rzrq_home_middle);
        // These labels are also the switch keys in the click handler below, so renaming one here
        // means changing the matching case.
        final List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem("买卖"));
        menuItems.add(new MenuItem("持仓"));
        menuItems.add(new MenuItem("当日成交"));
        menuItems.add(new MenuItem("当日委托"));

        GridAdapter gridAdapter = new GridAdapter(menuItems);
        gridMiddle.setAdapter(gridAdapter);
        gridMiddle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Dispatch is by label, not by position, and a label with no case does nothing.
                switch (menuItems.get(position).name) {
                    case "买卖":
                        // Each branch shows its page in R.id.trade_container and keeps it in
                        // currentFragment, which onBackPressed checks.
                        currentFragment = FragmentHelper.showFragment(getFragmentManager(),
                                R.id.trade_container,
                                CreditFrameFragment.class,
                                CreditFrameFragment.class.getSimpleName(), -1,
                                -1, true);
                        ((CreditAbstractFrameFragment) currentFragment).setContentLayout(frameContainer);
                        break;
                    case "持仓":
                        currentFragment = FragmentHelper.showFragment(getFragmentManager(),
                                R.id.trade_container,
                                CreditMyHoldFragment.class,
                                CreditMyHoldFragment.class.getSimpleName(), -1,
                                -1, true);
                        // Arguments are set on the fragment returned by showFragment. The holdings
                        // page gets both the title-bar and header-divider flags, while the two
                        // daily pages below get only the title-bar flag.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("KEY_UI_SHOW_TITLE_BAR", true);
                        bundle.putBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER", true);
                        currentFragment.setArguments(bundle);
                        break;
                    case "当日成交":
                        currentFragment = FragmentHelper.showFragment(getFragmentManager(),
                                R.id.trade_container,
                                CreditDayDealFragment.class,
                                CreditDayDealFragment.class.getSimpleName(), -1,
                                -1, true);
                        bundle = new Bundle();
                        bundle.putBoolean("KEY_UI_SHOW_TITLE_BAR", true);
                        currentFragment.setArguments(bundle);
                        break;
                    case "当日委托":
                        currentFragment = FragmentHelper.showFragment(getFragmentManager(),
                                R.id.trade_container,
                                CreditDayEntrustFragment.class,
                                CreditDayEntrustFragment.class.getSimpleName(), -1,
                                -1, true);
                        bundle = new Bundle();
                        bundle.putBoolean("KEY_UI_SHOW_TITLE_BAR", true);
                        currentFragment.setArguments(bundle);
                        break;
                }
            }
        });


        // For example, a customer name N gives the title "N-两融交易".
        String titleContent = "-两融交易";
        titleBar.updateTitle(UserInfo.getInstance().getUser().getKhmc() + titleContent);

        // Each id in itemIds must resolve to a UIItemLayout in this layout, because the lookup
        // result is used directly.
        itemLayouts = new UIItemLayout[itemIds.length];
        for (int i = 0; i < itemLayouts.length; i++) {
            itemLayouts[i] = (UIItemLayout) rootView.findViewById(itemIds[i]);

            // All tiles share this fragment as their listener.
            itemLayouts[i].setOnClickListener(this);
        }

    }

    /**
     * Server strings are written straight into the text views. Only the maintenance guarantee
     * ratio and the getTrueAsset value are formatted, to 2 decimals, by NumberCompareUtil.
     */
    private void showAssets(CreditAssets asset) {
        ((TextView) rootView.findViewById(R.id.text_rzrq_all_asset)).setText(asset.zzc);//总资产
        ((TextView) rootView.findViewById(R.id.text_rzrq_all_sz)).setText(asset.dbzqsz);//担保证券市值
        ((TextView) rootView.findViewById(R.id.text_rzrq_all_profit)).setText(asset.hlqy);//总盈亏
        ((TextView) rootView.findViewById(R.id.text_rzrq_guarantee_rate)).setText(NumberCompareUtil.format(asset.wcdbbl, 2));//维持担保比例
        ((TextView) rootView.findViewById(R.id.text_rzrq_all_debt)).setText(asset.zfz);//总负债
        ((TextView) rootView.findViewById(R.id.text_rzrq_true_asset)).setText(NumberCompareUtil.format(asset.getTrueAsset(), 2));
        ((TextView) rootView.findViewById(R.id.text_rzrq_rz_debt)).setText(asset.rzfzhj);//融资负债
        ((TextView) rootView.findViewById(R.id.text_rzrq_rq_debt)).setText(asset.rqfzhj);//融券负债
        ((TextView) rootView.findViewById(R.id.text_rzrq_quota)).setText(asset.zkyed);//客户信用限额
        ((TextView) rootView.findViewById(R.id.text_rzrq_usable_bond)).setText(asset.bzjkys);//保证金可用
        ((TextView) rootView.findViewById(R.id.text_rzrq_usable_asset)).setText(asset.zjkys);//可用资金
        ((TextView) rootView.findViewById(R.id.text_rzrq_withdraw_asset)).setText(asset.kqzj);//可取资金
    }

    @Override
    public void onClick(View v) {
        // This tile opens the same credit frame page as the grid's buy/sell entry and hands it
        // frameContainer.
        if (v.getId() == R.id.view_rzrq_buy_new_shares) {
            currentFragment = FragmentHelper.showFragment(getFragmentManager(),
                    R.id.trade_container,
                    CreditFrameFragment.class,
                    CreditFrameFragment.class.getSimpleName(), -1,
                    -1, true);
            ((CreditAbstractFrameFragment) currentFragment).setContentLayout(frameContainer);
        } else if (v.getId() == R.id.view_rzrq_dbp_change) {
            // This tile opens the holdings page with only the title-bar flag, while the grid entry
            // also sets the divider flag.
            currentFragment = FragmentHelper.showFragment(getFragmentManager(),
                    R.id.trade_container,
                    CreditMyHoldFragment.class,
                    CreditMyHoldFragment.class.getSimpleName(), -1,
                    -1, true);
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_UI_SHOW_TITLE_BAR", true);
            currentFragment.setArguments(bundle);
        } else if (v.getId() == R.id.view_rzrq_trade_query) {
            // The trade-query tile opens the day-deal page with the same argument as the grid's
            // day-deal entry.
            currentFragment = FragmentHelper.showFragment(getFragmentManager(),
                    R.id.trade_container,
                    CreditDayDealFragment.class,
                    CreditDayDealFragment.class.getSimpleName(), -1,
                    -1, true);
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_UI_SHOW_TITLE_BAR", true);
            currentFragment.setArguments(bundle);
        } else if(v.getId() == R.id.view_rzrq_bank_shares_transfer){
            // Bank transfer starts a new TradeFrameActivity rather than showing a fragment. The
            // extra names CreditBankFrameFragment by canonical class name, and currentFragment is
            // left unchanged.
            Intent intent = new Intent(getActivity(), TradeFrameActivity.class);
            intent.putExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME", CreditBankFrameFragment.class.getCanonicalName());
            intent.putExtra("title", "银证转账");
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.view_rzrq_protocol_extention) {
            //协议展期，暂无操作
        } else if (v.getId() == R.id.view_rzrq_account_info_query) {
            //账户信息，暂无操作
        }
    }

    private void queryBankList() {
        // Called only from completed, after a non-empty credit list arrives as message 1219. RMB
        // is passed by its enum name.
        TradeRequest request = new CreditBankListRequestBuilder(TradeRule.BZ.RMB.name()).build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }

    private void queryAssets() {
        // Uses the same RMB currency name as the bank-list query and runs once per initViews.
        TradeRequest request = new CreditAssetsRequestBuilder(TradeRule.BZ.RMB.name()).build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }


    /**
     * Holds only the label, which the grid shows and the click handler switches on.
     */
    class MenuItem {
        String name;

        public MenuItem(String name) {
            this.name = name;
        }
    }

    @Override
    protected void completed(final Processor result) {
        // The base class sees every result first. After that, only TradeResponseParser results
        // with message id 1204 or 1219 are acted on, and the rest are ignored.
        super.completed(result);
        if (result instanceof TradeResponseParser) {
            TradeResponseParser networkResponse = (TradeResponseParser) result;
            // Logs the package size and the message id, cast to int, for each response.
            Logger3.log(TAG, networkResponse.getHeader().getmPkgSize() + ">>>>>>>" + (int) networkResponse.getHeader()
                    .getmMsgId());
            if (networkResponse.getHeader().getmMsgId() == 1204) {
                final CreditAssetsParser parser = new CreditAssetsParser(networkResponse);
                parser.parse();
                // A result code of 0 is treated as success; any other code leaves the screen and
                // UserInfo unchanged.
                if (0 == parser.getResultCode()) {
                    // The text views are set on the UI thread, while the UserInfo write below runs
                    // on the thread that called completed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first entry of the asset list is shown.
                            showAssets((CreditAssets) parser.getAssets().get(0));
                        }
                    });
                    // The zzc value of that same first entry is stored on the shared user object.
                    UserInfo.getInstance().getUser().setmAssets(((CreditAssets) parser.getAssets().get(0)).zzc);
                }
            } else if (networkResponse.getHeader().getmMsgId() == 1219) {
                CreditListParser parser = new CreditListParser(networkResponse);
                parser.parse();
                if (0 == parser.getResultCode()) {
                    // A null or empty list stores nothing and skips the bank query. Otherwise the
                    // list is stored on the user and the bank list is requested next.
                    List list = parser.getList();
                    if (null != list && !list.isEmpty()) {
                        UserInfo.getInstance().getUser().setCreditList(list);
                        queryBankList();
                    }
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // currentFragment gets the back press first. When it is null or returns false, the base
        // class handles the press.
        return (currentFragment != null && ((CreditAbstractFrameFragment) currentFragment).onBackPressed()) || super.onBackPressed();
    }

    /**
     * Caches the two views of a grid cell so getView does not look them up again.
     */
    class GridItemHolder {
        ImageView iconView;
        TextView nameView;
    }

    class GridAdapter extends BaseAdapter {
        private List<MenuItem> items;

        public GridAdapter(List<MenuItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as zero cells.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return null and 0; the click handler reads the shared
            // menuItems list instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            // New cells are inflated and get a holder as their tag, while recycled cells reuse the
            // holder from their tag.
            if (convertView == null) {
                holder = new GridItemHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.trade_hand_office_grid_item,
                        parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.hand_office_grid_item_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.hand_office_grid_item_img);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            // Every cell shows the same icon; only the label differs.
            int id = R.drawable.ic_trade_ganggu;

            holder.iconView.setImageResource(id);
            holder.nameView.setText(items.get(position).name);

            return convertView;
        }
    }
}
