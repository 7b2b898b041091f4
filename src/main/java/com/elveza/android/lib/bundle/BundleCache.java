/*
 * Keeps one bundle's on-disk state in its own directory under the manager's cache dir.
 * metadata.json records which extracted dist under dists/ is current, along with its manifest and
 * a save time. sync2 restores that state once and checks the dist with the manager's verifier. It
 * drops metadata that is not valid JSON or fails verification, and prunes dists at most once per
 * session using the lock file. deployArchive extracts an archive into dists/<archiveDigest>,
 * verifies it and passes it to saveState, which writes metadata.json and replaces the in-memory
 * state. getState only works after sync2 or saveState has set the synced flag.
 */
package com.elveza.android.lib.bundle;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The abstraction of http bundle info.
 *
 * <pre>
 * ${bundle-dir}/.lock
 * ${bundle-dir}/metadata.json
 * ${bundle-dir}/dists/${archiveDigest}
 * ${bundle-dir}/.download
 * ${bundle-dir}/.archive
 * </pre>
 *
 * @see BundleManifest
 */
/* package */ class BundleCache {

  // Immutable fields
  private final BundleVerifier verifier;
  /**
   * Per-bundle directory: the manager's cache dir joined with the sanitized bundle name.
   */
  private final File dir;
  // Mutable fields
  private boolean synced;
  /**
   * Restored or saved state; null after sync2 means no verified dist is available.
   */
  private BundleState state;

  BundleCache(BundleManager manager, String bundleName) {
    // A null or blank name maps to "__null", and surrounding whitespace is trimmed, so " app " and
    // "app" share one directory.
    bundleName = sanitizeName(bundleName);
    this.dir = new File(manager.getCacheDir(), bundleName);
    this.verifier = manager.getStrategy();
  }

  private static String sanitizeName(String bundleName) {
    return bundleName != null && bundleName.trim().length() != 0 ?
      bundleName.trim() : "__null";
  }

  // Load state once, ignore the rest of other calls.

  synchronized BundleCache sync2() {
    // The synced flag makes restoring a one-time step per instance: later calls return at once,
    // even if restoreState produced null.
    if (!synced) {
      synced = true;
      state = restoreState();
    }
    return this;
  }

  // Load state from cache, if actual available dist
  // exists, return the wrapper of cached state.

  private BundleState restoreState() {
    File distDir = new File(dir, "dists");
    File metadataFile = new File(dir, "metadata.json");
    BundleState state = null;
    // Parse metadata from file
    boolean available = true;
    if (metadataFile.exists() && metadataFile.isFile()) {
      String metadata = null;
      try {
        metadata = BundleUtils.readText(metadataFile);
      } catch (IOException e) {
        BundleLogger.logException("Failed to read metadata file", e);
      }
      if (metadata != null) {
        try {
          JSONObject object = new JSONObject(metadata);
          state = new BundleState(new File(distDir, object.getString("dist")),
              BundleManifest.fromJson(object.getJSONObject("manifest")),
              object.optLong("lastModified", 0L));
        } catch (JSONException e) {
          available = false;
          BundleLogger.logException("Invalid metadata format: " + metadata, e);
        }
      }
    }
    // Validate dist, check available
    boolean verified = false;
    if (state != null) {
      try {
        // A verifier that throws leaves available true and verified false. The metadata and the
        // recorded dist stay on disk, but the method returns null.
        verified = verifier.verify(state.dist, state.manifest);
        if (!verified) {
          BundleLogger.logError("Bundle verification did not passed");
          available = false;
        }
      } catch (Throwable t) {
        BundleLogger.logException("Failed to verify bundle", t);
      }
    }
    if (!available) {
      BundleLogger.logError("Delete metadata: " + metadataFile.getAbsolutePath());
      BundleUtils.deleteRecursively(metadataFile);
    }
    // With no metadata file, or one that could not be read, the method returns here and dists are
    // not cleaned.
    if (state == null && available) {
      return null;
    }
    // Reset dists directory once per session, checked by the lock file
    try {
      File lockFile = new File(dir, ".lock");
      // The lock file holds the session id of the last cleanup. A case-insensitive match means
      // this session already pruned, so cleanup is skipped. The file is rewritten before anything
      // is deleted.
      boolean aborted = lockFile.exists() && lockFile.isFile()
          && BundleUtils.stringsEqualIgnoreCase(BundleUtils.readText(lockFile),
          SessionHolder.sessionId);
      if (!aborted && BundleUtils.ensureDirectory(dir)) {
        // Clear lock file and update session id
        BundleUtils.deleteRecursively(lockFile);
        BundleUtils.writeText(lockFile, SessionHolder.sessionId);
        // Clear dists directory or old redundant dist directories
        if (state == null || !available) {
          // Without a usable state every extracted dist is removed; otherwise only entries not
          // equal to state.dist are.
          BundleUtils.deleteRecursively(distDir);
        } else {
          File[] files = distDir.listFiles();
          if (files != null && files.length != 0) {
            for (File file : files) {
              if (!state.dist.equals(file)) {
                BundleUtils.deleteRecursively(file);
              }
            }
          }
        }
      }
    } catch (Throwable t) {
      // Cleanup failures are only logged and do not change the returned state.
      BundleLogger.logError("Failed to cleanup dists dir: " + distDir.getAbsolutePath());
    }
    // An unverified state was used only to decide what to keep; callers get it only if it passed
    // verification.
    return verified ? state : null;
  }

  /**
   * Get the restored bundle state.
   *
   * @return bundle state
   * @throws IllegalStateException if state has not been loaded
   */
  synchronized BundleState getState() throws IllegalStateException {
    // Throws until sync2 or saveState has run; after that, null is a valid answer meaning nothing
    // is cached.
    if (!synced) {
      throw new IllegalStateException("Method sync() has not been called");
    }
    return state;
  }

  /**
   * Get bundle downloading file.
   *
   * @return downloading file
   */
  File getDownloadFile() {
    // Only builds fixed paths inside the bundle directory; nothing is created.
    return new File(dir, ".download");
  }

  File getArchiveFile() {
    return new File(dir, ".archive");
  }

  BundleState deployArchive(File archive, BundleManifest manifest) throws IOException, BundleVerifyException {
    // Create distribution dir
    File dist = new File(dir, "dists"
        + File.separator + manifest.archiveDigest);
    // Removes any earlier extraction for the same digest first, so old files cannot mix with the
    // new ones.
    BundleUtils.deleteRecursively(dist);
    BundleUtils.ensureDirectory(dist);
    // Real extracting phase
    Extractor extractor = createExtractor(manifest);
    extractor.extract(archive, dist);
    // Verify bundle
    boolean passed;
    try {
      // A throwing verifier and a false result both remove the new dist and surface as
      // BundleVerifyException, so a failed dist does not stay under dists.
      passed = verifier.verify(dist, manifest);
    } catch (Throwable t) {
      BundleUtils.deleteRecursively(dist);
      throw new BundleVerifyException("Failed to verify bundle", t);
    }
    if (!passed) {
      BundleUtils.deleteRecursively(dist);
      throw new BundleVerifyException("Verification is not passed");
    }
    // Save meta info for this distribution
    return saveState(dist, manifest);
  }

  private Extractor createExtractor(BundleManifest manifest) throws IOException {
    // Null and empty are rejected before the switch, which would throw on a null string. Matching
    // is case-sensitive, so "ZIP" is rejected as unsupported.
    if (manifest.archiveFormat == null || manifest.archiveFormat.length() == 0) {
      throw new IOException("Archive format has not been specialised");
    }
    Extractor extractor;
    switch (manifest.archiveFormat) {
      case "zip":
        extractor = new ZipExtractor();
        break;
      case "7z":
        extractor = new SevenZipExtractor();
        break;
      default:
        throw new IOException("Unsupported archive format: "
            + manifest.archiveFormat);
    }
    return extractor;
  }

  // (Save) Must being called after new archive has been deployed.

  synchronized BundleState saveState(File dist, BundleManifest manifest)
      throws IOException {
    // Metadata stores only the path relative to dists; restoreState rebuilds the File by joining
    // dists with it.
    String distPath = BundleUtils.relativePath(new File(dir, "dists"), dist);
    if (distPath == null || distPath.length() == 0) {
      throw new IOException("Failed to resolve dist path: " + dist.getAbsolutePath());
    }
    // lastModified is the save time, so saving the same dist with a new manifest refreshes it.
    BundleState state = new BundleState(dist, manifest, System.currentTimeMillis());
    String metadata;
    try {
      JSONObject object = new JSONObject();
      object.put("dist", distPath);
      object.put("manifest", state.manifest.toJson());
      object.put("lastModified", state.lastModified);
      metadata = object.toString(2);
    } catch (JSONException e) {
      throw new IOException("Error occurs when converting state to json", e);
    }
    // Ensure directory and write metadata to file
    BundleUtils.ensureDirectory(dir);
    BundleUtils.writeText(new File(dir, "metadata.json"), metadata);
    // Setting synced here lets getState work on an instance that never called sync2, and a later
    // sync2 will not overwrite this state from disk.
    this.synced = true;
    this.state = state;
    return state;
  }

  /* package */ static class BundleState {

    final File dist;
    final BundleManifest manifest;
    /**
     * Milliseconds from saveState, or 0 when restored metadata lacks the key.
     */
    final long lastModified;

    BundleState(File dist, BundleManifest manifest, long lastModified) {
      this.dist = dist;
      this.manifest = manifest;
      this.lastModified = lastModified;
    }
  }
}
