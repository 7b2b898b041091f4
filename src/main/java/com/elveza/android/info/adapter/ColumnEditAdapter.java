package com.elveza.android.info.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.info.activitynew.InfoNewEditColumn;
import com.elveza.android.info.ui.DragGrid;

import java.util.List;

/**
 * 已选栏目表格的适配器: one cell per selected column name. The first five columns are fixed and
 * the last entry is the empty placeholder; the others can be moved, and in edit mode they show a
 * remove mark.
 */
public class ColumnEditAdapter extends BaseAdapter implements DragGrid.DragAdapter {

    private static final int FIXED_COUNT = 5;

    private final Context context;
    private final List<String> columns;

    public ColumnEditAdapter(Context context, List<String> columns) {
        this.context = context;
        this.columns = columns;
    }

    @Override
    public int getCount() {
        return columns.size();
    }

    @Override
    public Object getItem(int position) {
        return columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            cell.setPadding(padding, padding, padding, padding);
        }
        String name = columns.get(position);
        cell.setText(InfoNewEditColumn.isEditMode && isMovable(position) ? name + " ×" : name);
        cell.setVisibility(name.length() == 0 ? View.INVISIBLE : View.VISIBLE);
        return cell;
    }

    @Override
    public boolean isMovable(int position) {
        return position >= FIXED_COUNT && position < columns.size() - 1;
    }

    @Override
    public void move(int from, int to) {
        columns.add(to, columns.remove(from));
        notifyDataSetChanged();
    }
}
