/*
 * Callback that receives a response as a parsed JSONObject.
 */
package com.elveza.launcher.spi;

import org.json.JSONObject;

public interface JsonResultCallback
{
    void onResponse(JSONObject json);
}
