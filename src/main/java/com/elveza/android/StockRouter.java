/*
 * Turns market route requests into Android activity launches. Almost every method builds an
 * explicit Intent for one screen, copies its arguments into extras under fixed string keys, adds
 * FLAG_ACTIVITY_NEW_TASK and starts it from the RouterContext; several stock-pick routes hand off
 * to StockPickNavigator instead. The context passed in need not be an Activity, and the new-task
 * flag is what lets Android start an activity from such a context. startStock is the one route
 * here that drops a request when its input does not match.
 */
package com.elveza.android;

import android.content.Intent;

import com.elveza.android.activity.KLineConfigActivity;
import com.elveza.android.activity.MarketEditActivity;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.base.stock.StockConstantsManager;
import com.elveza.android.lib.router.RouterContext;
import com.elveza.android.router.MarketRoutes;
import com.elveza.android.stockpick.activity.DeepestThemeDetailActivity;
import com.elveza.android.stockpick.activity.HKStockPickActivity;
import com.elveza.android.stockpick.activity.LimitUpExposeActivity;
import com.elveza.android.stockpick.activity.LimitUpSubjectActivity;
import com.elveza.android.stockpick.activity.StkPickDetailActivity;
import com.elveza.android.stockpick.activity.ThematicInvestmentActivity;
import com.elveza.android.stockpick.activity.TopThemeDetailActivity;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stocktable.activity.BKDetailActivity;
import com.elveza.android.stocktable.activity.DecisionMakingActivity;
import com.elveza.android.stocktable.activity.FluctuationActivity;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.activity.SelfStockInfoActivity;
import com.elveza.android.stocktable.activity.SelfStockSetting;
import com.elveza.android.subject.activity.MarketSpecialSubjectActivity;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;

public class StockRouter extends MarketRoutes {

    @Override
    public void startStock(RouterContext context, String anchor, String marketId, String code, String name) {
        Intent intent = new Intent(context, StockActivity.class);
        // The anchor string is matched case-insensitively against the toString value of each
        // BOTTOM constant; if several matched, the last one would win. A null anchor never
        // matches, since equalsIgnoreCase(null) is false.
        StockConstantsManager.Anchor.BOTTOM target = null;
        for (StockConstantsManager.Anchor.BOTTOM bottom : StockConstantsManager.Anchor.BOTTOM.values()) {
            if (bottom.toString().equalsIgnoreCase(anchor))
                target = bottom;
        }
        // With no matching anchor the method returns before the intent is used, so an unknown
        // anchor opens nothing.
        if (target == null)
            return;
        intent.putExtra("STOCK_ACTIVITY_ANCHOR_KEY", target);
        // The market prefix derived from marketId is put in front of the bare code to form the
        // full code the Stock carries.
        String prefix = StockMarketUtil.parseMarketPrefix(marketId, true);
        String fullCode = prefix + code;
        // The cast selects the putExtra(String, Serializable) overload, so the receiving screen
        // reads the Stock back as a Serializable under the key "stock".
        intent.putExtra("stock", (Serializable) new Stock(fullCode, name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startQuoteList(RouterContext context, String url) {
        Intent intent = new Intent(context, QuoteListActivity.class);
        // The URL is passed through unchanged under "invoke_url" for QuoteListActivity to read.
        intent.putExtra("invoke_url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startBkList(RouterContext context, String code, String name) {
        // Code and name go under the plain keys "code" and "name", which the receiving screen must
        // read with the same spelling.
        Intent bkIntent = new Intent(context, BKDetailActivity.class);
        bkIntent.putExtra("code", code);
        bkIntent.putExtra("name", name);
        bkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(bkIntent);
    }


    @Override
    public void startFluctuation(RouterContext context, int tab) {
        Intent intent = new Intent(context, FluctuationActivity.class);
        // The tab index is forwarded as the int extra "target_tab" with no range check here.
        intent.putExtra("target_tab", tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startDecisionMaking(RouterContext context) {
        Intent intent = new Intent(context, DecisionMakingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startMyGuba(RouterContext context) {
        // Here the target is named by a class-name string resolved in the context's package; it
        // opens the same SelfStockInfoActivity with the same OPEN_INFO_FLAG of 2 as
        // startSelfStockInfo.
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.stocktable.activity.SelfStockInfoActivity");
        intent.putExtra("OPEN_INFO_FLAG", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startThematicInvestment(RouterContext context) {
        Intent intent = new Intent(context, ThematicInvestmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startTopTheme(RouterContext context, String themeId) {
        Intent intent = new Intent(context, TopThemeDetailActivity.class);
        intent.putExtra("theme_id", themeId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startDeepestTheme(RouterContext context, String themeId, String themeName, String parentThemeName) {
        // All three theme strings are passed as they are; a null argument is stored as a null
        // extra.
        Intent intent = new Intent(context, DeepestThemeDetailActivity.class);
        intent.putExtra("theme_id", themeId);
        intent.putExtra("theme_name", themeName);
        intent.putExtra("parent_theme_name", parentThemeName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startLimitUpSubject(RouterContext context, int detailType) {
        Intent intent = new Intent(context, LimitUpSubjectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The detail type is stored under the key "anchor", so LimitUpSubjectActivity must read it
        // from that key.
        intent.putExtra("anchor", detailType);
        context.startActivity(intent);
    }

    @Override
    public void startLimitUpExpose(RouterContext context) {
        Intent intent = new Intent(context, LimitUpExposeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startSelfStockSetting(RouterContext context) {
        Intent intent = new Intent(context, SelfStockSetting.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startKLineConfig(RouterContext context) {
        Intent intent = new Intent(context, KLineConfigActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean startStockPickHk(RouterContext context, int stockPickType) {
        // -1 opens the HK stock-pick home screen directly, 5 and 6 go to dedicated navigator
        // lists, and any other value, for example 3, becomes openStkPickHKList(context, 3); every
        // branch returns true.
        if (stockPickType == -1) {
            Intent intent = new Intent(context, HKStockPickActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } else if (stockPickType == 5) {
            StockPickNavigator.openHKActiveDealList(context);
            return true;
        } else if (stockPickType == 6) {
            StockPickNavigator.openConvertibleBondList(context);
            return true;
        }
        StockPickNavigator.openStkPickHKList(context, stockPickType);
        return true;
    }

    @Override
    public void startMarketSpecialSubject(RouterContext context, String keycode) {
        Intent intent = new Intent(context, MarketSpecialSubjectActivity.class);
        // The keycode is passed unchanged under "keycode".
        intent.putExtra("keycode", keycode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startSmartStare(RouterContext context, int type) {
        // only type 1 is passed on as is, every other value becomes 0
        StockPickNavigator.openSmartStare(context, type != 1 ? 0 : 1);
    }

    @Override
    public void startFormTrend(RouterContext context, int markType) {
        // The mark type reaches the navigator unchanged, unlike startSmartStare, which narrows its
        // value.
        StockPickNavigator.openFormTrend(context, markType);
    }

    @Override
    public void startStockPickDetail(RouterContext context, String dataTag) {
        Intent intent = new Intent(context, StkPickDetailActivity.class);
        // The tag is carried under "data_tag" for the detail screen.
        intent.putExtra("data_tag", dataTag);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startMarketEdit(RouterContext context, String selfStockCodes) {
        Intent intent = new Intent(context, MarketEditActivity.class);
        // The self-stock codes arrive as one string and are stored whole under "stock_code";
        // nothing is split here.
        intent.putExtra("stock_code", selfStockCodes);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startSelfStockInfo(RouterContext context) {
        Intent intent = new Intent(context, SelfStockInfoActivity.class);
        // Same screen and same flag value as startMyGuba, reached here through a class reference.
        intent.putExtra("OPEN_INFO_FLAG", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
