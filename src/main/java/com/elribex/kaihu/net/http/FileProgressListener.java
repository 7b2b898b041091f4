/*
 * Callback for one file's upload progress, given as a name and a percentage.
 */
package com.elribex.kaihu.net.http;

interface FileProgressListener {
    void onProgress(String name, int progress);
}
