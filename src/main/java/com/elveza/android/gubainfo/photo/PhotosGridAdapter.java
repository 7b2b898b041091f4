package com.elveza.android.gubainfo.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.gubainfo.util.ViewHelper;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.ImageUtil;

import java.util.List;

/**
 * GridView form of {@link PhotoGridAdapter}: position 0 is the camera cell, photo n sits at
 * position n + 1. Each cell's {@link Holder} is its view's tag, so a tap can redraw one cell.
 */
public class PhotosGridAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;

    private final List<ImageItem> photoList;

    public PhotosGridAdapter(Context context, List<ImageItem> photoList) {
        mInflater = LayoutInflater.from(context);
        this.photoList = photoList;
    }

    @Override
    public int getCount() {
        return photoList != null ? photoList.size() + 1 : 1;
    }

    /**
     * The camera cell has no item.
     */
    @Override
    public Object getItem(int position) {
        if (position == 0 || photoList == null) {
            return null;
        }
        return photoList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gubainfo_photo_grid, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.setData((ImageItem) getItem(position));
        return convertView;
    }

    public static class Holder {

        private final ImageView photoIV;

        private final TextView selectedTV;

        Holder(View itemView) {
            photoIV = (ImageView) itemView.findViewById(R.id.iv_image);
            selectedTV = (TextView) itemView.findViewById(R.id.tv_select);
        }

        void setData(ImageItem item) {
            if (item == null) {
                photoIV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageUtil.loadImage("android.resource://" + AppUtil2.getPackageName() + "/" + R.drawable.ic_camera,
                        photoIV);
            } else {
                photoIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageUtil.loadImage(item.imagePath, photoIV);
            }
            setSelected(item);
        }

        /**
         * Shows the item's check state; the camera cell (null) shows none.
         */
        public void setSelected(ImageItem item) {
            if (item == null) {
                ViewHelper.setBackground(selectedTV, null);
            } else {
                selectedTV.setBackgroundResource(item.isSelected ? R.drawable.gb_ic_checked : R.drawable.gb_ic_unchecked);
            }
        }
    }
}
