/*
 * Inflates the self-stock title bar layout into this RelativeLayout and routes clicks through a
 * single onClick to an OnTitleBarClickListener. The clickable parts are one left text button,
 * three middle tabs, a share image and a right image. The middle tabs act as a one-of-three
 * selector: a click selects only that tab, switches the right image and shows or hides the left
 * button, then reports the tab index. setWhichButtonClicked lets callers start the same path from
 * code.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.ButtonUtils;
import com.elveza.android.util.ClickUtil;
import com.elveza.android.util.ResourceUtil;

/**
 * 自选股titlebar
 */

public class SelfStockTitleBar extends RelativeLayout implements View.OnClickListener {
    private TextView leftButton;
    /**
     * Middle tabs in index order 0 to 2, matching middle_part_item1 to middle_part_item3 and the
     * index passed to onMiddleButtonClick.
     */
    private TextView[] middleButtons;
    private ImageView shareButton;
    private ImageView rightButton;
    private OnTitleBarClickListener listener;

    public SelfStockTitleBar(Context context) {
        this(context, null);
    }

    public SelfStockTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfStockTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The inflated layout must contain every id looked up here, and each found view gets this as
     * its click listener.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_titlebar_selfstock, this);

        leftButton = (TextView) findViewById(R.id.left_part_item);
        int[] ids = new int[]{R.id.middle_part_item1, R.id.middle_part_item2, R.id.middle_part_item3,};

        middleButtons = new TextView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            middleButtons[i] = (TextView) findViewById(ids[i]);
            middleButtons[i].setOnClickListener(this);
        }
        shareButton = (ImageView) findViewById(R.id.share_iv);
        rightButton = (ImageView) findViewById(R.id.right_iv);

        leftButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and writes only when the value differs.
     */
    public void setShareRlVisible(int visibility) {
        if (shareButton.getVisibility() != visibility) {
            shareButton.setVisibility(visibility);
        }
    }

    public boolean isShareRlVisible() {
        // isShown is true only when the image and all its ancestors are visible and attached to a
        // window.
        return null != shareButton && shareButton.isShown();
    }


    public void setOnButtonClickListener(OnTitleBarClickListener clickListener) {
        this.listener = clickListener;
    }

    public void setLeftButtonVisible(boolean visible) {
        if (visible) {
            leftButton.setVisibility(VISIBLE);
        } else {
            leftButton.setVisibility(GONE);
        }

    }

    /**
     * i must be 0 to 2, the size of middleButtons.
     */
    public TextView getMiddleButtonAt(int i) {
        return middleButtons[i];
    }

    /**
     * Hands the tab to ButtonUtils.performClick instead of changing state here; an index of 3 or
     * more is ignored.
     */
    public void setWhichButtonClicked(int i) {
        if (middleButtons != null && middleButtons.length > i) {
            ButtonUtils.performClick(middleButtons[i]);
        }
    }

    /**
     * Selects the tab at which and clears the others. A negative which passes the check and leaves
     * every tab unselected, and 3 or more does nothing.
     */
    public void whichButtonClicked(int which) {

        if (middleButtons != null && which < middleButtons.length) {
            for (int i = 0; i < middleButtons.length; i++) {
                if (i == which) {
                    middleButtons[i].setSelected(true);
                } else {
                    middleButtons[i].setSelected(false);
                }
            }
        }

    }

    public ImageView getRightButton() {
        return rightButton;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Runs on every click, with the clicked view, before routing by id.
        ClickUtil.preventRepeatedClick(v, 500);
        if (i == R.id.left_part_item) {
            if (null != listener) {
                listener.onLeftButtonClick();
            }

        } else if (i == R.id.middle_part_item1) {
            // Middle tab clicks change nothing, not even the selection, while no listener is set.
            // Tabs 0 and 1 show the search image and the left button; tab 2 shows the plus image
            // and hides the left button.
            if (null != listener) {
                whichButtonClicked(0);
                rightButton.setImageDrawable(ResourceUtil.getDrawable(R.drawable.adjoin_share_search_button));
                setLeftButtonVisible(true);
                listener.onMiddleButtonClick(0);
            }
        } else if (i == R.id.middle_part_item2) {
            if (null != listener) {
                whichButtonClicked(1);
                rightButton.setImageDrawable(ResourceUtil.getDrawable(R.drawable.adjoin_share_search_button));
                setLeftButtonVisible(true);
                listener.onMiddleButtonClick(1);

            }
        } else if (i == R.id.middle_part_item3) {
            if (null != listener) {
                whichButtonClicked(2);
                rightButton.setImageDrawable(ResourceUtil.getDrawable(R.drawable.plus_homefragment));
                setLeftButtonVisible(false);
                listener.onMiddleButtonClick(2);

            }
        } else if (i == R.id.right_iv) {
            if (null != listener) {
                listener.onRightButtonClick();
            }
        } else if (i == R.id.share_iv) {
            if (null != listener) {
                listener.onShareClick();
            }
        }
    }


    /**
     * Callbacks for the five clickable parts. onMiddleButtonClick gets the tab index 0 to 2 after
     * the title bar has updated its own state.
     */
    public interface OnTitleBarClickListener {
        void onLeftButtonClick();

        public void onMiddleButtonClick(int whichPart);

        void onRightButtonClick();

        void onShareClick();
    }
}
