// Stand-in for the face SDK's liveness detection screen (camera + detection engine): this build holds no engine.
package com.elveza.linkface.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.elveza.linkface.util.LFConstants;

/**
 * 活体检测页: 本版本不含检测引擎, 打开后提示并以 RESULT_CANCELED 返回, 调用方按未通过处理
 */
public class LivenessActivity extends Activity {
    /** 检测结果(图片、视频)的保存目录 */
    public static final String EXTRA_RESULT_PATH = "extra_result_path";
    /** 动作序列(JSON 数组文本) */
    public static final String SEQUENCE_JSON = LFConstants.sequenceJsonKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "活体检测不可用", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
