package com.elveza.keyboard.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.elveza.keyboard.R;
import com.elveza.keyboard.base.KeyboardActionListener;

import java.util.Map;

/**
 * 交易键盘视图: 画出EmTradeKeyboard的按键, 把点击交给OnKeyboardActionListener
 */
public class EmTradeKeyboardView extends View implements View.OnClickListener {

    /**
     * 按键动作回调
     */
    public interface OnKeyboardActionListener {
        void onPress(int primaryCode);

        void onRelease(int primaryCode);

        void onKey(int primaryCode, int[] keyCodes);

        void onText(CharSequence text);

        void swipeLeft();

        void swipeRight();

        void swipeDown();

        void swipeUp();
    }

    private static final int COLOR_BACKGROUND = 0xFFE3E7EB;
    private static final int COLOR_KEY = 0xFFFFFFFF;
    private static final int COLOR_KEY_PRESSED = 0xFFB8C4CE;
    private static final int COLOR_KEY_DISABLED = 0xFFF1F3F5;
    private static final int COLOR_TEXT = 0xFF222222;
    private static final int SWIPE_DISTANCE_DP = 80;

    private EmTradeKeyboard keyboard;
    private OnKeyboardActionListener keyboardActionListener;
    private boolean previewEnabled = false;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EmTradeKeyboard.Key pressedKey;
    private float downX;
    private float downY;

    /** 按键文字替换, key:code */
    protected Map<Integer, String> textMap;
    /** 按键是否可用, key:code */
    protected Map<Integer, Boolean> enabledMap;
    /** 按键是否显示, key:code */
    protected Map<Integer, Boolean> visibleMap;
    /** 按键是否只通知Handler, key:code */
    protected Map<Integer, Boolean> interceptMap;

    protected Window window;
    protected View decorView;
    protected View contentView;

    public EmTradeKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmTradeKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimension(R.dimen.keyboard_key_text_size));
        setBackgroundColor(COLOR_BACKGROUND);
    }

    public void setKeyboard(EmTradeKeyboard keyboard) {
        this.keyboard = keyboard;
        pressedKey = null;
        if (keyboard != null && getWidth() > 0) {
            keyboard.resize(getWidth());
        }
        applyKeyConfig();
        refreshKeys();
    }

    public EmTradeKeyboard getKeyboard() {
        return keyboard;
    }

    public void setOnKeyboardActionListener(OnKeyboardActionListener listener) {
        this.keyboardActionListener = listener;
    }

    public OnKeyboardActionListener getOnKeyboardActionListener() {
        return keyboardActionListener;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public boolean isShifted() {
        return keyboard != null && keyboard.isShifted();
    }

    public boolean setShifted(boolean shifted) {
        if (keyboard != null && keyboard.setShifted(shifted)) {
            invalidate();
            return true;
        }
        return false;
    }

    public boolean isUpperCase() {
        return isShifted();
    }

    public void setUpperCase(boolean upperCase) {
        setShifted(upperCase);
    }

    /**
     * 把textMap、enabledMap、visibleMap套用到当前键盘的按键上
     */
    public void applyKeyConfig() {
        if (keyboard == null) {
            return;
        }
        for (EmTradeKeyboard.Key key : keyboard.getKeys()) {
            int code = key.getCode();
            if (textMap != null && textMap.containsKey(code)) {
                key.label = textMap.get(code);
            }
            if (enabledMap != null && enabledMap.containsKey(code)) {
                key.enabled = Boolean.TRUE.equals(enabledMap.get(code));
            }
            if (visibleMap != null && visibleMap.containsKey(code)) {
                key.visible = Boolean.TRUE.equals(visibleMap.get(code));
            }
            if (interceptMap != null && interceptMap.containsKey(code) && key instanceof Keyboard2.Key2) {
                ((Keyboard2.Key2) key).isHandlerOnly = Boolean.TRUE.equals(interceptMap.get(code));
            }
        }
    }

    public void setTextMap(Map<Integer, String> textMap) {
        this.textMap = textMap;
    }

    public void setEnabledMap(Map<Integer, Boolean> enabledMap) {
        this.enabledMap = enabledMap;
    }

    public void setInterceptMap(Map<Integer, Boolean> interceptMap) {
        this.interceptMap = interceptMap;
    }

    public void refreshKeys() {
        requestLayout();
        invalidate();
    }

    /**
     * 按键背景, 返回null时用按键自己的背景或默认背景
     */
    public Drawable getKeyBackground(EmTradeKeyboard.Key key) {
        return null;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width == 0 && keyboard != null) {
            width = keyboard.getMinWidth();
        }
        int height = keyboard == null ? 0 : keyboard.getHeight();
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (keyboard != null && w > 0 && w != keyboard.getMinWidth()) {
            keyboard.resize(w);
            applyKeyConfig();
            requestLayout();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (keyboard == null) {
            return;
        }
        int top = getPaddingTop();
        boolean shifted = keyboard.isShifted();
        for (EmTradeKeyboard.Key key : keyboard.getKeys()) {
            if (!key.visible) {
                continue;
            }
            Drawable background = keyBackground(key);
            background.setBounds(key.x + 1, top + key.y + 1, key.x + key.width - 1, top + key.y + key.height - 1);
            background.draw(canvas);
            if (key.label != null) {
                String label = key.label.toString();
                if (shifted && label.length() == 1) {
                    label = label.toUpperCase();
                }
                textPaint.setColor(key.enabled ? COLOR_TEXT
                        : getResources().getColor(R.color.disable_key_text_color));
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                float baseline = top + key.y + key.height / 2f - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(label, key.x + key.width / 2f, baseline, textPaint);
            }
        }
    }

    private Drawable keyBackground(EmTradeKeyboard.Key key) {
        Drawable drawable = getKeyBackground(key);
        if (drawable == null && key.backgroundRes != 0) {
            try {
                drawable = getResources().getDrawable(key.backgroundRes).mutate();
            } catch (Exception e) {
                drawable = null;
            }
        }
        if (drawable == null) {
            drawable = new ColorDrawable(key.enabled ? COLOR_KEY : COLOR_KEY_DISABLED);
        }
        if (key.pressed) {
            drawable = new ColorDrawable(COLOR_KEY_PRESSED);
        }
        return drawable;
    }

    private EmTradeKeyboard.Key findKey(float x, float y) {
        if (keyboard == null) {
            return null;
        }
        int px = (int) x;
        int py = (int) y - getPaddingTop();
        for (EmTradeKeyboard.Key key : keyboard.getKeys()) {
            if (key.visible && key.isInside(px, py)) {
                return key;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                EmTradeKeyboard.Key downKey = findKey(downX, downY);
                pressedKey = downKey != null && downKey.enabled ? downKey : null;
                if (pressedKey != null) {
                    pressedKey.pressed = true;
                    if (keyboardActionListener != null) {
                        keyboardActionListener.onPress(pressedKey.getCode());
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                EmTradeKeyboard.Key key = pressedKey;
                pressedKey = null;
                if (key != null) {
                    key.pressed = false;
                    invalidate();
                }
                if (!dispatchSwipe(event.getX() - downX, event.getY() - downY)
                        && key != null && key.enabled && key == findKey(event.getX(), event.getY())) {
                    dispatchKey(key);
                    performClick();
                }
                if (key != null && keyboardActionListener != null) {
                    keyboardActionListener.onRelease(key.getCode());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pressedKey != null) {
                    pressedKey.pressed = false;
                    if (keyboardActionListener != null) {
                        keyboardActionListener.onRelease(pressedKey.getCode());
                    }
                    pressedKey = null;
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private boolean dispatchSwipe(float dx, float dy) {
        if (keyboardActionListener == null) {
            return false;
        }
        float distance = SWIPE_DISTANCE_DP * getResources().getDisplayMetrics().density;
        if (Math.abs(dx) > distance && Math.abs(dx) > Math.abs(dy) * 2) {
            if (dx > 0) {
                keyboardActionListener.swipeRight();
            } else {
                keyboardActionListener.swipeLeft();
            }
            return true;
        }
        if (Math.abs(dy) > distance && Math.abs(dy) > Math.abs(dx) * 2) {
            if (dy > 0) {
                keyboardActionListener.swipeDown();
            } else {
                keyboardActionListener.swipeUp();
            }
            return true;
        }
        return false;
    }

    /**
     * 输出文字的键走onText, 其它键走onKey
     */
    private void dispatchKey(EmTradeKeyboard.Key key) {
        if (keyboardActionListener == null) {
            return;
        }
        if (key.text != null) {
            keyboardActionListener.onText(key.text);
            return;
        }
        int[] codes = key.codes == null ? new int[0] : key.codes;
        if (keyboardActionListener instanceof KeyboardActionListener && key instanceof Keyboard2.Key2) {
            ((KeyboardActionListener) keyboardActionListener).onKey((Keyboard2.Key2) key, key.getCode(), codes);
        } else {
            keyboardActionListener.onKey(key.getCode(), codes);
        }
    }
}
