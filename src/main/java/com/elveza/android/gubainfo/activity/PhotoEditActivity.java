package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.ui.GTitleBar;

/**
 * 发帖时查看已选图片：全屏显示 "path" 指向的本地图片，右上角“删除”把图片的位置 "index" 作为 startChanged 返回给发帖页，
 * 由发帖页删除该图片；返回键不做修改。
 */
public class PhotoEditActivity extends HttpListenerActivity {

    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_INDEX = "index";
    public static final String RESULT_START_CHANGED = "startChanged";

    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gubainfo_photo_edit);
        Intent intent = getIntent();
        String path = intent == null ? null : intent.getStringExtra(EXTRA_PATH);
        index = intent == null ? 0 : intent.getIntExtra(EXTRA_INDEX, 0);

        GTitleBar titleBar = (GTitleBar) findViewById(R.id.gtitle_bar);
        titleBar.setActivity(this);
        titleBar.setTitleName("图片");
        titleBar.leftButton.setVisibility(View.VISIBLE);
        titleBar.setCustomRightButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(RESULT_START_CHANGED, index);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        ImageView photoView = (ImageView) findViewById(R.id.iv_photo);
        Bitmap bitmap = decodeForScreen(path);
        if (bitmap != null) {
            photoView.setImageBitmap(bitmap);
        }
    }

    /**
     * Decodes the file scaled down by powers of two until it is no wider than the screen; null for
     * a missing or unreadable file.
     */
    private Bitmap decodeForScreen(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0) {
            return null;
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int sample = 1;
        while (screenWidth > 0 && options.outWidth / (sample * 2) >= screenWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
