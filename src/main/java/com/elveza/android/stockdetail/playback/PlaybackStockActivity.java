/*
 * Runs the playback screen for a stock passed in the intent. A title chart fragment shows price
 * and change, and a PlaybackGroupFragment drives the charts; a seek bar, a play/pause button, a
 * speed popup, a date picker and a share button steer it. Both fragments share one DataBus created
 * in initViews. The group fragment's playback is activated in onResume and inactivated in onPause.
 * setSeekProgress, setCurrentTime and setDateText post their view updates to the UI thread. A date
 * pick reloads data through loadPanKouDetail and clears the price header.
 */
package com.elveza.android.stockdetail.playback;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.elveza.android.chart.DataBus;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.listener.DialogItemClickListener;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.share.ShareUtils;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.StockTitleData;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragment;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

public class PlaybackStockActivity extends BaseActivity {
    private SeekBar seekBar;
    private TextView speedText;
    private TextView currentTimeText;
    private PopupWindow speedPopup;
    private PlaybackGroupFragment groupFragment;
    private TextView dateText;
    private StockTitleData titleData;
    private StockTitleChartFragment titleChartFragment;
    private Stock stock;
    private View titleBar, bottomLayout;

    /**
     * Holds the date shown in the picker and used in the Weibo title. It starts at the current
     * time, then takes the HistoryDate extra in initViews and each date picked afterwards.
     */
    private Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playback_activity);
        // Without a stock the activity finishes before initViews, so every view and fragment field
        // stays null.
        if (!parseStockExtra(getIntent())) {
            EMToast.show("股票信息不存在!");
            finish();
            return;
        }

        // After a restore, each non-null fragment the manager brought back is removed, with state
        // loss allowed, before initViews finds or adds the two fragments by tag.
        if (null != savedInstanceState) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment == null) continue;
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
        initViews();
    }

    private boolean parseStockExtra(Intent intent) {
        try {
            // A missing extra yields null and returns false, as does an exception such as a
            // failed cast.
            stock = (Stock) intent.getSerializableExtra("stock");
            return stock != null;
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // groupFragment is set only in initViews, hence the null checks here and in onPause.
        if (groupFragment != null)
            groupFragment.activate();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (groupFragment != null)
            groupFragment.inactivate();
    }

    public void setSeekProgress(final int progress) {
        // Posts to the UI thread so the bar can be moved from any thread; setCurrentTime and
        // setDateText work the same way.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(progress);
            }
        });
    }

    public void setCurrentTime(final long time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentTimeText.setText(formatTime(time));
            }
        });
    }

    public void updatePrice(long closePrice, long newPrice, int decLen, int decLenShow) {
        titleData.newPrice = newPrice;
        titleData.closePrice = closePrice;
        titleData.decLen = decLen;
        titleData.showDecLen = decLenShow;

        // A price of zero or below is replaced by the close in titleData.newPrice, so with a
        // positive close the change rate below comes out as 0.00%.
        if (newPrice > 0) {
            titleData.newPrice = newPrice;
        } else {
            titleData.newPrice = titleData.closePrice;
        }

        titleData.newPriceS = DataFormatter.formatOuterPrice(newPrice, decLen, decLenShow);

        // The change rate is in percent, rounded half-up to two places. A close of 1000 and a new
        // price of 1025 give 25 / 1000 * 100 = 2.5, shown as 2.50%. With no positive close,
        // deltaRateS keeps its previous text.
        if (titleData.closePrice > 0) {
            long deltaPrice = titleData.newPrice - titleData.closePrice;
            titleData.deltaRateS = formatPercent(deltaPrice * 1.0 / titleData.closePrice * 100, 2) + "%";
        }

        titleChartFragment.setTitleData(titleData);
        titleChartFragment.refresh();
    }

    private static String formatPercent(double percent, int len) {
        // new BigDecimal(double) takes the exact binary value, so a half that a double cannot hold
        // exactly may round down: 1.005 is stored just under 1.005 and yields 1.00.
        BigDecimal decimal = new BigDecimal(percent);
        return decimal.setScale(len, BigDecimal.ROUND_HALF_UP).toString();
    }

    public void setDateText(final int date) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dateText.setText(formatDate(date));
            }
        });
    }

    private String formatDate(int date) {
        // date is read as yyyymmdd, so 20190315 gives 2019-03-15. A value that is not eight digits
        // long is logged and shown as a dash.
        String dateS = date + "";
        if (dateS.length() != 8) {
            Logger3.e("PlaybackStockActivity", "date format error:" + date);
            return DataFormatter.SYMBOL_DASH;
        }

        return String.format("%s-%s-%s", dateS.substring(0, 4), dateS.substring(4, 6), dateS.substring(6, 8));
    }

    private String formatTime(long time) {
        // time is read as HHmmss and clamped to 09:30:00 through 15:00:00, or through 15:30:00
        // where supportsAfterClose is true. stock is dereferenced here, so it must be set.
        if (time < 93000)
            time = 93000;
        if (StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType())) {
            if (time > 153000)
                time = 153000;
        } else {
            if (time > 150000)
                time = 150000;
        }

        String timeS = time + "";
        // Morning times have five digits, so 93000 is padded to 093000 and shown as 09:30:00.
        if (timeS.length() < 6) timeS = "0" + timeS;
        if (timeS.length() != 6) {
            Logger3.e("PlaybackStockActivity", "time format error:" + time);
            return DataFormatter.SYMBOL_DASH;
        }

        return String.format("%s:%s:%s", timeS.substring(0, 2), timeS.substring(2, 4), timeS.substring(4, 6));
    }

    private void initViews() {
        DataBus dataBus = new DataBus();

        seekBar = findViewById(R.id.playback_seek_bar);
        seekBar.setThumb(SkinColors.getSkinDrawable(R.drawable.playback_seekbar_thumb));
        seekBar.setProgressDrawable(SkinColors.getSkinDrawable(R.drawable.playback_seek_bar));
        // With after-close support the bar gets 270 steps instead of 240 and the end label shows
        // 15:30:00; otherwise the layout's end label stays.
        if (stock != null && StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType())) {
            seekBar.setMax(270);
            TextView tv = findViewById(R.id.end_time);
            tv.setText(formatTime(153000));
        } else {
            seekBar.setMax(240);
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user rewrite the time label here, mapping progress to a time
                // through getTimeByIndex; progress set through setSeekProgress leaves the label to
                // setCurrentTime.
                if (groupFragment != null && fromUser) {
                    long time = groupFragment.getTimeByIndex(progress);
                    currentTimeText.setText(formatTime(time));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (groupFragment != null) {
                    // Dragging stops the dispatch loop with false. On release, the tracking event
                    // is sent and the final progress goes to dispatchToSeekBar.
                    groupFragment.stopDispatchLoop(false);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Tracking.newEvent("cjfp.bar", (View) null).addParam("sourPageKey", "page.cjfp").send();
                if (groupFragment != null) {
                    groupFragment.dispatchToSeekBar(seekBar.getProgress());
                }

                Logger3.d("PlaybackStockActivity", "progress:" + seekBar.getProgress());
            }
        });

        speedText = findViewById(R.id.playback_speed);
        currentTimeText = findViewById(R.id.current_time);

        groupFragment = (PlaybackGroupFragment) findOrAddFragment(R.id.playback_chart_group,
                PlaybackGroupFragment.class, "PlaybackGroupFragment");
        groupFragment.bindStock(stock);
        // The same DataBus goes to the group fragment here and to the title fragment below,
        // linking the two.
        groupFragment.dispatchChartEvent(dataBus);

        titleChartFragment = (StockTitleChartFragment) findOrAddFragment(R.id.title_chart,
                StockTitleChartFragment.class, "StockTitleChartFragment");
        titleChartFragment.bindStock(stock);
        titleChartFragment.setDisplayMode(7);
        titleChartFragment.bindDataBus(dataBus);

        titleData = new StockTitleData();

        dateText = findViewById(R.id.playback_date);
        // HistoryDate is a long yyyymmdd cast to int, and Calendar months are zero-based, so
        // 20190315 sets year 2019, month 2, day 15. A missing extra reads 0: calendar stays at
        // now, and no request date or date text is set.
        int date = (int) getIntent().getLongExtra("HistoryDate", 0);
        if (date != 0) {
            calendar.set(date / 10000, date / 100 % 100 - 1, date % 100);
            groupFragment.setRequestDate(date);
            setDateText(date);
        }

        findViewById(R.id.nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar = findViewById(R.id.title_bar);
        bottomLayout = findViewById(R.id.bottom_layout);

        findViewById(R.id.playback_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareScreenshot();
            }
        });
    }

    private void shareScreenshot() {
        ListDialogUtil.showItems(this, new int[]{1, 2, 3}, new DialogItemClickListener() {

            @Override
            public void onClick(int position) {
                // Nothing is shared unless the group fragment's view exists and is a ViewGroup,
                // which captureGroupPoster needs along with the title bar and bottom layout. Case
                // 1 shares to WeChat with an empty title. The tracking event is sent after the
                // switch whatever the position.
                if (groupFragment.getView() == null || !(groupFragment.getView() instanceof ViewGroup)) {
                    return;
                }
                Bitmap b = ShareUtils.captureGroupPoster(PlaybackStockActivity.this, titleBar, bottomLayout, (ViewGroup) groupFragment.getView());
                switch (position) {
                    case 1:
                        com.vellebex.android.socialsdk.SocialSdk.shareToWechat(PlaybackStockActivity.this, new SocialShareScene(PlaybackStockActivity.this.hashCode(), "", b));
                        break;
                    case 2:
                        ShareUtils.shareBitmapWithStock(PlaybackStockActivity.this, b, "", stock, true);
                        break;
                    case 3:
                        // calendar holds the last date picked in the dialog, else the HistoryDate
                        // extra, else now. Calendar.MONTH is zero-based, hence the +1.
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        String title = "#示例应用#" + stock.getCode() + " " + stock.getStockName() + "  " + (month + 1) + "月" + day + "日超级复盘";
                        SocialShareScene scene = new SocialShareScene(PlaybackStockActivity.this.hashCode(), title, b);
                        com.vellebex.android.socialsdk.SocialSdk.shareToWeibo(PlaybackStockActivity.this, scene);
                        break;
                }
                Tracking.newEvent("cjfp.pictureshare", (View) null).addParam("sourPageKey", "page.cjfp").send();
            }
        });
    }

    private void resetPrice() {
        titleData.closePrice = 0;
        titleData.newPrice = 0;
        titleData.newPriceS = DataFormatter.SYMBOL_DASH;
        titleData.deltaRateS = DataFormatter.SYMBOL_DASH;
        titleChartFragment.refresh();
    }

    private Fragment findOrAddFragment(int containerId, Class<? extends Fragment> fragmentClass, String tag) {
        return FragmentUtils.findOrAddFragment(getSupportFragmentManager(), containerId, fragmentClass, tag);
    }

    /**
     * 点击底部工具栏
     */
    public void handleBottomBarClick(View v) {
        // The play button's content description holds its state. "start" means paused, so a click
        // restarts the loop and flips it to "pause"; any other value stops the loop with true and
        // flips it to "start". The view must carry a content description, since toString is called
        // on it.
        final int viewId = v.getId();

        if (viewId == R.id.playback_start_pause) {
            Tracking.newEvent("cjfp.play", (View) null).addParam("sourPageKey", "page.cjfp").send();
            String desc = v.getContentDescription().toString();
            if ("start".equals(desc)) {
                v.setContentDescription("pause");
                ((ImageView) v).setImageDrawable(SkinColors.getSkinDrawable(R.drawable.playback_pause));
                if (groupFragment != null) {
                    groupFragment.restartDispatchLoop();
                }
            } else {
                v.setContentDescription("start");
                ((ImageView) v).setImageDrawable(SkinColors.getSkinDrawable(R.drawable.playback_start));
                if (groupFragment != null) {
                    groupFragment.stopDispatchLoop(true);
                }
            }
        } else if (viewId == R.id.playback_speed) {
            Tracking.newEvent("cjfp.speed", (View) null).addParam("sourPageKey", "page.cjfp").send();
            // The speed popup is built once and reused. Each row is 35dp tall, 40 raw pixels of
            // padding are added, and the 65dp width is centred under the button by the x offset at
            // the show call.
            if (speedPopup == null) {
                View rootView = LayoutInflater.from(this).inflate(R.layout.pop_window_playback, null, false);
                ListView lv = rootView.findViewById(R.id.pop_window_listview);
                SpeedAdapter adapter = new SpeedAdapter();
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getItem returns a boxed Integer, which the cast unboxes; the speed goes
                        // straight to setDispatchInterval and into the label as a multiple.
                        int speed = (int) parent.getAdapter().getItem(position);
                        speedText.setText(String.format("%d倍", speed));
                        if (groupFragment != null) {
                            groupFragment.setDispatchInterval(speed);
                        }
                        speedPopup.dismiss();
                    }
                });

                int height = ScreenUtils.dpToPx(35) * adapter.getCount();
                int padding = 40;
                int width = ScreenUtils.dpToPx(65);
                speedPopup = new PopupWindow(rootView, width, height + padding, true);
                speedPopup.setOutsideTouchable(true);
                speedPopup.setTouchable(true);
                // A background drawable is set because on older platform versions a PopupWindow
                // closes on an outside touch only when it has one.
                speedPopup.setBackgroundDrawable(new BitmapDrawable());
            }

            speedPopup.showAsDropDown(v, (v.getWidth() - ScreenUtils.dpToPx(65)) / 2, 0);
        } else if (viewId == R.id.playback_date_pick) {
            Tracking.newEvent("cjfp.date", (View) null).addParam("sourPageKey", "page.cjfp").send();
            DatePickerDialog dialog = new DatePickerDialog(
                    this, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            int curYear = calendar.get(Calendar.YEAR);
                            int curMonth = calendar.get(Calendar.MONTH);
                            int curDay = calendar.get(Calendar.DAY_OF_MONTH);
                            // Picking the date already in calendar does nothing. Otherwise the
                            // date is rebuilt as yyyymmdd with the month made one-based: year
                            // 2019, month 2, day 15 gives 20190315.
                            if (year == curYear && month == curMonth && day == curDay)
                                return;

                            calendar.set(year, month, day);
                            int date = year * 10000 + (month + 1) * 100 + day;
                            if (groupFragment != null) {
                                // A new date restarts from 09:30:00 at progress 0 with the button
                                // in its playing state, then reloads data for the stock and clears
                                // the price header.
                                currentTimeText.setText(formatTime(93000));
                                seekBar.setProgress(0);
                                ImageView startPause = findViewById(R.id.playback_start_pause);
                                startPause.setContentDescription("pause");
                                startPause.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.playback_pause));

                                groupFragment.loadPanKouDetail(date, stock.getStockCodeWithMarket());
                                resetPrice();
                            }
                            // The date label changes even when groupFragment is null.
                            dateText.setText(formatDate(date));
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );

            // Dates after the current moment cannot be picked.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            DialogUtils.showDialogSafely(this, dialog);
        }
    }

    private class SpeedAdapter extends BaseAdapter {
        /**
         * Speed multiples, shown as N倍 and passed to setDispatchInterval; getCount, getItem and
         * getView all read this array.
         */
        private int[] speeds = new int[]{
                1, 3, 10, 30, 60, 120
        };

        @Override
        public int getCount() {
            return speeds.length;
        }

        @Override
        public Object getItem(int position) {
            return getSpeedAt(position);
        }

        public Integer getSpeedAt(int pos) {
            return speeds[pos];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.pop_window_listview, parent, false);
            }

            TextView tv = convertView.findViewById(R.id.text);
            tv.setText(String.format("%d倍", speeds[position]));
            return convertView;
        }
    }
}
