/*
 * Extends the base mapping from message type codes to skip targets with further codes, most of
 * them six digits long. setupSkip first lets the base class fill the fields, then its own switch
 * overwrites needLogin, skipType, pushSkipType and, for some codes, skipUrl and extras. skipLabel
 * is never set here, so it keeps whatever the base left. The base constructor calls setupSkip, so
 * this override runs during super construction, after isCreditUser is already set.
 */
package com.elveza.android.message.messagecenetr.contents.request2;

import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeConfigManager;

import java.text.SimpleDateFormat;

/**
 * Adds skip targets for the extended message type codes on top of {@link TradeMessageSkipper}.
 */
public class MarginMessageSkipper extends TradeMessageSkipper{
    public MarginMessageSkipper(int type, String time) {
        super(type, time);
    }

    @Override
    protected void setupSkip(int type, String time) {
        super.setupSkip(type, time);
        // The base switch has no case for any of these codes, so their values come only from this
        // switch.
        switch (type) {
            case 407001:
            case 407002:
            case 501000:
            case 502000:
            case 503000:
            case 504000:
            case 505000:
            case 405000:
            case 406000:
            case 401000:
            case 402000:
            case 403000:
            case 404000:
                needLogin = 1;
                skipType = 1;
                pushSkipType = 1;
                break;
            case 401001:
                needLogin = 1;
                skipType = isCreditUser ? 1 : 0;
                pushSkipType = 0;
                if (isCreditUser) {
                    applyCreditSkip(time);
                } else {
                    // Non-credit users get order pages: an empty time or today's time opens the
                    // current list, and any other time opens the history list with aimdate
                    // reformatted from "yyyy-MM-dd HH:mm:ss" to "yyyyMMdd".
                    if (TextUtils.isEmpty(time) || TradeUtils.isToday(time)) {
                        skipUrl = "/MarginSearch/Orders_App";
                    } else {
                        skipUrl = "/MarginSearch/hisOrders_App?aimdate=" + TradeUtils.convertDate(time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), new SimpleDateFormat("yyyyMMdd"));
                    }
                }
                break;
            case 404011:
                needLogin = 1;
                skipType = 0;
                pushSkipType = 0;
                skipUrl = "/Bond/Index_App";
                break;
            case 404012:
            case 404013:
                needLogin = 1;
                skipType = 0;
                pushSkipType = 0;
                skipUrl = "/Bond/BallotRecord_App";
                break;

            default:
                break;
        }

        // The base setupSkip has already logged once, so each construction logs twice, and this
        // second line shows the final values.
        TradeLog.logDebug("trade message", "type:" + type + ", skipStr:" + skipLabel + ", islogin:" + needLogin + ", skipType:" + skipType
                + ", pushMsgSkipType:" + pushSkipType + ", time:" + time + ", skipUrl:" + skipUrl);
    }

    /**
     * Private, so it hides rather than overrides the base method of the same name: code 401001
     * gets the dayent and histent links, while the base cases keep their deal links.
     */
    private void applyCreditSkip(String time) {
        if (TextUtils.isEmpty(time) || TradeUtils.isToday(time)) {
            skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_credit_dayent");
        } else {
            skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_credit_histent");
        }
        extras = new Bundle();
        extras.putString("time", time);
    }
}
