/*
 * Edits the eight moving-average periods and their on/off flags for one K-line cycle, chosen by
 * the int "type" extra, inside the shared configuration that KLineConfigHolder hands out. onCreate
 * loads that configuration and the cycle's MaSettingData, then initViews fills the eight EditTexts
 * and eight UISwitches from it. Every path that keeps edits goes through validateAndSave, which
 * writes the fields back into that same object and pushes the whole configuration to the holder.
 * The cycle dialog, "apply to all cycles" and reset each replace or re-read maSetting, then either
 * call refreshViews or leave fields already showing those values, so the screen keeps mirroring
 * the stored entry.
 */
package com.elveza.android.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.kline.config.IndexData;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ma.MaSettingData;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.TextViewUtils;

import java.util.Map;

public class MASettingDetailActivity extends BaseActivity {

    /**
     * Field N pairs with getMaN/setMaN on MaSettingData; each EditText holds one period as decimal
     * text.
     */
    private EditText maNumber1,maNumber2,maNumber3,maNumber4,maNumber5,maNumber6,maNumber7,maNumber8;
    /**
     * Switch N pairs with getFlag_maN/setFlag_maN, the on/off flag for the matching period field.
     */
    private UISwitch maSwitch1,maSwitch2,maSwitch3,maSwitch4,maSwitch5,maSwitch6,maSwitch7,maSwitch8;

    private TextView cycleTypeText;
    /**
     * Built in initViews and rebuilt by every refreshViews call.
     */
    private AlertDialog cycleDialog;
    /**
     * Holds the int value of a $KlineCycleType; -1 only until onCreate reads the extra.
     */
    private int cycleType = -1;
    /**
     * The configuration snapshot that maSetting lives in; it is replaced with a fresh copy from
     * the holder when the user picks another cycle.
     */
    KLineConfigData klineConfig;
    /**
     * This is the object stored in klineConfig for the current cycle, not a copy, so its setters
     * change the configuration directly; it must be re-read whenever that entry is replaced.
     */
    private MaSettingData maSetting;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_setting_detail);
        // When the caller passes no "type" extra, the day cycle's value is used.
        cycleType = getIntent().getIntExtra("type",$KlineCycleType.DAY.toValue().shortValue()); // 默认是日线
        // Only values 1 to 12 get the screen set up; any other value shows a toast and binds
        // nothing, so fields and listeners stay unset.
        if (cycleType > 0 && cycleType <= 12) {// 有效的周期范围

            klineConfig = KLineConfigHolder.instance.get();
			 // getIndexPara takes the enum form, so the int is converted with toSynonym before
			 // looking up the "均线" index entry for this cycle.
			 maSetting = klineConfig.getIndexPara("均线", $KlineCycleType.toSynonym(cycleType)).maPara;
            // Must come after maSetting is loaded, because initViews reads every value from it.
            initTitleBar();
            initViews();
        } else {
            EMToast.show("传入参数有误");
        }
    }

    private void initViews() {
        cycleTypeText = (TextView) findViewById(R.id.tv_cycletype);
        // 所属周期
        cycleTypeText.setText(cycleTypeName($KlineCycleType.toSynonym(cycleType)));
        cycleDialog = createCycleDialog();
        findViewById(R.id.rl_cycletype).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The isShowing check keeps a second tap from showing the open dialog again.
                if (cycleDialog != null && !cycleDialog.isShowing()) {
                    Tracking.newEvent("fx.jxsz.xzzq", (View) null).send();
                    cycleDialog.show();
                }
            }
        });

        maNumber1 = (EditText) findViewById(R.id.ma_number_1);
        // Concatenating with "" turns the int into text; setSelection at the length puts the
        // cursor after the last digit, e.g. after "20" at position 2.
        maNumber1.setText(""+maSetting.getMa1());
        maNumber1.setSelection(maNumber1.length());
        maNumber2 = (EditText) findViewById(R.id.ma_number_2);
        maNumber2.setText(""+maSetting.getMa2());
        maNumber2.setSelection(maNumber2.length());
        maNumber3 = (EditText) findViewById(R.id.ma_number_3);
        maNumber3.setText(""+maSetting.getMa3());
        maNumber3.setSelection(maNumber3.length());
        maNumber4 = (EditText) findViewById(R.id.ma_number_4);
        maNumber4.setText(""+maSetting.getMa4());
        maNumber4.setSelection(maNumber4.length());
        maNumber5 = (EditText) findViewById(R.id.ma_number_5);
        maNumber5.setText(""+maSetting.getMa5());
        maNumber5.setSelection(maNumber5.length());
        maNumber6 = (EditText) findViewById(R.id.ma_number_6);
        maNumber6.setText(""+maSetting.getMa6());
        maNumber6.setSelection(maNumber6.length());
        maNumber7 = (EditText) findViewById(R.id.ma_number_7);
        maNumber7.setText(""+maSetting.getMa7());
        maNumber7.setSelection(maNumber7.length());
        maNumber8 = (EditText) findViewById(R.id.ma_number_8);
        maNumber8.setText(""+maSetting.getMa8());
        maNumber8.setSelection(maNumber8.length());
        
        maSwitch1 = (UISwitch) findViewById(R.id.ma_switch_1);
        maSwitch1.setSwitchState(maSetting.getFlag_ma1());

        
        maSwitch2 = (UISwitch) findViewById(R.id.ma_switch_2);
        maSwitch2.setSwitchState(maSetting.getFlag_ma2());
        
        maSwitch3 = (UISwitch) findViewById(R.id.ma_switch_3);
        maSwitch3.setSwitchState(maSetting.getFlag_ma3());
        
        
        maSwitch4 = (UISwitch) findViewById(R.id.ma_switch_4);
        maSwitch4.setSwitchState(maSetting.getFlag_ma4());
        
        
        maSwitch5 = (UISwitch) findViewById(R.id.ma_switch_5);
        maSwitch5.setSwitchState(maSetting.getFlag_ma5());
        
        
        maSwitch6 = (UISwitch) findViewById(R.id.ma_switch_6);
        maSwitch6.setSwitchState(maSetting.getFlag_ma6());
        
        
        maSwitch7 = (UISwitch) findViewById(R.id.ma_switch_7);
        maSwitch7.setSwitchState(maSetting.getFlag_ma7());
        
        
        maSwitch8 = (UISwitch) findViewById(R.id.ma_switch_8);
        maSwitch8.setSwitchState(maSetting.getFlag_ma8());
        
        // 应用到所有周期
        findViewById(R.id.rl_all).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracking.newEvent("fx.jxsz.syzq", (View) null).send();
                // Saving first stores the current edits in maSetting, so those are the values
                // copied to every cycle; if validation fails nothing is copied.
                if (!validateAndSave()) {
                    return; // 验证失败
                }
                // 应用到所有周期
                Map<$KlineCycleType, IndexData.IndexPara> indexPara = klineConfig.getIndexMap().get("均线").indexPara;
                for (Map.Entry<$KlineCycleType, IndexData.IndexPara> entry : indexPara.entrySet()) {
                    // Each cycle gets a new MaSettingData built from its own cycle value, and
                    // whatever clone returns from it and maSetting becomes that cycle's entry,
                    // including the current cycle's.
                    MaSettingData maSetting1 = new MaSettingData(entry.getKey()
                        .toValue().shortValue());
                    maSetting1=maSetting1.clone(maSetting);
                    IndexData.IndexPara maPara = entry.getValue();
                    maPara.maPara = maSetting1;
                }
                // The current cycle's entry now holds a different object, so maSetting is re-read;
                // otherwise later saves would write into an object no longer in the configuration.
                maSetting = klineConfig.getIndexPara("均线", $KlineCycleType.toSynonym(cycleType)).maPara;
                // This second update publishes the copies; the one inside validateAndSave only
                // carried the current cycle's values.
                KLineConfigHolder.instance.update(klineConfig);
                EMToast.show("已应用到所有周期");
            }
        });
        findViewById(R.id.rl_reset).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracking.newEvent("fx.jxsz.hfmr", (View) null).send();
                // 恢复默认
                Map<$KlineCycleType, IndexData.IndexPara> indexPara = klineConfig.getIndexMap().get("均线").indexPara;
                for (Map.Entry<$KlineCycleType, IndexData.IndexPara> entry : indexPara.entrySet()) {
                    // A MaSettingData built from only the cycle value is taken as that cycle's
                    // default; this local hides the field until it is reassigned below.
                    MaSettingData maSetting = new MaSettingData(entry.getKey()
                        .toValue().shortValue());
                    IndexData.IndexPara maPara = entry.getValue();
                    maPara.maPara = maSetting;
                }
                KLineConfigHolder.instance.update(klineConfig);
                // 恢复默认设置
				maSetting = klineConfig.getIndexPara("均线", $KlineCycleType.toSynonym(cycleType)).maPara;
                refreshViews();
                EMToast.show("已恢复默认设置");
            }
        });
    }

    /**
     * Rewrites the existing views from maSetting without looking them up again, so it needs
     * initViews to have run first.
     */
    private void refreshViews() {
        cycleTypeText.setText(cycleTypeName($KlineCycleType.toSynonym(cycleType)));
        // 所属周期
        cycleDialog = createCycleDialog();
        maNumber1.setText(""+maSetting.getMa1());
        maNumber1.setSelection(maNumber1.length());
        maNumber2.setText(""+maSetting.getMa2());
        maNumber2.setSelection(maNumber2.length());
        maNumber3.setText(""+maSetting.getMa3());
        maNumber3.setSelection(maNumber3.length());
        maNumber4.setText(""+maSetting.getMa4());
        maNumber4.setSelection(maNumber4.length());
        maNumber5.setText(""+maSetting.getMa5());
        maNumber5.setSelection(maNumber5.length());
        maNumber6.setText(""+maSetting.getMa6());
        maNumber6.setSelection(maNumber6.length());
        maNumber7.setText(""+maSetting.getMa7());
        maNumber7.setSelection(maNumber7.length());
        maNumber8.setText(""+maSetting.getMa8());
        maNumber8.setSelection(maNumber8.length());

        // Switches already bound use updateSwitchState here, while first binding in initViews uses
        // setSwitchState.
        maSwitch1.updateSwitchState(maSetting.getFlag_ma1());

        maSwitch2.updateSwitchState(maSetting.getFlag_ma2());

        maSwitch3.updateSwitchState(maSetting.getFlag_ma3());

        maSwitch4.updateSwitchState(maSetting.getFlag_ma4());

        maSwitch5.updateSwitchState(maSetting.getFlag_ma5());

        maSwitch6.updateSwitchState(maSetting.getFlag_ma6());

        maSwitch7.updateSwitchState(maSetting.getFlag_ma7());

        maSwitch8.updateSwitchState(maSetting.getFlag_ma8());
    }

    /**
     * Maps a cycle to its display label; any type not listed falls through to the empty string.
     */
    private String cycleTypeName($KlineCycleType type) {
        switch (type) {
            case DAY: {
                return "日线";
            }
            case WEEK: {
                return "周线";
            }
            case MONTH: {
                return "月线";
            }
            case SEASON: {
                return "季线";
            }
            case HALFYEAR: {
                return "半年线";
            }
            case YEAR: {
                return "年线";
            }
            case MIN1: {
                return "1分钟线";
            }
            case MIN5: {
                return "5分钟线";
            }
            case MIN15: {
                return "15分钟线";
            }
            case MIN30: {
                return "30分钟线";
            }
            case MIN60: {
                return "60分钟线";
            }
            case MIN120: {
                return "120分钟线";
            }
        }
        return "";
    }

    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.titleBar);
        // The left button closes without saving; the right one, labelled "保存", saves the current
        // cycle.
        titleBar.setTitleText("均线设置").setLeftCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightText("保存").setRightCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On failure validateAndSave has already shown its own toast, so only success is
                // reported here.
                if (!validateAndSave()) {
                    return; // 验证失败
                }
                EMToast.show("设置成功");
            }
        });
        titleBar.getRightCtv().setTextSize(14);
        TextViewUtils.fitText(titleBar.getTitleCtv(), 9,
            "道琼斯工业平");
    }

    /**
     * 验证填入的参数是否有效，有效则保存设置
     * @return 有效返回true，否则返回false
     */
    private boolean validateAndSave() {
        // Integer.parseInt throws on any text it cannot read, including digits with surrounding
        // spaces since only the blank test trims; the catch below turns that into the same range
        // message.
        try{
            // First check: if any field is blank after trimming, nothing is changed or saved.
            if ("".equals(maNumber1.getText().toString().trim())
                    || "".equals(maNumber2.getText().toString().trim())
                    || "".equals(maNumber3.getText().toString().trim())
                    || "".equals(maNumber4.getText().toString().trim())
                    || "".equals(maNumber5.getText().toString().trim())
                    || "".equals(maNumber6.getText().toString().trim())
                    || "".equals(maNumber7.getText().toString().trim())
                    || "".equals(maNumber8.getText().toString().trim())) {
                EMToast.show("请设置参数1-999");
                return false;
            } else if (Integer.parseInt(maNumber1.getText().toString()) > 999
                    || Integer.parseInt(maNumber1.getText().toString()) < 1
                    || Integer.parseInt(maNumber2.getText().toString()) > 999
                    || Integer.parseInt(maNumber2.getText().toString()) < 1
                    || Integer.parseInt(maNumber3.getText().toString()) > 999
                    || Integer.parseInt(maNumber3.getText().toString()) < 1
                    || Integer.parseInt(maNumber4.getText().toString()) > 999
                    || Integer.parseInt(maNumber4.getText().toString()) < 1
                    || Integer.parseInt(maNumber5.getText().toString()) > 999
                    || Integer.parseInt(maNumber5.getText().toString()) < 1
                    || Integer.parseInt(maNumber6.getText().toString()) > 999
                    || Integer.parseInt(maNumber6.getText().toString()) < 1
                    || Integer.parseInt(maNumber7.getText().toString()) > 999
                    || Integer.parseInt(maNumber7.getText().toString()) < 1
                    || Integer.parseInt(maNumber8.getText().toString()) > 999
                    || Integer.parseInt(maNumber8.getText().toString()) < 1) {
                // Only out-of-range fields are rewritten, e.g. "1500" becomes "999" and "0"
                // becomes "1", while in-range fields stay as typed; the method still returns
                // false, so the user must save again and nothing is stored this time.
                if (Integer.parseInt(maNumber1.getText().toString()) > 999) {
                    maNumber1.setText("999");
                } else if (Integer.parseInt(maNumber1.getText().toString()) < 1)
                    maNumber1.setText("1");
                if (Integer.parseInt(maNumber2.getText().toString()) > 999) {
                    maNumber2.setText("999");
                } else if (Integer.parseInt(maNumber2.getText().toString()) < 1)
                    maNumber2.setText("1");
                if (Integer.parseInt(maNumber3.getText().toString()) > 999) {
                    maNumber3.setText("999");
                } else if (Integer.parseInt(maNumber3.getText().toString()) < 1)
                    maNumber3.setText("1");
                if (Integer.parseInt(maNumber4.getText().toString()) > 999) {
                    maNumber4.setText("999");
                } else if (Integer.parseInt(maNumber4.getText().toString()) < 1)
                    maNumber4.setText("1");
                if (Integer.parseInt(maNumber5.getText().toString()) > 999) {
                    maNumber5.setText("999");
                } else if (Integer.parseInt(maNumber5.getText().toString()) < 1)
                    maNumber5.setText("1");
                if (Integer.parseInt(maNumber6.getText().toString()) > 999) {
                    maNumber6.setText("999");
                } else if (Integer.parseInt(maNumber6.getText().toString()) < 1)
                    maNumber6.setText("1");
                if (Integer.parseInt(maNumber7.getText().toString()) > 999) {
                    maNumber7.setText("999");
                } else if (Integer.parseInt(maNumber7.getText().toString()) < 1)
                    maNumber7.setText("1");
                if (Integer.parseInt(maNumber8.getText().toString()) > 999) {
                    maNumber8.setText("999");
                } else if (Integer.parseInt(maNumber8.getText().toString()) < 1)
                    maNumber8.setText("1");
                EMToast.show("请设置参数1-999");
                return false;
            } else {
                // All eight values are in 1 to 999 here; they are written into maSetting, which is
                // part of klineConfig, so the update below carries them.
                maSetting.setMa1(Integer.parseInt(maNumber1.getText().toString()));
                maSetting.setMa2(Integer.parseInt(maNumber2.getText().toString()));
                maSetting.setMa3(Integer.parseInt(maNumber3.getText().toString()));
                maSetting.setMa4(Integer.parseInt(maNumber4.getText().toString()));
                maSetting.setMa5(Integer.parseInt(maNumber5.getText().toString()));
                maSetting.setMa6(Integer.parseInt(maNumber6.getText().toString()));
                maSetting.setMa7(Integer.parseInt(maNumber7.getText().toString()));
                maSetting.setMa8(Integer.parseInt(maNumber8.getText().toString()));


                // Switch states are read only at save time; toggling a switch alone changes
                // nothing stored.
                maSetting.setFlag_ma1(maSwitch1.getSwitchState());
                maSetting.setFlag_ma2(maSwitch2.getSwitchState());
                maSetting.setFlag_ma3(maSwitch3.getSwitchState());
                maSetting.setFlag_ma4(maSwitch4.getSwitchState());
                maSetting.setFlag_ma5(maSwitch5.getSwitchState());
                maSetting.setFlag_ma6(maSwitch6.getSwitchState());
                maSetting.setFlag_ma7(maSwitch7.getSwitchState());
                maSetting.setFlag_ma8(maSwitch8.getSwitchState());
                // The whole configuration is pushed to the holder, not just this cycle's entry.
                KLineConfigHolder.instance.update(klineConfig);
                return true;
            }
        }catch(Exception e){
            // Reached when any field fails to parse; shows the same message as the range check and
            // saves nothing.
            EMToast.show("请设置参数1-999");
            return false;
        }
    }

    /**
     * Lists MASettingsActivity.cycleNames and turns the tapped position into a cycle value with
     * MASettingsActivity.getCycleTypeValue, so both depend on the same index order.
     */
    private AlertDialog createCycleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
            R.style.EMDialogListTheme);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                MASettingsActivity.trackCycleSelection(getApplicationContext(), which);
                // The current cycle is saved before switching; if its fields are invalid,
                // cycleType and the fields stay on the current cycle.
                if (validateAndSave()) {
                    cycleType = MASettingsActivity.getCycleTypeValue(which);
                    // A fresh configuration is taken from the holder, and maSetting is then read
                    // from it for the new cycle.
                    klineConfig = KLineConfigHolder.instance.get();
					IndexData.IndexPara indexPara = klineConfig.getIndexPara("均线", $KlineCycleType.toSynonym(cycleType));
					maSetting = indexPara.maPara;

                    // Refills all fields for the new cycle and rebuilds this dialog.
                    refreshViews();
                }
            }
        };
        builder.setItems(MASettingsActivity.cycleNames, listener);
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }
}
