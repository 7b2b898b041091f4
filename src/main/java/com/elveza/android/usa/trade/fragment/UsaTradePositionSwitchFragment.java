/*
 * Supplies the US-dollar versions of the hooks that HkTradePositionSwitchBaseFragment calls: which
 * entry groups and navigator id to use, which child position list to embed, how account totals are
 * written into the header views, and which account code, entry routes and help texts apply. The
 * base class drives the order of these calls. The child list gets the base class's scrollView, so
 * it scrolls together with the header. Every value tied to a market is taken from the USD or
 * US-account constants.
 */
package com.elveza.android.usa.trade.fragment;

import android.os.Bundle;

import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.b.a.a.route.UsaTradeEntry;
import com.elveza.android.common.fragment.HkTradePositionSwitchBaseFragment;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.home.config.HkUsaHomeConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.hk.trade.bean.TotalAccountInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.HkTradeRule;

import java.util.List;

public class UsaTradePositionSwitchFragment extends HkTradePositionSwitchBaseFragment {

    @Override
    protected List<List<TradeEntryListItem>> getEntryGroups() {
        // The nested list comes straight from the shared config singleton, so the base class sees
        // whatever that manager currently holds.
        return HkUsaHomeConfigManager.getInstance5().getUsSecondaryListItems();
    }

    @Override
    protected String readNavigatorId() {
        // The USD currency id ties this screen to the USD navigator tab.
        return HkTradeRule.BZ.USD.getId();
    }

    @Override
    protected void initSpecificViews() {
        Bundle bundle = new Bundle();
        // UsaTradeTabBottomFragment passes on this same key, but only to its holdings tab, so both
        // screens tell the list where it was opened from in the same way.
        bundle.putSerializable("source_to_position", HkPositionAdapter.SourceType.positionFragment);
        bundle.putBoolean("hasTitleDividerLine", true);

        // The tag is the class name plus the USD label, so the child manager can find an instance
        // it already holds under that tag. The cast only holds because the requested class is
        // UsaTradePositionFragment.
        tabBottomFragment = (UsaTradePositionFragment) switchFragment(getChildFragmentManager(), R.id.tab_bottom_container, UsaTradePositionFragment.class, "UsaTradePositionFragment" + HkTradeRule.BZ.USD.getLabel(), -1, -1, true, bundle);
        // This has to run after the child exists, since it hands the host's scrollView to that
        // instance.
        tabBottomFragment.setScrollView(scrollView);
    }

    /**
     * Market value goes through formatDisplayValue and is then rounded to 2 decimal places. The
     * two P&L figures use setValueText and the fund balance uses setSignedValueText, while both
     * titles are overwritten with fixed labels on every refresh. accountInfo must not be null,
     * because its getters are called with no check.
     */
    @Override
    protected void fillAccountInfo(TotalAccountInfo accountInfo) {
        // 市值
        setPlainText(value12, DecimalMath.roundScale(formatDisplayValue(accountInfo.getSz()), 2));
        // 持仓盈亏
        setValueText(value21, accountInfo.getCcyk());
        // 当日盈亏
        setValueText(value22, accountInfo.getDryk());
        // 资金余额
        setSignedValueText(value13, accountInfo.getZjye());

        // 美元资产
        setPlainText(title11, "美元资产");
        // 美股市值
        setPlainText(title12, "美股市值 ");
    }

    @Override
    protected String getTradeAccount() {
        // The US market code; UsaTradeTabBottomFragment returns the same value.
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected TradeRoute createEntryAction(TradeEntryCommonItem in) {
        // Each call builds a new route from the tapped item by calling configure and then build.
        return new UsaTradeEntry(in).configure().build();
    }

    @Override
    protected String getKqzjValue() {
        return "\u82e5\u60a8\u7684\u53ef\u53d6\u8d44\u91d1\u4e3a\u8d1f\u6570\uff0c\u662f\u7531\u4e8e\u60a8\u5728\u8d2d\u4e70\u7f8e\u80a1\u65f6\u7f8e\u5143\u4e0d\u8db3\uff0c\u4f1a\u5728\u5f53\u65e5\u6e05\u7b97\u540e\u6e05\u96f6\u3002\u5df2\u6309\u7167\u56fa\u5b9a\u6c47\u7387\u6263\u9664\u60a8\u76f8\u5e94\u7684\u6e2f\u5e01\u3002";
    }

    @Override
    protected String getDrckykValue() {
        // This text holds <br/> markup, so it only breaks into lines where the view showing it
        // reads HTML.
        return "\u5f53\u65e5\u76c8\u4e8f\uff1a<br/>1.\u672a\u8ba1\u5165\u4ea4\u6613\u8d39\u7528\uff0c\u4ec5\u4f9b\u76d8\u4e2d\u53c2\u8003\uff1b<br/>2.\u5f53\u65e5\u53c2\u8003\u76c8\u4e8f\u4ec5\u5305\u542b\u7f8e\u80a1\u6301\u4ed3\u76c8\u4e8f\uff0c\u8be5\u6570\u636e\u6839\u636e\u7f8e\u80a1\u4ea4\u6613\u65f6\u95f4\u5b9e\u65f6\u8ba1\u7b97\uff1b<br/>3.\u4ec5\u4ea4\u6613\u65e521:30\uff08\u590f\u4ee4\u65f6\uff09/22:30\uff08\u51ac\u4ee4\u65f6\uff09-\u6b21\u65e58:30\u663e\u793a\u5f53\u65e5\u53c2\u8003\u76c8\u4e8f\uff0c\u975e\u4ea4\u6613\u65e5\u4e0d\u663e\u793a\u3002";
    }

    @Override
    protected String getGmlValue() {
        return "\u6307\u7528\u4e8e\u8d2d\u4e70\u80a1\u7968\u7684\u652f\u4ed8\u80fd\u529b\uff0c\u5373\u8bc1\u5238\u8d26\u6237\uff08\u5305\u62ec\u7f8e\u80a1\u548c\u6e2f\u80a1\u8d26\u6237\uff09\u4e2d\u80fd\u7528\u6765\u8d2d\u4e70\u80a1\u7968\u7684\u8d44\u91d1\u4e4b\u548c\u3002";
    }

    @Override
    protected String getTotalFundValue() {
        return "\u8bc1\u5238\u8d26\u6237\uff08\u5305\u62ec\u7f8e\u80a1\u548c\u6e2f\u80a1\u8d26\u6237\uff09\u4e2d\u6301\u6709\u7684\u80a1\u7968\u5e02\u503c\u548c\u5269\u4f59\u7684\u73b0\u91d1(\u53ef\u7528\u8d44\u91d1)\u4e4b\u548c\u3002";
    }
}
