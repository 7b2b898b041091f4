/*
 * Lists chart cycles by name and opens MASettingDetailActivity for the chosen one, passing the
 * cycle's value as the "type" int extra, and offers a reset of every cycle's moving-average
 * settings to defaults. Its static cycleNames, getCycleTypeValue and trackCycleSelection are also
 * used by the detail screen's cycle dialog. All three rely on one index order: a position in
 * cycleNames is the same index that is turned into a cycle value and into a tracking event.
 */
package com.elveza.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.elveza.android.adapter.TextListAdapter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.kline.config.IndexData;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ma.MaSettingData;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 均线设置界面
 */
public class MASettingsActivity extends BaseActivity {
    // 各个周期的名称
    public static final String[] cycleNames = {"日线", "周线", "月线", "季线", "年线", "1分钟线",
            "5分钟线", "15分钟线", "30分钟线", "60分钟线", "120分钟线"};
    /**
     * Read once in onCreate; the reset button changes this snapshot and pushes it back to the
     * holder.
     */
    private KLineConfigData klineConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_average_line_settings);
        klineConfig = KLineConfigHolder.instance.get();
        initTitleBar();
        initResetAndList();
    }

    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleText("均线设置").setLeftCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initResetAndList() {

        ((Button) findViewById(R.id.reset_btn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {// 重置
                Tracking.newEvent("fx.jxsz.hfmr", (View) null).send();
                // Each cycle's entry is replaced by a MaSettingData built from only that cycle's
                // value, and the update publishes the result; this screen shows no values, so
                // nothing needs refreshing.
                Map<$KlineCycleType, IndexData.IndexPara> indexPara = klineConfig.getIndexMap().get("均线").indexPara;
                for (Map.Entry<$KlineCycleType, IndexData.IndexPara> entry : indexPara.entrySet()) {
                    MaSettingData maSetting = new MaSettingData(entry.getKey()
                        .toValue().shortValue());
                    IndexData.IndexPara maPara = entry.getValue();
                    maPara.maPara = maSetting;
                }
                KLineConfigHolder.instance.update(klineConfig);
                EMToast.show("重置成功!");
            }
        });

        // The adapter list is backed by cycleNames, so a clicked position equals its index there.
        List<String> list = Arrays.asList(cycleNames);
        ListView listView = (ListView) findViewById(R.id.averageline_setting_list);
        listView.setAdapter(new TextListAdapter(this, list));
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 依次排列，0日1周2月3季4年5 1分钟 6 5分钟7 15分钟8 30分钟9 60分钟10 120分钟
     *
     * @param index 序号
     * @return 周期类型值
     */
	public static int getCycleTypeValue(int index) {
        // Index 4 gives the year cycle, matching "年线" at position 4 of cycleNames; any index
        // outside 0 to 10 falls back to the day value, e.g. 11 or -1 both give DAY.
        switch(index){
            case 0:
                return $KlineCycleType.DAY.toValue().shortValue();
            case 1:
                return $KlineCycleType.WEEK.toValue().shortValue();
            case 2:
                return $KlineCycleType.MONTH.toValue().shortValue();
            case 3:
                return $KlineCycleType.SEASON.toValue().shortValue();
            case 4:
                return $KlineCycleType.YEAR.toValue().shortValue();
            case 5:
                return $KlineCycleType.MIN1.toValue().shortValue();
            case 6:
                return $KlineCycleType.MIN5.toValue().shortValue();
            case 7:
                return $KlineCycleType.MIN15.toValue().shortValue();
            case 8:
                return $KlineCycleType.MIN30.toValue().shortValue();
            case 9:
                return $KlineCycleType.MIN60.toValue().shortValue();
            case 10:
                return $KlineCycleType.MIN120.toValue().shortValue();
            default:
                return $KlineCycleType.DAY.toValue().shortValue();
        }
    }

    /**
     * Created with the activity instance, before onCreate, and registered on the list in
     * initResetAndList.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            /*以下是均线设置*/
            trackCycleSelection(MASettingsActivity.this, position);
            Intent intent = new Intent();
            intent.setClass(MASettingsActivity.this, MASettingDetailActivity.class);
            Bundle bundle = new Bundle();
            // The key "type" is the one MASettingDetailActivity reads, and it accepts only values
            // from 1 to 12.
            bundle.putInt("type", getCycleTypeValue(position));
            intent.putExtras(bundle);
            MASettingsActivity.this.startActivity(intent);
        }
    };

	/**
	 * Sends one tracking event for positions 0 to 10, in cycleNames order; any other position
	 * sends nothing.
	 */
	public static void trackCycleSelection(Context context, int position) {
        switch (position) {
            case 0: {
                Tracking.newEvent("fx.jxsz.xzzq.ri", (View) null).send();
                break;
            }
            case 1: {
                Tracking.newEvent("fx.jxsz.xzzq.zhou", (View) null).send();
                break;
            }
            case 2: {
                Tracking.newEvent("fx.jxsz.xzzq.yue", (View) null).send();
                break;
            }
            case 3: {
                Tracking.newEvent("fx.jxsz.xzzq.ji", (View) null).send();
                break;
            }
            case 4: {
                Tracking.newEvent("fx.jxsz.xzzq.nian", (View) null).send();
                break;
            }
            case 5: {
                Tracking.newEvent("fx.jxsz.xzzq.1min", (View) null).send();
                break;
            }
            case 6: {
                Tracking.newEvent("fx.jxsz.xzzq.5min", (View) null).send();
                break;
            }
            case 7: {
                Tracking.newEvent("fx.jxsz.xzzq.15min", (View) null).send();
                break;
            }
            case 8: {
                Tracking.newEvent("fx.jxsz.xzzq.30min", (View) null).send();
                break;
            }
            case 9: {
                Tracking.newEvent("fx.jxsz.xzzq.60min", (View) null).send();
                break;
            }
            case 10: {
                Tracking.newEvent("fx.jxsz.xzzq.120min", (View) null).send();
                break;
            }
        }
    }
}
