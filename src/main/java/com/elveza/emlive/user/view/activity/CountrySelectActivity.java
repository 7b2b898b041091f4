/*
 * Lets the user pick a country from a list that SdkManager loads, and returns the pick to the
 * caller under "extra_country" with RESULT_OK. onCreate registers on the default EventBus and then
 * requests the list. The reply arrives in onEvent, which flattens the grouped countries into the
 * countries field, tags each with its group and hands them to the adapter. A side letter bar
 * scrolls to a section. The search box filters by the start of the Chinese name on every edit and
 * on an IME search. emptyView, the adapter's empty view, shows loading, error or no-match text,
 * and the loading flag blocks duplicate reloads.
 */
package com.elveza.emlive.user.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.widget.sticky.StickyRecyclerHeadersDecoration;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.model.Country;
import com.elveza.emlive.sdk.account.model.GetCountriesResponse;
import com.elveza.emlive.user.view.adapter.CountryAdapter;
import com.elveza.emlive.user.widget.SideBar;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CountrySelectActivity extends BaseActivity {

    /**
     * Holds the list on screen; each load or filter replaces its whole data through setData.
     */
    private CountryAdapter adapter;
    private SideBar sideBar;
    private SearchView searchView;
    private TextView emptyView;
    private RecyclerView recyclerView;
    /**
     * Full flattened list from the last successful load, null until then; filtering copies it and
     * never removes from it.
     */
    private List<Country> countries;
    /**
     * True from a load request until a response or error; it gates the retry click on the empty
     * view and the empty-view reset in filterCountries.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        // Registers before the load request so the AccountEvent reply can reach onEvent.
        EventBus.getDefault().register(this);
        SdkManager.getInstance().loadCountries();
        // showLoading dereferences emptyView, so initEmptyView must already have run by this
        // point.
        showLoading();
    }

    @Override
    public void initTitle() {
        setTitleRes(R.string.country_select);
    }

    @Override
    public void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_countries);
        // Starts with no data; onEvent fills it once the countries arrive.
        adapter = new CountryAdapter(R.layout.item_country, null);
        // Placed after the adapter is created and recyclerView is found, because initEmptyView
        // uses both.
        initEmptyView();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // The decoration takes its section headers from the adapter, which is why it is tied to
        // adapter changes just below.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Drops cached sticky headers whenever the adapter reports a full data change, so
                // the headers match the new list.
                headersDecor.invalidateHeaders();
            }
        });

        adapter.setOnItemClickListener(new CountryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Country country) {
                Intent data = new Intent();
                data.putExtra("extra_country", country);
                CountrySelectActivity.this.setResult(Activity.RESULT_OK, data);
                finish();
            }
        });


        sideBar = (SideBar) findViewById(R.id.contact_sidebar);
        TextView dialog = (TextView) findViewById(R.id.contact_dialog);
        searchView = (SearchView) findViewById(R.id.country_search_view);

        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched entry is looked up; -1 means no section
                // matches, and the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    recyclerView.getLayoutManager().scrollToPosition(position);
                }
            }
        });
        setupSearchView();
    }

    @Override
    public void initData() {

    }

    /**
     * 设置搜索view样式，显示隐藏等
     */
    private void setupSearchView() {
        if (searchView != null) {
            // search_mag_icon, search_plate and search_src_text are the support SearchView's own
            // child ids, so these lookups reach inside its layout.
            ImageView searchButton = (ImageView) searchView.findViewById(R.id.search_mag_icon);
            // Fixes the search icon's width at 20dp, converted to pixels, with the height left to
            // wrap its content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(20.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            searchButton.setLayoutParams(layoutParams);
            // Keeps the text field expanded instead of collapsing the view to an icon.
            searchView.setIconifiedByDefault(false);
            View searchPlate = searchView.findViewById(R.id.search_plate);
            searchPlate.setBackgroundColor(getResources().getColor(R.color.country_select_group_background));
            final SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setTextColor(ContextCompat.getColor(this, R.color.search_text));
            searchAutoComplete.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.live_status_size));
            searchAutoComplete.setHintTextColor(ContextCompat.getColor(this, R.color.search_hit_text));
            searchAutoComplete.setHint(getString(R.string.country_search_hint));
            searchAutoComplete.setGravity(Gravity.BOTTOM);
            searchAutoComplete.setPadding(2, 2, 3, 0);
            searchAutoComplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Reacts both to the keyboard's search action and to a hardware Enter key.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        // For a key event only ACTION_DOWN goes on; the matching key-up is still
                        // consumed by returning true, so one Enter press runs the search once.
                        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                            return true;
                        }
                        // Blank or whitespace-only text shows a toast instead of filtering.
                        if (searchAutoComplete.getText() != null && !searchAutoComplete.getText().toString().trim().isEmpty()) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(searchAutoComplete.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            // Waits 500 ms after hiding the keyboard, then filters with whatever
                            // text the field holds at that moment.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    filterCountries(searchAutoComplete.getText().toString());
                                }
                            }, 500);

                        } else {
                            ToastUtil.show(R.string.search_null_input);
                        }
                        return true;
                    }
                    return false;
                }
            });

            // Filters on every edit; clearing the field passes an empty key, which restores the
            // full list.
            searchAutoComplete.addTextChangedListener(new SimpleTextWatcher() {

                @Override
                public void afterTextChanged(Editable editable) {
                    filterCountries(editable.toString());
                }
            });
        }
    }

    private void initEmptyView() {
        // Inflated against the list's parent so its layout params resolve, but not attached,
        // because the adapter places the empty view itself.
        emptyView = (TextView) LayoutInflater.from(this).inflate(R.layout.view_fail_country,
                (ViewGroup) recyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries the load only when no load is running, so repeated taps send one
                // request.
                if (!loading) {
                    SdkManager.getInstance().loadCountries();
                    showLoading();
                }
            }
        });
        adapter.setEmptyView(emptyView);
    }

    private void showEmptySearch() {
        emptyView.setText(R.string.search_empty);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showEmptyList() {
        emptyView.setText(R.string.search_empty);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showLoadError() {
        // Clearing the flag here lets a tap on the error text start a new load.
        loading = false;
        emptyView.setText(R.string.load_tip_err);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        loading = true;
        emptyView.setText(R.string.loading);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading = false;
        emptyView.setVisibility(View.GONE);
    }

    /**
     * An empty or null key restores the full list. Otherwise the key is matched case-sensitively
     * against the start of each Chinese name: with key "ab", "abc" is kept and "cab" is dropped.
     */
    private void filterCountries(String key) {
        // Outside a load, the empty view text is reset and made visible before the list is
        // replaced.
        if (!loading) {
            showEmptyList();
        }
        if (TextUtils.isEmpty(key)) {
            // countries may still be null here if no load has succeeded.
            adapter.setData(countries);
        } else {
            if (countries != null) {
                // Removes from a copy while iterating the original, so the loop never modifies the
                // list it walks.
                List<Country> filteredCountries = new ArrayList<>(countries);
                for (Country country : this.countries) {
                    if (!country.getChineseName().startsWith(key)) {
                        filteredCountries.remove(country);
                    }
                }
                if (adapter != null) {
                    adapter.setData(filteredCountries);
                    // No match leaves the list empty and shows the no-match text.
                    if (filteredCountries.size() == 0) {
                        showEmptySearch();
                    }
                }
            }
        }
    }

    /**
     * EventBus delivers posted AccountEvents to this method, which it finds by its name.
     */
    public void onEvent(AccountEvent event) {
        switch (event.type) {
            // Only event type 27 is handled; every other type is ignored.
            case 27:
                if (event.success) {
                    GetCountriesResponse response = (GetCountriesResponse) event.data;
                    // Both the event's success flag and a response code of 0 are needed; anything
                    // else shows the load error.
                    if (response.getCode() == 0) {
                        hideLoading();
                        List<GetCountriesResponse.Data.CountryGroup> countryGroups = response.getData().getCountryList();
                        // Rebuilt from scratch on each load, so a retry does not duplicate
                        // entries.
                        countries = new ArrayList<>();
                        for (GetCountriesResponse.Data.CountryGroup countryGroup : countryGroups) {
                            for (Country country : countryGroup.getCountries()) {
                                country.setGroupName(countryGroup.getGroup());
                                // 多字符的分组名统一用★作索引
                                if (countryGroup.getGroup().length() > 1) {
                                    country.setGroupTag("★");
                                } else {
                                    country.setGroupTag(countryGroup.getGroup());
                                }
                            }
                            // Appends group by group in server order, so each group's countries
                            // stay contiguous for the section headers.
                            countries.addAll(countryGroup.getCountries());
                        }
                        adapter.setData(countries);
                    } else {
                        showLoadError();
                    }
                } else {
                    showLoadError();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
