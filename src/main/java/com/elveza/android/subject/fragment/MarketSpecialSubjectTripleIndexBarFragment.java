/*
 * Shows a grid of index tiles for one special-subject block and keeps it current. onCreate reads
 * the block's index item and key code from the arguments, and onResume or onRefresh calls
 * loadData, which picks one of two socket requests by block type. Each request's success callback
 * turns the response rows into tile data and posts the list to a main-looper handler. The handler
 * resizes the root view to 65dp per row of three and replaces the adapter items. Tapping a tile
 * builds a near-stock list from every tile, sends a tracking event when a key code exists, and
 * opens the stock screen at the tapped position.
 */
package com.elveza.android.subject.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.HSIndexBlockView;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.bean.HomeSpecialSubject;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

public class MarketSpecialSubjectTripleIndexBarFragment extends BaseFragment implements RefreshChild {
    private View rootView;
    /**
     * Last row count applied to the root view's height; starting at 0 means the first non-zero
     * count always resizes.
     */
    private int rowCount = 0;

    private HomeSpecialSubject.IndexItem indexItem;
    private String keyCode;
    private IndexBlockAdapter adapter;
    /**
     * Bound to the main looper so results posted by the request callbacks change views on the main
     * thread, whatever thread posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                // msg.obj is set only by handleQuoteResult and handleBlockResult, both of which
                // post an ArrayList of IndexData2; any failure here is logged and the grid is left
                // unchanged.
                List<HSIndexBlockView.IndexData2> entities = (List<HSIndexBlockView.IndexData2>) msg.obj;

                // Ceiling division by three: 7 entries give (7+2)/3 = 3 rows, 6 give 2, and 0 give
                // 0.
                int rowCount = (entities.size() + 2) / 3;
                updateHeight(rowCount);

                adapter.setItems(entities);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Logger3.error("MarketSpecialSubjectTripleIndexBarFragment", "Error When Handler handleMessage():", e);
            }
        }
    };

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments indexItem stays null, so the adapter starts empty and loadData never
        // sends a request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            indexItem = bundle.getParcelable("bk_zhishu");
            keyCode = bundle.getString("keycode");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so initView and its adapter are set up
        // only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_market_special_subject_triple_indexbar, container, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so the tiles refresh whenever the fragment comes back to the
        // foreground.
        loadData();
    }

    @Override
    public void onDestroy() {
        // Drops results already posted, so the handler does not touch views after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView(@NonNull View rootView) {
        GridView gvIndexBar = (GridView) rootView.findViewById(R.id.area_index_bar);

        // Prefills the adapter with count blank entries, so the grid shows placeholder tiles at
        // the expected size before any data arrives.
        adapter = new IndexBlockAdapter(indexItem != null ? indexItem.getCount() : 0);
        if (indexItem != null) {
            // Sets the height up front from the expected count; for example, a count of 5 gives 2
            // rows, or 130dp.
            int rowCount = (indexItem.getCount() + 2) / 3;
            updateHeight(rowCount);
        }
        gvIndexBar.setAdapter(adapter);
        gvIndexBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the adapter's live list at click time, so a click sees the latest data, or
                // the blank placeholders if no result has arrived.
                List<HSIndexBlockView.IndexData2> indexDatas = adapter.getItems();
                onItemClicked(view, indexDatas, position);
            }
        });
    }

    private void onItemClicked(View view, List<HSIndexBlockView.IndexData2> indexDatas, int position) {
        // Ignores clicks whose position falls outside the current list.
        if (position < 0 || indexDatas == null || indexDatas.size() <= position) return;

        // Every tile is added in grid order, and the tapped index becomes the current position, so
        // the stock screen receives the whole list along with the starting point.
        NearStockManager stockManager = NearStockManager.newInstance();
        for (HSIndexBlockView.IndexData2 entity : indexDatas)
            stockManager.add(entity.getCode(), entity.getName());
        stockManager.setCurrentPosition(position);

        if (keyCode != null) {
            // The event name is built from the key code, so "abc" becomes "abc.zsmk.zhishu"; the
            // location parameter is 1-based.
            Tracking.newEvent(String.format("%s.zsmk.zhishu", keyCode), view)
                    .addParam("ZsLocation", position + 1).addParam("ZsCode", indexDatas.get(position).getCode()).send();
        }
        openStockActivity(stockManager, position);
    }

    private void openStockActivity(NearStockManager manager, int index) {
        Stock stock = manager.getStockAt(index);
        // Nothing opens if the manager has no stock at that index or the stock has no
        // market-qualified code.
        if (stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket())) return;

        Intent intent = new Intent();
        // The target activity is named by a string, not a class reference.
        intent.setClassName(getActivity().getApplicationContext(), "com.elveza.android.activity.StockActivity");

        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);
        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void loadData() {
        if (indexItem == null) {
            return;
        }
        // A request needs a positive count and non-null type and code; if any is missing, the
        // current tiles stay as they are.
        String type = indexItem.getBktype();
        String mCode = indexItem.getCode();
        int count = indexItem.getCount();

        if (count <= 0 || type == null || mCode == null) {
            return;
        }

        // 跟据类型来获取数据
        if (type.equals("waipan")) {// 外盘
            // 获取外盘的代码
            StringBuilder stringBuilder = new StringBuilder();
            // Codes of three characters or fewer are prefixed with "MK0" and zero-padded to three
            // digits: "12" becomes "MK0012", "5" becomes "MK0005", and "123" becomes "MK0123".
            // Longer codes are sent unchanged.
            if (mCode.length() <= 3) {
                stringBuilder.append("MK0");// 不到4位补0
                for (int i = 0; i < 3 - mCode.length(); i++) {
                    stringBuilder.append("0");
                }
            }
            String realCode = stringBuilder.append(mCode).toString();
            // The "waipan" type goes through the block request with this single code and the
            // expected count.
            requestBlockCodes(new String[] { realCode }, count);
        } else if (type.equals("neipan") && count < Short.MAX_VALUE) {// 内盘
            try {
                StringBuilder stringBuilder = new StringBuilder();
                if (mCode.length() <= 3) {
                    stringBuilder.append("MK0");// 不到4位补0
                    for (int i = 0; i < 3 - mCode.length(); i++) {
                        stringBuilder.append("0");
                    }
                }
                String realCode = stringBuilder.append(mCode).toString();
                requestQuotes(StockType.T43_BK_ZIXUAN, realCode, ((short) count));
            } catch (Exception e) {
                Logger3.error("MarketSpecialSubjectTripleIndexBarFragment", "数字转换:", e);
            }
        }
    }

    private void updateHeight(int rowCount) {
        if (this.rowCount != rowCount) {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.height = DensityUtil2.dpToPx(65.0F) * rowCount;
            rootView.setLayoutParams(layoutParams);
            this.rowCount = rowCount;
        }
    }

    /**
     * Builds a quote-list request limited to the one given code.
     */
    private void requestQuotes(StockType stockType, String mCode, short showNumber) {
        if (stockType == null) {
            return;
        }

        TypedDataMap dataMap = new TypedDataMap();
        // Asks for up to showNumber rows from position 0, sorted descending on sort field 0.
        dataMap.put2(P5068Fields.requestId, 1);
        dataMap.put2(P5068Fields.backup, 1);
        dataMap.put2(P5068Fields.stockType, stockType);
        dataMap.put2(P5068Fields.sortFieldValue, (short) 0);
        dataMap.put2(P5068Fields.sortType, SortType.DESC);
        dataMap.put2(P5068Fields.startPosition, (short) 0);
        dataMap.put2(P5068Fields.requestCount, showNumber);
        String[] codeArray = new String[] { mCode };
        dataMap.put2(P5068Fields.selfStockCodeList, codeArray);
        // Columns wanted for each row; handleQuoteResult reads these back by the same keys.
        SocketField[] fieldArray =
                new SocketField[] { P5068Fields.name, P5068Fields.code, P5068Fields.prevClose, P5068Fields.lastPrice,
                        P5068Fields.changePct, P5068Fields.change };
        dataMap.put2(P5068Fields.fieldArray, fieldArray);

        SocketRequestBuilder.create(new P5068Fields(), "MarketSpecialSubjectTripleIndexBarFragment").withRequestData(dataMap)
                .toJobBuilder().bindTo(this).withLife(new FragmentAliveLife(this)).onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // Hands the response's table rows to handleQuoteResult.
                        List<TypedDataMap> tableList = job.getResponse().get(P5068Fields.tableData);
                        handleQuoteResult(tableList);
                    }
                }).build().start();
    }

    private void handleQuoteResult(List<TypedDataMap> tableList) {
        // A null or empty response posts nothing, so the previous tiles or placeholders stay on
        // screen.
        if (tableList == null || tableList.isEmpty()) {
            return;
        }

        List<HSIndexBlockView.IndexData2> indexDatas = new ArrayList<>();
        // Any exception while reading a row skips that row silently, as does a null code, so fewer
        // tiles than response rows can result.
        for (int i = 0; i < tableList.size(); i++) {
            try {
                TypedDataMap subData = tableList.get(i);
                String code = subData.get(P5068Fields.code);
                String name = subData.get(P5068Fields.name);
                short decimalNum = subData.get(P5068Fields.decimalNum).shortValue();
                int change = subData.get(P5068Fields.change).intValue();
                int changePct = subData.get(P5068Fields.changePct).intValue();
                // lastPrice is read through intValue and then widened to long.
                long lastPrice = subData.get(P5068Fields.lastPrice).intValue();
                if (code == null) {
                    continue;
                }

                HSIndexBlockView.IndexData2 indexData = new HSIndexBlockView.IndexData2();
                indexData.setCode(code);
                indexData.setName(name);

                // When lastPrice is 0, all three texts show a dash. Otherwise change and price use
                // decimalNum for both formatting arguments, and the percentage always uses 2 and 2
                // with "%" appended.
                String changePrice = lastPrice == 0L ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(change,
                        decimalNum, decimalNum);
                String changePrice1 = lastPrice == 0L ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastPrice,
                        decimalNum, decimalNum);
                String changePricePercent = lastPrice == 0L ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(
                        changePct, 2, 2) + "%";
                // The raw change value is stored even when the texts are dashes.
                indexData.setChangeValue(change);
                indexData.setValueText(changePrice1);
                indexData.setChangeText(changePrice);
                indexData.setChangePercentText(changePricePercent);

                indexDatas.add(indexData);
            } catch (Exception e) {
            }
        }

        // Posting through the handler moves the adapter update and resize onto the main thread.
        Message msg = Message.obtain();
        msg.obj = indexDatas;
        handler.sendMessage(msg);
    }

    /**
     * Builds a block-type request for the given codes; it returns early on a null or empty array.
     */
    private void requestBlockCodes(String[] codes, int count) {
        if (codes == null || codes.length == 0) {
            return;
        }
        TypedDataMap dataMap = new TypedDataMap();
        // Asks for up to count rows from offset and position 0, sorted descending.
        dataMap.put2(Protocol5502Keys.flag, (short) 0);
        dataMap.put2(Protocol5502Keys.offset, 0);
        dataMap.put2(Protocol5502Keys.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        dataMap.put2(Protocol5502Keys.startPosition, 0);
        dataMap.put2(Protocol5502Keys.requestCount, count);
        dataMap.put2(
                Protocol5502Keys.fieldArray,
                new SocketField[] { Protocol5501Keys.code, Protocol5501Keys.name, Protocol5501Keys.extra,
                        Protocol5501Keys.volume, Protocol5501Keys.changePct, Protocol5501Keys.change,
                        Protocol5501Keys.priceDecimal, Protocol5501Keys.decimalNum }
                );
        dataMap.put2(Protocol5502Keys.requestType, RequestType.T2_BAN_KUAI);
        dataMap.put2(Protocol5502Keys.stockCodes, codes);

        SocketRequestBuilder.create(new Protocol5502Keys(), "MarketSpecialSubjectTripleIndexBarFragment").withRequestData(dataMap)
                .toJobBuilder().bindTo(this).withLife(new FragmentAliveLife(this)).onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // Hands the response's result list to handleBlockResult.
                        List<TypedDataMap> tableList = job.getResponse().get(Protocol5502Keys.resultList);
                        handleBlockResult(tableList);
                    }
                }).build().start();
    }

    private void handleBlockResult(List<TypedDataMap> tableList) {
        // As in handleQuoteResult, an empty response leaves the grid untouched.
        if (tableList == null || tableList.isEmpty()) {
            return;
        }

        List<HSIndexBlockView.IndexData2> indexDatas = new ArrayList<>();
        for (int i = 0; i < tableList.size(); i++) {
            try {
                TypedDataMap subData = tableList.get(i);
                String code = subData.get(Protocol5501Keys.code);
                String name = subData.get(Protocol5501Keys.name);
                short decimalNum = subData.get(Protocol5501Keys.decimalNum).shortValue();
                short priceDecimal = subData.get(Protocol5501Keys.priceDecimal).shortValue();
                int trend = subData.get(Protocol5501Keys.change).intValue();
                int changePct = subData.get(Protocol5501Keys.changePct).intValue();
                // Here the main value text comes from the volume field, and volume 0 turns all
                // three texts into dashes.
                long volume = subData.get(Protocol5501Keys.volume).longValue();
                if (code == null) {
                    continue;
                }

                HSIndexBlockView.IndexData2 indexData = new HSIndexBlockView.IndexData2();
                indexData.setCode(code);
                indexData.setName(name);
                indexData.setChangeValue(trend);

                // Unlike the quote path, change and value are formatted with priceDecimal and
                // decimalNum as separate arguments.
                String changePrice = volume == 0L ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(trend,
                        priceDecimal, decimalNum);
                String changePrice1 = volume == 0L ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(volume,
                        priceDecimal, decimalNum);
                String changePricePercent = volume == 0L ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(
                        changePct, 2, 2) + "%";
                indexData.setValueText(changePrice1);
                indexData.setChangeText(changePrice);
                indexData.setChangePercentText(changePricePercent);

                indexDatas.add(indexData);
            } catch (Exception e) {
            }
        }

        Message msg = Message.obtain();
        msg.obj = indexDatas;
        handler.sendMessage(msg);
    }

    /**
     * Holds the tile data for the grid; the click handler reads its list back directly.
     */
    private static class IndexBlockAdapter extends BaseAdapter {
        private final List<HSIndexBlockView.IndexData2> items = new ArrayList<>();

        /**
         * Creates count empty placeholder entries so the grid has cells before data arrives.
         */
        IndexBlockAdapter(int count) {
            for (int i = 0; i < count; i++) {
                items.add(new HSIndexBlockView.IndexData2());
            }
        }

        /**
         * A null list is ignored and the current items are kept; otherwise the contents are
         * replaced by copying into the adapter's own list.
         */
        public void setItems(List<HSIndexBlockView.IndexData2> newItems) {
            if (newItems != null) {
                items.clear();
                items.addAll(newItems);
            }
        }

        /**
         * Returns the internal list itself, not a copy, so callers see later updates.
         */
        public List<HSIndexBlockView.IndexData2> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Out-of-range positions return null rather than throwing, and getView skips binding for
         * them.
         */
        public HSIndexBlockView.IndexData2 getItemAt(int position) {
            if (position < 0 || position >= items.size()) return null;
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Each cell is fixed at 65dp, which matches the 65dp per row that updateHeight
                // uses for the root height.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_index_block_view, parent, false);
                convertView.getLayoutParams().height = DensityUtil2.dpToPx(65.0F);// 65dp
            }

            HSIndexBlockView.IndexData2 item = getItemAt(position);
            if (item != null) {
                // The item layout's root must be an HSIndexBlockView for this cast; the light
                // theme is set on every bind, including on reused views.
                HSIndexBlockView indexBlockView = (HSIndexBlockView) convertView;
                indexBlockView.setLightTheme(true);
                indexBlockView.setIndexData(item);
            }

            return convertView;
        }
    }
}
