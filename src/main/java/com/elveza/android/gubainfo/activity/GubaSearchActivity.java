/*
 * Runs a search screen with three modes chosen by tabs, tracked in indexState. doSearch reads and
 * percent-encodes the text box, then swaps the fragment in guba_info_content according to
 * indexState and whether the text is empty. In mode 3 it also keeps a recent-search history in
 * CacheDb. Tab clicks set indexState, restyle the tabs through setBtnBG, change the hint and
 * length limit, then call doSearch. An "index" extra of 1 starts the screen in mode 2 with the
 * stock friend fragment; any other value starts in mode 1 with the custom stock keyboard bound to
 * the box.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.GubaListRecent;
import com.elveza.android.gubainfo.fragment.GubaSearchAuthorFragment;
import com.elveza.android.gubainfo.fragment.GubaSearchListFragment;
import com.elveza.android.gubainfo.fragment.GubaStockFriendFragment;
import com.elveza.android.gubainfo.fragment.StockQueryFragment;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.ui.keyboard.LeftKeyBoardView;
import com.elveza.android.ui.keyboard.StockQueryKeyBoardView;
import com.elveza.library.cache.db.CacheDb;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class GubaSearchActivity extends HttpListenerActivity {
    /**
     * LOG标签
     */
    public static final String TAG = GubaSearchActivity.class.getSimpleName();
    /**
     * Set only in doSearch: the trimmed input after escaping and URL encoding, handed to the
     * search fragments as "text".
     */
    public String SEARCH_TEXT = "";//搜索字段的编码
    /**
     * The trimmed input as typed, handed to fragments as "text_mb" next to the encoded form.
     */
    public String SEARCH_TEXT_MB = "";
    /**
     * doSearch and setBtnBG only act on 1, 2 or 3; any other value leaves the content and tab
     * styling unchanged.
     */
    int indexState = 1;// 1:代码 2：作者 3：内容
    EditText edit;
    private RelativeLayout btn1, btn2, btn3;
    private TextView txt1, txt2, txt3;
    private View line1, line2, line3;
    private Button btnSearch;
    private TextView btnBack;
    ImageView deleteText;
    /**
     * Read from the launch intent in onCreate before initView, which branches on it to choose the
     * first fragment and the soft-input mode.
     */
    private int isSelectedStockFriendFlags = 0;// 在自选股界面 增加闻股友界面
    private StockQueryKeyBoardView stockQueryKeyBoardView;
    private LeftKeyBoardView leftKeyBoardView;
    private GubaStockFriendFragment mGubaStockFriendFragment;
    private GubaSearchAuthorFragment mGubaSearchAuthorFragemt;
    private GubaSearchListFragment mGubaSearchListFragment;
    private GubaListRecent mGubaListRecent;
    private StockQueryFragment mStockQueryFragment;
    private FragmentManager manager;
    /**
     * One listener shared by the delete icon, search button, back button and text box; a click on
     * the text box matches no branch and does nothing.
     */
    View.OnClickListener clickHandler = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.deletetext) {
                edit.setText("");
            } else if (view.getId() == R.id.btnSearch) {
                doSearch();
            } else if (view.getId() == R.id.btnBack) {
                // Hides the system keyboard before leaving so it does not stay open over the
                // previous screen.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (inputManager.isActive()) {
                    inputManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                }
                ActivityNavigator.goBack(GubaSearchActivity.this);
            }
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Taken before initView, because initView commits the first fragment through it.
        manager = getSupportFragmentManager();
        setContentView(R.layout.activity_gubainfo_guba_search);
        Intent intent = getIntent();
        if (intent != null) {
            // An extra of 1 switches the start mode to 2; this must happen before initView so the
            // first setBtnBG call highlights the right tab.
            isSelectedStockFriendFlags = intent.getIntExtra("index", 0);
            if (isSelectedStockFriendFlags == 1) {
                indexState = 2;
            }
        }
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the keyboard view references once the activity is destroyed.
        stockQueryKeyBoardView = null;
        leftKeyBoardView = null;
    }

    /**
     * Always builds a new fragment and replaces whatever is in guba_info_content, so each call
     * discards the previous result view.
     */
    protected void doSearch() {
        SEARCH_TEXT_MB = edit.getText().toString().trim();
        String temp = SEARCH_TEXT_MB;
        // 先转义%和空格，再整体编码
        temp = temp.replace("%", "%25").replace(" ", "%20");
        try {
            // UTF-8 is always supported on Java platforms, so the fallback to the pre-escaped text
            // is not expected to run.
            SEARCH_TEXT = URLEncoder.encode(temp, "utf-8");
        } catch (UnsupportedEncodingException e) {
            SEARCH_TEXT = temp;
        }

        if (indexState == 1 || indexState == 2 || indexState == 3) {
            if (indexState == 1) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (inputManager.isActive()) {
                    inputManager
                            .hideSoftInputFromWindow(edit.getWindowToken(), 0);
                }
                // Mode 1 shows a fresh StockQueryFragment whatever the text is, with no arguments,
                // after hiding the system keyboard.
                mStockQueryFragment = new StockQueryFragment();
                FragmentTransaction fm = manager.beginTransaction();
                fm.replace(R.id.guba_info_content, mStockQueryFragment,
                        "mStockQueryFragment");
                fm.commit();
            } else if (indexState == 2) {
                // Registers the same shared handler again on the delete icon and text box.
                deleteText.setOnClickListener(clickHandler);
                edit.setOnClickListener(clickHandler);
                // SEARCH_TEXT is empty only when the trimmed input is empty, since encoding a
                // non-empty string never yields an empty one; with no text this mode shows the
                // stock friend fragment instead of a search.
                if (TextUtils.isEmpty(SEARCH_TEXT)) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (inputManager.isActive()) {
                        inputManager.hideSoftInputFromWindow(
                                edit.getWindowToken(), 0);
                    }
                    FragmentTransaction fm = manager.beginTransaction();
                    mGubaStockFriendFragment = new GubaStockFriendFragment();
                    fm.replace(R.id.guba_info_content,
                            mGubaStockFriendFragment, "mGubaStockFriendFragment");
                    fm.commit();
                } else {
                    FragmentTransaction fm = manager.beginTransaction();
                    mGubaSearchAuthorFragemt = new GubaSearchAuthorFragment();
                    Bundle bundle = new Bundle();
                    // indexState is 2 in this branch, so "type" is 0; "text" and "search_text"
                    // carry the same encoded value.
                    bundle.putInt("type", indexState - 2);
                    bundle.putString("text", SEARCH_TEXT);
                    bundle.putString("search_text", SEARCH_TEXT);
                    bundle.putString("text_mb", SEARCH_TEXT_MB);
                    mGubaSearchAuthorFragemt.setArguments(bundle);
                    fm.replace(R.id.guba_info_content,
                            mGubaSearchAuthorFragemt,
                            "mGubaSearchAuthorFragemt");
                    fm.commit();
                }

            } else if (indexState == 3) {
                deleteText.setOnClickListener(clickHandler);
                edit.setOnClickListener(clickHandler);

                // Loads the stored recent-search list; the result is null when nothing has been
                // saved yet, replaced below by an empty list.
                List<String> strings = CacheDb.group("history").key("list_recent").get(new TypeToken<List<String>>() {
                });

                if (strings == null) {
                    strings = new ArrayList<String>();
                }

                if (!TextUtils.isEmpty(edit.getText().toString().trim())) {
                    String endString = edit.getText().toString().trim();
                    // Keeps the newest search at the end. Below 20 entries a repeated term is
                    // removed first, so [a, b, c] plus "b" becomes [a, c, b]. At 20 or more the
                    // oldest entry at index 0 is dropped before appending, so the size stays at
                    // 20.
                    if (strings.size() < 20) {
                        if (strings.contains(endString)) {
                            strings.remove(endString);
                        }
                    } else {
                        strings.remove(0);
                    }
                    strings.add(endString);
                }
                InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (inputManager.isActive()) {
                    // Unlike the other modes, mode 3 forces the system keyboard to show after a
                    // search.
                    inputManager.showSoftInput(edit,
                            InputMethodManager.SHOW_FORCED);
                }
                // An empty list is never written, so an empty search with no stored history saves
                // nothing.
                if (strings.size() > 0) {
                    CacheDb.group("history").key("list_recent").save(strings);
                }
                // With no text the recent-history fragment is shown, under the same tag used for
                // the search result fragment.
                if (TextUtils.isEmpty(SEARCH_TEXT)) {
                    FragmentTransaction fm = manager.beginTransaction();
                    mGubaListRecent = new GubaListRecent();
                    fm.replace(R.id.guba_info_content, mGubaListRecent,
                            "mGubaSearchListFragment");
                    fm.commit();
                } else {
                    FragmentTransaction fm = manager.beginTransaction();
                    mGubaSearchListFragment = new GubaSearchListFragment();
                    Bundle bundle = new Bundle();
                    // indexState is 3 here, so "type" is 1.
                    bundle.putInt("type", indexState - 2);
                    bundle.putString("text", SEARCH_TEXT);
                    bundle.putString("text_mb", SEARCH_TEXT_MB);
                    mGubaSearchListFragment.setArguments(bundle);
                    fm.replace(R.id.guba_info_content,
                            mGubaSearchListFragment,
                            "mGubaSearchListFragment");
                    fm.commit();
                }
            }
        }
    }

    /**
     * 初始化视图
     */
    public void initView() {
        // Wires the views in order: text box and delete icon, the two custom keyboard views, the
        // buttons, the tabs, then the first fragment.
        edit = (EditText) findViewById(R.id.searchbox);
        deleteText = (ImageView) findViewById(R.id.deletetext);
        edit.setSingleLine(true);
        edit.setFocusable(true);
        edit.requestFocus();

        edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Shows the delete icon only while the box holds text, including text set programmatically
        // such as the clear in clickHandler.
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    deleteText.setVisibility(View.GONE);
                } else {
                    deleteText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        stockQueryKeyBoardView = (StockQueryKeyBoardView) findViewById(R.id.keyboard);
        leftKeyBoardView = (LeftKeyBoardView) findViewById(R.id.left_keyboard);
        // Links the two custom keyboard views, which both start hidden.
        stockQueryKeyBoardView.setLeftKeyBoardView(leftKeyBoardView);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnBack = (TextView) findViewById(R.id.btnBack);
        deleteText.setOnClickListener(clickHandler);
        edit.setOnClickListener(clickHandler);
        btnSearch.setOnClickListener(clickHandler);
        btnBack.setOnClickListener(clickHandler);
        stockQueryKeyBoardView.setVisibility(View.GONE);
        leftKeyBoardView.setVisibility(View.GONE);
        initIndexButton();
        // Either the keyboard's search action or an Enter key event runs doSearch; returning true
        // consumes the event so no further default handling follows.
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // 判断是否是搜索键或回车键
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        // The stock friend start keeps the system keyboard hidden; the default start binds the
        // custom keyboard to the box with an 8-character limit.
        if (isSelectedStockFriendFlags == 1) {
            initFrgStockQForSelfStock();
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            initFrgStockQ();
            stockQueryKeyBoardView.setEditText(edit);
            stockQueryKeyBoardView.setMaxLength(8);
        }
    }

    /**
     * Shows the default mode 1 content without running doSearch, so no text is read or encoded at
     * startup.
     */
    private void initFrgStockQ() {
        mStockQueryFragment = new StockQueryFragment();
        FragmentTransaction fm = manager.beginTransaction();
        fm.replace(R.id.guba_info_content, mStockQueryFragment,
                "mStockQueryFragment");
        fm.commit();

    }

    /**
     * Restyles the tabs for the current indexState, which onCreate has already set to 2, then
     * shows the stock friend fragment.
     */
    private void initFrgStockQForSelfStock() {
        setBtnBG();
        mGubaStockFriendFragment = new GubaStockFriendFragment();
        FragmentTransaction fm = manager.beginTransaction();
        fm.replace(R.id.guba_info_content, mGubaStockFriendFragment,
                "mGubaStockFriendFragment");
        fm.commit();
    }

    /**
     * Once finishing, key presses are swallowed. Back first closes the custom keyboard if it is
     * showing, and only a second press leaves the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFinishing()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (stockQueryKeyBoardView.isShown()) {
                stockQueryKeyBoardView.hide();
            } else {
                ActivityNavigator.goBack(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }


    /**
     * HTTP responses delivered to this activity are ignored; the fragments make and handle their
     * own requests.
     */
    public void httpCompleted(HttpResponse3 response) {
        // do nothing
    }

    /**
     * 初始化搜索类型按钮
     */
    private void initIndexButton() {
        // Looks up each tab's container, label and underline, applies the initial styling, then
        // attaches one listener per tab.
        btn1 = (RelativeLayout) findViewById(R.id.guba_index_btn1);
        btn2 = (RelativeLayout) findViewById(R.id.guba_index_btn2);
        btn3 = (RelativeLayout) findViewById(R.id.guba_index_btn3);
        txt1 = (TextView) findViewById(R.id.guba_index_txt1);
        txt2 = (TextView) findViewById(R.id.guba_index_txt2);
        txt3 = (TextView) findViewById(R.id.guba_index_txt3);

        line1 = findViewById(R.id.guba_index_line1);
        line2 = findViewById(R.id.guba_index_line2);
        line3 = findViewById(R.id.guba_index_line3);
        setBtnBG();
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View views) {
                // Clicking the tab that is already selected does nothing. indexState is set before
                // setBtnBG and doSearch because both read it.
                if (indexState != 1) {
                    indexState = 1;
                    setBtnBG();
                    EventLogger.log(GubaSearchActivity.this, "search.gegu");
                    edit.setHint(getString(R.string.gubainfo_serach_remind2));
                    // Mode 1 input is limited to 6 characters; the other two tabs set a
                    // 20-character limit.
                    edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                            6)});
                    doSearch();

                }

            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View views) {
                if (indexState != 2) {
                    indexState = 2;
                    setBtnBG();
                    // Clears any touch listener on the text box before switching to text entry.
                    edit.setOnTouchListener(null);
                    EventLogger.log(GubaSearchActivity.this, "search.neirong");

                    edit.setHint(getString(R.string.ac_search_input_author_please));

                    edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                            20)});
                    doSearch();
                }

            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View views) {
                if (indexState != 3) {
                    indexState = 3;
                    setBtnBG();
                    edit.setOnTouchListener(null);
                    EventLogger.log(GubaSearchActivity.this, "search.zuozhe");
                    edit.setHint(getString(R.string.ac_search_imput_content_please));
                    edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                            20)});
                    doSearch();
                }

            }
        });
    }

    /**
     * Colours the selected tab's label blue and shows only its underline. For modes 2 and 3, a
     * visible custom keyboard is hidden and the box switches to plain text with the system
     * keyboard requested, so typing can continue.
     */
    final void setBtnBG() {

        if (indexState == 1) {
            txt1.setTextColor(getResources().getColor(R.color.gubainfo_blue_0078ec));
            txt2.setTextColor(getResources().getColor(R.color.gubainfo_black));
            txt3.setTextColor(getResources().getColor(R.color.gubainfo_black));
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);
        } else if (indexState == 2) {
            if (stockQueryKeyBoardView.isShown()) {
                stockQueryKeyBoardView.hide();
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                edit.setInputType(InputType.TYPE_CLASS_TEXT);
                mInputMethodManager
                        .showSoftInput(edit, 0);
            }
            txt1.setTextColor(getResources().getColor(R.color.gubainfo_black));
            txt2.setTextColor(getResources().getColor(R.color.gubainfo_blue_0078ec));
            txt3.setTextColor(getResources().getColor(R.color.gubainfo_black));
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.INVISIBLE);
        } else if (indexState == 3) {
            if (stockQueryKeyBoardView.isShown()) {
                stockQueryKeyBoardView.hide();
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                edit.setInputType(InputType.TYPE_CLASS_TEXT);
                mInputMethodManager
                        .showSoftInput(edit, 0);
            }
            txt1.setTextColor(getResources().getColor(R.color.gubainfo_black));
            txt2.setTextColor(getResources().getColor(R.color.gubainfo_black));
            txt3.setTextColor(getResources().getColor(R.color.gubainfo_blue_0078ec));
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 设置返回目标为本界面，并记录当前搜索类型
     *
     * @see #setGoBack(Activity)
     */
    @Override
    public void setGoBack() {
        // Stores this class name and the current indexState as the navigation back target.
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        bundle.putInt("indexState", indexState);
        ActivityNavigator.setBackTarget(bundle);
    }

    /**
     * 设置返回目标为指定Activity
     *
     * @param act 返回目标
     * @see #setGoBack()
     */
    public void setGoBack(Activity act) {
        // Points the back target at the given activity's class; unlike the no-argument form, no
        // search mode is stored.
        Bundle bundle = new Bundle();
        bundle.putString("back2", act.getClass().getName());
        ActivityNavigator.setBackTarget(bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on only to the stock friend fragment, and only once one has been created.
        if (mGubaStockFriendFragment != null)
            mGubaStockFriendFragment.onActivityResult(requestCode, resultCode,
                    data);

    }

}
