/*
 * Edits a free-text remark for one stock, loaded from and saved to RemarkStore under the stock's
 * code with market, while a StockTitleChartFragment shows the stock above the editor. A counter
 * shows how many of 300 characters are left and updates after each edit. A global layout listener
 * resizes the input area when the soft keyboard appears or goes away. Save stores the text,
 * returns RESULT_OK and finishes; back finishes without saving.
 */
package com.elveza.android.stockdetail.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragment;
import com.elveza.android.stockdetail.util.RemarkStore;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.stock.bean.Stock;

public class RemarkActivity extends BaseActivity implements View.OnClickListener {

    private EditText remarkEditText;
    private TextView countHintView;
    private TextView navBackView;
    private TextView saveView;
    private LinearLayout inputArea;

    private Stock stock;
    private StockTitleChartFragment chartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);

        navBackView = (TextView) findViewById(R.id.nav_back);
        saveView = (TextView) findViewById(R.id.save_remark);
        countHintView = (TextView) findViewById(R.id.num_hint);
        remarkEditText = (EditText) findViewById(R.id.remark_content);
        inputArea = (LinearLayout) findViewById(R.id.input_area);

        stock = (Stock) getIntent().getSerializableExtra("stock");
        // loadRemarkText and saveRemark both check stock for null, giving empty text or saving
        // nothing.
        if (stock == null) {
            finish();
        }

        initViews();
        addKeyboardListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The chart is activated on resume and deactivated on pause, matching the activity's
        // visible lifetime.
        if (chartFragment != null) {
            chartFragment.activate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (chartFragment != null) {
            chartFragment.inactivate();
        }
    }

    private void initViews() {
        remarkEditText.setText(loadRemarkText());
        // Puts the cursor after the loaded text; the hint then shows 300 minus its length, e.g.
        // 120 characters leave 180.
        int position = remarkEditText.getText().length();
        remarkEditText.setSelection(position);
        String hintText = getResources().getString(R.string.remark_activity_hint, 300 - position);
        countHintView.setText(hintText);
        navBackView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        remarkEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, so the hint stays in step with the text and a tracking
                // event is sent per edit.
                int count = remarkEditText.getText().length();
                String hintText = getResources().getString(R.string.remark_activity_hint, 300 - count);
                countHintView.setText(hintText);
                Tracking.newEvent("fx.db.more.bz.wzbj", (View) null).send();
            }
        });
        chartFragment = FragmentUtils.findOrAdd(getSupportFragmentManager(), R.id.chart_container,
                StockTitleChartFragment.class, "StockTitleChartFragment");
        // The fragment is set to display mode 1, then given the stock and activated at once.
        chartFragment.setDisplayMode(1);
        if (chartFragment != null) {
            chartFragment.bindStock(stock);
            chartFragment.activate();
        }
    }

    private void addKeyboardListener() {
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener= new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect r= new Rect();

                //判断窗口可见区域大小

                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                int screenHeight = DeviceUtils.getScreenLongSide();

                // Keyboard height is estimated as the screen's long side minus the visible frame
                // height; e.g. 1920 minus 1100 gives 820, which is above 1920/3 = 640, so the
                // keyboard counts as shown.
                int keypadHeight = screenHeight-(r.bottom-r.top);

                boolean isKeyBoardVisable = keypadHeight > screenHeight/3;

                if (isKeyBoardVisable){

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputArea.getLayoutParams();
                    // The area may take the visible height less 45dp and 30dp; it is only shrunk
                    // to fit, never grown here.
                    int areaHeight = r.bottom - r.top - ScreenUtils.dpToPx(45) - ScreenUtils.dpToPx(30);
                    if (params.height > areaHeight) {
                        params.height = areaHeight;
                    }
                    inputArea.setLayoutParams(params);
                }else{

                    // With the keyboard hidden the area goes back to full width and a fixed 275dp
                    // height.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(275));
                    inputArea.setLayoutParams(params);
                }

            }
        };

        // Registered on the decor view so it runs on every layout pass, including keyboard show
        // and hide.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save_remark) {
            Tracking.newEvent("fx.db.more.bz.bc", v).send();
            saveRemark();
            // RESULT_OK is set only on this save path; leaving by back keeps the default result.
            setResult(Activity.RESULT_OK);
            finish();
        } else if (id == R.id.nav_back) {
            Tracking.newEvent("fx.db.more.bz.fanhui", v).send();
            finish();
        }
    }

    private String loadRemarkText() {
        if (stock != null) {
            return RemarkStore.getRemark(stock.getStockCodeWithMarket());
        }
        return "";
    }

    private void saveRemark() {
        if (stock != null) {
            RemarkStore.setRemark(stock.getStockCodeWithMarket(), remarkEditText.getText().toString());
        }
    }
}
