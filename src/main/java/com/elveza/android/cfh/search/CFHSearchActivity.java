/*
 * Hosts the search screen: an input box on top and, below it, either the search history fragment
 * (tag "history") or the result fragment (tag "result"), swapped by showFragment. Empty input
 * shows history. Submitting through the keyboard action, tapping the search icon or picking a
 * history keyword shows results for the current text. Keyboard submissions also store the keyword
 * through SearchHistory.addHistory.
 */
package com.elveza.android.cfh.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.format.StatusBarUtil;
import com.elveza.android.util.SkinColors;

import skin.lib.SkinManager;

/**
 * CFH搜索界面
 */
public class CFHSearchActivity extends ContentBaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, CFHSearchHistoryFragment.SearchHistoryListener {

    private EditText searchEdit;
    private ImageView clearButton;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cfh_search);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.search_bg).setBackgroundDrawable(
                DrawableUtils.createRoundRect(5f, SkinColors.getSkinColor(R.color.em_skin_color_10)));

        searchEdit = findViewById(R.id.edit_query);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(this);

        findViewById(R.id.iv_title_query).setOnClickListener(this);

        clearButton = findViewById(R.id.btn_clear);
        clearButton.setImageDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.cfh_ic_search_clear));
        clearButton.setOnClickListener(this);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // History is shown at start, since the text is empty and there is nothing to search.
        showFragment("history");
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        StatusBarUtil.applyStatusBarSkin(activity);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whenever the text becomes empty, by typing or through setText(""), the history
            // fragment comes back and the clear button hides. The button is made INVISIBLE rather
            // than GONE, so it keeps its space.
            if (TextUtils.isEmpty(s.toString())) {
                clearButton.setVisibility(View.INVISIBLE);
                showFragment("history");
            } else {
                if (clearButton.getVisibility() != View.VISIBLE) {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search, next and done keys all submit. Returning true consumes the action; on empty
        // text the method returns false, so the editor's default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE) {
            if (!TextUtils.isEmpty(searchEdit.getText())) {
                SearchHistory.addHistory(searchEdit.getText().toString());
                showFragment("result");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        final int i = v.getId();
        if (i == R.id.back) {
            finish();
        } else if (i == R.id.iv_title_query) {
            if (!TextUtils.isEmpty(searchEdit.getText())) {
                showFragment("result");
            }
        } else if (i == R.id.btn_clear) {
            searchEdit.setText("");
            clearButton.setVisibility(View.INVISIBLE);
            showFragment("history");
        }
    }

    private void showFragment(String type) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        // The keyboard is hidden on every switch. Any view in the window supplies a usable window
        // token; here it is clearButton.
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(clearButton.getWindowToken(), 0);
        }

        // Adding, showing and hiding happen in one transaction, so both fragments change at once.
        // commitNowAllowingStateLoss runs the transaction synchronously and does not throw if the
        // state was already saved.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        addFragment(fragmentManager, type, ft);
        hideOtherFragment(fragmentManager, ft, type);
        ft.commitNowAllowingStateLoss();
    }

    private void addFragment(FragmentManager fragmentManager, String type, FragmentTransaction ft) {
        // Fragments are looked up by tag, so each type is created once and reused on later
        // switches.
        Fragment targetFragment = fragmentManager.findFragmentByTag(type);
        if (targetFragment == null) {
            if ("history".equals(type)) {
                targetFragment = new CFHSearchHistoryFragment();
            } else if ("result".equals(type)) {
                targetFragment = new CFHSearchResultFragment();
            }
            ft.add(R.id.fl_cfh_home, targetFragment, type);
        }
        // The result fragment searches the current text each time it is shown, including right
        // after it is created.
        if (targetFragment instanceof CFHSearchResultFragment) {
            ((CFHSearchResultFragment) targetFragment).search(searchEdit.getText().toString());
        }
        // A fragment added in this transaction is not yet added, since isAdded stays false until
        // commit, and it is visible by default. show only reveals a fragment hidden by an earlier
        // switch.
        if (targetFragment != null && targetFragment.isAdded()) {
            ft.show(targetFragment);
        }
    }

    private void hideOtherFragment(FragmentManager fragmentManager, FragmentTransaction ft, String type) {
        // Maps the requested tag to the other one, so showing history hides results and showing
        // results hides history.
        if ("history".equals(type)) {
            type = "result";
        } else if ("result".equals(type)) {
            type = "history";
        }
        Fragment targetFragment = fragmentManager.findFragmentByTag(type);
        if (targetFragment != null) {
            ft.hide(targetFragment);
        }
    }

    @Override
    public void onKeywordSelected(String keyword) {
        // setText fires afterTextChanged at once, which shows the clear button. The cursor is then
        // moved to the end of the keyword before results are shown.
        searchEdit.setText(keyword);
        if (!TextUtils.isEmpty(searchEdit.getText())) {
            searchEdit.setSelection(keyword.length());
            showFragment("result");
        }
    }
}
