package com.elveza.emlive.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list's states: the empty layout shows while the list has no rows (a tap on it loads the
 * list again); each loaded page goes in, and a page shorter than the page size is the last one;
 * a failed first page empties the list and shows the error in the empty layout.
 */
public class AdapterStateHelper {

    public interface OnRefreshCallback {
        void OnRefresh();
    }

    public static void initEmptyView(BaseQuickAdapter<?, ?> adapter, Context context, RecyclerView recyclerView,
            final OnRefreshCallback callback) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty_base, recyclerView, false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.OnRefresh();
            }
        });
        adapter.setEmptyView(emptyView);
    }

    /**
     * Puts a loaded page in: the first page replaces the rows, a next page is added. An empty
     * list shows emptyTip and emptyIcon; with showAction the tip is actionText instead and a tap
     * on it runs onAction. emptyView is the empty layout to show (null: the one set before).
     */
    public static <T> void handleLoadSuccess(boolean isFirstPage, List<T> data, int pageSize, BaseQuickAdapter<T, ?> adapter,
            String emptyTip, int emptyIcon, boolean showAction, String actionText, View.OnClickListener onAction,
            View emptyView) {
        List<T> page = data == null ? new ArrayList<T>() : data;
        if (emptyView != null) {
            adapter.setEmptyView(emptyView);
        }
        if (isFirstPage) {
            adapter.setNewData(page);
        } else {
            adapter.addData(page);
        }
        if (page.size() < pageSize) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
        if (adapter.getData().isEmpty()) {
            showTip(adapter, showAction ? actionText : emptyTip, emptyIcon, showAction ? onAction : null);
        }
    }

    /**
     * A page failed: a failed first page empties the list and shows message and icon in the empty
     * layout; a failed next page only ends this load, so the next scroll asks again.
     */
    public static void handleLoadError(BaseQuickAdapter<?, ?> adapter, boolean isFirstPage, String message, int icon) {
        if (isFirstPage) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            showTip(adapter, message, icon, null);
        } else {
            adapter.loadMoreComplete();
        }
    }

    private static void showTip(BaseQuickAdapter<?, ?> adapter, String tip, int icon, View.OnClickListener onTipClick) {
        View emptyView = adapter.getEmptyView();
        if (emptyView == null) {
            return;
        }
        TextView tipView = (TextView) emptyView.findViewById(R.id.tv_empty);
        tipView.setText(tip);
        tipView.setOnClickListener(onTipClick);
        tipView.setClickable(onTipClick != null);
        ((ImageView) emptyView.findViewById(R.id.img_empty)).setImageResource(icon);
    }
}
