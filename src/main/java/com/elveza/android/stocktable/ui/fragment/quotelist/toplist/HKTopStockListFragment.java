/*
 * Shows a short Hong Kong stock top list for one board. It builds a sorted quote request for the
 * board named at creation, turns each returned row into a colored list item, and opens a fuller
 * list page when the view is tapped. newInstance sets the board name, sort field, sort direction
 * and a page size of 10. Becoming active through setActive, which onResume can also call, runs
 * requestQuotes; its success callback hands the result list to showQuotes, which posts the new
 * items to the adapter through handler. toRequestType, getBoardCodes and openBoardPage each switch
 * on the board name, so a new board constant needs a case in each.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.TimeFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.ProtocolField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.request.RequestPriority;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter.QuoteListAdapter;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HKTopStockListFragment extends AbsTopListFragment {
    /**
     * Also joined with the board name to form the second argument of SocketRequestBuilder.create
     * in requestQuotes.
     */
    public static final String TAG = "HKTopStockListFragment";

    /** 港股通(沪) */
    public static final String HK_CONNECT_SH = "港股通(沪)";
    /** 港股通(深) */
    public static final String HK_CONNECT_SZ = "港股通(深)";
    /** AH股 */
    public static final String AH_SHARES = "AH股";
    /** 主板涨幅 */
    public static final String MAIN_BOARD_GAINERS = "主板涨幅";
    /** 主板跌幅 */
    public static final String MAIN_BOARD_LOSERS = "主板跌幅";
    /** 创业板涨幅 */
    public static final String GEM_GAINERS = "创业板涨幅";
    /** 创业板跌幅 */
    public static final String GEM_LOSERS = "创业板跌幅";
    /** 知名港股 */
    public static final String FAMOUS_HK_STOCKS = "知名港股";
    /** 红筹股 */
    public static final String RED_CHIPS = "红筹股";
    /** 国企股 */
    public static final String STATE_OWNED_SHARES = "国企股";
    /** 蓝筹股 */
    public static final String BLUE_CHIPS = "蓝筹股";

    /**
     * 创建实例
     *
     * @param boardName   板块名称
     * @param field       排序字段
     * @param sortType    排序类型
     */
    public static HKTopStockListFragment newInstance(String boardName, ProtocolField field, HeaderCell.SortType sortType) {
        // Fields are assigned directly on the new instance rather than through an arguments
        // Bundle.
        HKTopStockListFragment fragment = new HKTopStockListFragment();
        fragment.boardName = boardName;
        fragment.protocolField = field;
        fragment.sortType = sortType;
        // Becomes the COUNT of rows asked for in requestQuotes.
        fragment.pageSize = 10;
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created after super.onActivityCreated and is attached only when listView
        // exists; showQuotes checks its type again before filling it.
        adapter = new QuoteListAdapter();
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onInitView(View view) {
        // A click on the view starts the QuoteListActivity page for boardName. The name decides the
        // target path.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads boardName at click time, not when the listener is set.
                openBoardPage(boardName);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls setActive(true) on resume only when the fragment is already marked active and
        // visible to the user, so each resume in that state issues a fresh request.
        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // isAdded guards the request because requestQuotes builds a job owned by this fragment;
        // deactivation goes only to the superclass.
        if (active && isAdded()) {
            requestQuotes();
        }
    }

    /**
     * 请求报价
     */
    private void requestQuotes() {
        DataMap dataMap = new DataMap();
        // 排序字段
        Short protocolSortKey = 0;
        if (protocolField != null) {
            Short key = com.elveza.android.sdk.net.socket.protocol.p5501.P5501.SORT_KEYS.get(protocolField);
            if (key != null) {
                protocolSortKey = key;
            }
        }

        // ASC and DESC carry over directly; any other value, such as null, keeps DESC but clears
        // the key to 0, so the request carries no sort field.
        SortType sortType = SortType.DESC;
        if (this.sortType == HeaderCell.SortType.ASC) {
            sortType = SortType.ASC;
        } else if (this.sortType == HeaderCell.SortType.DESC) {
            sortType = SortType.DESC;
        } else {
            // 未指定排序方向时不按字段排序
            protocolSortKey = 0;
        }

        dataMap.put(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.REQUEST_FLAG, Short.valueOf((short) 0));
        dataMap.put(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.SORT_FIELD, Integer.valueOf(protocolSortKey));// 排序字段
        dataMap.put(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.SORT_TYPE, sortType);// 排序方式
        // Always asks for the first pageSize rows, for example START_INDEX 0 and COUNT 10 with the
        // size set in newInstance.
        dataMap.put(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.START_INDEX, Integer.valueOf(0));
        dataMap.put(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.COUNT, Integer.valueOf(pageSize));// 返回条数
        // Of these columns, showQuotes reads CODE, NAME, LATEST_PRICE, CHANGE_RATE, CHANGE and
        // both decimal fields from each row; MARKET is requested but not read here.
        dataMap.put(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.FIELDS, new ProtocolField[]{
                com.elveza.android.sdk.net.socket.protocol.p5501.P5501.CODE,
                com.elveza.android.sdk.net.socket.protocol.p5501.P5501.NAME,
                com.elveza.android.sdk.net.socket.protocol.p5501.P5501.MARKET,
                com.elveza.android.sdk.net.socket.protocol.p5501.P5501.LATEST_PRICE,
                com.elveza.android.sdk.net.socket.protocol.p5501.P5501.CHANGE_RATE,
                com.elveza.android.sdk.net.socket.protocol.p5501.P5501.CHANGE,
                com.elveza.android.sdk.net.socket.protocol.p5501.P5501.PRICE_DECIMALS,
                com.elveza.android.sdk.net.socket.protocol.p5501.P5501.RATE_DECIMALS
        });
        // Both values come from boardName: a gainers or losers board yields the T4 type and a
        // numeric code, and the other known boards yield the T2 type and an MK code.
        dataMap.put(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.REQUEST_TYPE, toRequestType(boardName));
        dataMap.put(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.CODES, getBoardCodes(boardName));

        SocketRequestBuilder builder = SocketRequestBuilder.create(new com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys(),
                TAG + boardName)
                .setRequest(dataMap)
                .useDefaults()
                .setOwner(this)
                .setObserver(new com.elveza.android.job.FragmentJobObserver(this))
                .setSuccessCallback(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap result = job.getResponse();
                        showQuotes(result.get(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.RESULT_LIST));
                    }
                });
        // With push enabled the request is only raised to HIGH priority; without it the job is set
        // to loop forever, so the quotes keep refreshing by repeated requests.
        if (com.elveza.android.sdk.net.socket.SocketConfig.isPushEnabled()) {
            builder.setPriority(RequestPriority.HIGH);
        } else {
            builder.setLoop(LoopJob.LOOP_FOREVER);
        }

        // Every call builds and starts a new job, so each setActive(true) on an added fragment
        // starts one.
        builder.build().start();
    }

    /**
     * 展示行情
     *
     * @param quotes 行情数据
     */
    private void showQuotes(List<DataMap> quotes) {
        // An empty or missing result returns early and leaves the rows already in the adapter
        // unchanged.
        if (quotes == null || quotes.isEmpty()) {
            return;
        }

        final List<QuoteListAdapter.QuoteItem> items = new ArrayList<>();
        for (DataMap item : quotes) {
            QuoteListAdapter.QuoteItem quoteItem = new QuoteListAdapter.QuoteItem();
            quoteItem.setCode(item.get(com.elveza.android.sdk.net.socket.protocol.p5501.P5501.CODE));
            quoteItem.setName(item.get(com.elveza.android.sdk.net.socket.protocol.p5501.P5501.NAME));
            Long latestPrice = item.get(com.elveza.android.sdk.net.socket.protocol.p5501.P5501.LATEST_PRICE);
            Integer raiseRate = item.get(com.elveza.android.sdk.net.socket.protocol.p5501.P5501.CHANGE_RATE);
            Short priceDigits = item.get(com.elveza.android.sdk.net.socket.protocol.p5501.P5501.PRICE_DECIMALS);
            Short rateDigits = item.get(com.elveza.android.sdk.net.socket.protocol.p5501.P5501.RATE_DECIMALS);

            // A latest price of 0 shows EMPTY_VALUE for both price and rate. Otherwise the price
            // is formatted with the row's two decimal counts, and the rate is formatted with 2 and
            // 2 and given a percent sign.
            String price = latestPrice == 0 ? TimeFormatUtil.EMPTY_VALUE :
                    TimeFormatUtil.formatPrice(latestPrice, priceDigits, rateDigits);
            String rate = latestPrice == 0 ? TimeFormatUtil.EMPTY_VALUE :
                    (TimeFormatUtil.formatRate(raiseRate, 2, 2) + "%");

            // The raw Long price is stored alongside its formatted text.
            quoteItem.setPrice(latestPrice);
            quoteItem.setPriceText(price);
            quoteItem.setRateText(rate);

            Integer increase = item.get(com.elveza.android.sdk.net.socket.protocol.p5501.P5501.CHANGE);
            int color;
            // Color follows the sign of CHANGE, not CHANGE_RATE. For example, a CHANGE of -5 picks
            // down_green, 0 picks equal_white and 3 picks up_red; price and rate use the same
            // color.
            if (increase == 0) {
                color = ColorUtils.getColor(R.color.equal_white);
            } else if (increase > 0) {
                color = ColorUtils.getColor(R.color.up_red);
            } else {
                color = ColorUtils.getColor(R.color.down_green);
            }
            quoteItem.setPriceColor(color);
            quoteItem.setRateColor(color);

            items.add(quoteItem);
        }
        // The adapter is filled inside a Runnable posted to handler, not directly in the success
        // callback; items is final so the Runnable can capture it. Exceptions are printed and
        // swallowed, so a failed update leaves the previous rows in place.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adapter instanceof QuoteListAdapter) {
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 转换请求类型
     *
     * @param boardName 板块名称
     * @return 请求类型
     */
    private RequestType toRequestType(String boardName) {
        RequestType type;
        switch (boardName) {
            case MAIN_BOARD_GAINERS:
            case MAIN_BOARD_LOSERS:
            case GEM_GAINERS:
            case GEM_LOSERS:
                // The four gainers and losers boards use this type; every other name, including
                // unknown ones, falls to T2_BAN_KUAI.
                type = RequestType.T4_SHI_CHANG_JIA_LEI_XING;
                break;
            default:
                type = RequestType.T2_BAN_KUAI;
        }
        return type;
    }

    /**
     * 转换请求代码
     *
     * @param boardName 板块名称
     * @return 请求代码
     */
    private String[] getBoardCodes(String boardName) {
        // An empty or unmatched name yields this empty array rather than null.
        String[] codes = new String[0];
        if (TextUtils.isEmpty(boardName)) {
            return codes;
        }

        switch (boardName) {
            case HK_CONNECT_SH:
                codes = new String[]{"MK0144"};
                break;
            case HK_CONNECT_SZ:
                codes = new String[]{"MK0146"};
                break;
            case AH_SHARES:
                codes = new String[]{"MK0101"};
                break;
            // Gainers and losers of one board send the same code; which end of the list comes back
            // depends only on the sort direction given to newInstance.
            case MAIN_BOARD_GAINERS:
            case MAIN_BOARD_LOSERS:
                codes = new String[]{String.valueOf(7602179)};
                break;
            case GEM_GAINERS:
            case GEM_LOSERS:
                codes = new String[]{String.valueOf(7602180)};
                break;
            case FAMOUS_HK_STOCKS:
                codes = new String[]{"MK0106"};
                break;
            case RED_CHIPS:
                codes = new String[]{"MK0102"};
                break;
            case STATE_OWNED_SHARES:
                codes = new String[]{"MK0103"};
                break;
            case BLUE_CHIPS:
                codes = new String[]{"MK0104"};
                break;
            default:
                break;
        }
        return codes;
    }

    /**
     * 打开板块页
     *
     * @param boardName 板块名称
     */
    private void openBoardPage(String boardName) {
        // Nothing opens for an empty name, and an unknown name reaches default and starts no
        // activity either.
        if (TextUtils.isEmpty(boardName)) {
            return;
        }

        // The Intent is built before the switch, so an unmatched name leaves it unused; each
        // matched case sets its own target_path extra and then starts the activity.
        Intent intent = new Intent(getContext(), QuoteListActivity.class);
        switch (boardName) {
            case HK_CONNECT_SH:
                intent.putExtra("target_path", "/ganggutonghu");
                startActivity(intent);
                break;
            case HK_CONNECT_SZ:
                intent.putExtra("target_path", "/ganggutongshen");
                startActivity(intent);
                break;
            case AH_SHARES:
                intent.putExtra("target_path", "/hkah");
                startActivity(intent);
                break;
            case MAIN_BOARD_GAINERS:
                intent.putExtra("target_path", "/hkzhuban");
                startActivity(intent);
                break;
            // Losers boards use the same path as their gainers board but add extra_params with
            // sort_type ASC, while gainers add no extra_params.
            case MAIN_BOARD_LOSERS:
                intent.putExtra("target_path", "/hkzhuban");
                HashMap<String, Object> params = new HashMap<>();
                params.put("sort_type", HeaderCell.SortType.ASC);
                intent.putExtra("extra_params", params);
                startActivity(intent);
                break;
            case GEM_GAINERS:
                intent.putExtra("target_path", "/hkchaungyeban");
                startActivity(intent);
                break;
            case GEM_LOSERS:
                intent.putExtra("target_path", "/hkchaungyeban");
                // Reuses the params variable declared in the MAIN_BOARD_LOSERS case, since all
                // cases of one switch share a single scope.
                params = new HashMap<>();
                params.put("sort_type", HeaderCell.SortType.ASC);
                intent.putExtra("extra_params", params);
                startActivity(intent);
                break;
            case FAMOUS_HK_STOCKS:
                intent.putExtra("target_path", "/hkzhiming");
                startActivity(intent);
                break;
            case RED_CHIPS:
                intent.putExtra("target_path", "/hkhongchougu");
                startActivity(intent);
                break;
            case STATE_OWNED_SHARES:
                intent.putExtra("target_path", "/hkguoqigu");
                startActivity(intent);
                break;
            case BLUE_CHIPS:
                intent.putExtra("target_path", "/hklanchougu");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
