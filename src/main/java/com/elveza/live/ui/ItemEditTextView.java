/*
 * Six-digit code entry: a numeric EditText with its cursor hidden takes keystrokes. Each change is
 * moved into inputBuffer, the EditText is emptied again, and the buffered digits are copied into
 * six TextView cells. After digits are added or removed, the listener hears whether all six are
 * present. The delete key removes the last digit through onKeyDelete, and inputLength and
 * inputString follow the buffer for deletion and getInputString.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemEditTextView extends RelativeLayout {

    private EditText editText;
    private TextView[] digitViews;
    /**
     * Holds at most six digits; the EditText is emptied after every change, so only this buffer
     * keeps what was entered.
     */
    private StringBuffer inputBuffer = new StringBuffer();
    private int inputLength = 6;
    private String inputString;
    private Context context;
    private InputCompleteListener inputListener;

    public ItemEditTextView(Context context) {
        this(context, null);
    }

    public ItemEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        digitViews = new TextView[6];
        // Inflating attaches the layout to this view, so the findViewById calls below must come
        // after it.
        View.inflate(context, R.layout.item_edit_text_view, this);
        editText = (EditText) findViewById(R.id.edit_text);
        digitViews[0] = (TextView) findViewById(R.id.item_0);
        digitViews[1] = (TextView) findViewById(R.id.item_1);
        digitViews[2] = (TextView) findViewById(R.id.item_2);
        digitViews[3] = (TextView) findViewById(R.id.item_3);
        digitViews[4] = (TextView) findViewById(R.id.item_4);
        digitViews[5] = (TextView) findViewById(R.id.item_5);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        setupListeners();
        showKeyboard();
    }

    private void showKeyboard() {
        editText.requestFocus();
        // The keyboard request runs 200 ms later from this view's message queue, not during
        // construction.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 200);
    }

    private void setupListeners() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The setText("") calls below re-enter this watcher with empty text; returning
                // here stops that pass from appending or notifying.
                if (s.toString().equals("")) {
                    return;
                }
                // Buffer already full: new input is thrown away and no listener is called.
                if (inputBuffer.length() > 5) {
                    editText.setText("");
                    return;
                }
                // Only enough characters to reach six are kept; with "12" buffered and "34567"
                // pasted, min(5, 4) = 4 are appended, giving "123456".
                inputBuffer.append(s, 0, Math.min(s.length(), 6 - inputBuffer.length()));
                editText.setText("");
                inputLength = inputBuffer.length();
                inputString = inputBuffer.toString();
                if (inputBuffer.length() == 6) {
                    if (inputListener != null) {
                        inputListener.onInputComplete();
                    }
                } else {
                    if (inputListener != null) {
                        inputListener.onInputIncomplete();
                    }
                }
                // Cells past the buffer length are not touched here; onKeyDelete blanks them as
                // digits are removed.
                for (int i = 0; i < inputBuffer.length(); i++) {
                    digitViews[i].setText(inputBuffer.charAt(i) + "");
                }
            }
        });

        editText.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View arg0, int keyCode, KeyEvent keyEvent) {
                // Only the press of the delete key removes a digit and is consumed; its release
                // and every other key return false and get default handling.
                if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    onKeyDelete();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Removes the character at inputLength - 1 and blanks that cell, so inputLength must equal the
     * buffer length as afterTextChanged sets it; with "1234", index 3 goes, cell 3 is cleared,
     * inputLength becomes 3 and the listener hears the input is incomplete.
     */
    public boolean onKeyDelete() {
        if (inputLength == 0) {
            inputLength = 6;
            return true;
        }
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(inputLength - 1, inputLength);
            inputLength--;
            inputString = inputBuffer.toString();
            digitViews[inputBuffer.length()].setText("");
            if (inputBuffer.length() != 6 && inputListener != null) {
                inputListener.onInputIncomplete();
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputListener = listener;
    }

    public interface InputCompleteListener {
        public void onInputComplete();

        public void onInputIncomplete();
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Null until a digit is first entered, then the current buffer, partial input included.
     */
    public String getInputString() {
        return inputString;
    }

    /**
     * Text set here passes through the watcher like typed input, so it is appended to the buffered
     * digits and cut to six in total.
     */
    public void setContent(String str) {
        editText.setText(str);
    }
}
