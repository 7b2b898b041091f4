/*
 * Feeds an array of log-file lines to a ListView, one text row per line, and recycles row views
 * through a small holder kept in each view's tag. A null array counts as no rows, and setLines
 * replaces the array and redraws.
 */
package com.elveza.android.lib.empower.client.modules.logs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.lib.empower.client.R;

/**
 * 日志文件行的适配器
 */
class LogLinesAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    private String[] lines;

    LogLinesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    void setLines(String[] lines) {
        // The array is kept as passed, so changing it later without another call here leaves the
        // list out of step.
        this.lines = lines;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lines != null ? lines.length : 0;
    }

    @Override
    public String getItem(int position) {
        return lines != null ? lines[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LineHolder holder;
        if (convertView == null) {
            // Inflated only once per recycled row; later calls reuse the holder found in the tag.
            convertView = inflater.inflate(R.layout.empower_logs_viewer_item, parent, false);
            holder = new LineHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LineHolder) convertView.getTag();
        }

        holder.setValue(getItem(position));

        return convertView;
    }

    /**
     * 日志行项的持有者
     */
    private static class LineHolder {

        private final TextView valueView;

        LineHolder(View view) {
            valueView = view.findViewById(R.id.item_value);
        }

        void setValue(String value) {
            valueView.setText(value);
        }
    }
}
