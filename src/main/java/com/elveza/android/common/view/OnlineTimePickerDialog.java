package com.elveza.android.common.view;

import android.content.Context;

import com.elveza.android.trade.ui.BottomPopDialog;

/**
 * Bottom dialog that picks how long a trade login stays online.
 */
public class OnlineTimePickerDialog extends BottomPopDialog {

    public OnlineTimePickerDialog(Context context, String[] onlineTimes, int selectedIndex) {
        super(context, onlineTimes, selectedIndex);
    }
}
