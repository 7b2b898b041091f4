/*
 * Shows an image library in a three-column grid and returns the chosen image's URL to the caller.
 * onCreate sets up the title bar, the loading view and the adapter, then registers an
 * ImageLibraryRequest and starts the first load. The request's libraryCallback either fills the
 * grid or shows a hint, and tapping the hint retries. The adapter reports taps through
 * onImageSelected, which stores the image and switches the right title button between dimmed and
 * white. That button returns the stored picUrl under the "data" extra with RESULT_OK.
 */
package com.elveza.android.cfh.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.cfh.adapter.ImageLibraryAdapter;
import com.elveza.android.cfh.request.ImageLibraryRequest;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.model.callback.ResponseCallback;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ResourceUtil;
import com.elveza.service.cfh.bean.CFHImageLibrary;
import com.elveza.service.cfh.bean.ImageInfo;

import skin.lib.SkinManager;

public class CFHImageLibraryActivity extends ContentBaseActivity implements ImageLibraryAdapter.ImageSelectListener{

    private EMTitleBar titleBar;
    private LoadingView loadingView;
    private ImageLibraryAdapter adapter;
    private ImageInfo selectedImage;
    private ImageLibraryRequest imageLibraryRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fortune_photo);
        // The right button later reuses getIntent() to carry the result back, so a null intent
        // closes the screen before any views are set up.
        if (getIntent() == null) {
            finish();
            return;
        }
        //进行界面的一些初始化
        initTitleBar();

        loadingView = (LoadingView) findViewById(R.id.v_loading);
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                // Retry path: the loading state is shown again and the same request object is sent
                // once more.
                loadingView.load();
                requestLibrary();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ImageLibraryAdapter();
        adapter.setOnImageSelectListener(this);
        recyclerView.setAdapter(adapter);

        // libraryCallback is already assigned here because field initializers run before onCreate.
        // This single request instance serves the first load and every retry.
        imageLibraryRequest = new ImageLibraryRequest(libraryCallback);
        getReqModelManager().addModel(imageLibraryRequest);
        loadingView.load();
        requestLibrary();

    }

    private void initTitleBar() {
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.getTitleCtv().setTextColor(ResourceUtil.getColor(R.color.em_skin_color_6_2));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitleText("选择封面");
        titleBar.setDividerColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));

        titleBar.setRightText("下一步");
        titleBar.getRightCtv().setTextSize(14);
        // The right button starts dimmed, at about 70% opaque white, until an image is chosen;
        // onImageSelected restores this colour when nothing is selected.
        titleBar.getRightCtv().setTextColor(Color.parseColor("#B3FFFFFF"));
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing chosen yet
                if (selectedImage == null) {
                    // Tapping the button with no stored image does nothing and keeps the screen
                    // open.
                    return;
                }
                // The launching intent is reused as the result, so its original extras go back
                // along with "data".
                Intent intent = getIntent();
                intent.putExtra("data", selectedImage.picUrl);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    private void requestLibrary() {
        imageLibraryRequest.request();
    }

    private ResponseCallback<CFHImageLibrary> libraryCallback = new ResponseCallback<CFHImageLibrary>() {
        @Override
        public void onSuccess(CFHImageLibrary result) {
            showLibrary(result);
        }

        @Override
        public void onError(int error, String msg) {
            // The error message becomes the hint, and tapping it retries through the listener set
            // in onCreate.
            loadingView.hint(msg);
        }

        public void showLibrary(CFHImageLibrary result) {
            // A null result shows the default hint. A result whose data is null shows its own
            // message instead.
            if (result == null || result.data == null) {
                String msg = result != null ? result.message : "暂无内容";
                loadingView.hint(msg);
            } else {
                loadingView.hide();
                // Only the list inside result.data goes to the adapter, followed by a full refresh
                // of the grid.
                adapter.setData(result.data.result);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onImageSelected(ImageInfo image, int selectedIndex) {
        selectedImage = image;
        // An index of -1 or below dims the button again. selectedImage still takes whatever image
        // is passed, so the null check on the button depends on what the adapter sends on
        // deselect.
        if (selectedIndex > -1) {
            titleBar.getRightCtv().setTextColor(Color.WHITE);
        } else {
            titleBar.getRightCtv().setTextColor(Color.parseColor("#B3FFFFFF"));
        }
    }
}
