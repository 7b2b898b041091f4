/*
 * Lets the user pick photos from the device's images, up to a count the caller sets, or take one
 * with the camera, and returns the chosen file paths to the caller. onCreate loads the image list
 * on a worker thread, then builds the grid on the UI thread through initView unless the activity
 * is already finishing. Grid taps add or remove paths in addList, the selection state shared by
 * every handler. The complete button returns addList under "list" with RESULT_CODE_FINISH. A
 * camera capture returns only the new photo's path instead.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.adapter.SelectAlbumItemAdapter;
import com.elveza.android.gubainfo.photo.AlbumHelper;
import com.elveza.android.gubainfo.photo.ImageBucket;
import com.elveza.android.gubainfo.photo.ImageItem;
import com.elveza.android.gubainfo.photo.PhotosGridAdapter;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContextHolder;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class SelectPhotosActivity extends BaseActivity {

    // 拍照返回requestCode
    private static final int REQUEST_CODE_CAMERA = 9;
    // 点击完成后返回的resultCode
    public static final int RESULT_CODE_FINISH = 8;

    /**
     * Flat list of every image, built on the worker thread from getImageBucketList(true). The grid
     * shows it by default and the popup's first row shows it again.
     */
    private List<ImageItem> ablumList;
    // 用于定义选择专辑的ablum列表
    private List<ImageBucket> dataList;
    /**
     * A new ArrayList holding the same buckets as dataList. The popup's list adapter gets this
     * list rather than dataList itself.
     */
    private List<ImageBucket> dataListForAblumAdapter;

    private GridView mGridView;
    private PhotosGridAdapter mGridAdapter;
    private TextView mBtnComplete;
    private Button mBtnSelecteAblum;
    /**
     * Assigned on the worker thread in onCreate. Nothing in this class reads it after ablumList is
     * built.
     */
    private AlbumHelper mHelper;
    private TextView mTvCancel;

    private PopupWindow popupWindow;
    /**
     * Read from the "maxCount" extra with a default of 0. With 0, every attempt to select an image
     * is refused with a toast, because addList.size() >= 0 always holds.
     */
    private int maxCount; // 最多能选取照片的数量

    private LinearLayout mSelectAndPreViewLayout;
    /**
     * One fixed path that the camera writes to, so each capture overwrites the file left by the
     * previous one.
     */
    private String tempFilePath = Environment.getExternalStorageDirectory() + "/gubainfo/" + "tempPic";
    /**
     * Paths of the selected images in tap order. This same list is passed to AlbumHelper.init and
     * is returned as the result.
     */
    private ArrayList<String> addList = new ArrayList<String>();
    private RelativeLayout rlTitlebar;
    private RelativeLayout rlPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        // cameraHandler is registered before any camera request can be made, so the permission
        // flow has a target to post to.
        setPermissinCameraHandler(cameraHandler);
        maxCount = getIntent().getIntExtra("maxCount", 0);

        // The image query runs off the UI thread. The views are built only after ablumList has
        // been filled.
        EMThreadFactory.newThread().start(new Runnable() {

            @Override
            public void run() {
                mHelper = AlbumHelper.init(AppContextHolder.getContext(), addList, null);
                ablumList = AlbumHelper.getPhotoList(mHelper.getImageBucketList(true));
                // initView runs here, after ablumList is assigned on this thread, so the grid
                // adapter never receives an unloaded list.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // If the user left while loading was in progress, no views are built for
                        // an activity that is shutting down.
                        if (!isFinishing()) {
                            initView();
                        }
                    }
                });
            }
        });
    }

    /**
     * This handler is given to setPermissinCameraHandler. A message with what 0 launches the
     * camera, and any other value is ignored.
     */
    private Handler cameraHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                doGetFromCamera();
                break;
            }
        }
    };

    /**
     * Looks up the views, applies the white-theme colors and binds the grid to ablumList. It needs
     * ablumList loaded first, so it is called only from the runnable posted in onCreate.
     */
    private void initView() {
        rlTitlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            rlTitlebar.setBackgroundColor(getResources().getColor(R.color.gubainfo_yellow2));
        }

        rlPage = (RelativeLayout) findViewById(R.id.rl_page);
        if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            rlPage.setBackgroundColor(Color.WHITE);
        }

        mBtnComplete = (TextView) findViewById(R.id.btn_complete);

        mBtnSelecteAblum = (Button) findViewById(R.id.btn_select_ablum);
        if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            mBtnSelecteAblum.setBackgroundColor(getResources().getColor(R.color.gubainfo_yellow2));
        }

        mTvCancel = (TextView) findViewById(R.id.txt_cancel);

        mGridView = (GridView) findViewById(R.id.gridview);
        if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            mGridView.setBackgroundColor(Color.WHITE);
        }

        mSelectAndPreViewLayout = (LinearLayout) findViewById(R.id.ll_finish);
        mSelectAndPreViewLayout.setAlpha(Float.valueOf("50"));
        // A transparent selector hides the grid's own press highlight. The holder shows selection
        // instead.
        mGridView.setSelector(new ColorDrawable(0));
        mGridAdapter = new PhotosGridAdapter(this, ablumList);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Position 0 always starts the camera, so the first cell acts as the camera entry.
                // Every other position is read as an ImageItem.
                if (position == 0) {
                    // 1 start camera
                    getFromCamera();
                } else {
                    // 2 toggle selection
                    ImageItem item = (ImageItem) mGridAdapter.getItem(position);
                    // Only new selections are capped, so deselecting still works at the limit. For
                    // example, with maxCount 9 and 9 paths in addList, tapping an unselected image
                    // shows the toast, while tapping a selected one removes it and leaves 8.
                    if (!item.isSelected && addList.size() >= maxCount) {
                        Toast.makeText(SelectPhotosActivity.this, "最多选择" + maxCount + "张图片",
                                Toast.LENGTH_LONG).show();
                    } else {
                        item.isSelected = !item.isSelected;
                        if (item.isSelected) {
                            addList.add(item.imagePath);
                        } else {
                            addList.remove(item.imagePath);
                        }
                        // Only the tapped cell is redrawn, through its holder. The adapter is not
                        // refreshed.
                        PhotosGridAdapter.Holder holder = (PhotosGridAdapter.Holder)view.getTag();
                        holder.setSelected(item);
                        int count = addList.size();
                        // For example, with 3 selected and maxCount 9 the label reads the complete
                        // text followed by "(3/9)" in the clickable color.
                        if (count > 0) {
                            mBtnComplete.setTextColor(getResources().getColor(
                                    R.color.guba_titlebar_post_btn_clickable_whitemode));
                            mBtnComplete.setText(getString(R.string.gubainfo_ac_button_text_complete)
                                    + "(" + count + "/" + maxCount + ")");
                        } else if (count == 0) {
                            mBtnComplete
                                    .setTextColor(getResources().getColor(
                                            R.color.guba_titlebar_post_btn_unclickable_whitemode));
                            mBtnComplete.setText(getString(R.string.gubainfo_ac_button_text_complete));
                        }
                    }
                }
            }
        });
        mBtnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.viewClick(v, "search.daoru.xzwc");
                Intent intent = new Intent();
                // The caller reads the selected paths from the "list" extra.
                intent.putExtra("list", addList);
                setResult(RESULT_CODE_FINISH, intent);
                finish();
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnSelecteAblum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * On Android 6.0 and later the request goes through insertCameraPermissionWrapper, which is
     * paired with cameraHandler. Earlier releases launch the camera straight away.
     */
    private void getFromCamera() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            insertCameraPermissionWrapper();
        } else {
            doGetFromCamera();
        }
    }

    /**
     * Builds an album chooser popup. Row 0 stands for all images (ablumList) and row n stands for
     * dataList.get(n - 1).
     */
    private void initPopUpWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.ui_ablum_pop_window_layout, null,
                false);
        ListView listView = (ListView) view.findViewById(R.id.pop_window_layout_list);
        dataListForAblumAdapter = new ArrayList<ImageBucket>();
        dataListForAblumAdapter.addAll(dataList);
        SelectAlbumItemAdapter selectAlbumItemAdapter = new SelectAlbumItemAdapter(dataListForAblumAdapter);
        listView.setAdapter(selectAlbumItemAdapter);
        WindowManager wm = (WindowManager) AppContextHolder.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        // The popup is half the display height, for example 960 px on a 1920 px display, and spans
        // the full width.
        int height = wm.getDefaultDisplay().getHeight() / 2;
        popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, height, true);
        // A background drawable is set so that a touch outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        selectAlbumItemAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Row 0 restores the full list. Any other row shifts down by one, so row 3 shows
                // dataList.get(2) and puts that bucket's name and image count on the album button.
                if (position == 0) {
                    mBtnSelecteAblum.setText("相册" + "  (" + ablumList.size() + ")");
                    mGridAdapter = new PhotosGridAdapter(SelectPhotosActivity.this,
                            ablumList);
                } else {
                    mBtnSelecteAblum.setText(dataList.get(position - 1).bucketName + "  ("
                            + dataList.get(position - 1).imageList.size() + ")");
                    mGridAdapter = new PhotosGridAdapter(SelectPhotosActivity.this,
                            dataList.get(position - 1).imageList);
                }
                // The grid gets a new adapter for the chosen list, and the popup closes.
                mGridView.setAdapter(mGridAdapter);
                popupWindow.dismiss();
            }
        });
    }

    private void doGetFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The directory is created first so the camera app can write tempFilePath inside it.
        File file = new File(Environment.getExternalStorageDirectory() + "/gubainfo/");
        if (!file.exists()) {
            file.mkdirs();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempFilePath)));
        // If no app can handle the capture intent, nothing is launched.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * Acts only on a successful camera result whose output file exists at tempFilePath. Every
     * other result leaves the screen as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK
                && new File(tempFilePath).exists()) {
            // The captured photo replaces any grid selection, so the returned list holds exactly
            // one path.
            addList.clear();
            addList.add(tempFilePath);
            Intent intent = new Intent();
            intent.putExtra("list", addList);
            setResult(RESULT_CODE_FINISH, intent);
            finish();
        }
    }

}
