/*
 * Lists every registered ConfigurableItem from ConfigRegistry.categoryConfigs in a sorted, grouped
 * ListView, with a letter side bar, a floating group header, colour-coded values and keyword
 * search. loadConfigs builds the rows off the main thread through buildConfigItems and colorOf,
 * then installs a ConfigAdapter and the side-bar letters. The items list is shared by the adapter,
 * the side bar, the search and the scroll code. Tapping a row opens ConfigDialogFragment, and
 * refreshItem repaints that row when the dialog closes. Searching fills matchIndexes, which the
 * prev and next buttons walk through scrollToMatch, while the title bar's right button shows a
 * popup of configs whose current value is an IP URL or a test host.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.config.ConfigRegistry;
import com.elveza.android.ui.WaveSideBar;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AreaDataManager;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.UrlUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.base.ConfigurableItem;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigListActivity extends BaseActivity {

    /**
     * Created in onPostExecute, so it is null until loading finishes.
     */
    ConfigAdapter adapter;
    WaveSideBar sideBar;
    ListView listView;
    //浮动的注解栏
    TextView annotationView;
    ProgressBar progressBar;
    /**
     * Rows in display order, sorted by key, and replaced wholesale by the load task's result;
     * positions held by matchIndexes and used by the adapter index into this list.
     */
    List<ConfigItem> items = new ArrayList<>();
    SearchView search_view;
    ImageButton btn_prev;
    ImageButton btn_next;
    TextView tv_ratio;
    /**
     * Kept so onDestroy can cancel the load; its result pairs the side-bar letters with the sorted
     * rows.
     */
    AsyncTask<Void,Void, Pair<Set<String>, List<ConfigItem>>> mLoadTask;
    /**
     * HTML escaping is off, so values containing characters such as <, >, & or = appear literally
     * in the list instead of as unicode escapes.
     */
    GsonBuilder gsonBuilder = new GsonBuilder().disableHtmlEscaping();
    /**
     * Host suffixes handed to UrlUtil.isHostInDomains when the popup collects configs that point
     * at test hosts.
     */
    public static final String[] TEST_HOSTS = {
            "cs.testhost.example",
            "account2.testhost.example",
            "test.testhost.example",
            "test2.testhost.example"

    };
    /*
    * 记录找到的匹配字符串的位置
    */
    List<Integer> matchIndexes = new ArrayList<>();
    /*
    * 当前匹配到第几个
    * */
    int matchPosition = 0;
    /**
     * Current search text; getView highlights it in labels and group headers, and an empty value
     * gives a zero-length span, so nothing visible is highlighted.
     */
    String keyword = "";
    /*
    * 记录上次滚动是否带有偏移，下次滚动前需要还原
    * */
    boolean scrolling = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_list);

        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.TitleBar);
        titleBar.setTitleText("配置列表");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightText("更多");
        // Opens a popup with a colour legend followed by two lists of current values worth
        // checking.
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final LinearLayout linearLayout = new LinearLayout(ConfigListActivity.this);
                TextView  textView = new TextView(ConfigListActivity.this);
                ScrollView scrollView = new ScrollView(ConfigListActivity.this);
                linearLayout.setBackgroundColor(Color.BLACK);

                // Width -1 is MATCH_PARENT, and the scroll area's height is the screen height
                // minus 100dp; the Close button is appended after it in bindView.
                linearLayout.addView(scrollView, -1, ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(100));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                scrollView.addView(textView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                scrollView.setFillViewport(true);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                // The content is HTML fragments rendered by Html.fromHtml below, so line breaks
                // are br tags and colours are font tags.
                StringBuffer content = new StringBuffer("色值说明： ===========================<br>");
                content.append("<font color=\"white\">白色表示：当前值=默认值</font>").append("<br>");
                content.append(wrapYellow("黄色表示：当前值=测试值"));
                content.append("<br>");
                content.append("<font color=blue>蓝色表示：当前值=自定义值</font>").append("<br>");
                content.append("<font color=red>红色表示：默认值=测试值</font>").append("<br>").append("<br>");
                content.append("<br/>待确认服务器地址：Host为IP ===========================").append("<br/>");

                // IP-based configs are keyed by category, so when one category has several such
                // items only the last one found is listed.
                appendConfigs(collectIpConfigs(), content);
                content.append("<br/>待确认服务器地址：Host以测试地址后缀 ===========================").append("<br/>");
                // Host-based configs are keyed by item name instead, so items sharing a name
                // collapse into one entry.
                appendConfigs(collectHostConfigs(), content);

                if (!TextUtils.isEmpty(content)) {
                    textView.setText(Html.fromHtml(content.toString()));
                }
                // bindView adds a Close button to the view DialogUtils passes in, and the button
                // dismisses the popup window.
                DialogUtils.showPopupWindow(ConfigListActivity.this, linearLayout, new DialogUtils.ViewCallback<PopupWindow>() {
                    @Override
                    public void bindView(View view, final PopupWindow o) {
                        final Button button = new Button(ConfigListActivity.this);
                        button.setText("关闭");
                        ((ViewGroup) view).addView(button, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                o.dismiss();
                            }
                        });
                    }
                });

            }

            private String wrapYellow(String string) {
                return "<font color='yellow'>" + string + "</font>";
            }

            // Appends one block per entry: the key and item name, then the current value in
            // yellow, or an empty string when that value is null; a null or empty map adds
            // nothing.
            private String appendConfigs(Map<String, ConfigurableItem> configs, @NonNull StringBuffer builder) {
                if (configs == null || configs.isEmpty()) {
                    return "";
                }
                for (String key : configs.keySet()) {
                    ConfigurableItem item = configs.get(key);
                    builder.append("[").append(key).append("]-(").append(item.getName()).append(")").append("<br/>");
                    builder.append(wrapYellow(item.getCurrentConfig() == null ? "" : item.getCurrentConfig().toString()));
                    builder.append("<br/>");
                    builder.append("<br/>");
                }
                return builder.toString();
            }
        });

        progressBar = (ProgressBar)findViewById(R.id.loading_progress);
        annotationView = (TextView)findViewById(R.id.tv_annotation);
        listView = (ListView)findViewById(R.id.listview);
        sideBar = (WaveSideBar)findViewById(R.id.wave_side_bar);


        // Jumps to the first row whose key starts with the tapped letter; because items are sorted
        // by key, that is the first row carrying that letter.
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                for(ConfigItem item:items)
                {
                    if(index.equals(String.valueOf(item.getKey().charAt(0))))
                    {

                        listView.setSelection(items.indexOf(item));
                        Logger2.debug("sidebar","set selection");
                        break;
                    }
                }
            }
        });

        // Keeps the floating annotationView in step with the list: it shows the header of the top
        // row and is pushed up as the next group's header approaches.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state, a user drag included, clears the flag, so
                // scrollToMatch will not undo its 30dp offset after a manual scroll.
                scrolling = false;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Each row carries its own tv_annotation, and getView sets its text to the row's
                // key even when it is hidden, so the floating header names the group of the first
                // visible row.
                View firstVisiableChild = view.getChildAt(0);
                if(firstVisiableChild != null){
                    TextView headerView = (TextView)firstVisiableChild.findViewById(R.id.tv_annotation);
                    if (headerView != null) {
                        annotationView.setText(headerView.getText());
                    }
                }
                //查找第二个view是否有header标签
                View secondChild = view.getChildAt(1);
                if (secondChild!=null) {
                    View headerView = secondChild.findViewById(R.id.tv_annotation);

                    // Example: with a header 40px high and the second row's visible header at top
                    // 25px, topMargin becomes -15 and slides the floating header up; at 40px or
                    // more it rests at 0.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) annotationView.getLayoutParams();
                    int annotationHeight =annotationView.getBottom()-annotationView.getTop();
                    // Only a visible header, which belongs to the first row of a category, pushes
                    // the floating one; otherwise the margin is reset.
                    if (headerView != null && headerView.getVisibility()==View.VISIBLE) {
                        if(secondChild.getTop()<annotationHeight){
                            layoutParams.topMargin = secondChild.getTop()-annotationHeight;
                        }else{
                            layoutParams.topMargin = 0;
                        }
                    }
                    else {
                        layoutParams.topMargin=0;
                    }
                    annotationView.setLayoutParams(layoutParams);
                }
            }
        });

        // Loading is asynchronous, so items stays empty and adapter stays null until onPostExecute
        // runs.
        loadConfigs();

        initSearchBar();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) keeps onPostExecute from running after the activity is destroyed and
        // interrupts the background thread.
        if(mLoadTask != null) {
            mLoadTask.cancel(true);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadConfigs(){
        mLoadTask = new AsyncTask<Void, Void, Pair<Set<String>, List<ConfigItem>>>() {
            @Override
            protected void onPreExecute() {
                annotationView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Pair<Set<String>, List<ConfigItem>> doInBackground(Void... params) {
                // configMap is read only for the group count logged below; the rows themselves
                // come from buildConfigItems.
                Map<String, Set<Object>> configMap = ConfigRegistry.categoryConfigs;
                Pair<Set<String>, List<ConfigItem>> result = buildConfigItems();
                Logger2.info("ConfigList", "total groups:" + configMap.size());
                Logger2.info("ConfigList", "total items:" + result.second.size());
                return result;
            }

            @Override
            protected void onPostExecute(Pair<Set<String>, List<ConfigItem>> result) {
                super.onPostExecute(result);
                annotationView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                items = result.second;
                adapter = new ConfigAdapter(items);
                listView.setAdapter(adapter);
                String[] indexItems = result.first.toArray(new String[0]);
                sideBar.setIndexItems(indexItems);
            }
        };
        mLoadTask.execute();
    }

    /**
     * Builds one ConfigItem per ConfigurableItem in the registry; any other objects in a
     * category's set are skipped.
     */
    private Pair<Set<String>, List<ConfigItem>> buildConfigItems() {
        List<ConfigItem> items = new ArrayList<>();
        Pair<Set<String>, List<ConfigItem>> result;
        for (Map.Entry<String, Set<Object>> entry : ConfigRegistry.categoryConfigs.entrySet()) {
            String category = entry.getKey();
            Set<Object> categoryConfigs = entry.getValue();
            boolean first = true;
            String indexLetter = null;
            for (Object config : categoryConfigs) {
                if (config instanceof ConfigurableItem) {
                    ConfigurableItem configurableItem = (ConfigurableItem) config;
                    // first is true only for the first ConfigurableItem of each category, because
                    // indexLetter is still null at that point; that row becomes grouped and shows
                    // the header.
                    first = indexLetter == null;
                    // The key is the index letter followed by the category in parentheses, so
                    // category "abc" with no area entries gives "a(abc)"; sorting by key then
                    // orders groups by letter and then by category name.
                    indexLetter = indexLetter(category) + "(" + category + ")";
                    // Serialized through JsonUtil2 with gsonBuilder, the same way refreshItem does
                    // it, so refreshed values look like loaded ones.
                    String value = JsonUtil2.toJson(configurableItem.getCurrentConfig(), null, gsonBuilder);
                    items.add(new ConfigItem(indexLetter, first, configurableItem.getName(), value, colorOf(configurableItem), configurableItem));
                }
            }
        }
        // Collections.sort is stable, so rows sharing a key keep their registry order and each
        // category's grouped row stays first within its group.
        Collections.sort(items);
        // LinkedHashSet keeps the first characters in sorted order without duplicates; for
        // example, keys "a(x)", "a(y)" and "b(z)" give [a, b].
        Set<String> indexItems = new LinkedHashSet<>();
        for (ConfigItem item : items) {
            indexItems.add(String.valueOf(item.getKey().charAt(0)));
        }
        result = new Pair<>(indexItems, items);
        return result;
    }


    /**
     * Finds items whose current value is a String that UrlUtil.isIpUrl accepts, keyed by category
     * name in registry order.
     */
    private Map<String, ConfigurableItem> collectIpConfigs() {
        Map<String, ConfigurableItem> configs = Collections.synchronizedMap(new LinkedHashMap<String, ConfigurableItem>());
        for (Map.Entry<String, Set<Object>> entry : ConfigRegistry.categoryConfigs.entrySet()) {
            String category = entry.getKey();
            Set<Object> categoryConfigs = entry.getValue();
            for (Object config : categoryConfigs) {
                if (config instanceof ConfigurableItem) {
                    ConfigurableItem configurableItem = (ConfigurableItem) config;
                    Object currentConfig = configurableItem.getCurrentConfig();
                    if (currentConfig instanceof String && UrlUtil.isIpUrl((String) currentConfig)) {
                        configs.put(category, configurableItem);
                    }
                }
            }
        }
        return configs;
    }

    /**
     * Same walk as collectIpConfigs, but it matches String values that UrlUtil.isHostInDomains
     * places within TEST_HOSTS.
     */
    private Map<String, ConfigurableItem> collectHostConfigs() {

        Map<String, ConfigurableItem> configs = Collections.synchronizedMap(new LinkedHashMap<String, ConfigurableItem>());
        for (Map.Entry<String, Set<Object>> entry : ConfigRegistry.categoryConfigs.entrySet()) {
            Set<Object> categoryConfigs = entry.getValue();

            for (Object config : categoryConfigs) {
                if (config instanceof ConfigurableItem) {
                    ConfigurableItem urlBasedConfig = (ConfigurableItem) config;
                    String configKey = urlBasedConfig.getName();
                    Object currentConfig = urlBasedConfig.getCurrentConfig();
                    if (currentConfig instanceof String && UrlUtil.isHostInDomains((String) currentConfig, TEST_HOSTS)) {
                        configs.put(configKey, urlBasedConfig);
                    }

                }
            }
        }
        return configs;
    }

    /**
     * Picks the row colour by comparing the JSON forms of the current, default, grey and test
     * values, and the order of the checks matters: a default equal to the test or grey value
     * yields red whatever the current value is.
     */
    private int colorOf(ConfigurableItem item) {

        String currentValue = JsonUtil2.toJson(item.getCurrentConfig());
        String defaultValue = JsonUtil2.toJson(item.getDefaultConfig());
        String greyValue = JsonUtil2.toJson(item.getGreyConfig());
        String testValue = JsonUtil2.toJson(item.getTestConfig());
        // Example: with default "1", test "2" and grey "3", current "1" is white, current "2" or
        // "3" is yellow and current "4" is blue; if test were also "1", every current value would
        // give red.
        if (defaultValue.equals(testValue) || defaultValue.equals(greyValue)) {
            return Color.RED;
        } else if (currentValue.equals(defaultValue)) {
            return Color.WHITE;
        } else if (currentValue.equals(testValue) || currentValue.equals(greyValue)) {
            return Color.YELLOW;
        } else {
            return Color.BLUE;
        }
    }
    /**
     * One list row, where key is the group label "letter(category)", grouped marks the first row
     * of its category, and ordering uses key alone; comparing it with anything other than a
     * ConfigItem throws ClassCastException.
     */
    class ConfigItem  implements Comparable{
        String key;
        boolean grouped;
        String label;
        String currentValue;
        ConfigurableItem item;

        @Override
        public int compareTo(@NonNull Object o) {
            return compareKey((ConfigItem)o);
        }

        ConfigItem(String key, boolean grouped, String label, String currentValue, int color, ConfigurableItem item){
            this.key = key;
            this.grouped = grouped;
            this.label = label;
            this.currentValue = currentValue;
            this.item = item;
            this.color = color;
        }

        public String getKey() {
            return key;
        }

        String getLabel() {
            return label;
        }


        String getValue2() {
            return currentValue;
        }

        int getColor2() {
            return color;
        }

        /**
         * setValue and setColor are called only by refreshItem, after the edit dialog closes.
         */
        public void setValue(String currentValue) {
            this.currentValue = currentValue;
        }

        public void setColor(int color) {
            this.color = color;
        }
        int color;

        public int compareKey(@NonNull ConfigItem configItem) {
            return this.getKey().compareTo(configItem.getKey());
        }

        public ConfigurableItem getItem3() {
            return item;
        }


    }
    /**
     * Returns the side-bar character for a category: when AreaDataManager has entries, it uses the
     * first entry's first character if that entry's type is 2 or the character is an ASCII letter,
     * and '#' otherwise; with no entries it uses the name's own first character, so the name must
     * not be empty then.
     */
    private char indexLetter(String name) {

        ArrayList<AreaDataManager.AreaEntry> entries = AreaDataManager.getInstance().get(name);

        if(entries!=null&&entries.size()!=0){
            if (entries.get(0).type == 2) {
                return entries.get(0).text.charAt(0);
            } else if ((entries.get(0).text.charAt(0) >= 'A' && entries.get(0).text.charAt(0) <= 'Z') ||
                    (entries.get(0).text.charAt(0) >= 'a' && entries.get(0).text.charAt(0) <= 'z')) {
                return entries.get(0).text.charAt(0);
            } else {
                return '#';
            }
        }else {
            return name.charAt(0);
        }


    }
    /**
     * Caches a row's views in its tag so that recycled rows skip findViewById.
     */
    static class ItemViewHolder {
        View container;
        TextView annotationView;
        TextView labelView;
        TextView valueView;

    }
    /**
     * Adapter over the list it is given; refreshItem writes into the same ConfigItem objects, so
     * rows scrolled back into view are drawn with updated values.
     */
    class ConfigAdapter extends BaseAdapter{

        private final List<ConfigItem> items;
        final LayoutInflater inflater = LayoutInflater.from(ConfigListActivity.this);
        ConfigAdapter(List<ConfigItem> items){
            this.items = items;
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

        /**
         * Every field is rebound on each call, because convertView may be a recycled row that was
         * showing another item.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            long start= System.currentTimeMillis();
            ItemViewHolder holder;
            final ConfigItem configItem = items.get(position);
            if(convertView ==null){
                holder = new ItemViewHolder();
                // Inflated with a null parent, so the layout params on the XML root are not
                // applied.
                convertView = inflater.inflate(R.layout.layout_configure_item,null);
                holder.container = convertView.findViewById(R.id.ll_config);
                holder.annotationView = (TextView) convertView.findViewById(R.id.tv_annotation);
                holder.labelView = (TextView) convertView.findViewById(R.id.tv_label);
                holder.valueView = (TextView) convertView.findViewById(R.id.tv_current_configure);
                convertView.setTag(holder);
            }else{
                holder = (ItemViewHolder)convertView.getTag();
            }
            // The plain label is set first and replaced below by a highlighted copy when the
            // keyword matches.
            holder.labelView.setText(configItem.getLabel());

            holder.labelView.setTextColor(configItem.getColor2());
            String value = null;
            try {
                // The match is case-insensitive; for example, label "ServerUrl" with keyword "url"
                // gives keyIndex 6 and an end of 9. Any exception leaves the plain label in place.
                if(configItem.getLabel().toLowerCase().contains(keyword.toLowerCase())){//如果包含搜索的内容
                    int keyIndex = configItem.getLabel().toLowerCase().indexOf(keyword.toLowerCase());//获取关键字开始的位置
                    int keyEndIndex = keyIndex+ keyword.length();
                    SpannableStringBuilder builder = new SpannableStringBuilder(configItem.getLabel());
                    BackgroundColorSpan span = new BackgroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_55));
                    builder.setSpan(span, keyIndex, keyEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.labelView.setText(builder);
                }
            }catch (Exception e){
            }
            value = configItem.getValue2();
            if(value!=null){
                // Values longer than 80 characters are cut to their first 80 for display.
                if(value.length()>80){
                    value = value.substring(0,80);
                }
            }
            holder.valueView.setText(value);
            // The listener is replaced on every bind, so it refers to the position and item
            // currently shown.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    ConfigDialogFragment.OnConfigDismissListener listener = new ConfigDialogFragment.OnConfigDismissListener() {
                        @Override
                        public void onDismissed() {
                            // When the dialog closes, the row is recomputed from the item's
                            // current value, which the dialog may have changed.
                            refreshItem(position, configItem.getItem3());
                        }
                    };
                    ConfigDialogFragment fragment = ConfigDialogFragment.newInstance(configItem.getItem3(), listener);
                    fragment.show(getFragmentManager(),"whatever");

                }
            });
            // Only the first row of each category shows its header; the text is set in both
            // branches because the scroll listener also reads it from hidden headers.
            if(configItem.grouped){//如果分组了
                holder.annotationView.setVisibility(View.VISIBLE);
                holder.annotationView.setText(configItem.getKey());
                try {
                    if(configItem.getKey().toLowerCase().contains(keyword.toLowerCase())){//如果包含搜索的内容
                        int keyIndex = configItem.getKey().toLowerCase().indexOf(keyword.toLowerCase());//获取关键字开始的位置
                        int keyEndIndex = keyIndex+ keyword.length();
                        SpannableStringBuilder builder = new SpannableStringBuilder(configItem.getKey());
                        BackgroundColorSpan span = new BackgroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_55));
                        builder.setSpan(span, keyIndex, keyEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.annotationView.setText(builder);
                    }
                }catch (Exception e){
                }
            }else{
                holder.annotationView.setText(configItem.getKey());
                holder.annotationView.setVisibility(View.GONE);
            }


            // Logs the bind time for this position in milliseconds.
            Logger2.debug("getView",position+"index " + (System.currentTimeMillis()-start));
            return convertView;
        }


        /**
         * Updates one on-screen row in place instead of redrawing the whole list; the child index
         * is the position minus the first visible position, so position 12 with position 10 first
         * visible is child 2.
         */
        void refreshItem(int position, ConfigurableItem item) {
            int firstVisibleIndex = listView.getFirstVisiblePosition();
            int index = position - firstVisibleIndex;
            View convertView = listView.getChildAt(index);
            // getChildAt returns null when the row is not on screen, and then nothing is updated.
            if(convertView == null) return;
            ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
            String value = JsonUtil2.toJson(item.getCurrentConfig(), null, gsonBuilder);
            int color = colorOf(item);
            // The new colour and value are also stored on the ConfigItem, so the row keeps them
            // when it is rebound later.
            ConfigItem target = items.get(position);
            //更新条目的颜色和当前值
            target.setColor(color);
            target.setValue(value);
            holder.labelView.setTextColor(color);
            holder.valueView.setText(value);
        }
    }

    /**
     * Wires the search field and the prev and next buttons; both typing and submitting rerun
     * filterConfigs.
     */
    private void initSearchBar(){
        search_view = (SearchView) findViewById(R.id.searchview);
        btn_prev = (ImageButton) findViewById(R.id.btn_prev);
        btn_next = (ImageButton) findViewById(R.id.btn_next);
        tv_ratio = (TextView) findViewById(R.id.tv_ratio);
        // Styles SearchView's inner text field directly through its support-library id.
        SearchView.SearchAutoComplete mSearchSrcTextView = (SearchView.SearchAutoComplete)search_view.findViewById(R.id.search_src_text);
        mSearchSrcTextView.setTextColor(getResources().getColor(R.color.white));
        mSearchSrcTextView.setHintTextColor(getResources().getColor(R.color.em_skin_color_17_4));
        mSearchSrcTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        search_view.setQueryHint("请输入关键字");

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                filterConfigs(s);
                // Returning false leaves SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                filterConfigs(s);
                return false;
            }
        });

        // Advances to the next match; on the last match it shows a toast and scrolls to that same
        // match again.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    hideKeyboard();
                    if(matchIndexes.size()==0)
                        return;
                    if(matchIndexes!=null&&matchPosition< matchIndexes.size()-1){
                        matchPosition++;
                    }
                    else{
                        EMToast.fastShow("到底了！");
                    }
                    scrollToMatch();

                }catch (Exception e){

                }

            }
        });
        // Steps back one match; at the first match it shows a toast, stays at 0 and scrolls there
        // again.
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    hideKeyboard();
                    if(matchIndexes.size()==0)
                        return;
                    if(matchIndexes!=null&&matchPosition>0){
                        matchPosition--;
                    }
                    else{
                        EMToast.fastShow("到顶了！");
                        matchPosition = 0;
                    }
                    scrollToMatch();
                }catch (Exception e){

                }
            }
        });
    }
    /**
     * Records the keyword, redraws the rows so highlights update, and rebuilds matchIndexes from
     * scratch, starting again at the first match.
     */
    private void filterConfigs(String filterString){
        /*
        * 记录关键词
        * */
        try{
            keyword = filterString;
            adapter.notifyDataSetChanged();
            matchIndexes.clear();
            matchPosition = 0;
            // A blank or whitespace-only query clears the matches, shows 0/0 and returns to the
            // top; keyword still holds the raw text, so getView keeps using it for highlighting.
            if(filterString.trim().equals("")){
                tv_ratio.setText("0"+"/"+"0");
                listView.setSelection(0);
                scrollToMatch();
                return;
            }
            for(int i = 0;i<items.size();i++){
                //获取每一个条目的内容
                ConfigItem configItem = items.get(i);
                if(configItem==null){
                    continue;
                }
                // Labels match case-insensitively, and group keys count only on grouped rows, so
                // each header matches once rather than once per row of its group; a row whose
                // label and key both match is added once.
                if(configItem.getLabel().toLowerCase().contains(filterString.toLowerCase())){//不区分大小写
                    matchIndexes.add(i);
                }else if(configItem.grouped&&configItem.getKey().toLowerCase().contains(filterString.toLowerCase())){//分组标题也参与匹配
                    matchIndexes.add(i);
                }

            }
            if(matchIndexes.size()>0){
                // The counter is one-based, so the first of 5 matches shows 1/5.
                tv_ratio.setText(matchPosition+1+"/"+matchIndexes.size());
            }else{
                tv_ratio.setText("0/0");
            }
            scrollToMatch();
        }catch (Exception e){
        }
    }


    /*
    * 滚动到第matchPosition个匹配项
    * */
    private void scrollToMatch(){
            /*
            * 还原上一次滚动时的偏移*/
        if(scrolling){
            // Undoes the previous 30dp offset before selecting the new row.
            listView.scrollBy(0,ScreenUtils.dpToPx(30));
            scrolling = false;
        }
        // With an out-of-range position or no matches, the list stays where it is after the undo.
        if(matchPosition<0){
            return;
        }
        if(matchIndexes.size()<=0){
            return;
        }
        if(matchPosition>=matchIndexes.size()){
            return;
        }
        tv_ratio.setText(matchPosition+1+"/"+matchIndexes.size());
        int localPosition = matchIndexes.get(matchPosition);
        // setSelection puts the match at the top edge; non-grouped rows are then shifted down by
        // 30dp, and the flag records this so the next call reverses it.
        listView.setSelection(localPosition);
        ConfigItem configItem;
        int scroll2 = -ScreenUtils.dpToPx(30);
        scrolling = true;
        if(localPosition<items.size()&&(configItem = items.get(localPosition))!=null&&configItem.grouped){
            /*
            * 分组的第一项自带标题，不需要额外偏移
            * */
            scroll2 = 0;
            scrolling = false;
        }
        listView.scrollBy(0,scroll2);
    }
    /**
     * Hides the soft keyboard and drops focus from the search field, ignoring any failure.
     */
    private void hideKeyboard(){
        try{
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(search_view.getWindowToken(), 0);
            search_view.clearFocus();
        }catch (Exception e){
        }
    }
}
