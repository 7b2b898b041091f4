/*
 * Lets the user choose between two position-list styles and, for one of them, a sort order, and
 * saves each choice through TradeSettings. onCreateView reads the saved style, then calls
 * showWealthStyle or showClassicStyle; these toggle the two selection markers and the bottom sort
 * area. Tapping either picture switches the style and saves it, but only when it differs from
 * currentStyle. The sort row opens a StyleSortDialog seeded with the index of the label currently
 * shown, and the dialog callback saves the chosen index and updates that label.
 */
package com.elveza.android.trade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.logevent.EventLogger;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.StyleSortDialog;
import com.elveza.android.trade.util.TradeNavigator;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.ui.titlebar.EMTitleBar;

public class TradePositionStyleFragment extends TradeBaseFragment implements View.OnClickListener {

    private TextView descriptionView;
    private RelativeLayout styleSelectLayout;
    /**
     * Holds the style string last read or written. onClick compares against it, so tapping the
     * style that is already active logs nothing, saves nothing and redraws nothing.
     */
    private String currentStyle;
    private View newStyleSelected;
    private View oldStyleSelected;
    private TextView selectedText;
    /**
     * Loaded from a string-array resource. Its order defines the sort index saved by
     * TradeSettings, so reordering the array changes what every saved index means.
     */
    private String[] sortNames;
    private int sortIndex;
    private LinearLayout bottomLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the layout's root element are not resolved
        // against a container.
        View rootView = inflater.inflate(R.layout.fragment_trade_position_style_settings, null);
        EMTitleBar titleBar = (EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        titleBar.setTitleText("持仓设置");
        titleBar.getLeftCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mActivity.isFinishing()) {
                    mActivity.onBackPressed();
                }
            }
        });
        sortNames = mActivity.getResources().getStringArray(R.array.position_sort_list_group_name);
        newStyleSelected = rootView.findViewById(R.id.new_style_choice_btn_selected);
        oldStyleSelected = rootView.findViewById(R.id.old_style_choice_btn_selected);
        currentStyle = TradeSettings.getCurrentPositionStyle();
        descriptionView = (TextView) rootView.findViewById(R.id.position_style_description);
        selectedText = (TextView) rootView.findViewById(R.id.position_style_selected);
        styleSelectLayout = (RelativeLayout) rootView.findViewById(R.id.position_style_select);
        descriptionView.setOnClickListener(this);
        styleSelectLayout.setOnClickListener(this);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
        rootView.findViewById(R.id.picture_left).setOnClickListener(this);
        rootView.findViewById(R.id.picture_right).setOnClickListener(this);
        // Any saved value other than the wealth-style string, including null, falls through to the
        // classic style.
        if ("财富管理版".equals(currentStyle)) {
            showWealthStyle();
        } else {
            showClassicStyle();
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.picture_left) {
            if (!"财富管理版".equals(currentStyle)) {
                EventLogger.logClick(v, "zjcc.new.cfglb");
                currentStyle = "财富管理版";
                TradeSettings.setPositionStyle("财富管理版");
                showWealthStyle();
            }
        } else if (i == R.id.picture_right) {
            if (!"经典版".equals(currentStyle)) {
                EventLogger.logClick(v, "zjcc.new.jdb");
                currentStyle = "经典版";
                TradeSettings.setPositionStyle("经典版");
                showClassicStyle();
            }
        } else if (i == R.id.position_style_description) {
            TradeNavigator.openWebPage(mActivity, "/Trade/HoldRedesignInfo_App");
            EventLogger.logClick(v, "zjcc.new.wh");
        } else if (i == R.id.position_style_select) {
            // The index is recovered from the label on screen rather than from sortIndex, so it
            // reflects any choice made in the dialog since the screen was built.
            int index = TradeUtils.indexOfString(selectedText.getText().toString(), sortNames);
            TradeSettings.setPositionSort(index);
            showSortDialog(mActivity, index, selectedText, "position_sort_k", sortNames);
        }
    }

    private void showWealthStyle() {
        // The saved sort is read per user id. An out-of-range value is reset to 0 and written
        // back, so the array lookup below cannot throw; for example, 5 with a three-name array
        // becomes 0.
        sortIndex = TradeSettings.getPositionSort(TradeUtils.getUserId());
        if (sortIndex < 0 || sortIndex >= sortNames.length) {
            sortIndex = 0;
            TradeSettings.setPositionSort(0);
        }
        selectedText.setText(sortNames[sortIndex]);
        newStyleSelected.setVisibility(View.VISIBLE);
        oldStyleSelected.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private void showClassicStyle() {
        newStyleSelected.setVisibility(View.INVISIBLE);
        oldStyleSelected.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the sort area takes no space in the classic style.
        bottomLayout.setVisibility(View.GONE);
    }

    private void showSortDialog(Context context, int selectIndex, final TextView textView, String KEY, String[] sortNames) {
        StyleSortDialog styleSortDialog = new StyleSortDialog(context, sortNames, selectIndex);
        styleSortDialog.setOnSortSelectListener(new StyleSortDialog.SortSelectListener() {
            @Override
            public void onSortSelected(String sort) {
                // The chosen label is mapped back to its position in the field sortNames, not the
                // parameter of the same name, before saving. The label text is then updated in
                // place for the next index lookup in onClick.
                TradeSettings.setPositionSort(TradeUtils.indexOfString(sort, TradePositionStyleFragment.this.sortNames));
                textView.setText(sort);
            }
        });
        styleSortDialog.show();
    }

}
