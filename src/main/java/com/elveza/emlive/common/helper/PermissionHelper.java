package com.elveza.emlive.common.helper;

public class PermissionHelper {
}
