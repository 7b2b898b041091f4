/*
 * Lists security help entries in a RecyclerView, each row a title above its content. The
 * overridden RecyclerView callbacks only delegate to the public createHelpViewHolder and
 * bindViewHolder. These cast to and use HelpViewHolder, so every holder passed to this adapter
 * must be one it created.
 */
package com.elveza.android.account.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.account.R;

import java.util.List;

/**
 * 安全帮助Adapter
 */
public class SecurityHelpAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private List<HelpItem> items;

    public SecurityHelpAdapter(Context context, List<HelpItem> items) {
        this.inflater = LayoutInflater.from(context);
        // Held by reference and must be non-null, since getItemCount and binding call it directly.
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder returning a HelpViewHolder for every viewType.
        bindViewHolder((HelpViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHelpViewHolder(parent, viewType);
    }

    @NonNull
    public HelpViewHolder createHelpViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the layout params come from the
        // parent while RecyclerView attaches the view itself.
        return new HelpViewHolder(inflater.inflate(R.layout.account_view_security_help_item, parent, false));
    }

    public void bindViewHolder(@NonNull HelpViewHolder helpViewHolder, int position) {
        helpViewHolder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class HelpViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView contentView;

        HelpViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.help_title);
            this.contentView = (TextView) itemView.findViewById(R.id.help_content);
        }

        /**
         * A null entry leaves the row unchanged; a null title or content is set as empty text.
         */
        private void bind(HelpItem item) {
            if (item == null) {
                return;
            }

            String title = item.getTitle();
            String content = item.getContent();
            titleView.setText(title == null ? "" : title);
            contentView.setText(content == null ? "" : content);
        }
    }

    /**
     * An immutable title and content pair supplied by the caller.
     */
    public static class HelpItem {
        private String title;
        private String content;

        public HelpItem(String title, String content) {
            this.title = title;
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
