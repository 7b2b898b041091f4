package com.elveza.lkvideo.permission;

public class PermissionCallback {

    public void onPermissionsGranted() {
    }

    public void onPermissionsDenied() {
    }

    public void onGranted() {
    }

    public void onDenied() {
    }
}
