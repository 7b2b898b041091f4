/*
 * Lays out a row of equal-width tab buttons built from a string list, with one extra button (the
 * focus background) that slides under the selected tab. Items get ids 0..n-1 in list order, and
 * the focus button gets focusViewId; measuring, layout and counting all skip or special-case that
 * id. A touch on a tab goes through onTouch to setSelectedIndex, which asks the SelectionDelegate
 * before selectView recolors the tabs and moveFocus animates the focus button. The focus button is
 * always laid out at the left edge, so where it is drawn comes only from the translate animation,
 * which is kept at its end position.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.elveza.android.base.R;
import com.elveza.android.util.ColorUtils;
import com.elveza.android.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinAttr;

/**
 * 工具栏类似tab方式的区域
 */
public class ToolbarGroup extends ViewGroup implements View.OnTouchListener,
        Animation.AnimationListener {
    /**
     * Id of the focus background button; it must differ from every item id, which run from 0 up to
     * the item count minus one.
     */
    private static final int focusViewId = 10003295;
    private Context context;
    private SelectionDelegate delegate;
    /**
     * As an int, 0xffffffff equals -1, so with this default the -1 checks in setItems and
     * selectView treat the normal color as unset and use the resource color instead.
     */
    private int normalTextColor = 0xffffffff;
    /**
     * Also -1 as an int, so by default selectView does not recolor the selected tab.
     */
    private int selectedTextColor = 0xffffffff;
    private float textSize = 14;
    private int selectedIndex = 0;

    public ToolbarGroup(Context context) {
        super(context);
        delegate = null;
        this.context = context;
    }

    /**
     * Reads the font size and attributes, builds the tabs from a string-array resource if one is
     * given, then adds the focus background behind them.
     */
    public ToolbarGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = null;
        this.context = context;
        // Pixel size, which is why setItems applies it with COMPLEX_UNIT_PX.
        textSize = context.getResources().getDimensionPixelSize(R.dimen.toolgroup_font_size);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToolbarGroup);
        int selectedIndex = a.getInteger(R.styleable.ToolbarGroup_selectedIndex, -1);
        a.getResourceId(R.styleable.ToolbarGroup_selectedBackground, -1);
        this.selectedIndex = selectedIndex;

        a.getDrawable(1);
        List<String> itemsArray = new ArrayList<String>();

        int resourceId = a.getResourceId(R.styleable.ToolbarGroup_itemsArray, -1);
        if (resourceId != -1) {
            TypedArray ar = context.getResources().obtainTypedArray(resourceId);
            for (int i = 0; i < ar.length(); i++) {
                itemsArray.add(ar.getString(i));
            }
            setItems(itemsArray);
            ar.recycle();
        }

        // Runs after setItems, so the focus button is inserted at index 0 ahead of the tabs and is
        // drawn beneath them.
        setFocusBackground(ColorUtils.getDrawable(a.getResourceId(
                R.styleable.ToolbarGroup_selectedBackground, -1)));
        a.recycle();
    }

    public ToolbarGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        delegate = null;
        this.context = context;
    }

    protected View getFocusBackgroundView() {
        return findViewById(focusViewId);
    }

    /**
     * Replaces any earlier focus button; a null drawable just removes it.
     */
    public void setFocusBackground(Drawable d) {
        View v = getFocusBackgroundView();
        if (v != null) {
            this.removeView(v);
        }

        if (d != null) {
            Button button = new Button(this.getContext());
            button.setId(focusViewId);
            button.setBackgroundDrawable(d);
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            this.addView(button, 0, p);
        }
    }

    /**
     * Tabs are added after existing children, each with its list position as id, so tab ids match
     * the indexes used by setSelectedIndex.
     */
    public void setItems(List<String> items) {
        int oldCout = this.getChildCount();
        int newCount = items.size();
        if (oldCout >= newCount) {
            removeViewsInLayout(oldCout - items.size(), newCount);
        }
        int count = items.size();
        // The fitted size returned for the whole list replaces the field, so all tabs share one
        // size.
        textSize = DensityUtil.getFitTextSize(items, textSize);
        for (int i = 0; i < count; i++) {
            Button item = new Button(context);
            item.setId(i);
            item.setVisibility(View.VISIBLE);
            String title = items.get(i);
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            item.setText(title);
            item.setBackgroundResource(0);
            item.setOnTouchListener(this);
            item.setSingleLine(true);

            // The resource color is used when the normal color is -1, and the tab is registered
            // for skin changes when the host context is a BaseSkinActivity.
            if (normalTextColor != -1) {
                item.setTextColor(normalTextColor);
            } else {
                int textColorId = R.color.toolbargroup_text_color;
                item.setTextColor(getResources().getColor(textColorId));
                try {
                    List<SkinAttr> attrs = new ArrayList<>();
                    attrs.add(new SkinAttr("textColor", textColorId));
                    ((BaseSkinActivity) getContext()).addSkinView(item, attrs);
                } catch (ClassCastException e) {
                    // A context that is not a BaseSkinActivity lands here, and the tab keeps the
                    // resource color without skin updates.
                    e.printStackTrace();
                }
            }
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.addView(item, p);
        }

    }

    public void changeItems(ArrayList<String> items) {
        int oldCout = this.getChildCount();
        int newCount = items.size();
        if (oldCout >= newCount) {
            removeViewsInLayout(oldCout - items.size(), newCount);
        }
        setItems(items);
    }

    /**
     * Counts tabs only, leaving out the focus button; onMeasure and onLayout divide the width by
     * this number.
     */
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (v.getId() != focusViewId) {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns the view's own id when it is one of this group's children, otherwise -1.
     */
    private int getChildId(View view) {
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (v.getId() == view.getId()) {
                return v.getId();
            }
        }
        return -1;
    }

    /**
     * Scans children in order; when no id matches, the loop ends holding the last child scanned.
     */
    private View findChildById(int id) {
        View result = null;
        for (int i = 0; i < this.getChildCount(); i++) {
            result = this.getChildAt(i);
            if (result.getId() == id) {
                break;
            }
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(width, height);

        int count = this.getItemCount();
        // Every tab gets an equal slot, e.g. width 300 with 3 tabs gives 100 px each; the focus
        // button is sized to one slot too.
        int w = width / count;
        for (int i = 0; i < this.getChildCount(); i++) {
            View item = this.getChildAt(i);
            if (item.getId() == focusViewId) {
                item.measure(MeasureSpec.makeMeasureSpec(w,
                        MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                        this.getMeasuredHeight(), MeasureSpec.EXACTLY));
            } else {
                Button child = (Button) this.getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(w,
                        MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                        this.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = this.getItemCount();
        // Despite the name this is one full slot width, e.g. 300 / 3 = 100.
        float halfButtonWidth = 1.0f * this.getMeasuredWidth() / count;
        float h = this.getMeasuredHeight();

        int i = 0;
        for (int j = 0; j < this.getChildCount(); j++) {
            View view = this.getChildAt(j);
            if (view.getId() == focusViewId) {
                continue;
            }
            Button child = (Button) view;
            float childLeft = halfButtonWidth * (i);
            float childTop = 0.0f;

            // Centers the tab in its slot; tabs are measured at exactly the slot width, so the
            // offset is 0 and tab i starts at 100 * i.
            childLeft += (halfButtonWidth - child.getMeasuredWidth()) / 2;
            childTop += (h - child.getMeasuredHeight()) / 2;
            child.layout((int) (childLeft), (int) (childTop),
                    (int) childLeft + child.getMeasuredWidth(),
                    (int) childTop + child.getMeasuredHeight());

            i++;
        }
        // Set focus view layout
        View view = getFocusBackgroundView();
        if (view != null) {
            float childTop = 0.0f;
            childTop += (h - view.getMeasuredHeight()) / 2;

            view.layout(0, 0, view.getMeasuredWidth(),
                    view.getMeasuredHeight());
        }
        // Runs on every layout, but updateFocus does work only until the first focus animation
        // starts.
        updateFocus();
    }

    /**
     * Initial placement: animates the focus button from the tab with id 0 to the tab whose id
     * equals selectedIndex; after that focusAnimated stays true.
     */
    private void updateFocus() {
        if (!focusAnimated) {
            View preSelectedItem = findChildById(0);
            View newSelectedItem = null;
            for (int i = 0; i < this.getChildCount(); i++) {
                newSelectedItem = this.getChildAt(i);
                if (newSelectedItem.getId() == this.selectedIndex) {
                    break;
                }
            }
            moveFocus(preSelectedItem, newSelectedItem);
        }
    }

    private void moveFocus(View preSelectedItem, View newSelectedItem) {
        View view = getFocusBackgroundView();

        if (view == null || preSelectedItem == null || newSelectedItem == null || this.getMeasuredWidth() == 0) {
            return;
        }

        // Lefts are turned into fractions of the group width because RELATIVE_TO_PARENT multiplies
        // by the parent width, e.g. a left of 200 in a 300 px group gives 0.667, a 200 px offset.
        float fromX = (float) preSelectedItem.getLeft() / this.getMeasuredWidth();
        float toX = (float) newSelectedItem.getLeft() / this.getMeasuredWidth();
        TranslateAnimation translateAnimation
                = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        Animation animation = createAnimationSet(translateAnimation, null, null, this);
        view.startAnimation(animation);

        // Stops later layouts from replaying the initial animation in updateFocus.
        focusAnimated = true;
    }

    private volatile boolean focusAnimated = false;

    /**
     * Combines whichever animations are not null into one 300 ms set with a shared
     * accelerate-decelerate curve.
     */
    private static Animation createAnimationSet(TranslateAnimation translateAnimation,
                                                ScaleAnimation scaleAnimation,
                                                AlphaAnimation alphaAnimation,
                                                Animation.AnimationListener listener) {

        AnimationSet animationSet = new AnimationSet(true);
        if (translateAnimation != null) {
            animationSet.addAnimation(translateAnimation);
        }
        if (scaleAnimation != null) {
            animationSet.addAnimation(scaleAnimation);
        }
        if (alphaAnimation != null) {
            animationSet.addAnimation(alphaAnimation);
        }

        animationSet.setDuration(300);
        animationSet.setFillEnabled(true);
        // Fill-after keeps the focus button at its end offset; it is laid out at x 0, so without
        // this it would jump back to the first slot.
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        if (listener != null) {
            animationSet.setAnimationListener(listener);
        }
        return animationSet;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                this.setSelectedIndex(this.getChildId(v));
                break;
            }
        }
        return true;
    }

    /**
     * The change goes through only when a delegate is set and its onSelect returns true; with no
     * delegate nothing happens.
     */
    public void setSelectedIndex(int index) {
        View view = null;
        if (delegate != null) {
            if (delegate.onSelect(this, index)) {
                view = findChildById(index);
                selectView(view);
            }
        }
    }

    /**
     * Selects the tab with the given id without consulting the delegate.
     */
    public void setSelectedIndexWithoutEvent(int selectedIndex) {
        View view = null;
        view = findChildById(selectedIndex);
        selectView(view);
    }

    /**
     * Ignores a view that is already selected; otherwise finds the tab matching the old
     * selectedIndex, resets its color, records the new id and slides the focus button from the old
     * tab to the new one.
     */
    private boolean selectView(View view) {
        if (view != null && !view.isSelected()) {
            View preSelectedItem = null;
            for (int i = 0; i < this.getChildCount(); i++) {
                preSelectedItem = this.getChildAt(i);
                if (preSelectedItem.getId() == this.selectedIndex) {
                    break;
                }
            }
            preSelectedItem.setSelected(false);
            if (normalTextColor != -1) {
                ((Button) preSelectedItem).setTextColor(normalTextColor);
            }
            this.selectedIndex = view.getId();
            view.setSelected(true);
            if (selectedTextColor != -1) {
                ((Button) view).setTextColor(selectedTextColor);
            }

            moveFocus(preSelectedItem, view);
        }
        return true;
    }

    public void setDelegate(SelectionDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Stores the size and colors before changeItems so the rebuilt tabs use them; a color of -1
     * selects the resource color path.
     */
    public void setDisplayTextSize(int textSize, int selectedColor,
                                   int normalColor, ArrayList<String> items) {
        if (items != null) {
            this.textSize = textSize;
            this.selectedTextColor = selectedColor;
            this.normalTextColor = normalColor;
            changeItems(items);
        }
    }

}
