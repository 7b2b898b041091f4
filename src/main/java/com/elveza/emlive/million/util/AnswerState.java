/*
 * IntDef set of seven answer display states numbered 0 to 6; source retention means lint checks
 * annotated ints at compile time and nothing remains at runtime.
 */
package com.elveza.emlive.million.util;

import android.support.annotation.IntDef;
import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({AnswerState.WHITE_INIT, AnswerState.GRAY_INIT, AnswerState.CORRECT, AnswerState.WRONG,
        AnswerState.VIEWER_CLICK, AnswerState.CONTEST_CLICK, AnswerState.RESULT_GRAY})
@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface AnswerState {
    int WHITE_INIT = 0;

    int GRAY_INIT = 1;

    int CORRECT = 2;

    int WRONG = 3;

    int VIEWER_CLICK = 4;

    int CONTEST_CLICK = 5;

    int RESULT_GRAY = 6;
}
