/*
 * Lets the user swap one chosen function into the home icon grid by dragging. The function named
 * by the "data_key" extra sits in a separate slot. Long-pressing the slot starts a platform drag,
 * and dropping it on a grid cell swaps the two, so the slot then holds the displaced function and
 * can be dropped again. Confirm saves the grid's show IDs in order and posts bus event 752 with
 * the new list, but is refused while the slot still holds the original function. Every other
 * click, including cancel and the blank area, closes the screen with a fade.
 */
package com.elveza.android.module.launcher.internal.home.jgg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.module.launcher.internal.home.BusEvent;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomePageConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NineBlockBoxAddItemActivity extends ContentBaseActivity implements View.OnClickListener, View.OnDragListener {

    public static final String TAG = "NineBlockBoxAddItemActivity";
    private RecyclerView recyclerView;
    private ReplaceViewAdapter adapter;
    /**
     * Current grid contents, built from the function configuration. Drops write into this list and
     * confirm saves it.
     */
    private List<HomePageData> functionList;
    /**
     * The function currently in the slot: first the one from the intent, then the last one
     * displaced by a drop.
     */
    private HomePageData replacingItem;
    private SimpleScaleTextView nameView;
    private ImageView iconView;
    private String title;
    /**
     * Show ID from the intent. Confirm compares it with the slot's current function to tell
     * whether a swap happened.
     */
    private String dataKey;

    /**
     * Built on the first long press and reused for later drags.
     */
    private View.DragShadowBuilder shadowBuilder;
    /**
     * Only logs the start and end of drags on grid cells.
     */
    private OnItemDragListener dragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            Logger2.log(TAG, "onItemDragStart pos : " + pos);
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            Logger2.log(TAG, "onItemDragEnd pos : " + pos);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nine_block_box_add_item);

        // Any missing piece finishes the activity at once, before bindViews, so no views or
        // listeners are set up.
        if (!readIntentData()) {
            finishWithAnimation();
            return;
        }

        bindViews();
    }

    private boolean readIntentData() {
        Intent intent = getIntent();
        dataKey = intent.getStringExtra("data_key");
        // Each check below returns false on a missing value: no key, no configuration, no icon
        // map, or no icon for the key.
        if (TextUtils.isEmpty(dataKey)) {
            return false;
        }

        FunctionConfigure functionConfigure = HomePageConfigManager.getInstance().getFunctionConfig();
        if (functionConfigure == null) {
            return false;
        }
        Map<String, HomePageData> allIconMap = functionConfigure.getAllIconMap();
        if (allIconMap == null) {
            return false;
        }

        replacingItem = allIconMap.get(dataKey);
        if (replacingItem == null) {
            return false;
        }

        title = replacingItem.getTitle();
        // Built from the same configuration object used for the lookup above, so the grid and the
        // slot come from one snapshot.
        functionList = HomeFunctionManager.getInstance().buildIconList(functionConfigure, null);
        return true;
    }

    private void bindViews() {
        findViewById(R.id.blank_view).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        setupRecyclerView();

        RelativeLayout replaceView = (RelativeLayout) findViewById(R.id.replace_view);
        // The slot is both the drag source and a drag listener; the grid is the drop target.
        replaceView.setOnDragListener(this);

        iconView = (ImageView) findViewById(R.id.function_icon);
        nameView = (SimpleScaleTextView) findViewById(R.id.function_name);
        showFunction(replacingItem);

        replaceView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (shadowBuilder == null) {
                    shadowBuilder = new View.DragShadowBuilder(view);
                }
                // No clip data or local state is passed. The drop handler uses only the drop
                // position and takes the content from replacingItem.
                view.startDrag(null, shadowBuilder, null, 0);
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                return true;
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        // Five columns, matching the math in getIndexAt.
        RecyclerView.LayoutManager manager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(manager);

        adapter = new ReplaceViewAdapter(R.layout.item_feature_replace_view, functionList);

        recyclerView.setOnDragListener(this);

        // Lets grid cells be dragged within the grid. The touch helper is attached after the
        // adapter is set.
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        adapter.enableDragItem(touchHelper);
        adapter.setOnItemDragListener(dragListener);
        recyclerView.setAdapter(adapter);

        touchHelper.attachToRecyclerView(recyclerView);
    }

    private void showFunction(HomePageData data) {
        HomeFunctionManager manager = HomeFunctionManager.getInstance();

        int defaultResId = manager.getIconResId(AppContextHolder.getContext(), data.getLabel(), "drawable");
        ImageUtil.loadImageWithPlaceholder(data.getIconUrl(), iconView, defaultResId);
        nameView.setText(data.getTitle());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.confirm) {
            // The slot still holds the function that opened this screen, either untouched or
            // swapped back, so there is nothing to save and the screen stays open.
            if (dataKey.equals(replacingItem.getShowId())) {
                com.vellebex.android.socialsdk.util.ToastUtil.show(R.string.jgg_save_tip);
                return;
            }

            List<String> showIds = new ArrayList<>();
            for (HomePageData data : functionList) {
                // Entries without a show ID are left out of the saved list but remain in the
                // posted list.
                if (!TextUtils.isEmpty(data.getShowId())) {
                    showIds.add(data.getShowId());
                }
            }
            HomeFunctionManager.getInstance().saveFunctionList(showIds);
            EventBus.getDefault().post(new BusEvent().setCode(752).setData(functionList));
            com.vellebex.android.socialsdk.util.ToastUtil.show(R.string.jgg_add_success);

            HashMap<String, Object> trackMap1 = new HashMap<>();
            trackMap1.put("LocModuleKey", title);
            Tracking.trackViewSimple(view, "tjzsy.thdc.qrth", trackMap1, "click", false);
        } else if (id == R.id.cancel) {
            HashMap<String, Object> trackMap = new HashMap<>();
            trackMap.put("LocModuleKey", title);
            Tracking.trackViewSimple(view, "tjzsy.thdc.qx", trackMap, "click", false);
        }
        // Reached after a saved confirm, a cancel, or a tap on the blank area.
        finishWithAnimation();
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                if (view.getId() == R.id.replace_view) {
                    Logger2.log(TAG, "開始拖拽");
                }
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                if (view.getId() == R.id.recycle_view) {
                    Logger2.log(TAG, "进入替换区");
                }
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                if (view.getId() == R.id.recycle_view) {
                    Logger2.log(TAG, "仍在替换区");
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                Logger2.log(TAG, "拖拽结束。在drop事件之后发生");
                return false;
            case DragEvent.ACTION_DRAG_EXITED:
                if (view.getId() == R.id.recycle_view) {
                    Logger2.log(TAG, "离开替换区");
                }
                break;
            case DragEvent.ACTION_DROP:
                // Drops on the slot itself change nothing.
                if (view.getId() == R.id.recycle_view) {
                    int index = getIndexAt(dragEvent.getX(), dragEvent.getY());
                    // An index past the end of the list, such as an empty cell in the last row, is
                    // ignored.
                    if (index < functionList.size()) {
                        HomePageData data = functionList.get(index);
                        // Swaps the two: the slot shows the cell's function, the cell takes the
                        // slot's function, and replacingItem tracks the new slot content for a
                        // later drop or confirm.
                        showFunction(data);
                        functionList.set(index, replacingItem);
                        replacingItem = data;
                        // Only the changed cell is rebound.
                        adapter.notifyItemChanged(index);
                    }
                }
                break;
        }
        // Returns true for every event except DRAG_ENDED. The platform delivers later events of a
        // drag, including the drop, only to views that returned true for DRAG_STARTED.
        return true;
    }

    /**
     * Maps a drop point to a list index, assuming five columns and two rows of equal height. For
     * example, a 1000 by 400 grid gives 200 by 200 cells, and x 450, y 250 gives 2 + 1 * 5 = 7.
     */
    private int getIndexAt(float x, float y) {
        int width = recyclerView.getRight() - recyclerView.getLeft();
        int height = recyclerView.getBottom() - recyclerView.getTop();

        int an = 5; // 每行个数
        int eleW = width / an;
        int eleH = height / 2; // 最高可以显示多少行
        return (int) ((Math.floor(x / eleW) + Math.floor(y / eleH) * an));
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        StatusBarUtil.setStatusBarColor(activity, 0);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the fade replaces the default exit transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void finishWithAnimation() {
        // Calling overridePendingTransition right after finish applies the fade to this exit
        // instead of the default transition.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
