/*
 * Shows one fund's page: a header with the name and code of the `Stock` built in `onCreate`, an
 * embedded H5 view, and a dock button that adds or manages the fund's watchlist entry. The H5 view
 * follows the activity's resume, pause and destroy callbacks. `onResume` asks `SelfStockManager`
 * whether the fund is already a watchlist item and restyles the dock button to match. Clicking
 * that button either starts a `SelfStockAdder` add or opens a popup menu whose choices call
 * `toggleTop` or `showStockDialog`. Adder results come back as `Handler` messages, which re-run
 * `updateDockButton`.
 */
package com.elveza.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.base.H5ActivityProvider;
import com.elveza.android.h5.base.H5WebCallBack;
import com.elveza.android.h5.view.CFTH5View;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtils;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.SelfStockFilter;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.ui.SelfStockAdder;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

public class OutsideFundActivity extends BaseActivity {
    /**
     * Dock button whose text, colour, top icon and enabled state are all set by
     * `updateDockButton`.
     */
    private TextView addButton;
    private CFTH5View h5View;
    /**
     * The single instrument this page shows; every watchlist call below uses its stock number.
     */
    private Stock stock;
    /**
     * Most recent watch menu; each `showMenu` call replaces it, and it is dismissed after any item
     * is picked.
     */
    private PopupWindow popupWindow;

    /**
     * The first two labels go on the dock button and the rest go in the popup menu; the click
     * handler in `showMenu` switches on these exact strings, so the menu labels must stay
     * distinct.
     */
    private static final String LABEL_SET_WATCHLIST = "设自选";
    private static final String LABEL_ADD_WATCHLIST = "加自选";
    private static final String LABEL_PIN_TOP = "自选置顶";
    private static final String LABEL_UNPIN_TOP = "取消置顶";
    private static final String LABEL_EDIT_GROUP = "编辑分组";
    private static final String LABEL_DELETE_WATCHLIST = "删除自选";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outside_fund);

        // Must be set before `initViews`, which writes its name and code into the header.
        stock = new Stock("SZ300059", "示例基金");

        initViews();
    }

    private void initViews() {
        addButton = (TextView) findViewById(R.id.fund_add);

        h5View = (CFTH5View) findViewById(R.id.fund_h5_page);
        // The progress bar is hidden, and the callback below returns true for every progress value
        // without doing anything else.
        h5View.getProgressbar().setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCFH", true);
        // The provider gives the H5 view this activity as its root activity.
        h5View.initEmH5View(new H5ActivityProvider() {
            @Override
            public Activity getRootActivity() {
                return OutsideFundActivity.this;
            }
        }, bundle);
        h5View.setWebCallBack(new H5WebCallBack() {

            @Override
            public boolean onProgressChanged(int progress) {
                return true;
            }
        });

        findViewById(R.id.nav_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView stockName = (TextView) findViewById(R.id.fund_name);
        stockName.setText(stock.getStockName());
        TextView stockCode = (TextView) findViewById(R.id.fund_code);
        stockCode.setText(stock.getCode());
    }

    @Override
    protected void onResume() {
        super.onResume();
        h5View.onResume();
        if (stock != null) {
            // Re-checked on every resume so the button shows the current watchlist state; the
            // first flag enables the button only when the manager reports itself available.
            updateDockButton(SelfStockManager.getInstance().isAvailable(),
                    SelfStockManager.getInstance().isSelfStock(stock.getStockNum(), true));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        h5View.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        h5View.onDestroy();
    }

    /**
     * Public and taking a `View`, which is the signature an XML `onClick` attribute needs; it
     * dispatches on the clicked view's id.
     */
    public void handleFoundDockClick(View v) {
        int id = v.getId();
        if (id == R.id.fund_deal) {

        } else if (id == R.id.fund_add) {
            showWatchMenu(v);
        }
    }

    @SuppressLint("HandlerLeak")
    private void showWatchMenu(View v) {
        // A fund already in the watchlist gets the manage menu; any other fund goes down the add
        // path.
        if (SelfStockManager.getInstance().isSelfStock(stock.getStockNum(), true)) {
            List<String> labels = new ArrayList<String>();
            // The first entry toggles between unpin and pin depending on the current hold state.
            // Example: a logged-in user with a pinned fund sees three items (`LABEL_UNPIN_TOP`,
            // `LABEL_EDIT_GROUP`, `LABEL_DELETE_WATCHLIST`), while a logged-out user sees only
            // two.
            labels.add((SelfStockManager.getInstance().isStockHold(stock.getStockNum())) ? LABEL_UNPIN_TOP
                    : LABEL_PIN_TOP);
            if (AccountManager.isLogin()) {
                labels.add(LABEL_EDIT_GROUP);
            }

            labels.add(LABEL_DELETE_WATCHLIST);
            showMenu(labels, v);
        } else {
            // Only MSG_REFRESH and MSG_STOCK_ADDED refresh the button; any other message leaves it as
            // it is.
            new SelfStockAdder(this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == SelfStockAdder.MSG_REFRESH
                            || msg.what == SelfStockAdder.MSG_STOCK_ADDED) {
                        // Passes true for the enabled flag regardless of the manager's
                        // availability.
                        updateDockButton(true, SelfStockManager.getInstance().isSelfStock(
                                stock.getStockNum(), true));
                    }
                }
            }).addStock(stock, true, true, true);
        }
    }

    private void showMenu(List<String> labels, View v) {
        // A null list becomes empty, which gives a popup of zero rows and a total height of 40 px.
        if (labels == null) {
            labels = new ArrayList<String>();
        }

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popView = layoutInflater.inflate(R.layout.pop_window, null, false);
        ListView listView = (ListView) popView
                .findViewById(R.id.pop_window_layout_list);
        OptionAdapter optionAdapter = new OptionAdapter(this);
        optionAdapter.setItems(labels);
        listView.setAdapter(optionAdapter);
        // Width is 1.2 times a quarter of the screen. Example: 1080 px / 4 = 270 by integer
        // division, and 270 × 1.2 = 324 px. Height is 35 dp per row plus 40 px, so at density 3
        // three rows give 3 × 105 + 40 = 355 px.
        int width = (int) (1.2 * (ScreenUtils.getScreenWidth() / 4));
        int itemHeight = DensityUtil.dp2px(35.0F);
        int height = optionAdapter.getCount() * itemHeight;
        popupWindow = new PopupWindow(popView, width, height + 40, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // A background drawable is set alongside outside-touchable; on older Android versions a
        // `PopupWindow` without one does not dismiss on outside taps.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                String item = (String) parent.getAdapter().getItem(position);
                // Both pin labels call `toggleTop`, which reads the hold state itself. Edit passes
                // `(true, false)` and delete passes `(false, true)` to `showStockDialog`.
                switch (item) {
                case LABEL_PIN_TOP:
                    toggleTop();
                    break;
                case LABEL_UNPIN_TOP:
                    toggleTop();
                    break;
                case LABEL_EDIT_GROUP:
                    showStockDialog(true, false);
                    break;
                case LABEL_DELETE_WATCHLIST:
                    showStockDialog(false ,true);
                    break;
                }
                // Dismissed after every pick, whichever branch ran.
                popupWindow.dismiss();
            }
        });
        // Anchored below `v` and shifted right by `v`'s width, so the popup starts at the button's
        // right edge.
        popupWindow.showAsDropDown(v, v.getWidth(), 0);
    }

    /**
     * isRemove takes the stock out of the group(s) holding it, else the group picker opens.
     * Success and change messages refresh the dock button, as in the add path.
     */
    @SuppressLint("HandlerLeak")
    private void showStockDialog(boolean swicthGroup, boolean isRemove) {
        // The second `addStock` argument is `!isRemove`: true for edit group, false for delete.
        // The third is false here, while the add path passes true.
        new SelfStockAdder(this, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SelfStockAdder.MSG_REFRESH
                        || msg.what == SelfStockAdder.MSG_STOCK_ADDED) {
                    updateDockButton(true,
                            SelfStockManager.getInstance().isSelfStock(stock.getStockNum(), true));
                }
            }
        }).addStock(stock, !isRemove, false, true);
    }

    private void toggleTop() {
        // The branch is chosen from the current hold state, so the same call both pins and unpins.
        if (SelfStockManager.getInstance().isStockHold(stock.getStockNum())) {
            SelfStockManager.getInstance()
                    .setStockHold(stock, false);
            Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();

        } else {
            SelfStockManager.getInstance()
                    .setStockHold(stock, true);
            // The pin hint toast appears at most once per user. It needs a login and a valid
            // stock, and the user's UID must not already be recorded; saving the UID afterwards
            // suppresses it on later pins.
            if (AccountManager.isLogin()
                    && StockMarketUtil.isValidStock(stock)
                    && !SelfStockFilter.isShowToastUid(AccountManager.user
                            .getUID())) {
                Toast.makeText(this, "置顶后自动打开该品种的消息提醒",
                        Toast.LENGTH_SHORT).show();
                SelfStockFilter.saveShowToastUid(AccountManager.user.getUID());
            }
        }
    }

    /**
     * `add` true means the fund is in the watchlist, which gives the set label, colour 16_1 and
     * the settings icon; false gives the add label, colour 21_1 and the add icon. `normal` alone
     * decides whether the button is enabled.
     */
    private void updateDockButton(boolean normal, boolean add) {
        if (add) {
            addButton.setText(LABEL_SET_WATCHLIST);
            addButton.setTextColor(ColorUtils
                    .getColor(R.color.em_skin_color_16_1));
            addButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    ColorUtils
                            .getDrawable(R.drawable.dock_setting),
                    null, null);
        } else {
            addButton.setText(LABEL_ADD_WATCHLIST);
            addButton.setTextColor(ColorUtils
                    .getColor(R.color.em_skin_color_21_1));
            addButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    ColorUtils.getDrawable(R.drawable.dock_add),
                    null, null);
        }
        if (normal) {
            addButton.setEnabled(true);
        } else {
            addButton.setEnabled(false);
        }
    }

    /**
     * `setItems` keeps the given list by reference and does not notify observers, so it must be
     * called before `setAdapter`, as `showMenu` does.
     */
    private class OptionAdapter extends BaseAdapter {

        private Activity aty;

        private List<String> items = new ArrayList<String>();

        public void setItems(List<String> aList) {
            items = aList;
        }

        OptionAdapter(Activity aty) {
            this.aty = aty;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retView = convertView;
            // Reuses a recycled row when the list offers one, and inflates a new row only
            // otherwise.
            if (retView == null) {
                retView = aty.getLayoutInflater().inflate(
                        R.layout.pop_window_listview, parent, false);
            }
            ((TextView) retView.findViewById(R.id.text))
                    .setText(items.get(position));
            return retView;
        }

    }
}
