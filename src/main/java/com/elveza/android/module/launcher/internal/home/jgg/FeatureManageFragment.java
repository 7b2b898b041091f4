/*
 * Lets the user choose which functions appear on the home page and in what order, using a 5-column
 * grid of all functions in groups and, in edit mode, a draggable grid of the chosen ones (at most
 * 9). editingPageData is the working list and is passed to the chosen-list adapter;
 * originalPageData is the saved baseline, and hasChanges compares their showId order. Every switch
 * in or out of edit mode goes through setEditMode, which first saves or rebuilds the lists and
 * then flips editMode. Adding and removing happen after a short icon pulse from animateClick. A
 * recently-used group is put at the head of the config's groups on resume and taken off again on
 * pause.
 */
package com.elveza.android.module.launcher.internal.home.jgg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.LifecycleOwner;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.elveza.android.adv2.AdDataFilter;
import com.elveza.android.adv2.AdRequestCallBuilder;
import com.elveza.android.adv2.AdRequestFailListener;
import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.adv2.bean.AdResponse;
import com.elveza.android.adv2.bean.bubble.BubbleAdRequest;
import com.elveza.android.adv2.AdRequestSuccessListener;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.logevent.LogEventSender;
import com.elveza.android.module.launcher.internal.home.BusEvent;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.module.launcher.internal.home.ItemClickListener;
import com.elveza.android.module.launcher.internal.home.ItemLongClickListener;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.OnConfirmListener;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.FunctionGroup;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomePageConfigManager;
import com.elveza.sdk.home.cache.HomeRecentClickCache;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeatureManageFragment extends ContentBaseFragment implements View.OnClickListener {
    private static final String TAG = "FeatureManageFragment";
    /**
     * Kept across onCreateView calls, so the views and their state survive the fragment's view
     * being re-created.
     */
    private View rootView;
    private ImageView saveSuccessIcon;
    private LinearLayout iconContainer;
    private EMTitleBar titleBar;
    private Activity activity;

    private RecyclerView currentFunctionList;
    private FunctionGridAdapter2 currentFeatureAdapter;

    private RecyclerView allFunctionList;
    private FunctionGridAdapter allFunctionAdapter;

    private FunctionConfigure functionConfigure;
    /**
     * Working list of chosen functions; adding, removing and dragging all change it, and
     * saveFeatures stores its showIds.
     */
    private List<HomePageData> editingPageData;
    /**
     * Baseline built by a separate buildIconList call at load and after each save; hasChanges
     * compares editingPageData against it.
     */
    private List<HomePageData> originalPageData;
    private List<HomeFunctionItem> allFunctionItems;
    /**
     * Flipped only in setEditMode.
     */
    private boolean editMode;
    private ItemTouchHelper itemTouchHelper;
    private ViewGroup shrinkContainer;
    private ViewGroup myFeatureExpandGroup;
    private FrameLayout leadingLayout;
    private TextView myFeatureTitle;
    /**
     * Show ids of recently clicked functions, most recent first; an item click moves its id to
     * index 0, and onCustomResumed uses this list as the recently-used group's content.
     */
    private List<String> recentlyUsedIds;
    /**
     * The list returned by the config's getGroup(); onCustomResumed and onCustomPaused add and
     * remove a recently-used group at its index 0.
     */
    private List<FunctionGroup> functionGroups;
    /**
     * Set while a removal runs and cleared 500 ms after it, so a second tap cannot remove by a
     * stale position.
     */
    private boolean deleteInProgress;
    /**
     * Used only to clear deleteInProgress after a delay.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and set up once; later calls return the same view after detaching
        // it from any old parent, because a view that still has a parent cannot be added to
        // another.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_feature_manage, container, false);
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        // Order matters: views are bound before the title bar and lists use them, data loads
        // before the grid adapter is built from allFunctionItems, and refreshShrinkIcons and
        // loadAds then read editingPageData and allFunctionAdapter.
        bindViews();
        initTitleBar();
        loadData();
        initAllFunctionList();
        refreshShrinkIcons();
        loadAds();
    }

    private void bindViews() {
        saveSuccessIcon = rootView.findViewById(R.id.iv_save_success);
        titleBar = rootView.findViewById(R.id.title_bar);
        TextView tvEdit = rootView.findViewById(R.id.tv_edit);
        tvEdit.setBackgroundDrawable(createEditButtonBackground());
        iconContainer = rootView.findViewById(R.id.icon_container);
        allFunctionList = rootView.findViewById(R.id.list_all_function);
        myFeatureTitle = rootView.findViewById(R.id.tv_my_feature);
        currentFunctionList = rootView.findViewById(R.id.list_current_function);
        shrinkContainer = rootView.findViewById(R.id.shrink_container);
        myFeatureExpandGroup = rootView.findViewById(R.id.my_feature_expand_group);
        leadingLayout = rootView.findViewById(R.id.layout_leading);
        // The edit tip overlay starts visible only when shouldShowLeading allows it.
        leadingLayout.setVisibility(shouldShowLeading() ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.close).setOnClickListener(this);
        // Runs once, after the edit button's first layout, because the listener removes itself. It
        // places the tip just under the button: top margin = button bottom + title bar bottom +
        // status bar height − 12dp, e.g. 40 + 48 + 24 − 36 = 76 px at 3 px per dp.
        tvEdit.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) leadingLayout.getLayoutParams();
                layoutParams.topMargin = bottom + titleBar.getBottom() + StatusBarUtil.getStatusBarHeight() - ScreenUtils.dpToPx(12.0f);
                leadingLayout.setLayoutParams(layoutParams);
            }
        });
        AppBarLayout appBarLayout = rootView.findViewById(R.id.home_appbar);
        // Any scroll of the app bar away from its rest offset hides the tip, and scrolling back
        // does not show it again.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset != 0) {
                    leadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Background for the edit button: a skin-colored rectangle with 2dp corners and a 1 px border.
     */
    private Drawable createEditButtonBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(SkinColors.getSkinColor(R.color.em_skin_color_6_2));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadius(ScreenUtils.dpToPx(2.0f));
        gradientDrawable.setStroke(1, SkinColors.getSkinColor(R.color.em_skin_color_17));
        return gradientDrawable;
    }

    // The edit tip is shown again 30 days after it was last closed.
    private boolean shouldShowLeading() {
        // The flag is false until the user closes the tip (dismissLeading sets it to true), so the
        // tip shows whenever no value is stored.
        boolean isShowEditLeading = PrefsHelper.getBoolean("isShowEditLeading", false);
        if (!isShowEditLeading) {
            return true;
        }
        long lastCloseLeadingTime = PrefsHelper.getLong("lastCloseLeadingTime", 0L);
        // The product 30*24*3600 is 2,592,000 as an int; multiplying by 1000L makes it long, since
        // 2,592,000,000 would overflow an int. Once the time has passed, the flag is cleared so
        // the tip shows until it is closed again.
        if (System.currentTimeMillis() - lastCloseLeadingTime > 30 * 24 * 3600 * 1000L) {
            PrefsHelper.putBoolean("isShowEditLeading", false);
            PrefsHelper.putLong("lastCloseLeadingTime", System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * Builds the editing list and the baseline with two separate calls on the same config, and
     * reads the recent ids from the click cache.
     */
    private void loadData() {
        functionConfigure = HomePageConfigManager.getInstance().getFunctionConfig();
        editingPageData = HomeFunctionManager.getInstance().buildIconList(functionConfigure, null);
        originalPageData = HomeFunctionManager.getInstance().buildIconList(functionConfigure, null);
        allFunctionItems = HomeFunctionManager.getInstance().buildGroupedList(functionConfigure, null);
        recentlyUsedIds = HomeRecentClickCache.getRecentClickIds();
    }

    /**
     * Requests bubble ads tied to the activity's lifecycle, with one slot per chosen function; it
     * does nothing when the activity is not a LifecycleOwner or is finishing.
     */
    private void loadAds() {
        if (!(activity instanceof LifecycleOwner)
                || activity.isFinishing()) {
            return;
        }
        LifecycleOwner owner = (LifecycleOwner) activity;
        List<String> positions = new ArrayList<>();
        // Each slot key is "jggqp_index_" plus a chosen function's showId; the same key list goes
        // into the request and to updateAds.
        for (HomePageData editingPageDatum : editingPageData) {
            positions.add("jggqp_index_" + editingPageDatum.getShowId());
        }
        AdRequestCallBuilder.call(owner)
                .setProcessor(AdDataFilter.getInstance())
                .setSuccessCallback(new AdRequestSuccessListener<Map<String, List<AdItem>>>() {
                    @Override
                    public void onSuccess(AdRequest<?> adRequest, @Nullable AdResponse response, Map<String, List<AdItem>> p) {
                        // A callback can arrive after the screen has closed, so it does nothing
                        // once the activity is finishing.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        allFunctionAdapter.updateAds(p, positions);
                    }
                })
                .setFailureCallback(new AdRequestFailListener() {
                    @Override
                    public void onFailed(AdRequest<?> adRequest, Exception e) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // On failure the grid is redrawn without ad data.
                        allFunctionAdapter.notifyDataSetChanged();
                    }
                })
                .build()
                .request(BubbleAdRequest.create("jggqp_index", positions));
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Needs a loaded config and at least one recent id; otherwise the groups are left
        // unchanged.
        if (functionConfigure == null || CollectionUtils.isEmpty(recentlyUsedIds)) {
            return;
        }
        functionGroups = functionConfigure.getGroup();
        if (CollectionUtils.isEmpty(functionGroups)) {
            return;
        }

        // A recently-used group is inserted at index 0 unless the head group already has that
        // name, in which case only its content is replaced with the current recent ids.
        FunctionGroup functionGroup = new FunctionGroup();
        functionGroup.setName("最近使用");
        functionGroup.setContent(recentlyUsedIds);
        FunctionGroup group = functionGroups.get(0);
        if (group != null && !"最近使用".equals(group.getName())) {
            functionGroups.add(0, functionGroup);
        } else {
            functionGroups.get(0).setContent(recentlyUsedIds);
        }
        // The grouped list is rebuilt from the updated groups, with the old list passed in, and
        // then handed to the adapter.
        allFunctionItems = HomeFunctionManager.getInstance().buildGroupedList(functionConfigure, allFunctionItems);
        allFunctionAdapter.setItems(allFunctionItems);
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        // Takes off the recently-used group added on resume, so the group list does not keep it
        // while the screen is paused; the next resume adds it back with fresh ids.
        if (!CollectionUtils.isEmpty(functionGroups)) {
            FunctionGroup group = functionGroups.get(0);
            if (group != null && "最近使用".equals(group.getName())) {
                functionGroups.remove(0);
            }
        }
    }

    private void initAllFunctionList() {
        allFunctionList.setItemAnimator(null);
        allFunctionAdapter = new FunctionGridAdapter(activity, allFunctionItems);
        // 5-column grid: view type 1 rows span all 5 cells and type 2 items take one cell.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 5);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                switch (allFunctionAdapter.getItemViewType(i)) {
                    case 1:
                        return 5;
                    case 2:
                        return 1;
                    default:
                        return 0;
                }
            }
        });
        allFunctionList.setLayoutManager(layoutManager);
        // The corner button on a grid item toggles that function in or out of the chosen list.
        allFunctionAdapter.setEditClickListener(new com.elveza.android.module.launcher.internal.home.jgg.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                addFeature(view, position);
            }
        });
        allFunctionAdapter.setItemClickListener(new ItemClickListener<HomePageData>() {
            @Override
            public void onItemClick(View view, final HomePageData data) {
                // Outside edit mode a tap opens the function (the web url is preferred over the
                // app url), hides the tip and moves the id to the front of the recent list; in
                // edit mode a tap does nothing here.
                if (!editMode) {
                    Tracking.newEvent(data.getLabel(), view).send();
                    LogEventSender.sendEventWithArgs("btn", "allpage.btn", data.getTypeName(), data.getTitle());
                    String url = !TextUtils.isEmpty(data.getJumpWebUrl()) ? data.getJumpWebUrl() : data.getJumpAppUrl();
                    ActivityLauncher.openUrl(view.getContext(), url);
                    leadingLayout.setVisibility(View.GONE);
                    HomeFunctionManager.getInstance().addRecentItem(data.getShowId());
                    recentlyUsedIds.remove(data.getShowId());
                    recentlyUsedIds.add(0, data.getShowId());
                }
            }
        });
        allFunctionAdapter.setItemLongClickListener(new ItemLongClickListener<HomePageData>() {
            @Override
            public void onItemLongClick(View v, HomePageData item) {
                // A long press outside edit mode enters it. With editMode false,
                // setEditMode(false) rebuilds the lists only if they differ from the baseline,
                // then flips editMode to true.
                if (!editMode) {
                    setEditMode(false);
                    dismissLeading();
                    Tracking.trackViewWithType(allFunctionList, "jgg.wdgn.cabj", "click");
                }
            }
        });
        allFunctionList.setAdapter(allFunctionAdapter);
    }

    /**
     * Toggles one function of the full grid in or out of the chosen list once the button pulse
     * ends; the 500 ms click block stops repeated taps during the animation.
     */
    private void addFeature(final View view, final int position) {
        // .t is the HomePageData carried by the grid item at this position.
        final HomePageData data = allFunctionItems.get(position).t;
        ViewClickUtil.disableClickTemporarily(view, 500);
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LogEventSender.sendEventWithArgs("btn", "editpage.addbtn", data.getTypeName(), data.getTitle());
                // userFeature is the new state, where true means adding. Adding is refused with a
                // toast once 9 are chosen; for example, with 9 chosen the item's flag stays
                // unchanged.
                boolean userFeature = !data.isUserFeature();
                if (userFeature && editingPageData.size() >= 9) {
                    EMToast.show("首页最多添加9个应用");
                    return;
                }
                data.setUserFeature(userFeature);
                if (data.isUserFeature()) {
                    editingPageData.add(data);
                    currentFeatureAdapter.notifyDataSetChanged();
                    Tracking.newEvent(data.getLabel() + ".add", view).send();
                } else if (editingPageData.contains(data)) {
                    int i = editingPageData.indexOf(data);
                    editingPageData.remove(i);
                    currentFeatureAdapter.notifyItemRemoved(i);
                    Tracking.newEvent(data.getLabel() + ".delete", view).send();
                }
                // rp is the 1-based place of the id in the recent list, or 0 when the id is
                // absent: an indexOf of 2 gives 3, and an indexOf of -1 gives 0.
                int rp = recentlyUsedIds.indexOf(data.getShowId()) + 1;
                allFunctionAdapter.refreshItem(data, rp);
            }
        };

        View addImage = view.findViewById(R.id.right_top_image);
        animateClick(addImage, listener);
    }

    /**
     * Removes the chosen item at this position after the pulse; while deleteInProgress is set, any
     * further tap is dropped until the previous removal settles.
     */
    private void removeFeature(final View view, final int position) {
        if (deleteInProgress) {
            return;
        }
        deleteInProgress = true;
        ViewClickUtil.disableClickTemporarily(view, 500);
        View addImage = view.findViewById(R.id.right_top_image);
        AnimatorListenerAdapter listener1 = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The list may have shrunk since the tap, so an out-of-range position only clears
                // the flag.
                if (position >= editingPageData.size()) {
                    deleteInProgress = false;
                    return;
                }
                HomePageData data = editingPageData.get(position);
                LogEventSender.sendEventWithArgs("btn", "editpage.delbtn", data.getTypeName(), data.getTitle());
                data.setUserFeature(false);
                editingPageData.remove(data);
                int rp = recentlyUsedIds.indexOf(data.getShowId()) + 1;
                allFunctionAdapter.refreshItem(data, rp);
                currentFeatureAdapter.notifyItemRemoved(position);
                // The flag clears 500 ms later rather than at once, leaving time for the removal
                // animation.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deleteInProgress = false;
                    }
                }, 500);
                Tracking.newEvent(data.getLabel() + ".delete", view).send();
            }
        };
        animateClick(addImage, listener1);
    }

    /**
     * Built on first entry to edit mode. The adapter works on editingPageData, so a drag reorders
     * that list; ItemTouchHelper supplies the drag gesture once dragging is enabled.
     */
    private void initCurrentFunctionList() {
        currentFunctionList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        currentFeatureAdapter = new FunctionGridAdapter2(R.layout.item_feature_function, editingPageData);
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(currentFeatureAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        OnItemDragListener dragListener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                Logger2.log(TAG, "onItemDragStart pos : " + pos);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int from, RecyclerView.ViewHolder viewHolder1, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                Logger2.log(TAG, "onItemDragEnd pos : " + pos);
            }
        };
        currentFeatureAdapter.setOnItemDragListener(dragListener);
        // Tapping an item's corner button in the chosen grid removes it.
        currentFeatureAdapter.setListener(new com.elveza.android.module.launcher.internal.home.jgg.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                removeFeature(view, position);
            }
        });
        currentFunctionList.setAdapter(currentFeatureAdapter);
        itemTouchHelper.attachToRecyclerView(currentFunctionList);
    }

    private void initTitleBar() {
        // The right text stays empty outside edit mode and shows the done label only while
        // editing.
        titleBar.setTitleText("全部功能");
        titleBar.setRightText("");
        titleBar.setRightCtvOnClickListener(this);
        titleBar.setLeftCtvOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Left button: in edit mode it asks to save when there are changes and otherwise leaves
        // edit mode; outside edit mode it closes the activity. Right button:
        // setEditMode(hasChanges()) saves and exits when edits exist and otherwise just flips the
        // mode. Tapping the collapsed icon row enters edit mode and closes the tip.
        int id = v.getId();
        if (id == R.id.ctv_em_titlebar_left) {
            if (editMode) {
                if (hasChanges()) {
                    showSaveDialog();
                } else {
                    setEditMode(false);
                }
            } else {
                activity.finish();
            }
        } else if (id == R.id.ctv_em_titlebar_right) {
            LogEventSender.sendEvent("btn", "btnedit");
            if (!editMode) {
                Tracking.newEvent("jgg.btn.edit", (View) null).send();
            }
            setEditMode(hasChanges());
        } else if (id == R.id.shrink_container) {
            setEditMode(editMode);
            dismissLeading();
            Tracking.trackViewWithType(shrinkContainer, "jgg.wdgn.dj", "click");
        } else if (id == R.id.close) {
            dismissLeading();
        }
    }

    /**
     * Hides the tip and records it as closed now, which starts the 30-day wait checked in
     * shouldShowLeading.
     */
    private void dismissLeading() {
        leadingLayout.setVisibility(View.GONE);
        PrefsHelper.putBoolean("isShowEditLeading", true);
        PrefsHelper.putLong("lastCloseLeadingTime", System.currentTimeMillis());
    }

    /**
     * Always flips editMode. The flag only decides what happens to pending edits first: true saves
     * them, and false rebuilds editingPageData and allFunctionItems from the config with the
     * current lists passed in; neither step runs when hasChanges is false. Entering edit mode
     * shows the expanded header and enables dragging, and leaving it redraws the collapsed icon
     * row.
     */
    private void setEditMode(boolean exitAndSave) {
        boolean hasChanges = hasChanges();
        if (!exitAndSave && hasChanges) {
            editingPageData = HomeFunctionManager.getInstance().buildIconList(functionConfigure, editingPageData);
            allFunctionItems = HomeFunctionManager.getInstance().buildGroupedList(functionConfigure, allFunctionItems);
        } else if (exitAndSave && hasChanges) {
            saveFeatures();
        }
        editMode = !editMode;
        if (editMode) {
            showEditHeader();
            titleBar.setRightText("完成");
            if (itemTouchHelper != null) {
                currentFeatureAdapter.enableDragItem(itemTouchHelper);
            }
        } else {
            refreshShrinkIcons();
            titleBar.setRightText("");
            currentFeatureAdapter.disableDragItem();
        }
        currentFeatureAdapter.setEditMode(editMode);
        allFunctionAdapter.setEditMode(editMode);
    }

    /**
     * Saves the chosen order, notifies listeners, then resets the baseline so that hasChanges
     * reports false afterwards.
     */
    private void saveFeatures() {
        Logger2.log(TAG, "save data");
        if (editingPageData == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (HomePageData item : editingPageData) {
            // Empty showIds are left out of the saved list, but every label goes into the tracking
            // payload, e.g. {"function":["a","b"]}.
            if (!TextUtils.isEmpty(item.getShowId())) {
                ids.add(item.getShowId());
            }
            labels.add(item.getLabel());
        }
        HomeFunctionManager.getInstance().saveFunctionList(ids);
        // EventBus subscribers receive the new list as event code 752.
        EventBus.getDefault().post(new BusEvent()
                .setCode(752)
                .setData(editingPageData));
        String labelStr = JsonUtil2.toJson(labels);
        String eventContent = "{\"function\":" + labelStr + "}";
        Tracking.newEvent("jgg.btn.edit.complete", getView()).addParam("eventContent", eventContent).send();
        // Reloads the config after saving and rebuilds originalPageData from it, so the baseline
        // matches what was stored.
        functionConfigure = HomePageConfigManager.getInstance().getFunctionConfig();
        originalPageData = HomeFunctionManager.getInstance().buildIconList(functionConfigure, null);
        // The success icon shows for 3 seconds.
        saveSuccessIcon.setVisibility(View.VISIBLE);
        uiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveSuccessIcon.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Pulses the view's scale 1 → 1.2 → 1 over 100 ms. The listener fires when the pulse ends, so
     * callers apply their data change after it.
     */
    private void animateClick(final View view, Animator.AnimatorListener listener) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 1.2f, 1);
        valueAnimator.setDuration(100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setScaleX((Float) (animation.getAnimatedValue()));
                view.setScaleY((Float) (animation.getAnimatedValue()));
            }
        });
        valueAnimator.addListener(listener);
        valueAnimator.start();
    }

    /**
     * Follows the same rules as the title bar's left button; the host activity calls it on back
     * press.
     */
    public void handleBackPress() {
        if (editMode) {
            if (hasChanges()) {
                showSaveDialog();
            } else {
                setEditMode(false);
            }
        } else {
            activity.finish();
        }
    }

    private void showSaveDialog() {
        Dialog dialog = DialogUtils.createMessageDialogTwo(activity, "", "是否保存已编辑的内容", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setEditMode(true);
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setEditMode(false);
            }
        });
        DialogUtils.showDialogSafely(activity, dialog);
    }

    /**
     * Counts as a change only when the sizes differ or the showId at some index differs, so a
     * reorder such as [A,B] against [B,A] counts. If either list is null there are no changes.
     */
    private boolean hasChanges() {
        if (originalPageData == null || editingPageData == null) {
            return false;
        }
        if (originalPageData.size() != editingPageData.size()) {
            return true;
        }
        for (int i = 0; i < originalPageData.size(); i++) {
            HomePageData original = originalPageData.get(i);
            HomePageData current = editingPageData.get(i);
            if (!original.getShowId().equals(current.getShowId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collapsed view of the chosen list: up to 5 icons of 22dp with 7dp side margins, plus a 24dp
     * more icon when there are over 5. For example, 7 chosen shows 5 icons and the more icon. Each
     * call clears the row first, so repeated calls do not stack icons.
     */
    private void refreshShrinkIcons() {
        if (editingPageData == null) {
            return;
        }
        myFeatureExpandGroup.setVisibility(View.GONE);
        shrinkContainer.setVisibility(View.VISIBLE);
        iconContainer.removeAllViews();
        shrinkContainer.setOnClickListener(this);
        int margin = ScreenUtils.dpToPx(7.0f);
        List<HomePageData> pageDatas;
        final int shrinkMaxNum = 5;
        boolean hasMore = false;
        if (editingPageData.size() > shrinkMaxNum) {
            // subList is a view of editingPageData and is read only in the loop below.
            pageDatas = editingPageData.subList(0, shrinkMaxNum);
            hasMore = true;
        } else {
            pageDatas = editingPageData;
            hasMore = false;
        }
        for (HomePageData data : pageDatas) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(22.0f), ScreenUtils.dpToPx(22.0f));
            layoutParams1.rightMargin = margin;
            layoutParams1.leftMargin = margin;
            imageView.setLayoutParams(layoutParams1);
            iconContainer.addView(imageView);
            // The bundled icon found by label is the placeholder while iconUrl loads.
            int defaultIconId = HomeFunctionManager.getInstance().getIconResId(activity, data.getLabel(), "drawable");
            ImageUtil.loadImageWithPlaceholder(data.getIconUrl(), imageView, defaultIconId);
        }
        if (hasMore) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(24.0f), ScreenUtils.dpToPx(24.0f));
            layoutParams1.rightMargin = margin;
            layoutParams1.leftMargin = margin;
            imageView.setLayoutParams(layoutParams1);
            iconContainer.addView(imageView);
            imageView.setImageResource(R.drawable.icon_edit_more);
        }
    }

    /**
     * Styles the header: the first 4 characters (the title) at 16dp in one skin color, and the
     * hint after them at 14dp in another.
     */
    private void showEditHeader() {
        SpannableString spannableString = new SpannableString("我的功能  按住拖动可调整首页功能顺序 ");
        spannableString.setSpan(new ForegroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_13)), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_17)), 4, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 4, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        myFeatureTitle.setText(spannableString);
        // The chosen-list grid and its drag helper are created only on the first entry to edit
        // mode.
        if (currentFunctionList.getAdapter() == null) {
            initCurrentFunctionList();
        }
        shrinkContainer.setVisibility(View.GONE);
        myFeatureExpandGroup.setVisibility(View.VISIBLE);
    }
}
