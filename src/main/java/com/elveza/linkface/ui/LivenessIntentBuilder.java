package com.elveza.linkface.ui;

import android.content.Context;
import android.content.Intent;

import com.elveza.linkface.util.LFConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 由调用方的参数(JSON 文本)生成进入活体检测流程(先到说明页 LivenessNoteActivity)的 Intent
 */
public class LivenessIntentBuilder {
    private final Context context;

    public LivenessIntentBuilder(Context context) {
        this.context = context;
    }

    /**
     * @param json   参数: uuid, userid, plan, outType, num, action, sequence(动作序列)
     * @param action 检测动作类型
     */
    public Intent buildIntent(String json, int action) throws JSONException {
        JSONObject params = new JSONObject(json);
        Intent intent = new Intent(context, LivenessNoteActivity.class);
        JSONArray sequence = params.optJSONArray("sequence");
        if (sequence != null) {
            intent.putExtra(LivenessActivity.SEQUENCE_JSON, sequence.toString());
        }
        intent.putExtra("uuid", params.optString("uuid"));
        intent.putExtra("userid", params.optString("userid"));
        intent.putExtra("plan", params.optString("plan"));
        intent.putExtra("outType", params.optString("outType"));
        intent.putExtra("num", params.optString("num"));
        intent.putExtra(LFConstants.actionKey, action);
        return intent;
    }
}
