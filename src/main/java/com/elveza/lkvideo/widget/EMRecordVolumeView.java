/*
 * Record volume meter built from an inflated layout holding a ColumnView and a separate index
 * view. Progress and max go straight to the column. After each global layout the index view is
 * moved vertically so it centres on the column's index line.
 */
package com.elveza.lkvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.elveza.lkvideo.R;

public class EMRecordVolumeView extends BaseVolumeView {
    private ColumnView columnView;

    public EMRecordVolumeView(Context context) {
        this(context, null);
    }

    public EMRecordVolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EMRecordVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.record_volume_view_group, this);

        columnView = root.findViewById(R.id.record_volume);
        indexView = root.findViewById(R.id.record_volume_index);
    }

    @Override
    public void setProgress(int progress) {
        if(columnView != null)
        {
            columnView.setColumnProgress(progress);
        }
    }

    @Override
    public void setIndexPosition(float position) {
        // The raw position is stored in indexPosition while the column receives the clamped one,
        // and getIndexPosition reads the column. So setIndexPosition(1.3) keeps 1.3 here but
        // reports 1.0.
        indexPosition = position;
        if(columnView != null)
        {
            columnView.setColumnIndexPosition(clampRatio(position));
        }
        // Asks for a new layout so that the global layout callback, once registered, runs again
        // and moves the index view.
        indexView.requestLayout();
    }

    @Override
    public float getIndexPosition() {
        if(columnView != null)
        {
            return columnView.getColumnIndexPosition();
        }
        // Zero when the column view was not found in the layout.
        return 0;
    }

    @Override
    public void setMaxProgress(int max) {
        if(columnView != null)
        {
            columnView.setColumnMax(max);
        }
    }

    @Override
    public int getMaxProgress() {
        return columnView != null
                ? columnView.getColumnMax()
                : 0;
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();
        if(columnView != null)
        {
            // Centres the index view on the line: its top is placed half its height above the
            // line's centre Y.
            indexView.setY(columnView.getColumnIndexY() - indexView.getHeight() / 2f);
        }
    }

    @Override
    public int getProgress() {
        return columnView != null ? columnView.getColumnProgress() : 0;
    }
}
