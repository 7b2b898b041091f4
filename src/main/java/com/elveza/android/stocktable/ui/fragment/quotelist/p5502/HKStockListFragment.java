/*
 * Shows a quote table for one Hong Kong stock category, chosen by the category name passed to
 * newInstance. buildRequest maps that name to a request type and an array of codes, and the code
 * set depends on PermissionManager.hasHkPermission at the moment of the call. The result is stored
 * in the fragment arguments once, and applyRequest derives it again into requestParams on every
 * resume before the parent class resumes. createTableBuilder defines each column as a CellFactory
 * that reads one row's fields from a TypedDataMap, with rows sorted by change percent descending
 * and refreshes tied to the HK market session. onLayoutReady adds extra views into the ll_top
 * container: a tip row for the AH category, and for the two categories that have a trade URL, a
 * clickable title icon and a dismissible warning.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5502;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.StockTradeStatus;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.HkDelayTip;
import com.elveza.android.stocktable.category.WarrantWarningPrefs;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.SkinColors;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 香港列表
 */
public class HKStockListFragment extends P5502StockListFragment {

    /**
     * The request is computed here once, under the permission state of this moment, and stored
     * under the "request_type" and "request_data" keys next to the title and uri. For a name that
     * buildRequest does not list, both stored request values are null.
     */
    public static HKStockListFragment newInstance(@NonNull String className, @NonNull Uri uri) {
        HKStockListFragment fragment = new HKStockListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", className);
        Pair<RequestType, String[]> pair = buildRequest(className);
        bundle.putSerializable("request_type", pair.first);
        bundle.putStringArray("request_data", pair.second);
        bundle.putParcelable("uri", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Every listed case uses one of two request types: T2_BAN_KUAI with string codes, or
     * T4_SHI_CHANG_JIA_LEI_XING with numbers turned into strings. Within each case the permission
     * check picks one of two code sets. A name that matches no case leaves both values null, and
     * the pair is still returned. A null name would make the String switch throw a
     * NullPointerException, so callers must pass non-null; applyRequest swaps a null or empty name
     * for "".
     */
    private static Pair<RequestType, String[]> buildRequest(@NonNull String className) {
        RequestType requestType = null;
        String[] requestData = null;
        switch (className) {
            case "受益H股":
                requestType = RequestType.T2_BAN_KUAI;
                // hasPermission is declared in this first case and only reassigned in the later
                // ones, since all cases share one switch block scope. Moving or removing this case
                // would stop the others from compiling unless each declares its own.
                boolean hasPermission = PermissionManager.hasHkPermission();
                requestData = hasPermission ? new String[]{"MK0143"} : new String[]{"DLMK0143"};
                break;
            case "香港主板":
                requestType = RequestType.T4_SHI_CHANG_JIA_LEI_XING;
                hasPermission = PermissionManager.hasHkPermission();
                requestData = hasPermission ? new String[]{
                        String.valueOf(7602179),
                } : new String[]{
                        String.valueOf(8388611),
                };
                break;
            case "香港创业板":
                requestType = RequestType.T4_SHI_CHANG_JIA_LEI_XING;
                hasPermission = PermissionManager.hasHkPermission();
                requestData = hasPermission ? new String[]{
                        String.valueOf(7602180),
                } : new String[]{
                        String.valueOf(8388612),
                };
                break;

            case "知名港股":
                requestType = RequestType.T2_BAN_KUAI;
                hasPermission = PermissionManager.hasHkPermission();
                requestData = hasPermission ? new String[]{"MK0106"} : new String[]{"DLMK0106"};
                break;

            case "港股通(深)":
                requestType = RequestType.T2_BAN_KUAI;
                hasPermission = PermissionManager.hasHkPermission();
                requestData = hasPermission ? new String[]{"MK0146"} : new String[]{"DLMK0146"};
                break;
            case "港股通(沪)":
                requestType = RequestType.T2_BAN_KUAI;
                hasPermission = PermissionManager.hasHkPermission();
                requestData = hasPermission ? new String[]{"MK0144"} : new String[]{"DLMK0144"};
                break;
            case "港股通":
                requestType = RequestType.T2_BAN_KUAI;
                hasPermission = PermissionManager.hasHkPermission();
                // Asks for both codes in one request, the same codes used singly by the two cases
                // just above, so this list is their union.
                requestData = hasPermission ? new String[]{"MK0144", "MK0146"} : new String[]{"DLMK0144", "DLMK0146"};
                break;
            case "AH股":
                requestType = RequestType.T2_BAN_KUAI;
                hasPermission = PermissionManager.hasHkPermission();
                requestData = hasPermission ? new String[]{"MK0101"} : new String[]{"DLMK0101"};
                break;
            case "全部港股":
                requestType = RequestType.T4_SHI_CHANG_JIA_LEI_XING;
                hasPermission = PermissionManager.hasHkPermission();
                // Asks for two values at once, exactly the values used alone by the "香港主板" and
                // "香港创业板" cases, in either permission branch.
                requestData = hasPermission ? new String[]{
                        String.valueOf(7602179),
                        String.valueOf(7602180),
                } : new String[]{
                        String.valueOf(8388611),
                        String.valueOf(8388612),
                };
                break;
            case "红筹股":
                requestType = RequestType.T2_BAN_KUAI;
                hasPermission = PermissionManager.hasHkPermission();
                requestData = hasPermission ? new String[]{"MK0102"} : new String[]{"DLMK0102"};
                break;
            case "香港窝轮":
                requestType = RequestType.T4_SHI_CHANG_JIA_LEI_XING;
                hasPermission = PermissionManager.hasHkPermission();
                requestData = hasPermission ? new String[]{
                        String.valueOf(7602182),
                } : new String[]{
                        String.valueOf(8388614),
                };
                break;
            case "香港牛熊证":
                requestType = RequestType.T4_SHI_CHANG_JIA_LEI_XING;
                hasPermission = PermissionManager.hasHkPermission();
                requestData = hasPermission ? new String[]{
                        String.valueOf(7602181),
                } : new String[]{
                        String.valueOf(8388613),
                };
                break;
            case "蓝筹股":
                requestType = RequestType.T2_BAN_KUAI;
                hasPermission = PermissionManager.hasHkPermission();
                requestData = hasPermission ? new String[]{"MK0104"} : new String[]{"DLMK0104"};
                break;
            case "国企股":
                requestType = RequestType.T2_BAN_KUAI;
                hasPermission = PermissionManager.hasHkPermission();
                requestData = hasPermission ? new String[]{"MK0103"} : new String[]{"DLMK0103"};
                break;
        }
        return new Pair<>(requestType, requestData);
    }

    @Override
    protected void onLayoutReady(@NonNull View contentView) {
        // The parent layout runs first, then the AH tip, then the title and warning. Each extra
        // view is added to ll_top with addView, so they stack in call order. The AH tip and the
        // trade-URL views belong to different category names, so one fragment gets views from at
        // most one of these two calls.
        super.onLayoutReady(contentView);
        addAhTipView(contentView);
        setupTitleAndWarning(contentView);
    }

    /**
     * Recomputes the request from the className field, so a permission change since newInstance
     * takes effect. The fields are overwritten even with null, but requestParams is updated only
     * when a type was found. For an unknown or empty name, any values already in requestParams
     * stay as they were.
     */
    private void applyRequest() {
        String className = TextUtils.isEmpty(this.className) ? "" : this.className;
        Pair<RequestType, String[]> pair = buildRequest(className);
        this.requestType = pair.first;
        this.requestData = pair.second;
        if (this.requestType != null) {
            this.requestParams.put(Protocol5502Keys.REQUEST_TYPE, this.requestType);
            this.requestParams.put(Protocol5502Keys.REQUEST_DATA, this.requestData);
        }
    }

    @Override
    public void onResume() {
        // Runs before super.onResume, so any resume logic in the parent that reads requestParams
        // or the request fields sees the recomputed request.
        applyRequest();
        super.onResume();
        // Assumes the view exists and holds an ll_top ViewGroup. The HK delay tip is handed that
        // container again on every resume.
        ViewGroup group = (ViewGroup) getView().findViewById(R.id.ll_top);
        HkDelayTip.showHkDelayTip(group);
    }

    @Override
    @Nullable
    protected SocketField createSortField() {
        // Combined with getDefaultSortType, rows start out in descending order of CHANGE_PERCENT.
        return Protocol5501Keys.CHANGE_PERCENT;
    }

    @Override
    @NonNull
    protected HeaderCell.SortType getDefaultSortType() {
        return HeaderCell.SortType.DESC;
    }

    @Override
    @NonNull
    protected TableBuilder createTableBuilder() {
        // Each addGroupWithFactory call takes a header, a factory that builds that column's cell
        // from one row's data, and the field keys listed with it. The factories also read fields
        // listed under other columns, such as TRADE_STATUS, PRE_CLOSE and LAST_PRICE.
        TableBuilder builder = TableBuilder
                .create()
                .addGroupWithFactory("名称", new CellFactory() {
                            @Override
                            public Cell create(TypedDataMap data) {
                                String stockCode = data.get(Protocol5501Keys.STOCK_CODE);
                                String symbol = data.get(Protocol5501Keys.DISPLAY_CODE);
                                String stockName = data.get(Protocol5501Keys.STOCK_NAME);
                                // The name line gets the self-stock style when SelfStockManager
                                // reports the code as held, and the normal name style otherwise.
                                // The display code is always shown beneath it in the code style.
                                CellStyle stockStyle = SelfStockManager.getInstance().hasStock(stockCode, true) ?
                                        styleConfig.getSelfStockNameStyle() :
                                        styleConfig.getNameStyle();
                                return new TwoLineCell(stockName, symbol,
                                        stockStyle,
                                        styleConfig.getCodeStyle(),
                                        Cell.Gravity.LEFT);
                            }
                        },
                        Protocol5501Keys.STOCK_NAME,
                        Protocol5501Keys.STOCK_CODE,
                        Protocol5501Keys.DISPLAY_CODE,
                        Protocol5501Keys.CHANGE,
                        Protocol5501Keys.UNIT_SCALE,
                        Protocol5501Keys.DECIMAL_DIGITS,
                        Protocol5501Keys.PRE_CLOSE,
                        Protocol5501Keys.TRADE_STATUS)
                .addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // The field values are unboxed into short, so these two fields must be
                        // present in the row.
                        short decimal = data.get(Protocol5501Keys.DECIMAL_DIGITS);
                        short unitScale = data.get(Protocol5501Keys.UNIT_SCALE);
                        Long pre = data.get(Protocol5501Keys.PRE_CLOSE);
                        Long price = data.get(Protocol5501Keys.LAST_PRICE);
                        Integer change = data.get(Protocol5501Keys.CHANGE);

                        StockTradeStatus tradeStatus = data.get(Protocol5501Keys.TRADE_STATUS);
                        // Both Suspension and Sidecar count as stopped. The same test is repeated
                        // in the "涨幅" column, so the two columns agree.
                        boolean isStop = tradeStatus == StockTradeStatus.Suspension || tradeStatus == StockTradeStatus.Sidecar;
                        // A stopped stock with no positive last price shows the previous close
                        // instead. For example, with price 0 and pre 1234, pre is formatted; a
                        // price that is still not positive after this shows a dash.
                        if (isStop && price <= 0) {
                            price = pre;
                        }

                        String text = price <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(price, unitScale, decimal);

                        // The cell style comes from the change value, so the price is styled by
                        // the direction of the change and not by the price itself.
                        return new TextCell2(text, styleConfig.getChangeStyle(change));
                    }
                }, Protocol5501Keys.LAST_PRICE)
                .addGroupWithFactory("涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        Long price = data.get(Protocol5501Keys.LAST_PRICE);
                        Integer changePercent = data.get(Protocol5501Keys.CHANGE_PERCENT);
                        Integer change = data.get(Protocol5501Keys.CHANGE);

                        StockTradeStatus tradeStatus = data.get(Protocol5501Keys.TRADE_STATUS);
                        boolean isStop = tradeStatus == StockTradeStatus.Suspension || tradeStatus == StockTradeStatus.Sidecar;
                        String text;
                        // Being stopped is checked before the price, so a suspended row shows "停牌"
                        // even with a zero price. Setting change to 0 gives it the style
                        // getChangeStyle returns for no change.
                        if (isStop) {
                            text = "停牌";
                            change = 0;
                        } else {
                            // The percent is scaled with the fixed arguments 2 and 2 and then gets
                            // a "%" suffix, while the price columns use the row's own unitScale
                            // and decimal.
                            text = price <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(changePercent, 2, 2) + "%";
                        }

                        return new TextCell2(text, styleConfig.getChangeStyle(change));
                    }
                }, Protocol5501Keys.CHANGE_PERCENT)
                .addGroupWithFactory("涨跌", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        Long price = data.get(Protocol5501Keys.LAST_PRICE);
                        short decimal = data.get(Protocol5501Keys.DECIMAL_DIGITS);
                        short unitScale = data.get(Protocol5501Keys.UNIT_SCALE);
                        Integer change = data.get(Protocol5501Keys.CHANGE);
                        // The change uses the same unitScale and decimal as the price, so both
                        // columns show the same number of places.
                        String text = price <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(change, unitScale, decimal);
                        return new TextCell2(text, styleConfig.getChangeStyle(change));
                    }
                }, Protocol5501Keys.CHANGE)
                .addGroupWithFactory("总手", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        Long price = data.get(Protocol5501Keys.LAST_PRICE);
                        Long volume = data.get(Protocol5501Keys.VOLUME);

                        // Like the other price-gated columns, a row without a positive last price
                        // shows a dash here and not a volume of zero.
                        String text = price <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatVol(volume);


                        return new TextCell2(text, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.VOLUME)
                .addGroupWithFactory("金额", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        Long price = data.get(Protocol5501Keys.LAST_PRICE);
                        Long amount = data.get(Protocol5501Keys.AMOUNT);

                        // A dash is shown unless both the last price and the amount are positive.
                        String text = (price <= 0 || amount <= 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatMoneyOuter2(amount);

                        return new TextCell2(text, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.AMOUNT)
                .addGroupWithFactory("最高", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        short decimal = data.get(Protocol5501Keys.DECIMAL_DIGITS);
                        short unitScale = data.get(Protocol5501Keys.UNIT_SCALE);
                        Long pre = data.get(Protocol5501Keys.PRE_CLOSE);
                        Long high = data.get(Protocol5501Keys.HIGH_PRICE);

                        String text = (high <= 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(high, unitScale, decimal);
                        // The colour comes from high minus previous close, with the long
                        // difference cast to int. For example, high 1050 and pre 1000 give 50, the
                        // style for a rise; a high of exactly 0 forces 0.
                        int change = high == 0 ? 0 : (int) (high - pre);

                        return new TextCell2(text, styleConfig.getChangeStyle(change));
                    }
                }, Protocol5501Keys.HIGH_PRICE)
                .addGroupWithFactory("最低", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        short decimal = data.get(Protocol5501Keys.DECIMAL_DIGITS);
                        short unitScale = data.get(Protocol5501Keys.UNIT_SCALE);
                        Long pre = data.get(Protocol5501Keys.PRE_CLOSE);
                        Long low = data.get(Protocol5501Keys.LOW_PRICE);

                        String text = (low <= 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(low, unitScale, decimal);
                        // Mirrors the high column. For example, low 980 and pre 1000 give -20, the
                        // style for a fall; a low of 0 forces 0.
                        int change = low == 0 ? 0 : (int) (low - pre);

                        return new TextCell2(text, styleConfig.getChangeStyle(change));
                    }
                }, Protocol5501Keys.LOW_PRICE)
                .addGroupWithFactory("换手", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        Long price = data.get(Protocol5501Keys.LAST_PRICE);
                        Integer turnOverRate = data.get(Protocol5501Keys.TURNOVER_RATE);

                        // Turnover uses the scale arguments 4 and 2, unlike the 2 and 2 of change
                        // percent, and is shown as a dash when the last price is not positive.
                        String text = price <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(turnOverRate, 4, 2) + "%";


                        return new TextCell2(text, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.TURNOVER_RATE)
                .addGroupWithFactory("市盈", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        Integer peRatio = data.get(Protocol5501Keys.PE_RATIO);

                        // The PE ratio has no price or status check, so it is formatted even for
                        // rows that show dashes elsewhere.
                        String text = DataFormatter.formatData(peRatio, 3, 2);

                        return new TextCell2(text, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.PE_RATIO)
                .addGroupWithFactory("总市值", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        Long sumValue = data.get(Protocol5501Keys.MARKET_VALUE);

                        // Total market value is formatted straight away, with no check on the last
                        // price.
                        String text = DataFormatter.formatTotalMoney2(sumValue);

                        return new TextCell2(text, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.MARKET_VALUE)
                .addGroupWithFactory("流通市值", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        Long marketValue = data.get(Protocol5501Keys.FLOAT_MARKET_VALUE);

                        String text = DataFormatter.formatTotalMoney2(marketValue);

                        return new TextCell2(text, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.FLOAT_MARKET_VALUE);
        return builder;
    }

    @Override
    @NonNull
    protected List<LoopJob.Life> getLifeList() {
        // Only the HK market session is in the list, so the loop job's life is tied to that one
        // session.
        List<LoopJob.Life> lives = new ArrayList<>();
        lives.add(MarketSessionLife.HK);
        return lives;
    }

    /**
     * @return 当前是否是港股窝轮这个列表的fragment
     */
    private boolean isWarrantTab() {
        return "香港窝轮".equals(className);
    }

    /**
     * @return 当前是否是香港牛熊证这个列表的fragment
     */
    private boolean isBullBearTab() {
        return "香港牛熊证".equals(className);
    }

    private boolean isAhTab() {
        // Must use the same literal as the "AH股" case in buildRequest, or the tip and the request
        // would go out of step.
        return "AH股".equals(className);
    }

    @SuppressLint("SetTextI18n")
    private void addAhTipView(View contentView) {
        if (isAhTab()) {
            LayoutInflater inflater = getLayoutInflater();
            if (inflater == null) return;
            LinearLayout group = (LinearLayout) contentView.findViewById(R.id.ll_top);
            View view = inflater.inflate(R.layout.layout_top_tip_with_more_arrow, group, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_more);
            textView.setText("更多AH股折溢价数据，点击查看");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap passes a fixed custom-scheme URL to CustomURL.handle, which decides
                    // where it leads.
                    CustomURL.handle("dfcft://quotelist/hgtahyijia");
                }
            });
            group.addView(view);
        }
    }

    private void setupTitleAndWarning(View contentView) {
        // getTradeUrl returns non-null only for the warrant and bull-bear names, so for every
        // other category this method changes nothing.
        final String tradeUrl = getTradeUrl();
        if (tradeUrl != null) {
            if (titleBar != null) { // 设置标题的点击及图片
                // The trailing space separates the name from the icon. "right" is appended as five
                // placeholder characters, and the ImageSpan covers exactly those. For example,
                // with name "香港窝轮 " of length 5, the span runs from 5 to 10.
                String name = className + " ";
                SpannableStringBuilder ssb = new SpannableStringBuilder(name);
                Drawable rightDrawable = SkinColors.getSkinDrawable(R.drawable.title_question_mark);
                if (rightDrawable != null) {
                    ssb.append("right");
                    // ImageSpan draws the drawable within its bounds, so they are set to its
                    // intrinsic size first. Without this the icon could draw with empty bounds.
                    rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                    ssb.setSpan(new ImageSpan(rightDrawable, ImageSpan.ALIGN_BASELINE), name.length(), name.length() + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // When the drawable is missing, the title is only the name and its trailing space,
                // but it still opens the trade URL on a tap.
                titleBar.setTitleText(ssb).setTitleCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.openUrl(getContext(), tradeUrl);
                    }
                });
            }

            // 显示警告文字
            if (WarrantWarningPrefs.isWarrantWarningDue()) {
                LayoutInflater inflater = getLayoutInflater();
                // Returning here skips only the warning; the title set above stays as it is.
                if (inflater == null) return;
                ViewGroup group = (ViewGroup) contentView.findViewById(R.id.ll_top);
                final View view = inflater.inflate(R.layout.layout_warrant_warning, group, false);
                // Visibility is set explicitly before adding, whatever the inflated layout
                // declares.
                view.setVisibility(View.VISIBLE);
                group.addView(view);
                view.findViewById(R.id.tv_warning).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {// 跳到交易界面
                        ActivityLauncher.openUrl(getContext(), tradeUrl);
                    }
                });
                view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {// 关闭并更新本地保存的时间
                        // The banner is hidden, not removed, so it keeps its place in ll_top.
                        // Recording the time right after the hide is what the due check in later
                        // layouts relies on.
                        view.setVisibility(View.GONE);
                        WarrantWarningPrefs.recordWarrantWarningTime();
                    }
                });
            }
        }

    }

    /**
     * 获取交易界面的链接
     */
    @Nullable
    private String getTradeUrl() {
        if (isWarrantTab()) {
            // Both URLs are built on the configured tradeBaseUrl, and the two categories differ
            // only in the type query value. Any other category gets null, which turns off the
            // title icon and the warning.
            return HkUsaGlobalConfigManager.tradeBaseUrl + "/Trade/OtherCategory?type=3";
        } else if (isBullBearTab()) {
            return HkUsaGlobalConfigManager.tradeBaseUrl + "/Trade/OtherCategory?type=11";
        }
        return null;
    }
}
