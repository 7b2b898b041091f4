/*
 * Flag values for 5301 requests, written as a short through toValue: COUNT is 0 and TIME is 1.
 */
package com.elveza.android.sdk.net.socket.protocol.p5301.dto;

import com.elveza.android.data.ValueConvertible;

public enum RequestFlag implements ValueConvertible<Short> {
  COUNT(0), TIME(1);

  private long value;

  RequestFlag(long value) {
    this.value = value;
  }

  @Override
  public Short toValue() {
    return (short) value;
  }
}
