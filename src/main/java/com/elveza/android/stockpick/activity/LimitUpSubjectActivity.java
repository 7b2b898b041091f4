/*
 * Hosts a limit-up topic screen with a chart summary segment, two fixed tab rows that each show
 * one child fragment at a time, a date picker and a share menu. Each tab row keeps its fragments
 * in a SparseArray by position. It creates them lazily on first selection and adds them under tags
 * like "ambush0" or "monitor2", then afterwards only hides and shows them. The selected day lives
 * in calendar and is rendered as yyyy/MM/dd. Picking a day updates the label and pushes the date
 * to the chart segment and to every created fragment implementing DateRefreshable. The chart
 * segment can report a date back, which only updates the label.
 */
package com.elveza.android.stockpick.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.dialog.DialogItemClickListener;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.fixed.FixedTabLayout;
import com.elveza.android.share.ShareUtils;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.fragment.LimitUpMonitorFragment;
import com.elveza.android.stockpick.fragment.LimitUpRegularsFragment;
import com.elveza.android.stockpick.fragment.LimitUpSprintFragment;
import com.elveza.android.stockpick.fragment.QualityGeneFragment;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.segment.LimitUpChartInfoSegment;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.EMToast;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LimitUpSubjectActivity extends StockPickDsyActivity implements View.OnClickListener {

    /**
     * Contract for tab fragments that follow the page date: setDate receives the new yyyy/MM/dd
     * string and refresh reloads. refreshByDate calls refresh only on the visible fragment of each
     * row.
     */
    public interface DateRefreshable {
        void setDate(String date);
        void refresh();
    }

    /**
     * Fragment of the ambush row now shown. It is hidden in the same transaction that shows the
     * next one, so the container displays a single fragment.
     */
    private Fragment currentAmbushFragment;
    final String[] ambushTabTitles = {"优质基因", "涨停冲刺", "涨停常客"};
    /**
     * Indexed by tab position; filled either from fragments found after recreation or lazily in
     * the tab listener.
     */
    final SparseArray<Fragment> ambushFragments = new SparseArray<Fragment>(ambushTabTitles.length);

    private Fragment currentMonitorFragment;
    final String[] monitorTabTitles = {"自然涨停", "一字涨停", "触及涨停"};
    final SparseArray<Fragment> monitorFragments = new SparseArray<Fragment>(monitorTabTitles.length);

    private TextView dateText;

    /**
     * The slash form is what the label shows and what fragments and the segment receive. The dash
     * form is only used to parse dates coming back from the chart segment.
     */
    private SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    private SimpleDateFormat dashDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Holds the selected day; it starts at the current time and only the date picker changes it.
     */
    private Calendar calendar = Calendar.getInstance();
    private LimitUpChartInfoSegment chartInfoSegment;
    private EMTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stkpick_activity_limit_up_subject);

        // The anchor extra picks the initially selected ambush tab. A missing or out-of-range
        // value falls back to the first tab without scrolling, while a valid one also scrolls the
        // page to the expose area. For example, anchor 2 selects the third tab and scrolls, while
        // anchor 5 selects tab 0 and does not scroll.
        int anchorPosition = getIntent().getIntExtra("anchor", -1);
        if (anchorPosition < 0 || anchorPosition >= ambushTabTitles.length) {
            anchorPosition = 0;
        } else {
            initExposeScroll();
        }
        initTitleBar();
        initChartInfo();
        // Restoring runs before the tab rows are set up. A tab selection then finds a fragment the
        // fragment manager recreated and shows it, instead of adding a second fragment under the
        // same tag.
        restoreTabFragments("ambush", ambushTabTitles.length, ambushFragments);
        restoreTabFragments("monitor", monitorTabTitles.length, monitorFragments);
        initAmbushTabs(anchorPosition);
        initMonitorTabs();
        initDateViews();
    }

    private void restoreTabFragments(String tagPrefix, int count, SparseArray<Fragment> fragments) {
        // Looks up fragments by prefix plus index, for example "monitor1". Each one found is
        // recorded and hidden, so only the one the tab listener later shows is visible. With none
        // found, an empty transaction is committed.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < count; i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tagPrefix + i);
            if (fragment != null) {
                fragments.put(i, fragment);
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private void initExposeScroll() {
        final NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        final RelativeLayout exposeLayout = (RelativeLayout) findViewById(R.id.rl_limit_up_expose);
        // The layout's top is only known after layout, so the scroll waits for the first global
        // layout. The listener removes itself first so the scroll runs once.
        exposeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                exposeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                scrollView.scrollTo(0, exposeLayout.getTop());
            }
        });
    }

    private void initTitleBar() {
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitleText("涨停专题");
    }

    private void initChartInfo() {
        chartInfoSegment = new LimitUpChartInfoSegment(this, findViewById(R.id.layout_chart_info), getReqModelManager());
        // The segment starts with the same formatted date as the label and the fragments.
        chartInfoSegment.setKeyword(getFormattedDate());
        getSegmentManager().add(chartInfoSegment);
        chartInfoSegment.setDateListener(new LimitUpChartInfoSegment.DateListener() {
            @Override
            public void onDateSelected(String date) {
                // Dates from the segment arrive dash-separated and are reformatted to the label's
                // slash form. The label is rewritten only when the text differs, and a parse
                // failure is printed and leaves it unchanged. Neither calendar nor the fragments
                // change here.
                try {
                    Date parseDate = dashDateFormat.parse(date);
                    String slashDate =  slashDateFormat.format(parseDate);
                    if (dateText != null && !dateText.getText().toString().equals(slashDate)) {
                        dateText.setText(slashDate);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_share) {
            showShareDialog();
        } else if (v.getId() == R.id.fl_calendar) {
            showDatePicker();
        }
    }

    private void showDatePicker() {
        // The dialog opens on the current calendar day, and setMaxDate blocks days after now.
        // DatePicker months are zero-based like Calendar's, so monthOfYear goes straight into
        // calendar.set, which keeps the time-of-day fields.
        DatePickerDialog datePickerDialog =  new DatePickerDialog(this, 4,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                        calendar.set(year, monthOfYear, dayOfMonth);
                        String date = getFormattedDate();
                        dateText.setText(date);
                        refreshByDate(date);
                    }
                },
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        DatePicker datePicker = datePickerDialog.getDatePicker();
        datePicker.setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * The chart segment takes the date and refreshes at once. Every created fragment of both rows
     * that implements DateRefreshable receives the date, but only each row's current fragment
     * refreshes now. Fragments not yet created get the new date through getFormattedDate when they
     * are made.
     */
    private void refreshByDate(String date) {
        if (chartInfoSegment != null) {
            chartInfoSegment.setDate(date);
            chartInfoSegment.refresh();
        }

        int tabCount = ambushTabTitles.length;
        for (int i = 0; i < tabCount; i++) {
            Fragment fragment = ambushFragments.get(i);
            if (fragment != null && fragment instanceof DateRefreshable) {
                DateRefreshable listFragment = ((DateRefreshable) fragment);
                listFragment.setDate(date);
                if (fragment == currentAmbushFragment) {
                    listFragment.refresh();
                }
            }
        }

        tabCount = monitorTabTitles.length;
        for (int i = 0; i < tabCount; i++) {
            Fragment fragment = monitorFragments.get(i);
            if (fragment != null && fragment instanceof DateRefreshable) {
                DateRefreshable listFragment = ((DateRefreshable) fragment);
                listFragment.setDate(date);
                if (fragment == currentMonitorFragment) {
                    listFragment.refresh();
                }
            }
        }
    }

    private void initDateViews() {
        FrameLayout shareLayout = (FrameLayout) findViewById(R.id.fl_share);
        shareLayout.setOnClickListener(this);

        FrameLayout calendarLayout = (FrameLayout) findViewById(R.id.fl_calendar);
        calendarLayout.setOnClickListener(this);

        dateText = (TextView) findViewById(R.id.tv_date);
        dateText.setText(getFormattedDate());
    }

    private void initAmbushTabs(int anchorPosition) {
        final FixedTabLayout tabLayout = (FixedTabLayout) findViewById(R.id.tab_limit_up_ambush);
        tabLayout.setTabs(ambushTabTitles);
        tabLayout.setOnTabSelectedListener(new FixedTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(FixedTabLayout.Tab tab) {
                trackAmbushTab(tabLayout, tab.getPosition());

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (currentAmbushFragment != null) {
                    transaction.hide(currentAmbushFragment);
                }
                Fragment fragment = ambushFragments.get(tab.getPosition());
                if (fragment == null) {
                    fragment = createAmbushFragment(tab.getPosition());
                    ambushFragments.put(tab.getPosition(), fragment);
                    transaction.add(R.id.fl_limit_up_ambush_container, fragment, "ambush" + tab.getPosition());
                } else {
                    transaction.show(fragment);
                }
                currentAmbushFragment = fragment;
                transaction.commitAllowingStateLoss();
            }
        });
        tabLayout.setSelectedPosition(anchorPosition);

        TextView exposeView = (TextView) findViewById(R.id.tv_limit_up_expose);
        exposeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("xg.ztzt.ztjm", v).send();
                StockPickNavigator.openLimitUpExpose(LimitUpSubjectActivity.this);
            }
        });
    }

    /**
     * Positions outside 0 to 2 take the default branch and send the same event as position 0.
     */
    private static void trackAmbushTab(View view, int position) {
        switch (position) {
            case 0:
            default:
                Tracking.newEvent("xg.ztzt.yzjy", view).send();
                break;
            case 1:
                Tracking.newEvent("xg.ztzt.ztcc", view).send();
                break;
            case 2:
                Tracking.newEvent("xg.ztzt.ztck", view).send();
                break;
        }
    }

    /**
     * Each fragment receives the date current at creation time. An unknown position creates the
     * position-0 fragment, matching trackAmbushTab.
     */
    private Fragment createAmbushFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
            default:
                 fragment = QualityGeneFragment.newInstance(getFormattedDate());
                break;
            case 1:
                fragment = LimitUpSprintFragment.newInstance(getFormattedDate());
                break;
            case 2:
                fragment = LimitUpRegularsFragment.newInstance(getFormattedDate());
                break;
        }
        return fragment;
    }

    /**
     * Uses the same lazy-creation and hide/show scheme as the ambush row, but with the monitor
     * container and tag prefix, and it always starts on the first tab.
     */
    private void initMonitorTabs() {
        final FixedTabLayout tabLayout = (FixedTabLayout) findViewById(R.id.tab_limit_up_monitor);
        tabLayout.setTabs(monitorTabTitles);
        tabLayout.setOnTabSelectedListener(new FixedTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(FixedTabLayout.Tab tab) {
                trackMonitorTab(tabLayout, tab.getPosition());

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (currentMonitorFragment != null) {
                    transaction.hide(currentMonitorFragment);
                }
                Fragment fragment = monitorFragments.get(tab.getPosition());
                if (fragment == null) {
                    fragment = createMonitorFragment(tab.getPosition());
                    monitorFragments.put(tab.getPosition(), fragment);
                    transaction.add(R.id.fl_limit_up_monitor_container, fragment, "monitor" + tab.getPosition());
                } else {
                    transaction.show(fragment);
                }
                currentMonitorFragment = fragment;
                transaction.commitAllowingStateLoss();
            }
        });
        tabLayout.setSelectedPosition(0);
    }

    private static void trackMonitorTab(View view, int position) {
        switch (position) {
            case 0:
            default:
                Tracking.newEvent("xg.ztzt.zrzt", view).send();
                break;
            case 1:
                Tracking.newEvent("xg.ztzt.zrzt", view).send();
                break;
            case 2:
                Tracking.newEvent("xg.ztzt.cjzt", view).send();
                break;
        }
    }

    /**
     * All three tabs use one fragment class: positions 0, 1 and 2 pass type 1, 2 and 3, and any
     * other position passes type 1.
     */
    private Fragment createMonitorFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
            default:
                 fragment = LimitUpMonitorFragment.newInstance(1, getFormattedDate());
                break;
            case 1:
                fragment = LimitUpMonitorFragment.newInstance(2, getFormattedDate());
                break;
            case 2:
                fragment = LimitUpMonitorFragment.newInstance(3, getFormattedDate());
                break;
        }
        return fragment;
    }

    /**
     * Single source of the yyyy/MM/dd string used by the label, the segment and newly created
     * fragments.
     */
    private String getFormattedDate() {
        return slashDateFormat.format(calendar.getTime());
    }

    private void showShareDialog() {
        // item ids: 1 and 2 share the captured image, 3 shares to Weibo, 0 shares plain text
        final int[] items = {1, 2, 3, 0};
        // The bitmap is captured when an item is chosen, before dispatching on its id, so it shows
        // the screen at that moment.
        ListDialogUtil.show(this, items, new DialogItemClickListener() {
            @Override
            public void onClick(int eventId) {
                final Bitmap shareBitmap = captureShareBitmap();

                switch (eventId) {
                    case 1:
                        ShareUtils.shareBitmapWithStock(LimitUpSubjectActivity.this, shareBitmap, "", null, false);
                        break;
                    case 2:
                        ShareUtils.shareBitmapWithStock(LimitUpSubjectActivity.this, shareBitmap, "", null, true);
                        break;
                    case 3:
                        // The Weibo text joins the app name as a hashtag, the topic title and the
                        // chart segment's summary. The activity's hashCode goes into the share
                        // scene alongside that text and the image.
                        String weiboText = "#" + getString(R.string.app_name) + "#" +"涨停专题 "
                                + chartInfoSegment.getSummaryText();
                        EMToast.show(R.string.weibo_share_hint);
                        SocialShareScene weiboScene = new SocialShareScene(
                                LimitUpSubjectActivity.this.hashCode(), weiboText, shareBitmap);
                        com.vellebex.android.socialsdk.SocialSdk.shareToWeibo(LimitUpSubjectActivity.this, weiboScene);
                        break;
                    case 0:
                        // Sends the title, the chart summary, the current time from DateUtils and
                        // the app name as plain text through the system chooser; no image is
                        // attached.
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "涨停专题\n" + chartInfoSegment.getSummaryText()
                                + "\n时间：" + DateUtils.nowString() + "\n来自：@" + getString(R.string.app_name));
                        LimitUpSubjectActivity.this.startActivity(Intent.createChooser(shareIntent, "分享到"));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The poster is composed from the title bar and the main content layout as they are currently
     * laid out.
     */
    private Bitmap captureShareBitmap() {
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.ll_main_layout);
        return ShareUtils.captureLimitUpPoster(this, titleBar, mainLayout);
    }
}
