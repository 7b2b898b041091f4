/*
 * IntDef set of four puzzle states, 0 to 3, split into viewer and contest phases; source retention
 * limits it to compile-time checks.
 */
package com.elveza.emlive.million.util;

import android.support.annotation.IntDef;
import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({PuzzleState.VIEWER_INIT, PuzzleState.CONTEST_INIT, PuzzleState.CONTEST_RESULT, PuzzleState.VIEWER_RESULTS})
@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface PuzzleState {
    int VIEWER_INIT = 0;
    int CONTEST_INIT = 1;
    int CONTEST_RESULT = 2;
    int VIEWER_RESULTS = 3;
}
