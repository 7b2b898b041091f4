package com.elveza.android.dialog;

/**
 * Told which item of a list dialog was picked.
 */
public interface DialogItemClickListener {
    void onClick(int position);
}
