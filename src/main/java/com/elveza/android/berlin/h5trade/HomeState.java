/*
 * Records which child page the trade home last showed; Normal before any.
 */
package com.elveza.android.berlin.h5trade;

enum HomeState {
    H5TradePerInfoFragment,
    H5TradeFragment,
    Normal;
}
