/*
 * Full-screen preview for picking images. It builds a working list of ImageItem entries, either
 * from the paths passed in (preview-selected mode) or from a copy of the list held by
 * ImageItemListManager. It pages through that list with a ViewPager and keeps a separate selection
 * list, which is shown as a horizontal thumbnail strip. The check button, the thumbnail strip and
 * the page-change listener all read and write mCurrentPosition, mImageItemList and
 * mSelectedItemList, so each handler re-syncs the check state, the strip and the counters after a
 * change. Editing opens an external editor through Router. The returned image is copied into a
 * pictures folder, swapped into both lists and selected. Back, close and complete all return the
 * selected paths with RESULT_OK.
 */
package com.elveza.android.gubainfo.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.photo.ImageItem;
import com.elveza.android.gubainfo.util.ImageItemListManager;
import com.elveza.android.gubainfo.util.SubsamplingScaleHelper;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.view.ZoomImageView;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FileUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.permission.PermissionCompat;
import com.elveza.permission.model.PermissionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 图片预览页面，可以选中或取消选中图片
 */
public class ImageViewerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * ImageItem 对象的图片路径
     */
    public static final String INTENT_IMAGE_PATH_LIST = "intent_image_path_list";
    /**
     * 当前图片的下标
     */
    public static final String INTENT_CURRENT_POSITION = "intent_current_position";
    /**
     * 最大可选图片数量
     */
    public static final String INTENT_MAX_COUNT = "intent_max_count";
    /**
     * 是否预览已选中的图片，还是点击列表项预览
     */
    public static final String INTENT_IS_PREVIEW_SELECTED = "intent_is_preview_selected";
    /**
     * 选中的图片，路径列表
     */
    public static final String INTENT_SELECTED_IMAGE_LIST = "intent_selected_image_list";
    /**
     * 是否要 finish 上一个页面
     */
    public static final String INTENT_SHOULD_FINISH_PREVIOUS_ACTIVITY = "intent_should_finish_previous_activity";
    /**
     * Log tag used when the media scan broadcast fails.
     */
    private static final String TAG = "ImageViewerActivity";
    /**
     * Pixel sizes computed once at class load. DIP2 is the padding that frames the current
     * thumbnail, DIP5 is the gap to the right of each thumbnail, and DIP15 is the left inset of
     * the first thumbnail.
     */
    private static final int DIP2 = ScreenUtils.dpToPx(2.0F);
    private static final int DIP5 = ScreenUtils.dpToPx(5.0F);
    private static final int DIP15 = ScreenUtils.dpToPx(15.0F);
    /**
     * Request code for the editor launched from onClick; onActivityResult only acts on results
     * that carry this code.
     */
    private static final int REQ_COMPILE = 0X100;
    private View mCloseView;
    /**
     * 选中图片的缩略图列表
     */
    private RecyclerView mThumbnailRV;
    /**
     * 当前页面图片列表
     */
    private ViewPager mViewPager;
    /**
     * Index into mImageItemList of the page on screen. Written by onPageSelected and read by
     * select, the edit button, the counter and the thumbnail highlight.
     */
    private int mCurrentPosition;
    /**
     * Pages shown by the ViewPager. In album mode it is a new ArrayList, but its items are the
     * same objects returned by getImageItemList, so toggling isSelected on a page changes those
     * items too.
     */
    private List<ImageItem> mImageItemList;
    /**
     * Upper bound on flagged selections; defaults to 1 when the extra is absent.
     */
    private int MAX_COUNT;
    private TextView mCheckText;
    private TextView mCompleteText;

    private ThumbnailAdapter mThumbnailAdapter;
    private ImagePagerAdapter mPagerAdapter;
    private View mTopBgView;
    private View mBottomBgView;
    /**
     * Backs the thumbnail strip. In preview-selected mode it holds the same ImageItem objects as
     * mImageItemList, so unchecking only clears the flag and the entry stays in the strip. In the
     * other mode entries are added and removed. Only entries with isSelected set count toward the
     * result and the limit.
     */
    private List<ImageItem> mSelectedItemList = new ArrayList<>();
    private TextView mCountText;
    /**
     * Enables the page counter and the thumbnail mask, and changes how select handles unchecking.
     */
    private boolean mIsPreviewSelected;
    /**
     * 图片编辑
     */
    private TextView mCompileText;
    /**
     * Public Pictures subfolder that edited images are copied into.
     */
    private final File mSaveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "eastmoney");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示
        setContentView(R.layout.activity_image_viewer);

        // When getIntentData returns true it has already called finish(); returning here keeps
        // initView from running against an empty or rejected list.
        if (getIntentData()) {
            return;
        }
        initView();
    }

    /**
     * 获取跳转传递的参数，如果参数无效，则退出页面
     *
     * @return true 表示参数无效，退出页面
     */
    private boolean getIntentData() {
        Intent intent = getIntent();
        // Paths the caller already selected; each one becomes a pre-flagged ImageItem in
        // mSelectedItemList.
        ArrayList<String> imagePaths = intent.getStringArrayListExtra(INTENT_IMAGE_PATH_LIST);
        mCurrentPosition = intent.getIntExtra(INTENT_CURRENT_POSITION, 0);
        MAX_COUNT = intent.getIntExtra(INTENT_MAX_COUNT, 1);
        mIsPreviewSelected = intent.getBooleanExtra(INTENT_IS_PREVIEW_SELECTED, false);
        if (!CollectionUtils.isEmpty(imagePaths)) {
            for (int i = 0; i < imagePaths.size(); i++) {
                ImageItem item = new ImageItem();
                item.isSelected = true;
                item.imagePath = imagePaths.get(i);
                mSelectedItemList.add(item);
            }
        }
        // The pager list shares its items with the selection list here, so a check toggled on a
        // page shows up in the strip without any lookup.
        if (mIsPreviewSelected) {
            mImageItemList = new ArrayList<>();
            mImageItemList.addAll(mSelectedItemList);
        } else {
            // A null list from the singleton leaves mImageItemList null, and the check below then
            // closes the page.
            ArrayList<ImageItem> imageItemList = ImageItemListManager.getInstance().getImageItemList();
            if (imageItemList != null) {
                mImageItemList = new ArrayList<>(imageItemList);
            }
        }
        if (mImageItemList == null || mImageItemList.size() == 0) {
            finish();
            return true;
        }
        // 已选中的图片张数
        if (mSelectedItemList.size() > MAX_COUNT) {
            EMToast.show("已选中图片张数比本次可以选中最多张数还要大");
            finish();
            return true;
        }
        return false;
    }

    private void initView() {
        mTopBgView = findViewById(R.id.view_top_bg);
        mCompleteText = findViewById(R.id.textView_complete);
        mCompleteText.setOnClickListener(this);
        // Only touches mCompleteText, so it can run before the other views are looked up.
        setSelectCountText();
        mCloseView = findViewById(R.id.imageView_close);
        mCloseView.setOnClickListener(this);
        mCountText = findViewById(R.id.textView_count);
        // The "n/total" counter only applies in preview-selected mode; setCountText also returns
        // early outside it.
        if (!mIsPreviewSelected) {
            mCountText.setVisibility(View.GONE);
        }
        mCompileText = findViewById(R.id.textView_compile);
        mCompileText.setOnClickListener(this);

        mBottomBgView = findViewById(R.id.view_bottom_bg);
        mCheckText = findViewById(R.id.textView_check);
        mCheckText.setOnClickListener(this);
        setCountText();
        // Sets the starting page's check state up front, so it is correct even when no page-change
        // callback fires for the initial page.
        if (isListIndexValid(mImageItemList, mCurrentPosition) && mImageItemList.get(mCurrentPosition).isSelected) {
            mCheckText.setSelected(true);
        } else {
            mCheckText.setSelected(false);
        }

        mViewPager = findViewById(R.id.viewPager);
        // Must run before setCurrentItem below, because onPageSelected uses mThumbnailRV and
        // mThumbnailAdapter.
        initRecyclerView();

        mPagerAdapter = new ImagePagerAdapter(this, mImageItemList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Stored first because the thumbnail binding and setCountText read
                // mCurrentPosition.
                mCurrentPosition = position;
                String imagePath = mImageItemList.get(position).imagePath;

                mCheckText.setSelected(mImageItemList.get(position).isSelected);
                // Scrolls the strip to this image only if it is in the selection. A full
                // notifyDataSetChanged is still needed so the frame moves to the newly current
                // thumbnail.
                int index = getImageIndex(imagePath, mSelectedItemList, false);
                if (index > -1) {
                    mThumbnailRV.scrollToPosition(index);
                }
                mThumbnailAdapter.notifyDataSetChanged();
                setCountText();
            }
        });
        // Opens the requested start page, which fires onPageSelected when it differs from the
        // current page.
        mViewPager.setCurrentItem(mCurrentPosition);
    }

    private void initRecyclerView() {
        mThumbnailRV = findViewById(R.id.rv_thumbnail);
        mThumbnailRV.setHasFixedSize(true);
        mThumbnailRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mThumbnailRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every thumbnail gets DIP5 on its right, and only adapter position 0 gets DIP15
                // on its left, so the strip starts inset and the rest sit DIP5 apart.
                outRect.right = DIP5;
                int position = parent.getChildAdapterPosition(view);
                outRect.left = position == 0 ? DIP15 : 0;
            }
        });
        mThumbnailAdapter = new ThumbnailAdapter(this, mSelectedItemList);
        mThumbnailRV.setAdapter(mThumbnailAdapter);
        // The strip is hidden while the selection list is empty; select and setViewsVisibility
        // repeat this check.
        mThumbnailRV.setVisibility(CollectionUtils.isEmpty(mSelectedItemList) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back acts like close: the current selection is still returned with RESULT_OK, with the
        // finish-previous flag false.
        selectComplete(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.textView_complete) {
            selectComplete(true);
        } else if (id == R.id.imageView_close) {
            selectComplete(false);
        } else if (id == R.id.textView_check) {
            Tracking.newEvent("ft.tp.hp.preview.switchbutton", v).send();
            select();
        } else if (id == R.id.textView_compile) {
            Tracking.newEvent("ft.tp.hp.preview.edit", v).send();
            // The edited image is selected automatically on return. So in album mode, editing an
            // unchecked page is refused once getSelectList already holds MAX_COUNT paths.
            if (!mIsPreviewSelected) {
                if (!mCheckText.isSelected() && getSelectList().size() >= MAX_COUNT) {
                    EMToast.show("您本次只能选中" + MAX_COUNT + "张图片");
                    return;
                }
            }
            if (isListIndexValid(mImageItemList, mCurrentPosition)) {
                // The current page's file path is passed as a file Uri string.
                Router.newBuilder("launcher", "imageEditor")
                        .with("opt", "paint")
                        .with("titlebarType", "editor")
                        .with("uri", Uri.fromFile(new File(mImageItemList.get(mCurrentPosition).imagePath)).toString()).navigate(this, REQ_COMPILE);
            }
        }
    }

    private void select() {
        if (!isListIndexValid(mImageItemList, mCurrentPosition)) {
            return;
        }
        ImageItem item = mImageItemList.get(mCurrentPosition);
        // The limit only blocks turning a check on; unchecking is always allowed. Example: with
        // MAX_COUNT 3 and three flagged entries, tapping an unchecked page shows the toast and
        // returns, while tapping a checked page unchecks it.
        if (checkMaxCount()) { // 已经达到最多张照片
            if (!item.isSelected) {
                EMToast.show("最多能选" + MAX_COUNT + "张照片");
                return;
            }
        }
        // 点击选择
        item.isSelected = !item.isSelected;
        String imagePath = item.imagePath;
        // Matched by path rather than by object, because in album mode the passed-in selections
        // are separate objects from the pager items.
        int index = getImageIndex(imagePath, mSelectedItemList, false);
        if (item.isSelected) {
            // An existing entry with this path is re-flagged in place. Otherwise the pager item is
            // appended, and index moves to the new last slot so the strip scrolls to it.
            if (index > -1) {
                mSelectedItemList.get(index).isSelected = true;
            } else {
                mSelectedItemList.add(item);
                index = mSelectedItemList.size() - 1;
            }
            mThumbnailRV.scrollToPosition(index);
            mThumbnailAdapter.notifyDataSetChanged();
            mCheckText.setSelected(true);
        } else {
            if (index > -1) {
                // In preview-selected mode the entry stays in the strip, masked, so it can be
                // checked again. In album mode it is removed and the strip shrinks.
                if (mIsPreviewSelected) {
                    mSelectedItemList.get(index).isSelected = false;
                } else {
                    mSelectedItemList.remove(index);
                }
                mThumbnailAdapter.notifyDataSetChanged();
            }
            mCheckText.setSelected(false);
        }
        // Refreshes the complete button's count and enabled state after every toggle.
        setSelectCountText();
        mThumbnailRV.setVisibility(CollectionUtils.isEmpty(mSelectedItemList) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQ_COMPILE) {
            // Copying into the public Pictures folder needs write permission, so the copy only
            // runs from onGranted.
            PermissionCompat.createRequest(this)
                    .requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .onGranted(new PermissionCallback() {
                        @Override
                        public void dosth(List<String> permissions) {
                            // data is final so the callback, which runs later, can still read the
                            // returned image Uri.
                            handleEditedImageUri(data.getData());
                        }
                    })
                    .onDenied(new PermissionCallback() {
                        @Override
                        public void dosth(List<String> permissions) {
                            try {
                                // Toasts only when the system no longer offers a rationale, which
                                // is the case once the user has asked not to be prompted again. If
                                // the check itself throws, the same toast is shown.
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(ImageViewerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    EMToast.show("获取文件读写权限失败");
                                }
                            } catch (Throwable t) {
                                EMToast.show("获取文件读写权限失败");
                            }
                        }
                    })
                    .execute();
        }
    }

    private void handleEditedImageUri(Uri uri) {
        if (uri == null) {
            return;
        }
        // Resolves the content or file Uri to a filesystem path through GubaInfoProfileActivity's
        // helper.
        String originPath = GubaInfoProfileActivity.getRealFilePath(this, uri);

        // The name carries the current time in milliseconds, so successive edits are written to
        // separate files.
        String fileName = "eastmoney_editor_" + System.currentTimeMillis() + ".png";
        File file = new File(mSaveDir, fileName);
        String path = file.getPath();
        // Nothing in either list changes unless the copy succeeds.
        if (StringUtil.isNotBlank(path) && FileUtils.copyFile(originPath, path)) {
            if (isListIndexValid(mImageItemList, mCurrentPosition)) { // 临时保存，替换当前路径，并选中
                ImageItem item = new ImageItem();
                item.imagePath = path;
                ImageItem currentItem = mImageItemList.get(mCurrentPosition);
                if (currentItem != null) { // 缩略图列表中替换对应图片
                    // Looked up by the pre-edit path, so the edited copy takes the old image's
                    // slot in the strip. If the old image was not selected, the copy is appended
                    // instead.
                    int index = getImageIndex(currentItem.imagePath, mSelectedItemList, false);
                    if (isListIndexValid(mSelectedItemList, index)) {
                        mSelectedItemList.set(index, item);
                    } else { // 如果不存在在选中列表中，添加到列表中
                        mSelectedItemList.add(item);
                    }
                }
                // Replaces the page's item. Because getItemPosition returns POSITION_NONE,
                // notifyDataSetChanged rebuilds the pages and the edited image appears.
                mImageItemList.set(mCurrentPosition, item);
                mPagerAdapter.notifyDataSetChanged();
                // Asks the media scanner to index the new file so it shows up in the gallery.
                broadcastAlbum(Uri.fromFile(file));
                // select toggles the item now at mCurrentPosition, which is the new item. Its path
                // lookup finds the entry placed above, so that entry is flagged in place rather
                // than appended a second time.
                select(); // 选中
            }
        }
    }

    /**
     * 判断是否已经达到本次最多张照片可以选中数量
     */
    private boolean checkMaxCount() {
        // Counts flagged entries instead of using the list size, because preview-selected mode
        // keeps unchecked entries in the list.
        int count = 0;
        for (int i = 0; i < mSelectedItemList.size(); i++) {
            if (mSelectedItemList.get(i).isSelected) {
                ++count;
            }
        }
        return count >= MAX_COUNT;
    }

    private void selectComplete(boolean shouldFinishPreviousActivity) {
        // The result is always RESULT_OK, even from back or close. The caller tells the cases
        // apart by INTENT_SHOULD_FINISH_PREVIOUS_ACTIVITY.
        ArrayList<String> selectList = getSelectList();
        Intent data = new Intent();
        data.putExtra(INTENT_SHOULD_FINISH_PREVIOUS_ACTIVITY, shouldFinishPreviousActivity);
        data.putStringArrayListExtra(INTENT_SELECTED_IMAGE_LIST, selectList);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 发送广播更新图库
     */
    private void broadcastAlbum(Uri uri) {
        try {
            // KitKat and later get a single-file scan request; older versions get a media-mounted
            // broadcast carrying the file Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4及以上，扫描单个文件
                Intent media = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                media.setData(uri);
                this.sendBroadcast(media);
            } else {
                Intent intentAlbum = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
                this.sendBroadcast(intentAlbum);
            }
        } catch (Exception e) {
            // A failed broadcast is only logged, so the edit flow still goes on to select the
            // image.
            Logger3.error(TAG, "broadcastAlbum exception", e);
        }
    }

    /**
     * 获取已选中的图片路径
     */
    private ArrayList<String> getSelectList() {
        // Paths are returned in selection-list order, skipping unflagged entries.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < mSelectedItemList.size(); i++) {
            if (mSelectedItemList.get(i).isSelected) {
                list.add(mSelectedItemList.get(i).imagePath);
            }
        }
        return list;
    }

    /**
     * 获取图片在列表中的位置
     *
     * @param imagePath 需要获取的图片路径
     * @param itemList  从这个列表中查找
     * @param selected  如果为true，返回图片在已被选中图片中的序号
     */
    private int getImageIndex(String imagePath, List<ImageItem> itemList, boolean selected) {
        // indexOfSelected counts flagged entries up to and including i, and the first path match
        // returns. Example: with flags [true, false, true] and a match at 2, the method returns 2
        // when selected is false and 1 when selected is true. It returns -1 when no entry has the
        // path.
        int indexOfSelected = -1;
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).isSelected) {
                ++indexOfSelected;
            }
            if (TextUtils.equals(imagePath, itemList.get(i).imagePath)) {
                return selected ? indexOfSelected : i;
            }
        }
        return -1;
    }

    /**
     * 下标是否在列表范围内
     *
     * @param list  列表
     * @param index 下标
     */
    private boolean isListIndexValid(List list, int index) {
        // An empty list is invalid for any index; otherwise index must lie in 0..size-1.
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        return index >= 0 && index < list.size();
    }

    /**
     * 图片缩略图适配器
     */
    class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.Holder> {
        private Context mContext;
        /**
         * This is the activity's mSelectedItemList itself, so changes made by the activity show
         * here after notifyDataSetChanged.
         */
        private List<ImageItem> mThumbnailList;

        ThumbnailAdapter(Context context, List<ImageItem> list) {
            mContext = context;
            mThumbnailList = list;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(mContext).inflate(R.layout.ui_mask_view, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, final int i) {
            // Glide loads straight from the file path; the holder's view is typed as View and cast
            // here.
            Glide.with(mContext).load(mThumbnailList.get(i).imagePath).into((ImageView) holder.imageView);

            // A thumbnail gets the DIP2 frame and selected background only when it is flagged and
            // is the image on screen. In preview-selected mode flagged thumbnails hide the mask
            // and unflagged ones show it. In album mode the mask keeps its inflated visibility.
            if (mThumbnailList.get(i).isSelected
                    && isListIndexValid(mImageItemList, mCurrentPosition)
                    && TextUtils.equals(mThumbnailList.get(i).imagePath, mImageItemList.get(mCurrentPosition).imagePath)) {
                holder.imageView.setPadding(DIP2, DIP2, DIP2, DIP2);
                holder.imageView.setBackgroundResource(R.drawable.thumbnail_bg_selected);
                if (mIsPreviewSelected) {
                    holder.maskView.setVisibility(View.GONE);
                }
            } else {
                holder.imageView.setPadding(0, 0, 0, 0);
                holder.imageView.setBackgroundResource(R.drawable.thumbnail_bg_unselected);
                if (mIsPreviewSelected) {
                    if (mThumbnailList.get(i).isSelected) {
                        holder.maskView.setVisibility(View.GONE);
                    } else {
                        holder.maskView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The listener captures the bind position i. Every change to the list is followed by
            // notifyDataSetChanged, which rebinds and refreshes i.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("ft.tp.hp.preview.switchbox", v).send();
                    if (!isListIndexValid(mImageItemList, mCurrentPosition)
                            || !isListIndexValid(mThumbnailList, i)) {
                        return;
                    }
                    // Tapping the thumbnail of the image already on screen does nothing.
                    if (TextUtils.equals(mThumbnailList.get(i).imagePath, mImageItemList.get(mCurrentPosition).imagePath)) { // 点击的是当前图片
                        return;
                    }
                    // Finds the image in the pager list by path and pages there; onPageSelected
                    // then refreshes the strip and the check state.
                    int index = getImageIndex(mThumbnailList.get(i).imagePath, mImageItemList, false);
                    if (index > -1) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list is shown as an empty strip.
            return mThumbnailList == null ? 0 : mThumbnailList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            private final View imageView;
            private final View maskView;

            Holder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image_view);
                maskView = itemView.findViewById(R.id.view_mask);
            }
        }
    }

    /**
     * 图片预览适配器，加载大图
     */
    class ImagePagerAdapter extends PagerAdapter {

        private Context mContext;
        private List<ImageItem> mImageList;

        ImagePagerAdapter(Context context, List<ImageItem> list) {
            mContext = context;
            mImageList = list;
        }

        @Override
        public int getCount() {
            return mImageList == null ? 0 : mImageList.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Reads mImageItemList directly; it is the same list as mImageList, so pages rebuilt
            // after an edit pick up the new path.
            String path = mImageItemList.get(position).imagePath;
            // GIF 图
            if (SubsamplingScaleHelper.isGif(path)) {
                ZoomImageView view = new ZoomImageView(mContext);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view.setAdjustViewBounds(true);
                view.setScaleType(ImageView.ScaleType.MATRIX);
                ImageUtil.loadFile(new File(path), view);
                container.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap toggles the overlay: if the top bar is gone, everything is shown,
                        // otherwise everything is hidden.
                        setViewsVisibility(mTopBgView.getVisibility() == View.GONE);
                    }
                });
                return view;
            }
            SubsamplingScaleImageView view = new SubsamplingScaleImageView(mContext);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
            SubsamplingScaleHelper.setImage(path, view);
            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setViewsVisibility(mTopBgView.getVisibility() == View.GONE);
                }
            });
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Each page is its own view, so destroying a page just detaches it.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged recreate all
            // pages; this is how an edited image replaces the old one.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key.
            return view == object;
        }
    }

    /**
     * 显示/隐藏视图
     *
     * @param show 是否显示
     */
    private void setViewsVisibility(boolean show) {
        mTopBgView.setVisibility(show ? View.VISIBLE : View.GONE);
        mCompleteText.setVisibility(show ? View.VISIBLE : View.GONE);
        mCloseView.setVisibility(show ? View.VISIBLE : View.GONE);
        mCheckText.setVisibility(show ? View.VISIBLE : View.GONE);
        // The strip and the counter keep their own conditions, so showing the overlay never
        // reveals an empty strip, or a counter outside preview-selected mode.
        mThumbnailRV.setVisibility(show && !CollectionUtils.isEmpty(mSelectedItemList) ? View.VISIBLE : View.GONE);
        mCountText.setVisibility(show && mIsPreviewSelected ? View.VISIBLE : View.GONE);
        mCompileText.setVisibility(show ? View.VISIBLE : View.GONE);
        mBottomBgView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置当前页面位置标识
     */
    private void setCountText() {
        if (!mIsPreviewSelected) {
            return;
        }
        if (isListIndexValid(mImageItemList, mCurrentPosition)) {
            // Example: position 0 of 5 images shows "1/5".
            mCountText.setText(String.format(Locale.CHINA, "%d/%d", mCurrentPosition + 1, mImageItemList.size()));
        }
    }

    private void setSelectCountText() {
        int count = getSelectList().size();
        // With no flagged selection the complete button is disabled and gets the alternate
        // background; the label always shows the count, e.g. 0.
        mCompleteText.setEnabled(count > 0);
        mCompleteText.setText(String.format(Locale.CHINA, "完成(%d)", count));
        mCompleteText.setBackgroundDrawable(count > 0 ? getResources().getDrawable(R.drawable.bg_corner2_color_3381e3)
                : getResources().getDrawable(R.drawable.bg_corner2_color_993381e3));
    }
}
