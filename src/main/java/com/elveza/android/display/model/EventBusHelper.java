package com.elveza.android.display.model;

import com.elveza.android.lib.content.request.RequestManager;

/**
 * The request manager of a display page: hands request results from the event bus to the page's
 * request handlers until released.
 */
public class EventBusHelper extends RequestManager {
}
