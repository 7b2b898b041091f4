/*
 * Shows an options screen for one underlying stock. It has a title bar with search, back and
 * refresh actions, a header row with that stock's quote, and tabs whose pages are child fragments.
 * newInstance copies the code, name, request-code presence and due date from a Uri into the
 * arguments, and onCreate reads them back into fields. onActivityCreated then builds the title
 * bar, the header and the tabs in that order. On every onResume a one-row socket quote request is
 * sent, and its callback posts a Runnable that fills the header. The selected tab index is shared
 * by the tab delegate and the refresh button, which uses it as the child fragment tag.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.base.EmBaseFragment;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.OptionListType;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.OptionFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.ActivableFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.OptionTPriceStockListFragment;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.ItemLongClickListener;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.TextBgSpan;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.stock.util.TableTextSizeUtil;

public class OptionColumnFragment extends EmBaseFragment {

    /**
     * Stays 0 unless a parsable dueDate parameter arrives; it is handed to the stock-list tab
     * under "due_date".
     */
    private int dueDate = 0;
    /**
     * Only presence matters here: true when the Uri carried a non-empty requestCode or
     * request_code value, which is then forwarded to the stock-list tab as "for_result".
     */
    private boolean hasRequestCode = false;
    /**
     * These defaults only survive when no arguments exist; newInstance and onCreate overwrite them
     * even with null.
     */
    private String stockName = "50ETF";
    private String stockCode = "SH510050";

    /**
     * Index of the visible tab, which is also the tag of its child fragment in the child
     * FragmentManager.
     */
    private int selectedTabIndex = 0;

    /**
     * Kept so that tab pages created later as OptionTabFragment can be given the same title bar.
     */
    private EMTitleBar titleBar;

    public static Fragment newInstance(@NonNull Uri uri) {
        OptionColumnFragment fragment = new OptionColumnFragment();
        // getQueryParameter returns null for a missing key, so a Uri without code or name sets
        // these fields to null rather than keeping the defaults.
        fragment.stockCode = uri.getQueryParameter("code");
        fragment.stockName = uri.getQueryParameter("name");
        String hasRequestCodeString = uri.getQueryParameter("requestCode");
        // The camelCase key wins and the snake_case key is read only when the first is null or
        // empty; the value itself is never parsed.
        hasRequestCodeString = TextUtils.isEmpty(hasRequestCodeString) ? uri.getQueryParameter("request_code") : hasRequestCodeString;
        fragment.hasRequestCode = !TextUtils.isEmpty(hasRequestCodeString);
        String dueDateStr = uri.getQueryParameter("dueDate");
        // A non-numeric value such as "abc" makes parseInt throw, which is swallowed, so dueDate
        // stays 0.
        try {
            if (!TextUtils.isEmpty(dueDateStr)) {
                fragment.dueDate = Integer.parseInt(dueDateStr);
            }
        } catch (Exception e) {
        }
        // Storing the values as arguments lets onCreate restore them after the fragment is
        // recreated by the system.
        Bundle args = new Bundle();
        args.putString("code", fragment.stockCode);
        args.putString("name", fragment.stockName);
        args.putBoolean("requestCode", fragment.hasRequestCode);
        args.putInt("dueDate", fragment.dueDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when built by the no-arg constructor directly, the field
        // defaults are used as they stand.
        Bundle args = getArguments();
        if (args != null) {
            stockCode = args.getString("code");
            stockName = args.getString("name");
            hasRequestCode = args.getBoolean("requestCode");
            dueDate = args.getInt("dueDate");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_option_column, container, false);
    }

    /**
     * The title bar is built before the tabs because initTabs hands titleBar to each newly created
     * OptionTabFragment page.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initTitleBar(getView());
        initStockViews(getView());
        initTabs(getView());
    }

    /**
     * Runs on every resume, so the header quote is fetched again when the user returns to this
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestQuote();
    }

    /**
     * Wires the title bar: the right action opens search, the left one goes back, and the
     * secondary right action refreshes the current tab.
     */
    private void initTitleBar(View rootView) {
        titleBar = ((EMTitleBar) rootView.findViewById(R.id.title_bar));
        titleBar.setTitleText(stockName).setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button)).setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(getContext(), ActivityNames.getSearchActivityName());
                startActivity(intent);
            }
        }).setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        }).setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh)).getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the page by the selected index tag; pages of any other type, or a
                // missing page, make the refresh a no-op.
                Fragment fragment = getChildFragmentManager().findFragmentByTag(String.valueOf(selectedTabIndex));
                if (fragment instanceof OptionTabFragment) {
                    ((OptionTabFragment) fragment).requestData();
                }
            }
        });
    }

    private TextView nameView;
    private TextView codeView;
    private TextView priceView;
    private TextView changeView;
    private TextView deltaView;

    /**
     * Caches the header views for the quote callback and makes the whole header open the stock
     * detail screen.
     */
    private void initStockViews(final View rootView) {
        nameView = ((TextView) rootView.findViewById(R.id.tv_name));
        nameView.setText(stockName);
        codeView = ((TextView) rootView.findViewById(R.id.tv_code));
        priceView = ((TextView) rootView.findViewById(R.id.tv_price));
        changeView = ((TextView) rootView.findViewById(R.id.tv_change));
        deltaView = ((TextView) rootView.findViewById(R.id.tv_delta));

        // The table text size is applied in pixels; codeView keeps its layout size because it
        // carries the badge spans.
        float textSize = TableTextSizeUtil.getTableTextSize();
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        changeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        deltaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        rootView.findViewById(R.id.stock_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The detail screen is started by class name and receives a Stock built from the
                // current code and name, plus fromGuba set to true.
                intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");
                Bundle bundle = new Bundle();
                Stock stock = new Stock(stockCode, stockName);
                bundle.putSerializable("stock", stock);
                bundle.putBoolean("fromGuba", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initTabs(View rootView) {
        HToolbarView tabLayout = (HToolbarView) rootView.findViewById(R.id.tab_layout);
        // The long-click delegate serves as the tab-selection callback, and each call switches
        // pages inside one fragment transaction.
        tabLayout.setDelegate(new ItemLongClickListener() {

            // Captured once when the delegate is created and reused for every tab switch.
            private final FragmentManager fragmentManager = getChildFragmentManager();

            // Tab fragments are tagged with their index; hide the current one and show or create the selected one
            @Override
            public boolean onItemLongClick(View v, int index) {
                // Hides the currently selected page and deactivates it first when it is an
                // ActivableFragment, so it stops acting while hidden.
                Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(selectedTabIndex));
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (fragment != null) {
                    if (fragment instanceof ActivableFragment) {
                        ((ActivableFragment) fragment).setActive(false);
                        fragment.setUserVisibleHint(false);
                    }
                    ft.hide(fragment);
                }

                // Pages are created lazily, once per index, and added to fl_container under their
                // index tag; afterwards they are only shown or hidden. Reselecting the current
                // index hides and then shows the same page in one transaction, leaving it visible.
                fragment = fragmentManager.findFragmentByTag(String.valueOf(index));
                if (fragment == null) {
                    fragment = createTabFragment(index);
                    if (fragment instanceof OptionTabFragment) {
                        ((OptionTabFragment) fragment).setTitleBar(titleBar);
                    }
                    ft.add(R.id.fl_container, fragment, String.valueOf(index));
                } else {
                    ft.show(fragment);
                    if (fragment instanceof ActivableFragment) {
                        fragment.setUserVisibleHint(true);
                        ((ActivableFragment) fragment).setActive(true);
                    }
                }
                // commitAllowingStateLoss lets the switch go through even after the host state has
                // been saved, at the cost of the change possibly not being restored.
                ft.commitAllowingStateLoss();

                // Updated after the commit so the next selection hides this page and refresh
                // targets it.
                selectedTabIndex = index;
                return true;
            }
        });

        // Hands the stored index, 0 at first, to the tab view as its selected position.
        tabLayout.setSelectedIndex(selectedTabIndex);
    }

    /**
     * Maps tab index to page: 1 lists all options, 2 calls, 3 puts, and 0 or any other index gets
     * the stock list page.
     */
    private Fragment createTabFragment(int index) {
        switch (index) {
            case 1:
                return OptionListFragment.newInstance(stockCode, OptionListType.ALL);
            case 2:
                return OptionListFragment.newInstance(stockCode, OptionListType.CALL);
            case 3:
                return OptionListFragment.newInstance(stockCode, OptionListType.PUT);
            default:
                return createStockListFragment();
        }
    }

    /**
     * The stock list page receives its arguments under snake_case keys, separate from this
     * fragment's own argument keys.
     */
    private Fragment createStockListFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("due_date", dueDate);
        bundle.putString("stock_code", stockCode);
        bundle.putString("stock_name", stockName);
        bundle.putBoolean("for_result", hasRequestCode);

        return OptionTPriceStockListFragment.newInstance(bundle);
    }

    /**
     * Builds a P5068 request for exactly one row, starting at 0 with count 1, with self-selected
     * stock type so the result comes from the given code array.
     */
    private void requestQuote() {
        TypedDataMap map = new TypedDataMap();
        map.put2(P5068Fields.requestId, 0);
        map.put2(P5068Fields.backup, 0);
        map.put2(P5068Fields.stockType, StockType.T0_ZI_XUAN);
        map.put2(P5068Fields.sortFieldValue, (short) 0);
        map.put2(P5068Fields.sortType, SortType.DESC);
        map.put2(P5068Fields.startPosition, (short) 0);
        map.put2(P5068Fields.requestCount, (short) 1);
        // Quote fields requested for the underlying stock
        map.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code,
                P5068Fields.name,
                P5068Fields.lastPrice,
                P5068Fields.changePct,
                P5068Fields.change,
                P5068Fields.optionFlag,
                P5068Fields.marginFlag
        });
        // The code array holds only stockCode, so row 0 of the reply is the underlying stock.
        map.put2(P5068Fields.selfStockCodeArray, new String[]{stockCode});
        // The job is tied to this fragment's alive lifecycle and the default market session, and
        // the tag string names the request.
        SocketRequestBuilder.create(new P5068Fields(), "OptionColumnFragment-stock").setRequestData(map).build().bindLifecycle(new FragmentAliveLife(this)).setSessionLife(MarketSessionLife.DEFAULT).setCallback(new JobCallback2() {
            @Override
            public void run(Job job) {
                // Reads every field on the callback thread into finals, so the posted Runnable
                // only touches views.
                TypedDataMap map = job.getResult().get(P5068Fields.tableData).get(0);
                // decimalNum gives the number of decimal places used to format the integer price
                // and change values.
                final Short decimalNum = map.get(P5068Fields.decimalNum);
                final Integer lastPrice = map.get(P5068Fields.lastPrice);
                final String displayCode = StockMarketUtil.getDisplayCode(map.get(P5068Fields.code));
                final int change = map.get(P5068Fields.change);
                final Integer changePct = map.get(P5068Fields.changePct);
                final OptionFlag optionFlag = map.get(P5068Fields.optionFlag);
                final Short marginFlag = map.get(P5068Fields.marginFlag);
                // View updates run inside the posted Runnable, and views are never touched
                // directly from the job callback.
                AppUtil2.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // nameView is null until initStockViews has run; in that case the
                            // update is skipped entirely.
                            if (nameView != null) {
                                SpannableStringBuilder sb = new SpannableStringBuilder(displayCode);
                                String markerStr = null;
                                // optionFlag picks an exchange badge label; any other flag value
                                // or null leaves markerStr null and adds no badge.
                                if (optionFlag == OptionFlag.ShangJiaoSuo) {
                                    markerStr = "上交所";
                                } else if (optionFlag == OptionFlag.ZhongJinSuo) {
                                    markerStr = "中金所";
                                } else if (optionFlag == OptionFlag.ShenJiaoSuo) {
                                    markerStr = "深交所";
                                }
                                // One dp of padding on every side of each outlined badge.
                                int padding = ScreenUtils.dpToPx(1.0f);
                                if (markerStr != null) {
                                    TextBgSpan bgSpan = new TextBgSpan.Builder(markerStr)
                                            .strokeMode(true)
                                            .paddingLeft(padding).paddingRight(padding)
                                            .paddingTop(padding).paddingBottom(padding)
                                            .textColor(SkinColors.getSkinColor(R.color.em_skin_color_3_blackmode))
                                            .strokeColor(SkinColors.getSkinColor(R.color.em_skin_color_3_blackmode))
                                            .textSize(ScreenUtils.dpToPx(8.0f))
                                            .build();
                                    // Two spaces are appended and the span covers only the last
                                    // one: the first acts as a gap and the second draws the badge.
                                    // For "510050" (length 6) the text becomes length 8 with the
                                    // span on [7, 8).
                                    sb.append(" ").append(" ");
                                    sb.setSpan(bgSpan, sb.length() - 1, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                                // A margin flag of 1 appends a second badge the same way, after
                                // any exchange badge; null or any other value adds nothing.
                                if (marginFlag != null && marginFlag == 1) {
                                    TextBgSpan bgSpan = new TextBgSpan.Builder("融")
                                            .strokeMode(true)
                                            .paddingLeft(padding).paddingRight(padding)
                                            .paddingTop(padding).paddingBottom(padding)
                                            .textColor(SkinColors.getSkinColor(R.color.em_skin_color_3_blackmode))
                                            .strokeColor(SkinColors.getSkinColor(R.color.em_skin_color_3_blackmode))
                                            .textSize(ScreenUtils.dpToPx(8.0f))
                                            .build();
                                    sb.append(" ").append(" ");
                                    sb.setSpan(bgSpan, sb.length() - 1, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                                codeView.setText(sb);
                                nameView.setText(map.get(P5068Fields.name));
                                // Price and absolute change share decimalNum, so both show the
                                // same number of decimal places.
                                String priceString = DataFormatter.format(lastPrice, decimalNum);
                                String deltaPriceStr = DataFormatter.format(change, decimalNum);
                                // A last price of 0 shows a dash instead of a percentage;
                                // otherwise changePct is formatted by formatData with arguments 2
                                // and 2, then "%" is appended.
                                String deltaPricePercentStr = lastPrice == 0 ? DataFormatter.SYMBOL_DASH
                                        : DataFormatter.formatData(changePct, 2, 2) + "%";
                                priceView.setText(priceString);
                                deltaView.setText(deltaPriceStr);
                                changeView.setText(deltaPricePercentStr);
                                // All three quote views take the same colour, chosen by
                                // ColorUtils2 from the sign of the absolute change.
                                priceView.setTextColor(ColorUtils2.getChangeColor(change));
                                deltaView.setTextColor(ColorUtils2.getChangeColor(change));
                                changeView.setTextColor(ColorUtils2.getChangeColor(change));
                            }
                        } catch (Exception ex) {
                            // A failure part way through leaves the header partly updated; the
                            // exception is only printed.
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }).build().start();
    }
}
