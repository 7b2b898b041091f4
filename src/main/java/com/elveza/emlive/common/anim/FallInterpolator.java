package com.elveza.emlive.common.anim;

public class FallInterpolator {
}
