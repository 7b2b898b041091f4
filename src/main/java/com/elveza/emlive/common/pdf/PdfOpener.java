package com.elveza.emlive.common.pdf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a document link (a PDF from a web page) in an app that views its type; with none, the
 * link goes to any app that opens it (the browser).
 */
public class PdfOpener {

    private final Activity activity;
    private final String url;
    private final String mimeType;

    public PdfOpener(Activity activity, String url, String mimeType) {
        this.activity = activity;
        this.url = url;
        this.mimeType = mimeType;
    }

    public void open() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimeType);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        activity.startActivity(intent);
    }
}
