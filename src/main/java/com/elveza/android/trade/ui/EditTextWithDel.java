/*
 * Extends EditText with a tap-to-clear icon, an optional custom keyboard run through
 * KeyboardManager, a long-press paste popup, a centered-hint mode and several styles of tip popup
 * placed above the field. Touches go through onTouchEvent: a release on the right compound
 * drawable clears the text, and in custom-keyboard mode each release places the cursor, turns off
 * the system soft input and opens the custom keyboard. Focus changes open or close that keyboard
 * according to reuseKeyboard, and losing focus hides any tip. The centered-hint mode stores the
 * hint as real text and swaps text colours, so getRealText, setSelection and setTextColor all
 * check for it. A Handler created with the view times paste-popup dismissal, tip auto-hide and tip
 * arrow realignment.
 */
package com.elveza.android.trade.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.TradeLog;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.keyboard.base.KeyboardManager.KeyboardStateListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import skin.lib.SkinManager;

public class EditTextWithDel extends EditText {
    private Context context;
    private Drawable deleteDrawable;
    private boolean enableScaleAnim = false;
    /**
     * Pixel sizes for the text-size pulse run by setText(text, true). They are read from the
     * TradeEditTextScale attributes, with defaults of 14 and 24 pixels when attributes are given
     * but these are missing, and stay 0 when the view is built without attributes.
     */
    private int scaleStartSize;
    private int scaleEndSize;
    /**
     * Defaults to true, so a view built in code without attributes still loads the delete icon.
     */
    private boolean showDeleteDrawable = true;
    private boolean showCustomPasteView = false;
    /**
     * When true, an empty field is filled with its hint as real text in the hint colour;
     * isHintShowing, getRealText, setSelection and the cursor code then treat that text as empty.
     */
    private boolean gravityCenterCursorLeft = false;
    private int keyboardFlag = -1;
    private InputListener inputListener;
    private KeyboardStateCallback keyBoardStateCallback = null;
    /**
     * Becomes true only through setmKeyboardType and is never set back. It chooses between
     * KeyboardManager and the system input method in dismissal, touch and focus handling, and
     * gates the keyboard map setters.
     */
    private boolean useCustomKeyboard;
    private int keyboardType;
    private Handler leftKeyHandler;
    /**
     * These three maps gather entries across calls to their setters (putAll, never replaced) and
     * are handed to the keyboard builder on each show.
     */
    private Map<Integer, String> keyboardSubData = new HashMap<>();
    private Map<Integer, Boolean> keyboardEnableKeysMap = new HashMap<>();
    private Map<Integer, Boolean> keyboardInterceptMap = new HashMap<>();
    private int mmfxMode = -1;
    private KeyboardStateListener keyboardStateListener;
    /**
     * Captured at init only in centered-hint mode; enabledTextColors is later replaced by
     * setTextColor and applied again once real text is typed.
     */
    private ColorStateList enabledTextColors;
    private ColorStateList hintTextColors;
    // 是否复用Keyboard
    private boolean reuseKeyboard;
    private boolean needCoverViewAnimate;
    private boolean dimBehind;
    /**
     * Long-press state: the time of the last ACTION_DOWN, and a flag that keeps a second paste
     * popup from opening until the current one is dismissed.
     */
    private long lastTouchDownTime = 0;
    private boolean pasteTriggered = false;  // 确保只触发一次
    /**
     * Static, so one paste popup is shared by every instance of this view; opening it from one
     * field dismisses a popup left open by another.
     */
    private static PopupWindow pasteWindow;
    private static int pasteWindowWidth = DensityUtil2.dp2px(50f);
    private static int pasteWindowHeight = DensityUtil2.dp2px(30f);
    /**
     * Fixed height of the default-style tip windows, also used to lift them above the field.
     */
    private int tipsHeight = DensityUtil2.dp2px(35f);
    private PopupWindow tipsPopupWindow;
    private LinearLayout keyboardContainer;
    /**
     * Message 0 dismisses the paste popup, 1 realigns the tip arrow under the field and 2 hides
     * the tip; messages 0 and 2 are posted with a 2000 ms delay.
     */
    private Handler tipsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (pasteWindow != null && pasteWindow.isShowing()) {
                    pasteWindow.dismiss();
                    pasteWindow = null;
                }
            } else if (msg.what == 1) {
                try {
                    if (tipsPopupWindow != null && tipsPopupWindow.isShowing()) {
                        // Both positions are taken on screen so their difference converts field
                        // coordinates into the popup's own coordinates.
                        int[] editTextOnScreenLocation = new int[2];
                        getLocationOnScreen(editTextOnScreenLocation);
                        int[] contentViewOnScreenLocation = new int[2];
                        tipsPopupWindow.getContentView().getLocationOnScreen(contentViewOnScreenLocation);
                        // 更新底部箭头位置
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tipsPopupWindow.getContentView().findViewById(R.id.bottom_iv).getLayoutParams();
                        // Centers the arrow under the text area, between the left and the right
                        // compound padding, in the popup's own coordinates. Example: left
                        // padding 10, width 300, right padding 10, compound right padding 40,
                        // arrow 20 wide, field 30px right of the popup: 10 + 125 - 10 + 30 = 155.
                        layoutParams.leftMargin = (int) (getCompoundPaddingLeft() + (getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight()) / 2f - layoutParams.width / 2f + (editTextOnScreenLocation[0] - contentViewOnScreenLocation[0]));
                        // update() applies the new arrow margin to the window that is already
                        // showing.
                        tipsPopupWindow.update();
                    }
                } catch (Exception e) {
                }
            } else if (msg.what == 2) {
                hideTipsPopupWindow();
            }
        }
    };

    /**
     * Each constructor stores the context for attribute reading, system services and the Activity
     * check, then runs initAttributes; the code-only constructor passes null, so every attribute
     * field keeps its field default.
     */
    public EditTextWithDel(Context context) {
        super(context);
        this.context = context;
        initAttributes(null);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(attrs);
    }

    public void setmOnKeyboardStateListener(KeyboardStateListener mOnKeyboardStateListener) {
        this.keyboardStateListener = mOnKeyboardStateListener;
    }

    public void setmListener(InputListener mListener) {
        this.inputListener = mListener;
    }

    public void setReuseKeyboard(boolean reuseKeyboard) {
        this.reuseKeyboard = reuseKeyboard;
    }

    public void setNeedCoverViewAnimate(boolean needCoverViewAnimate) {
        this.needCoverViewAnimate = needCoverViewAnimate;
    }

    public void setDimBehind(boolean isShowMask) {
        this.dimBehind = isShowMask;
    }

    /**
     * Reads the attributes, loads the delete icon from the current skin theme and installs the one
     * TextWatcher that drives the icon and the centered-hint behaviour.
     */
    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TradeEditTextScale);
            enableScaleAnim = typedArray.getBoolean(R.styleable.TradeEditTextScale_enableScaleAnim, false);
            scaleStartSize = typedArray.getDimensionPixelSize(R.styleable.TradeEditTextScale_scaleStartSize, 14);
            scaleEndSize = typedArray.getDimensionPixelSize(R.styleable.TradeEditTextScale_scaleEndSize, 24);
            showDeleteDrawable = typedArray.getBoolean(R.styleable.TradeEditTextScale_isShowDeleteDrawable, true);
            gravityCenterCursorLeft = typedArray.getBoolean(R.styleable.TradeEditTextScale_isGravityCenterCursorLeft, false);
            showCustomPasteView = typedArray.getBoolean(R.styleable.TradeEditTextScale_isShowCustomPasteView, false);
            typedArray.recycle();
        }

        // deleteDrawable stays null when disabled, which also makes isInDeleteArea return false,
        // so taps never clear the field.
        if (showDeleteDrawable) {
            deleteDrawable = SkinManager.getSkinTheme().getDrawable(R.drawable.login_pop_item_delete);
        }
        // Colours are captured before any hint text is written, so enabledTextColors holds the
        // field's normal text colours.
        if (gravityCenterCursorLeft) {
            enabledTextColors = getTextColors();
            hintTextColors = getHintTextColors();
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon shows whenever there is any content, focused or not; in centered-hint
                // mode showDeleteImg hides it again while the hint text is what fills the field.
                showDeleteImg(length() > 0);
                if (gravityCenterCursorLeft) {
                    // Putting the hint back calls setText, which re-enters this watcher. On that
                    // nested pass the length is non-zero but the content equals the hint, so
                    // neither the colour switch nor the hint removal below acts.
                    restoreHintIfEmpty();
                    // 如果有字符,则设置字体的颜色
                    if (length() > 0) {
                        // Real colours are applied only when the content is not the hint itself.
                        if (!isHintShowing()) {
                            EditTextWithDel.super.setTextColor(enabledTextColors);
                        }
                        // 去掉输入内容中残留的提示文字
                        if (getHint() != null && getText().length() > getHint().length() && getText().toString().contains(getHint())) {
                            String realText = getText().toString().replace(getHint(), "");
                            setText(realText);
                            Selection.setSelection(getText(), getText().length());
                        }
                    }
                }

            }
        });
    }

    /**
     * Setting any type, including -1, switches the view to custom-keyboard mode; -1 then only
     * stops showKeyboardView from opening a keyboard.
     */
    public void setmKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
        this.useCustomKeyboard = true;
    }

    public void setmKeyboardFlag(int keyboardFlag) {
        this.keyboardFlag = keyboardFlag;
    }

    /**
     * Acts only in centered-hint mode on an empty field: it writes the hint as real text, which
     * re-enters the TextWatcher, and paints it in the hint colours.
     */
    private void restoreHintIfEmpty() {
        if (gravityCenterCursorLeft && length() == 0) {
            setText(getHint());
            super.setTextColor(getHintTextColors());
        }
    }

    /**
     * Compares the whole content with the hint; String.equals against a null hint gives false.
     */
    private boolean isHintShowing() {
        return getText().toString().equals(getHint());
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Restores the hint before focus is taken, so a field emptied by other code shows it again
        // when focused.
        restoreHintIfEmpty();
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * While the hint fills the field any requested index becomes 0, keeping the cursor in front of
     * the hint. An index outside the text makes super throw, and the catch falls back to 0.
     */
    @Override
    public void setSelection(int index) {
        try {
            if (gravityCenterCursorLeft && isHintShowing()) {
                super.setSelection(0);
            } else {
                super.setSelection(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.setSelection(0);
        }
    }

    /**
     * Callers read the value here instead of getText, because in centered-hint mode getText
     * returns the hint itself. In that case a new empty builder is returned, so edits to it do not
     * reach the field.
     */
    public Editable getRealText() {
        if (gravityCenterCursorLeft && super.getText().toString().equals(getHint().toString())) {
            return new SpannableStringBuilder("");
        }
        return super.getText();
    }

    /**
     * 初始化键盘容器
     *
     * @param keyboardContainer
     */
    public void setupKeyboardViewContainer(LinearLayout keyboardContainer) {
        // Without a container showKeyboardView builds no keyboard, but it still notifies
        // keyBoardStateCallback.
        this.keyboardContainer = keyboardContainer;
    }

    /**
     * Builds and shows the custom keyboard with this field's settings, passing the gathered maps
     * by reference. Only an ExtendedInputListener hears onKeyboardShowing, and only when a
     * container was set; keyBoardStateCallback is told whenever keyboardType is not -1, even when
     * nothing was shown.
     */
    public void showKeyboardView() {
        if (keyboardType == -1) {
            return;
        }
        if (keyboardContainer != null) {
            KeyboardManager.getInstance().newBuilder()
                    .setKeyboardType(keyboardType)
                    .setEditText(this)
                    .setSubKeyboardEnabled(false)
                    .setKeyboardSubData(keyboardSubData)
                    .setKeyboardEnableKeysMap(keyboardEnableKeysMap)
                    .setKeyboardInterceptMap(keyboardInterceptMap)
                    .setLeftKeyHandler(leftKeyHandler)
                    .setKeyboardContainer(keyboardContainer)
                    .setNeedCoverViewAnimate(needCoverViewAnimate)
                    .setDimBehind(this.dimBehind)
                    .setOnKeyboardStateListener(keyboardStateListener)
                    .show(context, reuseKeyboard);
            if (this.inputListener instanceof ExtendedInputListener) {
                ExtendedInputListener listener = (ExtendedInputListener) this.inputListener;
                listener.onKeyboardShowing();
            }
        }
        if (keyBoardStateCallback != null) {
            keyBoardStateCallback.onKeyboardViewShown(this);
        }
    }

    /**
     * Custom mode closes whatever keyboard KeyboardManager is showing, which may belong to another
     * field; otherwise the input method is asked to hide the soft input for this window.
     */
    public void dismissKeyboardView() {
        if (useCustomKeyboard) {
            KeyboardManager.getInstance().dismissKeyboard();
        } else {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /** Same as {@link #isKeyboardShow()}. */
    public boolean isKeyboardShown() {
        return isKeyboardShow();
    }

    /** Same as {@link #isKeyboardShow()}. */
    public boolean isKeyboardShowing() {
        return isKeyboardShow();
    }

    /** Same as {@link #dismissKeyboardView()}. */
    public void hideKeyboard() {
        dismissKeyboardView();
    }

    /**
     * Returns false in system-keyboard mode whatever the soft input state; in custom mode the
     * answer comes from KeyboardManager as a whole, not from this field.
     */
    public boolean isKeyboardShow() {
        if (useCustomKeyboard) {
            return KeyboardManager.getInstance().isKeyboardShowing();
        } else {
            return false;
        }
    }

    /**
     * The parameter only says whether to show the icon; the watcher passes "has content". Setting
     * compound drawables this way also clears any left, top or bottom drawable set elsewhere.
     */
    public void showDeleteImg(boolean isExistFocus) {
        if (gravityCenterCursorLeft && isHintShowing()) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        }
        if (isExistFocus) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, deleteDrawable, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // With reuseKeyboard, gaining focus always shows the keyboard again and losing focus
        // leaves it open, so the next field can take it over. Without it, a keyboard is shown only
        // if none is showing, and it is closed on blur. A disabled field never opens one.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        TradeLog.logDebug("EditTextWithDel", "onFocusChange: " + focused);
        // 是否使用自定义键盘
        if (useCustomKeyboard) {
            if (!focused) {
                if (!reuseKeyboard && KeyboardManager.getInstance().isKeyboardShowing()) {
                    // 失焦则关闭键盘
                    dismissKeyboardView();
                }
            } else {
                if (reuseKeyboard) {
                    if (isEnabled()) {
                        showKeyboardView();
                    }
                } else {
                    if (!KeyboardManager.getInstance().isKeyboardShowing() && isEnabled()) {
                        showKeyboardView();
                    }
                }
            }

        }
        // Tips are hidden on blur in both keyboard modes.
        if (!focused) {
            hideTipsPopupWindow();
        }
        // onFocusChanged3 receives every focus change, after the keyboard handling above has run.
        if (inputListener != null) {
            inputListener.onFocusChanged3(focused);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled but clickable view still gets the clear check. Only an enabled view in
        // custom-keyboard mode consumes the event here, so the base class does no cursor or system
        // keyboard handling for it.
        if (isEnabled() || isClickable()) {
            // Clears only on a release inside the icon box while focused, so the first tap on an
            // unfocused field focuses it instead of clearing. setText("") re-enters the watcher,
            // which restores the hint in centered mode.
            if (event.getAction() == MotionEvent.ACTION_UP &&
                    isInDeleteArea(event) && hasFocus()) {
                if (inputListener != null) {
                    inputListener.onClearClicked();
                }
                this.setText("");
            }
            // Returning true for every action in this mode means EditText gives the field no
            // long-press, selection or scrolling; handleLongPress stands in for paste.
            if (useCustomKeyboard && isEnabled()) {
                // 长按弹出粘贴菜单
                if (showCustomPasteView) {
                    handleLongPress(event);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The order matters: the hint is restored before the cursor is placed so
                    // updateCursorPosition can detect it; requestFocus may already show the
                    // keyboard through onFocusChanged; system soft input is then turned off; and
                    // the keyboard is shown here only if nothing is showing yet.
                    restoreHintIfEmpty();
                    updateCursorPosition(event);
                    requestFocus();
                    disableSystemSoftInput();
                    if (!KeyboardManager.getInstance().isKeyboardShowing()) {
                        showKeyboardView();
                    }
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setMmfx(int mmfxMode) {
        this.mmfxMode = mmfxMode;
    }

    /**
     * Measures from the last ACTION_DOWN; the first MOVE or UP more than 1000 ms later opens the
     * paste popup. Example: down at t=0, a move at t=1200 shows it, and the later UP does nothing
     * because pasteTriggered stays set until the popup's dismiss listener clears it.
     */
    private void handleLongPress(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchDownTime = System.currentTimeMillis();
        } else if ((event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) &&
                !pasteTriggered) {
            long pressDuration = System.currentTimeMillis() - lastTouchDownTime;
            if (pressDuration > 1000 && !pasteTriggered) {
                pasteTriggered = true;
                showPasteMenu(event);
            }
        }
    }

    /**
     * Maps the touch point to a character offset; getOffsetForPosition returns -1 when there is no
     * layout, which falls back to the start. With the hint as text the cursor goes to 0 wherever
     * the tap landed.
     */
    private void updateCursorPosition(MotionEvent event) {
        if (gravityCenterCursorLeft && isHintShowing()) {
            // 把光标设置到首位
            Selection.setSelection(getText(), 0);
        } else {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            if (offset == -1) {
                offset = 0;
            }
            Selection.setSelection(getText(), offset);
        }
    }


    /**
     * Calls setShowSoftInputOnFocus(false) through reflection so that focus does not bring up the
     * system keyboard; a failure in the lookup or the call is printed and ignored. The input type
     * is read first and set again afterwards.
     */
    private void disableSystemSoftInput() {
        int inputType = this.getInputType();
        try {
            final Method method = EditText.class.getMethod("setShowSoftInputOnFocus",
                    boolean.class);
            method.setAccessible(true);
            method.invoke(this, false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        setInputType(inputType);
    }

    /**
     * The box spans the right compound padding up to the plain right padding, and vertically the
     * icon's bounds height centred in the view. Example: width 300, total right padding 50, right
     * padding 10, height 60, icon 24 high gives x 250 to 290 and y 18 to 42.
     */
    private boolean isInDeleteArea(MotionEvent event) {
        if (deleteDrawable == null) {
            return false;
        }
        int startX = getWidth() - getTotalPaddingRight();
        int endX = getWidth() - getPaddingRight();
        int drawableHeight = deleteDrawable.getBounds().height();
        int startY = (getHeight() - drawableHeight) / 2;
        int endY = startY + drawableHeight;

        boolean isInX = (int) event.getX() >= startX && (int) event.getX() <= endX;
        boolean isInY = (int) event.getY() >= startY && (int) event.getY() <= endY;

        return isInX && isInY;
    }

    /**
     * Creates a fresh popup with a single paste label each time, replacing any earlier one. It is
     * shown only when the context is an Activity that is not finishing, and the field is set back
     * to null if it did not show. Message 0 dismisses it after 2000 ms.
     */
    private void showPasteMenu(MotionEvent event) {
        //创建一个操作View的容器PopupWindow
        if (pasteWindow != null) {
            if (pasteWindow.isShowing()) {
                pasteWindow.dismiss();
            }
            pasteWindow = null;
        }
        // The size is the fixed pasteWindowWidth by pasteWindowHeight in pixels;
        // setFocusable(false) below replaces the focusable flag passed here.
        pasteWindow = new PopupWindow(this, pasteWindowWidth, pasteWindowHeight, true);
        TextView textView = new TextView(getContext());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pastes only the first clip item, coerced to text, replacing the whole content
                // rather than inserting at the cursor; the cursor then goes to the end and
                // pasteCallback is told. The popup closes whether or not the clipboard had a clip.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard.hasPrimaryClip()) {
                    ClipData clipData = clipboard.getPrimaryClip();
                    String pasteData = clipData.getItemAt(0).coerceToText(getContext()).toString();
                    setText(pasteData);
                    setSelection(getText().toString().length());
                    if (pasteCallback != null) {
                        pasteCallback.onPasted();
                    }
                }
                pasteWindow.dismiss();
                pasteWindow = null;
            }
        });
        textView.setText(getContext().getString(R.string.trade_paste));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.shape_rectangle_round_3dp_blue);
        textView.setTextColor(Color.WHITE);
        pasteWindow.setFocusable(false);
        pasteWindow.setContentView(textView);
        // Clearing the flag on dismissal, by tap, timeout or detach, lets a later long press open
        // the popup again.
        pasteWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pasteTriggered = false;
            }
        });
        if (context != null && context instanceof Activity) {
            Activity activity= (Activity) context;
            if (!activity.isFinishing()) {
                // The x offset centres the popup over the touched character. The y offset moves
                // its top from the field's bottom to 30 dp above the field's top, so the 30 dp
                // high popup sits directly on the field.
                pasteWindow.showAsDropDown(this, getPasteMenuOffset(event), -(getHeight() + DensityUtil2.dp2px(30f)));
            }
        }
        if (!pasteWindow.isShowing()) {
            pasteWindow = null;
        }
        tipsHandler.sendEmptyMessageDelayed(0, 2000);
    }

    private PasteCallback pasteCallback;

    public void setOnPasteCallback(PasteCallback pasteCallback) {
        this.pasteCallback = pasteCallback;
    }

    /**
     * Measures the text before the touched offset with a plain Paint at the field's text size,
     * then subtracts half the popup width. Example: offset 2 of "abcd" measuring 40 px with a 50
     * px popup gives 40 - 25 = 15.
     */
    private int getPasteMenuOffset(MotionEvent event) {
        int offset = getOffsetForPosition(event.getX(), event.getY());
        Paint textPaint = new Paint();
        textPaint.setTextSize(getTextSize());
        float textWidth = textPaint.measureText(getText().toString().substring(0, offset));
        return (int) textWidth - pasteWindowWidth / 2;
    }

    public void showTipsPopupWindow(String msg) {
        // Defaults to no auto-hide.
        showTipsPopupWindow(msg, false);
    }

    public void showTipsPopupWindow(String msg, boolean autoHide) {
        // Defaults to no vertical centring.
        showTipsPopupWindow(msg, autoHide, false);
    }

    /**
     * 显示提示窗口（默认样式）
     *
     * @param msg              提醒信息
     * @param autoHide         是否自动消失
     * @param forceCenterVetical 是否强制垂直居中
     */
    public void showTipsPopupWindow(String msg, boolean autoHide, boolean forceCenterVetical) {
        try {
            // Hides the current tip, then reuses the shared window only when its content view
            // carries this style's tag, and builds a new one otherwise.
            hideTipsPopupWindow();
            // The tag records which layout the shared tipsPopupWindow holds, so switching between
            // styles inflates the right layout while repeated calls in one style reuse it.
            if (tipsPopupWindow == null || tipsPopupWindow.getContentView().getTag() != POPWINDOWTYPE.TYPE_DEFAULT_V1) {
                tipsPopupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, tipsHeight, true);
                tipsPopupWindow.setFocusable(false);
                tipsPopupWindow.setOutsideTouchable(true);
                tipsPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                tipsPopupWindow.setContentView(View.inflate(getContext(), R.layout.view_tips_popup_window_content, null));
                tipsPopupWindow.getContentView().setTag(POPWINDOWTYPE.TYPE_DEFAULT_V1);
            }
            TextView tipTv = (TextView) tipsPopupWindow.getContentView().findViewById(R.id.tips_tv);
            tipTv.setText(msg);
            Paint textPaint = new Paint();
            textPaint.setTextSize(DensityUtil2.sp2px(13f));
            // The width is estimated from the message at 13 sp plus the label's horizontal
            // padding, because the WRAP_CONTENT window is not measured yet. Example: 100 px of
            // text and 10 px padding each side give 120; a 300 px field then gets an x offset of
            // 150 - 60 = 90.
            float textWidth = textPaint.measureText(msg) + tipsPopupWindow.getContentView().findViewById(R.id.tips_tv).getPaddingLeft() + tipsPopupWindow.getContentView().findViewById(R.id.tips_tv).getPaddingRight();
            // The base offset places the tipsHeight-high popup directly above the field;
            // forceCenterVetical lowers it by half the space left around one line of the field's
            // text. Example: height 60, tipsHeight 35, text height 20: -95 + 20 = -75.
            int offsetY = -(getHeight() + tipsHeight);
            if (forceCenterVetical) {
                float textHeight = getPaint().descent() - getPaint().ascent();
                offsetY += (int) ((getHeight() - textHeight) / 2f);
            }
            tipsPopupWindow.showAsDropDown(this, (int) (getWidth() / 2 - textWidth / 2f), offsetY);
            // This drops a queued auto-hide and realign but keeps a queued paste-window
            // dismissal (message 0). Message 1 then realigns the arrow after the
            // window is shown.
            tipsHandler.removeMessages(1);
            tipsHandler.removeMessages(2);
            tipsHandler.sendEmptyMessage(1);
            if (autoHide) {
                tipsHandler.sendEmptyMessageDelayed(2, 2000);
            }
        } catch (Exception e) {
        }

    }

    /**
     * 显示提示窗口（第二个版本）
     *
     * @param msg              提醒信息
     * @param autoHide         是否自动消失
     * @param forceCenterVetical 是否强制垂直居中
     */
    public void showTipsPopupWindowV2(String msg, boolean autoHide, boolean forceCenterVetical) {
        // Same flow as showTipsPopupWindow with its own layout and tag; here the message is
        // measured at 13 converted with dp2px instead of sp2px.
        try {
            hideTipsPopupWindow();
            if (tipsPopupWindow == null || tipsPopupWindow.getContentView().getTag() != POPWINDOWTYPE.TYPE_DEFAULT_V2) {
                tipsPopupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, tipsHeight, true);
                tipsPopupWindow.setFocusable(false);
                tipsPopupWindow.setOutsideTouchable(true);
                tipsPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                tipsPopupWindow.setContentView(View.inflate(getContext(), R.layout.view_tips_popup_window_content_v2, null));
                tipsPopupWindow.getContentView().setTag(POPWINDOWTYPE.TYPE_DEFAULT_V2);
            }
            TextView tipTv = (TextView) tipsPopupWindow.getContentView().findViewById(R.id.tips_tv);
            tipTv.setText(msg);
            Paint textPaint = new Paint();
            textPaint.setTextSize(DensityUtil2.dp2px(13f));
            float textWidth = textPaint.measureText(msg) + tipsPopupWindow.getContentView().findViewById(R.id.tips_tv).getPaddingLeft() + tipsPopupWindow.getContentView().findViewById(R.id.tips_tv).getPaddingRight();
            int offsetY = -(getHeight() + tipsHeight);
            if (forceCenterVetical) {
                float textHeight = getPaint().descent() - getPaint().ascent();
                offsetY += (int) ((getHeight() - textHeight) / 2f);
            }
            tipsPopupWindow.showAsDropDown(this, (int) (getWidth() / 2 - textWidth / 2f), offsetY);
            tipsHandler.removeMessages(1);
            tipsHandler.removeMessages(2);
            tipsHandler.sendEmptyMessage(1);
            if (autoHide) {
                tipsHandler.sendEmptyMessageDelayed(2, 2000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示提示窗口（橘黄色样式）
     *
     * @param msg
     * @param autoHide
     */
    public void showOrangeTipsPopupWindow(String msg, boolean autoHide) {
        // Content is WRAP_CONTENT both ways and is measured once, when the window is built, so the
        // measured size belongs to that first layout pass and does not follow the new message.
        try {
            hideTipsPopupWindow();
            if (tipsPopupWindow == null || tipsPopupWindow.getContentView().getTag() != POPWINDOWTYPE.TYPE_ORANGE_V1) {
                tipsPopupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                tipsPopupWindow.setFocusable(false);
                tipsPopupWindow.setOutsideTouchable(true);
                tipsPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                tipsPopupWindow.setContentView(View.inflate(getContext(), R.layout.view_trade_edittext_tips_popup_content, null));
                tipsPopupWindow.getContentView().measure(0, 0);
                tipsPopupWindow.getContentView().setTag(POPWINDOWTYPE.TYPE_ORANGE_V1);
            }
            // popupWidth holds the measured height of the content view.
            int popupWidth = tipsPopupWindow.getContentView().getMeasuredHeight();
            TextView tipTv = (TextView) tipsPopupWindow.getContentView().findViewById(R.id.tips_tv);
            tipTv.setText(msg);
            Paint textpaint = new Paint();
            textpaint.setTextSize(DensityUtil2.sp2px(13f));
            float textWidth = textpaint.measureText(msg);

            // textHeight is the height of the field's real content drawn at the field's own text
            // size.
            Rect bounds = new Rect();
            String testStr = getRealText().toString();
            textpaint.setTextSize(getTextSize());
            textpaint.getTextBounds(testStr, 0, testStr.length(), bounds);
            int textHeight = bounds.height();

            // 文字宽度加上左右padding
            textWidth += tipTv.getPaddingLeft() + tipTv.getPaddingRight();

            // The y offset moves the popup up so its bottom lands at the field's vertical centre
            // minus half the text height. Example: field 60, content 40 high, text 20: -(30 + 40 +
            // 10) = -80, so the popup spans 20 above the top to 20 below it.
            tipsPopupWindow.showAsDropDown(this, (int) (getWidth() / 2 - textWidth / 2f), -(getHeight() / 2 + popupWidth + textHeight / 2));
            tipsHandler.removeMessages(1);
            tipsHandler.removeMessages(2);
            tipsHandler.sendEmptyMessage(1);
            if (autoHide) {
                tipsHandler.sendEmptyMessageDelayed(2, 2000);
            }
        } catch (Exception e) {
        }

    }

    /**
     * 显示提示窗口（橘黄色样式第二个版本）
     *
     * @param msg
     * @param autoHide
     */
    public void showOrangeTipsPopupWindowV2(String msg, boolean autoHide) {
        try {
            // Same flow as showOrangeTipsPopupWindow with its own v2 layout and tag.
            hideTipsPopupWindow();
            if (tipsPopupWindow == null || tipsPopupWindow.getContentView().getTag() != POPWINDOWTYPE.TYPE_ORANGE_V2) {
                tipsPopupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                tipsPopupWindow.setFocusable(false);
                tipsPopupWindow.setOutsideTouchable(true);
                tipsPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                tipsPopupWindow.setContentView(View.inflate(getContext(), R.layout.view_trade_edittext_tips_popup_content_v2, null));
                tipsPopupWindow.getContentView().measure(0, 0);
                tipsPopupWindow.getContentView().setTag(POPWINDOWTYPE.TYPE_ORANGE_V2);
            }
            int popupWidth = tipsPopupWindow.getContentView().getMeasuredHeight();
            TextView tipTv = (TextView) tipsPopupWindow.getContentView().findViewById(R.id.tips_tv);
            tipTv.setText(msg);
            Paint textpaint = new Paint();
            textpaint.setTextSize(DensityUtil2.sp2px(13f));
            float textWidth = textpaint.measureText(msg);

            Rect bounds = new Rect();
            String testStr = getRealText().toString();
            textpaint.setTextSize(getTextSize());
            textpaint.getTextBounds(testStr, 0, testStr.length(), bounds);
            int textHeight = bounds.height();

            // 文字宽度加上左右padding
            textWidth += tipTv.getPaddingLeft() + tipTv.getPaddingRight();

            tipsPopupWindow.showAsDropDown(this, (int) (getWidth() / 2 - textWidth / 2f), -(getHeight() / 2 + popupWidth + textHeight / 2));
            tipsHandler.removeMessages(1);
            tipsHandler.removeMessages(2);
            tipsHandler.sendEmptyMessage(1);
            if (autoHide) {
                tipsHandler.sendEmptyMessageDelayed(2, 2000);
            }
        } catch (Exception e) {
        }

    }

    /**
     * 显示提示窗口（橘黄色样式第三个版本）
     *
     * @param msg
     * @param autoHide
     */
    public void showOrangeTipsPopupWindowV3(String msg, boolean autoHide) {
        try {
            // Uses the orange v2 layout under its own tag, so isOtherTipsPopupWindowShowing can
            // tell this style apart.
            hideTipsPopupWindow();
            if (tipsPopupWindow == null || tipsPopupWindow.getContentView().getTag() != POPWINDOWTYPE.TYPE_ORANGE_V3) {
                tipsPopupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                tipsPopupWindow.setFocusable(false);
                tipsPopupWindow.setOutsideTouchable(true);
                tipsPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                tipsPopupWindow.setContentView(View.inflate(getContext(), R.layout.view_trade_edittext_tips_popup_content_v2, null));
                tipsPopupWindow.getContentView().measure(0, 0);
                tipsPopupWindow.getContentView().setTag(POPWINDOWTYPE.TYPE_ORANGE_V3);
            }

            final TextView tipTv = (TextView) tipsPopupWindow.getContentView().findViewById(R.id.tips_tv);
            tipTv.setText(msg);

            int popupWidth = tipsPopupWindow.getContentView().getMeasuredHeight();
            TextView tipTargetTv = (TextView) tipsPopupWindow.getContentView().findViewById(R.id.tips_tv);
            tipTargetTv.setText(msg);
            Paint textpaint = new Paint();
            textpaint.setTextSize(DensityUtil2.sp2px(13f));
            float textWidth = textpaint.measureText(msg);

            Rect bounds = new Rect();
            String testStr = getRealText().toString();
            textpaint.setTextSize(getTextSize());
            textpaint.getTextBounds(testStr, 0, testStr.length(), bounds);
            int margin = DensityUtil.dip2px(getContext(), 4f);

            // 文字宽度加上左右padding
            textWidth += tipTargetTv.getPaddingLeft() + tipTargetTv.getPaddingRight();

            // The popup's top sits half its measured height plus half of 4 dp above the field's
            // top. Example: field 60, measured 40, margin 8: -(60 + 20 + 4) = -84.
            tipsPopupWindow.showAsDropDown(this, (int) (getWidth() / 2 - textWidth / 2f), -(getHeight() + popupWidth / 2 + margin / 2));
            tipsHandler.removeMessages(1);
            tipsHandler.removeMessages(2);
            tipsHandler.sendEmptyMessage(1);
            if (autoHide) {
                tipsHandler.sendEmptyMessageDelayed(2, 2000);
            }
        } catch (Exception e) {
            // Of the tip methods, only this one logs a caught exception; the others swallow it.
            TradeLog.logWarnDefault(e.getMessage());
        }

    }

    /**
     * 隐藏提示弹窗
     */
    public void hideTipsPopupWindow() {
        // Dismisses but keeps the window object, so the next call in the same style can reuse it;
        // queued handler messages stay in place.
        try {
            if (tipsPopupWindow != null && tipsPopupWindow.isShowing()) {
                tipsPopupWindow.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 除v3以外的其他几个弹窗显示状态
     *
     * @return  true:弹窗显示,false:弹窗未显示
     */
    public boolean isOtherTipsPopupWindowShowing() {
        // The tag is checked before isShowing, so a showing v3 tip counts as not showing; a window
        // that was built and then dismissed also gives false.
        if (tipsPopupWindow == null) {
            return false;
        }
        if (tipsPopupWindow.getContentView().getTag() == POPWINDOWTYPE.TYPE_ORANGE_V3) {
            return false;
        }
        return tipsPopupWindow.isShowing();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending handler message for this view, then closes the paste popup and the
        // tip. Because pasteWindow is static, detaching any instance closes a paste popup opened
        // from another.
        tipsHandler.removeCallbacksAndMessages(null);
        if (pasteWindow != null && pasteWindow.isShowing()) {
            pasteWindow.dismiss();
            pasteWindow = null;
        }
        hideTipsPopupWindow();
    }


    /**
     * onFocusChanged3 fires on every focus change, and onClearClicked fires just before a tap on
     * the delete icon empties the field.
     */
    public interface InputListener {
        void onFocusChanged3(boolean isFocused);

        void onClearClicked();
    }

    /**
     * 额外的输入框回调
     */
    public interface ExtendedInputListener extends InputListener {

        /**
         * 键盘正在显示
         */
        void onKeyboardShowing();

    }

    /**
     * Called from showKeyboardView for each show that passes the keyboardType check, whether or
     * not a keyboard appeared.
     */
    public interface KeyboardStateCallback {
        void onKeyboardViewShown(EditTextWithDel editTextWithDel);
    }

    /** Same as KeyboardStateCallback. */
    public interface KeyBoardStateCallback extends KeyboardStateCallback {
    }

    /**
     * Runs after clipboard text has replaced the content and the cursor has moved to its end; it
     * is not called when the clipboard has no clip.
     */
    public interface PasteCallback {
        void onPasted();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void setLeftKeyHandler(Handler leftKeyHandler) {
        // Passed to the keyboard builder on the next show only.
        this.leftKeyHandler = leftKeyHandler;
    }

    public void setText(CharSequence text, boolean useAnim) {
        // The animation runs only when the caller asks, the enableScaleAnim attribute is set and
        // the text is not empty; text must not be null, because toString is called on it.
        super.setText(text);
        if (useAnim && enableScaleAnim && !text.toString().isEmpty()) {
            animateTextSize();
        }
    }

    /**
     * Over 500 ms the size goes start, end, start in pixels, set by the update listener with
     * COMPLEX_UNIT_PX; it ends at scaleStartSize, whatever size the field had before.
     */
    private void animateTextSize() {
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "s", scaleStartSize, scaleEndSize, scaleStartSize);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                EditTextWithDel.this.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
            }
        });
        animator.start();
    }

    public void setKeyboardSubData(Map<Integer, String> keyboardSubData) {
        // Ignored until custom-keyboard mode is on. Entries merge into the stored map, overwriting
        // equal keys, and a showing keyboard is refreshed at once, whichever field it belongs to.
        if (!useCustomKeyboard) {
            return;
        }
        if (this.keyboardSubData != null) {
            this.keyboardSubData.putAll(keyboardSubData);
        }
        if (KeyboardManager.getInstance().isKeyboardShowing()) {
            KeyboardManager.getInstance().refreshKeyboardSubData(this.keyboardSubData);
        }
    }

    public void setKeyboardEnableKeysMap(Map<Integer, Boolean> keyboardEnableKeysMap) {
        // Same merge and refresh rules as setKeyboardSubData, for the enabled-keys map.
        if (!useCustomKeyboard) {
            return;
        }
        if (this.keyboardEnableKeysMap != null) {
            this.keyboardEnableKeysMap.putAll(keyboardEnableKeysMap);
        }
        if (KeyboardManager.getInstance().isKeyboardShowing()) {
            KeyboardManager.getInstance().refreshKeyboardEnableKeysMap(this.keyboardEnableKeysMap);
        }
    }

    public void setKeyboardInterceptMap(Map<Integer, Boolean> keyboardInterceptMap) {
        // Same merge and refresh rules as setKeyboardSubData, for the intercept map.
        if (!useCustomKeyboard) {
            return;
        }
        if (this.keyboardInterceptMap != null) {
            this.keyboardInterceptMap.putAll(keyboardInterceptMap);
        }
        if (KeyboardManager.getInstance().isKeyboardShowing()) {
            KeyboardManager.getInstance().refreshKeyboardInterceptMap(this.keyboardInterceptMap);
        }
    }

    public void clearKeyboardSubData() {
        // Empties only the sub-data map; the enabled-keys and intercept maps keep their entries.
        if (!useCustomKeyboard) {
            return;
        }
        if (this.keyboardSubData != null) {
            this.keyboardSubData.clear();
        }
        if (KeyboardManager.getInstance().isKeyboardShowing()) {
            KeyboardManager.getInstance().refreshKeyboardSubData(this.keyboardSubData);
        }
    }

    public void setKeyBoardStateCallback(KeyboardStateCallback keyBoardState) {
        this.keyBoardStateCallback = keyBoardState;
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        // Routes the int overload through the ColorStateList overload, so centered-hint mode also
        // handles plain colour ints.
        setTextColor(ColorStateList.valueOf(color));
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        // In centered-hint mode the colours are stored as enabledTextColors and applied only when
        // real text is present; empty or hint-filled content keeps the hint colours. Otherwise the
        // colours pass straight through.
        if (gravityCenterCursorLeft) {
            enabledTextColors = colors;
            // 为空或显示提示文字时使用提示文字颜色
            if (length() == 0) {
                super.setTextColor(getHintTextColors());
            } else if (!isHintShowing()) {
                super.setTextColor(enabledTextColors);
            } else {
                super.setTextColor(getHintTextColors());
            }
        } else {
            super.setTextColor(colors);
        }
    }

    /**
     * 弹窗类型
     */
    private enum POPWINDOWTYPE {
        // 默认样式  v1
        TYPE_DEFAULT_V1,
        // 默认样式  v2
        TYPE_DEFAULT_V2,
        // 橘黄色 v1 样式
        TYPE_ORANGE_V1,
        // 橘黄色 v2 样式
        TYPE_ORANGE_V2,
        // 橘黄色 v3 样式
        TYPE_ORANGE_V3
    }


}
