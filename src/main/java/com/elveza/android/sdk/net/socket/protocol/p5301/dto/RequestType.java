/*
 * Request types for 5301, each turned by toValue into a short from 0 for ALL up to 4 for STOCK.
 */
package com.elveza.android.sdk.net.socket.protocol.p5301.dto;

import com.elveza.android.data.ValueConvertible;

public enum RequestType implements ValueConvertible<Short>{
  ALL(0), MARKET(1), MARKET_AND_TYPE(2), BK(3), STOCK(4);
  private long value;

  RequestType(long value) {
    this.value = value;
  }

  @Override
  public Short toValue() {
    return (short) value;
  }
}
