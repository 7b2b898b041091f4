/*
 * Shows a two-row list where the user picks the no-experience or the has-experience home page
 * mode, stores the choice in preferences, and on a change rebuilds the home icon list and posts it
 * on the event bus. The adapter decides each row's check mark from three preference flags. A tap
 * calls switchMode, which updates "new_home_use_recruit_index". Only when switchMode returns true
 * does the click handler clear the function cache, post event code 752, write the two checked
 * flags and redraw every row. A row therefore shows its check mark only after a choice has been
 * applied at least once.
 */
package com.elveza.android.module.launcher.internal.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.home.BusEvent;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.PrefsHelper;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.HomePageData;

import java.util.List;

/**
 * 首页新老模式切换设置
 */
public class NineBlockBoxSettingActivity extends ContentBaseActivity {

    /**
     * Row order carries meaning: index 0 is the no-experience mode and index 1 the has-experience
     * mode, and switchMode, bindItem and the click handler all treat position 0 as the former.
     * getItemCount returns this array's length, so the array also sets the row count.
     */
    private final String[] modeNames = {
            "无交易经验，新手模式",
            "有交易经验模式"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nine_block_box_mode_switch);
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText("首页新老模式切换");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new NineBlockBoxAdapter());
    }

    /**
     * True only when a choice has been recorded and the last applied choice was row 0. Both flags
     * default to false, so before any tap neither row shows a check mark.
     */
    private boolean isNoExperienceChecked() {
        return PrefsHelper.getBoolean("jgg_has_checked_choice", false)
                && PrefsHelper.getBoolean("jgg_checked_no_exp", false);
    }

    /**
     * Mirror of isNoExperienceChecked for row 1; the two checked flags are always written
     * together, so at most one of these returns true.
     */
    private boolean isHasExperienceChecked() {
        return PrefsHelper.getBoolean("jgg_has_checked_choice", false)
                && PrefsHelper.getBoolean("jgg_checked_has_exp", false);
    }

    /**
     * Applies the tapped mode to "new_home_use_recruit_index" and returns whether anything
     * changed; the caller refreshes only on true. On the very first choice it records that a
     * choice was made, writes the flag and returns true without tracking. After that it writes
     * only when the flag differs. For example, flag true and position 0 returns false with no
     * write, while flag true and position 1 sets it false, sends the "yes" event and returns true.
     */
    private boolean switchMode(int position) {
        boolean hasChecked = PrefsHelper.getBoolean("jgg_has_checked_choice", false);
        if (!hasChecked) {
            PrefsHelper.putBoolean("jgg_has_checked_choice", true);
            PrefsHelper.putBoolean("new_home_use_recruit_index", position == 0);
            return true;
        }

        if (position == 0) { // 无经验
            if (!PrefsHelper.getBoolean("new_home_use_recruit_index", false)) {
                PrefsHelper.putBoolean("new_home_use_recruit_index", true);
                Tracking.trackEventWithType("xryd.set.jggms.no", "click");
                return true;
            }
            return false;
        }
        // 有经验
        if (PrefsHelper.getBoolean("new_home_use_recruit_index", false)) {
            PrefsHelper.putBoolean("new_home_use_recruit_index", false);
            Tracking.trackEventWithType("xryd.set.jggms.yes", "click");
            return true;
        }
        return false;
    }

    /**
     * Untyped adapter over modeNames. onCreateViewHolder always builds holders through
     * inflateItemHolder, which is why the cast in onBindViewHolder holds.
     */
    private class NineBlockBoxAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((NineBlockBoxViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateItemHolder(parent, viewType);
        }

        @NonNull
        public NineBlockBoxViewHolder inflateItemHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_nine_block_box_setting_view, parent, false);
            return new NineBlockBoxViewHolder(itemView);
        }

        public void bindItem(@NonNull NineBlockBoxViewHolder holder, int position) {
            // Ignores positions outside modeNames, so with two names only 0 and 1 are bound.
            if (position < 0 || position > modeNames.length - 1) {
                return;
            }
            holder.nameView.setText(modeNames[position]);
            if (position == 0) {
                holder.selectedView.setVisibility(isNoExperienceChecked() ? View.VISIBLE : View.GONE);
            } else {
                holder.selectedView.setVisibility(isHasExperienceChecked() ? View.VISIBLE : View.GONE);
            }
            // Hides the divider only under the last row; with two rows, only row 0 shows one.
            holder.dividerView.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because the bound position can go stale.
                    // It is -1 while the row is detached or pending layout, which falls back to
                    // the last laid-out position; a tap with no valid position is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos < 0 || pos > modeNames.length - 1) {
                        pos = holder.getLayoutPosition();
                    }
                    if (pos < 0 || pos > modeNames.length - 1) {
                        return;
                    }
                    // When the mode did not change, for example when the already-active row is
                    // tapped again, nothing below runs and no event is posted.
                    if (switchMode(pos)) {
                        // The function list cache is cleared before buildIconList is called with a
                        // null configure and list. The resulting icons are then posted with code
                        // 752 on the default EventBus.
                        HomeFunctionManager.getInstance().clearFunctionListCache();
                        List<HomePageData> iconList = HomeFunctionManager.getInstance()
                                .buildIconList((FunctionConfigure) null, (List) null);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new BusEvent().setCode(752).setData(iconList));
                        // Written only after a successful switch, so exactly one of the pair is
                        // true; together with "jgg_has_checked_choice" they drive the check marks
                        // in bindItem.
                        PrefsHelper.putBoolean("jgg_checked_no_exp", pos == 0);
                        PrefsHelper.putBoolean("jgg_checked_has_exp", pos != 0);
                        // Rebinds both rows so the old check mark hides and the new one shows.
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return modeNames.length;
        }

        /**
         * Finds the name, check mark and divider views once per inflated row.
         */
        class NineBlockBoxViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private ImageView selectedView;
            private View dividerView;

            NineBlockBoxViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.name);
                selectedView = itemView.findViewById(R.id.selected);
                dividerView = itemView.findViewById(R.id.line);
            }
        }
    }
}
