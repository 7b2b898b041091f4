/*
 * Shows a bordered vertical stack: the first label sits in a header row with an arrow, and the
 * other labels sit in rows that are hidden until the view is expanded. setData reuses child views
 * by position, creating only those that do not exist yet, and always leaves the view collapsed. A
 * click anywhere on the view toggles expansion through setExpanded and then notifies the listener.
 * ivArrow is created along with the header and is shared by setData and setExpanded.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;

/**
 * desc: 可展开、收缩的tag
 */
public class PfExpandableLabelView extends LinearLayout implements View.OnClickListener {


    /**
     * Number of labels from the last setData, including the title.
     */
    private int itemCount = 0;
    private boolean isExpand = false;
    private ImageView ivArrow;

    public PfExpandableLabelView(Context context) {
        this(context, null);
    }

    public PfExpandableLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundResource(SkinManager.getSkinResources().getId(R.drawable.pf_bg_transparent_border_1px_color21_corner_3dp));
    }

    /**
     * @param labels 标签列表，第一个用来显示title
     */
    public void setData(String... labels) {

        itemCount = labels.length;
        if (itemCount > 0) {
            setVisibility(VISIBLE);
            for (int i = 0; i < itemCount; i++) {
                // A child is created only when i reaches the current child count, so views from an
                // earlier, longer call are reused rather than duplicated.
                if (i == getChildCount()) {
                    // 若不存在，则添加
                    View view;
                    if (i == 0) {
                        view = createHeader(labels[0]);
                        // The arrow is hidden when there is only a title.
                        ivArrow.setVisibility(itemCount == 1 ? GONE : VISIBLE);
                        // The whole view becomes clickable once, at the point the header is first
                        // created.
                        this.setOnClickListener(this);
                    } else {
                        view = createItem(labels[i]);
                    }
                    addView(view);
                } else {
                    View renderView = getChildAt(i);
                    if (i == 0) {
                        ivArrow.setVisibility(itemCount == 1 ? GONE : VISIBLE);
                        // Rotation and isExpand are reset because setData always ends collapsed.
                        ivArrow.setRotation(0);
                        ((TextView) ((RelativeLayout) renderView).getChildAt(0)).setText(labels[0]);
                        isExpand = false;
                    } else {
                        ((TextView) renderView).setText(labels[i]);
                    }
                }
            }


            // 收起状态，隐藏标题以外的所有标签
            int childCount = getChildCount();
            // Hides every row after the header, including leftover rows from an earlier call with
            // more labels.
            for (int j = 1; j < childCount; j++) {
                getChildAt(j).setVisibility(GONE);
            }

        } else {
            // An empty call hides the view but keeps its children for reuse.
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        setExpanded(!isExpand);
        if (expandListener != null) {
            // When setExpanded changed the state, this passes the state before the click. With one
            // label or none, nothing changes and the listener receives the inverse of the current
            // state.
            expandListener.onExpandChanged(!isExpand);
        }
    }

    public void setExpanded(boolean isExpand) {
        // Only acts when there are rows beyond the title.
        if (itemCount > 1) {
            int xCenter = ivArrow.getWidth() / 2;
            int yCenter = ivArrow.getHeight() / 2;
            // Before layout the arrow has zero size, so the rotation is skipped while the rows are
            // still toggled.
            if (xCenter != 0 && yCenter != 0) {
                ivArrow.setPivotX(xCenter);
                ivArrow.setPivotY(yCenter);
                ivArrow.setRotation(isExpand ? 180 : 0);
            }
            if (isExpand) {
                // Iterates only up to itemCount, so leftover rows from a longer earlier list stay
                // hidden.
                for (int i = 1; i < itemCount; i++) {
                    getChildAt(i).setVisibility(VISIBLE);
                }
                this.isExpand = true;
            } else {
                for (int i = 1; i < itemCount; i++) {
                    getChildAt(i).setVisibility(GONE);
                }
                this.isExpand = false;
            }
        }
    }

    private View createHeader(String label) {
        RelativeLayout headLayout = new RelativeLayout(getContext());
        int padding = ScreenUtils.dpToPx(2f);
        headLayout.setPadding(padding, 0, padding, 0);
        TextView textView = createTextView(label);
        // The cast holds because createTextView always sets LinearLayout.LayoutParams.
        LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);

        // The arrow reference is replaced only here, and the header is only created when the view
        // has no children.
        ivArrow = new ImageView(getContext());
        ivArrow.setBackgroundResource(R.drawable.pf_ic_down_triangle_orange);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The arrow is pinned to the right edge and centred vertically.
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ivArrow.setLayoutParams(arrowParams);
        headLayout.addView(textView);
        headLayout.addView(ivArrow);
        return headLayout;
    }

    private TextView createItem(String label) {
        TextView textView = createTextView(label);
        // The top border separates each row from the one above it.
        textView.setBackgroundResource(R.drawable.pf_bg_transparent_top_1px_color21);
        return textView;
    }

    private TextView createTextView(String label) {
        TextView textView = new TextView(getContext());
        textView.setText(label);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        textView.setLayoutParams(new LayoutParams(-1, -2));
        return textView;
    }

    /**
     * Optional; onClick checks it for null before calling it.
     */
    private ExpandListener expandListener;

    /**
     * 设置点击回调
     */
    public void setOnViewClickListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    public interface ExpandListener {
        /**
         * 点击标签时调用，传入点击前的展开状态
         */
        void onExpandChanged(boolean isExpand);
    }
}
