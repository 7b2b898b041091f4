/*
 * Runs the playback screen's controls: it skins the seek bar, and then reacts to bottom-bar
 * clicks. The start/pause control keeps its state in its content description and swaps its icon.
 * The speed control opens a lazily built popup listing the entries of a string-array resource and
 * copies the chosen entry into `speedView`. The date control opens a dark date picker that starts
 * from the `calendar` field and stops at the current time.
 */
package com.elveza.android.activity;

import android.app.DatePickerDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtils;
import com.elveza.android.util.DensityUtil;

import java.util.Calendar;

/**
 * 回放
 * 
 */
public class PlaybackStockActivity extends BaseActivity {
    private SeekBar seekBar;
    private TextView speedView;

    /**
     * Built on the first speed click and reused afterwards, so the adapter and its click listener
     * are created only once.
     */
    private PopupWindow speedPopup;

    /**
     * Captured when the activity is created; its year, month and day seed the date picker.
     */
    private Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback_activity);

        initViews();
    }

    private void initViews() {
        seekBar = (SeekBar) findViewById(R.id.playback_seek_bar);
        // Both the thumb and the track drawables come from `ColorUtils`.
        seekBar.setThumb(ColorUtils.getDrawable(
                R.drawable.playback_seekbar_thumb));
        seekBar.setProgressDrawable(
                ColorUtils.getDrawable(R.drawable.playback_seek_bar));
        speedView = (TextView) findViewById(R.id.playback_speed);
    }

    private class SpeedAdapter extends BaseAdapter {

        /**
         * The speed entries are read once when the adapter is constructed, which needs the
         * activity's resources; the adapter is only built on a click, after `onCreate`.
         */
        private String[] s = getResources().getStringArray(
                R.array.playback_speed_times);

        @Override
        public int getCount() {
            return s.length;
        }

        @Override
        public Object getItem(int position) {
            return s[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retView = convertView;
            if (retView == null) {
                retView = getLayoutInflater().inflate(
                        R.layout.pop_window_listview, parent, false);
            }
            ((TextView) retView.findViewById(R.id.text)).setText(s[position]);
            return retView;
        }

    }

    /**
     * Public and taking a `View`, as an XML `onClick` handler requires; it dispatches on the
     * clicked view's id.
     */
    public void handleBottomBarClick(View v) {
        int id = v.getId();
        if (id == R.id.playback_start_pause) {
            // Any description other than "start" is treated as paused and flips back to "start"
            // with the start icon.
            if ("start".equals(v.getContentDescription().toString())) {
                v.setContentDescription("pause");
                ((ImageView) v)
                        .setImageDrawable(ColorUtils
                                .getDrawable(R.drawable.playback_pause));
            } else {
                v.setContentDescription("start");
                ((ImageView) v)
                        .setImageDrawable(ColorUtils
                                .getDrawable(R.drawable.playback_start));
            }
        } else if (id == R.id.playback_speed) {
            if (speedPopup == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View popView = layoutInflater.inflate(
                        R.layout.pop_window_playback, null, false);
                ListView listView = (ListView) popView
                        .findViewById(R.id.pop_window_listview);
                SpeedAdapter speedAdapter = new SpeedAdapter();
                listView.setAdapter(speedAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long itemId) {
                        String item = (String) parent.getAdapter().getItem(position);
                        // The chosen speed string becomes the label of the speed control.
                        speedView.setText(item);
                        speedPopup.dismiss();
                    }
                });
                // 35 dp per row plus 40 px. Example: four speed entries at density 2 give 4 × 70 +
                // 40 = 320 px.
                int height = speedAdapter.getCount() * DensityUtil.dp2px(35.0F);
                int width = DensityUtil.dp2px(65.0F);
                speedPopup = new PopupWindow(popView, width, height + 40, true);
                speedPopup.setOutsideTouchable(true);
                speedPopup.setTouchable(true);
                speedPopup.setBackgroundDrawable(new BitmapDrawable());
            }
            // The x offset centres the 65 dp popup under `v`. Example: a 200 px view at density 2
            // gives (200 − 130) / 2 = 35 px.
            speedPopup.showAsDropDown(v,
                    (v.getWidth() - DensityUtil.dp2px(65.0F)) / 2, 0);
        } else if (id == R.id.playback_date_pick) {
            // `Calendar.MONTH` is zero-based, matching what `DatePickerDialog` expects for its
            // month argument.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                int monthOfYear, int dayOfMonth) {

                        }
                    }, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Capping the maximum date at now keeps future dates from being picked.
            datePickerDialog.getDatePicker().setMaxDate(
                    System.currentTimeMillis());
            datePickerDialog.show();
        }
    }
}
