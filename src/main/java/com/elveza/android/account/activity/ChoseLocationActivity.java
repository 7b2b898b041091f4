/*
 * Presents a searchable, indexed list of locations and returns the chosen one's fullName to the
 * caller under "LOCATION_NO" with RESULT_OK. loadLocations parses a string-array resource into
 * ContactItems and splits them into "popular" entries and the rest. It sorts each group and puts
 * the popular ones first under the "常用" section, then feeds the section initials to the
 * WaveSideBar. The adapter holds either the full list or the result of filterLocations as the
 * search text changes. A scroll listener keeps a floating section header in step with the list.
 */
package com.elveza.android.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.account.R;
import com.elveza.android.account.adapter.LocationAdapter;
import com.elveza.android.account.bean.ContactItem;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.ui.WaveSideBar;
import com.elveza.android.util.AreaDataManager;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 选择所在地
 */
public class ChoseLocationActivity extends BaseActivity implements View.OnClickListener {

    private EditText mSearchInput;
    private ListView mLocationListView;
    private TextView mSelectHintTView;
    private WaveSideBar mWaveSideBar;
    private TextView mAnnotationTView;
    private LocationAdapter mLocationAdapter;
    private InputMethodManager mInputMethodManager;

    /**
     * The full list, with the popular entries first; it is the source for both the adapter and the
     * side bar labels.
     */
    private List<ContactItem> mAllLocationInfoList;
    /** 常用地区 */
    private List<ContactItem> popularLocations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_chose_location);
        // initListeners also loads the data, so the list and side bar are filled before the first
        // frame.
        initListeners();
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        // Only translucent-capable devices on a skin whose suffix ends in "_blackmode" get the
        // skin color; all others use BaseActivity's status bar.
        if (isTranslucentSupport() && SkinManager.getSkinTheme().getThemeSuffix().endsWith("_blackmode")) {
            StatusBarUtil.setStatusBarColor(activity, SkinColors.getSkinColor(R.color.em_skin_color_6));
        } else {
            super.onSetStatusBar(activity);
        }
    }

    private void initListeners() {
        findViewById(R.id.back_img).setOnClickListener(this);
        mSearchInput = (EditText) findViewById(R.id.et_location_search);
        mLocationListView = (ListView) findViewById(R.id.lv_location);

        mSelectHintTView = (TextView) findViewById(R.id.tv_select_hint);
        mWaveSideBar = (WaveSideBar) findViewById(R.id.wave_side_bar);
        mAnnotationTView = (TextView) findViewById(R.id.tv_annotation);

        // 加载所在地列表
        loadLocations();

        // 初始化所在地列表
        mLocationAdapter = new LocationAdapter(this, mAllLocationInfoList);
        mLocationListView.setAdapter(mLocationAdapter);

        // 所处字母显示处理
        mWaveSideBar.setDisplayHintTV(mSelectHintTView);
        mWaveSideBar.setOnSelectIndexItemListener(new WaveSideBar.OnIndexSelectedListener() {

            @Override
            public void onSelectIndexItem(String index) {
                // The side bar shows the one-character "常" for the popular section, so it is
                // mapped back to the "常用" initial those items carry before the position lookup.
                if (index.equals("常")) {
                    index = "常用";
                }
                int position = mLocationAdapter.positionOf(index);
                // positionOf returns -1 when no item has that initial; the list then stays where
                // it is.
                if (position != -1) {
                    mLocationListView.setSelection(position);
                }
                hideKeyboard();
            }
        });

        // 过滤
        mSearchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyWords = s.toString();
                // Any non-empty text replaces the adapter's data with a filtered copy; clearing
                // the box restores the full list. Either way the list jumps to the top.
                if (keyWords.length() > 0) {
                    List<ContactItem> filterSourceInfo = filterLocations(keyWords,
                            mAllLocationInfoList);
                    mLocationAdapter.setLocations(filterSourceInfo);
                } else {
                    mLocationAdapter.setLocations(mAllLocationInfoList);
                }
                mLocationListView.setSelection(0);
            }
        });

        // list item点击
        mLocationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactItem item = mLocationAdapter.getLocation(position);
                // A null item at the tapped position is ignored, so the page stays open.
                if (item == null) {
                    return;
                }
                String selectedLocations = item.fullName;
                Intent mIntent = new Intent();
                mIntent.putExtra("LOCATION_NO", selectedLocations);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });

        // list scroll
        mLocationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Starting to drag or fling the list dismisses the keyboard; idle transitions
                // leave it alone.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL
                        || scrollState == SCROLL_STATE_FLING) {
                    hideKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                View firstChild = view.getChildAt(0);
                if (firstChild != null) {
                    // The floating header copies the catalog text of the top visible row, so it
                    // always names the section being scrolled through.
                    TextView textView = (TextView) firstChild.findViewById(R.id.location_catalog);
                    if (textView != null) {
                        mAnnotationTView.setText(textView.getText());
                    }
                }
                View secondView = view.getChildAt(1);
                if (secondView != null) {

                    View tempView = secondView.findViewById(R.id.location_catalog);
                    RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams)
                            mAnnotationTView.getLayoutParams();
                    // defaultTopMargin is the header's own height; if the next row starts a new
                    // section and its top is within that height, the header moves up by the
                    // overlap. For example, a 40px header and a second row at top 25 give
                    // topMargin -15; otherwise the margin returns to 0.
                    int defaultTopMargin = mAnnotationTView.getBottom() - mAnnotationTView.getTop();

                    if ((tempView != null && tempView.getVisibility() == View.VISIBLE)
                            && secondView.getTop() < defaultTopMargin) {
                        mLayoutParams.topMargin = secondView.getTop() - defaultTopMargin;
                    } else {
                        mLayoutParams.topMargin = 0;
                    }
                    mAnnotationTView.setLayoutParams(mLayoutParams);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back_img) {
            // Back also reports RESULT_OK, but with null data, so callers must not assume the
            // Intent is present.
            setResult(RESULT_OK, null);
            finish();
        }
    }

    /**
     * 加载本地所在地列表
     */
    private void loadLocations() {
        // Each entry must hold at least three '*'-separated fields (code, sort, name); '*' is
        // escaped because split takes a regex.
        String[] locations = getResources().getStringArray(R.array.location_code_list);
        int initialSize = locations.length;
        for (String location : locations) {
            String[] content = location.split("\\*");
            String code = content[0];

            // A sort value above 0 marks a popular location; parseCode turns an unparsable value
            // into 0, so such entries go into the main list.
            int sort = parseCode(content[1]);
            String name = content[2];

            ArrayList<AreaDataManager.AreaEntry> areaEntries = AreaDataManager.getInstance().getAreaEntries(code);

            // The list is only created inside the loop; an empty resource leaves it null until the
            // fallback below.
            if (mAllLocationInfoList == null) {
                mAllLocationInfoList = new ArrayList<>(initialSize);
            }
            if (sort > 0) {
                if (popularLocations == null) {
                    popularLocations = new ArrayList<>();
                }
                // Popular items carry the fixed "常用" initial and their sort weight, and are built
                // with the last constructor argument false, unlike main-list items.
                ContactItem cityInfo = new ContactItem(code, name, areaEntries, false);
                cityInfo.setInitial("常用");
                cityInfo.setSortWeight(sort);
                popularLocations.add(cityInfo);
            } else {
                mAllLocationInfoList.add(new ContactItem(code, name, areaEntries, true));
            }

        }

        if (mAllLocationInfoList == null) {
            mAllLocationInfoList = new ArrayList<>();
        } else {
            // The main entries are ordered by ContactItem.compareItem.
            Collections.sort(mAllLocationInfoList, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByPinyin((ContactItem) lhs, (ContactItem) rhs);
                }

                public int compareByPinyin(ContactItem lhs, ContactItem rhs) {
                    return lhs.compareItem(rhs);
                }

            });
            if (popularLocations != null) {
                Collections.sort(popularLocations, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareBySortWeight((ContactItem) lhs, (ContactItem) rhs);
                    }

                    public int compareBySortWeight(ContactItem lhs, ContactItem rhs) {
                        // Ascending by weight, e.g. weights 5 and 2 put the weight-2 item first;
                        // the popular block is then inserted at index 0, ahead of all other
                        // entries.
                        return lhs.getSortWeight() - rhs.getSortWeight();
                    }
                });
                mAllLocationInfoList.addAll(0, popularLocations);
            }
        }

        // 设置标签值
        mWaveSideBar.setDrawParams(buildIndexLabels(), ScreenUtils.dpToPx(14.0F), SkinColors
                .getSkinColor(R.color.em_skin_color_3_1));
    }

    /**
     * 生成右侧索引条标签
     */
    private String[] buildIndexLabels() {
        // Labels are the distinct initials in list order, so "常" comes first whenever popular
        // entries exist; blank initials and null items are skipped.
        List<String> list = new ArrayList<>();

        // 搜索字母条
        int size = this.mAllLocationInfoList.size();
        for (int i = 0; i < size; i++) {
            ContactItem item = mAllLocationInfoList.get(i);
            if (item == null) {
                continue;
            }

            String firstLetter = item.getInitial();
            if (StringUtil.isBlank(firstLetter)) {
                continue;
            }

            if (firstLetter.equals("常用")) {
                firstLetter = "常";
            }
            if (!list.contains(firstLetter)) {
                list.add(firstLetter);
            }
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * 过滤
     * @param filterValue 过滤关键字
     * @param originalList 原始数据列表
     */
    public static List<ContactItem> filterLocations(String filterValue,
            List<ContactItem> originalList) {
        // A blank keyword or null list returns the input list itself, not a copy.
        if (StringUtil.isBlank(filterValue) || originalList == null) {
            return originalList;
        }

        // Spaces are removed before matching, e.g. "1 0" becomes "10".
        filterValue = filterValue.replace(" ", "");
        List<ContactItem> resultList = new ArrayList<>();
        // A keyword made only of digits is flagged as a code search, and matchesKeyword receives
        // that flag.
        boolean isCode = filterValue.matches("^[0-9]*$");
        int size = originalList.size();
        for (int i = 0; i < size; i++) {
            ContactItem item = originalList.get(i);
            if (item == null) {
                continue;
            }
            if (item.matchesKeyword(filterValue, isCode)) {
                resultList.add(item);
            }
        }
        return resultList;
    }

    /**
     * Integer text converts directly, e.g. "3" gives 3; anything unparsable, including null,
     * yields 0.
     */
    public int parseCode(String code) {
        int value = 0;
        try {
            value = Integer.valueOf(code);
        } catch (Exception e) {
            value = 0;
        }
        return value;
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        try {
            // The InputMethodManager is looked up once and cached; failures while hiding are
            // swallowed, so scrolling or index taps never fail because of the keyboard.
            if (mInputMethodManager == null) {
                mInputMethodManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
            }
            if (mInputMethodManager.isActive()) {
                mInputMethodManager.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }
}
