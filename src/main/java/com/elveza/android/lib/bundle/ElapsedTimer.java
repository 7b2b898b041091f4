package com.elveza.android.lib.bundle;

import android.os.SystemClock;

/**
 * Simple elapsed timer model.
 */
class ElapsedTimer {

  private final long startTime;
  private int flags;

  private ElapsedTimer(long startTime) {
    this.startTime = startTime;
  }

  /**
   * Start timer from now
   *
   * @return timer instance
   */
  static ElapsedTimer start() {
    return new ElapsedTimer(now());
  }

  /**
   * Add flag to timer.
   *
   * @param flag flag
   */
  void addFlag(int flag) {
    // Flags are bit masks. hasFlag is true only if every bit of the mask is set, e.g. flags 0b101
    // with mask 0b011 gives false.
    this.flags |= flag;
  }

  /**
   * Test if the flag has been setted.
   */
  boolean hasFlag(int flag) {
    return (this.flags & flag) == flag;
  }

  /**
   * Return elapsed time based on timer start, unit milliseconds
   */
  long elapsed() {
    return now() - startTime;
  }

  private static long now() {
    // Monotonic and includes deep sleep, so elapsed is unaffected by wall-clock changes.
    return SystemClock.elapsedRealtime();
  }
}
