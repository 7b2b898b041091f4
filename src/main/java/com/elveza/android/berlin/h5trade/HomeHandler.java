/*
 * Dispatches the home fragment's message codes. Code 0 shows the trade page with the message's
 * Bundle, 1 reloads content, 2 downloads the broker and branch lists on a new thread, and 3 hides
 * progress and calls openTrade. Code 2 finishes by posting 3 through the fragment's handler, so
 * openTrade runs back on the handler's thread.
 */
package com.elveza.android.berlin.h5trade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.net.download.HttpDownloader;
import com.elveza.android.berlin.ActivityLauncher;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.parser.BranchListParser;
import com.elveza.android.util.parser.BrokerListParser;

class HomeHandler extends Handler {
    /**
     * Holds a strong reference to the fragment for the handler's lifetime.
     */
    final H5TradeHomeFragment fragment;

    HomeHandler(H5TradeHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle b = msg.getData();
        switch (msg.what) {
            case 0:
                if (b != null) {
                    fragment.showTradeFragment(b);
                }
                break;
            case 1:
                fragment.loadContent();
                break;

                // 下载券商和营业部列表，完成后打开交易
            case 2:
                // Network work runs off the handler thread; the parsed lists go into
                // ActivityLauncher's static fields for openTrade to use.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            LogUtil.e("h5trade", "下载券商列表   start");
                            String urlNameString = "https://cdn.trade-app.example/sj/android/BrokerList.zip";
                            String brokerList = HttpDownloader.download(urlNameString);
                            ActivityLauncher.brokerList = BrokerListParser.parse(brokerList);

                            urlNameString = "https://cdn.trade-app.example/sj/android/BranchList.zip";
                            String branchList = HttpDownloader.download(urlNameString);
                            ActivityLauncher.branchList = BranchListParser.parse(branchList);

                            LogUtil.e("h5trade", "下载券商列表   end");
                            // Code 3 is posted only when both downloads returned text; otherwise
                            // showNetworkBusy shows the toast and hides progress, and openTrade is
                            // not called.
                            if (branchList != null && brokerList != null) {
                                fragment.handler.sendEmptyMessage(3);
                            } else {
                                fragment.showNetworkBusy();
                            }

                        } catch (Exception e) {
                            // On an exception the busy toast is shown and code 3 is still posted,
                            // so openTrade runs with whatever lists were assigned.
                            fragment.showNetworkBusy();
                            fragment.handler.sendEmptyMessage(3);
                        }

                    }
                }.start();
                // Shown right after the thread starts; code 3 or showNetworkBusy hides it.
                fragment.progressBar.setVisibility(View.VISIBLE);
                break;
            case 3:
                fragment.progressBar.setVisibility(View.GONE);
                fragment.openTrade();
                break;
            default:
                break;
        }
    }
}
