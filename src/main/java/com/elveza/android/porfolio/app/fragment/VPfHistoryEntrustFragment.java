/*
 * Lists an account's historical entrusts between a start date and an end date chosen by the user.
 * onCreate sets the default range from one month back to now, and initViews inflates the date bar
 * once. registerListener creates the HisEntrustLoader and pushes the dates to it, and initAdapter
 * binds its rows to EntrustAdapter. Clicking the header title flips showTime, which decides
 * whether each row shows the entrust date or the entrust time. The query button copies both dates
 * to the loader and refreshes the list.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.DatePicker;
import android.widget.TextView;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.app.base.VPfTradeListBaseFragment;
import com.elveza.android.porfolio.request.HisEntrustLoader;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.portfolio.bean.VPfHisEntrustItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import skin.lib.SkinTheme;

public class VPfHistoryEntrustFragment extends VPfTradeListBaseFragment<HisEntrustLoader, VPfHistoryEntrustFragment.EntrustAdapter> {
    private String account;

    /**
     * Hold the selected range: updateDate edits them, initViews formats them for display, and
     * notifyActivity formats them for the request.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

    private TextView startDateView;
    private TextView endDateView;

    /**
     * Slash-separated form for the date labels, while requestFormat gives the eight-digit form
     * with no separators that is sent to the loader.
     */
    private SimpleDateFormat displayFormat;
    private SimpleDateFormat requestFormat;
    /**
     * When true, each row's date cell shows wtsj instead of wtrq; the header title click flips it.
     */
    private boolean showTime;
    private TextView headerTitleView;

    private View queryView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getArguments().getString("zjzh");

        startCalendar = Calendar.getInstance();
        // Calendar.add clamps the day: run on the 31st of a month whose previous month has 30
        // days, the start lands on the 30th.
        startCalendar.add(Calendar.MONTH, -1);

        endCalendar = Calendar.getInstance();
    }

    @Override
    protected void onDataLoaded(boolean fromDB, boolean isRefresh) {
        super.onDataLoaded(fromDB, isRefresh);
        // A refresh starts from the top of the new results; other loads keep the scroll position.
        if (isRefresh) {
            listView.setSelection(0);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        ViewStub queryStub = (ViewStub) view.findViewById(R.id.vs_history_query);

        // The query bar is inflated only on the first call, because a ViewStub inflates once;
        // later calls keep the views and listeners built then.
        if (queryView == null) {
            queryView = queryStub.inflate();

            startDateView = (TextView) queryView.findViewById(R.id.vpf_history_query_start_date);
            endDateView = (TextView) queryView.findViewById(R.id.vpf_history_query_end_date);
            TextView queryBtn = (TextView) queryView.findViewById(R.id.vpf_history_query_btn);

            // Created here and used by updateDate; the pickers that call updateDate exist only
            // once this block has run.
            displayFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

            startDateView.setText(displayFormat.format(startCalendar.getTime()));
            endDateView.setText(displayFormat.format(endCalendar.getTime()));

            startDateView.setOnClickListener(dateClickListener);
            endDateView.setOnClickListener(dateClickListener);
            queryBtn.setOnClickListener(dateClickListener);
        }
    }

    @Override
    protected void registerListener(ModelCallback listener) {
        // The loader is built with the base class's callback and receives the default range right
        // away through notifyActivity.
        model = new HisEntrustLoader(account, listener);

        // Must be set before notifyActivity, which formats both dates with it.
        requestFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        notifyActivity();
    }

    @Override
    protected void initAdapter() {
        listView.setDivider(SkinTheme.getSkinResources().getDrawable(R.drawable.pf_list_divider_color9_left_padding_16dp));
        adapter = new EntrustAdapter(activity);
        adapter.setData(model.getDataList());
    }

    @Override
    protected void initHeader() {
        // The layout must be set before inflate, which swaps the stub for the header returned
        // here.
        headerStub.setLayoutResource(R.layout.vpf_trade_entrust_history_wt_header_view);
        View header = headerStub.inflate();
        headerTitleView = (TextView) header.findViewById(R.id.pf_item_trade_entrust_name_date);

        // Toggles the item date column between entrust date and entrust time
        headerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables further taps on the title for 200 before this tap is handled.
                ViewClickUtil.disableClickTemporarily(v, 200);
                // The label is picked from the flag's old value: if times were shown, the title
                // switches to the date label, and the flag flips afterwards.
                if (showTime) {
                    headerTitleView.setText("股票/日期");
                } else {
                    headerTitleView.setText("股票/时间");
                }

                // notifyDataSetChanged only schedules the rebind, which runs after this handler
                // returns and so sees the flipped flag.
                adapter.notifyDataSetChanged();
                showTime = !showTime;
            }
        });
    }

    @Override
    protected int getNoMoreTextRes() {
        return R.string.vpf_history_entrust_query_no_more;
    }

    @Override
    protected int getEmptyTextRes() {
        return R.string.vpf_history_entrust_query_no_data;
    }

    private void notifyActivity() {
        // Copies both calendars into the loader in eight-digit form. It sends no request, so the
        // query button follows it with refresh.
        model.setBeginDate(requestFormat.format(startCalendar.getTime()));
        model.setEndDate(requestFormat.format(endCalendar.getTime()));
    }


    public class EntrustAdapter extends BaseListAdapter<VPfHisEntrustItem> {
        private int buyTextColor;
        private int sellTextColor;

        public EntrustAdapter(Context context) {
            super(context);
            // Colours are read once, when the adapter is built, and reused for every row.
            buyTextColor = PfTextHelper.getRiseColor();
            sellTextColor = PfTextHelper.getFallColor();
        }

        @Override
        public int getLayoutId() {
            return R.layout.vpf_item_history_entrust_query;
        }

        @Override
        public void bindView(View view, VPfHisEntrustItem item, int position) {
            // A null row is skipped, and the view's widgets are left unset by this call.
            if (item == null) {
                return;
            }


            TextView name = (TextView) findView(view, R.id.pf_item_history_entrust_query_name);
            TextView direction = (TextView) findView(view, R.id.pf_item_history_entrust_query_direction);
            TextView state = (TextView) findView(view, R.id.pf_item_history_entrust_query_state);
            TextView date = (TextView) findView(view, R.id.pf_item_history_entrust_query_date);
            TextView wtCount = (TextView) findView(view, R.id.pf_item_history_entrust_query_wt_count);
            TextView cjCount = (TextView) findView(view, R.id.pf_item_history_entrust_query_cj_count);
            TextView wtPrice = (TextView) findView(view, R.id.pf_item_history_entrust_query_wt_price);
            TextView jj = (TextView) findView(view, R.id.pf_item_history_entrust_query_jj);

            name.setText(item.getName());
            direction.setText(item.getMmflag());
            // Only an mmflag equal to this literal gets the buy colour; any other value, null
            // included, gets the sell colour.
            direction.setTextColor("买入".equals(item.getMmflag()) ? buyTextColor : sellTextColor);
            wtPrice.setText(item.getWtjg());
            jj.setText(item.getCjjg());
            cjCount.setText(item.getCjsl());
            state.setText(item.getZtflag());
            wtCount.setText(item.getWtsl());
            // Reads showTime at bind time, so every visible row follows the header toggle once the
            // list rebinds.
            date.setText(showTime ? item.getWtsj() : item.getWtrq());
        }
    }

    private View.OnClickListener dateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each picker opens on its calendar's current date and writes back through updateDate,
            // with 0 for the start and 1 for the end.
            if (v.getId() == R.id.vpf_history_query_start_date)
            {
                Tracking.newEvent("simulate.search.lishiwt.begin", (View) null).send();
                // DatePicker months are zero-based like Calendar's, so the values pass straight
                // through in both directions.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        updateDate(year, month, day, 0);
                    }
                }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                        startCalendar.get(Calendar.DAY_OF_MONTH));

                dialog.show();
            }
            else if (v.getId() == R.id.vpf_history_query_end_date)
            {
                Tracking.newEvent("simulate.search.lishiwt.end", (View) null).send();
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        updateDate(year, month, day, 1);
                    }
                }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
                        endCalendar.get(Calendar.DAY_OF_MONTH));

                dialog.show();
            }
            else if (v.getId() == R.id.vpf_history_query_btn)
            {
                Tracking.newEvent("simulate.search.lishiwt.search", v).send();
                // Dates picked since the last query reach the loader only here, and refresh then
                // reloads with them.
                notifyActivity();
                refresh();
            }
        }

    };


    /**
     * which selects the calendar to change: 0 for the start, 1 for the end, and any other value
     * changes nothing. Calendar.set keeps the time of day taken in onCreate.
     */
    private void updateDate(int year, int month, int day, int which) {

        if (which == 0) {
            startCalendar.set(year, month, day);
            startDateView.setText(displayFormat.format(startCalendar.getTime()));
        }

        if (which == 1) {
            endCalendar.set(year, month, day);
            endDateView.setText(displayFormat.format(endCalendar.getTime()));
        }
    }
}
