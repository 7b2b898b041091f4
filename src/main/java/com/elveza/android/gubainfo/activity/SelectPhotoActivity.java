/*
 * Multi-photo picker screen that lists device images in a four-column grid, lets the user toggle
 * selections up to a maximum, and returns the chosen file paths as the activity result. Intent
 * extras set the limit, any preselected paths, a file-type filter, auto-return behaviour and the
 * camera output path. Album data loads off the UI thread in onResume, and its callback fills both
 * photoList and the grid adapter. The user can switch albums through a popup, take a camera shot,
 * preview selections or edit one image. Every exit with a result goes through selectComplete,
 * which checks that each path still exists as a file.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.photo.AlbumHelper;
import com.elveza.android.gubainfo.photo.AlbumPopupWindow;
import com.elveza.android.gubainfo.photo.ImageBucket;
import com.elveza.android.gubainfo.photo.ImageItem;
import com.elveza.android.gubainfo.photo.PhotoGridAdapter;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FileUriUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 多张图片选择页面
 */
public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener, PhotoGridAdapter.OnSelectPhotoListener {

    /**
     * Request codes for startActivityForResult, told apart in onActivityResult; each must differ
     * from the others.
     */
    private static final int REQUEST_CODE_PREVIEW = 100;
    private static final int REQUEST_CODE_CAMERA = 9;
    private static final int REQ_CODE_IMAGE_EDITOR = 256;


    /**
     * 可选择图片的张数控制
     */
    public static final String MAX_SELECT_COUNT_KEY = "MAX_SELECT_COUNT";
    /**
     * Upper bound on selectedPhotoList size, read from the intent with a default of 1 and enforced
     * in onSelect before any add.
     */
    private int selectMaxCount;

    /**
     * 已经选中的图片路径列表
     */
    public static final String SELECTED_PHOTO_PATH_LIST_KEY = "SELECTED_PHOTO_PATH_LIST_KEY";
    /**
     * Live selection shared by the grid, the buttons and the result; after getIntentData it is
     * never null, since a missing extra becomes an empty list.
     */
    private ArrayList<String> selectedPhotoList;

    /**
     * 可以选择的图片的文件类型
     */
    public static final String SELECT_CONDITION_ARRAY_KEY = "SELECT_CONDITION_ARRAY_KEY";
    /**
     * Passed unchanged to AlbumHelper.init when albums load; may be null if the extra is absent.
     */
    private String[] selectConditionArray;

    /**
     * 选完图片后是否返回到上个页面
     */
    public static final String GO_BACK_ARRIVE_MAX_KEY = "GO_BACK_ARRIVE_MAX_KEY";
    /**
     * When true, reaching selectMaxCount in onSelect finishes the screen at once instead of
     * waiting for the complete button.
     */
    private boolean isGoBackArriveMax;

    /**
     * 获取文件来自相机的路径
     */
    public static final String IMAGE_CAPTURE_FILE_KEY = "IMAGE_CAPTURE_FILE_KEY";
    /**
     * Output file for camera capture; if the intent gives none, doGetFromCamera fills in a default
     * under the external cache directory.
     */
    private String tempCaptureFilePath;


    private ProgressBar selectPB;



    /**
     * Mirrors the photos shown in the grid for the current album, so onPreview can pass the same
     * list that the grid positions index into.
     */
    private ArrayList<ImageItem> photoList = new ArrayList<>();
    /**
     * Null until the background load returns; onResume reloads while it is null or empty.
     */
    private List<ImageBucket> bucketList;
    private PhotoGridAdapter photoGridAdapter;

    private View mTitleView;
    private View mBackgroundView;
    private TextView mTitleDown;
    private TextView mCompleteText;
    private TextView mPreviewText;
    private TextView mModifyText;

    /**
     * Created lazily on the first title tap and then reused, so its listeners are set only once.
     */
    private AlbumPopupWindow popupWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        // The handler is registered with the base class before the intent is read, so a posted
        // camera message can reach this activity.
        setPermissinCameraHandler(new CameraHandler(this));
        getIntentData();
        initView();

        PrivacyChecker.requestPhotoPermission(this, new PrivacyChecker.PrivacyResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (!success) {
                    EMToast.show("此功能需要访问您设备上的照片权限");
                    finish();
                }
            }
        });
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity alive;
     * if it has been collected the message is dropped.
     */
    private static class CameraHandler extends Handler {
        private final WeakReference<SelectPhotoActivity> activityWeakReference;

        CameraHandler(SelectPhotoActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 0 starts a capture; other codes are ignored.
            if (msg.what == 0) {
                if (activityWeakReference.get() != null) {
                    activityWeakReference.get().doGetFromCamera();
                }
            }
        }
    }

    /**
     * 从intent获取数据
     */
    private void getIntentData() {
        // Missing extra defaults to single selection.
        selectMaxCount = getIntent().getIntExtra(MAX_SELECT_COUNT_KEY, 1);
        selectedPhotoList = getIntent().getStringArrayListExtra(SELECTED_PHOTO_PATH_LIST_KEY);
        selectedPhotoList = selectedPhotoList != null ? selectedPhotoList : new ArrayList<String>();

        // Example: max 2 with 3 preselected paths shows the toast and finishes. finish() does not
        // return early, so the remaining extras are still read.
        if (selectedPhotoList.size() > selectMaxCount) {
            EMToast.show("已选中图片张数比本次可以选中最多张数还要大");
            finish();
        }

        selectConditionArray = getIntent().getStringArrayExtra(SELECT_CONDITION_ARRAY_KEY);

        isGoBackArriveMax = getIntent().getBooleanExtra(GO_BACK_ARRIVE_MAX_KEY, false);

        tempCaptureFilePath = getIntent().getStringExtra(IMAGE_CAPTURE_FILE_KEY);

    }

    private void initView() {

        mBackgroundView = findViewById(R.id.view_background);
        mTitleView = findViewById(R.id.rl_title);

        findViewById(R.id.image_close).setOnClickListener(this);
        mTitleDown = (TextView)findViewById(R.id.text_title_down);
        mTitleDown.setOnClickListener(this);
        mCompleteText = (TextView)findViewById(R.id.text_complete);
        mCompleteText.setOnClickListener(this);
        mPreviewText = (TextView)findViewById(R.id.text_preview);
        mPreviewText.setOnClickListener(this);

        mModifyText = (TextView)findViewById(R.id.text_edit);
        mModifyText.setOnClickListener(this);

        selectPB = (ProgressBar) findViewById(R.id.pb_select);
        selectPB.setVisibility(View.VISIBLE);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_select_photo);
        // Four columns; the item decoration below hard-codes the same count.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        Paint dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.color_f7f8fa));
        recyclerView.addItemDecoration(getItemDecoration(ScreenUtils.dpToPx(1.0F), dividerPaint));

        // The adapter gets the limit and this activity as its selection and preview listener.
        photoGridAdapter = new PhotoGridAdapter(this, this, selectMaxCount);
        recyclerView.setAdapter(photoGridAdapter);

        // With auto-return and a limit of one, the first tap already completes, so the complete
        // button is hidden.
        if (isGoBackArriveMax && selectMaxCount == 1) {
            mCompleteText.setVisibility(View.GONE);
        }
        // Sets the initial button state from any preselected paths.
        updateButtonState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 相册数据为空时在后台线程加载，加载完成后刷新列表
        if (bucketList == null || bucketList.size() == 0) {
            // Loading runs on every resume until a non-empty album list arrives, so an empty
            // device is scanned again next time.
            EMThreadFactory
                    .newThread(ThreadPriority.IMMEDIATE)
                    .start(new Callable<List<ImageBucket>>() {
                        @Override
                        public List<ImageBucket> call() {
                            return AlbumHelper.init(AppContextHolder.getContext(), selectedPhotoList, selectConditionArray).getImageBucketList(true);
                        }
                    }, new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            selectPB.setVisibility(View.GONE);
                            // The loaded bucket list arrives in msg.obj. The first view merges all
                            // buckets through AlbumHelper.getPhotoList, matching popup entry 0.
                            bucketList = (List<ImageBucket>) msg.obj;

                            List<ImageItem> imageList = AlbumHelper.getPhotoList(bucketList);

                            photoList.clear();
                            photoList.addAll(imageList);

                            photoGridAdapter.setData(imageList);
                            // Reapplied after setData so preselected paths show as selected in the
                            // new data.
                            photoGridAdapter.setSelectedList(selectedPhotoList);

                            return false;
                        }
                    });

        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.image_close){
            finish();
        } else if (id == R.id.text_title_down){
            clickSelectAlbum();
        } else if (id == R.id.text_complete){
            Tracking.newEvent("search.daoru.xzwc",view).report();
            // Completes with the current list; the button is disabled while it is empty, see
            // updateButtonState.
            selectComplete(selectedPhotoList);
        } else if(id == R.id.text_preview){
            Tracking.newEvent("ft.tp.hp.preview",view).report();
            // Preview of the selection only, starting at index 0; the result comes back under
            // REQUEST_CODE_PREVIEW.
            StartActivityUtils.startImageViewActForResult(REQUEST_CODE_PREVIEW, this, null, selectedPhotoList, 0, selectMaxCount, true);
        } else if(id == R.id.text_edit){
            Tracking.newEvent("ft.tp.hp.edit",view).report();

            // Edit works on the first selected path, and the button is enabled only when exactly
            // one is selected; this guard also covers an empty list or blank path.
            if(CollectionUtils.isEmpty(selectedPhotoList) || StringUtil.isBlank(selectedPhotoList.get(0))){
                return;
            }
            // Opens the image editor on the selected file's URI; the edited image returns under
            // REQ_CODE_IMAGE_EDITOR.
            Router.newBuilder("launcher", "imageEditor")
                    .with("opt", "paint")
                    .with("titlebarType", "editor")
                    .with("uri", Uri.fromFile(new File(selectedPhotoList.get(0))).toString())
                    .navigate(this, REQ_CODE_IMAGE_EDITOR);


        }

    }

    /**
     * Toggles the album dropdown under the title bar, switching the arrow icon and the dimming
     * background view with it.
     */
    private void clickSelectAlbum() {
        if (popupWindow == null) {
            // Uses bucketList as it is when first opened, so a tap before loading finishes passes
            // null.
            popupWindow = new AlbumPopupWindow(bucketList);
            popupWindow.setOnItemClick(new AlbumPopupWindow.OnItemClickListener() {
                @Override
                public void clickAlbum(int position) {
                    photoList.clear();
                    // Entry 0 means all photos merged; entry p maps to bucketList index p - 1, so
                    // entry 3 shows bucket 2.
                    if (position == 0) {
                        List<ImageItem> imageItemList = AlbumHelper.getPhotoList(bucketList);
                        photoList.addAll(imageItemList);
                        photoGridAdapter.setData(imageItemList);
                    } else {
                        ImageBucket imageBucket = bucketList.get(position - 1);
                        photoList.addAll(imageBucket.imageList);
                        photoGridAdapter.setData(imageBucket.imageList);
                    }
                }
            });

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Resets arrow and background on any dismiss, including outside taps, not only
                    // on toggle.
                    mTitleDown.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.gb_ic_select_arrow_down), null);
                    mBackgroundView.setVisibility(View.GONE);
                }
            });
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(mTitleView, 0, 0);
            mTitleDown.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.gb_ic_select_arrow_up), null);
            mBackgroundView.setVisibility(View.VISIBLE);

        }

    }

    /**
     * A null item means the camera entry; otherwise the tapped photo's selection is toggled.
     */
    @Override
    public void onSelect(ImageItem imageItem) {

        if (imageItem == null) {

            // The limit is checked before starting the camera, because a capture result is added
            // without another check.
            if (selectedPhotoList.size() >= selectMaxCount) {
                EMToast.show("最多选择" + selectMaxCount + "张图片");
                return;
            }


            // From API 23 the camera goes through the base class permission path; older versions
            // capture directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                insertCameraPermissionWrapper();
            } else {
                doGetFromCamera();
            }


        } else {

            // Deselecting is always allowed; selecting is refused once the list is full. Example:
            // max 3 with 3 chosen blocks a fourth but lets any chosen one be cleared.
            if (imageItem.isSelected == false && selectedPhotoList.size() >= selectMaxCount) {
                EMToast.show("最多选择" + selectMaxCount + "张图片");
                return;
            }

            imageItem.isSelected = !imageItem.isSelected;
            if (imageItem.isSelected) {
                selectedPhotoList.add(imageItem.imagePath);
            } else {
                // remove(Object) drops the first matching path string.
                selectedPhotoList.remove(imageItem.imagePath);
            }


            // Example: max 3, two chosen, a third tap makes the size 3 and, with auto-return on,
            // finishes before the buttons refresh.
            if (isGoBackArriveMax && selectedPhotoList.size() >= selectMaxCount) {
                selectComplete(selectedPhotoList);
                return;
            }

            updateButtonState();

            photoGridAdapter.setSelectedList(selectedPhotoList);
        }

    }

    @Override
    public void onPreview(int position) {
        // The index passed is one less than the grid position, so grid position 1 opens photoList
        // index 0.
        StartActivityUtils.startImageViewActForResult(REQUEST_CODE_PREVIEW, this, photoList, selectedPhotoList, position - 1, selectMaxCount, false);
    }

    private void doGetFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (TextUtils.isEmpty(tempCaptureFilePath)) {
            // Fallback path used when the caller gave no capture file; the same path is reused for
            // each capture.
            tempCaptureFilePath = getExternalCacheDir() + "/capture/tempPic.jpg";
        }

        File captureFile = new File(tempCaptureFilePath);
        File parent = captureFile.getParentFile();
        // The camera app cannot write into a directory that does not exist, so the parent is
        // created first.
        if (!parent.exists()) {
            parent.mkdirs();
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getFileUri(SelectPhotoActivity.this, captureFile));
        // Gives the camera app permission on the provided URI.
        FileUriUtil.addUriGrantFlags(intent);
        // Starts capture only if some app can handle the intent; otherwise the tap does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            if (StringUtil.isBlank(tempCaptureFilePath)) {
                return;
            }

            File captureFile = new File(tempCaptureFilePath);
            // A capture counts only if the file was written. It is then added and the screen
            // completes at once.
            if (captureFile.exists()) {
                selectedPhotoList.add(tempCaptureFilePath);
                selectComplete(selectedPhotoList);
            }
        } else if (requestCode == REQUEST_CODE_PREVIEW && resultCode == RESULT_OK && data!= null) {
            handlePreviewResult(data);
        } else if (requestCode == REQ_CODE_IMAGE_EDITOR && resultCode == RESULT_OK && data != null) {
            handleEditedImageUri(data.getData());
        }
    }

    /**
     * The preview screen returns its own selection and says whether this screen should finish as
     * well.
     */
    private void handlePreviewResult(Intent data) {
        if(data == null){
            return;
        }
        ArrayList<String> selectedList = data.getStringArrayListExtra("intent_selected_image_list");
        // Without that extra, the returned list completes this screen.
        boolean shouldFinishPreviousActivity = data.getBooleanExtra("intent_should_finish_previous_activity", true);

        if(shouldFinishPreviousActivity){
            selectComplete(selectedList);
        }else{
            // Otherwise the preview's list replaces the local selection and the grid and buttons
            // are refreshed.
            selectedPhotoList = selectedList;
            updateButtonState();
            photoGridAdapter.setSelectedList(selectedPhotoList);
        }
    }

    /**
     * Button state follows the selection size: complete and preview are enabled for any selection,
     * edit only for exactly one.
     */
    private void updateButtonState(){
        // The complete label shows the current count.
        mCompleteText.setText(String.format("完成(%d)", selectedPhotoList.size()));
        mCompleteText.setBackgroundResource(selectedPhotoList.size() > 0 ? R.drawable.bg_corner2_color_3381e3 : R.drawable.bg_corner2_color_993381e3);
        mCompleteText.setEnabled(selectedPhotoList.size() > 0);

        mPreviewText.setTextColor(selectedPhotoList.size() > 0 ? getResources().getColor(R.color.gray_333333) : getResources().getColor(R.color.gubainfo_gray_txt_99));
        mPreviewText.setEnabled(selectedPhotoList.size() > 0);

        if (selectedPhotoList.size() == 1) {
            mModifyText.setTextColor(getResources().getColor(R.color.gray_333333));
            mModifyText.setEnabled(true);
        } else {
            mModifyText.setTextColor(getResources().getColor(R.color.gubainfo_gray_txt_99));
            mModifyText.setEnabled(false);
        }
    }

    /**
     * Resolves the edited image's URI to a file path and puts it in place of the first selected
     * path; since edit needs exactly one selection, that is the whole list.
     */
    private void handleEditedImageUri(Uri data) {
        if(data == null){
            return;
        }
        String filePath = GubaInfoProfileActivity.getRealFilePath(this, data);
        if(!CollectionUtils.isEmpty(selectedPhotoList) && StringUtil.isNotBlank(filePath)){
            selectedPhotoList.set(0, filePath);
            selectComplete(selectedPhotoList);
        }
    }

    /**
     * Returns the list only if every path is an existing regular file; the first missing one shows
     * a toast and the screen stays open. An empty list passes and returns empty.
     */
    private void selectComplete(ArrayList<String> selectedPhotoList) {
        for (String path : selectedPhotoList) {
            File picture = new File(path);
            if (!picture.isFile()) {
                ToastUtil.showInCenter(this, "该图片不存在");
                return;
            }
        }

        Intent intent = new Intent();
        // Callers read the result under the same key used to pass preselected paths in.
        intent.putStringArrayListExtra(SELECTED_PHOTO_PATH_LIST_KEY, selectedPhotoList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Gives every cell a hairline of width on each side; outer edges get double so they match the
     * 2 * width gap between neighbours.
     */
    private RecyclerView.ItemDecoration getItemDecoration(final int width, final Paint dividerPaint) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                int position = parent.getChildAdapterPosition(view);
                int totalRecordCount = parent.getAdapter().getItemCount();

                // Example with 10 items: position 0 gets top 2w, left 2w, right w, bottom w;
                // position 9 gets bottom 2w because 9 >= 6, and right 2w as the last item.
                outRect.top = position < 4 ? width * 2 : width;
                outRect.bottom = position >= totalRecordCount - 4 ? width * 2 : width;
                outRect.left = position % 4 == 0 ? width * 2 : width;
                outRect.right = position % 4 == 3 || position == totalRecordCount - 1 ? width * 2 : width;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);

                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(child);
                    // The widths are recomputed here with the same rules as getItemOffsets so the
                    // painted strips exactly cover the offsets.
                    int totalRecordCount = parent.getAdapter().getItemCount();

                    int topWidth = position < 4 ? width * 2 : width;
                    int bottomWidth = position >= totalRecordCount - 4 ? width * 2 : width;
                    int leftWidth = position % 4 == 0 ? width * 2 : width;
                    int rightWidth = position % 4 == 3 || position == totalRecordCount - 1 ? width * 2 : width;

                    int left;
                    int top;
                    int right;
                    int bottom;

                    if (topWidth > 0) {
                        // Top and bottom strips reach across the side offsets, so the corners are
                        // filled too.
                        left = child.getLeft() - leftWidth;
                        top = child.getTop() - topWidth;
                        right = child.getRight() + rightWidth;
                        bottom = child.getTop();

                        c.drawRect(left, top, right, bottom, dividerPaint);
                    }
                    if (bottomWidth > 0) {
                        left = child.getLeft() - leftWidth;
                        top = child.getBottom();
                        right = child.getRight() + rightWidth;
                        bottom = child.getBottom() + bottomWidth;

                        c.drawRect(left, top, right, bottom, dividerPaint);
                    }
                    // Side strips span only the cell height, since the corners are already painted
                    // by the top and bottom strips.
                    if (leftWidth > 0) {
                        left = child.getLeft() - leftWidth;
                        top = child.getTop();
                        right = child.getLeft();
                        bottom = child.getBottom();

                        c.drawRect(left, top, right, bottom, dividerPaint);
                    }
                    if (rightWidth > 0) {
                        left = child.getRight();
                        top = child.getTop();
                        right = child.getRight() + rightWidth;
                        bottom = child.getBottom();

                        c.drawRect(left, top, right, bottom, dividerPaint);
                    }
                }
            }
        };
    }

}
