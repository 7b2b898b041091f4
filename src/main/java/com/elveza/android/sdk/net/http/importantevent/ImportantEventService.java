package com.elveza.android.sdk.net.http.importantevent;

import c.b.f;
import c.b.u;
import c.b.w;
import c.b_2;

import com.elveza.android.sdk.net.http.importantevent.protocol.ImportantEvent;

import java.util.Map;

/**
 * Returns the event-notice body already mapped to ImportantEvent.Response.
 */
public interface ImportantEventService {
    @f
    b_2<ImportantEvent.Response> fetch(@w String url, @u Map<String, String> params);
}
