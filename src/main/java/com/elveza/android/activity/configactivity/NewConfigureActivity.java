/*
 * Lists every registered configurable item in a scrollable list with an alphabetic side index and
 * a sticky section header, coloring each row by how its current config compares with its default
 * and test configs. onCreate wires up the title bar, the side index and the scroll listener. It
 * then starts a background task that loads classes under the config package prefix; when that
 * finishes, updateList reads ConfigurableItem.sItemMap, builds sorted ConfigEntry rows and
 * refreshes the adapter and the side bar. The items list is shared by the adapter, the side bar
 * listener and refreshItem, and is replaced whole rather than edited, except for summary and color
 * updates after a row's dialog closes.
 */
package com.elveza.android.activity.configactivity;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.ui.WaveSideBar;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.AreaDataManager;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class NewConfigureActivity extends FragmentActivity {
    ListView listView;
    ProgressBar progressBar;
    WaveSideBar sideBar;
    TextView tipText;
    /**
     * Kept so onDestroy can cancel it; after cancel(true), onPostExecute is not run, so the views
     * are not touched once the activity is gone.
     */
    AsyncTask<Void, Void, Boolean> loadTask;

    ConfigAdapter adapter;
    List<ConfigEntry> items = new ArrayList<>();
    /**
     * Pretty printing is shared by the initial row summaries and refreshItem, so a summary has the
     * same layout before and after an edit.
     */
    GsonBuilder gson = new GsonBuilder().setPrettyPrinting();
    /**
     * Side bar letters in first-seen order with duplicates dropped; filled only while empty, so
     * later updateList calls keep the first set.
     */
    Set<String> indexLetters = new LinkedHashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_new);
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.TitleBar);

        titleBar.setTitleText("配置列表");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right button shows a legend for the label colors chosen by getItemColor.
        titleBar.setRightText("说明").setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewConfigureActivity.this);
                builder.setMessage(Html.fromHtml("<font color=\"white\">白色表示：当前值=默认值</font><br>" +
                        "<font color='yellow'>黄色表示：当前值=测试值</font><br>" +
                        "<font color=blue>蓝色表示：当前值=自定义值</font><br>" +
                        "<font color=red>红色表示：默认值=测试值</font>"));
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        tipText = (TextView) findViewById(R.id.tv_annotation);
        listView = (ListView) findViewById(R.id.listview);
        sideBar = (WaveSideBar) findViewById(R.id.wave_side_bar);
        // Jumps to the first entry whose title begins with the chosen letter; items is sorted by
        // title, so that is the start of that letter's block. If no title starts with it, the list
        // does not move.
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                for (ConfigEntry item : items) {
                    if (index.equals(String.valueOf(item.getTitle().charAt(0)))) {
                        listView.setSelection(items.indexOf(item));
                        Logger2.d("sidebar", "set selection");
                        return;
                    }
                }
            }
        });

        adapter = new ConfigAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // tipText shows the header text of the top visible row. Every row carries its
                // title in tv_annotation even when that view is hidden, so the text is right for
                // rows without a visible header.
                View firstView = view.getChildAt(0);
                if (firstView != null) {
                    TextView annotation = (TextView) firstView.findViewById(R.id.tv_annotation);
                    if (annotation != null) {
                        tipText.setText(annotation.getText());
                    }
                }
                // When the next row shows a header and its top rises into the header's height, a
                // negative top margin pushes tipText up by the overlap, e.g. tipHeight 40 and
                // second row top 25 give topMargin -15; otherwise the margin resets to 0.
                View secondView = view.getChildAt(1);
                if (secondView != null) {
                    View secondAnnotation = secondView.findViewById(R.id.tv_annotation);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipText.getLayoutParams();
                    int tipHeight = tipText.getBottom() - tipText.getTop();
                    boolean topGot = secondView.getTop() < tipHeight;
                    if (secondAnnotation != null && secondAnnotation.getVisibility() == View.VISIBLE && topGot) {
                        layoutParams.topMargin = secondView.getTop() - tipHeight;
                    } else {
                        layoutParams.topMargin = 0;
                    }
                    tipText.setLayoutParams(layoutParams);
                }
            }
        });
        loadConfigClasses();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    private void loadConfigClasses() {
        loadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                // The header is hidden and the spinner shown while classes load.
                tipText.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // Class.forName initializes each named class, running its static initializers
                    // before updateList reads ConfigurableItem.sItemMap. Names containing '$'
                    // (nested classes) are skipped. Load failures are printed and skipped, and the
                    // task returns true in every case.
                    for (String name : DexUtils.getClassNames(getApplicationContext())) {
                        if (name.contains("com.elveza.config") && !name.contains("$")) {
                            try {
                                Class.forName(name);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                afterLoad(aBoolean);
            }

            // Runs on the main thread: restores the header, hides the spinner and builds the list.
            protected void afterLoad(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                tipText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                updateList();
            }
        };
        loadTask.execute();
    }

    private void updateList() {
        List<ConfigEntry> newItems = new ArrayList<>();
        // Each item's runtime class name is split at its last '$'. The part before names the class
        // whose ConfigDomain annotation gives the domain. The part after must parse as an integer,
        // and the entry numbered 1 is marked highlighted so it shows its section header. A name
        // without '$' makes substring throw, and a non-numeric suffix makes Integer.valueOf throw.
        // Items whose outer class has no ConfigDomain are left out.
        for (String key : ConfigurableItem.sItemMap.keySet()) {
            ConfigurableItem item = ConfigurableItem.sItemMap.get(key);
            String className = item.getClass().getName();
            String temp = className.substring(0, className.lastIndexOf('$'));
            String domainValue = getDomainValue(temp);
            if (domainValue != null) {
                String temp2 = className.substring(className.lastIndexOf('$') + 1);
                boolean highlighted = Integer.valueOf(temp2).intValue() == 1;
                // The title is the index character followed by the domain in brackets, e.g. domain
                // "abc" with index 'A' gives "A(abc)"; sorting and the side bar both key on this
                // first character.
                String title = getIndexChar(domainValue) + "(" + domainValue + ")";
                String summary = JsonUtil.toJson(item.getCurrentConfig(), null, gson);
                newItems.add(new ConfigEntry(title, highlighted, key, summary, getItemColor(item), item));
            }
        }

        // Sorting by title with highlighted entries first puts each domain's header row at the top
        // of its block.
        Collections.sort(newItems);

        if (indexLetters.isEmpty()) {
            for (ConfigEntry item : newItems) {
                indexLetters.add(String.valueOf(item.getTitle().charAt(0)));
            }
        }
        // The adapter reads this field directly, so replacing the reference and then notifying
        // shows the new list.
        items = newItems;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        sideBar.setIndexItems(indexLetters.toArray(new String[0]));
    }

    /**
     * Reads value() from the class's ConfigDomain annotation by reflection. Returns null when the
     * annotation is absent or when any of the caught reflection errors occurs, because domain is
     * still null at that point.
     */
    private String getDomainValue(String configClass) {
        Class<?> clazz = null;
        String domain = null;
        try {
            clazz = Class.forName(configClass);
            if (clazz.isAnnotationPresent(ConfigDomain.class)) {
                Annotation annotation = clazz.getAnnotation(ConfigDomain.class);
                Method value = annotation.getClass().getDeclaredMethod("value");
                domain = (String) value.invoke(annotation);
            } else {
                return null;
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
     * Compares the JSON forms of the three configs, and the order of the tests matters. If default
     * equals test the result is red even when current equals both, so white, yellow and blue apply
     * only when default and test differ. Example: current {"a":2}, default {"a":1}, test {"a":2}
     * gives yellow.
     */
    private int getItemColor(ConfigurableItem item) {
        String currentConfig = JsonUtil.toJson(item.getCurrentConfig());
        String defaultConfig = JsonUtil.toJson(item.getDefaultConfig());
        String testConfig = JsonUtil.toJson(item.getTestConfig());
        //判断item颜色值
        int highlightColor;
        if (defaultConfig.equals(testConfig)) {
            highlightColor = Color.RED;
        } else if (currentConfig.equals(defaultConfig)) {
            highlightColor = Color.WHITE;
        } else if (currentConfig.equals(testConfig)) {
            highlightColor = Color.YELLOW;
        } else {
            highlightColor = Color.BLUE;
        }

        return highlightColor;
    }

    /**
     * Returns '#' unless one of these holds: the area lookup for the domain is empty (then the
     * domain's first char), its first entry has type 2 (then that entry text's first char), or
     * that text starts with an ASCII letter (then that letter).
     */
    private char getIndexChar(String domain) {
        ArrayList<AreaDataManager.AreaEntry> list = AreaDataManager.getInstance().get(domain);
        char result = '#';

        if (list == null || list.size() == 0)
            result = domain.charAt(0);
        else if (list.get(0).type == 2)
            result = list.get(0).text.charAt(0);
        else if ((list.get(0).text.charAt(0) >= 'A' && list.get(0).text.charAt(0) <= 'Z') || (list.get(0).text.charAt(0) >= 'a' && list.get(0).text.charAt(0) <= 'z'))
            result = list.get(0).text.charAt(0);
        return result;
    }

    /**
     * Ordered by title, then the row marked 1 first. compareTo casts its argument, so comparing with any other type throws
     * ClassCastException.
     */
    class ConfigEntry implements Comparable {
        String title;
        boolean highlighted;
        String key;
        String summary;
        ConfigurableItem item;
        /**
         * Changed by refreshItem after an edit, so a later rebind keeps the new color.
         */
        int color;

        @Override
        public int compareTo(@NonNull Object o) {
            return compareByTitle((ConfigEntry) o);
        }

        ConfigEntry(String title, boolean highlighted, String key, String summary, int color, ConfigurableItem item) {
            this.title = title;
            this.highlighted = highlighted;
            this.key = key;
            this.summary = summary;
            this.item = item;
            this.color = color;
        }

        public String getTitle() {
            return title;
        }

        String getKey() {
            return key;
        }

        String getSummary() {
            return summary;
        }

        int getColor() {
            return color;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int compareByTitle(@NonNull ConfigEntry other) {
            int result = getTitle().compareTo(other.getTitle());
            if (result != 0) {
                return result;
            }
            // With equal titles the highlighted entry sorts first (-1); two entries with the same
            // flag compare equal.
            return highlighted == other.highlighted ? 0 : (highlighted ? -1 : 1);
        }

        public ConfigurableItem getItem2() {
            return item;
        }
    }


    class ConfigAdapter extends BaseAdapter {
        LayoutInflater inflater;

        ConfigAdapter() {
            inflater = LayoutInflater.from(NewConfigureActivity.this);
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
            // Ids are plain positions, so they do not stay stable when the list is replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Used only by the debug log below, which reports how long binding took.
            long time = System.currentTimeMillis();
            final ConfigEntry entry = items.get(position);
            ViewHolder viewHolder;
            final View view;

            // Child views are looked up once per inflated row and then reused through the view
            // tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.layout_configure_item, null);
                viewHolder.container = view.findViewById(R.id.ll_config);
                viewHolder.annotationView = (TextView) view.findViewById(R.id.tv_annotation);
                viewHolder.labelView = (TextView) view.findViewById(R.id.tv_label);
                viewHolder.valueView = (TextView) view.findViewById(R.id.tv_current_configure);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.labelView.setText(entry.getKey());
            viewHolder.labelView.setTextColor(entry.getColor());
            viewHolder.valueView.setText(entry.getSummary());
            // The listener is set on every bind because a recycled view may now show a different
            // entry and position. Closing the dialog calls releaseViews, which refreshes that row
            // in place.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AbsConfigureDialogFragment(entry.getItem2()) {
                        @Override
                        void releaseViews() {
                            refreshItem(position, entry.getItem2());
                        }
                    }.show(NewConfigureActivity.this.getFragmentManager(), "whatever");
                }
            });
            // The header text is set even when hidden, because onScroll copies it from the top row
            // into tipText.
            if (entry.highlighted) {
                viewHolder.annotationView.setVisibility(View.VISIBLE);
                viewHolder.annotationView.setText(entry.getTitle());
            } else {
                viewHolder.annotationView.setText(entry.getTitle());
                viewHolder.annotationView.setVisibility(View.GONE);
            }
            Logger2.d("getView", position + "index " + String.valueOf(System.currentTimeMillis() - time));

            return view;
        }

        /**
         * Returns without changing anything when the row is above the first visible position.
         * Otherwise it updates both the stored entry, so later binds keep the new summary and
         * color, and the visible row's views, without a full notify.
         */
        void refreshItem(int position, ConfigurableItem item) {
            int firstPosition = listView.getFirstVisiblePosition();
            if (position - firstPosition < 0) {
                return;
            }
            // The child index is the position relative to the first visible row, e.g. position 12
            // with first visible 10 is child 2.
            View view = listView.getChildAt(position - firstPosition);
            ViewHolder holder = (ViewHolder) view.getTag();
            String configString = JsonUtil.toJson(item.getCurrentConfig(), null, gson);
            int color = getItemColor(item);
            items.get(position).setColor(color);
            items.get(position).setSummary(configString);
            holder.labelView.setTextColor(color);
            holder.valueView.setText(configString);
        }
    }

    static class ViewHolder {
        View container;
        TextView labelView;
        TextView valueView;
        TextView annotationView;
    }
}
