package com.elveza.android.kaihu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.common.activity.KaihuBaseActivity;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuState;
import com.elveza.android.kaihu.fragment.FindAccountGetValCodeFragment;
import com.elveza.android.kaihu.fragment.HomeFragment;
import com.elveza.android.kaihu.fragment.ResultFragment;
import com.elveza.android.kaihu.fragment.UploadPaperFragment;
import com.elveza.android.logevent.TrackUrlUtil;
import com.elveza.android.util.log.Logger2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 开户入口的Activity的容器
 */
public class KaihuFrameActivity extends KaihuBaseActivity {

    /**
     * 1 shows FindAccountGetValCodeFragment, 2 UploadPaperFragment, 3 ResultFragment, and any
     * other value HomeFragment. Only the extras branch of parseIntent writes it, so a deep-link
     * launch keeps the value from the last extras launch, or 0 if there was none.
     */
    private int entryType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaihu_frame);
        parseIntent();
        showFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent();
        showFragment();
    }

    /**
     * 获取Intent中的属性
     */
    private void parseIntent() {
        // These are defaults for when neither source is present. getQueryParameter and getString
        // return null for absent keys, so a source that is present but lacks a key replaces the
        // default with null.
        String spreadStr = "";
        String eventID = "";
        String showRecomment = "0";
        String idnumber = "";
        String titleText = "";
        String showHelpTitle = "0";
        String statusMessage = "";
        int step = 0;

        // The deep-link branch is taken only when the data string starts with this exact prefix;
        // missing or other data falls back to the intent extras.
        if (getIntent().getDataString() != null && getIntent().getDataString().startsWith("dfcft://kaihu?")) {
            Uri uri = getIntent().getData();
            TrackUrlUtil.trackUri(uri);
            spreadStr = uri.getQueryParameter("spreadType");
            eventID = uri.getQueryParameter("ad_id");
            showRecomment = uri.getQueryParameter("is_show_referee");
            idnumber = uri.getQueryParameter("referee_num");
            titleText = uri.getQueryParameter("title_text");
            showHelpTitle = uri.getQueryParameter("is_show_help_view");
            String stringStep = uri.getQueryParameter("ad_type");
            statusMessage = uri.getQueryParameter("share_type");
            // A missing or non-numeric ad_type leaves step at 0. For example, ad_type=3 gives 3
            // and ad_type=x gives 0.
            try {
                step = Integer.parseInt(stringStep);
            } catch (NumberFormatException | NullPointerException exception) {
            }
            // Stores every query parameter in KaihuState, including ones not read above.
            saveUriParams(uri);
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A missing ENTRY_KEY gives 0, which leads to HomeFragment.
                entryType = bundle.getInt("ENTRY_KEY", 0);
                spreadStr = bundle.getString("spreadType");
                eventID = bundle.getString("ad_id");
                showRecomment = bundle.getString("is_show_referee");
                idnumber = bundle.getString("referee_num");
                String stringStep = bundle.getString("ad_type");
                titleText = bundle.getString("title_text");
                showHelpTitle = bundle.getString("is_show_help_view");
                statusMessage = bundle.getString("share_type");
                try {
                    step = Integer.parseInt(stringStep);
                } catch (NumberFormatException | NullPointerException exception) {
                    exception.printStackTrace();
                }
                saveBundleParams(bundle);
            }
        }
        Logger2.info("spread", "spread=" + spreadStr);
        // The parameters go into KaihuState through setters with different names, for example
        // spreadType becomes the referral code and title_text the risk level.
        KaihuState.getInstance().setReferralCode(spreadStr);
        KaihuState.getInstance().setStepIndex(step);
        KaihuState.getInstance().setShareText(eventID);
        KaihuState.getInstance().setIdNumber(idnumber);
        KaihuState.getInstance().setRiskLevel(titleText);
        //是否显示帮助视图的标示
        KaihuState.getInstance().setChannelType(showHelpTitle);
        // An empty or missing share_type falls back to a fixed default status code.
        KaihuState.getInstance().setStatusMessage(TextUtils.isEmpty(statusMessage) ? "50007_4_1" : statusMessage);
        // A non-empty referee_num forces verified to true. Otherwise verified is true only when
        // is_show_referee is exactly "1", so null or "0" give false.
        if (TextUtils.isEmpty(idnumber)) {
            KaihuState.getInstance().setVerified("1".equals(showRecomment));
        } else {
            KaihuState.getInstance().setVerified(true);
        }
        // Every parse sets the root view behind the fragment container to the transparent kaihu
        // colour.
        View backGroundView = findViewById(R.id.kaihu_fragment_container).getRootView();
        backGroundView.setBackgroundColor(getResources().getColor(R.color.color_kaihu_transparent));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 根据入口类型显示对应的Fragment
     */
    private void showFragment() {
        // Type 3 forwards the commit-time extra to ResultFragment. The home case forwards
        // needSetResult and isTransfer, each false when absent.
        if (entryType == 1) {
            showFragment(FindAccountGetValCodeFragment.class);
        } else if (entryType == 2) {
            showFragment(UploadPaperFragment.class);
        } else if (entryType == 3) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_commit_time", getIntent().getStringExtra("bundle_key_commit_time"));
            showFragmentWithArguments(ResultFragment.class, bundle);
        } else {
            Bundle bundle=new Bundle();
            if(getIntent()!=null){
                bundle.putBoolean("needSetResult",getIntent().getBooleanExtra("needSetResult",false));
                bundle.putBoolean("isTransfer",getIntent().getBooleanExtra("isTransfer",false));
            }
            showFragmentWithArguments(HomeFragment.class,bundle);
        }
    }

    /***
     * 保存请求的url中的所有参数
     */
    private void saveUriParams(Uri uri) {
        // With no query parameters it returns early and leaves any extras already held in
        // KaihuState unchanged.
        Map<String, String> extras = new HashMap<>();
        Set<String> keyNames = uri.getQueryParameterNames();
        if (keyNames == null || keyNames.isEmpty()) {
            return;
        }
        for (String keyName : keyNames) {
            extras.put(keyName, uri.getQueryParameter(keyName));
        }
        KaihuState.getInstance().setExtras(extras);
    }

    /**
     * 保存activity的bundle参数
     */
    private void saveBundleParams(Bundle bundle) {
        // Bundle.getString yields null for values that are not strings, so non-string extras such
        // as the int ENTRY_KEY are stored with null values. An empty bundle returns early and
        // keeps the earlier extras.
        Map<String, String> extras = new HashMap<>();
        Set<String> keyNames = bundle.keySet();
        if (keyNames == null || keyNames.isEmpty()) {
            return;
        }
        for (String keyName : keyNames) {
            extras.put(keyName, bundle.getString(keyName));
        }
        KaihuState.getInstance().setExtras(extras);
    }

    /**
     * Reads the OPEN_LOGIN extra; the result is false when there are no extras or the key is
     * absent.
     */
    public boolean shouldOpenLogin() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getBoolean("OPEN_LOGIN");
        } else {
            return false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
