/*
 * A multi-step screen for choosing recommendation topics, driven by a chain of LivenessUploadTask
 * presenters that starts with FirstStepTask. Each presenter pushes loaded data into
 * selectedIndustries, shown by chooseAdapter, and hotStocks, shown by stockAdapter. Taps move
 * items between the two lists or add stocks found through a search view typed on a custom
 * keyboard. Selections are also tracked per presenter type code in selectedByKey, capped at five
 * per type. The next button swaps in the next presenter until none is left; on destroy the current
 * presenter saves the map and is cancelled.
 */
package com.elveza.android.berlin.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.bean.ConceptIndustryResponse.ConceptIndustry;
import com.elveza.android.berlin.mvp.recommend.LivenessUploadTask;
import com.elveza.android.berlin.mvp.recommend.RecommendSettingView;
import com.elveza.android.berlin.mvp.recommend.impl.FirstStepTask;
import com.elveza.android.berlin.ui.home.OnItemClickListener;
import com.elveza.android.berlin.ui.home.adapter.RecommendChooseAdapter;
import com.elveza.android.berlin.ui.home.adapter.RecommendStockAdapter;
import com.elveza.android.berlin.ui.view.RecommendSearchView;
import com.elveza.android.ui.keyboard.LeftKeyBoardView;
import com.elveza.android.ui.keyboard.StockQueryKeyBoardView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ClickThrottle;
import com.elveza.android.util.DensityUtil;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendSettingActivity extends BaseActivity implements View.OnClickListener,
    RecommendSettingView<ConceptIndustry> {

    /**
     * The cap is checked against the per-type list in selectedByKey, not against the size of
     * selectedIndustries.
     */
    private static final int MAX_SELECTED_COUNT = 5; // 每类最多可选数量

    private RecyclerView chooseList;
    private RecyclerView stockList;
    private TextView nextButton;
    private RecommendSearchView searchView;
    private View errorView;
    private View refreshView;
    private LivenessUploadTask presenter;
    private RecommendChooseAdapter chooseAdapter;
    private RecommendStockAdapter stockAdapter;
    private List<ConceptIndustry> selectedIndustries = new ArrayList<>();
    private List<ConceptIndustry> hotStocks = new ArrayList<>();
    private StockQueryKeyBoardView keyBoard;
    private LeftKeyBoardView leftKeyBoard;
    /**
     * Keyed by presenter type code, so each step keeps its own list; a list is created on its
     * first addSelected.
     */
    private Map<String, List<ConceptIndustry>> selectedByKey = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_setting);
        searchView = findViewById(R.id.search_view);
        searchView.setMaxHeight(DensityUtil.dip2px(300f)); // 限制联想显示最大高度

        keyBoard = findViewById(R.id.keyboard);
        keyBoard.setEditText(searchView.getEditText());
        keyBoard.setMaxLength(8);
        leftKeyBoard = findViewById(R.id.left_keyboard);
        keyBoard.setLeftKeyBoardView(leftKeyBoard);
        // The system keyboard stays hidden and the window is not resized, because typing goes
        // through keyBoard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText editText = searchView.getEditText();

        // Returning true consumes every touch on the field, so the EditText's own handling never
        // runs. Focus, cursor placement and the custom keyboard are handled here instead.
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    editText.requestFocus();
                    int startPos = editText.getOffsetForPosition(event.getX(), event.getY());

                    // getOffsetForPosition can return -1; the cursor then goes to the start.
                    if (startPos == -1) {
                        startPos = 0;
                    }
                    Selection.setSelection(editText.getText(), startPos);

                    // 隐藏系统软键盘，使用自定义键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }

                    if (!keyBoard.isShowing()) {
                        keyBoard.show();
                    }
                }
                return true;
            }
        });

        chooseList = findViewById(R.id.list_choose);
        stockList = findViewById(R.id.list_stock);
        nextButton = findViewById(R.id.tv_next);
        refreshView = findViewById(R.id.refresh);
        errorView = findViewById(R.id.error_view);

        errorView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // 拉取数据
        presenter = new FirstStepTask();
        presenter.setView(this);

        searchView.setOnItemClickListener(new OnItemClickListener<StockDataBaseHelper.StockRecord>() {

            @Override
            public void onClick(View view, StockDataBaseHelper.StockRecord data) {
                // isSelectionFull also shows the limit toast, so a tap at the cap gives feedback
                // and adds nothing.
                if (!isSelectionFull()) {
                    ConceptIndustry next = new ConceptIndustry();
                    next.setName(data.searchDisplayName);
                    // The code joins stock code, market and type; for example code A, market B and
                    // type T give "A_B|T".
                    next.setCode(data.code + "_" + data.market + "|" + presenter.getTypeCode());

                    // Duplicates are found through ConceptIndustry.equals; a repeat only shows a
                    // toast.
                    if (!selectedIndustries.contains(next)) {
                        // Inserting at size - 1 keeps the current last entry last. With three
                        // items the new one goes to index 2 and the old last moves to 3; an empty
                        // list inserts at 0.
                        int before = 0;
                        if (selectedIndustries.size() > 0) {
                            before = selectedIndustries.size() - 1;
                        }
                        next.setSelected(true);
                        selectedIndustries.add(before, next);
                        chooseAdapter.notifyItemInserted(before);
                        // Also recorded in selectedByKey, so the per-type cap counts it.
                        addSelected(next);
                    } else {
                        Toast.makeText(view.getContext(), "该股票已添加", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        initTitleBar();

        chooseAdapter = new RecommendChooseAdapter(R.layout.item_recommend_setting, selectedIndustries);
        chooseAdapter.setOnItemClickListener(new OnItemClickListener<ConceptIndustry>() {

            @Override
            public void onClick(View view, ConceptIndustry data) {
                // Taps on items that are not clickable are ignored. The two special names either
                // show a toast or reveal the search view.
                if (data.isClickable()) {
                    if ("自选股".equals(data.getName())) {
                        Toast.makeText(RecommendSettingActivity.this, "推荐已添加自选股相关内容", Toast.LENGTH_SHORT).show();
                    } else if ("+".equals(data.getName())) {
                        // + (板块)
                        searchView.setVisibility(View.VISIBLE);
                    } else {
                        // A selected item can always be deselected; an unselected one is toggled
                        // only while its type is under the cap.
                        boolean selected = data.isSelected();
                        // 非最大可选状态或者该板块为当前已选中状态（可取消）
                        if (selected || !isSelectionFull()) {
                            data.setSelected(!selected);

                            if (data.isSelected()) {
                                addSelected(data);
                            } else {
                                removeSelected(data);
                            }

                            // For type S01, deselecting removes the item from the chosen grid and
                            // returns a hot stock to the hot list. Other types keep the item in
                            // place, just unselected.
                            if (!data.isSelected() && "S01".equals(presenter.getTypeCode())) {
                                // The index is read before removal so notifyItemRemoved gets the
                                // old position.
                                int index = selectedIndustries.indexOf(data);
                                selectedIndustries.remove(index);
                                if (data.isHotStock()) {
                                    hotStocks.add(data);
                                    stockAdapter.notifyDataSetChanged();
                                }
                                chooseAdapter.notifyItemRemoved(index);
                            } else {
                                chooseAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
        chooseList.setLayoutManager(new GridLayoutManager(this, 3));
        chooseList.setAdapter(chooseAdapter);

        stockAdapter = new RecommendStockAdapter(R.layout.item_recommend_setting, hotStocks);
        stockList.setLayoutManager(new GridLayoutManager(this, 3));
        stockList.setAdapter(stockAdapter);
        stockAdapter.setOnItemClickListener(new OnItemClickListener<ConceptIndustry>() {

            @Override
            public void onClick(View view, ConceptIndustry data) {
                // Moves a hot stock into the chosen list at the same size - 1 slot used for search
                // results. The stock is then dropped from the hot list, matched by equals.
                if (!isSelectionFull()) {
                    int before = 0;
                    if (selectedIndustries.size() > 0) {
                        before = selectedIndustries.size() - 1;
                    }
                    data.setSelected(true);
                    selectedIndustries.add(before, data);
                    addSelected(data);
                    chooseAdapter.notifyItemInserted(before);
                    hotStocks.remove(data);
                    stockAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.refresh) {
            // 刷新接口
            presenter.refresh();
        } else if (id == R.id.tv_next) {
            // 下一步
            ClickThrottle.disableFor(v, 500); // 防止快速点击下一步
            // The next presenter gets this view before the old one is cancelled and replaced.
            // After that getTypeCode comes from the new step, so selectedByKey lookups and the cap
            // switch to it. With no next task the screen finishes.
            final LivenessUploadTask nextTask = presenter.getNextTask();
            if (nextTask != null) {
                nextTask.setView(this);

                presenter.cancel();
                presenter = nextTask;
            } else {
                // 结束页面
                finish();
            }
        } else if (id == R.id.error_view) {
            // 请求接口
            presenter.request();
        }
    }

    private void initTitleBar() {
        EMTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText("推荐新闻");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isKeyBoardShowing()) {
            hideKeyBoard();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // 保存数据
        if (presenter != null) {
            // Saves the selections of every step visited, then stops the current presenter.
            presenter.save(selectedByKey);
            presenter.cancel();
        }
        super.onDestroy();
    }

    // 隐藏错误视图
    @Override
    public void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    // 初始数据
    @Override
    public void onSelectedLoaded(@NonNull List<ConceptIndustry> stockInfo) {
        // Cleared and refilled in place, so the list object handed to chooseAdapter stays the
        // same.
        selectedIndustries.clear();
        selectedIndustries.addAll(stockInfo);
        chooseAdapter.notifyDataSetChanged();
        // Next and refresh appear only after selected data arrives; showErrorView hides them
        // again.
        nextButton.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.VISIBLE);
    }

    // 可添加的股票数据
    @Override
    public void onHotStocksLoaded(List<ConceptIndustry> stockInfo) {
        hotStocks.clear();
        hotStocks.addAll(stockInfo);
        stockAdapter.notifyDataSetChanged();
    }

    // 显示错误视图
    @Override
    public void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    // 隐藏刷新按钮
    @Override
    public void hideRefreshView() {
        refreshView.setVisibility(View.GONE);
    }

    @Override
    public void setViewText(int resId, String text) {
        ((TextView) findViewById(resId)).setText(text);
    }

    public void addSelected(ConceptIndustry data) {
        List<ConceptIndustry> list = getSelectedList();
        // The first selection for the current type creates and stores its list.
        if (list == null) {
            list = new ArrayList<ConceptIndustry>();
            list.add(data);
            selectedByKey.put(presenter.getTypeCode(), list);
        } else {
            if (!list.contains(data)) {
                list.add(data);
            }
        }
    }

    public void removeSelected(ConceptIndustry data) {
        List<ConceptIndustry> list = getSelectedList();
        // Matches by equals; nothing happens if the current type has no list yet.
        if (list != null && list.contains(data)) {
            list.remove(data);
        }
    }

    public List<ConceptIndustry> getSelectedList() {
        // Depends on the current presenter, so the result changes after a step swap. It is null
        // until something was added for that type.
        String typeName = presenter.getTypeCode();
        return selectedByKey.get(typeName);
    }

    /**
     * 选择项达到最大数量
     */
    public boolean isSelectionFull() {
        // At five or more it shows a toast as a side effect. The type name is appended after
        // "最多可选择%s个", and %s becomes 5.
        List<ConceptIndustry> count = getSelectedList();
        if (presenter != null && count != null && count.size() >= MAX_SELECTED_COUNT) {
            Toast.makeText(AppContextHolder.getContext(), String.format("最多可选择%s个" + presenter.getTypeName(),
                MAX_SELECTED_COUNT), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public boolean isKeyBoardShowing() {
        return keyBoard != null && keyBoard.isShowing();
    }

    public void hideKeyBoard() {
        // isShown is the View check of this view's and its ancestors' visibility, which can differ
        // from the isShowing used by isKeyBoardShowing.
        if (keyBoard.isShown()) {
            keyBoard.hide();
        }
    }
}
