package com.elveza.emlive.common.animation;

public class LoadingAnimator {

    public interface AnimationListener {
    }
}
