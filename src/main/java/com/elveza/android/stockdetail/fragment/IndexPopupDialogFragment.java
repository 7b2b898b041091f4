/*
 * Shows a bottom-anchored popup with a title chart and a one-day chart for an index, plus up to
 * five radio buttons for switching between the indexes that IndexStocks lists for the current
 * indexType. The host calls setIndexStock before the view exists. onCreateView then creates both
 * child chart fragments and binds them to one shared DataBus. It also labels and tags the buttons
 * and binds the selected stock to the charts. onResume and onPause activate and deactivate the
 * charts. A button click rebinds both charts to the tagged stock, reports it to the host and saves
 * the button position. The host activity must implement IndexPopupListener, because onAttach casts
 * it.
 */
package com.elveza.android.stockdetail.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.chart.DataBus;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.IndexPopupChartFragment;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragment;
import com.elveza.android.stockdetail.util.IndexStocks;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class IndexPopupDialogFragment extends DialogFragment implements View.OnClickListener
{
    /**
     * Created in onCreate and shared by both chart fragments, so they read from the same model;
     * both unbind from it in onDestroy.
     */
    private DataBus chartModel;
    private IndexPopupListener listener;
    View contentView;
    IndexPopupChartFragment dayChartFragment;
    StockTitleChartFragment titleChartFragment;
    ImageView arrowView;

    private List<RadioButton> radioButtons = new ArrayList<>();

    private Stock selectedStock;
    /**
     * Chooses which IndexStocks map fills the buttons, and is also the key passed to saveIndex; it
     * is set only through setIndexStock.
     */
    private int indexType;
    /**
     * Position in radioButtons of the checked button. It is set when bindRadioButtons finds the
     * selected stock or when a button is clicked, and onResume checks that button again.
     */
    private int selectedIndex=0;//当前选中的指数/行业：如上证指数、深证指数等

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement IndexPopupListener.
        listener = (IndexPopupListener) activity;
    }

    @Override//在onCreate方法里处理Style
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MMTheme_Dialog_WithTitle);
        // Must exist before onCreateView binds the chart fragments to it.
        chartModel = new DataBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_stock_stock_index_popup, container, false);

        arrowView = (ImageView) contentView.findViewById(R.id.down_arrow);
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(getActivity(), getDialog());
            }
        });

        // Each chart is bound to chartModel right after it is obtained, so the title and the day
        // chart show the same data.
        titleChartFragment = (StockTitleChartFragment) findOrAddChildFragment(R.id.title_chart_container, StockTitleChartFragment.class, "StockTitleChartFragment");
        titleChartFragment.setDisplayMode(4);
        titleChartFragment.bindDataBus(chartModel);

        dayChartFragment = (IndexPopupChartFragment) findOrAddChildFragment(R.id.oneday_chart_container, IndexPopupChartFragment.class, "IndexPopupChartFragment");
        dayChartFragment.setPendingRefresh(true);
        dayChartFragment.bindDataBus(chartModel);

            ((TextView) contentView.findViewById(R.id.tv_detail)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0)
                {
                    try{
                        // Opens the stock page only when the selected stock has a market-qualified
                        // code; any exception is swallowed and the dialog stays open.
                        if(selectedStock != null && !TextUtils.isEmpty(selectedStock.getStockCodeWithMarket())){
                            Intent i = new Intent();
                            i.setClass(getActivity(), StockActivity.class);
                            Bundle b = new Bundle();
                            b.putSerializable("stock", selectedStock);
                            b.putBoolean("fromGuba", true);
                            b.putBoolean("noclearcache", true);
                            i.putExtras(b);
                            startActivity(i);
                            getDialog().dismiss();
                        }
                    }catch(Exception e) {
                    }
                }
            });

        RadioButton btn1 = (RadioButton) contentView.findViewById(R.id.btn_1);
        RadioButton btn2 = (RadioButton) contentView.findViewById(R.id.btn_2);
        RadioButton btn3 = (RadioButton) contentView.findViewById(R.id.btn_3);
        RadioButton btn4 = (RadioButton) contentView.findViewById(R.id.btn_4);
        RadioButton btn5 = (RadioButton) contentView.findViewById(R.id.btn_5);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);

        // The order added here (btn_1 to btn_5) is the position used by bindRadioButtons,
        // selectedIndex and saveIndex.
        radioButtons.add(btn1);
        radioButtons.add(btn2);
        radioButtons.add(btn3);
        radioButtons.add(btn4);
        radioButtons.add(btn5);

        bindRadioButtons();

        // Charts get the stock here only if setIndexStock ran before the view was created; a later
        // call has to go through updateStock.
        if (selectedStock != null)
        {
            updateStock(selectedStock);
        }

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置窗体位于屏幕底部
        try
        {
            final Window window = getDialog().getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.gravity = Gravity.BOTTOM;
            // The window sits 45dp above the bottom edge, is full width and 250dp tall, has no
            // dimming and has a transparent background.
            wlp.y = ScreenUtils.dpToPx(45);
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT; //FILL_PARENT
            wlp.height = ScreenUtils.dpToPx(250);
            wlp.dimAmount = 0;//去掉背景遮罩

            window.setAttributes(wlp);
            window.setBackgroundDrawable(new ColorDrawable(0));//去掉窗口大背景
        }
        catch(Exception e)
        {
            // On failure this is only logged, and the dialog keeps its default window layout.
            Logger3.e("IndexPopupDialogFragment", e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (selectedStock != null)
        {
            activateCharts();
            //重新显示的时候，把当前选中的按钮也恢复
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    radioButtons.get(selectedIndex).setChecked(true);//选中指定按钮
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (selectedStock != null)
        {
            inactivateCharts();
        }
    }

    @Override
    public void onDestroy() {
        // Null checks cover a dialog destroyed before onCreateView created the charts.
        if (titleChartFragment != null)
        {
            titleChartFragment.unbindDataBus();
        }
        if (dayChartFragment != null)
        {
            dayChartFragment.unbindDataBus();
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Tells the host on every dismissal, whether it comes from the arrow, the detail link or
        // the system.
        listener.onDismissed();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Exceptions from showing are printed and the dialog is simply not shown.
        try {
            super.show(manager, tag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With a null stock, the first entry of the map for indexType, in insertion order, becomes the
     * selection; an empty map throws IndexOutOfBoundsException.
     */
    public void setIndexStock(Stock stock, int indexType) {
        this.indexType = indexType;
        if (stock == null)
        {
            LinkedHashMap<String, Stock> map = IndexStocks.getIndexMap(indexType);
            selectedStock = new ArrayList<Stock>(map.values()).get(0);
        }
        else
        {
            selectedStock = stock;
        }
    }

    /**
     * A chart that does not exist yet is skipped, so this does nothing before onCreateView.
     */
    public void updateStock(Stock stock) {
        if (titleChartFragment != null)
        {
            titleChartFragment.bindStock(stock);
        }
        if (dayChartFragment != null)
        {
            dayChartFragment.bindStock(stock);
        }
    }

    public void activateCharts() {
        if (titleChartFragment != null)
        {
            titleChartFragment.activate();
        }
        if (dayChartFragment != null)
        {
            dayChartFragment.activate();
        }
    }

    public void inactivateCharts() {
        if (titleChartFragment != null)
        {
            titleChartFragment.inactivate();
        }
        if (dayChartFragment != null)
        {
            dayChartFragment.inactivate();
        }
    }

    /**
     * Uses the child fragment manager, so the charts live inside this dialog's own fragment stack.
     */
    public Fragment findOrAddChildFragment(int containerId,
                                           Class<? extends Fragment> fragmentClazz,
                                           String tag)
    {
        return FragmentUtils.findOrAddFragment(getChildFragmentManager(), containerId, fragmentClazz, tag);
    }

    private void bindRadioButtons()
    {
        // With a null map, the buttons keep their layout visibility and text and get no tags, so
        // clicks on them are ignored.
        final LinkedHashMap<String, Stock> map = IndexStocks.getIndexMap(indexType);
        if (map == null)
        {
            return;
        }
        // Example: with 3 entries, button 5 is GONE and button 4 is INVISIBLE; with 4 entries,
        // only button 5 is GONE.
        if (map.size() < 5) {
            //少于5个股票时，第5个按钮消失掉
            radioButtons.get(4).setVisibility(View.GONE);//不占用空间
        }
        if (map.size() < 4) {
            //少于4个股票时，第4个按钮隐藏但占用空间
            radioButtons.get(3).setVisibility(View.INVISIBLE);//占用空间
        }
        // For indexType 0, if the "行业指数" entry is missing or has no name, the button at position
        // map.size()-1 is made INVISIBLE. With 5 entries that is button 5.
        if(indexType == 0){
            //指数组中的行业指数存在的条件下才显示指数按钮
            Stock indexStock = IndexStocks.aShareIndexes.get("行业指数");
            if(indexStock == null || TextUtils.isEmpty(indexStock.getStockName())){
                radioButtons.get(map.size() - 1).setVisibility(View.INVISIBLE);
            }
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int index = 0;
                // The loop walks a copy of the map taken when the runnable runs, so changes to the
                // map during the loop do not affect it.
                LinkedHashMap<String, Stock> cloneMap = (LinkedHashMap<String, Stock>) map.clone();
                for (Stock value : cloneMap.values()) {
                    radioButtons.get(index).setText(IndexStocks.getShortName(value.getStockName()));
                    radioButtons.get(index).setTag(value);
                    // Matching is by market-qualified code; the matching button is checked and its
                    // position is stored.
                    if (selectedStock != null && value.getStockCodeWithMarket().equals(selectedStock.getStockCodeWithMarket()))
                    {
                        radioButtons.get(index).setChecked(true);//选中指定按钮
                        selectedIndex=index;
                    }
                    index++;
                    // At most five buttons are filled; any further map entries get no button.
                    if (index >= 5) {
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Only buttons tagged in bindRadioButtons carry a stock; an untagged button click does
        // nothing.
        Stock clickedStock = (Stock) v.getTag();
        if (clickedStock == null)
        {
            return;
        }
        Tracking.newEvent("fx.db.zhishu.qh", v).send();
        listener.onStockSelected(clickedStock);
        dayChartFragment.bindStock(clickedStock);
        // Each chart gets the new stock, is marked inactive and is then activated again, in the
        // same order for both charts.
        dayChartFragment.setActive(false);
        dayChartFragment.activate();
        titleChartFragment.bindStock(clickedStock);
        titleChartFragment.setActive(false);
        titleChartFragment.activate();
        // The position of the clicked view in radioButtons is persisted per indexType through
        // IndexStocks.saveIndex.
        selectedIndex= radioButtons.indexOf(v);
        IndexStocks.saveIndex(indexType, selectedIndex);
        // Stored so that onResume and the detail link use the latest choice.
        selectedStock = clickedStock;
    }

    /**
     * Marks a host that takes index selections; the calls themselves go through IndexPopupListener.
     */
    public interface OnIndexSelectListener {
    }

    /**
     * Callbacks to the host activity. onStockSelected fires on each tagged button click, and
     * onDismissed fires on each dismissal.
     */
    public interface IndexPopupListener
    {
        void onStockSelected(Stock stock);

        void onDismissed();
    }
}
