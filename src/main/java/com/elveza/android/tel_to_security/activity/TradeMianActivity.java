/*
 * Chooses the trade entry screen at start-up and finishes itself without setting a layout. After
 * initTradeEnv, a user with a trade account and a stored mobile secret follows one of three paths.
 * With saved brokers and ActivityLauncher reporting ready, TradeRequest starts trading directly;
 * with saved brokers but not ready, the user goes to BrokerConfigActivity; with no saved brokers,
 * to the broker list. Every other user goes to the broker list.
 */
package com.elveza.android.tel_to_security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.berlin.ActivityLauncher;
import com.elveza.android.stocksync.account.TradeSettings;
import com.elveza.android.util.ActivityClassResolver;
import com.elveza.android.util.BaseActivity;
import com.elveza.android.util.log.LoggerFactory;
import com.elveza.android.util.log.Logger2;
import com.ez08.trade.port.TradeRequest;

import java.util.ArrayList;
import java.util.Map;

public class TradeMianActivity extends BaseActivity {

    private static Logger2 logger = LoggerFactory.getLogger("TradeMianActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = new Intent();
        String mobile_secret = TradeSettings.getMobileSecret(this);
        // Logs only whether the secret is empty, not its value.
        logger.info("mobile_secret in TradeMianActivity is empty===>>>>>>>>>>>>>" + TextUtils.isEmpty(mobile_secret));
        ActivityLauncher.initTradeEnv();
        if (ActivityLauncher.hasTradeAccount(this) && (!TextUtils.isEmpty(mobile_secret))) {
            ArrayList<Map<String, String>> brokers = ActivityLauncher.loadBrokerList(this);
            if (brokers.size() == 0) {
                i.setClass(this, ActivityClassResolver.resolve("BrokersListActivity"));
            } else {
                // Replaces the blank intent with one built from all saved brokers; a class is set
                // on it only when trading is not ready.
                i = ActivityLauncher.buildIntent(brokers);
                if (ActivityLauncher.isReadyToTrade()) {
                    TradeRequest tp = TradeRequest.getInstance(
                            this.getApplication(), ActivityLauncher.getTradeConfig(this));

                    tp.startTrade(i, this);
                    this.finish();
                    // Returns so the startActivity below is skipped, since TradeRequest has
                    // already been given the intent.
                    return;
                } else {
                    i.setClass(this, BrokerConfigActivity.class);
                }
            }
            startActivity(i);
            this.finish();
        } else {
            i.setClass(this, ActivityClassResolver.resolve("BrokersListActivity"));
            startActivity(i);
            this.finish();
        }

    }

}
