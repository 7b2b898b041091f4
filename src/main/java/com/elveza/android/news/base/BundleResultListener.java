/*
 * Callback receiving a result Bundle together with the request code it answers.
 */
package com.elveza.android.news.base;

import android.os.Bundle;

public interface BundleResultListener {
    void onBundleResult(Bundle result, int requestCode);
}
