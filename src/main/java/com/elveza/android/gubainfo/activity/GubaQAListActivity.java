/*
 * Hosts a GubaQAPostListFragment in the frag_content container under a title bar, with the right
 * title button hidden and the left one finishing. getIntentData runs before initView and before
 * the fragment is built, so both the title and the code are read first. The code is forwarded to
 * the fragment in its arguments under the same "code" key.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.fragment.GubaQAPostListFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;

public class GubaQAListActivity extends BaseActivity {
    private EMTitleBar titleBar;
    
    private String titleStr;
    
    /**
     * Intent extra key for the title shown in the title bar.
     */
    public static final String TAG_TITLE_STR = "title";
    
    /**
     * Used both as the intent extra key and as the fragment argument key, so the code passes
     * through unchanged.
     */
    public static final String TAG_CODE = "code";
    
    private String mStockCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guba_qa_list);
        getIntentData();
        initView();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        GubaQAPostListFragment mQAFragment = new GubaQAPostListFragment();
        Bundle args = new Bundle();
        // The fragment reads the code from its arguments bundle rather than from the activity.
        args.putString(TAG_CODE, mStockCode);
        mQAFragment.setArguments(args);
        ft.add(R.id.frag_content, mQAFragment);
        ft.commit();
    }

    private void initView() {
        // 标题栏
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText(titleStr);
        //隐藏右边 title
        titleBar.getRightCtv().setVisibility(View.GONE);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    private void getIntentData(){
        // Without extras, the title and the code stay null and are passed on as null.
        if(getIntent() != null && getIntent().getExtras() != null){
            Bundle bundle = getIntent().getExtras();
            titleStr = bundle.getString(TAG_TITLE_STR);
            mStockCode = bundle.getString(TAG_CODE);
        }
    }
    
}
