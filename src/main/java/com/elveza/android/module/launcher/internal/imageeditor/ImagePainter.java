/*
 * Draws a stack of layers over an image inside a ViewGroup, lets the user edit the focused layer
 * by touch, and supports undo. The layers form a doubly linked list whose order is the drawing
 * order. Three overlaid child views split the drawing: the layers before the focused one, the
 * focused layer itself, and the layers after it, so editing one layer redraws only one view. A
 * shared LayerStyle is copied into each layer when it is inserted and is pushed again to the
 * focused layer whenever a style setter changes a value. Each insertion records a
 * RemoveLayerCommand so that undo can take the layer off again, and bounds reported by the parent
 * editor remap every layer through a rect-to-rect matrix. BorderInteraction adds a frame with
 * delete and rotate/scale handles around a text layer.
 */
package com.elveza.android.module.launcher.internal.imageeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.elveza.android.module.launcher.internal.imageeditor.layer.BrushLayer;
import com.elveza.android.module.launcher.internal.imageeditor.layer.PathPaintLayer;
import com.elveza.android.module.launcher.internal.imageeditor.layer.PenShape;
import com.elveza.android.module.launcher.internal.imageeditor.layer.TextLayer;
import com.elveza.android.util.EMToast;

import java.util.ArrayList;

public class ImagePainter extends ViewGroup implements ImageEditor.BorderListener {

    /**
     * Plain holder of drawing settings. The painter keeps one instance as the current style, and
     * each layer keeps its own copy.
     */
    public static class LayerStyle {
        public int foregroundColor;
        public int backgroundColor;
        public float strokeWidth;
        public float strokeTolerance;

        public float textSize;
        public float textPaddingLeft;
        public float textPaddingTop;
        public float textPaddingRight;
        public float textPaddingBottom;
        public float borderWidth;
        public float[] borderDashPattern;

        public int shapeColor;

        /**
         * Copies every primitive by value, but borderDashPattern copies only the array reference,
         * so both styles then share the same array and any in-place change to it.
         */
        public void copyFrom(LayerStyle style) {
            foregroundColor = style.foregroundColor;
            backgroundColor = style.backgroundColor;
            strokeWidth = style.strokeWidth;
            strokeTolerance = style.strokeTolerance;
            textSize = style.textSize;
            textPaddingLeft = style.textPaddingLeft;
            textPaddingTop = style.textPaddingTop;
            textPaddingRight = style.textPaddingRight;
            textPaddingBottom = style.textPaddingBottom;
            borderWidth = style.borderWidth;
            borderDashPattern = style.borderDashPattern;
            shapeColor = style.shapeColor;
        }
    }

    /**
     * Node of the painter's layer list. attach sets painter on insertion and removeLayer clears
     * it, so remove and invalidate2 do nothing once the layer is detached.
     */
    public static abstract class AbstractLayer {
        /**
         * Package-visible so the painter can relink layers directly. The last layer draws on top,
         * and touch handling hit-tests from the last layer backwards.
         */
        AbstractLayer prev;
        AbstractLayer next;

        protected ImagePainter painter;

        private Object tag;
        private final LayerStyle style = new LayerStyle();
        /**
         * Per-layer history. findBackStack uses it only when the painter has no global history
         * set.
         */
        private CommandHistory backStack;

        private boolean selected;

        protected void attach(ImagePainter painter) {
            this.painter = painter;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public Object getTag() {
            return tag;
        }

        /**
         * Passes fromStack as true, so a BoundedCommandHistory also drops this layer's pending
         * RemoveLayerCommand and a later undo cannot remove it a second time.
         */
        public void remove() {
            ImagePainter painter = this.painter;
            if (painter != null) {
                painter.removeLayer(this, true);
            }
        }

        /**
         * Redraws only the child view that draws this layer; invalidateLayer picks that view from
         * the layer's position relative to the focused layer.
         */
        public void invalidate2() {
            ImagePainter painter = this.painter;
            if (painter != null) {
                painter.invalidateLayer(this);
            }
        }

        /**
         * invoked when style changed
         */
        protected void applyStyle(LayerStyle style) {
            // Called from insertLayer and, for the focused layer only, from notifyStyleChanged.
            // Because the values are copied, unfocused layers keep the style they last received.
            this.style.copyFrom(style);
        }

        public LayerStyle getStyle() {
            return style;
        }

        /**
         * Driven only by notifyFocusChanged; the value is true while the layer is the painter's
         * focused layer.
         */
        protected void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        public CommandHistory getBackStack() {
            return backStack;
        }

        public void setBackStack2(CommandHistory backStack) {
            this.backStack = backStack;
        }

        /**
         * draw gets the canvas of the child view that renders this layer. hitTest decides touch
         * targets on down and up. drag returns true when it consumed the movement, which lets the
         * painter advance its last touch point. release returning true makes the painter drop
         * focus. transform receives the bounds-remapping matrix.
         */
        protected abstract void draw(Canvas canvas);
        protected abstract boolean hitTest(float x, float y);
        protected abstract boolean drag(float x, float y, float dx, float dy);
        protected abstract boolean release(float x, float y);
        protected abstract void transform(Matrix matrix);
    }

    /**
     * draws and handles touches of the decoration around a layer
     */
    public static interface Interaction<T> {
        void setLayer(T layer);
        /**
         * The decoration's frame bounds; the coordinates are the same ones used later for handle
         * hit tests.
         */
        void setRect(float left, float top, float right, float bottom);
        void draw(Canvas canvas);
        boolean onTouchDown(float x, float y);
        boolean onTouchMove(float x, float y, float dx, float dy);
        boolean onTouchUp(float x, float y);
    }

    /**
     * keeps the target layer and the decoration bounds
     */
    public static abstract class AbstractInteraction<T extends AbstractLayer> implements Interaction<T> {
        /**
         * Reused instance; getRect returns it directly, so callers see later changes and must not
         * keep it as a snapshot.
         */
        private T layer;
        private final RectF bounds = new RectF();

        @Override
        public void setLayer(T layer) {
            this.layer = layer;
        }

        public T getLayer() {
            return layer;
        }

        /**
         * Routes a redraw through the layer. Setters called before a layer is set, such as those
         * in the constructor, only store their values.
         */
        public void invalidateLayer2() {
            T layer = this.layer;
            if (layer != null) {
                layer.invalidate2();
            }
        }

        @Override
        public void setRect(float left, float top, float right, float bottom) {
            // Uses exact float comparison, so setting identical bounds again skips onRectChanged
            // and the handles are not laid out again.
            if (this.bounds.left != left || this.bounds.top != top ||
                    this.bounds.right != right || this.bounds.bottom != bottom) {
                this.bounds.set(left, top, right, bottom);
                onRectChanged(bounds);
            }
        }

        public RectF getRect() {
            return bounds;
        }

        protected void onRectChanged(RectF bounds) {
        }
    }

    /**
     * Frame with two handles around a TextLayer. Releasing after grabbing the top-left handle
     * removes the layer, and dragging the bottom-right handle rotates and scales it.
     */
    public static class BorderInteraction extends AbstractInteraction<TextLayer> {
        /**
         * Fraction of each handle's size that lies inside the frame: 0.5 centers a handle on its
         * corner, 1 puts it fully inside and 0 fully outside.
         */
        private float handleInset;
        private Drawable topLeftHandle;
        private Drawable bottomRightHandle;
        /**
         * Tolerance in degrees within which normalizeAngle snaps to 0, 90, 180 or 270.
         */
        private float snapTolerance;
        private float minScale;
        private float maxScale;

        private final Context context;
        private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Offset from the touch point to the grabbed handle's center, recorded on down and
         * subtracted on move so the handle does not jump under the finger.
         */
        private float grabOffsetX;
        private float grabOffsetY;
        /**
         * One of MODE_NONE, MODE_DELETE or MODE_ROTATE. onTouchDown sets it and onTouchUp resets
         * it.
         */
        private int dragMode;

        public BorderInteraction(Context context) {
            this.context = context;
            this.dragMode = MODE_NONE;

            strokePaint.setStyle(Paint.Style.STROKE);
            // No layer is set yet, so these setters only store values. The defaults are a white
            // 1dp frame, handles centered on the corners, 5-degree snapping and a scale range of
            // 0.1 to 10.
            setStrokeColor(0xFFFFFFFF);
            setStrokeWidthDp(TypedValue.COMPLEX_UNIT_DIP, 1.0f);

            setHandleInset(0.5f);
            setSnapTolerance(5);
            setMinScale(0.1f);
            setMaxScale(10f);
        }

        public void setStrokeColor(int color) {
            if (strokePaint.getColor() != color) {
                strokePaint.setColor(color);
                invalidateLayer2();
            }
        }

        /**
         * Despite its name, this takes any TypedValue unit. The converted size is truncated to
         * whole pixels, so 1dp at density 2.75 becomes 2.
         */
        public void setStrokeWidthDp(int unit, float width) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            setStrokeWidthPx((int) TypedValue.applyDimension(unit, width, metrics));
        }

        public void setStrokeWidthPx(int pixels) {
            if (strokePaint.getStrokeWidth() != pixels) {
                strokePaint.setStrokeWidth(pixels);
                invalidateLayer2();
            }
        }

        /**
         * Converts the array in place, so the caller's array now holds pixel values. It is then
         * applied with a phase of 0.
         */
        public void setDashDp(int unit, float... dashPattern) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            for (int i = 0; i < dashPattern.length; i++) {
                dashPattern[i] = TypedValue.applyDimension(unit, dashPattern[i], metrics);
            }
            setDashPattern(dashPattern);
        }

        public void setDashPattern(float... dashPattern) {
            setPathEffect(new DashPathEffect(dashPattern, 0));
        }

        /**
         * Has no equality check, so every call replaces the effect and requests a redraw.
         */
        public void setPathEffect(PathEffect effect) {
            strokePaint.setPathEffect(effect);
            invalidateLayer2();
        }

        public void setHandleInset(float handleInset) {
            if (this.handleInset != handleInset) {
                this.handleInset = handleInset;
                invalidateLayer2();
            }
        }

        public void setTopLeftHandleRes(int resId) {
            setTopLeftHandle(context.getResources().getDrawable(resId));
        }

        /**
         * Lays out the new handle against the current frame at once, because onRectChanged fires
         * only when the frame bounds change.
         */
        public void setTopLeftHandle(Drawable handle) {
            if (topLeftHandle != handle) {
                topLeftHandle = handle;
                layoutTopLeft(getRect());
                invalidateLayer2();
            }
        }

        public void setBottomRightHandleRes(int resId) {
            setBottomRightHandle(context.getResources().getDrawable(resId));
        }

        public void setBottomRightHandle(Drawable handle) {
            if (bottomRightHandle != handle) {
                bottomRightHandle = handle;
                layoutBottomRight(getRect());
                invalidateLayer2();
            }
        }

        public void setSnapTolerance(float tolerance) {
            snapTolerance = tolerance;
        }

        public void setMinScale(float minScale) {
            this.minScale = minScale;
        }

        public void setMaxScale(float maxScale) {
            this.maxScale = maxScale;
        }

        /**
         * Both handles follow the frame whenever its bounds change.
         */
        @Override
        protected void onRectChanged(RectF bounds) {
            layoutTopLeft(bounds);
            layoutBottomRight(bounds);
        }

        /**
         * The frame is drawn first so the handles cover its corners.
         */
        @Override
        public void draw(Canvas canvas) {
            canvas.drawRect(getRect(), strokePaint);
            if (topLeftHandle != null) {
                topLeftHandle.draw(canvas);
            }
            if (bottomRightHandle != null) {
                bottomRightHandle.draw(canvas);
            }
        }

        @Override
        public boolean onTouchDown(float x, float y) {
            TextLayer layer = getLayer();
            if (layer != null) {
                float[] cxy = layer.toLocal(x, y);
                float cx = cxy[0];
                float cy = cxy[1];
                if (hitDrawable(bottomRightHandle, cx, cy)) {
                    dragMode = MODE_ROTATE;
                    Rect handleBounds = bottomRightHandle.getBounds();
                    grabOffsetX = cx - handleBounds.centerX();
                    grabOffsetY = cy - handleBounds.centerY();
                } else if (hitDrawable(topLeftHandle, cx, cy)) {
                    dragMode = MODE_DELETE;
                    Rect bounds = topLeftHandle.getBounds();
                    grabOffsetX = cx - bounds.centerX();
                    grabOffsetY = cy - bounds.centerY();
                }
            }
            return dragMode != MODE_NONE;
        }

        @Override
        public boolean onTouchMove(float x, float y, float dx, float dy) {
            TextLayer layer = getLayer();
            if (layer != null) {
                switch (dragMode) {
                    case MODE_NONE:
                        return false;

                    // Moves are consumed without any change; the deletion itself happens in
                    // onTouchUp wherever the finger is lifted.
                    case MODE_DELETE:
                        return true;

                    case MODE_ROTATE:
                        // x and y are the previous point, so adding the delta gives the pointer's
                        // current position.
                        x += dx;
                        y += dy;
                        float[] cxy = layer.toLocal(x, y);
                        float cx = cxy[0] - grabOffsetX;
                        float cy = cxy[1] - grabOffsetY;

                        RectF rect = getRect();
                        float w = rect.width();
                        float h = rect.height();

                        float rotation = layer.getRotation();
                        // atan2(cy, cx) gives the grabbed point's angle in degrees. The current
                        // rotation is added, and the frame's diagonal angle is subtracted. For a
                        // 200x100 frame the diagonal is 26.57°: a point at (100, 50) gives no
                        // change, while (100, 100) gives 45 − 26.57 = 18.43°, which is outside the
                        // 5° snap.
                        float degrees = normalizeAngle((float) (Math.atan2(cy, cx) / (Math.PI) * 180f) + rotation
                                - (float) (Math.atan2(h, w) / (Math.PI) * 180f));
                        if (degrees != rotation) {
                            layer.setRotation(degrees);
                            // Recomputes the point after the rotation has been applied, so the
                            // scale below is based on the point under the new rotation.
                            float[] cxy2 = layer.toLocal(x, y);
                            cx = cxy2[0] - grabOffsetX;
                            cy = cxy2[1] - grabOffsetY;
                        }
                        float layerWidth = layer.getTextWidth();
                        float layerHeight = layer.getTextHeight();
                        if (layerWidth > 0 || layerHeight > 0) {
                            LayerStyle style = layer.getStyle();
                            // Scales along the larger text dimension. With a text width of 100,
                            // left and right padding of 6 each and cx = 62, the scale is (124 −
                            // 12) / 100 = 1.12, which is then clamped to [minScale, maxScale].
                            if (layerWidth >= layerHeight) {
                                float scaleX = (cx * 2f - style.textPaddingLeft - style.textPaddingRight) / layerWidth;
                                layer.setScale(clampScale(scaleX));
                            } else {
                                float scaleY = (cy * 2f - style.textPaddingTop - style.textPaddingBottom) / layerHeight;
                                layer.setScale(clampScale(scaleY));
                            }
                        } else {
                            // empty text keeps the original scale
                            layer.setScale(1f);
                        }
                        return true;
                }
            }
            return false;
        }

        @Override
        public boolean onTouchUp(float x, float y) {
            // Resets the mode before acting, so a removal that triggers further callbacks sees
            // MODE_NONE.
            int dragMode = this.dragMode;
            this.dragMode = MODE_NONE;
            if (dragMode == MODE_DELETE) {
                TextLayer layer = getLayer();
                if (layer != null) {
                    layer.remove();
                }
                return true;
            }
            return false;
        }

        private void layoutTopLeft(RectF bounds) {
            if (topLeftHandle != null) {
                // Example: a 40px-wide handle with an inset of 0.5 starts at left − 20, so its
                // center sits on the corner. With an inset of 1, it starts at left and lies fully
                // inside the frame.
                float inset = 1 - handleInset;
                int w = topLeftHandle.getIntrinsicWidth();
                int h = topLeftHandle.getIntrinsicHeight();
                int x = Math.round(bounds.left - w * inset);
                int y = Math.round(bounds.top - h * inset);
                topLeftHandle.setBounds(x, y, x + w, y + h);
            }
        }

        private void layoutBottomRight(RectF bounds) {
            if (bottomRightHandle != null) {
                int w = bottomRightHandle.getIntrinsicWidth();
                int h = bottomRightHandle.getIntrinsicHeight();
                // Mirrors layoutTopLeft: the handle starts w·handleInset before the right edge, so
                // an inset of 1 ends it exactly at right.
                int x = Math.round(bounds.right - w * handleInset);
                int y = Math.round(bounds.bottom - h * handleInset);
                bottomRightHandle.setBounds(x, y, x + w, y + h);
            }
        }

        private boolean hitDrawable(Drawable drawable, float x, float y) {
            if (drawable != null) {
                Rect hRect = drawable.getBounds();
                // Right and bottom edges are exclusive, matching Rect's half-open convention.
                return x >= hRect.left && x < hRect.right && y >= hRect.top && y < hRect.bottom;
            }
            return false;
        }

        private float normalizeAngle(float angle) {
            // Java's % keeps the sign, so −93 becomes −93 and is shifted to 267. With a tolerance
            // of 5, it then snaps to 270. An angle of 358 snaps to 0 through the comparison with
            // 360.
            angle = angle % 360;
            if (!(angle >= 0)) {
                angle += 360;
            }
            if (Math.abs(angle - 0) < snapTolerance || Math.abs(angle - 360) < snapTolerance) {
                angle = 0;
            } else if (Math.abs(angle - 90) < snapTolerance) {
                angle = 90;
            } else if (Math.abs(angle - 180) < snapTolerance) {
                angle = 180;
            } else if (Math.abs(angle - 270) < snapTolerance) {
                angle = 270;
            }
            return angle;
        }

        private float clampScale(float scale) {
            //noinspection SuspiciousNameCombination
            return Math.min(Math.max(scale, minScale), maxScale);
        }
    }

    /**
     * Stack of undo commands; pop returns the most recent one.
     */
    public interface CommandHistory {
        void push(Command command);
        Command pop();
    }

    /**
     * Keeps at most capacity commands by dropping the oldest. With a capacity of 3, pushing a
     * fourth command removes the first. A capacity of 0 keeps nothing, and a negative capacity
     * makes the ArrayList constructor throw IllegalArgumentException.
     */
    public static class BoundedCommandHistory implements CommandHistory {
        private final ArrayList<Command> history;
        private final int capacity;

        public BoundedCommandHistory(int capacity) {
            this.capacity = capacity;
            this.history = new ArrayList<>(capacity);
        }

        @Override
        public void push(Command command) {
            history.add(command);
            while (history.size() > capacity) {
                history.remove(0);
            }
            // Reports the count after every push, even when it is unchanged because the history
            // was already full.
            onCapacityChanged(history.size());
        }

        @Override
        public Command pop() {
            // Returns null on an empty history, which makes undo show its empty message.
            Command command = null;
            int number = history.size();
            if (number > 0) {
                command = history.remove(number - 1);
                onCapacityChanged(number - 1);
            }
            return command;
        }

        /**
         * Finds the first RemoveLayerCommand for the layer by identity. Returning right after the
         * removal means the for-each loop never continues over the modified list, which would
         * throw ConcurrentModificationException. Returns null when there is no match.
         */
        public Command removeFor(AbstractLayer layer) {
            for (Command command : history) {
                if (command instanceof RemoveLayerCommand) {
                    if (((RemoveLayerCommand) command).getLayer() == layer) {
                        if (history.remove(command)) {
                            onCapacityChanged(history.size());
                        }
                        return command;
                    }
                }
            }
            return null;
        }

        public int size() {
            return history.size();
        }

        /**
         * Receives the current number of stored commands, not the capacity.
         */
        protected void onCapacityChanged(int number) {
            // called after the number of stored commands changed
        }
    }

    /**
     * command executed to revert the changed layers
     */
    public static interface Command {
        void execute(ImagePainter painter);
    }

    /**
     * Pushed by insertLayer. Executing it reverts that insertion by removing the layer with
     * fromStack false, because the command has already been popped.
     */
    private static class RemoveLayerCommand implements Command {
        private final AbstractLayer layer;

        RemoveLayerCommand(AbstractLayer layer) {
            this.layer = layer;
        }

        @Override
        public void execute(ImagePainter painter) {
            // revert action
            painter.removeLayer(layer, false);
        }

        private AbstractLayer getLayer() {
            return layer;
        }
    }

    public interface LayerFactory {
        AbstractLayer create();
    }

    /**
     * Used when a drag starts with no focused layer, so dragging over empty space creates a
     * BrushLayer.
     */
    private static class DefaultLayerFactory implements LayerFactory {
        @Override
        public AbstractLayer create() {
            return new BrushLayer();
        }
    }

    public interface OnLayerClickListener {
        /**
         * forced is true when the gesture began on the layer that was already focused.
         */
        void onLayerClicked(AbstractLayer layer, boolean forced);
    }

    public interface OnLayerFocusChangeListener {
        void onLayerFocusChanged(AbstractLayer layer, boolean focused);
    }

    /**
     * Draws the layers from firstLayer up to, but not including, the focused layer. With no
     * focused layer it draws all of them.
     */
    private class BackgroundView extends View {
        public BackgroundView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            AbstractLayer selected = focusedLayer;
            for (AbstractLayer layer = firstLayer; layer != null; layer = layer.next) {
                if (layer == selected) {
                    break;
                }
                layer.draw(canvas);
            }
        }
    }

    /**
     * Only the focused layer draws here, so a drag redraws just this view.
     */
    private class FocusedView extends View {
        public FocusedView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            AbstractLayer layer = focusedLayer;
            if (layer != null) {
                layer.draw(canvas);
            }
        }
    }

    /**
     * Draws the layers after the focused one and nothing when no layer is focused. Together with
     * the child order, this keeps the stacking the same as the list order.
     */
    private class ForegroundView extends View {
        public ForegroundView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            AbstractLayer selected = focusedLayer;
            if (selected != null) {
                for (AbstractLayer layer = selected.next; layer != null; layer = layer.next) {
                    layer.draw(canvas);
                }
            }
        }
    }

    private View backgroundView;
    private View focusedView;
    private View foregroundView;
    /**
     * Ends of the layer list. insertLayer appends at lastLayer, and removeLayer updates both ends.
     */
    private AbstractLayer firstLayer;
    private AbstractLayer lastLayer;
    private AbstractLayer focusedLayer;

    private LayerFactory defaultLayerFactory;
    /**
     * Clip applied to every child in drawChild; set by onBoundsChanged.
     */
    private final Rect displayBounds = new Rect();
    /**
     * Most recent specific bounds, which serve as the source rect when the next bounds change
     * remaps the layers.
     */
    private final Rect initialBounds = new Rect();
    /**
     * Reused by onBoundsChanged to avoid allocating on each call.
     */
    private final RectF oldBounds = new RectF();
    private final RectF newBounds = new RectF();
    private final Matrix transformMatrix = new Matrix();
    private final LayerStyle layerStyle = new LayerStyle();

    /**
     * Distance in pixels a pointer must move before a gesture counts as a drag.
     */
    private int touchSlop;
    private int touchMode;
    /**
     * Pointer whose coordinates drive dragging, or INVALID_POINTER_ID between gestures.
     */
    private int activePointerId;
    /**
     * Last point accepted by a drag. It is not advanced while movement stays under the slop, so
     * deltas accumulate from the down position.
     */
    private float lastTouchX;
    private float lastTouchY;

    /**
     * While false, dispatchTouchEvent rejects every event.
     */
    private boolean enabled = false;

    private OnLayerFocusChangeListener onLayerFocusChangeListener;
    private OnLayerClickListener onLayerClickListener;
    /**
     * Global history that takes priority over any per-layer history in both undo and
     * findBackStack.
     */
    private CommandHistory backStack;
    private boolean boundsInitialized;

    public ImagePainter(Context context) {
        this(context, null);
    }

    public ImagePainter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchMode = TOUCH_MODE_NONE;
        activePointerId = INVALID_POINTER_ID;

        // The add order sets the drawing order: background, then focused, then foreground.
        addView(backgroundView = new BackgroundView(context));
        addView(focusedView = new FocusedView(context));
        addView(foregroundView = new ForegroundView(context));

        // focusedLayer is still null here, so these setters only fill layerStyle with the
        // defaults.
        setForegroundPaintColor(Color.GREEN);
        setBackgroundPaintColor(0x33000000);
        setStrokeWidth(TypedValue.COMPLEX_UNIT_DIP, 3f);
        setStrokeTolerance(TypedValue.COMPLEX_UNIT_DIP, 2f);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        setTextPadding(TypedValue.COMPLEX_UNIT_DIP, 6);
    }

    private ImageEditor getImageEditor() {
        ViewParent parent = getParent();
        // Returns null when there is no parent or the parent is not an ImageEditor.
        if (parent != null && parent instanceof ImageEditor) {
            return (ImageEditor) parent;
        }
        return null;
    }

    /**
     * Unlike the other setters, this one notifies even when the color is unchanged.
     */
    public void setShapeColor(int color) {
        layerStyle.shapeColor = color;
        notifyStyleChanged();
    }

    /**
     * The pixel value is truncated to an int, so 1.5dp at density 1.5 gives 2.25px and is stored
     * as 2.
     */
    public void setBorderWidth(int unit, float value) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(unit, value, metrics);
        setBorderWidth((int) px);
    }

    public void setBorderWidth(int border) {
        if (layerStyle.borderWidth != border) {
            layerStyle.borderWidth = border;
            notifyStyleChanged();
        }
    }

    /**
     * Converts the array in place, so the caller's array ends up holding pixel values.
     */
    public void setBorderDashEffect(int unit, float... intervalsDpi) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        for (int i = 0; i < intervalsDpi.length; i++) {
            intervalsDpi[i] = TypedValue.applyDimension(unit, intervalsDpi[i], metrics);
        }
        setBorderDashEffect(intervalsDpi);
    }

    /**
     * Stores only the reference. Layers receive it through their next applyStyle, either on
     * insertion or on a later style change.
     */
    public void setBorderDashEffect(float... intervalsPixels) {
        if (layerStyle.borderDashPattern != intervalsPixels) {
            layerStyle.borderDashPattern = intervalsPixels;
        }
    }

    /**
     * Like the setters that follow, this skips the update when the value is unchanged and
     * otherwise restyles only the focused layer.
     */
    public void setForegroundPaintColor(int color) {
        if (layerStyle.foregroundColor != color) {
            layerStyle.foregroundColor = color;
            notifyStyleChanged();
        }
    }

    public void setBackgroundPaintColor(int color) {
        if (layerStyle.backgroundColor != color) {
            layerStyle.backgroundColor = color;
            notifyStyleChanged();
        }
    }

    public void setStrokeWidth(int unit, float value) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts to pixels, for example 3dp at density 2 gives 6px.
        setStrokeWidth(TypedValue.applyDimension(unit, value, metrics));
    }

    public void setStrokeWidth(float width) {
        if (layerStyle.strokeWidth != width) {
            layerStyle.strokeWidth = width;
            notifyStyleChanged();
        }
    }

    public void setStrokeTolerance(int unit, float value) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        setStrokeTolerance(TypedValue.applyDimension(unit, value, metrics));
    }

    public void setStrokeTolerance(float tolerance) {
        if (layerStyle.strokeTolerance != tolerance) {
            layerStyle.strokeTolerance = tolerance;
            notifyStyleChanged();
        }
    }

    public void setTextSize(int unit, float value) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        setTextSize(TypedValue.applyDimension(unit, value, metrics));
    }

    public void setTextSize(float textSize) {
        if (layerStyle.textSize != textSize) {
            layerStyle.textSize = textSize;
            notifyStyleChanged();
        }
    }

    public void setTextPadding(int unit, float padding) {
        // One converted value is applied to all four sides.
        float px = TypedValue.applyDimension(unit, padding, getResources().getDisplayMetrics());
        setTextPadding(px, px, px, px);
    }

    public void setTextPadding(int unit, float paddingLeft, float paddingTop, float paddingRight, float paddingBottom) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        setTextPadding(
                TypedValue.applyDimension(unit, paddingLeft, metrics),
                TypedValue.applyDimension(unit, paddingTop, metrics),
                TypedValue.applyDimension(unit, paddingRight, metrics),
                TypedValue.applyDimension(unit, paddingBottom, metrics)
        );
    }

    public void setTextPadding(float paddingLeft, float paddingTop, float paddingRight, float paddingBottom) {
        // If any side differs, all four are replaced and a single notification is sent.
        if (layerStyle.textPaddingLeft != paddingLeft ||
                layerStyle.textPaddingTop != paddingTop ||
                layerStyle.textPaddingRight != paddingRight ||
                layerStyle.textPaddingBottom != paddingBottom) {
            layerStyle.textPaddingLeft = paddingLeft;
            layerStyle.textPaddingTop = paddingTop;
            layerStyle.textPaddingRight = paddingRight;
            layerStyle.textPaddingBottom = paddingBottom;
            notifyStyleChanged();
        }
    }

    /**
     * pushes the current style to the focused layer
     */
    private void notifyStyleChanged() {
        // Only the focused layer is restyled, and only focusedView is redrawn because no other
        // layer changed.
        AbstractLayer layer = focusedLayer;
        if (layer != null) {
            layer.applyStyle(layerStyle);
            focusedView.invalidate();
        }
    }

    public void setDefaultLayerFactory(LayerFactory layerFactory) {
        defaultLayerFactory = layerFactory;
    }

    private LayerFactory getDefaultLayerFactory() {
        // Created lazily, so a factory set beforehand is kept as is.
        if (defaultLayerFactory == null) {
            defaultLayerFactory = new DefaultLayerFactory();
        }
        return defaultLayerFactory;
    }

    public void setBackStack(CommandHistory backStack) {
        this.backStack = backStack;
    }

    public void undo(CommandHistory backStack) {
        // Undo first tries to step back inside the focused layer or drop its focus. A command is
        // popped only when that did nothing. The global history overrides the argument, and an
        // empty history shows a message.
        if (!tryDismissLayer(focusedLayer)) {
            if (this.backStack != null) {
                // global setting priority high
                backStack = this.backStack;
            }

            if (backStack != null) {
                Command command = backStack.pop();
                if (command != null) {
                    command.execute(this);
                } else {
                    EMToast.show("is empty");
                }
            }
        }
    }

    private CommandHistory findBackStack(AbstractLayer newLayer) {
        // Order of choice: the global history, then the layer's own history, then null.
        return backStack != null ? backStack : newLayer != null ? newLayer.getBackStack() : null;
    }

    /**
     * Applies only to a PathPaintLayer. It undoes one step inside the layer while it can, and
     * otherwise clears focus; either way it returns true and the undo is consumed. Other layer
     * types return false, so a command is popped instead.
     */
    private boolean tryDismissLayer(AbstractLayer layer) {
        if (layer != null) {
            if (layer instanceof PathPaintLayer) {
                PathPaintLayer paintLayer = (PathPaintLayer) layer;
                if (paintLayer.canUndo()) {
                    paintLayer.undo2();

                    focusedView.invalidate();
                    return true;
                }

                if (focusedLayer != null) {
                    clearForcedLayer();
                    return true;
                }
            }
        }
        return false;
    }

    public void setOnLayerClickListener(OnLayerClickListener listener) {
        this.onLayerClickListener = listener;
    }

    public void setOnLayerFocusChangeListener(OnLayerFocusChangeListener listener) {
        onLayerFocusChangeListener = listener;
    }

    public void getDisplayBounds(Rect outDisplay) {
        // Copies into the caller's rect so the internal bounds stay private to this view.
        outDisplay.set(displayBounds);
    }

    public void addLayer(AbstractLayer layer) {
        addLayer(layer, true);
    }

    public void addLayer(AbstractLayer layer, boolean requestFocus) {
        insertLayer(layer, requestFocus);
    }

    /**
     * Appends after lastLayer without unlinking first, so the layer must not already be in the
     * list. The new layer becomes the topmost one.
     */
    private void insertLayer(AbstractLayer layer, boolean requestFocus) {
        layer.attach(this);
        // The style is applied before any drawing, so the layer renders with the current settings
        // from its first frame.
        layer.applyStyle(layerStyle);
        if (firstLayer == null) {
            firstLayer = layer;
        }

        if (lastLayer != null) {
            layer.prev = lastLayer;
            lastLayer.next = layer;
        }

        lastLayer = layer;
        // One command per insertion means successive undos remove layers newest first.
        CommandHistory backStack = findBackStack(layer);
        if (backStack != null) {
            backStack.push(new RemoveLayerCommand(layer));
        }

        // A PenShape's stroke is also registered with the parent editor; removeLayer unregisters
        // it.
        if (layer instanceof PenShape) {
            ViewParent parent = getParent();
            if (parent != null && parent instanceof ImageEditor) {
                ((ImageEditor) parent).addMosaicPath(((PenShape) layer).getStroke());
            }
        }

        if (requestFocus) {
            changeFocus(layer, true);
        } else {
            // if focused layer already existed, we should render this newly added layer
            foregroundView.invalidate();
            // with no focused layer, backgroundView draws every layer
            backgroundView.invalidate();
        }
    }

    /**
     * Unlinks and detaches the layer. When fromStack is true, its pending RemoveLayerCommand is
     * also dropped from a bounded history; undo passes false because the command was already
     * popped.
     */
    public void removeLayer(AbstractLayer layer, boolean fromStack) {
        AbstractLayer layer2 = layer;
        if (firstLayer == layer2) {
            firstLayer = layer2.next;
        }
        if (lastLayer == layer2) {
            lastLayer = layer2.prev;
        }
        if (layer2.prev != null) {
            layer2.prev.next = layer2.next;
        }
        if (layer2.next != null) {
            layer2.next.prev = layer2.prev;
        }
        layer2.prev = null;
        layer2.next = null;
        // Clearing painter makes later remove or invalidate2 calls on this layer do nothing.
        layer2.painter = null;

        if (fromStack) {
            CommandHistory backStack = findBackStack(layer);
            if (backStack != null && backStack instanceof BoundedCommandHistory) {
                ((BoundedCommandHistory) backStack).removeFor(layer);
            }
        }

        if (layer instanceof PenShape) {
            ViewParent parent = getParent();
            if (parent != null && parent instanceof ImageEditor) {
                ((ImageEditor) parent).removeMosaicPath(((PenShape) layer).getStroke());
            }
        }

        // A removed focused layer loses focus, which redraws all three views. Otherwise the layer
        // may have been on either side of the focus, so both outer views are redrawn.
        if (layer == focusedLayer) {
            changeFocus(null, true);
            focusedView.invalidate();
        } else {
            backgroundView.invalidate();
            foregroundView.invalidate();
        }
    }

    public void setForcedLayer(AbstractLayer layer) {
        changeFocus(layer, true);
    }

    public void clearForcedLayer() {
        changeFocus(null, true);
    }

    /**
     * Does nothing when the focus is unchanged. The old layer is notified before the new one, so
     * listeners see the unfocus event first.
     */
    private void changeFocus(AbstractLayer layer, boolean invalidate) {
        AbstractLayer oldFocus = focusedLayer;
        if (oldFocus != layer) {
            focusedLayer = layer;
            if (oldFocus != null) {
                notifyFocusChanged(oldFocus, false);
            }
            if (layer != null) {
                notifyFocusChanged(layer, true);
            }
            if (invalidate) {
                focusedView.invalidate();
                foregroundView.invalidate();
                backgroundView.invalidate();
            }
        }
    }

    public AbstractLayer getFocusedLayer() {
        return focusedLayer;
    }

    private void notifyFocusChanged(AbstractLayer newLayer, boolean focused) {
        newLayer.setSelected(focused);
        OnLayerFocusChangeListener listener = onLayerFocusChangeListener;
        if (listener != null) {
            listener.onLayerFocusChanged(newLayer, focused);
        }
    }

    /**
     * Walks from firstLayer and switches the target from backgroundView to foregroundView once it
     * passes the focused layer. For A, B (focused), C, invalidating A redraws backgroundView and
     * invalidating C redraws foregroundView. A layer not in the list redraws nothing.
     */
    public void invalidateLayer(AbstractLayer layer2) {
        View updaterView;
        AbstractLayer seekLayer = layer2;
        AbstractLayer focusLayer = focusedLayer;
        if (seekLayer == focusLayer) {
            updaterView = focusedView;
            updaterView.invalidate();
        } else {
            updaterView = backgroundView;
            AbstractLayer layer = firstLayer;
            while (layer != null) {
                if (layer == focusLayer) {
                    updaterView = foregroundView;
                } else if (layer == seekLayer) {
                    updaterView.invalidate();
                    break;
                }
                layer = layer.next;
            }
        }
    }

    @Override
    public void onBoundsChanged(Rect displayBounds, Rect specificBounds) {
        this.displayBounds.set(displayBounds);
        // the first bounds are kept as the reference for later changes
        if (!boundsInitialized) {
            boundsInitialized = true;
            this.initialBounds.set(specificBounds);
        } else {
            oldBounds.set(this.initialBounds);
            newBounds.set(specificBounds);
            this.initialBounds.set(specificBounds);

            // map the layers from the old bounds to the new ones
            Matrix matrix = this.transformMatrix;
            // FILL scales each axis independently: from (0,0,100,100) to (0,0,200,100), x doubles
            // and y is unchanged.
            matrix.setRectToRect(oldBounds, newBounds, Matrix.ScaleToFit.FILL);

            AbstractLayer layer = firstLayer;
            while (layer != null) {
                layer.transform(matrix);
                layer = layer.next;
            }
        }

        // All three views and the container are redrawn because both the clip and possibly every
        // layer changed.
        focusedView.invalidate();
        foregroundView.invalidate();
        backgroundView.invalidate();
        invalidate();
    }

    @Override
    public void onInitOriginalBorder(Rect borderRect, Rect displayBounds, Matrix matrix) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is forced to exactly the measured size of the painter, so the three views
        // overlay one another.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // All children sit at the origin, which gives them the same coordinate space as the
            // touch events.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Each child is clipped to displayBounds, so no layer draws outside that rect.
        int save = canvas.save();
        canvas.clipRect(displayBounds);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return more;
    }

    /**
     * 是否开启绘制。开启后，接受屏幕的点击事件，对当前的 Layer 进行编辑。
     * 如果关闭（默认），则事件传递给更上层，由上层的业务进行处理。
     */
    public void setEnable(boolean enable) {
        enabled = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false on ACTION_DOWN means the rest of that gesture is not delivered to this
        // view.
        return enabled && super.dispatchTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every action so that the whole gesture stays with this view.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                activePointerId = event.getPointerId(0);
                lastTouchX = x;
                lastTouchY = y;
                touchMode = TOUCH_MODE_NONE;

                AbstractLayer timedFocus = this.focusedLayer;
                // A touch on the focused layer sets FORCE_DRAG. Otherwise the first other layer
                // hit, searching from the top, gains focus with PRESSED. If nothing is hit, the
                // mode stays NONE and the current focus is kept until up.
                if (timedFocus != null && timedFocus.hitTest(x, y)) {
                    touchMode = TOUCH_MODE_FORCE_DRAG;
                } else {
                    AbstractLayer layer = lastLayer;
                    while (layer != null) {
                        if (layer != timedFocus && layer.hitTest(x, y)) {
                            touchMode = TOUCH_MODE_PRESSED;
                            changeFocus(layer, true);
                            break;
                        }
                        layer = layer.prev;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                int newIndex = event.getActionIndex();
                // The new pointer becomes the active one, and the tracked point moves to it; its
                // coordinates are truncated to whole pixels.
                activePointerId = event.getPointerId(newIndex);
                if (activePointerId != INVALID_POINTER_ID) {
                    lastTouchX = (int) event.getX(newIndex);
                    lastTouchY = (int) event.getY(newIndex);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);

                int index = event.findPointerIndex(activePointerId);
                if (activePointerId != INVALID_POINTER_ID) {
                    lastTouchX = (int) event.getX(index);
                    lastTouchY = (int) event.getY(index);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int pointerIndex = event.findPointerIndex(activePointerId);
                // -1 means the active pointer is not in this event, so the move is ignored.
                if (pointerIndex == -1) {
                    break;
                }

                float oldX = lastTouchX;
                float oldY = lastTouchY;
                float newX = event.getX(pointerIndex);
                float newY = event.getY(pointerIndex);

                float dx = newX - oldX;
                float dy = newY - oldY;
                // Example with a slop of 8: a delta of 5 keeps waiting and a delta of 9 starts
                // dragging. From then on, the parent may not intercept the gesture.
                if (touchMode != TOUCH_MODE_DRAGGING &&
                        (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    touchMode = TOUCH_MODE_DRAGGING;

                    // Dragging with nothing focused creates a layer from the factory and focuses
                    // it, and that new layer receives this same move.
                    if (focusedLayer == null) {
                        LayerFactory factory = getDefaultLayerFactory();
                        AbstractLayer newLayer = factory.create();
                        if (newLayer != null) {
                            insertLayer(newLayer, true);
                        }
                    }
                }

                if (touchMode == TOUCH_MODE_DRAGGING) {
                    AbstractLayer editedLayer = this.focusedLayer;
                    // When drag rejects the move, the last point stays put, so the next delta
                    // includes the movement that was not consumed.
                    if (editedLayer != null && editedLayer.drag(oldX, oldY, dx, dy)) {
                        lastTouchX = newX;
                        lastTouchY = newY;
                        focusedView.invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;
                int checkedTouchMode = touchMode;
                touchMode = TOUCH_MODE_NONE;

                // Uses the last accepted point rather than the up event's position.
                float touchX = lastTouchX;
                float touchY = lastTouchY;
                // NONE here means no drag happened and nothing was hit on down. The hit test now
                // includes the focused layer, and a miss clears focus.
                if (checkedTouchMode == TOUCH_MODE_NONE) {
                    AbstractLayer target = null;
                    AbstractLayer layer = lastLayer;
                    while (layer != null) {
                        if (layer.hitTest(touchX, touchY)) {
                            target = layer;
                            break;
                        }
                        layer = layer.prev;
                    }
                    // deselect any selected layer if no touch target
                    changeFocus(target, true);
                } else {
                    AbstractLayer currentFocus = this.focusedLayer;
                    if (currentFocus != null) {
                        // A release that returns true drops focus and skips the click callback.
                        if (currentFocus.release(touchX, touchY)) {
                            changeFocus(null, true);
                            break;
                        }

                        // A click is reported only for a PRESSED or FORCE_DRAG gesture that never
                        // became a drag.
                        if (checkedTouchMode != TOUCH_MODE_DRAGGING) {
                            OnLayerClickListener listener = onLayerClickListener;
                            if (listener != null) {
                                listener.onLayerClicked(currentFocus, checkedTouchMode == TOUCH_MODE_FORCE_DRAG);
                            }
                        }
                    }
                }
        }
        return true;
    }

    private void onPointerUp(MotionEvent event) {
        // Extracts the index of the pointer that went up from the packed action value.
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // When the active pointer lifts, the other one of the first two indices takes over.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchY = (int) event.getY(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    /**
     * Marks that no pointer is currently tracked.
     */
    private static final int INVALID_POINTER_ID = -1;

    /**
     * Gesture states for onTouchEvent: no target yet, another layer newly focused, a touch on the
     * already-focused layer, and an active drag.
     */
    private static final int TOUCH_MODE_NONE = 0;
    private static final int TOUCH_MODE_PRESSED = 1;
    private static final int TOUCH_MODE_FORCE_DRAG = 2;
    private static final int TOUCH_MODE_DRAGGING = 3;

    /**
     * Handle grab states for BorderInteraction.dragMode.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DELETE = 1;
    private static final int MODE_ROTATE = 2;
}
