package com.elveza.emlive.common.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list's empty and error states: the empty layout is set once, then each load puts its data in
 * or shows a tip (and an icon above it, when one is given) in the empty layout's
 * {@code empty_state_text}.
 */
public final class AdapterStateHelper {

    private AdapterStateHelper() {
    }

    public static void setEmptyLayout(BaseQuickAdapter<?, ?> adapter, Context context, RecyclerView recyclerView,
            View.OnClickListener onEmptyClick, int layoutRes) {
        View emptyView = LayoutInflater.from(context).inflate(layoutRes, recyclerView, false);
        if (onEmptyClick != null) {
            emptyView.setOnClickListener(onEmptyClick);
        }
        adapter.setEmptyView(emptyView);
    }

    /**
     * Shows data; an empty list shows emptyTip (with emptyIcon when it is a drawable id, -1 for
     * none).
     */
    public static <T> void setData(BaseQuickAdapter<T, ?> adapter, List<T> data, String emptyTip, int emptyIcon) {
        adapter.setNewData(data == null ? new ArrayList<T>() : data);
        if (data == null || data.isEmpty()) {
            showTip(adapter, emptyTip, emptyIcon);
        }
    }

    /**
     * Shows an error tip; clearData first empties the list so that the tip shows.
     */
    public static void setError(BaseQuickAdapter<?, ?> adapter, boolean clearData, String message, int icon) {
        if (clearData) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        showTip(adapter, message, icon);
    }

    private static void showTip(BaseQuickAdapter<?, ?> adapter, String tip, int icon) {
        View emptyView = adapter.getEmptyView();
        if (emptyView == null) {
            return;
        }
        TextView tipView = (TextView) emptyView.findViewById(R.id.empty_state_text);
        if (tipView != null) {
            tipView.setText(tip);
            tipView.setCompoundDrawablesWithIntrinsicBounds(0, icon > 0 ? icon : 0, 0, 0);
        }
    }
}
