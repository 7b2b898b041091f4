/*
 * Two-state flag read as a short from the 5301 response header, with NO as 0 and YES as 1.
 */
package com.elveza.android.sdk.net.socket.protocol.p5301.dto;

import com.elveza.android.data.ValueConvertible;

public enum ClearFlag implements ValueConvertible<Short> {
  NO(0), YES(1);

  private long value;

  ClearFlag(long value) {
    this.value = value;
  }

  @Override
  public Short toValue() {
    return (short) value;
  }
}
