/*
 * Lets the user edit the integer parameters of one K-line chart index, named by the "index_name"
 * intent extra. onCreate looks up the parameter specs in IndexParaFactory.paraMap and the current
 * values, taken from the DAY cycle, in the config from KLineConfigHolder. Each of up to three rows
 * edits indexPara.otherPara in place. Saving checks the typed text against each spec's range,
 * stores the same IndexPara under every cycle type and passes the config back to the holder.
 * Resetting fills in the defaults and rebuilds the rows.
 */
package com.elveza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.kline.config.IndexData;
import com.elveza.android.kline.config.IndexParaFactory;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;

public class KLineIndexSettingActivity extends BaseActivity {

    /**
     * Key into both IndexParaFactory.paraMap and the config's index map; it also becomes the
     * screen title.
     */
    private String indexName;
    /**
     * One spec per parameter, giving its name, min, max and default; rows 1 to 3 show specs 0 to
     * 2.
     */
    private IndexParaFactory.ParaSpec[] indexParams;
    /**
     * Values read from the DAY cycle; the plus and minus buttons change otherPara directly, before
     * any save.
     */
    private IndexData.IndexPara indexPara;
    private KLineConfigData configData;

    /**
     * Each row stays null when the index has too few parameters, and saveSettings skips null rows.
     */
    private ViewGroup indexRow1;
    private ViewGroup indexRow2;
    private ViewGroup indexRow3;
    private EMTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kline_index_setting);

        // The title bar is wired before the early returns, so back and reset work even when no
        // rows are shown.
        initTitleBar();

        Intent intent = getIntent();
        if (intent == null) return;

        indexName = intent.getStringExtra("index_name");
        //获得该指标的参数
        indexParams = IndexParaFactory.paraMap.get(indexName);
        // With no specs no row is shown and no save listener is attached.
        if (indexParams == null || indexParams.length <= 0) return;

        configData = KLineConfigHolder.instance.get();

        //获得当前指标的配置参数
        indexPara = configData.getIndexPara(indexName, $KlineCycleType.DAY);

        // Without this check a stored array shorter than the specs would make the row setup index
        // past its end.
        if (isParamsValid()) initViews();
    }

    private void initTitleBar() {
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightText("恢复默认");
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToDefault();
            }
        });
    }

    /**
     * Needs exactly one stored value per spec; for example, 2 specs with an otherPara of length 3
     * gives false and the screen stays empty.
     */
    private boolean isParamsValid() {
        return indexPara != null && indexParams != null &&
                indexPara.otherPara != null && indexPara.otherPara.length == indexParams.length;
    }

    private void initViews() {
        titleBar.setTitleText(indexName);
        initIndexRow1();
        initIndexRow2();
        initIndexRow3();

        initVirtualVolSwitch();

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSettings();
            }
        });
    }

    /**
     * Shows row 1 with a label such as "name(min-max)" and the stored value, and sets minus and
     * plus to step that value by 1 within the inclusive bounds. For example, with max 3 and value
     * 3, plus only shows a toast and the value stays 3. The buttons start from the stored value,
     * not from whatever text has been typed into the field.
     */
    private void initIndexRow1() {
        if (indexParams.length > 0) {
            indexRow1 = (ViewGroup) findViewById(R.id.rl_index1);
            indexRow1.setVisibility(View.VISIBLE);
            final IndexParaFactory.ParaSpec spec = indexParams[0];
            final EditText valueEdit = (EditText) indexRow1.findViewById(R.id.et_index_value1);
            TextView nameView = (TextView) indexRow1.findViewById(R.id.tv_index_name1);
            ImageView decrease = (ImageView) indexRow1.findViewById(R.id.iv_index_decrease1);
            ImageView increase = (ImageView) indexRow1.findViewById(R.id.iv_index_increase1);

            nameView.setText(spec.getName() + "(" + spec.getMin() + "-" + spec.getMax() + ")");
            valueEdit.setText(String.valueOf(indexPara.otherPara[0]));
            decrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Strict comparison, so the value can fall to min but never below it.
                    if (indexPara.otherPara[0] > spec.getMin()) {
                        indexPara.otherPara[0]--;
                        valueEdit.setText(String.valueOf(indexPara.otherPara[0]));
                    } else {
                        EMToast.show("数值不能小于" + spec.getMin());
                    }
                }
            });
            increase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (indexPara.otherPara[0] < spec.getMax()) {
                        indexPara.otherPara[0]++;
                        valueEdit.setText(String.valueOf(indexPara.otherPara[0]));
                    } else {
                        EMToast.show("数值不能大于" + spec.getMax());
                    }

                }
            });
        }
    }

    /**
     * Same as row 1, but for spec and value index 1, shown only when there are at least two specs.
     */
    private void initIndexRow2() {
        if (indexParams.length > 1) {
            indexRow2 = (ViewGroup) findViewById(R.id.rl_index2);
            indexRow2.setVisibility(View.VISIBLE);
            final IndexParaFactory.ParaSpec spec = indexParams[1];
            final EditText valueEdit = (EditText) indexRow2.findViewById(R.id.et_index_value2);
            TextView nameView = (TextView) indexRow2.findViewById(R.id.tv_index_name2);
            ImageView decrease = (ImageView) indexRow2.findViewById(R.id.iv_index_decrease2);
            ImageView increase = (ImageView) indexRow2.findViewById(R.id.iv_index_increase2);

            nameView.setText(spec.getName() + "(" + spec.getMin() + "-" + spec.getMax() + ")");
            valueEdit.setText(String.valueOf(indexPara.otherPara[1]));
            decrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (indexPara.otherPara[1] > spec.getMin()) {
                        indexPara.otherPara[1]--;
                        valueEdit.setText(String.valueOf(indexPara.otherPara[1]));
                    } else {
                        EMToast.show("数值不能小于" + spec.getMin());
                    }
                }
            });
            increase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (indexPara.otherPara[1] < spec.getMax()) {
                        indexPara.otherPara[1]++;
                        valueEdit.setText(String.valueOf(indexPara.otherPara[1]));
                    } else {
                        EMToast.show("数值不能大于" + spec.getMax());
                    }
                }
            });
        }
    }

    /**
     * Same for index 2; a spec beyond the third gets no row, so it can be changed only by a reset.
     */
    private void initIndexRow3() {
        if (indexParams.length > 2) {
            indexRow3 = (ViewGroup) findViewById(R.id.rl_index3);
            indexRow3.setVisibility(View.VISIBLE);
            final IndexParaFactory.ParaSpec spec = indexParams[2];
            final EditText valueEdit = (EditText) indexRow3.findViewById(R.id.et_index_value3);
            TextView nameView = (TextView) indexRow3.findViewById(R.id.tv_index_name3);
            ImageView decrease = (ImageView) indexRow3.findViewById(R.id.iv_index_decrease3);
            ImageView increase = (ImageView) indexRow3.findViewById(R.id.iv_index_increase3);

            nameView.setText(spec.getName() + "(" + spec.getMin() + "-" + spec.getMax() + ")");
            valueEdit.setText(String.valueOf(indexPara.otherPara[2]));
            decrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (indexPara.otherPara[2] > spec.getMin()) {
                        indexPara.otherPara[2]--;
                        valueEdit.setText(String.valueOf(indexPara.otherPara[2]));
                    } else {
                        EMToast.show("数值不能小于" + spec.getMin());
                    }
                }
            });
            increase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (indexPara.otherPara[2] < spec.getMax()) {
                        indexPara.otherPara[2]++;
                        valueEdit.setText(String.valueOf(indexPara.otherPara[2]));
                    } else {
                        EMToast.show("数值不能大于" + spec.getMax());
                    }
                }
            });
        }
    }

    /**
     * Shown only for the index whose name equals the literal in the check. The switch writes
     * straight into configData, so the choice reaches the holder only when saveSettings calls
     * update.
     */
    private void initVirtualVolSwitch() {
        if ("成交量".equals(indexName)) {
            ViewGroup virtualVolLayout = (ViewGroup) findViewById(R.id.rl_virtual_vol);
            virtualVolLayout.setVisibility(View.VISIBLE);

            UISwitch uiSwitch = (UISwitch) virtualVolLayout.findViewById(R.id.cb_show_virtual_vol);
            uiSwitch.setSwitchState(configData.isShowVirtualVol());
            uiSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onUISwitchDelegate(boolean on) {
                    configData.setShowVirtualVol(on);
                }
            });
        }
    }

    /**
     * Checks rows 1 to 3 in order and stops at the first field that is empty or out of range,
     * moving focus to it. Values from rows already checked stay written into otherPara.
     */
    private void saveSettings() {
        if (!isParamsValid()) return;

        if (indexRow1 != null) {
            EditText editText = (EditText) indexRow1.findViewById(R.id.et_index_value1);
            // Spaces are trimmed first, so a field of only spaces counts as empty.
            if (editText.getText().toString().trim().equals("")) {
                EMToast.show("输入字符不能为空，请重新输入!");
                editText.requestFocus();
                return;
            }
            int paramValue = Integer.parseInt(editText.getText().toString().trim());
            IndexParaFactory.ParaSpec paraSpec1 = indexParams[0];
            // The bounds are inclusive; for example, with min 5 and max 60, typing 60 is stored
            // and typing 61 is refused.
            if (paramValue >= paraSpec1.getMin() && paramValue <= paraSpec1.getMax()) {
                indexPara.otherPara[0] = paramValue;
            } else {
                EMToast.show("当前输入数值超过范围，请重新输入！");
                editText.requestFocus();
                return;
            }
        }

        if (indexRow2 != null) {
            EditText editText = (EditText) indexRow2.findViewById(R.id.et_index_value2);
            if (editText.getText().toString().trim().equals("")) {
                EMToast.show("输入字符不能为空，请重新输入!");
                editText.requestFocus();
                return;
            }
            int paramValue = Integer.parseInt(editText.getText().toString().trim());
            IndexParaFactory.ParaSpec paraSpec2 = indexParams[1];
            if (paramValue >= paraSpec2.getMin() && paramValue <= paraSpec2.getMax()) {
                indexPara.otherPara[1] = paramValue;
            } else {
                EMToast.show("当前输入数值超过范围，请重新输入！");
                editText.requestFocus();
                return;
            }
        }

        if (indexRow3 != null) {
            EditText editText = (EditText) indexRow3.findViewById(R.id.et_index_value3);
            if (editText.getText().toString().trim().equals("")) {
                EMToast.show("输入字符不能为空，请重新输入!");
                editText.requestFocus();
                return;
            }
            int paramValue = Integer.parseInt(editText.getText().toString().trim());
            IndexParaFactory.ParaSpec paraSpec3 = indexParams[2];
            if (paramValue >= paraSpec3.getMin() && paramValue <= paraSpec3.getMax()) {
                indexPara.otherPara[2] = paramValue;
            } else {
                EMToast.show("当前输入数值超过范围，请重新输入！");
                editText.requestFocus();
                return;
            }
        }

        // The one IndexPara instance is put under all twelve cycle types, so they share a single
        // object and later edits to it show in every cycle.
        IndexData indexData = configData.getIndexMap().get(indexName);
        indexData.indexPara.put($KlineCycleType.MIN1, indexPara);
        indexData.indexPara.put($KlineCycleType.MIN5, indexPara);
        indexData.indexPara.put($KlineCycleType.MIN15, indexPara);
        indexData.indexPara.put($KlineCycleType.MIN30, indexPara);
        indexData.indexPara.put($KlineCycleType.MIN60, indexPara);
        indexData.indexPara.put($KlineCycleType.MIN120, indexPara);
        indexData.indexPara.put($KlineCycleType.DAY, indexPara);
        indexData.indexPara.put($KlineCycleType.WEEK, indexPara);
        indexData.indexPara.put($KlineCycleType.MONTH, indexPara);
        indexData.indexPara.put($KlineCycleType.SEASON, indexPara);
        indexData.indexPara.put($KlineCycleType.HALFYEAR, indexPara);
        indexData.indexPara.put($KlineCycleType.YEAR, indexPara);
        // Passes the changed config to the holder, then reports success and closes the screen.
        KLineConfigHolder.instance.update(configData);
        EMToast.show("保存成功");
        finish();
    }

    /**
     * Puts each spec's default into otherPara and rebuilds the rows, which also sets their
     * listeners again. It then stores the values under every cycle, but unlike saveSettings it
     * does not call update on the holder. The virtual-volume switch is left as it was.
     */
    private void resetToDefault() {
        if (!isParamsValid()) return;

        // Runs over every spec, so it also resets any parameter beyond the third, which has no
        // row.
        for (int i = 0; i < indexParams.length; i++) {
            indexPara.otherPara[i] = indexParams[i].getDefault();
        }

        // Calling the row setup again refreshes the shown text from the new defaults; rows that
        // stay hidden are left null.
        initIndexRow1();
        initIndexRow2();
        initIndexRow3();

        // Same twelve-cycle write as in saveSettings, with the shared instance.
        IndexData indexData = configData.getIndexMap().get(indexName);
        indexData.indexPara.put($KlineCycleType.MIN1, indexPara);
        indexData.indexPara.put($KlineCycleType.MIN5, indexPara);
        indexData.indexPara.put($KlineCycleType.MIN15, indexPara);
        indexData.indexPara.put($KlineCycleType.MIN30, indexPara);
        indexData.indexPara.put($KlineCycleType.MIN60, indexPara);
        indexData.indexPara.put($KlineCycleType.MIN120, indexPara);
        indexData.indexPara.put($KlineCycleType.DAY, indexPara);
        indexData.indexPara.put($KlineCycleType.WEEK, indexPara);
        indexData.indexPara.put($KlineCycleType.MONTH, indexPara);
        indexData.indexPara.put($KlineCycleType.SEASON, indexPara);
        indexData.indexPara.put($KlineCycleType.HALFYEAR, indexPara);
        indexData.indexPara.put($KlineCycleType.YEAR, indexPara);
    }


}
