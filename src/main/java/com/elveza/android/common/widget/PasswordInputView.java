/*
 * Shows a row of masked boxes for a PIN-style password and holds the entered characters in
 * pwdChars, one slot per box. Only the first box is a real, editable CustomEditText; the other
 * boxes are TextViews that only display. The edit is kept holding one character. The text watcher
 * moves each newly typed character into the first empty slot and trims the edit back, and the DEL
 * listener clears the last filled slot. After each change checkFull calls the completion listener
 * once every slot is filled. setUp switches from the system keyboard to a KeyboardManager keyboard
 * shown in a given parent, whose messages arrive through the handler.
 */
package com.elveza.android.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.keyboard.base.KeyboardManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

public class PasswordInputView extends RelativeLayout {
    private final String tag = getClass().getSimpleName();
    /**
     * Number of boxes. init reads it from the inputCount attribute and sizes pwdChars and the box
     * list with it.
     */
    private int inputCount = 6;
    /**
     * Applied with setInputType to every box; it can be overridden through the inputStyle
     * attribute.
     */
    private int inputStyle = 18;
    private ColorStateList textColorStateList;
    private int textSize;
    /**
     * 输入框列表
     */
    private List<TextView> inputViews;
    /**
     * 透明输入控件
     */
    private CustomEditText inputEdit;
    /**
     * 填充数据
     */
    private String[] pwdChars;
    /**
     * 密码输入完成监听
     */
    private PasswordCompleteListener completeListener;
    /**
     * 密码输入监听
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (pwdChars != null) {
                // The edit holds only its first character, so it is stored in slot 0.
                if (charSequence.length() == 1) {
                    pwdChars[0] = charSequence.toString();
                } else if (charSequence.length() == 2) {
                    for (int j = 0, len = pwdChars.length; j < len; j++) {
                        if (pwdChars[j] == null) {
                            // The new character is the one typed at the insertion point. When all
                            // slots are full it is dropped, but the edit is still trimmed back to
                            // one character.
                            pwdChars[j] = String.valueOf(charSequence.charAt(i));
                            if (inputViews != null && j < inputViews.size()) {
                                inputViews.get(j).setText(pwdChars[j]);
                            }
                            break;
                        }
                    }

                    // The watcher is removed around setText so that the reset does not re-enter
                    // onTextChanged.
                    inputEdit.removeTextChangedListener(this);
                    // Keeps the character that was not just typed: if i is 0 the new one sits at
                    // index 0 and the old one at index 1.
                    inputEdit.setText(String.valueOf(charSequence.charAt(i == 0 ? 1 : 0)));
                    // The caret goes after the single character, so the next typed character lands
                    // at index 1.
                    inputEdit.setSelection(1);
                    inputEdit.addTextChangedListener(this);
                } else if (charSequence.length() == 0 && !isAllEmpty()) {
                    inputEdit.removeTextChangedListener(this);
                    inputEdit.setText(pwdChars[0]);
                    inputEdit.setSelection(1);
                    inputEdit.addTextChangedListener(this);
                }

                // Runs on every change, including ones that leave all slots full, so onComplete
                // may be reported again.
                checkFull();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * 删除键监听
     */
    private CustomEditText.WatchDelKeyListener delKeyListener = new CustomEditText.WatchDelKeyListener() {
        @Override
        public void onKey(CustomEditText view, int keyCode, KeyEvent event) {
            // Reacting only to ACTION_DOWN means one deletion clears one box, not two.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (pwdChars != null) {
                    // Scans from the end to clear the last filled slot and its box. If nothing is
                    // filled, it changes nothing.
                    for (int i = pwdChars.length - 1; i >= 0; i--) {
                        if (pwdChars[i] != null) {
                            pwdChars[i] = null;
                            if (inputViews != null && i < inputViews.size()) {
                                inputViews.get(i).setText(null);
                            }
                            break;
                        }
                    }
                }

                checkFull();
            }
        }
    };
    /**
     * 收获焦点回调
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            // Acts only after setUp has turned on the custom keyboard and while the view is
            // enabled; gaining focus shows that keyboard.
            if (b && keyboardEnabled) {
                if (isEnabled()) {
                    if (!(KeyboardManager.getInstance().isShowing())) {
                        showKeyboardView(inputEdit);
                    } else {
                        showKeyboardView(inputEdit);
                    }
                }
            }
        }
    };
    /**
     * setUp installs this on the edit. Returning true consumes the touch, so the edit's own touch
     * handling does not run. On release it shows the custom keyboard if the edit already has
     * focus, calls requestFocus on this layout, and turns off the soft input on focus.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (!(isEnabled() || isClickable())) {
                return false;
            }
            if(!keyboardEnabled){
                return false;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (inputEdit.isFocused() && isEnabled()) {
                    showKeyboardView(inputEdit);
                }
                requestFocus();
                disableSoftInput(inputEdit);
            }
            return true;
        }
    };
    private String maskChar = "●";// Mask character
    /**
     * Every box draws each of its characters as the first character of maskChar.
     */
    private TransformationMethod maskMethod = new PasswordMaskTransformationMethod(maskChar);

    /**
     * 键盘按钮显示数据
     */
    private Map<Integer, String> keyLabels = new HashMap<>();
    /**
     * 键盘按钮是否禁用map
     */
    private Map<Integer, Boolean> flagMap = new HashMap<>();
    /**
     * 键盘拦截map
     */
    private Map<Integer, Boolean> keyboardInterceptMap = new HashMap<>();

    private EditTextWithDel.KeyboardStateCallback keyListener = null;
    private LinearLayout keyboardParent;
    /**
     * A value of -1 makes showKeyboardView do nothing.
     */
    private int keyboardType;
    /**
     * False until setUp is called. While it is false, the system soft keyboard is used and the
     * touch and focus listeners are not installed.
     */
    private boolean keyboardEnabled = false;
    /**
     * 键盘动作监听
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message code -4 from the keyboard clears the last entered character. Code -8 and
                // all other codes are ignored.
                case -4:
                    clearLastChar();
                    break;
                case -8:
                    break;
                default:
                    break;
            }
        }
    };

    public PasswordInputView(Context context) {
        super(context);
        init(context, null);
    }

    public PasswordInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Calls setShowSoftInputOnFocus(false) through reflection so that focusing the edit does not
     * open the system keyboard; a failed lookup or call is only printed. The input type and
     * transformation method are read first and set back afterwards, so the box keeps its type and
     * mask.
     */
    private void disableSoftInput(EditText editText) {
        int inputType = editText.getInputType();
        TransformationMethod method = editText.getTransformationMethod();
        try {
            Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        editText.setInputType(inputType);
        editText.setTransformationMethod(method);
    }

    /**
     * Returns true when no slot holds a character, and also when pwdChars is null.
     */
    private boolean isAllEmpty() {
        if (pwdChars != null) {
            for (int i = pwdChars.length - 1; i >= 0; i--) {
                if (pwdChars[i] != null) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Notifies the completion listener only when every slot is non-null. With zero slots the loop
     * finds none empty, so that case reports complete.
     */
    private void checkFull() {
        if (pwdChars != null) {
            boolean result = true;
            for (int i = 0, len = pwdChars.length; i < len; i++) {
                if (pwdChars[i] == null) {
                    result = false;
                    break;
                }
            }

            if (result && completeListener != null) {
                completeListener.onComplete();
            }
        }
    }

    /**
     * 初始化
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // Without attributes, the defaults of 6 boxes and style 18 remain.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PasswordInputViewNew);
            inputCount = typedArray.getInt(R.styleable.PasswordInputViewNew_inputCount, 6);
            inputStyle = typedArray.getInt(R.styleable.PasswordInputViewNew_inputStyle, 18);
            typedArray.recycle();
        }

        textColorStateList = ColorStateList.valueOf(SkinManager.getTheme().getColor(R.color.em_skin_color_15_1));
        textSize = 16;

        // One slot per box; a null slot means that box is empty.
        pwdChars = new String[inputCount];

        // 生成中间布局
        LinearLayout containerLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT, 1);
        containerLayout.setLayoutParams(layoutParams);
        addView(containerLayout);

        for (int i = 0; i < inputCount; i++) {
            if (inputViews == null) {
                inputViews = new ArrayList<>();
            }
            // Box 0 is the edit, inflated straight into the container. The DEL listener and the
            // text watcher are attached to it, and the remaining boxes only display what the
            // watcher writes into them.
            if (i == 0) {
                LayoutInflater.from(context).inflate(R.layout.view_password_input_edittext, containerLayout);
                inputEdit = containerLayout.findViewById(R.id.inputView);
                // Every box, edit or TextView, is 43 dp square.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(AppContextHolder.getContext(), 43), DensityUtil.dpToPx(AppContextHolder.getContext(), 43));
                inputEdit.setLayoutParams(lp);
                inputEdit.setInputType(inputStyle);
                inputEdit.setmWatchDelKeyListener(delKeyListener);
                inputEdit.addTextChangedListener(textWatcher);
                inputEdit.setTransformationMethod(maskMethod);
                inputEdit.setTextColor(textColorStateList);
                inputEdit.setTextSize(textSize);
                inputEdit.setBackgroundResource(SkinManager.getTheme().getId(R.drawable.shape_trade_login_pass_word_bg));
                inputViews.add(inputEdit);
            } else {
                TextView inputTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_password_input_textview, null);
                inputTextView.setInputType(inputStyle);
                inputTextView.setBackgroundResource(SkinManager.getTheme().getId(R.drawable.shape_trade_login_pass_word_bg));
                inputTextView.setTransformationMethod(maskMethod);
                inputTextView.setTextColor(textColorStateList);
                inputTextView.setTextSize(textSize);
                // Tapping any other box moves focus to the hidden edit and asks for the system
                // soft keyboard, unless the custom keyboard is set up.
                inputTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (keyboardEnabled) {
                            disableSoftInput(inputEdit);
                            if (inputEdit.isFocused() && isEnabled()) {
                                showKeyboardView(inputEdit);
                            }
                            inputEdit.requestFocus();
                            return;
                        }
                        inputEdit.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService
                                (Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(inputEdit, 0);

                    }
                });
                inputViews.add(inputTextView);

                inputTextView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(AppContextHolder.getContext(), 43), DensityUtil.dpToPx(AppContextHolder.getContext(), 43)));
                containerLayout.addView(inputTextView);

            }
        }

        // Focus is given to the edit 50 ms after construction instead of at once.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEdit.requestFocus();
            }
        }, 50);
    }

    /**
     * 设置监听回调
     *
     * @param listener 监听回调
     */
    public void setmListener(PasswordCompleteListener listener) {
        this.completeListener = listener;
    }

    /**
     * 获取密码字符串
     *
     * @return 密码字符窜
     */
    public String getPwdText() {
        // Empty slots are skipped. For example, 6 boxes with "1" and "2"
        // entered give "12".
        String text = "";
        if (pwdChars != null) {
            for (int i = 0, len = pwdChars.length; i < len; i++) {
                if (pwdChars[i] != null) {
                    text += pwdChars[i];
                }
            }
        }
        return text;
    }

    /**
     * 清除输入框最后一位输入的字符
     */
    private void clearLastChar() {
        // Walks from the last box down, blanking each box until it clears the last filled slot,
        // then re-checks completion.
        for (int i = pwdChars.length - 1; i >= 0; i--) {
            if (pwdChars[i] != null) {
                pwdChars[i] = null;
                inputViews.get(i).setText(null);
                checkFull();
                break;
            }
            inputViews.get(i).setText(null);
        }
    }

    /**
     * Switches this view to the custom keyboard of the given type, shown inside linearLayout. It
     * adds the key codes -4, -3, -2 and -5 to the intercept map, then installs the touch and focus
     * listeners on the edit.
     */
    public void setUp(int keyboardType, LinearLayout linearLayout) {
        this.keyboardType = keyboardType;
        this.keyboardParent = linearLayout;
        keyboardEnabled = true;
        Map<Integer, Boolean> map = new HashMap<>();
        map.put(-4, true);
        map.put(-3, true);
        map.put(-2, true);
        map.put(-5, true);
        setKeyboardInterceptMap(map);
        inputEdit.setOnTouchListener(touchListener);
        inputEdit.setOnFocusChangeListener(focusListener);
    }

    /**
     * Merges map into the stored intercept map. The map is pushed to KeyboardManager at once only
     * if a keyboard is showing; otherwise showKeyboardView passes it when it builds the keyboard.
     */
    private void setKeyboardInterceptMap(Map<Integer, Boolean> map) {
        if(!keyboardEnabled){
            return;
        }
        if (keyboardInterceptMap != null) {
            keyboardInterceptMap.putAll(map);
        }
        if (KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().setInterceptMap(keyboardInterceptMap);
        }
    }

    public void showKeyboardView(EditText editText) {
        if (keyboardType == -1) {
            return;
        }
        if (keyboardParent != null) {
            // Builds and shows the keyboard for editText with this view's type, intercept map and
            // handler, so its key messages reach handleMessage. Nothing is shown until setUp
            // supplies keyboardParent.
            KeyboardManager.getInstance().builder().setKeyboardType(keyboardType).setEditText(editText).setFlag(false).setInterceptMap(keyboardInterceptMap).setHandler(handler).setParent(keyboardParent).show(getContext());
        }
    }

    /**
     * Hides whichever keyboard is in use: the custom one after setUp, otherwise the system
     * keyboard for this window.
     */
    public void dismissKeyboardView() {
        if(keyboardEnabled){
            KeyboardManager.getInstance().dismiss();
        }else{
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * 输入密码完成监听接口
     */
    public interface PasswordCompleteListener {
        /**
         * 输入密码完成
         */
        void onComplete();
    }

    /**
     * Keeps the source length but draws every position as the mask, so a box shows one mask
     * character per entered character.
     */
    static private class PasswordMaskTransformationMethod
            extends PasswordTransformationMethod {

        private String mask;

        public PasswordMaskTransformationMethod(String mask) {
            this.mask = mask;
        }

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new MaskedCharSequence(source);
        }

        private class MaskedCharSequence
                implements CharSequence {

            private CharSequence source;

            public MaskedCharSequence(CharSequence source) {
                this.source = source;
            }

            @Override
            public int length() {
                return this.source.length();
            }

            @Override
            public char charAt(int index) {
                // The index is ignored; every position returns the first character of mask.
                return mask.charAt(0);
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return this.source.subSequence(start, end);
            }

        }
    }

    /**
     * Clears every filled slot and its box from the end backwards, then runs checkFull. When there
     * is at least one slot, checkFull reports nothing because no slot is left filled.
     */
    public void resetPwd() {
        if(pwdChars != null){
            for (int i = pwdChars.length - 1; i >= 0; i--) {
                if (pwdChars[i] != null) {
                    pwdChars[i] = null;
                    inputViews.get(i).setText(null);
                }
            }
        }
        checkFull();
    }
}
