/*
 * Wraps a custom stock-query keyboard view and the system soft keyboard behind one show/hide API
 * for a single bound EditText, with a row of buttons for switching between three input types.
 * Types 0 and 1 use the custom keyboard, and type 2 uses the system input method. The chosen type
 * is saved to a cache and restored when the view is built. setEditText must be called first; until
 * then show and hide do nothing and return false. While type 2 is active, a global layout listener
 * measures how much of the window the system keyboard covers and lifts the switch buttons above
 * it, which is also how that keyboard's visibility is tracked.
 */
package com.elveza.android.module.launcher.internal.search.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.keyboard.NewStockQueryKeyBoardView;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.log.Logger2;
import com.elveza.library.cache.db.CommonCache;

/**
 * 说明：包装NewStockQueryKeyBoardView
 */
public class SmartStockKeyboard extends FrameLayout {

    private View switchBtnContainer;
    private TextView abcButton;
    private TextView numberButton;
    private TextView chineseButton;
    private EditText editText;
    private NewStockQueryKeyBoardView keyboardView;
    private View.OnTouchListener touchListener;
    /**
     * True once a keyboard has been requested by show or by a touch on the edit text, and cleared
     * by hide. The layout listener requires it before it treats covered space as the keyboard.
     */
    private boolean isKeyboardShown = false;
    /**
     * Set only by the layout listener. It is true while, in type 2, the system keyboard covers
     * part of the window and a keyboard has been requested, and isShowing reports it for that
     * type.
     */
    private boolean isKeyboardVisible = false;
    /**
     * 0 shows the custom keyboard with show(true), 1 with show(false), and 2 uses the system input
     * method. loadKeyboardType keeps it within 0..2.
     */
    private int keyboardType = 0;
    /**
     * Reference bottom edge used to work out how much height the system keyboard covers. It starts
     * from the display size and is replaced by the bottom of the first visible frame that has a
     * non-zero height.
     */
    private int displayHeight = 0;
    private boolean isDisplayHeightInit = false;

    public SmartStockKeyboard(@NonNull Context context) {
        super(context);
        initViews();
    }

    public SmartStockKeyboard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SmartStockKeyboard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_smart_keyboard, this);
        keyboardView = findViewById(R.id.keyboard);

        switchBtnContainer = findViewById(R.id.ll_switch_btn_container);
        abcButton = findViewById(R.id.btn_abc);
        numberButton = findViewById(R.id.btn_123);
        chineseButton = findViewById(R.id.btn_chinese);

        // Must run after the buttons are looked up, because updateTypeButtons sets their selected
        // state.
        loadKeyboardType();
        keyboardView.setMaxLength(30);

        abcButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setType(0);
                show();
                Tracking.newEvent("ss.jp-db.ABC", view).send();
            }
        });
        numberButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setType(1);
                show();
                Tracking.newEvent("ss.jp-db.123", view).send();
            }
        });
        chineseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setType(2);
                show();
                Tracking.newEvent("ss.jp-db.zw", view).send();
            }
        });

        // The keyboard view's own mode keys also go through setType, so switching from inside the
        // keyboard is saved just like the button row.
        keyboardView.setOnKeyboardListener(new NewStockQueryKeyBoardView.QueryKeyListener() {
            @Override
            public void onAbcMode() {
                setType(1);
                show();
                Tracking.trackEventWithType("search.keyboard.123", "click");
            }

            @Override
            public void onNumMode() {
                setType(0);
                show();
                Tracking.trackEventWithType("search.keyboard.abc", "click");
            }

            @Override
            public void onSearch() {
                setType(2);
                show();
                Tracking.trackEventWithType("search.keyboard.xtjp", "click");
            }

            @Override
            public void onHide() {
                hide();
            }
        });

        findViewById(R.id.btn_hide).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        initDisplayHeight();
    }

    /**
     * If no Activity is found, displayHeight stays 0 until the layout listener fills it in.
     */
    private void initDisplayHeight() {
        Activity activity = NewStockQueryKeyBoardView.getActivityFromView(this);
        if (activity == null) {
            return;
        }

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        displayHeight = point.y;
        Logger2.debug("SmartStockKeyboard", "initSwitchBtn  mDisplayHeight: " + displayHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener runs only while the view is attached and is removed on detach.
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * A null argument is ignored and keeps any earlier binding. The touch listener is created once
     * and reads the editText field at touch time, so binding a new EditText reuses it.
     */
    public void setEditText(EditText editText) {
        if (editText == null) {
            return;
        }
        keyboardView.setEditText(editText);

        this.editText = editText;
        if (touchListener == null) {
            touchListener = new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        SmartStockKeyboard.this.editText.requestFocus();
                        int index = SmartStockKeyboard.this.editText.getOffsetForPosition(event.getX(), event.getY());
                        // getOffsetForPosition can return -1, and the caret then falls back to the
                        // start of the text.
                        index = index == -1 ? 0 : index;
                        Selection.setSelection(SmartStockKeyboard.this.editText.getText(), index);

                        //show keyboard
                        isKeyboardShown = true;
                        if (!isShowing()) {
                            show();
                        }
                    }

                    // Returning false lets the EditText go on with its own touch handling after
                    // the caret is placed.
                    return false;
                }
            };
        }
        editText.setOnTouchListener(touchListener);
    }

    /**
     * For type 2 the answer comes from the layout listener, so it stays false until a layout pass
     * after show has seen the system keyboard.
     */
    public boolean isShowing() {
        if (keyboardType == 2) {
            return isKeyboardVisible;
        } else {
            return keyboardView.isShowing();
        }
    }

    /**
     * The keyboard not in use is hidden before the chosen one is shown, so the custom and system
     * keyboards do not stay up together.
     */
    public boolean show() {
        if (editText == null) {
            return false;
        }
        isKeyboardShown = true;
        switchBtnContainer.setVisibility(View.VISIBLE);
        if (keyboardType == 2) {
            hideCustomKeyboard();
            showSoftInputKeyboard();
        } else {
            hideSoftInputKeyboard();
            showCustomKeyboard();
        }

        return true;
    }

    /**
     * Only the keyboard that matches the current type is hidden.
     */
    public boolean hide() {
        if (editText == null) {
            return false;
        }
        isKeyboardShown = false;
        switchBtnContainer.setVisibility(View.GONE);
        if (keyboardType == 2) {
            hideSoftInputKeyboard();
        } else {
            hideCustomKeyboard();
        }
        return true;
    }

    public View getSwitchBtnContainer() {
        return switchBtnContainer;
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            //获取屏幕尺寸, 初始化显示屏高度
            Activity activity = null;
            Rect rect = null;
            // The first pass fixes displayHeight from the visible frame's bottom. A frame with
            // zero height means layout is not ready yet, so the next pass tries again.
            if (!isDisplayHeightInit) {
                activity = NewStockQueryKeyBoardView.getActivityFromView(SmartStockKeyboard.this);
                if (activity == null) {
                    return;
                }

                rect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                Logger2.debug("SmartStockKeyboard", "onGlobalLayout fix Rect : " + rect);
                if (rect.height() > 0) {
                    displayHeight = rect.bottom;
                    isDisplayHeightInit = true;
                }
            }

            //判断键盘显示位置, 调整切换按钮容器高度
            if (keyboardType != 2) {
                return;
            }
            // The first pass reuses the rect it has just measured, and later passes measure it
            // again here.
            if (activity == null || rect == null) {
                activity = NewStockQueryKeyBoardView.getActivityFromView(SmartStockKeyboard.this);
                if (activity == null) {
                    return;
                }

                rect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            }


            // Covered height: if displayHeight is 2000 and the visible frame ends at 1200, size is
            // 800 and the buttons get an 800px bottom margin that lifts them above the system
            // keyboard. If size is 0 or less, the container is hidden.
            int size = displayHeight - rect.bottom;
            Logger2.debug("SmartStockKeyboard", "Rect : " + rect);
            Logger2.debug("SmartStockKeyboard", "mDisplayHeight : " + displayHeight);
            Logger2.debug("SmartStockKeyboard", "Size: " + size + "  mIsShowKeyboard: " + isKeyboardShown);
            if (size > 0 && isKeyboardShown) {
                isKeyboardVisible = true;
                switchBtnContainer.setVisibility(View.VISIBLE);
                LayoutParams layoutParams = (LayoutParams) switchBtnContainer.getLayoutParams();
                // setLayoutParams asks for a new layout, which fires this listener again, so the
                // params are set only when the margin has actually changed.
                if (layoutParams.bottomMargin != size) {
                    layoutParams.bottomMargin = size;
                    switchBtnContainer.setLayoutParams(layoutParams);
                }
            } else {
                isKeyboardVisible = false;
                switchBtnContainer.setVisibility(View.GONE);
            }
        }
    };

    //类型以Integer保存在缓存中
    private void loadKeyboardType() {
        // The saved type is read with a default of 0, and any value outside 0..2 is reset to 0.
        keyboardType = CommonCache.where("SMART_KEYBOARD_TYPE_KEY").scope(1).get(Integer.class, 0);
        if (keyboardType < 0 || keyboardType > 2) {
            keyboardType = 0;
        }
        updateTypeButtons();
    }

    private void setType(int type) {
        this.keyboardType = type;
        // Every change is saved, so the next keyboard built starts in this type.
        CommonCache.where("SMART_KEYBOARD_TYPE_KEY").scope(1).expire(171936000000L).save(type);
        updateTypeButtons();
    }

    /**
     * Exactly one of the three buttons ends up selected for each valid type.
     */
    private void updateTypeButtons() {
        switch (keyboardType) {
            case 0:
                abcButton.setSelected(true);
                numberButton.setSelected(false);
                chineseButton.setSelected(false);
                break;

            case 1:
                abcButton.setSelected(false);
                numberButton.setSelected(true);
                chineseButton.setSelected(false);
                break;

            case 2:
                abcButton.setSelected(false);
                numberButton.setSelected(false);
                chineseButton.setSelected(true);
                break;
        }
    }

    private void showCustomKeyboard() {
        keyboardView.show(keyboardType == 0);

        // Posted so that the keyboard view's height is read after it has been laid out for its new
        // layout, and the buttons are placed right above it.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                LayoutParams layoutParams = (LayoutParams) switchBtnContainer.getLayoutParams();
                layoutParams.bottomMargin = keyboardView.getHeight();

                Logger2.debug("SmartStockKeyboard", "showCustomKeyboard height: " + keyboardView.getHeight() + "  MeasuredHeight: " + keyboardView.getMeasuredHeight());
                switchBtnContainer.setLayoutParams(layoutParams);
            }
        });
    }

    private void showSoftInputKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The show request is skipped when the input method manager reports no active view.
            // Any exception is logged and swallowed, so show still returns true.
            if (imm != null && imm.isActive()) {
                imm.showSoftInput(editText, 0);
            }
        } catch (Exception e) {
            Logger2.error("SmartStockKeyboard", "showSoftInputKeyBoard Exception", e);
        }
    }

    private void hideCustomKeyboard() {
        keyboardView.hide();
    }

    private void hideSoftInputKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
