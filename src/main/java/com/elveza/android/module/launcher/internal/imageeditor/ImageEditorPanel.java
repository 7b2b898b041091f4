/*
 * Wires up the image editing screen. The constructor finds the editor, painter, clipper, zoomer,
 * text input and toolbar views inside the keyboard-aware root layout, then sets their styling and
 * listeners. The toolbar controller holds the current mode and drives the rest: each setMode call
 * updates the toolbar highlight, shows or hides the lazily inflated paint, shape, mosaic and clip
 * panels, turns the painter on or off and refreshes the undo state. When the painter needs a new
 * layer, the layer factory picks its type from the current mode and the chosen shape or mosaic
 * style. Text layers are first added to the painter and then edited in an input panel, which
 * confirms them with a tag or removes them on close.
 */
package com.elveza.android.module.launcher.internal.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.imageeditor.layer.ArrowShape;
import com.elveza.android.module.launcher.internal.imageeditor.layer.BrushLayer;
import com.elveza.android.module.launcher.internal.imageeditor.layer.LineShape;
import com.elveza.android.module.launcher.internal.imageeditor.layer.OvalShape;
import com.elveza.android.module.launcher.internal.imageeditor.layer.PathPaintLayer;
import com.elveza.android.module.launcher.internal.imageeditor.layer.PathShape;
import com.elveza.android.module.launcher.internal.imageeditor.layer.PenShape;
import com.elveza.android.module.launcher.internal.imageeditor.layer.RectLayer;
import com.elveza.android.module.launcher.internal.imageeditor.layer.SprayBrush;
import com.elveza.android.module.launcher.internal.imageeditor.layer.TextLayer;
import com.elveza.android.module.launcher.internal.imageeditor.tint.ImageTintUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.log.Logger2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import skin.lib.SkinManager;

/**
 * 图片编辑面板
 */
public class ImageEditorPanel {
    /**
     * Border and handle styling configured once here. Each text layer created by showTextLayer
     * gets it through setListener.
     */
    private final ImagePainter.BorderInteraction layerStyle;

    private final ImageEditor imageEditor;

    private final ImagePainter imagePainter;

    private final ImageClipper imageClipper;

    private final TextEditor textEditor;

    private final ImageZoomer imageZoomer;

    private final ToolbarController toolbar;

    private final ImageView undoButton;

    private final ImageView deleteButton;

    /**
     * Receives true when the text input opens and false when it closes. It may be null, and every
     * call site in TextEditor checks for that.
     */
    private ImageEditorPanel.EditStateListener editStateListener;

    interface EditStateListener {
        void onEditingChanged(boolean editing);
    }

    public void setEditStateListener(EditStateListener listener) {
        editStateListener = listener;
    }

    /**
     * The clip-cancel, undo and delete listeners and the layer callbacks refer to toolbar, which
     * is assigned last. They only use it when they fire, which happens after construction has
     * finished.
     */
    public ImageEditorPanel(AdjustKeyboardLayout rootLayout) {
        // When the soft keyboard hides while the text panel is open, the panel closes without
        // committing.
        rootLayout.setOnKeyboardChangeListener(new KeyboardVisibilityListener());
        layerStyle = new ImagePainter.BorderInteraction(rootLayout.getContext());
        layerStyle.setHandleInset(0.5f);
        layerStyle.setStrokeColor(SkinManager.getSkinTheme().getColor(R.color.image_editor_icon_color_select));
        layerStyle.setStrokeWidthDp(TypedValue.COMPLEX_UNIT_DIP, 1f);
        layerStyle.setDashDp(TypedValue.COMPLEX_UNIT_DIP, new float[]{6f, 4f});
        layerStyle.setTopLeftHandleRes(R.drawable.image_editor_controller_remove);
        layerStyle.setBottomRightHandleRes(R.drawable.image_editor_controller_transform);

        imageEditor = rootLayout.findViewById(R.id.image_editor);
        imagePainter = rootLayout.findViewById(R.id.image_painter);
        imagePainter.setTextPadding(TypedValue.COMPLEX_UNIT_DIP, 15, 8, 15, 8);
        imagePainter.setBorderWidth(TypedValue.COMPLEX_UNIT_DIP, 1.5f);
        imagePainter.setBorderDashEffect(TypedValue.COMPLEX_UNIT_DIP, new float[]{6f, 4f});
        imagePainter.setShapeColor(SkinManager.getSkinTheme().getColor(R.color.image_editor_shape_color));
        imagePainter.setDefaultLayerFactory(new LayerFactory());
        imagePainter.setOnLayerClickListener(new LayerClickHandler());
        imagePainter.setOnLayerFocusChangeListener(new LayerFocusHandler());

        imageClipper = rootLayout.findViewById(R.id.image_clipper);
        imageClipper.setFrameColor(SkinManager.getSkinTheme().getColor(R.color.image_editor_icon_color_select));
        imageClipper.setBorderWidth(TypedValue.COMPLEX_UNIT_DIP, 1.5f);
        imageClipper.setBorderDashEffect(TypedValue.COMPLEX_UNIT_DIP, new float[]{6f, 4f});
        imageClipper.setHandlebarWidth(TypedValue.COMPLEX_UNIT_DIP, 3f);
        imageClipper.setHandlebarHeight(TypedValue.COMPLEX_UNIT_DIP, 25f);
        imageClipper.setMinimumClipped(.5f, .125f);
        // Returns to the mode that was active before clip mode. setMode never overwrites
        // previousMode while the mode is CLIP, so this is the last mode that was not CLIP.
        imageClipper.setOnClipCancelClickListener(new ImageClipper.ClipCancelListener() {
            @Override
            public void onCancel() {
                toolbar.setMode(toolbar.getPreviousMode());
            }
        });

        imageZoomer = rootLayout.findViewById(R.id.image_zoomer);
        textEditor = new TextEditor(rootLayout.findViewById(R.id.text_editor));
        // Hides the text panel at start. No listener is registered yet and currentLayer is null,
        // so close() only hides the views and the keyboard.
        textEditor.close();

        undoButton = rootLayout.findViewById(R.id.iv_undo);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                undoLast();
            }
        });

        deleteButton = rootLayout.findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when a layer has focus. With nothing focused, a tap does nothing.
                if (imagePainter.getFocusedLayer() != null){
                    imagePainter.removeLayer(imagePainter.getFocusedLayer(), true);
                }
            }
        });

        // The controller's mode field starts at 0, which is DISPLAY. setMode is not called here,
        // so no panel is inflated until a tool is chosen.
        toolbar = new ToolbarController(rootLayout.findViewById(R.id.image_toolbar));
    }

    /**
     * Maps a tool name to a mode. An unknown or null name falls back to PAINT. For PAINT, SHAPE
     * and MOSAIC, setMode toggles that mode's panel, so choosing the same tool twice in a row
     * shows the panel and then hides it again.
     */
    public void selectTool(String tool) {
        int mode = Mode.PAINT;
        if ("shape".equals(tool)) {
            mode = Mode.SHAPE;
        } else if ("paint".equals(tool)) {
            mode = Mode.PAINT;
        } else if ("text".equals(tool)) {
            mode = Mode.TEXT;
            // Places a new text layer and opens the input. showTextLayer also switches to TEXT
            // itself before the setMode call below.
            showTextLayer();
        } else if ("mosaic".equals(tool)) {
            mode = Mode.MOSAIC;
        } else if ("clip".equals(tool)) {
            mode = Mode.CLIP;
        }

        toolbar.setMode(mode);
    }


    /**
     * 加载图片
     */
    public void setImage(Bitmap image) {
        imageEditor.setImageBitmap(image);
    }

    /**
     * 按下返回键
     *
     * @return true 已经处理，false 该活动处理
     */
    public boolean handleBack() {
        // Back is consumed in order: leaving clip mode first, then dropping layer focus. Otherwise
        // the caller handles it.
        if (toolbar.getMode() == Mode.CLIP) {
            toolbar.setMode(Mode.DISPLAY);
            return true;
        }

        if (imagePainter.getFocusedLayer() != null) {
            imagePainter.clearForcedLayer();
            return true;
        }

        return false;
    }

    /**
     * 保存
     */
    public Bitmap save() {
        // Drops layer focus, closes the text input and switches to DISPLAY before rendering.
        // Closing the input removes any text layer that was never confirmed, and DISPLAY hides
        // every tool panel and the clip frame.
        imagePainter.setForcedLayer(null);
        textEditor.close();
        toolbar.setMode(Mode.DISPLAY);
        return imageEditor.save();
    }

    private void setForegroundColor(int color) {
        imagePainter.setForegroundPaintColor(color);
    }

    private void undoLast() {
        // Undoes in the history that belongs to the current mode. In DISPLAY, TEXT or CLIP,
        // getCurrentBrush returns null and that null is passed on.
        imagePainter.undo(toolbar.getCurrentBrush());
    }

    /**
     * Writes the typed text into the layer being edited and closes the panel. commit() calls
     * setColors on currentLayer without a null check, so a layer must have been opened before this
     * is called.
     */
    public void commitText() {
        if (textEditor != null) {
            textEditor.commit();
        }
    }

    public void hideText() {
        if (textEditor != null) {
            textEditor.close();
        }
    }

    /**
     * 添加文字层
     */
    private void showTextLayer() {
        // The new layer holds the hint string and is not tagged Boolean.TRUE. It stays
        // unconfirmed, and close() removes it unless text is committed first.
        TextLayer layer = new TextLayer();
        layer.setText(StringResUtil.getString3(R.string.image_editor_text_hint));

        Rect bounds = new Rect();
        imagePainter.getDisplayBounds(bounds);
        float cx = 0;
        float cy = 0;
        // Centres the layer horizontally at 30% of the height. With display bounds
        // (0,100)-(1080,2000) this gives cx = 540 and cy = 100 + 1900 * 0.3 = 670. With empty
        // bounds on a 1080x2340 screen it gives 540 and 702.
        if (bounds.isEmpty()) {
            cx = DeviceUtils.getScreenShortSide() * 0.5f;
            cy = DeviceUtils.getScreenLongSide() * 0.3f;
        } else {
            cx = bounds.left + bounds.width() * 0.5f;
            cy = bounds.top + bounds.height() * 0.3f;
        }
        layer.setCenterX(cx);
        layer.setCenterY(cy);

        layer.setListener(layerStyle);
        // The layer is added to the painter before the input opens, so openLayer receives a layer
        // that is already drawn. Removing it later through remove() takes it off the painter.
        imagePainter.addLayer(layer);
        toolbar.setMode(Mode.TEXT);
        textEditor.openLayer(layer);
    }

    /**
     * Called after setMode(previousMode), so the clipper is already hidden here. A reset clears
     * the editor's clip and restores the clipper's default limits. Otherwise the clipper's
     * rectangle is applied on top of the current clip with clipBy. The combined result is then
     * read back and passed as the third argument of setMinimumClipped.
     */
    private void applyClip(boolean reset) {
        RectF clipped = new RectF();
        imageEditor.getClipped(clipped);
        if (reset) {
            imageClipper.reset();
            imageClipper.setMinimumClipped(.5f, .125f);
            imageEditor.clip(null);
        } else {
            RectF imageClipped = new RectF();
            imageClipper.getClipped(imageClipped);
            imageEditor.clipBy(imageClipped);
            imageEditor.getClipped(imageClipped);
            imageClipper.reset();
            imageClipper.setMinimumClipped(.5f, .125f, imageClipped);
        }
    }

    private boolean isClipped() {
        return imageEditor.isClipped();
    }

    /**
     * Runs at the end of every setMode call. Entering CLIP drops layer focus, then shows and
     * resets the clip frame. Any other mode hides the frame.
     */
    private void updateClipPanel(int mode) {
        if (mode == Mode.CLIP) {
            imagePainter.clearForcedLayer();
            imageClipper.setVisibility(View.VISIBLE);
            imageClipper.reset();
        } else {
            imageClipper.setVisibility(View.GONE);
        }

    }

    /**
     * 模式
     */
    private static final class Mode {
        /**
         * 查看
         */
        public static final int DISPLAY = 0;

        /**
         * 画笔
         */
        public static final int PAINT = 1;

        /**
         * 文字
         */
        public static final int TEXT = 2;

        /**
         * 剪滤
         */
        public static final int CLIP = 3;

        /**
         * 形状
         */
        public static final int SHAPE = 4;

        /**
         * 马赛克
         */
        public static final int MOSAIC = 5;
    }

    /**
     * 工具条控制器
     */
    private class ToolbarController implements View.OnClickListener {
        /**
         * Panels are inflated from ViewStubs on first use and stay null until then, so setMode
         * checks for null before hiding them.
         */
        private ViewGroup mainToolbar;
        private ViewGroup paintPanel;
        private ViewGroup clipPanel;
        private ViewGroup pathPanel;
        private ViewGroup mosaicPanel;

        private View undoView;
        private View undoTextView;
        private TextView clipResetText;

        /**
         * One bounded history per drawing mode, each holding up to 100 entries. getBrush chooses
         * among them by mode, and the layer factory gives the matching one to each new brush or
         * mosaic layer.
         */
        private final ImagePainter.CommandHistory paintBrush;
        private final ImagePainter.CommandHistory pathBrush;
        private final ImagePainter.CommandHistory mosaicBrush;

        /* 当前模式 */
        private int mode;

        /**
         * The last mode before CLIP. setMode keeps it unchanged while the mode is CLIP, so clip
         * reset, done and cancel can all return to it.
         */
        private int previousMode;

        /**
         * 0 means no paint colour has been chosen yet. setMode only reapplies a non-zero value.
         * Inflating the paint panel selects its first colour swatch at once, which sets this
         * field.
         */
        private int paintColor;

        /**
         * Filled from the shape panel's numeric tags. It stays 0 until that panel is inflated, and
         * for 0 the layer factory finds no shape and returns null.
         */
        private int shapeStyle;

        private int mosaicStyle;

        private boolean undoEnabled;

        private final View container;

        ToolbarController(View container) {
            this.container = container;
            mainToolbar = container.findViewById(R.id.image_toolbar_main);

            //画笔
            ImageTintUtil.applyIconTint((ImageView) mainToolbar.findViewById(R.id.image_toolbar_action_paint), R.color.image_editor_toolbar_icon_color_state);
            mainToolbar.findViewById(R.id.image_toolbar_action_paint).setOnClickListener(this);
            // All three histories are MosaicBrush instances. Its override refreshes the undo
            // controls only when it is the active mode's history.
            paintBrush = new MosaicBrush(100);

            //文字
            ImageTintUtil.applyIconTint((ImageView) mainToolbar.findViewById(R.id.image_toolbar_action_text), R.color.image_editor_toolbar_icon_color_state);
            mainToolbar.findViewById(R.id.image_toolbar_action_text).setOnClickListener(this);

            //裁剪
            ImageTintUtil.applyIconTint((ImageView) mainToolbar.findViewById(R.id.image_toolbar_action_clip), R.color.image_editor_toolbar_icon_color_state);
            mainToolbar.findViewById(R.id.image_toolbar_action_clip).setOnClickListener(this);

            //图形
            ImageTintUtil.applyIconTint((ImageView) mainToolbar.findViewById(R.id.image_toolbar_action_path), R.color.image_editor_toolbar_icon_color_state);
            mainToolbar.findViewById(R.id.image_toolbar_action_path).setOnClickListener(this);
            pathBrush = new MosaicBrush(100);

            //马赛克
            ImageTintUtil.applyIconTint((ImageView) mainToolbar.findViewById(R.id.image_toolbar_action_mosaic), R.color.image_editor_toolbar_icon_color_state);
            mainToolbar.findViewById(R.id.image_toolbar_action_mosaic).setOnClickListener(this);
            mosaicBrush = new MosaicBrush(100);

            //撤销
            undoView = mainToolbar.findViewById(R.id.image_toolbar_action_undo);
            // undoEnabled is still false here, so this toolbar undo view starts disabled and
            // hidden. The undo control that is shown is undoButton, whose visibility
            // setUndoEnabled switches.
            undoView.setEnabled(undoEnabled);
            undoView.setOnClickListener(this);
            undoView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            int vid = view.getId();
            if (vid == R.id.image_toolbar_action_paint) {
                Tracking.trackViewWithType(null, "screenshots.huabi", "click");
                setMode(Mode.PAINT);
            } else if (vid == R.id.image_toolbar_action_text) {
                Tracking.trackViewWithType(null, "screenshots.wenzi", "click");
                // Does not call setMode directly, because showTextLayer switches to TEXT itself
                // after adding the layer.
                showTextLayer();
            } else if (vid == R.id.image_toolbar_action_clip) {
                Tracking.trackViewWithType(null, "screenshots.caijian", "click");
                setMode(Mode.CLIP);
            } else if (vid == R.id.image_toolbar_action_clip_reset) {
                setMode(previousMode);
                applyClip(true);
            } else if (vid == R.id.image_toolbar_action_clip_done) {
                setMode(previousMode);
                applyClip(false);
            } else if (vid == R.id.image_toolbar_action_clip_cancel) {
                setMode(previousMode);
            } else if (vid == R.id.image_toolbar_action_undo || vid == R.id.image_toolbar_action_undo_text) {
                undoLast();
            } else if (vid == R.id.image_toolbar_action_path) {
                Tracking.trackViewWithType(null, "screenshots.xingzhuang", "click");
                setMode(Mode.SHAPE);
            } else if (vid == R.id.image_toolbar_action_mosaic) {
                Tracking.trackViewWithType(null, "screenshots.mosaic", "click");
                setMode(Mode.MOSAIC);
            }
        }

        /**
         * Disabling the painter also drops any focused layer, so a hidden panel never leaves a
         * layer selected.
         */
        void setEditorEnabled(boolean enabled) {
            imagePainter.setEnable(enabled);
            if (!enabled) {
                clearSelection();
            }
        }

        /**
         * previousMode example: going from PAINT to CLIP stores PAINT. Calling setMode(PAINT) on
         * clip done then keeps PAINT, because the old mode is CLIP. Going from PAINT to SHAPE
         * stores PAINT.
         */
        void setMode(int mode) {
            previousMode = this.mode == Mode.CLIP ? previousMode : this.mode;
            this.mode = mode;

            // Undo is shown only when the new mode has a bounded history with at least one entry.
            // DISPLAY, TEXT and CLIP have none, so undo is hidden there.
            ImagePainter.CommandHistory brush = getCurrentBrush();
            setUndoEnabled(brush != null && brush instanceof ImagePainter.BoundedCommandHistory
                    ? ((ImagePainter.BoundedCommandHistory) brush).size() != 0 : false);
            // The main toolbar stays visible in every mode except CLIP, which falls to default.
            // The button for the active tool is highlighted, and DISPLAY and CLIP highlight none.
            switch (mode) {
                case Mode.DISPLAY:
                    mainToolbar.setVisibility(View.VISIBLE);
                    selectChild(mainToolbar, -1); //unselect all
                    break;
                case Mode.PAINT:
                    mainToolbar.setVisibility(View.VISIBLE);
                    selectChild(mainToolbar, R.id.image_toolbar_action_paint);
                    clearSelection();
                    break;
                case Mode.TEXT:
                    mainToolbar.setVisibility(View.VISIBLE);
                    selectChild(mainToolbar, R.id.image_toolbar_action_text);
                    break;
                case Mode.SHAPE:
                    mainToolbar.setVisibility(View.VISIBLE);
                    selectChild(mainToolbar, R.id.image_toolbar_action_path);
                    clearSelection();
                    break;
                case Mode.MOSAIC:
                    mainToolbar.setVisibility(View.VISIBLE);
                    selectChild(mainToolbar, R.id.image_toolbar_action_mosaic);
                    clearSelection();
                    break;
                default:
                    mainToolbar.setVisibility(View.GONE);
                    selectChild(mainToolbar, -1); //unselect all
                    break;
            }

            // The paint panel toggles. Entering PAINT after any other mode finds it hidden, shows
            // it and enables the painter. Tapping paint again while in PAINT hides it and disables
            // the painter. The shape and mosaic blocks below work the same way.
            if (mode == Mode.PAINT) {
                inflatePaintPanel();
                if (paintPanel.getVisibility() == View.VISIBLE) {
                    paintPanel.setVisibility(View.GONE);
                    setEditorEnabled(false);
                } else {
                    paintPanel.setVisibility(View.VISIBLE);
                    setEditorEnabled(true);
                }
                // Reapplies the remembered colour on each entry into PAINT, because another mode
                // may have changed the painter's foreground colour.
                if (paintColor != 0) {
                    setForegroundColor(paintColor);
                }
            } else if (paintPanel != null) {
                paintPanel.setVisibility(View.GONE);
            }

            // The reset label is coloured by whether the image is already clipped, which signals
            // whether a reset would change anything.
            if (mode == Mode.CLIP) {
                inflateClipPanel();
                clipPanel.setVisibility(View.VISIBLE);
                setEditorEnabled(true);
                if (isClipped()) {
                    clipResetText.setTextColor(SkinManager.getSkinTheme().getColor(R.color.image_editor_icon_color_select));
                } else {
                    clipResetText.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.screenshot_share_icon_color));
                }
                clipResetText.setVisibility(View.VISIBLE);
            } else if (clipPanel != null) {
                clipPanel.setVisibility(View.GONE);
            }

            if (mode == Mode.SHAPE) {
                inflatePathPanel();
                if (pathPanel.getVisibility() == View.VISIBLE) {
                    pathPanel.setVisibility(View.GONE);
                    setEditorEnabled(false);
                } else {
                    pathPanel.setVisibility(View.VISIBLE);
                    setEditorEnabled(true);
                }
            } else if (pathPanel != null) {
                pathPanel.setVisibility(View.GONE);
            }

            if (mode == Mode.MOSAIC) {
                inflateMosaicPanel();
                if (mosaicPanel.getVisibility() == View.VISIBLE) {
                    mosaicPanel.setVisibility(View.GONE);
                    setEditorEnabled(false);
                } else {
                    mosaicPanel.setVisibility(View.VISIBLE);
                    setEditorEnabled(true);
                }
            } else if (mosaicPanel != null) {
                mosaicPanel.setVisibility(View.GONE);
            }

            // Must run after the panel updates so the clip frame's visibility matches the final
            // mode.
            updateClipPanel(mode);
        }

        int getMode() {
            return mode;
        }

        int getPreviousMode() {
            return previousMode;
        }

        int getShapeStyle() {
            return shapeStyle;
        }

        public int getMosaicStyle() {
            return mosaicStyle;
        }

        public ImagePainter.CommandHistory getCurrentBrush() {
            return getBrush(mode);
        }

        /**
         * Returns null for DISPLAY, TEXT, CLIP and any unknown mode. Callers check for null or use
         * instanceof before reading a size.
         */
        public ImagePainter.CommandHistory getBrush(int mode) {
            switch (mode) {
                case Mode.PAINT:
                    return paintBrush;

                case Mode.MOSAIC:
                    return mosaicBrush;

                case Mode.SHAPE:
                    return pathBrush;

                default:
                    return null;
            }
        }

        /**
         * Switches both the outer undo button's visibility and the enabled state of the toolbar
         * undo views. undoTextView is checked for null before use.
         */
        void setUndoEnabled(boolean enabled) {
            undoButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
            undoEnabled = enabled;
            undoView.setEnabled(enabled);
            if (undoTextView != null) {
                undoTextView.setEnabled(enabled);
            }
        }

        /**
         * A ViewStub can be inflated only once and is then replaced in the layout, so this guard
         * must stay. A second lookup by the stub id would fail.
         */
        private void inflateMosaicPanel() {
            if (mosaicPanel != null) {
                return;
            }
            mosaicPanel = (ViewGroup) ((ViewStub) container.findViewById(R.id.image_toolbar_mosaic)).inflate();
            mosaicPanel.setVisibility(View.GONE);
            ColorSelectorGroup<Integer> mosaicSelector = new ColorSelectorGroup<Integer>() {
                @Override
                void onItemSelected(View view, Integer data) {
                    // setMode sets the mode before it inflates this panel. So during inflation the
                    // first tagged item's value already becomes mosaicStyle, and selections made
                    // in any other mode are ignored.
                    if (data == null || mode != Mode.MOSAIC) {
                        return;
                    }
                    clearSelection();
                    mosaicStyle = data;
                }
            };
            final int count = mosaicPanel.getChildCount();
            for (int i = 0; i < count; i++) {
                View item = mosaicPanel.getChildAt(i);
                if (item instanceof ImageView) {
                    // The large mosaic preview icon keeps its own colours and is not tinted.
                    if (item.getId() != R.id.iv_mosaic_larger)//马赛克放大图标只显示颜色
                        ImageTintUtil.applyIconTint((ImageView) item, R.color.image_editor_toolbar_icon_color_state);
                }

                // Only String tags count. A tag like "50" becomes 50. A non-numeric tag throws
                // NumberFormatException, which is swallowed, so that child is never selectable.
                Object data = item.getTag();
                if (!(data instanceof String)) {
                    continue;
                }

                try {
                    Integer res = Integer.parseInt((String) data);
                    mosaicSelector.addItem(item, res);
                } catch (Throwable e) {
                }
            }
        }

        private void inflatePathPanel() {
            if (pathPanel != null) {
                return;
            }
            pathPanel = (ViewGroup) ((ViewStub) container.findViewById(R.id.image_toolbar_path)).inflate();
            pathPanel.setVisibility(View.GONE);
            ColorSelectorGroup<Integer> pathSelector = new ColorSelectorGroup<Integer>() {
                @Override
                void onItemSelected(View view, Integer data) {
                    if (data == null){
                        return;
                    }
                    Logger2.log("morgan", "onButtonSelected data:" + data);
                    // The shape style changes only in SHAPE mode, so a selection reported in
                    // another mode leaves the previous style in place.
                    if (mode == Mode.SHAPE) {
                        shapeStyle = data;
                    }
                }
            };
            final int count = pathPanel.getChildCount();
            for (int i = 0; i < count; i++) {
                View item = pathPanel.getChildAt(i);
                if (item instanceof ImageView){
                    ImageTintUtil.applyIconTint((ImageView)item, R.color.image_editor_toolbar_icon_color_state);
                }

                Object data = item.getTag();
                if (!(data instanceof String)) {
                    continue;
                }

                try {
                    // This local variable hides the controller's mode field inside the loop.
                    Integer mode = Integer.parseInt((String) data);
                    pathSelector.addItem(item, mode);
                } catch (Throwable t) {
                }
            }
        }

        private void inflatePaintPanel() {
            if (paintPanel != null) {
                return;
            }
            paintPanel = (ViewGroup) ((ViewStub) container.findViewById(R.id.image_toolbar_paint)).inflate();
            paintPanel.setVisibility(View.GONE);
            ColorSelectorGroup<Integer> paintSelector = new ColorSelectorGroup<Integer>() {
                @Override
                void onItemSelected(View view, Integer data) {
                    if (data == null) {
                        return;
                    }

                    // Picking a colour drops layer focus and remembers the colour. It reaches the
                    // painter right away only in PAINT mode, and setMode applies it when PAINT is
                    // entered later.
                    clearSelection();
                    paintColor = data;
                    if (mode == Mode.PAINT) {
                        setForegroundColor(data);
                    }
                }
            };

            final int count = paintPanel.getChildCount();
            for (int i = 0; i < count; i++) {
                View item = paintPanel.getChildAt(i);
                Object tag = item.getTag();
                if (!(tag instanceof String)) {
                    continue;
                }
                try {
                    // Tags use Color.parseColor formats such as "#FF0000", which gives 0xFFFF0000.
                    // An invalid tag throws IllegalArgumentException and that swatch is skipped.
                    Integer color = Color.parseColor((String) tag);
                    paintSelector.addItem(item, color);
                } catch (Throwable t) {
                }
            }

        }

        /**
         * Every clip-panel button sends its clicks back to this controller's onClick. The panel is
         * made visible by setMode right after this call.
         */
        private void inflateClipPanel() {
            if (clipPanel != null) {
                return;
            }
            clipPanel = (ViewGroup) ((ViewStub) container.findViewById(R.id.image_toolbar_clip)).inflate();

            clipResetText = clipPanel.findViewById(R.id.image_toolbar_action_clip_reset);
            clipResetText.setOnClickListener(this);
            clipPanel.findViewById(R.id.image_toolbar_action_clip_done).setOnClickListener(this);
            ImageTintUtil.applyIconTint((ImageView) clipPanel.findViewById(R.id.image_toolbar_action_clip_done), R.color.screenshot_share_icon_color);
            clipPanel.findViewById(R.id.image_toolbar_action_clip_cancel).setOnClickListener(this);
            ImageTintUtil.applyIconTint((ImageView) clipPanel.findViewById(R.id.image_toolbar_action_clip_cancel), R.color.screenshot_share_icon_color);
        }

        /**
         * Marks as selected only the child whose id equals the given id, and deselects all the
         * others.
         */
        private void selectChild(ViewGroup parent, int id) {
            final int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = parent.getChildAt(i);
                child.setSelected(child.getId() == id);
            }
        }

        /**
         * Only clears the forced layer when something has focus, so the call is cheap otherwise.
         */
        private void clearSelection() {
            if (imagePainter.getFocusedLayer() != null) {
                imagePainter.clearForcedLayer();
            }
        }
    }

    /**
     * 选择项并接收这些项
     */
    private abstract static class ColorSelectorGroup<T> implements View.OnClickListener {
        /**
         * Insertion order is kept, so getEntries and select walk the items in the order they were
         * added, which is layout order here.
         */
        private final Map<View, T> itemMap;
        private View selectedView;

        public ColorSelectorGroup() {
            itemMap = new LinkedHashMap<>();
        }

        /**
         * The first item added becomes selected and is reported at once. Later items are
         * deselected. With swatches A, B and C, only A is selected and only A triggers
         * onItemSelected. Adding the same view twice replaces its data.
         */
        void addItem(View view, T data) {
            view.setOnClickListener(this);
            itemMap.put(view, data);
            if (selectedView == null) {
                selectedView = view;
                view.setSelected(true);
                onItemSelected(view, data);
            } else {
                view.setSelected(view == selectedView);
            }
        }

        Set<Map.Entry<View, T>> getEntries() {
            return itemMap.entrySet();
        }

        /**
         * A view that is not in the map yields null data. Every onItemSelected override in this
         * class ignores null.
         */
        void select(View view) {
            selectedView = view;
            for (View key : itemMap.keySet()) {
                key.setSelected(key == view);
            }
            onItemSelected(view, itemMap.get(view));
        }

        @Override
        public void onClick(View view) {
            select(view);
        }

        abstract void onItemSelected(View view, T data);
    }

    /**
     * 文本编辑器
     */
    private class TextEditor implements TextWatcher {
        private final View root;
        private final EditText input;
        private TextView countView;
        /**
         * The layer being edited. Layers tagged Boolean.TRUE count as confirmed, and all others
         * are removed when the panel closes.
         */
        private TextLayer currentLayer;
        private ColorSelectorGroup<Integer> colorSelector;
        private int textStyle = Typeface.NORMAL;

        /**
         * Set when a swatch is picked and written to the layer on commit, together with textStyle.
         */
        private int textColor;

        TextEditor(View root) {
            this.root = root;
            input = root.findViewById(R.id.text_editor_input);
            input.addTextChangedListener(this);
            countView = root.findViewById(R.id.tv_textcount);

            // Building the selector selects the first parsed swatch right away, so textColor and
            // the input's colour are set during construction.
            initColorSelector();
        }

        private void initColorSelector() {
            ViewGroup colorGroup = root.findViewById(R.id.toolbar_textcolor);
            colorSelector = new ColorSelectorGroup<Integer>() {
                @Override
                void onItemSelected(View view, Integer data) {
                    if (data != null) {
                        setTextColor(data);
                    }
                }
            };

            final int count = colorGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View item = colorGroup.getChildAt(i);
                Object tag = item.getTag();
                if (!(tag instanceof String)) {
                    continue;
                }
                try {
                    Integer color = Color.parseColor((String) tag);
                    colorSelector.addItem(item, color);
                } catch (Throwable t) {
                }
            }
        }

        void setTextColor(int color) {
            textColor = color;
            input.setTextColor(color);
        }

        void openLayer(TextLayer layer) {
            if (editStateListener != null) {
                editStateListener.onEditingChanged(true);
            }
            root.setVisibility(View.VISIBLE);
            // A previous unconfirmed layer is removed here, as close() would do; a confirmed one
            // is dropped without being committed.
            if (currentLayer != null && currentLayer != layer && currentLayer.getTag() != Boolean.TRUE) {
                currentLayer.remove();
            }
            currentLayer = null;
            // A confirmed layer reopens with its own text. A new layer starts with an empty input,
            // so the hint string appears only on the layer.
            String text = layer.getTag() == Boolean.TRUE
                    ? layer.getText()
                    : null;
            input.setText(text);
            input.setSelection(text != null ? text.length() : 0);
            input.requestFocus();
            input.requestFocusFromTouch();
            currentLayer = layer;
            // Syncs the swatch selection with the layer's colour. The Integer value is unboxed for
            // ==, so the colours are compared by value, and a colour matching no swatch leaves the
            // selection unchanged.
            if (currentLayer.getTextColor() != 0) {
                for (Map.Entry<View, Integer> entry : colorSelector.getEntries()) {
                    if (entry.getValue() == currentLayer.getTextColor()) {
                        colorSelector.select(entry.getKey());
                        break;
                    }
                }
            }
            InputMethodManager im = (InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.showSoftInput(input, InputMethodManager.SHOW_FORCED);
        }

        /**
         * Notifies the listener and hides the keyboard every time, even if the panel is already
         * hidden.
         */
        void close() {
            if (editStateListener != null) {
                editStateListener.onEditingChanged(false);
            }
            //TextView 上的图层没有确认，则撤销
            if (currentLayer != null && currentLayer.getTag() != Boolean.TRUE) {
                currentLayer.remove();
            }
            root.setVisibility(View.GONE);
            InputMethodManager im = (InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }

        boolean isVisible() {
            return root.getVisibility() == View.VISIBLE;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Shows the current length over 10. For "hi" the counter reads 2/10, and for empty
            // text it reads 0/10.
            String text = editable.toString();
            if(TextUtils.isEmpty(text)){
                countView.setText("0/10");
            }else {
                countView.setText(text.length()+"/10");
            }
        }

        void commit() {
            // applyText must run before close(). It tags a non-empty layer as confirmed, and
            // without that close() would remove the layer just written.
            applyText(input.getText(), true);
            currentLayer.setColors(textColor, textStyle);
            close();
        }

        /**
         * Three cases. Non-empty text is written to the layer, which is tagged confirmed. Empty
         * text on a confirmed layer clears it, and with stop the layer is removed. Empty text on
         * an unconfirmed layer changes nothing, and close() then removes it.
         */
        private void applyText(CharSequence text, boolean stop) {
            if (currentLayer == null) {
                return;
            }

            if (!TextUtils.isEmpty(text)) {
                currentLayer.setText(text.toString());
                currentLayer.setTag(Boolean.TRUE);
                currentLayer.invalidate2();
            } else if (currentLayer.getTag() == Boolean.TRUE) {
                currentLayer.setText((String) null);
                currentLayer.invalidate2();
                if (stop) {
                    currentLayer.remove();
                }
            }
        }
    }

    /**
     * 层产品
     */
    private class LayerFactory implements ImagePainter.LayerFactory {
        @Override
        public ImagePainter.AbstractLayer create() {
            int mode = toolbar.getMode();
            if (mode == Mode.PAINT) {
                ImagePainter.CommandHistory backStack = toolbar.getBrush(mode);
                BrushLayer brush = new BrushLayer();
                // Brush and mosaic layers record into the history of their mode, which drives undo
                // for that mode.
                brush.setBackStack2(backStack);
                return brush;
            } else if (mode == Mode.SHAPE) {
                // 形状编号来自图形工具条按钮的 tag
                switch (toolbar.getShapeStyle()) {
                    // Style 40 gives PathShape, 41 LineShape, 42 RectLayer, 43 ArrowShape and 44
                    // OvalShape. Any other value falls through to null.
                    case 40:
                        return new PathShape();
                    case 41:
                        return new LineShape();
                    case 42:
                        return new RectLayer();
                    case 43:
                        return new ArrowShape();
                    case 44:
                        return new OvalShape();
                    default:
                        break;
                }
            } else if (mode == Mode.MOSAIC) {
                ImagePainter.CommandHistory backStack = toolbar.getBrush(mode);
                // 马赛克编号来自马赛克工具条按钮的 tag
                switch (toolbar.getMosaicStyle()) {
                    case 50:
                        // Style 50 gives a PenShape sized with ScreenUtils.pxToDp(150), and style
                        // 51 gives a SprayBrush. Both share the mosaic history.
                        PenShape pen = new PenShape(ScreenUtils.pxToDp(150));
                        pen.setBackStack2(backStack);
                        return pen;
                    case 51:
                        SprayBrush sprayBrush = new SprayBrush();
                        sprayBrush.setBackStack2(backStack);
                        return sprayBrush;
                    default:
                        break;
                }
            }
            return null;
        }
    }

    /**
     * 图层单击处理程序
     */
    private class LayerClickHandler implements ImagePainter.OnLayerClickListener {
        @Override
        public void onLayerClicked(ImagePainter.AbstractLayer layer, boolean forced) {
            //只有强制文本层才能编辑
            if (forced && layer instanceof TextLayer) {
                // Reopening goes through openLayer, so a confirmed layer comes back with its text
                // and colour for editing.
                textEditor.openLayer((TextLayer) layer);
            }
        }
    }

    /**
     * 焦点变化处理程序
     */
    private class LayerFocusHandler implements ImagePainter.OnLayerFocusChangeListener {
        @Override
        public void onLayerFocusChanged(ImagePainter.AbstractLayer layer, boolean focused) {
            if (focused && layer != null){
                if (layer instanceof PathPaintLayer){
                    PathPaintLayer pathLayer = (PathPaintLayer) layer;
                    final boolean isState4 = pathLayer.getState() == 4;
                    if(!(layer instanceof BrushLayer)) {
                        toolbar.setUndoEnabled(true);
                        deleteButton.setVisibility(View.VISIBLE);
                    }else{
                        deleteButton.setVisibility(isState4 ? View.GONE : View.VISIBLE);
                    }

                    // Applied after the branch above, so a SprayBrush hides delete whatever the
                    // earlier branch set.
                    if(layer instanceof SprayBrush)
                        deleteButton.setVisibility(View.GONE);

                } else if (layer instanceof PenShape){
                    deleteButton.setVisibility(View.GONE);
                }else{
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }else{
                if(!(layer instanceof BrushLayer)) {
                    if (toolbar.getCurrentBrush() instanceof ImagePainter.BoundedCommandHistory){
                        ImagePainter.BoundedCommandHistory commandHistory = (ImagePainter.BoundedCommandHistory) toolbar.getCurrentBrush();
                        final int size = commandHistory.size();
                        toolbar.setUndoEnabled(size > 0);
                    }
                }
                deleteButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 键盘处理程序
     */
    private class KeyboardVisibilityListener implements AdjustKeyboardLayout.OnKeyboardChangeListener {
        @Override
        public void onKeyboardVisibilityChanged(boolean visible) {
            // Closing here does not commit, so a text layer that was never confirmed is removed
            // when the keyboard hides.
            if (!visible && textEditor.isVisible()) {
                textEditor.close();
            }
        }
    }

    /**
     * Bounded history used for all three drawing modes.
     */
    private class MosaicBrush extends ImagePainter.BoundedCommandHistory {

        MosaicBrush(int maxStackSize) {
            super(maxStackSize);
        }

        @Override
        protected void onCapacityChanged(int capacity) {
            // Only the active mode's history updates the undo controls, so inactive histories
            // changing size leave them alone.
            if (this == toolbar.getCurrentBrush()) {
                toolbar.setUndoEnabled(capacity != 0);
            }
        }
    }
}
