package com.elveza.emlive.common.anim;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator shared by the user and search lists; the default add/remove/move animations.
 */
public class ListItemAnimator extends DefaultItemAnimator {
}
