/*
 * Shows recent search records as items in a flow layout. The adapter keeps a reference to the
 * caller's record list, creates one HistoryViewHolder per item from item_search_history, and binds
 * each one by position. Each holder passes taps and delete-button taps to the
 * OnHistoryItemActionListener given at construction. A long press flips only that item into or out
 * of a delete mode that shows its delete views. Binding again always clears delete mode, so a
 * bound item starts without its delete button.
 */
package com.elveza.android.search.mix.searchhistory;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.flowlayout.FlowLayoutAdapter;
import com.elveza.android.manager.RecentSearchRecordManager;

import java.util.List;

public class HistoryFlowAdapter extends FlowLayoutAdapter {

    /**
     * Held by reference, not copied, so changes the owner makes to the list's contents are seen on
     * the next count and bind.
     */
    private List<RecentSearchRecordManager.SearchRecord> items;
    private OnHistoryItemActionListener listener;

    public HistoryFlowAdapter(List<RecentSearchRecordManager.SearchRecord> items,
                              OnHistoryItemActionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected int getItemCount() {
        // A null list counts as empty rather than failing.
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    protected FlowViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return createHistoryViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull FlowViewHolder holder, int position) {
        // onCreateViewHolder returns createHistoryViewHolder's result, so the cast holds as long
        // as a subclass does not hand back another holder type.
        bindViewHolder((HistoryViewHolder) holder, position);
    }

    @NonNull
    protected HistoryViewHolder createHistoryViewHolder(@NonNull ViewGroup parent) {
        // Inflated with attachToRoot false, so the flow layout itself decides where the view is
        // added.
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false));
    }

    protected void bindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        // A position past the end of the list is skipped, and the holder keeps whatever it showed
        // before.
        if (items != null && items.size() > position) {
            holder.bind(items.get(position), position);
        }
    }

    /**
     * Non-static, so its click handlers read the adapter's current listener.
     */
    class HistoryViewHolder extends FlowViewHolder {

        /**
         * Stays null until the first bind, and the handlers below ignore input while it is null.
         */
        private RecentSearchRecordManager.SearchRecord item;
        private int position;
        private boolean inDeleteMode = false;
        private TextView titleView;
        private View deleteContainer;
        private View deleteButton;

        HistoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            deleteContainer = itemView.findViewById(R.id.view_delete);
            deleteButton = itemView.findViewById(R.id.btn_delete);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.onItemClick(v, item, position);
                    }
                }
            });
            // a long press toggles the delete button of the item
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (item == null) {
                        // Returning false when nothing is bound leaves the long press unconsumed.
                        return false;
                    }
                    toggleDeleteMode();
                    return true;
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.onDeleteClick(v, item, position);
                    }
                }
            });
        }

        void bind(RecentSearchRecordManager.SearchRecord item, int position) {
            // A null record leaves the previous item, position and delete state untouched.
            if (item == null) {
                return;
            }
            this.item = item;
            this.position = position;

            titleView.setText(this.item.getDisplayText());
            // Delete mode is cleared on every bind so a reused view never shows a stale delete
            // button.
            deleteContainer.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            inDeleteMode = false;
        }

        private void toggleDeleteMode() {
            inDeleteMode = !inDeleteMode;
            deleteContainer.setVisibility(inDeleteMode ? View.VISIBLE : View.GONE);
            deleteButton.setVisibility(inDeleteMode ? View.VISIBLE : View.GONE);
        }

    }

}
