/*
 * Hosts one quote-list fragment that is chosen by routing an incoming link. onCreate gets the link
 * from getInvokeUrl and passes the parsed Uri to QuoteFragmentRouter. It then puts the returned
 * fragment into the container. If there is no link or no fragment matches, it shows a toast with
 * the link and finishes. Links built by quoteListUri use the dfcft scheme and the quotelist
 * authority. When a child screen returns OK with the close flag, this screen finishes with the
 * same result.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteFragmentRouter;
import com.elveza.android.util.EMToast;

public class QuoteListActivity extends BaseActivity {

    @NonNull
    public static Uri.Builder quoteListUriBuilder() {
        return new Uri.Builder()
                .scheme("dfcft")
                .authority("quotelist");
    }

    @NonNull
    public static String quoteListUri(@NonNull String path) {
        return quoteListUriBuilder().path(path)
                .build().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container_layout);


        // Stays false unless a fragment is placed, so an empty link and an unknown route both
        // reach the toast-and-finish branch.
        boolean matched = false;
        String url = getInvokeUrl();
        if (!TextUtils.isEmpty(url)) {
            Fragment fragment = QuoteFragmentRouter.getFragmentForUri(Uri.parse(url));
            if (fragment != null) {
                matched = true;
                // commitAllowingStateLoss does not throw if the activity's state was already
                // saved.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .commitAllowingStateLoss();
            }
        }

        if (!matched) {
            EMToast.show("路由不匹配: " + url);
            finish();
        }
    }

    /**
     * The "invoke_url" extra wins; the intent data is used only when it is empty, then the
     * "target_path" extra as a quote list link. Returns null when none is given.
     */
    @Nullable
    private String getInvokeUrl() {
        String invokedUrl = null;
        Intent intent = getIntent();
        if (intent != null) {
            invokedUrl = intent.getStringExtra("invoke_url");
            if (TextUtils.isEmpty(invokedUrl)) {
                invokedUrl = intent.getDataString();
            }
            // The in-app lists open this screen with only the route's path under "target_path".
            if (TextUtils.isEmpty(invokedUrl) && intent.hasExtra("target_path")) {
                invokedUrl = quoteListUri(intent.getStringExtra("target_path"));
            }
        }
        return invokedUrl;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result whose arg_close_parent_stock_list extra is true closes this screen.
        // The child's data is passed up unchanged, so the same flag reaches this activity's own
        // caller.
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("arg_close_parent_stock_list", false)) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
