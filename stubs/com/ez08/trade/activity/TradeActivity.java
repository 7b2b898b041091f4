// Stand-in for the ez08 broker-trading SDK's TradeActivity (not served by any registry): never opened, since the trading SDK is not available.
package com.ez08.trade.activity;

import android.app.Activity;


public class TradeActivity extends Activity {
}
