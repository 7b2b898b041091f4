/*
 * Wraps the keyboard's input connection for this H5 view so that exceptions raised while text is
 * being edited are logged and turned into a false return instead of propagating.
 * onCreateInputConnection hands the input method an EMInputConnectionWrapper built around the
 * superclass connection. The wrapper forwards setComposingText, finishComposingText and commitText
 * to that connection inside try/catch blocks. Every other input call passes straight through to
 * the wrapped connection.
 */
package com.elveza.android.gubainfo.h5;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.elveza.android.h5.view.CFTH5View;
import com.elveza.android.util.log.Logger2;

public class CFHEmH5WebView extends CFTH5View {


    public CFHEmH5WebView(@NonNull Context context) {
        super(context);
    }

    public CFHEmH5WebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CFHEmH5WebView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs API 21 or later, the first level whose View has the four-argument constructor taking a
     * default style resource.
     */
    @TargetApi(21)
    public CFHEmH5WebView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The framework calls this when an editor gains focus, and the superclass may fill outAttrs
     * before its connection is wrapped. Passing true as mutable lets the wrapper's target be
     * replaced later through setTarget.
     */
    @Override
    public InputConnection onCreateInputConnection(
            EditorInfo outAttrs) {
        return new EMInputConnectionWrapper(
                super.onCreateInputConnection(outAttrs), true);
    }

    class EMInputConnectionWrapper extends InputConnectionWrapper {

        public EMInputConnectionWrapper(InputConnection target,
                                        boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            // Catches Throwable, so errors are caught as well as runtime exceptions. Returning
            // false tells the input method that the composing text was not applied.
            try {
                return super.setComposingText(text, newCursorPosition);
            } catch (Throwable e) {
                // Only the exception message is logged, not the stack trace.
                Logger2.log("CFHEmH5WebView setComposingText", e.getMessage());
                return false;
            }
        }

        @Override
        public boolean finishComposingText() {
            try {
                return super.finishComposingText();
            } catch (Throwable e) {
                Logger2.log("CFHEmH5WebView finishComposingText", e.getMessage());
                return false;
            }
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            try {
                return super.commitText(text, newCursorPosition);
            } catch (Throwable e) {
                Logger2.log("CFHEmH5WebView commitText", e.getMessage());
                return false;
            }
        }
    }
}
