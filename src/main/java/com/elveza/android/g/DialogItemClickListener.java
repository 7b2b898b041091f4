package com.elveza.android.g;

/**
 * The list dialog's item click listener under the name these callers import; the type is
 * {@link com.elveza.android.dialog.DialogItemClickListener}.
 */
public interface DialogItemClickListener extends com.elveza.android.dialog.DialogItemClickListener {
}
