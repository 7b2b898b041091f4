package com.elveza.emlive.common.animation;

public class ListItemAnimator {
}
