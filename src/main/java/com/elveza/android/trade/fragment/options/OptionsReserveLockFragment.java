/*
 * Runs a screen that locks and unlocks option underlyings. The user picks an underlying from a
 * fading drop-down list or through a TradeInfo event, then enters a quantity and confirms it, and
 * the fragment sends an OptionQueryRequest order. Two OptionQuery requests fetch the lockable and
 * unlockable quantities for the chosen underlying. The success, result and error callbacks of
 * these requests post numbered Messages to resultHandler, and onMessage turns each number into a
 * label update or an order-outcome toast. The chosen Stock lives in the tag of stockNameText,
 * which both quantity queries and orders read, so a selection must be stored there before they
 * run.
 */
package com.elveza.android.trade.fragment.options;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.common.handler.MessageHandlerHelper;
import com.elveza.android.common.request.TradeRequestBuilder;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.optionquery4.OptionQuery;
import com.elveza.android.trade.socket.protocol.optionquery.model.OptionQueryItem;
import com.elveza.android.trade.socket.protocol.option4.OptionQueryRequest;
import com.elveza.android.trade.socket.protocol.option4.model.OptionQueryResult;
import com.elveza.android.trade.socket.protocol.optionaccount.model.OptionAccount;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListViewInScrollView;
import com.elveza.android.trade.widget.TradeScrollView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.UiThreadUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.event.TradeEvent2;
import com.elveza.service.trade.event.TradeInfo;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：期权备兑锁定
 */
public class OptionsReserveLockFragment extends TradeBaseFragment implements View.OnClickListener, MessageHandlerHelper.Callback {

    /**
     * Scroll container, linked in initViews to the bottom tab area and the pull-to-refresh layout.
     * It is handed to the bottom fragment and scrolled to the top when a TradeInfo event picks a
     * new underlying.
     */
    protected TradeScrollView scrollView;
    /**
     * Quantity input backed by the custom keyboard. Its trimmed real text is what placeOrder sends
     * and what the plus/minus helpers rewrite.
     */
    protected EditTextWithDel amountEdit;
    private EMTitleBarWithSubTitle titleBar;

    private View rootView;
    /**
     * Created in onCreate and released in onDestroy. Network callbacks post here instead of
     * touching views, and onMessage performs the matching UI change.
     */
    private MessageHandlerHelper resultHandler;
    private TextView canLockText;
    private TextView canUnlockText;
    /**
     * Shows the selected underlying's name and code, and carries that Stock as its view tag;
     * getSelectedCode and getSelectedMarket read only this tag.
     */
    private TextView stockNameText;
    /**
     * Drop-down of underlyings, shown or hidden with a fade by clicks on stockNameText and
     * collapsed by showStock.
     */
    private ListView listView;
    private View arrowView;

    /**
     * Both are 250 ms alpha fades built at the end of initViews. Each time the hide fade is used,
     * its listener is replaced with one that sets the list GONE when the fade ends.
     */
    private AlphaAnimation showAnimation;
    private AlphaAnimation hideAnimation;

    /**
     * Child fragment in tab_bottom; refreshBlocked refreshes it together with the two quantity
     * labels.
     */
    private OptionsReserveLockTabBottomFragment bottomFragment;

    // 键盘左侧按键：-23 减少，-22 增加，-8 收起键盘
    private Handler keyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other what value from the keyboard is ignored.
            switch (msg.what) {
                case -23:
                    decreaseAmount();
                    break;
                case -22:
                    increaseAmount();
                    break;
                case -8:
                    KeyboardManager.getInstance().hideKeyboard();
                    break;
            }
        }
    };
    private boolean showAllTargets = true; // 请求失败后置为 false，用于选择期权标的的请求地址
    /**
     * The same list object is given to StockAdapter, so clearing and refilling it here changes
     * what the adapter reports; it is never replaced.
     */
    private List<Stock> stockList = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before any quantity query or order callback posts to it, and
        // those start only after the view is built.
        resultHandler = MessageHandlerHelper.create();
        resultHandler.setCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.options_fragment_reserve_lock, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    /**
     * 初始化views
     */
    private void initViews() {
        titleBar = (EMTitleBarWithSubTitle) rootView.findViewById(R.id.frame_titlebar_layout);
        titleBar.setTitleText(R.string.options_display_name_reserve_lock)
                .setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is forwarded only while the activity is not already finishing, so a tap
                // during close does not trigger a second back press.
                if (!mActivity.isFinishing()) {
                    mActivity.onBackPressed();
                }
            }
        });

        scrollView = (TradeScrollView) rootView.findViewById(R.id.scroll_container);

        rootView.findViewById(R.id.lock_btn).setOnClickListener(this);

        rootView.findViewById(R.id.unlock_btn).setOnClickListener(this);
        canLockText = (TextView) rootView.findViewById(R.id.can_lock_tv);
        canUnlockText = (TextView) rootView.findViewById(R.id.can_unlock_tv);
        amountEdit = (EditTextWithDel) rootView.findViewById(R.id.amount_et);

        // The amount field draws its keyboard into keyboard_layout and sends the keyboard's
        // left-side keys to keyHandler, which maps them to the step and hide actions.
        amountEdit.setupKeyboardViewContainer((LinearLayout) rootView.findViewById(R.id.keyboard_layout));
        amountEdit.setmKeyboardType(59);
        amountEdit.setLeftKeyHandler(keyHandler);

        rootView.findViewById(R.id.amount_minus_btn).setOnClickListener(this);
        rootView.findViewById(R.id.amount_plus_btn).setOnClickListener(this);

        // mPtrLayout is the inherited pull-to-refresh field. Load-more is turned off, and a pull
        // calls the inherited refresh().
        mPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
        mPtrLayout.setLastUpdateTimeRelateObject(this);

        mPtrLayout.setLoadMoreEnabled(false);
        mPtrLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                TradeLog.logDebug(TAG, "pull to refresh");
                refresh();
            }
        });
        scrollView.init(rootView.findViewById(R.id.tab_bottom));
        scrollView.setmPtrLayout(mPtrLayout);
        // This must run after scrollView is assigned, because loadBottomFragment passes scrollView
        // to the child fragment.
        loadBottomFragment();
        ListView listView = (ListView) rootView.findViewById(R.id.listview);
        this.listView = listView;
        ((ListViewInScrollView) listView).setParentView(scrollView);
        // The adapter wraps stockList itself, and a row click goes to showStock.
        StockAdapter adapter = new StockAdapter(getStockList(), mActivity);
        listView.setAdapter(adapter);
        adapter.setOnStockClickListener(new StockAdapter.OnStockClickListener() {
            @Override
            public void onStockClick(Stock stock) {
                showStock(stock);
            }
        });
        stockNameText = (TextView) rootView.findViewById(R.id.tv);
        arrowView = rootView.findViewById(R.id.arrow_iv);
        stockNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible list fades out and is set GONE when the fade ends. A hidden list
                // becomes visible at its first row and fades in. The arrow then turns 180→360 when
                // collapsing (isRun true) and 0→180 when expanding.
                boolean isExpand;
                if (listView.getVisibility() == View.VISIBLE) {
                    listView.startAnimation(hideAnimation);
                    isExpand = false;
                    hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            listView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    listView.setVisibility(View.VISIBLE);
                    listView.setSelection(0); // 滚动到顶部
                    isExpand = true;
                    listView.startAnimation(showAnimation);
                }

                rotateArrow(arrowView, !isExpand);
            }
        });

        // The underlying list is requested here, and onEvent(TradeEvent2) fills stockList when a
        // type 140 event arrives.
        loadOptionTargets();

        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(250l);
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(250l);
    }

    /**
     * Makes a Stock the current selection. It writes the name and code into the label, stores the
     * Stock as the label's tag, collapses the drop-down if it is open, and re-queries both
     * quantities. It returns with no change for a null stock or before the label and list are
     * bound.
     */
    private void showStock(Stock stock) {
        if (stock == null || stockNameText == null || listView == null) {
            return;
        }
        stockNameText.setText(stock.getStockName().concat("").concat(stock.getCode()).concat(""));
        stockNameText.setTag(stock);
        if (listView.getVisibility() == View.VISIBLE) {
            listView.startAnimation(hideAnimation);
            hideAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    listView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Turns the arrow back to its collapsed orientation, the same way the manual toggle
            // does when it hides the list.
            rotateArrow(arrowView, true);
        }

        // Both queries read the selection through getSelectedCode, so they must run after setTag
        // above.
        refreshCanUnlock();
        refreshCanLock();
    }

    private List<Stock> getStockList() {
        return stockList;
    }

    /**
     * Renders each underlying as a name/code row from the list it was given, and reports row
     * clicks through OnStockClickListener.
     */
    static class StockAdapter extends BaseAdapter {

        private List<Stock> stocks;
        private Context context;

        private OnStockClickListener listener;

        public StockAdapter(List<Stock> data, Context context) {
            this.stocks = data;
            this.context = context;
        }

        public void setOnStockClickListener(OnStockClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // A null list yields no rows instead of failing.
            if (stocks == null) {
                return 0;
            }
            return stocks.size();
        }

        @Override
        public Object getItem(int position) {
            // Bounds handling for the position is left to TradeUtils.getItemAt.
            return TradeUtils.getItemAt(stocks, position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used; each row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads the list directly, so it depends on the list view asking only for positions
            // below getCount.
            final Stock stock = stocks.get(position);
            ViewHolder vh;
            // A new row is inflated only when none can be recycled, and its holder caches the two
            // text views in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_options_trade_query_search_association, null, false);
                vh = new ViewHolder();
                convertView.setTag(vh);
                vh.nameText = (TextView) convertView.findViewById(R.id.name_tv);
                vh.codeText = (TextView) convertView.findViewById(R.id.code_tv);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.nameText.setText(stock.getStockName());
            vh.codeText.setText(stock.getCode());

            // The listener is set again on each bind, so a recycled row reports the stock it now
            // shows, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) listener.onStockClick(stock);
                }
            });
            return convertView;
        }

        static class ViewHolder {
            public TextView nameText;
            public TextView codeText;
        }

        public interface OnStockClickListener {
            void onStockClick(Stock stock);
        }
    }

    /**
     * 加载底部fragment。
     */
    public void loadBottomFragment() {
        // Shows the bottom tab fragment in tab_bottom under a fixed tag with empty arguments, or
        // creates it if needed, then passes it the scroll view.
        Bundle params = new Bundle();
        bottomFragment = (OptionsReserveLockTabBottomFragment) showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom,
                OptionsReserveLockTabBottomFragment.class, "OptionsReserveLockTabBottomFragment", -1, -1, true, params);
        bottomFragment.setScrollView(scrollView);
    }

    /**
     * 结束刷新
     */
    public void finishRefresh() {
        // Stops the pull-to-refresh indicator. It does nothing before the layout is bound.
        if (mPtrLayout != null) {
            mPtrLayout.refreshComplete();
        }
    }

    @Override
    protected void refreshBlocked() {
        // Reloads both quantity labels, and also the bottom fragment once it exists.
        refreshCanUnlock();
        refreshCanLock();
        if (bottomFragment != null) {
            bottomFragment.refresh();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads the quantities through the inherited refresh().
        refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Lock passes action 0 and unlock passes action 1; placeOrder maps these to a business
        // code and to the result message numbers.
        if (id == R.id.lock_btn) {
            placeOrder(0);
        } else if (id == R.id.unlock_btn) {
            placeOrder(1);
        } else if (id == R.id.amount_plus_btn) {
            increaseAmount();
        } else if (id == R.id.amount_minus_btn) {
            decreaseAmount();
        }
    }

    /**
     * Requires a typed quantity. It then maps action 0 to business code "408" with what value 3,
     * and action 1 to "409" with 4. It opens the confirm dialog with price type "100". The what
     * value decides which onMessage cases report the outcome.
     */
    private void placeOrder(int actionType) {

        String amount = getAmountText();
        // getAmountText trims, so an empty or whitespace-only quantity stops here with a toast and
        // no dialog.
        if (TextUtils.isEmpty(amount)) {
            showToastDialog("");
            return;
        }
        String entrustBsStr = actionType == 0 ? "408" : "409";
        int whatWhat = actionType == 0 ? 3 : 4;
        showOrderConfirm(getSelectedCode(), getSelectedMarket(), amount, entrustBsStr, "100", whatWhat);
    }

    /**
     * Returns the code of the Stock stored as the label's tag, or an empty string when nothing has
     * been selected yet.
     */
    protected String getSelectedCode() {
        if (stockNameText.getTag() instanceof Stock) {
            return ((Stock) stockNameText.getTag()).getCode();
        }
        return "";
    }

    /**
     * Converts the selected stock's market string with OptionsTradeUtil.exchangeToOptionCode;
     * returns an empty string when there is no selection.
     */
    protected String getSelectedMarket() {
        if (stockNameText.getTag() instanceof Stock) {
            return OptionsTradeUtil.exchangeToOptionCode(((Stock) stockNameText.getTag()).getStockMarketStr());
        }
        return "";
    }

    /**
     * Shows a two-button dialog with the code, the quantity and the business type name, and only
     * the positive button sends the order. The results are routed by whatWhat: 3 (lock) posts 4 on
     * success and 5 on failure, while any other value posts 6 and 7. For example, an unlock that
     * returns a result item posts 6 with its result text.
     */
    private void showOrderConfirm(final String code, final String market, final String amount, final String entrustBsStr, final String priceType, final int whatWhat) {
        String content = getString(R.string.options_order_dialog_bottom_tips, OptionsTradeUtil.getBusinessTypeName(entrustBsStr));
        DialogUtils.createMessageDialogGravityTwo(mActivity, "", "" + code + "" + amount + ""
                + content, 3, "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Without a network, no request is sent and only a toast appears.
                if (NetworkUtil.isNetworkAvailable()) {
                    OptionAccount account = OptionsTradeUtil.findOptionAccount(market);
                    String sessionStr = "";
                    String ifBuyMainStr = "";
                    String dateStr = "";
                    String branchStr = "";
                    // The option account is matched by market. With no match, the session,
                    // ifBuyMain, date and branch fields go out as empty strings.
                    if (account != null) {
                        sessionStr = account.khdmPart5;
                        ifBuyMainStr = account.khdmPart14;
                        dateStr = "1";
                        branchStr = account.khdmPart2;
                    }
                    TypedDataMap data = new TypedDataMap();
                    data.put2(OptionQueryRequest.fieldKey01, UserInfo.getInstance().getUser().getYybdm());
                    data.put2(OptionQueryRequest.fieldKey02, market);
                    data.put2(OptionQueryRequest.fieldKey03, code);
                    data.put2(OptionQueryRequest.fieldKey04, amount);
                    data.put2(OptionQueryRequest.fieldKey05, entrustBsStr);
                    data.put2(OptionQueryRequest.fieldKey06, priceType);
                    data.put2(OptionQueryRequest.fieldKey07, ifBuyMainStr);
                    data.put2(OptionQueryRequest.fieldKey09, "");
                    data.put2(OptionQueryRequest.fieldKey10, "");
                    data.put2(OptionQueryRequest.fieldKey11, "");
                    data.put2(OptionQueryRequest.fieldKey12, "");
                    data.put2(OptionQueryRequest.fieldKey13, "");
                    data.put2(OptionQueryRequest.fieldKey14, dateStr);
                    data.put2(OptionQueryRequest.fieldKey15, branchStr);
                    data.put2(OptionQueryRequest.fieldKey16, sessionStr);
                    TradeRequestBuilder.create(new OptionQueryRequest(), "").addParams(data)
                            .setSuccessCallback(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                    TypedDataMap data = job.getResponse();
                                    // A null response posts nothing, so no toast appears and no
                                    // refresh happens.
                                    if (data == null) {
                                        return;
                                    }
                                    String errorInfo = data.get(TradePackCodec.MESSAGE);
                                    // Only the first result item is read. If it is missing, the
                                    // response's message text is reported as a failure instead.
                                    OptionQueryResult result = TradeUtils.getItemAt(data.get(OptionQueryRequest.optionResultListKey), 0);
                                    if (result != null) {
                                        resultHandler.sendMessage(resultHandler
                                                .obtainMessage(whatWhat == 3 ? 4 : 6, result.getResultText()));
                                    } else {
                                        resultHandler.sendMessage(resultHandler
                                                .obtainMessage(whatWhat == 3 ? 5 : 7, errorInfo));
                                    }
                                }
                            }).setResultCallback(new TradeRequestBuilder.ResultCallback() {
                        @Override
                        public void onResult(Job job, byte resultCode, String message, String subCode) {
                            resultHandler.sendMessage(resultHandler
                                    .obtainMessage(whatWhat == 3 ? 5 : 7, message));
                        }
                    }).setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
                        @Override
                        public void onError(Job job, String error) {
                            resultHandler.sendMessage(resultHandler
                                    .obtainMessage(whatWhat == 3 ? 5 : 7, error));
                        }
                    }).build(true).start();
                } else {
                    showToastDialog("");
                }

            }
        }, "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Reads the field's getRealText() and trims it; returns an empty string when the field is not
     * bound.
     */
    protected String getAmountText() {
        return amountEdit != null ? amountEdit.getRealText().toString().trim() : "";
    }

    /**
     * Passes the trimmed text and the flag "1" to TradeUtils.formatOrDefault, writes the result
     * back, and moves the cursor to the end.
     */
    private void increaseAmount() {
        String amount = TradeUtils.formatOrDefault(getAmountText(), getDefaultFlag());
        amountEdit.setText(amount, false);
        amountEdit.setSelection(amountEdit.length());
    }

    /**
     * Mirrors increaseAmount, but uses TradeUtils.formatNonZeroValue for the new value.
     */
    private void decreaseAmount() {
        String amount = TradeUtils.formatNonZeroValue(getAmountText(), getDefaultFlag());
        amountEdit.setText(amount, false);
        amountEdit.setSelection(amountEdit.length());
    }

    /**
     * Constant flag "1", used by both step helpers.
     */
    private static String getDefaultFlag() {
        return "1";
    }

    /**
     * Shows "--" at once, then queries the lockable quantity for the selected underlying. The
     * query uses the default option account's khdmPart4 and khdmPart5, which are empty when there
     * is no default account, and business code "408", the same code lock orders use. The selected
     * code is sent under stockNameKey.
     */
    private void refreshCanLock() {
        canLockText.setText("--");
        OptionAccount optionAccount = OptionsTradeUtil.getDefaultOptionAccount();
        String selectedCode = getSelectedCode();

        String exchange = "";
        String khdmPart5 = "";
        if (optionAccount != null) {
            exchange = optionAccount.khdmPart4;
            khdmPart5 = optionAccount.khdmPart5;
        }

        TypedDataMap data = new TypedDataMap();
        data.put2(OptionQuery.accountKey, UserInfo.getInstance().getUser().getYybdm());
        data.put2(OptionQuery.exchangeKey, exchange);
        data.put2(OptionQuery.stockCodeKey, "");
        data.put2(OptionQuery.stockNameKey, selectedCode);
        data.put2(OptionQuery.quantityKey, "");
        data.put2(OptionQuery.priceKey, "408");
        data.put2(OptionQuery.amountKey, "100");
        data.put2(OptionQuery.dateKey, "");
        data.put2(OptionQuery.timeKey, "");
        data.put2(OptionQuery.orderNoKey, "");
        data.put2(OptionQuery.statusKey, "");
        data.put2(OptionQuery.branchKey, "");
        data.put2(OptionQuery.remarkKey, "");
        data.put2(OptionQuery.sessionKey, khdmPart5);

        TradeRequestBuilder.create(new OptionQuery(), "").addParams(data)
                .setSuccessCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponse();
                        // A null response posts nothing, so the label keeps "--".
                        if (data == null) {
                            return;
                        }
                        String errorInfo = data.get(TradePackCodec.MESSAGE);
                        // The first item's amount is posted as 0. An empty list, a server result
                        // or an error posts 1, and onMessage then shows "--".
                        OptionQueryItem item = TradeUtils.getItemAt(data.get(OptionQuery.resultList), 0);
                        if (item != null) {
                            resultHandler.sendMessage(resultHandler
                                    .obtainMessage(0, item.getAmount()));
                        } else {
                            resultHandler.sendMessage(resultHandler
                                    .obtainMessage(1, errorInfo));
                        }
                    }
                }).setResultCallback(new TradeRequestBuilder.ResultCallback() {
            @Override
            public void onResult(Job job, byte resultCode, String message, String subCode) {
                resultHandler.sendMessage(resultHandler
                        .obtainMessage(1, message));
            }
        }).setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
            @Override
            public void onError(Job job, String error) {
                resultHandler.sendMessage(resultHandler
                        .obtainMessage(1, error));
            }
        }).build(true).start();
    }

    /**
     * Same query as refreshCanLock, but with business code "409" and message numbers 2 (amount)
     * and 3 (failure), and it fills canUnlockText.
     */
    private void refreshCanUnlock() {
        canUnlockText.setText("--");
        OptionAccount optionAccount = OptionsTradeUtil.getDefaultOptionAccount();
        String selectedCode = getSelectedCode();
        String exchange = "";
        String khdmPart5 = "";
        if (optionAccount != null) {
            exchange = optionAccount.khdmPart4;
            khdmPart5 = optionAccount.khdmPart5;
        }
        TypedDataMap data = new TypedDataMap();
        data.put2(OptionQuery.accountKey, UserInfo.getInstance().getUser().getYybdm());
        data.put2(OptionQuery.exchangeKey, exchange);
        data.put2(OptionQuery.stockCodeKey, "");
        data.put2(OptionQuery.stockNameKey, selectedCode);
        data.put2(OptionQuery.quantityKey, "");
        data.put2(OptionQuery.priceKey, "409");
        data.put2(OptionQuery.amountKey, "100");
        data.put2(OptionQuery.dateKey, "");
        data.put2(OptionQuery.timeKey, "");
        data.put2(OptionQuery.orderNoKey, "");
        data.put2(OptionQuery.statusKey, "");
        data.put2(OptionQuery.branchKey, "");
        data.put2(OptionQuery.remarkKey, "");
        data.put2(OptionQuery.sessionKey, khdmPart5);

        TradeRequestBuilder.create(new OptionQuery(), "")
                .addParams(data).setSuccessCallback(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap data = job.getResponse();
                if (data == null) {
                    return;
                }
                String errorInfo = data.get(TradePackCodec.MESSAGE);
                OptionQueryItem item = TradeUtils.getItemAt(data.get(OptionQuery.resultList), 0);
                if (item != null) {
                    resultHandler.sendMessage(resultHandler
                            .obtainMessage(2, item.getAmount()));
                } else {
                    resultHandler.sendMessage(resultHandler
                            .obtainMessage(3, errorInfo));
                }
            }
        }).setResultCallback(new TradeRequestBuilder.ResultCallback() {
            @Override
            public void onResult(Job job, byte resultCode, String message, String subCode) {
                resultHandler.sendMessage(resultHandler
                        .obtainMessage(3, message));
            }
        }).setErrorCallback(new TradeRequestBuilder.ErrorCallback() {
            @Override
            public void onError(Job job, String error) {
                resultHandler.sendMessage(resultHandler
                        .obtainMessage(3, error));
            }
        }).build(true).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the handler created in onCreate once the fragment is destroyed.
        resultHandler.release();
    }

    /**
     * Empties the shared list and requests underlyings from quoteSwitchUrl1, or from
     * quoteSwitchUrl2 once showAllTargets has been cleared. The path "optiontargets" is appended
     * to either one.
     */
    private void loadOptionTargets() {
        stockList.clear();
        String url = (showAllTargets ? TradeGlobalConfigManager.quoteSwitchUrl1 : TradeGlobalConfigManager.quoteSwitchUrl2) + "optiontargets";
        TradeApiImpl.getInstance().requestStringQ(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TradeEvent2 event) {
        // An unsuccessful event of any type moves later target loads to the second URL, and no
        // success ever moves them back.
        showAllTargets = !event.isSuccess() ? false : showAllTargets;
        if (event.type == 140
                && (!TextUtils.isEmpty(event.msg))) { // 期权标的
            try {
                // Expects a JSON array of objects with code, name and market. The market is put in
                // front of the code to form the code-with-market, so market "X" and code "123"
                // give "X123".
                JSONArray ja = new JSONArray(event.msg);
                stockList.clear();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    Stock stock = new Stock();
                    String code = jo.getString("code");
                    String name = jo.getString("name");
                    stock.setStockCodeWithMarket(jo.getString("market") + code);
                    stock.setStockName(name);
                    stockList.add(stock);
                }
                // 未选择标的时默认展示第一个
                if (TextUtils.isEmpty(stockNameText.getText().toString()) && listView != null && listView.getAdapter() != null) {
                    showStock((Stock) listView.getAdapter().getItem(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
                showAllTargets = false;
            }
        }
    }

    // 0/1 可锁定数量，2/3 可解锁数量，4-7 锁定/解锁下单结果
    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 0:
                canLockText.setText((String) msg.obj);
                break;
            case 1:
                canLockText.setText("--");
                break;
            case 2:
                canUnlockText.setText((String) msg.obj);
                break;
            case 3:
                canUnlockText.setText("--");
                break;
            // Success cases 4 and 6 clear the typed quantity before refreshing. Failure cases 5
            // and 7 keep it and still refresh.
            case 4:
                showToastDialog(getString(R.string.options_order_result_tips) + (String) msg.obj);
                amountEdit.setText("");
                refresh();
                break;
            case 5:
                showToastDialog((String) msg.obj);
                refresh();
                break;
            case 6:
                showToastDialog(getString(R.string.options_order_result_tips) + (String) msg.obj);
                amountEdit.setText("");
                refresh();
                break;
            case 7:
                showToastDialog((String) msg.obj);
                refresh();
                break;
        }
    }

    /**
     * Selects an underlying sent from elsewhere. The event's key is the code and its value the
     * name. Its extra is converted with optionCodeToExchange and put in front of the code. If that
     * code-with-market matches the current selection, nothing happens; otherwise it becomes the
     * selection and the page scrolls to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TradeInfo event) {
        String stockCode = event.key;
        String stockName = event.value;


        String code = OptionsTradeUtil.optionCodeToExchange(event.extra) + stockCode;
        if (stockNameText != null && stockNameText.getTag() instanceof Stock && code.equals(((Stock) stockNameText.getTag()).getStockCodeWithMarket())) {
            return;
        }
        Stock stock = new Stock();
        stock.setStockName(stockName);
        stock.setStockCodeWithMarket(code);
        showStock(stock);

        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Posts the rotation to the UI thread and pivots it on the view's centre, so a 24×24 arrow
     * turns around (12,12). isRun true turns 180→360 and false turns 0→180, over 300 ms, keeping
     * the end angle. Clearing first stops any rotation still running.
     */
    private static void rotateArrow(final View arrowView, final boolean isRun) {
        if (arrowView != null) {
            UiThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    float cx = arrowView.getWidth() / 2f;
                    float cy = arrowView.getHeight() / 2f;
                    RotateAnimation rotateAnimation;
                    if (isRun) {
                        rotateAnimation = new RotateAnimation(180, 360, cx, cy);
                    } else {
                        rotateAnimation = new RotateAnimation(0, 180, cx, cy);
                    }
                    rotateAnimation.setDuration(300);
                    rotateAnimation.setFillAfter(true);
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateAnimation);
                }
            });
        }
    }
}
