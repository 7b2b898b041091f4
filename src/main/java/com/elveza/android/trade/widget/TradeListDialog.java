package com.elveza.android.trade.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * 交易列表选择对话框
 */
public class TradeListDialog {

    /**
     * 单选列表: checkedItem 为初始选中项, 选中后交给 listener(which 为 items 的下标)
     */
    public static Dialog showSingleChoice(Activity activity, int checkedItem, String title, String[] items,
                                          DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(items, checkedItem, listener)
                .create();
        dialog.show();
        return dialog;
    }
}
