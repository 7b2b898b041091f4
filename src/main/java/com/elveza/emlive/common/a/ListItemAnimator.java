package com.elveza.emlive.common.a;

public class ListItemAnimator {
}
