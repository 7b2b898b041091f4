/*
 * A horizontal row of tab cells built from SortTabItem configs; each cell is inflated with a text
 * view and an arrow image. create reuses cells already built: existing positions are refreshed
 * through copyFrom, new positions are inflated and appended, and surplus cells are hidden. So the
 * items list can be longer than itemCount, and only the first itemCount entries are live. Tapping
 * a sortable tab selects it and flips its arrow, tapping another tab clears the previous one, and
 * then the OnItemClickListener fires. While attached, the view registers with the hosting
 * BaseSkinActivity so reSkin can reapply text colors and arrow drawables.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.porfolio.R;

import java.util.ArrayList;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 标签控件
 */
public class PfSortTabView extends LinearLayout implements View.OnClickListener, Skinnable {

    //位置
    public static final int GRAVITY_LEFT = 0;
    public static final int GRAVITY_CENTER = 1;
    public static final int GRAVITY_RIGHT = 2;
    /**
     * Every cell ever created, in position order; it only grows, and entries past itemCount are
     * hidden rather than removed.
     */
    private ArrayList<SortTabItem> items = new ArrayList<>();

    /**
     * 标签实体
     */
    public static class SortTabItem {
        private String title;

        private int weight;

        private boolean sortable;

        private int gravity;

        private View layout;

        private TextView textView;

        private ImageView arrowView;

        /**
         * Flipped by each rotateArrow on an unlocked item. The rotation uses the value before
         * flipping: the first tap shows 0° and sets true, the second shows 180° and sets false.
         */
        private boolean arrowUp;

        private int paddingLeft;

        private int paddingRight;

        private int paddingTop;

        private int paddingBottom;

        /**
         * Read only by onClick; updateSelectedTabPosition ignores it.
         */
        private boolean clickable;

        /**
         * A locked sortable tab ignores taps while selected, and its arrow is shown but never
         * rotated.
         */
        private boolean locked = false;

        public SortTabItem(String title, boolean sortable, int weight) {
            this.gravity = GRAVITY_CENTER;
            this.arrowUp = false;
            this.clickable = true;
            this.title = title;
            this.sortable = sortable;
            this.weight = weight;
        }

        public SortTabItem(String title, boolean sortable, int weight, int gravity) {
            this(title, sortable, weight);
            this.gravity = gravity;
        }

        public SortTabItem(String title, boolean sortable, boolean locked, int weight, int gravity) {
            this(title, sortable, weight, gravity);
            this.locked = locked;
        }

        /**
         * Copies configuration only: the view references, arrowUp and clickable are not copied, so
         * a reused cell keeps its own views and those two flags.
         */
        public void copyFrom(SortTabItem item) {
            this.title = item.getTitle();
            this.sortable = item.isSortable();
            this.weight = item.getWeight();
            this.gravity = item.getGravity();
            this.paddingLeft = item.getPaddingLeft();
            this.paddingTop = item.getPaddingTop();
            this.paddingRight = item.getPaddingRight();
            this.paddingBottom = item.getPaddingBottom();
            this.locked = item.isLocked();
        }


        public void setLayout(View layout) {
            this.layout = layout;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        public void setArrowView(ImageView arrowView) {
            this.arrowView = arrowView;
        }

        public View getLayout() {
            return layout;
        }

        public TextView getTextView() {
            return textView;
        }

        public ImageView getArrowView() {
            return arrowView;
        }

        public SortTabItem setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            this.paddingLeft = paddingLeft;
            this.paddingTop = paddingTop;
            this.paddingRight = paddingRight;
            this.paddingBottom = paddingBottom;
            return this;
        }

        public SortTabItem setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isSortable() {
            return sortable;
        }

        public int getGravity() {
            return gravity;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public boolean isArrowUp() {
            return arrowUp;
        }

        public void setArrowUp(boolean arrowUp) {
            this.arrowUp = arrowUp;
        }

        public int getPaddingLeft() {
            return paddingLeft;
        }

        public int getPaddingTop() {
            return paddingTop;
        }

        public int getPaddingRight() {
            return paddingRight;
        }

        public int getPaddingBottom() {
            return paddingBottom;
        }

        public boolean isLocked() {
            return locked;
        }

        public boolean isClickable() {
            return clickable;
        }
    }

    /**
     * Number of live tabs from the last create; the loops below are bounded by it, not by
     * items.size().
     */
    private int itemCount;
    private int textColorRes;
    /**
     * In pixels, applied with COMPLEX_UNIT_PX only when a cell is first inflated; refreshItem does
     * not reapply it.
     */
    private float textSize;

    /**
     * The last tapped or positioned tab; resetSelection clears it only when it is sortable, so a
     * non-sortable current tab stays recorded.
     */
    private SortTabItem currentItem;

    public PfSortTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取xml配置
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pf_sort_tab);
            // These defaults match the ones the one-argument constructor uses.
            textColorRes = a.getResourceId(R.styleable.pf_sort_tab_sort_tab_text_color, R.color.pf_selector_sort_tab_text);
            textSize = a.getDimension(R.styleable.pf_sort_tab_sort_tab_text_size, getResources().getDimension(R.dimen.pf_dp16));
            a.recycle();
        } else {
            textColorRes = R.color.pf_selector_sort_tab_text;
            textSize = getResources().getDimension(R.dimen.pf_dp16);
        }
        setOrientation(HORIZONTAL);
    }

    public PfSortTabView(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cast fails when the context is not a BaseSkinActivity. The exception is caught and
        // printed, so the view still attaches but is never reskinned.
        try {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // Only live tabs are recolored; hidden reused cells get current colors when refreshItem
        // revives them.
        for (int i = 0; i < itemCount; i++) {
            SortTabItem item = items.get(i);
            setItemTextColor(item);
            applyArrowBackground(item);
        }
    }

    /**
     * 标签控件构造
     *
     * @param items 标签配置
     */
    public PfSortTabView create(SortTabItem... items) {
        // Example: after a create with 4 items, a create with 2 refreshes cells 0–1, hides cells
        // 2–3 and sets itemCount to 2. A later create with 5 refreshes cells 0–3, which makes them
        // visible again, and inflates cell 4.
        itemCount = items.length;
        if (itemCount > 0) {
            //显示控件
            setVisibility(VISIBLE);
            // Clears the previous tab's arrow and selected state before its cell may be
            // overwritten by copyFrom.
            resetSelection();
            //添加标签
            for (int i = 0; i < itemCount; i++) {
                // Equality holds only at the first position with no cell yet, because the list
                // grows one entry per new position.
                if (i == this.items.size()) {
                    View createView = createTabView(items[i]);
                    addView(createView);
                    this.items.add(items[i]);
                } else {
                    refreshItem(this.items.get(i), items[i]);
                }
            }
            //隐藏多余控件
            for (int i = itemCount; i < this.items.size(); i++) {
                this.items.get(i).layout.setVisibility(GONE);
            }
        } else {
            //隐藏控件
            setVisibility(GONE);
        }
        return this;
    }

    /**
     * 更新选中标签
     *
     * @param index 排序索引
     */
    public void updateSelectedTabPosition(int index) {
        // Out-of-range indices are ignored. Repeating the current index flips its arrow again
        // without a reset. This path never calls the click listener.
        if (index >= 0 && index < itemCount) {
            SortTabItem item = items.get(index);
            if (currentItem != item) {
                resetSelection();
            }
            if (item.sortable) {
                rotateArrow(item);
                item.getLayout().setSelected(true);
            }
            currentItem = item;
        }
    }

    /**
     * 更新标签
     *
     * @param titles 标题集合
     */
    public void updateItems(String... titles) {
        // The whole call is ignored unless exactly one title per live tab is given; the selection
        // is cleared first.
        if (titles.length == itemCount) {
            resetSelection();
            for (int i = 0; i < itemCount; i++) {
                SortTabItem item = items.get(i);
                item.setTitle(titles[i]);
                item.getTextView().setText(titles[i]);
            }
        }
    }

    /**
     * 更新标签位置
     *
     * @param gravities 位置集合
     */
    public void updateTabGravity(int... gravities) {
        int gravityCount = gravities.length;
        // Fewer gravities than tabs updates only the leading tabs, while more gravities than tabs
        // makes the call do nothing.
        if (gravityCount <= itemCount) {
            for (int i = 0; i < gravityCount; i++) {
                SortTabItem item = items.get(i);
                item.setGravity(gravities[i]);
                setItemGravity(item);
            }
        }
    }

    /**
     * Only live cells are toggled; refreshItem re-enables each reused cell on the next create.
     */
    public void setTabClickable(boolean clickable) {
        for (int i = 0; i < itemCount; i++) {
            items.get(i).getLayout().setEnabled(clickable);
        }
    }

    /**
     * 获取当前排序
     */
    public SortTabItem getCurrentSort() {
        return currentItem;
    }

    private View createTabView(final SortTabItem item) {
        //创建标签控件
        LinearLayout view = (LinearLayout) View.inflate(getContext(), R.layout.pf_item_sort_tab, null);
        TextView tv = view.findViewById(R.id.tv);
        ImageView iv = view.findViewById(R.id.iv);
        //设置标签控件
        item.setLayout(view);
        item.setTextView(tv);
        item.setArrowView(iv);
        tv.setText(item.getTitle());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setItemTextColor(item);
        setItemGravity(item);
        // The arrow starts with the skin's down-arrow drawable and stays hidden until its tab is
        // selected.
        iv.setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.sortdownarrow));
        iv.setVisibility(GONE);
        setItemWeight(item);
        //设置间距
        view.setPadding(item.getPaddingLeft(), item.getPaddingTop(), item.getPaddingRight(), item.getPaddingBottom());
        //设置监听
        view.setTag(item);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        SortTabItem item = (SortTabItem) v.getTag();
        if (item != null && item.isClickable()) {
            selectItem(item);
        }
    }

    private void refreshItem(SortTabItem dest, SortTabItem src) {
        dest.copyFrom(src);
        // Re-enabled and re-shown because setTabClickable or an earlier shorter create may have
        // disabled or hidden this reused cell.
        dest.getLayout().setEnabled(true);
        dest.getLayout().setVisibility(VISIBLE);
        dest.getLayout().setPadding(dest.getPaddingLeft(), dest.getPaddingTop(), dest.getPaddingRight(), dest.getPaddingBottom());
        dest.getTextView().setText(dest.getTitle());
        setItemTextColor(dest);
        applyArrowBackground(dest);
        setItemGravity(dest);
        setItemWeight(dest);
    }

    /**
     * Example: tapping A then B selects and rotates B, then resetSelection clears A (still
     * currentItem), then B is recorded. Tapping B again rotates it to 180° with no reset. A
     * non-sortable tap gets no styling but still clears the prior sortable tab and fires the
     * listener; a locked, already selected tab returns without any callback.
     */
    private void selectItem(SortTabItem item) {
        //可排序的标签
        if (item.isSortable()) {
            //锁定且已选中
            if (item.isLocked() && item.getLayout().isSelected()) {
                return;
            }
            //选中状态
            item.getLayout().setSelected(true);
            //旋转箭头
            rotateArrow(item);
        }
        //切换取消选中状态
        if (currentItem != item) {
            resetSelection();
        }
        //记录保存
        currentItem = item;
        //回调点击事件
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }
    }

    private void rotateArrow(SortTabItem item) {
        ImageView iv = item.getArrowView();
        iv.setVisibility(VISIBLE);
        if (!item.isLocked()) {
            // Pivots at the image centre using integer halves; before layout the size is 0, so the
            // pivot is 0,0.
            iv.setPivotX(iv.getWidth() / 2);
            iv.setPivotY(iv.getHeight() / 2);
            iv.setRotation(item.isArrowUp() ? 180 : 0);
            item.setArrowUp(!item.isArrowUp());
        }
    }

    private void resetSelection() {
        // Only a sortable current tab is cleared, since non-sortable tabs never receive selected
        // or arrow state.
        if (currentItem != null && currentItem.isSortable()) {
            currentItem.setArrowUp(false);
            currentItem.getLayout().setSelected(false);
            currentItem.getArrowView().setVisibility(GONE);
            currentItem = null;
        }
    }

    private void setItemTextColor(SortTabItem item) {
        // Sortable tabs get the whole state list so their selected state recolors the text;
        // non-sortable tabs get its fixed default color. If the list is null, the color is left
        // unchanged.
        ColorStateList colorStateList = SkinManager.getSkinResources().getColorStateList(textColorRes);
        if (colorStateList != null) {
            if (item.isSortable()) {
                item.getTextView().setTextColor(colorStateList);
            } else {
                item.getTextView().setTextColor(colorStateList.getDefaultColor());
            }
        }
    }

    private void applyArrowBackground(SortTabItem item) {
        item.getArrowView().setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.sortdownarrow));
    }

    private void setItemGravity(SortTabItem item) {
        LinearLayout layout = ((LinearLayout) item.getLayout());
        // An unknown gravity value leaves the cell's previous gravity in place.
        switch (item.getGravity()) {
            case GRAVITY_LEFT:
                layout.setGravity(Gravity.CENTER_VERTICAL);
                break;
            case GRAVITY_CENTER:
                layout.setGravity(Gravity.CENTER);
                break;
            case GRAVITY_RIGHT:
                layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            default:
                break;
        }
    }


    private void setItemWeight(SortTabItem item) {
        View layout = item.getLayout();
        // A reused cell already has params from addView, so only its weight is updated in place.
        LayoutParams lp = (LayoutParams) layout.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        }
        lp.weight = item.getWeight();
        layout.setLayoutParams(lp);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters from the skin activity, mirroring onAttachedToWindow, with the same caught
        // cast failure.
        try {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SortTabItem item);
    }
}
