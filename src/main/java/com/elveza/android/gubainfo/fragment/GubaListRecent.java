/*
 * Shows the recent-search history stored in CacheDb under group "history", key "list_recent",
 * newest first, and lets the user rerun, delete or clear its entries. The stored list is kept
 * oldest first: saveRecentSearchContent appends to its end. The loading code reverses the loaded
 * list in place for display, and the per-row delete reverses a copy back before writing it. A
 * footer "clean" view is shown only while the history has entries. hindSoftInput hides the
 * keyboard of the EditText passed to setEditText when the list scrolls or its empty area is
 * tapped.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.SearchListView;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.ViewUtil;
import com.elveza.library.cache.db.CacheDb;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 最近搜索列表
 */
public class GubaListRecent extends ParentFragment {
    private SearchListView mListView;
    private GubaListRecentAdapter mAdapter;
    /**
     * After loading, this list is newest first because it is reversed in place. When it is
     * non-empty, the adapter is handed this same list object, so a removal through either
     * reference shows in both.
     */
    private List<String> historyRecentList;
    /**
     * Footer holding the clear-all control. It is inflated once and afterwards only added or
     * removed.
     */
    private View cleanView;
    /**
     * Supplied by the host through setEditText; while it is null, hindSoftInput does nothing.
     */
    private EditText searchEditView;
    /**
     * 页面根view
     */
    private View mView;

    /**
     * Receives the text of a tapped entry. While it is null, taps on rows do nothing.
     */
    private RecentContentSearchClickListener clickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading here means the list is ready when initView runs from onCreateView.
        historyRecentList = CacheDb.group("history").key("list_recent").get(new TypeToken<List<String>>() {
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_gubalist_recent, container, false);
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
    }

    @Override
    public void onDestroy() {
        hindSoftInput();
        super.onDestroy();
    }

    private void initView() {
        mAdapter = new GubaListRecentAdapter(mActivity);
        mListView = (SearchListView) mView.findViewById(R.id.recent_list);
        // Called after mListView is assigned, because showCleanView does nothing while the list
        // view is null.
        showCleanView();
        List<String> arr = null;
        if (historyRecentList != null && historyRecentList.size() > 0) {
            arr = historyRecentList;
            // The reversal is in place: a stored [a, b, c], where c was saved last, is displayed
            // as c, b, a.
            Collections.reverse(arr);
        }

        if (arr != null) {
            mAdapter.setList(arr);
            mListView.setAdapter(mAdapter);
        } else {
            // With no history, the list gets no adapter at all.
            mListView.setAdapter(null);
        }

        // Any scroll state change, including the start of a drag, hides the keyboard.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hindSoftInput();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
        // Tapping the list's empty area also hides the keyboard.
        mListView.setOnClickNoDateAreaListener(new SearchListView.NoDateAreaClickListener() {
            @Override
            public void onClickNoDateArea() {
                hindSoftInput();
            }
        });
    }

    public void setRecentContentSearchClickListener(RecentContentSearchClickListener recentContentSearchClickListener) {
        this.clickListener = recentContentSearchClickListener;
    }

    /**
     * Rereads the store rather than the list in memory, so searches saved by
     * saveRecentSearchContent since onCreate appear.
     */
    public void refreshRecentList() {
        historyRecentList = CacheDb.group("history").key("list_recent").get(new TypeToken<List<String>>() {
        });
        List<String> arr = null;
        if (historyRecentList != null && historyRecentList.size() > 0) {
            arr = historyRecentList;
            Collections.reverse(arr);
        }

        if (arr != null) {
            // Runs after historyRecentList has been reloaded, so the footer matches the new
            // contents.
            showCleanView();
            mAdapter.setList(arr);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setEditText(EditText editView) {
        searchEditView = editView;
    }

    /**
     * Static, so a search can be recorded without an instance. It works on the store directly, and
     * a visible list changes only when refreshRecentList runs.
     */
    public static void saveRecentSearchContent(String text) {
        // Both null and empty text are ignored.
        if (!TextUtils.isEmpty(text)) {
            List<String> list = CacheDb.group("history").key("list_recent").get(new TypeToken<List<String>>() {
            });
            if (list == null) {
                list = new ArrayList<>();
            }
            // A repeated search is moved instead of duplicated: it is removed here and then
            // appended as the newest entry.
            if (list.contains(text)) {
                list.remove(text);
            }
            // Caps the history at 30 entries. A new search on a full list drops index 0, the
            // oldest, leaving 30 after the append. A search already in a full list was removed
            // above, leaving 29, so nothing else is dropped.
            if (list.size() >= 30) {
                list.remove(0);
            }
            list.add(text);
            CacheDb.group("history").key("list_recent").put(list);
        }
    }

    /**
     * Uses the window token of the supplied EditText. isActive checks that some view is currently
     * active in the input method before asking it to hide.
     */
    private void hindSoftInput() {
        if (searchEditView != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(
                        searchEditView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Keeps the footer in step with historyRecentList: it is added when the list has entries and
     * removed when it has none.
     */
    private void showCleanView() {
        if (mListView != null) {
            // The footer and its click handler are built once and reused on later calls.
            if (cleanView == null) {
                LayoutInflater inflater = (LayoutInflater) mActivity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                cleanView = inflater.inflate(R.layout.view_clean_query_history, null);
                ((TextView)cleanView.findViewById(R.id.tv_clean)).setTextColor(ColorUtil.getColor(R.color.black));
                cleanView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no history, a tap shows no dialog.
                        if (historyRecentList == null || historyRecentList.size() == 0) {
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setMessage(R.string.search_clear_hint_title).setCancelable(true)
                                .setPositiveButton(R.string.dialog_ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // Confirming clears the stored key, gives the
                                                // adapter a null list, empties the list in memory
                                                // and removes the footer, so nothing shows until
                                                // history is saved and reloaded.
                                                CacheDb.group("history").key("list_recent").clear();
                                                mListView.removeAllViewsInLayout();
                                                mAdapter.setList(null);
                                                mListView.setAdapter(mAdapter);
                                                historyRecentList.clear();
                                                if (mListView.getFooterViewsCount() > 0) {
                                                    mListView.removeFooterView(cleanView);
                                                }
                                            }
                                        }
                                ).setNegativeButton(R.string.dialog_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            }
            // A footer count of 0 is taken to mean the clean view is not attached, so it is added
            // at most once.
            int footerCount = mListView.getFooterViewsCount();
            if (historyRecentList == null || historyRecentList.size() == 0) {
                if (footerCount > 0) {
                    mListView.removeFooterView(cleanView);
                }
            } else if (historyRecentList != null && historyRecentList.size() > 0 && footerCount == 0) {
                mListView.addFooterView(cleanView);
            }
        }
    }

    /**
     * Adapter over the newest-first list; each row can rerun its entry or delete it.
     */
    private class GubaListRecentAdapter extends BaseAdapter {
        private List<String> list;
        private LayoutInflater mInflater = null;

        public GubaListRecentAdapter(Context context) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, which is how the cleared state shows as empty.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View currEntryView;
            // Recycled rows are reused, so both listeners are attached again on every call with
            // this position's text.
            if (convertView == null) {
                currEntryView = mInflater.inflate(R.layout.recent_search_item,
                        null);
            } else {
                currEntryView = convertView;
            }
            // The listeners capture the text rather than the position, so a click still acts on
            // the right entry after rows shift.
            final String data = list.get(position);
            RelativeLayout bodyLayout = (RelativeLayout) ViewUtil.findView(currEntryView, R.id.body_layout);
            TextView textView = (TextView) ViewUtil.findView(currEntryView,
                    R.id.recent_text);
            LinearLayout btnDelLayout = (LinearLayout) ViewUtil.findView(currEntryView,
                    R.id.btn_delete_layout);
            ImageView btnDel = (ImageView) ViewUtil.findView(currEntryView, R.id.btn_delete);
            textView.setText(data);
            bodyLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Blank or whitespace-only text is never passed to clickListener.
                    if (clickListener != null && data != null && data != null && !data.trim().equals("")) {
                        clickListener.clickContent(data);
                    }
                }
            });

            btnDelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry from the adapter's list and from historyRecentList, then
                    // rewrites the store, all while holding the adapter list's lock.
                    synchronized (list) {
                        list.remove(data);   //移除adapter的值
                        historyRecentList.remove(data);  //移除缓存的值
                        if (historyRecentList.size() >= 0) {
                            // The store is oldest first, so a reversed copy is written and the
                            // displayed list stays newest first. For example, if display [c, b, a]
                            // becomes [c, a], then [a, c] is stored.
                            List<String> stored = new ArrayList<>(historyRecentList);
                            Collections.reverse(stored);
                            CacheDb.group("history")
                                    .key("list_recent").put(stored);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            return currEntryView;
        }

        /**
         * Replaces the list by reference and refreshes; passing null shows no rows.
         */
        public void setList(List<String> arr) {
            list = arr;
            this.notifyDataSetChanged();
        }

    }

    /**
     * Callback for a tapped history entry, given the entry's text.
     */
    public interface RecentContentSearchClickListener {
        public void clickContent(String word);
    }
}
