package com.elveza.lkvideo.permission;

public class PermissionHelper {
}
