/*
 * Shows the dialog_late layout with only the base class's buttons; both hooks do nothing, so
 * mUserState stays null and sharing never starts.
 */
package com.elveza.emlive.million.view.fragment;

import android.view.View;

import com.elveza.emlive.R;

public class LateDialog extends BaseMillionDialog {

    public static LateDialog newInstance() {
        return new LateDialog();
    }

    @Override
    protected void findView(View parent) {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected int getResId() {
        return R.layout.dialog_late;
    }

}
