// Stand-in for Glide's Transition under its short name (no registry serves this name): a Transition that hands on to the one Glide gave.
package com.bumptech.glide.request.b;

import com.bumptech.glide.request.transition.Transition;


public final class b_2<R> implements Transition<R> {
    private final Transition<R> transition;

    private b_2(Transition<R> transition) {
        this.transition = transition;
    }

    /** The short-named form of {@code transition} (null stays null). */
    public static <R> b_2<R> of(Transition<R> transition) {
        if (transition == null || transition instanceof b_2) {
            return (b_2<R>) transition;
        }
        return new b_2<>(transition);
    }

    @Override
    public boolean transition(R current, ViewAdapter adapter) {
        return transition.transition(current, adapter);
    }
}
