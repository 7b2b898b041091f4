/*
 * Shows the list of keep-online durations for trade login, lets the user pick one, and reports the
 * choice through a FlaggedCallback. The starting index and a modified flag come from the fragment
 * arguments in onCreate. The options come from a string array with its last entry dropped.
 * onViewCreated then resolves the selected text, shows the tip and builds the list. Both the back
 * button and a list tap call the same callback with text, index and flag, so the parent decides
 * when to close the panel, and the callback is dropped in onDestroy.
 */
package com.elveza.android.tradelogin2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.panel.callback.FlaggedCallback;
import com.elveza.android.tradelogin2.accountlist.OnlineTimeAdapter;
import com.elveza.android.util.StringResUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import skin.lib.SkinManager;

public class TradeLoginOnlineSettingFragmentV2 extends TradeBaseFragment {

    private ImageView backButton;
    private TextView tipsText;

    private RecyclerView timeList;
    private OnlineTimeAdapter adapter;
    private List<String> timeOptions;
    /**
     * Text of the current option; it stays null when the starting index is outside the trimmed
     * list, and is then reported as null on back.
     */
    private String selectedTime;

    /**
     * Index into the trimmed option list, 0 when no arguments are passed; it lines up with the
     * full resource array because only the final entry is removed.
     */
    private int selectedIndex;
    /**
     * Passed back unchanged when the user leaves with the back button, while a list tap always
     * reports true instead.
     */
    private boolean modifiable;

    private FlaggedCallback listener;

    public void setListener(FlaggedCallback callback) {
        this.listener = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_login_online_time_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedIndex = getArguments().getInt("trade_login_online_time");
            modifiable = getArguments().getBoolean("trade_login_online_time_modify");
        }

        // A mutable copy is needed because Arrays.asList gives a fixed-size list whose remove
        // would throw.
        timeOptions = new ArrayList<>(Arrays.asList(mActivity.getResources().getStringArray(R.array.trade_online_times)));
        if (timeOptions != null) { // 去掉最后一个选项
            timeOptions.remove(timeOptions.size() - 1);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = mRootView.findViewById(R.id.iv_back);
        timeList = mRootView.findViewById(R.id.rev_time_list);
        tipsText = mRootView.findViewById(R.id.tv_online_time_tips);

        // Guards the lookup: with three remaining options, an index of 3 leaves selectedTime null
        // and shows no tip.
        if (timeOptions != null && timeOptions.size() > 0 && timeOptions.size() > selectedIndex) {
            selectedTime = timeOptions.get(selectedIndex);
            showTips(selectedTime);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFlagged(selectedTime, selectedIndex, modifiable);
                }
            }
        });

        initTimeList();

    }

    private void initTimeList() {
        timeList.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new OnlineTimeAdapter(mActivity);
        adapter.setListener(new OnlineTimeAdapter.OnTimeSelectListener() {
            @Override
            public void onTimeSelected(String time, int index) {
                showTips(time);
                // The tip changes on every tap, but the stored index and text are updated and
                // reported only while a listener is attached.
                if (listener != null) {
                    selectedIndex = index;
                    selectedTime = time;
                    listener.onFlagged(selectedTime, selectedIndex, true);
                }
            }
        });

        adapter.setDataList(timeOptions);
        timeList.setAdapter(adapter);

        // Marks the incoming index in the adapter so the list opens on the current choice.
        adapter.setSelectedPosition(selectedIndex);
    }

    private void showTips(String time) {
        String tips = StringResUtil.getFormattedString(R.string.trade_login_online_time_setting_tips, new Object[]{time});
        SpannableStringBuilder builder = new SpannableStringBuilder(tips);
        int color = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_23);
        // Colors from character 17 up to two characters before the end, so the formatted tip must
        // be at least 19 characters long or setSpan rejects the range.
        builder.setSpan(new ForegroundColorSpan(color), 17, tips.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.setText(builder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.listener != null) {
            this.listener = null;
        }
    }
}
