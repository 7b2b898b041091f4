/*
 * Shows a list of strings, one TextView row each, with every entry passed through
 * TextUtil.formatText. The list is kept as given and must be non-null for getItemCount. Null
 * entries are shown as formatted empty text.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.TextUtil;

import java.util.List;

public class WarnAdAdapter extends RecyclerView.Adapter {
    /**
     * Created once from the constructor's context and reused for every row.
     */
    private final LayoutInflater inflater;
    private List<String> texts;

    public WarnAdAdapter(Context context, List<String> list) {
        this.inflater = LayoutInflater.from(context);
        this.texts = list;
    }

    @NonNull
    @Override
    public WarnTextViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((WarnTextViewHolder) viewHolder, i);
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    @NonNull
    public WarnTextViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        // The layout and id come from com.elveza.android.base.R, so they must exist in that
        // resource set.
        return new WarnTextViewHolder(inflater.inflate(R.layout.item_warnad_text, viewGroup, false));
    }

    /**
     * The string is looked up by position on each bind, so changes to the list appear once the
     * matching notify call rebinds the row.
     */
    public void bindHolder(@NonNull WarnTextViewHolder holder, int position) {
        holder.setText(texts.get(position));
    }

    static class WarnTextViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public WarnTextViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_text);
        }

        /**
         * Null is replaced by an empty string first, so formatText is never given null.
         */
        private void setText(String text) {
            textView.setText(TextUtil.formatText(text == null ? "" : text));
        }
    }
}
