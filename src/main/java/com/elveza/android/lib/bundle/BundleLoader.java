/*
 * Runs one bundle's load as a chain of tasks, each posted to the retry policy's loader for its
 * step. The chain restores cached state and fetches the manifest. It then downloads and deploys a
 * new archive, saves only the new manifest, or finishes with the cached dist. Listeners in the
 * shared dispatcher get start or progress, then ready, then complete or error, and the loader then
 * removes itself from the manager. Static entry points and every task callback run under the
 * manager's holder lock, so flags and listeners change one caller at a time. Only the first
 * request starts loading; later ones can only raise urgency or drop the wifi requirement.
 */
package com.elveza.android.lib.bundle;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.Lock;

/**
 * Encapsulated main logic of loading bundle.
 *
 * @see BundleCache
 * @see BundleDownloader
 */
class BundleLoader {

  /**
   * Queue priorities; every task of this loader counts as urgent once any load request has
   * arrived, even partway through the chain.
   */
  private static final int PRIORITY_NORMAL = 1;
  private static final int PRIORITY_URGENT = 100;
  /**
   * Step ids pick which retry-policy loader runs a task: COMMON for local cache work, the other
   * two for the network calls.
   */
  private static final int STEP_COMMON = 1;
  private static final int STEP_FETCH_MANIFEST = 2;
  private static final int STEP_DOWNLOAD_ARCHIVE = 3;

  final BundleManager manager;
  final String bundleName;
  // State
  private boolean loading;
  private boolean urgent;
  /**
   * Starts true; cleared by a load request or an update passing false, and never set back.
   */
  boolean wifiRequired = true;
  // Listeners of all requests
  final ListenerDispatcher state = new ListenerDispatcher();

  BundleLoader(BundleManager manager, String bundleName) {
    this.bundleName = bundleName;
    this.manager = manager;
  }

  /* package */
  static void requestLoad(BundleManager manager, String bundleName, BundleListener listener) {
    BundleLogger.logInfo("Request loading: " + bundleName);
    Lock lock = manager.lockHolders();
    try {
      // Passes urgent=true and wifiRequired=false, so an update already running for this name is
      // upgraded in place instead of restarted.
      BundleLoader loader = manager.holderFor(bundleName);
      // Add callback to loader
      loader.attachCallback(listener);
      // Update state
      loader.updateState(true, false);
    } finally {
      lock.unlock();
    }
  }

  /* package */
  static void requestUpdate(BundleManager manager, String bundleName, boolean wifiRequired) {
    BundleLogger.logInfo("Request updating: " + bundleName);
    Lock lock = manager.lockHolders();
    try {
      // Passes urgent=false, so it never lowers an earlier load's urgency; wifi is relaxed only
      // when the caller passes false.
      BundleLoader loader = manager.holderFor(bundleName);
      // Update state
      loader.updateState(false, wifiRequired);
    } finally {
      lock.unlock();
    }
  }

  /* package */
  static void addCallbackToAll(BundleManager manager, BundleListener listener) {
    Lock lock = manager.lockHolders();
    try {
      // Remove callback from all bundles
      for (BundleLoader loader : manager.allHolders()) {
        loader.removeCallback(listener);
      }
    } finally {
      lock.unlock();
    }
  }

  // (Callback Hook)

  /* package */
  static void addCallback(BundleManager manager, BundleListener listener) {
    // Delegates to addCallbackToAll, whose loop detaches the listener from each loader the manager
    // currently holds.
    addCallbackToAll(manager, listener);
  }

  /**
   * Attach callback to listener list
   *
   * @param listener callback
   */
  private void attachCallback(BundleListener listener) {
    state.addListener(listener);
  }

  /**
   * Remove callback from listener list
   *
   * @param listener callback
   */
  private void removeCallback(BundleListener listener) {
    state.removeListener(listener);
  }

  // (State Machine)

  /**
   * Update state, start loading on first call
   *
   * @param urgent       urgent request
   * @param wifiRequired wifi required
   */
  private void updateState(boolean urgent, boolean wifiRequired) {
    // loading only goes from false to true and nothing resets it, so launchLoading runs once per
    // instance; urgent only becomes true and wifiRequired only becomes false. Example:
    // requestUpdate(wifi true) starts loading; a later requestLoad does not relaunch but sets
    // urgent true and wifiRequired false.
    boolean changed = false;
    // Update loading flag
    if (!loading) {
      loading = true;
      changed = true;
    }
    // Update urgent flag
    if (urgent) {
      this.urgent = true;
    }
    // Update wifi flag
    if (!wifiRequired) {
      this.wifiRequired = false;
    }
    if (changed) {
      launchLoading();
    }
  }

  private void launchLoading() {
    BundleLogger.logInfo("Loading started: " + bundleName);
    post(STEP_COMMON, new LoadTask<BundleCache>() {
      @Override
      BundleCache doInBackground() throws Exception {
        // Builds a fresh cache and restores it; that same cache object is passed through every
        // later step.
        return syncState();
      }

      BundleCache syncState() {
        BundleCache cache = new BundleCache(manager, bundleName);
        return cache.sync2();
      }

      @Override
      void handleResult(BundleCache cache) {
        BundleCache.BundleState state = cache.getState();
        // A verified cached dist is reported as progress before any network work; with none,
        // listeners only get start.
        if (state != null) {
          BundleLoader.this.state.dispatchProgress(state.dist, state.manifest, state.lastModified);
        } else {
          BundleLoader.this.state.dispatchStart();
        }
        fetchManifest(cache, true);
      }

      @Override
      void handleError(Throwable error) {
        BundleLogger.logException("Failed to sync bundle state, stop loading", error);
        // Goes straight to error rather than fallbackOnError, because the cache never finished
        // syncing and getState would throw.
        finishWithError(error);
      }
    });
  }

  private void fetchManifest(final BundleCache cache, final boolean checkWifi) {
    post(STEP_FETCH_MANIFEST, new LoadTask<BundleManifest>() {
      @Override
      BundleManifest doInBackground() throws Exception {
        return fetchManifest();
      }

      BundleManifest fetchManifest() throws WifiRequiredException, NetworkException {
        if (checkWifi) {
          // Skipped when handleError re-posts this step after wifi was relaxed.
          checkWifi();
        }
        ManifestFetcher fetcher = new ManifestFetcher(manager, bundleName, cache);
        return fetcher.fetch();
      }

      @Override
      void handleResult(BundleManifest manifest) {
        BundleLogger.logInfo("BundleManifest loaded: " + manifest);
        state.dispatchReady(manifest);
        BundleCache.BundleState current = cache.getState();
        if (current != null) {
          // Digests compare case-insensitively. A different digest means download; a same digest
          // with equal manifests finishes from cache. A same digest with other changes only
          // rewrites metadata, reusing current.dist.
          if (!BundleUtils.stringsEqualIgnoreCase(manifest.archiveDigest, current.manifest.archiveDigest)) {
            // Digest not equals, download archive
            downloadArchive(cache, manifest, true);
          } else if (manifest.equals(current.manifest)) {
            // Manifest not updated
            finishWithFile(current.dist, current.manifest, true);
          } else {
            deployManifest(cache, manifest, current.dist);
          }
        } else {
          downloadArchive(cache, manifest, true);
        }
      }

      @Override
      void handleError(Throwable error) {
        // A later requestLoad may clear wifiRequired after the check threw; the step is then
        // re-posted without the check. Any other error falls back to the cached dist.
        if (error instanceof WifiRequiredException && !wifiRequired) {
          BundleLoader.this.fetchManifest(cache, false);
        } else {
          BundleLogger.logException("Failed to fetch manifest", error);
          fallbackOnError(cache, error);
        }
      }
    });
  }

  private void downloadArchive(final BundleCache cache,
      final BundleManifest manifest,
      final boolean checkWifi) {
    post(STEP_DOWNLOAD_ARCHIVE, new LoadTask<File>() {
      @Override
      File doInBackground() throws Exception {
        return download();
      }

      File download() throws WifiRequiredException, IOException {
        if (checkWifi) {
          checkWifi();
        }
        BundleDownloader downloader = new BundleDownloader(manager, cache, manifest);
        return downloader.fetchArchive();
      }

      @Override
      void handleResult(File archive) {
        // Extraction runs as a separate task on the COMMON step loader.
        deployArchive(cache, manifest, archive);
      }

      @Override
      void handleError(Throwable error) {
        if (error instanceof WifiRequiredException && !wifiRequired) {
          downloadArchive(cache, manifest, false);
        } else {
          BundleLogger.logException("Failed to download archive", error);
          fallbackOnError(cache, error);
        }
      }
    });
  }

  private void deployArchive(final BundleCache cache,
      final BundleManifest manifest,
      final File archive) {
    post(STEP_COMMON, new LoadTask<BundleCache.BundleState>() {
      @Override
      BundleCache.BundleState doInBackground() throws Exception {
        return deploy();
      }

      BundleCache.BundleState deploy() throws BundleVerifyException, IOException {
        try {
          return cache.deployArchive(archive, manifest);
        } finally {
          // The downloaded archive is deleted whether deployment succeeded or failed.
          BundleUtils.deleteRecursively(archive);
        }
      }

      @Override
      void handleResult(BundleCache.BundleState state) {
        BundleLogger.logInfo("Bundle deployed: " + state.dist.getAbsolutePath());
        // fromCache false marks a freshly extracted dist.
        finishWithFile(state.dist, state.manifest, false);
      }

      @Override
      void handleError(Throwable error) {
        BundleLogger.logException("Failed to deploy bundle", error);
        fallbackOnError(cache, error);
      }
    });
  }

  final void deployManifest(final BundleCache cache,
      final BundleManifest manifest,
      final File dist) {
    post(STEP_COMMON, new LoadTask<BundleCache.BundleState>() {
      @Override
      BundleCache.BundleState doInBackground() throws Exception {
        return saveManifest();
      }

      BundleCache.BundleState saveManifest() throws IOException {
        return cache.saveState(dist, manifest);
      }

      @Override
      void handleResult(BundleCache.BundleState state) {
        BundleLogger.logInfo("Manifest deployed: " + dist.getAbsolutePath());
        finishWithFile(state.dist, state.manifest, true);
      }

      @Override
      void handleError(Throwable error) {
        BundleLogger.logException("Failed to update cache state", error);
        // If the metadata write failed but the dist is still on disk, completion reports the new
        // manifest while metadata.json keeps the old one; without the dist the archive is
        // downloaded.
        if (dist.exists()) {
          finishWithFile(dist, manifest, true);
        } else {
          downloadArchive(cache, manifest, true);
        }
      }
    });
  }

  private void fallbackOnError(BundleCache cache, Throwable error) {
    BundleCache.BundleState state = cache.getState();
    // Reached only after sync2, so getState does not throw; the cached dist is used only if its
    // directory still exists.
    if (state != null && state.dist.exists()) {
      // Fallback on latest available version
      finishWithFile(state.dist, state.manifest, true);
    } else {
      finishWithError(error);
    }
  }

  private void finishWithFile(File dist, BundleManifest manifest, boolean fromCache) {
    // A null dist skips the completion event, but the loader is still unregistered.
    if (dist != null) {
      state.dispatchComplete(dist, manifest, fromCache);
    }
    unregister();
  }

  private void finishWithError(Throwable error) {
    if (error != null) {
      state.dispatchError(error);
    }
    unregister();
  }

  private void unregister() {
    Lock lock = manager.lockHolders();
    try {
      // Ends this run; this instance's loading flag stays true, so it never starts loading again.
      manager.removeHolder(bundleName);
    } finally {
      lock.unlock();
    }
  }

  final void checkWifi() throws WifiRequiredException {
    // Throws only while wifiRequired is set and BundleUtils.isNetworkAvailable reports false.
    if (wifiRequired && !BundleUtils.isNetworkAvailable(manager.getContext())) {
      throw new WifiRequiredException();
    }
  }

  private void post(final int step, final Task<?> task) {
    manager.getRetryPolicy().getLoader(step).enqueue(task);
  }

  abstract class LoadTask<T> extends Task<T> {

    @Override
    final int getPriority() {
      // urgent is read each time this is called, not when the task was posted.
      return urgent ? PRIORITY_URGENT : PRIORITY_NORMAL;
    }

    @Override
    final void onSuccess(T result) {
      // Runs handlers under the same holder lock as the static entry points, so they change flags
      // and listeners without racing new requests; the lock is released in finally even if a
      // handler throws.
      Lock lock = manager.lockHolders();
      try {
        handleResult(result);
      } finally {
        lock.unlock();
      }
    }

    @Override
    final void onError(Throwable error) {
      Lock lock = manager.lockHolders();
      try {
        handleError(error);
      } finally {
        lock.unlock();
      }
    }

    abstract void handleResult(T result);

    abstract void handleError(Throwable error);
  }
}
