/*
 * Shows the function shortcuts in a five-column grid. onModuleCreated reads the selected functions
 * from CardPositions and appends extra entries: an optional add entry, possibly seeded functions,
 * and a "more" entry placed last. It then builds the adapter, wires the recycler, registers for
 * account changes and EventBus, and posts a guide dialog. When the account changes, after() resets
 * CardPositions and posts a HomeEvent with code 752. The handler for that code replaces the list,
 * runs addExtraItems again and refreshes the grid. onDestroy removes both registrations and any
 * guide task still pending.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.account.listener.AccountChangeListener;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.berlin.ui.home.CardPositions;
import com.elveza.android.berlin.ui.home.HomeEvent;
import com.elveza.android.berlin.ui.home.HomeModuleHelper;
import com.elveza.android.berlin.ui.home.adapter.HomeIndexAdapter;
import com.elveza.android.berlin.ui.home.callback.HomeModuleSkinListener;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.HomeConfig;
import com.elveza.home.bean.HomePageData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinTheme;

/**
 * Home index(功能区)
 */
public class HomeIndexModule extends AbsHomeModule<HomePageData>
        implements AccountChangeListener<User>, HomeModuleSkinListener {

    private static final String TAG = HomeIndexModule.class.getSimpleName();

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.view_home_index, this);
    }

    private HomeIndexAdapter adapter;
    /**
     * Shared with the adapter, so clearing and refilling it in the event handler changes what the
     * grid shows.
     */
    protected List<HomePageData> functions;
    private RecyclerView.LayoutManager layoutManager;
    private static final int COLUMNS = 5;
    private static final String NEW_STOCK_SHOW_ID = "A000017";
    private static final String LIVE_CONTEST_SHOW_ID = "spds003";
    private static final String MODIFY_USER_INDEX_KEY = "modify_user_index";
    public static final String SHOWID_MORE = "more";
    public static final String SP_KEY_MORE_SHOW_CUSTOM_LABEL = "index_more_show_custom_label";

    /**
     * Posted to the recycler in onModuleCreated and removed in onDestroy. It casts the context to
     * Activity, so the module must be created with an Activity context.
     */
    private Runnable guideTask = new Runnable() {
        @Override
        public void run() {
            DialogUtil2.showGuideDialog(
                    (Activity) getContext(),
                    R.layout.dialog_index_guide,
                    recyclerView, "homeIndexRecycler",
                    true
            );
        }
    };

    public HomeIndexModule(Context context) {
        // Passes no module data; the content comes from CardPositions instead.
        super(context, null);
    }

    @Override
    public void onModuleCreated() {
        // addExtraItems appends to this list in place, so the returned list must be mutable.
        functions = CardPositions.getInstance().getFunctions(null, null);
        addExtraItems();

        adapter = new HomeIndexAdapter(getContext(), functions);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.home_recycler_view);
        themeListener = this;
        HomeModuleHelper.setupRecycler(
                recyclerView,
                this
        );

        // Both registrations are undone in onDestroy.
        AccountManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);

        recyclerView.post(guideTask);
    }

    /**
     * 在功能列表中追加"添加"、"全部"等额外条目
     */
    private void addExtraItems() {
        boolean isShowAdd = PreferenceUtil.getBoolean("showFeatureAdd",true);
        // The add entry needs the stored preference (default true) and CardPositions not marking
        // it hidden.
        boolean hasAdd = isShowAdd && !CardPositions.getInstance().isFeatureAddHidden();
        // Added only when fewer than 9 functions exist and the config flag is on. For example, 8
        // functions become 9 with the add entry.
        if (hasAdd && functions.size() < 9 && HomeConfig.showIndexPlus.get()) {
            HomePageData addFunction = new HomePageData();
            addFunction.setTitle("添 加");
            addFunction.setLabel("jgg.btn.add");
            addFunction.setLogEventNew("add");
            addFunction.setJumpAppUrl("dfcft://homefeature?toadd=true");
            functions.add(addFunction);
        }

        // Reuses a "more" entry configured in CardPositions if one exists, otherwise builds a
        // default.
        HomePageData more = CardPositions.getInstance().getFunction(SHOWID_MORE);
        if (more == null) {
            more = new HomePageData();
            more.setTitle("全 部");
            more.setLabel("jgg.btn.all");
            more.setLogEventNew("btn.all");
            more.setJumpAppUrl("dfcft://homefeature");
            more.setShowId(SHOWID_MORE);
        }


        boolean hasNewStock = false;
        boolean hasLiveContest = false;
        // The scan covers every entry so far, including an add entry just appended.
        for (HomePageData home : functions) {
            if (NEW_STOCK_SHOW_ID.equals(home.getShowId())) {
                hasNewStock = true;
            } else if (LIVE_CONTEST_SHOW_ID.equals(home.getShowId())) {
                hasLiveContest = true;
            }
        }
        // The label is set only when exactly 9 entries exist at this point, add entry included.
        // The new-stock label takes priority over the live-contest one.
        if (functions.size() == 9 && PreferenceUtil.getBoolean(SP_KEY_MORE_SHOW_CUSTOM_LABEL, true)) {
            if (!hasNewStock) {
                more.setSubtitle("新股申购");
                more.setSubbackcolor("#f19b2e");
                more.setRelatedunicode(NEW_STOCK_SHOW_ID);
            } else if (!hasLiveContest) {
                more.setSubtitle("实盘大赛");
                more.setSubbackcolor("#228cd5");
                more.setRelatedunicode("spds003");
            }
        }
        // Clears the subtitle when the entry named by the related id is already in the list. This
        // matters mainly for a reused "more" entry that carries its own related id.
        for (HomePageData function : functions) {
            if (more != null &&
                    more.getRelatedunicode() != null
                    && more.getRelatedunicode().equals(function.getShowId())) {
                // more 之下已经有 实盘大赛、新股，去除label
                more.setSubtitle(null);
                break;
            }
        }

        // Seeding runs once per user, tracked by a flag stored under the key plus the UID, unless
        // the test config forces it to run again.
        if (!PreferenceUtil.getBoolean(
                MODIFY_USER_INDEX_KEY + AccountManager.currentUser.getUID(),
                false
        ) || HomeConfig.testModifyUserIndex.get()) {
            // With 7 or fewer entries, both missing items are added; for example, 6 entries
            // without either become 8. With exactly 8, only one is added, new stock first. With 9
            // or more, nothing is added.
            if (functions.size() <= 7) {
                if (!hasNewStock) {
                    addShowItem(NEW_STOCK_SHOW_ID);
                }
                if (!hasLiveContest) {
                    addShowItem(LIVE_CONTEST_SHOW_ID);
                }
            } else if (functions.size() == 8) {
                if (!hasNewStock) {
                    addShowItem(NEW_STOCK_SHOW_ID);
                } else if (!hasLiveContest) {
                    addShowItem(LIVE_CONTEST_SHOW_ID);
                }
            }

            // Saves the selected ids, which addShowItem extended, and then marks this user as
            // seeded.
            CardPositions.getInstance().saveIds(CardPositions.getInstance().getSelectedIds());
            PreferenceUtil.putBoolean(
                    MODIFY_USER_INDEX_KEY + AccountManager.currentUser.getUID(),
                    true
            );
        }
        // "more" is appended after everything else, so it is always the last cell.
        functions.add(more);
    }

    private void addShowItem(String showId) {
        // Only ids that CardPositions resolves are added. The id also goes into the selected-ids
        // list, so the later save persists it.
        if (showId != null) {
            HomePageData addFunction = CardPositions.getInstance().getFunction(showId);
            if (addFunction != null) {
                functions.add(addFunction);
                List<String> selectedIds = CardPositions.getInstance().getSelectedIds();
                if (selectedIds != null) {
                    selectedIds.add(showId);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeEvent event) {
        switch (event.code) {
            // 比较粗暴的处理，刷新全部功能数据
            case 752:
                // An event with null data is ignored and the current list is kept.
                if (event.data != null) {
                    functions.clear();
                    functions.addAll((List<HomePageData>) event.data);
                    Logger.info(TAG, "home function changed size : " + functions.size());
                    // Re-appends the extras, because after() posts the raw getFunctions list,
                    // which has none of them.
                    addExtraItems();
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        recyclerView.removeCallbacks(guideTask);
    }

    @Override
    public void before(User oldUser) {

    }

    @Override
    public void after(User newUser) {
        // Resets before reading, so the new user's functions are loaded. The list goes out through
        // EventBus and comes back to onEventMainThread as code 752.
        CardPositions.getInstance().reset();

        List<HomePageData> data = CardPositions.getInstance().getFunctions(null, null);
        EventBus.getDefault().post(
                new HomeEvent()
                        .withCode(752)
                        .withData(data)
        );
    }

    @Override
    public RecyclerView.Adapter adapter() {
        return adapter;
    }

    @Override
    public RecyclerView.LayoutManager layoutManager() {
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getContext(), COLUMNS);
        }
        return layoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration itemDecoration() {
        // This grid uses no item decoration.
        return null;
    }

    @Override
    public void onThemeChanged(final SkinTheme skinTheme) {

    }

    @Override
    public boolean optimizeLayout() {
        return true;
    }

}
