/*
 * Lets the user pick one of four charts for a stock code taken from the launching intent, mark up
 * to three text tags on it, and return a JPEG of the chart area as the activity result. onCreate
 * loads the stock, binds the tabs, shows the price board and the day-K chart (tab 1), then clears
 * the shared ChartDataManager singleton. Tags are added through showTradeDialog and addTag, which
 * pass selectedIndex to ChartDataManager, so each chart tab has its own tag list. Confirm
 * refreshes the current chart and waits 300 ms. It then passes a privacy check, captures
 * chartLayout into the external cache, sets the file path as the result and finishes.
 */
package com.elveza.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.ChartTouchListener;
import com.elveza.android.stockdetail.fragment.chart.StockChartForPosting;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragmentForPosting;
import com.elveza.android.util.ChartDataManager;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.haitunutil.BitmapUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;

import java.io.File;
import java.util.Locale;
import java.util.Map;

public class MarketEditActivity extends BaseActivity implements View.OnClickListener {
    private static final String CACHE_DIR = "posting" + File.separator + "caches";
    private LinearLayout chartLayout;
    private Dialog tradeDialog;
    private View fsTab;
    private View rkTab;
    private View zkTab;
    private View ykTab;
    private StockTitleChartFragmentForPosting priceBoardFragment;
    /**
     * Order matches the tab indices used by onClick and showChartTab: 0 fs, 1 rk (day K-line, the
     * default), 2 zk, 3 yk.
     */
    public static final StockChartForPosting[] chartTypes = new StockChartForPosting[]{
            StockChartForPosting.ONE_DAY,
            StockChartForPosting.KLINE_DAY,
            StockChartForPosting.KLINE_WEEK,
            StockChartForPosting.KLINE_MONTH};
    private String stockCode;
    private Stock stock;
    /**
     * -1 means no chart shown yet, so the first showChartTab call is never skipped; afterwards it
     * is the tab index that tags are stored under.
     */
    private int selectedIndex = -1;
    /**
     * Chart fragment of the selected tab; null until showChartTab first runs, which happens only
     * when a stock was loaded.
     */
    ChartFragment currentChart;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_edit);
        // Stock must be loaded before initContent, which does nothing when stock is null;
        // ChartDataManager is cleared here and again in onDestroy.
        loadStockFromIntent();
        bindViews();
        initContent();
        ChartDataManager.getInstance().clear();
        try {
            getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Touches that do not hit the chart's Y axis, per hitTest, push the shared tag
                    // data and redraw the current chart.
                    if (currentChart != null && currentChart instanceof ChartTouchListener) {
                        boolean isHitInYAxis = ((ChartTouchListener)currentChart).hitTest(motionEvent.getX(), motionEvent.getY());
                        if (!isHitInYAxis) {
                            ChartDataManager.getInstance().notifyChanged();
                            currentChart.refresh();
                        }
                    }
                    // Returning false leaves the touch unconsumed, so normal dispatch still
                    // happens.
                    return false;
                }
            });
        } catch (Exception e) {
            // A failure only loses the redraw-on-touch listener; the screen itself still opens.
            Logger2.error("MarketEditActivity", e.getMessage());
        }
    }

    private void loadStockFromIntent() {
        Intent intent = getIntent();
        // With no intent, stock stays null and initContent shows neither price board nor chart.
        if (intent == null) {
            return;
        }
        stockCode = intent.getStringExtra("stock_code");
        stock = new Stock(stockCode, "");
    }


    private void bindViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.text_confirm).setOnClickListener(this);
        chartLayout = findViewById(R.id.ll_chart);
        fsTab = findViewById(R.id.textView_fs);
        rkTab = findViewById(R.id.textView_rk);
        zkTab = findViewById(R.id.textView_zk);
        ykTab = findViewById(R.id.textView_yk);
        fsTab.setOnClickListener(this);
        rkTab.setOnClickListener(this);
        zkTab.setOnClickListener(this);
        ykTab.setOnClickListener(this);
        // Pre-selects the tab that matches showChartTab(1) in initContent.
        rkTab.setSelected(true);
    }

    private void initContent() {
        if (stock == null) {
            return;
        }
        setupPriceBoard();
        showChartTab(1);
    }

    private void setupPriceBoard() {
        priceBoardFragment = FragmentUtils.findOrAdd(getSupportFragmentManager(), R.id.price_board,
                StockTitleChartFragmentForPosting.class, "TAG-StockTitleChartFragmentForPosting");
        // Mode and stock are set before activate() starts the board.
        priceBoardFragment.setMode(9);
        priceBoardFragment.bindStock(stock);
        priceBoardFragment.activate();
        // Touching the price board calls onShow on the current chart if it is a
        // ChartTouchListener; returning false leaves the touch unconsumed.
        priceBoardFragment.setTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (currentChart != null) {
                    if (currentChart instanceof ChartTouchListener) {
                        ((ChartTouchListener) currentChart).onShow();
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Each tab shows its chart and marks only itself selected; clicking the active tab again
        // returns early in showChartTab but keeps the same selection.
        if (view.getId() == R.id.textView_fs) {
            showChartTab(0);
            fsTab.setSelected(true);
            rkTab.setSelected(false);
            zkTab.setSelected(false);
            ykTab.setSelected(false);

        } else if (view.getId() == R.id.textView_rk) {
            showChartTab(1);
            fsTab.setSelected(false);
            rkTab.setSelected(true);
            zkTab.setSelected(false);
            ykTab.setSelected(false);

        } else if (view.getId() == R.id.textView_zk) {
            showChartTab(2);
            fsTab.setSelected(false);
            rkTab.setSelected(false);
            zkTab.setSelected(true);
            ykTab.setSelected(false);

        } else if (view.getId() == R.id.textView_yk) {
            showChartTab(3);
            fsTab.setSelected(false);
            rkTab.setSelected(false);
            zkTab.setSelected(false);
            ykTab.setSelected(true);
        }
        // Separate chain from the tabs: back finishes without setResult, so the caller gets the
        // default RESULT_CANCELED.
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.text_confirm) {
            // Same refresh as the decor touch path, so the tags are drawn before the delayed
            // capture.
            if (currentChart != null) {
                if (currentChart instanceof ChartTouchListener) {
                    ((ChartTouchListener) currentChart).onShow();
                    ChartDataManager.getInstance().notifyChanged();
                    currentChart.refresh();
                }
            }
            // 延迟截图，等待图表刷新完成
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    saveChartImage();
                }
            }, 300);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-open tag dialog and drops the shared tag data so it does not carry over
        // to the next instance.
        dismissTradeDialog();
        ChartDataManager.getInstance().clear();
    }


    /**
     * 添加标签点击事件弹出框
     */
    public void showTradeDialog(final float x, final float y, final ChartDataManager.DataRefreshCallback callback) {
        // Counts tags of the current tab only: with 3 already present a toast is shown and no
        // dialog opens.
        int size = ChartDataManager.getInstance().getTags(selectedIndex).size();
        if (size >= 3) {
            EMToast.show("不能超过3个标签", Gravity.CENTER, 0, 0);
            return;
        }
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A new dialog is built on each call and replaces the stored reference used by
        // dismissTradeDialog.
        tradeDialog = new Dialog(this, R.style.EMDialogTheme);
        View rootView = LayoutInflater.from(this).inflate(R.layout.ui_market_edit_dialog, null);
        // Buy and sell rows add fixed text tags at the given position and close the dialog.
        rootView.findViewById(R.id.ll_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTag("买了", x, y, callback);
                dismissTradeDialog();
            }
        });
        rootView.findViewById(R.id.ll_sell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTag("卖了", x, y, callback);
                dismissTradeDialog();
            }
        });
        final TextView textCount = rootView.findViewById(R.id.text_count);
        final EditText edit = rootView.findViewById(R.id.edit);

        // This text_confirm button inside the dialog adds the typed, trimmed text as a tag; it
        // starts disabled until afterTextChanged enables it.
        final TextView cancel = rootView.findViewById(R.id.text_confirm);
        cancel.setEnabled(false);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTag(edit.getText().toString().trim(), x, y, callback);
                dismissTradeDialog();
            }
        });

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 10, e.g. "abc" gives "3/10".
                textCount.setText(String.format(Locale.getDefault(), "%d/10", s.toString().length()));
                // Enabled and blue only for non-blank text; input of spaces alone keeps it
                // disabled and grey.
                cancel.setEnabled(StringUtil.isNotBlank(s.toString()));
                cancel.setTextColor(
                        StringUtil.isNotBlank(s.toString()) ? getResources().getColor(R.color.color_3381e3) :
                                getResources().getColor(R.color.color_cccccc));
            }
        });

        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME Done key adds the trimmed text only if non-empty; returning false lets
                // the default Done handling still run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!TextUtils.isEmpty(edit.getText().toString().trim())) {
                        Logger2.info("MarketEditActivity", edit.getText().toString());
                        addTag(edit.getText().toString().trim(), x, y, callback);
                        dismissTradeDialog();
                    }
                }
                return false;
            }
        });


        tradeDialog.setContentView(rootView);
        tradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 隐藏键盘
                if (imm != null) {
                    // The dialog's window is going away, so the activity window token from fsTab
                    // is used to hide the keyboard.
                    imm.hideSoftInputFromWindow(fsTab.getWindowToken(), 0);
                }
            }
        });
        Window window = tradeDialog.getWindow();
        // 25 dp of horizontal padding, converted to pixels for the current screen density.
        int hPadding = ScreenUtils.dpToPx(25.0F);
        window.getDecorView().setPadding(hPadding, 0, hPadding, 0);
        tradeDialog.show();
    }

    public void addTag(String str, float x, float y, ChartDataManager.DataRefreshCallback callback) {
        // Blank text is ignored, so no empty tag reaches ChartDataManager.
        if (StringUtil.isBlank(str)) {
            return;
        }
        ChartDataManager.getInstance().addTag(selectedIndex, str, x, y, callback);
    }

    /**
     * 关闭Dialog
     */
    private void dismissTradeDialog() {
        // Covers the dialog never having been opened (null) and it already being closed.
        if (tradeDialog != null && tradeDialog.isShowing()) {
            tradeDialog.dismiss();
        }
    }


    public void saveChartImage() {
        try {
            File cacheDir = this.getExternalCacheDir();
            // 在外部缓存目录下存放截图
            final String fileName = "em_posting_market_pic_" + System.currentTimeMillis() + ".jpg";
            final String filePath = new File(cacheDir, fileName).getAbsolutePath();
            // 截取图表区域另存Bitmap，并返回存储路径
            PrivacyChecker.check(MarketEditActivity.this, new PrivacyChecker.PrivacyResultCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (!granted) {
                        EMToast.show("此功能需要访问您设备上的照片权限");
                        return;
                    }
                    // Builds the view's drawing cache, saves it to filePath, then destroys the
                    // cache so the bitmap is not kept.
                    chartLayout.setDrawingCacheEnabled(true);
                    chartLayout.buildDrawingCache();
                    Bitmap bitmap = chartLayout.getDrawingCache();
                    Logger2.debug("MarketEditActivity", "saveBitmapToFile bitmap size = " + bitmap.getByteCount());
                    BitmapUtil.saveBitmap(bitmap, filePath);
                    chartLayout.destroyDrawingCache();
                    Logger2.debug("MarketEditActivity", "saveBitmapToFile bitmap saved ");

                    // Returns the saved path under "intent_market_photo_path" and finishes unless
                    // the activity is already finishing.
                    Intent intent = new Intent();
                    intent.putExtra("intent_market_photo_path", filePath);
                    setResult(RESULT_OK, intent);
                    if (!MarketEditActivity.this.isFinishing()) {
                        MarketEditActivity.this.finish();
                    }
                }
            });

            // Logs the planned path right after check() is called.
            Logger2.debug("MarketEditActivity", "saveBitmapToFile saveFilePath = " + filePath);
        } catch (Exception e) {
            Logger3.logException(e);
        }
    }



    private void showChartTab(int index) {
        // Re-selecting the shown tab does nothing; index must be 0 to 3 for chartTypes.
        if (selectedIndex == index) {
            return;
        }
        StockChartForPosting item = chartTypes[index];
        // Checked before showFragment, because after that call the fragment is always added. True
        // means the fragment was bound on an earlier visit, so binding is skipped.
        boolean refresh = FragmentUtils.isFragmentAdded(getSupportFragmentManager(), "TAG-" + item.name);
        ChartFragment fragment;
        // Shown with the other charts of the container hidden, so the chart of the tab is the one seen.
        fragment = (ChartFragment) FragmentUtils.showFragment(getSupportFragmentManager(), R.id.frame_layout, item.clazz, "TAG-" + item.name);
        // Parameters are applied on every visit, including returns to an already added fragment.
        if (item.params != null) {
            for (Map.Entry<String, Object> entry : item.params.entrySet()) {
                fragment.setParameter(entry.getKey(), entry.getValue());
            }
        }
        // The previous chart is deactivated so only the shown one stays active.
        if (currentChart != null && currentChart != fragment) {
            currentChart.inactivate();
        }
        currentChart = fragment;
        if (!refresh) {
            currentChart.bindStock(stock);
        }
        // Also on a return to a chart, which was deactivated when it was left.
        currentChart.activate();
        // Set last, so tags added from now on go to this tab's list.
        selectedIndex = index;
    }

}
