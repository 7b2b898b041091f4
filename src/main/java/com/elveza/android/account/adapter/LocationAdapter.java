/*
 * Backs a ListView of region entries. Each row shows a name, a "+"-prefixed code and an
 * initial-letter catalog header. A row shows the header only when positionOf, scanning the list
 * from the start, finds that row to be the first with its initial. The list must therefore already
 * be grouped by initial, or only the first occurrence of each letter gets a header.
 */
package com.elveza.android.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.account.R;
import com.elveza.android.account.bean.ContactItem;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区adapter
 */
public class LocationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ContactItem> locations;

    public LocationAdapter(Context context, List<ContactItem> locations) {
        inflater = LayoutInflater.from(context);
        setLocations(locations);
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        return getLocation(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Out-of-range positions, negative ones included, return null instead of throwing.
     */
    public ContactItem getLocation(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return locations.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContactItem location = getLocation(position);
        if (location == null) {// 这个算是数据引用异常吧，不要这样
            return convertView;
        }
        if (convertView == null) {
            // The row is inflated without a parent and reused whenever the ListView passes one
            // back, so every field is set again below.
            convertView = inflater.inflate(R.layout.account_chose_location_item, null, false);
        }
        TextView catalog = (TextView) ViewFinder.findViewCached(convertView, R.id.location_catalog);
        TextView name = (TextView) ViewFinder.findViewCached(convertView, R.id.location_name);
        TextView no = (TextView) ViewFinder.findViewCached(convertView, R.id.location_no);
        name.setText(location.nickName);
        // The fullName field supplies the number shown after the plus sign, so "86" is displayed
        // as "+86".
        no.setText("+" + location.fullName);

        // 如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
        String letter = location.getInitial();
        catalog.setText(letter);
        // With initials A, A, B at positions 0 to 2, positionOf("A") is 0, so row 1 hides its
        // header, and positionOf("B") is 2, so row 2 shows it.
        if (position == positionOf(letter)) {
            catalog.setVisibility(View.VISIBLE);
        } else {
            catalog.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 获取指定首字母第一次出现的位置
     *
     * @param letter 特定首字母，如A,B
     */
    public int positionOf(String letter) {
        // This is a linear scan, so each getView costs time proportional to the list size. A blank
        // letter never matches and yields -1, which hides the header.
        if (StringUtil.isBlank(letter)) {
            return -1;
        }
        for (int i = 0; i < getCount(); i++) {
            String initial = locations.get(i).getInitial();
            if (StringUtil.isNotBlank(initial) && initial.equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A null list becomes an empty one, so getCount never sees null. A non-null list is kept by
     * reference and the view is refreshed. The method is synchronized on the adapter.
     */
    public synchronized void setLocations(List<ContactItem> locations) {
        if (locations == null) {
            this.locations = new ArrayList<>();
        } else {
            this.locations = locations;
        }
        notifyDataSetChanged();
    }
}
