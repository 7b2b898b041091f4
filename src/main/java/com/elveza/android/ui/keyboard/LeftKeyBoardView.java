/*
 * Shows a single symbol keyboard built from the left_symbos layout and inserts each key's text
 * into an attached EditText at its cursor. Both constructors call initKeyboard, so the layout is
 * picked once at construction from the screen orientation and the view's tag. setEditText and
 * setMaxLength supply the target field and length cap that the text callback reads on every press,
 * and until setEditText is called, key text is dropped.
 */
package com.elveza.android.ui.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.elveza.android.base.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.log.Logger3;

/**
 * 左侧键盘
 */
public class LeftKeyBoardView extends KeyboardView {

    /**
     * The only layout this view shows; it is chosen in initKeyboard and never replaced afterwards.
     */
    private Keyboard keyboard;
    private EditText editText;
    /**
     * Cap on the field's total length after an insert; a negative value turns the check off, while
     * the default 0 refuses any non-empty text until setMaxLength is called.
     */
    private int maxLength;

    public LeftKeyBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initKeyboard();
    }

    public LeftKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initKeyboard();
    }

    private void initKeyboard() {
        // Landscape takes precedence, so the "customHeight" tag only has an effect in portrait.
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            keyboard=new Keyboard(getContext(), R.xml.left_symbos_land);
        } else if (getTag() != null && getTag().equals("customHeight")) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Sizes the keyboard to the full screen width and four fifths of the screen height,
            // e.g. a 1080x1920 display gives 1080x1536.
            keyboard = new Keyboard(getContext(), R.xml.left_symbos, 0, displayMetrics.widthPixels,
                    displayMetrics.heightPixels * 4 / 5);
        } else {
            keyboard = new Keyboard(getContext(), R.xml.left_symbos);
        }

        setKeyboard(keyboard);
        setOnKeyboardActionListener(new OnKeyboardActionListener() {
            @Override
            public void swipeUp() {
                Logger3.log("ff", "fff");

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void onText(CharSequence text) {
                if (editText == null) return;
                if(text != null){
                    String stockCodes = text.toString();
                    // Only these five exact strings send a tracking event, named
                    // "search.keyboard." followed by the string; any other text is inserted
                    // without one.
                    if (stockCodes.equals("600") || stockCodes.equals("601") || stockCodes.equals("000")
                            || stockCodes.equals("300") || stockCodes.equals("002")) {
                        Tracking.trackEventWithType("search.keyboard." + stockCodes,
                                "click");
                    }
                }
                // The whole text must fit or nothing is inserted, e.g. with maxLength 6 and 4
                // characters present, a 3-character key is refused rather than cut to 2.
                if (maxLength < 0 || (editText.length() + text.length()) <= maxLength) {
                    int st = editText.getSelectionStart();
                    editText.getText().insert(st, text);
                }
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                Logger3.log("ffff", "aaaaa");
            }
        });
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
