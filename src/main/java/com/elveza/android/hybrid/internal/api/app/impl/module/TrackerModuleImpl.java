/*
 * Forwards tracking calls from hybrid pages to the Tracking facade: named events, page names, page
 * identifiers and page-leave parameters. The event and pause paths parse a JSON params string into
 * a map, fall back to an empty map, and add three keys taken from the FontDescriptor extra on the
 * wrapper before handing the map to Tracking. Every method answers the callback with success once
 * its Tracking call returns.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import com.elveza.android.hybrid.internal.api.app.contract.module.TrackerHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.Callback2;
import com.elveza.android.lib.hybrid.core.font.FontDescriptor;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.JsonUtil2;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class TrackerModuleImpl extends TrackerHybridModule {
    /**
     * The nested holder defers building the Gson TypeToken until mapType is first read, because a
     * static nested class is initialised on first use. The token keeps the HashMap<String, Object>
     * generic type that a plain Class literal would lose.
     */
    private static class MapTypeHolder {
        private static final Type mapType = new TypeToken<HashMap<String, Object>>() {
        }.getType();
    }

    private final HybridContextWrapper hybrid;

    public TrackerModuleImpl(HybridContextWrapper hybrid) {
        this.hybrid = hybrid;
    }

    @Override
    public void getCurrentState(Callback2<GetCurrentStateResponse> callback) {
        GetCurrentStateResponse result = new GetCurrentStateResponse();
        result.sessionId = Tracking.getTracker().getSessionId();
        callback.onSuccess(result);
    }

    @Override
    public void trackEvent(TrackEventRequest request, Callback2<Void> callback) {
        HashMap<String, Object> params = null;
        // request.params is parsed as JSON; a null string or a null parse result both end in an
        // empty map, so the steps below never see null.
        if (request.params != null) {
            params = (HashMap<String, Object>) JsonUtil2.fromJson(request.params, MapTypeHolder.mapType);
        }
        if (params == null) {
            params = new HashMap<>();
        }

        // Attach the source, id and version of the current hybrid page
        FontDescriptor font = hybrid.getExtra(FontDescriptor.class);
        // These keys are put after parsing, so they overwrite any same-named keys sent by the
        // page; for example, a page's own "__id" is replaced by the font family. With no
        // FontDescriptor extra, the parsed map goes out unchanged.
        if (font != null) {
            params.put("__source", font.getUrl());
            params.put("__id", font.getFamily());
            params.put("__version", font.getFallbackUrl());
        }

        // request.name and request.type are forwarded without checks, alongside a null first
        // argument and false on every call.
        Tracking.trackViewSimple(null, request.name, params, request.type, false);
        callback.onSuccess(null);
    }

    /**
     * Builds params exactly as trackEvent does and makes the same trackViewSimple call, so only
     * name, params and type from this request reach Tracking.
     */
    @Override
    public void trackEventWithPage(TrackEventWithPageRequest request, Callback2<Void> callback) {
        HashMap<String, Object> params = null;
        if (request.params != null) {
            params = (HashMap<String, Object>) JsonUtil2.fromJson(request.params, MapTypeHolder.mapType);
        }
        if (params == null) {
            params = new HashMap<>();
        }

        // Attach the source, id and version of the current hybrid page
        FontDescriptor font = hybrid.getExtra(FontDescriptor.class);
        if (font != null) {
            params.put("__source", font.getUrl());
            params.put("__id", font.getFamily());
            params.put("__version", font.getFallbackUrl());
        }

        Tracking.trackViewSimple(null, request.name, params, request.type, false);
        callback.onSuccess(null);
    }

    @Override
    public void trackPage(TrackPageRequest request, Callback2<Void> callback) {
        // A null pageName records nothing, yet the callback still reports success.
        if (request.pageName != null) {
            Tracking.trackPageName(request.pageName);
        }
        callback.onSuccess(null);
    }

    @Override
    public void resume(ResumeRequest request, Callback2<ResumeResponse> callback) {
        // The identifier comes straight from Tracking.getIdentifier for the given page name and
        // goes back to the page as pageId.
        String pageId = Tracking.getIdentifier(request.pageName);

        ResumeResponse result = new ResumeResponse();
        result.pageId = pageId;
        callback.onSuccess(result);
    }

    @Override
    public void pause(PauseRequest request, Callback2<Void> callback) {
        HashMap<String, Object> params = null;
        if (request.params != null) {
            params = (HashMap<String, Object>) JsonUtil2.fromJson(request.params, MapTypeHolder.mapType);
        }
        if (params == null) {
            params = new HashMap<>();
        }

        // Attach the source, id and version of the current hybrid page
        FontDescriptor font = hybrid.getExtra(FontDescriptor.class);
        if (font != null) {
            params.put("__source", font.getUrl());
            params.put("__id", font.getFamily());
            params.put("__version", font.getFallbackUrl());
        }

        // Unlike trackPage, which records only a name, this sends the merged params under
        // request.pageId through Tracking.trackPage.
        Tracking.trackPage(request.pageId, params);
        callback.onSuccess(null);
    }
}
