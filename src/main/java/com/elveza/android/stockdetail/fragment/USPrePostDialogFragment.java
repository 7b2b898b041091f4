/*
 * Shows a dialog pinned to the bottom of the screen that hosts a USPrePostChartFragment child and
 * switches it between pre-market and post-market display. Callers must pass the stock, mode, GMT
 * offset and packed date to setData before the dialog is shown, because onCreateView reads
 * displayType, gmtOffset and curDate to configure the child chart. The lifecycle then drives the
 * chart: onStart sizes the window and binds the stock, onResume activates the chart and onStop
 * inactivates it. The two mode buttons swap the mode and restart the chart, and the close button
 * dismisses the dialog.
 */
package com.elveza.android.stockdetail.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.USPrePostChartFragment;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;

public class USPrePostDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView flagText;
    private TextView preButton;
    private TextView postButton;

    /**
     * Null until setData runs; onStart, onResume and onStop skip every chart call while it is
     * null.
     */
    private Stock stock;

    /**
     * Chooses the heading text and the button colors; in onCreateView any value other than PRE,
     * including null, is shown as post-market.
     */
    private PriceBoardData.DisplayType displayType;
    private USPrePostChartFragment chartFragment;
    private String gmtOffset;
    /**
     * Holds "20" followed by the leading digits of the packed value given to setData; stays null
     * if setData only ever received zero or a negative value.
     */
    private String curDate;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title area, and the given theme supplies the rest of
        // the styling.
        setStyle(STYLE_NO_TITLE, R.style.MMTheme_Dialog_WithTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_us_pre_post, container, false);
        flagText = (TextView) root.findViewById(R.id.pre_post_flag);
        preButton = (TextView) root.findViewById(R.id.pre_btn);
        postButton = (TextView) root.findViewById(R.id.post_btn);
        preButton.setOnClickListener(this);
        postButton.setOnClickListener(this);
        root.findViewById(R.id.pre_post_close).setOnClickListener(this);

        // The active mode's button gets the highlight color and the other button the plain color;
        // onClick repeats these assignments when the mode changes.
        if (displayType == PriceBoardData.DisplayType.PRE) {
            flagText.setText("盘前行情");
            preButton.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));
            postButton.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            postButton.setClickable(false);
        } else {
            flagText.setText("盘后行情");
            preButton.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            postButton.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));
            postButton.setClickable(true);
        }

        // Looks the chart up in the child fragment manager through FragmentUtils, and the cast
        // needs whatever it returns for chart_container and this tag to be a
        // USPrePostChartFragment. The chart is configured here but is only bound to the stock in
        // onStart.
        chartFragment = (USPrePostChartFragment) findChildFragment(R.id.chart_container, USPrePostChartFragment.class,
                "USPrePostChartFragment");
        chartFragment.setPendingRefresh(true);
        chartFragment.setHidden(false);
        chartFragment.setDisplayType(displayType);
        chartFragment.setTimeZones(gmtOffset, curDate);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // getDialog() and its window can be null outside a shown dialog; any exception in this
            // block is logged, and the window then keeps its default layout.
            final Window window = getDialog().getWindow();
            final WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            // A fixed 260dp panel stretched across the full width and anchored to the bottom; a
            // dimAmount of 0 leaves the content behind it undimmed.
            layoutParams.height = ScreenUtils.dpToPx(260);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(SkinColors.getSkinColor(R.color.stock_minute_bg_color)));
            // Binding runs on every start, so the chart is bound again each time the dialog comes
            // back to the foreground.
            if (stock != null && chartFragment != null) {
                chartFragment.bindStock(stock);
            }
        } catch (Exception e) {
            Logger3.e("USPrePostChartFragment", e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (stock != null && chartFragment != null) {
            // Paired with inactivate in onStop, so the chart is only active while the dialog is
            // resumed.
            chartFragment.activate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (stock != null && chartFragment != null) {
            chartFragment.inactivate();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Any exception thrown while showing is printed, not rethrown, so the dialog simply
            // does not appear.
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.pre_btn) {
            // Tapping the mode that is already active does nothing, so the chart is not restarted.
            if (displayType == PriceBoardData.DisplayType.PRE) {
                return;
            }
            flagText.setText("盘前行情");
            preButton.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));
            postButton.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            displayType = PriceBoardData.DisplayType.PRE;
            chartFragment.setDisplayType(displayType);
            chartFragment.setTimeZones(gmtOffset, curDate);
            // The chart is inactivated, reset and reactivated only after the new mode and time
            // zones are set, so it starts again with the new settings.
            chartFragment.inactivate();
            chartFragment.reset();
            chartFragment.activate();
        } else if (id == R.id.post_btn) {
            if (displayType == PriceBoardData.DisplayType.POST) {
                return;
            }
            flagText.setText("盘后行情");
            preButton.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            postButton.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));
            displayType = PriceBoardData.DisplayType.POST;
            chartFragment.setDisplayType(displayType);
            chartFragment.setTimeZones(gmtOffset, curDate);
            chartFragment.inactivate();
            chartFragment.reset();
            chartFragment.activate();
        } else if (id == R.id.pre_post_close) {
            dismiss();
        }
    }

    public void setData(Stock stock, PriceBoardData.DisplayType displayType, String gmtOffset, long curDate) {
        this.stock = stock;
        this.displayType = displayType;
        this.gmtOffset = gmtOffset;
        if (curDate > 0) {
            // Integer division drops the last four digits, so a six-digit packed value keeps only
            // its first two digits behind the "20" prefix. Zero or a negative value leaves the
            // previous string unchanged.
            this.curDate = "20" + curDate / 10000;
        }
        Logger3.debug("USPrePostDialogFragment", "GMTOffset = " + gmtOffset + ", curDate = " + this.curDate);
    }

    public Fragment findChildFragment(int container, Class<? extends Fragment> fragmentClass, String tag) {
        // Uses the child fragment manager, so the chart is scoped to this dialog and not to the
        // host activity.
        return FragmentUtils.findFragment(getChildFragmentManager(), container, fragmentClass, tag);
    }
}
