package com.elveza.emlive.home.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

/**
 * The lives and records of the anchors the user follows, one a row; above them, the time the list
 * was loaded at (as the server tells it).
 */
public class ConcernAdapter extends LiveVideoAdapter {

    private final Context context;
    private TextView loadTimeView;

    public ConcernAdapter(Context context, List<RecordEntity> data) {
        super(context, R.layout.live_video_new, data, 0);
        this.context = context;
    }

    /** Shows when the list was loaded; an empty time hides the line. */
    public void setLoadTime(String loadTime) {
        if (loadTimeView == null) {
            if (TextUtils.isEmpty(loadTime)) {
                return;
            }
            loadTimeView = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics());
            loadTimeView.setPadding(padding, padding / 2, padding, padding / 2);
            loadTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            loadTimeView.setTextColor(0xFF999999);
            addHeaderView(loadTimeView);
        }
        loadTimeView.setVisibility(TextUtils.isEmpty(loadTime) ? View.GONE : View.VISIBLE);
        loadTimeView.setText(loadTime);
    }
}
