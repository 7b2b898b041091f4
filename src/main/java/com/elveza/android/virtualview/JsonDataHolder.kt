/*
 * Mutable holder for the JSON object currently bound to a view.
 */
package com.elveza.android.virtualview

import org.json.JSONObject

class JsonDataHolder(var data: JSONObject?)
