/*
 * A stock search box: a text field with a right-side icon and a stock-name label, bound to an
 * outer ListView inside a ScrollView that shows search matches, history or supplied data. Each
 * edit goes through the text watcher into onTextChanged2, which hides the list and, unless the
 * edit came from picking a row, starts an AsyncTask that asks the InputListener to search; the
 * results are shown only if the field still holds the searched text. The adapter reads the shared
 * stockList, which setData rebuilds with sentinel header, footer and empty-tip rows around the
 * real items according to remoteShown and the custom flags. A picked row is either consumed by the
 * listener or written into the box by handleItemClick. initOuterListView and
 * setupKeyboardViewContainer must be called before the list or the custom keyboard can appear.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.keyboard.base.KeyboardManager;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版搜索框
 */

public class EditTextStockQueryNew extends RelativeLayout {

    /**
     * Simple class name, so subclasses log under their own name.
     */
    private final String tag = getClass().getSimpleName();

    /**
     * Root of the inflated layout; getEditText returns this rather than the text field.
     */
    private RelativeLayout contentView;

    protected QueryAutoCompleteTextView editText;
    protected ImageView rightIcon;
    protected TextView stockCodeView;

    /**
     * Supplied through initOuterListView and null until then; showListView does nothing while it
     * is null.
     */
    protected ListView listView;
    private ScrollView scrollView;
    // 是否正在显示历史或远程数据
    protected boolean remoteShown = false;
    // 控制list的head foot empty空显
    protected boolean headCustom = true;
    protected boolean footCustom = false;
    protected boolean emptyCustom = false;
    
    /**
     * Text shown by the empty-tip row, set with setmListEmptyCustom.
     */
    protected String emptyText = "";

    /**
     * The current background search; replaced on every new search and cancelled on detach or by
     * releaseResources.
     */
    private AsyncTask<CharSequence, Integer, ArrayList<StockItem2>> searchTask;

    /**
     * Code, name and market of the last picked row, written by handleItemClick; clearView resets
     * only code and name.
     */
    protected String currentCode;
    private String market;
    private String creditMarket;
    protected String currentName;
    /**
     * Text last typed; onPostExecute compares it with the task's text to drop stale results, and
     * getView highlights it in each row. Set to empty while history or remote data is shown.
     */
    protected String inputText;
    /**
     * Set by handleItemClick just before it writes the field, so the text watcher treats that one
     * change as a pick and skips searching.
     */
    private boolean selectedFromList = false;
    /**
     * 键盘类型
     */
    protected int keyboardType = -1;

    /**
     * Height read from the outer list's layout params when it is bound; used for search results
     * and remote data.
     */
    private int listHeight;
    /**
     * Height used only for the history list opened by the right icon; 0 until
     * setmOuterListViewHeightForRecommend is called.
     */
    private int recommendHeight;

    private final float scale = 1.0f;

    protected Context context;
    protected InputListener inputListener;

    /**
     * 键盘布局容器
     */
    private LinearLayout keyboardContainer;

    /**
     * View-relative x and y of the last press in the scroll view, used to tell a tap from a drag.
     */
    private float[] lastTouchXY = new float[2];

    /**
     * Once hideRightIcon sets this false, no later text change makes the icon visible again.
     */
    boolean rightIconVisible = true;

    /**
     * Gates only the stock label's reappearance after a pick.
     */
    protected boolean hintVisible = true;

    public EditTextStockQueryNew(Context context) {
        super(context);
        this.context = context;
        initView(null);
    }

    public EditTextStockQueryNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    /**
     * Receives each keyboard message after autoQuery has run.
     */
    private Handler queryHandler;
    private Drawable backgroundDrawable;

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setTextHint(String hint) {
        editText.setHint(hint);
    }

    public void setQueryHandler(Handler queryHandler) {
        this.queryHandler = queryHandler;
    }

    /**
     * Sets the height of the history list opened by the right icon.
     */
    public void setmOuterListViewHeightForRecommend(int recommendHeight) {
        this.recommendHeight = recommendHeight;
    }

    /**
     * 锁定可点击
     *
     * @param dimissedClickable
     */
    public void lockView(boolean dimissedClickable) {
        // Passing true disables the field and blocks its touches; false restores both.
        if (editText != null) {
            editText.setEnabled(!dimissedClickable);
            editText.setmTouchable(!dimissedClickable);
        }

    }

    public RelativeLayout getEditText() {
        return contentView;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Does nothing until setupKeyboardViewContainer has been called, even if the keyboard manager
     * is showing a keyboard.
     */
    public void dismissKeyboardView() {
        if (null == keyboardContainer) {
            return;
        }
        KeyboardManager.getInstance().hideKeyboard();
    }

    public boolean isKeyboardShow() {
        return KeyboardManager.getInstance().isKeyboardShowing();
    }

    /**
     * 显示键盘
     */
    public void showKeyboardView() {
        // Without a bound container nothing is shown; a keyboard already showing is left as is, so
        // the show listener is not called again.
        if (null == keyboardContainer) {
            return;
        }

        if (KeyboardManager.getInstance().isKeyboardShowing()) {
            return;
        }

        // 初次使用键盘
        if (keyboardType == -1) {
            // No type came from the layout attributes, so the first show uses 30 and keeps it for
            // later shows.
            keyboardType = 30;
        }

        // 设置键盘类型、绑定输入框并显示键盘
        KeyboardManager.getInstance().newBuilder().setKeyboardType(keyboardType).setEditText(editText)
                .setHideCandidateBar(false).setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each message from the keyboard closes it and picks the first stock row before
                // the caller's handler sees the message.
                autoQuery();
                if (queryHandler != null) {
                    queryHandler.handleMessage(msg);
                }
            }
        }).show(getContext());

        // Notified only when a keyboard was actually shown here.
        if (keyboardShowListener != null) {
            keyboardShowListener.onKeyboardShown();
        }
    }

    /**
     * 点选listview条目 模拟点选第一个条目
     */
    public void autoQuery() {
        dismissKeyboardView();
        // Position 0 holds the header row whenever setData added one, so position 1 is the first
        // stock; a count above 1 makes sure that row exists. Example: header plus two stocks gives
        // a count of 3 and clicks the first stock.
        if (listView.getVisibility() == VISIBLE && adapter.getCount() > 1) {
            listView.performItemClick(this, 1, 0);
        }
    }

    /**
     * 绑定键盘容器
     *
     * @param keyboardViewContainer
     */
    public void setupKeyboardViewContainer(LinearLayout keyboardViewContainer) {
        keyboardContainer = keyboardViewContainer;
    }

    /**
     * Compares the event's screen coordinates with the view's rectangle on screen; points on the
     * edges count as inside.
     */
    private boolean isTouchInside(MotionEvent event, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        // point is inside view bounds
        if ((event.getRawX() < viewX) || (event.getRawX() > (viewX + view.getWidth()))
                || (event.getRawY() < viewY) || (event.getRawY() > (viewY + view.getHeight()))) {
            return false;
        } else {
            return true;
        }
    }

    public void resetScrollViewState() {
        // Only a TradeScrollView reports touches; with any other scroll view, taps outside the box
        // do not hide the list.
        if (scrollView instanceof TradeScrollView) {
            ((TradeScrollView) this.scrollView).setmListener(new TradeScrollView.OnTouchListener() {
                @Override
                public void onTouchUp(MotionEvent event) {
                    // A release within 1 pixel of the press on both axes counts as a tap, so
                    // scrolling keeps the list open; only taps outside both the field and the icon
                    // hide it.
                    if (Math.abs(event.getX() - lastTouchXY[0]) < 1.0f
                            && Math.abs(event.getY() - lastTouchXY[1]) < 1.0f) {
                        if (!isTouchInside(event, editText) && !isTouchInside(event, rightIcon)) {
                            showListView(false);
                        }
                    }
                }

                @Override
                public void onTouchDown(MotionEvent event) {
                    lastTouchXY[0] = event.getX();
                    lastTouchXY[1] = event.getY();
                }

                @Override
                public void onTouchMove(MotionEvent event) {

                }
            });
        }
    }

    public void initOuterListView(ListView outerListView, ScrollView scrollView) {
        this.listView = outerListView;
        this.scrollView = scrollView;

        // The list must be a ListViewInScrollView, or the cast below throws.
        if (this.listView != null) {
            ((ListViewInScrollView) this.listView).setParentView(this.scrollView);
            // The height is read once here, so later layout changes to the list do not reach
            // showListView(boolean).
            listHeight = this.listView.getLayoutParams().height;
            resetScrollViewState();

            // The adapter was created in initView, so the list shows the same stockList the search
            // code fills.
            this.listView.setAdapter(adapter);

            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    System.currentTimeMillis();
                    StockItem2 item = (StockItem2) adapter.getItem(position);
                    // Sentinel rows are matched by identity; the footer notifies the listener and
                    // hides the list, while header and empty-tip clicks do nothing.
                    if (item == StockItem2.footer) {
                        if (inputListener != null) {
                            inputListener.onFootClicked();
                            showListView(false);
                        }
                    } else if (item == StockItem2.header) {

                    } else if (item == StockItem2.emptyTip) {

                    } else if (item != null) {
                        // A listener returning true has handled the pick itself; otherwise the box
                        // fills in the stock, and the resulting text change also hides the list.
                        if (inputListener != null
                                && inputListener.onStockSelected(item.market, item.code, item.name)) {

                        } else {
                            handleItemClick(item);
                        }
                        dismissKeyboardView();
                    }
                }
            });
        }
    }

    /**
     * An AsyncTask can be executed only once, so search builds a fresh one each time.
     */
    private void createSearchTask() {
        searchTask = new AsyncTask<CharSequence, Integer, ArrayList<StockItem2>>() {
            private String recordedText;

            @Override
            protected ArrayList<StockItem2> doInBackground(CharSequence... params) {
                TradeLog.logDebug(tag, "doInBackground mStock search start " + params[0]);
                // Runs off the main thread, so InputListener.search is called there; recordedText
                // is kept only when a search actually ran.
                if (inputListener != null && !TextUtils.isEmpty(params[0])) {
                    ArrayList<StockItem2> values = inputListener.search(String.valueOf(params[0]));
                    recordedText = String.valueOf(params[0]);
                    TradeLog.logDebug(tag, "doInBackground mStock search end");
                    return values;
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<StockItem2> stockItem2s) {
                TradeLog.logDebug(tag, "onPostExecute mStock search display start,mInputText=" + inputText + ",mRecordeText=" + recordedText);
                super.onPostExecute(stockItem2s);
                // Results for text that has since changed are dropped; for instance, a result
                // arriving after toggleListView set inputText to empty is ignored and the history
                // stays.
                if (!TextUtils.isEmpty(inputText) && inputText.equals(recordedText)) {
                    // A null list, from a missing listener or empty text, leaves the list
                    // untouched; an empty list reports no result and hides the list.
                    if (stockItem2s != null && inputListener != null) {
                        if (stockItem2s != null && stockItem2s.size() != 0) {
                            // remoteShown was reset by the text change, so setData puts the header
                            // first here.
                            adapter.setData(stockItem2s);
                            showListView(true);
                            onListUpdated();
                            TradeLog.logDebug(tag, "onPostExecute mStock search display end");
                        } else {
                            if (inputListener != null && !TextUtils.isEmpty(inputText)) {
                                inputListener.onNoResultSearch(inputText);
                            }
                            showListView(false);
                        }
                    }
                } else {

                }

            }
        };
    }

    /**
     * cancel(true) stops onPostExecute from running, so a late result never touches a detached
     * view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    /**
     * Same cancellation as on detach, for callers that release the box while it is still attached.
     */
    public void releaseResources() {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    /**
     * INVISIBLE keeps the icon's space in the layout.
     */
    public void hideRightIcon() {
        rightIconVisible = false;
        if (rightIcon != null) {
            rightIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Detects the field going from text to empty and passes every change on to onTextChanged2.
     */
    protected TextWatcher textWatcher = new TextWatcher() {

        private String previousText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Kept to detect the change from some text to none.
            previousText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // onTextCleared fires only on a change from non-empty to empty, so clearing an already
            // empty field stays silent.
            if (TextUtils.isEmpty(s) && !TextUtils.isEmpty(previousText)) {
                if (inputListener != null) {
                    inputListener.onTextCleared();
                }
            }

            // Every change reaches here, including setText calls from handleItemClick and
            // clearView.
            onTextChanged2(s.toString());
        }
    };

    /**
     * Hides the list on every change; search results return later through the search task.
     */
    protected void onTextChanged2(CharSequence s) {
        TradeLog.logDebug(tag, "onTextChanged " + s + ",mIsSelFromListOrQuick=" + selectedFromList);
        inputText = String.valueOf(s);
        // Any edit leaves history or remote mode, so the next setData adds the header again.
        remoteShown = false;
        showListView(false);
        // After a pick the field holds the code; the icon and label come back and the flag is
        // consumed, so only that one change skips searching.
        if (selectedFromList) {
            if (rightIconVisible) {
                rightIcon.setVisibility(View.VISIBLE);
            }
            if (hintVisible) {
                stockCodeView.setVisibility(View.VISIBLE);
            }
            selectedFromList = false;
        } else {
            // The right icon shows only while the field is empty and not hidden; typing hides it
            // along with the stock label.
            if (TextUtils.isEmpty(inputText) && rightIconVisible) {
                rightIcon.setVisibility(View.VISIBLE);
            } else {
                rightIcon.setVisibility(View.INVISIBLE);
            }
            stockCodeView.setVisibility(View.GONE);

            search(inputText);
        }
    }

    /**
     * Empty text starts nothing and leaves a running task alone; otherwise the old task is
     * cancelled so only the newest one can post results.
     */
    protected void search(String toSearch) {
        if (!TextUtils.isEmpty(toSearch)) {
            if (searchTask != null) {
                searchTask.cancel(true);
                searchTask = null;
            }

            createSearchTask();
            searchTask.execute(toSearch);
        }
    }

    public void showListView(boolean show) {
        showListView(show, listHeight);
    }

    /**
     * A shown list gets iHeight written into its layout params; hiding uses GONE so the list takes
     * no space.
     */
    public void showListView(boolean show, int iHeight) {
        TradeLog.logDebug(tag, "showListView " + show + "," + listView + ",iHeight=" + iHeight);
        if (listView == null) {
            return;
        }

        if (show) {
            listView.setVisibility(View.VISIBLE);
            listView.getLayoutParams().height = iHeight;
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    private boolean isListShown() {
        return listView == null ? false : (listView.getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Inflates the layout into this view, wires the field, focus and icon listeners, then applies
     * XML attributes; the code-only constructor passes null, which skips the attribute part.
     */
    private void initView(AttributeSet attrs) {

        contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ui_edit_text_stock_query_new, this);
        editText = (QueryAutoCompleteTextView) contentView.findViewById(R.id.edit_ctrl);
        stockCodeView = (TextView) contentView.findViewById(R.id.stock_code_name);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Reacts to the IME search action or a hardware Enter press, and reports the event
                // as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // do search!!!
                    if (inputListener != null) {
                        inputListener.search(editText.getText().toString().trim());
                    }
                    handled = true;
                }
                return handled;
            }
        });

        editText.addTextChangedListener(textWatcher);

        // Created before the outer list exists; initOuterListView attaches it later.
        adapter = createAdapter();

        // The field asks for the custom keyboard through this callback instead of showing it
        // itself.
        editText.setShowKeyboardViewListener(new QueryAutoCompleteTextView.ShowKeyboardViewListener() {
            @Override
            public void onKeyboardShown() {
                showKeyboardView();
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TradeLog.logDebug(tag, "onFocusChange " + hasFocus + ",v=" + v);
                // Losing focus hides the custom keyboard; the listener hears both gains and
                // losses.
                if (!hasFocus) {
                    dismissKeyboardView();
                }

                if (null != inputListener) {
                    inputListener.onFocusChanged(hasFocus);
                }
            }
        });

        rightIcon = (ImageView) contentView.findViewById(R.id.rightIcon);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputListener != null) {
                    inputListener.onRightIconClick();
                }
                // After the listener runs, the icon opens history or closes whatever list is
                // shown.
                toggleListView();
            }
        });

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextStockQueryNew);

            // The background is read as a resource id and resolved through the skin resources, so
            // it follows the current skin.
            final TypedValue typedValue = a.peekValue(R.styleable.EditTextStockQueryNew_autoCompleteTextViewBg);
            if (typedValue != null) {
                backgroundDrawable = SkinManager.getSkinResources().getDrawable(typedValue.resourceId);
            }

            if (backgroundDrawable != null) {
                // setBackground exists from API 16; older versions use the older setter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    editText.setBackground(backgroundDrawable);
                } else {
                    editText.setBackgroundDrawable(backgroundDrawable);
                }
            }

            // Attribute values map to keyboard types: 3 to 30, 7 or 11 to 31; any other value
            // leaves the type unset, so showKeyboardView later picks 30.
            int keyboardType = a.getInt(R.styleable.EditTextStockQueryNew_type, -1);

            //根据type初始化键盘类型
            if (keyboardType == 3) {
                this.keyboardType = 30;
            } else if (keyboardType == 7 || keyboardType == 11) {
                this.keyboardType = 31;
            }
            //根据自定义属性设置左侧文字颜色
            int nLeftTextColorId = a.getResourceId(R.styleable.EditTextStockQueryNew_leftTextColor_etsqn, R.color.em_kb_skin_color_16);
            // Both text colours fall back to the same skin colour when their attribute is missing.
            editText.setTextColor(SkinManager.getSkinResources().getColor(nLeftTextColorId));

            //根据自定义属性设置右侧文字颜色
            int rightColorId = a.getResourceId(R.styleable.EditTextStockQueryNew_rightTextColor_etsqn, R.color.em_kb_skin_color_16);
            stockCodeView.setTextColor(SkinManager.getSkinResources().getColor(rightColorId));
            // Recycled only after every attribute has been read.
            a.recycle();
        }
    }

    /**
     * Built by createAdapter in initView and shared with the outer list.
     */
    protected StockAdapter adapter;
    /**
     * Rows the adapter shows, sentinel rows included; setData rebuilds it in place and
     * SearchFilter replaces it.
     */
    protected ArrayList<StockItem2> stockList;

    /**
     * Overridable factory so subclasses can supply their own adapter.
     */
    protected StockAdapter createAdapter() {
        return new StockAdapter();
    }

    public String getmCurrentCode() {
        return currentCode;
    }

    public String getmCurrentName() {
        return currentName;
    }

    /**
     * 设置输入框文字
     */
    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * 输入框当前文字
     */
    public String getText() {
        return editText.getText().toString();
    }

    public String getmMarket() {
        return market;
    }

    public String getCreditMarket() {
        return creditMarket;
    }

    public void setCreditMarket(String creditMarket) {
        this.creditMarket = creditMarket;
    }

    public void handleItemClick(StockItem2 item) {
        TradeLog.logDebug(tag, "handleItemClick start");

        currentCode = item.code;
        currentName = item.name;
        market = item.market;

        stockCodeView.setText(currentName);

        // Must be set before setText, whose watcher call would otherwise start a new search for
        // the code.
        selectedFromList = true;
        editText.setText(getViewDisplay());
        // Moves the caret to the end of the new text.
        Selection.setSelection(editText.getText(), editText.getText().length());

        TradeLog.logDebug(tag, "handleItemClick end" + currentCode);

        // 清除市场类型
        creditMarket = "";
    }

    /**
     * Writing empty text runs the watcher: no search starts, and onTextCleared fires if the field
     * had text. Market and credit market keep their values.
     */
    public void clearView() {
        currentCode = "";
        currentName = "";

        editText.setText("");
        stockCodeView.setText("");
    }

    /**
     * Text written into the field after a pick; the default is the code, and subclasses may
     * override it.
     */
    protected String getViewDisplay() {
        return currentCode;
    }

    /**
     * Reached only through StockAdapter.getFilter; it runs the listener's search on the filter's
     * worker thread and writes stockList directly, without sentinel rows.
     */
    class SearchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (inputListener != null && !TextUtils.isEmpty(constraint)) {
                ArrayList<StockItem2> values = inputListener.search(String.valueOf(constraint));
                results.values = values;
                results.count = values.size();

                Log.i(tag, "list1111 =" + values.size());

                return results;
            } else {
                // Returning null for empty text or no listener makes publishResults return without
                // touching the list.
                return null;
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            if (resultValue != null) {
                // A picked row converts to its code.
                return "" + ((StockItem2) resultValue).code;
            }
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results == null) {
                return;
            }

            // Replaces the adapter's list as is, so rows shown after filtering have no header.
            stockList = (ArrayList<StockItem2>) results.values;

            // Reread from the field so highlighting matches what is typed now.
            inputText = editText.getText().toString();
            Log.i(tag, "list22222 =" + inputText);
            // Zero results invalidate the data and report the query, as the search task does.
            if (results.count > 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetInvalidated();
                if (inputListener != null && !TextUtils.isEmpty(inputText)) {
                    inputListener.onNoResultSearch(inputText);
                }
            }

        }

    }

    /**
     * Colours only the first occurrence of text. Example: row text 600519 and text 05 give start 2
     * and end 4, colouring those two characters. An empty text matches at 0 with end 0, so nothing
     * visible changes.
     */
    protected static void highlightMatch(TextView view, String text) {

        String textView = view.getText().toString();
        int fIndex = textView.indexOf(text);
        if (fIndex != -1) {
            int fEnd = fIndex + text.length();
            SpannableStringBuilder style = new SpannableStringBuilder(textView);
            style.setSpan(new ForegroundColorSpan(SkinManager.getSkinResources().getColor(R.color.em_skin_color_20)),
                    fIndex, fEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            view.setText(style);
        }
    }

    /**
     * Plain row data; the three static instances are sentinel rows recognised by identity, and all
     * their fields stay null.
     */
    public static class StockItem2 {
        static final StockItem2 emptyTip = new StockItem2();
        static final StockItem2 header = new StockItem2();
        static final StockItem2 footer = new StockItem2();
        public String option; //期权词条
        public String code; //代码
        public String name; //名称
        public String type; //期权类型
        public String market; //市场
    }

    /**
     * search is called from the search task's background thread, from the filter's thread and, on
     * Enter, from the main thread.
     */
    public interface InputListener {
        ArrayList<StockItem2> search(String text);

        List<StockItem2> getHistoryStocks();

        void onTextCleared();

        /**
         * 输入框焦点发生改变
         *
         * @param hasFocus
         */
        void onFocusChanged(boolean hasFocus);

        /**
         * 选中条目
         *
         * @return 是否消费
         */
        boolean onStockSelected(String market, String code, String name);

        void onFootClicked();

        /**
         * 无查询结果
         *
         * @param query 被查询文本
         */
        void onNoResultSearch(String query);

        /**
         * 右侧图标点击事件
         */
        void onRightIconClick();
    }

    /**
     * Shows the listener's history at recommendHeight; a null history leaves the list hidden,
     * while an empty one still shows the header and whatever empty tip or footer the flags allow.
     */
    protected void toggleListView() {
        if (isListShown()) {
            showListView(false);
        } else {
            // 表格显示当前缓存
            if (inputListener != null) {
                List<StockItem2> list = inputListener.getHistoryStocks();
                if (list != null) {
                    remoteShown = true;
                    // Clearing inputText stops a pending search result from replacing this list
                    // and removes highlighting.
                    inputText = "";
                    adapter.setData(list);
                    showListView(true, recommendHeight);
                }
            }
        }
    }

    /**
     * Works like toggleListView but with supplied data at the normal list height; a shown list is
     * only hidden, and nothing appears without a listener.
     */
    public void showRemoteData(List<StockItem2> mRemoteData) {
        if (isListShown()) {
            showListView(false);
        } else {
            // 表格显示远程数据
            if (inputListener != null) {
                List<StockItem2> list = mRemoteData;
                if (list != null) {
                    remoteShown = true;
                    inputText = "";
                    adapter.setData(list);
                    showListView(true);
                }
            }
        }
    }

    /**
     * 设置搜索结果是否有表头
     *
     * @param customer
     */
    public void setmListHeadCustom(boolean customer) {
        // Only affects history and remote data; search results always get a header.
        headCustom = customer;
    }

    /**
     * 设置搜索结果是否有表尾
     *
     * @param customer
     */
    public void setmListFootCustom(boolean customer) {
        // The footer row appears only in history or remote mode.
        footCustom = customer;
    }

    /**
     * 设置搜索结果为空时是否有提示语
     *
     * @param customer
     */
    public void setmListEmptyCustom(boolean customer, String emptyText) {
        // When the history or remote list is empty, the tip row takes the footer's place.
        emptyCustom = customer;
        this.emptyText = emptyText; 
    }

    /**
     * 设置右侧按钮图标
     *
     * @param resId
     */
    public void setRightIconSrc(@DrawableRes int resId) {
        rightIcon.setImageResource(resId);
    }

    /**
     * Called after showKeyboardView has shown the keyboard.
     */
    private QueryAutoCompleteTextView.ShowKeyboardViewListener keyboardShowListener;

    public void setShowKeyboardViewListener(QueryAutoCompleteTextView.ShowKeyboardViewListener keyboardShowListener) {
        this.keyboardShowListener = keyboardShowListener;
    }

    public void setmAutoCompleteTextViewBgResId(int resId) {
        editText.setBackgroundResource(resId);
    }

    /**
     * Empty hook, called after search results are placed in the list.
     */
    protected void onListUpdated() {

    }

    /**
     * Caches a row's four text views; stored as the row's tag.
     */
    class ViewHolder2 {

        public TextView optionView;
        public TextView codeView;
        public TextView nameView;
        public TextView typeView;
    }

    /**
     * Serves stockList to the outer list; sentinel rows get their own views and stock rows use the
     * row layout.
     */
    class StockAdapter extends BaseAdapter implements Filterable {

        @Override
        public int getCount() {
            return stockList == null ? 0 : stockList.size();
        }

        @Override
        public Object getItem(int position) {
            return stockList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All ids are 0; the click handler looks items up by position instead.
            return 0;
        }

        /**
         * Built anew on each getView call; four columns of 50dp by 32dp share one LayoutParams, in
         * the order code, name, option, type.
         */
        protected LinearLayout createHeaderView() {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setBackgroundResource(SkinManager.getSkinResources().getId(R.drawable.shape_pop_stock_query_list_header));

            TextView tvCode = new TextView(context);
            tvCode.setText(getResources().getString(R.string.trade_query_search_association_code));
            tvCode.setTextSize(12);
            tvCode.setGravity(Gravity.CENTER);
            tvCode.setPadding(0, DensityUtil.dip2px(getContext(), 8f), 0, DensityUtil.dip2px(getContext(), 8f));
            tvCode.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));

            TextView tvName = new TextView(context);
            tvName.setText(getResources().getString(R.string.trade_query_search_association_name));
            tvName.setTextSize(12);
            tvName.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
            tvName.setGravity(Gravity.CENTER);
            tvName.setPadding(0, DensityUtil.dip2px(getContext(), 8f), 0, DensityUtil.dip2px(getContext(), 8f));

            TextView tvOption = new TextView(context);
            tvOption.setText(getResources().getString(R.string.trade_query_search_association_option));
            tvOption.setTextSize(12);
            tvOption.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
            tvOption.setGravity(Gravity.CENTER);
            tvOption.setPadding(0, DensityUtil.dip2px(getContext(), 8f), 0, DensityUtil.dip2px(getContext(), 8f));


            TextView tvType = new TextView(context);
            tvType.setText(getResources().getString(R.string.trade_query_search_association_type));
            tvType.setTextSize(12);
            tvType.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
            tvType.setGravity(Gravity.CENTER);
            tvType.setPadding(0, DensityUtil.dip2px(getContext(), 8f), 0, DensityUtil.dip2px(getContext(), 8f));


            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 50f), DensityUtil.dip2px(getContext(), 32f));

            layout.addView(tvCode, layoutParams);
            layout.addView(tvName, layoutParams);
            layout.addView(tvOption, layoutParams);
            layout.addView(tvType, layoutParams);
            return layout;
        }

        /**
         * Hint row for history or remote mode, sized 200dp by 32dp.
         */
        protected TextView createFooterView() {
            TextView view = new TextView(context);
            view.setText(getResources().getString(R.string.trade_stock_buy_history_list_tips_foot));
            view.setTextSize(12);
            view.setTextColor(getResources().getColor(R.color.general_gray2));
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, DensityUtil.dip2px(getContext(), 8f), 0, DensityUtil.dip2px(getContext(), 8f));
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(DensityUtil.dip2px(getContext(), 200f),
                    DensityUtil.dip2px(getContext(), 32f));
            view.setLayoutParams(params);
            return view;
        }

        /**
         * Shows whatever emptyText held when the view is built.
         */
        protected TextView createEmptyView() {
            TextView view = new TextView(context);
            view.setText(emptyText);
            view.setTextSize(12);
            view.setTextColor(getResources().getColor(R.color.general_gray2));
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, DensityUtil.dip2px(getContext(), 8f), 0, DensityUtil.dip2px(getContext(), 8f));
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(DensityUtil.dip2px(getContext(), 200f),
                    DensityUtil.dip2px(getContext(), 32f));
            view.setLayoutParams(params);
            return view;
        }

        protected ViewHolder2 createHolder(View view) {
            ViewHolder2 holder = new ViewHolder2();
            holder.codeView = (TextView) view.findViewById(R.id.code);
            holder.optionView = (TextView) view.findViewById(R.id.option);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.typeView = (TextView) view.findViewById(R.id.type);
            return holder;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StockItem2 item = (StockItem2) getItem(position);
            if (item == StockItem2.header) {
                return createHeaderView();
            } else if (item == StockItem2.footer) {
                return createFooterView();
            } else if (item == StockItem2.emptyTip) {
                return createEmptyView();
            } else {
                ViewHolder2 holder;
                // Sentinel rows get fresh views without a holder tag; since every row counts as
                // one view type, a recycled view may be one of them, so only a view tagged with
                // ViewHolder2 is reused.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_trade_query_search_association, null);
                    holder = createHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    if (convertView.getTag() instanceof ViewHolder2) {
                        holder = (ViewHolder2) convertView.getTag();
                    } else {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_trade_query_search_association, null);
                        holder = createHolder(convertView);
                        convertView.setTag(holder);
                    }
                }

                // Each field is then highlighted against inputText; see highlightMatch for the
                // empty case.
                holder.optionView.setText(item.option);
                holder.codeView.setText(item.code);
                holder.nameView.setText(item.name);
                holder.typeView.setText(item.type);

                // 搜索到的高亮
                highlightMatch(holder.optionView, inputText);
                highlightMatch(holder.codeView, inputText);
                highlightMatch(holder.nameView, inputText);
                highlightMatch(holder.typeView, inputText);

                return convertView;
            }
        }

        private SearchFilter filter;

        /**
         * One filter per adapter, made on first request.
         */
        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new SearchFilter();
            }
            return filter;
        }

        /**
         * Rebuilds the shared list in place. Example: results a, b, c with remoteShown false give
         * header, a, b, c. History mode with headCustom true, emptyCustom false, footCustom true
         * and an empty list gives header, footer.
         */
        public void setData(List<StockItem2> list) {
            if (stockList == null) {
                stockList = new ArrayList<>();
            }
            stockList.clear();
            // Outside history or remote mode the header is always added; in those modes headCustom
            // decides.
            if (!remoteShown || headCustom) {
                stockList.add(StockItem2.header);
            }
            if (list == null || list.isEmpty()) {
                // The empty tip takes priority over the footer, so at most one of them is added.
                if (remoteShown && emptyCustom) {
                    stockList.add(StockItem2.emptyTip);
                }else {
                    if(remoteShown && footCustom){
                        stockList.add(StockItem2.footer);
                    }
                }
            } else {
                stockList.addAll(list);
                if (remoteShown && footCustom) {
                    stockList.add(StockItem2.footer);
                }
            }
            notifyDataSetChanged();
        }

    }
}
