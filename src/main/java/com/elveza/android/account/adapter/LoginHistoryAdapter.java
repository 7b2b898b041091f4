/*
 * Shows login history as a ListView of rows, each optionally topped by a date header.
 * LoginHistoryEntry pairs a history item with its date string and a headerVisible flag. The caller
 * decides which entries start a new date group, and the holder only shows or hides the header to
 * match. Rows are reused through a HistoryViewHolder kept in the row's tag. Tapping a row opens
 * the detail screen for its item and sends a tracking event with the row position.
 */
package com.elveza.android.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.account.R;
import com.elveza.android.account.activity.LoginHistoryDetailActivity;
import com.elveza.android.account.bean.HistoryLoginInfoPo;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LoginHistoryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Held by reference and must be non-null, because getCount calls size() on it directly.
     */
    private List<LoginHistoryEntry> entries;

    public LoginHistoryAdapter(Context context, List<LoginHistoryEntry> entries) {
        this.inflater = LayoutInflater.from(context);
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        if (convertView == null) {
            // When a slot is first used, the row is inflated and its holder stored as the tag.
            // Later calls fetch the holder back instead of looking up the views again.
            convertView = inflater.inflate(R.layout.account_view_history_login_item, null);
            holder = new HistoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        holder.bind(position, entries.get(position));
        return convertView;
    }

    private static class HistoryViewHolder {
        private View rootView;

        private View parentView;
        private View childView;

        private TextView parentTimeView;
        private TextView titleView;
        private TextView cityView;
        private TextView timeView;

        private HistoryLoginInfoPo.Item boundItem;

        /**
         * Shared by all holders; it turns a parsed day into the 年/月/日 header text.
         */
        private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

        HistoryViewHolder(View rootView) {
            this.rootView = rootView;

            this.parentView = rootView.findViewById(R.id.parent);
            this.childView = rootView.findViewById(R.id.child);

            this.parentTimeView = (TextView) rootView.findViewById(R.id.parent_time);
            this.titleView = (TextView) rootView.findViewById(R.id.child_title);
            this.cityView = (TextView) rootView.findViewById(R.id.child_city);
            this.timeView = (TextView) rootView.findViewById(R.id.child_time);
        }


        private void bind(final int position, final LoginHistoryEntry entry) {
            // Entries without an item are skipped, so a reused row keeps its previous texts and
            // click handler.
            if (entry == null || entry.getItem2() == null) {
                return;
            }

            HistoryLoginInfoPo.Item item = entry.getItem2();
            boundItem = item;

            String timeString = formatDate(entry.getDateString());
            // 日期分割符
            if (entry.isHeaderVisible()) {
                parentView.setVisibility(View.VISIBLE);
                parentTimeView.setText(timeString);
            } else {
                parentView.setVisibility(View.GONE);
            }
            // 日期tag
            parentView.setTag(timeString);
            String title;
            // The title prefers the full model name, then the model, then "".
            if (!TextUtils.isEmpty(item.getDeviceModelFullName())) {
                title = item.getDeviceModelFullName();
            } else {
                title = item.getDeviceModel() == null ? "" : item.getDeviceModel();
            }
            String productType = item.getProductTypeCN() == null ? "" : item.getProductTypeCN();
            // Titles longer than 18 characters are cut to 16 characters plus "...". A 20-character
            // name becomes 19 characters in total, while an 18-character name is kept whole.
            if (title.length() > 18) {
                title = title.substring(0, 16).concat("...");
            }
            // Joins the device title and product type around 登录; a null product type contributes
            // nothing.
            titleView.setText(String.format("%s登录%s", title, productType));
            cityView.setText(item.getCipRegion() == null ? "" : item.getCipRegion());
            timeView.setText(formatLoginTime(item.getLoginTime()));

            // A fresh listener is set on each bind, so a click uses this row's entry and position,
            // not those of an earlier bind.
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    // The item is re-read from the entry at click time. Because it is passed as an
                    // Intent extra, HistoryLoginInfoPo.Item must be Parcelable or Serializable.
                    HistoryLoginInfoPo.Item item = entry.getItem2();
                    if (item != null) {
                        Intent intent = new Intent(context, LoginHistoryDetailActivity.class);
                        intent.putExtra("HISTORY_LOGIN_ITEM", item);
                        context.startActivity(intent);

                        // The event content is the list position followed by a semicolon, so
                        // position 3 sends "3;".
                        Tracking.newEvent("sc.lsdl.lb", v)
                                .addParam("eventContent", String.format("%s;", String.valueOf(position)))
                                .send();
                    }
                }
            });
        }

        /**
         * Parses a full date-time with DateUtils.DATE_TIME_FORMAT and reformats it as hour and
         * minute. A null or unparsable value yields "" after the stack trace is printed.
         */
        private String formatLoginTime(String time) {
            String timeString = "";
            if (time != null) {
                try {
                    Date date = DateUtils.DATE_TIME_FORMAT.parse(time);
                    timeString = DateUtils.HOUR_MINUTE_FORMAT.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            return timeString;
        }

        /**
         * Parses with DateUtils.DATE_FORMAT and reformats with the local 年/月/日 pattern. A null or
         * unparsable value yields "".
         */
        private String formatDate(String date) {
            String dateString = "";
            if (date != null) {
                try {
                    Date dat = DateUtils.DATE_FORMAT.parse(date);
                    dateString = dateFormat.format(dat);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            return dateString;
        }
    }

    /**
     * One history row holds the raw date string, the item, and whether this row carries the date
     * header; the flag is false unless the caller sets it.
     */
    public static class LoginHistoryEntry {
        private String dateString;
        private HistoryLoginInfoPo.Item item;
        private boolean headerVisible = false;

        public boolean isHeaderVisible() {
            return headerVisible;
        }

        public void setHeaderVisible(boolean headerVisible) {
            this.headerVisible = headerVisible;
        }

        public String getDateString() {
            return dateString;
        }

        public void setDateString(String dateString) {
            this.dateString = dateString;
        }

        public HistoryLoginInfoPo.Item getItem2() {
            return item;
        }

        public void setItem(HistoryLoginInfoPo.Item item) {
            this.item = item;
        }
    }
}
