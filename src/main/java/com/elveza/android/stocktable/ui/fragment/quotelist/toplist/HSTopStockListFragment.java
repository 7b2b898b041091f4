/*
 * Fetches and renders one short ranked quote list, whose kind is picked by pageType and whose
 * ranking comes from sortField and sortOrder. When the fragment is active and added, setActive
 * calls loadData, which builds a Protocol5068 request and starts it as a high-priority job. The
 * job's success callback hands the response list to bindData, which turns each row into a
 * QuoteItem and posts the finished list to the adapter through handler. onMoreClick opens
 * QuoteListActivity on a full list matching the same pageType. The three fields these paths read
 * are set before the fragment is shown, normally by newInstance.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.lib.content.model.callback.ResponseCallback;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.TimeFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.ProtocolField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.priority.RequestPriority;
import com.elveza.android.sdk.net.socket.protocol.p5068.Protocol5068;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter.QuoteListAdapter;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.ColorUtils;
import com.elveza.android.util.log.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 沪深A股榜单
 * 
 */
public class HSTopStockListFragment extends AbsTopListFragment {
    /**
     * Also joined with pageType to form the request tag and the log tag, so each list kind gets
     * its own tag.
     */
    public static final String TAG = "HSTopStockListFragment";

    /**
     * These titles are the values pageType is compared with. Only NET_INFLOW_TITLE,
     * NET_INFLOW_SPEED_TITLE, BANKUAI_RISE_SPEED_TITLE, HU_GU_TONG_TITLE and SHEN_GU_TONG_TITLE
     * are tested in this class. Any other pageType takes the default branches of onMoreClick and
     * loadData.
     */
    public static final String RISE_RANK_TITLE = "涨幅榜";

    public static final String FALL_RANK_TITLE = "跌幅榜";

    public static final String NET_INFLOW_TITLE = "净流入";

    public static final String TURNOVER_RATE_TITLE = "换手率";

    public static final String VOLUME_RATIO_TITLE = "量比";

    public static final String TURNOVER_TITLE = "成交额";

    public static final String RISE_SPEED_TITLE = "涨速榜";

    public static final String FALL_SPEED_TITLE = "跌速榜";

    public static final String NET_INFLOW_SPEED_TITLE = "净流速";

    public static final String BANKUAI_RISE_SPEED_TITLE = "板块涨速";

    public static final String HU_GU_TONG_TITLE = "沪股通";

    public static final String SHEN_GU_TONG_TITLE = "深股通";

    /**
     * Sets the three fields directly on the new instance rather than through an arguments Bundle.
     * sortField serves as the sort key sent to the server, as a requested return field, and as the
     * selector for how bindData formats each row's value.
     */
    public static HSTopStockListFragment newInstance(String pageType, ProtocolField sortField, HeaderCell.SortType sortOrder) {
        HSTopStockListFragment fragment = new HSTopStockListFragment();
        fragment.pageType = pageType;
        fragment.sortField = sortField;
        fragment.sortOrder = sortOrder;
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is always created, but it is attached only if the base class has already
        // provided listView.
        adapter = new QuoteListAdapter();
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onMoreClick(View view) {
        // The two net-inflow titles send a fixed sort code instead of sortField's code. The full
        // list therefore opens sorted by net inflow or by net inflow speed, whatever sort this
        // fragment was given.
        if (!TextUtils.isEmpty(pageType) && pageType.equals(NET_INFLOW_TITLE)) {
            Intent intent = new Intent(getContext(), QuoteListActivity.class);
            intent.putExtra("target_path", "/mfhushenagu");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("sort_field_value", Protocol5068.SORT_FIELD_CODES.getCode(Protocol5068.NET_INFLOW));
            // params is typed as HashMap here, so it matches the Serializable putExtra overload
            // directly. The later branches declare it as Map and need an explicit cast to reach
            // the same overload.
            intent.putExtra("extra_params", params);

            startActivity(intent);
        } else if (!TextUtils.isEmpty(pageType) && pageType.equals(NET_INFLOW_SPEED_TITLE)) {
            Intent intent = new Intent(getContext(), QuoteListActivity.class);
            intent.putExtra("target_path", "/mfhushenagu");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("sort_field_value", Protocol5068.SORT_FIELD_CODES.getCode(Protocol5068.NET_INFLOW_SPEED));
            intent.putExtra("extra_params", params);

            startActivity(intent);
        } else if (!TextUtils.isEmpty(pageType) && pageType.equals(BANKUAI_RISE_SPEED_TITLE)) {
            // The sector branch forwards this fragment's own sortField code and sortOrder, so the
            // full sector list opens with the same ranking.
            Intent intent = new Intent(getContext(), QuoteListActivity.class);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("title_name", "全部板块");
            params.put("sort_field_value", Protocol5068.SORT_FIELD_CODES.getCode(sortField));
            params.put("sort_type", sortOrder);

            intent.putExtra("target_path", "/bkall");
            intent.putExtra("extra_params", (Serializable) params);
            startActivity(intent);
        } else if (!TextUtils.isEmpty(pageType) && pageType.equals(HU_GU_TONG_TITLE)) {
            // HU_GU_TONG_TITLE and SHEN_GU_TONG_TITLE pass only a target path, with no
            // extra_params.
            Intent intent = new Intent(getContext(), QuoteListActivity.class);
            intent.putExtra("target_path", "/hugutong");

            startActivity(intent);
        } else if (!TextUtils.isEmpty(pageType) && pageType.equals(SHEN_GU_TONG_TITLE)) {
            Intent intent = new Intent(getContext(), QuoteListActivity.class);
            intent.putExtra("target_path", "/shengutong");

            startActivity(intent);
        } else {
            // Every other pageType opens the /hsa list with stock type T1_HU_SHEN_A and this
            // fragment's current sort settings.
            Intent intent = new Intent(getContext(), QuoteListActivity.class);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("title_name", "沪深A股");
            params.put("stock_type", StockType.T1_HU_SHEN_A);
            params.put("sort_field_value", Protocol5068.SORT_FIELD_CODES.getCode(sortField));
            params.put("sort_type", sortOrder);

            intent.putExtra("target_path", "/hsa");
            intent.putExtra("extra_params", (Serializable) params);
            startActivity(intent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-running setActive(true) on resume reloads the list when returning to a fragment that
        // is still active and visible. A hidden or inactive fragment waits for its next setActive
        // call.
        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        LogUtil.debug(TAG + pageType, "setActive " + active);
        
        // isAdded keeps loadData from running while the fragment is not attached to an activity.
        if (active && isAdded()) {
            loadData();
        }

    }

    private void loadData() {
        DataMap requestDataMap = new DataMap();
        requestDataMap.put(Protocol5068.REQUEST_OPTION, 1);

        requestDataMap.put(Protocol5068.PAGING_FLAG, 0);

        // Only the stock type depends on pageType. The sector title asks for all sectors, the
        // HU_GU_TONG and SHEN_GU_TONG titles ask for members of a fixed sector code, and the rest
        // ask for T1_HU_SHEN_A.
        if (BANKUAI_RISE_SPEED_TITLE.equals(pageType)) {
            requestDataMap.put(Protocol5068.STOCK_TYPE, StockType.T14_BAN_KUAI_ZHUI_ZONG);
            requestDataMap.put(Protocol5068.BAN_KUAI_TYPE, BanKuaiType.ALL);
        } else if (HU_GU_TONG_TITLE.equals(pageType)) {
            requestDataMap.put(Protocol5068.STOCK_TYPE, StockType.T10_BAN_KUAI_GE_GU);
            requestDataMap.put(Protocol5068.BAN_KUAI_CODE, (short) 707);
            // pageSize is a field, so this limit of 10 rows also applies to every later load of
            // this instance.
            pageSize = 10;
        } else if (SHEN_GU_TONG_TITLE.equals(pageType)) {
            requestDataMap.put(Protocol5068.STOCK_TYPE, StockType.T10_BAN_KUAI_GE_GU);
            requestDataMap.put(Protocol5068.BAN_KUAI_CODE, (short) 804);
            pageSize = 10;
        } else {
            requestDataMap.put(Protocol5068.STOCK_TYPE, StockType.T1_HU_SHEN_A);

        }
        // The sort starts as code 0 with DESC and takes sortField's code when SORT_FIELD_CODES
        // knows it; sortOrder then picks the direction. Any sortOrder other than ASC or DESC
        // resets the code to 0. For example, CHANGE_RATE with a null sortOrder sends SORT_FIELD 0
        // and SORT_TYPE DESC.
        Short sortTypeCode = 0;

        SortType sortType = SortType.DESC;
        if (sortField != null) {
            Short sortFieldShort = Protocol5068.SORT_FIELD_CODES.getCode(sortField);
            if (sortFieldShort != null) {
                sortTypeCode = sortFieldShort;
            }
        }

        if (sortOrder == HeaderCell.SortType.ASC) {
            sortType = SortType.ASC;
        } else if (sortOrder == HeaderCell.SortType.DESC) {
            sortType = SortType.DESC;
        } else {
            sortTypeCode = 0;
            sortType = SortType.DESC;
        }

        requestDataMap.put(Protocol5068.SORT_FIELD, sortTypeCode);
        requestDataMap.put(Protocol5068.SORT_TYPE, sortType);

        // The request always asks for the first page: START_INDEX 0 and at most pageSize rows.
        requestDataMap.put(Protocol5068.START_INDEX, (short) 0);
        requestDataMap.put(Protocol5068.REQUEST_COUNT, (short) pageSize);

        // sortField is requested alongside the fixed columns so that bindData can read the ranked
        // value from each row.
        requestDataMap.put(Protocol5068.RETURN_FIELDS, new ProtocolField[]{Protocol5068.CODE, Protocol5068.NAME,
                Protocol5068.PRICE, Protocol5068.CHANGE, sortField, Protocol5068.SUSPENDED});

        // The request is tagged TAG+pageType and started immediately. On success the response list
        // is passed to bindData; a cancel is only logged.
        SocketRequestBuilder.create(new Protocol5068(), TAG+pageType).setRequest(requestDataMap).bindTo(this).toJobBuilder().setResponseCallback(new ResponseCallback(this))
                                   .setPriority(RequestPriority.HIGH).setOnCancel(new JobCallback() {
            @Override
            public void run(Job job) {
                LogUtil.info(TAG + pageType, "onCancel");
            }
        }).setOnSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
                DataMap responseDataMap = job.getResult();

                List<DataMap> responses = responseDataMap.get(Protocol5068.RESPONSE_LIST);

                bindData(responses);
            }
        }).build().start();
    }

    /**
     * Builds the QuoteItems on the calling thread, then swaps them into the adapter through
     * handler. A null or empty response returns early and leaves the rows already shown in place.
     */
    private void bindData(List<DataMap> responses) {
        if (responses == null || responses.size() == 0) {
            return;
        }

        final List<QuoteListAdapter.QuoteItem> items = new ArrayList<QuoteListAdapter.QuoteItem>();
        for (DataMap rdm : responses) {
            QuoteListAdapter.QuoteItem item = new QuoteListAdapter.QuoteItem();

            Integer upDownFlag = rdm.get(Protocol5068.CHANGE);

            Integer latestPrice = rdm.get(Protocol5068.PRICE);

            Short floatPointVal = rdm.get(Protocol5068.DECIMAL);

            Short isStop = rdm.get(Protocol5068.SUSPENDED);

            item.setName(rdm.get(Protocol5068.NAME));
            item.setCode(rdm.get(Protocol5068.CODE));

            // isStop and upDownFlag are unboxed directly, so each row is expected to carry
            // SUSPENDED and CHANGE.
            item.setSuspended(isStop == 1);

            // The row colour follows the sign of CHANGE: up_red when positive, down_green when
            // negative, and equal_white at zero.
            if (upDownFlag > 0) {
                item.setColor(ColorUtils.getColor(R.color.up_red));
            } else if (upDownFlag < 0) {
                item.setColor(ColorUtils.getColor(R.color.down_green));
            } else {
                item.setColor(ColorUtils.getColor(R.color.equal_white));
            }

            // Every branch shows the price with the row's own DECIMAL count and blanks both texts
            // with TimeFormatUtil.EMPTY when the price is 0; only the value column differs. Fields
            // are compared by reference. A sortField that matches no branch leaves the price, both
            // texts and the value colour unset.
            if (sortField == Protocol5068.CHANGE_RATE) {
                item.setPrice(latestPrice);
                item.setPriceText(latestPrice == 0 ? TimeFormatUtil.EMPTY : TimeFormatUtil.formatValue(latestPrice, floatPointVal, floatPointVal));
                // The change rate is formatted with 2 and 2 as its decimal arguments plus a
                // percent sign, and it reuses the row colour.
                item.setValueText(latestPrice == 0 ? TimeFormatUtil.EMPTY : TimeFormatUtil.formatValue((Integer) rdm.get(Protocol5068.CHANGE_RATE), 2, 2) + "%");
                item.setValueColor(item.getColor());
            } else if (sortField == Protocol5068.NET_INFLOW) {
                Integer value2 = rdm.get(Protocol5068.NET_INFLOW);
                item.setPrice(latestPrice);
                item.setPriceText(latestPrice == 0 ? TimeFormatUtil.EMPTY : TimeFormatUtil.formatValue(latestPrice, floatPointVal, floatPointVal));
                item.setValueText(latestPrice == 0 ? TimeFormatUtil.EMPTY : TimeFormatUtil.formatAmount(value2));
                // Net inflow is coloured by its own sign, separately from the row colour. For
                // example, a row with CHANGE above 0 and a negative net inflow gets an up_red row
                // colour and a down_green value.
                if (value2 == 0) {
                    item.setValueColor(ColorUtils.getColor(R.color.equal_white));
                } else if (value2 > 0) {
                    item.setValueColor(ColorUtils.getColor(R.color.up_red));
                } else if (value2 < 0) {
                    item.setValueColor(ColorUtils.getColor(R.color.down_green));
                }
            } else if (sortField == Protocol5068.TURNOVER_RATE) {
                item.setPrice(latestPrice);
                item.setPriceText(latestPrice == 0 ? TimeFormatUtil.EMPTY : TimeFormatUtil.formatValue(latestPrice, floatPointVal, floatPointVal));
                // Turnover rate is formatted with the row's DECIMAL count, unlike the change
                // rate's fixed 2.
                item.setValueText(latestPrice == 0 ? TimeFormatUtil.EMPTY : TimeFormatUtil.formatValue((Integer) rdm.get(Protocol5068.TURNOVER_RATE), floatPointVal, floatPointVal) + "%");
                item.setValueColor(ColorUtils.getColor(R.color.equal_white));
            } else if (sortField == Protocol5068.VOLUME_RATIO) {
                item.setPrice(latestPrice);
                item.setPriceText(latestPrice == 0 ? TimeFormatUtil.EMPTY : TimeFormatUtil.formatValue(latestPrice, floatPointVal, floatPointVal));
                item.setValueText(latestPrice == 0 ? TimeFormatUtil.EMPTY : TimeFormatUtil.formatScaled((Integer) rdm.get(Protocol5068.VOLUME_RATIO), floatPointVal));
                item.setValueColor(ColorUtils.getColor(R.color.equal_white));
            } else if (sortField == Protocol5068.AMOUNT) {
                item.setPrice(latestPrice);
                item.setPriceText(latestPrice == 0 ? TimeFormatUtil.EMPTY : TimeFormatUtil.formatValue(latestPrice, floatPointVal, floatPointVal));
                item.setValueText(latestPrice == 0 ? TimeFormatUtil.EMPTY : TimeFormatUtil.formatCount((Integer) rdm.get(Protocol5068.AMOUNT)));
                item.setValueColor(ColorUtils.getColor(R.color.equal_white));
            } else if (sortField == Protocol5068.RISE_SPEED || sortField == Protocol5068.BAN_KUAI_RISE_SPEED) {
                Integer value2 = (Integer) rdm.get(sortField);
                item.setPrice(latestPrice);
                item.setPriceText(latestPrice == 0 ? TimeFormatUtil.EMPTY : TimeFormatUtil.formatValue(latestPrice, floatPointVal, floatPointVal));
                item.setValueText(latestPrice == 0 ? TimeFormatUtil.EMPTY : TimeFormatUtil.formatValue(value2, 2, 2) + "%");
                if (value2 == 0) {
                    item.setValueColor(ColorUtils.getColor(R.color.equal_white));
                } else if (value2 > 0) {
                    item.setValueColor(ColorUtils.getColor(R.color.up_red));
                } else if (value2 < 0) {
                    item.setValueColor(ColorUtils.getColor(R.color.down_green));
                }
            } else if (sortField == Protocol5068.NET_INFLOW_SPEED) {
                Integer value2 = rdm.get(Protocol5068.NET_INFLOW_SPEED);
                item.setPrice(latestPrice);
                item.setPriceText(latestPrice == 0 ? TimeFormatUtil.EMPTY : TimeFormatUtil.formatValue(latestPrice, floatPointVal, floatPointVal));
                // Net inflow speed uses formatVolume, whereas net inflow above uses formatAmount.
                item.setValueText(latestPrice == 0 ? TimeFormatUtil.EMPTY : TimeFormatUtil.formatVolume(value2));
                if (value2 == 0) {
                    item.setValueColor(ColorUtils.getColor(R.color.equal_white));
                } else if (value2 > 0) {
                    item.setValueColor(ColorUtils.getColor(R.color.up_red));
                } else if (value2 < 0) {
                    item.setValueColor(ColorUtils.getColor(R.color.down_green));
                }
            }

            items.add(item);
        }
        // items is fully built before posting, so the runnable passes the adapter a finished list.
        // Any exception in the runnable is printed and swallowed.
        handler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
