package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.kaihu.ui.wheel.ArrayWheelAdapter;
import com.elveza.android.kaihu.ui.wheel.WheelView;
import com.elveza.server.kaihu.bean.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择: three wheels (province, city, district) over the flat region list. A region's level
 * comes from its 6-digit code: "xx0000" is a province, "xxxx00" a city of that province, any other
 * code a district of that city. "确定" reports the joined names, the last chosen region and the
 * three chosen regions; when that is the region already shown it reports "flag_not_change".
 */
public class KaihuRegionSelectView extends LinearLayout {

    public interface OnRegionSelectedListener {
        void onRegionSelected(String address, Region parent, Region[] children);
    }

    private final WheelView[] wheels = new WheelView[3];
    private final List<List<Region>> levels = new ArrayList<>();
    private List<Region> regions = new ArrayList<>();
    private Region currentRegion;
    private OnRegionSelectedListener listener;

    public KaihuRegionSelectView(Context context) {
        this(context, null);
    }

    public KaihuRegionSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        confirm.setPadding(pad, pad, pad, pad);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifySelected();
            }
        });
        addView(confirm, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        for (int i = 0; i < wheels.length; i++) {
            final int level = i;
            wheels[i] = new WheelView(context);
            wheels[i].setOnItemChangedListener(new WheelView.OnItemChangedListener() {
                @Override
                public void onItemChanged(WheelView wheel, int index) {
                    fillLevel(level + 1);
                }
            });
            row.addView(wheels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            levels.add(new ArrayList<Region>());
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(List<Region> regions) {
        this.regions = regions == null ? new ArrayList<Region>() : regions;
        fillLevel(0);
    }

    /** Turns the wheels to the given region (found by its code) and its province and city. */
    public void setCurrentValue(Region region) {
        currentRegion = region;
        String code = region == null ? null : region.getRegid();
        if (code == null || code.length() < 6) {
            return;
        }
        String[] path = {code.substring(0, 2) + "0000", code.substring(0, 4) + "00", code};
        for (int level = 0; level < wheels.length; level++) {
            List<Region> items = levels.get(level);
            for (int i = 0; i < items.size(); i++) {
                if (path[level].equals(items.get(i).getRegid())) {
                    wheels[level].setCurrentItem(i);
                    fillLevel(level + 1);
                    break;
                }
            }
        }
    }

    public void setOnSelectedListener(OnRegionSelectedListener listener) {
        this.listener = listener;
    }

    /** Fills the wheel of this level with the children of the region chosen one level up. */
    private void fillLevel(int level) {
        if (level >= wheels.length) {
            return;
        }
        Region parent = level == 0 ? null : selectedAt(level - 1);
        List<Region> items = levels.get(level);
        items.clear();
        for (Region r : regions) {
            String code = r.getRegid();
            if (code == null || code.length() < 6) {
                continue;
            }
            boolean match;
            if (level == 0) {
                match = code.endsWith("0000");
            } else if (parent == null) {
                match = false;
            } else if (level == 1) {
                match = !code.endsWith("0000") && code.endsWith("00") && code.startsWith(parent.getRegid().substring(0, 2));
            } else {
                match = !code.endsWith("00") && code.startsWith(parent.getRegid().substring(0, 4));
            }
            if (match) {
                items.add(r);
            }
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getRegname();
        }
        wheels[level].setAdapter(new ArrayWheelAdapter<>(names));
        fillLevel(level + 1);
    }

    private Region selectedAt(int level) {
        List<Region> items = levels.get(level);
        int index = wheels[level].getCurrentItem();
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    private void notifySelected() {
        if (listener == null) {
            return;
        }
        Region[] chosen = new Region[wheels.length];
        StringBuilder address = new StringBuilder();
        Region last = null;
        for (int level = 0; level < wheels.length; level++) {
            chosen[level] = selectedAt(level);
            if (chosen[level] != null) {
                last = chosen[level];
                address.append(chosen[level].getRegname());
            }
        }
        if (last == null || (currentRegion != null && TextUtils.equals(currentRegion.getRegid(), last.getRegid()))) {
            listener.onRegionSelected("flag_not_change", currentRegion, chosen);
        } else {
            listener.onRegionSelected(address.toString(), last, chosen);
        }
    }
}
