/*
 * Lets the user pick one JPEG or PNG image and hands its file path on for stock recognition. The
 * photo entry opens SelectPhotoActivity for a result, capped at one image. When that returns OK
 * with exactly one path, the path goes to RecognizeStockActivity as the "path" extra. The other
 * entry opens RecognizeSampleActivity and expects no result.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.lib.tracking.Tracking;

import java.util.ArrayList;

/**
 *
 *批量导入自选股
 */
public class BatchImportStockActivity extends BaseActivity implements View.OnClickListener {
    private GTitleBar titleBar;

    /**
     * Ties the photo picker's answer back to its case in onActivityResult; it only has to differ
     * from this activity's other request codes.
     */
    private static final int REQUEST_CODE_SELECT_PHOTOS = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guba_activity_batch_import_stock);
        initView();
    }

    private void initView() {
        titleBar = (GTitleBar) findViewById(R.id.title_bar);
        titleBar.setActivity(this);
        titleBar.setTitleNameCenter("批量导入自选股");

        findViewById(R.id.txt_go_photos).setOnClickListener(this);
        findViewById(R.id.txt_look).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.txt_go_photos){
            // The tap is reported as a tracking event before the picker opens.
            Tracking.newEvent("search.daoru.qxcxz", v).report();
            Intent intent = new Intent(this, SelectPhotoActivity.class);
            intent.putExtra("MAX_SELECT_COUNT", 1);//最大选择数量
            // Limits what the picker offers to these two MIME types.
            intent.putExtra("SELECT_CONDITION_ARRAY_KEY", new String[]{"image/jpeg", "image/png"});
            startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTOS);
        }else if(v.getId()==R.id.txt_look){
            Intent intent = new Intent(this, RecognizeSampleActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_SELECT_PHOTOS:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns its selection as a serializable ArrayList of file paths
                    // under this key.
                    ArrayList<String> pathList = (ArrayList<String>) data.getSerializableExtra("SELECTED_PHOTO_PATH_LIST_KEY");
                    // Only a single selected path moves on; any other count, including zero, does
                    // nothing.
                    if (pathList.size() == 1) {
                        // 选择了一张照片，可以进行后续操作
                        String filePath = pathList.get(0);
                        Intent intent = new Intent(this, RecognizeStockActivity.class);
                        intent.putExtra("path",filePath);
                        startActivity(intent);
                    }
                }
                break;
        }
    }
}
