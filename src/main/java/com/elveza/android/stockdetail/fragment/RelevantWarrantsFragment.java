/*
 * Shows up to five warrants related to the current stock in a list, fetched with a socket job each
 * time the fragment is activated or refreshed. loadWarrants builds the request through
 * buildRequest. The job callback turns each returned row into a SimpleInfo with formatted volume,
 * change and rate plus a color, then hands the finished list to uiHandler. uiHandler runs on the
 * main looper, refills warrantList in place and notifies the adapter, which initViews gave that
 * same list object. Tapping a row opens the stock detail screen with all listed warrants as
 * neighbours, and the more button opens a filtered warrants list.
 */
package com.elveza.android.stockdetail.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.crypto.HkSymbolConverter;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5530.WarrantsProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.adapter.RelevantWarrantsAdapter;
import com.elveza.android.stockdetail.bean.SimpleInfo;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RelevantWarrantsFragment extends StockItemBaseFragment {

    /**
     * Backing list shared with the adapter through setDataList; it is assigned only in the
     * constructor and is cleared and refilled in place, so the adapter always reads the current
     * rows.
     */
    private List<SimpleInfo> warrantList;
    /**
     * Set from priceDigitsField of each response and kept when a response omits it; passed as the
     * unit argument to every DataFormatter call in the callback.
     */
    private int numberUnit = 0;//单位
    /**
     * Set from ratioDigitsField of each response the same way, and passed as the decimal argument
     * to DataFormatter.
     */
    private int decimalDigits = 0;//小数位数
    /**
     * Code of the stock last loaded; when the current stock differs, the list is cleared first so
     * rows of the previous stock are not shown while the new request runs.
     */
    private String lastStockCode = null;

    private RelevantWarrantsAdapter adapter;//列表adapter

    public RelevantWarrantsFragment() {
        warrantList = new ArrayList<>();
    }

    /**
     * Job callbacks post their results here so the list and adapter are only touched on the main
     * thread; obj must be a List<SimpleInfo> and what is not read. adapter must already be set by
     * initViews.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            warrantList.clear();
            warrantList.addAll((List<SimpleInfo>) message.obj);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_relevant_warrants, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    protected void onActivate() {
        // Skips loading while the fragment is not attached, since the request binds to this
        // fragment.
        if (!isAdded()) {
            return;
        }

        loadWarrants();
    }

    private void initViews() {
        View container = getView();
        if (container == null) {
            return;
        }
        RecyclerView relevantWarrantsList = (RecyclerView) container.findViewById(R.id.relevant_warrants_list);
        adapter = new RelevantWarrantsAdapter();
        adapter.setDataList(warrantList);
        // Copies the adapter's rows so NearStockManager receives every shown warrant in order,
        // with pos marking the tapped one; title holds the value read from stockCodeField and
        // secondary the value from stockNameField, as the callback sets them.
        adapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                NearStockManager manager = NearStockManager.newInstance();
                List<SimpleInfo> list = new ArrayList<>();
                list.addAll(adapter.getDataList());
                for (SimpleInfo item : list) {
                    manager.add(item.getTitle(), item.getSecondary());
                }
                manager.setCurrentPosition(pos);
                SimpleInfo item = list.get(pos);
                Stock st = new Stock(item.getTitle(), item.getSecondary());
                Intent intent = new Intent();
                // The target activity is named by a class string, so it does not need to be
                // imported here.
                intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", (Serializable) st);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", manager);
                startActivity(intent);
            }
        });
        relevantWarrantsList.setAdapter(adapter);
        ListDividerDecoration listDividerDecoration = new ListDividerDecoration(1);
        listDividerDecoration.setDividerColorRes(R.color.em_skin_color_10_1);
        listDividerDecoration.setDrawFirstTop(false);
        listDividerDecoration.setDrawLast(true);
        listDividerDecoration.setPadding(ScreenUtils.dpToPx(10.0F), 0);
        relevantWarrantsList.addItemDecoration(listDividerDecoration);
        relevantWarrantsList.setLayoutManager(new LinearLayoutManager(getContext()));
        relevantWarrantsList.setNestedScrollingEnabled(false);
        relevantWarrantsList.setHasFixedSize(true);

        View clickView = container.findViewById(R.id.more_relevant_warrants);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("fx.pk.wlnx.gdsx", v).report();
                // Opens the warrants filter list for the current stock by passing its market code
                // and name as query parameters to CustomURL.
                String url = QuoteListActivity.quoteListUriBuilder()
                        .path("/hkwarrantsfilter")
                        .appendQueryParameter("stock_code", getStock().getStockCodeWithMarket())
                        .appendQueryParameter("stock_name", getStock().getStockName())
                        .build()
                        .toString();
                CustomURL.handle(url);
            }
        });
    }

    /**
     * Requests the first page of five rows sorted descending by the sort code looked up for
     * changeRateField, with an empty filter list and only the five columns the callback reads.
     */
    private TypedDataMap buildRequest(String stockCodeWithMarket) {
        TypedDataMap data = new TypedDataMap();
        Short marketType = WarrantsProtocol.sortCodes.get(WarrantsProtocol.changeRateField);

        SortType sortType = SortType.DESC;

        data.put2(WarrantsProtocol.pushTypeField, PushType.REQUEST)
                .put2(WarrantsProtocol.requestCodeField, stockCodeWithMarket);
        List filterList = new ArrayList<>();
        data.put2(WarrantsProtocol.filterListField, filterList);
        data.put2(WarrantsProtocol.sortRangeField, marketType)
                .put2(WarrantsProtocol.sortTypeField, sortType)
                .put2(WarrantsProtocol.pageStartField, 0)
                .put2(WarrantsProtocol.pageSizeField, 5)
                .put2(WarrantsProtocol.columnIdsField, new SocketField[]{WarrantsProtocol.stockNameField,
                        WarrantsProtocol.stockCodeField,
                        WarrantsProtocol.volumeField,
                        WarrantsProtocol.changeValueField,
                        WarrantsProtocol.changeRateField
                });
        return data;
    }

    private void loadWarrants() {
        Stock st = getStock();
        if (st == null || TextUtils.isEmpty(st.getStockCodeWithMarket())) {
            return;
        }

        // A null lastStockCode covers the first load; an unchanged code keeps the old rows visible
        // until new ones arrive.
        if (lastStockCode == null || !lastStockCode.equals(st.getStockCodeWithMarket())) {
            clearList();
            lastStockCode = st.getStockCodeWithMarket();
        }

        String stockCode;
        // HK stocks without HK permission are requested under the delayed symbol from
        // HkSymbolConverter; all other stocks use their code unchanged.
        if (KLineConfigData.isHKStock(st.getStockCodeWithMarket())
                && !PermissionManager.hasHkPermission()) {
            stockCode = HkSymbolConverter.addDelayedSuffix(st.getStockCodeWithMarket());
        } else {
            stockCode = st.getStockCodeWithMarket();
        }
        // The job is bound to this fragment and FragmentAliveLife, and runs under the HK market
        // session; the tag names this fragment and the protocol.
        SocketRequestBuilder.create(new WarrantsProtocol(), String.format("%s-P5530", "RelevantWarrantsFragment"))
                .setRequest(buildRequest(stockCode))
                .jobBuilder()
                .bind(this)
                .addLife(new FragmentAliveLife(this))
                .setMarketSession(MarketSessionLife.HK)
                .setCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap srcData = job.getResult();
                        // Digit settings keep their previous value when a response lacks them; the
                        // short values are widened to int.
                        numberUnit = srcData.get(WarrantsProtocol.priceDigitsField) == null ? numberUnit
                                : (int) srcData.get(WarrantsProtocol.priceDigitsField).shortValue();
                        decimalDigits = srcData.get(WarrantsProtocol.ratioDigitsField) == null ? decimalDigits
                                : (int) srcData.get(WarrantsProtocol.ratioDigitsField).shortValue();
                        List<TypedDataMap> data = srcData.get(WarrantsProtocol.rowsField);
                        // A response with no rows returns without posting, so the list keeps its
                        // previous rows, or stays empty after a stock change.
                        if (data == null || data.size() <= 0) {
                            return;
                        }

                        // This local list shadows the field; it is filled off the main thread and
                        // only handed over through uiHandler.
                        List<SimpleInfo> warrantList = new ArrayList<>();
                        for (TypedDataMap map : data) {
                            SimpleInfo simpleInfo = new SimpleInfo();
                            String stockCode = map.get(WarrantsProtocol.stockNameField);
                            String rawCode = map.get(WarrantsProtocol.stockCodeField);
                            // A null rawCode gives a null name. Rows without a code, or with a
                            // null name, are skipped.
                            String stockName = rawCode == null ? null : StockMarketUtil.getStockCodeDisplay(rawCode, stockCode);
                            Long volume = map.get(WarrantsProtocol.volumeField);
                            Integer change = map.get(WarrantsProtocol.changeValueField);
                            Integer rate = map.get(WarrantsProtocol.changeRateField);
                            // Rows lacking the name field or the display code are left out, so
                            // fewer than five rows may be shown.
                            if (stockCode == null || stockName == null) {
                                continue;
                            }
                            simpleInfo.setSecondary(stockCode);
                            simpleInfo.setTertiary(stockName);
                            simpleInfo.setTitle(rawCode);
                            // Any missing value, or a volume of zero or less, shows dashes in all
                            // three columns in the neutral color.
                            if (volume == null || change == null || rate == null || volume <= 0) {
                                simpleInfo.setNote(DataFormatter.SYMBOL_DASH);
                                simpleInfo.setHint(DataFormatter.SYMBOL_DASH);
                                simpleInfo.setTag(DataFormatter.SYMBOL_DASH);
                                simpleInfo.setColorIndex(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor1));
                            } else {
                                // Rate is formatted to two decimals and suffixed with a percent
                                // sign, while volume and change use the digit settings taken from
                                // the response.
                                simpleInfo.setNote(DataFormatter.formatData(volume, numberUnit, decimalDigits));
                                simpleInfo.setHint(DataFormatter.formatWithDecimal(change, numberUnit, decimalDigits));
                                simpleInfo.setTag(DataFormatter.format(rate, 2) + "%");
                                // Color follows the sign of change: positive uses textcolor2,
                                // negative textcolor3, zero textcolor1.
                                if (change > 0) {
                                    simpleInfo.setColorIndex(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor2));
                                } else if (change < 0) {
                                    simpleInfo.setColorIndex(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor3));
                                } else {
                                    simpleInfo.setColorIndex(SkinColors.getSkinColor(R.color.tableview_listitem_textcolor1));
                                }
                            }
                            warrantList.add(simpleInfo);
                        }
                        Message message = new Message();
                        message.what = 0;
                        message.obj = warrantList;
                        uiHandler.sendMessage(message);
                    }
                }).build().start();
    }

    /**
     * adapter is null until initViews runs, so notifying is skipped then.
     */
    private void clearList() {
        warrantList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh() {
        // Same path as onActivate: reloads only when attached.
        if (!isAdded()) {
            return;
        }

        loadWarrants();
    }
}
