package com.elveza.emlive.user.view.adapter;

import android.widget.TextView;
import java.util.List;

public class CountryAdapter {
    private Object onItemClickListener;

    private TextView emptyView;
    private List data;

    public interface OnItemClickListener {
    }

    public CountryAdapter(int arg0, Object arg1) {
    }

    public Object registerAdapterDataObserver(Object arg0) {
        return null;
    }

    public void setOnItemClickListener(Object onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getPositionForSection(char arg0) {
        return 0;
    }

    public void setEmptyView(TextView emptyView) {
        this.emptyView = emptyView;
    }

    public void setData(List data) {
        this.data = data;
    }
}
