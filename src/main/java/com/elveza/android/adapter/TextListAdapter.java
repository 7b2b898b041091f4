package com.elveza.android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A list of plain text rows, one string each (the cycle list of the moving-average settings).
 */
public class TextListAdapter extends ArrayAdapter<String> {

    public TextListAdapter(Context context, List<String> texts) {
        super(context, android.R.layout.simple_list_item_1, texts);
    }
}
