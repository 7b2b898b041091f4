/*
 * Shows albums in a popup through SelectAlbumItemAdapter, at full width with the list held to at
 * most 414 dp tall. A row tap passes its position to the listener set through setOnItemClick and
 * then closes the popup.
 */
package com.elveza.android.gubainfo.photo;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.SelectAlbumItemAdapter;
import com.elveza.android.gubainfo.ui.MaxHeightListView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;

import java.util.List;

/**
 * 专辑选择弹窗
 */

public class AlbumPopupWindow extends PopupWindow {

    /**
     * Stays null until setOnItemClick is called.
     */
    private OnItemClickListener   listener;

    public AlbumPopupWindow(List<ImageBucket> albumList) {
        View view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.ui_ablum_pop_window_layout, null, false);
        MaxHeightListView listView = view.findViewById(R.id.pop_window_layout_list);
        // dpToPx converts the 414 dp cap to pixels for the current screen.
        listView.setMaxHeight(ScreenUtils.dpToPx(414f));
        setContentView(view);
        SelectAlbumItemAdapter adapter = new SelectAlbumItemAdapter(albumList);
        listView.setAdapter(adapter);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的背景
        setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗体可点击
        setTouchable(true);
        setFocusable(true);
        // 点击窗体外部可关闭
        setOutsideTouchable(true);
        adapter.setOnItemClickListener(new SelectAlbumItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // With no listener set, a tap only dismisses the popup.
                if (listener != null) {
                    listener.clickAlbum(position);
                }
                dismiss();
            }
        });
    }

    public void setOnItemClick(OnItemClickListener onItemClick) {
        this.listener = onItemClick;
    }

    public interface OnItemClickListener {
        void clickAlbum(int position);
    }
}
