/*
 * Contract for handlers answered through the system permission request result.
 */
package com.elveza.permission.handler;

public interface PermissionResultHandler extends RequestHandler {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
