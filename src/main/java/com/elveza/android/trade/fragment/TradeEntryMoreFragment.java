/*
 * Shows a back-navigable grid of more trade menu entries, four per row, built once in onCreate
 * from the trade configuration's more-menu list. Each configured item is cloned and its icon path
 * is prefixed with the global icon base. It is kept only when its hide flag is "0" and is given a
 * click log-event code by menu name. The list is then padded with nulls to fill the last row.
 * onCreateView binds the list to the grid adapter, whose click handler logs the event and opens a
 * custom URL, an H5 page or the trade frame activity.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.h5.api.H5WebActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.adapter.TradeEntryGridAdapter3;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.my.TradeEntryGridItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易tab入口——更多 TradeEntryMoreFragment
 */

public class TradeEntryMoreFragment extends TradeBaseFragment {

    private static final String TAG = TradeEntryMoreFragment.class.getSimpleName();

    /**
     * Set in onAttach and used for dp conversion, the adapter and H5 intents, so it must be set
     * before onCreateView runs.
     */
    private Activity activity;

    private TradeTitleBar titleBar;

    private GridView gridView;
    private TradeEntryGridAdapter3 adapter;

    /**
     * This column count sets the grid columns and also drives the null padding in
     * convertToViewModel.
     */
    private int columnCount = 4;
    /**
     * Filled in onCreate and handed to the adapter. loadMenuList clears it first, so loading again
     * does not duplicate entries.
     */
    private List<TradeEntryGridItem> menuList = new ArrayList<>();

    public TradeEntryMoreFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadMenuList();
    }

    /**
     * 加载静态数据
     */
    private void loadMenuList() {
        menuList.clear();
        // A null config list gives null here, which leaves menuList empty.
        ArrayList<TradeEntryGridItem> newMoreList = convertToViewModel(TradeConfigManager.getInstance().getmTradeMoreMenuList());

        if (newMoreList != null) {
            menuList.addAll(newMoreList);
        }
    }

    /**
     * 把静态数据按照适配器数据格式进行重构
     */
    private ArrayList<TradeEntryGridItem> convertToViewModel(List<TradeEntryGridItem> mTradeMoreGridList) {
        TradeEntryGridItem viewModel;
        ArrayList<TradeEntryGridItem> list = null;
        if (mTradeMoreGridList != null) {
            list = new ArrayList<>();
            for (int i = 0, size = mTradeMoreGridList.size(); i < size; i++) {
                TradeEntryGridItem item = mTradeMoreGridList.get(i);
                if (item != null) {
                    // The icon URL, link and log event are set on the clone, while the login flag
                    // and link checks below read the configured item.
                    viewModel = (TradeEntryGridItem) item.clone();


                    viewModel.setmIconUrl(TradeGlobalConfigManager.iconBaseUrl + viewModel.getmIconUrl());
                    Logger3.debug(TAG, "convertToViewModel " + viewModel.getmIconUrl());

                    // Only items whose hide flag is exactly "0" are shown; any other value,
                    // including null, drops the item.
                    if ("0".equals(viewModel.getmHide())) {
                        // H5业务插件，跳转H5交易登录
                        if ("h5".equals(viewModel.getmLinkType())) {
                            // H5 items that require login get their link wrapped in a quicktrade
                            // URL with tradeflag=webh5 and the original link as the url parameter.
                            // H5 items that don't require login keep the raw link and open in the
                            // web activity on click.
                            if ("1".equals(item.getmIsLogin())) {
                                viewModel.setmLinkUrl("dfcft://quicktrade?tradeflag=webh5&url=" + item.getmLinkUrl());
                            }
                            Logger3.debug(TAG, "linkUrlChange " + viewModel.getmLinkUrl());
                        }
                        assignButtonCode(viewModel);
                        list.add(viewModel);
                    }
                }
            }
            // 用空项补齐最后一行
            int size = list.size();
            // For example, 10 items with 4 columns leave 10 % 4 = 2, so 4 - 2 = 2 nulls are added,
            // giving 12 cells in three full rows. Eight items, or an empty list, add no padding.
            if (size % columnCount != 0) {
                for (int i = 0; i < (columnCount - (size % columnCount)); i++) {
                    list.add(null);
                }
            }
        }
        return list;
    }

    /**
     * Maps the menu name to a click log-event code. Unknown names get an empty code, and an empty
     * or null name leaves the item's code unchanged.
     */
    private void assignButtonCode(TradeEntryGridItem item) {
        if (item != null) {
            String key = item.getmMenuName();
            if (!TextUtils.isEmpty(key)) {
                switch (key) {
                    case "grid_alert":
                        item.setLogevent("jy.btn.ktjsb");
                        break;
                    case "grid_accountana":
                        item.setLogevent("jy.btn.zhfx");
                        break;
                    case "grid_buy":
                        item.setLogevent("jy.btn.buy");
                        break;
                    case "grid_cancel":
                        item.setLogevent("jy.btn.cd");
                        break;
                    case "grid_sell":
                        item.setLogevent("jy.btn.sell");
                        break;
                    case "grid_moneyselect":
                        item.setLogevent("jy.btn.zjcx");
                        break;
                    case "grid_position":
                        item.setLogevent("jy.btn.zjcc");
                        break;
                    case "grid_daydeal":
                        item.setLogevent("jy.btn.drcj");
                        break;
                    case "grid_dayent":
                        item.setLogevent("jy.btn.drwt");
                        break;
                    case "grid_tradeselect":
                        item.setLogevent("jy.btn.jycx");
                        break;
                    case "grid_newstock":
                        item.setLogevent("jy.btn.xgsg");
                        break;
                    case "grid_more":
                        item.setLogevent("jy.btn.more");
                        break;
                    case "grid_transfer":
                        item.setLogevent("jy.btn.yzzz");
                        break;
                    case "grid_sboard":
                        item.setLogevent("jy.btn.cybzq");
                        break;
                    case "grid_feedback":
                        item.setLogevent("jy.btn.yjfk");
                        break;
                    case "grid_setting":
                        item.setLogevent("jy.btn.grsz");
                        break;
                    case "grid_online":
                        item.setLogevent("jy.btn.zxkf");
                        break;
                    case "grid_spzh":
                        item.setLogevent("jy.btn.spzh");
                        break;
                    case "grid_btrade":
                        item.setLogevent("jy.btn.dzjy");
                        break;
                    case "grid_intrade":
                        item.setLogevent("jy.btn.cnjy");
                        break;
                    case "grid_openfund":
                        item.setLogevent("jy.btn.kfsjj");
                        break;
                    case "grid_advisor":
                        item.setLogevent("jy.btn.tgfw");
                        break;
                    default:
                        item.setLogevent("");
                        break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_entry_more, container, false);
        gridView = (GridView) rootView.findViewById(R.id.grid);
        gridView.setNumColumns(columnCount);
        gridView.setVerticalSpacing(DisplayUtil.dpToPx(activity, 1.0F));
        gridView.setHorizontalSpacing(DisplayUtil.dpToPx(activity, 1.0F));
        adapter = new TradeEntryGridAdapter3(activity, menuList);
        adapter.setOnItemClickListener(new TradeEntryGridAdapter3.OnGridItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(TradeEntryGridItem item) {
                // Padding cells are null, so a click on one does nothing here.
                if (item != null) {
                    EMLogEvent.logClickEvent(activity, item.getLogevent());
                    // The list_mnjy entry is handed to CustomURL, and only when CustomURL can
                    // handle the link. Otherwise the click does nothing beyond the logged event.
                    if ("list_mnjy".equals(item.getmMenuName())) {
                        if (CustomURL.canHandle(item.getmLinkUrl())) {
                            CustomURL.handle(item.getmLinkUrl());
                        }
                    } else if (!TextUtils.isEmpty(item.getmIsLogin()) && "0".equals(item.getmIsLogin()) && "h5".equals(item.getmLinkType())) {
                        Intent intent = ModuleRouter.get(H5WebActivity.class).createIntent(activity);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", item.getmLinkUrl());
                        bundle.putBoolean("supportzoom", true);
                        intent.putExtras(bundle);
                        intent.setPackage(activity.getPackageName());
                        startActivity(intent);
                    } else {
                        // All other items open the trade frame activity, with the link as intent
                        // data and the login flag under islogin. This includes login-required H5
                        // links that were rewritten to quicktrade URLs.
                        Intent intent = new Intent(getActivity(), TradeFrameActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("islogin", item.getmIsLogin());
                        intent.putExtras(bundle);
                        intent.setData(Uri.parse(item.getmLinkUrl()));
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
        gridView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTitleBar();
    }

    /**
     * titleBar初始化
     */
    private void initTitleBar() {
        // This runs from onViewCreated because getView() returns the root view only after
        // onCreateView has returned it.
        titleBar = (TradeTitleBar) getView().findViewById(R.id.titlebar_layout);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.updateTitle("证券交易");
        titleBar.showLeftButton();
        titleBar.setOnLeftClickedListener(new TradeTitleBar.OnLeftClickedListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLeftClicked() {
                // The back button pops the fragment manager's back stack instead of finishing the
                // activity.
                getFragmentManager().popBackStack();
            }
        });
    }

}
