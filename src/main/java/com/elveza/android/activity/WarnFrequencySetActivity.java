/*
 * Lets the user pick one of two alert-frequency options and returns the choice to the screen that
 * launched it. onCreate reads an optional starting value from the intent, then initViews wires the
 * title bar and the two option rows. Each tap stores the new frequency and calls refreshFrequency,
 * which moves the selection icon and rewrites the explanation text. The title bar's left button
 * and the Back key both return the current value with RESULT_OK and KEY_NOT_GET_WARN_DATA set to
 * true, then finish.
 */
package com.elveza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.StockWarnInfo;

public class WarnFrequencySetActivity extends BaseActivity implements View.OnClickListener {
    private EMTitleBar titleBar;
    private TextView frequencyValueText;
    private ImageView frequencyOneIcon;
    private ImageView frequencyOneDayIcon;
    /**
     * Stays at the once-only option when the launching intent carries no KEY_FREQUENCY_VALUE
     * extra.
     */
    private int frequency = StockWarnInfo.ALERT_FREQUENCY_ONLY_ONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warn_frequency_set);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("KEY_FREQUENCY_VALUE")) {
                frequency = intent.getIntExtra("KEY_FREQUENCY_VALUE", StockWarnInfo.ALERT_FREQUENCY_ONLY_ONE);
            }
        }
        initViews();
    }

    private void initViews() {
        // 标题栏
        titleBar = ((EMTitleBar) findViewById(R.id.titleBar));
        // Sends back the same result as the Back key, so the caller gets the selection whichever
        // way the user leaves.
        titleBar.setTitleText("提醒频率").setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent()
                        .putExtra("KEY_FREQUENCY_VALUE", frequency)
                        .putExtra("KEY_NOT_GET_WARN_DATA", true));
                finish();
            }
        });
        // 提醒频率选项
        findViewById(R.id.tv_frequency_one).setOnClickListener(this);
        findViewById(R.id.tv_frequency_one_day).setOnClickListener(this);
        // 选择图标
        frequencyOneIcon = (ImageView) findViewById(R.id.iv_one_action);
        frequencyOneDayIcon = (ImageView) findViewById(R.id.iv_one_day_action);
        // 频率说明
        frequencyValueText = (TextView) findViewById(R.id.tv_value);
        // 初始频率值
        refreshFrequency(frequency);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the two option rows are registered with this listener, so any other id leaves the
        // frequency unchanged.
        if (id == R.id.tv_frequency_one) {
            frequency = StockWarnInfo.ALERT_FREQUENCY_ONLY_ONE;
            refreshFrequency(frequency);
        } else if (id == R.id.tv_frequency_one_day) {
            frequency = StockWarnInfo.ALERT_FREQUENCY_ONE_IN_DAY;
            refreshFrequency(frequency);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the activity is finishing, key presses are consumed so the result is not set a
        // second time.
        if (isFinishing()) {
            return true;
        }
        // A repeat count of zero limits this to the first press; held-key repeats fall through to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(RESULT_OK, new Intent()
                    .putExtra("KEY_FREQUENCY_VALUE", frequency)
                    .putExtra("KEY_NOT_GET_WARN_DATA", true));
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void refreshFrequency(int alertFrequency) {
        // Any value other than the once-only constant selects the once-per-day row, so an
        // unexpected value from the intent shows as once per day.
        if (alertFrequency == StockWarnInfo.ALERT_FREQUENCY_ONLY_ONE) {
            frequencyOneDayIcon.setImageDrawable(null);
            frequencyOneIcon.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.toped));
        } else {
            frequencyOneIcon.setImageDrawable(null);
            frequencyOneDayIcon.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.toped));
        }
        frequencyValueText.setText(buildFrequencyText(alertFrequency));
    }

    /**
     * Highlighted phrases are wrapped in font tags whose color comes from the current skin, so the
     * emphasis follows the theme.
     */
    private CharSequence buildFrequencyText(int alertFrequency) {
        StringBuilder sb = new StringBuilder();
        if (alertFrequency == 1) {
            sb.append("达到提醒目标时，仅对<font color=\"")
                    .append(SkinColors.getSkinColor(R.color.em_skin_color_20))
                    .append("\">第一次</font>进行提醒");
        } else {
            sb.append("当股票<font color=\"")
                    .append(SkinColors.getSkinColor(R.color.em_skin_color_20))
                    .append("\">多次</font>达到提醒目标时，仅<font color=\"")
                    .append(SkinColors.getSkinColor(R.color.em_skin_color_20))
                    .append("\">该日</font>的<font color=\"")
                    .append(SkinColors.getSkinColor(R.color.em_skin_color_20))
                    .append("\">第一次</font>提醒");
        }
        // Html.fromHtml turns the font tags into styled spans that the TextView can display.
        return Html.fromHtml(sb.toString());
    }

}
