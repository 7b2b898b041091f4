package com.elveza.android.cfh.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.content.R;
import com.elveza.android.news.util.NewsImageLoader;
import com.elveza.service.cfh.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 财富号封面图库：图片网格，单选。再次点击已选中的图片取消选择。
 */
public class ImageLibraryAdapter extends RecyclerView.Adapter<ImageLibraryAdapter.ViewHolder> {

    /**
     * 选中时 selectedIndex 为图片位置；取消选择时 image 为 null，selectedIndex 为 -1。
     */
    public interface ImageSelectListener {
        void onImageSelected(ImageInfo image, int selectedIndex);
    }

    private List<ImageInfo> mList = new ArrayList<>();
    private int mSelectedIndex = -1;
    private ImageSelectListener mListener;

    public void setOnImageSelectListener(ImageSelectListener listener) {
        mListener = listener;
    }

    /**
     * A new list clears the selection; the caller calls notifyDataSetChanged.
     */
    public void setData(List<ImageInfo> list) {
        mList = list != null ? list : new ArrayList<ImageInfo>();
        if (mSelectedIndex != -1) {
            mSelectedIndex = -1;
            if (mListener != null) {
                mListener.onImageSelected(null, -1);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cfh_image_library, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ImageInfo image = mList.get(position);
        NewsImageLoader.loadImageWithDefault(image.picUrl, holder.image, R.drawable.news_list_img_default, R.drawable.news_list_img_default);
        holder.check.setImageResource(position == mSelectedIndex ? R.drawable.gb_ic_checked : R.drawable.gb_ic_unchecked);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(holder.getAdapterPosition());
            }
        });
    }

    private void select(int position) {
        if (position < 0 || position >= mList.size()) {
            return;
        }
        int old = mSelectedIndex;
        mSelectedIndex = position == old ? -1 : position;
        if (old != -1) {
            notifyItemChanged(old);
        }
        if (mSelectedIndex != -1) {
            notifyItemChanged(mSelectedIndex);
        }
        if (mListener != null) {
            mListener.onImageSelected(mSelectedIndex != -1 ? mList.get(mSelectedIndex) : null, mSelectedIndex);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView check;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_cover_image);
            check = (ImageView) itemView.findViewById(R.id.iv_cover_check);
        }
    }
}
