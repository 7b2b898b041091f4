/*
 * Abstract base for a position screen that shows account totals in a grid of title/value text
 * views, a bar of up to three configurable entry tiles, and a bottom tab fragment inside a custom
 * scroll view. initView binds the shared views, using a different grid mapping for
 * margin-financing accounts, then lets subclasses bind their own. Each refresh sends an
 * account-info request and keeps its requestId; setPageCallback accepts only the matching
 * successful event, stores the list and writes its figures into the grid, passing each entry to
 * fillAccountInfo. Subclasses supply the navigator id, entry groups and the texts for the detail
 * dialogs opened by clickListener.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.b.a.a.route.HkTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.widget.TradeScrollView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.home.config.HkTradeConfig;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.hk.trade.api.TradeApiImpl;
import com.elveza.service.hk.trade.param.HkTradeEvent;
import com.elveza.service.hk.trade.bean.TotalAccountInfo;
import com.elveza.service.hk.trade.request.AccountInfoRequest;
import com.elveza.service.hk.trade.request.BaseRequest;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public abstract class HkTradePositionSwitchBaseFragment extends HkTradeBaseFragment {

    /**
     * Bound in bindViews; setPtrLayout forwards the pull-to-refresh layout only when this is
     * already bound, so a call made before initView leaves the scroll view without it.
     */
    protected TradeScrollView scrollView;

    protected TextView totalAssetText;
    protected TextView totalAssetExtraText;
    /**
     * Shared title views whose grid cell depends on the account type: title31, title32 and title13
     * sit in row 2 or row 1 for normal accounts but all move to row 3 for margin accounts.
     */
    protected TextView title11, title12,title13, title31,title32;
    /**
     * Bound only for margin accounts and null otherwise; the setters skip null views, so shared
     * code can write to them without checking the account type.
     */
    private TextView title13Rzrq, title21Rzrq, title22Rzrq, title23Rzrq;
    private TextView value11;
    /**
     * Like the shared titles, value21, value22 and value13 point at row 3 cells for margin
     * accounts and at rows 1 and 2 otherwise.
     */
    protected TextView value21, value22, value12,value13;
    private TextView value21Rzrq, value22Rzrq, value23Rzrq, value13Rzrq;
    /**
     * Kept so showAlert can dismiss the previous dialog before creating the next, which stops
     * repeated taps from stacking dialogs.
     */
    private AlertDialog detailDialog;

    protected HkTradeTabBottomBaseFragment tabBottomFragment;
    /**
     * Result of the last accepted account-info response; replaced on each matching callback.
     */
    private ArrayList<TotalAccountInfo> accountInfoList;
    /**
     * Id of the latest account-info request; responses with any other id are ignored, so a slow
     * earlier reply cannot overwrite newer figures.
     */
    private int requestId;


    @Override
    protected void onDataRefresh() {
        // The bottom tab fragment refresh is skipped when no subclass has assigned one.
        requestAccountInfo();
        if(tabBottomFragment!=null){
            tabBottomFragment.refreshData();
        }
    }

    @Override
    public void setPtrLayout(EMPtrLayout ptrLayout) {
        super.setPtrLayout(ptrLayout);
        if(scrollView!=null)
            scrollView.setmPtrLayout(this.ptrLayout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_trade_position_switch;
    }

    @Override
    protected void initView() {
        // Order matters: shared fields are bound and titles cleared before subclasses bind their
        // own views and set titles, and the scroll view is initialised last with the bottom
        // layout.
        bindViews();
        initSpecificViews();
        scrollView.init(rootView.findViewById(R.id.bottom_layout));
    }

    private void bindViews(){
        scrollView = (TradeScrollView) rootView.findViewById(R.id.scroll_container);
        totalAssetText = (TextView) rootView.findViewById(R.id.zc_tv);
        totalAssetExtraText = (TextView) rootView.findViewById(R.id.zc_tv_extra);
        title11 = (TextView) rootView.findViewById(R.id.text_title_1_1);
        value11 = (TextView) rootView.findViewById(R.id.text_value_1_1);
        title12 = (TextView) rootView.findViewById(R.id.text_title_1_2);
        value12 = (TextView) rootView.findViewById(R.id.text_value_1_2);
        // Normal accounts use rows 1 and 2 only: cell 2_3 is made invisible so it keeps its space,
        // and row 3 is removed. Margin accounts fill rows 1 and 2 with margin-only fields and push
        // the shared fields down to row 3.
        if (!isRzrqAccount()) {
            // 普通账户
            title13 = (TextView) rootView.findViewById(R.id.text_title_1_3);
            value13 = (TextView) rootView.findViewById(R.id.text_value_1_3);

            title31 = (TextView) rootView.findViewById(R.id.text_title_2_1);
            value21 = (TextView) rootView.findViewById(R.id.text_value_2_1);
            title32 = (TextView) rootView.findViewById(R.id.text_title_2_2);
            value22 = (TextView) rootView.findViewById(R.id.text_value_2_2);
            rootView.findViewById(R.id.layout_position_2_3).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.layout_position_3).setVisibility(View.GONE);
        } else {
            // 融资融券账户
            title13Rzrq = (TextView) rootView.findViewById(R.id.text_title_1_3);
            value13Rzrq = (TextView) rootView.findViewById(R.id.text_value_1_3);
            title21Rzrq = (TextView) rootView.findViewById(R.id.text_title_2_1);
            value21Rzrq = (TextView) rootView.findViewById(R.id.text_value_2_1);
            title22Rzrq = (TextView) rootView.findViewById(R.id.text_title_2_2);
            value22Rzrq = (TextView) rootView.findViewById(R.id.text_value_2_2);
            title23Rzrq = (TextView) rootView.findViewById(R.id.text_title_2_3);
            value23Rzrq = (TextView) rootView.findViewById(R.id.text_value_2_3);

            title31 = (TextView) rootView.findViewById(R.id.text_title_3_1);
            value21 = (TextView) rootView.findViewById(R.id.text_value_3_1);
            title32 = (TextView) rootView.findViewById(R.id.text_title_3_2);
            value22 = (TextView) rootView.findViewById(R.id.text_value_3_2);
            title13 = (TextView) rootView.findViewById(R.id.text_title_3_3);
            value13 = (TextView) rootView.findViewById(R.id.text_value_3_3);
        }

        // 根据市场设置资产标题和币种图标
        boolean isHKMarket = HkTradeDict.scdm_hk.getValue().equalsIgnoreCase(getTradeAccount());
        totalAssetText.setText(isHKMarket ? "" : "");
        totalAssetExtraText.setText(isHKMarket ? "" : "");
        Drawable drawableTotalAsset = activity.getResources()
                .getDrawable(isHKMarket ? R.drawable.trade_hk_bz_icon : R.drawable.trade_usa_bz_icon);
        totalAssetText.setCompoundDrawablesWithIntrinsicBounds(drawableTotalAsset, null, null, null);

        // Runs after both binding branches; whichever title views were not bound are null and
        // skipped.
        clearTitles();

        // 3个入口配置项
        RelativeLayout layoutEntry1 = (RelativeLayout) rootView.findViewById(R.id.fdyk_parent_ll);
        RelativeLayout layoutEntry2 = (RelativeLayout) rootView.findViewById(R.id.zhfx_parent_ll);
        RelativeLayout layoutEntry3 = (RelativeLayout) rootView.findViewById(R.id.cfd_parent_ll);
        TextView textTitle1 = (TextView) rootView.findViewById(R.id.yzzztext);
        TextView textTitle2 = (TextView) rootView.findViewById(R.id.zhfxtext);
        TextView textTitle3 = (TextView) rootView.findViewById(R.id.cfdtext);
        ImageView icon1 = (ImageView) rootView.findViewById(R.id.icon1);
        ImageView icon2 = (ImageView) rootView.findViewById(R.id.icon2);
        ImageView icon3 = (ImageView) rootView.findViewById(R.id.icon3);

        // 底部3个配置项的LinearLayout
        LinearLayout bottomCofigLayout = (LinearLayout) rootView.findViewById(R.id.bottom_config_layout);

        //获取3个配置项的Item
        List<List<TradeEntryListItem>> list = getEntryGroups();
        if (list != null && !list.isEmpty() ) {
            List<TradeEntryListItem> listItem = list.get(0);
            if (listItem != null && !listItem.isEmpty() ) {
                // 如果配置项数量不为0，则显示配置项对应的LinearLayout
                bottomCofigLayout.setVisibility(View.VISIBLE);

                // Item i goes to tile i+1 with its own fallback icon; items past the third are
                // ignored, and with fewer than three the untouched tiles keep their layout state.
                for (int i = 0; i < listItem.size(); i++) {
                    if (i == 0) {
                        bindEntryItem(layoutEntry1, textTitle1, icon1, listItem.get(0), R.drawable.icon_bank_transfer, R.drawable.icon_bank_transfer, "");
                    } else if (i == 1) {
                        bindEntryItem(layoutEntry2, textTitle2, icon2, listItem.get(1), R.drawable.icon_trade_zhanhufenxi, R.drawable.icon_trade_zhanhufenxi, "");
                    } else if (i == 2) {
                        bindEntryItem(layoutEntry3, textTitle3, icon3, listItem.get(2), R.drawable.icon_trade_caifudai, R.drawable.icon_trade_caifudai, "");
                    }
                }
            } else {
                // 如果配置项数量为0，则隐藏配置项对应的LinearLayout
                bottomCofigLayout.setVisibility(View.GONE);
            }
        } else {
            // 如果配置项数量为0，则隐藏配置项对应的LinearLayout
            bottomCofigLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 判断当前账户是否为融资融券账户
     */
    private boolean isRzrqAccount() {
        // The Hong Kong market code selects the Hong Kong margin flag; every other account code,
        // not only the US one, is checked against the US margin flag.
        String tradeAccount = getTradeAccount();

        if (MarketCodeConstants.hkMarketCode.equals(tradeAccount)) {
            // 港股通
            return HkTradeAccountManager.getInstance().isHkRzrqAccount();
        } else {
            // 美股通
            return HkTradeAccountManager.getInstance().isUSARzrqAccount();
        }
    }

    private void clearTitles() {
        // 清空可能存在的残留标题
        setPlainText(title11, "");
        setPlainText(title12, "");
        setPlainText(title13Rzrq, "");
        setPlainText(title21Rzrq, "");
        setPlainText(title22Rzrq, "");
        setPlainText(title23Rzrq, "");
        setPlainText(title31, "");
        setPlainText(title32, "");
        setPlainText(title13, "");
    }

    /**
     * 初始化各子类独有的视图，如标题/数值绑定
     */
    protected abstract void initSpecificViews();

    /**
     * The tile is visible only when the item's hide flag equals "0"; any other value, null
     * included, makes it invisible while keeping its space. The icon URL is appended to the shared
     * resource base URL and loaded at 20x20, with the two drawable ids passed as fallbacks.
     */
    private void bindEntryItem(RelativeLayout lay, TextView textView, ImageView imageView, TradeEntryListItem item, int etfImageId, int smtImageId, String key) {
        if (lay != null) {
            lay.setVisibility("0".equals(item.getmHide()) ? View.VISIBLE : View.INVISIBLE);
            textView.setText(item.getmText());
            ImageUtil.loadImageSized(TradeGlobalConfigManager.tradeBaseResourceUrl + item.getmIconUrl(), imageView, 20, 20, etfImageId, smtImageId);
            lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tracking event is committed on every tap before routing; a null route
                    // means the tap does nothing more.
                    Tracking.newEvent(key,v).commit();
                    TradeRoute route = createEntryAction(item);
                    if (route != null) {
                        route.dispatch(activity);
                    }
                }
            });
        }
    }

    /**
     * Overridable; the default resolves the item through HkTradeEntry into a route that
     * bindEntryItem dispatches on the host activity.
     */
    protected TradeRoute createEntryAction(TradeEntryCommonItem item) {
        return new HkTradeEntry(item).resolve().createRoute();
    }

    /**
     * 请求总资产/盈亏信息
     */
    private void requestAccountInfo() {
        // The fund id comes from the account manager singleton and the navigator id from the
        // subclass; the market is this fragment's trade account.
        BaseRequest request = new AccountInfoRequest(HkTradeAccountManager.getInstance().getCurrentFundId(), readNavigatorId());
        request.setMarket(getTradeAccount());
        // Storing the returned id makes this the only request whose answer setPageCallback will
        // accept.
        requestId =
                TradeApiImpl.getInstance().getTotalAccountInfo(HkTradeConfig.getInstance().getUrl(), request).requestId;
    }

    @Override
    public void setPageCallback(HkTradeEvent event) {
        // Events of another type, for another request or reporting failure leave the stored list
        // and views unchanged.
        if (event.type == 33 && requestId == event.requestId && event.isSuccess()) {
            accountInfoList = (ArrayList<TotalAccountInfo>) event.data;
            updateAccountInfo();
        }
    }

    protected abstract String readNavigatorId();

    protected abstract void fillAccountInfo(TotalAccountInfo info);

    /**
     * 刷新总资产、盈亏等信息
     */
    private void updateAccountInfo() {
        // A null or empty list leaves the previous figures on screen. Every entry writes to the
        // same views, so with several entries the last one stays visible, while fillAccountInfo
        // runs once per entry.
        if (accountInfoList != null && accountInfoList.size() > 0) {
            for (int i = 0; i < accountInfoList.size(); i++) {
                TotalAccountInfo info = accountInfoList.get(i);
                // Margin-only value views are null for normal accounts and skipped by the setters,
                // so this loop serves both layouts.
                setPrecisionValueText(value11, info.getZzc(), 2);
                setSignedValueText(value22Rzrq, info.getZjbzj());

                setSignedValueText(value23Rzrq, info.getRzlx());
                setSignedValueText(value13Rzrq, info.getDysz());

                setPrecisionValueText(value21Rzrq, info.getFxxswz(), 2);
                // A result of -1 leaves the text colour unchanged; any other id is resolved to a
                // colour and applied.
                int resId = TradePriceCalc.getLevelColorRes(info.getFxxs());
                if(null != value21Rzrq && resId != -1){
                    value21Rzrq.setTextColor(activity.getResources().getColor( TradePriceCalc.getLevelColorRes(info.getFxxs())) );
                }
                //子类实现此逻辑
                fillAccountInfo(info);

            }
        }
    }

    protected abstract String getKqzjValue();

    protected abstract String getDrckykValue();

    protected abstract String getGmlValue();

    protected abstract String getTotalFundValue();

    /**
     * Null, blank, or input that parses to zero becomes "0.00"; anything else, including text that
     * fails to parse, is returned unchanged. Example: " " and "-0" give "0.00", while "12.345" is
     * returned as is for the caller to round.
     */
    protected String formatDisplayValue(String input) {
        try {
            //如果输入字符串为空 返回"0.00"
            if (input == null || input.trim().length() == 0) {
                return "0.00";
            }

            float value = Float.parseFloat(input);
            if (value == 0) {
                return "0.00";
            }
        } catch (Exception e) {

        }
        return input;
    }

    /**
     * The text is rounded to two places, while the colour is judged from the raw input, so
     * positive, negative, and zero or unparsable values each get their own colour.
     */
    protected void setValueText(TextView textView, String input) {
        if (null != textView) {
            textView.setText(DecimalMath.roundScale(formatDisplayValue(input), 2));
            applyProfitColor(textView, input);
        }
    }

    /**
     * Same text rule as setValueText, but the colour marks only negative values; zero, positive
     * and unparsable input share the neutral colour.
     */
    protected void setSignedValueText(TextView textView, String input) {
        if (null != textView) {
            textView.setText(DecimalMath.roundScale(formatDisplayValue(input), 2));
            applyLossColor(textView, input);
        }
    }

    protected void setPlainText(TextView textView, String input) {
        if (null != textView) {
            textView.setText(input);
        }
    }

    /**
     * Text only, with no colour change: the input goes through formatDisplayValue and is rounded
     * to two places.
     */
    protected void setPrecisionValueText(TextView textView, String input, int scale) {
        if (null != textView) {
            textView.setText(DecimalMath.roundScale(formatDisplayValue(input), 2));
        }
    }

    /**
     * The neutral colour is the default, so input that Float.parseFloat rejects, such as null or
     * letters, stays neutral. Example: "1.5" takes skin colour 20, "-1.5" colour 19_1, "0"
     * neutral.
     */
    protected void applyProfitColor(TextView textView, String input) {
        int color = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_13);
        try {
            float tmpVar = Float.parseFloat(input);
            color = tmpVar > 0.0f ? SkinManager.getSkinTheme().getColor(R.color.em_skin_color_20) : (tmpVar < 0.0f ? SkinManager.getSkinTheme().getColor(R.color.em_skin_color_19_1) : SkinManager.getSkinTheme().getColor(R.color.em_skin_color_13));
        } catch (Exception ex) {

        }

        textView.setTextColor(color);
    }

    /**
     * Example: "-2" takes skin colour 19, while "0", "3" and unparsable input stay neutral.
     */
    protected void applyLossColor(TextView textView, String input) {
        int color = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_13);
        try {
            float tmpVar = Float.parseFloat(input);
            color = tmpVar >= 0.0f ? SkinManager.getSkinTheme().getColor(R.color.em_skin_color_13) : (tmpVar < 0.0f ? SkinManager.getSkinTheme().getColor(R.color.em_skin_color_19) : SkinManager.getSkinTheme().getColor(R.color.em_skin_color_13));
        } catch (Exception ex) {
        }
        textView.setTextColor(color);
    }

    /**
     * Subclasses attach this to their layouts; each of the four ids opens the detail dialog with
     * the text from its matching abstract getter, and other ids do nothing.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.drckyk_layout) {
                showAlert(getDrckykValue(), 3);
            } else if (v.getId() == R.id.gml_layout) {
                showAlert(getGmlValue(), 3);
            } else if (v.getId() == R.id.total_fund_layout) {
                showAlert(getTotalFundValue(), 3);
            } else if (v.getId() == R.id.kqzj_layout) {
                showAlert(getKqzjValue(), 3);
            }

        }

    };

    protected abstract List<List<TradeEntryListItem>> getEntryGroups();

    /**
     * The previous dialog, if any, is dismissed first; the new one closes itself from its button.
     */
    public void showAlert(String msg, int gravity) {
        if (detailDialog != null) {
            detailDialog.dismiss();
        }
        detailDialog = DialogUtils.createMessageDialogGravity(activity, "", msg, 3, "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        detailDialog.show();
    }
}
