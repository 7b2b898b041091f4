/*
 * Base for cells that a table draws into a given Rect; each carries its style, gravity, paddings,
 * layout weight, enabled flag and click handlers. Clicks reach the cell through dispatchClick and
 * dispatchLongClick, which run a subclass hook first and then the listener, and mark the cell
 * clicked only when a listener handles it. Listeners can only be attached while the cell is
 * enabled.
 */
package com.elveza.android.ui.tableview;

import android.graphics.Canvas;
import android.graphics.Rect;

abstract public class Cell {
    private boolean enabled = true;
    boolean hasClickListener;
    private Gravity gravity = Gravity.RIGHT;
    private CellStyle style = CellStyle.DEFAULT;
    protected int paddingLeft, paddingRight;
    /**
     * Relative width share; HeaderCell sets 2.0 and also uses it as the divisor for its smallest
     * text size.
     */
    float weight = 1.0f;
    private OnClickListener clickListener;
    private OnLongClickListener longClickListener;
    boolean clicked;
    boolean dirty;

    public enum Gravity {
        LEFT,
        LEFT_TOP,
        LEFT_BOTTOM,
        CENTER,
        CENTER_TOP,
        CENTER_BOTTOM,
        RIGHT,
        RIGHT_TOP,
        RIGHT_BOTTOM
    }

    /**
     * The pre-click hook runs for every click on an enabled cell, even when no listener is
     * attached; the result is true only when a listener took the click.
     */
    final boolean dispatchClick(int x, int y) {
        if (enabled) {
            onPreClick();
            if (clickListener != null) {
                clickListener.onClick(this, x, y);
                setClicked(true);
                return true;
            }
        }
        return false;
    }

    final boolean dispatchLongClick(int x, int y) {
        if (enabled) {
            onPreLongClick();
            if (longClickListener != null) {
                longClickListener.onLongClick(this, x, y);
                setClicked(true);
                return true;
            }
        }
        return false;
    }

    protected void onPreClick() {

    }

    private void onPreLongClick() {

    }

    void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    abstract public void draw(Canvas canvas, Rect rect);

    public CellStyle getStyle() {
        return style;
    }

    /**
     * A null style is ignored and the current one stays; setGravity treats null the same way.
     */
    public void setStyle(CellStyle style) {
        if (style != null) {
            this.style = style;
        }
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    boolean isEnabled() {
        return enabled;
    }

    Gravity getGravity() {
        return gravity;
    }

    void setGravity(Gravity gravity) {
        if (gravity != null) {
            this.gravity = gravity;
        }
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Ignored while the cell is disabled, so a listener sticks only if setEnabled(false) comes
     * after it. HeaderBuilder.build sets the enabled state first, so disabled header cells never
     * get a listener. hasClickListener turns true even for a null listener.
     */
    public void setClickListener(OnClickListener listener) {
        if(enabled) {
            hasClickListener = true;
            clickListener = listener;
        }
    }

    void setLongClickListener(OnLongClickListener listener) {
        if(enabled) {
            this.longClickListener = listener;
        }
    }

    public interface OnClickListener {
        void onClick(Cell cell, int x, int y);
    }

    /**
     * {@link OnClickListener} under the names some table screens use.
     */
    public interface OnCellClickListener extends OnClickListener {
    }

    public interface ClickListener extends OnClickListener {
    }

    interface OnLongClickListener {
        void onLongClick(Cell cell, int x, int y);
    }
}
