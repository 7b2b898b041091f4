/*
 * Shows a list of builds as rows of title and version, and tracks one selected build whose row is
 * checked and shows its launch, uninstall and manage actions. The owner fills the list through
 * setItems and marks the current build with setSelected. Each redraw binds a recycled row holder
 * and decides selection by reference identity, not by equality. A click on a row, through either
 * the ListView item listener or the row's own click handler, and a tap on any action button all go
 * to the single ActionListener; when that listener is null, clicks do nothing.
 */
package com.elveza.android.lib.empower.client.modules.builds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.lib.empower.client.R;
import com.elveza.android.lib.empower.client.data.BuildDetails;
import com.elveza.android.lib.empower.client.toolbox.CheckableLinearLayout;

import java.util.List;

/**
 * 构建列表的适配器
 */
class BuildListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final LayoutInflater inflater;
    private final ActionListener listener;
    /**
     * Compared by reference in getView, so a different object with the same contents counts as not
     * selected.
     */
    private BuildDetails selected;

    /**
     * Held as given, not copied; changes made to the list outside setItems show only after the
     * next data-set notification.
     */
    private List<BuildDetails> items;

    BuildListAdapter(Context context, ActionListener listener) {
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    void setItems(List<BuildDetails> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    void setSelected(BuildDetails details) {
        // Skipping the notify when the same object is passed again avoids a needless redraw;
        // passing null clears the selection and redraws.
        if (selected != details) {
            selected = details;
            notifyDataSetChanged();
        }
    }

    BuildDetails getSelected() {
        return selected;
    }

    @Override
    public int getCount() {
        // A null list behaves as empty, so the ListView asks for no rows before setItems has been
        // called.
        return items != null ? items.size() : 0;
    }

    @Override
    public BuildDetails getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BuildItemHolder holder;
        // Rows are recycled: a row is inflated and given a holder only once, and later reuse
        // fetches that holder from the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.empower_build_item, parent, false);
            holder = new BuildItemHolder(convertView, listener);
            convertView.setTag(holder);
        } else {
            holder = (BuildItemHolder) convertView.getTag();
        }

        BuildDetails details = getItem(position);
        // For example, with three items and the second one selected, only position 1 gets its row
        // checked and its actions shown.
        holder.bind(details, details == selected);

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onDetailsSelected(getItem(position));
        }
    }

    /**
     * 构建列表项的持有者
     */
    private static class BuildItemHolder implements View.OnClickListener {

        private final TextView titleView;
        private final TextView versionView;
        private final View actionsView;
        private final CheckableLinearLayout itemView;

        private final ActionListener listener;

        /**
         * Replaced on each bind, so a click always reports the build that the recycled row
         * currently shows.
         */
        private BuildDetails details;

        BuildItemHolder(View view, ActionListener listener) {
            titleView = view.findViewById(R.id.item_title);
            versionView = view.findViewById(R.id.item_subtitle);

            actionsView = view.findViewById(R.id.item_actions);

            // The root of the row layout must be a CheckableLinearLayout, or this cast throws when
            // the row is first created.
            itemView = (CheckableLinearLayout) view;

            this.listener = listener;

            // The row and all three buttons share this handler, and onClick tells them apart by
            // view identity and id.
            view.setOnClickListener(this);
            view.findViewById(R.id.action_launch).setOnClickListener(this);
            view.findViewById(R.id.action_uninstall).setOnClickListener(this);
            view.findViewById(R.id.action_manage).setOnClickListener(this);
        }

        void bind(BuildDetails details, boolean selected) {
            this.details = details;

            // details must not be null here, because its title and version go straight into the
            // text views.
            titleView.setText(details.title);
            versionView.setText(details.version);

            // GONE rather than INVISIBLE, so unselected rows take no space for the action buttons.
            actionsView.setVisibility(selected ? View.VISIBLE : View.GONE);

            itemView.setChecked(selected);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // A tap on the row body only reports the build; the checked row changes only when
                // the owner calls setSelected.
                if (view == itemView) {
                    listener.onDetailsSelected(details);
                } else {
                    int id = view.getId();

                    if (id == R.id.action_launch) {
                        listener.onLaunch(details);
                    } else if (id == R.id.action_uninstall) {
                        listener.onUninstall(details);
                    } else if (id == R.id.action_manage) {
                        listener.onManage(details);
                    }
                }
            }
        }
    }

    /**
     * 构建列表项若干动作的处理器
     */
    interface ActionListener {
        void onDetailsSelected(BuildDetails details);

        void onLaunch(BuildDetails details);

        void onUninstall(BuildDetails details);

        void onManage(BuildDetails details);
    }
}
