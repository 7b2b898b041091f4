/*
 * Backs a photo-picker grid with a camera cell fixed at position 0, so adapter position p shows
 * photoList entry p - 1. Each view holder shows the image and a checked or unchecked badge taken
 * from isSelected. It also shows the item's 1-based place in the selected path list, and a mask
 * over unselected cells once the selection reaches the maximum. Taps go to OnSelectPhotoListener:
 * the camera cell and the select area call onSelect, and the item itself calls onPreview. Partial
 * rebinds with an ImageItem payload refresh only the badge.
 */
package com.elveza.android.gubainfo.photo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.util.ViewHelper;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ImageUtil;

import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.SelectPhotoViewHolder> {

    private List<ImageItem> photoList;

    private List<String> selectedPhotoList;

    /**
     * Static, so the most recently built adapter sets the limit for every view holder of every
     * instance.
     */
    private static int mMaxSelectCount;

    private final LayoutInflater mInflater;

    private OnSelectPhotoListener listener;

    public PhotoGridAdapter(Context context, OnSelectPhotoListener listener, int maxSelectCount) {
        mInflater = LayoutInflater.from(context);
        this.listener = listener;
        mMaxSelectCount = maxSelectCount;
    }

    public void setData(List<ImageItem> photoList) {
        this.photoList = photoList;
        notifyDataSetChanged();
    }

    /**
     * Null marks the camera cell; position 3 maps to photoList index 2.
     */
    private ImageItem getItemPo(int position) {
        if (getItemCount() == 0) {
            return null;
        }

        if (position == 0) {
            return null;
        }

        return photoList.get(position - 1);
    }

    /**
     * The order of this list decides the number shown on each selected cell.
     */
    public void setSelectedList(List<String> selectedPhotoList) {
        this.selectedPhotoList = selectedPhotoList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Always at least one for the camera cell, even before setData.
        return photoList != null ? photoList.size() + 1 : 1;
    }

    @NonNull
    @Override
    public SelectPhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectPhotoViewHolder(
                mInflater.inflate(R.layout.item_gubainfo_photo_grid, parent, false),
                listener);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectPhotoViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is read; an ImageItem payload updates the badge background and
        // leaves the number and mask as they were.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position);
        else {
            Object o = payloads.get(0);
            if (o instanceof ImageItem)
                holder.setSelectedState((ImageItem) o);
        }
    }

    @Override
    public void onBindViewHolder(SelectPhotoViewHolder holder, int position) {
        holder.setData(getItemPo(position), selectedPhotoList, position);
    }

    public interface OnSelectPhotoListener {

        void onPreview(int position);

        void onSelect(ImageItem imageItem);
    }

    public static class SelectPhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final View bgView;

        private ImageView photoIV;

        private TextView selectedTV;

        private OnSelectPhotoListener listener;

        private ImageItem imageItem;

        private int position;

        SelectPhotoViewHolder(View itemView, OnSelectPhotoListener listener) {
            super(itemView);
            this.listener = listener;
            photoIV = itemView.findViewById(R.id.iv_image);
            selectedTV = itemView.findViewById(R.id.tv_select);
            View view = itemView.findViewById(R.id.view_click);
            bgView = itemView.findViewById(R.id.view_bg);
            bgView.setOnClickListener(this);
            view.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * position is kept so that onClick can tell the camera cell apart and report the adapter
         * position.
         */
        public void setData(ImageItem imageItem, List<String> selectedPhotoList, int position) {
            this.imageItem = imageItem;
            this.position = position;
            // 加载图片显示
            if (imageItem == null) {
                photoIV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Loads the camera icon from the app's own drawable through an android.resource
                // address, centred without cropping.
                String path = "android.resource://" + AppUtil2.getPackageName() + "/" + R.drawable.ic_camera;
                ImageUtil.loadImage(path, photoIV);
                selectedTV.setText("");
            } else {
                photoIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageUtil.loadImage(imageItem.imagePath, photoIV);
                setSelectedNumber(imageItem, selectedPhotoList);
            }

            // 设置是否选中
            setSelectedState(imageItem);

            // 是否显示灰度图:已选满最大张数
            checkSelectedMaxCount(imageItem, selectedPhotoList);
        }

        private void checkSelectedMaxCount(ImageItem imageItem, List<String> selectedPhotoList) {
            // Selected cells never show the mask.
            if (imageItem != null && imageItem.isSelected) {
                bgView.setVisibility(View.GONE);
                return;
            }

            // The mask appears only when the count equals the limit exactly: with a limit of 9 and
            // 9 paths selected, every unselected cell is masked.
            if (!CollectionUtils.isEmpty(selectedPhotoList) && selectedPhotoList.size() == mMaxSelectCount) {
                bgView.setVisibility(View.VISIBLE);
            } else {
                bgView.setVisibility(View.GONE);
            }
        }

        private void setSelectedNumber(ImageItem item, List<String> selectedPhotoList) {
            if (item != null && !CollectionUtils.isEmpty(selectedPhotoList) && selectedPhotoList.contains(item.imagePath)) {
                // A path third in the list shows "3". The number comes from the path list while
                // the badge comes from isSelected, so the two are set independently.
                selectedTV.setText(String.valueOf(selectedPhotoList.indexOf(item.imagePath) + 1));
            } else
                selectedTV.setText("");
        }

        /**
         * 设置选中状态
         */
        private void setSelectedState(ImageItem item) {
            if (item == null) {
                ViewHelper.setBackground(selectedTV, null);
            } else {
                selectedTV.setBackgroundResource(item.isSelected ? R.drawable.gb_ic_checked : R.drawable.gb_ic_unchecked);
            }
        }

        /**
         * 点击监听
         */
        @Override
        public void onClick(View v) {
            // Order matters: mask taps are dropped first, then any tap on the camera cell goes to
            // onSelect with a null item, whichever view was hit.
            int id = v.getId();
            // 已选满时的遮罩，不响应点击
            if (id == R.id.view_bg) {
                return;
            }

            // 拍照
            if (position == 0) {
                if (listener != null) {
                    listener.onSelect(imageItem);
                }
                return;
            }

            if (id == R.id.rl_item) {
                // 预览
                if (listener != null) {
                    // position includes the camera cell, so the photo is photoList entry position
                    // - 1.
                    listener.onPreview(position);
                }
                return;
            }

            if (id == R.id.view_click) {
                // 选择
                if (listener != null) {
                    listener.onSelect(imageItem);
                }
            }
        }
    }
}
