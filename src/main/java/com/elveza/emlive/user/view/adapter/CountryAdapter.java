package com.elveza.emlive.user.view.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.sticky.StickyRecyclerHeadersAdapter;
import com.elveza.emlive.sdk.account.model.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * The countries and their calling codes, in sections by group tag (a letter, or "★" for the
 * common ones); the side bar jumps to a section by its letter.
 */
public class CountryAdapter extends BaseQuickAdapter<Country, BaseViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(Country country);
    }

    public CountryAdapter(int layoutResId, List<Country> data) {
        super(layoutResId, data == null ? new ArrayList<Country>() : data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setData(List<Country> countries) {
        setNewData(countries == null ? new ArrayList<Country>() : new ArrayList<>(countries));
    }

    @Override
    protected void convert(BaseViewHolder helper, final Country item) {
        ((TextView) helper.getView(R.id.country_name)).setText(item.getChineseName());
        ((TextView) helper.getView(R.id.country_call_code)).setText("+" + item.getCallCode());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
    }

    /** The first place whose section starts with the letter, -1 when none does. */
    public int getPositionForSection(char section) {
        List<Country> countries = getData();
        for (int i = 0; i < countries.size(); i++) {
            String tag = countries.get(i).getGroupTag();
            if (tag != null && !tag.isEmpty() && Character.toUpperCase(tag.charAt(0)) == Character.toUpperCase(section)) {
                return i + getHeaderLayoutCount();
            }
        }
        return -1;
    }

    @Override
    public long getHeaderId(int position) {
        int index = position - getHeaderLayoutCount();
        List<Country> countries = getData();
        if (index < 0 || index >= countries.size()) {
            return -1;
        }
        String tag = countries.get(index).getGroupTag();
        return tag == null || tag.isEmpty() ? -1 : tag.charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        TextView header = new TextView(parent.getContext());
        header.setBackgroundColor(Color.parseColor("#F2F2F2"));
        header.setTextColor(Color.parseColor("#666666"));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, parent.getResources().getDisplayMetrics());
        header.setPadding(padding, padding / 4, padding, padding / 4);
        return new RecyclerView.ViewHolder(header) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = position - getHeaderLayoutCount();
        Country country = getData().get(index);
        String name = country.getGroupName();
        ((TextView) holder.itemView).setText(name == null || name.isEmpty() ? country.getGroupTag() : name);
    }
}
