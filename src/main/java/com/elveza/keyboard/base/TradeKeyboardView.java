/*
 * Shows a soft keyboard in a bottom-anchored Dialog and applies its keys to a bound EditText,
 * either inserting text at the cursor or forwarding key codes to a Handler. setEntity must come
 * before init, since init loads the main and sub layouts from that LayoutConfig. init must come
 * before showDialog, which uses the view's parent as the dialog content. On show, an optional
 * placeholder LinearLayout grows to the keyboard height. On dismiss it shrinks back, the dialog
 * field is cleared, the state listener is told false and release drops the handler, EditText and
 * window references, so these must be set again before the next use.
 */
package com.elveza.keyboard.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elveza.keyboard.R;
import com.elveza.keyboard.core.EmTradeKeyboardView;
import com.elveza.keyboard.core.Keyboard2;

import java.util.Map;

/**
 * 内容:交易类键盘弹框,用dialog实现
 */
public class TradeKeyboardView extends EmTradeKeyboardView {

    /**
     * The two keyboards that switchKeyboard toggles between; both are built in init.
     */
    protected Keyboard2 mainKeyboard, subKeyboard;
    protected EditText editText;
    protected Handler handler;
    private Dialog dialog;
    /**
     * Stored by init, but only setMaxLength turns it into an input filter on the EditText.
     */
    protected int maxLength = Integer.MAX_VALUE;
    protected int flag = -1;
    protected KeyboardLayoutProvider.LayoutConfig entity = null;
    private KeyboardManager.KeyboardStateListener listener = null;
    private float dimAmount = 0.0f;// 弹框背景的变暗程度
    /**
     * Guard against nested hide calls; it stays true from dismiss until onDismiss resets it.
     */
    boolean isHiding = false;
    private boolean coverViewAnimate = false;// 为true时弹框使用dialog_anim动画，noCoverView的高度变化也带动画
    private boolean dimBehind = false;// 为false时按dimAmount使背景变暗，true时背景不变暗
    private boolean cancelable = true;// 为false时返回键不关闭弹框

    public TradeKeyboardView(Context context) {
        super(context, null);
    }

    public TradeKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TradeKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置是否使用弹框动画及noCoverView高度动画
     *
     * @param coverViewAnimate
     */
    public void setNeedCoverViewAnimate(boolean coverViewAnimate) {
        this.coverViewAnimate = coverViewAnimate;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * 设置弹框背景是否不变暗
     *
     * @param dimBehind
     */
    public void setDimBehind(boolean dimBehind) {
        this.dimBehind = dimBehind;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requires an Activity context, otherwise this cast throws; the window references set here
        // are cleared again by release.
        window = ((Activity) getContext()).getWindow();
        decorView = window.getDecorView();
        contentView = window.findViewById(android.R.id.content);
        Log.d("TradeKeyboardView", "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window closes the dialog if it is open.
        hide();
        Log.d("TradeKeyboardView", "onDetachedFromWindow");
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than VISIBLE, GONE and INVISIBLE alike, closes the dialog.
        if (visibility != VISIBLE) {
            hide();
        }
        Log.d("TradeKeyboardView", "is keyboard view show:" + visibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.d("TradeKeyboardView", "onWindowVisibilityChanged, visibility=" + visibility + ",keyboardNotHidden=" + keyboardNotHidden);
        // Unlike the view visibility check above, this one can be switched off with
        // setKeyboardNotHidden.
        if (visibility != VISIBLE && !keyboardNotHidden) {
            hide();
        }
    }

    /**
     * Binds the target field and the key maps, then builds and attaches the keyboards; entity must
     * be set first, because both layout getters read it.
     */
    public void init(boolean isPreviewEnabled, EditText editText, int maxLength, Handler handler, Map<Integer, String> textMap, Map<Integer, Boolean> enabledMap, Map<Integer, Boolean> visibleMap) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.handler = handler;
        this.textMap = textMap;
        this.enabledMap = enabledMap;
        this.visibleMap = visibleMap;
        mainKeyboard = new Keyboard2(getContext(), getMainKeyboardLayout());
        // getSubKeyboardLayout replaces -1 with a default layout, so with an entity set this test
        // passes and subKeyboard exists before the next lines use it.
        if (getSubKeyboardLayout() != -1) {
            subKeyboard = new Keyboard2(getContext(), getSubKeyboardLayout());
        }
        // 重新应用两个键盘当前的模式
        mainKeyboard.setKeyboardMode(mainKeyboard.getKeyboardMode());
        subKeyboard.setKeyboardMode(subKeyboard.getKeyboardMode());
        // The main keyboard shows first; applyKeyConfig and refreshKeys run only after the maps
        // and keyboards are in place.
        setPreviewEnabled(isPreviewEnabled);
        setKeyboard(mainKeyboard);
        setOnKeyboardActionListener(getKeyboardActionListener());
        applyKeyConfig();
        refreshKeys();
    }

    public void setEntity(KeyboardLayoutProvider.LayoutConfig entity) {
        this.entity = entity;
    }

    /**
     * Turns off long press on the field and keeps its cursor shown, since keys insert at the
     * cursor position.
     */
    public void setEditText(EditText e) {
        this.editText = e;
        this.editText.setLongClickable(false);
        this.editText.setCursorVisible(true);
    }

    /**
     * Replaces every existing filter on the EditText with one length filter, so editText must be
     * set before this call; inserts from the keys are then cut to len characters.
     */
    public void setMaxLength(int len) {
        maxLength = len;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public EditText getEditText() {
        return editText;
    }

    public int getFlag() {
        return flag;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Overrides View.getHandler to return the key handler from init or setHandler, which may be
     * null, instead of the view's own UI handler.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * The keyboard must sit inside a ViewGroup parent, which showDialog uses as the dialog's
     * content.
     */
    public ViewGroup getKeyboardContent() {
        return (ViewGroup) getParent();
    }

    public int getMainKeyboardLayout() {
        return entity.getMainLayout();
    }

    /**
     * For example, a style 20 config has subLayout -1, so this returns
     * trade_full_keyboard_confirm_symbol.
     */
    public int getSubKeyboardLayout() {
        if (entity.getSubLayout() == -1) {
            return R.xml.trade_full_keyboard_confirm_symbol;
        }
        return entity.getSubLayout();
    }

    /**
     * 高度随键盘弹出和收起而变化的占位布局
     */
    private LinearLayout noCoverView;

    public void setNoCoverView(LinearLayout view) {
        this.noCoverView = view;
    }

    /**
     * 释放键盘持有的handler、输入框及窗口相关的引用
     */
    public void release() {
        if (handler != null) {
            // A null token removes every pending message and callback, so key codes not yet
            // handled are dropped.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        editText = null;
        noCoverView = null;
        decorView = null;
        contentView = null;
        window = null;
        Log.d("TradeKeyboardView", "keyboard release");
    }

    /**
     * When true, the window turning invisible leaves the dialog open.
     */
    boolean keyboardNotHidden = false;

    /**
     * 设置窗口不可见时不隐藏键盘
     *
     * @param isAlwaysShow
     */
    public void setKeyboardNotHidden(boolean isAlwaysShow) {
        this.keyboardNotHidden = isAlwaysShow;
    }


    public void setListener(KeyboardManager.KeyboardStateListener listener) {
        this.listener = listener;
    }

    public KeyboardActionListener getKeyboardActionListener() {
        // The swipe overrides only call the adapter's own versions.
        return new KeyboardActionAdapter() {

            @Override
            public void swipeLeft() {
                super.swipeLeft();
            }

            @Override
            public void swipeRight() {
                super.swipeRight();
            }

            @Override
            public void swipeUp() {
                super.swipeUp();
            }

            @Override
            public void swipeDown() {
                super.swipeDown();
            }

            @Override
            public void onText(CharSequence text) {
                if (editText == null) return;
                // A selection start of -1 means the field has no cursor; the text is then cleared
                // and the insert goes to position 0.
                int start = editText.getSelectionStart();
                if (start == -1) {
                    editText.setText("");
                    editText.setSelection(0);
                    start = 0;
                }
                Editable editable = editText.getText();
                editable.insert(start, text);
            }

            @Override
            public void onKey(Keyboard2.Key2 key, int keyCode, int[] i) {
                if (editText == null) return;
                int start = editText.getSelectionStart();
                if (start == -1) {
                    editText.setText("");
                    editText.setSelection(0);
                    start = 0;
                }
                // Handler-only keys just post their code as the message's what value and skip
                // local editing; with no handler they fall through and are handled like other
                // keys.
                if (key.isHandlerOnly && handler != null) {
                    handler.sendEmptyMessage(keyCode);
                    return;
                }

                // Notify keys post their code and then still run the local action below.
                if (key.isHandlerNotify) {
                    if (handler != null) {
                        handler.sendEmptyMessage(keyCode);
                    }
                }

                switch (keyCode) {
                    case -2:// 切换主/副键盘
                        switchKeyboard();
                        break;
                    case -4:// 删除光标前一个字符
                        // Removes the one character before the cursor and nothing at position 0; a
                        // selected range is not deleted as a whole.
                        if (start > 0) {
                            editText.getText().delete(start - 1, start);
                        }
                        break;
                    case -3:
                        hide();
                        break;
                    case -6:
                        // Toggles shift, which upper-cases default keys until it is toggled again.
                        if (!isShifted()) {
                            setShifted(true);
                        } else {
                            setShifted(false);
                        }
                        break;
                    case -7:// 切换到系统输入法
                        InputMethodManager imm = (InputMethodManager) getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        // Asks the system input method to show for the field, then closes this
                        // dialog if it is open.
                        imm.showSoftInput(editText, 0);
                        if (isShow()) {
                            hide();
                        }
                        break;
                    // These codes insert fixed strings at the cursor; -13 and -41 both insert 00.
                    case -13:
                    case -41:
                        insertText(start, "00");
                        break;
                    case -30:
                        // The minus sign always goes to position 0, whatever the cursor position,
                        // so pressing twice gives two leading signs.
                        insertText(0, "-");
                        break;
                    case -37:
                        insertText(start, "10");
                        break;
                    case -38:
                        insertText(start, "100");
                        break;
                    case -39:
                        insertText(start, "1000");
                        break;
                    case -40:
                        insertText(start, "10000");
                        break;
                    case -15:
                        insertText(start, "600");
                        break;
                    case -17:
                        insertText(start, "002");
                        break;
                    case -18:
                        insertText(start, "300");
                        break;
                    case -16:
                        insertText(start, "601");
                        break;
                    case -14:
                        insertText(start, "000");
                        break;
                    default:
                        // Any other code is inserted as its character; with shift on, 97 (a)
                        // becomes 65 (A).
                        if (isShifted()) {
                            keyCode = Character.toUpperCase(keyCode);
                        }
                        insertText(start, "" + (char) keyCode);
                        break;

                }
            }

        };
    }

    /**
     * Has no null check; each caller in onKey has already returned when editText is null.
     */
    private void insertText(int start, String str) {
        Editable editable = editText.getText();
        editable.insert(start, str);
    }

    private void switchKeyboard() {
        // Any keyboard other than the sub one, not only the main one, switches to the sub
        // keyboard.
        if (getKeyboard() == subKeyboard) {
            setKeyboard(mainKeyboard);
        } else {
            setKeyboard(subKeyboard);
        }
    }

    public void hide() {
        // When no dialog is showing, isHiding is reset right away; otherwise onDismiss resets it
        // after the dialog closes.
        if (isHiding) return;
        isHiding = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            return;
        }
        isHiding = false;
    }

    public boolean isShow() {
        if (null == dialog) {
            return false;
        }
        return dialog != null && dialog.isShowing();
    }

    /**
     * Builds a new Dialog on every call and replaces the field; nothing is shown for a null,
     * non-Activity or finishing context.
     */
    public void showDialog(Context context) {
        try {
            if (context != null && context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            } else
                return;
            dialog = new Dialog(context, R.style.dialog);
            dialog.setCancelable(cancelable);
            dialog.setContentView(getKeyboardContent());
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            // Pins the window to the bottom at full width, with its height following the keyboard.
            window.setGravity(Gravity.BOTTOM);
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
            //去掉焦点获取不到界面的框框
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            if (coverViewAnimate)
                window.setWindowAnimations(R.style.dialog_anim);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // With the defaults, dimBehind false and dimAmount 0.0, dimming is on but invisible;
            // after setmKeyboardBgAlpha(0.5f) the activity behind is half darkened.
            if (!dimBehind) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(dimAmount);
            }

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    expandNoCoverView();
                    Log.d("TradeKeyboardView", "Keyboard show");
                }
            });
            // collapseNoCoverView releases the references, either now or when its animation ends,
            // before the listener hears that the keyboard closed and before isHiding is cleared.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    collapseNoCoverView();
                    TradeKeyboardView.this.dialog = null;
                    if (listener != null)
                        listener.onKeyboardStateChanged(TradeKeyboardView.this, false);
                    Log.d("TradeKeyboardView", "Keyboard dismiss");
                    isHiding = false;
                }
            });
            // Checked again because the activity may have begun finishing while the dialog was
            // built; in that case the dialog is dropped without being shown.
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                dialog.show();
            } else {
                dialog = null;
            }
        } catch (Exception e) {
            dialog = null;
            return;
        }
    }

    /**
     * Animates the placeholder from the keyboard height to 0 over 300 ms and releases references
     * only at the end, so they stay valid during the animation; without a placeholder it releases
     * at once.
     */
    private void collapseNoCoverView() {
        final LinearLayout view = noCoverView;
        if (view != null) {
            Log.d("TradeKeyboardView", "pullViewSetH-------");
            if (coverViewAnimate) {
                ValueAnimator animator = ValueAnimator.ofInt(getKeyboard().getHeight(), 0);
                animator.setDuration(300);

                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        if (view != null) {
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            layoutParams.height = (int) valueAnimator.getAnimatedValue();
                            view.setLayoutParams(layoutParams);
                        }
                    }
                });

                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        release();
                    }
                });
                animator.start();
            } else {
                if (view != null) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = 0;
                    view.setLayoutParams(layoutParams);
                    release();
                }
            }
        } else release();
    }

    /**
     * Mirror of collapse: grows the placeholder from 0 to the keyboard height, animated over 300
     * ms when coverViewAnimate is set and set at once otherwise.
     */
    private void expandNoCoverView() {
        final LinearLayout pushView = noCoverView;
        if (pushView != null) {
            Log.d("TradeKeyboardView", "pushViewSetH-------");
            if (coverViewAnimate) {
                ValueAnimator animator = ValueAnimator.ofInt(0, getKeyboard().getHeight());
                animator.setDuration(300);

                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        if (pushView != null) {
                            ViewGroup.LayoutParams layoutParams = pushView.getLayoutParams();
                            layoutParams.height = (int) valueAnimator.getAnimatedValue();
                            pushView.setLayoutParams(layoutParams);
                        }
                    }
                });
                animator.start();
            } else {
                if (pushView != null) {
                    ViewGroup.LayoutParams layoutParams = pushView.getLayoutParams();
                    layoutParams.height = getKeyboard().getHeight();
                    pushView.setLayoutParams(layoutParams);
                }
            }
        }
    }


    /**
     * Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so
     * 28.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    /**
     * Stored as dimAmount for the next showDialog; 0 leaves the background unchanged and 1 makes
     * it fully dark.
     */
    public void setmKeyboardBgAlpha(float alpha) {
        dimAmount = alpha;
    }

    @Override
    public void onClick(View view) {
    }

}
