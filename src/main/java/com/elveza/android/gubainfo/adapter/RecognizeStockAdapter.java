/*
 * Shows recognized stocks, each with its name, market-qualified code and a check mark, and lets
 * the user toggle each one. Tapping a row flips the selected flag on that RecognizeStockWrap
 * itself, redraws the check mark, and then calls the optional OnItemClickListener with the item
 * and the position it was bound at. The list is stored by reference, so the selection lives in the
 * caller's data and is shown again on every rebind.
 */
package com.elveza.android.gubainfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.RecognizeStockWrap;

import java.util.List;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

public class RecognizeStockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RecognizeStockWrap> mList;

    private OnItemClickListener mOnItemClickListener;

    public RecognizeStockAdapter(List<RecognizeStockWrap> data) {
        mList = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guba_item_recognize_stock, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder vh = (MyViewHolder) holder;
        RecognizeStockWrap data = mList.get(position);
        vh.bindData(data, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imgSelected;
        TextView txtName;
        TextView txtCode;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The generic helper casts to the field's type, so a layout view of another type fails
            // with ClassCastException at run time.
            this.imgSelected = findViewById(R.id.img_selected);
            this.txtName = findViewById(R.id.txt_name);
            this.txtCode = findViewById(R.id.txt_code);
        }

        @SuppressWarnings("unchecked")
        <T> T findViewById(int id) {
            return (T) itemView.findViewById(id);
        }

        public void bindData(final RecognizeStockWrap data, final int position) {
            // A missing or empty stock name is shown as "--" through format.
            txtName.setText(format(data.getStock().getStockName()));
            txtCode.setText(data.getStock().getStockCodeWithMarket());
            setSelected(data);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped before the listener is called, so the listener sees the
                    // new value.
                    data.setSelected(!data.isSelected());
                    MyViewHolder.this.setSelected(data);
                    if (mOnItemClickListener != null) {
                        // position is the index captured at bind time, not looked up again at
                        // click time.
                        mOnItemClickListener.onClick(v, data, position);
                    }
                }
            });
        }

        /**
         * The selected icon follows the current skin, and the white theme has its own drawable.
         * The unchecked icon is the same for every theme.
         */
        private void setSelected(RecognizeStockWrap data) {
            if (data.isSelected()) {
                if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
                    this.imgSelected.setImageResource(R.drawable.guba_recognize_selected_whitemode);
                } else {
                    this.imgSelected.setImageResource(R.drawable.guba_recognize_selected);
                }
            } else {
                this.imgSelected.setImageResource(R.drawable.guba_recognize_unchecked);
            }
        }

    }

    private static String format(String text) {
        return TextUtils.isEmpty(text) ? "--" : text;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(View v, RecognizeStockWrap data, int position);
    }
}
