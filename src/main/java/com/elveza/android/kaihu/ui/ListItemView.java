/*
 * A form row made of a left label, a middle EditText and a right arrow image, inflated from
 * view_kaihu_list_item. The constructor applies styled attributes through the same setters that
 * callers can chain, each of which returns this. When canMiddleEdit is false, the row intercepts
 * every touch so the EditText receives none and the row itself handles them.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.kaihu.R;

public class ListItemView extends LinearLayout {
    private Context context;
    private TextView leftText;
    private EditText middleEdit;
    private ImageView rightImage;
    /**
     * Defaults to true from the attributes. It is read on every touch in onInterceptTouchEvent, so
     * the setter takes effect at the next touch.
     */
    private boolean canMiddleEdit;


    public ListItemView(Context context) {
        this(context, null);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View.inflate(context, R.layout.view_kaihu_list_item, this);
        leftText = (TextView) findViewById(R.id.text_kaihu_item_left);
        middleEdit = (EditText) findViewById(R.id.text_kaihu_item_middle);
        rightImage = (ImageView) findViewById(R.id.image_kaihu_item_right);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItemView, defStyleAttr, 0);
        String leftTextString = a.getString(R.styleable.ListItemView_infoLeftText);
        // Sizes are read as plain integers and passed to setTextSize(float), which uses sp, the
        // same unit setLeftTextSize sets explicitly. The default is 17sp.
        int leftTextSize = a.getInteger(R.styleable.ListItemView_infoLeftTextSize, 17);
        int leftTextColor = a.getColor(R.styleable.ListItemView_infoLeftTextColor, getResources().getColor(R.color.color_999));

        String middleTextString = a.getString(R.styleable.ListItemView_infoMiddleText);
        // Margins are read as dimensions already converted to pixels and truncated to int. Each
        // defaults to 0.
        int leftMarginLeft = (int) a.getDimension(R.styleable.ListItemView_infoLeftMarginLeft, 0);
        int middleMarginLeft = (int) a.getDimension(R.styleable.ListItemView_infoMiddleMarginLeft, 0);
        int rightMarginRight = (int) a.getDimension(R.styleable.ListItemView_infoRightMarginRight, 0);
        int middleTextSize = a.getInteger(R.styleable.ListItemView_infoMiddleTextSize, 17);
        int middleTextColor = a.getColor(R.styleable.ListItemView_infoMiddleTextColor, getResources().getColor(R.color.color_333));

        boolean isNeedArrow = a.getBoolean(R.styleable.ListItemView_infoIsNeedArrow, false);
        boolean isHideLeft = a.getBoolean(R.styleable.ListItemView_infoIsHideLeft, false);
        canMiddleEdit = a.getBoolean(R.styleable.ListItemView_infoCanMiddleEdit, true);

        // The layout's arrow image is replaced only when this attribute is given. A left icon,
        // when given, takes the place of the label text.
        Drawable rightDrawable = a.getDrawable(R.styleable.ListItemView_infoRightImageArrow);
        Drawable leftDrawable = a.getDrawable(R.styleable.ListItemView_infoLeftImageIcon);
        a.recycle();

        leftText.setText(leftTextString);
        leftText.setTextSize(leftTextSize);
        leftText.setSingleLine();
        leftText.setTextColor(leftTextColor);

        middleEdit.setText(middleTextString);
        middleEdit.setTextSize(middleTextSize);
        middleEdit.setTextColor(middleTextColor);

        // The margin setters change the existing LayoutParams in place without calling
        // requestLayout. In the constructor that is enough, since no layout has happened yet, but
        // later calls show only at the next layout pass.
        setMiddleMarginLeft(middleMarginLeft);
        setLeftMarginLeft(leftMarginLeft);
        setRightMarginRight(rightMarginRight);
        setIsNeedArrow(isNeedArrow);
        setIsHideLeft(isHideLeft);
        if (null != rightDrawable) {
            rightImage.setImageDrawable(rightDrawable);
        }

        if (null != leftDrawable) {
            setLeftImage(leftDrawable);
        }
    }

    public ListItemView setMiddleMarginLeft(int marginLeft) {
        // The cast requires the child's params to be LinearLayout.LayoutParams, which holds while
        // the child's parent in the layout file is a LinearLayout. Otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParam = (LayoutParams) middleEdit.getLayoutParams();
        layoutParam.leftMargin = marginLeft;
        return this;
    }

    public ListItemView setLeftMarginLeft(int marginLeft) {
        LinearLayout.LayoutParams layoutParam = (LayoutParams) leftText.getLayoutParams();
        layoutParam.leftMargin = marginLeft;
        return this;
    }

    public ListItemView setRightMarginRight(int marginRight) {
        LinearLayout.LayoutParams layoutParam = (LayoutParams) rightImage.getLayoutParams();
        layoutParam.leftMargin = marginRight;
        return this;
    }

    public ListItemView setCanMiddleEdit(boolean canMiddleEdit) {
        this.canMiddleEdit = canMiddleEdit;
        return this;
    }

    /**
     * Clears the label text and shrinks the label to wrap the icon. The drawable's bounds must be
     * set here because setCompoundDrawables, unlike the WithIntrinsicBounds variant, does not size
     * it; its minimum size is used.
     */
    public ListItemView setLeftImage(Drawable drawable) {
        LinearLayout.LayoutParams layoutParam = (LayoutParams) leftText.getLayoutParams();
        layoutParam.width = LayoutParams.WRAP_CONTENT;
        leftText.setText("");
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftText.setCompoundDrawables(drawable, null, null, null);
        return this;
    }

    /**
     * GONE also frees the label's space in the row, unlike INVISIBLE.
     */
    public ListItemView setIsHideLeft(boolean isHideLeft) {
        if (isHideLeft) {
            leftText.setVisibility(GONE);
        } else {
            leftText.setVisibility(VISIBLE);
        }
        return this;
    }

    public ListItemView setIsNeedArrow(boolean isNeedArrow) {
        if (isNeedArrow) {
            rightImage.setVisibility(VISIBLE);
        } else {
            rightImage.setVisibility(GONE);
        }
        return this;
    }

    public ListItemView setLeftText(String leftText) {
        this.leftText.setText(leftText);
        return this;
    }

    public ListItemView setLeftTextSize(int leftTextSize) {
        this.leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, leftTextSize);
        return this;
    }

    /**
     * Takes a color resource id and resolves it, unlike the styled attribute, which already holds
     * a color value.
     */
    public ListItemView setLeftTextColor(@ColorRes int leftTextColor) {
        this.leftText.setTextColor(getResources().getColor(leftTextColor));
        return this;
    }

    public ListItemView setMiddleText(String middleText) {
        this.middleEdit.setText(middleText);
        return this;
    }

    /**
     * Returns the current content of the EditText, so it includes anything the user has typed, not
     * only text passed to setMiddleText.
     */
    public String getMiddleText() {
        return this.middleEdit.getText().toString();
    }

    /**
     * Gives direct access to the EditText for settings not covered by these setters.
     */
    public EditText getMiddleEditView() {
        return this.middleEdit;
    }

    public ListItemView setMiddleTextSize(int middleTextSize) {
        this.middleEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, middleTextSize);
        return this;
    }

    public ListItemView setMiddleTextColor(@ColorRes int middleTextColor) {
        this.middleEdit.setTextColor(getResources().getColor(middleTextColor));
        return this;
    }

    public ListItemView setMiddleHintText(String middleHintText) {
        this.middleEdit.setHint(middleHintText);
        return this;
    }

    public ListItemView requestMiddleTextFocus() {
        this.middleEdit.requestFocus();
        return this;
    }

    public ListItemView setMiddleSingleLine(boolean singleLine) {
        this.middleEdit.setSingleLine(singleLine);
        return this;
    }

    public ListItemView setMiddleEllipsize() {
        this.middleEdit.setLines(1);
        // TruncateAt.valueOf("MIDDLE") resolves to TruncateAt.MIDDLE, so long text is shortened in
        // its centre on a single line.
        this.middleEdit.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
        return this;
    }

    public ListItemView setRightImage(int resId) {
        this.rightImage.setImageResource(resId);
        return this;
    }

    /**
     * Replaces this row's LayoutParams with new LinearLayout.LayoutParams of full width and the
     * given height in pixels. Any margins or weight in the old params are dropped.
     */
    public ListItemView setItemHeight(int height) {
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        layoutParam.height = height;
        layoutParam.width = LayoutParams.MATCH_PARENT;
        this.setLayoutParams(layoutParam);
        return this;
    }

    public ListItemView addTextChangedListener(TextWatcher watcher) {
        this.middleEdit.addTextChangedListener(watcher);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting from DOWN onward means child views, including the EditText, receive no
        // touch events. The events go to this row's own onTouchEvent instead, so a click listener
        // set on the row still fires.
        if (!canMiddleEdit) {
            return true;
        } else {
            return false;
        }
    }
}
