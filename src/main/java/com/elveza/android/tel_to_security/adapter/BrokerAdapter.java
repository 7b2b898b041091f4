package com.elveza.android.tel_to_security.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.trade.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The brokers of the broker list screen, one row each with the broker's "name". The full list and
 * the search results each have one; the search results' rows stand on the search page's white.
 * The listener hears the row count after each new data set (the screen shows its empty tip).
 */
public class BrokerAdapter extends BaseAdapter {

    public interface OnDataChangedListener {
        void onDataChanged(int count);
    }

    private final LayoutInflater inflater;
    private final boolean searchResult;
    private List<Map<String, String>> brokers = new ArrayList<Map<String, String>>();
    private OnDataChangedListener listener;

    public BrokerAdapter(Context context) {
        this(context, false);
    }

    public BrokerAdapter(Context context, boolean searchResult) {
        this.inflater = LayoutInflater.from(context);
        this.searchResult = searchResult;
    }

    public void setListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public void setData(List<Map<String, String>> brokers) {
        this.brokers = brokers != null ? brokers : new ArrayList<Map<String, String>>();
        notifyDataSetChanged();
        if (listener != null) {
            listener.onDataChanged(getCount());
        }
    }

    @Override
    public int getCount() {
        return brokers.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return brokers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.broker_list_item, parent, false);
            if (searchResult) {
                convertView.setBackgroundColor(0xFFFFFFFF);
            }
        }
        TextView name = (TextView) convertView.findViewById(R.id.broker_name);
        name.setText(getItem(position).get("name"));
        return convertView;
    }
}
