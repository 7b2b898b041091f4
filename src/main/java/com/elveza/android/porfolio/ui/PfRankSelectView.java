/*
 * A vertical panel of fifteen rank choices: each text view is tagged with its PfRankType, and
 * every click goes to one handler. The choices sit in a ten-entry virtual array and a five-entry
 * real array. findRankView picks the array with rankType.isReal() and matches tags by reference.
 * Clicking a different choice moves the selected state, notifies the OnRankChangedListener, then
 * dismisses the bound PopupWindow. Clicking the current choice, or the panel background, only
 * dismisses. Until bindPopWindow or setOnRankChangedListener is called, dismissal or notification
 * is skipped.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.service.portfolio.bean.PfRankType;

public class PfRankSelectView extends LinearLayout implements View.OnClickListener {

    /**
     * The highlighted choice, null until setSelectedRank first finds a matching view; onClick
     * compares its tag with the clicked tag to detect a repeat tap.
     */
    private TextView selectedView;

    /**
     * Filled in initViews: slots 0–4 hold the first five virtual choices and slots 5–9 hold those
     * tagged VIRTUAL_TODAY through VIRTUAL_DAY_ALL. findRankView dereferences every slot, so none
     * may stay null.
     */
    private TextView[] virtualRankViews = new TextView[10];

    /**
     * The five real choices, searched only when the requested type reports isReal().
     */
    private TextView[] realRankViews = new TextView[5];

    private PopupWindow popupWindow;

    private OnRankChangedListener rankChangedListener;


    public PfRankSelectView(Context context) {
        super(context);
        initViews();
    }

    public PfRankSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PfRankSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Inflating with this view as root puts the layout's children directly under the panel, so
        // the lookups below find them; a missing id would make the following setTag calls throw.
        LayoutInflater.from(getContext()).inflate(R.layout.pf_layout_rank_select, this);
        TextView stableView = findViewById(R.id.tv_virtual_rank_stable);
        TextView winView = findViewById(R.id.tv_virtual_rank_win);
        TextView upStopView = findViewById(R.id.tv_virtual_rank_up_stop);
        TextView shortLineView = findViewById(R.id.tv_virtual_rank_short_line);
        TextView newPeakView = findViewById(R.id.tv_virtual_rank_new_peak);
        TextView todayView = findViewById(R.id.tv_virtual_rank_today);
        TextView day5View = findViewById(R.id.tv_virtual_rank_day_5);
        TextView day20View = findViewById(R.id.tv_virtual_rank_day_20);
        TextView day250View = findViewById(R.id.tv_virtual_rank_day_250);
        TextView dayAllView = findViewById(R.id.tv_virtual_rank_day_all);
        TextView realTodayView = findViewById(R.id.tv_real_rank_today);
        TextView realDay5View = findViewById(R.id.tv_real_rank_day_5);
        TextView realDay20View = findViewById(R.id.tv_real_rank_day_20);
        TextView realDay250View = findViewById(R.id.tv_real_rank_day_250);
        TextView realDayAllView = findViewById(R.id.tv_real_rank_day_all);
        stableView.setTag(PfRankType.VIRTUAL_STABLE);
        winView.setTag(PfRankType.VIRTUAL_WIN);
        upStopView.setTag(PfRankType.VIRTUAL_UP_STOP);
        shortLineView.setTag(PfRankType.VIRTUAL_SHORT_LINE);
        newPeakView.setTag(PfRankType.VIRTUAL_NEW_HIGH);
        virtualRankViews[0] = stableView;
        virtualRankViews[1] = winView;
        virtualRankViews[2] = upStopView;
        virtualRankViews[3] = shortLineView;
        virtualRankViews[4] = newPeakView;

        todayView.setTag(PfRankType.VIRTUAL_TODAY);
        day5View.setTag(PfRankType.VIRTUAL_DAY_5);
        day20View.setTag(PfRankType.VIRTUAL_DAY_20);
        day250View.setTag(PfRankType.VIRTUAL_DAY_250);
        dayAllView.setTag(PfRankType.VIRTUAL_DAY_ALL);
        virtualRankViews[5] = todayView;
        virtualRankViews[6] = day5View;
        virtualRankViews[7] = day20View;
        virtualRankViews[8] = day250View;
        virtualRankViews[9] = dayAllView;

        realTodayView.setTag(PfRankType.REAL_TODAY);
        realDay5View.setTag(PfRankType.REAL_DAY_5);
        realDay20View.setTag(PfRankType.REAL_DAY_20);
        realDay250View.setTag(PfRankType.REAL_DAY_250);
        realDayAllView.setTag(PfRankType.REAL_DAY_ALL);
        realRankViews[0] = realTodayView;
        realRankViews[1] = realDay5View;
        realRankViews[2] = realDay20View;
        realRankViews[3] = realDay250View;
        realRankViews[4] = realDayAllView;

        stableView.setOnClickListener(this);
        winView.setOnClickListener(this);
        upStopView.setOnClickListener(this);
        shortLineView.setOnClickListener(this);
        newPeakView.setOnClickListener(this);
        todayView.setOnClickListener(this);
        day5View.setOnClickListener(this);
        day20View.setOnClickListener(this);
        day250View.setOnClickListener(this);
        dayAllView.setOnClickListener(this);
        realTodayView.setOnClickListener(this);
        realDay5View.setOnClickListener(this);
        realDay20View.setOnClickListener(this);
        realDay250View.setOnClickListener(this);
        realDayAllView.setOnClickListener(this);
        // The panel listens too, so a tap outside any choice reaches onClick with no PfRankType
        // tag and just closes the popup.
        setOnClickListener(this);
    }

    /**
     * The old highlight is cleared before the lookup, so an unmatched type leaves nothing
     * highlighted while selectedView still refers to the previous view. A null rankType throws
     * inside findRankView.
     */
    public void setSelectedRank(PfRankType rankType) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        TextView v = findRankView(rankType);
        if (v != null) {
            selectedView = v;
            selectedView.setSelected(true);
        }
    }

    public void bindPopWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public void setOnRankChangedListener(OnRankChangedListener rankChangedListener) {
        this.rankChangedListener = rankChangedListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof PfRankType) {
            PfRankType rankType = (PfRankType) v.getTag();
            // Tags are compared by reference against the same constants set in initViews; a repeat
            // tap closes the popup without calling the listener.
            if (selectedView != null && selectedView.getTag() == rankType) {
                //相同点击直接隐藏
                dismissPopup();
            } else {
                // The highlight moves first, then the listener is told, and only then is the popup
                // dismissed.
                setSelectedRank(rankType);
                if (rankChangedListener != null) {
                    rankChangedListener.onRankChanged(rankType);
                }
                dismissPopup();
            }
        } else {
            dismissPopup();
        }
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Returns null when no view in the chosen array carries the tag; setSelectedRank treats that
     * as no new selection.
     */
    private TextView findRankView(PfRankType rankType) {
        if (rankType.isReal()) {
            for (TextView view : realRankViews) {
                if (view.getTag() == rankType) {
                    return view;
                }
            }
        } else {
            for (TextView view : virtualRankViews) {
                if (view.getTag() == rankType) {
                    return view;
                }
            }
        }
        return null;
    }

    public interface OnRankChangedListener {
        void onRankChanged(PfRankType type);
    }
}
