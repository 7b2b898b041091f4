package com.elveza.emlive.home.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.common.util.SelectedStockManager;
import com.elveza.emlive.sdk.stock.StockItemListener;
import com.elveza.emlive.sdk.stock.model.StockEntity;

import java.util.List;

/**
 * Stocks found by a search: name (searched word marked), code and followers. When the search is
 * for a live, each row has a check box that picks the stock for it.
 */
public class StockAdapter extends BaseQuickAdapter<StockEntity, BaseViewHolder> {

    private static final int KEYWORD_COLOR = Color.parseColor("#3D7BF7");

    private final Context context;
    private boolean searchForLive;
    private StockItemListener stockItemListener;
    private String keyword;

    public StockAdapter(Context context, int layoutResId, List<StockEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    public void setSearchForLive(boolean searchForLive) {
        this.searchForLive = searchForLive;
    }

    public void setStockItemListener(StockItemListener listener) {
        this.stockItemListener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final StockEntity item) {
        ((TextView) helper.getView(R.id.stock_name)).setText(mark(item.getChineseName()));
        ((TextView) helper.getView(R.id.stock_num)).setText(mark(item.getStockCode()));
        ((TextView) helper.getView(R.id.stock_concern_num)).setText(String.valueOf(item.getConcernedNum()));
        CompoundButton check = helper.getView(R.id.stock_state);
        check.setOnCheckedChangeListener(null);
        check.setVisibility(searchForLive ? View.VISIBLE : View.GONE);
        check.setChecked(SelectedStockManager.isSelected(item));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (stockItemListener != null) {
                    int[] location = new int[2];
                    buttonView.getLocationOnScreen(location);
                    stockItemListener.onVideoSelectChanged(isChecked, item, location[0], location[1]);
                }
            }
        });
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stockItemListener != null) {
                    stockItemListener.onStockClick(item);
                }
            }
        });
    }

    private CharSequence mark(String text) {
        if (text == null || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(keyword);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), start, start + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
