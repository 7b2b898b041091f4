/*
 * Screen for editing an option-list filter, where each filter group has its own refresh method
 * that both draws its chip or label state from the shared filterCondition field and re-binds click
 * listeners. A click changes that field and then calls the same refresh method again, so the view
 * always reflects the stored value. Reset swaps in a fresh condition and redraws every group.
 * Apply writes the condition to the cache and returns RESULT_OK, while leaving by back or the
 * title bar saves nothing. The underlying-stock choice opens a themed list dialog built by
 * createFilterDialog.
 */
package com.elveza.android.stocktable.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.UnderlyingStockAdapter;
import com.elveza.android.stocktable.bean.OptionFilterCondition;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

import java.util.Set;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class EditOptionFilterConditionActivity extends BaseActivity {

    /**
     * Working copy of the filter, loaded from the cache when the activity is constructed; every
     * listener reads and writes this field, and it is persisted only by the Apply button.
     */
    private OptionFilterCondition filterCondition = OptionFilterCondition.restoreFromCache();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any refresh method runs, since they all look up views with
        // findViewById.
        setContentView(R.layout.activity_edit_option_filter_condition);

        // The title bar's left control routes through onBackPressed, so leaving this way finishes
        // without calling saveToCache and unsaved edits are dropped.
        setupTitleBar();
        // Draws every group from the loaded condition and installs its click listeners.
        refreshAllFilters();
        setupButtons();
    }

    private void setupTitleBar() {
        EMTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText("修改筛选指标")
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }

    private void setupButtons() {
        TextView tvReset = findViewById(R.id.tv_reset);
        // Alpha 51 of 255 gives the reset button a background of the theme color at about 20%
        // opacity, while its text uses the same color at full strength.
        PaintDrawable drawableReset = new PaintDrawable(ColorUtils.setAlphaComponent(SkinColors.getSkinColor(R.color.em_skin_color_3), 51));
        drawableReset.setCornerRadius(ScreenUtils.dpToPx(2.0F));
        tvReset.setBackground(drawableReset);
        tvReset.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset builds a new default condition rather than clearing fields one by one, and
                // redraws every group so that no chip keeps a stale selected state.
                filterCondition = new OptionFilterCondition();
                refreshAllFilters();
            }
        });

        TextView tvApply = findViewById(R.id.tv_apply);
        PaintDrawable drawableApply = new PaintDrawable(SkinColors.getSkinColor(R.color.em_skin_color_3));
        drawableApply.setCornerRadius(ScreenUtils.dpToPx(2.0F));
        tvApply.setBackground(drawableApply);
        tvApply.setTextColor(getResources().getColor(R.color.em_skin_color_15));
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving happens only here, and RESULT_OK tells the caller that the cached filter
                // changed and should be reapplied.
                OptionFilterCondition.saveToCache(filterCondition);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Each refresh call redraws one group and replaces that group's listeners. Calling this again
     * after filterCondition is swapped is what keeps the views in step with the new object.
     */
    private void refreshAllFilters() {
        refreshUnderlyingStock(filterCondition.getUnderlyingStock());
        refreshContract(filterCondition.getContract());
        refreshDueDates(filterCondition.getDueDateSet());
        refreshCallPercent(filterCondition.getCallPercent());
        refreshPutPercent(filterCondition.getPutPercent());
        refreshLeverageRatio(filterCondition.getLeverageRatio());
        refreshActiveState(filterCondition.getActiveState());
    }

    /**
     * Shared factory for the filter pickers: the dialog style follows the current skin, so the
     * dark style is used only when the theme is BLACK and the light style otherwise.
     */
    public static AlertDialog createFilterDialog(Activity activity, View contentView) {
        AlertDialog.Builder builder;
        if (SkinManager.getTheme() == SkinTheme.BLACK) {
            builder = new AlertDialog.Builder(activity, R.style.EMDialogThemeDark);
        } else {
            builder = new AlertDialog.Builder(activity, R.style.EMDialogThemeLight);
        }

        builder.setView(contentView);
        return builder.create();
    }

    /**
     * Shows the selected stock's name and code on the row and binds the row to open a picker
     * dialog. A null value is shown as All.
     */
    private void refreshUnderlyingStock(OptionFilterCondition.UnderlyingStock underlyingStock) {
        TextView tvRight = findViewById(R.id.tv_right);
        if (underlyingStock == null) {
            underlyingStock = OptionFilterCondition.UnderlyingStock.All;
        }
        tvRight.setText(underlyingStock.getNameWithCode());

        View clFilterCondition = findViewById(R.id.cl_filter_condition);
        clFilterCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Builds a fresh adapter, list and dialog on every tap, so no picker state carries
                // over between openings.
                final Activity activity = EditOptionFilterConditionActivity.this;
                final UnderlyingStockAdapter adapter = new UnderlyingStockAdapter();
                ListView listView = new ListView(activity);
                listView.setDividerHeight(1);
                listView.setDivider(SkinColors.getSkinDrawable(R.color.em_skin_color_10));
                listView.setAdapter(adapter);
                final AlertDialog dialog = createFilterDialog(activity, listView);

                // The current choice is marked by passing its enum ordinal as the adapter's row
                // index, and a picked row is mapped back to a value through
                // adapter.getUnderlyingStock.
                adapter.setSelectedIndex(filterCondition.getUnderlyingStock().ordinal());
                adapter.setOnSelectListener(new UnderlyingStockAdapter.OnSelectListener() {
                    @Override
                    public void onSelect(int index) {
                        OptionFilterCondition.UnderlyingStock underlyingStock = adapter.getUnderlyingStock(index);
                        // Stores the pick, redraws the row label (which re-binds this same click
                        // handler), then closes the dialog.
                        filterCondition.setUnderlyingStock(underlyingStock);
                        refreshUnderlyingStock(underlyingStock);
                        DialogUtils.dismissDialogSafely(EditOptionFilterConditionActivity.this, dialog);
                    }
                });

                dialog.setCancelable(true);
                dialog.setTitle("选择标的品种");
                // The negative button does nothing itself; AlertDialog dismisses on any button
                // click, so this only provides a cancel action.
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });
                // Showing a dialog on a finishing activity would fail for lack of a live window,
                // so the dialog is skipped in that case.
                if (!isFinishing()) {
                    DialogUtils.showDialogSafely(EditOptionFilterConditionActivity.this, dialog);
                }
            }
        });
    }

    /**
     * Contract is a single-choice group of three chips. Exactly one chip is selected, and null is
     * drawn as All.
     */
    private void refreshContract(OptionFilterCondition.Contract contract) {
        View tvAll = findViewById(R.id.tv_contract_all);
        View tvCall = findViewById(R.id.tv_contract_call);
        View tvPut = findViewById(R.id.tv_contract_put);
        if (contract == null) {
            contract = OptionFilterCondition.Contract.All;
        }
        switch (contract) {
            // The default branch handles All and any other value, so some chip is always selected.
            default:
                tvAll.setSelected(true);
                tvCall.setSelected(false);
                tvPut.setSelected(false);
                break;
            case Call:
                tvAll.setSelected(false);
                tvCall.setSelected(true);
                tvPut.setSelected(false);
                break;
            case Put:
                tvAll.setSelected(false);
                tvCall.setSelected(false);
                tvPut.setSelected(true);
                break;
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_contract_all) {
                    filterCondition.setContract(OptionFilterCondition.Contract.All);
                } else if (id == R.id.tv_contract_call) {
                    filterCondition.setContract(OptionFilterCondition.Contract.Call);
                } else if (id == R.id.tv_contract_put) {
                    filterCondition.setContract(OptionFilterCondition.Contract.Put);
                }
                // Redraws from the stored value rather than the clicked view, so the chips stay
                // mutually exclusive.
                refreshContract(filterCondition.getContract());
            }
        };
        tvAll.setOnClickListener(listener);
        tvCall.setOnClickListener(listener);
        tvPut.setOnClickListener(listener);
    }

    /**
     * Due dates form a multi-select group, and each chip is selected when its value is in the set.
     */
    private void refreshDueDates(Set<OptionFilterCondition.DueDate> dueDates) {
        View tvThisMonth = findViewById(R.id.tv_date_this_month);
        View tvNextMonth = findViewById(R.id.tv_date_next_month);
        View tvThisSeason = findViewById(R.id.tv_date_this_season);
        View tvNextSeason = findViewById(R.id.tv_date_next_season);
        tvThisMonth.setSelected(dueDates.contains(OptionFilterCondition.DueDate.ThisMonth));
        tvNextMonth.setSelected(dueDates.contains(OptionFilterCondition.DueDate.NextMonth));
        tvThisSeason.setSelected(dueDates.contains(OptionFilterCondition.DueDate.ThisSeason));
        tvNextSeason.setSelected(dueDates.contains(OptionFilterCondition.DueDate.NextSeason));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The set from the condition is changed in place and no setter is called, so the
                // edit reaches filterCondition only through this returned set.
                Set<OptionFilterCondition.DueDate> dueDates = filterCondition.getDueDateSet();
                // Keeps at least one due date: if the tapped chip is selected and the set holds
                // one item or fewer, a toast is shown and nothing changes. With the set
                // {ThisMonth}, tapping ThisMonth is refused, but tapping NextMonth adds it to make
                // {ThisMonth, NextMonth}.
                if (v.isSelected() && dueDates.size() <= 1) {
                    EMToast.show("至少选择一个到期日");
                    return;
                }
                int id = v.getId();
                if (id == R.id.tv_date_this_month) {
                    // The chip's current selected state decides the action, so a tap on a selected
                    // chip removes that date and a tap on an unselected chip adds it.
                    if (v.isSelected()) {
                        dueDates.remove(OptionFilterCondition.DueDate.ThisMonth);
                    } else {
                        dueDates.add(OptionFilterCondition.DueDate.ThisMonth);
                    }
                } else if (id == R.id.tv_date_next_month) {
                    if (v.isSelected()) {
                        dueDates.remove(OptionFilterCondition.DueDate.NextMonth);
                    } else {
                        dueDates.add(OptionFilterCondition.DueDate.NextMonth);
                    }
                } else if (id == R.id.tv_date_this_season) {
                    if (v.isSelected()) {
                        dueDates.remove(OptionFilterCondition.DueDate.ThisSeason);
                    } else {
                        dueDates.add(OptionFilterCondition.DueDate.ThisSeason);
                    }
                } else if (id == R.id.tv_date_next_season) {
                    if (v.isSelected()) {
                        dueDates.remove(OptionFilterCondition.DueDate.NextSeason);
                    } else {
                        dueDates.add(OptionFilterCondition.DueDate.NextSeason);
                    }
                }
                refreshDueDates(dueDates);
            }
        };
        tvThisMonth.setOnClickListener(listener);
        tvNextMonth.setOnClickListener(listener);
        tvThisSeason.setOnClickListener(listener);
        tvNextSeason.setOnClickListener(listener);
    }

    /**
     * Call percent is a single-choice group that may also be empty (null), in which case no chip
     * is selected.
     */
    private void refreshCallPercent(OptionFilterCondition.CallPercent callPercent) {
        View tvLt5 = findViewById(R.id.tv_call_percent_lt5);
        View tvLt15 = findViewById(R.id.tv_call_percent_lt15);
        View tvLt20 = findViewById(R.id.tv_call_percent_lt20);
        View tvGt20 = findViewById(R.id.tv_call_percent_gt20);
        tvLt5.setSelected(callPercent == OptionFilterCondition.CallPercent.LessThan5);
        tvLt15.setSelected(callPercent == OptionFilterCondition.CallPercent.LessThan15);
        tvLt20.setSelected(callPercent == OptionFilterCondition.CallPercent.LessThan20);
        tvGt20.setSelected(callPercent == OptionFilterCondition.CallPercent.GreaterThan20);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected chip clears the value and unselects only that view, with no
                // full redraw. Since at most one chip was selected, none remains selected.
                if (v.isSelected()) {
                    filterCondition.setCallPercent(null);
                    v.setSelected(false);
                    return;
                }
                int id = v.getId();
                if (id == R.id.tv_call_percent_lt5) {
                    filterCondition.setCallPercent(OptionFilterCondition.CallPercent.LessThan5);
                } else if (id == R.id.tv_call_percent_lt15) {
                    filterCondition.setCallPercent(OptionFilterCondition.CallPercent.LessThan15);
                } else if (id == R.id.tv_call_percent_lt20) {
                    filterCondition.setCallPercent(OptionFilterCondition.CallPercent.LessThan20);
                } else if (id == R.id.tv_call_percent_gt20) {
                    filterCondition.setCallPercent(OptionFilterCondition.CallPercent.GreaterThan20);
                }
                // Call and put percent exclude each other. Choosing a call range clears the put
                // range, and both groups are redrawn; for example, with put LessThan15 set,
                // tapping call LessThan5 leaves call LessThan5 selected and no put chip.
                refreshCallPercent(filterCondition.getCallPercent());
                filterCondition.setPutPercent(null);
                refreshPutPercent(filterCondition.getPutPercent());
            }
        };
        tvLt5.setOnClickListener(listener);
        tvLt15.setOnClickListener(listener);
        tvLt20.setOnClickListener(listener);
        tvGt20.setOnClickListener(listener);
    }

    /**
     * Mirror of refreshCallPercent for the put side: one chip or none, and choosing here clears
     * the call percent.
     */
    private void refreshPutPercent(OptionFilterCondition.PutPercent putPercent) {
        View tvLt5 = findViewById(R.id.tv_put_percent_lt5);
        View tvLt15 = findViewById(R.id.tv_put_percent_lt15);
        View tvLt20 = findViewById(R.id.tv_put_percent_lt20);
        View tvGt20 = findViewById(R.id.tv_put_percent_gt20);
        tvLt5.setSelected(putPercent == OptionFilterCondition.PutPercent.LessThan5);
        tvLt15.setSelected(putPercent == OptionFilterCondition.PutPercent.LessThan15);
        tvLt20.setSelected(putPercent == OptionFilterCondition.PutPercent.LessThan20);
        tvGt20.setSelected(putPercent == OptionFilterCondition.PutPercent.GreaterThan20);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    filterCondition.setPutPercent(null);
                    v.setSelected(false);
                    return;
                }
                int id = v.getId();
                if (id == R.id.tv_put_percent_lt5) {
                    filterCondition.setPutPercent(OptionFilterCondition.PutPercent.LessThan5);
                } else if (id == R.id.tv_put_percent_lt15) {
                    filterCondition.setPutPercent(OptionFilterCondition.PutPercent.LessThan15);
                } else if (id == R.id.tv_put_percent_lt20) {
                    filterCondition.setPutPercent(OptionFilterCondition.PutPercent.LessThan20);
                } else if (id == R.id.tv_put_percent_gt20) {
                    filterCondition.setPutPercent(OptionFilterCondition.PutPercent.GreaterThan20);
                }
                // Redraws put first, then clears and redraws call, so the two groups never both
                // show a selection.
                refreshPutPercent(filterCondition.getPutPercent());
                filterCondition.setCallPercent(null);
                refreshCallPercent(filterCondition.getCallPercent());
            }
        };
        tvLt5.setOnClickListener(listener);
        tvLt15.setOnClickListener(listener);
        tvLt20.setOnClickListener(listener);
        tvGt20.setOnClickListener(listener);
    }

    /**
     * Leverage ratio is a single-choice group where null is drawn as the All chip.
     */
    private void refreshLeverageRatio(OptionFilterCondition.LeverageRatio leverageRatio) {
        if (leverageRatio == null) {
            leverageRatio = OptionFilterCondition.LeverageRatio.All;
        }
        View tvAll = findViewById(R.id.tv_ratio_all);
        View tvLt10 = findViewById(R.id.tv_ratio_lt10);
        View tv10to20 = findViewById(R.id.tv_ratio_10to20);
        View tvGt20 = findViewById(R.id.tv_ratio_gt20);
        tvAll.setSelected(leverageRatio == OptionFilterCondition.LeverageRatio.All);
        tvLt10.setSelected(leverageRatio == OptionFilterCondition.LeverageRatio.LessThan10);
        tv10to20.setSelected(leverageRatio == OptionFilterCondition.LeverageRatio.Between10And20);
        tvGt20.setSelected(leverageRatio == OptionFilterCondition.LeverageRatio.GreaterThan20);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected chip stores null and unselects just that view. Even tapping
                // the selected All chip does this, so no chip looks selected until the next redraw
                // turns null back into All.
                if (v.isSelected()) {
                    filterCondition.setLeverageRatio(null);
                    v.setSelected(false);
                    return;
                }
                int id = v.getId();
                if (id == R.id.tv_ratio_all) {
                    filterCondition.setLeverageRatio(OptionFilterCondition.LeverageRatio.All);
                } else if (id == R.id.tv_ratio_lt10) {
                    filterCondition.setLeverageRatio(OptionFilterCondition.LeverageRatio.LessThan10);
                } else if (id == R.id.tv_ratio_10to20) {
                    filterCondition.setLeverageRatio(OptionFilterCondition.LeverageRatio.Between10And20);
                } else if (id == R.id.tv_ratio_gt20) {
                    filterCondition.setLeverageRatio(OptionFilterCondition.LeverageRatio.GreaterThan20);
                }
                // Redrawing from the stored value keeps exactly one chip selected after a change.
                refreshLeverageRatio(filterCondition.getLeverageRatio());
            }
        };
        tvAll.setOnClickListener(listener);
        tvLt10.setOnClickListener(listener);
        tv10to20.setOnClickListener(listener);
        tvGt20.setOnClickListener(listener);
    }

    /**
     * Active state is a two-chip group with no deselect path, so one of All or Enough is always
     * shown, and null is drawn as All.
     */
    private void refreshActiveState(OptionFilterCondition.ActiveState activeState) {
        if (activeState == null) {
            activeState = OptionFilterCondition.ActiveState.All;
        }
        View tvAll = findViewById(R.id.tv_active_all);
        View tvEnough = findViewById(R.id.tv_active_enough);
        tvAll.setSelected(activeState == OptionFilterCondition.ActiveState.All);
        tvEnough.setSelected(activeState == OptionFilterCondition.ActiveState.Enough);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_active_all) {
                    filterCondition.setActiveState(OptionFilterCondition.ActiveState.All);
                } else if (id == R.id.tv_active_enough) {
                    filterCondition.setActiveState(OptionFilterCondition.ActiveState.Enough);
                }
                // Tapping the already selected chip just sets the same value again and redraws, so
                // nothing visibly changes.
                refreshActiveState(filterCondition.getActiveState());
            }
        };
        tvAll.setOnClickListener(listener);
        tvEnough.setOnClickListener(listener);
    }

}
