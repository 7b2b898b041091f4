package com.elveza.android.listener;

/**
 * Told the index of the picked item of a share or list dialog; a
 * {@link com.elveza.android.dialog.DialogItemClickListener} under the name these callers import.
 */
public interface OnItemIndexClickListener extends com.elveza.android.dialog.DialogItemClickListener {
}
