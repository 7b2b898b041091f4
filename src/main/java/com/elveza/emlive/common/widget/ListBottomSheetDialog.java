/*
 * Bottom-sheet dialog listing text rows with optional icons and a title, opening fully expanded.
 * The constructor inflates the layout and attaches an adapter that reads items, iconDrawableIds
 * and mIconVisibility when rows are bound, so the setters must be called before show for the rows
 * to reflect them. A tap reports the row position to the item listener, which defaults to a no-op.
 * getId maps that position to the matching entry of the separately set ids array.
 */
package com.elveza.emlive.common.widget;

import android.content.Context;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.emlive.R;

/**
 * show item list in the bottom
 */

public class ListBottomSheetDialog extends BottomSheetDialog {

    private RecyclerView mRecyclerView;
    private TextView mTitle;

    private CharSequence[] items;
    private int[] itemIds;
    private int[] iconDrawableIds;

    private BottomSheetItemClickListener mListener;

    private Context mContext;

    private SimpleBottomSheetAdapter mAdapter;

    /**
     * Holds View.VISIBLE or View.GONE. It starts at 0, which equals View.VISIBLE, so icons show
     * unless setIconVisible(false) is called.
     */
    private int mIconVisibility;


    public ListBottomSheetDialog(@NonNull Context context) {
        super(context);

        mContext = context;

        initView();
    }

    @Override
    public void show() {
        super.show();
        // design_bottom_sheet is the container that BottomSheetDialog creates, so it is looked up
        // only after super.show. The state change is posted to run on the UI thread after show
        // returns.
        final View view = findViewById(R.id.design_bottom_sheet);
        view.post(new Runnable() {
            @Override
            public void run() {
                BottomSheetBehavior.from(view)
                        .setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }


    private void initView(){

        View rootView = LayoutInflater.from(AppContext.getContext())
                .inflate(R.layout.dialog_report, null);
        mTitle = (TextView) rootView.findViewById(R.id.bottom_sheet_title);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.bottom_sheet_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new SimpleBottomSheetAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // A default no-op listener, so row clicks have a target until setItemListener replaces it.
        mListener = new BottomSheetItemClickListener() {
            @Override
            public void onItemClick(int id) {

            }
        };

        setContentView(rootView);

    }

    public int getId (int index){
        // index is the position delivered to onItemClick, so setItemsIds needs an array at least
        // as long as the item list.
        return itemIds[index];
    }

    public void setItemListener(BottomSheetItemClickListener mListener) {
        this.mListener = mListener;
    }

    public void setItems(@ArrayRes int resId) {
        setItems(mContext.getResources().getTextArray(resId));
    }

    public void setItems(@NonNull CharSequence ... items) {
        // Stored without notifying the adapter. getItemCount reads this array directly, so it must
        // be set before the list is first laid out.
        this.items = items;
    }

    public void setItemsIds(@NonNull int[] itemIds) {
        this.itemIds = itemIds;
    }

    public void setItemsIds(@ArrayRes int resId) {
        setItemsIds(mContext.getResources().getIntArray(resId));
    }

    public void setIconDrawableIds(int[] iconDrawableIds) {
        this.iconDrawableIds = iconDrawableIds;
    }

    public void setSheetTitle(int resId) {
        mTitle.setText(mContext.getString(resId));
    }

    public void setSheetTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleVisible(boolean visibility) {
        mTitle.setVisibility(visibility ? View.VISIBLE:View.GONE);
    }

    public void setIconVisible(boolean visibility) {
        mIconVisibility = visibility ? View.VISIBLE:View.GONE;
    }

    public interface BottomSheetItemClickListener {
        void onItemClick(int id);
    }

    public class SimpleBottomSheetAdapter extends RecyclerView.Adapter<SimpleBottomSheetAdapter.StringViewHolder> {

        public SimpleBottomSheetAdapter() {

        }

        @Override
        public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sheet_list, parent, false);
            return new StringViewHolder(itemLayoutView);
        }

        @Override
        public void onBindViewHolder(StringViewHolder holder, final int position) {
            holder.listText.setText(items[position]);
            // Icons are optional: a null or empty array leaves the image unset, but a non-empty
            // array needs one entry per item.
            if (iconDrawableIds != null && iconDrawableIds.length != 0) {
                holder.icon.setImageResource(iconDrawableIds[position]);
            }

            // Visibility is applied again on every bind because RecyclerView reuses holders that
            // keep the previous row's state.
            holder.icon.setVisibility(mIconVisibility);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the adapter position, not an id from itemIds; getId(position)
                    // translates it.
                    mListener.onItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        public class StringViewHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            TextView listText;
            View rootView;

            public StringViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                icon = (ImageView) itemView.findViewById(R.id.sheet_item_image);
                listText = (TextView) itemView.findViewById(R.id.sheet_item_text);
            }
        }

    }

}
