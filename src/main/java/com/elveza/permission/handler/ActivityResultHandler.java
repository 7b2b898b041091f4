/*
 * Contract for handlers whose outcome returns through an activity result.
 */
package com.elveza.permission.handler;

import android.content.Intent;

public interface ActivityResultHandler extends RequestHandler {

    void onActivityResult(int requestCode, Intent data);
}
