package com.elveza.android.porfolio.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfTradeBaseFragment.SearchRecord;
import com.elveza.android.porfolio.util.PfTextHelper;

import java.util.ArrayList;

/**
 * 交易页股票搜索结果/搜索历史: code and name of each record, the typed keyword marked in both.
 */
public class StockSearchAdapter extends BaseAdapter {

    private ArrayList<SearchRecord> data;
    private String keyword;

    public void setData(ArrayList<SearchRecord> data) {
        this.data = data;
    }

    public ArrayList<SearchRecord> getData() {
        return data;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public SearchRecord getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pf_item_stock_search, parent, false);
        }
        SearchRecord record = getItem(position);
        TextView code = (TextView) convertView.findViewById(R.id.tv_stock_code);
        TextView name = (TextView) convertView.findViewById(R.id.tv_stock_name);
        code.setText(mark(TextUtils.isEmpty(record.displayCode) ? record.stockCode : record.displayCode));
        name.setText(mark(record.stockName));
        return convertView;
    }

    private CharSequence mark(String text) {
        if (text == null || TextUtils.isEmpty(keyword)) {
            return text;
        }
        int start = text.toUpperCase().indexOf(keyword.toUpperCase());
        if (start < 0) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(PfTextHelper.getRiseColor()), start, start + keyword.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
