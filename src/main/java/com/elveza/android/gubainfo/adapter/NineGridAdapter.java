/*
 * Backs the image picker grid for a post. setDataList copies the chosen image paths into the
 * adapter's own list and appends an "add" tile while there are fewer than 9 images. onFillItemView
 * draws the add tile or an image with a delete button and an optional compile label. Taps go to
 * the listeners set through the setters. For removal and item clicks, the listener receives the
 * path and its current index in the adapter list. The hosting code is expected to change the
 * source list and call setDataList again.
 */
package com.elveza.android.gubainfo.adapter;

import android.view.View;
import android.widget.ImageView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class NineGridAdapter extends LayoutItemAdapter<String> {

    public static int MAX_PIC = 9;
    /**
     * Marker entry for the add tile. A real path equal to this string would be drawn as the add
     * tile.
     */
    private static final String ADD_PIC = "addPic";
    private View.OnClickListener onAddPicClickListener;
    private OnItemRemoved onItemRemoved;
    private OnItemClickListener onItemClickListener;
    private boolean mShow = false;
    private List<String> sourceList;

    @Override
    public void setDataList(List<String> newDataList) {
        sourceList = newDataList;
        List<String> dataList = getDataList();
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Clearing first drops the add tile left over from the previous call before the new paths
        // are copied in.
        dataList.clear();
        dataList.addAll(newDataList);
        if (newDataList.size() < 9) {
            dataList.add(ADD_PIC);
        }
        // The list handed to the base class includes the marker, so it is one longer than the
        // caller's list when under 9.
        super.setDataList(dataList);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.guba_item_post_nine_grid;
    }

    @Override
    public void onFillItemView(CachedViewHolder holder, final String data, int position) {

        ImageView iv_pic = (ImageView) holder.findViewCached(R.id.iv_pic);
        View iv_delete = holder.findViewCached(R.id.iv_delete);
        View text_compile = holder.findViewCached(R.id.text_compile);

        // The marker constant is the receiver of equals, so this check does not throw on a null
        // entry.
        if (ADD_PIC.equals(data)) {
            iv_pic.setImageDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.guba_post_nine_grid_add));
            iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Hides the delete button and compile label, which a recycled holder may still show
            // from an image row.
            iv_delete.setVisibility(View.GONE);
            text_compile.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddPicClickListener != null)
                        onAddPicClickListener.onClick(v);
                }
            });
        } else {
            iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtil.loadImage(data, iv_pic);
            // Reflects the flag as it was when this row was bound.
            text_compile.setVisibility(mShow ? View.VISIBLE : View.GONE);
            iv_delete.setVisibility(View.VISIBLE);
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up when the tap happens, which keeps it correct after
                    // earlier removals. With duplicate paths, indexOf gives the first match.
                    int pos = dataList.indexOf(data);
                    if (onItemRemoved != null) {
                        onItemRemoved.onItemRemoved(data, pos);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = dataList.indexOf(data);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(data, pos);
                    }
                }
            });
        }
    }

    public void setOnAddPicListener(View.OnClickListener onAddPicClickListener) {
        this.onAddPicClickListener = onAddPicClickListener;
    }

    public void setOnItemRemoved(OnItemRemoved onItemRemoved) {
        this.onItemRemoved = onItemRemoved;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemRemoved {
        void onItemRemoved(String reviseString, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(String imageUrl, int position);
    }

    /**
     * Does not refresh the grid. The new value shows on the next bind of each row.
     */
    public void setShouldShowCompileText(boolean show) {
        mShow = show;
    }
}
