/*
 * Sets up and refreshes the more-filters popup of a WarrantsFilterFragment tab. onCreatePopup
 * wires the outside area, the sure and reset buttons, the four leverage options and seven min/max
 * input pairs. The listener classes WarrantsFilterFragment$6$1 to WarrantsFilterFragment$6$4 call
 * back into fragment. onShowing passes the content view to clearMoreFilters, then rebuilds the
 * selections and inputs from the fragment's filterConditions. Those rules are the state this popup
 * shares with the fragment.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;
import android.widget.EditText;

import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterCondition;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterRule;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterType;
import com.elveza.android.stock.R;

class WarrantsFilterFragment$6
extends WarrantsFilterFragment.TabListener {
    /**
     * This is the fragment whose filterConditions are shown and whose apply and clear methods the
     * listeners call.
     */
    final WarrantsFilterFragment fragment;

    WarrantsFilterFragment$6(WarrantsFilterFragment warrantsFilterFragment) {
        // The qualified super call supplies the enclosing instance that the inner TabListener
        // class needs.
        warrantsFilterFragment.super();
        this.fragment = warrantsFilterFragment;
    }

    @Override
    public void onCreatePopup(WarrantsFilterFragment.FilterTab filterTab) {
        View view = filterTab.getContentView();
        view.findViewById(R.id.pop_outside).setOnClickListener(new WarrantsFilterFragment$6$1(this, filterTab));
        view.findViewById(R.id.sure).setOnClickListener(new WarrantsFilterFragment$6$2(this, view, filterTab));
        view.findViewById(R.id.reset).setOnClickListener(new WarrantsFilterFragment$6$3(this, view));
        // single choice among the leverage ratio options
        WarrantsFilterFragment$6$4 leverageListener = new WarrantsFilterFragment$6$4(this, view);
        view.findViewById(R.id.yibei).setOnClickListener(leverageListener);
        view.findViewById(R.id.wubei).setOnClickListener(leverageListener);
        view.findViewById(R.id.shibei).setOnClickListener(leverageListener);
        view.findViewById(R.id.dayushibei).setOnClickListener(leverageListener);
        // Each min/max input pair goes to access$7600, with 3 passed for the first three pairs and
        // 2 for the other four.
        WarrantsFilterFragment.access$7600(this.fragment, view, R.id.xingshijia_min, R.id.xingshijia_max, 3);
        WarrantsFilterFragment.access$7600(this.fragment, view, R.id.yinshenbofu_min, R.id.yinshenbofu_max, 3);
        WarrantsFilterFragment.access$7600(this.fragment, view, R.id.shouhuijia_min, R.id.shouhuijia_max, 3);
        WarrantsFilterFragment.access$7600(this.fragment, view, R.id.jiehuobi_min, R.id.jiehuobi_max, 2);
        WarrantsFilterFragment.access$7600(this.fragment, view, R.id.yijia_min, R.id.yijia_max, 2);
        WarrantsFilterFragment.access$7600(this.fragment, view, R.id.jushouhuijia_min, R.id.jushouhuijia_max, 2);
        WarrantsFilterFragment.access$7600(this.fragment, view, R.id.huangubilv_min, R.id.huangubilv_max, 2);
    }

    @Override
    void onShowing(WarrantsFilterFragment.FilterTab filterTab) {
        View view = filterTab.getContentView();
        // clearMoreFilters runs before the rules are read, so the loop's settings are not undone
        // by it.
        this.fragment.clearMoreFilters(view);
        // Rules are applied in list order, so for the same inputs a later rule overwrites an
        // earlier one.
        for (FilterRule filterRule : this.fragment.filterConditions) {
            // A leverage rule selects the option whose preset rule it equals: below 1 selects
            // yibei, 1 to 5 wubei, 5 to 10 shibei, above 10 dayushibei. A rule equal to none
            // deselects all four, so an unmatched later leverage rule clears an earlier selection.
            if (filterRule.getType() == FilterType.GANG_GAN_BI_LV) {
                if (filterRule.equals(new FilterRule(FilterType.GANG_GAN_BI_LV, FilterCondition.LESS_THAN, "1"))) {
                    view.findViewById(R.id.yibei).setSelected(true);
                    continue;
                }
                if (filterRule.equals(new FilterRule(FilterType.GANG_GAN_BI_LV, FilterCondition.BETWEEN, "1", "5"))) {
                    view.findViewById(R.id.wubei).setSelected(true);
                    continue;
                }
                if (filterRule.equals(new FilterRule(FilterType.GANG_GAN_BI_LV, FilterCondition.BETWEEN, "5", "10"))) {
                    view.findViewById(R.id.shibei).setSelected(true);
                    continue;
                }
                if (filterRule.equals(new FilterRule(FilterType.GANG_GAN_BI_LV, FilterCondition.GREATER_THAN, "10"))) {
                    view.findViewById(R.id.dayushibei).setSelected(true);
                    continue;
                }
                view.findViewById(R.id.yibei).setSelected(false);
                view.findViewById(R.id.wubei).setSelected(false);
                view.findViewById(R.id.shibei).setSelected(false);
                view.findViewById(R.id.dayushibei).setSelected(false);
                continue;
            }
            // Every non-leverage rule goes to the min/max pair of its type; a type with no pair
            // here reaches the final check and is skipped.
            String[] strings = filterRule.getValues();
            FilterCondition filterCondition = filterRule.getCondition();
            if (filterRule.getType() == FilterType.XING_SHI_JIA) {
                this.fillRangeInputs(filterCondition, strings, view, R.id.xingshijia_min, R.id.xingshijia_max);
                continue;
            }
            if (filterRule.getType() == FilterType.JIE_HUO_BI) {
                this.fillRangeInputs(filterCondition, strings, view, R.id.jiehuobi_min, R.id.jiehuobi_max);
                continue;
            }
            if (filterRule.getType() == FilterType.HUAN_GU_BI_LI) {
                this.fillRangeInputs(filterCondition, strings, view, R.id.huangubilv_min, R.id.huangubilv_max);
                continue;
            }
            if (filterRule.getType() == FilterType.YI_JIA) {
                this.fillRangeInputs(filterCondition, strings, view, R.id.yijia_min, R.id.yijia_max);
                continue;
            }
            if (filterRule.getType() == FilterType.SHOU_HUI_JIA) {
                this.fillRangeInputs(filterCondition, strings, view, R.id.shouhuijia_min, R.id.shouhuijia_max);
                continue;
            }
            if (filterRule.getType() == FilterType.JU_SHOU_HUI_JIA) {
                this.fillRangeInputs(filterCondition, strings, view, R.id.jushouhuijia_min, R.id.jushouhuijia_max);
                continue;
            }
            if (filterRule.getType() != FilterType.YIN_SHEN_BO_FU) continue;
            this.fillRangeInputs(filterCondition, strings, view, R.id.yinshenbofu_min, R.id.yinshenbofu_max);
        }
    }

    /**
     * The rule's values are copied into the min and max EditTexts. GREATER_THAN with one value
     * fills min, LESS_THAN with one value fills max, and BETWEEN with two values fills both, with
     * a null value written as empty text. Example: BETWEEN with "2" and "8" sets min to 2 and max
     * to 8. A null condition, null or empty values, or any other condition and count leaves both
     * inputs untouched.
     */
    private void fillRangeInputs(FilterCondition filterCondition, String[] stringArray, View view, int minId, int maxId) {
        if (filterCondition == null || stringArray == null || stringArray.length <= 0) {
            return;
        }
        if (filterCondition == FilterCondition.GREATER_THAN && stringArray.length == 1) {
            ((EditText) view.findViewById(minId)).setText(stringArray[0] == null ? "" : stringArray[0]);
        } else if (filterCondition == FilterCondition.LESS_THAN && stringArray.length == 1) {
            ((EditText) view.findViewById(maxId)).setText(stringArray[0] == null ? "" : stringArray[0]);
        } else if (filterCondition == FilterCondition.BETWEEN && stringArray.length == 2) {
            ((EditText) view.findViewById(minId)).setText(stringArray[0] == null ? "" : stringArray[0]);
            ((EditText) view.findViewById(maxId)).setText(stringArray[1] == null ? "" : stringArray[1]);
        }
    }

    @Override
    void onShown(WarrantsFilterFragment.FilterTab filterTab) {
    }
}
