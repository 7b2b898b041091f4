/*
 * An IOException subtype that adds no fields or behaviour of its own.
 */
package com.elveza.android.trade.finance.tcp.server;

import java.io.IOException;

public class FinanceSocketTokenException extends IOException {
}
