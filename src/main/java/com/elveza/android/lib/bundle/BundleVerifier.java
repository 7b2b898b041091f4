package com.elveza.android.lib.bundle;

import android.support.annotation.WorkerThread;

import java.io.File;
import java.io.IOException;

/**
 * To verify files in the dist directory, the bundle will be
 * considered not available if file verification does not pass.
 *
 * Run on worker thread
 *
 * @see BundleManifest
 */
public interface BundleVerifier {

  /**
   * To verify files in the dist directory
   *
   * @param dist     bundle directory
   * @param manifest http bundle model
   * @return verify result
   * @throws IOException if io error occurs
   */
  @WorkerThread
  boolean verify(File dist, BundleManifest manifest) throws IOException;
}
