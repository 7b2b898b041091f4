/*
 * Downloads and parses a bundle's manifest. The provider supplies the manifest URL, the request
 * goes through the bundle manager's primary HTTP client, and the provider parses the body. If that
 * attempt fails and the cache has no extracted copy, a second attempt uses the provider's
 * alternate URL. Each fetch call that gets past the URL lookup dispatches exactly one listener
 * event, success or error, which carries the first URL and the total elapsed time.
 */
package com.elveza.android.lib.bundle;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

class ManifestFetcher {
    private final BundleManager bundleSource;
    private final BundleCache cache;
    private final String bundleName;
    private final ManifestProvider manifestProvider;
    private final FetchListener listener;

    ManifestFetcher(final BundleManager src, final String name, final BundleCache cache) {
        this.bundleName = name;
        this.bundleSource = src;
        this.manifestProvider = src.getManifest();
        this.listener = src.getListener();
        this.cache = cache;
    }

    /**
     * Throws the NetworkException or IllegalStateException from the last attempt made. A
     * ManifestException during URL lookup becomes IllegalStateException and fires no listener
     * event.
     */
    BundleManifest fetch() throws NetworkException, IllegalStateException {

        String manifestUrl;
        try {
            manifestUrl = manifestProvider.fetchManifestSource(bundleName);
            
        } catch (final ManifestException e) {
            throw new IllegalStateException("Failed to get manifest source", e);
        }

        // The timer starts after URL lookup, so the reported time covers download and parsing,
        // including any second attempt. Flag 1 is set only on the paths that return a manifest.
        final ElapsedTimer timer = ElapsedTimer.start();
        try {
            final BundleManifest manifest = fetchManifest(manifestUrl);
            timer.addFlag(1);
            return manifest;

        } catch (final Throwable e) {
            BundleLogger.logInfo("CDN disaster Recovery" );
            final BundleCache.BundleState state = cache.getState();
            // If a previously extracted dist directory exists, the original failure is rethrown
            // and the alternate URL is not tried. When there is no cache state or no dist
            // directory, the alternate URL is used.
            if (state != null && state.dist.exists()) {
                throw e;
            }

            // fall back to the alternate manifest URL
            final String fallbackUrl = manifestProvider.getFallbackUrl(bundleName);
            // Any failure here propagates unchanged and leaves flag 1 unset, so the error event
            // fires.
            final BundleManifest manifest = fetchManifest(fallbackUrl);

            timer.addFlag(1);
            return manifest;

        } finally {
            // The event reports the primary URL even when the alternate URL supplied the manifest.
            if (timer.hasFlag(1)) {
                notifySuccess(manifestUrl, timer.elapsed());
            } else {
                notifyError(manifestUrl, timer.elapsed());
            }
        }
    }

    private BundleManifest fetchManifest(final String url) throws NetworkException, IllegalStateException {
        BundleLogger.logInfo("Fetching manifest: " + url);
        final Request request = new Request.Builder().url(url).cacheControl(BundleUtils.NO_STORE_CACHE_CONTROL).build();

        Response response;
        try {
            // Only the primary client is used here, and any IOException from the call is rethrown
            // as NetworkException.
            response = bundleSource.getCallFactory().executePrimary(request);

        } catch (final IOException e) {
            throw new NetworkException("Failed to execute request", e);
        }

        // A response outside the 2xx range is closed before throwing, which releases its
        // connection; the exception message carries the status code.
        if (!response.isSuccessful()) {
            response.close();
            throw new NetworkException("Failed to get server response: " + response.code());
        }

        String manifestString = null;
        final ResponseBody responseBody = response.body();
        if (responseBody != null) {
            try {
                manifestString = responseBody.string();

            } catch (final IOException e) {
                throw new NetworkException("Failed to read response body", e);

            } finally {
                // Closing the body in finally releases the connection whether or not reading
                // succeeded.
                responseBody.close();
            }
        }

        // A missing body and an empty body are both treated as a network failure.
        if (manifestString == null || manifestString.length() == 0) {
            throw new NetworkException("Failed to read response body");
        }

        try {
            return manifestProvider.parseManifest(bundleName, manifestString);

        } catch (final Throwable e) {
            throw new IllegalStateException("Failed to parse manifest", e);
        }
    }

    /**
     * Listener exceptions are logged and swallowed. This method runs inside the finally block, so
     * an escaping exception would replace the fetch result or the fetch error.
     */
    private void notifySuccess(final String url, final long elapsed) {
        if (listener != null) {
            try {
                listener.onFetchManifestSuccess(bundleName, url, elapsed);
            } catch (final Throwable e) {
                BundleLogger.logException("Failed to dispatch 'onFetchManifestSuccess' event", e);
            }
        }
    }

    private void notifyError(final String url, final long elapsed) {
        if (listener != null) {
            try {
                listener.onFetchManifestError(bundleName, url, elapsed);
            } catch (final Throwable e) {
                BundleLogger.logException("Failed to dispatch 'onFetchManifestError' event", e);
            }
        }
    }
}
