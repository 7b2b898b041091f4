/*
 * Shows the user's chosen home-page functions and the full catalogue of functions, and offers an
 * edit mode for adding, removing and reordering the chosen ones. Outside edit mode, a collapsed
 * strip of up to seven icons stands for the chosen list, and catalogue taps open each function's
 * link. The right title button or the strip switches to edit mode, which expands a draggable grid
 * that is built on first use. Add and delete buttons play a short bounce, and only when it ends do
 * they change myPages, the adapters and the changed flag. Leaving through the right button saves
 * and posts a HomeEvent; if anything changed, back or the left button instead rebuilds the lists
 * from CardPositions.
 */
package com.elveza.android.berlin.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.elveza.android.base.BaseFragment;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.adapter.FeatureDragAdapter;
import com.elveza.android.berlin.adapter.FeatureFunctionAdapter;
import com.elveza.android.berlin.ui.home.CardPositions;
import com.elveza.android.berlin.ui.home.HomeEvent;
import com.elveza.android.berlin.ui.home.ItemClickListener;
import com.elveza.android.berlin.ui.home.PositionClickListener;
import com.elveza.android.berlin.ui.home.bean.FunctionSection;
import com.elveza.android.logevent.AnalyticsLogger;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppJumpHelper;
import com.elveza.android.util.ClickThrottle;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.ConfigManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FeatureManageFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = FeatureManageFragment.class.getSimpleName();
    /**
     * The most icons drawn in the collapsed strip; when there are more pages, the edit-more icon
     * is shown in place of the rest.
     */
    private static final int MAX_ICON_COUNT = 7;
    private View rootView;
    private EMTitleBar titleBar;
    private ImageView editMoreIcon;
    private LinearLayout iconContainer;
    private RecyclerView allList;
    private TextView myFeatureTitle;
    private RecyclerView currentList;
    private ViewGroup shrinkContainer;
    private ViewGroup expandGroup;
    private FeatureDragAdapter myFeatureAdapter;
    private FeatureFunctionAdapter allAdapter;
    private Activity activity;
    /**
     * Created together with the drag grid, so it stays null until edit mode is first entered;
     * toggleEditMode checks it before enabling dragging.
     */
    private ItemTouchHelper touchHelper;
    /**
     * 判断当前功能管理页面是否处于编辑模式
     */
    private boolean editMode;
    /**
     * 是否发生的变化
     */
    private boolean changed;
    private FunctionConfigure functionConfigure;
    // 我的功能
    private List<HomePageData> myPages;
    // 全部功能
    private List<FunctionSection> allSections;
    /**
     * Used only to clear animating 500 ms after a delete ends.
     */
    private Handler handler = new Handler();
    /**
     * Set while a delete bounce plays and for 500 ms after it, so further delete taps in that
     * window are ignored.
     */
    private boolean animating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feature_manage, container, false);
        initViews();
        return rootView;
    }

    /**
     * Order matters: views must be bound before the title bar and lists use them, and data must be
     * loaded before the catalogue adapter and the icon strip read myPages and allSections. The
     * drag grid is built later, on the first entry to edit mode.
     */
    private void initViews() {
        bindViews();
        initTitleBarActions();
        loadData();
        initAllList();
        refreshShrinkIcons();
    }

    private void bindViews() {
        titleBar = (EMTitleBar) rootView.findViewById(R.id.title_bar);
        editMoreIcon = (ImageView) rootView.findViewById(R.id.iv_edit_more);
        iconContainer = (LinearLayout) rootView.findViewById(R.id.icon_container);
        allList = (RecyclerView) rootView.findViewById(R.id.list_all_function);
        myFeatureTitle = (TextView) rootView.findViewById(R.id.tv_my_feature);
        currentList = (RecyclerView) rootView.findViewById(R.id.list_current_function);
        shrinkContainer = (ViewGroup) rootView.findViewById(R.id.shrink_container);
        expandGroup = (ViewGroup) rootView.findViewById(R.id.my_feature_expand_group);
    }

    private void loadData() {
        functionConfigure = ConfigManager.getInstance().getFunctionConfigure();
        myPages = CardPositions.getInstance().getUserPages(functionConfigure, null);
        allSections = CardPositions.getInstance().getSections(functionConfigure, null);
    }

    private void initAllList() {
        allList.setItemAnimator(null);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        allList.setLayoutManager(manager);
        allAdapter = new FeatureFunctionAdapter(R.layout.item_feature_function, R.layout.item_function_group_head, allSections);
        // Only taps on the corner add/remove button reach addFeature; taps on other child views
        // are ignored here.
        allAdapter.setPositionClickListener(new PositionClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (view.getId() == R.id.right_top_rl) {
                    addFeature(view, position);
                }
            }
        });
        // Outside edit mode a tap opens the function, preferring the web URL when it is non-empty
        // and falling back to the app URL; in edit mode taps do nothing.
        allAdapter.setItemClickListener(new ItemClickListener<HomePageData>() {
            @Override
            public void onClick(View view, HomePageData data) {
                if (!editMode) {
                    EMLogEvent.w(view, data.getLabel());
                    AnalyticsLogger.logEvent("btn", "allpage.btn", new Object[]{data.getTypeName(), data.getTitle()});
                    AppJumpHelper.jump(view.getContext(), !TextUtils.isEmpty(data.getJumpWebUrl()) ? data.getJumpWebUrl() : data.getJumpAppUrl());
                }
            }
        });
        allList.setAdapter(allAdapter);
    }

    /**
     * Toggles the catalogue item at position, which indexes allSections, the list the catalogue
     * adapter was built with. Nothing changes until the bounce ends. An item not yet chosen is
     * added unless 9 are already chosen, and a chosen one is removed from myPages if present.
     * After an add or remove the catalogue row is redrawn and changed is set, so leaving edit mode
     * will then save or rebuild.
     */
    private void addFeature(final View viewHolder, final int position) {
        final HomePageData data = allSections.get(position).t;
        ClickThrottle.throttle(viewHolder, 500);
        Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AnalyticsLogger.logEvent("btn", "editpage.addbtn", new Object[]{data.getTypeName(), data.getTitle()});
                boolean isAdd = !data.isUserFeature();
                if (isAdd && myPages.size() >= 9) {
                    Toast.makeText(getContext(), "首页最多添加9个应用", Toast.LENGTH_SHORT).show();
                } else {
                    data.setUserFeature(isAdd);
                    if (data.isUserFeature()) {
                        myPages.add(data);
                        // The new item was appended, so the inserted position is the last index.
                        myFeatureAdapter.notifyItemInserted(myPages.size() - 1);
                        EMLogEvent.w(viewHolder, data.getLabel() + ".add");
                    } else {
                        if (myPages.contains(data)) {
                            // The index is taken before removing, so the adapter is told exactly
                            // which row disappeared.
                            int dataPos = myPages.indexOf(data);
                            myPages.remove(dataPos);
                            myFeatureAdapter.notifyItemRemoved(dataPos);
                        }
                    }
                    allAdapter.notifyItemChanged(position);
                    changed = true;
                }
            }
        };
        playBounceAnimation(viewHolder.findViewById(R.id.right_top_image), listener);
    }

    /**
     * Removes the chosen item at position in the drag grid once its bounce ends, marks it as not
     * chosen and refreshes it in the catalogue through updateItem.
     */
    private void deleteFeature(final View viewHolder, final int position) {
        if (!animating) {
            animating = true;
            ClickThrottle.throttle(viewHolder, 500);
            Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The position was captured when the button was tapped, and the list may have
                    // shrunk since; an out-of-range position clears the guard at once and changes
                    // nothing.
                    if (position >= myPages.size()) {
                        animating = false;
                        return;
                    }
                    HomePageData data = myPages.get(position);
                    AnalyticsLogger.logEvent("btn", "editpage.delbtn", new Object[]{data.getTypeName(), data.getTitle()});
                    data.setUserFeature(false);
                    myPages.remove(data);
                    allAdapter.updateItem(data);
                    myFeatureAdapter.notifyItemRemoved(position);
                    changed = true;
                    // The guard is released 500 ms after the removal, not immediately, so a new
                    // delete is accepted only after that delay.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animating = false;
                        }
                    }, 500);
                    EMLogEvent.w(viewHolder, data.getLabel() + ".delete");
                }
            };
            playBounceAnimation(viewHolder.findViewById(R.id.right_top_image), listener);
        }
    }

    /**
     * Builds the four-column drag grid over myPages and attaches the touch helper that drives
     * dragging. Corner-button taps in this grid go to deleteFeature.
     */
    private void initCurrentList() {
        currentList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        myFeatureAdapter = new FeatureDragAdapter(R.layout.item_feature_function, myPages);
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(myFeatureAdapter);
        touchHelper = new ItemTouchHelper(callback);
        myFeatureAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder pos, int startPos) {
                //do nothing
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder pos1, int startPos, RecyclerView.ViewHolder pos2, int endPos) {
                //do nothing
            }

            // Only the end of a drag is recorded, by setting changed, so the new order is saved or
            // discarded when edit mode ends.
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder pos, int endPos) {
                Logger.log(TAG, "onItemDragEnd pos : " + endPos);
                changed = true;
            }
        });
        myFeatureAdapter.setPositionClickListener(new PositionClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (view.getId() == R.id.right_top_rl) {
                    deleteFeature(view, position);
                }
            }
        });
        currentList.setAdapter(myFeatureAdapter);
        touchHelper.attachToRecyclerView(currentList);
    }

    private void initTitleBarActions() {
        titleBar.setTitleText("全部功能");
        titleBar.setRightText("管理");
        titleBar.setRightCtvOnClickListener(this);
        titleBar.setLeftCtvOnClickListener(this);
    }

    /**
     * toggleEditMode receives the current editMode as confirm. That is true when leaving edit
     * mode, so leaving by the right button or the strip saves, and false when entering. The left
     * button leaves edit mode without confirming, or finishes the activity when not editing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ctv_em_titlebar_left) {
            if (editMode) {
                toggleEditMode(false);
            } else {
                activity.finish();
            }
        } else if (id == R.id.ctv_em_titlebar_right) {
            AnalyticsLogger.logEvent("btn", "btnedit");
            if (!editMode) {
                EMLogEvent.w(v.getContext(), "jgg.btn.edit");
            }
            toggleEditMode(editMode);
        } else if (id == R.id.shrink_container) {
            toggleEditMode(editMode);
        }

    }

    /**
     * confirm decides what happens to pending changes. With changed set, true saves through
     * saveData, while false rebuilds myPages and allSections from CardPositions, passing in the
     * current lists; both paths clear changed. Example: drag an item and then press back, and
     * confirm is false, so the lists are rebuilt and nothing is saved.
     */
    private void toggleEditMode(boolean confirm) {
        editMode = !editMode;
        if (editMode) {
            showEditMode();
            titleBar.setRightText("完成");
            if (touchHelper != null) {
                myFeatureAdapter.enableDragItem(touchHelper);
            }
            // The preference defaults to true, so the first entry into edit mode posts the current
            // pages once and clears the flag; later entries skip this.
            if (PreferenceUtil.getBoolean("showFeatureAdd", true)) {
                PreferenceUtil.putBoolean("showFeatureAdd", false);
                HomeEvent event = new HomeEvent().setType(752)
                        .setData(myPages);
                EventBus.getDefault().post(event);
            }
        } else {
            titleBar.setRightText("管理");
            myFeatureAdapter.a();
        }
        if (!confirm && changed) {
            myPages = CardPositions.getInstance().getUserPages(functionConfigure, myPages);
            allSections = CardPositions.getInstance().getSections(functionConfigure, allSections);
            changed = false;
        } else if (confirm && changed) {
            saveData();
            changed = false;
        }
        // The strip is redrawn only when leaving edit mode, after saving or rebuilding, so it
        // reflects the final list.
        if (!editMode) {
            refreshShrinkIcons();
        }
        // Both adapters get the new mode last, after the lists may have been replaced.
        myFeatureAdapter.setEditMode(editMode);
        allAdapter.setEditMode(editMode);
    }

    /**
     * Show ids skip empty values, but the label list includes every page, so the two lists can
     * differ in length. Example: pages labelled a and b give the logged content
     * {"function":["a","b"]}. The configuration is then read again from ConfigManager, so a later
     * rebuild in toggleEditMode starts from it.
     */
    private void saveData() {
        Logger.log(TAG, "save data");
        if (myPages != null) {
            List<String> myShowIds = new ArrayList<>();
            List<String> funcNames = new ArrayList<>();
            for (HomePageData data : myPages) {
                if (!TextUtils.isEmpty(data.getShowId())) {
                    myShowIds.add(data.getShowId());
                }
                funcNames.add(data.getLabel());
            }
            CardPositions.getInstance().saveShowIds(myShowIds);
            HomeEvent event = new HomeEvent().setType(752)
                    .setData(myPages);
            EventBus.getDefault().post(event);
            String content = "{\"function\":" + JsonUtil.toJson(funcNames) + "}";
            EMLogEvent.wEventContent(getView(), "jgg.btn.edit.complete", content);
            functionConfigure = ConfigManager.getInstance().getFunctionConfigure();
        }
    }

    /**
     * Scales the view from 1 to 1.2 and back over 100 ms. Callers apply their list changes in the
     * listener's onAnimationEnd, so every change waits for the bounce.
     */
    private void playBounceAnimation(final View view, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.2f, 1f);
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setScaleX((Float) animation.getAnimatedValue());
                view.setScaleY((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(listener);
        animator.start();
    }

    /**
     * Back leaves edit mode without saving, or closes the activity when not editing, the same as
     * the left title button.
     */
    public void handleBack() {
        if (editMode) {
            toggleEditMode(false);
        } else {
            activity.finish();
        }
    }

    /**
     * With no chosen pages nothing changes, and the views stay as they were. Otherwise the
     * expanded group is hidden and the strip is rebuilt from scratch. Example: 9 pages show the
     * first 7 icons plus the edit-more icon, while 5 pages show all 5 and hide it. Each icon is 22
     * dp square with 7 dp margins on both sides.
     */
    private void refreshShrinkIcons() {
        if (!CollectionUtil.isEmpty(myPages)) {
            expandGroup.setVisibility(View.GONE);
            shrinkContainer.setVisibility(View.VISIBLE);
            iconContainer.removeAllViews();
            // The strip itself is the tap target for entering edit mode through onClick.
            shrinkContainer.setOnClickListener(this);
            int iconSize = DensityUtil.dpToPx(22.0f);
            int iconMargin = DensityUtil.dpToPx(7.0f);
            List<HomePageData> showList = myPages;
            if (myPages.size() > MAX_ICON_COUNT) {
                showList = myPages.subList(0, MAX_ICON_COUNT);
                editMoreIcon.setVisibility(View.VISIBLE);
            } else {
                editMoreIcon.setVisibility(View.GONE);
            }
            for (HomePageData data : showList) {
                ImageView view = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
                params.rightMargin = iconMargin;
                params.leftMargin = iconMargin;
                view.setLayoutParams(params);
                iconContainer.addView(view);
                // A drawable looked up by the page label is passed to ImageLoader along with the
                // icon URL.
                int res = CardPositions.getInstance().getResourceId(getContext(), data.getLabel(), "drawable");
                ImageLoader.load(data.getIconUrl(), view, res);
            }
        }
    }

    /**
     * The span starts at index 4, so the first four characters keep the default color and the rest
     * of the title takes em_skin_color_17. The drag grid is created only the first time, while
     * currentList still has no adapter.
     */
    private void showEditMode() {
        String title = "我的功能(按住拖动调整顺序)";
        SpannableString ss = new SpannableString(title);
        ForegroundColorSpan color = new ForegroundColorSpan(getResources().getColor(R.color.em_skin_color_17));
        ss.setSpan(color, 4, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        myFeatureTitle.setText(ss);
        if (currentList.getAdapter() == null) {
            initCurrentList();
        }
        shrinkContainer.setVisibility(View.GONE);
        expandGroup.setVisibility(View.VISIBLE);
    }
}
