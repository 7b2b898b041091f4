/*
 * Shows a vertical panel listing stock groups to choose from, with cancel and create-group
 * actions. All choices are reported through OnSelectListener. Tapping a row sends onClick(true,
 * group), cancel sends onClick(false, null), and the create button calls onCreateClick. The
 * adapter is built on the first setGroups call and reused afterwards; each later call only
 * replaces its data.
 */
package com.elveza.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.module.stock.api.R;
import com.elveza.stock.selfstock.bean.SelectableSelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;

import java.util.List;

public class SelectStockGroupsView extends LinearLayout implements View.OnClickListener {
    /**
     * May be null, in which case all clicks are ignored.
     */
    private OnSelectListener listener;

    private ListView groupList;
    private SelectStockGroupsAdapter adapter;

    public SelectStockGroupsView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SelectStockGroupsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SelectStockGroupsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_select_stock_groups, this);
        setupViews();
    }

    private void setupViews() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.square_circular_bg);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.fl_create).setOnClickListener(this);

        groupList = (ListView) findViewById(R.id.select_group_lv);
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps the tapped position to its group and skips the call when no group is found
                // there.
                SelectableSelfStockGroupPo group = adapter.getGroup(i);
                if (group != null && listener != null) {
                    listener.onClick(true, group.getSelfStockGroupPo());
                }
            }
        });
    }

    /**
     * The first call creates the adapter and attaches it to the list. Later calls reuse it and
     * only replace its data.
     */
    public void setGroups(List<SelectableSelfStockGroupPo> groups, StockInfoPo stock) {
        if (adapter == null) {
            adapter = new SelectStockGroupsAdapter(getContext());
            groupList.setAdapter(adapter);
        }

        adapter.setData(groups, stock);
    }

    public int getDisplayCount() {
        // Returns 0 until setGroups has been called.
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel_btn) {
            if (listener != null) {
                // false with a null group means the user cancelled.
                listener.onClick(false, null);
            }
        } else if (id == R.id.fl_create) {
            if (listener != null) {
                listener.onCreateClick();
            }
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * isOk is true with the chosen group for a row tap, and false with null for a cancel.
     */
    public interface OnSelectListener {
        public void onClick(boolean isOk, SelfStockGroupPo group);

        public void onCreateClick();
    }
}
