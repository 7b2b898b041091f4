/*
 * Lets the user pick up to three indexes by dragging cells from a grid of index items onto three
 * block views. On a press, the touched grid cell is copied into a bitmap and shown in a floating
 * window that follows the finger. On release, the finger's screen position is tested against the
 * blocks' on-screen rectangles, and a hit assigns that item to the block. The codes and names of
 * all three blocks are then saved through SelfStockManager. The adapter position is stored in
 * touchedPosition on the press and read back by selectIndex on the release, so the two touch cases
 * depend on each other. On each resume, the saved codes are marked checked in the grid, loaded
 * into the blocks, and their requests are sent.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.IndexDisplayAdapter;
import com.elveza.android.stocktable.indexblock.IndexBlockController;
import com.elveza.android.stocktable.ui.view.IndexBlockView;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.home.bean.index.ConfigIndex;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.index.SelfStockIndexHelper;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.List;

import skin.lib.SkinTheme;

public class DisplayIndexSettingFragment extends AbsFragment {
    private View rootView;
    private IndexBlockView indexOneView;
    private IndexBlockView indexTwoView;
    private IndexBlockView indexThreeView;
    private GridView indexGridView;
    private IndexDisplayAdapter indexAdapter;
    /**
     * Grid-local coordinates, used only for pointToPosition; the raw fields below are screen
     * coordinates, the same space as the shadow window and the block rectangles.
     */
    private int touchX;
    private int touchY;
    /**
     * Adapter position recorded on ACTION_DOWN and consumed by selectIndex on ACTION_UP; reset to
     * INVALID_POSITION after every drop.
     */
    private int touchedPosition;
    private float rawTouchX;
    private float rawTouchY;
    private IndexBlockController indexBlockManager;
    /**
     * Screen rectangles of the three blocks, computed on the first drop and reused for later
     * drops.
     */
    private Rect blockOneRect;
    private Rect blockTwoRect;
    private Rect blockThreeRect;
    private DragShadow dragShadow;
    private View.OnTouchListener gridTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // Coordinates are refreshed on every event before the switch, so the up case tests the
            // finger's final position.
            touchX = (int) ev.getX();
            touchY = (int) ev.getY();
            rawTouchX = ev.getRawX();
            rawTouchY = ev.getRawY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 获取按下的位置
                    touchedPosition = indexGridView.pointToPosition(touchX, touchY);
                    // Returning false on the press leaves the gesture unconsumed, so the grid
                    // keeps its own handling when no cell is hit.
                    if (touchedPosition == GridView.INVALID_POSITION) {
                        return false;
                    }
                    // pointToPosition gives an adapter position, but getChildAt takes an index
                    // among visible children; e.g. position 7 with first visible 4 gives child 3.
                    int index = touchedPosition - indexGridView.getFirstVisiblePosition();
                    if (index <= -1) {
                        return false;
                    }
                    View dragView = indexGridView.getChildAt(index);
                    if (dragView == null) {
                        return false;
                    }
                    int viewWidth = dragView.getWidth();
                    int viewHeight = dragView.getHeight();
                    if (viewWidth <= 0 || viewHeight <= 0) {
                        return false;
                    }
                    if (dragShadow == null) {
                        dragShadow = new DragShadow(getContext());
                    }
                    dragShadow.setSize(viewWidth, viewHeight);
                    // Centres the shadow on the finger: raw (300, 500) with a 200x100 cell gives
                    // window (200, 450), clamped so neither coordinate drops below 0.
                    dragShadow.clampPosition(rawTouchX, rawTouchY);
                    dragView.setDrawingCacheEnabled(true);
                    // The drawing cache is copied before destroyDrawingCache releases it, so the
                    // shadow keeps its own bitmap.
                    Bitmap viewBitmap = Bitmap.createBitmap(dragView.getDrawingCache());
                    dragView.destroyDrawingCache();
                    if (viewBitmap == null) {
                        return false;
                    }
                    dragShadow.show(viewBitmap);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // No shadow means this press never started a drag, so no block is changed and
                    // the grid is only redrawn.
                    if (dragShadow == null || dragShadow.shownView == null) {
                        indexAdapter.notifyDataSetChanged();
                        break;
                    }
                    if (blockOneRect == null) {
                        blockOneRect = getViewRect(indexOneView);
                    }
                    if (blockTwoRect == null) {
                        blockTwoRect = getViewRect(indexTwoView);
                    }
                    if (blockThreeRect == null) {
                        blockThreeRect = getViewRect(indexThreeView);
                    }
                    // Only a real release inside a block assigns an index; block one passes true,
                    // which only selects a different tracking event name.
                    if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                        // A cancelled gesture places nothing; the shadow is only removed.
                    } else if (blockOneRect.contains((int) rawTouchX, (int) rawTouchY)) {
                        selectIndex(indexOneView, true);
                    } else if (blockTwoRect.contains((int) rawTouchX, (int) rawTouchY)) {
                        selectIndex(indexTwoView, false);
                    } else if (blockThreeRect.contains((int) rawTouchX, (int) rawTouchY)) {
                        selectIndex(indexThreeView, false);
                    }
                    // The shadow is always removed and the event consumed, whether or not a block
                    // was hit.
                    touchedPosition = GridView.INVALID_POSITION;
                    dragShadow.hide();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Without a shown shadow, a move falls through to return false and is left to
                    // the grid.
                    if (dragShadow == null || dragShadow.shownView == null) {
                        break;
                    }
                    dragShadow.moveTo(rawTouchX, rawTouchY);
                    return true;
                default:
                    break;
            }
            return false;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created on attach, so it exists before onCreateView and onResume use it; the text sizes
        // are given in dp and converted to pixels.
        indexBlockManager = new IndexBlockController(this, true);
        indexBlockManager.setTextSizes(ScreenUtils.dpToPx(15.0F), ScreenUtils.dpToPx(19.0F),
                ScreenUtils.dpToPx(13.0F));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so the views and adapter are set up
        // only once. It is detached from any old parent first, because a view that still has a
        // parent cannot be added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_display_index_setting_layout, container, false);
            initViews(rootView);
        }
        ViewParent parent = rootView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        SelfStockIndexPo indexPo = SelfStockManager.getInstance().getCurrentSelfStockIndex();
        // Without a saved record, the blocks are left unfilled and no requests are sent.
        if (indexPo == null) {
            return;
        }
        // Each saved code is looked up in the grid's list; a match is checked so the grid shows it
        // as chosen. A missing match is passed to the controller as null.
        ConfigIndex indexOne = SelfStockIndexHelper.findIndexByCode(indexPo.getIndexCode1(),
                indexAdapter.getIndexes());
        if (indexOne != null) {
            indexOne.setChecked(true);
        }
        ConfigIndex indexTwo = SelfStockIndexHelper.findIndexByCode(indexPo.getIndexCode2(),
                indexAdapter.getIndexes());
        if (indexTwo != null) {
            indexTwo.setChecked(true);
        }
        ConfigIndex indexThree = SelfStockIndexHelper.findIndexByCode(indexPo.getIndexCode3(),
                indexAdapter.getIndexes());
        if (indexThree != null) {
            indexThree.setChecked(true);
        }
        indexAdapter.notifyDataSetChanged();
        indexBlockManager.setThreeIndexes(indexOneView, indexOne, indexTwoView, indexTwo,
                indexThreeView, indexThree);
        indexBlockManager.sendRequests();
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        indexBlockManager.refreshViews();
    }

    /**
     * Every block is set with setNotCanOnClick(true). The grid list is loaded once, and the touch
     * listener drives all dragging.
     */
    private void initViews(View rootView) {
        indexOneView = (IndexBlockView) rootView.findViewById(R.id.index_one_bv);
        indexOneView.setNotCanOnClick(true);
        indexTwoView = (IndexBlockView) rootView.findViewById(R.id.index_two_bv);
        indexTwoView.setNotCanOnClick(true);
        indexThreeView = (IndexBlockView) rootView.findViewById(R.id.index_third_bv);
        indexThreeView.setNotCanOnClick(true);
        indexGridView = (GridView) rootView.findViewById(R.id.index_gv);
        indexAdapter = new IndexDisplayAdapter(mActivity);
        List<ConfigIndex> zxIndexList = SelfStockIndexHelper.getZxIndexList();
        indexAdapter.setIndexes(zxIndexList);
        indexGridView.setAdapter(indexAdapter);
        indexGridView.setOnTouchListener(gridTouchListener);
    }

    /**
     * Uses screen coordinates to match getRawX/getRawY; e.g. location (40, 600) with size 300x120
     * gives Rect(40, 600, 340, 720).
     */
    private Rect getViewRect(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect result = new Rect();
        result.set(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
        return result;
    }

    /**
     * Drops the item if its code is already in any of the three blocks, so no index appears twice;
     * it also needs an existing saved record.
     */
    private void selectIndex(IndexBlockView selectedView, boolean full) {
        ConfigIndex configIndex = indexAdapter.getIndex(touchedPosition);
        if (configIndex == null) {
            return;
        }
        // 判断指数是否被选中
        if (indexBlockManager.containsCode(indexOneView, configIndex.getCodeWithMarket())) {
            return;
        }
        if (indexBlockManager.containsCode(indexTwoView, configIndex.getCodeWithMarket())) {
            return;
        }
        if (indexBlockManager.containsCode(indexThreeView, configIndex.getCodeWithMarket())) {
            return;
        }
        SelfStockIndexPo currentIndexPo = SelfStockManager.getInstance().getCurrentSelfStockIndex();
        if (currentIndexPo == null) {
            return;
        }
        String codeWithMarket = null;
        // Unchecks the block's current entries and keeps the last one's code, so the adapter can
        // move the checked mark from the old item to the new one.
        List<ConfigIndex> indexList = indexBlockManager.getIndexes(selectedView);
        if (indexList != null) {
            for (ConfigIndex selectedIndex : indexList) {
                selectedIndex.setChecked(false);
                codeWithMarket = selectedIndex.getCodeWithMarket();
            }
        }
        configIndex.setChecked(true);
        Tracking.newEvent(full ? "zx.guanli.xszs.zs1" : "zx.guanli.xszs.zs2", indexOneView)
                .addParam("tradeCode", configIndex.getCodeWithMarket()).setEventType("touch").send();
        indexAdapter.updateChecked(configIndex.getCodeWithMarket(), codeWithMarket);
        indexBlockManager.setIndex(selectedView, configIndex);
        // Saving runs after setIndex, so the record reflects the new block contents.
        saveSelectedIndexes();
    }

    /**
     * Each block is reduced to its first entry with a non-blank code; a block without one is saved
     * with a null code and name.
     */
    private void saveSelectedIndexes() {
        ConfigIndex indexOne = findFirstValidIndex(indexBlockManager.getIndexes(indexOneView));
        ConfigIndex indexTwo = findFirstValidIndex(indexBlockManager.getIndexes(indexTwoView));
        ConfigIndex indexThree = findFirstValidIndex(indexBlockManager.getIndexes(indexThreeView));
        String indexOneCodeWithMarket = null;
        String indexOneName = null;
        if (indexOne != null) {
            indexOneCodeWithMarket = indexOne.getCodeWithMarket();
            indexOneName = indexOne.getName();
        }
        String indexTwoCodeWithMarket = null;
        String indexTwoName = null;
        if (indexTwo != null) {
            indexTwoCodeWithMarket = indexTwo.getCodeWithMarket();
            indexTwoName = indexTwo.getName();
        }
        String indexThreeCodeWithMarket = null;
        String indexThreeName = null;
        if (indexThree != null) {
            indexThreeCodeWithMarket = indexThree.getCodeWithMarket();
            indexThreeName = indexThree.getName();
        }
        SelfStockManager.getInstance().updateIndexInfo(indexOneCodeWithMarket, indexOneName, indexTwoCodeWithMarket,
                indexTwoName, indexThreeCodeWithMarket, indexThreeName);
    }

    /**
     * Returns null for a null list, or when no entry has a non-blank code.
     */
    private ConfigIndex findFirstValidIndex(List<ConfigIndex> indexes) {
        if (indexes != null) {
            int len = indexes.size();
            for (int i = 0; i < len; i++) {
                ConfigIndex item = indexes.get(i);
                if (item != null && StringUtil.isNotBlank(item.getCodeWithMarket())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Floating overlay window that shows the dragged cell's snapshot. shownView is non-null
     * exactly while the reused imageView is added to the window manager.
     */
    private class DragShadow {
        public int windowX;
        public int windowY;
        public int bitmapWidth;
        public int bitmapHeight;
        /**
         * Never assigned in this class, so they stay 0 and keep the shadow from moving past the
         * screen's left and top edges.
         */
        public int boundMinX;
        public int boundMinY;
        public ImageView imageView;
        public ImageView shownView;
        private WindowManager wm;
        private WindowManager.LayoutParams lp;

        public DragShadow(Context context) {
            imageView = new ImageView(context);
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            lp = new WindowManager.LayoutParams();
            lp.format = PixelFormat.TRANSLUCENT;
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            // Not focusable and not touchable, so touches still reach the grid and its listener
            // keeps receiving moves and the release. Layout-in-screen and no-limits make lp.x/lp.y
            // screen coordinates, matching the raw touch values.
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            lp.windowAnimations = 0;
        }

        public void setSize(int width, int height) {
            bitmapWidth = width;
            bitmapHeight = height;
        }

        /**
         * Only a lower bound is applied; the shadow may extend past the right or bottom edge.
         */
        public void clampPosition(float x, float y) {
            windowX = (int) (x - bitmapWidth * 1.0f / 2);
            windowX = windowX <= boundMinX ? boundMinX : windowX;
            windowY = (int) (y - bitmapHeight * 1.0f / 2);
            windowY = windowY <= boundMinY ? boundMinY : windowY;
        }

        public void show(Bitmap bitmap) {
            // Any shadow already shown is removed first, because the same imageView cannot be
            // added to the window manager twice.
            hide();
            lp.x = windowX;
            lp.y = windowY;
            lp.alpha = 0.95f;
            lp.width = bitmapWidth;
            lp.height = bitmapHeight;
            shownView = imageView;
            shownView.setImageBitmap(bitmap);
            wm.addView(shownView, lp);
        }

        public void hide() {
            if (shownView != null) {
                wm.removeView(shownView);
                shownView = null;
            }
        }

        /**
         * Must only be called while shownView is added; it recomputes the clamped position and
         * relayouts the existing window.
         */
        public void moveTo(float x, float y) {
            clampPosition(x, y);
            lp.x = windowX;
            lp.y = windowY;
            wm.updateViewLayout(shownView, lp);
        }
    }
}
