/*
 * Fetches and shows a ranking of up to ten HK stocks for one category label. The factory method
 * stores the category and sort direction. loadData turns the category into a request type and a
 * list of codes for a 5502 socket request sorted by change ratio. Its success callback passes the
 * returned rows to showList, which builds adapter items and posts the list update through
 * mainHandler. The "more" click maps the same category to a full quote-list URL.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist.windows;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.StockTradeStatus;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.AbsTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.adapter.TopStockAdapter;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ColorUtils2;

import java.util.ArrayList;
import java.util.List;

public class HKTopListFragment extends AbsTopListFragment {

    /**
     * Until newInstance sets it, this holds the dash placeholder. It selects the request type, the
     * codes and the more-link, and it is part of the request tag.
     */
    private String category = DataFormatter.SYMBOL_DASH;
    /**
     * Defaults to descending, but newInstance overwrites it with whatever is passed, including
     * null.
     */
    private HeaderCell.SortType sortType = HeaderCell.SortType.DESC;

    /**
     * Both fields are set directly on the new instance rather than through arguments, so they hold
     * only for this object.
     */
    public static HKTopListFragment newInstance(@NonNull String category, @Nullable HeaderCell.SortType sortType) {
        HKTopListFragment fragment = new HKTopListFragment();
        fragment.category = category;
        fragment.sortType = sortType;
        return fragment;
    }

    @Override
    protected void loadData() {
        TypedDataMap args = new TypedDataMap();
        SortType sortType = null;
        // Maps the header sort type onto the protocol sort type. ASC gives ascending, while DESC,
        // null and any other value give descending.
        if (this.sortType == HeaderCell.SortType.ASC) {
            sortType = SortType.ASC;
        } else if (this.sortType == HeaderCell.SortType.DESC) {
            sortType = SortType.DESC;
        } else {
            sortType = SortType.DESC;
        }
        // Asks for the first page of ten rows (start 0, count 10), ordered by the change-ratio
        // field.
        args.put2(Protocol5502Keys.REQ_MODE, (short) 0);
        // The field id is narrowed to short and then widened to int before it is stored as the
        // sort field.
        args.put2(Protocol5502Keys.REQ_SORT_FIELD, (int) Protocol5501Keys.FIELD_IDS.getId(Protocol5501Keys.CHANGE_RATIO).shortValue());
        args.put2(Protocol5502Keys.REQ_SORT_TYPE, sortType);
        args.put2(Protocol5502Keys.REQ_START, 0);
        args.put2(Protocol5502Keys.REQ_COUNT, 10);
        // These fields must include every key that showList reads from a row, or those reads come
        // back empty.
        args.put2(Protocol5502Keys.REQ_FIELDS, new SocketField[]{
                Protocol5501Keys.CODE, Protocol5501Keys.NAME, Protocol5501Keys.MARKET,
                Protocol5501Keys.PRICE, Protocol5501Keys.CHANGE_RATIO,
                Protocol5501Keys.CHANGE, Protocol5501Keys.PRICE_DECIMALS, Protocol5501Keys.DISPLAY_DECIMALS,
                Protocol5501Keys.PRE_CLOSE, Protocol5501Keys.TRADE_STATUS
        });
        args.put2(Protocol5502Keys.REQ_REQUEST_TYPE, toRequestType(category));
        args.put2(Protocol5502Keys.REQ_CODES, getSymbols(category));
        // The tag appends the category, for example "HKTopListFragment" + "主板涨幅", so each category
        // gets its own request name.
        SocketRequestBuilder
                .create(new Protocol5502Keys(), "HKTopListFragment" + category)
                .setRequest(args)
                .toJobBuilder()
                .withOwner(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.HK)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResult();
                        // The rows list can be absent or empty, and showList handles both by
                        // clearing the list.
                        List<TypedDataMap> list = result.get(Protocol5502Keys.RESP_ROWS);
                        showList(list);
                    }
                })
                .build()
                .start();
    }

    private void showList(final List<TypedDataMap> list) {
        // A null or empty response clears the old rows and hides the loading state, then returns
        // early.
        if (list == null || list.isEmpty()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        hideLoading();
                        // Sets an empty item list so rows from an earlier load do not stay on
                        // screen.
                        adapter.setItems(new ArrayList<TopStockAdapter.StockItem2>());
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }
        // Items are built in the calling thread, and only the finished list is handed to the
        // posted Runnable.
        final List<TopStockAdapter.StockItem2> items = new ArrayList<>();
        for (TypedDataMap stock : list) {
            TopStockAdapter.StockItem2 item = new TopStockAdapter.StockItem2();
            item.setCode(stock.get(Protocol5501Keys.CODE));
            item.setName(stock.get(Protocol5501Keys.NAME));

            // 最新价
            Long cur_price = stock.get(Protocol5501Keys.PRICE);
            // 涨幅
            Integer ratio = stock.get(Protocol5501Keys.CHANGE_RATIO);
            // 精度
            Short pDigit = stock.get(Protocol5501Keys.PRICE_DECIMALS);
            Short vDigit = stock.get(Protocol5501Keys.DISPLAY_DECIMALS);
            // 涨跌
            Integer fluc = stock.get(Protocol5501Keys.CHANGE);
            // 昨收
            Long pre_price = stock.get(Protocol5501Keys.PRE_CLOSE);
            // 交易状态
            StockTradeStatus tradeStatus = stock.get(Protocol5501Keys.TRADE_STATUS);

            // Sidecar and Suspension are both treated as suspended.
            boolean isSusspend = tradeStatus == StockTradeStatus.Sidecar || tradeStatus == StockTradeStatus.Suspension;
            if (isSusspend) {
                // For a suspended stock with no positive price, the previous close is used
                // instead. For example, a price of 0 and a previous close of 12340 give a value of
                // 12340.
                cur_price = cur_price != null && cur_price > 0 ? cur_price : pre_price;
            }

            String rightString;
            if (isSusspend) {
                rightString = "停牌";
            } else {
                // Suspended rows show the suspended label in place of the ratio. A zero price
                // shows a dash. Otherwise the ratio is formatted with 2 and 2 digits and followed
                // by "%".
                rightString = cur_price == 0 ? DataFormatter.SYMBOL_DASH : (DataFormatter.formatData(ratio, 2, 2) + "%");
            }

            // The raw price is formatted using the row's own price and display decimals.
            String price = cur_price == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(cur_price, pDigit, vDigit);

            item.setValue(cur_price);
            item.setPrice(price);
            item.setRightText(rightString);
            item.setPriceColor(ColorUtils2.getChangeColor(fluc));
            // A suspended row passes 0 to the colour lookup for the right-hand text, while the
            // price colour still uses the actual change.
            item.setRightColor(ColorUtils2.getChangeColor(isSusspend ? 0 : fluc));
            items.add(item);
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    hideLoading();
                    adapter.setItems(items);
                    // On the first load the adapter is attached to the list; later loads only
                    // notify it of the changed items.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private RequestType toRequestType(String category) {
        switch (category) {
            case "创业板涨幅":
            case "创业板跌幅":
            case "主板涨幅":
            case "主板跌幅":
                // The four main-board and growth-board ranking categories use this request type.
                // Every other category, including the dash default, uses the block type.
                return RequestType.T4_SHI_CHANG_JIA_LEI_XING;
            default:
                return RequestType.T2_BAN_KUAI;
        }
    }

    private String[] getSymbols(String category) {
        if (TextUtils.isEmpty(category)) {
            // An empty category sends no codes.
            return new String[0];
        }
        boolean permisson = PermissionManager.hasHkPermission();
        // Whether the user has HK permission decides both the code prefix and the block number.
        // With permission the prefix is empty and the block is 0x74.
        String dl_str = permisson ? "" : "DL";
        int block = permisson ? 0x74 : 0x80;
        switch (category) {
            case "AH股":
                return new String[]{dl_str + "MK0101"};
            case "红筹股":
                return new String[]{dl_str + "MK0102"};
            case "国企股":
                return new String[]{dl_str + "MK0103"};
            case "蓝筹股":
                return new String[]{dl_str + "MK0104"};
            case "知名港股":
                return new String[]{dl_str + "MK0106"};
            case "港股通(沪)":
                return new String[]{dl_str + "MK0144"};
            case "港股通(深)":
                return new String[]{dl_str + "MK0146"};
            case "创业板涨幅":
            case "创业板跌幅":
                // The code is the block shifted left 16 bits, ORed with 4, and sent as a decimal
                // string. With permission this gives 0x740004, which is "7602180"; without it,
                // 0x800004, which is "8388612".
                return new String[]{String.valueOf(block << 16 | 0x4)}; // 创业板
            case "主板涨幅":
            case "主板跌幅":
                // Same as above with 3 as the low bits, for example "7602179" when permission is
                // held.
                return new String[]{String.valueOf(block << 16 | 0x3)}; // 主板
            default:
                return new String[0];
        }
    }

    @Override
    protected void onMoreClick(View v) {
        // The category page is opened before the tracking call runs.
        openCategory(category);
        StockTableTracker.trackRankingMore(v, category);
    }

    private void openCategory(String category) {
        if(TextUtils.isEmpty(category)){
            return;
        }
        String url = null;
        switch (category) {
            case "港股通(沪)":
                url = QuoteListActivity.quoteListUri("/ganggutonghu");
                break;
            case "港股通(深)":
                url = QuoteListActivity.quoteListUri("/ganggutongshen");
                break;
            case "AH股":
                url = QuoteListActivity.quoteListUri("/hkah");
                break;
            case "国企股":
                url = QuoteListActivity.quoteListUri("/hkguoqigu");
                break;
            case "红筹股":
                url = QuoteListActivity.quoteListUri("/hkhongchougu");
                break;
            case "蓝筹股":
                url = QuoteListActivity.quoteListUri("/hklanchougu");
                break;
            case "知名港股":
                url = QuoteListActivity.quoteListUri("/hkzhiming");
                break;
            case "主板涨幅":
                url = QuoteListActivity.quoteListUri("/hkzhuban");
                break;
            case "主板跌幅":
                // The falling-ranking entries reuse the rising-ranking path and add sort_type=asc
                // to the query.
                url = QuoteListActivity.quoteListUriBuilder().path("/hkzhuban").appendQueryParameter("sort_type", "asc").build().toString();
                break;
            case "创业板涨幅":
                url = QuoteListActivity.quoteListUri("/hkchaungyeban");
                break;
            case "创业板跌幅":
                url = QuoteListActivity.quoteListUriBuilder().path("/hkchaungyeban").appendQueryParameter("sort_type", "asc").build().toString();
                break;
            default:
                break;
        }
        // An unmatched category leaves url as null, and that null is passed on unchanged.
        CustomURL.handle(url);
    }
}
