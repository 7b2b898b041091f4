/*
 * Feeds the overlay's RecyclerView. It keeps its own copy of the events, renders each row as a
 * numbered label whose text and color depend on the event's trackType, and reports row taps to one
 * listener.
 */
package com.elveza.android.lib.tracking.eventlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity;

import java.util.ArrayList;
import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.EventViewHolder> {

    /**
     * A private list; setEvents copies into it, so callers' lists are never held.
     */
    private List<AppTrackEventEntity.Event> events = new ArrayList<>();
    private Context context;
    private OnItemClickListener listener;

    public EventListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Whether or not the list already has entries, it ends up holding exactly the given events; an
     * empty argument clears it.
     */
    public void setEvents(List<AppTrackEventEntity.Event> events) {

        if (this.events.size() > 0) {
            this.events.clear();
            this.events.addAll(events);
        } else {
            this.events.addAll(events);
        }
        notifyDataSetChanged();
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout attributes on the item layout's root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.emtrack_layout_item_event, null);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        final int pos = position;
        AppTrackEventEntity.Event event = events.get(position);
        // trackType "0" shows the event name, "2" the page name, and "3" the tab name. Numbering
        // starts at 1, so position 0 renders as "1.eventName:…".
        if (event.trackType.equals("0")) {
            holder.eventNameView.setText((position + 1) + ".eventName:" + event.eventName);
            // Events with eventTrackingType "2" are shown in orange, and all others in white.
            if (event.eventTrackingType.equals("2")) {
                holder.eventNameView.setTextColor(context.getResources().getColor(R.color.emTrackColorOrange));
            } else {
                holder.eventNameView.setTextColor(context.getResources().getColor(R.color.emTrackColorWhite));
            }
        } else if (event.trackType.equals("2")) {
            holder.eventNameView.setText((position + 1) + ".pageName:" + event.currentPage);
            holder.eventNameView.setTextColor(context.getResources().getColor(R.color.emTrackColorGreen));
        } else if (event.trackType.equals("3")) {
            holder.eventNameView.setText((position + 1) + ".tabName:" + event.childPageName);
            holder.eventNameView.setTextColor(context.getResources().getColor(R.color.emTrackColorRed));
        }

        // pos is captured at bind time; the listener receives the event stored at that index when
        // the row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onItemClick(pos, events.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return events == null ? 0 : events.size();
    }

    class EventViewHolder extends RecyclerView.ViewHolder {

        public TextView eventNameView;

        private EventViewHolder(View itemView) {
            super(itemView);
            eventNameView = (TextView) itemView.findViewById(R.id.tv_eventName);
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns off click reporting.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, AppTrackEventEntity.Event eventItem);
    }
}
