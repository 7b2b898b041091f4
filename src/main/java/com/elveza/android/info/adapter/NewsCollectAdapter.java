package com.elveza.android.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.info.bean.NewsCollect;
import com.elveza.android.news.R;

import java.util.List;

/**
 * 资讯收藏列表的适配器: one row per collect showing its title (newscontent). In edit mode each row
 * shows a delete button, which hands the row's position to the OnItemDeleteListener.
 */
public class NewsCollectAdapter extends BaseAdapter {

    private final Context context;
    private final List<NewsCollect> collects;
    private boolean editMode;
    private OnItemDeleteListener onItemDeleteListener;

    public NewsCollectAdapter(Context context, List<NewsCollect> collects) {
        this.context = context;
        this.collects = collects;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.onItemDeleteListener = listener;
    }

    @Override
    public int getCount() {
        return collects == null ? 0 : collects.size();
    }

    @Override
    public Object getItem(int position) {
        return collects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_info_collect, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tv_collect_title);
        Button delete = (Button) convertView.findViewById(R.id.btn_collect_delete);
        title.setText(collects.get(position).getNewscontent());
        delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemDeleteListener != null) {
                    onItemDeleteListener.onItemDelete(position);
                }
            }
        });
        return convertView;
    }
}
