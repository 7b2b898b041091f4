/*
 * A constraint layout that inflates an icon and a text line and shows either a no-results message
 * or a no-network message. It remembers which of these two preset messages was shown last, so
 * callers can ask isNoNetwork() later.
 */
package com.elveza.android.search.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;

public class EmptyView extends ConstraintLayout {

    private ImageView iconView;
    private TextView textView;

    /**
     * Stays false until initViews has inflated the layout and looked up both child views.
     */
    private boolean ready = false;
    /**
     * Changed only by the two preset setters; calling setInfo directly leaves it as it was.
     */
    private boolean noNetwork;

    public EmptyView(Context context) {
        super(context);
        initViews(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_empty_view, this, true);
        iconView = findViewById(R.id.iv_empty);
        textView = findViewById(R.id.tv_empty);
        ready = true;
    }

    public void setNoDataInfo() {
        noNetwork = false;
        setInfo(R.drawable.ic_no_data, "抱歉，暂未找到相关的搜索结果");
    }

    public void setNoNetworkInfo() {
        noNetwork = true;
        setInfo(R.drawable.ic_no_network, "网络不给力");
    }

    public boolean isNoNetwork() {
        return noNetwork;
    }

    /**
     * Returns without changing anything before the child views exist; otherwise it also makes the
     * whole view visible.
     */
    public void setInfo(int icon, String text) {
        if (!ready) {
            return;
        }
        setVisibility(VISIBLE);
        this.iconView.setImageResource(icon);
        this.textView.setText(text);
    }
}
