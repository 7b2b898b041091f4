/*
 * Flattens a map from group name to log files into one list of rows and shows it with two view
 * types: header rows for group names and file rows for file names. Groups get headers only when
 * there is more than one; a single group is shown as bare files. Clicks on file rows, through
 * either the ListView or the row's own listener, go to the FileClickListener with the File, and
 * header clicks are ignored.
 */
package com.elveza.android.lib.empower.client.modules.logs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.lib.empower.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 当前日志列表的适配器
 */
class LogsListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final LayoutInflater inflater;

    private final FileClickListener listener;

    /**
     * Mixes String group names with File entries; viewTypeOf and the holder tell them apart by
     * type.
     */
    private List<Object> items;

    LogsListAdapter(Context context, FileClickListener listener) {
        this.listener = listener;

        inflater = LayoutInflater.from(context);
    }

    void setLogs(Map<String, List<File>> logs) {
        // The list object is reused across calls, so it is cleared before refilling to keep old
        // rows from showing.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        if (logs != null && !logs.isEmpty()) {
            // For example, one group holding files a and b gives the rows a, b; groups g1 holding
            // a and g2 holding b give g1, a, g2, b, in the map's iteration order.
            if (logs.size() == 1) {
                items.addAll(logs.values().iterator().next());
            } else {
                for (Map.Entry<String, List<File>> entry : logs.entrySet()) {
                    items.add(entry.getKey());
                    items.addAll(entry.getValue());
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2; // Header, FileItem
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypeOf(getItem(position));
    }

    private int viewTypeOf(Object item) {
        // Returns 0 for a File and 1 for anything else, so every value stays below the count of 2
        // reported to the ListView.
        return (item instanceof File) ? 0 : 1; // according to getViewTypeCount()
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);

        FileItemHolder holder;
        if (convertView == null) {
            // getItemViewType separates the two kinds, so a recycled view always has the layout
            // that matches the item it receives.
            int id = (viewTypeOf(item) == 0) ? R.layout.empower_logs_file_item
                    : R.layout.empower_logs_header_item;

            convertView = inflater.inflate(id, parent, false);
            // Header and file rows share this holder type, so the tag cast holds for both, and
            // each layout must contain an item_title text view.
            holder = new FileItemHolder(convertView, listener);
            convertView.setTag(holder);
        } else {
            holder = (FileItemHolder) convertView.getTag();
        }

        holder.bind(item);

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dispatchClick(listener, getItem(position));
    }

    private static void dispatchClick(FileClickListener l, Object item) {
        // Header strings and null items fall through here, so only file rows trigger a callback.
        if (l != null && item instanceof File) {
            l.onFileClick((File) item);
        }
    }

    /**
     * 点击文件项的处理器
     */
    interface FileClickListener {
        void onFileClick(File file);
    }

    /**
     * 日志列表项的持有者
     */
    private static class FileItemHolder implements View.OnClickListener {

        private final FileClickListener listener;

        private final TextView titleView;

        private Object item;

        FileItemHolder(View view, FileClickListener listener) {
            titleView = view.findViewById(R.id.item_title);

            this.listener = listener;

            view.setOnClickListener(this);
        }

        void bind(Object item) {
            this.item = item;

            CharSequence title = null;
            if (item instanceof File) {
                // File rows show only the file name, not the full path.
                title = ((File) item).getName();
            } else if (item instanceof CharSequence) {
                title = (CharSequence) item;
            }

            // A null title, for an item of neither type, clears the text.
            titleView.setText(title);
        }

        @Override
        public void onClick(View view) {
            dispatchClick(listener, item);
        }
    }
}
