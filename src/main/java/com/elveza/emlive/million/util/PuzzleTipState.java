/*
 * IntDef set of five tip states, 0 to 4, covering running time, timeout, puzzle end and right or
 * wrong answers; it is checked only at compile time.
 */
package com.elveza.emlive.million.util;

import android.support.annotation.IntDef;
import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({PuzzleTipState.TIME_GOING, PuzzleTipState.TIME_IS_OUT, PuzzleTipState.PUZZLE_OUT,
        PuzzleTipState.ANSWER_RIGHT, PuzzleTipState.ANSWER_WRONG})
@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface PuzzleTipState {
    int TIME_GOING = 0;
    int TIME_IS_OUT = 1;
    int PUZZLE_OUT = 2;
    int ANSWER_RIGHT = 3;
    int ANSWER_WRONG = 4;
}
