/*
 * Shows event cards, each with a date, an event type title and content text, for one stock. When
 * an event has a link, " 更多 >" is appended and drawn by MoreLinkSpan in a separate skin colour,
 * and tapping the card first notifies the listener set with setListener and then opens the link
 * for the stock. Cards without a link have their click handler removed, so recycled holders do not
 * keep an earlier card's action. The event list is held by reference and indexed directly.
 */
package com.elveza.android.stockdetail.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.sdk.net.http.importantevent.protocol.ImportantEvent.ImportantEventItem;
import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.UrlOpener;
import com.elveza.stock.bean.Stock;

import java.util.List;

public class ImportantEventAdapter extends RecyclerView.Adapter<ImportantEventAdapter.EventViewHolder> {

    /**
     * Replaces the covered characters with the same text drawn in skin colour 3. It keeps the
     * measured width so the line layout does not change.
     */
    public static class MoreLinkSpan extends ReplacementSpan {

        private int offset;

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // Reports the plain text width of the covered range, so the span takes exactly as much
            // room as the unstyled text.
            return (int) paint.measureText(text, start, end);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {

            // Canvas state is saved and restored around the draw. The colour is set on the paint
            // object that was passed in.
            canvas.save();

            paint.setAntiAlias(true);
            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
            // Draws at x shifted by half of offset.
            canvas.drawText(text, start, end, x + offset / 2f, y, paint);

            canvas.restore();
        }
    }

    private final Stock stock;
    private final List<ImportantEventItem> events;
    private final LayoutInflater inflater;
    private OnEventClickListener listener;

    public ImportantEventAdapter(Context context, Stock stock, List<ImportantEventItem> events) {
        this.events = events;
        this.stock = stock;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EventViewHolder(inflater.inflate(R.layout.item_important_event_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {

        ImportantEventItem item = events.get(position);
        // A missing date shows a fixed placeholder pattern instead of an empty field.
        String dateStr = TextUtils.isEmpty(item.noticeDate) ? "xxxx-xx-xx" : item.noticeDate;

        holder.dateView.setText(dateStr);
        holder.titleView.setText(item.eventTypeDesc == null ? "" : item.eventTypeDesc);

        if (!TextUtils.isEmpty(item.androidUrl)) {
            // With content "Dividend", the text becomes "Dividend 更多 >". The last four characters,
            // "更多 >", are the ones that get the span.
            String contentText = String.format("%s %s", item.content == null ? "" : item.content, "更多 >");
            SpannableString s = new SpannableString(contentText);

            ReplacementSpan replacementSpan = new MoreLinkSpan();
            s.setSpan(replacementSpan, s.length() - 4, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            holder.contentView.setText(s);
            // The lambda captures the item and the position from bind time. The listener is called
            // before the URL is opened.
            holder.root.setOnClickListener(v -> {
                ImportantEventAdapter.this.listener.onEventClick(v, item, position);
                UrlOpener.open(v.getContext(), stock, item.androidUrl);
            });

        } else {
            // The click handler is cleared so a recycled card that used to have a link stops
            // reacting.
            holder.root.setOnClickListener(null);
            holder.contentView.setText(item.content == null ? "" : item.content);
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public void setListener(OnEventClickListener l) {
        this.listener = l;
    }

    /**
     * Keeps the root view along with the three text views, so the whole card can take the click
     * handler.
     */
    static final class EventViewHolder extends RecyclerView.ViewHolder {

        private final TextView dateView;
        private final TextView titleView;
        private final TextView contentView;
        private final View root;


        EventViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            dateView = itemView.findViewById(R.id.tv_date);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
        }
    }

    public interface OnEventClickListener {
        void onEventClick(View view, ImportantEventItem item, int position);
    }
}
