/*
 * Stock-picking screen that returns the chosen stock to its caller as an activity result. The
 * caller can set the title and an extra right-hand button through intent extras.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.elveza.android.gubainfo.adapter.AddStockAdapter;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.Stock;

import java.io.Serializable;

public class AddStockActivity extends AddStockParentActivity {
    public static final String INTENT_TITLE_NAMES = "intent_title_names"; // 标题栏标题
    public static final String INTENT_TITLE_RIGHT = "intent_title_right"; // 标题栏右按钮文字

    private static final String TITLE = "添加股票";
    private static final String CACHE_KEY = "AddStockActivity";

    @Override protected void initTitleBar(GTitleBar titleBar) {
        titleBar.setActivity(this);
        Intent intent = getIntent();
        // Two or more names give a two-line title whose lower line is white at about half opacity
        // (alpha 0x80). One name gives a plain title. A null or empty array falls back to the
        // default title.
        String[] titles = intent.getStringArrayExtra(INTENT_TITLE_NAMES);
        if (titles != null && titles.length > 0) {
            if (titles.length > 1) {
                titleBar.setTitleName2Line(titles[0], titles[1]);
                titleBar.getTitleNameDown().setTextColor(Color.parseColor("#80FFFFFF"));
            } else
                titleBar.setTitleName(titles[0]);
        } else
            titleBar.setTitleName(TITLE);

        String right = intent.getStringExtra(INTENT_TITLE_RIGHT);
        if (StringUtil.isNotBlank(right)) {
            titleBar.setRightButtonVisibility(View.VISIBLE);
            titleBar.getRightButton().setBackgroundDrawable(null);
            titleBar.setCustomRightButton(right, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // This path sets RESULT_OK with no data intent, so unlike a stock pick the
                    // result carries no SELECT_STOCK extra.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }
    }

    @Override protected MultiRecyclerViewAdapter getAdapter() {
        return new AddStockAdapter();
    }

    @Override protected String getCacheKey() {
        // The HS-only mode keeps its own history under the key with the HS suffix, so the two
        // modes never share recent picks.
        if (mOnlyHS)
            return CACHE_KEY + "HS";
        return CACHE_KEY;
    }

    @Override protected void selectStock(Stock stock) {
        Intent intent = new Intent();
        // The cast needs the Stock instance to be Serializable at runtime; otherwise it throws
        // ClassCastException. The caller reads the stock back under SELECT_STOCK.
        intent.putExtra(SELECT_STOCK, (Serializable) stock);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
