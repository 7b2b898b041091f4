/*
 * Debug screen that lists every registered ConfigurableItem, grouped and indexed by the
 * ConfigDomain of its enclosing class, where tapping a row opens a dialog that edits it. onCreate
 * wires the title bar, side bar, sticky header and adapter, then calls loadConfigClasses. Its
 * background task loads config classes by name, and its onPostExecute calls populateList, which
 * turns ConfigurableItem.sItemMap into sorted ConfigItem rows and fills the side bar letters. The
 * configItems list is shared by the adapter, the side bar listener and refreshItemView, and is
 * replaced only from populateList on the main thread. The title bar's right button shows a popup
 * of items whose current String value points at an IP host or at one of SERVER_HOSTS.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.activity.configactivity.DexUtils;
import com.elveza.android.berlin.R;
import com.elveza.android.ui.WaveSideBar;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.UrlUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.AreaDataManager;
import com.elveza.android.util.log.Logger;
import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewConfigureActivity extends FragmentActivity {


    /**
     * Host list passed to UrlUtil.isHostInDomains by getItemsOnTestHosts; matching items are
     * listed in the popup's second section.
     */
    public static final String[] SERVER_HOSTS = new String[]{
            "cs.test.example",
            "account2.test.example"
    };
    ConfigAdapter adapter;
    WaveSideBar sideBar;
    ListView listView;
    TextView annotationView;
    ProgressBar progressBar;
    /**
     * Kept in a field so onDestroy can cancel the task that is still loading.
     */
    AsyncTask<Void, Void, Boolean> loadTask;
    /**
     * Starts empty, so the adapter reports zero rows until loading finishes. populateList swaps in
     * a new list, and refreshItemView edits elements in place.
     */
    List<ConfigItem> configItems = new ArrayList<>();
    /**
     * Pretty-printing builder used only for the JSON values shown in rows. getItemColor compares
     * compact JSON without it, so the display format does not affect colours.
     */
    GsonBuilder gson = new GsonBuilder().setPrettyPrinting();
    /**
     * Insertion-ordered set: because it is filled from the already sorted configItems, the letters
     * come out in title order. It is filled only while still empty.
     */
    Set<String> indexLetters = new LinkedHashSet<>();

    /**
     * The views are looked up before loadConfigClasses, because execute calls onPreExecute at once
     * on this thread, and onPreExecute touches annotationView and progressBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_new);
        EMTitleBar titleBar = findViewById(R.id.TitleBar);
        titleBar.setTitleText("配置列表");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightText("更多");
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {

            // Wraps text in a yellow font tag that Html.fromHtml renders later.
            private String highlight(String txt) {
                return "<font color='yellow'>" + txt + "</font>";
            }

            // Appends one "[domain]-(label) value<br/>" line per item to the shared buffer and
            // returns the buffer's whole contents, or "" for a null or empty map. Item classes
            // must be nested, with a '$' in their name: for "com.elveza.config.FooConfig$2" the
            // enclosing "com.elveza.config.FooConfig" is looked up. A class without ConfigDomain
            // prints as "[null]".
            private String appendItems(Map<String, ConfigurableItem> items, @NonNull StringBuffer buffer) {
                if (items == null || items.isEmpty() || buffer == null)
                    return "";
                for (String label : items.keySet()) {
                    String title, domain;
                    ConfigurableItem item = items.get(label);
                    String name = item.getClass().getName();
                    String clzName = name.substring(0, name.lastIndexOf('$'));
                    domain = getConfigDomain(clzName);
                    // A null current value is shown as empty highlighted text.
                    title = "[" + domain + "]-" + "(" + label + ") " + highlight((item.getCurrentConfig() == null ? "" : item.getCurrentConfig().toString()));
                    buffer.append(title).append("<br/>");
                }
                return buffer.toString();
            }

            @Override
            public void onClick(View v) {

                LinearLayout ll = new LinearLayout(NewConfigureActivity.this);
                TextView tv = new TextView(NewConfigureActivity.this);
                ScrollView scrollView = new ScrollView(NewConfigureActivity.this);
                ll.setBackgroundColor(0xFF000000);
                // -1 is MATCH_PARENT. The scroll area is the screen height minus 100dp in pixels,
                // which leaves room below it for the close button added in bindView.
                ll.addView(scrollView, -1, DensityUtil.getScreenHeight() - DensityUtil.dip2px(100.0F));
                ll.setOrientation(LinearLayout.VERTICAL);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the text fills the width and
                // grows downward inside the scroll view.
                scrollView.addView(tv, -1, -2);
                scrollView.setFillViewport(true);
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                String title = "色值说明： ===========================<br>";
                StringBuffer buffer = new StringBuffer(title);
                // The four legend colours match the four outcomes of getItemColor.
                buffer.append("<font color=\"white\">白色表示：当前值=默认值</font>").append("<br>")
                        .append("<font color='yellow'>黄色表示：当前值=测试值</font>").append("<br>")
                        .append("<font color=blue>蓝色表示：当前值=自定义值</font>").append("<br>")
                        .append("<font color=red>红色表示：默认值=测试值</font>").append("<br><br>");
                buffer.append("<br/>待确认服务器地址：Host为IP ===========================<br/>");
                // Both sections write into the same buffer in order: legend, then IP-host items,
                // then test-host items. The return values are ignored, and an item matching both
                // checks appears in both sections.
                appendItems(getNonBlankItems(), buffer);
                buffer.append("<br/>待确认服务器地址：Host以测试地址后缀 ===========================<br/>");
                appendItems(getItemsOnTestHosts(), buffer);

                if (!TextUtils.isEmpty(buffer))
                    tv.setText(Html.fromHtml(buffer.toString()));

                DialogUtils.showPopupWindow(NewConfigureActivity.this, ll, new DialogUtils.ViewCallback<PopupWindow>() {
                    @Override
                    public void bindView(View v, final PopupWindow dialog) {
                        Button btn_dismiss = new Button(NewConfigureActivity.this);
                        btn_dismiss.setText("关闭");
                        ((ViewGroup) v).addView(btn_dismiss, -1, -2);
                        btn_dismiss.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
        });
        progressBar = findViewById(R.id.loading_progress);
        annotationView = findViewById(R.id.tv_annotation);
        listView = findViewById(R.id.listview);
        sideBar = findViewById(R.id.wave_side_bar);
        // Scans linearly for the first row whose title starts with the chosen letter. Since the
        // list is sorted by title, that row is the top of the letter's group. With no match the
        // selection stays unchanged.
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                for (ConfigItem configItem : configItems
                        ) {
                    if (index.equals(String.valueOf(configItem.getTitle().charAt(0)))) {
                        listView.setSelection(configItems.indexOf(configItem));
                        Logger.log("sidebar", "set selection");
                        break;
                    }
                }
            }
        });
        adapter = new ConfigAdapter();
        listView.setAdapter(adapter);
        // Keeps a sticky group header above the list in sync with scrolling.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                View firstView = view.getChildAt(0);
                if (firstView != null) {
                    // The first visible row's header text is copied even when that header is GONE,
                    // because getView sets the title text in both branches.
                    TextView tv = (TextView) firstView.findViewById(R.id.tv_annotation);
                    if (tv != null) {
                        annotationView.setText(tv.getText());
                    }
                }
                View view2 = view.getChildAt(1);
                if (view2 != null) {

                    View tv = view2.findViewById(R.id.tv_annotation);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) annotationView.getLayoutParams();
                    int bottom = annotationView.getBottom();
                    int top = annotationView.getTop();
                    // targetIndex is the sticky header's height.
                    int targetIndex = bottom - top;
                    if (tv != null && tv.getVisibility() == View.VISIBLE) {
                        if (view2.getTop() < targetIndex) {
                            // When the second row's own header comes up into the sticky header's
                            // space, the sticky one is pushed up by the overlap. For example, with
                            // a height of 40 and the second row's top at 25, topMargin becomes 25
                            // - 40 = -15.
                            layoutParams.topMargin = view2.getTop() - targetIndex;

                        } else {
                            layoutParams.topMargin = 0;
                        }
                    } else
                        layoutParams.topMargin = 0;
                    annotationView.setLayoutParams(layoutParams);

                }
            }
        });
        loadConfigClasses();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onPostExecute, and with it populateList, from running on this
        // activity's views after it is destroyed.
        if (loadTask != null)
            loadTask.cancel(true);
    }

    private void loadConfigClasses() {

        loadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {

                try {
                    // Only names containing "com.elveza.config" and no '$' are loaded, so nested
                    // classes are skipped by this loop.
                    List<String> allClasseName = DexUtils.getClassNames(getApplicationContext());
                    for (String className : allClasseName
                            ) {
                        if (className.contains("com.elveza.config") && !className.contains("$")) {
                            // 加载配置类以触发其静态初始化
                            Class.forName(className);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // The result is always true, and onPostExecute does not read it.
                return true;
            }

            @Override
            protected void onPreExecute() {
                // The sticky header is hidden while the spinner shows and comes back in
                // onPostExecute.
                annotationView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                annotationView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                populateList();
            }
        };
        loadTask.execute();
    }

    private void populateList() {
        // A local list is built and assigned to the field only once it is complete, so the adapter
        // never sees a partly filled list.
        List<ConfigItem> configItems = new ArrayList<>();
        for (String label : ConfigurableItem.sItemMap.keySet()) {
            String clzName;
            String domain;
            ConfigurableItem item = ConfigurableItem.sItemMap.get(label);
            String name = item.getClass().getName();
            clzName = name.substring(0, name.lastIndexOf('$'));
            domain = getConfigDomain(clzName);
            // Items whose enclosing class has no ConfigDomain, or cannot be loaded, are left out
            // here, while the popup still lists them.
            if (domain == null)
                continue;
            // The suffix after the last '$' must be numeric, or Integer.valueOf throws. For
            // example, "com.elveza.config.FooConfig$1" gives showAnnotation true and "$3" gives
            // false, so only items of class $1 show a group header.
            boolean showAnnotation = Integer.valueOf(name.substring(name.lastIndexOf('$') + 1)) == 1;
            // The title becomes the index letter followed by the domain in parentheses. For
            // example, a domain "Trade" with no AreaDataManager entry gives "T(Trade)". Sorting by
            // title therefore groups rows by letter and then by domain.
            domain = getIndexChar(domain) + "(" + domain + ")";
            String currentValue = JsonUtil.toJson(item.getCurrentConfig(), null, gson);
            ConfigItem configItem = new ConfigItem(domain, showAnnotation, label, currentValue, getItemColor(item), item);
            configItems.add(configItem);
        }
        Collections.sort(configItems);
        // Letters are collected only on the first populate, so later calls keep the earlier set.
        if (indexLetters.isEmpty()) {
            for (ConfigItem ci : configItems) {
                String indexLetter = String.valueOf(ci.getTitle().charAt(0));
                indexLetters.add(indexLetter);

            }
        }
        this.configItems = configItems;
        if (adapter != null)
            adapter.notifyDataSetChanged();
        // The side bar receives the letters in the set's insertion order.
        sideBar.setIndexItems(indexLetters.toArray(new String[]{}));
    }

    /**
     * @return 当前值的Host为IP的配置项
     */
    private Map<String, ConfigurableItem> getNonBlankItems() {

        // The LinkedHashMap keeps labels in the order they are read from sItemMap.
        Map<String, ConfigurableItem> consoles = Collections.synchronizedMap(new LinkedHashMap<String, ConfigurableItem>());
        for (String label : ConfigurableItem.sItemMap.keySet()) {
            ConfigurableItem item = ConfigurableItem.sItemMap.get(label);
            Object config = item.getCurrentConfig();
            // Only String values whose host UrlUtil treats as an IP are collected.
            if (config != null && config instanceof String && UrlUtil.isIpUrl((String) config)) {
                consoles.put(label, item);
            }
        }
        return consoles;
    }

    /**
     * @return 当前值的Host以测试地址后缀的服务器配置项，请检查是否有误
     */
    private Map<String, ConfigurableItem> getItemsOnTestHosts() {
        Map<String, ConfigurableItem> consoles = Collections.synchronizedMap(new LinkedHashMap<String, ConfigurableItem>());
        for (String label : ConfigurableItem.sItemMap.keySet()) {
            ConfigurableItem item = ConfigurableItem.sItemMap.get(label);
            Object config = item.getCurrentConfig();

            if (config != null && config instanceof String && UrlUtil.isHostInDomains((String) config, SERVER_HOSTS)) {
                consoles.put(label, item);
            }
        }
        return consoles;
    }

    /**
     * @param clzName class name
     * @return domain value
     */
    private String getConfigDomain(String clzName) {
        // Reads value() of the class's ConfigDomain annotation by reflection. Returns null when
        // the annotation is absent or when any reflective step fails, after printing the stack
        // trace. Class.forName here may initialise the class.
        String domain = null;
        try {
            Class clz = Class.forName(clzName);
            boolean hasDomainAnnotation = clz.isAnnotationPresent(ConfigDomain.class);
            if (hasDomainAnnotation) {
                Annotation annotation = clz.getAnnotation(ConfigDomain.class);
                Method valueMethod = annotation.getClass().getDeclaredMethod("value");
                domain = (String) valueMethod.invoke(annotation);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return domain;
    }

    /**
     * Compares compact JSON strings, and the order of the checks matters. If default equals test,
     * the result is RED even when current matches both. Otherwise current == default gives WHITE,
     * current == test gives YELLOW, and anything else gives BLUE. Example: default "a", test "b",
     * current "b" gives YELLOW.
     */
    private int getItemColor(ConfigurableItem item) {
        int color;
        String currentValue = JsonUtil.toJson(item.getCurrentConfig());
        String defaultValue = JsonUtil.toJson(item.getDefaultConfig());
        String testValue = JsonUtil.toJson(item.getTestConfig());
        if (defaultValue.equals(testValue)) {
            color = Color.RED;
        } else if (currentValue.equals(defaultValue)) {
            color = Color.WHITE;
        } else if (currentValue.equals(testValue)) {
            color = Color.YELLOW;
        } else {
            color = Color.BLUE;
        }
        return color;
    }

    /**
     * Uses the first character of the first AreaDataManager entry for the string. Type 2 is taken
     * as is, ASCII letters are kept, and anything else becomes '#'. With no entry the string's own
     * first character is used, so rawStr must not be empty.
     */
    private char getIndexChar(String rawStr) {
        char indexLetter;
        ArrayList<AreaDataManager.AreaEntry> pinyinResult = AreaDataManager.getInstance().get(rawStr);
        if (pinyinResult == null || pinyinResult.size() == 0) {
            indexLetter = rawStr.charAt(0);
        } else {
            if (pinyinResult.get(0).type == 2) {
                indexLetter = pinyinResult.get(0).text.charAt(0);
            } else if ((pinyinResult.get(0).text.charAt(0) >= 'A' && pinyinResult.get(0).text.charAt(0) <= 'Z') ||
                    (pinyinResult.get(0).text.charAt(0) >= 'a' && pinyinResult.get(0).text.charAt(0) <= 'z')) {
                indexLetter = pinyinResult.get(0).text.charAt(0);
            } else
                indexLetter = '#';
        }

        return indexLetter;
    }

    /**
     * compared by title
     */
    class ConfigItem implements Comparable {

        String title;
        /**
         * True only for the row that opens its group and shows the group header.
         */
        boolean showAnnotation;
        String label;
        String currentValue;
        int color;
        /**
         * The live item passed to the edit dialog and re-read by refreshItemView.
         */
        ConfigurableItem configItem;

        ConfigItem(String title, boolean showAnnotation, String label, String currentValue, int color, ConfigurableItem configItem) {
            this.title = title;
            this.showAnnotation = showAnnotation;
            this.label = label;
            this.currentValue = currentValue;
            this.configItem = configItem;
            this.color = color;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        String getLabel() {
            return label;
        }

        String getCurrentValue() {
            return currentValue;
        }

        int getColor() {
            return color;
        }

        public void setCurrentValue(String currentValue) {
            this.currentValue = currentValue;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int compareByTitle(@NonNull ConfigItem other) {
            return getTitle().compareTo(other.getTitle());
        }

        @Override
        public int compareTo(@NonNull Object o) {
            return compareByTitle((ConfigItem) o);
        }

        public ConfigurableItem getConfigItem() {
            return configItem;
        }
    }

    /**
     * Holds the row's views, stored as the view's tag; both getView and refreshItemView read it
     * back.
     */
    static class ViewHolder {

        TextView annotationView;
        TextView labelView;
        TextView currentValueView;
        View itemContainer;

    }

    /**
     * Every call reads the outer configItems field, so the list swapped in by populateList shows
     * after notifyDataSetChanged.
     */
    class ConfigAdapter extends BaseAdapter {

        LayoutInflater inflater;

        ConfigAdapter() {
            inflater = LayoutInflater.from(NewConfigureActivity.this);
        }

        @Override
        public int getCount() {
            return configItems.size();
        }

        @Override
        public Object getItem(int position) {
            return configItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            long start = System.currentTimeMillis();

            final ViewHolder viewHolder;
            final ConfigItem configItem = configItems.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_configure_item, null);
                viewHolder.itemContainer = convertView.findViewById(R.id.ll_config);
                viewHolder.annotationView = (TextView) convertView.findViewById(R.id.tv_annotation);
                viewHolder.labelView = (TextView) convertView.findViewById(R.id.tv_label);
                viewHolder.currentValueView = (TextView) convertView.findViewById(R.id.tv_current_configure);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            viewHolder.labelView.setText(configItem.getLabel());
            viewHolder.labelView.setTextColor(configItem.getColor());
            viewHolder.currentValueView.setText(configItem.getCurrentValue());
            viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AbsConfigureDialogFragment dialog = ConfigDialogFragment.newInstance(configItem.getConfigItem(), new ConfigDialogFragment.OnConfigDismissListener() {
                        @Override
                        public void onDismissed() {
                            // position is captured at bind time and used to find the row once the
                            // dialog closes.
                            refreshItemView(position, configItem.getConfigItem());
                        }
                    });
                    dialog.show(getFragmentManager(), "whatever");
                }
            });
            // The title text is set in both branches so the sticky header can copy it from a
            // hidden header.
            if (configItem.showAnnotation) {
                viewHolder.annotationView.setVisibility(View.VISIBLE);
                viewHolder.annotationView.setText(configItem.getTitle());
            } else {
                viewHolder.annotationView.setText(configItem.getTitle());
                viewHolder.annotationView.setVisibility(View.GONE);
            }
            Logger.log("getView", position + "index " + String.valueOf(System.currentTimeMillis() - start));
            return convertView;
        }

        /**
         * Converts the adapter position into a child index: with the first visible position at 10
         * and position 13, the child is 3. The stored ConfigItem and the row are updated only when
         * that child exists on screen.
         */
        void refreshItemView(int position, ConfigurableItem item) {

            int childPosition, first = listView.getFirstVisiblePosition();
            childPosition = position - first;
            View itemView = listView.getChildAt(childPosition);
            if (itemView != null) {
                ViewHolder viewHolder = (ViewHolder) itemView.getTag();
                // Uses the same pretty-printing builder as populateList, so the refreshed text
                // matches the original format.
                String currentValue = JsonUtil.toJson(item.getCurrentConfig(), null, gson);
                int color = getItemColor(item);
                configItems.get(position).setColor(color);
                configItems.get(position).setCurrentValue(currentValue);
                viewHolder.labelView.setTextColor(color);
                viewHolder.currentValueView.setText(currentValue);

            }

        }

    }
}
