package com.elveza.emlive.common.d;

public class StatusBarUtil {
}
