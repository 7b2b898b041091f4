package com.elveza.android.trade.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 持仓排序方式选择框: one row per sort name with the current one checked. A tap reports the chosen
 * name and closes the dialog.
 */
public class StyleSortDialog {

    private final Context context;
    private final String[] sortNames;
    private final int selectIndex;
    private SortSelectListener listener;

    public StyleSortDialog(Context context, String[] sortNames, int selectIndex) {
        this.context = context;
        this.sortNames = sortNames;
        this.selectIndex = selectIndex;
    }

    public void setOnSortSelectListener(SortSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(sortNames, selectIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onSortSelected(sortNames[which]);
                        }
                    }
                })
                .show();
    }

    public interface SortSelectListener {
        void onSortSelected(String sort);
    }
}
