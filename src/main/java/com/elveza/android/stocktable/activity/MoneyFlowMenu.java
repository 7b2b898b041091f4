/*
 * Lists market categories and opens a list screen for the one tapped, in one of two modes chosen
 * by the menuChoice extra. With menuChoice 0 it lists the eleven money-flow names, and a tap opens
 * either the self-stock screen or a quote list chosen by a path string. Any other value lists the
 * nine DDE names, and a tap opens the DDE list with range parameters taken from parallel arrays.
 * onCreate reads the extras before initViews builds the title bar and adapter, because the list
 * contents depend on the mode. The title bar's right button and the search key both open search.
 */
package com.elveza.android.stocktable.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.constants.ActivityNames;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMBaseTitleBar;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金流向菜单页面
 */
public class MoneyFlowMenu extends BaseActivity {
    // 菜单布局
    private ListView listView;
    private MenuAdapter adapter;
    private EMTitleBar titleBar;
    /**
     * Default title, replaced by the titleName extra when that extra is present.
     */
    private String title = "资金流向";
    /**
     * 0 selects the money-flow menu and any other value selects the DDE menu; onCreate sets it
     * before initViews reads it.
     */
    private int menuChoice = 0; // 判断从哪个菜单进入的

    /** 自选股、沪深a股列表、上证a股列表、深证a股列表、中小板、创业板、全部港股列表、行业列表、概念列表、地域列表、港股列表 */
    protected static final String[] menuNames = { "自选股", "沪深A股", "上证A股", "深证A股",
            "中小板", "创业板", "全部港股", "行业板块", "概念板块", "地区板块", "香港板块" };
    /**
     * The click listener reads these names, listRanges, listRangeExtras and the DDE track ids at
     * the same position, so their entries must stay in the same order.
     */
    protected static final String[] ddeMenuNames = { "自选股", "沪深A股", "上证A股",
            "深证A股", "中小板", "创业板", "行业板块", "概念板块", "地区板块" };
    /** DDE列表的市场类型，-1为自选 */
    protected static final byte[] listRanges = { -1, 0, 11, 21, 1, 106, 105,
            105, 105 };
    /**
     * DDE列表数据列表过滤区间
     * <p>
     * 自选股：不需要<br>
     * 沪深A股列表：不需要（0）<br>
     * 上证A股列表：不需要（0）<br>
     * 深证A股列表：不需要（0）<br>
     * 中小板：不需要（0）<br>
     * 创业板：不需要（0）<br>
     * 行业列表：行业（2）<br>
     * 概念列表：概念（3）<br>
     * 地域列表：地区（1）<br>
     */
    public static final int[] listRangeExtras = { 0, 0, 0, 0, 0, 0, 2, 3, 1 };
    /**
     * One listener serves both modes and branches on menuChoice, so the same position means a
     * different entry in each mode.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (menuChoice == 0) {
                // This initial path is kept only if the position matches none of the cases;
                // positions 1 to 10 each set their own path.
                String mainPath = "/mfhushenagu";
                switch (position) {
                case 0: // ZXGU
                    // The self-stock entry opens its activity by class name and returns early, so
                    // no quote list is started and no track event is logged.
                    Intent i = new Intent();
                    i.setClassName(MoneyFlowMenu.this,
                            "com.elveza.android.stocktable.activity.SelfStockInfoActivity");
                    i.putExtra("OPEN_INFO_FLAG", 0);
                    startActivity(i);
                    return;
                case 1: // HSAGU
                    mainPath = "/mfhushenagu";
                    break;
                case 2: // SHAGU
                    mainPath = "/mfshangzhengagu";
                    break;
                case 3: // SZAGU
                    mainPath = "/mfshenzhengagu";
                    break;
                case 4: // SME
                    mainPath = "/mfzhongxiaoban";
                    break;
                case 5: // GEM
                    mainPath = "/mfchuangyeban";
                    break;
                case 6: // ALLHKS
                    mainPath = "/mfquanbuganggu";
                    break;
                case 7: // 行业板块
                    mainPath = "/mfhangyebankuai";
                    break;
                case 8: // 概念板块
                    mainPath = "/mfgainianbankuai";
                    break;
                case 9: // 地区板块
                    mainPath = "/mfdiqubankuai";
                    break;
                case 10: // 香港板块
                    mainPath = "/mfganggubankuai";
                    break;
                default:
                    break;
                }

                Intent intent1 = new Intent(MoneyFlowMenu.this,
                        QuoteListActivity.class);
                // The path chosen by the switch reaches the quote list screen as the target_path
                // extra.
                intent1.putExtra("target_path", mainPath);
                startActivity(intent1);
                // position is used directly as an index into zijinTrackIds, so that array
                // needs an entry for every money-flow menu position.
                EMLogEvent.logEvent(MoneyFlowMenu.this, ActionEvent.zijinTrackIds[position]);

            } else {
                // All DDE arrays are read at the tapped position; for example, position 6, 行业板块,
                // sends listRange 105 and listRangeExtra 2.
                bundle.putByte("listRange", listRanges[position]);
                bundle.putInt("listRangeExtra", listRangeExtras[position]);
                bundle.putString("titleName",
                        "DDE决策-" + MoneyFlowMenu.ddeMenuNames[position]);
                // menuIndex passes the raw position along with the title built from the DDE name.
                bundle.putInt("menuIndex", position);
                intent.setClass(MoneyFlowMenu.this, DDEListActivity.class);
                EMLogEvent.logEvent(MoneyFlowMenu.this, ActionEvent.ddeTrackIds[position]);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /**
     * Text-row adapter over its own copy of the names, so later changes to the caller's list do
     * not reach it.
     */
    private class MenuAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private List<String> items;
        public MenuAdapter(Context context, List<String> items2) {
            inflater = LayoutInflater.from(context);
            items = new ArrayList<String>();
            items.addAll(items2);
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
            // A row is inflated only when no recycled view is offered; for a recycled row, the
            // code below overwrites the text and drawable.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.marketlistrow, parent,
                        false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            // Keeps the arrow 20 pixels from the row's right edge; the value is not
            // density-scaled.
            textView.setPadding(0, 0, 20, 0);
            // The bounds check sets null text instead of throwing when a position lies past the
            // list.
            textView.setText(position < items.size() ? items.get(position)
                    : null);
            textView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.arrow_normal,
                    0);
            return convertView;
        }
    }

    /**
     * Must run after onCreate has read the title and menuChoice, because both shape the title bar
     * and the list.
     */
    public void initViews() {
        titleBar = ((EMTitleBar) findViewById(R.id.TitleBar));
        titleBar.setTitleText(title).setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoneyFlowMenu.this.finish();
            }
        }).setRightDrawable(ColorUtils.getDrawable(R.drawable.em_search_button)).setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search click is logged only when this activity's runtime class name equals
                // ActivityNames.NAV_ACTIVITY.
                if (MoneyFlowMenu.this.getClass().getName().equals(
                        ActivityNames.NAV_ACTIVITY)) {
                    EMLogEvent.logEvent(MoneyFlowMenu.this, "jgg.nav.search");
                }
                Intent intent = new Intent();
                intent.setClassName(MoneyFlowMenu.this, "com.elveza.android.module.launcher.internal.search.SearchActivity");
                startActivity(intent);
            }
        });
        List<String> items = new ArrayList<String>();
        if (menuChoice == 0) {
            for (String menuName : MoneyFlowMenu.menuNames) {
                items.add(menuName);
            }
        } else {
            for (String menuName : MoneyFlowMenu.ddeMenuNames) {
                items.add(menuName);
            }
        }
        adapter = new MenuAdapter(this, items);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_listview1);
        try {
            // Mode and title are read only when a titleName extra exists; otherwise the money-flow
            // defaults stay, and a missing menuChoice reads as 0.
            if (getIntent() != null
                    && getIntent().getExtras() != null
                    && getIntent().getExtras().getString(
                            "titleName") != null) {
                title = getIntent().getExtras().getString(
                        "titleName");
                menuChoice = getIntent().getExtras().getInt("menuChoice");
            }
        } catch (Exception e) {
            // Any failure while reading the extras closes the screen before the views are built.
            finish();
            return;
        }
        initViews();
    }

    @Override
    protected EMBaseTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the activity is finishing, or for the menu key, the event is consumed and nothing
        // else happens.
        if (!isFinishing() && keyCode != KeyEvent.KEYCODE_MENU) {
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {// 搜索菜单
                // The search key reuses the handler on the title bar's right button, so both open
                // the same search screen.
                titleBar.getRightCtv().performClick();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Left and right directional keys are consumed on release with no further handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

}
