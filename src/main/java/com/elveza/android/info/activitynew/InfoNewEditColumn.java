/*
 * Lets the user choose which news columns appear, and returns the new choice as the activity
 * result. COLUMNS is the fixed table of ids, names and channel codes, and static helpers map
 * between names, ids and the "a…"/"b…" keys. On create, initViews loads the saved choice from
 * ColumnPrefs into selectedColumns (five fixed names, then the saved entries, then an empty
 * placeholder) and binds it to the drag grid. initColumns then builds one item view per table row
 * and hides those already chosen. Adding or removing moves an entry between the grid and the item
 * lists through hideColumn and showColumn, and the confirm button saves and returns the entries
 * after the fixed five.
 */
package com.elveza.android.info.activitynew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elveza.android.global.GoBackListener;
import com.elveza.android.info.adapter.ColumnEditAdapter;
import com.elveza.android.info.bean.NewsColumn;
import com.elveza.android.info.storage.ColumnPrefs;
import com.elveza.android.info.ui.ColumnItemView;
import com.elveza.android.info.ui.DragGrid;
import com.elveza.android.info.ui.MyScrollView;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.news.R;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.ClickThrottle;
import com.elveza.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目编辑
 */
public class InfoNewEditColumn extends FragmentActivity implements View.OnClickListener, GoBackListener {

    private DragGrid dragGrid;

    /**
     * Grid contents in display order: five fixed names at positions 0–4, then the chosen entries,
     * then one empty placeholder last. The grid click, onColumnAdded and onClick all rely on this
     * layout.
     */
    ArrayList<String> selectedColumns;

    ColumnEditAdapter columnAdapter;

    private MyScrollView scrollView;

    private ListView listView;

    private LinearLayout selectedGroupLayout;

    private LinearLayout allGroupLayout;

    /**
     * One NewsColumn per COLUMNS row, in table order, filled once by initColumns.
     */
    private List<NewsColumn> allColumns = new ArrayList<NewsColumn>();

    /**
     * Static, so its value is shared by every instance. initColumns resets it to false, and the
     * delete button flips it and then refreshes the adapter.
     */
    static public boolean isEditMode = false;

    /**
     * Joined key string as loaded from ColumnPrefs. The confirm handler compares against it to
     * decide whether anything changed.
     */
    private String defaultColumnKeys = "";

    // { id, name } or { id, name, channel code }
    public static final String[][] COLUMNS = { { "101", "要闻" }, { "1", "自选" }, { "zhibo", "直播" }, { "ggdj", "黑马", "415" },
            { "dpfx", "大盘", "407" }, { "gszb", "股市播报", "406" }, { "jyts", "交易提示", "396" }, { "cjxw", "产经新闻", "355" },
            { "bktt", "报刊头条", "395" }, {"ggyw", "港股要闻", "532"}, { "mgyw", "美股要闻", "436" }, { "102", "滚动" }, { "103", "公司" }, { "109", "基金" },
            { "105", "全球股市" }, { "106", "商品" }, { "107", "外汇" }, { "108", "债券" }, { "110", "中国" }, { "111", "美国" },
            { "112", "欧元区" }, { "113", "英国" }, { "114", "日本" }, { "115", "加拿大" }, { "116", "澳洲" }, { "117", "新兴市场" }, };

    /**
     * Linear search by display name. Returns the id of the first matching row, or "" when no row
     * has that name, e.g. "大盘" → "dpfx".
     */
    public static String getColumnId(String columnName) {
        for (int index = 0; index < COLUMNS.length; ++index) {
            if (COLUMNS[index][1].equals(columnName)) {
                return COLUMNS[index][0];
            }
        }
        return "";
    }

    /**
     * Builds a key from a display name. Numeric ids give "a" plus the id ("要闻" → "a101"). Among
     * text ids, "直播" gives "a" plus its id ("azhibo") and the rest give "b" plus the channel code
     * ("黑马" → "b415"). An unknown name yields "".
     */
    public static String getColumnKey(String columnName) {
        for (int index = 0; index < COLUMNS.length; ++index) {
            if (COLUMNS[index][1].equals(columnName)) {
                try {
                    // Used only as a numeric test. The parsed value is discarded, and a
                    // NumberFormatException sends text ids to the catch branch.
                    Integer.parseInt(COLUMNS[index][0]);
                    return "a" + COLUMNS[index][0];
                } catch (Exception e) {
                    if (COLUMNS[index][1].equals("直播")) {
                        return "a" + COLUMNS[index][0];
                    } else {
                        return "b" + COLUMNS[index][2];
                    }
                }
            }
        }
        return "";
    }

    /**
     * Reverse of getColumnKey. The prefix letter is not checked. Numeric rows compare up to three
     * characters after it ("a101" → "101" → "要闻"). Text rows compare the rest with the channel
     * code ("b415" → "黑马"). The "zhibo" row is skipped because it has no channel code.
     */
    public static String getColumnName2(String key) {
        for (int index = 0; index < COLUMNS.length; ++index) {
            if (!COLUMNS[index][0].equals("zhibo")) {
                try {
                    Integer.parseInt(COLUMNS[index][0]);
                    // Numeric rows are tried in table order, so "a1" reads "1" and reaches "自选"
                    // only after "101" fails to match.
                    if (COLUMNS[index][0].equals(key.substring(1, Math.min(4, key.length())))) {
                        return COLUMNS[index][1];
                    }
                } catch (Exception e) {
                    // Only text ids reach here, and every such row except "zhibo" has a channel
                    // code at index 2.
                    if (COLUMNS[index][2].equals(key.substring(1))) {
                        return COLUMNS[index][1];
                    }
                }
            }
        }
        return "";
    }

    /**
     * Fixed literal; it is not derived from COLUMNS and does not appear in it.
     */
    public static String getDefaultColumnKey() {
        return "ywjh";
    }

    /**
     * Returns null rather than an empty array for empty input, so callers must null-check.
     * String.split drops trailing empty parts but keeps inner ones: "a&&b" gives {"a", "", "b"},
     * which is why initViews skips empty entries.
     */
    public static String[] splitColumnKeys(String columnKeys) {
        if (StringUtils.isEmpty(columnKeys)) {
            return null;
        }
        return columnKeys.split("&");
    }

    /**
     * Returns false for the built-in columns: numeric ids 100 to 117, and "zhibo". Everything else
     * counts as custom, including "1" (自选), text ids such as "ggdj", and numbers outside the range
     * such as "415".
     */
    public static boolean isCustomColumn(String columnId) {
        try {
            int i = Integer.parseInt(columnId);
            if((i >= 100) && (i <= 117))
                return false;
            else
                return true;
        } catch (Exception e) {
            if(columnId.equals("zhibo"))
                return false;
            else
                return true;
        }
    }

    /**
     * initViews must run first, because it creates selectedColumns and finds both group layouts,
     * which initColumns uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_colume_activity);
        initViews();
        initColumns();
    }

    private void initViews() {
        defaultColumnKeys = ColumnPrefs.load(this);
        selectedGroupLayout = (LinearLayout) findViewById(R.id.llGroup0);
        allGroupLayout = (LinearLayout) findViewById(R.id.llGroup1);

        findViewById(R.id.btnSure).setOnClickListener(this);
        findViewById(R.id.btnDel).setOnClickListener(this);

        dragGrid = (DragGrid) findViewById(R.id.draggridview);
        dragGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        scrollView = (MyScrollView) findViewById(R.id.myScrollView);
        scrollView.setListView(listView);
        scrollView.setGridView(dragGrid);

        // The first five COLUMNS names are put first, and the grid click handler never removes
        // positions 0–4.
        selectedColumns = new ArrayList<String>();
        selectedColumns.add(COLUMNS[0][1]);
        selectedColumns.add(COLUMNS[1][1]);
        selectedColumns.add(COLUMNS[2][1]);
        selectedColumns.add(COLUMNS[3][1]);
        selectedColumns.add(COLUMNS[4][1]);

        String[] columnKeys = splitColumnKeys(defaultColumnKeys);
        if (columnKeys != null) {
            for (int index = 0; index < columnKeys.length; ++index) {
                // Skips empty parts left by splitting, so no blank cell appears among the saved
                // entries.
                if (StringUtils.isNotEmpty(columnKeys[index])) {
                    selectedColumns.add(columnKeys[index]);
                }
            }
        }
        // Trailing placeholder. onColumnAdded inserts before it, and onClick leaves it out of the
        // saved array.
        selectedColumns.add("");

        columnAdapter = new ColumnEditAdapter(this, selectedColumns);
        dragGrid.setAdapter(columnAdapter);
        dragGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the first five columns and the trailing placeholder cannot be removed
                if ((position < 5) || (position == (selectedColumns.size() - 1))) {
                    return;
                }
                // With 5 fixed entries, 2 chosen entries and the placeholder (size 8), only
                // positions 5 and 6 get here.
                String colName = selectedColumns.get(position);

                // The entry is read before removal so its item can be made visible again in the
                // group layouts.
                showColumn(colName);
                selectedColumns.remove(position);
                columnAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the item views for every table row, attaches add handlers, and then hides the items
     * already in the grid.
     */
    private void initColumns() {
        isEditMode = false;
        // Adds in table order, so each allColumns index equals its COLUMNS index.
        for (int index = 0; index < COLUMNS.length; ++index) {
            allColumns.add(new NewsColumn(COLUMNS[index][0], COLUMNS[index][1]));
        }
        for (int index = 0; index < allColumns.size(); ++index) {
            // The row index is captured for the log event, so addTrackIds needs at least
            // COLUMNS.length entries.
            final int position = index;
            ColumnItemView columnItemView = new ColumnItemView(this, allColumns.get(index).getId(), allColumns.get(index).getName());
            columnItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickThrottle.throttle(view, 1000);
                    ColumnItemView columnItemView = (ColumnItemView) view;
                    // The tag on the item's add view is what gets stored in selectedColumns and
                    // later saved. onColumnAdded then hides the item, so it no longer takes clicks
                    // from the lists.
                    onColumnAdded(columnItemView.gettvAdd().getTag());
                    EventLogger.log(InfoNewEditColumn.this, ActionEvent.addTrackIds[position]);
                }
            });
            // Rows 0–10 (要闻 to 美股要闻) go to the first group, and rows from 滚动 onward go to the
            // second.
            if (index < 11) {
                selectedGroupLayout.addView(columnItemView);
            } else {
                allGroupLayout.addView(columnItemView);
            }
        }
        // Hides every item already in the grid, including the five fixed names. The placeholder
        // matches no item, since every table name is non-empty.
        for (int index = 0; index < selectedColumns.size(); ++index) {
            if (selectedColumns.size() > index) {
                hideColumn(selectedColumns.get(index));
            }
        }
    }

    /**
     * Inserts at size − 1 so the placeholder stays last: with size 6 the new entry lands at 5 and
     * the placeholder moves to 6. There is no duplicate check here.
     */
    protected void onColumnAdded(Object tag) {
        selectedColumns.add(selectedColumns.size() - 1, (String) tag);
        columnAdapter.notifyDataSetChanged();
        hideColumn((String) tag);
    }

    /**
     * Checks both group layouts and hides every item whose column name equals colName. Children
     * that are not ColumnItemView are skipped.
     */
    protected void hideColumn(String colName) {
        for (int i = 0; i < selectedGroupLayout.getChildCount(); ++i) {
            View view = selectedGroupLayout.getChildAt(i);
            if ((view instanceof ColumnItemView) && ((ColumnItemView) view).getColumnName().equals(colName)) {
                ((ColumnItemView) view).setVisibility(View.GONE);
            }
        }
        for (int i = 0; i < allGroupLayout.getChildCount(); ++i) {
            View view = allGroupLayout.getChildAt(i);
            if ((view instanceof ColumnItemView) && ((ColumnItemView) view).getColumnName().equals(colName)) {
                ((ColumnItemView) view).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirror of hideColumn: makes every matching item in both layouts visible again.
     */
    protected void showColumn(String colName) {
        for (int i = 0; i < selectedGroupLayout.getChildCount(); ++i) {
            View view = selectedGroupLayout.getChildAt(i);
            if ((view instanceof ColumnItemView) && ((ColumnItemView) view).getColumnName().equals(colName)) {
                ((ColumnItemView) view).setVisibility(View.VISIBLE);
            }
        }
        for (int i = 0; i < allGroupLayout.getChildCount(); ++i) {
            View view = allGroupLayout.getChildAt(i);
            if ((view instanceof ColumnItemView) && ((ColumnItemView) view).getColumnName().equals(colName)) {
                ((ColumnItemView) view).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes the first matching entry. Unlike the grid click, it applies no position rule, and
     * the bounds check turns a -1 from indexOfColumn into a no-op.
     */
    public void removeColumn(String columnName) {
        int position = indexOfColumn(columnName);
        if ((selectedColumns != null) && (position >= 0) && (position < selectedColumns.size())) {
            showColumn(columnName);
            selectedColumns.remove(position);
            columnAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Exact equals match. Returns the first index, or -1 when there is none.
     */
    public int indexOfColumn(String columnName) {
        for (int index = 0; index < selectedColumns.size(); ++index) {
            if (selectedColumns.get(index).equals(columnName)) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSure) {
            EventLogger.log(this, "add.done");
            // Skips the five fixed entries and the placeholder: size 8 gives count 2, which copies
            // positions 5 and 6.
            int count = selectedColumns.size() - 5 - 1;
            String[] columns = new String[count];
            for (int index = 0; index < count; ++index) {
                columns[index] = selectedColumns.get(index + 5);
            }
            String columnKeys = ColumnPrefs.join(columns);
            // If the joined string matches what was loaded, nothing is saved and the caller gets
            // RESULT_CANCELED.
            if (columnKeys.equals(defaultColumnKeys)) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else {
                // Otherwise the new choice is saved and also returned to the caller under
                // "NEW_COLUMN".
                ColumnPrefs.save(this, columns);
                Intent intent = new Intent();
                intent.putExtra("NEW_COLUMN", columns);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else if (id == R.id.btnDel) {
            // notifyDataSetChanged makes the grid redraw its cells for the new mode.
            isEditMode = !isEditMode;
            columnAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setGoBack() {

    }
}
